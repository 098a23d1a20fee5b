/*
 * Loads a drawable by resource id, picking the call by platform level. API 21 and up delegates to
 * DrawableLoaderApi21, and API 16 to 20 call Resources.getDrawable directly. Older levels first
 * resolve the id into a shared TypedValue, then load the resolved id. canUseTheme reports theme
 * support only on N and later.
 */
package android.support.v4.drawablecompat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.os.BuildCompat;
import android.util.TypedValue;

public class DrawableLoader
{
  private static final Object cacheLock = new Object();
  private static TypedValue cachedValue;

  public static final Drawable loadDrawable(Context context, int resId)
  {
    int i = Build.VERSION.SDK_INT;
    Drawable drawable;
    if (i >= Build.VERSION_CODES.LOLLIPOP)
    {
      drawable = DrawableLoaderApi21.loadDrawable(context, resId);
    }
    else if (i >= Build.VERSION_CODES.JELLY_BEAN)
    {
      drawable = context.getResources().getDrawable(resId);
    }
    else
    {
      int resourceId;
      // the shared TypedValue is reused, so resolving the resource id is guarded
      synchronized (cacheLock)
      {
        if (cachedValue == null)
          cachedValue = new TypedValue();
        context.getResources().getValue(resId, cachedValue, true);
        // Copied out inside the block because another caller may refill cachedValue as soon as the
        // lock is released.
        resourceId = cachedValue.resourceId;
      }
      drawable = context.getResources().getDrawable(resourceId);
    }
    return drawable;
  }

  public static boolean canUseTheme(Context context)
  {
    // Below N this returns false without touching DrawableLoaderApi24.
    return BuildCompat.isAtLeastN() ? DrawableLoaderApi24.canUseTheme(context) : false;
  }
}
