/*
 * Shows the final report of a help flow as a list of three rows built from boolean flags, and
 * closes the activity when Finish is pressed. onCreate makes the ReportAdapter once, onCreateView
 * attaches it to the list, and onReceiveParameters builds the rows and hands them to the adapter.
 * onReceiveParameters therefore needs onCreate to have run first.
 */
package fenlavia.io.inspy.v1.fragments.help;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import fenlavia.io.inspy.v1.R;
import fenlavia.io.inspy.v1.adapter.ReportAdapter;
import fenlavia.io.inspy.v1.interfaces.OnFragmentInteractionListener;
import fenlavia.io.inspy.v1.interfaces.OnParametersReceive;
import fenlavia.io.inspy.v1.model.RowResult;

public class ResultMissingInteractionsFragment extends Fragment implements OnFragmentInteractionListener,OnParametersReceive,View.OnClickListener {

    private List<RowResult> results;
    private ReportAdapter adapter;
    private OnFragmentInteractionListener mListener;
    private ListView lv;
    private Button btFinish;

    public ResultMissingInteractionsFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter lives with the fragment, so a view rebuilt later reuses it along with its
        // rows.
        if(adapter == null)
            adapter = new ReportAdapter(getLayoutInflater());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_result_missing_interactions, container, false);
        lv = (ListView)rootView.findViewById(R.id.lv_list_results);
        btFinish = (Button)rootView.findViewById(R.id.bt_finish);
        btFinish.setOnClickListener(this);
        if(lv.getAdapter() == null)
            lv.setAdapter(adapter);

        return rootView;
    }



    @Override
    public void onReceiveParameters(Bundle args) {

        Log.d("BUNDLER",args.toString());
        results = new ArrayList<RowResult>();

        results.add(new RowResult(getString(R.string.feed_status),args.getBoolean("feed_status")));
        // This flag is inverted, so a true "people_following" shows as false. A key missing from
        // the bundle reads as false, so it shows as true here.
        results.add(new RowResult(getString(R.string.people_following),!args.getBoolean("people_following")));
        results.add(new RowResult(getString(R.string.block_or_unfollowing),args.getBoolean("block_or_unfollowing")));

        // The adapter takes this list in place of its rows, so receiving parameters again lists
        // them once.
        adapter.setItems(results);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onClick(View v) {
        // The transition is set right after finish, so closing uses these two slide animations
        // instead of the default.
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
