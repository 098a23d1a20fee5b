/*
 * Plain holder whose package-private fields are set directly by CategoryRegistry's parser and by
 * reloadPurchases. The getters expose those fields, and colors and paths are handed out as the
 * live lists.
 */
package units;

import java.util.ArrayList;

/**
 * A colouring page of a category, as read from assets/categories.xml.
 */
public class ColoringSheet
{
	/**
	 * These defaults hold until the parser sets a field; a cover sheet made at the end of a
	 * category keeps the default unlock and SDK levels.
	 */
	String name = "empty";
	String category = "";
	String fileName = "";
	int orientation = 1;
	int unlockLevel = 0;
	int sdkLevel = -1;
	boolean available = false;
	private boolean scaled = false;
	ArrayList<String> colors = new ArrayList<String>();
	ArrayList<PathGroup> paths = new ArrayList<PathGroup>();

	public ColoringSheet()
	{
	}

	/**
	 * Copies the sheet; the region points are copied too, since they are moved in place on
	 * scaling.
	 */
	public ColoringSheet(ColoringSheet other)
	{
		name = other.name;
		category = other.category;
		fileName = other.fileName;
		orientation = other.orientation;
		unlockLevel = other.unlockLevel;
		sdkLevel = other.sdkLevel;
		available = other.available;
		scaled = other.scaled;
		// The colour strings are shared, since strings cannot change, while each PathGroup is
		// rebuilt through its copy constructor.
		colors = new ArrayList<String>(other.colors);
		for (PathGroup pg : other.paths)
		{
			paths.add(new PathGroup(pg));
		}
	}

	public String getName()
	{
		return name;
	}

	public String getCategory()
	{
		return category;
	}

	public String getFileName()
	{
		return fileName;
	}

	/** 1 portrait, 0 landscape. */
	public int getOrientation()
	{
		return orientation;
	}

	public int getUnlockLevel()
	{
		return unlockLevel;
	}

	public ArrayList<String> getColors()
	{
		return colors;
	}

	public ArrayList<PathGroup> getPaths()
	{
		// Returns the live list, so changes made through it change this sheet.
		return paths;
	}

	public boolean isScaled()
	{
		return scaled;
	}

	public void setScaled(boolean scaled)
	{
		this.scaled = scaled;
	}

	/** -1 for any SDK level. */
	public int getSdkLevel()
	{
		return sdkLevel;
	}

	/** True while the sheet's category is unlocked (set by CategoryRegistry.reloadPurchases). */
	public boolean isAvailable()
	{
		return available;
	}
}
