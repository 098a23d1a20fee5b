/*
 * Checks that a paid category and its sheets unlock only while the registry holds its SKU or its
 * group SKU, as reloaded from BillingHelper's saved purchases.
 */
package units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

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
	public void lockedCategoryUnlocksOnlyWhenBought()
	{
		String sku = "its.coloringbook.christmas.winter";
		// The registry sees purchase changes on reloadPurchases, so each change made through
		// BillingHelper below is followed by one.
		CategoryRegistry.reloadPurchases(ctx);
		assertTrue(CategoryRegistry.isCategoryUnlocked(ctx, "christmas"));
		assertFalse(CategoryRegistry.isCategoryUnlocked(ctx, "winter"));
		assertFalse(CategoryRegistry.findSheet("winter", "sled").isAvailable());
		// Only christmas is unlocked before any purchase, so the count is 1; buying the winter SKU
		// makes it 2 below.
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

		// No reload comes before this check, yet the group purchase already unlocks winter.
		billing.savePurchase(billing.getItem("winter").getGroupSku());
		assertTrue(CategoryRegistry.isCategoryUnlocked(ctx, "winter"));
	}
}
