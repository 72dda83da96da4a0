/*
 * Runs a six-page help flow in a ViewPager under a step indicator: choose a user, check how long
 * they have been followed, check the feed, the following count and blocking, then show a result. A
 * page finishes by calling goToNextStep with a Bundle, and parseArgs merges that Bundle into a
 * Report and the shared args. The pager then moves one page on, and the page now current, found in
 * the fragments map, receives args. For the result page, args first gets four verdicts from the
 * Report. The adapter keeps the map current whenever it creates or restores a page.
 */
package fenlavia.io.inspy.v1;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rakshakhegde.stepperindicator.StepperIndicator;

import java.util.HashMap;
import java.util.Map;

import fenlavia.io.inspy.v1.activity.MultiStepsActivity;
import fenlavia.io.inspy.v1.fragments.help.CheckBlockingFragment;
import fenlavia.io.inspy.v1.fragments.help.CheckFeedFragment;
import fenlavia.io.inspy.v1.fragments.help.FollowingCountFragment;
import fenlavia.io.inspy.v1.fragments.help.NoInteractionListUsersFragment;
import fenlavia.io.inspy.v1.fragments.help.ResultNoInteractionFragment;
import fenlavia.io.inspy.v1.fragments.help.TimeFollowingFragment;
import fenlavia.io.inspy.v1.interfaces.OnFragmentInteractionListener;
import fenlavia.io.inspy.v1.interfaces.OnParametersReceive;
import fenlavia.io.inspy.v1.model.Report;

public class NoInteractionActivity extends MultiStepsActivity implements OnFragmentInteractionListener{

    /**
     * Shared by every step: each step adds to it, and the same object goes to the next page and
     * out through getArgs.
     */
    private Bundle args = new Bundle();
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private static final int NUM_PAGES = 6;
    private StepperIndicator indicator;
    /**
     * Pages keyed by pager position, filled when the adapter creates or restores a page.
     * goToNextStep reads the next page from here.
     */
    private Map<Integer, Fragment> fragments;

    /**
     * Records every step's answer; its verdicts are read only when the result page is next.
     */
    private Report report = new Report();

    private String targetName;
    private String targetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_no_interaction);

        fragments = new HashMap<>();

        indicator = (StepperIndicator) findViewById(R.id.stepper_indicator);
        indicator.showLabels(true);

        String[] labels = new String[] {
                getString(R.string.choose_user),
                getString(R.string.verifying_user),
                getString(R.string.stepper_verifying_feed),
                getString(R.string.verifying_following),
                getString(R.string.verifying_blocking),
                getString(R.string.stepper_result),
                ""
        };
        indicator.setLabels(labels);


        indicator.setLineDoneColor(0xFF00B47C);
        indicator.setIndicatorColor(0xFF00B47C);

        // Instantiate a ViewPager and a PagerAdapter.
        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        indicator.setViewPager(mPager, true);


        Log.d("Current", String.valueOf(mPager.getCurrentItem()));

        configureActionBar();
    }


    public void configureActionBar() {
        getSupportActionBar().setTitle(R.string.help_center);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The bar's own title is hidden, and the custom header view carries the title text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setCustomView(R.layout.header_ab_target);
        final TextView title = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.tv_title);
        title.setText(R.string.help_center);
    }

    public Bundle getArgs() {
        return this.args;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    private String getFragmentTag(int fragmentPosition) {
        return "android:switcher:" + R.id.pager + ":" + fragmentPosition;
    }

    @Override
    public void goToNextStep(Bundle args) {
        parseArgs(args);

        // Captured before the move so that currentItem + 1 names the page just moved to.
        int currentItem = mPager.getCurrentItem();
        mPager.setCurrentItem(mPager.getCurrentItem() + 1);

        // The lookup uses the map filled by the adapter, and the cast needs each page to implement
        // OnParametersReceive.
        OnParametersReceive frag = (OnParametersReceive) this.fragments.get(currentItem+1);

        // Four verdicts go to the result page, including the time-following one; earlier pages get
        // only target, target_id and days.
        if (frag instanceof ResultNoInteractionFragment) {
            this.args.putBoolean("feed_status", report.isFeedOK());
            this.args.putBoolean("time_following_user", report.isTimeFollowingShort());
            this.args.putBoolean("people_following", report.isFollowingMoreThanLimit());
            this.args.putBoolean("block_or_unfollowing", report.hasBeenBlockedOrUnfollowed());
        }

        frag.onReceiveParameters(this.args);
    }

    /**
     * Only the first matching key is used, in the order target, feed_status, following_count,
     * following_status; any later keys in the same Bundle are ignored.
     */
    private void parseArgs(Bundle args) {

        // An empty default makes a missing target look the same as an empty one; a chosen user's
        // name, id and days are copied for later pages.
        if (!args.getString("target","").equals("")) {
            targetName = args.getString("target");
            targetId = args.getString("target_id");
            this.args.putString("target", targetName);
            this.args.putString("target_id", targetId);
            this.args.putInt("days", args.getInt("days"));
            this.report.setDaysFollowing(args.getInt("days"));
        } else if (!args.getString("feed_status","").equals("")) {
            // A non-empty feed_status is good only when it equals "ok".
            this.report.setFeedStatus(args.getString("feed_status").equals("ok"));
        } else if (args.getInt("following_count",-1) != -1) {
            this.report.setFollowingCount(args.getInt("following_count"));
        } else if (!args.getString("following_status","").equals("")) {
            // Any value other than "ok" records a bad friendship status.
            this.report.setFriendshipStatus(args.getString("following_status").equals("ok"));
        }

        Log.d("Parameters", this.report.toString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Log.d("DEBUG", item.toString());

        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                // Must follow finish directly to replace the default exit animation.
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override public void onBackPressed() {
        // Uses the same exit animations as the home button.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    /**
     * Creates each step page for its position; a state adapter can drop distant pages and later
     * rebuild them through getItem.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Log.d("POSITION", Integer.toString(position));
            Fragment fr;

            switch(position) {
                case 0: fr = new NoInteractionListUsersFragment("1");
                    fragments.put(position, fr);
                    break;
                // This time-following step sits between choosing the user and the feed check,
                // making six pages in total.
                case 1: fr = new TimeFollowingFragment();
                    fragments.put(position, fr);
                    break;
                case 2: fr = new CheckFeedFragment();
                    fragments.put(position, fr);
                    break;
                case 3: fr = new FollowingCountFragment();
                    fragments.put(position, fr);
                    break;
                case 4: fr = new CheckBlockingFragment();
                    fragments.put(position, fr);
                    break;
                // Each case builds a new fragment and overwrites the map entry, so later lookups
                // get this instance.
                case 5: fr = new ResultNoInteractionFragment();
                    fragments.put(position, fr);
                    break;
                default: fr = fragments.get(position - 1);
            }

            return fr;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page restored with the activity is not built by getItem, so it is kept here too.
            Fragment fr = (Fragment) super.instantiateItem(container, position);
            // Recording here as well means the map matches the fragment the pager shows, even when
            // the page was restored rather than built.
            fragments.put(position, fr);
            return fr;
        }

        @Override
        public int getCount() {
            // Six pages, positions 0 to 5, each with a case in getItem.
            return NUM_PAGES;
        }
    }
}
