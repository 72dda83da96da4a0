package fenlavia.io.inspy.v1.controller;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import fenlavia.io.inspy.v1.util.network.TaggedTokenJsonObjectRequest;

/**
 * The tokens of the signed-in user and the backend's login.
 */
public class AuthController {
    public static final String URL_SIGN_IN = "http://service.example/oauth/authorize/?response_type=token&redirect_uri=http://service.example/oauth/done/";
    public static final String URL_LOGIN = "http://service.example/api/auth/login/";

    public static String API_TOKEN;
    public static String INSTAGRAM_TOKEN;

    /**
     * Trades the photo service's token for the backend's: the answer holds "token", "user",
     * "targets" and "targets_pro".
     */
    public static void login(String instagramToken, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", instagramToken);
        TaggedTokenJsonObjectRequest.send(Request.Method.POST, URL_LOGIN, new JSONObject(params), 0, listener, errorListener);
    }
}
