/*
 * Reports whether the given context currently returns a theme.
 */
package android.support.v4.drawablecompat;

import android.content.Context;

class DrawableLoaderApi24
{
  public static boolean canUseTheme(Context context)
  {
    return context.getTheme() != null;
  }
}
