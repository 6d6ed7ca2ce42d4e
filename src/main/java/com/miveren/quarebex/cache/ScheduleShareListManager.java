/*
 * Mirrors the schedules shared with the current account into a local greenDAO table and keeps
 * device calendar events in step with them. A row is identified by the triple of schedule id,
 * original date and share user; findShareEntity, saveOrUpdate and syncSchedules all match on that
 * triple and reuse the stored table id when updating. syncSchedules works in two passes. First it
 * deletes stored rows of the current account that are missing from the server list, after passing
 * each one to CalendarEventHelper.updateEvent. Then it writes every incoming entry, creating a
 * calendar event when reminders are on and the entry qualifies.
 */
package com.miveren.quarebex.cache;

import android.content.Context;
import android.text.TextUtils;

import com.miveren.quarebex.RuixinApp;
import com.miveren.quarebex.storage.db.entity.ScheduleShareListOAEntity;
import com.miveren.quarebex.storage.db.greendao.dao.DaoSession;
import com.miveren.quarebex.storage.db.greendao.dao.ScheduleShareListOAEntityDao;
import com.miveren.quarebex.storage.db.greendao.manager.DaoManager;
import com.miveren.quarebex.utils.util.CalendarEventHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class ScheduleShareListManager {

    private DaoSession daoSession;
    private static final String TAG = "scheduleTagDBManager";

    private Context context;
    private static ScheduleShareListManager instance;

    public ScheduleShareListManager(Context context) {
        DaoManager manager = DaoManager.getInstance();
        manager.init(context);
        this.context = context;
        this.daoSession = manager.getDaoSession();
    }

    /**
     * Built once on the first call; the context kept from that call is the one later used to
     * obtain CalendarEventHelper.
     */
    public static ScheduleShareListManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScheduleShareListManager(context);
        }
        return instance;
    }

    /**
     * 两个日程实体的标题、起止时间、所在地、提醒时间不同则视作日程发生改变需要更改本地日历事件
     */
    private boolean isEventChanged(ScheduleShareListOAEntity a, ScheduleShareListOAEntity b) {
        // A null title or time on the first entity throws here, since equals is called on its
        // getters; location and reminder time may be missing.
        if (a != null && b != null) {
            // Any single differing field makes the result true. Location and reminder time go
            // through Objects.equals, so two nulls count as equal. If either entity is null, the
            // method reports no change.
            return !a.getTitle().equals(b.getTitle()) ||
                    !a.getStart_time().equals(b.getStart_time()) ||
                    !a.getEnd_time().equals(b.getEnd_time()) ||
                    !Objects.equals(a.getLocation(), b.getLocation()) || !Objects.equals(a.getRemind_time(), b.getRemind_time());
        }
        return false;
    }

    /**
     * 删除日程
     */
    public void deleteSchedule(ScheduleShareListOAEntity entity) {
        List<WhereCondition> conditions = new ArrayList<>();
        // The match is by table id alone; matching rows go through queryWithConditions and are
        // then deleted one by one through the session.
        conditions.add(ScheduleShareListOAEntityDao.Properties.TableId.b(entity.getTableId()));
        List<ScheduleShareListOAEntity> entities = queryWithConditions(conditions);
        for (ScheduleShareListOAEntity scheduleEntity : entities) {
            daoSession.delete(scheduleEntity);
        }
    }

    /**
     * 根据时间范围查询对应日程
     */
    public List<ScheduleShareListOAEntity> getSchedulesByDate(int date) {

        WhereCondition mStart = ScheduleShareListOAEntityDao.Properties.StartDate.i(date);
        WhereCondition mEnd = ScheduleShareListOAEntityDao.Properties.EndDate.c(date);
        // The account name is read at call time, so results are limited to whichever account
        // RuixinApp reports now. The date conditions and the account condition are passed together
        // to the builder.
        WhereCondition mJid = ScheduleShareListOAEntityDao.Properties.Jid.b(RuixinApp.getInstance().getAccountName());
        return daoSession.queryBuilder(ScheduleShareListOAEntity.class)
                .B(ScheduleShareListOAEntityDao.Properties.Start_time)
                .M(mJid, mStart, mEnd).e().l().n();

    }

    /**
     * 根据日程ID及共享人的账号、分享的具体日期查找对应的日程实体
     */
    public ScheduleShareListOAEntity findShareEntity(long schedule_id, String originalDate, String shareUser) {
        List<ScheduleShareListOAEntity> list = daoSession
                .getScheduleShareListOAEntityDao()
                .queryBuilder()
                .M(ScheduleShareListOAEntityDao.Properties.Schedule_id.b(schedule_id),
                        ScheduleShareListOAEntityDao.Properties.Original_date.b(originalDate),
                        ScheduleShareListOAEntityDao.Properties.Share_user.b(shareUser))
                .e()
                .l()
                .n();
        // Returns the first row when several share the triple, and null when none do.
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * 插入或更新
     */
    public boolean saveOrUpdate(ScheduleShareListOAEntity entity) {
        // Matches on schedule id, original date and share user, so each share keeps its own row.
        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(ScheduleShareListOAEntityDao.Properties.Schedule_id.b(entity.getSchedule_id()));
        conditions.add(ScheduleShareListOAEntityDao.Properties.Original_date.b(entity.getOriginal_date()));
        conditions.add(ScheduleShareListOAEntityDao.Properties.Share_user.b(entity.getShare_user()));
        List<ScheduleShareListOAEntity> entities = queryWithConditions(conditions);
        // When the triple already exists, the incoming entity takes the stored table id so that
        // update overwrites that row; otherwise a new row is inserted. The result is true in both
        // branches, because the update and insert results are not used.
        if (entities != null && entities.size() > 0) {
            entity.setTableId(entities.get(0).getTableId());
            update(entity);
        } else {
            insert(entity);
        }
        return true;
    }

    /**
     * 插入一条日程共享记录
     *
     * @return 插入成功与否
     */
    public boolean insert(ScheduleShareListOAEntity entity) {
        // A return value of -1 from the session insert counts as failure.
        return daoSession.insert(entity) != -1;
    }

    /**
     * 使用传递的filter条件来查询数据库
     */
    public List<ScheduleShareListOAEntity> queryWithConditions(@NotNull List<WhereCondition> filters) {
        QueryBuilder mQueryBuilder = daoSession.queryBuilder(ScheduleShareListOAEntity.class);
        // The filters list must not be null; each condition is added to the same builder in list
        // order before the table-id property is applied.
        for (int i = 0; i < filters.size(); ++i) {
            mQueryBuilder.M(filters.get(i));
        }
        mQueryBuilder = mQueryBuilder.E(ScheduleShareListOAEntityDao.Properties.TableId);
        return mQueryBuilder.e().l().n();
    }

    /**
     * 同步全量日程
     */
    public void syncSchedules(List<ScheduleShareListOAEntity> newList, boolean remind) {
        // Builds a copy of newList without duplicates, using the entities' own equals. Both passes
        // below work on this copy. It holds the caller's objects, so the table ids and event ids
        // set later also change the entities in newList.
        List<ScheduleShareListOAEntity> list = new ArrayList<>();
        for (int i = 0; i < newList.size(); i++) {
            if (!list.contains(newList.get(i))) {
                list.add(newList.get(i));
            }
        }
        WhereCondition mJid = ScheduleShareListOAEntityDao.Properties.Jid.b(RuixinApp.getInstance().getAccountName());
        // Loads every stored row for the current account; each row is checked against the
        // deduplicated incoming list.
        List<ScheduleShareListOAEntity> oldList = daoSession.queryBuilder(ScheduleShareListOAEntity.class).M(mJid).e().l().n();
        for (ScheduleShareListOAEntity oldSchedule : oldList) {
            boolean delete = true;
            for (int i = 0; i < list.size(); i++) {
                ScheduleShareListOAEntity newSchedule = list.get(i);
                // A match on schedule id, original date and share user marks the stored row as
                // kept and gives the incoming entry that row's table id.
                if (oldSchedule.getSchedule_id() == newSchedule.getSchedule_id()
                        && oldSchedule.getOriginal_date().equals(newSchedule.getOriginal_date())
                        && oldSchedule.getShare_user().equals(newSchedule.getShare_user())) {
                    newSchedule.setTableId(oldSchedule.getTableId());

                    //日程未发生改变，本地日历事件也未被删除的情况下，无需修改
                    if (isEventChanged(oldSchedule, newSchedule)
                            || !"ACCEPT".equals(newSchedule.getUser_status())
                            || DateTime.parse(newSchedule.getEnd_time(), DateTimeFormat.forPattern("yyyy-MM-dd HH:mm")).isBeforeNow()
                            || "1".equals(newSchedule.getStatus())) {
                        CalendarEventHelper mHelper = CalendarEventHelper.getInstance(context);
                        mHelper.updateEvent(oldSchedule);
                    }
                    delete = false;
                    break;
                }
            }
            // A stored row with no match in the incoming list has its event passed to updateEvent
            // and is then deleted by table id.
            if (delete) {
                //删除本地已有，而服务端最新数据中不存在的日历事件
                CalendarEventHelper mHelper = CalendarEventHelper.getInstance(context);
                mHelper.updateEvent(oldSchedule);
                deleteSchedule(oldSchedule);
            }
        }
        for (int i = 0; i < list.size(); i++) {
            ScheduleShareListOAEntity schedule = list.get(i);
            // The lookup runs after the first pass has deleted rows, so it finds only rows that
            // are still stored; a newId of -1 means there is no stored row.
            ScheduleShareListOAEntity storedSchedule = findShareEntity(schedule.getSchedule_id(), schedule.getOriginal_date(), schedule.getShare_user());
            long newId = -1;
            if (storedSchedule != null) {
                newId = storedSchedule.getTableId();
            }
            // A calendar event is considered only when reminders are requested, the user status is
            // ACCEPT, the end time is still ahead and the status is "0". It is then created only
            // if nothing is stored yet or the title, times, location, reminder time, status or
            // user status differ. The returned id string is kept on the entry.
            if (remind && "ACCEPT".equals(schedule.getUser_status())
                    && DateTime.parse(schedule.getEnd_time(), DateTimeFormat.forPattern("yyyy-MM-dd HH:mm")).isAfterNow()
                    && "0".equals(schedule.getStatus())) {
                if (storedSchedule == null || isEventChanged(schedule, storedSchedule)
                        || !schedule.getStatus().equals(storedSchedule.getStatus())
                        || !schedule.getUser_status().equals(storedSchedule.getUser_status())) {
                    //事件不存在或发生改变，更新本地日历事件
                    String eventIds = CalendarEventHelper.getInstance(context).createEvent(schedule);
                    schedule.setEventIDArray(eventIds);
                }
            }
            // newId is set only when storedSchedule is non-null, so reading its event ids in this
            // branch is always done on a real object.
            if (newId != -1) {
                //更新本地数据
                schedule.setTableId(newId);
                if (TextUtils.isEmpty(schedule.getEventIDArray())) {
                    //更新本地数据时，如发现日历事件ID为空，依然使用原有的ID
                    schedule.setEventIDArray(storedSchedule.getEventIDArray());
                }
                update(schedule);
            } else {
                //插入本地数据
                insert(schedule);
            }
        }
    }

    /**
     * 在日程共享表中更新记录
     *
     * @param entity 要更新为的实体对象
     * @return 更新成功与否
     */
    public boolean update(ScheduleShareListOAEntity entity) {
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
