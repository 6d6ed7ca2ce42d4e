/*
 * Stores workbench display data per account and company: a WorkBenchEntity holding the sub-app
 * show type, banner rows, custom page rows, and an icon-info row holding the frame type. Every
 * lookup pairs an Account condition with a CompanyId condition, so each account and company pair
 * has its own data. The save methods differ: banners use insertOrReplace, icon info and workbench
 * rows are looked up and patched field by field, and custom pages choose update or insert from
 * their table id. The session comes from DaoManager initialised with RuixinApp's context.
 */
package com.miveren.quarebex.cache;

import com.miveren.quarebex.RuixinApp;
import com.miveren.quarebex.storage.db.entity.CustomIconInfoEntity;
import com.miveren.quarebex.storage.db.entity.CustomPageEntity;
import com.miveren.quarebex.storage.db.entity.WorkBenchBannerEntity;
import com.miveren.quarebex.storage.db.entity.WorkBenchEntity;
import com.miveren.quarebex.storage.db.greendao.dao.CustomIconInfoEntityDao;
import com.miveren.quarebex.storage.db.greendao.dao.CustomPageEntityDao;
import com.miveren.quarebex.storage.db.greendao.dao.DaoSession;
import com.miveren.quarebex.storage.db.greendao.dao.WorkBenchBannerEntityDao;
import com.miveren.quarebex.storage.db.greendao.dao.WorkBenchEntityDao;
import com.miveren.quarebex.storage.db.greendao.manager.DaoManager;
import com.miveren.quarebex.utils.global.GlobalConstants;
import com.miveren.rfutils.utils.EmptyUtils;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class WorkBenchManager {

    private DaoSession daoSession;

    private static WorkBenchManager instance;

    /**
     * Takes no context argument; the database is initialised from RuixinApp.getContext(), so the
     * app instance must already exist.
     */
    public WorkBenchManager() {
        DaoManager manager = DaoManager.getInstance();
        manager.init(RuixinApp.getContext());
        daoSession = manager.getDaoSession();
    }

    public static WorkBenchManager getInstance() {
        if (instance == null) {
            instance = new WorkBenchManager();
        }
        return instance;
    }

    public void deleteCustomPages(String account, String companyId) {
        WhereCondition mAccount = CustomPageEntityDao.Properties.Account.b(account);
        WhereCondition mCompanyId = CustomPageEntityDao.Properties.CompanyId.b(companyId);
        // Matching custom pages are loaded into memory and deleted one at a time through the
        // session.
        List<CustomPageEntity> entities = daoSession.queryBuilder(CustomPageEntity.class)
                .M(mAccount, mCompanyId).e()
                .l().n();
        for (CustomPageEntity entity : entities) {
            daoSession.delete(entity);
        }
    }

    public void deleteWorkBenchBanners(String account, String companyId) {
        WhereCondition mAccount = WorkBenchBannerEntityDao.Properties.Account.b(account);
        WhereCondition mCompanyId = WorkBenchBannerEntityDao.Properties.CompanyId.b(companyId);
        // Matching banners are loaded into memory and deleted one at a time through the session.
        List<WorkBenchBannerEntity> entities = daoSession.queryBuilder(WorkBenchBannerEntity.class)
                .M(mAccount, mCompanyId).e()
                .l().n();
        for (WorkBenchBannerEntity bannerEntity : entities) {
            daoSession.delete(bannerEntity);
        }
    }

    public int getSubappShowType(String account, String companyId) {
        WhereCondition mAccount = WorkBenchEntityDao.Properties.Account.b(account);
        WhereCondition mCompanyId = WorkBenchEntityDao.Properties.CompanyId.b(companyId);
        WorkBenchEntity workBenchEntity = daoSession.queryBuilder(WorkBenchEntity.class)
                .M(mAccount, mCompanyId).e().l().u();
        if (workBenchEntity != null) {
            // The show type is stored as a string and parsed here, so a non-numeric value throws
            // NumberFormatException. When no row exists, the default constant is returned.
            return Integer.parseInt(workBenchEntity.getSubappShowType());
        }
        return GlobalConstants.DEFAULT_SUBAPP_SHOW_TYPE;
    }

    public void saveBanners(List<WorkBenchBannerEntity> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (WorkBenchBannerEntity entity : list) {
            // Each banner is written with insertOrReplace, so an entity whose key already exists
            // replaces that row. A null or empty list returns early.
            daoSession.insertOrReplace(entity);
        }
    }

    public void insertIconInfo(CustomIconInfoEntity entity) {
        daoSession.insert(entity);
    }

    public void insertCustomPage(CustomPageEntity entity) {
        daoSession.insert(entity);
    }

    /**
     * 保存图标相关数据
     */
    public void saveIconInfo(CustomIconInfoEntity entity) {
        if (entity == null) {
            return;
        }
        // Only the two icon URLs, the frame type, the org id and the org alias are copied onto the
        // stored row. Its other fields keep their values, and the incoming entity itself is not
        // stored.
        CustomIconInfoEntity local = queryIconInfo(entity.getAccount(), entity.getCompanyId());
        if (local != null) {
            local.setUnSelectedIconUrl(entity.getUnSelectedIconUrl());
            local.setSelectedIconUrl(entity.getSelectedIconUrl());
            local.setFrameType(entity.getFrameType());
            local.setOrgId(entity.getOrgId());
            local.setOrgAlias(entity.getOrgAlias());
            updateIconInfo(local);
        } else {
            insertIconInfo(entity);
        }
    }

    public void saveCustomPage(CustomPageEntity entity) {
        if (entity == null) {
            return;
        }
        // Updates when EmptyUtils reports a table id on the entity; otherwise inserts it as a new
        // row.
        if (EmptyUtils.isNotEmpty(entity.getTableId())) {
            daoSession.update(entity);
        } else {
            daoSession.insert(entity);
        }
    }

    public void saveWorkBench(WorkBenchEntity workBenchEntity) {
        if(workBenchEntity != null){
            WhereCondition mAccount = WorkBenchEntityDao.Properties.Account.b(workBenchEntity.getAccount());
            WhereCondition mCompanyId = WorkBenchEntityDao.Properties.CompanyId.b(workBenchEntity.getCompanyId());
            WorkBenchEntity local = daoSession.queryBuilder(WorkBenchEntity.class)
                    .M(mAccount, mCompanyId)
                    .e()
                    .l()
                    .u();
            // Only the sub-app show type is copied onto an existing row; an entity with no stored
            // match is inserted whole.
            if(local != null){
                local.setSubappShowType(workBenchEntity.getSubappShowType());
                daoSession.update(local);
            }else{
                daoSession.insert(workBenchEntity);
            }
        }
    }

    public List<WorkBenchBannerEntity> queryBanners(String account, String companyId) {
        WhereCondition mAccount = WorkBenchBannerEntityDao.Properties.Account.b(account);
        WhereCondition mCompanyId = WorkBenchBannerEntityDao.Properties.CompanyId.b(companyId);
        return daoSession.queryBuilder(WorkBenchBannerEntity.class)
                .M(mAccount, mCompanyId).e()
                .l().n();
    }

    /**
     * 查询轻应用图标相关数据
     */
    public CustomIconInfoEntity queryIconInfo(String userAccount, String companyId) {
        WhereCondition mAccount = CustomIconInfoEntityDao.Properties.Account.b(userAccount);
        WhereCondition mCompanyId = CustomIconInfoEntityDao.Properties.CompanyId.b(companyId);
        return daoSession.queryBuilder(CustomIconInfoEntity.class)
                .M(mAccount, mCompanyId).e()
                .l().u();
    }

    public List<CustomPageEntity> queryCustomPages(String account, String companyId) {
        WhereCondition mAccount = CustomPageEntityDao.Properties.Account.b(account);
        WhereCondition mCompanyId = CustomPageEntityDao.Properties.CompanyId.b(companyId);
        return daoSession.queryBuilder(CustomPageEntity.class)
                .M(mAccount, mCompanyId).e()
                .l().n();
    }

    /**
     * 查询frame布局的方式
     */
    public int getFrameType(String userAccount, String companyId) {
        WhereCondition mAccount = CustomIconInfoEntityDao.Properties.Account.b(userAccount);
        WhereCondition mCompanyId = CustomIconInfoEntityDao.Properties.CompanyId.b(companyId);
        CustomIconInfoEntity entity = daoSession.queryBuilder(CustomIconInfoEntity.class)
                .M(mAccount, mCompanyId).e()
                .l().u();
        if (entity != null) {
            // The frame type is parsed from its stored string; when no icon row exists, the
            // default frame type is returned.
            return Integer.parseInt(entity.getFrameType());
        }
        return GlobalConstants.DEFAULT_FRAME_TYPE;
    }

    /**
     * 更新整个图标实体
     */
    public void updateIconInfo(CustomIconInfoEntity entity) {
        // Writes every field of the given entity to its row through the session.
        daoSession.update(entity);
    }
}
