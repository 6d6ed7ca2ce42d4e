package com.miveren.quarebex.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.miveren.quarebex.module.eventbus.DBEventBusManager;
import com.miveren.quarebex.ui.search.widget.RuixinBaseListManager;
import com.miveren.quarebex.ui.widget.RefreshLoadMoreRecyclerView;

import java.lang.reflect.ParameterizedType;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A fragment showing the rows of one table, T their class: its list manager loads them when the
 * view is made and when pulled. A subclass that registers itself on the default EventBus gets the
 * table's DBChangeEvents in onDBChanged, on the main thread.
 */
public abstract class RuixinDBListFragment<T> extends DisposableFragment {

    protected RuixinBaseListManager<T> listManager;

    protected abstract RefreshLoadMoreRecyclerView recyclerView();

    protected abstract BaseQuickAdapter dataAdapter();

    /** The rows; called off the main thread. */
    protected abstract List getDataList();

    protected abstract int getLayoutId();

    public abstract void onDBChanged(DBEventBusManager.DBChangeEvent<T> event);

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listManager = new RuixinBaseListManager<T>(dataAdapter(), () -> (List<T>) getDataList(), disposableList);
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView().setAdapter(listManager.getDataAdapter(), null, false);
        recyclerView().setRefreshLoadMoreListener(new RefreshLoadMoreRecyclerView.RefreshLoadMoreListener() {
            @Override
            public void onFresh() {
                listManager.refreshAllData();
                recyclerView().refreshComplete();
            }

            @Override
            public void loadMoreRecord() {
            }
        });
        listManager.refreshAllData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unchecked")
    public void onDBEvent(DBEventBusManager.DBChangeEvent event) {
        if (event.dataClass == ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]) {
            onDBChanged(event);
        }
    }
}
