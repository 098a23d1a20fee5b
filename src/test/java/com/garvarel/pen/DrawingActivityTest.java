/*
 * Drives DrawingActivity under Robolectric with native graphics. create builds the screen from an
 * intent for the christmas tree sheet. show runs the rest of the lifecycle and polls the main
 * looper until the surface is ready and back is enabled again. Helpers turn page coordinates into
 * surface coordinates and turn touches into MotionEvents sent to the surface. Assertions read the
 * pixels of surface.tempBmp, the PNG files in the pictures folder, and the activity's buttons and
 * fields.
 */
package com.garvarel.pen;

import static org.junit.Assert.assertArrayEquals;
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
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import com.coloring.pages.christmas.its.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import units.CategoryRegistry;
import units.FullScreenDialog;

/**
 * The colouring screen on the christmas tree (a 400x500 page, a black-outlined triangle), driven
 * through DrawingActivity's own onTouch and buttons; the surface's picture is read back. The page
 * is placed by surface.offsetX/offsetY/scale.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingActivityTest
{
	/**
	 * Set by create; a test that recreates the screen replaces all three, and close acts on the
	 * latest controller.
	 */
	ActivityController<DrawingActivity> controller;
	DrawingActivity activity;
	DrawingSurface surface;

	@Before
	public void init()
	{
		// As SplashActivity does when the app starts.
		CategoryRegistry.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void close()
	{
		// Clears the file descriptor transform that the sound test installs.
		DataSource.reset();
		// A screen that already finished through back is left as it is; any other screen is taken
		// fully down.
		if (!activity.isFinishing()) controller.pause().stop().destroy();
	}

	/**
	 * The "from" extra names the screen that back returns to, as backReturnsTo checks.
	 */
	Intent tree(String from)
	{
		return new Intent(RuntimeEnvironment.getApplication(), DrawingActivity.class)
				.putExtra("category", "christmas").putExtra("name", "tree").putExtra("from", from);
	}

	/** Creates the screen only: no layout yet, so the page cannot be ready. */
	void create(Intent intent, Bundle state)
	{
		controller = Robolectric.buildActivity(DrawingActivity.class, intent).create(state);
		activity = controller.get();
		surface = activity.drawingSurface;
	}

	/** Shows the created screen and waits until ScaleDrawingThread has shown the page on its thread. */
	void show(Bundle state) throws InterruptedException
	{
		controller.start();
		// State is restored between start and postCreate, the same order the system uses when it
		// recreates a screen.
		if (state != null) controller.restoreInstanceState(state);
		controller.postCreate(state).resume().visible();
		// Up to 500 rounds of 10 ms, about five seconds, each running queued main-thread work so
		// that what the drawing thread posts can run.
		for (int i = 0; i < 500 && !(surface.ready && !activity.backDisabled); i++)
		{
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue("surface ready", surface.ready && !activity.backDisabled);
	}

	/** The tree as the project list opens it. */
	void openTheTree() throws InterruptedException
	{
		create(tree("ProjectListActivity"), null);
		show(null);
	}

	/** The folder the app saves pictures to and the gallery lists. */
	static File pictures()
	{
		// External storage when it is mounted, the app's files directory otherwise.
		return new File(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : RuntimeEnvironment.getApplication().getFilesDir(),
				"FingerPenChristmas");
	}

	/** Page coordinates to surface coordinates. */
	float x(float pageX) { return surface.offsetX + pageX * surface.scale; }
	/**
	 * At scale 1.5 and offset (40, 0), page point (200, 300) lands on surface point (340, 450).
	 */
	float y(float pageY) { return surface.offsetY + pageY * surface.scale; }

	int pixel(float x, float y)
	{
		// Reads the surface's working bitmap in surface coordinates; the casts truncate toward
		// zero.
		return surface.tempBmp.getPixel((int) x, (int) y);
	}

	/** A touch on the surface, which hands it to DrawingActivity's onTouch. */
	boolean touch(int action, float x, float y)
	{
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		// Returns whether the surface took the event; false means the touch was refused.
		boolean taken = surface.dispatchTouchEvent(event);
		event.recycle();
		return taken;
	}

	/** A stroke along the surface row y, in the given number of moves. */
	void drag(float fromX, float toX, float y, int moves)
	{
		touch(MotionEvent.ACTION_DOWN, fromX, y);
		// Move i of n lands at from + (to - from) * i / n: from 150 to 250 in 2 moves gives 200,
		// then 250.
		for (int i = 1; i <= moves; i++) touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / moves, y);
		touch(MotionEvent.ACTION_UP, toX, y);
	}

	@Test
	public void pencilDrawsEraserWhitensUndoTakesBack() throws Exception
	{
		openTheTree();
		// getColor returns a colour string, and parseColor turns it into the int that pixels are
		// compared with.
		int colour = Color.parseColor(surface.getColor());
		assertEquals(Color.WHITE, pixel(x(200), y(300)));

		// Nothing to undo: the picture stays, the button stays disabled.
		assertFalse(activity.undoButton.isEnabled());
		activity.undoButton.performClick();
		assertEquals(Color.WHITE, pixel(x(200), y(300)));
		assertFalse(activity.undoButton.isEnabled());

		// A horizontal pencil stroke across page x 150 to 250 at y 300, inside the tree.
		drag(x(150), x(250), y(300), 2);
		assertEquals(colour, pixel(x(200), y(300)));
		assertTrue(activity.undoButton.isEnabled());

		activity.rubberButton.performClick();
		// Erases only page x 190 to 210, so x 160 keeps the pencil colour.
		drag(x(190), x(210), y(300), 2);
		assertEquals(Color.WHITE, pixel(x(200), y(300)));
		assertEquals(colour, pixel(x(160), y(300)));
		// No Tracker log entry may report a colour mismatch after erasing.
		for (ShadowLog.LogItem hit : ShadowLog.getLogsForTag("Tracker"))
			assertFalse(hit.msg, hit.msg.contains("color mismatch"));

		// One step back: the erased part is coloured again; the next takes back the pencil.
		activity.undoButton.performClick();
		assertEquals(colour, pixel(x(200), y(300)));
		assertTrue(activity.undoButton.isEnabled());
		activity.undoButton.performClick();
		assertEquals(Color.WHITE, pixel(x(160), y(300)));
		assertFalse(activity.undoButton.isEnabled());
	}

	@Test
	public void fillColoursTheInsideOfTheTreeOnly() throws Exception
	{
		openTheTree();
		activity.tubeButton.performClick();
		assertEquals(4, activity.toolMode);
		// The expected fill colour is read from previousColor.
		int colour = Color.parseColor(activity.previousColor);

		// Outside the picture nothing happens.
		touch(MotionEvent.ACTION_DOWN, -5, -5);
		touch(MotionEvent.ACTION_UP, -5, -5);
		// The touch outside the picture left no undo step.
		assertFalse(activity.undoButton.isEnabled());

		touch(MotionEvent.ACTION_DOWN, x(200), y(300));
		touch(MotionEvent.ACTION_UP, x(200), y(300));
		assertEquals(colour, pixel(x(200), y(300)));
		// Page (100, 420) is inside the outline too, so the fill spread there from (200, 300).
		assertEquals(colour, pixel(x(100), y(420)));
		// Page (30, 30) and (380, 470) lie outside the black outline and stay white.
		assertEquals(Color.WHITE, pixel(x(30), y(30)));
		assertEquals(Color.WHITE, pixel(x(380), y(470)));
		assertTrue(activity.undoButton.isEnabled());

		activity.undoButton.performClick();
		assertEquals(Color.WHITE, pixel(x(200), y(300)));
	}

	@Test
	public void zoomMapsTouchesIntoTheChosenHalf() throws Exception
	{
		openTheTree();
		activity.zoomButton.performClick();
		assertEquals(3, activity.toolMode);
		// Choose the lower left half.
		touch(MotionEvent.ACTION_DOWN, 0, surface.surfaceHeight);
		touch(MotionEvent.ACTION_UP, 0, surface.surfaceHeight);
		// Choosing a half creates a zoom matrix and sets the tool mode back to 1.
		assertNotNull(surface.zoomMatrix);
		assertEquals(1, activity.toolMode);

		float sx = surface.surfaceWidth / 2f, sy = surface.surfaceHeight / 2f;
		// A short stroke across the surface centre; under zoom it marks a different point of the
		// picture.
		drag(sx - 20, sx + 20, sy, 2);
		Matrix inverse = new Matrix();
		surface.zoomMatrix.invert(inverse);
		float[] p = {sx, sy};
		// The inverse matrix maps the surface centre back to the bitmap point that the stroke
		// coloured.
		inverse.mapPoints(p);
		int colour = Color.parseColor(surface.getColor());
		assertEquals(colour, pixel(p[0], p[1]));
		// The unmapped centre pixel did not get the colour, so the stroke went through the matrix.
		assertNotEquals(colour, pixel(sx, sy));

		activity.zoomButton.performClick();
		// Pressing zoom a second time clears the matrix.
		assertNull(surface.zoomMatrix);
	}

	@Test
	public void saveWritesAPictureTheGalleryLists() throws Exception
	{
		openTheTree();
		drag(x(150), x(250), y(300), 2);
		activity.saveButton.performClick();

		File[] files = pictures().listFiles();
		// Exactly one file is expected, so the folder has to start without pictures.
		assertEquals(1, files.length);

		// Recreated (a rotation), the screen saves the same picture again.
		Bundle state = new Bundle();
		// Saves the state and destroys the screen, then builds a new screen from that state.
		controller.pause().stop().saveInstanceState(state).destroy();
		create(tree("ProjectListActivity"), state);
		show(state);
		activity.saveButton.performClick();
		// The folder still holds only the first file: the recreated screen wrote to the same name
		// and added no new file.
		assertArrayEquals(new String[] {files[0].getName()}, pictures().list());
		// The gallery lists names of three '-'-separated parts (Robolectric's folders hold '-' too).
		assertTrue(files[0].getName(), files[0].getName().matches("christmas-tree-\\d+\\.png"));
		byte[] png = Files.readAllBytes(files[0].toPath());
		Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
		// The saved PNG is the page at surface scale, 400 page pixels wide to within one pixel of
		// rounding.
		assertEquals(Math.round(400 * surface.scale), saved.getWidth(), 1);
		// Page point (200, 300) in the saved image has the pencil colour.
		assertEquals(Color.parseColor(surface.getColor()), saved.getPixel(Math.round(200 * surface.scale), Math.round(300 * surface.scale)));
	}

	@Test
	public void backAfterColouringAsksToSaveThenLeaves() throws Exception
	{
		openTheTree();
		drag(x(150), x(250), y(300), 2);
		activity.onBackPressed();
		// Back after colouring opens the result dialog and does not leave yet.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ResultDialog);

		// The no button finishes the screen and starts the project list for the christmas
		// category.
		ShadowDialog.getLatestDialog().findViewById(R.id.buy_button_no).performClick();
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProjectListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("christmas", next.getStringExtra("category"));
	}

	int tips()
	{
		int n = 0;
		// Counts the FullScreenDialog instances among every dialog shown so far, which includes
		// the tips dialog.
		for (Object d : ShadowDialog.getShownDialogs()) if (d instanceof FullScreenDialog) n++;
		return n;
	}

	void backReturnsTo(Class<?> type)
	{
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(type.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstOpeningShowsTipsAndWaitsForThePageThenBackReturns() throws Exception
	{
		create(tree("ColoringBookActivity"), null);
		// Opened from the coloring book for the first time, the screen shows one tips dialog while
		// it is only created.
		assertEquals(1, tips());
		// Before the page is ready, touches are refused and back does nothing.
		assertFalse(touch(MotionEvent.ACTION_DOWN, 10, 10));
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		show(null);
		backReturnsTo(ColoringBookActivity.class);

		create(tree("GalleryActivity"), null);
		show(null);
		// Opening again, this time from the gallery, shows no new tips, so the count stays at 1.
		assertEquals("tips only once", 1, tips());
		backReturnsTo(GalleryActivity.class);
	}

	@Test
	public void paletteCyclesColoursAndRainbow() throws Exception
	{
		openTheTree();
		View palette = activity.findViewById(R.id.buttonPalete);
		Set<String> seen = new HashSet<String>();
		String first = activity.currentColor;
		// Six presses bring back the starting colour and pass six different values, one of them
		// rainbow.
		for (int i = 0; i < 6; i++)
		{
			palette.performClick();
			seen.add(activity.currentColor);
		}
		assertEquals(first, activity.currentColor);
		assertEquals(6, seen.size());
		assertTrue(seen.contains("rainbow"));

		while (!"rainbow".equals(activity.currentColor)) palette.performClick();
		// After stepping on to rainbow, forty moves across page x 80 to 320 at y 400 draw a long
		// stroke, and at least five different colours along it show that the rainbow changes as it
		// goes.
		drag(x(80), x(320), y(400), 40);
		Set<Integer> colours = new HashSet<Integer>();
		for (int px = 90; px < 310; px += 10) colours.add(pixel(x(px), y(400)));
		assertTrue("rainbow colours " + colours.size(), colours.size() >= 5);

		// A pencil stroke after the rainbow: each is its own undo step.
		palette.performClick();
		drag(x(150), x(250), y(300), 2);
		activity.undoButton.performClick();
		assertEquals(Color.WHITE, pixel(x(200), y(300)));
		// The first undo took back only the pencil stroke; the rainbow at y 400 is still there.
		assertNotEquals(Color.WHITE, pixel(x(200), y(400)));
		activity.undoButton.performClick();
		assertEquals(Color.WHITE, pixel(x(200), y(400)));
		assertFalse(activity.undoButton.isEnabled());
	}

	@Test
	public void withAdsOnTheSurfaceSitsBelowTheBanner() throws Exception
	{
		openTheTree();
		View banner = activity.findViewById(R.id.AdContainer);
		assertTrue(banner.getHeight() > 0);
		// The surface's top is not above the banner's bottom, so the banner does not cover the
		// page.
		assertTrue(surface.getTop() + " < " + banner.getBottom(), surface.getTop() >= banner.getBottom());
	}

	@Test
	public void aRegionPlaysItsSoundOneAtATime() throws Exception
	{
		// Reads a fixed-size start of the tree sound asset, to compare with what each player
		// opens.
		byte[] wav = new byte[2444];
		new DataInputStream(RuntimeEnvironment.getApplication().getAssets().open("projects/christmas/tree.wav")).readFully(wav);
		List<String> played = new ArrayList<String>();
		// Each time a player gets a file descriptor, the bytes at its offset are compared with the
		// asset. The play is recorded as tree.wav or "?", and each play gets its own data source
		// name.
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			ByteBuffer read = ByteBuffer.allocate(wav.length);
			try
			{
				new FileInputStream(fd).getChannel().read(read, offset);
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
			played.add(Arrays.equals(wav, read.array()) ? "tree.wav" : "?");
			return "sound" + played.size();
		});
		// Every sound lasts 300 ms, so idling 400 ms later lets it finish.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
		openTheTree();

		// Page (30, 30) is outside every region, so hitTest returns false.
		assertFalse(activity.hitTest(new PointF(x(30), y(30))));
		touch(MotionEvent.ACTION_DOWN, x(200), y(300));
		touch(MotionEvent.ACTION_UP, x(200), y(300));
		assertEquals(Arrays.asList("tree.wav"), played);
		// While the first sound plays, a second hit on the same region is refused and plays
		// nothing.
		assertFalse("one sound at a time", activity.hitTest(new PointF(x(200), y(300))));

		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		// Once the 300 ms sound has ended, the region plays again.
		assertTrue(activity.hitTest(new PointF(x(200), y(300))));
		assertEquals(Arrays.asList("tree.wav", "tree.wav"), played);
	}

	@Test
	public void aSavedPictureOpensForMoreColouringAndStateSurvives() throws Exception
	{
		File folder = pictures();
		folder.mkdirs();
		Bitmap picture = Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888);
		// A solid blue 400x500 PNG, named in the gallery's pattern, is the saved picture that the
		// screen opens.
		picture.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(new File(folder, "christmas-tree-1.png")))
		{
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		// The "photo" extra names the file to open, and its picture replaces the blank sheet.
		Intent intent = tree("GalleryActivity").putExtra("photo", "christmas-tree-1.png");
		create(intent, null);
		show(null);
		assertEquals(Color.BLUE, pixel(x(200), y(300)));
		int colour = Color.parseColor(surface.getColor());
		drag(x(150), x(250), y(150), 2);
		activity.saveButton.performClick();
		// Saving an opened picture writes back under the same file name.
		assertArrayEquals(new String[] {"christmas-tree-1.png"}, folder.list());
		byte[] png = Files.readAllBytes(new File(folder, "christmas-tree-1.png").toPath());
		Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
		// The parts left unpainted keep the blue, and the stroke at page y 150 has the pencil
		// colour.
		assertEquals(Color.BLUE, saved.getPixel(Math.round(200 * surface.scale), Math.round(300 * surface.scale)));
		assertEquals(colour, saved.getPixel(Math.round(200 * surface.scale), Math.round(150 * surface.scale)));

		// Unsaved colouring, then the system recreates the screen from its saved state.
		drag(x(150), x(250), y(420), 2);
		Bundle state = new Bundle();
		controller.pause().stop().saveInstanceState(state).destroy();
		create(intent, state);
		show(state);
		// The unsaved stroke at page y 420 is still there after the screen is rebuilt from its
		// saved state.
		assertEquals(colour, pixel(x(200), y(420)));
	}
}
