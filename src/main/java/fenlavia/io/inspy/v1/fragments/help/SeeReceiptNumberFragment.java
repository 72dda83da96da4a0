/*
 * Lets the user email a receipt number from a single button. The click builds a send intent with a
 * fixed recipient and subject, plus a body naming the user from UserController's static fields and
 * the typed number, then opens an app chooser.
 */
package fenlavia.io.inspy.v1.fragments.help;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import fenlavia.io.inspy.v1.R;
import fenlavia.io.inspy.v1.controller.UserController;

public class SeeReceiptNumberFragment extends Fragment implements View.OnClickListener{

    private EditText editReceipt;
    private Button btSendReceipt;
    public SeeReceiptNumberFragment() {


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_see_receipt_number, container, false);

        editReceipt = (EditText)rootView.findViewById(R.id.et_search_box);
        btSendReceipt =(Button)rootView.findViewById(R.id.bt_send_receipt);
        btSendReceipt.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {

        // The message/rfc822 type asks the chooser for apps that take email messages.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
        i.putExtra(Intent.EXTRA_SUBJECT, "InSpy . Contact . Android" );
        StringBuffer sb = new StringBuffer();
        sb.append("Hello i am ");
        sb.append(UserController.USER_NAME);
        sb.append("(");
        sb.append(UserController.USERNAME);
        sb.append(")");
        sb.append(" here is my receipt number: ");
        // getText gives the field's contents at click time, so an empty field sends a body ending
        // in "number: ".
        sb.append(editReceipt.getText());
        i.putExtra(Intent.EXTRA_TEXT , sb.toString());
        try {
            // If no activity can take the intent, the exception is caught and the click shows
            // nothing.
            startActivity(Intent.createChooser(i, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
        }
    }
}
