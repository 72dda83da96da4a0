package fenlavia.io.inspy.v1.fragments.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

import fenlavia.io.inspy.v1.R;
import fenlavia.io.inspy.v1.activity.MultiStepsActivity;
import fenlavia.io.inspy.v1.controller.HelpController;

/**
 * First help step: the user's targets, as the backend keeps them with how many days each has been
 * followed. A choice goes on with target, target_id and days.
 */
public class NoInteractionListUsersFragment extends Fragment implements AdapterView.OnItemClickListener,Response.Listener<JSONObject>,Response.ErrorListener {

    private JSONArray targets = new JSONArray();
    private ArrayAdapter<String> adapter;
    private ProgressBar pbLoading;

    /** The one the fragment manager builds when it restores the page. */
    public NoInteractionListUsersFragment() {
    }

    /** The no-interaction flow shows its own title and message. */
    public NoInteractionListUsersFragment(String flow) {
    }

    /** Kept as arguments, so that a restored page shows them again. */
    public NoInteractionListUsersFragment(String title, String message) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_list_users, container, false);
        TextView tvTitle = (TextView)rootView.findViewById(R.id.tv_list_users_title);
        TextView tvMessage = (TextView)rootView.findViewById(R.id.tv_list_users_message);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        tvTitle.setText(args.getString("title", getString(R.string.no_interaction_title)));
        tvMessage.setText(args.getString("message", getString(R.string.no_interaction_message)));
        pbLoading = (ProgressBar)rootView.findViewById(R.id.pb_loading);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        ListView lv = (ListView)rootView.findViewById(R.id.lv_users);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        HelpController.targets(this,this);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject target = targets.optJSONObject(position);
        Bundle b = new Bundle();
        b.putString("target",target.optString("instagram_id"));
        b.putString("target_id",target.optString("username"));
        b.putInt("days",target.optInt("days"));
        ((MultiStepsActivity)getActivity()).goToNextStep(b);
    }

    @Override
    public void onResponse(JSONObject response) {
        targets = response.optJSONArray("data");
        pbLoading.setVisibility(View.GONE);
        adapter.clear();
        for (int i = 0; i < targets.length(); i++) {
            adapter.add(targets.optJSONObject(i).optString("instagram_id"));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("ListUsersResponse",error.toString());
    }
}
