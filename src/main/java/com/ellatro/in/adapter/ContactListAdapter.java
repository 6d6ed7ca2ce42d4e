/*
 * Binds each contact row and keeps its check box in step with the shared, static
 * AppManager.selectedUsers list. On every bind the box is set from a lookup by id in that list. A
 * click then adds or removes the contact and broadcasts CHOSE_COUNT_ACTION, limited to this app's
 * package, so the choose screens can refresh their count. Because the list is static, selections
 * carry across adapters and screens until something clears it.
 */
package com.ellatro.in.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ellatro.in.AppManager;
import com.ellatro.in.OrganStruActivity;
import com.ellatro.in.R;
import com.ellatro.in.bean.ContactBean;
import com.ellatro.in.view.WebImageView;

import java.util.List;

/**
 * Contact rows for picking participants: head image, real name and a check box. Checking a row
 * adds the contact to AppManager.selectedUsers (matched by id), unchecking removes it, and each
 * change broadcasts the new count in the "update" extra.
 */
public class ContactListAdapter extends BeanListAdapter<ContactBean> {

    public ContactListAdapter(Context context, List<ContactBean> contacts) {
        super(context, contacts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ehuilib_item_contact_chose, parent, false);
        }
        final ContactBean contact = items.get(position);
        WebImageView head = (WebImageView) convertView.findViewById(R.id.item_contact_head);
        head.loadImage(context, contact.getHeadimage(), R.drawable.ehuilib_default_contacts_head);
        ((TextView) convertView.findViewById(R.id.item_contact_name)).setText(contact.getRealname());
        CheckBox check = (CheckBox) convertView.findViewById(R.id.item_contact_check);
        // Set on every bind, because a recycled row may still show the previous contact's state.
        // setChecked does not fire the click listener, so binding never changes the selection.
        check.setChecked(indexOfSelected(contact.getId()) >= 0);
        // A new listener on each bind replaces the one for the row's previous contact, so a click
        // always acts on the contact now shown.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time the click listener runs, isChecked already holds the new state.
                setSelected(contact, ((CheckBox) v).isChecked());
            }
        });
        return convertView;
    }

    /**
     * Linear scan by id, not by object identity, so a bean from another list or a fresh reply
     * still matches. A null id matches nothing and gives -1.
     */
    private int indexOfSelected(String id) {
        List<ContactBean> selected = AppManager.selectedUsers;
        for (int i = 0; i < selected.size(); i++) {
            if (id != null && id.equals(selected.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    private void setSelected(ContactBean contact, boolean selected) {
        int index = indexOfSelected(contact.getId());
        // Together the two checks keep a second copy of the same id out of the list. They also
        // make a repeated call leave the list as it is, though the broadcast below still goes out.
        if (selected && index < 0) {
            AppManager.selectedUsers.add(contact);
        } else if (!selected && index >= 0) {
            AppManager.selectedUsers.remove(index);
        }
        // Sent after every click, whether or not the list changed. For example, with two users
        // selected, checking a third sends "3".
        Intent intent = new Intent(OrganStruActivity.CHOSE_COUNT_ACTION);
        // setPackage keeps the broadcast inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("update", String.valueOf(AppManager.selectedUsers.size()));
        context.sendBroadcast(intent);
    }
}
