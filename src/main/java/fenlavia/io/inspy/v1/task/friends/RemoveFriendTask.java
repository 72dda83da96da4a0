/*
 * Marks stored users as removed by username instead of deleting them, then tells the listener with
 * null and code 0.
 */
package fenlavia.io.inspy.v1.task.friends;

import android.os.AsyncTask;

import java.util.List;

import fenlavia.io.inspy.v1.model.User;
import fenlavia.io.inspy.v1.task.TaskListener;

public class RemoveFriendTask extends AsyncTask<String, Void, Void> {

    // Fields
    private TaskListener<Void> mListener;

    public RemoveFriendTask(TaskListener<Void> listener) {
        mListener = listener;
    }

    @Override
    protected Void doInBackground(String... params) {
        if (params.length > 0) {
            // Every row with a matching username is flagged; no match or no argument changes
            // nothing, yet the listener still runs.
            List<User> users = User.find(User.class, "username = ?", params[0]);
            for (User user : users) {
                user.removed = true;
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
