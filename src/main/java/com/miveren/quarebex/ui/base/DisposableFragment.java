package com.miveren.quarebex.ui.base;

import android.support.v4.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A fragment whose subscriptions, added to disposableList, end when it is destroyed.
 */
public class DisposableFragment extends Fragment {

    protected CompositeDisposable disposableList = new CompositeDisposable();

    @Override
    public void onDestroy() {
        disposableList.clear();
        super.onDestroy();
    }
}
