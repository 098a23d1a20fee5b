/*
 * Helpers and tests that run the app's real start path under Robolectric. open builds an activity
 * from an intent the app produced, and waitForNextActivity pumps the main looper until a start
 * appears. openMainMenu chains the two from the launcher intent through the splash screen, and
 * SettingsActivityTest reuses all three. Native graphics mode lets the screenshot draw real
 * pixels. The crash test swaps in a shadow of ACRA's ErrorReporter for its own run only.
 */
package com.garvarel.pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.coloring.pages.christmas.its.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.acra.CrashReportDialog;
import org.acra.ErrorReporter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Starts the app as a launcher does: the MAIN/LAUNCHER intent opens SplashActivity, which opens the
 * main menu once the categories are loaded. Prints each activity reached and saves a screenshot of
 * the main menu as target/main-menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	/** Idles the main looper until an activity started by the given one shows up. */
	static Intent waitForNextActivity(android.app.Activity from) throws InterruptedException {
		// Up to 400 rounds with a 25 ms sleep each, about 10 seconds in all. idle() only runs what
		// is already queued on the main looper, so the sleeps give work on other threads time to
		// post its result.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Reading the next start also removes it from the shadow's queue, so the caller gets
			// it exactly once.
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null) return next;
			Thread.sleep(25);
		}
		throw new AssertionError("no activity started by " + from.getClass().getSimpleName());
	}

	/** Starts the app from its launcher intent and follows it to the main menu. */
	static ColoringBookActivity openMainMenu() throws InterruptedException {
		// The explicit class name makes the intent resolve to SplashActivity while it still
		// carries the launcher's action and category.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
		System.out.println("reached: " + splash.get().getClass().getSimpleName());

		Intent next = waitForNextActivity(splash.get());
		assertEquals(ColoringBookActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());
		// The splash screen is run through pause, stop and destroy so it does not stay resumed
		// beside the main menu.
		splash.pause().stop().destroy();
		return open(ColoringBookActivity.class, next);
	}

	/** Creates and shows the activity that an intent of the app names, as the system would. */
	static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
		// Checking the target first makes a wrong intent fail with the class names rather than
		// building the wrong screen.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("reached: " + type.getSimpleName());
		return activity;
	}

	@Test
	public void launcherIntentEndsOnTheMainMenu() throws Exception {
		ColoringBookActivity menu = openMainMenu();
		assertNotNull(((ColoringBook) menu.getApplication()).getTracker(TrackerId.GLOBAL_TRACKER));
		View button = menu.findViewById(R.id.btnColoringSheets);
		assertEquals(View.VISIBLE, button.getVisibility());

		View root = menu.getWindow().getDecorView();
		// The decor view already has a size from setup; a zero width or height would make
		// createBitmap throw IllegalArgumentException.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// target is relative to the working directory of the test run.
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/main-menu.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/main-menu.png");
	}

	/**
	 * ACRA ends the crashed app with System.exit once the dialog is started; that would end the test JVM.
	 * The shadow also gives the test its own sandbox, so ACRA (initialised once per class loader) reports for this app.
	 */
	@Implements(ErrorReporter.class)
	public static class KeepProcessAlive {
		@Implementation
		protected void endApplication() {
		}
	}

	@Test
	@Config(shadows = KeepProcessAlive.class)
	public void uncaughtExceptionOpensTheDeclaredCrashReportDialog() throws Exception {
		ColoringBookActivity menu = openMainMenu();
		// Calls the default handler directly on this thread, so the handler chain runs without any
		// thread dying.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("crash"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // ACRA waits 3 s for its toast
		Intent dialog = waitForNextActivity(menu);
		assertEquals(CrashReportDialog.class.getName(), dialog.getComponent().getClassName());
		// resolveActivity gives null for an activity that is not declared in the manifest.
		assertNotNull("not declared in the manifest", menu.getPackageManager().resolveActivity(dialog, 0));
	}
}
