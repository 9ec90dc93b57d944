/*
 * Host stand-in: Robolectric 4.18's ShadowWallpaperManager names this Android 16 class in its
 * methods, and android-all 15 has no such class, so WallpaperManager could not load under the test
 * host at all. Only its name is needed; the app never uses it.
 */
package android.app.wallpaper;

/**
 * Declared final with no members, so only the default constructor exists and loading the class
 * runs no code.
 */
public final class WallpaperDescription {
}
