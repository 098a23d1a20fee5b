/*
 * Loads a drawable resource through the Context.getDrawable method that Android provides from API
 * 21.
 */
package android.support.v4.drawablecompat;

import android.content.Context;
import android.graphics.drawable.Drawable;

class DrawableLoaderApi21
{
  public static Drawable loadDrawable(Context context, int resId)
  {
    return context.getDrawable(resId);
  }
}
