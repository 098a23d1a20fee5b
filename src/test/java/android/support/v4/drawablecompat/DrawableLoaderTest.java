/*
 * Checks under Robolectric that DrawableLoader loads the splash drawable at the same intrinsic
 * size as the resources' own getDrawable. It also checks that canUseTheme answers true in the test
 * environment.
 */
package android.support.v4.drawablecompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.coloring.pages.christmas.its.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawableLoaderTest {

	@Test
	public void loadsTheResourceDrawableAndAnswersTheThemeQuestion() {
		Context context = RuntimeEnvironment.getApplication();
		Drawable splash = DrawableLoader.loadDrawable(context, R.drawable.splash);
		// The two drawables are compared by intrinsic width and height, not by identity, since
		// each call may return its own instance.
		Drawable expected = context.getResources().getDrawable(R.drawable.splash, null);
		assertEquals(expected.getIntrinsicWidth(), splash.getIntrinsicWidth());
		assertEquals(expected.getIntrinsicHeight(), splash.getIntrinsicHeight());
		assertTrue(DrawableLoader.canUseTheme(context));
	}
}
