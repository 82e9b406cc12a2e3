/*
 * Registers the app's normal and urgent notification channels, each with its own bundled raw
 * sound, on Android 8.0 (API 26) and later. Older releases have no channels, so the method returns
 * there. createChannel skips any id that is already registered, so calling ensureChannels on every
 * launch creates nothing twice.
 */
package com.garlavel.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

public final class NotificationChannelsBootstrap {

    public static final String CHANNEL_NORMAL = "smartallot_normal_v2";
    public static final String CHANNEL_URGENT = "smartallot_urgent_v2";

    private NotificationChannelsBootstrap() {
    }

    public static void ensureChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager == null) {
            return;
        }

        // One AudioAttributes instance is shared by both channels and marks their sounds as
        // notification sonification.
        AudioAttributes attributes = new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build();

        createChannel(
            manager,
            context,
            CHANNEL_NORMAL,
            "SmartAllot normal alerts",
            NotificationManager.IMPORTANCE_DEFAULT,
            R.raw.sap_normal_v2,
            attributes
        );

        createChannel(
            manager,
            context,
            CHANNEL_URGENT,
            "SmartAllot urgent alerts",
            NotificationManager.IMPORTANCE_HIGH,
            R.raw.sap_urgent_v2,
            attributes
        );
    }

    private static void createChannel(
        NotificationManager manager,
        Context context,
        String channelId,
        String channelName,
        int importance,
        int soundResId,
        AudioAttributes attributes
    ) {
        // Because of this early return, later edits to the name, importance or sound here have no
        // effect on a channel already stored under the same id.
        if (manager.getNotificationChannel(channelId) != null) {
            return;
        }

        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        // The description reuses the display name.
        channel.setDescription(channelName);
        // The sound is addressed by an android.resource URI made of the package name and the raw
        // resource id, so it plays the file bundled in this app.
        channel.setSound(
            Uri.parse("android.resource://" + context.getPackageName() + "/" + soundResId),
            attributes
        );
        channel.enableVibration(true);
        manager.createNotificationChannel(channel);
    }
}
