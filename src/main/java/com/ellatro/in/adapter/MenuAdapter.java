/*
 * Builds the popup menu's rows from menu entries, each showing an icon and a title. A recycled row
 * is reused, and both views are set on every bind, so no earlier entry's icon or title remains.
 */
package com.ellatro.in.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellatro.in.R;
import com.ellatro.in.bean.MenuEntry;

import java.util.List;

/**
 * Rows of the top-right popup menu: the entry's icon and title.
 */
public class MenuAdapter extends BeanListAdapter<MenuEntry> {

    public MenuAdapter(Context context, List<MenuEntry> entries) {
        super(context, entries);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ehuilib_item_menu, parent, false);
        }
        MenuEntry entry = items.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.item_menu_icon);
        TextView title = (TextView) convertView.findViewById(R.id.item_menu_title);
        // iconRes is a drawable resource id that is set directly, with no loading from the
        // network.
        icon.setImageResource(entry.iconRes);
        title.setText(entry.title);
        return convertView;
    }
}
