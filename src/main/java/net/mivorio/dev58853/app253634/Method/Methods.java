/*
 * Collects helpers that screens create per context: a network check, a right-to-left switch, the
 * paging form for the server and fire-and-forget counters. Each counter posts a form with
 * method_name and id on a new thread and only logs failures, so the caller never gets a result.
 */
package net.mivorio.dev58853.app253634.Method;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.util.Locale;

import net.mivorio.dev58853.app253634.JsonUtils.JsonUtils;
import net.mivorio.dev58853.app253634.Listener.InterAdListener;
import net.mivorio.dev58853.app253634.SharedPref.Setting;
import net.mivorio.dev58853.app253634.item.ItemRingtone;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Helpers of the screens: network state, layout direction, the backend's request bodies and the
 * view and download counts sent to it.
 */
public class Methods {

    private static final String TAG = "Methods";

    /**
     * Used for the connectivity service and held for the object's whole lifetime, so an activity
     * passed in stays reachable as long as this object does.
     */
    private Context context;
    private InterAdListener interAdListener;

    public Methods(Context context) {
        this.context = context;
    }

    public Methods(Context context, InterAdListener interAdListener) {
        this.context = context;
        this.interAdListener = interAdListener;
    }

    /**
     * Lays the window out right to left when the device language is written that way.
     */
    public void forceRTLIfSupported(Window window) {
        // This only ever switches to right-to-left; a left-to-right locale leaves the window's
        // direction unchanged.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null and the check gives false. Connected means a link is
        // up, not that the server can be reached.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The form posted to the backend: method_name, page, and for "song_search" the search text,
     * which is the third string. The other strings and the file are slots that no screen of
     * this version fills; they are not sent.
     */
    public RequestBody getAPIRequest(String method_name, int page, String str1, String str2, String search_text,
                                     String str4, String str5, String str6, String str7, String str8,
                                     String str9, String str10, String str11, String str12, String str13,
                                     String str14, String str15, File file) {
        // For example, "song_search", page 2 and search text "rain" send method_name=song_search,
        // page=2 and search_text=rain, form-encoded.
        FormBody.Builder builder = new FormBody.Builder()
                .add("method_name", method_name)
                .add("page", String.valueOf(page));
        // A null search text leaves the field out of the form entirely.
        if (search_text != null) {
            builder.add("search_text", search_text);
        }
        return builder.build();
    }

    /**
     * Counts a view of the ringtone on the backend, in the background.
     */
    public void okhttpViewPost(ItemRingtone itemRingtone) {
        postInBackground("song_view", itemRingtone.getId());
    }

    /**
     * Counts a download of the ringtone with this id on the backend, in the background.
     */
    public void download(String id) {
        postInBackground("song_download", id);
    }

    private void postInBackground(String method_name, String id) {
        // The body is built before the thread starts, so the worker only sends it.
        final RequestBody body = new FormBody.Builder()
                .add("method_name", method_name)
                .add("id", id)
                .build();
        // Each call starts a new thread rather than using a pool, so every view or download count
        // costs one thread, and the reply is ignored.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonUtils.okhttpPost(Setting.SERVER_URL, body);
                } catch (Exception e) {
                    // Failures are only logged, and the count is not retried.
                    Log.e(TAG, method_name + " failed: " + e.getMessage());
                }
            }
        }).start();
    }
}
