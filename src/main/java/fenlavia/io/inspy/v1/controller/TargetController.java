package fenlavia.io.inspy.v1.controller;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fenlavia.io.inspy.v1.model.User;
import fenlavia.io.inspy.v1.util.network.TaggedTokenJsonObjectRequest;

/**
 * The backend's targets: the follows to pick from, the chosen targets, their updates and pro
 * purchases. current is the target whose feed is open.
 */
public class TargetController {
    public static final String URL_TARGETS = "http://service.example/api/target/";
    public static final String URL_UPDATE = "http://service.example/api/target/?since=%d";
    public static final String URL_FOLLOWS = "http://service.example/api/follows/?cursor=%s";
    public static final String URL_PURCHASE = "http://service.example/api/purchase/";

    public static long LAST_UPDATE;
    public static User current;

    /** The answer holds "targets", "targets_pro" and "updates" since LAST_UPDATE. */
    public static void update(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        TaggedTokenJsonObjectRequest.send(Request.Method.GET, String.format(URL_UPDATE, LAST_UPDATE / 1000), null, 0, listener, errorListener);
    }

    /** One page of the user's follows; the answer's "pagination" names the next cursor. */
    public static void follows(String cursor, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        TaggedTokenJsonObjectRequest.send(Request.Method.GET, String.format(URL_FOLLOWS, cursor == null ? "" : cursor), null, 0, listener, errorListener);
    }

    public static void add(List<User> users, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        JSONObject body = new JSONObject();
        try {
            JSONArray targets = new JSONArray();
            for (User user : users) {
                targets.put(new JSONObject(user.toJson()));
            }
            body.put("targets", targets);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        TaggedTokenJsonObjectRequest.send(Request.Method.POST, URL_TARGETS, body, 0, listener, errorListener);
    }

    public static void purchase(String username, String orderId, Response.Listener<JSONObject> listener,
                                Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        params.put("target", username);
        params.put("order_id", orderId);
        TaggedTokenJsonObjectRequest.send(Request.Method.POST, URL_PURCHASE, new JSONObject(params), 0, listener, errorListener);
    }

}
