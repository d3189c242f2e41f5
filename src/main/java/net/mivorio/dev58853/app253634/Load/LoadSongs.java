/*
 * Runs one page request off the UI thread. onPreExecute calls onStart; doInBackground posts the
 * body to the server address and parses the reply into ringtone items; onPostExecute hands the
 * code and the list to the listener. An AsyncTask instance can run only once, so each page needs a
 * new task.
 */
package net.mivorio.dev58853.app253634.Load;

import android.os.AsyncTask;

import java.util.ArrayList;

import net.mivorio.dev58853.app253634.JsonUtils.JsonUtils;
import net.mivorio.dev58853.app253634.Listener.RingtoneListener;
import net.mivorio.dev58853.app253634.SharedPref.Setting;
import net.mivorio.dev58853.app253634.item.ItemRingtone;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts the body to the server and collects ringtones from the "banostudio" array.
 */
public class LoadSongs extends AsyncTask<String, String, String> {

    private RingtoneListener listener;
    private RequestBody body;
    /**
     * The list is filled on the background thread and read in onPostExecute. AsyncTask makes those
     * writes visible to the UI thread.
     */
    private ArrayList<ItemRingtone> items;

    public LoadSongs(RingtoneListener listener, RequestBody body) {
        this.items = new ArrayList<>();
        this.listener = listener;
        this.body = body;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        try {

            String json = JsonUtils.okhttpPost(Setting.SERVER_URL, body);

            JSONObject mainJson = new JSONObject(json);
            // A missing array, a missing field or a reply that is not JSON throws here and ends in
            // the failure path.
            JSONArray jsonArray = mainJson.getJSONArray("banostudio");
            JSONObject objJson;
            for (int i = 0; i < jsonArray.length(); i++) {
                objJson = jsonArray.getJSONObject(i);
                // An entry with "success" is a status record, not a ringtone.
                if (!objJson.has("success")) {
                    // Every field is read with getString, so numeric values such as the counts
                    // arrive as text.
                    String id = objJson.getString("id");
                    String radioId = objJson.getString("radio_id");
                    String title = objJson.getString("title");
                    String catName = objJson.getString("category_name");
                    String url = objJson.getString("url_fm");
                    String views = objJson.getString("total_views");
                    String downloads = objJson.getString("total_download");
                    items.add(new ItemRingtone(id, radioId, title, catName, url, views, downloads));
                }
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed call ends with an empty list, never with a part of a page.
        items.clear();
        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        // Runs on the UI thread with the result code and the ringtones.
        listener.onEnd(s, items);
        super.onPostExecute(s);
    }
}
