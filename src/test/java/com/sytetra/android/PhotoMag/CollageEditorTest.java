package com.sytetra.android.PhotoMag;

import static com.sytetra.android.PhotoMag.CollageFlow.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sytetra.android.ads.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The collage editor, reached from the main screen through the pickers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CollageEditorTest {
	AppMain main;

	@Before
	public void setUp() throws Exception {
		Host.start();
		main = (AppMain) Host.launch().get();
	}

	static void tap(CollageEditor editor, float x, float y) {
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
			editor.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	@Test
	public void freeCollageShowsTheThreePhotosAndSavesThem() throws Exception {
		CollageEditor editor = savedFreeCollage(main);
		int[] colors = { RED, GREEN, YELLOW };
		assertEquals(-1, editor.gridType);
		assertEquals(3, editor.photoItems.size());

		// Each photo shows on the canvas where nothing lies over it.
		Bitmap screen = screen(editor, "editor_free");
		for (int i = 0; i < 3; i++) {
			float[] p = visiblePoint(editor, i);
			assertTrue("photo " + i, near(screen, (int) p[0], (int) p[1], colors[i]));
		}

		// The save wrote the canvas band as IMG_*.jpg and the project with each photo's matrix.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved Successfully!"));
		assertTrue(editor.collageFileName.matches("IMG_\\d{12}\\.jpg"));
		File file = new File(AppMain.photoDir + editor.collageFileName);
		Files.copy(file.toPath(), new File("target/screens/editor_free_saved.jpg").toPath(), StandardCopyOption.REPLACE_EXISTING);
		Bitmap saved = BitmapFactory.decodeFile(file.getPath());
		assertEquals(editor.canvasWidth, saved.getWidth());
		assertEquals(editor.canvasHeight, saved.getHeight());
		SavedCollage project = SaveManager.getSaveItem(editor.collageFileName);
		assertEquals(3, project.pieces.size());
		for (int i = 0; i < 3; i++) {
			PhotoView item = editor.photoItems.get(i);
			assertArrayEquals(values(item.getTransformMatrix()), project.pieces.get(i).matrixValues, 1e-3f);
			assertTrue(new File(AppUtils.dataPath + "items/" + item.photoFileName).exists());
		}
		for (int i = 0; i < 3; i++) {
			float[] p = visiblePoint(editor, i);
			assertTrue("saved photo " + i, near(saved, (int) p[0], (int) p[1] - editor.topMargin, colors[i]));
		}
		assertFalse(editor.hasChanges);

		// A tap selects the photo under the finger, not the one drawn last.
		float[] p = visiblePoint(editor, 0);
		PhotoView first = editor.photoItems.get(0);
		tap(editor, p[0], p[1]);
		assertSame(first, editor.selectedItem);
	}

	/** Taps the asset at position in the picker's grid; the photo picker it opens. */
	static CloudPhotos pickAsset(AssetPicker assets, int position) throws Exception {
		GridView grid = (GridView) assets.findViewById(R.id.mainGrid);
		grid.performItemClick(grid.getChildAt(position), position, position);
		assertTrue(assets.isFinishing());
		return next(assets, CloudPhotos.class);
	}

	@Test
	public void gridCollagePutsThePhotosInTheGridsCells() throws Exception {
		AssetPicker assets = open(main, R.id.btnGridCollage, AssetPicker.class);
		assertEquals("Select Grid", ((TextView) assets.findViewById(R.id.titleText)).getText().toString());
		int position = assets.categoryAssets[assets.selectedIndex].indexOf("grids/bas_03x.png");
		screen(assets, "grid_picker");

		CloudPhotos picker = pickAsset(assets, position);
		assertEquals(" Select 1 or up to 3 photos", ((TextView) picker.findViewById(R.id.textView17)).getText().toString());
		String[] paths = { photo("red", RED, 200, 150), photo("green", GREEN, 150, 200), photo("blue", BLUE, 200, 200) };
		CollageEditor editor = pickAndSubmit(picker, paths);
		assertEquals(3, editor.gridType);
		assertEquals(3, editor.gridCells.size());
		Bitmap screen = screen(editor, "editor_grid");
		int[] colors = { RED, GREEN, BLUE };
		for (int cell = 0; cell < 3; cell++) {
			assertEquals(cell, editor.photoItems.get(cell).getId());
			View view = editor.gridCells.get(cell).view;
			int[] at = new int[2];
			view.getLocationInWindow(at);
			assertTrue("cell " + cell, near(screen, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2, colors[cell]));
		}
	}

	@Test
	public void pipCollageShowsThePhotoInTheFrame() throws Exception {
		AssetPicker assets = open(main, R.id.btnPipCollage, AssetPicker.class);
		CloudPhotos picker = pickAsset(assets, assets.categoryAssets[assets.selectedIndex].indexOf("pips/pip_01.png"));
		assertEquals(" Select 1 photo ", ((TextView) picker.findViewById(R.id.textView17)).getText().toString());
		CollageEditor editor = pickAndSubmit(picker, photo("green", GREEN, 800, 800));
		assertTrue(editor.pipMode);
		assertEquals("pips/pip_01.png", editor.pipPath);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.pipLayer).getVisibility());
		assertEquals(1, editor.photoItems.size());
		// The frame's window, in the middle of the square canvas, shows the photo; the frame around it
		// is the style's.
		Bitmap screen = screen(editor, "editor_pip");
		int middle = editor.topMargin + editor.canvasHeight / 2;
		assertTrue(near(screen, editor.canvasWidth / 2, middle, GREEN));
		assertFalse(near(screen, 4, middle, GREEN));
	}
}
