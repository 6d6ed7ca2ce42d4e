/*
 * Binds each recent conversation to an item_chat_list row: its display name, last message text,
 * last message time and unread count. The three managers are only stored by the constructor;
 * convert reads everything from the RecentMessage itself.
 */
package com.miveren.quarebex.ui.adapter;

import android.text.format.DateUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.miveren.quarebex.R;
import com.miveren.quarebex.module.manager.contact.ContactManager;
import com.miveren.quarebex.module.manager.group.GroupManager;
import com.miveren.quarebex.module.manager.message.MessageManager;
import com.miveren.quarebex.storage.db.entity.RecentMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The chat tab's rows: each recent conversation's name, last message, its time (the hour today, else
 * the date) and the count of unread messages, hidden when none. The managers may be null.
 */
public class ChatListAdapter extends BaseQuickAdapter<RecentMessage, BaseViewHolder> {

    private final MessageManager messageManager;

    private final GroupManager groupManager;

    private final ContactManager contactManager;

    public ChatListAdapter(MessageManager messageManager, GroupManager groupManager, ContactManager contactManager) {
        super(R.layout.item_chat_list);
        this.messageManager = messageManager;
        this.groupManager = groupManager;
        this.contactManager = contactManager;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecentMessage item) {
        // getLastMsgTime is taken as epoch milliseconds, both for the Date and for the today test.
        Date time = new Date(item.getLastMsgTime());
        // A message from today shows as "HH:mm", e.g. 14:05, and an older one as "yyyy-MM-dd". The
        // unread count is always written, even 0, but its view is shown only when the count is
        // above 0. A new formatter is made on each bind.
        helper.setText(R.id.chat_item_name, item.getDisplayName())
                .setText(R.id.chat_item_text, item.getLastMsgText())
                .setText(R.id.chat_item_time, new SimpleDateFormat(DateUtils.isToday(item.getLastMsgTime()) ? "HH:mm" : "yyyy-MM-dd",
                        Locale.getDefault()).format(time))
                .setText(R.id.chat_item_unread, String.valueOf(item.getUnreadCount()))
                .setVisible(R.id.chat_item_unread, item.getUnreadCount() > 0);
    }
}
