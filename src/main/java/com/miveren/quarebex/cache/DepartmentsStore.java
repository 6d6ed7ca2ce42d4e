/*
 * Keeps per-account department rows in the greenDAO session shared through DaoManager, using the
 * same cached-instance and constructor pattern as the default-department store. Writers look for
 * an existing row by account JID and org ID (save) or by account JID, company ID and org ID
 * (upsert). They reuse the first match's id and update it, or insert when nothing matches. Readers
 * filter by account and company, or by account with the Order_num property handed to the query
 * builder. Deletes first collect matching rows and remove each one inside runInTx; the org-scoped
 * deletes run the lookup inside an outer transaction and the deletions in a nested runInTx call.
 */
package com.miveren.quarebex.cache;

import android.content.Context;

import com.miveren.quarebex.storage.db.entity.DepartmentsEntity;
import com.miveren.quarebex.storage.db.greendao.dao.DaoSession;
import com.miveren.quarebex.storage.db.greendao.dao.DepartmentsEntityDao;
import com.miveren.quarebex.storage.db.greendao.manager.DaoManager;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class DepartmentsStore {
    /**
     * Created by the first getInstance call; later calls reuse it whatever context they pass.
     */
    private static DepartmentsStore instance;

    private DaoSession daoSession;

    public static DepartmentsStore getInstance(Context context) {
        if (instance == null) {
            instance = new DepartmentsStore(context);
        }
        return instance;
    }

    public DepartmentsStore(Context context) {
        DaoManager mManager = DaoManager.getInstance();
        mManager.init(context);
        daoSession = mManager.getDaoSession();
    }

    private void insert(DepartmentsEntity departmentsEntity) {
        daoSession.insert(departmentsEntity);
    }

    private void update(DepartmentsEntity departmentsEntity) {
        daoSession.update(departmentsEntity);
    }

    /**
     * Matches ACCOUNT_JID and ORG_ID only, ignoring CompanyId; the first match's id is copied onto
     * the argument so update rewrites that row, otherwise the entity is inserted as new.
     */
    @Deprecated
    public void save(DepartmentsEntity departmentsEntity) {
        WhereCondition where = DepartmentsEntityDao.Properties.ACCOUNT_JID.b(departmentsEntity.getACCOUNT_JID());
        WhereCondition whereOrg = DepartmentsEntityDao.Properties.ORG_ID.b(departmentsEntity.getORG_ID());
        List<DepartmentsEntity> list = daoSession.queryBuilder(DepartmentsEntity.class)
                .M(where, whereOrg)
                .e().l().n();
        if (list != null && list.size() > 0) {
            departmentsEntity.setId(list.get(0).getId());
            update(departmentsEntity);
        } else {
            insert(departmentsEntity);
        }
    }

    /**
     * Example: a row for account A, company C1, org O has id 3; upserting A, C1, O copies id 3 and
     * updates it, while upserting A, C2, O finds no match and inserts a new row.
     */
    public void upsert(DepartmentsEntity departmentsEntity) {
        WhereCondition where = DepartmentsEntityDao.Properties.ACCOUNT_JID.b(departmentsEntity.getACCOUNT_JID());
        WhereCondition whereCompanyId = DepartmentsEntityDao.Properties.CompanyId.b(departmentsEntity.getCompanyId());
        WhereCondition whereOrgId = DepartmentsEntityDao.Properties.ORG_ID.b(departmentsEntity.getORG_ID());
        List<DepartmentsEntity> list = daoSession.queryBuilder(DepartmentsEntity.class)
                .M(where,whereCompanyId, whereOrgId)
                .e().l().n();
        if (list != null && list.size() > 0) {
            departmentsEntity.setId(list.get(0).getId());
            update(departmentsEntity);
        } else {
            insert(departmentsEntity);
        }
    }

    /**
     * Returns every row for the account within one company; unlike queryOrderedByAccountJid, no
     * Order_num property is passed to the builder.
     */
    public List<DepartmentsEntity> queryByAccountJidAndCompanyId(String accountJid, String companyId) {
        WhereCondition where = DepartmentsEntityDao.Properties.ACCOUNT_JID.b(accountJid);
        WhereCondition whereCompanyId = DepartmentsEntityDao.Properties.CompanyId.b(companyId);
        return daoSession.queryBuilder(DepartmentsEntity.class).M(where, whereCompanyId).e().l().n();
    }

    /**
     * Takes org ID first and account JID second, the reverse of the default-department lookup, so
     * callers must pass them in this order; returns the first match or null.
     */
    @Deprecated
    public DepartmentsEntity findByAccountJidAndOrgId(String mOrgId, String mAccountJid) {
        List<DepartmentsEntity> list;
        WhereCondition where = DepartmentsEntityDao.Properties.ACCOUNT_JID.b(mAccountJid);
        WhereCondition whereOrgId = DepartmentsEntityDao.Properties.ORG_ID.b(mOrgId);
        list = daoSession.queryBuilder(DepartmentsEntity.class).M(where, whereOrgId)
                .e().l().n();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Same account filter as deleteByAccountJid, with Order_num handed to the builder before the
     * list is produced.
     */
    public List<DepartmentsEntity> queryOrderedByAccountJid(String mAccountJid) {
        WhereCondition where = DepartmentsEntityDao.Properties.ACCOUNT_JID.b(mAccountJid);
        return daoSession.queryBuilder(DepartmentsEntity.class).M(where).B(DepartmentsEntityDao.Properties.Order_num).e().l().n();
    }

    /**
     * Matching rows are read outside the transaction, then each is deleted inside one runInTx so
     * they go together.
     */
    public void deleteByAccountJid(String mAccountJid){
        WhereCondition where = DepartmentsEntityDao.Properties.ACCOUNT_JID.b(mAccountJid);
        List<DepartmentsEntity> list = daoSession.queryBuilder(DepartmentsEntity.class).M(where).e().l().n();
        daoSession.runInTx(() -> {
            for (DepartmentsEntity departmentsEntity : list) {
                daoSession.delete(departmentsEntity);
            }
        });
    }

    /**
     * 由ACCOUNT_JID ORG_ID 联合删除
     */
    @Deprecated
    public void deleteByAccountJidAndOrgId(String mOrgId, String mAccountJid){
        // Arguments are org ID then account JID; both the lookup and the deletes run inside the
        // outer runInTx, and the deletes sit in a nested runInTx on the same session.
        daoSession.runInTx(() -> {
            WhereCondition where = DepartmentsEntityDao.Properties.ACCOUNT_JID.b(mAccountJid);
            WhereCondition whereOrgId = DepartmentsEntityDao.Properties.ORG_ID.b(mOrgId);
            List<DepartmentsEntity> list = daoSession.queryBuilder(DepartmentsEntity.class)
                    .M(where, whereOrgId).e().l().n();
            daoSession.runInTx(() -> {
                for (DepartmentsEntity departmentsEntity : list) {
                        daoSession.delete(departmentsEntity);
                    }
                });
        });
    }

    /**
     * Argument order is company ID, org ID, account JID, the reverse of the order the conditions
     * are built in; swapping values makes the query match different rows.
     */
    public void deleteByAccountJidOrgIdCompanyId(String mCompanyId, String mOrgId, String mAccountJid){
        daoSession.runInTx(() -> {
            WhereCondition where = DepartmentsEntityDao.Properties.ACCOUNT_JID.b(mAccountJid);
            WhereCondition whereOrgId = DepartmentsEntityDao.Properties.ORG_ID.b(mOrgId);
            WhereCondition whereCompanyId = DepartmentsEntityDao.Properties.CompanyId.b(mCompanyId);
            List<DepartmentsEntity> list = daoSession.queryBuilder(DepartmentsEntity.class)
                    .M(where, whereOrgId, whereCompanyId).e().l().n();
            daoSession.runInTx(() -> {
                for (DepartmentsEntity departmentsEntity : list) {
                    daoSession.delete(departmentsEntity);
                }
            });
        });
    }

    /**
     * Removes every department row for the account within one company, whatever its org ID.
     */
    public void deleteByAccountJidAndCompanyId(String mAccountJid, String mCompanyId) {
        WhereCondition where = DepartmentsEntityDao.Properties.ACCOUNT_JID.b(mAccountJid);
        WhereCondition whereCompanyId = DepartmentsEntityDao.Properties.CompanyId.b(mCompanyId);
        List<DepartmentsEntity> list = daoSession.queryBuilder(DepartmentsEntity.class)
                .M(where, whereCompanyId).e().l().n();
        daoSession.runInTx(() -> {
            for (DepartmentsEntity departmentsEntity : list) {
                daoSession.delete(departmentsEntity);
            }
        });
    }

}
