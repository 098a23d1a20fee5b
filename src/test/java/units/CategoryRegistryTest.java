package units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.coloring.pages.christmas.its.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryRegistryTest
{
	private Context ctx;

	@Before
	public void setUp()
	{
		ctx = RuntimeEnvironment.getApplication();
		CategoryRegistry.init(ctx);
		CategoryRegistry.loadCategories(ctx);
	}

	@Test
	public void dataLoads()
	{
		assertEquals("christmas", CategoryRegistry.categories.get(0));
		assertEquals("winter", CategoryRegistry.categories.get(1));
		assertEquals("winter", CategoryRegistry.categoryList.get(1).getName());
		assertEquals(4, CategoryRegistry.sheetLists.get(0).size());
		assertEquals(3, CategoryRegistry.sheetLists.get(1).size());
		ColoringSheet star = CategoryRegistry.findSheet("christmas", "star");
		assertEquals("star.png", star.getFileName());
		assertEquals(10, star.getPaths().get(0).points.size());
		assertEquals("star.wav", star.getPaths().get(0).getAssetName());
	}

	@Test
	public void lockedCategoryUnlocksOnlyWhenBought()
	{
		String sku = "its.coloringbook.christmas.winter";
		CategoryRegistry.reloadPurchases(ctx);
		assertTrue(CategoryRegistry.isCategoryUnlocked(ctx, "christmas"));
		assertFalse(CategoryRegistry.isCategoryUnlocked(ctx, "winter"));
		assertFalse(CategoryRegistry.findSheet("winter", "sled").isAvailable());
		assertEquals(1, CategoryRegistry.unlockedCount);

		BillingHelper billing = new BillingHelper(ctx);
		billing.savePurchase(sku);
		CategoryRegistry.reloadPurchases(ctx);
		assertTrue(CategoryRegistry.isUnlocked(ctx, sku));
		assertTrue(CategoryRegistry.findSheet("winter", "sled").isAvailable());
		assertEquals(2, CategoryRegistry.unlockedCount);

		billing.consume(sku);
		CategoryRegistry.reloadPurchases(ctx);
		assertFalse(CategoryRegistry.isUnlocked(ctx, sku));
		assertFalse(CategoryRegistry.findSheet("winter", "sled").isAvailable());

		billing.savePurchase(billing.getItem("winter").getGroupSku());
		assertTrue(CategoryRegistry.isCategoryUnlocked(ctx, "winter"));
	}

	@Test
	public void unknownSheetIsNull()
	{
		assertNull(CategoryRegistry.findSheet("christmas", "nothing"));
		assertNull(CategoryRegistry.findSheet("nothing", "tree"));
	}

	@Test
	public void securePreferencesNeedTheSameSecret()
	{
		String name = ctx.getString(R.string.secPreference);
		new SecurePreferences(ctx, name, "one", true).putBoolean(R.string.coloringbook_key_show_ads, false);
		assertFalse(new SecurePreferences(ctx, name, "one", true).getBoolean(R.string.coloringbook_key_show_ads, true));
		assertTrue(new SecurePreferences(ctx, name, "two", true).getBoolean(R.string.coloringbook_key_show_ads, true));

		// Plain keys: the value is found but cannot be decrypted with another secret.
		new SecurePreferences(ctx, name, "one", false).putBoolean(R.string.coloringbook_key_show_ads, false);
		assertFalse(new SecurePreferences(ctx, name, "one", false).getBoolean(R.string.coloringbook_key_show_ads, true));
		assertTrue(new SecurePreferences(ctx, name, "two", false).getBoolean(R.string.coloringbook_key_show_ads, true));
	}
}
