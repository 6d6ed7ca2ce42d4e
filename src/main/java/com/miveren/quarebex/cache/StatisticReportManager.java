/*
 * Stores and drains two kinds of statistic log rows, StatisticReport and RuiXinStatisticReport,
 * through the shared greenDAO session. Each kind has its own insert, read-all, delete-by-list and
 * count methods. delete and deleteRuiXin remove only the rows in the list they are given, so rows
 * inserted after a queryAll call survive the deletion of that call's result.
 */
package com.miveren.quarebex.cache;

import android.content.Context;

import com.miveren.quarebex.storage.db.entity.RuiXinStatisticReport;
import com.miveren.quarebex.storage.db.entity.StatisticReport;
import com.miveren.quarebex.storage.db.greendao.dao.DaoSession;
import com.miveren.quarebex.storage.db.greendao.manager.DaoManager;

import java.util.List;

public class StatisticReportManager {

    private DaoSession daoSession;

    private static StatisticReportManager instance;

    public StatisticReportManager(Context context) {
        DaoManager manager = DaoManager.getInstance();
        manager.init(context);
        daoSession = manager.getDaoSession();
    }

    public static StatisticReportManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticReportManager(context);
        }
        return instance;
    }

    /**
     * 插入一条日志数据
     */
    public long insert(StatisticReport entity) {
        // Returns the value of the session insert unchanged; no check for -1 is made here.
        return daoSession.insert(entity);
    }

    /**
     * 插入一条日志数据
     */
    public long insertRuiXin(RuiXinStatisticReport entity) {
        return daoSession.insert(entity);
    }

    /**
     * 查询所有统计数据
     */
    public List<StatisticReport> queryAll(){
        return daoSession.queryBuilder(StatisticReport.class).e().l().n();
    }

    /**
     * 查询所有统计数据
     */
    public List<RuiXinStatisticReport> queryAllRuiXin(){
        return daoSession.queryBuilder(RuiXinStatisticReport.class).e().l().n();
    }

    public void deleteAll(){
        // Clears only the StatisticReport table; RuiXinStatisticReport rows are left as they are.
        daoSession.getStatisticReportDao().deleteAll();
    }

    public void delete(List<StatisticReport> list) {
        daoSession.getStatisticReportDao().deleteInTx(list);
    }
    public void deleteRuiXin(List<RuiXinStatisticReport> list) {
        // The RuiXin deletion is additionally wrapped in runInTx on the session.
        daoSession.runInTx(() -> daoSession.getRuiXinStatisticReportDao().deleteInTx(list));
    }

    public long count() {
        return daoSession.queryBuilder(StatisticReport.class).m();
    }

    public long countRuiXin() {
        return daoSession.queryBuilder(RuiXinStatisticReport.class).m();
    }
}
