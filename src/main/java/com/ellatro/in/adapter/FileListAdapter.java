package com.ellatro.in.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellatro.in.R;
import com.ellatro.in.bean.FileItem;

import java.util.List;

/**
 * Rows of a file list: the file title.
 */
public class FileListAdapter extends BaseAdapter {
    private Context context;
    private List<FileItem> files;

    public FileListAdapter(Context context, List<FileItem> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ehuilib_item_file, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.item_file_title);
        title.setText(files.get(position).getTitle());
        return convertView;
    }
}
