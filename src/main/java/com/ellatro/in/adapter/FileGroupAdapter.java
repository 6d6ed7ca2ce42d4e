/*
 * Builds the rows of an event's file groups, each showing only the group title. It inflates the
 * same row layout as the file list and reuses recycled rows, setting the title on every bind.
 */
package com.ellatro.in.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellatro.in.R;
import com.ellatro.in.bean.FileItem;

import java.util.List;

/**
 * Rows of an event's file groups: the group title.
 */
public class FileGroupAdapter extends BeanListAdapter<FileItem> {

    public FileGroupAdapter(Context context, List<FileItem> groups) {
        super(context, groups);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the layout, so only its title changes below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ehuilib_item_file, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.item_file_title);
        title.setText(items.get(position).getTitle());
        return convertView;
    }
}
