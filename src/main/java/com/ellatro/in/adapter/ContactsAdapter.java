/*
 * Binds each ContactBean to a reused or inflated contacts row, setting its head image and real
 * name; unlike ContactListAdapter, it keeps no selection and sends nothing.
 */
package com.ellatro.in.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellatro.in.R;
import com.ellatro.in.bean.ContactBean;
import com.ellatro.in.view.WebImageView;

import java.util.List;

/**
 * Read-only contact rows: head image and real name.
 */
public class ContactsAdapter extends BeanListAdapter<ContactBean> {

    public ContactsAdapter(Context context, List<ContactBean> contacts) {
        super(context, contacts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated only when no row is offered for reuse. Both views are set on every call, so a
        // recycled row always shows the current contact.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ehuilib_item_contacts, parent, false);
        }
        ContactBean contact = items.get(position);
        WebImageView head = (WebImageView) convertView.findViewById(R.id.item_contact_head);
        head.loadImage(context, contact.getHeadimage(), R.drawable.ehuilib_default_contacts_head);
        ((TextView) convertView.findViewById(R.id.item_contact_name)).setText(contact.getRealname());
        return convertView;
    }
}
