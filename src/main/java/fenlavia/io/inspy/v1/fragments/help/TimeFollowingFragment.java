package fenlavia.io.inspy.v1.fragments.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import fenlavia.io.inspy.v1.R;
import fenlavia.io.inspy.v1.activity.MultiStepsActivity;
import fenlavia.io.inspy.v1.interfaces.OnParametersReceive;
import fenlavia.io.inspy.v1.model.Report;

/**
 * Help step that tells whether the target has been followed long enough for interactions to
 * show, then goes on.
 */
public class TimeFollowingFragment extends Fragment implements View.OnClickListener,OnParametersReceive {

    private TextView tvMessage;
    private Button btContinue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_time_following, container, false);
        tvMessage = (TextView)rootView.findViewById(R.id.tv_time_following_message);
        btContinue = (Button)rootView.findViewById(R.id.bt_continue);
        btContinue.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // This step only shows what the chosen target's days mean; it adds nothing to the report.
        ((MultiStepsActivity)getActivity()).goToNextStep(new Bundle());
    }

    @Override
    public void onReceiveParameters(Bundle args) {
        Report report = new Report();
        report.setDaysFollowing(args.getInt("days"));
        int message = report.isTimeFollowingShort() ? R.string.time_following_message_short : R.string.time_following_message_ok;
        tvMessage.setText(String.format(getString(message), args.getString("target"), args.getInt("days")));
        btContinue.setVisibility(View.VISIBLE);
    }
}
