/*
 * Runs one step of a multi-step help flow that asks for a following status between the user and a
 * target account. onReceiveParameters reads the target's name and id, sends the check through
 * HelpController with this fragment as both listeners, and shows a waiting message. onResponse or
 * onErrorResponse then hides the spinner, shows Continue and sets the text. Continue hands the
 * stored status to the activity's next step. The views are found in onCreateView, so parameters
 * must arrive after it has run.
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

import org.json.JSONException;
import org.json.JSONObject;

import fenlavia.io.inspy.v1.R;
import fenlavia.io.inspy.v1.activity.MultiStepsActivity;
import fenlavia.io.inspy.v1.controller.HelpController;
import fenlavia.io.inspy.v1.interfaces.OnParametersReceive;

public class CheckBlockingFragment extends Fragment implements View.OnClickListener,OnParametersReceive,Response.Listener<JSONObject>,Response.ErrorListener{

    private String target;
    private String target_id;
    /**
     * Holds "ok" or "error" once a reply with data has been read; this is the value handed to the
     * next step.
     */
    private String followingStatus;
    private TextView tvMessage;
    private TextView tvTitle;
    private ProgressBar pbLoading;
    private Button btContinue;
    public CheckBlockingFragment() {


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_check_blocking, container, false);
        tvMessage = (TextView)rootView.findViewById(R.id.tv_blocking_message);
        tvTitle = (TextView)rootView.findViewById(R.id.tv_blocking_title);
        pbLoading = (ProgressBar)rootView.findViewById(R.id.pb_loading);
        btContinue = (Button)rootView.findViewById(R.id.bt_continue);
        btContinue.setOnClickListener(this);
       return rootView;
    }

    @Override
    public void onClick(View v) {
        // followingStatus stays null if Continue is pressed before a response arrives; the button
        // is only made visible once a "data" response or a failure is handled.
        MultiStepsActivity act = (MultiStepsActivity)getActivity();
        Bundle b = new Bundle();
        b.putString("following_status",followingStatus);
        act.goToNextStep(b);
    }

    @Override
    public void onReceiveParameters(Bundle args) {
        target = args.getString("target");
        target_id = args.getString("target_id");
        // The reply comes back later through onResponse or onErrorResponse, so the waiting message
        // set below shows until one of them runs.
        HelpController.checkForBlocking(target_id,this,this);
        tvMessage.setText(String.format(getString(R.string.blocking_message),target));
    }

    @Override
    public void onResponse(JSONObject response) {
        // A reply without a "data" key changes nothing: the spinner keeps turning and Continue
        // stays hidden.
        if(response.has("data")) {
            try {

                // The spinner and button change before the JSON is read. If parsing throws below,
                // Continue is shown while followingStatus stays null and the message is left
                // unchanged.
                pbLoading.setVisibility(View.INVISIBLE);
                btContinue.setVisibility(View.VISIBLE);
               // Any status other than exactly "ok" counts as "error". Only the ok case changes
               // the title, and its message puts the target name in two places.
               if(response.getJSONObject("data").getString("following_status").equals("ok")) {

                   followingStatus = "ok";
                   tvMessage.setText(String.format(getString(R.string.blocking_message_ok),target,target));
                   tvTitle.setText(getString(R.string.tv_blocking_title_ok));

               }else {
                   followingStatus = "error";
                   tvMessage.setText(String.format(getString(R.string.blocking_message_error),target));
               }
            } catch (JSONException e) {
                Log.d("ERROR",e.getMessage());
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The check could not be made: the user is told and may go on without its result.
        Log.d("CheckFeedResponse",error.toString());
        pbLoading.setVisibility(View.INVISIBLE);
        btContinue.setVisibility(View.VISIBLE);
        tvMessage.setText(R.string.connection_error);
    }
}
