/*
 * Loads every stored user not marked as removed on a background thread and passes the list to the
 * listener with code 101.
 */
package fenlavia.io.inspy.v1.task.friends;

import android.os.AsyncTask;

import java.util.List;

import fenlavia.io.inspy.v1.model.User;
import fenlavia.io.inspy.v1.task.TaskListener;

public class LoadFriendsTask extends AsyncTask<Void, Void, List<User>> {

    // Fields
    private TaskListener<List<User>> mListener;

    // Constructors
    public LoadFriendsTask(TaskListener<List<User>> listener) {
        mListener = listener;
    }

    @Override
    protected List<User> doInBackground(Void... params) {
        // Compares the removed column with "0", so users that RemoveFriendTask flagged as removed
        // are left out.
        return User.find(User.class, "removed = ?", String.valueOf(0));
    }

    @Override
    protected void onPostExecute(List<User> result) {
        super.onPostExecute(result);
        if (mListener != null) {
            mListener.onComplete(result, 101);
        }
    }
}
