/*
 * Wraps a SQLite file that holds one row per purchasable SKU. onCreate builds the table and copies
 * CategoryRegistry's purchase items into it with bought set to 0. The public methods then read or
 * update rows, and each closes the helper before it returns. CategoryRegistry makes a new helper
 * for each query and decides what is unlocked from the rows returned here.
 */
package units;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

/**
 * The purchase table: one row per category and per group SKU, filled from assets/categories.xml
 * when the database is created. A row's "bought" flag is set only by savePurchase.
 */
public class BillingHelper extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "purchases.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "purchases";
	private static final String[] COLUMNS = { "category", "sku", "hash", "group_sku", "bought" };

	private final Context context;

	public BillingHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context.getApplicationContext();
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// a second helper opening the new file at the same time (another thread) runs this again
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (category TEXT, sku TEXT PRIMARY KEY, hash TEXT, group_sku TEXT, bought INTEGER DEFAULT 0)");
		CategoryRegistry.loadCategories(context);
		for (PurchaseItem item : CategoryRegistry.purchaseItems)
		{
			ContentValues values = new ContentValues();
			values.put("category", item.getCategory());
			values.put("sku", item.getSku());
			values.put("hash", item.getHash());
			values.put("group_sku", item.getGroupSku());
			values.put("bought", 0);
			// sku is the primary key, so CONFLICT_IGNORE keeps the first row when a SKU is listed
			// twice, and a repeated onCreate passes over rows that already exist.
			db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}
		Log.d("BillingHelper", "purchase table filled with " + CategoryRegistry.purchaseItems.size() + " items");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Upgrading drops the table, so every bought flag is lost and the rows come back with
		// bought set to 0.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/** Records the SKU as bought. */
	public void savePurchase(String sku)
	{
		setBought(sku, 1);
	}

	/** Clears the bought flag of the SKU. */
	public void consume(String sku)
	{
		setBought(sku, 0);
	}

	private void setBought(String sku, int bought)
	{
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("bought", bought);
		// An unknown SKU matches no row, so nothing changes and rows is 0, which the log shows.
		int rows = db.update(TABLE, values, "sku = ?", new String[] { sku });
		Log.d("BillingHelper", "sku " + sku + " bought=" + bought + " (" + rows + " rows)");
		// Every public method ends by closing the database, so the next call opens it again.
		close();
	}

	public ArrayList<String> getSkuList()
	{
		ArrayList<String> skus = new ArrayList<String>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE, new String[] { "sku" }, null, null, null, null, null);
		while (cursor.moveToNext())
		{
			skus.add(cursor.getString(0));
		}
		cursor.close();
		close();
		return skus;
	}

	/** The row of a category name or of a SKU; null when there is none. */
	public PurchaseItem getItem(String categoryOrSku)
	{
		PurchaseItem item = null;
		SQLiteDatabase db = getReadableDatabase();
		// Matches either column, so both a category name and a SKU work as the key.
		Cursor cursor = db.query(TABLE, COLUMNS, "category = ? OR sku = ?",
				new String[] { categoryOrSku, categoryOrSku }, null, null, null);
		// Only the first matching row is used, and the bought column reads as true only for the
		// value 1.
		if (cursor.moveToFirst())
		{
			item = new PurchaseItem(cursor.getString(0), cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getInt(4) == 1);
		}
		cursor.close();
		close();
		return item;
	}
}
