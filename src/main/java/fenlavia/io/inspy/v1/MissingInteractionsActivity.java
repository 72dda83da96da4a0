/*
 * Runs a five-page help flow in a ViewPager under a step indicator: choose a user, check the feed,
 * then the following count, then blocking, then show a result. Each page reports through
 * goToNextStep with a Bundle. parseArgs folds that Bundle into a Report and the shared args
 * Bundle, then the pager advances and the next page, taken from the fragments map, receives args.
 * Before the result page is reached, args also gets three verdicts read from the Report. The
 * adapter records each page it builds or restores, so the lookup by position finds it.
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
import fenlavia.io.inspy.v1.fragments.help.ResultMissingInteractionsFragment;
import fenlavia.io.inspy.v1.fragments.help.ResultNoInteractionFragment;
import fenlavia.io.inspy.v1.interfaces.OnFragmentInteractionListener;
import fenlavia.io.inspy.v1.interfaces.OnParametersReceive;
import fenlavia.io.inspy.v1.model.Report;

public class MissingInteractionsActivity extends MultiStepsActivity implements OnFragmentInteractionListener{

    /**
     * Accumulated across steps; this same instance is handed to each next page and returned by
     * getArgs.
     */
    private Bundle args = new Bundle();
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private static final int NUM_PAGES = 5;
    private StepperIndicator indicator;
    /**
     * Pages keyed by pager position. They are filled when the adapter creates or restores a page,
     * and goToNextStep looks up the next page here.
     */
    private Map<Integer, Fragment> fragments;

    /**
     * Gathers each step's answer; goToNextStep reads its verdicts for the result page.
     */
    private Report report = new Report();

    private String targetName;
    private String targetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_missing_interactions);

        fragments = new HashMap<>();

        indicator = (StepperIndicator) findViewById(R.id.stepper_indicator);
        indicator.showLabels(true);

        String[] labels = new String[] {
                getString(R.string.choose_user),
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
        // The bar's own title is hidden, and the custom view set below shows the title text
        // instead.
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

        // The position is read before moving, so the page looked up next is the one just moved to.
        int currentItem = mPager.getCurrentItem();
        mPager.setCurrentItem(mPager.getCurrentItem() + 1);

        // The cast requires every page to implement OnParametersReceive; the page is found by
        // position in the map the adapter fills.
        OnParametersReceive frag = (OnParametersReceive) this.fragments.get(currentItem+1);

        // Only a result page receives the verdicts, computed from what parseArgs has stored so
        // far; earlier pages see only target, target_id and days in args.
        if (frag instanceof ResultNoInteractionFragment || frag instanceof ResultMissingInteractionsFragment) {
            this.args.putBoolean("feed_status", report.isFeedOK());
            this.args.putBoolean("people_following", report.isFollowingMoreThanLimit());
            this.args.putBoolean("block_or_unfollowing", report.hasBeenBlockedOrUnfollowed());
        }

        frag.onReceiveParameters(this.args);
    }

    /**
     * Keys are tested in a fixed order and only the first match is applied, so a Bundle carrying
     * both target and feed_status sets only the target.
     */
    private void parseArgs(Bundle args) {

        // A missing or empty target counts as absent; otherwise the user's name, id and days are
        // copied into args so that later pages can read them.
        if (!args.getString("target","").equals("")) {
            targetName = args.getString("target");
            targetId = args.getString("target_id");
            this.args.putString("target", targetName);
            this.args.putString("target_id", targetId);
            this.args.putInt("days", args.getInt("days"));
            this.report.setDaysFollowing(args.getInt("days"));
        } else if (!args.getString("feed_status","").equals("")) {
            // Only the exact value "ok" records a good feed; any other non-empty value records
            // false.
            this.report.setFeedStatus(args.getString("feed_status").equals("ok"));
        } else if (args.getInt("following_count",-1) != -1) {
            this.report.setFollowingCount(args.getInt("following_count"));
        } else if (!args.getString("following_status","").equals("")) {
            // Follows the same rule as feed_status: "ok" is true and anything else is false.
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
                // Called right after finish so that the exit uses these animations instead of the
                // default ones.
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Plays the same exit animations as the home button.
     */
    @Override public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }

    /**
     * Builds step pages by position; as a state adapter, it may destroy distant pages and build
     * them again through getItem.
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
                // Each case builds a fresh fragment and replaces any map entry for that position,
                // so the map points at the newest instance.
                case 0: fr = new NoInteractionListUsersFragment(getString(R.string.missing_interactions_title), getString(R.string.missing_interactions_message));
                    fragments.put(position, fr);
                    break;
                case 1: fr = new CheckFeedFragment();
                    fragments.put(position, fr);
                    break;
                case 2: fr = new FollowingCountFragment();
                    fragments.put(position, fr);
                    break;
                case 3: fr = new CheckBlockingFragment();
                    fragments.put(position, fr);
                    break;
                case 4: fr = new ResultMissingInteractionsFragment();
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
            // Overwriting here keeps the map pointing at the fragment the pager actually holds,
            // whether getItem built it or it was restored.
            fragments.put(position, fr);
            return fr;
        }

        @Override
        public int getCount() {
            // Pages 0 to 4, and getItem has a case for each one.
            return NUM_PAGES;
        }
    }
}
