/*
 * Turns the purchases service's customer record into premium access on the screen chosen by index.
 * The VCBatWordsIntro case sets isPremium, and the VCSetsMenu case sets fullAccess and rebuilds
 * the layout. A customer with no purchased product ids, or any other index, changes nothing.
 */
package i2;

import android.app.Activity;

import com.dalvivel.luvlingualanguages.VCSetsMenu;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;

/**
 * Answer of the purchases service to a VC screen's purchase check. The index picks the screen's
 * case; paid is true once the customer has bought anything.
 */
public final class CustomerInfoCallback implements ReceiveCustomerInfoCallback {

	private final Activity activity;
	private final int index;

	public CustomerInfoCallback(Activity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onReceived(CustomerInfo customerInfo) {
		// Any purchased product counts, so one bought item is enough to unlock either screen.
		boolean paid = !customerInfo.getAllPurchasedProductIds().isEmpty();
		switch (index) {
		// 0: VCAlphabetMenu

		// 3: VCBatWordsIntro
		case 3: // a paid customer may play the normal and hard games
			// The cast assumes index 3 was built with a VCBatWordsIntro; any other activity would
			// throw ClassCastException here.
			if (paid)
				((com.dalvivel.luvlingualanguages.VCBatWordsIntro) activity).isPremium = true;
			break;

		// 5: VCSetsMenu
		case 5: // a paid customer gets every set
			// The flag is set before setupLayout is called; an unpaid customer keeps the layout
			// already shown.
			if (paid) {
				((VCSetsMenu) activity).fullAccess = true;
				((VCSetsMenu) activity).setupLayout();
			}
			break;

		default:
			break;
		}
	}

} // end of class
