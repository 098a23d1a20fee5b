/*
 * Holds one polygon's points, which callers change directly through the public list, together with
 * the name of its sound asset.
 */
package units;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * One touchable region of a sheet: a polygon in page pixels (moved to screen coordinates in place
 * by ScaleDrawingThread) and the sound asset played when it is touched.
 */
public class PathGroup
{
	public ArrayList<PointF> points = new ArrayList<PointF>();
	private final String assetName;

	PathGroup(String assetName)
	{
		this.assetName = assetName;
	}

	/**
	 * Copies each point into a new PointF, so moving the copy's points leaves the original polygon
	 * unchanged.
	 */
	PathGroup(PathGroup other)
	{
		this.assetName = other.assetName;
		for (PointF p : other.points)
		{
			points.add(new PointF(p.x, p.y));
		}
	}

	public String getAssetName()
	{
		return assetName;
	}
}
