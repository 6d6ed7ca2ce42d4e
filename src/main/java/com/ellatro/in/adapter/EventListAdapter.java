/*
 * Builds the event list's rows through a ViewHolder, showing each event's title, its begin and end
 * times joined by a dash, and its place. The place is the city, county and address run together,
 * and any part that is null or the text "null" is left out. The row hides the place line when all
 * three parts are empty.
 */
package com.ellatro.in.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellatro.in.R;
import com.ellatro.in.bean.EventItem;

import java.util.List;

/**
 * Rows of the event list: title, begin to end time and the place (city, county, address).
 */
public class EventListAdapter extends BeanListAdapter<EventItem> {

    public EventListAdapter(Context context, List<EventItem> events) {
        super(context, events);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row gets a holder stored in its tag, and a recycled row reuses the holder already
        // there.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ehuilib_item_event_list, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.item_event_title);
            holder.time = (TextView) convertView.findViewById(R.id.item_event_time);
            holder.address = (TextView) convertView.findViewById(R.id.item_event_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EventItem event = items.get(position);
        holder.title.setText(event.getTitle());
        // Missing times become empty strings, so an event with no end time shows as "begin - ".
        holder.time.setText(text(event.getBeginTime()) + " - " + text(event.getEndTime()));
        // The place fields are optional in the list reply; unset or "null" parts are left out.
        String place = text(event.getCity()) + text(event.getCounty()) + text(event.getAddress());
        holder.address.setText(place);
        holder.address.setVisibility(TextUtils.isEmpty(place) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * Maps null and the literal text "null" to an empty string, and returns every other value
     * unchanged.
     */
    private static String text(String value) {
        return (value == null || "null".equals(value)) ? "" : value;
    }

    static class ViewHolder {
        TextView title;
        TextView time;
        TextView address;
    }
}
