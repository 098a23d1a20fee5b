package com.garvarel.pen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;

import java.io.*;
import java.nio.ByteBuffer;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import units.FullScreenDialog;

/** First opening, palette, region sounds, a saved picture and restored state, leaving (issue 6). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingScreenTest
{
	ActivityController<DrawingActivity> controller;
	DrawingActivity activity;
	DrawingSurface surface;

	@Before
	public void init() { units.CategoryRegistry.init(RuntimeEnvironment.getApplication()); }

	@After
	public void close()
	{
		DataSource.reset();
		if (!activity.isFinishing()) controller.pause().stop().destroy();
	}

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

	void show(Bundle state) throws InterruptedException
	{
		controller.start();
		if (state != null) controller.restoreInstanceState(state);
		controller.postCreate(state).resume().visible();
		for (int i = 0; i < 500 && !(surface.ready && !activity.backEnabled); i++)
		{
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue("surface ready", surface.ready && !activity.backEnabled);
	}

	float x(float pageX) { return surface.offsetX + pageX * surface.scale; }
	float y(float pageY) { return surface.offsetY + pageY * surface.scale; }
	int pixel(float pageX, float pageY) { return surface.tempBmp.getPixel((int) x(pageX), (int) y(pageY)); }

	boolean touch(int action, float x, float y)
	{
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		boolean taken = activity.onTouch(surface, event);
		event.recycle();
		return taken;
	}

	/** A stroke across the page at row pageY, in the given number of moves. */
	void drag(float fromX, float toX, float pageY, int moves)
	{
		touch(MotionEvent.ACTION_DOWN, x(fromX), y(pageY));
		for (int i = 1; i <= moves; i++) touch(MotionEvent.ACTION_MOVE, x(fromX + (toX - fromX) * i / moves), y(pageY));
		touch(MotionEvent.ACTION_UP, x(toX), y(pageY));
	}

	int tips() { int n = 0; for (Object d : ShadowDialog.getShownDialogs()) if (d instanceof FullScreenDialog) n++; return n; }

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
		assertEquals(1, tips());
		assertFalse(touch(MotionEvent.ACTION_DOWN, 10, 10));
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		show(null);
		backReturnsTo(ColoringBookActivity.class);

		create(tree("GalleryActivity"), null);
		show(null);
		assertEquals("tips only once", 1, tips());
		backReturnsTo(GalleryActivity.class);
	}

	@Test
	public void paletteCyclesColoursAndRainbow() throws Exception
	{
		create(tree("ProjectListActivity"), null);
		show(null);
		android.view.View palette = activity.findViewById(com.coloring.pages.christmas.its.R.id.buttonPalete);
		Set<String> seen = new HashSet<>();
		String first = activity.currentColor;
		for (int i = 0; i < 6; i++)
		{
			palette.performClick();
			seen.add(activity.currentColor);
		}
		assertEquals(first, activity.currentColor);
		assertEquals(6, seen.size());
		assertTrue(seen.contains("rainbow"));

		while (!"rainbow".equals(activity.currentColor)) palette.performClick();
		drag(80, 320, 400, 40);
		Set<Integer> colours = new HashSet<>();
		for (int px = 90; px < 310; px += 10) colours.add(pixel(px, 400));
		assertTrue("rainbow colours " + colours.size(), colours.size() >= 5);
	}

	@Test
	public void aRegionPlaysItsSoundOneAtATime() throws Exception
	{
		byte[] wav = new byte[2444];
		new DataInputStream(RuntimeEnvironment.getApplication().getAssets().open("projects/christmas/tree.wav")).readFully(wav);
		List<String> played = new ArrayList<>();
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			ByteBuffer read = ByteBuffer.allocate(wav.length);
			try { new FileInputStream(fd).getChannel().read(read, offset); } catch (IOException e) { throw new UncheckedIOException(e); }
			played.add(Arrays.equals(wav, read.array()) ? "tree.wav" : "?");
			return "sound" + played.size();
		});
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
		create(tree("ProjectListActivity"), null);
		show(null);

		assertFalse(activity.hitTest(new PointF(x(30), y(30))));
		touch(MotionEvent.ACTION_DOWN, x(200), y(300));
		touch(MotionEvent.ACTION_UP, x(200), y(300));
		assertEquals(Arrays.asList("tree.wav"), played);
		assertFalse("one sound at a time", activity.hitTest(new PointF(x(200), y(300))));

		ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(activity.hitTest(new PointF(x(200), y(300))));
		assertEquals(Arrays.asList("tree.wav", "tree.wav"), played);
	}

	@Test
	public void aSavedPictureOpensForMoreColouringAndStateSurvives() throws Exception
	{
		String root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory().toString() : RuntimeEnvironment.getApplication().getFilesDir().toString();
		File folder = new File(root + "/FingerPenChristmas/");
		folder.mkdirs();
		Bitmap picture = Bitmap.createBitmap(400, 500, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(new File(folder, "christmas-tree-1.png")))
		{
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		Intent intent = tree("GalleryActivity").putExtra("photo", "christmas-tree-1.png");
		create(intent, null);
		show(null);
		assertEquals(Color.BLUE, pixel(200, 300));
		int colour = Color.parseColor(surface.getColor());
		drag(150, 250, 150, 2);
		activity.saveButton.performClick();
		assertArrayEquals(new String[] {"christmas-tree-1.png"}, folder.list());
		byte[] png = java.nio.file.Files.readAllBytes(new File(folder, "christmas-tree-1.png").toPath());
		Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(Color.BLUE, saved.getPixel(Math.round(200 * surface.scale), Math.round(300 * surface.scale)));
		assertEquals(colour, saved.getPixel(Math.round(200 * surface.scale), Math.round(150 * surface.scale)));

		// Unsaved colouring, then the system recreates the screen from its saved state.
		drag(150, 250, 420, 2);
		Bundle state = new Bundle();
		controller.pause().stop().saveInstanceState(state).destroy();
		create(intent, state);
		show(state);
		assertEquals(colour, pixel(200, 420));
	}
}
