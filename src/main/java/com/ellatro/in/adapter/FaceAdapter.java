package com.ellatro.in.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellatro.in.R;

import java.util.Arrays;

/**
 * Cells of the face picker grid, one per entry of R.array.ehuilib_face_name and in its order, so
 * a cell's position indexes that array.
 */
public class FaceAdapter extends BeanListAdapter<String> {

    public FaceAdapter(Context context) {
        super(context, Arrays.asList(context.getResources().getStringArray(R.array.ehuilib_face_name)));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ehuilib_item_face, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_face_name)).setText(items.get(position));
        return convertView;
    }
}
