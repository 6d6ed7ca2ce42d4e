package com.ellatro.in.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellatro.in.R;
import com.ellatro.in.bean.EventItem;

import java.util.List;

/**
 * Cells of an event's home grid: the item's icon and title. The grid has three rows, so each
 * cell is a third of the height the screen gives it.
 */
public class EventGridAdapter extends BeanListAdapter<EventItem> {
    private int gridHeight;

    public EventGridAdapter(Context context, List<EventItem> items, int gridHeight) {
        super(context, items);
        this.gridHeight = gridHeight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ehuilib_item_event_grid, parent, false);
            if (gridHeight / 3 > 0) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, gridHeight / 3));
            }
        }
        EventItem item = items.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.item_grid_icon);
        icon.setImageResource(item.getIconRes());
        ((TextView) convertView.findViewById(R.id.item_grid_title)).setText(item.getTitle());
        return convertView;
    }
}
