/*
 * Launches the app's manifest launcher activity under Robolectric and drives it through setup,
 * after registering a fake current WebView package. The other tests call launch() to get a started
 * activity. start() is a smoke test that fails only if launch throws. The nested shadow supplies a
 * ServiceWorkerController whose settings are null and whose client setter does nothing.
 */
package com.garlavel.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** The host: Robolectric, given what its WebView lacks, launches the manifest's launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /**
     * Resolves the launch intent that the package manager reports for the app's own package, loads
     * the class that intent names, and builds that activity with the same intent. setup() then
     * runs the activity's create, start and resume steps before the controller is returned.
     */
    static ActivityController<? extends Activity> launch() throws Exception {
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "130.0.0.0";
        // This has to run before setup(), because setup() is what creates the activity.
        ShadowWebView.setCurrentWebViewPackage(webView);

        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // If the manifest declares no launcher activity, intent is null and this line throws
        // NullPointerException. If the named class is not an Activity, asSubclass throws
        // ClassCastException.
        Class<?> activity = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity.asSubclass(Activity.class), intent).setup();
    }

    @Test
    public void start() throws Exception {
        launch();
    }

    /** A phone's service worker controller, which Robolectric lacks. */
    @Implements(ServiceWorkerController.class)
    public static class ShadowServiceWorkerController {

        @Implementation
        protected static ServiceWorkerController getInstance() {
            // ServiceWorkerController is abstract, so an anonymous subclass implements its two
            // methods. Callers that ask this controller for settings get null.
            return new ServiceWorkerController() {
                @Override
                public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
                    return null;
                }

                @Override
                public void setServiceWorkerClient(ServiceWorkerClient client) {
                    // Robolectric runs no service workers.
                }
            };
        }
    }
}
