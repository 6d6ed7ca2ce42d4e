package com.miveren.quarebex.ui.search.widget;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.miveren.rfutils.utils.LogUtils;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Keeps a list's adapter filled from its loader and tells its listener the row count after each
 * refresh.
 */
public class RuixinBaseListManager<T> {

    private final BaseQuickAdapter<T, ?> dataAdapter;

    private final Callable<List<T>> loader;

    private final CompositeDisposable disposables;

    private RuixinBaseListListener listListener;

    /** The loader runs off the main thread; its loads end with disposables. */
    public RuixinBaseListManager(BaseQuickAdapter<T, ?> dataAdapter, Callable<List<T>> loader, CompositeDisposable disposables) {
        this.dataAdapter = dataAdapter;
        this.loader = loader;
        this.disposables = disposables;
    }

    public void setListListener(RuixinBaseListListener listListener) {
        this.listListener = listListener;
    }

    public BaseQuickAdapter<T, ?> getDataAdapter() {
        return dataAdapter;
    }

    /** Loads the rows again and shows them. */
    public void refreshAllData() {
        disposables.add(Single.fromCallable(loader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    dataAdapter.setNewData(list);
                    notifyRefreshed();
                }, LogUtils::e));
    }

    /** Redraws the rows shown. */
    public void refreshView() {
        dataAdapter.notifyDataSetChanged();
        notifyRefreshed();
    }

    /** Removes the row equal to the item, if shown. */
    public void deleteItem(T item) {
        int position = dataAdapter.getData().indexOf(item);
        if (position >= 0) {
            dataAdapter.remove(position);
        }
    }

    private void notifyRefreshed() {
        if (listListener != null) {
            listListener.notifyDataRefreshed(dataAdapter.getData().size());
        }
    }
}
