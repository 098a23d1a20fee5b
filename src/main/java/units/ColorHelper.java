/*
 * Static constants read by the screens, plus normalize, which gives bare hex strings a leading #.
 */
package units;

/**
 * Colour strings and defaults shared by the screens.
 */
public class ColorHelper
{
	/** The colour a cleared or untouched pixel reads as: the page's white, which the eraser paints. */
	public static final String DEFAULT_COLOR = "#ffffff";
	/** Title colour of the settings categories. */
	public static final String categoryTextColor = "#702c91";
	public static final boolean defaultShowAds = true;
	public static final String defaultValue = "true";
	public static final boolean useProjectMode = true;

	/** "d71921" becomes "#d71921"; "#..." and "rainbow" stay as they are. */
	public static String normalize(String color)
	{
		// rainbow is a named value, not hex, so it must not get a #.
		if (color.startsWith("#") || color.equals("rainbow")) return color;
		return "#" + color;
	}
}
