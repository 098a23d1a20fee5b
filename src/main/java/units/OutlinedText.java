/*
 * Renders one centred line of text into a new ARGB bitmap of the set size. The text is drawn first
 * as a white rounded stroke, then as a red fill on top of it. The asset font is used when it
 * loads, and the default typeface otherwise. Set the sizes before calling getBitmap; each call
 * creates a new bitmap.
 */
package units;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A line of text drawn into a bitmap with a white outline around a coloured fill, used for the
 * screen headers.
 */
public class OutlinedText
{
	private final Context context;
	private final String text;
	private int textSize = 30;
	private int stroke = 4;
	private int width = 300;
	private int height = 100;

	public OutlinedText(Context context, String text)
	{
		this.context = context;
		this.text = text;
	}

	public void setTextSize(int textSize)
	{
		this.textSize = textSize;
	}

	public void setStroke(int stroke)
	{
		this.stroke = stroke;
	}

	public void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public Bitmap getBitmap()
	{
		Typeface font = null;
		try
		{
			// A missing or unreadable font asset is ignored and the default typeface stays.
			font = Typeface.createFromAsset(context.getAssets(), "fonts/comicbd.ttf");
		}
		catch(Exception e)
		{
		}

		Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		fill.setTextSize(textSize);
		fill.setTextAlign(Paint.Align.CENTER);
		if(font != null) fill.setTypeface(font);
		// A text wider than the bitmap is made smaller so that it fits with its outline.
		float textWidth = fill.measureText(text);
		if(textWidth > width - 2 * stroke)
		{
			// The size is scaled by free width over measured width: with width 300, stroke 4 and a
			// text 584 px wide at size 30, the new size is 30 * 292 / 584 = 15.
			fill.setTextSize(textSize * (width - 2 * stroke) / textWidth);
		}
		fill.setColor(Color.rgb(215, 25, 33));

		Paint outline = new Paint(fill);
		outline.setStyle(Paint.Style.STROKE);
		outline.setStrokeWidth(stroke);
		outline.setStrokeJoin(Paint.Join.ROUND);
		outline.setColor(Color.WHITE);

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		float x = width / 2f;
		// ascent is negative, so subtracting the mean of descent and ascent puts the glyphs'
		// middle at half the height.
		float y = height / 2f - (fill.descent() + fill.ascent()) / 2f;
		canvas.drawText(text, x, y, outline);
		canvas.drawText(text, x, y, fill);
		return bitmap;
	}
}
