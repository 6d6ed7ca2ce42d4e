package com.ellatro.in.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellatro.in.R;
import com.ellatro.in.bean.CommentItem;
import com.ellatro.in.view.WebImageView;

import java.util.List;

/**
 * Praise rows of a feed: the head image, name and time of each user who praised it.
 */
public class PraiseAdapter extends BaseAdapter {
    private List<CommentItem> praises;
    private Context context;

    public PraiseAdapter(List<CommentItem> praises, Context context) {
        this.praises = praises;
        this.context = context;
    }

    @Override
    public int getCount() {
        return praises.size();
    }

    @Override
    public Object getItem(int position) {
        return praises.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ehuilib_item_praise, parent, false);
        }
        CommentItem praise = praises.get(position);
        WebImageView head = (WebImageView) convertView.findViewById(R.id.item_praise_head);
        head.loadImage(context, praise.getHeadImage(), R.drawable.ehuilib_default_contacts_head);
        ((TextView) convertView.findViewById(R.id.item_praise_name)).setText(praise.getRealName());
        ((TextView) convertView.findViewById(R.id.item_praise_time)).setText(praise.getCreateTime());
        return convertView;
    }
}
