/*
 * Drives the collage editor under Robolectric as a user would, then checks both its fields and the
 * pixels of screenshots. Each test reaches the editor from the main screen through the pickers,
 * using helpers from CollageFlow and Host. It sends synthetic touch events and clicks, and answers
 * each activity the editor starts for a result by hand. The touch helpers share the time field:
 * later sets it after idling the main looper, and every event of one gesture is stamped relative
 * to it. Pixel probes come from at, which maps fractions of a photo through its transform matrix,
 * or from empty, a canvas point that no photo covers.
 */
package com.sytetra.android.PhotoMag;

import static com.sytetra.android.PhotoMag.CollageFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sytetra.android.ads.AppUtils;
import com.sytetra.android.ads.ImageUtils;
import com.sytetra.android.ads.ResourceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/** The collage editor, reached from the main screen through the pickers, and every tool it offers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CollageEditorTest {
	/**
	 * Colours that particular assets are expected to show on the canvas. They are only compared
	 * with screen pixels through near.
	 */
	static final int ORANGE = 0xFFE8A33D, PURPLE = 0xFF8E24AA, CRIMSON = 0xFFAD1457, NAVY = 0xFF0277BD;
	/**
	 * The main screen launched in setUp; free and the tests open every editor from it.
	 */
	AppMain main;
	/**
	 * Down time of the gesture in progress, set by later. touch stamps each event with this down
	 * time and an event time dt after it, so the events sent between two calls of later read as
	 * one gesture.
	 */
	long time;

	@Before
	public void setUp() throws Exception {
		// Host.start runs before launch on every test, so each test begins from a freshly launched
		// main screen.
		Host.start();
		main = (AppMain) Host.launch().get();
	}

	/** Half a second on, so that the next gesture starts afresh. */
	void later() {
		// Advances the looper clock by 500 ms and runs whatever falls due. Two taps made with tap
		// are therefore never close enough in time to read as one double tap; the double-tap check
		// further down skips this helper between its taps for that reason.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Read after idling, because idleFor moves the clock forward; the new gesture's down time
		// is the moment the idle ended.
		time = SystemClock.uptimeMillis();
	}

	/** One touch event at time + dt with a pointer at each x, y pair, sent to the editor or a view. */
	void touch(Object target, long dt, int action, float... xy) {
		// The floats are read as x, y pairs, so four floats give two pointers; an odd trailing
		// value is dropped by the integer division.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			// Pointer ids run 0 to n-1 in array order, so a pointer's index equals its id. This is
			// what lets ACTION_POINTER_DOWN shifted by index 1 name the second pair given.
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Arguments after the coordinates are metaState 0, buttonState 0, x and y precision 1,
		// then device id, edge flags, source and flags all 0. Only the times, action and pointers
		// vary between calls.
		MotionEvent event = MotionEvent.obtain(time, time + dt, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		// An activity gets the event through its whole window; a view gets the coordinates as
		// given, which are then in that view's own frame.
		if (target instanceof Activity)
			((Activity) target).dispatchTouchEvent(event);
		else
			((View) target).dispatchTouchEvent(event);
		// The event comes from MotionEvent's pool and is not kept after dispatch, so it is
		// returned at once.
		event.recycle();
	}

	/**
	 * A fresh gesture of down then up at the same point, 10 ms apart, which is short of any
	 * long-press delay.
	 */
	void tap(Object target, float[] p) {
		later();
		touch(target, 0, MotionEvent.ACTION_DOWN, p);
		touch(target, 10, MotionEvent.ACTION_UP, p);
	}

	/**
	 * Only the editor is long-pressed, since the helper holds the finger down on the main looper's
	 * clock.
	 */
	void longPress(CollageEditor editor, float[] p) {
		later();
		touch(editor, 0, MotionEvent.ACTION_DOWN, p);
		// One second of idling while the finger is still down lets the long-press callback fire
		// before the up arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The up is stamped 1000 ms after the down, to agree with the clock that idling just
		// advanced.
		touch(editor, 1000, MotionEvent.ACTION_UP, p);
	}

	/** A free collage of these photos, through the free-collage button and the photo picker. */
	CollageEditor free(String... paths) throws Exception {
		// Opens CloudPhotos from the free-collage button, then picks and submits the paths;
		// pickAndSubmit hands back the editor that starts.
		return pickAndSubmit(open(main, R.id.btnFreeCollage, CloudPhotos.class), paths);
	}

	/** Taps a button of the editor, then an entry of the menu it opens. */
	static void menu(CollageEditor editor, int button, int entry) {
		// The button must open a dialog; the entry is looked up in whichever dialog was shown
		// last.
		editor.findViewById(button).performClick();
		ShadowDialog.getLatestDialog().findViewById(entry).performClick();
	}

	/** The screen the editor started last for this request; answers it as that screen would. */
	static Intent answer(CollageEditor editor, int request, int resultCode, Intent data) throws Exception {
		// Takes the started-for-result record off the shadow's queue, so each call consumes one
		// start. The request code must match, or the test fails before any answer is delivered.
		ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(request, started.requestCode);
		// Delivered as if the started screen had finished. Host.settle then lets the editor's
		// follow-up work run before the caller checks anything.
		shadowOf(editor).receiveResult(started.intent, resultCode, data);
		Host.settle();
		// Returned so that callers can check what the editor asked the started screen for.
		return started.intent;
	}

	/** AssetPicker's answer when the user picks this asset. */
	static Intent asset(String type, String path) {
		// Both extras are strings; the "NONE" path used for frames is passed the same way.
		return new Intent().putExtra("AssetType", type).putExtra("AssetPath", path);
	}

	/** Picks the asset through the style menu entry; the picker's intent. */
	static Intent style(CollageEditor editor, int entry, String type, String path) throws Exception {
		// The resizePanel button opens the style menu; the entry chosen there decides which asset
		// category the editor asks for under request 2003.
		menu(editor, R.id.resizePanel, entry);
		Intent picker = answer(editor, 2003, Activity.RESULT_OK, asset(type, path));
		// Besides giving the answer, the started intent is checked to be AssetPicker, asked for
		// the very type being answered.
		assertEquals(AssetPicker.class.getName(), picker.getComponent().getClassName());
		assertEquals(type, picker.getStringExtra("AssetType"));
		return picker;
	}

	/** Where the point u, v (fractions of the bitmap) of the item shows on the screen. */
	static float[] at(PhotoView item, float u, float v) {
		// Picks a point within the padded area of an item laid out at screenWidth by screenHeight,
		// then moves it onto the canvas through the item's matrix. For instance, with no padding
		// and a 360 by 640 screen, u and v of 0.5 give 180, 320 before the matrix is applied.
		float[] p = { item.getPaddingLeft() + u * (AppMain.screenWidth - item.getPaddingLeft() - item.getPaddingRight()),
				item.getPaddingTop() + v * (AppMain.screenHeight - item.getPaddingTop() - item.getPaddingBottom()) };
		// mapPoints overwrites p in place, so the array returned holds screen coordinates.
		item.getTransformMatrix().mapPoints(p);
		return p;
	}

	/** The screen once the layout has caught up, also written to target/screens/name.png. */
	static Bitmap shot(Activity activity, String name) throws Exception {
		// Idling first runs pending layout and drawing, so the capture shows the last change
		// rather than the frame before it.
		shadowOf(Looper.getMainLooper()).idle();
		return screen(activity, name);
	}

	static boolean near(Bitmap screen, float[] p, int color) {
		// Coordinates are truncated to whole pixels before the colour check.
		return CollageFlow.near(screen, (int) p[0], (int) p[1], color);
	}

	/** A point of the canvas that no photo covers. */
	static float[] empty(CollageEditor editor) {
		// Scans a 9 by 9 lattice at tenths of the canvas, columns before rows, with y shifted down
		// by topMargin because the canvas starts below the top bar. The first point whose whole
		// neighbourhood lies outside every photo outline is returned.
		for (int i = 1; i < 10; i++)
			for (int j = 1; j < 10; j++) {
				// editor.photoItems is read at call time, so the point found reflects any move,
				// zoom or turn made beforehand.
				float[] p = { editor.canvasWidth * i / 10f, editor.topMargin + editor.canvasHeight * j / 10f };
				boolean covered = false;
				for (PhotoView item : editor.photoItems)
					for (int d = 0; d < 9; d++)
						covered |= outline(item).containsPoint(p[0] + 12 * (d % 3 - 1), p[1] + 12 * (d / 3 - 1));
				if (!covered)
					return p;
			}
		// Reached only when all 81 lattice points fall near some photo.
		throw new AssertionError("no empty point");
	}

	/** A photo in four colours: red top left, blue top right, green bottom left, yellow bottom right. */
	static String quarters(String name, int w, int h) throws Exception {
		// Starts from a plain red photo made by photo, decoded and copied as a mutable ARGB_8888
		// bitmap, since setPixel needs a mutable one. The top-left quarter is never painted, so it
		// stays red.
		Bitmap bitmap = BitmapFactory.decodeFile(photo(name, RED, w, h)).copy(Bitmap.Config.ARGB_8888, true);
		int[] colors = { BLUE, GREEN, YELLOW };
		// Quarter 0 is the top right (y below h/2, x from w/2), quarter 1 the bottom left, quarter
		// 2 the bottom right. With w 200 and h 160, quarter 0 covers x 100 to 199 and y 0 to 79.
		for (int q = 0; q < 3; q++)
			for (int y = (q > 0 ? h / 2 : 0); y < (q > 0 ? h : h / 2); y++)
				for (int x = (q != 1 ? w / 2 : 0); x < (q != 1 ? w : w / 2); x++)
					bitmap.setPixel(x, y, colors[q]);
		// Written as PNG into the downloads folder, where the Clouds source finds its photos.
		String path = AppUtils.dataPath + "downloads/" + name + ".png";
		ImageUtils.saveBitmap(bitmap, path);
		return path;
	}

	/** Taps the colour wheel of the border dialog where it is blue, as TextAdderTest does. */
	void wheelBlue(Dialog dialog) {
		// Idling first lays the dialog out; without it the wheel has zero width and the tap lands
		// at 0, 0.
		shadowOf(Looper.getMainLooper()).idle();
		View wheel = ((android.view.ViewGroup) dialog.findViewById(R.id.alphaSeekBar)).getChildAt(0);
		// The tap falls 40 percent of the width from the centre, along the diagonal towards the
		// lower left. With a 200 px wheel, c is 100 and d is about 56.6, so the tap lands near
		// 43.4, 156.6.
		float c = wheel.getWidth() / 2f, d = wheel.getWidth() * 0.4f * 0.7071f;
		tap(wheel, new float[] { c - d, c + d });
	}

	/**
	 * Saves with the Save button, then reopens the collage as My collages does; the reopened canvas
	 * shows what the saved one showed.
	 */
	CollageEditor saveAndReopen(CollageEditor editor, String name) throws Exception {
		// rightButton is the Save button; the toast is only checked once settle has let the save
		// finish.
		editor.findViewById(R.id.rightButton).performClick();
		Host.settle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved Successfully!"));
		// The saved editor's screen is the reference that the reopened one must match.
		Bitmap saved = shot(editor, name);
		// Reopening uses the same extras as My collages: CoMode EDIT and the file name the save
		// produced.
		Intent intent = new Intent(editor, CollageEditor.class).putExtra("CoMode", "EDIT").putExtra("FileName", editor.collageFileName);
		// The saved editor is finished before the new one is built, so only one editor is left
		// running.
		editor.finish();
		CollageEditor reopened = Robolectric.buildActivity(CollageEditor.class, intent).setup().get();
		Host.settle();
		Bitmap shown = shot(reopened, name + "_reopened");
		int differ = 0;
		// Samples every fourth pixel of the canvas band, 2 px inside each edge, and tolerates
		// fewer than 20 mismatches. Both screens are read with the saved editor's topMargin and
		// canvas size, so the reopened canvas must lie in the same place on the screen.
		for (int y = editor.topMargin + 2; y < editor.topMargin + editor.canvasHeight - 2; y += 4)
			for (int x = 2; x < editor.canvasWidth - 2; x += 4)
				if (!CollageFlow.near(shown, x, y, saved.getPixel(x, y)))
					differ++;
		assertTrue(differ + " pixels differ", differ < 20);
		// Beyond the pixels, the ratio mode and the counts of photos and stickers must also
		// survive the round trip.
		assertEquals(editor.collageMode, reopened.collageMode);
		assertEquals(editor.photoItems.size(), reopened.photoItems.size());
		assertEquals(editor.stickerItems.size(), reopened.stickerItems.size());
		return reopened;
	}

	@Test
	public void freeCollageShowsTheThreePhotosAndSavesThem() throws Exception {
		// Set before saving; the third int of the list file is checked against this 4 further
		// down.
		SaveManager.revision = 4;
		CollageEditor editor = savedFreeCollage(main);
		int[] colors = { RED, GREEN, YELLOW };
		// A gridType of -1 is what a free collage carries; the grid tests see 3 and 0.
		assertEquals(-1, editor.gridType);
		assertEquals(3, editor.photoItems.size());

		// Each photo shows on the canvas where nothing lies over it.
		Bitmap screen = shot(editor, "editor_free");
		for (int i = 0; i < 3; i++) {
			// Probed where each photo is uncovered, because the three may overlap.
			float[] p = visiblePoint(editor, i);
			assertTrue("photo " + i, near(screen, p, colors[i]));
		}

		// The save wrote the canvas band as IMG_*.jpg and the project with each photo's matrix.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved Successfully!"));
		// The name is IMG_ followed by exactly twelve digits and .jpg.
		assertTrue(editor.collageFileName.matches("IMG_\\d{12}\\.jpg"));
		File file = new File(AppMain.photoDir + editor.collageFileName);
		// Kept as a copy beside the screenshots so the written file can be looked at later.
		Files.copy(file.toPath(), new File("target/screens/editor_free_saved.jpg").toPath(), StandardCopyOption.REPLACE_EXISTING);
		Bitmap saved = BitmapFactory.decodeFile(file.getPath());
		// The file holds only the canvas band, not the whole screen, so its size equals the canvas
		// size.
		assertEquals(editor.canvasWidth, saved.getWidth());
		assertEquals(editor.canvasHeight, saved.getHeight());
		SavedCollage project = SaveManager.getSaveItem(editor.collageFileName);
		assertEquals(3, project.pieces.size());
		for (int i = 0; i < 3; i++) {
			PhotoView item = editor.photoItems.get(i);
			// Each piece stores the nine matrix values of its photo in photoItems order, equal to
			// within 1e-3.
			assertArrayEquals(values(item.getTransformMatrix()), project.pieces.get(i).matrixValues, 1e-3f);
			// Every photo also gets its own copy under items, named by its photoFileName.
			assertTrue(new File(AppUtils.dataPath + "items/" + item.photoFileName).exists());
		}
		for (int i = 0; i < 3; i++) {
			float[] p = visiblePoint(editor, i);
			// Screen y is shifted up by topMargin, since row 0 of the saved file is the top of the
			// canvas.
			assertTrue("saved photo " + i, CollageFlow.near(saved, (int) p[0], (int) p[1] - editor.topMargin, colors[i]));
		}
		// A completed save clears the unsaved-changes flag.
		assertFalse(editor.hasChanges);
		// The list file keeps the revision it was read with.
		try (DataInputStream in = new DataInputStream(new FileInputStream(AppUtils.dataPath + "files/dbsav.bin"))) {
			assertEquals(102, in.readInt());
			assertEquals(SaveManager.itemCount, in.readInt());
			assertEquals(4, in.readInt());
		}
	}

	@Test
	public void touchSelectsDragsPinchesAndTurnsTheItemUnderTheFinger() throws Exception {
		CollageEditor editor = free(photo("red", RED, 200, 150), photo("green", GREEN, 150, 200), photo("yellow", YELLOW, 200, 200));
		PhotoView first = editor.photoItems.get(0);
		float[] p = visiblePoint(editor, 0);

		// A tap selects the photo under the finger, not the one drawn last, and brings it to the front.
		tap(editor, p);
		assertSame(first, editor.selectedItem);
		assertSame(first, editor.photoItems.get(2));

		// A drag moves it by as much as the finger moved.
		float[] before = values(first.getTransformMatrix());
		later();
		touch(editor, 0, MotionEvent.ACTION_DOWN, p[0], p[1]);
		touch(editor, 50, MotionEvent.ACTION_MOVE, p[0] + 30, p[1] + 40);
		touch(editor, 100, MotionEvent.ACTION_UP, p[0] + 30, p[1] + 40);
		float[] after = values(first.getTransformMatrix());
		assertEquals(before[2] + 30, after[2], 0.01f);
		assertEquals(before[5] + 40, after[5], 0.01f);

		// Two fingers moving apart scale it; turning them turns it.
		float scale = first.getScale();
		float[] c = { p[0] + 30, p[1] + 40 };
		// ACTION_POINTER_DOWN carrying pointer index 1 in the index bits, meaning a second finger
		// comes down.
		int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		later();
		// Fingers start 40 px apart and spread to 60 px, so the scale must grow by 60 / 40 = 1.5.
		touch(editor, 0, MotionEvent.ACTION_DOWN, c[0] - 20, c[1]);
		touch(editor, 10, second, c[0] - 20, c[1], c[0] + 20, c[1]);
		touch(editor, 50, MotionEvent.ACTION_MOVE, c[0] - 30, c[1], c[0] + 30, c[1]);
		touch(editor, 60, MotionEvent.ACTION_POINTER_UP, c[0] - 30, c[1], c[0] + 30, c[1]);
		touch(editor, 70, MotionEvent.ACTION_UP, c[0] - 30, c[1]);
		assertEquals(scale * 1.5f, first.getScale(), 0.01f);
		later();
		// Here the second finger begins left of the first, so the vector from the first to the
		// second is -40, 0, an angle of 180 degrees. It ends at 0, -40, an angle of 270 degrees,
		// which is a turn of 90. The spacing stays 40, so the scale is unchanged.
		touch(editor, 0, MotionEvent.ACTION_DOWN, c[0] + 20, c[1]);
		touch(editor, 10, second, c[0] + 20, c[1], c[0] - 20, c[1]);
		touch(editor, 50, MotionEvent.ACTION_MOVE, c[0], c[1] + 20, c[0], c[1] - 20);
		touch(editor, 60, MotionEvent.ACTION_POINTER_UP, c[0], c[1] + 20, c[0], c[1] - 20);
		assertEquals(90, first.getRotationAngle(), 0.01f);
		assertEquals(scale * 1.5f, first.getScale(), 0.01f);
		Bitmap screen = shot(editor, "editor_touched");
		// After the drag, pinch and turn, the photo's own middle, mapped through its matrix, must
		// still show red.
		assertTrue(near(screen, at(first, 0.5f, 0.5f), RED));

		// A tap where no photo lies clears the selection.
		tap(editor, empty(editor));
		assertNull(editor.selectedItem);
	}

	@Test
	public void styleTextAndBorderShowOnTheCanvasAndComeBackWhenReopened() throws Exception {
		CollageEditor editor = free(photo("green", GREEN, 200, 150), photo("yellow", YELLOW, 150, 200));
		PhotoView green = editor.photoItems.get(0), yellow = editor.photoItems.get(1);

		// The background shows under the photos, the frame over them, the sticker over both.
		style(editor, R.id.menu_about, "Backgrounds", "bkgs/bas_02.png");
		assertTrue(near(shot(editor, "style_background"), empty(editor), ORANGE));
		style(editor, R.id.menu_share, "Frames", "frames/bas_01.png");
		Bitmap screen = shot(editor, "style_frame");
		// The frame is probed 3 px in from the left edge at mid canvas height.
		assertTrue(CollageFlow.near(screen, 3, editor.topMargin + editor.canvasHeight / 2, PURPLE));
		style(editor, R.id.effect, "Decos", "decos/bas_01.png");
		PhotoView deco = editor.stickerItems.get(0);
		assertEquals(5, deco.getMode());
		assertTrue(near(shot(editor, "style_deco"), at(deco, 0.5f, 0.5f), RED));
		// The photo border: the width and colour the border dialog gives every photo.
		menu(editor, R.id.resizePanel, R.id.menu_background);
		Dialog border = ShadowDialog.getLatestDialog();
		screen(border, "style_border_dialog");
		((SeekBar) border.findViewById(R.id.marginBar)).setProgress(12);
		wheelBlue(border);
		border.findViewById(R.id.okBtn).performClick();
		assertEquals(12, editor.itemBorderWidth);
		assertEquals(Color.BLUE, editor.itemBorderColor);
		screen = shot(editor, "style_border");
		for (PhotoView item : new PhotoView[] { green, yellow }) {
			assertEquals(12, item.getPaddingTop());
			// Halfway across the left padding at mid height, in the item's own frame, mapped to
			// the screen: this point lies in the border itself.
			float[] edge = { item.getPaddingLeft() / 2f, AppMain.screenHeight / 2f };
			item.getTransformMatrix().mapPoints(edge);
			assertTrue(near(screen, edge, Color.BLUE));
		}

		// An overlay tints the whole canvas a little; "NONE" takes the frame away again.
		style(editor, R.id.filter, "Overlays", "overlays/bas_01.png");
		// A point near the green photo's lower left. It was green in the border shot and must turn
		// redder and less blue under the overlay.
		float[] p = at(green, 0.05f, 0.9f);
		int tinted = shot(editor, "style_overlay").getPixel((int) p[0], (int) p[1]);
		// screen still holds the border shot taken before the overlay was applied.
		assertTrue(near(screen, p, GREEN));
		assertTrue(Color.red(tinted) > Color.red(GREEN) + 12 && Color.blue(tinted) < Color.blue(GREEN));
		// The "NONE" path clears framePath, and the frame's colour must leave the edge probe.
		style(editor, R.id.menu_share, "Frames", "NONE");
		assertNull(editor.framePath);
		assertFalse(CollageFlow.near(shot(editor, "style_noframe"), 3, editor.topMargin + editor.canvasHeight / 2, PURPLE));
		// A different frame is chosen again, so that the saved project carries one to check on
		// reopening.
		style(editor, R.id.menu_share, "Frames", "frames/bas_02.png");

		// Text through TextAdder, drawn in its font, colour, box and shadow, placed on the 4:3 canvas.
		menu(editor, R.id.leftPanel, R.id.share3);
		// decobtn starts TextAdder under request 2004; the intent below is its answer.
		menu(editor, R.id.settingsPanel, R.id.decobtn);
		// TextColor travels as the decimal string of the int colour, and TextShadow as "1" or "0".
		Intent text = new Intent().putExtra("DecoMode", "AddNew").putExtra("DecoText", "Hello collage")
				.putExtra("FontName", "DejaVuSerif.ttf").putExtra("TextColor", String.valueOf(BLUE))
				.putExtra("BoxFile", "picsays/say_01.png").putExtra("TextShadow", "1");
		Intent adder = answer(editor, 2004, Activity.RESULT_OK, text);
		assertEquals(TextAdder.class.getName(), adder.getComponent().getClassName());
		assertEquals("AddNew", adder.getStringExtra("DecoMode"));
		PhotoView sticker = editor.stickerItems.get(1);
		assertEquals(6, sticker.getMode());
		Typeface serif = Typeface.createFromAsset(editor.getAssets(), "fonts/DejaVuSerif.ttf");
		Bitmap box = ResourceManager.getBitmap("picsays/say_01.png", 1);
		// The sticker must equal a render with shadow. The render without shadow, and the one in
		// the default face, must both differ, so the font and the shadow each change the bitmap.
		assertTrue(sticker.bitmap.sameAs(ImageUtils.renderText("Hello collage", serif, BLUE, box, true)));
		assertFalse(sticker.bitmap.sameAs(ImageUtils.renderText("Hello collage", serif, BLUE, box, false)));
		assertFalse(sticker.bitmap.sameAs(ImageUtils.renderText("Hello collage", Typeface.DEFAULT, BLUE, box, true)));
		// The sticker's centre plus or minus half its bitmap must lie inside the canvas on both
		// axes, from topMargin to topMargin plus canvasHeight.
		float[] middle = at(sticker, 0.5f, 0.5f);
		assertTrue(middle[0] - sticker.bitmap.getWidth() / 2 >= 0 && middle[0] + sticker.bitmap.getWidth() / 2 <= editor.canvasWidth);
		assertTrue(middle[1] - sticker.bitmap.getHeight() / 2 >= editor.topMargin);
		assertTrue(middle[1] + sticker.bitmap.getHeight() / 2 <= editor.topMargin + editor.canvasHeight);
		screen = shot(editor, "style_text");
		int blue = 0;
		// About 48 samples along the sticker's middle line, from 5 percent in, steps of 2 percent;
		// more than 3 of them must be blue.
		for (float u = 0.05f; u < 1; u += 0.02f)
			blue += near(screen, at(sticker, u, 0.5f), BLUE) ? 1 : 0;
		assertTrue(blue > 3);

		// A double tap on the text opens it in TextAdder; the answer redraws it.
		later();
		touch(editor, 0, MotionEvent.ACTION_DOWN, middle);
		touch(editor, 10, MotionEvent.ACTION_UP, middle);
		touch(editor, 100, MotionEvent.ACTION_DOWN, middle);
		touch(editor, 110, MotionEvent.ACTION_UP, middle);
		// The same intent object is changed in place: mode, text and colour are replaced, while
		// the font, box and shadow extras stay.
		text.putExtra("DecoMode", "Edit").putExtra("DecoText", "Bye").putExtra("TextColor", String.valueOf(RED));
		Intent edit = answer(editor, 2004, Activity.RESULT_OK, text);
		assertEquals("Edit", edit.getStringExtra("DecoMode"));
		// TextAdder is sent the sticker's current text and colour, not the new ones.
		assertEquals("Hello collage", edit.getStringExtra("DecoText"));
		assertEquals(String.valueOf(BLUE), edit.getStringExtra("TextColor"));
		// The edit redraws the existing sticker object rather than adding a new one.
		assertSame(sticker, editor.stickerItems.get(1));
		assertEquals("Bye", sticker.title);
		assertTrue(sticker.bitmap.sameAs(ImageUtils.renderText("Bye", serif, RED, box, true)));
		// A line wider than the screen at the usual size is drawn smaller and still added.
		menu(editor, R.id.settingsPanel, R.id.decobtn);
		// text is still the edited intent, now switched back to AddNew with a longer line.
		answer(editor, 2004, Activity.RESULT_OK, text.putExtra("DecoMode", "AddNew").putExtra("DecoText", "Harbour lights at dusk"));
		assertEquals("Harbour lights at dusk", editor.stickerItems.get(2).title);
		assertTrue(editor.stickerItems.get(2).bitmap.getWidth() < editor.canvasWidth);

		// Saved at the full-screen ratio, it reopens with every item, the background, frame, border and ratio.
		menu(editor, R.id.leftPanel, R.id.share1);
		CollageEditor reopened = saveAndReopen(editor, "style_saved");
		assertEquals(editor.canvasHeight, BitmapFactory.decodeFile(AppMain.photoDir + editor.collageFileName).getHeight());
		assertEquals("bkgs/bas_02.png", reopened.backgroundPath);
		assertEquals("frames/bas_02.png", reopened.framePath);
		assertEquals("overlays/bas_01.png", reopened.overlayPath);
		assertEquals("Bye", reopened.stickerItems.get(1).title);
		assertEquals(12, reopened.photoItems.get(0).getPaddingTop());
	}

	/** Taps the asset at position in the picker's grid; the photo picker it opens. */
	static CloudPhotos pickAsset(AssetPicker assets, int position) throws Exception {
		GridView grid = (GridView) assets.findViewById(R.id.mainGrid);
		// The grid item is clicked with the position doubling as its id, as the grid's own click
		// would report.
		grid.performItemClick(grid.getChildAt(position), position, position);
		// The picker finishes itself, and the next screen started must be CloudPhotos.
		assertTrue(assets.isFinishing());
		return next(assets, CloudPhotos.class);
	}

	/** The middle of a grid cell on the screen, or a point dy below its top. */
	static float[] cell(CollageEditor editor, int index, int dy) {
		// Uses the cell's location in the window, so the point lands in the same frame that touch
		// sends to the activity.
		View view = editor.gridCells.get(index).view;
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// A negative dy gives the cell's middle; otherwise the point lies dy px below its top. A
		// cell at 0, 100 that is 180 high gives y 190 for dy -1 and y 104 for dy 4.
		return new float[] { at[0] + view.getWidth() / 2f, at[1] + (dy < 0 ? view.getHeight() / 2f : dy) };
	}

	@Test
	public void pipBackgroundIsTheBlurredPhotoOrThePickedOneUnderEitherStyle() throws Exception {
		AssetPicker assets = open(main, R.id.btnPipCollage, AssetPicker.class);
		// The grid position is the asset's index within the selected category's list.
		CloudPhotos picker = pickAsset(assets, assets.categoryAssets[assets.selectedIndex].indexOf("pips/pip_01.png"));
		assertEquals(" Select 1 photo ", ((TextView) picker.findViewById(R.id.textView17)).getText().toString());
		// An 800 by 800 photo in four colours, so the blur around the window has distinct corners
		// to check.
		CollageEditor editor = pickAndSubmit(picker, quarters("quarters", 800, 800));
		assertTrue(editor.pipMode);
		assertEquals(1, editor.photoItems.size());
		// In PIP mode the ratio, settings and Border buttons are hidden.
		for (int id : new int[] { R.id.leftPanel, R.id.settingsPanel, R.id.standardsPanel })
			assertEquals(View.GONE, editor.findViewById(id).getVisibility());
		// The window shows the photo, the frame's ring is the style's, and around it lies the photo
		// blurred: its top left red, where its quarters meet neither red nor blue.
		Bitmap screen = shot(editor, "pip_blurred");
		// top sits 8 px below the canvas top edge, and middle at half the canvas height.
		int top = editor.topMargin + 8, middle = editor.topMargin + editor.canvasHeight / 2;
		// Fixed pixels: the photo in the window, the ring of the first style, and the blurred
		// photo's top-left corner.
		assertTrue(CollageFlow.near(screen, 100, middle - 60, RED));
		assertTrue(CollageFlow.near(screen, 50, middle, CRIMSON));
		assertTrue(CollageFlow.near(screen, 12, top, RED));
		// The canvas middle at the top lies where the red and blue top quarters meet. Blurred, it
		// must be neither pure colour, with both its red and blue channels above 60.
		int blend = screen.getPixel(editor.canvasWidth / 2, top);
		assertFalse(CollageFlow.near(screen, editor.canvasWidth / 2, top, RED) || CollageFlow.near(screen, editor.canvasWidth / 2, top, BLUE));
		assertTrue(Color.red(blend) > 60 && Color.blue(blend) > 60);
		// The blur is drawn without a background path being set.
		assertNull(editor.backgroundPath);

		// A picked background takes the blurred photo's place around the window.
		style(editor, R.id.menu_about, "Backgrounds", "bkgs/bas_02.png");
		screen = shot(editor, "pip_background");
		// A picked background replaces the blur at the corner probe, while the window and ring
		// stay as they were.
		assertTrue(CollageFlow.near(screen, 12, top, ORANGE));
		assertTrue(CollageFlow.near(screen, 100, middle - 60, RED));
		assertTrue(CollageFlow.near(screen, 50, middle, CRIMSON));

		// Another style from the PIP button: its ring and window, the picked background around it.
		editor.findViewById(R.id.githubPanel).performClick();
		Intent pips = answer(editor, 2003, Activity.RESULT_OK, asset("Pips", "pips/pip_02.png"));
		assertEquals("Pips", pips.getStringExtra("AssetType"));
		assertEquals("pips/pip_02.png", editor.pipPath);
		screen = shot(editor, "pip_style");
		assertTrue(CollageFlow.near(screen, 20, middle, NAVY));
		assertTrue(CollageFlow.near(screen, 12, top, ORANGE));
		assertTrue(CollageFlow.near(screen, 100, middle - 60, RED));
		// Both the chosen style and the picked background must survive the save and the reopening.
		CollageEditor reopened = saveAndReopen(editor, "pip_saved");
		assertEquals("pips/pip_02.png", reopened.pipPath);
		assertEquals("bkgs/bas_02.png", reopened.backgroundPath);
	}

	@Test
	public void pipWithItsPhotoRemovedTakesAnotherStyleWithNoBackground() throws Exception {
		AssetPicker assets = open(main, R.id.btnPipCollage, AssetPicker.class);
		CloudPhotos picker = pickAsset(assets, assets.categoryAssets[assets.selectedIndex].indexOf("pips/pip_01.png"));
		CollageEditor editor = pickAndSubmit(picker, photo("red", RED, 400, 400));
		// A tap at the canvas centre selects the only photo, so that the corner button can remove
		// it.
		tap(editor, new float[] { editor.canvasWidth / 2f, editor.topMargin + editor.canvasHeight / 2f });
		editor.findViewById(R.id.loadButton).performClick();
		// Removing asks first; okBtn confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
		assertEquals(0, editor.photoItems.size());
		editor.findViewById(R.id.githubPanel).performClick();
		answer(editor, 2003, Activity.RESULT_OK, asset("Pips", "pips/pip_02.png"));
		Bitmap screen = shot(editor, "pip_emptied");
		// With no photo there is no blur, so the corner probe must not show red.
		assertFalse(CollageFlow.near(screen, 12, editor.topMargin + 8, RED));
	}

	@Test
	public void gridPhotosSwapByDragMoveBetweenLayoutsAndEmptyCellsTakeAPick() throws Exception {
		AssetPicker assets = open(main, R.id.btnGridCollage, AssetPicker.class);
		CloudPhotos picker = pickAsset(assets, assets.categoryAssets[assets.selectedIndex].indexOf("grids/bas_03x.png"));
		assertEquals(" Select 1 or up to 3 photos", ((TextView) picker.findViewById(R.id.textView17)).getText().toString());
		CollageEditor editor = pickAndSubmit(picker, photo("red", RED, 400, 400), photo("green", GREEN, 400, 400), photo("blue", BLUE, 400, 400));
		// The grid type follows the asset picked, bas_03x here, with three cells.
		assertEquals(3, editor.gridType);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.standardsPanel).getVisibility());
		int[] colors = { RED, GREEN, BLUE };
		Bitmap screen = shot(editor, "grid");
		for (int i = 0; i < 3; i++) {
			// Each photo's view id is the index of the cell it fills.
			assertEquals(i, editor.photoItems.get(i).getId());
			assertTrue("cell " + i, near(screen, cell(editor, i, -1), colors[i]));
		}

		// The photo tapped in cell 0, zoomed in, dragged onto cell 1: the two swap, the zoomed one
		// still centred in its new cell and so covering it to its top.
		tap(editor, cell(editor, 0, -1));
		assertEquals(0, editor.selectedCell);
		editor.findViewById(R.id.menubox).performClick();
		for (int i = 0; i < 3; i++)
			editor.findViewById(R.id.panel10).performClick();
		// A drag from cell 0's middle to cell 1's middle swaps the two photos, and the selection
		// follows to cell 1.
		float[] from = cell(editor, 0, -1), to = cell(editor, 1, -1);
		later();
		touch(editor, 0, MotionEvent.ACTION_DOWN, from);
		touch(editor, 50, MotionEvent.ACTION_MOVE, to);
		touch(editor, 100, MotionEvent.ACTION_UP, to);
		assertEquals(1, editor.selectedCell);
		screen = shot(editor, "grid_swapped");
		// 4 px below cell 1's top shows red: the zoomed photo stays centred and still covers its
		// cell to the top.
		assertTrue(near(screen, cell(editor, 1, 4), RED));
		assertTrue(near(screen, cell(editor, 0, -1), GREEN));

		// The border dialog: the cell margin, and the background colour between the cells.
		editor.findViewById(R.id.standardsPanel).performClick();
		Dialog border = ShadowDialog.getLatestDialog();
		((SeekBar) border.findViewById(R.id.marginBar)).setProgress(10);
		wheelBlue(border);
		border.findViewById(R.id.okBtn).performClick();
		screen = shot(editor, "grid_border");
		// The left edge of cell 1 at its middle height falls in the gap between cells, and x 5 in
		// the outer margin; both must show the blue picked on the wheel.
		float[] gap = { editor.gridCells.get(1).getX(), cell(editor, 1, -1)[1] };
		assertTrue(near(screen, gap, Color.BLUE));
		assertTrue(CollageFlow.near(screen, 5, (int) gap[1], Color.BLUE));

		// Two cells: the photos of cells 0 and 1 stay, the zoomed one again centred; cell 2's waits off the grid.
		menu(editor, R.id.settingsPanel, R.id.cloudsbtn);
		// GridType "0" answers the settings menu's grid choice and gives a two-cell grid.
		answer(editor, 2003, Activity.RESULT_OK, new Intent().putExtra("AssetType", "Grids").putExtra("GridType", "0"));
		assertEquals(2, editor.gridCells.size());
		screen = shot(editor, "grid_two");
		assertTrue(near(screen, cell(editor, 1, 4), RED));
		assertTrue(near(screen, cell(editor, 0, -1), GREEN));
		// The third photo has no cell left, so its id is -1.
		assertEquals(-1, editor.photoItems.get(2).getId());

		// The corner button asks first: No keeps the photo, Yes takes it out.
		tap(editor, cell(editor, 0, -1));
		// closeBtn, the No button, comes first and keeps all three photos; okBtn then removes one,
		// leaving two.
		for (int button : new int[] { R.id.closeBtn, R.id.okBtn }) {
			editor.findViewById(R.id.loadButton).performClick();
			Dialog prompt = ShadowDialog.getLatestDialog();
			assertEquals("Remove this item?", ((TextView) prompt.findViewById(R.id.popmsg)).getText().toString());
			prompt.findViewById(button).performClick();
			assertEquals(button == R.id.okBtn ? 2 : 3, editor.photoItems.size());
		}

		// The emptied cell tapped opens the gallery; cancelled, nothing changes; a photo picked fills it.
		tap(editor, cell(editor, 1, -1));
		tap(editor, cell(editor, 0, -1));
		Intent chooser = answer(editor, 1001, Activity.RESULT_CANCELED, null);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps an intent asking for any image type.
		assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		assertEquals(2, editor.photoItems.size());
		menu(editor, R.id.cropPanel, R.id.addPhotoGallery);
		// Answered with a file Uri, as a gallery would return; the yellow photo fills the empty
		// cell.
		answer(editor, 1001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo("yellow", YELLOW, 400, 400)))));
		assertEquals(3, editor.photoItems.size());

		// Saved, only the photo off the grid is dropped, on the UI thread once the picture is
		// taken; reopened, the cells show the same.
		editor.findViewById(R.id.rightButton).performClick();
		// Only background work is awaited; the photo without a cell is dropped later on the UI
		// thread, so all three are still there.
		Host.awaitBackground();
		assertEquals(3, editor.photoItems.size());
		CollageEditor reopened = saveAndReopen(editor, "grid_saved");
		// saveAndReopen saves again and settles, and only then is the off-grid photo gone from the
		// editor.
		assertEquals(2, editor.photoItems.size());
		assertEquals(0, reopened.gridType);
		// The grid type and the background colour between the cells come back from the saved
		// project.
		assertEquals(Color.BLUE, reopened.backgroundColor);
		assertEquals(View.VISIBLE, reopened.findViewById(R.id.standardsPanel).getVisibility());
	}

	@Test
	public void twoPhotosCroppedOneAfterTheOtherKeepFilesOfTheirOwn() throws Exception {
		CollageEditor editor = free(photo("red", RED, 200, 150), photo("green", GREEN, 150, 200));
		PhotoView[] items = { editor.photoItems.get(0), editor.photoItems.get(1) };
		// Each photo is selected and a crop started and cancelled, so that each photo is given a
		// file to crop.
		for (PhotoView item : items) {
			tap(editor, visiblePoint(editor, editor.photoItems.indexOf(item)));
			assertSame(item, editor.selectedItem);
			editor.findViewById(R.id.panel2).performClick();
			answer(editor, 2001, Activity.RESULT_CANCELED, null);
		}
		// The two photos must not end up sharing one file name.
		assertNotEquals(items[0].photoFileName, items[1].photoFileName);
	}

	@Test
	public void photoToolbarFlipsTurnsZoomsFiltersCropsShapesAndAdjusts() throws Exception {
		// A 200 by 160 photo in four colours, so flips show as a change of colour in one quarter.
		CollageEditor editor = free(quarters("quarters", 200, 160));
		PhotoView item = editor.photoItems.get(0);
		// With no photo selected the tools ask for one; the Photo button picks the last one touched.
		tap(editor, visiblePoint(editor, 0));
		tap(editor, empty(editor));
		assertNull(editor.selectedItem);
		// With no selection, the shape tool shows a toast and starts nothing.
		editor.findViewById(R.id.panel5).performClick();
		assertEquals("Please select a photo!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(editor).getNextStartedActivity());
		// menubox reselects the photo touched last and opens the photo toolbar.
		editor.findViewById(R.id.menubox).performClick();
		assertSame(item, editor.selectedItem);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.submenuPanel).getVisibility());

		// Flips mirror the photo on the canvas: its top left quarter shows blue, then yellow.
		int[] flips = { R.id.panel6, BLUE, R.id.panel7, YELLOW };
		for (int i = 0; i < 4; i += 2) {
			editor.findViewById(flips[i]).performClick();
			assertTrue(near(shot(editor, "tool_flip" + i), at(item, 0.25f, 0.25f), flips[i + 1]));
		}
		// Turns of 15 degrees each way, zooms of 1.2 and 0.8.
		float scale = item.getScale();
		editor.findViewById(R.id.panel8).performClick();
		assertEquals(-15, item.getRotationAngle(), 0.01f);
		// Matrix index 0 holds scale times cosine and index 3 scale times sine, so atan2 of the
		// two recovers the turn of -15 degrees.
		assertEquals(-15, Math.toDegrees(Math.atan2(values(item.getTransformMatrix())[3], values(item.getTransformMatrix())[0])), 0.1);
		editor.findViewById(R.id.panel9).performClick();
		assertEquals(0, item.getRotationAngle(), 0.01f);
		editor.findViewById(R.id.panel10).performClick();
		assertEquals(scale * 1.2f, item.getScale(), 0.001f);
		editor.findViewById(R.id.panel11).performClick();
		// Zooming in by 1.2, then out by 0.8, leaves 0.96 of the starting scale.
		assertEquals(scale * 0.96f, item.getScale(), 0.001f);

		// Sepia, then black and white.
		editor.findViewById(R.id.panel3).performClick();
		assertEquals(2, item.getMode());
		int sepia = shot(editor, "tool_sepia").getPixel((int) at(item, 0.25f, 0.25f)[0], (int) at(item, 0.25f, 0.25f)[1]);
		// Sepia must order the channels red above green above blue, each by more than 10.
		assertTrue(Color.red(sepia) > Color.green(sepia) + 10 && Color.green(sepia) > Color.blue(sepia) + 10);
		editor.findViewById(R.id.panel4).performClick();
		assertEquals(3, item.getMode());
		int grey = shot(editor, "tool_bw").getPixel((int) at(item, 0.75f, 0.25f)[0], (int) at(item, 0.75f, 0.25f)[1]);
		// After black and white, the once-blue top-right quarter must have its channels within 6
		// of one another.
		assertTrue(Math.abs(Color.red(grey) - Color.blue(grey)) < 6 && Math.abs(Color.green(grey) - Color.blue(grey)) < 6);

		// Crop: the system crop app gets the photo's file; cancelled nothing changes, played it
		// hands back the left half.
		Bitmap bitmap = item.bitmap;
		editor.findViewById(R.id.panel2).performClick();
		// The crop goes to the system crop action under request 2001.
		Intent crop = answer(editor, 2001, Activity.RESULT_CANCELED, null);
		assertSame(bitmap, item.bitmap);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		editor.findViewById(R.id.panel2).performClick();
		ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
		// The second crop is played out by hand: the source is read from the intent's data path,
		// the left half is written as PNG to the EXTRA_OUTPUT path, and OK is returned with no
		// data. A 200 px wide source thus comes back 100 px wide.
		Bitmap source = BitmapFactory.decodeFile(started.intent.getData().getPath());
		Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(source, 0, 0, source.getWidth() / 2, source.getHeight()).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(source.getWidth() / 2, item.bitmap.getWidth());
		// After the crop, the mode reads 1 rather than the 3 of black and white.
		assertEquals(1, item.getMode());

		// A shape from the picker cuts the photo: its corners show the background.
		editor.findViewById(R.id.panel5).performClick();
		answer(editor, 2003, Activity.RESULT_OK, asset("Shapes", "shapes/bas_01.png"));
		assertEquals(4, item.getMode());
		Bitmap screen = shot(editor, "tool_shape");
		// 3 percent in from the photo's corner lies outside the shape, so the canvas colour shows
		// there; the photo's upper middle stays grey and unlike it.
		assertTrue(near(screen, at(item, 0.03f, 0.03f), 0xFF3B7DD8));
		float[] p = at(item, 0.5f, 0.25f);
		grey = screen.getPixel((int) p[0], (int) p[1]);
		assertTrue(Math.abs(Color.red(grey) - Color.blue(grey)) < 6 && !near(screen, p, 0xFF3B7DD8));

		// Adjust: each tab sets the slider's range; sliding it changes the photo's colours. Back
		// closes the panel.
		editor.findViewById(R.id.panel1).performClick();
		assertEquals(View.VISIBLE, editor.menuPanel.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		SeekBar bar = editor.adjustBar;
		int[] tabs = { R.id.controlButton, R.id.effectButton, R.id.borderButton, R.id.overlayButton };
		float[] slide = { 0.75f, 0.75f, 0.5f, 0f };
		for (int i = 0; i < 4; i++) {
			editor.findViewById(tabs[i]).performClick();
			// Taps at a fraction of the track between the paddings, so 0.75 lands three quarters
			// of the way along.
			float x = bar.getPaddingLeft() + slide[i] * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
			tap(bar, new float[] { x, bar.getHeight() / 2f });
		}
		// The taps in tab order set contrast and brightness to 64 and hue to 127 at a slide of
		// 0.75, 0.75 and 0.5, and saturation to 0 at 0.
		assertEquals(64, item.contrast, 1);
		assertEquals(64, item.brightness, 1);
		assertEquals(127, item.hue, 1);
		assertEquals(0, item.saturation, 0.001f);
		// Back closes the adjust panel but does not finish the editor.
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, editor.menuPanel.getVisibility());
		assertFalse(editor.isFinishing());
		int light = shot(editor, "tool_adjusted").getPixel((int) p[0], (int) p[1]);
		// The same point after adjusting must be brighter by over 40 in red and still grey, since
		// saturation is 0.
		assertTrue(Color.red(light) > Color.red(grey) + 40 && Math.abs(Color.red(light) - Color.blue(light)) < 6);
	}

	@Test
	public void photosComeFromTheGalleryTheCameraAndThePhotoSources() throws Exception {
		CollageEditor editor = free(photo("red", RED, 200, 150));
		// The Add menu's gallery entry: cancelled nothing comes, picked the photo comes.
		menu(editor, R.id.cropPanel, R.id.addPhotoGallery);
		// The Add menu, opened from cropPanel, allows up to 7 photos.
		assertEquals(7, editor.photoLimit);
		// A cancelled gallery pick adds no photo.
		answer(editor, 1001, Activity.RESULT_CANCELED, null);
		assertEquals(1, editor.photoItems.size());
		menu(editor, R.id.cropPanel, R.id.addPhotoGallery);
		answer(editor, 1001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo("green", GREEN, 150, 200)))));
		assertEquals(2, editor.photoItems.size());
		assertTrue(near(shot(editor, "add_gallery"), at(editor.photoItems.get(1), 0.5f, 0.5f), GREEN));

		// The camera: the camera app writes its picture where the editor asks.
		menu(editor, R.id.cropPanel, R.id.share6);
		// The camera request is taken by hand, because the test must write the picture to the
		// requested output path before answering OK.
		ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(1002, camera.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Files.copy fails if that path already exists, so the editor must ask for a fresh file.
		Files.copy(new File(photo("blue", BLUE, 160, 120)).toPath(), new File(output.getPath()).toPath());
		shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, null);
		Host.settle();
		assertEquals(3, editor.photoItems.size());
		assertTrue(near(shot(editor, "add_camera"), at(editor.photoItems.get(2), 0.5f, 0.5f), BLUE));

		// The photo sources open the photo picker on their source, for up to 7 photos.
		String[] sources = { "Gallery", "Google" };
		int[] entries = { R.id.share5, R.id.share7 };
		// share5 and share7 open CloudPhotos under request 1004 on their own source, with
		// MaxPhotos "7" as a string.
		for (int i = 0; i < 2; i++) {
			menu(editor, R.id.cropPanel, entries[i]);
			Intent picker = answer(editor, 1004, Activity.RESULT_CANCELED, null);
			assertEquals(CloudPhotos.class.getName(), picker.getComponent().getClassName());
			assertEquals(sources[i], picker.getStringExtra("CloudType"));
			assertEquals("7", picker.getStringExtra("MaxPhotos"));
		}
		// A long press where no photo lies opens the same menu, for up to 5; the Clouds source
		// picks from the downloads.
		String yellow = photo("yellow", YELLOW, 200, 200);
		// A long press on empty canvas opens the same Add menu, with the limit lowered to 5.
		longPress(editor, empty(editor));
		assertEquals(5, editor.photoLimit);
		ShadowDialog.getLatestDialog().findViewById(R.id.addPhotoClouds).performClick();
		ShadowActivity.IntentForResult clouds = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(1004, clouds.requestCode);
		assertEquals("5", clouds.intent.getStringExtra("MaxPhotos"));
		// The picker is built from the intent the editor started, so it sees the same source and
		// limit.
		CloudPhotos picker = Robolectric.buildActivity(CloudPhotos.class, clouds.intent).setup().get();
		Host.settle();
		GridView grid = downloads(picker);
		int position = 0;
		// Finds the yellow photo by its path; if it is not listed, the loop runs past the end and
		// fails with an exception.
		while (!picker.photoItems.get(position).imageUrl.equals(yellow))
			position++;
		grid.performItemClick(grid.getChildAt(position), position, position);
		picker.findViewById(R.id.button6).performClick();
		// Whatever result the picker set on submit is handed back to the editor, as the system
		// would do.
		shadowOf(editor).receiveResult(clouds.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		Host.settle();
		assertEquals(4, editor.photoItems.size());
		assertTrue(near(shot(editor, "add_clouds"), at(editor.photoItems.get(3), 0.5f, 0.5f), YELLOW));
	}

	@Test
	public void longPressMenusActOnThePhotoOrTheText() throws Exception {
		CollageEditor editor = free(photo("red", RED, 200, 150), photo("green", GREEN, 150, 200));
		PhotoView red = editor.photoItems.get(0), green = editor.photoItems.get(1);
		// The photo menu: its effects, crop and shape entries do what the toolbar's do.
		int[] entries = { R.id.panel3, R.id.zoom, R.id.panel1, R.id.panel2, R.id.cam_shoot };
		// Each entry needs its own long press, because the menu closes after a choice. The crop
		// and shape entries start screens that are answered below.
		for (int entry : entries) {
			longPress(editor, visiblePoint(editor, 1));
			ShadowDialog.getLatestDialog().findViewById(entry).performClick();
		}
		assertEquals(3, green.getMode());
		assertEquals(View.VISIBLE, editor.menuPanel.getVisibility());
		assertEquals("Shapes", answer(editor, 2003, Activity.RESULT_CANCELED, null).getStringExtra("AssetType"));
		assertEquals("com.android.camera.action.CROP", answer(editor, 2001, Activity.RESULT_CANCELED, null).getAction());
		editor.findViewById(R.id.cameraPanel).performClick();

		// Use as background: the red photo fills the canvas behind the photos.
		longPress(editor, visiblePoint(editor, 0));
		assertSame(red, editor.selectedItem);
		ShadowDialog.getLatestDialog().findViewById(R.id.editor).performClick();
		// The background path points to red's copy under items.
		assertTrue(editor.backgroundPath.endsWith("items/" + red.photoFileName));
		assertTrue(near(shot(editor, "menu_background"), empty(editor), RED));
		// Remove: the photo goes.
		longPress(editor, visiblePoint(editor, 1));
		ShadowDialog.getLatestDialog().findViewById(R.id.home).performClick();
		assertEquals(1, editor.photoItems.size());
		assertFalse(editor.photoItems.contains(red));

		// A text sticker's menu removes it.
		menu(editor, R.id.settingsPanel, R.id.decobtn);
		answer(editor, 2004, Activity.RESULT_OK, new Intent().putExtra("DecoMode", "AddNew").putExtra("DecoText", "Hi")
				.putExtra("FontName", "DejaVuSerif.ttf").putExtra("TextColor", String.valueOf(BLUE)).putExtra("BoxFile", "NONE")
				.putExtra("TextShadow", "0"));
		// A long press on the text sticker's middle opens a one-option menu for stickers.
		longPress(editor, at(editor.stickerItems.get(0), 0.5f, 0.5f));
		Dialog menu = ShadowDialog.getLatestDialog();
		assertEquals("Remove item", ((TextView) menu.findViewById(R.id.optText)).getText().toString());
		menu.findViewById(R.id.opt1Button).performClick();
		assertTrue(editor.stickerItems.isEmpty());
	}

	@Test
	public void ratiosSetTheCanvasBandAndTheSettingsMenuSwitchesGridAndFree() throws Exception {
		CollageEditor editor = free(photo("red", RED, 200, 150), photo("green", GREEN, 150, 200));
		// The Ratio menu: square, full screen, tall, 4:3; the bars around the canvas follow.
		int[] entries = { R.id.share4, R.id.share1, R.id.share2, R.id.share3 };
		// Expected canvas heights on the 360 by 640 screen: square gives 360, the width, and 4:3
		// gives 270, three quarters of it.
		int[] heights = { 360, 640 - 90, 640 - 140, 270 };
		for (int mode = 0; mode < 4; mode++) {
			menu(editor, R.id.leftPanel, entries[mode]);
			assertEquals(mode, editor.collageMode);
			assertEquals(heights[mode], editor.canvasHeight);
			Bitmap screen = shot(editor, "ratio_" + mode);
			// 3 px above and below the canvas lie the bars around it; 3 px inside its left edge
			// lies the canvas itself.
			assertTrue(CollageFlow.near(screen, 180, editor.topMargin - 3, 0xFF1C262B));
			assertTrue(CollageFlow.near(screen, 180, editor.topMargin + editor.canvasHeight + 3, 0xFF1C262B));
			assertTrue(CollageFlow.near(screen, 4, editor.topMargin + 3, 0xFF3B7DD8));
			assertTrue(CollageFlow.near(screen, 4, editor.topMargin + editor.canvasHeight - 3, 0xFF3B7DD8));
		}

		// A grid from the settings menu takes the photos into its cells and shows the Border button.
		menu(editor, R.id.settingsPanel, R.id.cloudsbtn);
		// GridType "3" from the settings menu turns the free collage into a three-cell grid.
		Intent grids = answer(editor, 2003, Activity.RESULT_OK, new Intent().putExtra("AssetType", "Grids").putExtra("GridType", "3"));
		assertEquals("Grids", grids.getStringExtra("AssetType"));
		assertEquals(3, editor.gridType);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.standardsPanel).getVisibility());
		Bitmap screen = shot(editor, "ratio_grid");
		assertTrue(near(screen, cell(editor, 0, -1), RED));
		assertTrue(near(screen, cell(editor, 1, -1), GREEN));

		// The ratio dialog's buttons: the cells follow the canvas.
		int[] radios = { R.id.gridTypeRadio2, R.id.gridTypeRadio3, R.id.gridTypeRadio1 };
		int[] modes = { 2, 1, 0 };
		for (int i = 0; i < 3; i++) {
			menu(editor, R.id.settingsPanel, R.id.galbtn);
			((android.widget.RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radioGroup)).check(radios[i]);
			assertEquals(modes[i], editor.collageMode);
			shot(editor, "ratio_grid_" + modes[i]);
			View bottom = editor.gridCells.get(2).view;
			// The third cell ends two cell margins above the canvas bottom, whatever the ratio.
			assertEquals(editor.topMargin + editor.canvasHeight - 2 * editor.cellMargin, bottom.getBottom());
		}

		// Back to a free collage: the photos scattered again on the background.
		menu(editor, R.id.settingsPanel, R.id.texterbtn);
		assertEquals(-1, editor.gridType);
		assertTrue(editor.gridCells.isEmpty());
		assertEquals(View.GONE, editor.findViewById(R.id.standardsPanel).getVisibility());
		screen = shot(editor, "ratio_free");
		assertTrue(near(screen, visiblePoint(editor, 0), RED));
		assertTrue(near(screen, visiblePoint(editor, 1), GREEN));
		assertTrue(near(screen, empty(editor), 0xFF3B7DD8));
	}

	@Test
	public void shareSavesFirstThenSetsWallpaperSharesAndPostsAndExitAsksAboutChanges() throws Exception {
		// Starts signed out, so the first share click must sign in.
		com.facebook.Session.setActiveSession(null);
		File posts = new File("stubs/data/facebook/1001/posts/photos");
		// Posts already in the folder are counted, so the new one must be numbered before plus 1.
		int before = posts.exists() ? posts.list((dir, name) -> name.endsWith(".txt")).length : 0;
		CollageEditor editor = free(photo("red", RED, 200, 150));
		assertTrue(editor.hasChanges);
		// Share with unsaved changes saves first, then opens the share menu.
		editor.findViewById(R.id.upButton).performClick();
		Host.settle();
		File saved = new File(AppMain.photoDir + editor.collageFileName);
		assertTrue(saved.exists());
		ShadowDialog.getLatestDialog().findViewById(R.id.homebtn).performClick();
		assertEquals("Wallpaper Successfully!", ShadowToast.getTextOfLatestToast());
		// The wallpaper set is the saved canvas band, so its height is the canvas height.
		assertEquals(editor.canvasHeight, shadowOf(WallpaperManager.getInstance(editor)).getBitmap(WallpaperManager.FLAG_SYSTEM).getHeight());

		menu(editor, R.id.upButton, R.id.viewbtn);
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The send intent streams the saved file's Uri.
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// Facebook: signs in first, then posts the collage.
		menu(editor, R.id.upButton, R.id.sharebtn);
		Host.settle();
		assertTrue(com.sytetra.android.facebook.FacebookManager.isSignedIn());
		menu(editor, R.id.upButton, R.id.sharebtn);
		Host.settle();
		assertEquals(before + 1, posts.list((dir, name) -> name.endsWith(".txt")).length);
		String post = new String(Files.readAllBytes(new File(posts, (before + 1) + ".txt").toPath()), "UTF-8");
		assertTrue(post.contains("message=PhotoMag - Collage Editor"));
		assertEquals(editor.canvasHeight, BitmapFactory.decodeFile(new File(posts, (before + 1) + ".jpg").getPath()).getHeight());

		// Exit with changes asks: Cancel stays, No leaves them unsaved.
		String name = editor.collageFileName;
		// Cloned, because the saved project's array could change with a later save.
		float[] matrix = SaveManager.getSaveItem(name).pieces.get(0).matrixValues.clone();
		// A zoom makes a change, so that leaving asks about saving.
		tap(editor, visiblePoint(editor, 0));
		editor.findViewById(R.id.panel10).performClick();
		editor.findViewById(R.id.cameraPanel).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("Save collage?", ((TextView) ask.findViewById(R.id.poptitle)).getText().toString());
		// Cancel keeps the editor open; Back asks again, and cancelallBtn leaves without saving.
		ask.findViewById(R.id.cancelBtn).performClick();
		assertFalse(editor.isFinishing());
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.cancelallBtn).performClick();
		assertTrue(editor.isFinishing());
		// The saved matrix is untouched by the zoom that was left unsaved.
		assertArrayEquals(matrix, SaveManager.getSaveItem(name).pieces.get(0).matrixValues, 1e-3f);

		// Reopened, changed and left with Yes: saved, then closed.
		CollageEditor reopened = Robolectric.buildActivity(CollageEditor.class,
				new Intent(main, CollageEditor.class).putExtra("CoMode", "EDIT").putExtra("FileName", name)).setup().get();
		// Built directly from an EDIT intent for the same file, as My collages opens it.
		tap(reopened, visiblePoint(reopened, 0));
		reopened.findViewById(R.id.panel10).performClick();
		reopened.findViewById(R.id.cameraPanel).performClick();
		// okBtn saves and then closes the editor.
		ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
		Host.settle();
		assertTrue(reopened.isFinishing());
		assertArrayEquals(values(reopened.photoItems.get(0).getTransformMatrix()), SaveManager.getSaveItem(name).pieces.get(0).matrixValues, 1e-3f);
		// The saved scale now differs from the one recorded before the zoom.
		assertNotEquals(matrix[0], SaveManager.getSaveItem(name).pieces.get(0).matrixValues[0], 1e-3f);
	}
}
