/*
 * Shows a list of RowResult entries, one row each, with the operation text and a pass or fail icon
 * chosen by isSuccess. The list starts empty and is replaced whole by setItems. setItems keeps the
 * caller's list object rather than copying it, so later changes the caller makes to that list show
 * after the next notify.
 */
package fenlavia.io.inspy.v1.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fenlavia.io.inspy.v1.R;
import fenlavia.io.inspy.v1.model.RowResult;

public class ReportAdapter extends BaseAdapter {

    private List<RowResult> items;
    private LayoutInflater mInflater;

    public ReportAdapter(LayoutInflater inflater) {
        items = new ArrayList<RowResult>();
        mInflater = inflater;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Every row uses one layout, so any recycled view is reused together with its ViewHolder.
        if (view == null) {
            view = mInflater.inflate(R.layout.row_step_result, viewGroup, false);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.tv_user);
            holder.imgStatus = (ImageView) view.findViewById(R.id.icon_result);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        RowResult item = items.get(i);
        holder.title.setText(item.getOperation());
        // Both branches set the icon, so a recycled row never keeps the status of the item it
        // showed before.
        if (item.isSuccess()) {
            holder.imgStatus.setImageResource(R.drawable.ic_pass);
        } else {
            holder.imgStatus.setImageResource(R.drawable.ic_fail);
        }
        return view;
    }

    public void setItems(List<RowResult> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        public TextView title;
        public ImageView imgStatus;
    }
}
