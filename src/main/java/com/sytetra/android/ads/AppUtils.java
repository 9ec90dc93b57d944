/*
 * Process-wide helpers kept in static fields. init fills the context, screen sizes, folder paths
 * and server URL that the other methods read, so calling any of them before init fails on a null.
 * Server access goes through fetchLines and downloadFile, and listRemoteFiles combines them to
 * mirror an asset folder under remoteAssetRoot, fetching each file once. The remaining methods
 * wrap platform intents, the media store and file copies.
 */
package com.sytetra.android.ads;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.sytetra.android.PhotoMag.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers shared by every screen. init must run first: it stores the context, the screen
 * metrics and the app folder. The five folder names are one folder, since files written under one
 * are read under another.
 */
public final class AppUtils {
	/**
	 * Application context set by init. isOnline, openUrl, setWallpaper and the other context users
	 * dereference it, so it can't be used until init runs.
	 */
	private static Context context = null;

	public static float density = 1.0f;
	/**
	 * Pixel size of the display at init; ImageUtils reads screenWidth and screenHeight to fit
	 * bitmaps and to cap the width of text stickers.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int baseWidth = 0;
	public static int baseHeight = 0;

	public static String baseDir = null;
	public static String dataPath = null;
	public static String storageDir = null;
	public static String appDir = null;
	public static String storagePath = null;
	/** Local copy of the server's assets, so that the editor loads them as files under baseDir. */
	public static String remoteAssetRoot = null;
	/** The app's own server, a setting (R.string.server_url), ending with "/". */
	public static String serverUrl = null;

	public static void init(Activity activity) {
		// The application context is stored rather than the activity, so this static field does
		// not keep a finished activity alive.
		context = activity.getApplicationContext();

		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		density = dm.density;
		screenWidth = baseWidth = dm.widthPixels;
		screenHeight = baseHeight = dm.heightPixels;

		// The app-specific external folder, with a trailing slash so that names such as files/ can
		// be appended directly.
		baseDir = activity.getExternalFilesDir(null).getAbsolutePath() + "/";
		dataPath = storageDir = appDir = storagePath = baseDir;
		remoteAssetRoot = baseDir + "remote/";
		// mkdirs leaves an existing folder as it is, so calling init again keeps the folders and
		// their files.
		new File(baseDir + "files/").mkdirs();
		new File(baseDir + "items/").mkdirs();
		new File(baseDir + "downloads/").mkdirs();

		serverUrl = activity.getString(R.string.server_url);
	}

	public static int dpToPx(float dp) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * density + 0.5f);
	}

	public static int dipToPx(float dp) {
		return dpToPx(dp);
	}

	public static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable() {
		return isOnline();
	}

	public static long currentTime() {
		return System.currentTimeMillis();
	}

	public static void openUrl(String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// The context is the application context, not an activity, and starting an activity from
		// it needs NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openBrowser(String url) {
		openUrl(url);
	}

	/**
	 * Opens a market://details?id=... page in the store app, or on the store's web page when no
	 * store app is installed.
	 */
	public static void openMarket(String marketUri) {
		try {
			openUrl(marketUri);
		} catch (ActivityNotFoundException e) {
			openUrl(marketUri.replace("market://", "https://play.google.com/store/apps/"));
		}
	}

	public static void sharePhoto(Activity activity, String filePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
		activity.startActivity(Intent.createChooser(intent, "Share photo"));
	}

	public static boolean setWallpaper(String filePath) {
		try {
			// Any exception from decoding or from setting the wallpaper is printed and reported as
			// false.
			WallpaperManager.getInstance(context).setBitmap(BitmapFactory.decodeFile(filePath));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isPackageInstalled(String packageName) {
		try {
			// Only whether the lookup succeeds matters; NameNotFoundException means the package is
			// absent.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isHolidayEnabled() {
		return context.getResources().getBoolean(R.bool.holiday_enabled);
	}

	/**
	 * The same URL or name always gives the same file name, with only letters, digits and dots.
	 */
	public static String toFileName(String urlOrName) {
		String name = urlOrName.replaceAll("[^A-Za-z0-9.]", "_");
		// Names longer than 120 characters keep their last 120, so the extension at the end
		// survives.
		return name.length() > 120 ? name.substring(name.length() - 120) : name;
	}

	public static boolean copyFile(String src, String dst) {
		try {
			InputStream in = new FileInputStream(src);
			try {
				// copy creates the destination's folders, and the input stream is closed in
				// finally even when copying fails.
				copy(in, new File(dst));
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Streams in to dest in 8 KB chunks; it closes the output but leaves closing the input to the
	 * caller.
	 */
	private static void copy(InputStream in, File dest) throws IOException {
		dest.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(dest);
		try {
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
		}
	}

	public static void downloadFile(File dest, String url) throws IOException {
		// An HTTP error status makes getInputStream throw IOException, which goes to the caller
		// before any copying starts.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = conn.getInputStream();
			copy(in, dest);
			in.close();
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Lines of a text file on the app's server; path is relative to the server.
	 */
	static List<String> fetchLines(String path) throws IOException {
		List<String> lines = new ArrayList<String>();
		HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + path).openConnection();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank lines are dropped, so callers index the list by non-empty line.
				if (line.length() > 0) lines.add(line);
			}
			reader.close();
		} finally {
			conn.disconnect();
		}
		return lines;
	}

	/**
	 * folderPath is remoteAssetRoot plus an asset folder. Lists that folder on the server and keeps a
	 * local copy of each file under folderPath, and of each pip's mask under pips_mask (the editor
	 * loads it beside the pip); returns the bare file names.
	 */
	public static List<String> listRemoteFiles(String folderPath) throws IOException {
		// The asset folder is folderPath minus its remoteAssetRoot prefix, e.g. remoteAssetRoot
		// followed by pips gives pips. folderPath must start with remoteAssetRoot for this cut to
		// be right.
		String folder = folderPath.substring(remoteAssetRoot.length());
		// The folder URL ends with a slash, and its reply is read as one file name per line.
		List<String> names = fetchLines("assets/" + folder + "/");
		for (String name : names) {
			keepRemoteFile(folder, name);
			if (folder.equals("pips")) keepRemoteFile("pips_mask", name);
		}
		return names;
	}

	private static void keepRemoteFile(String folder, String name) throws IOException {
		File file = new File(remoteAssetRoot + folder + "/" + name);
		// A file that already exists is never fetched again, so a local copy stays as it is even
		// if the server's copy changes.
		if (!file.exists()) downloadFile(file, serverUrl + "assets/" + folder + "/" + name);
	}

	/**
	 * Absolute paths of the device's images, newest first.
	 */
	public static List<String> getLocalPhotoPaths() {
		List<String> paths = new ArrayList<String>();
		// Only the DATA column is read, sorted by DATE_ADDED descending.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor from the query gives an empty list rather than an error.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		return paths;
	}

	public static void startService() {
		// Both calls target AppService through an explicit Intent on the stored context.
		context.startService(new Intent(context, AppService.class));
	}

	public static void stopService() {
		context.stopService(new Intent(context, AppService.class));
	}
}
