package com.prisario.music.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Small helpers for text, service intents, the market and the ringtone.
 */
public final class MarketUtils {

    private MarketUtils() {
    }

    public static boolean isEmpty(String text) {
        // Text of only whitespace counts as empty, as does null.
        return text == null || text.trim().length() == 0;
    }

    /**
     * An intent for MusicPlayService with the given action.
     */
    public static Intent getServiceIntent(Context context, String action) {
        Intent intent = new Intent(action);
        // The class is named by string, so renaming or moving MusicPlayService breaks every intent
        // built here with no compile error.
        intent.setComponent(new ComponentName(context, "com.prisario.music.service.MusicPlayService"));
        return intent;
    }

    public static Intent getServiceIntentWithExtra(Context context, String action, int extra) {
        Intent intent = getServiceIntent(context, action);
        // The key must match the one the service reads the value under.
        intent.putExtra("music_action_data", extra);
        return intent;
    }

    /**
     * Opens the app's page in the market app, or in the browser when no market app is there.
     */
    public static void openMarket(Context context, String packageName) {
        try {
            // NEW_TASK lets a context that is not an activity, such as a service or the
            // application, start the activity.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException ex) {
                // With neither a market app nor a browser there is nothing to open, so the failure
                // is only logged.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Makes the media store song with this id the phone's ringtone.
     */
    public static boolean setAsRingtone(Context context, int musicId) {
        try {
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, musicId);
            // Writing the system ringtone needs the write-settings permission; without it the
            // exception is caught and false is returned.
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
