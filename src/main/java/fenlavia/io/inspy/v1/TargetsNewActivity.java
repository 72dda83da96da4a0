package fenlavia.io.inspy.v1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import fenlavia.io.inspy.v1.adapter.TargetAdapter;
import fenlavia.io.inspy.v1.controller.TargetController;
import fenlavia.io.inspy.v1.model.User;
import fenlavia.io.inspy.v1.service.PurchaseService;
import fenlavia.io.inspy.v1.service.RemoveFriendService;
import fenlavia.io.inspy.v1.task.TaskListener;
import fenlavia.io.inspy.v1.task.friends.LoadFriendsTask;
import fenlavia.io.inspy.v1.task.friends.RemoveFriendTask;
import fenlavia.io.inspy.v1.task.friends.UpdateFriendsTask;
import fenlavia.io.inspy.v1.util.Constants;

/**
 * The stored targets, then the backend's update since the last one. A horizontal swipe on a row
 * shows its star (buy pro) and trash (remove); a tap opens the target's feed.
 */
public class TargetsNewActivity extends AppCompatActivity implements TaskListener<List<User>>,
        Response.Listener<JSONObject>, Response.ErrorListener, AdapterView.OnItemClickListener, View.OnClickListener {

    public static final String SKU_PRO = "pro_target";

    private TargetAdapter mAdapter;
    private ListView mList;
    private List<User> mUsers = new ArrayList<>();

    private final BroadcastReceiver mUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new LoadFriendsTask(TargetsNewActivity.this).execute();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_targets);

        mAdapter = new TargetAdapter(getLayoutInflater());
        mList = (ListView) findViewById(R.id.lv_targets);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);

        final GestureDetector swipe = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                View row = mList.getChildAt(mList.pointToPosition((int) e1.getX(), (int) e1.getY()) - mList.getFirstVisiblePosition());
                if (row != null) {
                    showActions(row, e1.getX() > e2.getX());
                }
                return true;
            }
        });
        mList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return swipe.onTouchEvent(event);
            }
        });

        registerReceiver(mUpdatedReceiver, new IntentFilter(PurchaseService.ACTION_UPDATED));
        new LoadFriendsTask(this).execute();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mUpdatedReceiver);
        super.onDestroy();
    }

    /** Slides the row's star and trash in from the right edge, or parks them there again. */
    private void showActions(View row, boolean show) {
        View star = row.findViewById(R.id.star);
        View trash = row.findViewById(R.id.trash);
        star.setOnClickListener(this);
        trash.setOnClickListener(this);
        ObjectAnimator.ofFloat(star, "x", show ? Constants.DISPLAY_WIDTH - 2 * Constants.DP_64 : Constants.DISPLAY_WIDTH).setDuration(300).start();
        ObjectAnimator.ofFloat(trash, "x", show ? Constants.DISPLAY_WIDTH - Constants.DP_64 : Constants.DISPLAY_WIDTH).setDuration(300).start();
    }

    @Override
    public void onComplete(List<User> data, int code) {
        mUsers = data;
        mAdapter.setItems(data);
        // 101: the stored targets are shown; the backend's update follows.
        if (code == 101) {
            TargetController.update(this, this);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        new UpdateFriendsTask(this, this).execute(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(this, R.string.connection_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TargetController.current = (User) mAdapter.getItem(position);
        startActivity(new Intent(this, FeedActivity.class));
    }

    @Override
    public void onClick(View v) {
        final User user = (User) mAdapter.getItem((Integer) v.getTag());
        if (v.getId() == R.id.trash) {
            mUsers.remove(user);
            mAdapter.setItems(mUsers);
            new RemoveFriendTask(new TaskListener<Void>() {
                @Override
                public void onComplete(Void data, int code) {
                    startService(new Intent(TargetsNewActivity.this, RemoveFriendService.class));
                }
            }).execute(user.username);
        } else {
            BillingClient.getInstance().purchase(this, SKU_PRO, new BillingClient.PurchaseListener() {
                @Override
                public void onPurchaseFinished(boolean paid, String orderId) {
                    if (paid) {
                        Intent i = new Intent(TargetsNewActivity.this, PurchaseService.class);
                        i.putExtra(PurchaseService.EXTRA_TARGET, user.username);
                        i.putExtra(PurchaseService.EXTRA_ORDER_ID, orderId);
                        startService(i);
                    } else {
                        Toast.makeText(TargetsNewActivity.this, R.string.purchase_not_completed, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_targets, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                startActivity(new Intent(this, FriendsPickerActivity.class));
                return true;
            case R.id.action_help:
                startActivity(new Intent(this, FAQActivity.class));
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
