/*
 * Checks the gallery of saved work. It must list items newest first with thumbnails; taps and the
 * long-press menu must view, edit, share, post or set as wallpaper the right file; and a delete
 * must remove an item for good. Before each test, setUp saves three items through the real
 * screens: a three-photo free collage, a one-photo collage and a beauty photo. It records their
 * file names in the order the gallery should list them. Each test then opens the gallery from the
 * main screen and drives it by position: 0 for the beauty photo, 1 for the one-photo collage and 2
 * for the first collage.
 */
package com.sytetra.android.PhotoMag;

import static com.sytetra.android.PhotoMag.CollageFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.facebook.Session;
import com.sytetra.android.ads.AppUtils;
import com.sytetra.android.facebook.FacebookManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My collages, opened from the main screen after two collages and a beauty photo were saved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CollageGalleryTest {
	/**
	 * The folder where posts made through FacebookManager land as numbered files; posts counts its
	 * .txt entries.
	 */
	final File photos = new File("stubs/data/facebook/1001/posts/photos");
	AppMain main;
	CollageEditor first;
	/** What was saved, newest first: the beauty photo, the one-photo collage, the first collage. */
	List<String> names;

	@Before
	public void setUp() throws Exception {
		// A fresh install: no saved collages from another test's run of the app, nobody signed in.
		SaveManager.saveItems.clear();
		Host.start();
		// With no active session, the first Facebook tap in eachMenuEntryDoesItsJob has to sign
		// in.
		Session.setActiveSession(null);
		main = (AppMain) Host.launch().get();
		first = savedFreeCollage(main);
		Thread.sleep(1000); // collages are named by the second
		// A second free collage, of one wide photo, saved the same way with the Save button.
		CollageEditor second = pickAndSubmit(open(main, R.id.btnFreeCollage, CloudPhotos.class), photo("wide", RED, 300, 120));
		second.findViewById(R.id.rightButton).performClick();
		Host.settle();
		// The beauty editor as SelfieCamera's SaveCropTask starts it, saved with "save and stay".
		Intent intent = new Intent(main, BeautyEditor.class).putExtra("Mode", "Start").putExtra("PhotoFile", photo("beauty", GREEN, 240, 160));
		BeautyEditor beauty = Robolectric.buildActivity(BeautyEditor.class, intent).setup().get();
		Host.settle();
		beauty.findViewById(R.id.reload_btn).performClick();
		Host.settle();
		// Newest first, matching the order in which the gallery lists them.
		names = Arrays.asList(beauty.photoFileName, second.collageFileName, first.collageFileName);
	}

	static List<String> listed(CollageGallery gallery) {
		// File names in the order the gallery holds them.
		List<String> list = new ArrayList<>();
		for (int i = 0; i < gallery.collages.size(); i++)
			list.add(gallery.collages.get(i).fileName);
		return list;
	}

	/** The long-press menu of the item at index. */
	static Dialog menu(CollageGallery gallery, int index) {
		GridView grid = gallery.gridView;
		// Calls the listener directly, with index as both position and row id. The dialog it shows
		// becomes the latest one.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(index), index, index);
		return ShadowDialog.getLatestDialog();
	}

	static Intent started(CollageGallery gallery) {
		// Robolectric removes the intent it returns, so each call sees only what was started since
		// the last call, and null when nothing was.
		return shadowOf(gallery).getNextStartedActivity();
	}

	int posts() {
		// Zero when the folder does not exist yet.
		return photos.exists() ? photos.list((dir, name) -> name.endsWith(".txt")).length : 0;
	}

	@Test
	public void listedNewestFirstWithThumbnailsAndATapOpensEach() throws Exception {
		// Captures each piece's matrix and centre colour from the first editor before the gallery
		// opens, to compare with the reopened collage.
		float[][] matrices = new float[3][];
		int[] colors = new int[3];
		for (int i = 0; i < 3; i++) {
			PhotoView item = first.photoItems.get(i);
			matrices[i] = values(item.getTransformMatrix());
			colors[i] = item.bitmap.getPixel(item.bitmap.getWidth() / 2, item.bitmap.getHeight() / 2);
		}

		// Loaded twice at start, listed once, each row with a thumbnail of its own image.
		CollageGallery gallery = open(main, R.id.btnMyCollages, CollageGallery.class);
		assertEquals(names, listed(gallery));
		GridView grid = gallery.gridView;
		assertEquals(3, grid.getChildCount());
		for (int i = 0; i < 3; i++) {
			ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.image);
			waitFor(() -> thumbnail.getDrawable() != null);
			// The progress view is hidden once the thumbnail is shown.
			assertEquals(View.GONE, grid.getChildAt(i).findViewById(R.id.progress).getVisibility());
			Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
			Bitmap saved = BitmapFactory.decodeFile(AppMain.photoDir + names.get(i));
			// Compares aspect ratios as whole percentages, width * 100 / height, within 1. An
			// image 400 by 300 gives 133, so its thumbnail may give 132 to 134.
			assertEquals(saved.getWidth() * 100 / saved.getHeight(), shown.getWidth() * 100 / shown.getHeight(), 1);
		}
		screen(gallery, "gallery");

		// The beauty photo opens in a viewer.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent view = started(gallery);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(AppMain.photoDir + names.get(0))), view.getData());

		// A collage reopens in the editor with its photos where they were.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		// next asserts that the started Intent names CollageEditor, then builds the editor from
		// that Intent.
		CollageEditor reopened = next(gallery, CollageEditor.class);
		assertEquals(names.get(2), reopened.collageFileName);
		assertEquals(3, reopened.photoItems.size());
		Bitmap screen = screen(reopened, "gallery_reopened");
		for (int i = 0; i < 3; i++) {
			// Each piece keeps its matrix to within 1e-3 per entry.
			assertArrayEquals(matrices[i], values(reopened.photoItems.get(i).getTransformMatrix()), 1e-3f);
			float[] p = visiblePoint(reopened, i);
			// A point of the piece not covered by later pieces must show that piece's colour on
			// the reopened screen.
			assertTrue("photo " + i, near(screen, (int) p[0], (int) p[1], colors[i]));
		}
		reopened.finish();

		gallery.findViewById(R.id.viewCloseButton).performClick();
		// The close button finishes the gallery.
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void eachMenuEntryDoesItsJob() throws Exception {
		CollageGallery gallery = open(main, R.id.btnMyCollages, CollageGallery.class);
		String path = AppMain.photoDir + names.get(1);
		// Read before any menu entry runs, to compare with the wallpaper and with the posted
		// image.
		Bitmap saved = BitmapFactory.decodeFile(path);

		// A photo can't be edited as a collage; cancel does nothing.
		Dialog menu = menu(gallery, 0);
		// Index 0 is the beauty photo, so the edit entry is hidden for it.
		assertEquals(View.GONE, menu.findViewById(R.id.picture_option_edit_layout).getVisibility());
		menu.findViewById(R.id.cancelButton2).performClick();
		assertFalse(menu.isShowing());
		// Nothing was started since the gallery opened.
		assertNull(started(gallery));

		// Index 1 is the one-photo collage; each menu call below opens a fresh menu for it.
		menu = menu(gallery, 1);
		screen(menu, "gallery_menu");
		menu.findViewById(R.id.picture_option_view_layout).performClick();
		assertFalse(menu.isShowing());
		Intent view = started(gallery);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(path)), view.getData());

		menu(gallery, 1).findViewById(R.id.picture_option_edit_layout).performClick();
		Intent edit = started(gallery);
		assertEquals(CollageEditor.class.getName(), edit.getComponent().getClassName());
		// The editor is started in EDIT mode with the collage's file name.
		assertEquals("EDIT", edit.getStringExtra("CoMode"));
		assertEquals(names.get(1), edit.getStringExtra("FileName"));

		menu(gallery, 1).findViewById(R.id.picture_option_wallpaper_layout).performClick();
		assertEquals("Wallpaper Successfully!", ShadowToast.getTextOfLatestToast());
		// The system wallpaper must have the same pixels as the saved image.
		assertTrue(saved.sameAs(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM)));

		menu(gallery, 1).findViewById(R.id.picture_option_more_layout).performClick();
		// The started intent wraps the send intent under EXTRA_INTENT, as a chooser does.
		Intent share = started(gallery).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(new File(path)), share.getParcelableExtra(Intent.EXTRA_STREAM));

		// Facebook: the first tap signs in, the next one posts the image.
		int before = posts();
		menu(gallery, 1).findViewById(R.id.picture_option_facebook_layout).performClick();
		Host.settle();
		assertTrue(FacebookManager.isSignedIn());
		assertEquals("Wellcome Ann Lee", ShadowToast.getTextOfLatestToast());
		// Signing in posts nothing.
		assertEquals(before, posts());
		menu(gallery, 1).findViewById(R.id.picture_option_facebook_layout).performClick();
		Host.settle();
		assertEquals(before + 1, posts());
		assertEquals("Photo posted Successfully", ShadowToast.getTextOfLatestToast());
		// Posts are numbered, so the newest post's image is named by the count.
		Bitmap posted = BitmapFactory.decodeFile(new File(photos, posts() + ".jpg").getPath());
		// The post is a .jpg, so only its size is compared with the saved image.
		assertEquals(saved.getWidth(), posted.getWidth());
		assertEquals(saved.getHeight(), posted.getHeight());

		// The gallery's own cancelButton2, not the menu's, finishes it.
		gallery.findViewById(R.id.cancelButton2).performClick();
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void deleteAsksAndWhenConfirmedRemovesForGood() throws Exception {
		List<String> items = new ArrayList<>();
		// The piece files are gathered before the delete, because afterwards there is no save item
		// left to list them.
		for (PhotoInfo piece : SaveManager.getSaveItem(names.get(2)).pieces)
			items.add(AppUtils.dataPath + "items/" + piece.fileName);
		CollageGallery gallery = open(main, R.id.btnMyCollages, CollageGallery.class);

		// "No" keeps it.
		menu(gallery, 2).findViewById(R.id.picture_option_delete_layout).performClick();
		// The delete entry opens a confirmation prompt, which is now the latest dialog.
		Dialog prompt = ShadowDialog.getLatestDialog();
		prompt.findViewById(R.id.btn_cancel).performClick();
		assertFalse(prompt.isShowing());
		// Cancel changes neither the list nor the saved project.
		assertEquals(names, listed(gallery));
		assertNotNull(SaveManager.getSaveItem(names.get(2)));

		// "Delete" removes the image, the project and its photos.
		menu(gallery, 2).findViewById(R.id.picture_option_delete_layout).performClick();
		prompt = ShadowDialog.getLatestDialog();
		screen(prompt, "gallery_delete");
		prompt.findViewById(R.id.btn_action).performClick();
		assertEquals("Delete successfully!", ShadowToast.getTextOfLatestToast());
		// Only the first collage, at index 2, is gone; the other two keep their order.
		assertEquals(names.subList(0, 2), listed(gallery));
		assertFalse(new File(AppMain.photoDir + names.get(2)).exists());
		assertNull(SaveManager.getSaveItem(names.get(2)));
		for (String item : items)
			assertFalse(item, new File(item).exists());

		// Also when the app is started again.
		SaveManager.saveItems.clear();
		main = (AppMain) Host.launch().get();
		gallery = open(main, R.id.btnMyCollages, CollageGallery.class);
		assertEquals(names.subList(0, 2), listed(gallery));
		// Only two rows are laid out after the relaunch.
		assertEquals(2, gallery.gridView.getChildCount());
		screen(gallery, "gallery_after_delete");
	}
}
