/*
 * showGpsDialog decides by the active network type. On a mobile network it shows a dialog whose
 * two buttons call the listener's onConfirm or onCancel and close the dialog. On a Wi-Fi network
 * it calls onConfirm at once and shows no dialog. The answers list records the callbacks in order,
 * so one string compare checks both their order and their count.
 */
package com.cmcm.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.cmcm.adsdk.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class GpsDialogHelperTest {

    private Activity activity;
    /**
     * Each test gets a new instance, so the list starts empty.
     */
    private final List<String> answers = new ArrayList<String>();
    private final GpsDialogListener listener = new GpsDialogListener() {
        @Override
        public void onCancel() {
            answers.add("cancel");
        }

        @Override
        public void onConfirm() {
            answers.add("confirm");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Sets the shadow connectivity manager's active network to a connected one of the given type
     * and subtype; showGpsDialog decides from this.
     */
    private void network(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void onAMobileNetworkTheDialogAsksWithItsTwoButtons() {
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);

        GpsDialogHelper.showGpsDialog(activity, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // tv_download is the confirming button: it closes the dialog and calls onConfirm.
        dialog.findViewById(R.id.tv_download).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[confirm]", answers.toString());

        // A second call opens a new dialog; getLatestDialog then returns that newer one, not the
        // closed one.
        GpsDialogHelper.showGpsDialog(activity, listener);
        dialog = ShadowDialog.getLatestDialog();
        // tv_cancel closes the dialog and calls onCancel, adding to the earlier answer.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[confirm, cancel]", answers.toString());
    }

    @Test
    public void offAMobileNetworkItConfirmsWithoutAsking() {
        network(ConnectivityManager.TYPE_WIFI, 0);

        GpsDialogHelper.showGpsDialog(activity, listener);
        // No dialog was shown at all during this test.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("[confirm]", answers.toString());
    }
}
