/*
 * Configures the RevenueCat Purchases singleton once at process start from the iap_id string
 * resource, so the activities' later Purchases.getSharedInstance() calls have an instance to use.
 */
package com.dalvivel.luvlingualanguages;

import android.app.Application;

import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesConfiguration;
import com.jalriria.luvlingualearnfunfrenchlanguage.R;

public class DalviVelApplication extends Application {

	@Override
	public final void onCreate() {
		super.onCreate();

		Purchases.configure(
				new PurchasesConfiguration.Builder(this, getString(R.string.iap_id)).build());

	}
	
} // end of class
