/* Stand-in for the phone's camera under Robolectric: one front camera whose picture is the JPEG of a file. */
package device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Stand-in for the phone's camera under Robolectric (registered in robolectric.properties): the
 * device has one camera, a front one, and a picture is the JPEG of the image file named by the
 * setting "camera.picture" (a system property), as the sensor would hand it over. The rest is
 * Robolectric's ShadowCamera.
 */
@Implements(Camera.class)
public class FrontCamera extends ShadowCamera {
	@RealObject
	private Camera camera;

	@Implementation
	protected static int getNumberOfCameras() {
		return 1;
	}

	@Implementation
	protected static void getCameraInfo(int id, Camera.CameraInfo info) {
		info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		info.orientation = 270;
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		if (shutter != null)
			shutter.onShutter();
		Bitmap picture;
		try (FileInputStream in = new FileInputStream(System.getProperty("camera.picture"))) {
			picture = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
		picture.recycle();
		if (jpeg != null)
			jpeg.onPictureTaken(out.toByteArray(), camera);
	}
}
