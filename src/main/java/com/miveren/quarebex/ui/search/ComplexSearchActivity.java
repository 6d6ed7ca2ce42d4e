/*
 * Searches the signed-in account's roster as the user types. Each edit of the input is trimmed
 * and, if not empty, runs a provider query on an io thread for rows whose real name or user name
 * contains the text. The cursor then replaces the adapter's on the main thread, and an empty text
 * clears the list without querying. Every query's subscription goes into one CompositeDisposable,
 * which onDestroy clears before closing the shown cursor.
 */
package com.miveren.quarebex.ui.search;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.miveren.quarebex.R;
import com.miveren.quarebex.service.manager.ServiceManager;
import com.miveren.quarebex.storage.provider.RosterProvider;
import com.miveren.quarebex.storage.provider.RosterProvider.RosterColumns;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The search screen the chat tab opens: the signed-in user's contacts whose name or user name holds
 * the text typed, each with its department.
 */
public class ComplexSearchActivity extends Activity {

    /**
     * Each non-empty keystroke adds a subscription here, and all of them are disposed together in
     * onDestroy.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private SimpleCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complex_search);
        ListView resultList = (ListView) findViewById(R.id.search_result_list);
        resultList.setEmptyView(findViewById(R.id.search_empty));
        adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, null,
                new String[]{RosterColumns.realName, RosterColumns.department},
                new int[]{android.R.id.text1, android.R.id.text2}, 0);
        resultList.setAdapter(adapter);
        findViewById(R.id.search_back).setOnClickListener(v -> finish());
        ((EditText) findViewById(R.id.search_input)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes input of only spaces count as empty, so "  " clears the list
                // instead of running a query.
                search(s.toString().trim());
            }
        });
    }

    private void search(String text) {
        if (text.isEmpty()) {
            adapter.changeCursor(null);
            return;
        }
        // Wildcards on both sides make LIKE a substring match: typing "an" gives "%an%", which is
        // bound to both realName and username. The text goes in as an argument, not into the
        // selection string.
        String pattern = "%" + text + "%";
        // The account filter is ANDed with the parenthesised OR, so a name match under another
        // account is never returned.
        disposables.add(Single.fromCallable(() -> getContentResolver().query(RosterProvider.contentUri, RosterProvider.projection,
                RosterColumns.account + " = ? AND (" + RosterColumns.realName + " LIKE ? OR " + RosterColumns.username + " LIKE ?)",
                new String[]{ServiceManager.getInstance().getAccountManager().getUserName(), pattern, pattern}, RosterColumns.sortKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cursor -> adapter.changeCursor(cursor), error -> adapter.changeCursor(null)));
    }

    @Override
    protected void onDestroy() {
        // Disposing pending queries first means none can deliver a cursor after the next line has
        // closed the adapter's cursor.
        disposables.clear();
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
