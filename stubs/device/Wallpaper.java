/* Stand-in for the phone's wallpaper under Robolectric, whose own ShadowWallpaperManager can't load on SDK 35. */
package device;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the phone's wallpaper service under Robolectric (registered in
 * robolectric.properties; Robolectric 4.18's ShadowWallpaperManager names a class SDK 35 lacks):
 * the home screen shows the last picture set.
 */
@Implements(WallpaperManager.class)
public class Wallpaper {
	/** The picture the home screen shows, none at first. */
	public static Bitmap current;

	@Implementation
	protected void setBitmap(Bitmap bitmap) {
		current = bitmap.copy(bitmap.getConfig(), false);
	}

	@Resetter
	public static void reset() {
		current = null;
	}
}
