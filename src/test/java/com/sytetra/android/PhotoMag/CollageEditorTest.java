package com.sytetra.android.PhotoMag;

import static com.sytetra.android.PhotoMag.CollageFlow.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sytetra.android.ads.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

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
		java.nio.file.Files.copy(file.toPath(), new File("target/screens/editor_free_saved.jpg").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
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
}
