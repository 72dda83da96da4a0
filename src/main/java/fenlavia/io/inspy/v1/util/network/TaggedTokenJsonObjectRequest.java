package fenlavia.io.inspy.v1.util.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import fenlavia.io.inspy.v1.ApplicationController;
import fenlavia.io.inspy.v1.controller.AuthController;

/**
 * JSON request that signs itself with the backend's API token and hands its tag back inside the
 * answer under "tag", so one listener can tell its requests apart.
 */
public class TaggedTokenJsonObjectRequest extends JsonObjectRequest {

    private final int mTag;

    public TaggedTokenJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                                        Response.Listener<JSONObject> listener,
                                        Response.ErrorListener errorListener, int tag) {
        super(method, url, jsonRequest, listener, errorListener);
        mTag = tag;
    }

    /** Queues a request to the backend on the application's queue. */
    public static void send(int method, String url, JSONObject body, int tag,
                            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        ApplicationController.getInstance().addToRequestQueue(
                new TaggedTokenJsonObjectRequest(method, url, body, listener, errorListener, tag));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        headers.put("Authorization", "Token " + AuthController.API_TOKEN);
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> parsed = super.parseNetworkResponse(response);
        if (parsed.isSuccess()) {
            try {
                parsed.result.put("tag", mTag);
            } catch (JSONException e) {
                return Response.error(new ParseError(e));
            }
        }
        return parsed;
    }
}
