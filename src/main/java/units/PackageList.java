/*
 * Keeps a fixed array of package names. get returns a new list, in the same order, of those that
 * differ from the given package.
 */
package units;

import java.util.ArrayList;

/**
 * The maker's apps offered on the more games screen.
 */
public class PackageList
{
	private static final String[] PACKAGES = {
		"com.coloring.pages.christmas.its",
		"com.garvarel.pen.full",
		"com.kids.jigsaw.puzzles",
	};

	/** The packages of the other apps, leaving out the app's own package. */
	public static ArrayList<String> get(String ownPackage)
	{
		ArrayList<String> packages = new ArrayList<String>();
		for(String pkg : PACKAGES)
		{
			if(!pkg.equals(ownPackage)) packages.add(pkg);
		}
		return packages;
	}
}
