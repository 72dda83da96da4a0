/*
 * Saves two JSON arrays of users to the local database on a background thread. The first array is
 * built with the last User constructor argument false and the second with true, the same flag
 * UpdateFriendsTask passes for "targets_pro". The listener then receives null and code 0.
 */
package fenlavia.io.inspy.v1.task.friends;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import fenlavia.io.inspy.v1.model.User;
import fenlavia.io.inspy.v1.task.TaskListener;

public class GetFriendsTask extends AsyncTask<JSONArray, Void, Void> {

    // Fields
    private TaskListener<Void> mListener;

    public GetFriendsTask(TaskListener<Void> listener) {
        mListener = listener;
    }

    @Override
    protected Void doInBackground(JSONArray... params) {
        // The task expects two arrays, both read by index.
        if (params.length > 0) {
            try {
                JSONArray data = params[0];
                int len = data.length();
                for (int i = 0; i < len; i++) {
                    // Users are read with "instagram_id" and "photo" as the source keys and saved
                    // one at a time.
                    User user = new User(data.getJSONObject(i), "instagram_id", "photo", false);
                    user.save();
                }
                data = params[1];
                len = data.length();
                for (int i = 0; i < len; i++) {
                    User user = new User(data.getJSONObject(i), "instagram_id", "photo", true);
                    user.save();
                }
            } catch (JSONException e) {
                // A JSONException ends both loops, but users already saved remain stored, and the
                // listener is still called.
                Log.e("InSpy", e.getMessage(), e);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (mListener != null) {
            mListener.onComplete(null, 0);
        }
    }
}
