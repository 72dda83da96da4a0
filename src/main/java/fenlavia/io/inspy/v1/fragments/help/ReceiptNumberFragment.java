/*
 * Lets the user either advance the multi-step flow or send a receipt number by email. Tapping the
 * underlined text moves the activity to its next step with no arguments. The send button builds an
 * email with a fixed recipient and subject, plus a body naming the user from UserController's
 * static fields and the typed number, then opens an app chooser.
 */
package fenlavia.io.inspy.v1.fragments.help;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import fenlavia.io.inspy.v1.R;
import fenlavia.io.inspy.v1.activity.MultiStepsActivity;
import fenlavia.io.inspy.v1.controller.UserController;

public class ReceiptNumberFragment extends Fragment implements View.OnClickListener{

    private TextView tvSeeReceipt;
    private EditText editReceipt;
    private Button btSendReceipt;
    public ReceiptNumberFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_receipt_number, container, false);

        tvSeeReceipt = (TextView)rootView.findViewById(R.id.tv_receipt_number_how_see);
        // OR keeps the existing paint flags and adds underlining, so the text reads as a link.
        tvSeeReceipt.setPaintFlags(tvSeeReceipt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        editReceipt = (EditText)rootView.findViewById(R.id.et_search_box);
        tvSeeReceipt.setOnClickListener(this);
        btSendReceipt =(Button)rootView.findViewById(R.id.bt_send_receipt);
        btSendReceipt.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {


        // One listener serves both views, so the view id picks the action.
        if(v.getId() == R.id.tv_receipt_number_how_see) {

            MultiStepsActivity ac = (MultiStepsActivity)getActivity();
            // A null bundle is passed because this step sends no values forward.
            ac.goToNextStep(null);


        }else if(v.getId() == R.id.bt_send_receipt){

            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
            i.putExtra(Intent.EXTRA_SUBJECT, "InSpy . Contact . Android" );
            StringBuffer sb = new StringBuffer();
            sb.append("Hello I am ");
            sb.append(UserController.USER_NAME);
            sb.append("(");
            sb.append(UserController.USERNAME);
            sb.append(")");
            sb.append(" here is my receipt number: ");
            sb.append(editReceipt.getText());
            i.putExtra(Intent.EXTRA_TEXT , sb.toString());
            // If no app can take the intent, the exception is caught and nothing is shown.
            try {
                startActivity(Intent.createChooser(i, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
            }

        }
    }
}
