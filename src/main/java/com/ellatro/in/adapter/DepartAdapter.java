/*
 * Builds the department list's rows from the group beans that the BeanListAdapter base holds in
 * items. A recycled row is reused, and a new row is inflated only when none is given. Each row
 * shows the group title and, only when the count is positive, the count in brackets.
 */
package com.ellatro.in.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellatro.in.R;
import com.ellatro.in.bean.GroupBean;

import java.util.List;

/**
 * Rows of the department list: the group title and, when the server sent it, its member count.
 */
public class DepartAdapter extends BeanListAdapter<GroupBean> {

    public DepartAdapter(Context context, List<GroupBean> groups) {
        super(context, groups);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ehuilib_item_depart, parent, false);
        }
        GroupBean group = items.get(position);
        ((TextView) convertView.findViewById(R.id.item_depart_title)).setText(group.getTitle());
        TextView count = (TextView) convertView.findViewById(R.id.item_depart_count);
        // The empty text for a count of zero or below also clears a recycled row's old count; a
        // count of 12 shows as "(12)".
        count.setText(group.getGroupCount() > 0 ? "(" + group.getGroupCount() + ")" : "");
        return convertView;
    }
}
