/*
 * Handles taps in a category's picture grid. Positions 1 to 8 open the picture in DrawingActivity,
 * and every other position starts the purchase flow for the category. Opening a picture sends two
 * analytics events, passes the name, category and origin as extras, and finishes the list. The
 * purchase path shows a dialog instead when purchases are locked; otherwise it looks up the
 * category's purchase item and buys the item of its group SKU.
 */
package com.garvarel.pen;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.coloring.pages.christmas.its.R;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Map;

import units.BillingHelper;
import units.CategoryRegistry;
import units.PurchaseItem;
import units.SoundPlayer;

class ProjectPurchaseListener implements AdapterView.OnItemClickListener
{
	final ProjectListActivity activity;

	ProjectPurchaseListener(ProjectListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		SoundPlayer.playSound(activity.context, R.raw.button);

		// Position 0 and positions from 9 upward go to the purchase branch; for example, tapping
		// position 3 opens the picture and tapping position 9 asks to buy.
		if(position <= 8 && position > 0)
		{
			Map<String, String> event = new HitBuilders.EventBuilder().setCategory("Project List").setAction("Click").setLabel(view.getTag().toString()).setValue(0).build();
			activity.tracker.send(event);

			activity.recycleGrid = false;

			Intent intent = new Intent(activity, DrawingActivity.class);
			intent.putExtra("name", "" + view.getTag());
			intent.putExtra("category", activity.extras.getString("category"));
			// DrawingActivity gets the picture name from the view tag, the category from this
			// activity's extras and the name of the screen it came from.
			intent.putExtra("from", "ProjectListActivity");

			event = new HitBuilders.EventBuilder().setCategory("Project List").setAction("Click").setLabel("Project: " + view.getTag().toString()).setValue(1).build();
			activity.tracker.send(event);

			activity.startActivity(intent);
			// The list is finished, so the user does not return to this instance when leaving the
			// drawing.
			activity.finish();
		}
		else
		{
			if(CategoryRegistry.isPurchaseLocked())
			{
				activity.showPurchaseDialog();
				return;
			}

			// The current category's item supplies the group SKU that is used below.
			BillingHelper billingHelper = new BillingHelper(activity.context);
			PurchaseItem purchaseItem = billingHelper.getItem(activity.extras.getString("category"));
			Bundle ownedItems = null;

			try
			{
				if(ownedItems == null)
				{
					throw new RuntimeException("Should not get here");
				}

				int response = ownedItems.getInt("RESPONSE_CODE");

				if(response == 0)
				{
					ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
					ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
					String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
					Log.d("ProjectListActivity", "restoreTransactions przed for w response 0" + ownedSkus + "purchaseDataList" + purchaseDataList);

					for(int i = 0; i < purchaseDataList.size(); ++i)
					{
						String sku = ownedSkus.get(i);

						if(sku.equals(purchaseItem.getSku()))
						{
							Log.d("PURCHASE", "ALREADY PURCHASED");
							billingHelper.consume(purchaseItem.getSku());
							activity.finish();
							activity.startActivity(activity.getIntent());
							Toast.makeText(activity.context, activity.getResources().getString(R.string.alreadyHaveCategory),
										   Toast.LENGTH_SHORT).show();
							activity.recycleGrid = false;
							return;
						}
					}
				}
			}
			catch(NullPointerException ex)
			{
				ex.printStackTrace();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}

			// A new helper resolves the group item and is closed before the purchase starts, so
			// the purchase is made with the group's SKU rather than the category's.
			billingHelper = new BillingHelper(activity.context);
			PurchaseItem groupItem = billingHelper.getItem(purchaseItem.getGroupSku());
			billingHelper.close();

			activity.startPurchase(groupItem.getSku());
		}
	}
}
