/*
 * Binds feed posts to recycled rows through a ViewHolder and lets a tap on a row's praise count
 * toggle that praise on the server. getView fills each field and hides the title, quoted post and
 * picture when they are absent. It also attaches a click listener tied to the post now in the row.
 * praiseFeed posts the feed, event and user ids with type 1; only a result of 1 flips isPraise,
 * adjusts praisetotal in the bean and redraws, and any other result shows a failure toast.
 */
package com.ellatro.in.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ellatro.in.AppManager;
import com.ellatro.in.R;
import com.ellatro.in.bean.DynamicBean;
import com.ellatro.in.bean.UserSession;
import com.ellatro.in.http.HttpCallback;
import com.ellatro.in.http.RequestParams;
import com.ellatro.in.util.ApiUrls;
import com.ellatro.in.util.LoadingUtils;
import com.ellatro.in.util.ToastUtils;
import com.ellatro.in.view.WebImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows of an event's feed: the poster's head image and name, title, content with faces, the
 * quoted post, the picture, time, praise count and reply count. Tapping the praise count toggles
 * the user's praise of that feed on the server.
 */
public class DynamicListAdapter extends BeanListAdapter<DynamicBean> {
    /**
     * Sent as eventId with every praise request, so all rows of this adapter belong to one event.
     */
    private String eventId;
    /**
     * Null until bindListView is called, and then the adapter falls back to notifyDataSetChanged
     * after a praise.
     */
    private ListView listView;

    public DynamicListAdapter(List<DynamicBean> feeds, Context context, String eventId) {
        super(context, feeds);
        this.eventId = eventId;
    }

    /** The list showing these rows; its rows are rebuilt after a praise changes. */
    public void bindListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The child views are looked up once per inflated row and kept in its tag, so a recycled
        // row skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ehuilib_item_dynamic, parent, false);
            holder = new ViewHolder();
            holder.head = (WebImageView) convertView.findViewById(R.id.item_dynamic_head);
            holder.name = (TextView) convertView.findViewById(R.id.item_dynamic_name);
            holder.title = (TextView) convertView.findViewById(R.id.item_dynamic_title);
            holder.content = (TextView) convertView.findViewById(R.id.item_dynamic_content);
            holder.sub = (TextView) convertView.findViewById(R.id.item_dynamic_sub);
            holder.picture = (WebImageView) convertView.findViewById(R.id.item_dynamic_picture);
            holder.time = (TextView) convertView.findViewById(R.id.item_dynamic_time);
            holder.praise = (TextView) convertView.findViewById(R.id.item_dynamic_praise);
            holder.reply = (TextView) convertView.findViewById(R.id.item_dynamic_reply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the praise click listener below acts on this exact bean, and not on whatever
        // the recycled row shows later.
        final DynamicBean feed = items.get(position);
        holder.head.loadImage(context, feed.headImg, R.drawable.ehuilib_default_contacts_head);
        holder.name.setText(feed.userName);
        holder.title.setText(feed.title);
        // Gone rather than blank, so an untitled post takes no space.
        holder.title.setVisibility(TextUtils.isEmpty(feed.title) ? View.GONE : View.VISIBLE);
        holder.content.setText(LoadingUtils.parseFace(feed.content, context));
        // The quoted post shows as "name: content", with faces parsed the same way as the main
        // content.
        if (feed.sub != null) {
            holder.sub.setVisibility(View.VISIBLE);
            holder.sub.setText(LoadingUtils.parseFace(feed.sub.userName + ": " + feed.sub.content, context));
        } else {
            holder.sub.setVisibility(View.GONE);
        }
        // imgUrl is only set when the reply carried a real picture.
        if (!TextUtils.isEmpty(feed.imgUrl)) {
            holder.picture.setVisibility(View.VISIBLE);
            holder.picture.loadImage(context, feed.imgUrl, R.drawable.ehuilib_midd_imgbg);
        } else {
            holder.picture.setVisibility(View.GONE);
        }
        holder.time.setText(feed.time);
        holder.praise.setText(feed.praisetotal);
        // The filled icon marks a post the current user has praised, and the empty icon marks one
        // they have not.
        Drawable praiseIcon = context.getResources().getDrawable(feed.isPraise
                ? R.drawable.ehuilib_discuss_msg_praise_sel : R.drawable.ehuilib_discuss_msg_praise_unsel);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to the icon's own size.
        praiseIcon.setBounds(0, 0, praiseIcon.getMinimumWidth(), praiseIcon.getMinimumHeight());
        holder.praise.setCompoundDrawables(praiseIcon, null, null, null);
        // A new listener is set on every bind, which replaces the one a recycled row carried for
        // an earlier post.
        holder.praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praiseFeed(feed);
            }
        });
        // replyCount is a string passed into the format resource as it is.
        holder.reply.setText(context.getString(R.string.ehuilib_uia_reply_count, feed.replyCount));
        return convertView;
    }

    /** Toggles the praise (type 1) of the feed; on result 1 the row shows the new state. */
    private void praiseFeed(final DynamicBean feed) {
        RequestParams params = new RequestParams();
        params.put("feedId", feed.id);
        params.put("eventId", eventId);
        params.put("userId", UserSession.userId);
        params.put("type", "1");
        AppManager.HttpManager.post(ApiUrls.FEED_OPERATE_URL, params, new HttpCallback() {
            // Starts at -1, so an empty body, a parse failure or no onSuccess call at all leaves
            // it unequal to 1 and leads to the failure toast.
            private int result = -1;

            @Override
            public void onSuccess(String body) {
                if (!TextUtils.isEmpty(body)) {
                    try {
                        // getInt throws JSONException when result is missing or not a number, and
                        // the catch then leaves result at -1.
                        result = new JSONObject(body).getInt("result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                // The local state changes only after the server accepts the toggle, so a failed
                // request leaves the count and icon as they were.
                if (result == 1) {
                    int total = 0;
                    try {
                        // A null, empty or non-numeric praisetotal throws here, and the count
                        // restarts from 0.
                        total = Integer.parseInt(feed.praisetotal);
                    } catch (NumberFormatException e) {
                    }
                    feed.isPraise = !feed.isPraise;
                    // isPraise is already flipped, so praising adds one and unpraising takes one
                    // off but never goes below zero: "5" becomes "6" or "4", and unpraising "0"
                    // leaves "0".
                    feed.praisetotal = String.valueOf(feed.isPraise ? total + 1 : Math.max(0, total - 1));
                    // invalidateViews redraws the bound list's visible rows from the changed bean.
                    if (listView != null) {
                        listView.invalidateViews();
                    } else {
                        notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.show(context, context.getString(R.string.hw_praise_fail));
                }
            }
        });
    }

    /**
     * Per-row cache of the child views, stored as the row's tag.
     */
    static class ViewHolder {
        WebImageView head;
        TextView name;
        TextView title;
        TextView content;
        TextView sub;
        WebImageView picture;
        TextView time;
        TextView praise;
        TextView reply;
    }
}
