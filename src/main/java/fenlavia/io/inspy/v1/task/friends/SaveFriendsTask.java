/*
 * Saves each user of a given list on a background thread, then calls the listener with null and
 * code 0.
 */
package fenlavia.io.inspy.v1.task.friends;

import android.os.AsyncTask;

import java.util.List;

import fenlavia.io.inspy.v1.model.User;
import fenlavia.io.inspy.v1.task.TaskListener;

public class SaveFriendsTask extends AsyncTask<List<User>, Void, Void> {

    // Fields
    private TaskListener<Void> mListener;

    public SaveFriendsTask(TaskListener<Void> listener) {
        mListener = listener;
    }

    @Override
    protected Void doInBackground(List<User>... params) {
        // Only the first list passed to execute is saved; with no argument nothing is written.
        if (params.length != 0) {
            for (User user : params[0]) {
                user.save();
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
