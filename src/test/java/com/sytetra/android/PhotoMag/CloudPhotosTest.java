/*
 * Runs the photo picker (CloudPhotos) under Robolectric through each of its sources: downloaded
 * files, the phone's gallery albums, the camera, a Google image search, Instagram and Facebook
 * sign-ins, and the picker opened for a result from the collage editor's add-photo menu. Each test
 * starts from the main screen launched in setUp and opens the picker. The helpers click or tap and
 * then call Host.settle, so background loads and the UI updates they post finish before anything
 * is checked. Tests then check the title, the grid's items, the selection strip and the intent or
 * result passed on, and submit or submitTo follow that intent into a CollageEditor.
 */
package com.sytetra.android.PhotoMag;

import static com.sytetra.android.PhotoMag.CollageFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.Session;
import com.sytetra.android.ads.AppUtils;

import device.MediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The photo picker, opened from the main screen's free-collage button or from the editor's add-photo menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CloudPhotosTest {
	/**
	 * The main screen launched fresh for every test; each test opens the picker from it.
	 */
	AppMain main;

	@Before
	public void setUp() throws Exception {
		// The session reset, the media provider and the media.folder property all come before
		// Host.launch, so the activity launched there starts with them in place.
		Host.start();
		Session.setActiveSession(null); // the SDK's session is static: none left from an earlier test
		// Registers MediaProvider under the authority "media", so the app's media queries in these
		// tests resolve to it.
		Robolectric.buildContentProvider(MediaProvider.class).create("media");
		// Points the media.folder property at the same shared storage folder that media() writes
		// albums into.
		System.setProperty("media.folder", storage().getPath());
		main = (AppMain) Host.launch().get();
	}

	/** The phone's shared storage, which holds DCIM, Pictures and the apps' own folders. */
	static File storage() {
		// DCIM's parent, so a folder argument such as "DCIM/Beach" or "Pictures/PhotoMag" resolves
		// beneath it.
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile();
	}

	/** A photo of one colour on the phone, in the folder (an album) under its storage. */
	static String media(String folder, String name, int color) throws Exception {
		// For example, media("DCIM/Beach", "sand", YELLOW) yields <storage>/DCIM/Beach/sand.png, a
		// 120x90 picture whose folder name the gallery shows as an album.
		File dir = new File(storage(), folder);
		// The result is ignored because a second photo in the same album finds the folder already
		// made.
		dir.mkdirs();
		String path = photo(name, color, 120, 90);
		File file = new File(dir, name + ".png");
		// photo() writes its file elsewhere, so it is moved into the album; a failed move fails
		// the test at once instead of leaving an empty album.
		assertTrue(new File(path).renameTo(file));
		return file.getPath();
	}

	static String title(CloudPhotos picker) {
		return ((TextView) picker.findViewById(R.id.textView8)).getText().toString();
	}

	static GridView grid(CloudPhotos picker) {
		return (GridView) picker.findViewById(R.id.gridView1);
	}

	/** What the grid lists: each item's image, or for an album its name. */
	static List<String> listed(CloudPhotos picker) {
		// The count comes from the grid's adapter but the items are read from picker.photoItems,
		// so the adapter must be backed by that list in the same order. Every item's name must be
		// non-null: an empty name marks a photo and yields its imageUrl, otherwise the album's
		// name is used.
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < grid(picker).getAdapter().getCount(); i++)
			items.add(picker.photoItems.get(i).name.isEmpty() ? picker.photoItems.get(i).imageUrl : picker.photoItems.get(i).name);
		return items;
	}

	/** Taps the grid's item whose image or name ends with the text, and lets what it starts finish. */
	static void tap(CloudPhotos picker, String end) throws Exception {
		List<String> items = listed(picker);
		// Picks the first match; if nothing ends with the text, get throws and the test fails
		// there.
		int position = 0;
		while (!items.get(position).endsWith(end))
			position++;
		// getChildAt takes an on-screen child index, so this holds only while the grid is scrolled
		// to the top and the item is laid out.
		grid(picker).performItemClick(grid(picker).getChildAt(position), position, position);
		Host.settle();
	}

	static void click(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		Host.settle();
	}

	/** The photos in the selection strip. */
	static List<String> strip(CloudPhotos picker) {
		// Each child of the strip must carry its photo's path as its tag.
		ViewGroup strip = (ViewGroup) picker.findViewById(R.id.scrollView1);
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++)
			paths.add((String) strip.getChildAt(i).getTag());
		return paths;
	}

	/** Types the text into the search box and presses Enter. */
	static void search(CloudPhotos picker, String text) throws Exception {
		EditText input = (EditText) picker.findViewById(R.id.editText1);
		input.setText(text);
		// Only the key-down Enter is sent; the picker must act on it without a matching key-up.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Host.settle();
	}

	/** Submit; the editor it starts with the photos, which must be exactly these. */
	static CollageEditor submit(CloudPhotos picker, String... paths) throws Exception {
		picker.findViewById(R.id.button6).performClick();
		// The picker must close itself on submit before the started intent is read.
		assertTrue(picker.isFinishing());
		Intent intent = shadowOf(picker).getNextStartedActivity();
		// The order is compared as well as the contents: the paths go to the editor in the order
		// they were picked.
		assertEquals(Arrays.asList(paths), Arrays.asList(intent.getStringArrayExtra("PhotoFiles")));
		// The editor is built from the same intent the picker sent, so it receives the PhotoFiles
		// array exactly as checked above.
		CollageEditor editor = Robolectric.buildActivity(CollageEditor.class, intent).setup().get();
		Host.settle();
		// One photo item in the editor for each path, so no path was lost or doubled on the way.
		assertEquals(paths.length, editor.photoItems.size());
		return editor;
	}

	static String download(String url) {
		// The file a picked web photo is downloaded to, keyed by its URL through
		// AppUtils.toFileName; tests use it to predict what the strip and the editor receive.
		return AppUtils.appDir + "downloads/" + AppUtils.toFileName(url);
	}

	@Test
	public void downloadsSourceListsTheDownloadedPhotos() throws Exception {
		// Three sizes (landscape, portrait, square) in three colours.
		String[] paths = { photo("red", RED, 200, 150), photo("green", GREEN, 150, 200), photo("blue", BLUE, 200, 200) };
		CloudPhotos picker = open(main, R.id.btnFreeCollage, CloudPhotos.class);
		// The leading space is part of the expected text.
		assertEquals(" Select 1 or up to 7 photos", ((TextView) picker.findViewById(R.id.textView17)).getText().toString());

		GridView grid = downloads(picker);
		assertEquals("Downloads", title(picker));
		// Compared as sets because the order of the downloads is not asserted.
		assertEquals(new HashSet<String>(Arrays.asList(paths)), new HashSet<String>(listed(picker)));
		// Thumbnails load asynchronously, so the screenshot waits until the third cell's image is
		// drawn.
		waitFor(() -> ((android.widget.ImageView) grid.getChildAt(2).findViewById(R.id.image)).getDrawable() != null);
		screen(picker, "picker_downloads");
	}

	@Test
	public void galleryAlbumsOpenAnAlbumAndTwoOfItsPhotosGoToTheEditor() throws Exception {
		// sand and sea are picked later; sky and grass only fill the albums.
		String sand = media("DCIM/Beach", "sand", YELLOW), sea = media("DCIM/Beach", "sea", BLUE);
		media("DCIM/Beach", "sky", 0xFF90CAF9);
		media("DCIM/Park", "grass", GREEN);
		CloudPhotos picker = open(main, R.id.btnFreeCollage, CloudPhotos.class);
		click(picker, R.id.linearLayout9);
		assertEquals("Gallery - Albums", title(picker));
		// One album per folder under DCIM: Beach holds three photos and Park holds one.
		assertEquals(new HashSet<String>(Arrays.asList("Beach", "Park")), new HashSet<String>(listed(picker)));
		screen(picker, "picker_gallery_albums");
		// albums open no menu on a long press
		int dialogs = ShadowDialog.getShownDialogs().size();
		grid(picker).getOnItemLongClickListener().onItemLongClick(grid(picker), grid(picker).getChildAt(0), 0, 0);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		// the album's photos take the album list's place on the UI thread, once all are loaded
		int beach = listed(picker).indexOf("Beach");
		grid(picker).performItemClick(grid(picker).getChildAt(beach), beach, beach);
		// With background work done but the UI thread not yet run, photoItems still holds the two
		// album entries, Beach and Park.
		Host.awaitBackground();
		assertEquals(2, picker.photoItems.size());
		// Only once the posted update runs does the album's three-photo list replace them.
		Host.settle();
		assertEquals("Gallery - Beach", title(picker));
		// sky's path is built from sea's: .../DCIM/Beach/sea.png becomes .../DCIM/Beach/sky.png.
		assertEquals(new HashSet<String>(Arrays.asList(sand, sea, sea.replace("sea", "sky"))), new HashSet<String>(listed(picker)));
		tap(picker, "/sand.png");
		tap(picker, "/sea.png");
		assertEquals(Arrays.asList(sand, sea), strip(picker));
		// The selection counter counts the strip: two taps give "[2]".
		assertEquals("[2]", ((TextView) picker.findViewById(R.id.textView16)).getText().toString());
		waitFor(() -> ((android.widget.ImageView) grid(picker).getChildAt(2).findViewById(R.id.image)).getDrawable() != null);
		screen(picker, "picker_gallery_album");

		// a photo's long-press menu views and adds, but doesn't delete a gallery photo
		grid(picker).getOnItemLongClickListener().onItemLongClick(grid(picker), grid(picker).getChildAt(0), 0, 0);
		Dialog menu = ShadowDialog.getLatestDialog();
		// A gallery photo's menu shows view and add, while the third entry (delete) is gone.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.viewFirstItem).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.viewSecondItem).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.viewThirdItem).getVisibility());
		menu.findViewById(R.id.viewFirstItem).performClick();
		Intent view = shadowOf(picker).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Viewing hands the photo's file to another app through a file Uri built from its path.
		assertEquals(Uri.fromFile(new File(picker.photoItems.get(0).imageUrl)), view.getData());

		// Back goes up to the albums, then to the sources; the picked photos stay
		click(picker, R.id.linearLayout2);
		// linearLayout2 works as Back: first from the album to the album list, then to the
		// sources, where the flipper shows child 0.
		assertEquals("Gallery - Albums", title(picker));
		click(picker, R.id.linearLayout2);
		assertEquals(0, ((ViewFlipper) picker.findViewById(R.id.viewFlipper1)).getDisplayedChild());
		assertEquals("Select Photos", title(picker));
		// sand and sea were picked in the album and are still selected after both Back steps.
		submit(picker, sand, sea);
	}

	@Test
	public void cameraPictureIsCopiedIntoDownloadsAndAdded() throws Exception {
		CloudPhotos picker = open(main, R.id.btnFreeCollage, CloudPhotos.class);
		click(picker, R.id.linearLayout10);
		ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The picker asks the camera for a result under request code 2100; receiveResult below
		// answers that request.
		assertEquals(2100, camera.requestCode);
		// the camera app writes its picture where it is told, and says OK
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera's part is played here: a real picture is moved to the output Uri's path
		// before the picker hears back.
		assertTrue(new File(photo("shot", GREEN, 160, 120)).renameTo(new File(output.getPath())));
		shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_CANCELED, new Intent());
		// A cancelled result adds nothing, even though a file already exists at the output path.
		assertTrue(strip(picker).isEmpty());
		shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

		List<String> added = strip(picker);
		assertEquals(1, added.size());
		// On OK the picture is copied into the downloads folder with a name of IMG followed by
		// digits.
		assertTrue(added.get(0), added.get(0).matches(AppUtils.dataPath + "downloads/IMG\\d+"));
		// Width 160 shows the full picture was copied and not a scaled-down one.
		assertEquals(160, BitmapFactory.decodeFile(added.get(0)).getWidth());
		submit(picker, added.get(0));
	}

	@Test
	public void googleSearchPagesAndAPickedResultIsDownloadedOnceIntoTheEditor() throws Exception {
		CloudPhotos picker = open(main, R.id.btnFreeCollage, CloudPhotos.class);
		click(picker, R.id.linearLayout11);
		assertEquals("Google Search", title(picker));
		// An empty query is refused with a toast and starts no search.
		search(picker, "");
		assertEquals("Empty text!", ShadowToast.getTextOfLatestToast());

		search(picker, "flower");
		assertEquals("Google Search - flower", title(picker));
		List<String> first = listed(picker);
		// The first page holds 12 results, from flower-red-01 through flower-white-04.
		assertEquals(12, first.size());
		assertTrue(first.get(0).endsWith("/google/flower-red-01.png"));
		assertTrue(first.get(11).endsWith("/google/flower-white-04.png"));
		// imageButton3 pages forward and shows while there are more results.
		assertEquals(View.VISIBLE, picker.findViewById(R.id.imageButton3).getVisibility());
		waitFor(() -> ((android.widget.ImageView) grid(picker).getChildAt(8).findViewById(R.id.image)).getDrawable() != null);
		screen(picker, "picker_google");
		click(picker, R.id.imageButton3); // the next page
		List<String> next = listed(picker);
		// The second page lists 2 results and ends with flower-white-06.
		assertEquals(2, next.size());
		assertTrue(next.get(1).endsWith("/google/flower-white-06.png"));
		// a new search starts from the first page
		((EditText) picker.findViewById(R.id.editText1)).setText("red flower");
		click(picker, R.id.imageButton2);
		assertEquals("Google Search - red flower", title(picker));
		// imageButton2 searches the box's text from its first page: "red flower" lists 8 results,
		// all of them red.
		assertEquals(8, listed(picker).size());
		for (String url : listed(picker))
			assertTrue(url, url.contains("/google/flower-red-"));

		String url = listed(picker).get(2);
		tap(picker, url);
		// Tapping a web result downloads it, toasts, and puts the local file, not the URL, into
		// the strip.
		assertEquals("File downloaded", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(download(url)), strip(picker));
		assertEquals(96, BitmapFactory.decodeFile(download(url)).getWidth());
		// the strip's menu removes it; picked again, the download is reused
		picker.findViewById(R.id.scrollView1).getTouchables().get(0).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		screen(menu, "picker_strip_menu");
		menu.findViewById(R.id.viewSecondItem).performClick();
		assertTrue(strip(picker).isEmpty());
		int toasts = ShadowToast.shownToastCount();
		tap(picker, url);
		// An unchanged toast count shows no second download happened; the strip gets the same file
		// back.
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(Arrays.asList(download(url)), strip(picker));
		submit(picker, download(url));
	}

	/** The user on Instagram's authorize page, signing in as userName. */
	static void instagramLogin(String userName) throws Exception {
		// The sign-in dialog's WebView is the first child of its contentPane, a resource of the
		// com.sytetra.android package.
		WebView web = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.sytetra.android.R.id.contentPane)).getChildAt(0);
		String page = shadowOf(web).getLastLoadedUrl();
		// The user's approval is played by requesting the page's allow path for the given user
		// name, with redirects turned off so the callback address stays readable.
		HttpURLConnection login = (HttpURLConnection) new URL(page.replace("/oauth/authorize/?", "/oauth/authorize/allow?") + "&username=" + userName).openConnection();
		login.setInstanceFollowRedirects(false);
		assertEquals(302, login.getResponseCode());
		// The 302's Location is handed to the WebView's client as if the browser had followed it;
		// the client takes the sign-in from it.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, login.getHeaderField("Location"));
		Host.settle();
	}

	@Test
	public void instagramLoginListsMineSearchesAUserAndPopularPhotos() throws Exception {
		CloudPhotos picker = open(main, R.id.btnFreeCollage, CloudPhotos.class);
		click(picker, R.id.viewSrcTwo);
		instagramLogin("annlee");
		assertEquals("Instagram - Mine", title(picker));
		// Once signed in, the user's own two photos are listed with sky first.
		assertEquals(2, listed(picker).size());
		assertTrue(listed(picker).get(0).endsWith("/instagram/2001/sky.png"));
		String sky = listed(picker).get(0);
		tap(picker, "sky.png");

		search(picker, "benray");
		assertEquals("Instagram - benray", title(picker));
		assertEquals(1, listed(picker).size());
		String hill = listed(picker).get(0);
		assertTrue(hill.endsWith("/instagram/2002/hill.png"));
		tap(picker, "hill.png");
		// An unknown user name toasts and leaves the previous user's photos and title in place.
		search(picker, "nobody");
		assertEquals("This user does not exist!", ShadowToast.getTextOfLatestToast());
		assertEquals("Instagram - benray", title(picker));

		// an empty search shows the popular photos, most liked first; the toggle goes back to Mine
		((EditText) picker.findViewById(R.id.editText1)).setText("");
		// Searching with an empty box lists popular photos instead of refusing.
		click(picker, R.id.imageButton2);
		assertEquals("Instagram - Public", title(picker));
		assertTrue(listed(picker).get(0).endsWith("/instagram/2002/hill.png"));
		// Most liked first: hill is on top with 2 likes.
		assertEquals(2, picker.photoItems.get(0).likes);
		waitFor(() -> ((android.widget.ImageView) grid(picker).getChildAt(1).findViewById(R.id.image)).getDrawable() != null);
		screen(picker, "picker_instagram");
		// imageButton1 switches the listing back to the signed-in user's photos.
		click(picker, R.id.imageButton1);
		assertEquals("Instagram - Mine", title(picker));

		// Both web photos reach the editor as their downloaded files, in the order they were
		// picked.
		submit(picker, download(sky), download(hill));
	}

	@Test
	public void facebookSignInListsAlbumsAndTheirPhotosAndTheMyAlbumsDialogOpensOne() throws Exception {
		CloudPhotos picker = open(main, R.id.btnFreeCollage, CloudPhotos.class);
		click(picker, R.id.viewSrcOne);
		// Signing in greets the user by a toast and then lists their albums.
		assertEquals("Wellcome Ann Lee", ShadowToast.getTextOfLatestToast());
		assertEquals("Facebook - Albums", title(picker));
		// Compared as a list, so the albums' order (Family, then Holidays) is checked too.
		assertEquals(Arrays.asList("Family", "Holidays"), listed(picker));
		screen(picker, "picker_facebook_albums");

		tap(picker, "Holidays");
		assertEquals("Facebook - Holidays", title(picker));
		assertEquals(2, listed(picker).size());
		String beach = listed(picker).get(0);
		assertTrue(beach.endsWith("/facebook/1001/albums/Holidays/beach.png"));
		tap(picker, "beach.png");
		click(picker, R.id.linearLayout2);
		assertEquals("Facebook - Albums", title(picker));

		// the My Albums dialog, through its panel on the album list
		assertEquals(View.VISIBLE, picker.findViewById(R.id.view2).getVisibility());
		click(picker, R.id.view2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("My Albums", ((TextView) dialog.findViewById(R.id.titleText)).getText().toString());
		ListView albums = (ListView) dialog.findViewById(R.id.listView1);
		assertEquals(2, albums.getAdapter().getCount());
		// Runs the main looper so the dialog's list lays out its rows before the screenshot.
		shadowOf(Looper.getMainLooper()).idle();
		screen(dialog, "picker_facebook_my_albums");
		albums.performItemClick(albums.getChildAt(0), 0, 0);
		Host.settle();
		// Choosing a row closes the dialog and lists that album, Family, whose one photo is home.
		assertFalse(dialog.isShowing());
		assertEquals(1, listed(picker).size());
		String home = listed(picker).get(0);
		assertTrue(home.endsWith("/facebook/1001/albums/Family/home.png"));
		tap(picker, "home.png");
		submit(picker, download(beach), download(home));
	}

	@Test
	public void stripAndGridMenusTheLimitAndDone() throws Exception {
		String[] paths = new String[8];
		for (int i = 0; i < 8; i++)
			paths[i] = photo("p" + i, i % 2 == 0 ? RED : BLUE, 80, 60);
		CloudPhotos picker = open(main, R.id.btnFreeCollage, CloudPhotos.class);
		downloads(picker);
		for (int i = 0; i < 8; i++)
			tap(picker, "/p" + i + ".png");
		assertEquals("The photos are reached limit!", ShadowToast.getTextOfLatestToast());
		// The eighth tap is refused with a toast; the strip keeps p0 to p6, the limit of 7
		// matching the hint "up to 7".
		assertEquals(Arrays.asList(paths).subList(0, 7), strip(picker));

		// the strip's menu views a photo and removes it
		picker.findViewById(R.id.scrollView1).getTouchables().get(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.viewFirstItem).performClick();
		// The strip menu's first entry views the photo through its file Uri.
		assertEquals(Uri.fromFile(new File(paths[0])), shadowOf(picker).getNextStartedActivity().getData());
		picker.findViewById(R.id.scrollView1).getTouchables().get(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.viewSecondItem).performClick();
		// Removing p0 leaves p1 to p6, which frees one place.
		assertEquals(Arrays.asList(paths).subList(1, 7), strip(picker));

		// a download's long-press menu adds it, and deletes it from the grid, the strip and storage
		int last = listed(picker).indexOf(paths[7]);
		grid(picker).getOnItemLongClickListener().onItemLongClick(grid(picker), grid(picker).getChildAt(last), last, last);
		Dialog menu = ShadowDialog.getLatestDialog();
		screen(menu, "picker_grid_menu");
		// The long-press menu's second entry adds p7 into the freed place, as the strip's seventh
		// item at index 6.
		menu.findViewById(R.id.viewSecondItem).performClick();
		assertEquals(paths[7], strip(picker).get(6));
		int first = listed(picker).indexOf(paths[1]);
		grid(picker).getOnItemLongClickListener().onItemLongClick(grid(picker), grid(picker).getChildAt(first), first, first);
		ShadowDialog.getLatestDialog().findViewById(R.id.viewThirdItem).performClick();
		// A download's third menu entry deletes the file itself, and takes it out of both the grid
		// and the strip.
		assertFalse(new File(paths[1]).exists());
		assertFalse(listed(picker).contains(paths[1]));
		assertFalse(strip(picker).contains(paths[1]));
		// Eight downloads less the deleted one leave 7 in the grid.
		assertEquals(7, grid(picker).getAdapter().getCount());

		// Done from the main screen starts the editor with no photos
		picker.findViewById(R.id.button2).performClick();
		Intent intent = shadowOf(picker).getNextStartedActivity();
		assertEquals(CollageEditor.class.getName(), intent.getComponent().getClassName());
		// button2 starts the editor in NEW mode with no PhotoFiles, even though six photos are
		// still selected.
		assertEquals("NEW", intent.getStringExtra("CoMode"));
		assertNull(intent.getStringArrayExtra("PhotoFiles"));
		assertTrue(picker.isFinishing());
	}

	/** Long-presses the editor's canvas where no photo lies. */
	static void longPressCanvas(CollageEditor editor) {
		// Scans the canvas every 20 pixels, from 20 below topMargin, for the first point outside
		// every photo's outline.
		for (int y = editor.topMargin + 20; y < AppMain.screenHeight; y += 20)
			for (int x = 20; x < AppMain.screenWidth; x += 20) {
				boolean free = true;
				// free ends true only if no photo contains the point.
				for (PhotoView item : editor.photoItems)
					free &= !outline(item).containsPoint(x, y);
				if (free) {
					long t = SystemClock.uptimeMillis();
					MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
					editor.dispatchTouchEvent(down);
					// Holding for a second passes the platform's long-press timeout before the
					// finger lifts.
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
					// The up event keeps the down event's start time so the pair forms a single
					// gesture.
					MotionEvent up = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
					editor.dispatchTouchEvent(up);
					return;
				}
			}
		// Fails only when photos cover every sampled point.
		throw new AssertionError("no free point on the canvas");
	}

	/** The option of the editor's add-photo menu, on the canvas; the picker it opens for a result (1004). */
	static CloudPhotos addPhotoMenu(CollageEditor editor, int option, String cloudType) throws Exception {
		longPressCanvas(editor);
		ShadowDialog.getLatestDialog().findViewById(option).performClick();
		ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
		// The picker is started for a result under code 1004, told to finish with a result
		// (ActionNext "Finish") and which source to show (CloudType).
		assertEquals(1004, request.requestCode);
		assertEquals("Finish", request.intent.getStringExtra("ActionNext"));
		assertEquals(cloudType, request.intent.getStringExtra("CloudType"));
		CloudPhotos picker = Robolectric.buildActivity(CloudPhotos.class, request.intent).setup().get();
		Host.awaitBackground();
		// After the background load the list is still empty, because the loaded items are assigned
		// on the UI thread; settle below delivers them.
		assertTrue("the grid's list is filled on the UI thread", picker.photoItems.isEmpty());
		Host.settle();
		return picker;
	}

	/** Submit in the picker, its result handed back to the editor. */
	static void submitTo(CollageEditor editor, CloudPhotos picker) throws Exception {
		picker.findViewById(R.id.button6).performClick();
		assertTrue(picker.isFinishing());
		// An editor-started picker returns RESULT_OK instead of starting a new editor.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The picker's own launching intent is the intent the editor started for 1004, so the
		// result reaches that request.
		shadowOf(editor).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		Host.settle();
	}

	@Test
	public void editorsAddPhotoMenuAddsGalleryAndGooglePhotosToTheOpenCollage() throws Exception {
		String grass = media("DCIM/Park", "grass", GREEN), sea = media("DCIM/Beach", "sea", BLUE);
		String collage = media("Pictures/PhotoMag", "IMG_000000000001", RED);
		// The collage lies in the app's own photo folder, which the gallery listing must leave
		// out.
		assertTrue(collage.startsWith(AppMain.photoDir));
		// The editor starts with one yellow photo, so each addition raises its count by one.
		CollageEditor editor = pickAndSubmit(open(main, R.id.btnFreeCollage, CloudPhotos.class), photo("yellow", YELLOW, 200, 150));

		// the phone's photos, the app's own collages left out
		CloudPhotos picker = addPhotoMenu(editor, R.id.share5, "Gallery");
		// From the editor the gallery is one flat list of photos titled "Gallery Photos", with no
		// albums.
		assertEquals("Gallery Photos", title(picker));
		assertEquals(new HashSet<String>(Arrays.asList(grass, sea)), new HashSet<String>(listed(picker)));
		tap(picker, "/grass.png");
		submitTo(editor, picker);
		assertEquals(2, editor.photoItems.size());

		picker = addPhotoMenu(editor, R.id.share7, "Google");
		assertEquals("Google Search", title(picker));
		search(picker, "tree");
		assertEquals(2, listed(picker).size());
		tap(picker, "/google/tree-02.png");
		// tree-02 is the second result, so its download is the strip's only item.
		assertEquals(Arrays.asList(download(listed(picker).get(1))), strip(picker));
		submitTo(editor, picker);
		assertEquals(3, editor.photoItems.size());
		screen(editor, "editor_added_from_pickers");
	}

	@Test
	public void submitWithNothingSelectedToasts() throws Exception {
		CloudPhotos picker = open(main, R.id.btnFreeCollage, CloudPhotos.class);
		picker.findViewById(R.id.button6).performClick();
		assertEquals("No photos selected", ShadowToast.getTextOfLatestToast());
		// Nothing is started and the picker stays open.
		assertNull(shadowOf(picker).getNextStartedActivity());
		assertFalse(picker.isFinishing());
	}

	@Test
	public void offlineTheNetworkSourcesToastAndStayAndBackCloses() throws Exception {
		CloudPhotos picker = open(main, R.id.btnFreeCollage, CloudPhotos.class);
		// With no active network the picker reports itself offline.
		shadowOf((ConnectivityManager) picker.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (int id : new int[] { R.id.viewSrcOne, R.id.viewSrcTwo, R.id.linearLayout11 }) {
			click(picker, id);
			assertEquals("No Internet connection!", ShadowToast.getTextOfLatestToast());
			assertEquals(0, ((ViewFlipper) picker.findViewById(R.id.viewFlipper1)).getDisplayedChild());
			// Each network source toasts, stays on the source list, and leaves sourceType at -1.
			assertEquals(-1, picker.sourceType);
		}
		// One toast per refused source, three in all.
		assertEquals(3, ShadowToast.shownToastCount());
		// No sign-in dialog was opened by any of the three.
		assertNull(ShadowDialog.getLatestDialog());
		// Back on the source list closes the picker.
		picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(picker.isFinishing());
	}
}
