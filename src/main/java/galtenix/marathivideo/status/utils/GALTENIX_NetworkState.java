/*
 * Reports whether the device's active network is a connected Wi-Fi or mobile link, using the
 * platform ConnectivityManager.
 */
package galtenix.marathivideo.status.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class GALTENIX_NetworkState {

    public static boolean isOnline(Context applicationContext) {

        ConnectivityManager conMgr = (ConnectivityManager) applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean wifi = false;
        boolean mobile = false;
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        // With no active network, both flags stay false, so the method returns false.
        if (activeNetwork != null) {
            // Any other active type, for example Ethernet, falls through both branches and counts
            // as offline.
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                wifi = activeNetwork.isConnected();
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                mobile = activeNetwork.isConnected();
            }
        }
        if (!wifi && !mobile) {
            return false;
        } else {
            return true;
        }
    }
}
