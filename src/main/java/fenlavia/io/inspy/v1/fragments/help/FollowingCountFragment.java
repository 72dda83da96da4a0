/*
 * Runs a help-flow step that fetches a following count and judges it against 700.
 * onReceiveParameters sends the request through HelpController with tag 204 and this fragment as
 * both listeners. onResponse keeps only replies carrying that same tag, stores the count and picks
 * one of three messages. Continue passes the stored count to the activity's next step.
 * onErrorResponse shows a connection error and still lets the user continue.
 */
package fenlavia.io.inspy.v1.fragments.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import fenlavia.io.inspy.v1.R;
import fenlavia.io.inspy.v1.activity.MultiStepsActivity;
import fenlavia.io.inspy.v1.controller.HelpController;
import fenlavia.io.inspy.v1.interfaces.OnParametersReceive;

public class FollowingCountFragment extends Fragment implements View.OnClickListener,OnParametersReceive,Response.Listener<JSONObject>,Response.ErrorListener {

    private TextView tvMessage;
    private ProgressBar pbLoading;
    private Button btContinue;
    /**
     * Last count read from a tagged reply; handed on as "following_count".
     */
    private int followingCount;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_following_count, container, false);
        tvMessage = (TextView)rootView.findViewById(R.id.tv_following_count_message);
        pbLoading =(ProgressBar)rootView.findViewById(R.id.pb_loading);
        btContinue =(Button)rootView.findViewById(R.id.bt_continue);
        btContinue.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // followingCount is 0 until a tagged response arrives; Continue stays hidden until then or
        // until the request fails.
        MultiStepsActivity ac = (MultiStepsActivity)getActivity();
        Bundle b = new Bundle();
        b.putInt("following_count",followingCount);
        ac.goToNextStep(b);
    }

    @Override
    public void onReceiveParameters(Bundle args) {
        // The args are not read. The tag sent here is the one onResponse checks for.
        HelpController.maxFollowersInfo(204,this,this);
    }

    @Override
    public void onResponse(JSONObject response) {
        // optInt gives 0 when "tag" is absent or not a number, so such replies are ignored and the
        // spinner keeps turning.
        if(response.optInt("tag") == 204){

            // A missing "following" field reads as 0, which then shows the under-limit message.
            int following = response.optJSONObject("data").optInt("following");

            pbLoading.setVisibility(View.INVISIBLE);
            btContinue.setVisibility(View.VISIBLE);
            followingCount = following;
            // There are three bands: exactly 700 gets its own message, 699 or less gets the ok
            // message, and 701 or more gets the error message.
            if(following == 700)
                tvMessage.setText(getString(R.string.following_count_message_ok_700));
            else if(following < 700)
                tvMessage.setText(getString(R.string.following_count_message_ok));
            else
                tvMessage.setText(getString(R.string.following_count_message_error));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The count could not be had: the user is told and may go on.
        Log.d("CheckFeedResponse",error.toString());
        pbLoading.setVisibility(View.INVISIBLE);
        btContinue.setVisibility(View.VISIBLE);
        tvMessage.setText(R.string.connection_error);
    }
}
