/*
 * Builds MoreGameItem entries from package names. The market supplies each store link and web
 * link, and the display name is derived from the package name itself.
 */
package units;

import android.content.Context;

import app.billing.Market;

import java.util.ArrayList;

/**
 * Turns package names into more games items with a readable name and the market's links.
 */
public class MoreGamesLoader
{
	public MoreGamesLoader(Context context)
	{
	}

	public ArrayList<MoreGameItem> load(Market market, ArrayList<String> packages)
	{
		ArrayList<MoreGameItem> items = new ArrayList<MoreGameItem>();
		for(String pkg : packages)
		{
			items.add(new MoreGameItem(getName(pkg), market.buildMarketUrl(pkg, true), market.buildWebUrl(pkg, true)));
		}
		return items;
	}

	/** "com.kids.jigsaw.puzzles" reads "Jigsaw Puzzles": the parts after the maker's domain, capitalised. */
	private String getName(String pkg)
	{
		String[] parts = pkg.split("\\.");
		StringBuilder name = new StringBuilder();
		// Starts at index 2, or at the last part when there are fewer than three parts: "a.b"
		// gives "B" and "app" gives "App".
		for(int i = Math.min(2, parts.length - 1); i < parts.length; i++)
		{
			if(name.length() > 0) name.append(' ');
			name.append(Character.toUpperCase(parts[i].charAt(0))).append(parts[i].substring(1));
		}
		return name.toString();
	}
}
