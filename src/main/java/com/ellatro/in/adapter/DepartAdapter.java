package com.ellatro.in.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellatro.in.R;
import com.ellatro.in.bean.GroupBean;

import java.util.List;

/**
 * Rows of the department list: the group title and, when the server sent it, its member count.
 */
public class DepartAdapter extends BaseAdapter {
    private Context context;
    private List<GroupBean> groups;

    public DepartAdapter(Context context, List<GroupBean> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ehuilib_item_depart, parent, false);
        }
        GroupBean group = groups.get(position);
        ((TextView) convertView.findViewById(R.id.item_depart_title)).setText(group.getTitle());
        TextView count = (TextView) convertView.findViewById(R.id.item_depart_count);
        count.setText(group.getGroupCount() > 0 ? "(" + group.getGroupCount() + ")" : "");
        return convertView;
    }
}
