// Stand-in for Firebase's app setup, whose services are not reached from here. Nothing to set up.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    /**
     * Returns nothing here; Firebase's version builds and returns the default app from the app's
     * resources.
     */
    public static void initializeApp(Context context) {
    }
}
