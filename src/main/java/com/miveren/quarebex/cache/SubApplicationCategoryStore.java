/*
 * Stores sub-application categories in the ObjectBox store from BoxStoreHolder, found by their
 * subAppCategoryId property. The constructor initialises DaoManager and keeps a greenDAO session,
 * but save and the lookup work only through the box store. Before writing, save copies the first
 * id found for the same category id onto the object, so an existing entry's table id is carried
 * into the write.
 */
package com.miveren.quarebex.cache;

import android.content.Context;

import com.miveren.quarebex.BoxStoreHolder;
import com.miveren.quarebex.storage.db.greendao.dao.DaoSession;
import com.miveren.quarebex.storage.db.greendao.manager.DaoManager;
import com.miveren.quarebex.storage.db.pojo.SubApplicationCategory;
import com.miveren.quarebex.storage.db.pojo.SubApplicationCategory_;

import io.objectbox.exception.NonUniqueResultException;

public class SubApplicationCategoryStore {
    private static SubApplicationCategoryStore instance;

    private DaoSession daoSession;

    public static SubApplicationCategoryStore getInstance(Context context) {
        if (instance == null) {
            instance = new SubApplicationCategoryStore(context);
        }
        return instance;
    }

    public SubApplicationCategoryStore(Context context) {
        DaoManager mManager = DaoManager.getInstance();
        mManager.init(context);
        daoSession = mManager.getDaoSession();
    }

    private long insert(SubApplicationCategory subApplicationCategory) {
       return BoxStoreHolder.getBoxStore().u(SubApplicationCategory.class).F(subApplicationCategory);
    }

    /**
     * Returns -1 for a null argument, otherwise the long from the box call; with no match, the
     * table id is left as the caller set it.
     */
    public long save(SubApplicationCategory subApplicationCategory) {
        if (subApplicationCategory != null) {
            long[] ids = BoxStoreHolder.getBoxStore().u(SubApplicationCategory.class).K()
                    .v0(SubApplicationCategory_.subAppCategoryId,
                            subApplicationCategory.getSubAppCategoryId())
                    .G().a0();
            if (ids.length > 0) {
                subApplicationCategory.setTableId(ids[0]);
            }
            return BoxStoreHolder.getBoxStore().u(SubApplicationCategory.class).F(subApplicationCategory);
        }
        return -1;
    }

    /**
     * A NonUniqueResultException is turned into null, so duplicated category ids read as absent
     * instead of throwing to the caller.
     */
    public SubApplicationCategory findBySubAppCategoryId(String mSubAppCategoryId) {
        try {
            return BoxStoreHolder.getBoxStore().u(SubApplicationCategory.class).K()
                    .v0(SubApplicationCategory_.subAppCategoryId, mSubAppCategoryId)
                    .G().y0();
        } catch (NonUniqueResultException e) {
            return null;
        }
    }
}
