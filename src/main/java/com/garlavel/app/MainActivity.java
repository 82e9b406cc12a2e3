/*
 * Runs the app's Capacitor bridge activity and adds two startup steps after the base class has
 * finished creating the bridge. First it reaches into the bridge by reflection and clears its
 * Cordova web view reference; then it makes sure the app's notification channels exist.
 */
package com.garlavel.app;

import android.os.Bundle;
import android.util.Log;

import com.getcapacitor.Bridge;
import com.getcapacitor.BridgeActivity;

import java.lang.reflect.Field;

public class MainActivity extends BridgeActivity {

    private static final String TAG = "GarlaVel";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stop the Cordova compatibility layer from emitting CDV document
        // lifecycle events. Disable only that legacy layer while keeping every
        // Capacitor plugin available.
        suppressCordovaDocumentLifecycleEvents();

        // Initialize Android notification channels with both normal and urgent sounds.
        NotificationChannelsBootstrap.ensureChannels(this);
    }

    /**
     * The Bridge field is private, so it is found by its name "cordovaWebView". If that lookup or
     * the access fails, the Throwable handler only logs a warning, so startup still continues.
     */
    private void suppressCordovaDocumentLifecycleEvents() {
        Bridge bridge = getBridge();
        if (bridge == null) {
            Log.w(TAG, "Bridge unavailable; cannot suppress Cordova document lifecycle");
            return;
        }

        try {
            Field cordovaWebViewField = Bridge.class.getDeclaredField("cordovaWebView");
            cordovaWebViewField.setAccessible(true);
            Object cordovaWebView = cordovaWebViewField.get(bridge);
            // An already empty field means there is nothing to detach, so the method returns
            // without logging.
            if (cordovaWebView == null) {
                return;
            }
            // The old value is read before the field is cleared so the log line can name its
            // class.
            cordovaWebViewField.set(bridge, null);
            Log.i(
                TAG,
                "Suppressed Cordova document lifecycle events ("
                    + cordovaWebView.getClass().getSimpleName()
                    + "); Capacitor plugins remain active"
            );
        } catch (Throwable error) {
            Log.w(TAG, "Failed to suppress Cordova document lifecycle events", error);
        }
    }
}
