/*
 * Static registry shared by all screens. loadCategories parses the XML once into categories,
 * categoryList and sheetLists, which all share one index per category, and also fills the purchase
 * items and the set of free categories. reloadPurchases then asks BillingHelper about each
 * category to set availability and the counters. Preference reads go through settings(), which
 * needs init to have stored the application context first.
 */
package units;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PointF;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * The categories and sheets of assets/categories.xml, what is unlocked of them, and the values
 * kept in the "settings" preferences.
 */
public class CategoryRegistry
{
	private static final String TAG = "CategoryRegistry";
	private static final String DATA_FILE = "categories.xml";
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static final long DUE_INTERVAL = 24L * 60 * 60 * 1000;

	/** Category names, in the order of the data file. */
	public static ArrayList<String> categories = new ArrayList<String>();
	/** One cover sheet per category, getName() being the category name. */
	public static ArrayList<ColoringSheet> categoryList = new ArrayList<ColoringSheet>();
	/** The sheets of each category, same order as categories. */
	public static ArrayList<ArrayList<ColoringSheet>> sheetLists = new ArrayList<ArrayList<ColoringSheet>>();
	/** SKU to price, filled by the market. */
	public static HashMap<String, String> prices = new HashMap<String, String>();
	public static int restoredCount;
	public static int unlockedCount;
	/** Number of unlocked categories that had to be bought. */
	public static int unlockedLevel;
	/**
	 * Filled by setUpScreen; the dp values are the pixel values divided by density and rounded.
	 */
	public static int screenWidthPx, screenHeightPx, screenWidthDp, screenHeightDp;

	/** Purchase table rows of the data file (categories and groups), nothing bought. */
	static ArrayList<PurchaseItem> purchaseItems = new ArrayList<PurchaseItem>();
	private static HashSet<String> freeCategories = new HashSet<String>();
	/**
	 * Set only after a full parse succeeds, so a failed read is tried again on the next call.
	 */
	private static boolean loaded = false;
	private static Context appContext;

	public static void init(Context ctx)
	{
		appContext = ctx.getApplicationContext();
	}

