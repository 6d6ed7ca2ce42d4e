/*
 * Keeps step-count rows keyed by date in the local greenDAO table and answers lookups by date, or
 * by date and account. Most reads go through queryWithConditions, which first detaches all cached
 * StepCountEntity objects so that results are loaded from the database rather than reused from the
 * session. save uses the same query to find the row for a date, then updates it or inserts a new
 * one. Write errors are printed and reported as false.
 */
package com.miveren.quarebex.cache;

import android.content.Context;

import com.miveren.quarebex.storage.db.entity.StepCountEntity;
import com.miveren.quarebex.storage.db.greendao.dao.DaoSession;
import com.miveren.quarebex.storage.db.greendao.dao.StepCountEntityDao;
import com.miveren.quarebex.storage.db.greendao.manager.DaoManager;
import com.miveren.rfutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class StepCountManager {

    private DaoSession daoSession;
    private static StepCountManager instance;
    private StepCountEntityDao stepCountEntityDao;

    public StepCountManager(Context context) {
        DaoManager manager = DaoManager.getInstance();
        manager.init(context);
        daoSession = manager.getDaoSession();
        stepCountEntityDao = daoSession.getStepCountEntityDao();
    }

    public static StepCountManager getInstance(Context context) {
        if (instance == null) {
            instance = new StepCountManager(context);
        }
        return instance;
    }


    /**
     * 删除日期对应的数据
     */
    public boolean deleteByEntity(StepCountEntity entity) {
        // Only the entity's date is used, so every row with that date is deleted whatever its
        // other fields hold.
        try {
            List<WhereCondition> conditions = new ArrayList<>();
            conditions.add(StepCountEntityDao.Properties.CurDate.b(entity.getCurDate()));
            List<StepCountEntity> entities = queryWithConditions(conditions);
            for (StepCountEntity scEntity : entities) {
                daoSession.delete(scEntity);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 根据日期删除
     */
    public boolean deleteByDate(String date) {
        try {
            List<WhereCondition> conditions = new ArrayList<>();
            conditions.add(StepCountEntityDao.Properties.CurDate.b(date));
            // If queryWithConditions returns null after a query error, the loop throws and the
            // catch turns that into false.
            List<StepCountEntity> list = queryWithConditions(conditions);
            for (StepCountEntity scEntity : list) {
                daoSession.delete(scEntity);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 有则更新，无则插入计步记录
     */
    public boolean save(StepCountEntity entity) {
        // The match is by date only; the stored row's key is carried over so the update reaches it.
        try {
            List<WhereCondition> conditions = new ArrayList<>();
            conditions.add(StepCountEntityDao.Properties.CurDate.b(entity.getCurDate()));
            List<StepCountEntity> entities = queryWithConditions(conditions);
            // When several rows share the date, only the first one's table id is reused.
            if (entities != null && entities.size() > 0) {
                entity.setTableId(entities.get(0).getTableId());
                return update(entity);
            } else {
                return insert(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 插入一条StepCount表记录
     *
     * @return 插入成功与否
     */
    public boolean insert(StepCountEntity entity) {
        // Logs the total step count before inserting; a session result of -1 counts as failure.
        LogUtils.log("-------------", entity.getTotalSteps());
        return daoSession.insert(entity) != -1;
    }

    public List<StepCountEntity> queryAll() {
        // Reads every row in the table, with no conditions applied.
        return daoSession.queryBuilder(StepCountEntity.class).B(StepCountEntityDao.Properties.CurDate).e().l().n();
    }

    public StepCountEntity queryByDate(String curDate) {
        // Cached entities are detached first, as in queryWithConditions, so the returned object
        // reflects what is stored.
        stepCountEntityDao.detachAll();
        return daoSession.queryBuilder(StepCountEntity.class)
                .M(StepCountEntityDao.Properties.CurDate.b(curDate))
                .e().l().u();
    }

    /**
     * 查询某个人某天的计步记录
     */
    public StepCountEntity queryByDateAndJid(String jid, String curDate) {
        // The date condition and the account condition are combined; the first match is returned,
        // or null when nothing matches or the query fails.
        List<WhereCondition> conditions = new ArrayList<>();
        WhereCondition mDate = StepCountEntityDao.Properties.CurDate.b(curDate);
        WhereCondition mJid = StepCountEntityDao.Properties.Jid.b(jid);
        conditions.add(mDate);
        conditions.add(mJid);
        List<StepCountEntity> entities = queryWithConditions(conditions);
        if (entities != null && entities.size() > 0) {
            return entities.get(0);
        } else {
            return null;
        }
    }


    /**
     * 使用传递的filter条件来查询数据库
     *
     * @return 查询失败则返回null
     */
    public List<StepCountEntity> queryWithConditions(List<WhereCondition> filters) {
        stepCountEntityDao.detachAll();
        //创建query对象
        QueryBuilder mQueryBuilder = daoSession.queryBuilder(StepCountEntity.class);
        List<StepCountEntity> entities = null;
        try {

            // With null or empty filters, no conditions are added, and the same CurDate property
            // and finishing calls are used as in the filtered branch.
            if (filters != null && filters.size() > 0) {

                for (int i = 0; i < filters.size(); ++i) {
                    mQueryBuilder.M(filters.get(i));
                }
                mQueryBuilder = mQueryBuilder.E(StepCountEntityDao.Properties.CurDate);
                //得到数据结果
                entities = mQueryBuilder.e().l().n();
            } else {
                //得到数据结果
                entities = mQueryBuilder.E(StepCountEntityDao.Properties.CurDate).e().l()
                        .n();
            }
        } catch (Exception e) {
            // A failed query is logged and null is returned, so callers must handle a null list.
            LogUtils.log(e);
        }
        return entities;
    }

    /**
     * 在StepCount表中更新记录
     *
     * @param entity 要更新为的实体对象
     * @return 更新成功与否
     */
    public boolean update(StepCountEntity entity) {
        // Any exception from the session update is printed and reported as false.
        try {
            daoSession.update(entity);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
