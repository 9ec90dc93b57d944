/*
 * The local AppServer is started once per JVM on the ports of the app's own URL strings. Every
 * AsyncTask is counted and run on one background thread, so settle() can wait until no task is
 * left and the main looper is empty. Without start(), tasks are not counted and settle() would not
 * wait for them. The static server and counter are shared by all tests in a run.
 */
package com.sytetra.android.PhotoMag;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import server.AppServer;

/** Runs the app under Robolectric as Android would, with the stand-in server on this machine. */
public final class Host {
	public static AppServer server;
	/**
	 * Raised when a task is handed to the pool and lowered in finally when it ends, even by an
	 * exception, so a failed task never leaves it above zero.
	 */
	static final AtomicInteger pending = new AtomicInteger();
	static final ExecutorService pool = Executors.newSingleThreadExecutor();

	/** Starts the server once, and counts the AsyncTasks so that settle() can wait for them. */
	public static void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		if (server == null) {
			server = AppServer.start(new File("stubs/data"), Uri.parse(context.getString(R.string.server_url)).getPort());
			server.listenTls(Uri.parse(context.getString(R.string.instagram_api)).getPort());
		}
		// The count rises before the task is queued, so settle() cannot read zero between a task's
		// start and its run.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			pending.incrementAndGet();
			pool.execute(() -> { try { task.run(); } finally { pending.decrementAndGet(); } });
		});
	}

	/** Until every background task has ended; what they posted to the main looper waits there. */
	static void awaitBackground() throws InterruptedException {
		while (pending.get() > 0) Thread.sleep(5);
	}

	/** Until every background task has ended and the main looper has run all it was given. */
	public static void settle() throws InterruptedException {
		// idle() runs the onPostExecute of ended tasks, and these may start further tasks, so the
		// loop repeats until none is pending after the looper has drained.
		do {
			awaitBackground();
			shadowOf(Looper.getMainLooper()).idle();
		} while (pending.get() > 0);
	}

	/** The launcher activity from the manifest, created and resumed, its start-up tasks done. */
	public static ActivityController<? extends Activity> launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		settle();
		return controller;
	}

	public static File screenshot(View view, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