	private static SharedPreferences settings()
	{
		return appContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	/** Reads the data file; later calls do nothing. */
	public static synchronized void loadCategories(Context ctx)
	{
		// Being synchronized with this check makes concurrent first calls parse only once.
		// BillingHelper.onCreate also calls here, so purchaseItems is filled before its rows are
		// inserted.
		if (loaded) return;
		try
		{
			InputStream in = ctx.getAssets().open(DATA_FILE);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// These three carry the enclosing element into the nested ones, so sheet tags must sit
			// inside a category and region tags inside a sheet.
			String category = null;
			ArrayList<ColoringSheet> sheets = null;
			ColoringSheet sheet = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
			{
				if (event == XmlPullParser.START_TAG)
				{
					String tag = parser.getName();
					if (tag.equals("group"))
					{
						String sku = parser.getAttributeValue(null, "sku");
						// A group row uses its own SKU as its group SKU, so isOwned on a group
						// ends up looking at itself.
						purchaseItems.add(new PurchaseItem(parser.getAttributeValue(null, "name"), sku, hash(sku), sku, false));
					}
					else if (tag.equals("category"))
					{
						category = parser.getAttributeValue(null, "name");
						String sku = parser.getAttributeValue(null, "sku");
						// A category row points to its group's SKU through the group attribute.
						// The hash is String.hashCode in hex, so a hashCode of 255 gives ff.
						purchaseItems.add(new PurchaseItem(category, sku, hash(sku), parser.getAttributeValue(null, "group"), false));
						if ("true".equals(parser.getAttributeValue(null, "free"))) freeCategories.add(category);
						sheets = new ArrayList<ColoringSheet>();
					}
					else if (tag.equals("sheet"))
					{
						sheet = new ColoringSheet();
						sheet.name = parser.getAttributeValue(null, "name");
						sheet.category = category;
						sheet.fileName = parser.getAttributeValue(null, "file");
						sheet.orientation = Integer.parseInt(parser.getAttributeValue(null, "orientation"));
						sheet.unlockLevel = Integer.parseInt(parser.getAttributeValue(null, "unlockLevel"));
						sheet.sdkLevel = Integer.parseInt(parser.getAttributeValue(null, "sdkLevel"));
						// colors is comma separated, and each entry is kept exactly as written.
						for (String color : parser.getAttributeValue(null, "colors").split(","))
						{
							sheet.colors.add(color);
						}
						sheets.add(sheet);
					}
					else if (tag.equals("region"))
					{
						PathGroup region = new PathGroup(parser.getAttributeValue(null, "sound"));
						// points holds x,y pairs separated by whitespace; for example "10,20
						// 30.5,40" gives two PointF values.
						for (String point : parser.getAttributeValue(null, "points").trim().split("\\s+"))
						{
							String[] xy = point.split(",");
							region.points.add(new PointF(Float.parseFloat(xy[0]), Float.parseFloat(xy[1])));
						}
						sheet.paths.add(region);
					}
				}
				else if (event == XmlPullParser.END_TAG && parser.getName().equals("category"))
				{
					ColoringSheet cover = new ColoringSheet();
					cover.name = category;
					cover.category = category;
					// On the closing category tag the cover copies the first sheet's file and
					// orientation, so each category needs at least one sheet. The three lists grow
					// together here, which keeps their indexes aligned.
					cover.fileName = sheets.get(0).fileName;
					cover.orientation = sheets.get(0).orientation;
					categories.add(category);
					categoryList.add(cover);
					sheetLists.add(sheets);
				}
			}
			in.close();
			loaded = true;
			Log.d(TAG, "loaded " + categories.size() + " categories");
		}
		catch (Exception e)
		{
			// Any parse or number error lands here and is only logged, and loaded stays false.
			Log.e(TAG, "cannot read " + DATA_FILE, e);
		}
	}

	private static String hash(String sku)
	{
		return Integer.toHexString(sku.hashCode());
	}

	/**
	 * Re-reads what is bought: marks the sheets of unlocked categories available and counts the
	 * unlocked categories.
	 */
	public static void reloadPurchases(Context ctx)
	{
		loadCategories(ctx);
		int count = 0;
		int level = 0;
		for (int i = 0; i < categories.size(); i++)
		{
			String name = categories.get(i);
			// Free categories count toward unlockedCount but not toward unlockedLevel; 2 free and
			// 3 bought categories give 5 and 3.
			boolean unlocked = isCategoryUnlocked(ctx, name);
			if (unlocked)
			{
				count++;
				if (!freeCategories.contains(name)) level++;
			}
			// Index i points to the same category in every list, so this marks the cover and all
			// sheets of that category.
			categoryList.get(i).available = unlocked;
			for (ColoringSheet sheet : sheetLists.get(i))
			{
				sheet.available = unlocked;
			}
		}
		unlockedCount = count;
		unlockedLevel = level;
		Log.d(TAG, "unlocked categories: " + unlockedCount);
	}

	/** The sheet of that category and name, or null. */
	public static ColoringSheet findSheet(String category, String name)
	{
		// Returns null both for an unknown category and for a sheet name that is not in the
		// category.
		int index = categories.indexOf(category);
		if (index < 0) return null;
		for (ColoringSheet sheet : sheetLists.get(index))
		{
			if (sheet.getName().equals(name)) return sheet;
		}
		return null;
	}

	/**
	 * The sheets shown in the picture grid of a category; a locked category lists them too (its
	 * grid sends taps to the purchase).
	 */
	public static ArrayList<ColoringSheet> getSheets(String category, boolean unlocked, boolean owned)
	{
		int index = categories.indexOf(category);
		if (index < 0) return new ArrayList<ColoringSheet>();
		// Each call returns a new list, so callers can reorder it without changing the registry,
		// but the sheets inside are the same objects.
		return new ArrayList<ColoringSheet>(sheetLists.get(index));
	}

	/** True for a free category's SKU, or when the SKU or its group SKU is recorded as bought. */
	public static boolean isUnlocked(Context ctx, String sku)
	{
		loadCategories(ctx);
		BillingHelper billing = new BillingHelper(ctx);
		// getItem also matches category names, so a category name works here as well as a SKU.
		PurchaseItem item = billing.getItem(sku);
		if (item == null) return false;
		// A free category is unlocked even though none of its purchase rows is marked bought.
		if (freeCategories.contains(item.getCategory())) return true;
		return isOwned(billing, item);
	}

	/** True when the SKU or its group SKU is recorded as bought. */
	public static boolean isOwned(Context ctx, String sku)
	{
		BillingHelper billing = new BillingHelper(ctx);
		PurchaseItem item = billing.getItem(sku);
		return item != null && isOwned(billing, item);
	}

	private static boolean isOwned(BillingHelper billing, PurchaseItem item)
	{
		if (item.isBought()) return true;
		// A group SKU with no row gives false.
		PurchaseItem group = billing.getItem(item.getGroupSku());
		return group != null && group.isBought();
	}

	public static boolean isCategoryUnlocked(Context ctx, String name)
	{
		PurchaseItem item = new BillingHelper(ctx).getItem(name);
		// Resolves the name to its row first, then checks that row's SKU, which opens more
		// helpers.
		return item != null && isUnlocked(ctx, item.getSku());
	}

	public static boolean isPurchaseLocked()
	{
		return settings().getBoolean("lockpurchase", false);
	}

	public static boolean isSoundEnabled()
	{
		return settings().getBoolean("sound", true);
	}

	public static boolean shouldShowTips()
	{
		return settings().getBoolean("showTips", true);
	}

	public static void setFlag(String key, boolean value)
	{
		// commit writes to storage before it returns.
		settings().edit().putBoolean(key, value).commit();
	}

	/** Region sounds follow the sound setting. */
	public static boolean pointsEnabledFor(Context ctx)
	{
		return isSoundEnabled();
	}

	/** True at most once a day: when now has passed the stored due time, which then moves a day on. */
	public static boolean isDue(long now)
	{
		// A missing dueTime reads as 0, so the first call returns true; after a true result at
		// time T, the next one comes at T + 86,400,000 or later.
		if (now < settings().getLong("dueTime", 0)) return false;
		settings().edit().putLong("dueTime", now + DUE_INTERVAL).commit();
		return true;
	}

	/** Applies the language saved under "locale"; call before the activity's views are made. */
	public static void setUpActivity(Activity activity)
	{
		// Reads the preferences through the activity, so this works even before init.
		String language = activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("locale", null);
		if (language == null) return;
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Resources res = activity.getResources();
		// Both the default locale and the resources' configuration are switched, so later
		// formatting and string lookups use the saved language.
		Configuration config = new Configuration(res.getConfiguration());
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	public static void setUpScreen(Activity activity)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidthPx = metrics.widthPixels;
		screenHeightPx = metrics.heightPixels;
		// For example, 1080 px at density 3.0 gives 360 dp.
		screenWidthDp = Math.round(screenWidthPx / metrics.density);
		screenHeightDp = Math.round(screenHeightPx / metrics.density);
	}

	/** Makes part of the TextView's text a link to url. */
	public static void addLink(TextView textView, String part, String url)
	{
		Spannable text = new SpannableString(textView.getText());
		// Only the first occurrence of part becomes a link.
		int start = text.toString().indexOf(part);
		text.setSpan(new URLSpan(url), start, start + part.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(text);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public static String getStoreLink(Activity activity, String format)
	{
		// Only the scheme is put in front of format; the activity is not read.
		return "market://" + format;
	}
}
