package fenlavia.io.inspy.v1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fenlavia.io.inspy.v1.adapter.FriendsPickerAdapter;
import fenlavia.io.inspy.v1.adapter.LoadMoreListener;
import fenlavia.io.inspy.v1.controller.TargetController;
import fenlavia.io.inspy.v1.model.User;
import fenlavia.io.inspy.v1.task.TaskListener;
import fenlavia.io.inspy.v1.task.friends.SaveFriendsTask;

/**
 * The people the user follows, a page at a time, searchable; the checked ones become targets.
 */
public class FriendsPickerActivity extends AppCompatActivity implements LoadMoreListener,
        Response.Listener<JSONObject>, Response.ErrorListener, AdapterView.OnItemClickListener {

    private FriendsPickerAdapter mAdapter;
    /** The cursor of the next page: "" for the first, null once the last page has come. */
    private String mNextCursor = "";
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_picker);

        mAdapter = new FriendsPickerAdapter(getLayoutInflater(), this);
        ListView list = (ListView) findViewById(R.id.lv_friends);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);

        EditText search = (EditText) findViewById(R.id.et_search_box);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        loadMore();
    }

    @Override
    public void loadMore() {
        if (!isLoading && mNextCursor != null) {
            isLoading = true;
            TargetController.follows(mNextCursor, this, this);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        isLoading = false;
        List<User> users = new ArrayList<>();
        try {
            JSONArray data = response.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                users.add(new User(data.getJSONObject(i)));
            }
            JSONObject pagination = response.optJSONObject("pagination");
            mNextCursor = pagination == null || pagination.isNull("next_cursor") ? null : pagination.getString("next_cursor");
        } catch (JSONException e) {
            mNextCursor = null;
        }
        mAdapter.addItems(users);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        isLoading = false;
        Toast.makeText(this, R.string.connection_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        User user = (User) mAdapter.getItem(position);
        HashMap<String, Boolean> checked = mAdapter.getCheckedItens();
        if (checked.containsKey(user.remId)) {
            checked.remove(user.remId);
        } else {
            checked.put(user.remId, true);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_friends_picker, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_confirm) {
            confirm();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The backend is told first; the targets are then stored as the backend keeps them. */
    private void confirm() {
        final ArrayList<User> users = mAdapter.getCheckedUsers();
        if (users.isEmpty()) {
            Toast.makeText(this, R.string.pick_at_least_one, Toast.LENGTH_SHORT).show();
            return;
        }
        TargetController.add(users, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The backend keeps a target's name as its remId and its id as its username.
                for (User user : users) {
                    String name = user.username;
                    user.username = user.remId;
                    user.remId = name;
                }
                new SaveFriendsTask(new TaskListener<Void>() {
                    @Override
                    public void onComplete(Void data, int code) {
                        startActivity(new Intent(FriendsPickerActivity.this, TargetsNewActivity.class));
                        finish();
                    }
                }).execute(users);
            }
        }, this);
    }
}
