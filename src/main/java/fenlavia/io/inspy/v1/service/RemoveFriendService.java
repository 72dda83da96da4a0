/*
 * Pushes pending removals to the server. Each user flagged removed gets an HTTP DELETE with the
 * API token. On status 200 the user row and all actions whose follower is that username are
 * deleted. Otherwise the flag is kept, so the next run retries.
 */
package fenlavia.io.inspy.v1.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import fenlavia.io.inspy.v1.controller.AuthController;
import fenlavia.io.inspy.v1.model.Action;
import fenlavia.io.inspy.v1.model.User;

public class RemoveFriendService extends IntentService {
    private static final String URL_REMOVE = "http://service.example/api/spy/1/?follower=";

    public RemoveFriendService() {
        super("RemoveFriendService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Sugar stores booleans as integers, so flagged rows match the string "1".
        List<User> userList = User.find(User.class, "removed = ?", String.valueOf(1));
        for (User user : userList) {
            if (request(user.username)) {
                user.delete();
                // Actions are linked to a user by the follower username, not by id.
                Action.deleteAll(Action.class, "follower = ?", user.username);
            } else {
                // keep the user flagged so the removal is retried later
                user.removed = true;
                user.save();
            }

        }
    }

    /**
     * Succeeds only on status 200: a 204, another code, or any exception (leaving code at 0)
     * returns false.
     */
    private boolean request(String username) {
        HttpURLConnection urlConnection = null;
        int code = 0;
        try {
            URL url = new URL(URL_REMOVE + username);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Reads the static token at call time; after logout it is null and the header becomes
            // "Token null".
            urlConnection.setRequestProperty("Authorization", "Token " + AuthController.API_TOKEN);
            urlConnection.setRequestMethod("DELETE");
            urlConnection.connect();
            code = urlConnection.getResponseCode();
        } catch (Exception e) {
            Log.e("InSpy", e.getMessage(), e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return code == 200;
    }
}
