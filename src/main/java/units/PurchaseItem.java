/*
 * Holds, unchanged after construction, one row for a purchasable category or group. The row has
 * its SKU, a hash string, the SKU of its group and whether it was bought. Only code in the units
 * package can build one.
 */
package units;

/**
 * A row of the purchase table: a category (or a group) and its SKU, group SKU and bought flag.
 */
public class PurchaseItem
{
	private final String category;
	private final String sku;
	private final String hash;
	private final String groupSku;
	private final boolean bought;

	PurchaseItem(String category, String sku, String hash, String groupSku, boolean bought)
	{
		this.category = category;
		this.sku = sku;
		this.hash = hash;
		this.groupSku = groupSku;
		this.bought = bought;
	}

	public String getCategory()
	{
		return category;
	}

	public String getSku()
	{
		return sku;
	}

	public String getHash()
	{
		return hash;
	}

	public String getGroupSku()
	{
		return groupSku;
	}

	public boolean isBought()
	{
		return bought;
	}
}
