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

/**
 * Help step that asks whether the target's feed can be reached and passes "ok" or "error" as
 * feed_status to the next step.
 */
public class CheckFeedFragment extends Fragment implements View.OnClickListener,OnParametersReceive,Response.Listener<JSONObject>,Response.ErrorListener {

    private String target;
    private String feedStatus;
    private TextView tvMessage;
    private ProgressBar pbLoading;
    private Button btContinue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_check_feed, container, false);
        tvMessage = (TextView)rootView.findViewById(R.id.tv_feed_message);
        pbLoading = (ProgressBar)rootView.findViewById(R.id.pb_loading);
        btContinue = (Button)rootView.findViewById(R.id.bt_continue);
        btContinue.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        MultiStepsActivity act = (MultiStepsActivity)getActivity();
        Bundle b = new Bundle();
        b.putString("feed_status",feedStatus);
        act.goToNextStep(b);
    }

    @Override
    public void onReceiveParameters(Bundle args) {
        target = args.getString("target");
        HelpController.checkFeed(args.getString("target_id"),this,this);
        tvMessage.setText(String.format(getString(R.string.feed_message),target));
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        if(data != null) {
            pbLoading.setVisibility(View.INVISIBLE);
            btContinue.setVisibility(View.VISIBLE);
            if("ok".equals(data.optString("feed_status"))) {
                feedStatus = "ok";
                tvMessage.setText(String.format(getString(R.string.feed_message_ok),target));
            } else {
                feedStatus = "error";
                tvMessage.setText(String.format(getString(R.string.feed_message_error),target));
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
