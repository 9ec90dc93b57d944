/*
 * Tests the beauty editor on a 240 by 180 photo built in setUp. The photo is noisy skin tone left
 * of column 120 and blue-grey right of it, made with a fixed seed and saved as a PNG in the cache
 * directory. Each test opens the editor on that file, taps tabs, items and sliders, and compares
 * statistics of the result with the same statistics of orig. The statistics are column-range means
 * of a channel, luminance, chroma or red minus blue; rough, the mean neighbour step; and
 * lumSpread, the standard deviation of luminance. The result is either editor.photo, the working
 * bitmap, or the saved file read back after a save.
 */
package com.sytetra.android.PhotoMag;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.function.IntPredicate;

/** The beauty editor on a photo made here: noisy skin tone left of x = 120, blue-grey right of it. */
@RunWith(RobolectricTestRunner.class)
public class BeautyEditorTest {
	/**
	 * EDGE is the first column of the blue-grey half. mean() derives the width from the array
	 * length divided by H, so it needs exactly H rows.
	 */
	static final int W = 240, H = 180, EDGE = 120;
	int[] orig = new int[W * H];
	String photoPath;
	BeautyEditor editor;

	@Before
	public void setUp() throws Exception {
		Host.start();
		Host.launch();
		// The fixed seed gives the same noise on every run. nextInt(33) - 16 lies in -16..16, so
		// skin channels span 184..216, 134..166 and 104..136, and the others stay within 44..136,
		// never leaving 0..255.
		Random random = new Random(7);
		for (int i = 0; i < orig.length; i++) {
			boolean skin = i % W < EDGE;
			orig[i] = Color.rgb((skin ? 200 : 60) + random.nextInt(33) - 16, (skin ? 150 : 80) + random.nextInt(33) - 16,
					120 + random.nextInt(33) - 16);
		}
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "test-photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG at full quality is lossless, so the decoded photo equals orig exactly, which the
			// first assertion of each test relies on.
			Bitmap.createBitmap(orig, W, H, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		photoPath = file.getPath();
	}

	/** The editor as SelfieCamera's SaveCropTask starts it. */
	BeautyEditor open(String path) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyEditor.class);
		// Without PhotoFile the editor starts a gallery pick instead, which the last test covers.
		intent.putExtra("Mode", "Start");
		if (path != null)
			intent.putExtra("PhotoFile", path);
		editor = Robolectric.buildActivity(BeautyEditor.class, intent).setup().get();
		Host.settle();
		return editor;
	}

	void click(int id) throws Exception {
		editor.findViewById(id).performClick();
		Host.settle();
	}

	/**
	 * Taps the index-th child of the wrapper and returns the working photo's pixels afterwards.
	 */
	int[] item(int wrapperId, int index) throws Exception {
		((ViewGroup) editor.findViewById(wrapperId)).getChildAt(index).performClick();
		Host.settle();
		return pixels(editor.photo);
	}

	/** A finger dragged along the slider and lifted at the given value. */
	void slide(int id, int progress) throws Exception {
		SeekBar bar = (SeekBar) editor.findViewById(id);
		int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
		// Maps the value to a position on the track: x = paddingLeft + track × progress / max. For
		// example, a 400 px track with max 255 and progress 255 puts x at the track's right end.
		float x = bar.getPaddingLeft() + track * (float) progress / bar.getMax(), y = bar.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
			bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
		Host.settle();
		// A tolerance of 1 covers rounding when the position is turned back into progress.
		assertEquals(progress, bar.getProgress(), 1);
	}

	static int[] load(File file) throws Exception {
		try (FileInputStream in = new FileInputStream(file)) {
			return pixels(BitmapFactory.decodeStream(in));
		}
	}

	static int[] pixels(Bitmap bitmap) {
		int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return px;
	}

	static int lum(int p) {
		// Integer luminance with weights 299, 587 and 114. For example, (200, 150, 120) gives
		// 161530 / 1000 = 161, truncated.
		return (299 * Color.red(p) + 587 * Color.green(p) + 114 * Color.blue(p)) / 1000;
	}

	static int chroma(int p) {
		// The spread between the largest and smallest channel, which is 0 for any grey.
		return Math.max(Color.red(p), Math.max(Color.green(p), Color.blue(p))) - Math.min(Color.red(p), Math.min(Color.green(p), Color.blue(p)));
	}

	/** Mean over the columns x0..x1-1 of channel 0 red, 1 green, 2 blue, 3 luminance, 4 chroma, 5 red - blue. */
	static double mean(int[] px, int ch, int x0, int x1) {
		double sum = 0;
		int w = px.length / H;
		for (int y = 0; y < H; y++)
			for (int x = x0; x < x1; x++) {
				int p = px[y * w + x];
				// Builds all six values for the pixel and picks index ch, so a channel above 5
				// throws.
				sum += new int[] { Color.red(p), Color.green(p), Color.blue(p), lum(p), chroma(p), Color.red(p) - Color.blue(p) }[ch];
			}
		return sum / (H * (x1 - x0));
	}

	static double mean(int[] px, int ch) {
		return mean(px, ch, 0, px.length / H);
	}

	/** Mean luminance step between neighbours inside the two flat halves: the noise left. */
	static double rough(int[] px) {
		double sum = 0;
		for (int y = 0; y < H; y++)
			for (int x = 2; x < W - 3; x++)
				if (x < EDGE - 3 || x > EDGE + 2)
					sum += Math.abs(lum(px[y * W + x + 1]) - lum(px[y * W + x]));
		// Columns 2..236 are 235 in all. Skipping 117..122, the pairs that touch the edge, leaves
		// 229, which is W - 11.
		return sum / (H * (W - 11));
	}

	static double lumSpread(int[] px) {
		double m = mean(px, 3), sum = 0;
		for (int p : px)
			sum += (lum(p) - m) * (lum(p) - m);
		// The population standard deviation, dividing by the pixel count.
		return Math.sqrt(sum / px.length);
	}

	static boolean all(int[] px, IntPredicate test) {
		for (int p : px)
			if (!test.test(p))
				return false;
		return true;
	}

	/**
	 * Exact equality of the three channels, with no tolerance.
	 */
	static final IntPredicate GREY = p -> Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p);

	/**
	 * Every pair of results must differ in at least one pixel.
	 */
	static void assertAllDiffer(int[][] results) {
		for (int i = 0; i < results.length; i++)
			for (int j = i + 1; j < results.length; j++)
				assertFalse(i + " = " + j, Arrays.equals(results[i], results[j]));
	}

	@Test
	public void smoothingGrowsWithItsLevelAndKeepsEdges() throws Exception {
		open(photoPath);
		assertArrayEquals(orig, pixels(editor.photo));
		int[][] level = new int[5][];
		click(R.id.tab_adjust); // the first opening runs level 1
		level[1] = pixels(editor.photo);
		// The entry at index 1 is unused, since level 1 comes from opening the tab, so each index
		// is its level.
		int[] items = { R.id.item_select, 0, R.id.item_whiten, R.id.item_stroke, R.id.item_eyes };
		for (int l : new int[] { 0, 2, 3, 4 }) {
			click(items[l]);
			level[l] = pixels(editor.photo);
		}
		Host.screenshot(editor.getWindow().getDecorView(), "beauty-smooth");
		double before = rough(orig), left = mean(orig, 3, 100, 116);
		for (int l = 0; l < 5; l++) {
			// Level 0 must remove at least a tenth of the original noise, and each higher level
			// must leave less noise than the one before.
			assertTrue("level " + l, rough(level[l]) < (l == 0 ? before * 0.9 : rough(level[l - 1])));
			// Column 119, the last skin column, must keep within 8% of the skin half's mean
			// luminance (columns 100..115). Smoothing across the edge would pull it toward the
			// darker half.
			assertEquals("edge kept at level " + l, left, mean(level[l], 3, EDGE - 1, EDGE), left * 0.08);
		}
		assertTrue(editor.hasChanges);
	}

	@Test
	public void enhanceModes() throws Exception {
		open(photoPath);
		click(R.id.tab_tone);
		int[][] mode = new int[6][];
		// Index 0 is a placeholder, so each index equals its mode number.
		int[] items = { 0, R.id.mode_item_1, R.id.mode_item_2, R.id.mode_item_3, R.id.mode_item_4, R.id.mode_item_5 };
		for (int m = 1; m <= 5; m++) {
			click(items[m]);
			mode[m] = pixels(editor.photo);
		}
		assertTrue("whiten", mean(mode[1], 3) > mean(orig, 3) + 20 && mean(mode[1], 4) < mean(orig, 4));
		assertTrue("rosy", mean(mode[2], 0) - mean(mode[2], 1) > mean(orig, 0) - mean(orig, 1) + 5);
		assertTrue("tan", mean(mode[3], 3) < mean(orig, 3) - 10 && mean(mode[3], 5) > mean(orig, 5) + 5);
		for (int c = 0; c < 3; c++) {
			final int ch = c;
			// For red, green and blue in turn (shifts of 16, 8 and 0), some pixel must reach 3 or
			// less and some 252 or more, so the channel spans nearly 0..255.
			assertTrue("auto levels", !all(mode[4], p -> (p >> (16 - 8 * ch) & 255) > 3) && !all(mode[4], p -> (p >> (16 - 8 * ch) & 255) < 252));
		}
		// Sharpening must raise the noise by over 20% while moving mean luminance by less than 3.
		assertTrue("sharpen", rough(mode[5]) > rough(orig) * 1.2 && Math.abs(mean(mode[5], 3) - mean(orig, 3)) < 3);
		assertAllDiffer(new int[][] { orig, mode[1], mode[2], mode[3], mode[4], mode[5] });

		click(R.id.mode_item_1);
		slide(R.id.seekbar_beauty, 2); // a weaker whiten
		double weak = mean(pixels(editor.photo), 3);
		// The weaker whiten must still brighten, but by at least 10 less than the full one.
		assertTrue(weak > mean(orig, 3) && weak < mean(mode[1], 3) - 10);
	}

	@Test
	public void colourFilters() throws Exception {
		open(photoPath);
		click(R.id.tab_scene);
		int[][] f = new int[11][];
		for (int i = 0; i < 11; i++)
			f[i] = item(R.id.wrapper_filters, i);
		Host.screenshot(editor.getWindow().getDecorView(), "beauty-filters");
		// The first filter leaves the photo unchanged.
		assertArrayEquals("original", orig, f[0]);
		assertTrue("fancy", mean(f[1], 4) > mean(orig, 4) * 1.2 && Math.abs(mean(f[1], 3) - mean(orig, 3)) < 10);
		assertTrue("sweet", mean(f[2], 0) > mean(orig, 0) + 10 && mean(f[2], 0) - mean(f[2], 1) > mean(orig, 0) - mean(orig, 1));
		assertTrue("gamma", mean(f[3], 3) > mean(orig, 3) + 15);
		assertTrue("georgia", mean(f[4], 5) > mean(orig, 5) + 15);
		assertTrue("cyano", all(f[5], p -> Color.blue(p) > Color.green(p) && Color.green(p) > Color.red(p)));
		// The right half starts near 60 - 120 = -60 in red minus blue and must end above 10.
		assertTrue("sahara", mean(f[6], 5, EDGE, W) > 10 && mean(orig, 5, EDGE, W) < -50);
		assertTrue("vintage", all(f[7], p -> lum(p) > 30) && lumSpread(f[7]) < lumSpread(orig) * 0.8);
		assertTrue("sepia", all(f[8], p -> Color.red(p) >= Color.green(p) && Color.green(p) >= Color.blue(p)));
		assertTrue("memory", mean(f[9], 5, 0, EDGE) < 0 && mean(f[9], 4) < mean(orig, 4) / 2);
		assertTrue("b&w", all(f[10], GREY));
		assertAllDiffer(f);
	}

	@Test
	public void effectsAndTheirStrength() throws Exception {
		open(photoPath);
		click(R.id.tab_stroke);
		int[][] e = new int[10][];
		for (int i = 0; i < 10; i++)
			e[i] = item(R.id.wrapper_effects, i);
		assertArrayEquals("original", orig, e[0]);
		// The pixel at column 110, row 80, on the skin side near the middle. Lighting must
		// brighten it by a ratio at least 0.2 more than it brightens the top-left corner.
		int c = (H / 2 - 10) * W + W / 2 - 10;
		assertTrue("lighting", lum(e[1][c]) / (double) lum(orig[c]) > lum(e[1][0]) / (double) lum(orig[0]) + 0.2);
		assertTrue("enhance", mean(e[2], 4) > mean(orig, 4) && lumSpread(e[2]) > lumSpread(orig));
		assertTrue("sketch", all(e[3], GREY) && mean(e[3], 3) > mean(orig, 3) + 30);
		assertTrue("sketch2", !all(e[4], GREY) && mean(e[4], 3) > mean(orig, 3) + 30);
		Set<Integer> reds = new HashSet<>();
		for (int p : e[5])
			reds.add(Color.red(p));
		// Colour reduction leaves at most five distinct red values.
		assertTrue("reduce", reds.size() <= 5);
		// The default pixelate size gives 7 by 7 blocks.
		assertTrue("pixelate", blocks(e[6], 7));
		// Blur must halve the noise and darken the last skin column by at least 10, since it mixes
		// in the blue-grey half.
		assertTrue("blur", rough(e[7]) < rough(orig) / 2 && mean(e[7], 3, EDGE - 1, EDGE) < mean(orig, 3, 100, 116) - 10);
		assertTrue("emboss", all(e[8], GREY) && Math.abs(mean(e[8], 3, 20, 100) - 128) < 10
				&& Math.abs(mean(e[8], 3, EDGE - 1, EDGE + 1) - 128) > 30);
		// Engrave changes the two edge columns more than twice as much as the flat columns.
		assertTrue("engrave", !all(e[9], GREY) && changed(e[9], EDGE - 1, EDGE + 1) > 2 * changed(e[9], 20, 100));
		assertAllDiffer(e);

		item(R.id.wrapper_effects, 6);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.seekbar_effect).getVisibility());
		// Pixelate shows a strength slider, and 15 gives 15 by 15 blocks that differ from the
		// default result.
		slide(R.id.seekbar_effect, 15);
		int[] coarse = pixels(editor.photo);
		assertTrue(blocks(coarse, 15) && !Arrays.equals(coarse, e[6]));
	}

	/** Every pixel equals the top-left one of its size x size block. */
	static boolean blocks(int[] px, int size) {
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				if (px[y * W + x] != px[(y - y % size) * W + x - x % size])
					return false;
		return true;
	}

	/** Mean change of luminance from the original over the columns x0..x1-1. */
	double changed(int[] px, int x0, int x1) {
		double sum = 0;
		for (int y = 0; y < H; y++)
			for (int x = x0; x < x1; x++)
				sum += Math.abs(lum(px[y * W + x]) - lum(orig[y * W + x]));
		return sum / (H * (x1 - x0));
	}

	@Test
	public void sceneBlendsItsOverlayAndSaveAndStayKeepsEditing() throws Exception {
		open(photoPath);
		click(R.id.tab_filter);
		item(R.id.wrapper_stickers, 1);
		// Scene 1 puts a mask bitmap on the photo view, and the slider sets its alpha.
		assertNotNull(editor.photoView.maskBitmap);
		slide(R.id.seekbar_scene, 255);
		assertEquals(255, editor.photoView.maskAlpha);
		Host.screenshot(editor.getWindow().getDecorView(), "beauty-scene");

		click(R.id.reload_btn); // save and stay
		// The editor saves to AppMain.photoDir plus photoFileName.
		File saved = new File(AppMain.photoDir + editor.photoFileName);
		assertTrue(saved.exists());
		int[] file = load(saved);
		// The saved file is brighter overall, and no channel's mean drops by more than 2.
		assertTrue("screen blend only brightens", mean(file, 3) > mean(orig, 3) + 10);
		for (int ch = 0; ch < 3; ch++)
			assertTrue(mean(file, ch) >= mean(orig, ch) - 2);
		assertFalse(editor.isFinishing());
		assertFalse(editor.hasChanges);
		assertEquals(View.GONE, editor.findViewById(R.id.tab_red).getVisibility());
		// The overlay goes only into the saved file; the working photo stays orig.
		assertArrayEquals("the photo itself stays unblended", orig, pixels(editor.photo));

		click(R.id.tab_stroke);
		assertFalse(Arrays.equals(orig, item(R.id.wrapper_effects, 7)));
		click(R.id.tab_filter);
		item(R.id.wrapper_stickers, 0); // "Original"
		// "Original" removes the mask and also brings back orig, even though blur was applied on
		// another tab just before.
		assertNull(editor.photoView.maskBitmap);
		assertArrayEquals(orig, pixels(editor.photo));
	}

	@Test
	public void brightnessContrastSaturationChangeWhatIsSaved() throws Exception {
		open(photoPath);
		click(R.id.tab_effects);
		File saved = new File(AppMain.photoDir + editor.photoFileName);
		slide(R.id.seekbar_contrast, 0); // saturation
		click(R.id.reload_btn);
		int[] grey = load(saved);
		// A mean chroma under 4 means the saved photo is nearly grey.
		assertTrue(mean(grey, 4) < 4);
		slide(R.id.seekbar_bright, 200);
		click(R.id.reload_btn);
		int[] bright = load(saved);
		assertTrue(mean(bright, 3) > mean(grey, 3) + 50);
		slide(R.id.seekbar_smooth, 220); // contrast
		click(R.id.reload_btn);
		int[] contrast = load(saved);
		// Contrast must raise the spread of luminance by half again.
		assertTrue(lumSpread(contrast) > lumSpread(bright) * 1.5);
		// The sliders change only the saved file, never the working photo.
		assertArrayEquals(orig, pixels(editor.photo));
	}

	@Test
	public void pressAndHoldShowsTheOriginal() throws Exception {
		open(photoPath);
		click(R.id.tab_scene);
		int[] bw = item(R.id.wrapper_filters, 10);
		click(R.id.tab_scene); // closes the panel
		long t = SystemClock.uptimeMillis();
		View photo = editor.photoView;
		float x = photo.getWidth() / 2f, y = photo.getHeight() / 2f;
		// Pressing the photo shows the unfiltered image and the "Original Photo" label. Lifting
		// 500 ms later brings back the filtered image.
		editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		assertArrayEquals(orig, pixels(editor.photo));
		assertEquals("Original Photo", ((TextView) editor.findViewById(R.id.text_info)).getText().toString());
		editor.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y, 0));
		assertArrayEquals(bw, pixels(editor.photo));
		assertEquals("Beauty Photo", ((TextView) editor.findViewById(R.id.text_info)).getText().toString());
	}

	@Test
	public void saveAndExitWritesThePhotoAndListsIt() throws Exception {
		open(photoPath);
		click(R.id.tab_scene);
		item(R.id.wrapper_filters, 10); // B&W
		click(R.id.save_exit);
		ShadowDialog.getLatestDialog().findViewById(R.id.modify_pic_menu_btn_right).performClick(); // "No"
		Host.settle();
		assertTrue(editor.isFinishing());
		// Answering No writes no file but still closes the editor.
		assertFalse(new File(AppMain.photoDir + editor.photoFileName).exists());

		open(photoPath);
		click(R.id.tab_scene);
		item(R.id.wrapper_filters, 10);
		click(R.id.save_exit);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		Host.screenshot(dialog.getWindow().getDecorView(), "beauty-save-dialog");
		dialog.findViewById(R.id.modify_pic_menu_btn_center).performClick(); // "Yes"
		Host.settle();
		String name = editor.photoFileName;
		// The name is PIC_ followed by twelve digits and .jpg.
		assertTrue(name.matches("PIC_\\d{12}\\.jpg"));
		int[] file = load(new File(AppMain.photoDir + name));
		// A chroma of up to 3 per pixel allows for JPEG error in a black and white photo.
		assertTrue(all(file, p -> chroma(p) <= 3));
		// The save list records this editor's photos with gridType -3.
		assertEquals(-3, SaveManager.getSaveItem(name).gridType);
		assertEquals("Saved Successfully!", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void exitWithoutChangesAsksNothing() throws Exception {
		open(photoPath);
		click(R.id.save_exit);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Passes if no dialog was shown, or if the latest dialog is not the save prompt, which is
		// identified by its title view.
		assertTrue(dialog == null || dialog.findViewById(R.id.modify_pic_menu_title) == null);
		assertTrue(editor.isFinishing());

		open(photoPath); // Back first closes an open panel
		click(R.id.tab_effects);
		// The key is sent straight to onKeyDown. The first Back only hides the open panel.
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, editor.findViewById(R.id.tab_eye).getVisibility());
		assertFalse(editor.isFinishing());
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(editor.isFinishing());
	}

	@Test
	public void effectWithNoPhotoToasts() throws Exception {
		// The file does not exist, so the editor shows an error but stays open, and its tabs still
		// respond.
		open(photoPath + ".missing");
		assertEquals("Error occurred!", ShadowToast.getTextOfLatestToast());
		click(R.id.tab_stroke);
		((ViewGroup) editor.findViewById(R.id.wrapper_effects)).getChildAt(1).performClick();
		// No settle is needed: the toast appears as part of the click.
		assertEquals("No photo selected!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutAPhotoFileItPicksOneFromTheGallery() throws Exception {
		open(null);
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// The gallery returns a file URI of the test photo, which the editor loads as it would a
		// picked photo.
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photoPath))));
		Host.settle();
		assertArrayEquals(orig, pixels(editor.photo));

		open(null);
		pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		// Cancelling the pick, with no data, finishes the editor.
		shadowOf(editor).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertTrue(editor.isFinishing());
	}
}
