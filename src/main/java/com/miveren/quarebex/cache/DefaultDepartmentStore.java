/*
 * Persists default-department rows through a greenDAO DaoSession taken from the shared DaoManager,
 * keyed by account JID together with org ID or company ID. Callers reach one cached store whose
 * constructor initialises DaoManager with the context before taking its session, so every method
 * works on that session. Writes go through save, which matches on account JID and org ID, or
 * upsert, which also matches company ID. Both copy the first match's id onto the entity so the
 * existing row is updated rather than a second one inserted. Bulk deletes load the matching rows
 * first, then delete them one by one inside a single runInTx call.
 */
package com.miveren.quarebex.cache;

import android.content.Context;

import com.miveren.quarebex.storage.db.entity.DefaultDepartmentEntity;
import com.miveren.quarebex.storage.db.greendao.dao.DaoSession;
import com.miveren.quarebex.storage.db.greendao.dao.DefaultDepartmentEntityDao;
import com.miveren.quarebex.storage.db.greendao.manager.DaoManager;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class DefaultDepartmentStore {
    /**
     * Built by the first getInstance call and kept for later calls.
     */
    private static DefaultDepartmentStore instance;

    private DaoSession daoSession;

    /**
     * Only the context given on the first call is used; later calls ignore their argument and
     * return the cached store.
     */
    public static DefaultDepartmentStore getInstance(Context context) {
        if (instance == null) {
            instance = new DefaultDepartmentStore(context);
        }
        return instance;
    }

    public DefaultDepartmentStore(Context context) {
        DaoManager mManager = DaoManager.getInstance();
        // The manager is initialised with the context before the session is taken from it.
        mManager.init(context);
        daoSession = mManager.getDaoSession();
    }

    private void insert(DefaultDepartmentEntity defaultDepartmentEntity) {
        daoSession.insert(defaultDepartmentEntity);
    }

    private void update(DefaultDepartmentEntity defaultDepartmentEntity) {
        daoSession.update(defaultDepartmentEntity);
    }

    /**
     * Rows are read outside the transaction and deleted inside one runInTx, so the deletions run
     * together; an empty result runs a transaction with nothing in it.
     */
    public void deleteByAccountJid(String mAccountJid) {
        WhereCondition where = DefaultDepartmentEntityDao.Properties.ACCOUNT_JID.b(mAccountJid);
        List<DefaultDepartmentEntity> list = daoSession.queryBuilder(DefaultDepartmentEntity.class)
                .M(where).e().l().n();
         daoSession.runInTx(() -> {
            for(DefaultDepartmentEntity defaultDepartmentEntity : list){
               daoSession.delete(defaultDepartmentEntity);
            }
        });
    }

    /**
     * Builds the same query as getByAccountJid, so both methods return the same rows for the same
     * account.
     */
    public List<DefaultDepartmentEntity> queryByAccountJid(String mAccountJid) {
        WhereCondition where = DefaultDepartmentEntityDao.Properties.ACCOUNT_JID.b(mAccountJid);
        return daoSession.queryBuilder(DefaultDepartmentEntity.class).M(where).e().l().n();
    }

    /**
     * Looks up an existing row by ACCOUNT_JID and ORG_ID only; CompanyId plays no part, so two
     * entities differing only by company land on the same row. Example: a row with id 7 exists for
     * account A and org O; saving a new entity for A and O copies 7 onto it and updates that row,
     * while an entity for A and another org finds nothing and is inserted.
     */
    public void save(DefaultDepartmentEntity defaultDepartmentEntity) {
        DefaultDepartmentEntity temp = findByAccountJidAndOrgId(defaultDepartmentEntity.getACCOUNT_JID(), defaultDepartmentEntity.getORG_ID());
        if (null != temp) {
            defaultDepartmentEntity.setId(temp.getId());
            update(defaultDepartmentEntity);
        } else {
            insert(defaultDepartmentEntity);
        }
    }

    /**
     * Matches on ACCOUNT_JID, CompanyId and ORG_ID together, so the same org under two companies
     * keeps two rows; when several rows match, only the first one's id is reused.
     */
    public void upsert(DefaultDepartmentEntity defaultDepartmentEntity) {
        WhereCondition where = DefaultDepartmentEntityDao.Properties.ACCOUNT_JID.b(defaultDepartmentEntity.getACCOUNT_JID());
        WhereCondition whereCompanyId = DefaultDepartmentEntityDao.Properties.CompanyId.b(defaultDepartmentEntity.getCompanyId());
        WhereCondition whereOrgId = DefaultDepartmentEntityDao.Properties.ORG_ID.b(defaultDepartmentEntity.getORG_ID());
        List<DefaultDepartmentEntity> list = daoSession.queryBuilder(DefaultDepartmentEntity.class).M(where, whereCompanyId, whereOrgId)
                .e().l().n();
        if (list != null && list.size() > 0) {
            defaultDepartmentEntity.setId(list.get(0).getId());
            update(defaultDepartmentEntity);
        } else {
            insert(defaultDepartmentEntity);
        }
    }

    public List<DefaultDepartmentEntity> getByAccountJid(String mAccountJid) {
        WhereCondition where = DefaultDepartmentEntityDao.Properties.ACCOUNT_JID.b(mAccountJid);
        return daoSession.queryBuilder(DefaultDepartmentEntity.class).M(where).e().l().n();
    }

    /**
     * 由ACCOUNT_JID ORG_ID 联合查询第一条记录
     */
    @Deprecated
    public DefaultDepartmentEntity findByAccountJidAndOrgId(String mAccountJid, String mOrgId) {
        // Returns null rather than an empty result when nothing matches, which is what makes save
        // choose insert.
        List<DefaultDepartmentEntity> list;
        WhereCondition where = DefaultDepartmentEntityDao.Properties.ACCOUNT_JID.b(mAccountJid);
        WhereCondition whereName = DefaultDepartmentEntityDao.Properties.ORG_ID.b(mOrgId);
        list = daoSession.queryBuilder(DefaultDepartmentEntity.class).M(where, whereName)
                .e().l().n();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Takes the first row for the account and company whose Major condition is built from true;
     * returns null when there is none, so callers must check.
     */
    public DefaultDepartmentEntity findMajorByAccountJidAndCompanyId(String mAccountJid, String companyId) {
        List<DefaultDepartmentEntity> list;
        WhereCondition where = DefaultDepartmentEntityDao.Properties.ACCOUNT_JID.b(mAccountJid);
        WhereCondition whereCompanyId = DefaultDepartmentEntityDao.Properties.CompanyId.b(companyId);
        WhereCondition major = DefaultDepartmentEntityDao.Properties.Major.b(true);
        list = daoSession.queryBuilder(DefaultDepartmentEntity.class).M(where, whereCompanyId, major)
                .e().l().n();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Counterpart of findMajorByAccountJidAndCompanyId: uses the Major condition built from false
     * and returns every such row as a list instead of one row.
     */
    public List<DefaultDepartmentEntity> queryNonMajorByAccountJidAndCompanyId(String mAccountJid, String mCompanyId) {
        WhereCondition where = DefaultDepartmentEntityDao.Properties.ACCOUNT_JID.b(mAccountJid);
        WhereCondition whereCompanyId = DefaultDepartmentEntityDao.Properties.CompanyId.b(mCompanyId);
        WhereCondition major = DefaultDepartmentEntityDao.Properties.Major.b(false);
        return daoSession.queryBuilder(DefaultDepartmentEntity.class).M(where, whereCompanyId, major)
                .e().l().n();
    }

    /**
     * Scoped like deleteByAccountJid but also by CompanyId; rows are collected first, then deleted
     * inside one transaction.
     */
    public void deleteByAccountJidAndCompanyId(String mAccountJid, String mCompanyId) {
        WhereCondition where = DefaultDepartmentEntityDao.Properties.ACCOUNT_JID.b(mAccountJid);
        WhereCondition whereCompanyId = DefaultDepartmentEntityDao.Properties.CompanyId.b(mCompanyId);
        List<DefaultDepartmentEntity> list = daoSession.queryBuilder(DefaultDepartmentEntity.class)
                .M(where, whereCompanyId).e().l().n();
        daoSession.runInTx(() -> {
            for (DefaultDepartmentEntity defaultDepartmentEntity : list) {
                daoSession.delete(defaultDepartmentEntity);
            }
        });
    }

}
