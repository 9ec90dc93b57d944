package com.sytetra.android.PhotoMag;

import static com.sytetra.android.PhotoMag.CollageFlow.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.sytetra.android.ads.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** My collages, opened from the main screen after a collage was saved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CollageGalleryTest {
	AppMain main;

	@Before
	public void setUp() throws Exception {
		// A fresh install: no saved collages from another test's run of the app.
		SaveManager.saveItems.clear();
		Host.start();
		main = (AppMain) Host.launch().get();
	}

	static int indexOf(CollageGallery gallery, String name) {
		for (int i = 0; i < gallery.collages.size(); i++)
			if (gallery.collages.get(i).fileName.equals(name))
				return i;
		return -1;
	}

	@Test
	public void savedCollageIsListedReopenedAndDeleted() throws Exception {
		CollageEditor editor = savedFreeCollage(main);
		String name = editor.collageFileName;
		float[][] matrices = new float[3][];
		int[] colors = new int[3];
		String[] items = new String[3];
		for (int i = 0; i < 3; i++) {
			PhotoView item = editor.photoItems.get(i);
			matrices[i] = values(item.getTransformMatrix());
			colors[i] = item.bitmap.getPixel(item.bitmap.getWidth() / 2, item.bitmap.getHeight() / 2);
			items[i] = AppUtils.dataPath + "items/" + item.photoFileName;
		}
		editor.findViewById(R.id.cameraPanel).performClick();
		assertTrue(editor.isFinishing());

		// Listed with its thumbnail.
		CollageGallery gallery = open(main, R.id.btnMyCollages, CollageGallery.class);
		int index = indexOf(gallery, name);
		assertEquals(0, index);
		GridView grid = (GridView) gallery.findViewById(R.id.gridCollage);
		ImageView thumbnail = (ImageView) grid.getChildAt(index).findViewById(R.id.image);
		waitFor(() -> thumbnail.getDrawable() != null);
		Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
		assertEquals(editor.canvasWidth * 100 / editor.canvasHeight, shown.getWidth() * 100 / shown.getHeight());
		screen(gallery, "gallery");

		// A tap reopens it with the three photos where they were.
		grid.performItemClick(grid.getChildAt(index), index, index);
		CollageEditor reopened = next(gallery, CollageEditor.class);
		assertEquals(name, reopened.collageFileName);
		assertEquals(3, reopened.photoItems.size());
		Bitmap screen = screen(reopened, "gallery_reopened");
		for (int i = 0; i < 3; i++) {
			PhotoView item = reopened.photoItems.get(i);
			assertArrayEquals(matrices[i], values(item.getTransformMatrix()), 1e-3f);
			float[] p = visiblePoint(reopened, i);
			assertTrue("photo " + i, near(screen, (int) p[0], (int) p[1], colors[i]));
		}
		reopened.finish();

		// Delete, through the item's menu and the prompt, removes the image, the project and its photos.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(index), index, index);
		Dialog menu = ShadowDialog.getLatestDialog();
		screen(menu, "gallery_menu");
		menu.findViewById(R.id.picture_option_delete_layout).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		screen(prompt, "gallery_delete");
		prompt.findViewById(R.id.btn_action).performClick();
		assertFalse(new File(AppMain.photoDir + name).exists());
		assertNull(SaveManager.getSaveItem(name));
		assertEquals(-1, indexOf(gallery, name));
		for (String item : items)
			assertFalse(item, new File(item).exists());
	}
}
