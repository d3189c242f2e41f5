/*
 * Checks that RemoveAdsActivity shows one card per billing product and that the back arrow
 * finishes the screen. Subscribe and restore taps set Setting.isSubActivated only when a purchase
 * has been recorded. Billing state and the flag are static, so both are reset around every test.
 */
package net.mivorio.dev58853.app253634.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import net.mivorio.dev58853.app253634.R;
import net.mivorio.dev58853.app253634.SharedPref.Setting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsActivityTest {

    @Before
    @After
    public void unpaid() {
        // Clears recorded purchases. The flag is cleared separately because the activity itself
        // sets it.
        BillingClient.resetForTest();
        Setting.isSubActivated = false;
    }

    private static RemoveAdsActivity open() {
        RemoveAdsActivity activity = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        // Idling lets the billing callbacks posted during setup fill the cards before a test reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void showsOneCardPerProductAndUnpaidActionsActivateNothing() {
        RemoveAdsActivity activity = open();
        ViewGroup cards = activity.findViewById(R.id.subscriptionItems);
        assertEquals(2, cards.getChildCount());

        View week = cards.getChildAt(0);
        assertEquals("Remove ads for a week", text(week, R.id.title));
        assertEquals("No ads for 7 days, renewed every week", text(week, R.id.description));
        // The price text is the product price with the period string appended.
        assertEquals("$0.99" + activity.getString(R.string.by_week), text(week, R.id.price));
        assertEquals(View.GONE, week.findViewById(R.id.salesLabel).getVisibility());

        View month = cards.getChildAt(1);
        assertEquals("Remove ads for a month", text(month, R.id.title));
        assertEquals("$2.99" + activity.getString(R.string.by_month), text(month, R.id.price));
        // Only the month card shows the sales label.
        assertEquals(View.VISIBLE, month.findViewById(R.id.salesLabel).getVisibility());

        for (int i = 0; i < cards.getChildCount(); i++) {
            cards.getChildAt(i).findViewById(R.id.btnSubscribe).performClick();
            // Idling after each tap runs the purchase callbacks. With nothing recorded, none
            // activates the flag.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(Setting.isSubActivated);

        activity.findViewById(R.id.btn_restore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Setting.isSubActivated);

        activity.findViewById(R.id.back_arrow).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restoreActivatesARecordedPurchase() {
        // The purchase is recorded before the activity opens. Opening alone does not activate it;
        // restore does.
        BillingClient.recordPurchaseForTest(Setting.remove_ads_one_month_id);
        RemoveAdsActivity activity = open();
        assertFalse(Setting.isSubActivated);
        activity.findViewById(R.id.btn_restore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Setting.isSubActivated);
    }
}
