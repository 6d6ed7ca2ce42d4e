/*
 * Keeps per-user, per-company setting rows in the local greenDAO database. The constructor
 * initialises the shared DaoManager with the given context and keeps its session and the
 * CompanySetting DAO, and every method works through those two objects. save looks for an existing
 * row with the same user id and company id. If it finds one, it copies that row's table id onto
 * the incoming entity and updates; otherwise it inserts a new row.
 */
package com.miveren.quarebex.cache;

import android.content.Context;

import com.miveren.quarebex.storage.db.entity.CompanySetting;
import com.miveren.quarebex.storage.db.greendao.dao.CompanySettingDao;
import com.miveren.quarebex.storage.db.greendao.dao.DaoSession;
import com.miveren.quarebex.storage.db.greendao.manager.DaoManager;
import com.miveren.rfutils.utils.EmptyUtils;
import com.miveren.rfutils.utils.LogUtils;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class CompanySettingManager {

    private DaoSession daoSession;
    private CompanySettingDao companySettingDao;
    private static CompanySettingManager instance;

    public CompanySettingManager(Context context) {
        DaoManager manager = DaoManager.getInstance();
        manager.init(context);
        daoSession = manager.getDaoSession();
        companySettingDao = daoSession.getCompanySettingDao();
    }

    /**
     * Builds the manager on the first call only; the context passed on later calls is ignored, so
     * all callers share the session made from the first context.
     */
    public static CompanySettingManager getInstance(Context context) {
        if (instance == null) {
            instance = new CompanySettingManager(context);
        }
        return instance;
    }

    /**
     * 根据账号删除数据
     */
    public void deleteByUserId(String account) {
        // Matching rows are loaded into memory and then deleted one at a time through the session;
        // a null or empty result deletes nothing.
        List<CompanySetting> list = daoSession.queryBuilder(CompanySetting.class)
                .M(CompanySettingDao.Properties.UserId.b(account)).e().l()
                .n();
        if (list != null && list.size() > 0) {
            for (CompanySetting setting : list) {
                daoSession.delete(setting);
            }
        }
    }

    public boolean insert(CompanySetting entity) {
        // An insert result of -1 counts as failure; any other returned row id counts as success.
        return companySettingDao.insert(entity) != -1;
    }

    public boolean save(CompanySetting companySetting) {
        try {
            // The lookup combines a user id condition and a company id condition. Copying the
            // stored table id onto the incoming entity makes the later update hit the existing row
            // instead of adding a second one.
            CompanySetting local = daoSession.queryBuilder(CompanySetting.class)
                    .M(CompanySettingDao.Properties.UserId.b(companySetting.getUserId()),
                            CompanySettingDao.Properties.Company_id.b(companySetting.getCompany_id())).e().l().u();
            if (EmptyUtils.isNotEmpty(local)) {
                companySetting.setTableId(local.getTableId());
                return update(companySetting);
            } else {
                return insert(companySetting);
            }
        } catch (Exception e) {
            LogUtils.log(e);
        }
        return false;
    }


    /**
     * 根据账号查询数据
     */
    public List<CompanySetting> queryByUserId(String account) {
        WhereCondition whereUserId = CompanySettingDao.Properties.UserId.b(account);
        return daoSession.queryBuilder(CompanySetting.class).M(whereUserId).e().l().n();
    }

    public CompanySetting queryByUserAndCompany(String userId, String companyId) {
        List<CompanySetting> list = daoSession.queryBuilder(CompanySetting.class)
                .M(CompanySettingDao.Properties.UserId.b(userId),
                        CompanySettingDao.Properties.Company_id.b(companyId))
                .e()
                .l()
                .n();
        // When several rows share the same user and company, the first one is returned; when none
        // match, the result is null.
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public boolean update(CompanySetting companySetting) {
        try {
            companySettingDao.update(companySetting);
            return true;
        } catch (Exception e) {
            LogUtils.log(e);
        }
        return false;
    }
}
