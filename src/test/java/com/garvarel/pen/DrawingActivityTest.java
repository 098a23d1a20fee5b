package com.garvarel.pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.MotionEvent;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Colours the christmas tree through DrawingActivity's own onTouch and reads the surface's picture.
 * The page (400x500, a black-outlined triangle) is placed by surface.offsetX/offsetY/scale.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingActivityTest
{
	ActivityController<DrawingActivity> controller;
	DrawingActivity activity;
	DrawingSurface surface;

	@Before
	public void openTheTree() throws InterruptedException
	{
		// As SplashActivity does when the app starts.
		units.CategoryRegistry.init(RuntimeEnvironment.getApplication());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawingActivity.class)
				.putExtra("category", "christmas").putExtra("name", "tree").putExtra("from", "ProjectListActivity");
		controller = Robolectric.buildActivity(DrawingActivity.class, intent).setup();
		activity = controller.get();
		surface = activity.drawingSurface;
		// ScaleDrawingThread shows the page on its own thread.
		for (int i = 0; i < 500 && !(surface.ready && !activity.backEnabled); i++)
		{
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue("surface ready", surface.ready);
	}

	@After
	public void close()
	{
		if (!activity.isFinishing()) controller.pause().stop().destroy();
	}

	/** Page coordinates to surface coordinates. */
	float x(float pageX) { return surface.offsetX + pageX * surface.scale; }
	float y(float pageY) { return surface.offsetY + pageY * surface.scale; }

	void touch(int action, float x, float y)
	{
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		activity.onTouch(surface, event);
		event.recycle();
	}

	void drag(float x1, float y1, float x2, float y2)
	{
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		touch(MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
		touch(MotionEvent.ACTION_MOVE, x2, y2);
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	int pixel(float x, float y)
	{
		return surface.tempBmp.getPixel((int) x, (int) y);
	}

	@Test
	public void pencilDrawsEraserWhitensUndoTakesBack()
	{
		int colour = Color.parseColor(surface.getColor());
		assertEquals(Color.WHITE, pixel(x(200), y(300)));

		// Nothing to undo: the picture stays, the button stays disabled.
		assertFalse(activity.undoButton.isEnabled());
		activity.undoButton.performClick();
		assertEquals(Color.WHITE, pixel(x(200), y(300)));
		assertFalse(activity.undoButton.isEnabled());

		drag(x(150), y(300), x(250), y(300));
		assertEquals(colour, pixel(x(200), y(300)));
		assertTrue(activity.undoButton.isEnabled());

		activity.rubberButton.performClick();
		drag(x(190), y(300), x(210), y(300));
		assertEquals(Color.WHITE, pixel(x(200), y(300)));
		assertEquals(colour, pixel(x(160), y(300)));

		// One step back: the erased part is coloured again.
		activity.undoButton.performClick();
		assertEquals(colour, pixel(x(200), y(300)));
		assertFalse(activity.undoButton.isEnabled());
	}

	@Test
	public void fillColoursTheInsideOfTheTreeOnly()
	{
		activity.tubeButton.performClick();
		assertEquals(4, activity.toolMode);
		int colour = Color.parseColor(activity.previousColor);

		// Outside the picture nothing happens.
		touch(MotionEvent.ACTION_DOWN, -5, -5);
		touch(MotionEvent.ACTION_UP, -5, -5);
		assertFalse(activity.undoButton.isEnabled());

		touch(MotionEvent.ACTION_DOWN, x(200), y(300));
		touch(MotionEvent.ACTION_UP, x(200), y(300));
		assertEquals(colour, pixel(x(200), y(300)));
		assertEquals(colour, pixel(x(100), y(420)));
		assertEquals(Color.WHITE, pixel(x(30), y(30)));
		assertEquals(Color.WHITE, pixel(x(380), y(470)));
		assertTrue(activity.undoButton.isEnabled());

		activity.undoButton.performClick();
		assertEquals(Color.WHITE, pixel(x(200), y(300)));
	}

	@Test
	public void zoomMapsTouchesIntoTheChosenHalf()
	{
		activity.zoomButton.performClick();
		assertEquals(3, activity.toolMode);
		// Choose the lower left half.
		touch(MotionEvent.ACTION_DOWN, 0, surface.surfaceHeight);
		touch(MotionEvent.ACTION_UP, 0, surface.surfaceHeight);
		assertNotNull(surface.zoomMatrix);
		assertEquals(1, activity.toolMode);

		float sx = surface.surfaceWidth / 2f, sy = surface.surfaceHeight / 2f;
		drag(sx - 20, sy, sx + 20, sy);
		Matrix inverse = new Matrix();
		surface.zoomMatrix.invert(inverse);
		float[] p = {sx, sy};
		inverse.mapPoints(p);
		int colour = Color.parseColor(surface.getColor());
		assertEquals(colour, pixel(p[0], p[1]));
		assertNotEquals(colour, pixel(sx, sy));

		activity.zoomButton.performClick();
		assertNull(surface.zoomMatrix);
	}

	@Test
	public void saveWritesAPictureTheGalleryLists() throws Exception
	{
		drag(x(150), y(300), x(250), y(300));
		activity.saveButton.performClick();

		String root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory().toString() : activity.getFilesDir().toString();
		System.out.println("gallery folder: " + root + "/FingerPenChristmas/ (external: "
				+ Environment.getExternalStorageState() + " " + Environment.getExternalStorageDirectory() + ")");
		File[] files = new File(root + "/FingerPenChristmas/").listFiles();
		assertEquals(1, files.length);
		// The gallery lists names of three '-'-separated parts (Robolectric's folders hold '-' too).
		assertTrue(files[0].getName(), files[0].getName().matches("christmas-tree-\\d+\\.png"));
		byte[] png = Files.readAllBytes(files[0].toPath());
		Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(Math.round(400 * surface.scale), saved.getWidth(), 1);
		assertEquals(Color.parseColor(surface.getColor()), saved.getPixel(Math.round(200 * surface.scale), Math.round(300 * surface.scale)));
	}

	@Test
	public void backAfterColouringAsksToSaveThenLeaves()
	{
		drag(x(150), y(300), x(250), y(300));
		activity.onBackPressed();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ResultDialog);

		ShadowDialog.getLatestDialog().findViewById(com.coloring.pages.christmas.its.R.id.buy_button_no).performClick();
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProjectListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("christmas", next.getStringExtra("category"));
	}
}
