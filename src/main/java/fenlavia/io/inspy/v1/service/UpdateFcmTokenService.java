/*
 * Registers a push registration token with the server. The token from the intent extra is posted
 * with type "android" through the application's shared Volley queue. The service itself handles
 * both callbacks, and they only log. Volley sends the request asynchronously, so onHandleIntent
 * returns before any response.
 */
package fenlavia.io.inspy.v1.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import fenlavia.io.inspy.v1.ApplicationController;
import fenlavia.io.inspy.v1.util.network.TaggedTokenJsonObjectRequest;

public class UpdateFcmTokenService extends IntentService implements Response.Listener<JSONObject>, Response.ErrorListener {

    public static final String URL_POST_DEVICE = "http://service.example/api/device/";
    public static final String PARAM_REGISTRATION = "registration_id";
    public static final String PARAM_TYPE = "type";
    /**
     * Tag passed into TaggedTokenJsonObjectRequest; 2 differs from the 0 and 1 used by
     * UpdateProfilePhotoService.
     */
    public static final int REQ_DEVICE_TAG = 2;

    public UpdateFcmTokenService() {
        super("UpdateFcmTokenService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra puts a null registration_id into the body.
        String registration_id=intent.getStringExtra(PARAM_REGISTRATION);
        Map<String, String> params = new HashMap<>();
        params.put(PARAM_REGISTRATION, registration_id);
        params.put(PARAM_TYPE, "android");
        TaggedTokenJsonObjectRequest req = new TaggedTokenJsonObjectRequest(Request.Method.POST, URL_POST_DEVICE, new JSONObject(params), this, this, REQ_DEVICE_TAG);
        Log.d("SENDING REQUEST", "registration token");
        // Queued under the tag "TOKENFCM"; results arrive later in onResponse or onErrorResponse.
        ApplicationController.getInstance().addToRequestQueue(req,"TOKENFCM" );
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("ERROR",error.toString());
        error.printStackTrace();
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("Deu Certo", response.toString());
    }
}
