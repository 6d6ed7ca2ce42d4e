/*
 * Builds the rows listing who praised a feed, using CommentItem beans for each praise. Each row
 * loads the user's head image by URL into a WebImageView and shows the name and time as stored.
 * The constructor takes the list before the context, the reverse of most adapters here.
 */
package com.ellatro.in.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellatro.in.R;
import com.ellatro.in.bean.CommentItem;
import com.ellatro.in.view.WebImageView;

import java.util.List;

/**
 * Praise rows of a feed: the head image, name and time of each user who praised it.
 */
public class PraiseAdapter extends BeanListAdapter<CommentItem> {

    public PraiseAdapter(List<CommentItem> praises, Context context) {
        super(context, praises);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ehuilib_item_praise, parent, false);
        }
        CommentItem praise = items.get(position);
        WebImageView head = (WebImageView) convertView.findViewById(R.id.item_praise_head);
        // The default contacts head resource is passed along with the URL for the image view to
        // use while loading or when no image comes back.
        head.loadImage(context, praise.getHeadImage(), R.drawable.ehuilib_default_contacts_head);
        ((TextView) convertView.findViewById(R.id.item_praise_name)).setText(praise.getRealName());
        ((TextView) convertView.findViewById(R.id.item_praise_time)).setText(praise.getCreateTime());
        return convertView;
    }
}
