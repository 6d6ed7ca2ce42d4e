/*
 * Lists the signed-in account's roster rows as two-line items, real name over department, sorted
 * by the roster's sort key. onViewCreated builds the adapter with no cursor, runs the provider
 * query on an io thread, and hands the resulting cursor to the adapter on the main thread. A
 * failed query, including a null cursor (which fromCallable turns into an error), leaves the list
 * empty. onDestroyView swaps in null, which closes the cursor the adapter holds.
 */
package com.miveren.quarebex.ui.fragment;

import android.content.ContentResolver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.miveren.quarebex.R;
import com.miveren.quarebex.service.manager.ServiceManager;
import com.miveren.quarebex.storage.provider.RosterProvider;
import com.miveren.quarebex.storage.provider.RosterProvider.RosterColumns;
import com.miveren.quarebex.ui.base.DisposableFragment;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Contacts tab: the signed-in user's contacts from the roster table, by name, each with its
 * department.
 */
public class BaseContactsFragment extends DisposableFragment {

    private SimpleCursorAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ListView listView = (ListView) view.findViewById(R.id.contacts_list);
        // Until the query's cursor arrives, and whenever it has no rows, the list shows this empty
        // view instead.
        listView.setEmptyView(view.findViewById(R.id.contacts_empty));
        // The adapter starts with a null cursor, and realName and department map in order to text1
        // and text2 of the platform two-line row. Flags 0 registers no content observer, so roster
        // changes show only after a new cursor is swapped in.
        adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, null,
                new String[]{RosterColumns.realName, RosterColumns.department},
                new int[]{android.R.id.text1, android.R.id.text2}, 0);
        listView.setAdapter(adapter);
        ContentResolver resolver = getActivity().getContentResolver();
        // Only rows whose account column equals the current user name are selected, ordered by
        // sortKey. The error branch swaps in null so the empty view shows. The subscription is
        // kept in disposableList, the list DisposableFragment holds.
        disposableList.add(Single.fromCallable(() -> resolver.query(RosterProvider.contentUri, RosterProvider.projection,
                RosterColumns.account + " = ?", new String[]{ServiceManager.getInstance().getAccountManager().getUserName()},
                RosterColumns.sortKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cursor -> adapter.changeCursor(cursor), error -> adapter.changeCursor(null)));
    }

    @Override
    public void onDestroyView() {
        // changeCursor closes the cursor it replaces, so the query's cursor is released together
        // with the view.
        adapter.changeCursor(null);
        super.onDestroyView();
    }
}
