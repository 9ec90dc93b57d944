/*
 * setUp paints the picture's four quadrants and names its file in the camera.picture system
 * property. openCamera() goes from the main screen to SelfieCamera and raises its preview surface
 * by hand, and each test then captures, crops or picks a file. Results are checked by the corner
 * colours of the overlay's bitmap and by comparing its pixels with the photo BeautyEditor
 * receives, with Host.settle() after every step that starts background work.
 */
package com.sytetra.android.PhotoMag;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** The camera screen from the main screen's camera button; the camera sees a 400 x 300 picture made here. */
@RunWith(RobolectricTestRunner.class)
public class SelfieCameraTest {
	static final int[] QUADRANTS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW }; // top left, top right, bottom left, bottom right
	File pictureFile;
	SelfieCamera camera;

	@Before
	public void setUp() throws Exception {
		Host.start();
		Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		Paint paint = new Paint();
		for (int i = 0; i < 4; i++) {
			paint.setColor(QUADRANTS[i]);
			// For i from 0 to 3, i % 2 picks the column and i / 2 the row; e.g. i = 3 fills x 200
			// to 400, y 150 to 300 in yellow.
			canvas.drawRect(i % 2 * 200, i / 2 * 150, i % 2 * 200 + 200, i / 2 * 150 + 150, paint);
		}
		pictureFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "seen-by-camera.png");
		try (FileOutputStream out = new FileOutputStream(pictureFile)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.setProperty("camera.picture", pictureFile.getPath());
	}

	/** The main screen's camera button, then the camera screen with its preview surface up. */
	void openCamera() throws Exception {
		Activity main = Host.launch().get();
		main.findViewById(R.id.btnCamera).performClick();
		// performClick() only records the started intent, so the camera activity is built from it
		// here.
		camera = Robolectric.buildActivity(SelfieCamera.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Robolectric brings up no window surface, so the holder callbacks are called directly,
		// first creation and then a 320 x 400 size.
		camera.cameraView.surfaceCreated(camera.cameraView.getHolder()); // as the window's surface comes up
		camera.cameraView.surfaceChanged(camera.cameraView.getHolder(), PixelFormat.RGBX_8888, 320, 400);
		Host.settle();
		assertNotNull("the front camera is open", camera.cameraView.camera);
	}

	void takePicture() throws Exception {
		openCamera();
		camera.findViewById(R.id.btnTakePicture).performClick();
		Host.settle();
		assertEquals(View.VISIBLE, camera.findViewById(R.id.previewContainer).getVisibility());
		assertEquals(View.GONE, camera.findViewById(R.id.cameraContainer).getVisibility());
	}

	/** The editor that the camera screen started as it closed, with the photo loaded. */
	BeautyEditor editor() throws Exception {
		assertTrue(camera.isFinishing());
		Intent intent = shadowOf(camera).getNextStartedActivity();
		assertEquals(BeautyEditor.class.getName(), intent.getComponent().getClassName());
		BeautyEditor editor = Robolectric.buildActivity(BeautyEditor.class, intent).setup().get();
		Host.settle();
		return editor;
	}

	/**
	 * Sums the absolute differences of red, green and blue and ignores alpha; e.g. a pixel (250,
	 * 10, 0) against red (255, 0, 0) gives 5 + 10 + 0 = 15, which is under 60.
	 */
	static boolean near(int pixel, int color) {
		return Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
				+ Math.abs(Color.blue(pixel) - Color.blue(color)) < 60;
	}

	/** The four quadrant colours at the corners, clockwise from the top left. */
	static void assertCorners(Bitmap bitmap, int... colors) {
		// Points lie 10 pixels in from each edge; on a 400 x 300 bitmap w = 389 and h = 289,
		// giving (10,10), (389,10), (389,289) and (10,289), matched with colors in that order.
		int w = bitmap.getWidth() - 11, h = bitmap.getHeight() - 11;
		int[][] at = { { 10, 10 }, { w, 10 }, { w, h }, { 10, h } };
		for (int i = 0; i < 4; i++)
			assertTrue("corner " + i, near(bitmap.getPixel(at[i][0], at[i][1]), colors[i]));
	}

	/** Same size and pixels, but for the rounding of the capture's 16-bit colours. */
	static void assertSameImage(Bitmap expected, Bitmap actual) {
		assertEquals(expected.getWidth(), actual.getWidth());
		assertEquals(expected.getHeight(), actual.getHeight());
		for (int y = 0; y < expected.getHeight(); y++)
			for (int x = 0; x < expected.getWidth(); x++) {
				int e = expected.getPixel(x, y), a = actual.getPixel(x, y);
				// Shifts 0, 8 and 16 take blue, green and red, each allowed to differ by 2; alpha
				// is never compared.
				for (int shift = 0; shift < 24; shift += 8)
					assertEquals(x + "," + y, e >> shift & 255, a >> shift & 255, 2);
			}
	}

	@Test
	public void takePictureThenConfirmOpensTheEditorWithIt() throws Exception {
		takePicture();
		Host.screenshot(camera.getWindow().getDecorView(), "selfie-captured");
		Bitmap shown = camera.overlayView.getBitmap();
		// a quarter turn to the left, fitted to the screen's width
		assertEquals(AppMain.screenWidth, shown.getWidth());
		// Turned a quarter, the 400 x 300 picture is 300 x 400, so a width w fitted to the screen
		// gives a height of w * 4 / 3; e.g. 1080 gives 1440, with 1 allowed for rounding.
		assertEquals(Math.round(AppMain.screenWidth * 4 / 3f), shown.getHeight(), 1);
		// Turned left, the old top right (green) comes to the top left, the bottom right (yellow)
		// to the top right, the bottom left (blue) to the bottom right and red to the bottom left.
		assertCorners(shown, Color.GREEN, Color.YELLOW, Color.BLUE, Color.RED);
		Bitmap copy = shown.copy(Bitmap.Config.ARGB_8888, false);

		camera.findViewById(R.id.btnConfirm).performClick();
		Host.settle();
		BeautyEditor editor = editor();
		Host.screenshot(editor.getWindow().getDecorView(), "selfie-editor");
		assertSameImage(copy, editor.photo);
	}

	/** A phone whose one camera faces back. */
	@Implements(Camera.class)
	public static class BackCamera extends device.FrontCamera {
		/**
		 * Only getCameraInfo is replaced; every other Camera call still goes to
		 * device.FrontCamera.
		 */
		@Implementation
		protected static void getCameraInfo(int id, Camera.CameraInfo info) {
			info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
			info.orientation = 90;
		}
	}

	@Test
	@Config(shadows = BackCamera.class)
	public void withoutAFrontCameraTheBackOneTakesThePicture() throws Exception {
		takePicture();
		// takePicture() has already checked that the preview pane replaced the camera pane; the
		// screen must also still be open.
		assertFalse(camera.isFinishing());
	}

	@Test
	public void cropThenContinueOpensTheEditorWithTheChosenArea() throws Exception {
		takePicture();
		CropImageView overlay = camera.overlayView;
		Rect before = overlay.getCropRect();
		Rect frame = overlay.primaryHandle.screenRect;
		// A drag starts at the centre of the primary handle's frame and moves 30 left and 40 up
		// through down, move and up events. After settling, the crop rectangle is expected to have
		// moved up and left at its old width.
		float x = frame.exactCenterX(), y = frame.exactCenterY();
		long t = SystemClock.uptimeMillis();
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 30, y - 40, 0));
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 30, y - 40, 0));
		Host.settle();
		Rect chosen = overlay.getCropRect();
		assertTrue(chosen.left < before.left && chosen.top < before.top && chosen.width() == before.width());
		Host.screenshot(camera.getWindow().getDecorView(), "selfie-crop");
		Bitmap copy = overlay.getBitmap().copy(Bitmap.Config.ARGB_8888, false);

		camera.findViewById(R.id.btnSaveChanges).performClick();
		Host.settle();
		BeautyEditor editor = editor();
		// The expected image is the chosen rectangle cut from the copy of the overlay's bitmap, so
		// the crop coordinates are in that bitmap's pixels.
		assertSameImage(Bitmap.createBitmap(copy, chosen.left, chosen.top, chosen.width(), chosen.height()), editor.photo);
	}

	@Test
	public void chooseFileCancelledStaysOnTheCameraElseShowsTheFile() throws Exception {
		openCamera();
		camera.findViewById(R.id.btnChooseFile).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(1002, pick.requestCode);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		Host.settle();
		assertFalse(camera.isFinishing());
		assertEquals(View.VISIBLE, camera.findViewById(R.id.cameraContainer).getVisibility());
		assertEquals(View.GONE, camera.findViewById(R.id.previewContainer).getVisibility());

		camera.findViewById(R.id.btnChooseFile).performClick();
		pick = shadowOf(camera).getNextStartedActivityForResult();
		shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pictureFile)));
		Host.settle();
		Bitmap shown = camera.overlayView.getBitmap();
		assertEquals(AppMain.screenWidth, shown.getWidth()); // as it is, fitted to the width
		// A picked file gets no quarter turn: clockwise from the top left the corners are red,
		// green, yellow and blue, which are QUADRANTS 0, 1, 3 and 2.
		assertCorners(shown, QUADRANTS[0], QUADRANTS[1], QUADRANTS[3], QUADRANTS[2]);

		camera.findViewById(R.id.viewCloseButton).performClick();
		assertTrue(camera.isFinishing());
	}
}
