package com.ellatro.in.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellatro.in.R;
import com.ellatro.in.bean.ContactBean;
import com.ellatro.in.view.WebImageView;

import java.util.List;

/**
 * Read-only contact rows: head image and real name.
 */
public class ContactsAdapter extends BaseAdapter {
    private Context context;
    private List<ContactBean> contacts;

    public ContactsAdapter(Context context, List<ContactBean> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ehuilib_item_contacts, parent, false);
        }
        ContactBean contact = contacts.get(position);
        WebImageView head = (WebImageView) convertView.findViewById(R.id.item_contact_head);
        head.loadImage(context, contact.getHeadimage(), R.drawable.ehuilib_default_contacts_head);
        ((TextView) convertView.findViewById(R.id.item_contact_name)).setText(contact.getRealname());
        return convertView;
    }
}
