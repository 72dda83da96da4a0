/*
 * Records a purchase for the stored user matching the target username. The user is flagged pro
 * locally, ACTION_UPDATED is broadcast, and the order is then reported through TargetController.
 * ACTION_SYNCED is broadcast only when the server responds successfully, and server errors are
 * ignored. If no stored user has that username, nothing happens.
 */
package fenlavia.io.inspy.v1.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Iterator;

import org.json.JSONObject;

import fenlavia.io.inspy.v1.controller.TargetController;
import fenlavia.io.inspy.v1.model.User;

public class PurchaseService extends IntentService {
    public static final String EXTRA_TARGET = "extra_target";
    public static final String EXTRA_ORDER_ID = "extra_purchase_id";
    public static final String ACTION_UPDATED = "action_updated";
    public static final String ACTION_SYNCED = "action_synced";

    public PurchaseService() {
        super("PurchaseService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String targetUsername = intent.getStringExtra(EXTRA_TARGET);
        String orderId = intent.getStringExtra(EXTRA_ORDER_ID);

        Log.i("InSpy", String.format("Purchase received: %s %s", targetUsername, orderId));

        // Only the first matching row is updated; a null username extra finds no row with this
        // query.
        Iterator<User> users = User.findAsIterator(User.class, "username = ?", targetUsername);
        if (users.hasNext()) {
            User u = users.next();
            u.pro = true;
            u.save();
            // Broadcast before the server call, so listeners see pro status at once; the local
            // flag stays set even if the report fails.
            sendBroadcast(new Intent(ACTION_UPDATED));
            // Volley delivers this callback asynchronously, after onHandleIntent has returned.
            TargetController.purchase(targetUsername, orderId, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    sendBroadcast(new Intent(ACTION_SYNCED));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        }

    }
}
