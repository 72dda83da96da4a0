/*
 * Reads stored actions for one follower from the local database, newest first, on a background
 * thread. An optional integer argument filters them by action type. The list reaches the listener
 * with code 101.
 */
package fenlavia.io.inspy.v1.task.action;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import fenlavia.io.inspy.v1.model.Action;
import fenlavia.io.inspy.v1.task.TaskListener;

public class LoadActionTask extends AsyncTask<Integer, Void, List<Action>> {

    // Fields
    private TaskListener<List<Action>> mListener;
    private String mFollower;

    //Constructors
    public LoadActionTask(String username, TaskListener<List<Action>> listener) {
        mFollower = username;
        mListener = listener;
    }

    @Override
    protected List<Action> doInBackground(Integer... params) {
        ArrayList<String> args = new ArrayList<>();
        args.add(mFollower);
        // Both the follower and the type are passed as bound "?" arguments, so neither is spliced
        // into the SQL text.
        StringBuilder query = new StringBuilder("follower = ?");

        // Only the first Integer is used; calling execute() with none returns every type for this
        // follower.
        if (params.length > 0) {
            query.append(" AND type = ?");
            args.add(String.valueOf(params[0]));
        }
        // Results are ordered by "date DESC", so index 0 is the most recent action.
        return Action.find(Action.class, query.toString(), args.toArray(new String[args.size()]), null, "date DESC", null);
    }

    @Override
    protected void onPostExecute(List<Action> result) {
        super.onPostExecute(result);
        if (mListener != null) {
            mListener.onComplete(result, 101);
        }
    }
}
