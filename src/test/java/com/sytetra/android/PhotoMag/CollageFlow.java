/*
 * Drives the collage screens under Robolectric the way a user would, and supplies the checks the
 * tests run on what those screens draw. photo writes single-colour PNGs whose paths the picker
 * lists. open, next and pickAndSubmit chain from a tap on the main screen, through the picker, to
 * a started editor, each building the next activity from the Intent the previous one started.
 * visiblePoint and outline work out from a photo's transform matrix where it shows on screen, and
 * screen, near and count read pixels back from a screenshot. Steps that open a screen call
 * Host.settle before returning it.
 */
package com.sytetra.android.PhotoMag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.sytetra.android.ads.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.util.Random;

/** What the collage tests share: photos made for the run, and the screens driven as a user drives them. */
final class CollageFlow {
	/**
	 * Each photo is one solid colour, so any pixel of it can be matched against its colour with
	 * near, wherever the photo lands.
	 */
	static final int RED = 0xFFE53935, GREEN = 0xFF43A047, BLUE = 0xFF1E88E5, YELLOW = 0xFFFDD835;

	/** A w x h photo of one colour, written as name.png into the app's downloads folder. */
	static String photo(String name, int color, int w, int h) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		// The returned path is what the picker lists as the photo's imageUrl, and pickAndSubmit
		// matches on it exactly.
		String path = AppUtils.dataPath + "downloads/" + name + ".png";
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality argument has no effect and the file holds exactly
			// the given colour.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return path;
	}

	/** The activity that from started last, built from its Intent and resumed. */
	static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails here if the last started activity is of another class, before anything is built
		// from it.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup takes the new activity through create, start and resume with the Intent the caller
		// started.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		Host.settle();
		return activity;
	}

	/** Taps a button of the main screen and returns the screen it opens. */
	static <T extends Activity> T open(AppMain main, int button, Class<T> cls) throws Exception {
		main.findViewById(button).performClick();
		return next(main, cls);
	}

	/** Opens the Downloads source of the picker. */
	static GridView downloads(CloudPhotos picker) throws Exception {
		picker.findViewById(R.id.linearLayout8).performClick();
		Host.settle();
		return (GridView) picker.findViewById(R.id.gridView1);
	}

	/**
	 * Taps the given photos in the Downloads grid, then Submit; the editor it opens, its random
	 * placement seeded so that every run lays the photos out alike.
	 */
	static CollageEditor pickAndSubmit(CloudPhotos picker, String... paths) throws Exception {
		GridView grid = downloads(picker);
		for (String path : paths) {
			int position = 0;
			// A linear search for the grid position whose item has this path, so the path must be
			// one the picker lists.
			while (!picker.photoItems.get(position).imageUrl.equals(path))
				position++;
			// Each tap picks one photo, in the order given. The position also serves as the row
			// id, and the view is the grid's child at that position, so the photo must be among
			// the laid-out children.
			grid.performItemClick(grid.getChildAt(position), position, position);
		}
		picker.findViewById(R.id.button6).performClick();
		Intent intent = shadowOf(picker).getNextStartedActivity();
		assertEquals(CollageEditor.class.getName(), intent.getComponent().getClassName());
		ActivityController<CollageEditor> controller = Robolectric.buildActivity(CollageEditor.class, intent);
		// The Random is set on the instance before setup runs onCreate, so the placement done
		// while the editor starts uses this seed.
		controller.get().random = new Random(6);
		CollageEditor editor = controller.setup().get();
		Host.settle();
		return editor;
	}

	/** A free collage of the three photos, saved with the editor's Save button. */
	static CollageEditor savedFreeCollage(AppMain main) throws Exception {
		// A landscape, a portrait and a square photo, so the editor lays out photos of differing
		// shapes.
		String[] paths = { photo("red", RED, 200, 150), photo("green", GREEN, 150, 200), photo("yellow", YELLOW, 200, 200) };
		CollageEditor editor = pickAndSubmit(open(main, R.id.btnFreeCollage, CloudPhotos.class), paths);
		editor.findViewById(R.id.rightButton).performClick();
		Host.settle();
		return editor;
	}

	/** A point where the photo at index shows, 8 px away from the photos drawn over it. */
	static float[] visiblePoint(CollageEditor editor, int index) {
		float[] point = new float[2];
		// Samples a 9 by 9 grid at tenths of the screen size, mapped through the photo's matrix;
		// on a 720 px wide screen, i = 3 gives x = 216 before mapping. point is reset on every try
		// because mapPoints overwrites it in place.
		for (int i = 1; i < 10; i++)
			for (int j = 1; j < 10; j++) {
				point[0] = AppMain.screenWidth * i / 10f;
				point[1] = AppMain.screenHeight * j / 10f;
				editor.photoItems.get(index).getTransformMatrix().mapPoints(point);
				boolean covered = false;
				// Only photos after index are drawn over it. The point and its eight neighbours 8
				// px away must all lie outside them: d = 0 tests (x - 8, y - 8), d = 4 tests the
				// point itself and d = 8 tests (x + 8, y + 8).
				for (int k = index + 1; k < editor.photoItems.size(); k++)
					for (int d = 0; d < 9; d++)
						covered |= outline(editor.photoItems.get(k)).containsPoint(point[0] + 8 * (d % 3 - 1), point[1] + 8 * (d / 3 - 1));
				if (!covered)
					return point;
			}
		// Reached only when every sample lies under a later photo.
		throw new AssertionError("photo " + index + " is covered");
	}

	/** Where the photo lies on the screen. */
	static Polygon outline(PhotoView item) {
		float[] corners = new float[8];
		// The corners are read from the static CollageEditor.instance, not from the item. They map
		// into the eight-element array as four x, y pairs in screen space.
		item.getTransformMatrix().mapPoints(corners, CollageEditor.instance.corners);
		return new Polygon(corners);
	}

	/**
	 * The nine matrix entries, row by row, so that matrices can be compared with
	 * assertArrayEquals.
	 */
	static float[] values(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		return values;
	}

	/** The screen as drawn, also written to target/screens/name.png to look at. */
	static Bitmap screen(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The returned Bitmap is read back from the file the screenshot wrote.
		return BitmapFactory.decodeFile(Host.screenshot(root, name).getPath());
	}

	/** A dialog as drawn, written to target/screens/name.png. */
	static void screen(android.app.Dialog dialog, String name) throws Exception {
		// Runs pending main-looper work first, so the dialog is laid out and drawn before it is
		// captured.
		shadowOf(Looper.getMainLooper()).idle();
		Host.screenshot(dialog.getWindow().getDecorView(), name);
	}

	/** Whether the pixel at x, y is this colour, give or take a little. */
	static boolean near(Bitmap bitmap, int x, int y, int color) {
		int p = bitmap.getPixel(x, y);
		// Alpha is ignored, and each of red, green and blue may differ by up to 11. For example,
		// 200, 100, 50 matches 210, 95, 60 but not 212, 100, 50.
		return Math.abs(Color.red(p) - Color.red(color)) < 12 && Math.abs(Color.green(p) - Color.green(color)) < 12
				&& Math.abs(Color.blue(p) - Color.blue(color)) < 12;
	}

	/** How many pixels of the band from top to bottom are this colour. */
	static int count(Bitmap bitmap, int top, int bottom, int color) {
		int n = 0;
		// Covers rows from top up to, but not including, bottom, each across the full width.
		for (int y = top; y < bottom; y++)
			for (int x = 0; x < bitmap.getWidth(); x++)
				if (near(bitmap, x, y, color))
					n++;
		return n;
	}

	/** Runs the main looper until the image loader has shown what it was asked to. */
	static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
		// At most 500 rounds of 10 ms, about five seconds. It returns without failing if done
		// never holds, so the caller's next assertion is what catches a timeout.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
