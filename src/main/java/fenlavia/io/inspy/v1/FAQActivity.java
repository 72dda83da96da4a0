package fenlavia.io.inspy.v1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

/**
 * The help centre: the app's questions and answers, and the ways into the help flows.
 */
public class FAQActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.help_center);

        findViewById(R.id.tv_no_interaction).setOnClickListener(this);
        findViewById(R.id.tv_missing_interactions).setOnClickListener(this);
        findViewById(R.id.tv_receipt_number).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_no_interaction:
                startActivity(new Intent(this, NoInteractionActivity.class));
                break;
            case R.id.tv_missing_interactions:
                startActivity(new Intent(this, MissingInteractionsActivity.class));
                break;
            case R.id.tv_receipt_number:
                startActivity(new Intent(this, ReceiptNumberActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
