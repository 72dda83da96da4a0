package fenlavia.io.inspy.v1.controller;

import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONObject;

import fenlavia.io.inspy.v1.util.network.TaggedTokenJsonObjectRequest;

/**
 * The backend's checks behind the help flows.
 */
public class HelpController {
    public static final String URL_TARGETS = "http://service.example/api/help/targets/";
    public static final String URL_FEED = "http://service.example/api/help/feed/%s/";
    public static final String URL_FOLLOWING = "http://service.example/api/help/following/";
    public static final String URL_BLOCKING = "http://service.example/api/help/blocking/%s/";

    /** The user's targets with how many days each has been followed. */
    public static void targets(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        TaggedTokenJsonObjectRequest.send(Request.Method.GET, URL_TARGETS, null, 0, listener, errorListener);
    }

    /** "data" holds "feed_status": "ok" when the target's feed is reachable. */
    public static void checkFeed(String targetId, Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener) {
        TaggedTokenJsonObjectRequest.send(Request.Method.GET, String.format(URL_FEED, targetId), null, 0, listener, errorListener);
    }

    /** "data" holds "following", how many the user follows. */
    public static void maxFollowersInfo(int tag, Response.Listener<JSONObject> listener,
                                        Response.ErrorListener errorListener) {
        TaggedTokenJsonObjectRequest.send(Request.Method.GET, URL_FOLLOWING, null, tag, listener, errorListener);
    }

    /** "data" holds "following_status": "ok" when the user still follows the target unblocked. */
    public static void checkForBlocking(String targetId, Response.Listener<JSONObject> listener,
                                        Response.ErrorListener errorListener) {
        TaggedTokenJsonObjectRequest.send(Request.Method.GET, String.format(URL_BLOCKING, targetId), null, 0, listener, errorListener);
    }

}
