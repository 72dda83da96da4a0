package fenlavia.io.inspy.v1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONObject;

import fenlavia.io.inspy.v1.adapter.ActionsAdapter;
import fenlavia.io.inspy.v1.adapter.LoadMoreListener;
import fenlavia.io.inspy.v1.controller.ActionController;
import fenlavia.io.inspy.v1.controller.TargetController;
import fenlavia.io.inspy.v1.model.Action;
import fenlavia.io.inspy.v1.task.TaskListener;
import fenlavia.io.inspy.v1.task.action.LoadActionTask;
import fenlavia.io.inspy.v1.task.action.ParseActionTask;

/**
 * A target's feed: the stored actions, then the backend's, a page at a time, newest first, with
 * the likes / comments / follows choice. A like or comment opens its photo.
 */
public class FeedActivity extends AppCompatActivity implements TaskListener<List<Action>>, LoadMoreListener,
        Response.Listener<JSONObject>, Response.ErrorListener, AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener {

    private ActionsAdapter mAdapter;
    private String mType = "";
    private int mPage = 0;
    private boolean hasMore = true;
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setCustomView(R.layout.header_ab_target);
        TextView title = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.tv_title);
        title.setText(TargetController.current.remId);

        mAdapter = new ActionsAdapter(getLayoutInflater(), this);
        mAdapter.context = this;
        ListView list = (ListView) findViewById(R.id.lv_actions);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        ((RadioGroup) findViewById(R.id.rg_type)).setOnCheckedChangeListener(this);

        new LoadActionTask(TargetController.current.username, this).execute();
        loadMore();
    }

    @Override
    public void loadMore() {
        if (hasMore && !isLoading) {
            isLoading = true;
            ActionController.actions(TargetController.current.username, ++mPage, this, this);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        hasMore = !response.isNull("next");
        new ParseActionTask(this).execute(response.optJSONArray("data"));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        isLoading = false;
        Toast.makeText(this, R.string.connection_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(List<Action> data, int code) {
        if (code == 100) {
            // Parsed actions are saved: the stored ones are read again, newest first.
            isLoading = false;
            new LoadActionTask(TargetController.current.username, this).execute();
        } else {
            mAdapter.clear();
            mAdapter.addItems(data);
            mAdapter.getFilter().filter(mType);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_likes) {
            mType = "l";
        } else if (checkedId == R.id.rb_comments) {
            mType = "c";
        } else if (checkedId == R.id.rb_follows) {
            mType = "f";
        } else {
            mType = "";
        }
        mAdapter.getFilter().filter(mType);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Action action = (Action) mAdapter.getItem(position);
        if (action.type != Action.TYPE_FOLLOWING) {
            ActionController.current = action;
            startActivity(new Intent(this, PhotoActivity.class));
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
