package fenlavia.io.inspy.v1.controller;

import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONObject;

import fenlavia.io.inspy.v1.model.Action;
import fenlavia.io.inspy.v1.util.network.TaggedTokenJsonObjectRequest;

/**
 * A target's actions and the media and user details behind them. current is the action whose
 * photo is open.
 */
public class ActionController {
    public static final String URL_ACTIONS = "http://service.example/api/spy/%d/?follower=%s";
    public static final String URL_MEDIA = "http://service.example/api/media/%s/";
    public static final String URL_USER = "http://service.example/api/users/search/?q=%s";

    public static Action current;

    /** One page of the target's actions: "data" holds like, comment or following entries. */
    public static void actions(String follower, int page, Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener) {
        TaggedTokenJsonObjectRequest.send(Request.Method.GET, String.format(URL_ACTIONS, page, follower), null, 0, listener, errorListener);
    }

    public static void photoInfo(String media, Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener) {
        TaggedTokenJsonObjectRequest.send(Request.Method.GET, String.format(URL_MEDIA, media), null, 0, listener, errorListener);
    }

    /** The position comes back under "tag" in the answer. */
    public static void photoInfo(String id, int position, Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener) {
        TaggedTokenJsonObjectRequest.send(Request.Method.GET, String.format(URL_MEDIA, id), null, position, listener, errorListener);
    }

    public static void userInfo(String name, int position, Response.Listener<JSONObject> listener,
                                Response.ErrorListener errorListener) {
        TaggedTokenJsonObjectRequest.send(Request.Method.GET, String.format(URL_USER, name), null, position, listener, errorListener);
    }

}
