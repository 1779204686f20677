/*
 * Drives the donate dialog through the options menu. Each test then checks either the donation
 * buttons' texts or the messages logged under the tag "MainActivity", whose last entry shows how a
 * purchase ended. The store's answers are set per test through activity.billingHelper.service
 * before the click.
 */
package app.vector.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.hardware.Sensor;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Donations through the donate dialog, against the store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DonationsTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // Device.start(0) opens the accelerometer screen, which needs this sensor to be present.
        Device.addSensor(Sensor.TYPE_ACCELEROMETER, "Accelerometer", 39.2f, 0.05f);
        activity = Device.start(0);
    }

    @After
    public void tearDown() {
        Device.forgetTrackers();
    }

    private Dialog openDonateDialog() {
        shadowOf(activity).clickMenuItem(R.id.action_donate);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Messages come in the order they were logged, so the last one is the latest billing outcome.
     */
    private static List<String> billingLog() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void aPurchaseAnswersUnpaidAndNothingIsConsumed() {
        // Setup must have succeeded, or the purchase would fail for a different reason.
        assertTrue(activity.billingReady);
        openDonateDialog().findViewById(R.id.buttonDonation1).performClick();

        List<String> log = billingLog();
        assertTrue(log.toString(), log.get(log.size() - 1).startsWith("Error purchasing: "));
        assertFalse(log.toString(), log.contains("SUCCESSFUL CONSUMING"));
    }

    @Test
    public void theStoresPriceShowsOnItsButtonOnly() {
        // Only d2 gets a listing, so only its button takes the price and the others keep their
        // layout labels.
        activity.billingHelper.service.addListing("d2", "2,00 \u20AC");

        Dialog dialog = openDonateDialog();

        assertEquals("2,00 \u20AC", ((Button) dialog.findViewById(R.id.buttonDonation2)).getText().toString());
        assertEquals("1", ((Button) dialog.findViewById(R.id.buttonDonation1)).getText().toString());
        assertEquals("10", ((Button) dialog.findViewById(R.id.buttonDonation10)).getText().toString());
    }

    @Test
    public void aPaidDonationIsConsumed() {
        // Set before the click so that the purchase is paid and the consume step follows it.
        activity.billingHelper.service.payNextPurchase();

        openDonateDialog().findViewById(R.id.buttonDonation5).performClick();

        List<String> log = billingLog();
        assertTrue(log.toString(), log.contains("SUCCESSFUL PURCHASING"));
        assertEquals("SUCCESSFUL CONSUMING", log.get(log.size() - 1));
    }

    @Test
    public void aPurchaseBeforeSetupFails() {
        // A new helper without startSetup has setupDone false. Opening the dialog still queries,
        // because billingReady stays true, and both the query and the purchase fail in
        // checkSetupDone.
        activity.billingHelper = new IabHelper(activity);

        openDonateDialog().findViewById(R.id.buttonDonation10).performClick();

        List<String> log = billingLog();
        assertTrue(log.toString(), log.contains("QUERY INVENTORY FAILED"));
        assertTrue(log.toString(), log.get(log.size() - 1).contains("In-app billing is not set up."));
    }
}
