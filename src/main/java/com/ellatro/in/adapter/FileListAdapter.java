/*
 * Builds the rows of a file list, each showing only the file's title. It shares the row layout of
 * the file group list and reuses recycled rows, setting the title on every bind.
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
 * Rows of a file list: the file title.
 */
public class FileListAdapter extends BeanListAdapter<FileItem> {

    public FileListAdapter(Context context, List<FileItem> files) {
        super(context, files);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the list has no row to recycle.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ehuilib_item_file, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.item_file_title);
        title.setText(items.get(position).getTitle());
        return convertView;
    }
}
