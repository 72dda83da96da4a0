/*
 * Writes the signed-in user's details and both tokens from the controller statics into default
 * shared preferences on a background thread. It also clears the first-run flag, and SaveUserData
 * must run after the statics are filled.
 */
package fenlavia.io.inspy.v1.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import fenlavia.io.inspy.v1.controller.AuthController;
import fenlavia.io.inspy.v1.controller.UserController;

public class SaveUserData extends AsyncTask<Context, Void, Void> {

    @Override
    protected Void doInBackground(Context... params) {
        // The first argument supplies the preferences; called with no Context, the task writes
        // nothing and returns null.
        if (params != null && params.length != 0) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(params[0]).edit();

            editor.putString("pref_id", UserController.ID);
            editor.putString("pref_username", UserController.USERNAME);
            editor.putString("pref_name", UserController.USER_NAME);
            editor.putString("pref_user_photo", UserController.USER_PHOTO);

            editor.putString("pref_api_token", AuthController.API_TOKEN);
            editor.putString("pref_instagram_token", AuthController.INSTAGRAM_TOKEN);

            // Writing false here marks that the app has completed a run with saved user data.
            editor.putBoolean("pref_first_run", false);
            editor.commit();
        }
        return null;
    }
}
