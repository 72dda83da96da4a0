/*
 * Handles a logout request on the worker thread. It deletes every stored User, clears the saved
 * tokens and profile preferences, and nulls the static copies held by AuthController and
 * UserController. ACTION_LOGOUT is broadcast only after all state is cleared, so receivers see the
 * logged-out state.
 */
package fenlavia.io.inspy.v1.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import fenlavia.io.inspy.v1.controller.AuthController;
import fenlavia.io.inspy.v1.controller.UserController;
import fenlavia.io.inspy.v1.model.User;

public class LogOutService extends IntentService {
    public static final String ACTION_LOGOUT = "action_logout";

    public LogOutService() {
        super("LogOutService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        User.deleteAll(User.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        // Passing null to putString removes the key, so later reads get their default.
        editor.putString("pref_api_token", null);
        editor.putString("pref_instagram_token", null);
        editor.putString("pref_id", null);
        editor.putString("pref_username", null);
        editor.putString("pref_name", null);
        editor.putString("pref_user_photo", null);
        editor.putLong("pref_last_update", 0);
        // commit writes synchronously, so the preferences are on disk before the broadcast;
        // blocking is acceptable on this worker thread.
        editor.commit();


        // The in-memory static tokens would otherwise outlive the cleared preferences until the
        // process restarts.
        AuthController.API_TOKEN = null;
        AuthController.INSTAGRAM_TOKEN = null;
        UserController.ID = null;
        UserController.USERNAME = null;
        UserController.USER_NAME = null;
        UserController.USER_PHOTO = null;
        sendBroadcast(new Intent(ACTION_LOGOUT));

    }
}
