/*
 * Turns a JSON array from the server into Action objects on a background thread and returns them
 * to the listener with code 100.
 */
package fenlavia.io.inspy.v1.task.action;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import fenlavia.io.inspy.v1.model.Action;
import fenlavia.io.inspy.v1.task.TaskListener;

/**
 * Parses server actions and saves each one as it goes, as a like, a comment or a following.
 */
public class ParseActionTask extends AsyncTask<JSONArray, Void, List<Action>> {


    // Fields
    private TaskListener<List<Action>> mListener;

    // Constructors
    public ParseActionTask(TaskListener<List<Action>> listener) {
        mListener = listener;
    }

    @Override
    protected List<Action> doInBackground(JSONArray... params) {
        if (params.length != 0) {
            JSONArray json = params[0];
            int len = json.length();
            ArrayList<Action> actions = new ArrayList<>();
            Action action = null;
            try {
                for (int i = 0; i < len; i++) {
                    // An element with a non-null "like" becomes a like. Otherwise a non-null
                    // "comment" makes it a comment. Any other element is read as "following", and
                    // getJSONObject throws JSONException if that key is missing.
                    if (!json.getJSONObject(i).isNull("like")) {
                        action = new Action(json.getJSONObject(i).getJSONObject("like"), Action.TYPE_LIKE);
                    } else if (!json.getJSONObject(i).isNull("comment")) {
                        action = new Action(json.getJSONObject(i).getJSONObject("comment"), Action.TYPE_COMMENT);
                    } else {
                        action = new Action(json.getJSONObject(i).getJSONObject("following"), Action.TYPE_FOLLOWING);
                    }
                    actions.add(action);
                    // Each action is saved as soon as it is built, so records before a failing
                    // element stay in the database.
                    action.save();
                }
            } catch (JSONException e) {
                // On a parse error the actions built so far are returned, not null, and the
                // listener still runs.
                Log.e("InSpy", e.getMessage() + "YO");
                return actions;
            }

            // action stays null only when the array was empty, so an empty input yields null
            // instead of an empty list.
            if (action == null) actions = null;

            return actions;
        }
        // Called with no array, the task returns null.
        return null;
    }

    @Override
    protected void onPostExecute(List<Action> result) {
        super.onPostExecute(result);
        if (mListener != null) {
            mListener.onComplete(result, 100);
        }
    }
}
