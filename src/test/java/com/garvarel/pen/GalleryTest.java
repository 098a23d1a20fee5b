/*
 * Drives the gallery screen under Robolectric with native graphics, so real bitmaps are drawn and
 * can be read back pixel by pixel. Helpers write one-colour PNGs into the picture folder, reach
 * the gallery from the main menu past the interstitial dialog, and fake a finger held on the first
 * grid item. The tests check which saved files the grid lists and how each item is tagged. They
 * also check that back from an empty gallery opens the menu, that a tap shows a full-screen dialog
 * that survives recreation and leads to drawing, and that a long press offers share, cancel and
 * delete. openGallery must run first in each test because it fills galleryIntent.
 */
package com.garvarel.pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ImageView;

import com.coloring.pages.christmas.its.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import units.FullScreenImageDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

	/**
	 * Set by openGallery from the intent the menu started, so a test can rebuild the gallery with
	 * the very same intent after saving its state.
	 */
	private Intent galleryIntent;

	/**
	 * Runs every task already queued on the main looper without moving the clock, so callbacks
	 * posted by clicks and dismissals have run before the test looks at the result.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Saves a small PNG of one colour in the folder the app saves pictures to; returns its path. */
	private static String save(String name, int colour) throws Exception {
		File dir = DrawingActivityTest.pictures();
		dir.mkdirs();
		File f = new File(dir, name);
		Bitmap picture = Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888);
		picture.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(f)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.toString();
	}

	/** Main menu, Gallery button, closes the interstitial, opens the gallery. */
	private GalleryActivity openGallery() throws Exception {
		// Nothing is started while the interstitial shows; the gallery intent is only queued once
		// the dialog is dismissed and the looper has run.
		ColoringBookActivity menu = StartTest.openMainMenu();
		menu.findViewById(R.id.btnGallery).performClick();
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		ad.dismiss();
		idle();
		galleryIntent = shadowOf(menu).getNextStartedActivity();
		GalleryActivity gallery = StartTest.open(GalleryActivity.class, galleryIntent);
		// Idling after the activity starts lets work it posted during start-up finish before a
		// test reads the grid.
		idle();
		return gallery;
	}

	private static GridView grid(GalleryActivity a) {
		return (GridView) a.findViewById(R.id.grid);
	}

	/** A finger held on the first picture past the long-press timeout, then lifted. */
	private static Dialog longPress(GridView grid) {
		View item = grid.getChildAt(0);
		// getLeft and getTop are relative to the grid, and the events go to the grid, so this is
		// the centre of the first item in the grid's own coordinates.
		float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
		grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void gridShowsEverySavedPictureTaggedWithItsPath() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String tree = save("christmas-tree-123.png", Color.RED);
		String sled = save("winter-sled-456.png", Color.BLUE);
		// Of the four files only the two whose names end in a dash and digits are expected in the
		// grid; notes.png and christmas-tree.png must be left out.
		save("notes.png", Color.GREEN);
		save("christmas-tree.png", Color.GREEN);

		GridView grid = grid(openGallery());
		assertEquals(2, grid.getAdapter().getCount());
		// The child count is checked as well as the adapter count because the loop below reads
		// laid-out children, not adapter positions.
		assertEquals(2, grid.getChildCount());
		// Each item's tag is mapped to its thumbnail's centre colour, and whole maps are compared,
		// so the check ignores grid order. It also requires each tag to equal the full path save
		// returned, for example the tree path to red and the sled path to blue.
		HashMap<Object, Integer> thumbnails = new HashMap<Object, Integer>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View item = grid.getChildAt(i);
			Bitmap thumbnail = ((BitmapDrawable) ((ImageView) item.findViewById(R.id.grid_item_image)).getDrawable()).getBitmap();
			thumbnails.put(item.getTag(), thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2));
		}
		HashMap<Object, Integer> saved = new HashMap<Object, Integer>();
		saved.put(tree, Color.RED);
		saved.put(sled, Color.BLUE);
		assertEquals(saved, thumbnails);
	}

	@Test
	public void opensEmptyWithoutPicturesAndBackOpensTheMainMenu() throws Exception {
		GalleryActivity gallery = openGallery();
		GridView grid = grid(gallery);
		assertEquals(0, grid.getAdapter().getCount());

		gallery.onBackPressed();
		assertEquals(ColoringBookActivity.class.getName(),
				shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void tapShowsThePictureFullScreen() throws Exception {
		String path = save("christmas-tree-123.png", Color.RED);
		GalleryActivity gallery = openGallery();
		GridView grid = grid(gallery);

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Dialog full = ShadowDialog.getLatestDialog();
		assertTrue(full instanceof FullScreenImageDialog && full.isShowing());
		assertNotNull(((BitmapDrawable) ((ImageView) full.findViewById(R.id.full_image)).getDrawable()).getBitmap());
		// position holds the shown picture's index while the full-screen dialog is up and goes
		// back to -1 when it is closed.
		assertEquals(0, gallery.position);
		full.findViewById(R.id.close_button).performClick();
		idle();
		assertFalse(full.isShowing());
		assertEquals(-1, gallery.position);

		// A picture shown when the screen is recreated comes back.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The second tap sets position to 0 again, and that is what the saved bundle carries.
		// setup(state) then creates and resumes a new activity from it, which must show its own
		// full-screen dialog for the same picture.
		Bundle state = new Bundle();
		gallery.onSaveInstanceState(state);
		GalleryActivity again = Robolectric.buildActivity(GalleryActivity.class, galleryIntent).setup(state).get();
		Dialog restored = ShadowDialog.getLatestDialog();
		assertTrue(restored != full && restored instanceof FullScreenImageDialog && restored.isShowing());
		assertEquals(0, again.position);

		restored.findViewById(R.id.colour_button).performClick();
		Intent drawing = shadowOf(again).getNextStartedActivity();
		assertEquals(DrawingActivity.class.getName(), drawing.getComponent().getClassName());
		// The drawing screen gets only the file's name, not its full path, along with the screen
		// it came from; the gallery then finishes.
		assertEquals(new File(path).getName(), drawing.getStringExtra("photo"));
		assertEquals("GalleryActivity", drawing.getStringExtra("from"));
		assertTrue(again.isFinishing());
	}

	@Test
	public void longPressSharesDeletesOrCancels() throws Exception {
		String path = save("christmas-tree-123.png", Color.RED);
		GalleryActivity gallery = openGallery();
		GridView grid = grid(gallery);

		Dialog actions = longPress(grid);
		assertTrue(actions instanceof SaveImageDialog);
		// The yes button shares: a chooser wrapping a send intent whose stream is the file's own
		// Uri.
		actions.findViewById(R.id.buy_button_yes).performClick();
		assertFalse(actions.isShowing());
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(new File(path)), share.getParcelableExtra(Intent.EXTRA_STREAM));

		actions = longPress(grid);
		actions.findViewById(R.id.buy_button_cancel).performClick();
		assertFalse(actions.isShowing());

		// The no button of the action dialog does not delete; it opens a second dialog that asks,
		// and answering no there keeps the file.
		longPress(grid).findViewById(R.id.buy_button_no).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof DeleteImageDialog);
		ask.findViewById(R.id.buy_button_no).performClick();
		assertFalse(ask.isShowing());
		assertTrue(new File(path).exists());

		longPress(grid).findViewById(R.id.buy_button_no).performClick();
		ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.buy_button_yes).performClick();
		idle();
		assertFalse(ask.isShowing());
		assertFalse(new File(path).exists());
		assertEquals(0, grid.getAdapter().getCount());
		// None of the long presses may also count as a tap, so no full-screen dialog was ever
		// shown during the test.
		for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown instanceof FullScreenImageDialog);
	}
}
