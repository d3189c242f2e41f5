/*
 * Posts a request body to the server URL from Setting on a background thread and parses the JSON
 * reply into category items for a CatListener. onPreExecute calls onStart, doInBackground fills
 * the item list and status fields, and onPostExecute passes all of them to onEnd. The first
 * argument of onEnd is "1" when parsing completed and "0" when any exception was thrown. Items
 * parsed before an exception are still passed.
 */
package net.mivorio.dev58853.app253634.asyncTask;

import android.os.AsyncTask;

import java.util.ArrayList;

import net.mivorio.dev58853.app253634.JsonUtils.JsonUtils;
import net.mivorio.dev58853.app253634.SharedPref.Setting;
import net.mivorio.dev58853.app253634.interfaces.CatListener;
import net.mivorio.dev58853.app253634.item.ListltemCategory;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadCat extends AsyncTask<String, String, String> {

    private CatListener listener;
    private RequestBody body;
    private ArrayList<ListltemCategory> items;
    private String success;
    private String message;

    public LoadCat(CatListener listener, RequestBody body) {
        this.items = new ArrayList<>();
        // These defaults remain if the reply has no status entry: success stays "0" and message
        // stays empty.
        this.success = "0";
        this.message = "";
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
            // Each array entry is either a category or a status object marked by a "success" key.
            // Both kinds can appear in one reply, and a later status entry overwrites an earlier
            // one.
            JSONArray jsonArray = mainJson.getJSONArray("banostudio");
            JSONObject objJson;
            for (int i = 0; i < jsonArray.length(); i++) {
                objJson = jsonArray.getJSONObject(i);
                if(!objJson.has("success")){
                    String id = objJson.getString("cid");
                    String catName = objJson.getString("category_name");
                    String image = objJson.getString("category_image");
                    String ccolor = objJson.getString("category_image");
                    ListltemCategory objItem = new ListltemCategory(id,catName,image,ccolor);
                    items.add(objItem);
                }else {
                    this.success = objJson.getString("success");
                    this.message = objJson.getString("msg");
                }
            }
            // Returns "1" even when a status entry reports failure; callers must read the success
            // field to tell.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        listener.onEnd(s,success,message,items);
        super.onPostExecute(s);
    }
}
