/*
 * Shows the final report of a help flow as four rows built from boolean flags, and closes the
 * activity on Finish. onCreate creates the ReportAdapter once, onCreateView binds it to the list
 * view, and onReceiveParameters turns the bundle into rows for it. Parameters must therefore
 * arrive after onCreate.
 */
package fenlavia.io.inspy.v1.fragments.help;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class ResultNoInteractionFragment extends Fragment implements OnFragmentInteractionListener,OnParametersReceive,View.OnClickListener {

    private List<RowResult> results;
    private ReportAdapter adapter;
    private OnFragmentInteractionListener mListener;
    private ListView lv;
    private Button btFinish;

    public ResultNoInteractionFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Created once per fragment instance, so every view built in onCreateView shares the same
        // adapter and rows.
        if(adapter == null)
            adapter = new ReportAdapter(getLayoutInflater());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_result_no_interaction, container, false);

        lv = (ListView)rootView.findViewById(R.id.lv_list_results);
        btFinish = (Button)rootView.findViewById(R.id.bt_finish);
        btFinish.setOnClickListener(this);

        if(lv.getAdapter() == null)
            lv.setAdapter(adapter);

        return rootView;
    }





    @Override
    public void onReceiveParameters(Bundle args) {


        results = new ArrayList<RowResult>();

        results.add(new RowResult(getString(R.string.feed_status),args.getBoolean("feed_status")));
        // This flag and "people_following" are inverted before display; the other two show as
        // given. Bundle.getBoolean yields false for absent keys, so an empty bundle shows false,
        // true, true, false.
        results.add(new RowResult(getString(R.string.time_following_user),!args.getBoolean("time_following_user")));
        results.add(new RowResult(getString(R.string.people_following),!args.getBoolean("people_following")));
        results.add(new RowResult(getString(R.string.block_or_unfollowing),args.getBoolean("block_or_unfollowing")));

        // Replaces the adapter's rows; a repeated call shows the four rows once.
        adapter.setItems(results);

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onClick(View v) {
        // Calling overridePendingTransition after finish swaps the default exit animation for the
        // two slide animations.
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
