/*
 * Refreshes a target's profile data in two chained requests. A GET fetches photo data for the
 * username in the intent, and its response triggers a PUT of the instagram_id, username and photo
 * fields back to the target endpoint. The same object listens to both requests and tells them
 * apart by the response's "tag". Errors are ignored.
 */
package fenlavia.io.inspy.v1.service;

import android.app.IntentService;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import fenlavia.io.inspy.v1.ApplicationController;
import fenlavia.io.inspy.v1.util.network.TaggedTokenJsonObjectRequest;

public class UpdateProfilePhotoService extends IntentService implements Response.Listener<JSONObject>, Response.ErrorListener {
    public static final String EXTRA_USER = "extra_user";
    public static final String URL_ME = "http://service.example/api/target/photo/%s/";
    public static final String URL_PUT_TARGET = "http://service.example/api/target/%s/";
    public static final String PARAM_INSTAGRAM = "instagram_id";
    public static final String PARAM_USERNAME = "username";
    public static final String PARAM_PHOTO = "photo";
    public static final int REQ_ME = 0;
    public static final int REQ_PUT = 1;

    public UpdateProfilePhotoService() {
        super("UpdateProfilePhotoService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String username = intent.getStringExtra(EXTRA_USER);
        // The username is formatted into the URL path, and the GET carries no body.
        TaggedTokenJsonObjectRequest req = new TaggedTokenJsonObjectRequest(Request.Method.GET, String.format(URL_ME, username), null, this, this, REQ_ME);
        // Queued under the username as its tag.
        ApplicationController.getInstance().addToRequestQueue(req, username);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(JSONObject response) {
        // A response without "tag" is treated as the GET step. A PUT response must therefore carry
        // tag 1, or it would start another PUT.
        if (response.optInt("tag", REQ_ME) == REQ_ME) {
            Map<String, String> params = new HashMap<>();
            // The response must hold a "data" object; optJSONObject returns null otherwise, and
            // the next call would throw.
            JSONObject data = response.optJSONObject("data");
            params.put(PARAM_INSTAGRAM, data.optString("username"));
            params.put(PARAM_USERNAME, data.optString("id"));
            params.put(PARAM_PHOTO, data.optString("profile_pic_url"));
            // The PUT path uses the id returned by the GET, not the username from the intent.
            TaggedTokenJsonObjectRequest req = new TaggedTokenJsonObjectRequest(Request.Method.PUT, String.format(URL_PUT_TARGET, data.optString("id")), new JSONObject(params), this, this, REQ_PUT);
            ApplicationController.getInstance().addToRequestQueue(req);
        }

    }
}
