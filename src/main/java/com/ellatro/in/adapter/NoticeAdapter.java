/*
 * Builds an event's notice rows, filling the title, creation time and content of each notice into
 * a reused or newly inflated row. The texts are shown as the beans hold them, with no formatting.
 */
package com.ellatro.in.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellatro.in.R;
import com.ellatro.in.bean.NoticeItem;

import java.util.List;

/**
 * Rows of an event's notices: title, creation time and content.
 */
public class NoticeAdapter extends BeanListAdapter<NoticeItem> {

    public NoticeAdapter(Context context, List<NoticeItem> notices) {
        super(context, notices);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ehuilib_item_notice, parent, false);
        }
        // All three fields are set on every bind, so a recycled row never keeps the texts of
        // another notice.
        NoticeItem notice = items.get(position);
        ((TextView) convertView.findViewById(R.id.item_notice_title)).setText(notice.getTitle());
        ((TextView) convertView.findViewById(R.id.item_notice_time)).setText(notice.getCreateTime());
        ((TextView) convertView.findViewById(R.id.item_notice_content)).setText(notice.getContent());
        return convertView;
    }
}
