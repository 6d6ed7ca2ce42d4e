/*
 * Binds each CommentItem to a reused or newly inflated row, filling the head image, name, time and
 * the content run through LoadingUtils.parseFace.
 */
package com.ellatro.in.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellatro.in.R;
import com.ellatro.in.bean.CommentItem;
import com.ellatro.in.util.LoadingUtils;
import com.ellatro.in.view.WebImageView;

import java.util.List;

/**
 * Comment rows of a feed: the commenter's head image, name, time and the comment with its faces.
 */
public class CommentAdapter extends BeanListAdapter<CommentItem> {

    /**
     * Takes the list before the context, the reverse of BeanListAdapter's order. The base stores
     * the same list, so later changes by the caller show after notifyDataSetChanged.
     */
    public CommentAdapter(List<CommentItem> comments, Context context) {
        super(context, comments);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no row to reuse. A recycled row is fully rebound below, so
        // every view must be set on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ehuilib_item_comment, parent, false);
        }
        CommentItem comment = items.get(position);
        WebImageView head = (WebImageView) convertView.findViewById(R.id.item_comment_head);
        // Every bind loads the head, so a reused row never keeps the previous commenter's image
        // request target.
        head.loadImage(context, comment.getHeadImage(), R.drawable.ehuilib_default_contacts_head);
        ((TextView) convertView.findViewById(R.id.item_comment_name)).setText(comment.getRealName());
        ((TextView) convertView.findViewById(R.id.item_comment_time)).setText(comment.getCreateTime());
        ((TextView) convertView.findViewById(R.id.item_comment_content))
                .setText(LoadingUtils.parseFace(comment.getContent(), context));
        return convertView;
    }
}
