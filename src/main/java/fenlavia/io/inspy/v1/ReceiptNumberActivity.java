package fenlavia.io.inspy.v1;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import fenlavia.io.inspy.v1.activity.MultiStepsActivity;
import fenlavia.io.inspy.v1.fragments.help.ReceiptNumberFragment;
import fenlavia.io.inspy.v1.fragments.help.SeeReceiptNumberFragment;

/**
 * The receipt-number help: the receipt form, then where to find the number.
 */
public class ReceiptNumberActivity extends MultiStepsActivity {

    private ViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_number);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.help_center);

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new ReceiptNumberFragment() : new SeeReceiptNumberFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }

    @Override
    public void goToNextStep(Bundle args) {
        mPager.setCurrentItem(mPager.getCurrentItem() + 1);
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
