/*
 * Static helpers that check connectivity, turn null strings into empty ones and tell the user that
 * Internet access is needed.
 */
package com.jalrodex.android.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.Toast;

public class Utils {
    /**
     * Returns true only when an active network exists and is connected or connecting. With no
     * active network the info is null, so the result is false.
     */
    public static boolean isOnline(Context c) {
        // Verifica lo stato della connession di rete
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }

        return false;
    }

    /**
     * Maps null to an empty string and returns any other value unchanged.
     */
    public static String nullToEmpty(String value) {
        if (value == null)
            return "";

        return value;
    }

    public static void showNoInternetAlert(Context c) {
        Toast toast = Toast.makeText(c, "Per utilizzare iGioia devi essere connesso ad Internet", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(2000);
        toast.show();
    }
}
