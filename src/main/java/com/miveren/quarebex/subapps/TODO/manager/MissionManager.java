package com.miveren.quarebex.subapps.TODO.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miveren.quarebex.module.schedule.manager.TodoManager;
import com.miveren.quarebex.service.im.RuixinMessage;
import com.miveren.quarebex.service.im.engine.impl.RongMessageBody;
import com.miveren.quarebex.service.im.engine.interfaces.ImListener;
import com.miveren.quarebex.service.im.engine.interfaces.message.MessageFilter;
import com.miveren.quarebex.service.im.engine.interfaces.message.interceptor.MessageInterceptor;
import com.miveren.quarebex.service.manager.base.BaseManager;
import com.miveren.quarebex.service.network.httpprotocol.RuixinResponse;
import com.miveren.quarebex.service.network.httpprotocol.ServiceErrorException;
import com.miveren.quarebex.storage.db.entity.ScheduleEntity;
import com.miveren.quarebex.subapps.TODO.db.MissionDBManager;
import com.miveren.quarebex.subapps.TODO.db.MissionEntity;
import com.miveren.quarebex.subapps.TODO.db.RemindData;
import com.miveren.quarebex.subapps.TODO.db.SingleAlertEntity;
import com.miveren.quarebex.subapps.TODO.eventBus.MissionUpdateEvent;
import com.miveren.quarebex.subapps.TODO.service.IMissionApi;
import com.miveren.quarebex.subapps.TODO.utils.AlarmUtils;
import com.miveren.quarebex.utils.JsonUtils;
import com.miveren.quarebex.utils.cron.CronParser;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.quartz.CronExpression;

/**
 * 任务管理类。基于网络操作和本地数据库，提供对任务条目的处理方法。
 * 同时接收外部消息消息，处理任务的业务逻辑。
 * <p/>
 */
public class MissionManager extends BaseManager {
    /**
     * The filters below match a message only when its domain equals DOMAIN and its event equals
     * one of these exact strings.
     */
    public static final String DOMAIN = "rx.common";
    private static final String EVENT_CREATE = "createMission@rx.common";     //  创建任务的事件
    private static final String EVENT_DELETE = "deleteMission@rx.common";     //  删除任务的事件
    private static final String EVENT_UPDATE = "updateMission@rx.common";     //  更新任务的事件
    private static final String EVENT_UPDATE_STATUS = "updateMissionStatus@rx.common";     //  更新任务状态的事件
    private IMissionApi api;
    MissionDBManager missionDBManager;
    TodoManager todoManager;


    // 消息过滤器
    private MessageFilter<RuixinMessage> createMissionFilter = message -> {
        // Accepts only create events in DOMAIN; the other three filters differ only in the event
        // string they compare.
        RongMessageBody body = message.getBody();
        return body.getDomain().equals(DOMAIN) && body.getEvent().equals(EVENT_CREATE);
    };
    private MessageFilter<RuixinMessage> deleteMissionFilter = message -> {
        RongMessageBody body = message.getBody();
        return body.getDomain().equals(DOMAIN) && body.getEvent().equals(EVENT_DELETE);
    };
    private MessageFilter<RuixinMessage> updateMissionFilter = message -> {
        RongMessageBody body = message.getBody();
        return body.getDomain().equals(DOMAIN) && body.getEvent().equals(EVENT_UPDATE);
    };
    private MessageFilter<RuixinMessage> updateMissionStatusFilter = message -> {
        RongMessageBody body = message.getBody();
        return body.getDomain().equals(DOMAIN) && body.getEvent().equals(EVENT_UPDATE_STATUS);
    };

    //  创建任务的拦截器
    private MessageInterceptor<RuixinMessage> createMissionInterceptor = message -> {
        // The message data carries only a missionId, so the full mission has to be fetched from
        // the server before anything is stored.
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(message.getBody().getData());
        final String missionId = jsonObject.getString("missionId");
        try {
            getMissionFromNetwork(missionId, new ResultCallback<MissionEntity>() {
                @Override
                public void onResult(MissionEntity data) {
                    // A mission already in STATE_DELETE is not stored and gets no reminder.
                    if (!"STATE_DELETE".equals(data.getTask_state())) {
                        // Account and role are stamped on the fetched entity before saving, so
                        // later per-user queries can find it.
                        data.setAccount(userId());
                        missionDBManager.setRole(userId(), data);
                        // 添加日程提醒
                        RemindData remindData = null;
                        // A remind string that fails to parse leaves remindData null, which the
                        // check below treats the same as "no reminder".
                        try {
                            remindData = JsonUtils.fromJson(data.getRemind(), RemindData.class);
                        } catch (Exception e) {
                        }
                        // No reminder is created when remind data is missing, has no status, or
                        // has status REMIND_STATUS_NORMAL; any other status builds a schedule
                        // entry whose inserted id becomes the mission's calendar_id.
                        if (remindData == null
                                || remindData.getRemind_status() == null
                                || "REMIND_STATUS_NORMAL".equals(remindData.getRemind_status())) {
                            // 新建任务不需要提醒
                            data.setCalendar_id(-1L);
                        } else {
                            ScheduleEntity entity = missionToTODO(data);
                            long calendarId = todoManager.insert(entity);
                            data.setCalendar_id(calendarId);
                        }
                        // Saved only after calendar_id is set, so the stored row points at the
                        // schedule entry that was just inserted, or at -1.
                        missionDBManager.insertOrUpdateEntity(data);
                        notifyChange();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ServiceErrorException e) {
            e.printStackTrace();
        }
    };

    /**
     * Removes the mission's schedule entry and its system calendar alarm, then sets calendar_id to
     * -1 and saves the mission. It does nothing when calendar_id is already -1, and when no entry
     * matches the id it also leaves calendar_id unchanged.
     */
    private void deleteTODO(MissionEntity missionEntity) {
        if (missionEntity.getCalendar_id() != -1) {
            List<ScheduleEntity> oldEntityList = todoManager.queryByCalendarId(missionEntity.getCalendar_id());
            if (oldEntityList != null && oldEntityList.size() > 0) {
                // Queries a second time and handles only the first match; any further entries with
                // the same calendar id are left alone.
                ScheduleEntity oldEntity = todoManager.queryByCalendarId(missionEntity.getCalendar_id()).get(0);
                AlarmUtils.deleteSystemCalendarAlarm(oldEntity);
                todoManager.delete(oldEntity);
                missionEntity.setCalendar_id(-1L);
                missionDBManager.insertOrUpdateEntity(missionEntity);
            }
        }
    }

    // 删除任务事件的拦截器
    private MessageInterceptor<RuixinMessage> deleteMissionInterceptor = message -> {
        // Deletion works from local data alone, with no network fetch, since the mission may
        // already be gone on the server.
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(message.getBody().getData());
        final String missionId = jsonObject.getString("missionId");
        // The row must be read before deleteEntity runs, because deleteTODO needs its calendar_id;
        // deleteTODO saves the row back, and deleteEntity then removes it.
        MissionEntity missionEntity = missionDBManager.queryMission(userId(), missionId);
        if (missionEntity != null) {
            deleteTODO(missionEntity);
        }
        missionDBManager.deleteEntity(userId(), missionId);
        // Posts MissionUpdateEvent(true), while create and update paths post the no-argument
        // event.
        notifyChange(true);
    };

    private MessageInterceptor<RuixinMessage> updateMissionInterceptor = message -> {
        // Refetches the mission and passes it to updateMission, which compares it with the stored
        // row to decide what happens to the reminder.
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(message.getBody().getData());
        final String missionId = jsonObject.getString("missionId");
        try {
            getMissionFromNetwork(missionId, new ResultCallback<MissionEntity>() {
                @Override
                public void onResult(MissionEntity data) {
                    // 已删除的任务无需处理
                    if (!"STATE_DELETE".equals(data.getTask_state())) {
                        updateMission(missionId, data);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ServiceErrorException e) {
            e.printStackTrace();
        }
    };

    /**
     * 更新任务状态
     * 此处处理与更新任务相同
     */
    private MessageInterceptor<RuixinMessage> updateMissionStatusInterceptor = message -> {
        // Same flow as the update interceptor: refetch, skip STATE_DELETE, then reconcile through
        // updateMission.
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(message.getBody().getData());
        final String missionId = jsonObject.getString("missionId");
        try {
            getMissionFromNetwork(missionId, new ResultCallback<MissionEntity>() {
                @Override
                public void onResult(MissionEntity data) {
                    // 已删除的任务无需处理
                    if (!"STATE_DELETE".equals(data.getTask_state())) {
                        updateMission(missionId, data);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ServiceErrorException e) {
            e.printStackTrace();
        }
    };

    public MissionManager(IMissionApi api) {
        // Only the API is stored here; the database managers need a Context and are obtained in
        // init.
        this.api = api;
    }

    /**
     * 初始化方法。并添加处理消息的拦截器
     *
     * @param context
     * @param imListener
     */
    @Override
    public void init(Context context, ImListener imListener) {
        // Runs first because the lines below read mContext and im, which come from the base class.
        super.init(context, imListener);

        this.missionDBManager = MissionDBManager.getInstance(mContext);
        this.todoManager = TodoManager.getInstance(mContext);

        // Each interceptor is paired with the filter for its own event, so each handles only one
        // event type.
        im.addMessageInterceptor(createMissionInterceptor, createMissionFilter);
        im.addMessageInterceptor(updateMissionInterceptor, updateMissionFilter);
        im.addMessageInterceptor(deleteMissionInterceptor, deleteMissionFilter);
        im.addMessageInterceptor(updateMissionStatusInterceptor, updateMissionStatusFilter);
    }


    /**
     * 创建一个任务
     *
     * @param missionEntity 任务条目的类
     */
    public boolean createMission(MissionEntity missionEntity) throws IOException, ServiceErrorException {
        // A null response counts as failure. Only the server is called; the local store is not
        // changed here.
        RuixinResponse response = api.createMission(this.userId(), missionEntity);
        return response == null ? false : response.isSuccess();
    }

    /**
     * 创建一个任务
     *
     * @param missionEntity 任务条目的类
     */
    public String createMissionTask(MissionEntity missionEntity) throws IOException, ServiceErrorException {
        RuixinResponse response = api.createMission(this.userId(), missionEntity);
        // Returns the first element of the "id" array in the result data, or an empty string on a
        // null or failed response. For example, result data {"id":["m1"]} yields "m1".
        return (response == null || !response.isSuccess()) ? "" : response.getResultData().getJSONArray("id").getString(0);
    }

    /**
     * 删除一个任务
     *
     * @param missionEntityId 要删除任务条目的id
     */
    public boolean deleteMission(String missionEntityId) throws IOException, ServiceErrorException {
        RuixinResponse response = api.deleteMission(this.userId(), missionEntityId);
        // A null response counts as failure; the local row is left in place.
        return response == null ? false : response.isSuccess();
    }

    /**
     * 获取一个任务条目
     * 从本地数据库检查，没有则从网络获取
     *
     * @param missionId 任务条目的id
     * @param callback  返回任务条目的回调
     */
    public void getMission(String missionId, ResultCallback<MissionEntity> callback) throws IOException, ServiceErrorException {

        // On a local hit the callback runs at once with the stored entity. On a miss the mission
        // is fetched, but the fetched result is not written to the database.
        MissionEntity missionEntity = missionDBManager.queryMission(userId(), missionId);
        if (missionEntity != null) {
            if (callback != null)
                callback.onResult(missionEntity);
        } else {
            getMissionFromNetwork(missionId, callback);
        }
    }

    /**
     * 查询所有自己未完成的任务条目。
     * 条件查询
     *
     * @param queryType 单个任务模块条件
     * @param isFetch   是否加载最新数据
     * @param callback  返回查询数据的回调
     */
    public void getMissionList(MissionDBManager.QueryType queryType, boolean isFetch, final ResultCallback<List<MissionEntity>> callback) throws IOException, ServiceErrorException {
        // isFetch forces a full network refresh that replaces the local store. Otherwise the
        // database is used whenever the user has any missions stored, even if the queryType filter
        // then returns an empty list; only an empty store falls back to the network.
        if (isFetch) {
            getMissionListFromNetwork(queryType, callback);
        } else {
            final List<MissionEntity> tempList = missionDBManager.queryMissions(userId());
            if (tempList != null && tempList.size() > 0) {
                List<MissionEntity> resultList = missionDBManager.queryMissions(userId(), queryType);
                if (callback != null)
                    callback.onResult(resultList);
                LogUtils.i("mission_list", "数据库条件查询任务list：" + resultList.toString());
            } else {
                getMissionListFromNetwork(queryType, callback);
            }
        }
    }

    /**
     * 更新任务
     *
     * @param missionEntity 根据 missionId 更新
     */
    public boolean updateMission(MissionEntity missionEntity) throws IOException, ServiceErrorException {
        // A null response counts as failure; local data changes only through the update message
        // interceptors.
        RuixinResponse response = api.updateMission(this.userId(), missionEntity);
        return response == null ? false : response.isSuccess();
    }

    /**
     * 更新任务状态
     *
     * @param missionEntity 根据 missionId 更新
     */
    public boolean updateMissionStatus(MissionEntity missionEntity) throws IOException, ServiceErrorException {
        // Same success rule as updateMission; only the server is called.
        RuixinResponse response = api.updateMissionStatus(this.userId(), missionEntity);
        return response == null ? false : response.isSuccess();
    }

    /**
     * 通知任务信息修改
     *
     * @param isForce 为 true 时才发送通知
     */
    private void notifyChange(Boolean isForce) {
        // The Boolean is unboxed, so only true posts an event.
        if (isForce)
            EventBus.getDefault().post(new MissionUpdateEvent(true));
    }

    /**
     * 通知任务信息修改
     */
    final void notifyChange() {
        // Posts the no-argument event used after create and update reconciliation.
        EventBus.getDefault().post(new MissionUpdateEvent());
    }

    /**
     * 根据网络获取的任务更新本地任务及日程提醒
     *
     * @param missionId 任务条目id
     * @param data      网络获取的任务条目
     */
    final void updateMission(String missionId, MissionEntity data) {
        // The old row is read before anything is overwritten, because its calendar_id identifies
        // the schedule entry that may need removing or reusing.
        MissionEntity oldEntity = missionDBManager.queryMission(userId(), missionId);
        data.setAccount(userId());
        missionDBManager.setRole(userId(), data);
        // A mission completed overall, or completed by an executor, loses its reminder. Otherwise
        // the remind status decides: missing or NORMAL removes it, and any other status updates or
        // creates it.
        if ("STATE_COMPLETED".equals(data.getTask_state())) {
            if (oldEntity != null && oldEntity.getCalendar_id() != -1L) {
                deleteTODO(oldEntity);
            }
            data.setCalendar_id(-1L);
        } else if (data.isIs_executor() && "STATE_COMPLETED".equals(data.getIs_complete())) {
            if (oldEntity != null && oldEntity.getCalendar_id() != -1L) {
                deleteTODO(oldEntity);
            }
            data.setCalendar_id(-1L);
        } else {
            RemindData remindData = null;
            try {
                remindData = JsonUtils.fromJson(data.getRemind(), RemindData.class);
            } catch (Exception e) {
            }
            if (remindData != null && remindData.getRemind_status() != null) {
                if ("REMIND_STATUS_NORMAL".equals(remindData.getRemind_status())) {
                    if (oldEntity != null && oldEntity.getCalendar_id() != -1L) {
                        deleteTODO(oldEntity);
                    }
                    data.setCalendar_id(-1L);
                } else {
                    if (oldEntity != null && oldEntity.getCalendar_id() != -1L) {
                        // Example: the old row has calendar_id 42, so 42 is copied onto data.
                        // missionToTODO either loads entry 42 or builds a new one carrying 42, so
                        // the entity comes back with 42 and is updated; insert runs only when the
                        // returned calendar ID is -1.
                        data.setCalendar_id(oldEntity.getCalendar_id());
                        ScheduleEntity entity = missionToTODO(data);
                        if (entity.getCalendarID().longValue() != -1L) {
                            todoManager.update(entity);
                            data.setCalendar_id(oldEntity.getCalendar_id());
                        } else {
                            data.setCalendar_id(todoManager.insert(entity));
                        }
                    } else {
                        // No earlier link exists, so a fresh schedule entry is inserted and its
                        // returned id is stored.
                        ScheduleEntity entity = missionToTODO(data);
                        data.setCalendar_id(todoManager.insert(entity));
                    }
                }
            } else {
                if (oldEntity != null && oldEntity.getCalendar_id() != -1L) {
                    deleteTODO(oldEntity);
                }
                data.setCalendar_id(-1L);
            }
        }
        // Every branch above sets calendar_id before this save, so the stored row always reflects
        // the final reminder state.
        missionDBManager.insertOrUpdateEntity(data);
        notifyChange();
    }

    /**
     * 从网络获取任务条目
     *
     * @param missionId 任务条目id
     * @param callback  获取网络数据的回调
     */
    public void getMissionFromNetwork(String missionId, final ResultCallback<MissionEntity> callback) throws IOException, ServiceErrorException {
        // Forwards the server result or error to the caller's callback, ignoring a null callback;
        // nothing is cached locally.
        api.getMissionDetail(this.userId(), missionId, new ResultCallback<MissionEntity>() {
            @Override
            public void onError(int code, String message) {
                if (callback != null)
                    callback.onError(code, message);
            }

            @Override
            public void onResult(MissionEntity data) {
                if (callback != null)
                    callback.onResult(data);
            }
        });
    }

    /**
     * 从网络获取所有任务条目
     *
     * @param callback 获取网络数据的回调
     */
    public void getMissionListFromNetwork(final ResultCallback<List<MissionEntity>> callback) throws IOException, ServiceErrorException {
        // Passes a null queryType through to the filtered local query that runs after the refresh.
        getMissionListFromNetwork(null, callback);
    }

    /**
     * 从网络获取条件任务条目
     *
     * @param queryType 条件
     * @param callback  结果处理回调
     */
    public void getMissionListFromNetwork(MissionDBManager.QueryType queryType, final ResultCallback<List<MissionEntity>> callback) throws IOException, ServiceErrorException {
        // On success this replaces the user's whole local store. Every stored mission and its
        // schedule entry and alarm are removed, reminders are rebuilt for each fetched mission,
        // the list is bulk-inserted, and the callback receives the database query filtered by
        // queryType rather than the raw server list.
        api.getMissionList(this.userId(), new ResultCallback<List<MissionEntity>>() {
            @Override
            public void onError(int code, String message) {
                if (callback != null)
                    callback.onError(code, message);
            }

            @Override
            public void onResult(List<MissionEntity> data) {
                LogUtils.i("mission_list", "网络获取任务list：" + data.toString());
                final List<MissionEntity> resultList = missionDBManager.queryMissions(userId());
                if (resultList != null && resultList.size() > 0) {
                    for (MissionEntity entity : resultList) {
                        // deleteTODO runs before deleteEntity because it reads the row's
                        // calendar_id and saves the row back before the row is removed.
                        deleteTODO(entity);
                        missionDBManager.deleteEntity(userId(), entity.getTask_id());
                    }
                }
                for (MissionEntity missionEntity : data) {
                    // Uses the same completion rule as updateMission: completed overall, or
                    // completed by this user as executor, means no reminder.
                    if ("STATE_COMPLETED".equals(missionEntity.getTask_state()) || ("STATE_COMPLETED".equals(missionEntity.getIs_complete()) && missionEntity.isIs_executor())) {
                        // 已完成或执行方已确认完成的任务不提醒
                        missionEntity.setCalendar_id(-1L);
                    } else {
                        // 添加日程提醒
                        RemindData remindData = null;
                        try {
                            remindData = JsonUtils.fromJson(missionEntity.getRemind(), RemindData.class);
                        } catch (Exception e) {
                        }
                        if (remindData == null || remindData.getRemind_status() == null || "REMIND_STATUS_NORMAL".equals(remindData.getRemind_status())) {
                            // 不需要提醒
                            missionEntity.setCalendar_id(-1L);
                        } else {
                            ScheduleEntity entity = missionToTODO(missionEntity);
                            long calendarId = todoManager.insert(entity);
                            missionEntity.setCalendar_id(calendarId);
                        }
                    }
                }
                missionDBManager.insertMissions(userId(), data);
                // Re-read after insertion so the queryType filter applies to the stored data.
                final List<MissionEntity> resultListFlush = missionDBManager.queryMissions(userId(), queryType);
                if (callback != null)
                    callback.onResult(resultListFlush);
            }
        });
    }

    /**
     * Joins the values with commas and no trailing separator. For example, [100, 200, 300] becomes
     * "100,200,300", and an empty list becomes "".
     */
    private String list2String(List<Long> list) {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            str.append(list.get(i));
            if (i != list.size() - 1) {
                str.append(",");
            }
        }
        return str.toString();
    }

    final ScheduleEntity missionToTODO(MissionEntity missionEntity) {
        // The create time is the mission start formatted as a twelve-digit year-to-minute string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        ScheduleEntity newEntity;
        if (missionEntity.getCalendar_id() == -1) {
            newEntity = new ScheduleEntity();
        } else {
            List<ScheduleEntity> oldEntityList = todoManager.queryByCalendarId(missionEntity.getCalendar_id());
            if (oldEntityList != null && oldEntityList.size() > 0) {
                newEntity = todoManager.queryByCalendarId(missionEntity.getCalendar_id()).get(0);
                if (newEntity != null) {
                    AlarmUtils.deleteSystemCalendarAlarm(newEntity);
                } else {
                    newEntity = new ScheduleEntity();
                    newEntity.setCalendarID(missionEntity.getCalendar_id());
                }
            } else {
                newEntity = new ScheduleEntity();
                newEntity.setCalendarID(missionEntity.getCalendar_id());
            }
        }
        newEntity.setTitle(missionEntity.getSubject());
        newEntity.setJid(userId());
        newEntity.setCreateTime(sdf.format(missionEntity.getStime()));
        List<Long> timeAlarmList = parseToTimeList(missionEntity);
        // First and last follow the order parseToTimeList produced, which is not sorted, so they
        // are not necessarily the earliest and latest times.
        if (timeAlarmList.size() > 0) {
            newEntity.setFirstAlertTime(timeAlarmList.get(0));
            newEntity.setLastAlertTime(timeAlarmList.get(timeAlarmList.size() - 1));
        }
        newEntity.setNotificationArray(list2String(timeAlarmList));
        newEntity.setType(0);

        // Maps the task type alias to contentID: item 1, task 0, mail 2. Any other alias leaves
        // contentID unset.
        switch (missionEntity.getTask_type_alias()) {
            case "TYPE_ITEM": {
                newEntity.setContentID(1);
            }
            break;
            case "TYPE_TASK": {
                newEntity.setContentID(0);
            }
            break;
            case "TYPE_MAIL": {
                newEntity.setContentID(2);
            }
            break;
        }
        // A system calendar alarm is added only when alert times exist; the returned event id is
        // kept on the entity, which deleteSystemCalendarAlarm later receives.
        if (timeAlarmList.size() > 0) {
            String eventId = AlarmUtils.addSystemCalenderAlarm(newEntity);
            newEntity.setEventIDArray(eventId);
        }

        //  设置remark
        JSONObject subAppJson = new JSONObject();
        try {
            subAppJson.put("subAppId", "system:EventAlarm");
            subAppJson.put("subAppEntityId", missionEntity.getTask_id());
        } catch (JSONException exc) {
            LogUtils.e(exc);
        }
        newEntity.setRemark(subAppJson.toString());
        return newEntity;
    }

    /**
     * 提醒日期解析
     *
     * @param entity 任务条目
     * @return 提醒时间列表
     */
    private List<Long> parseToTimeList(MissionEntity entity) {
        List<Long> timeList = new ArrayList<>();
        // Builds alert times in epoch milliseconds from the remind JSON. No data or no status
        // gives an empty list, and NORMAL also yields an empty list.
        RemindData remindData = JsonUtils.fromJson(entity.getRemind(), RemindData.class);
        if (remindData == null || remindData.getRemind_status() == null) {
            return timeList;
        }
        switch (remindData.getRemind_status()) {
            case "REMIND_STATUS_NORMAL": {

            }
            break;
            case "REMIND_STATUS_SINGLE": {
                if (remindData.getSingle_data() != null) {
                    if (remindData.getSingle_data().getStart() != null && remindData.getSingle_data().getStart().isIs_alert()) {
                        // Start and end alerts are offsets before stime and etime. For example,
                        // stime 1,000,000 with alert_time 60,000 gives 940,000. Entries in
                        // single_time are absolute times and are added as they are.
                        long time = entity.getStime() - remindData.getSingle_data().getStart().getAlert_time();
                        timeList.add(time);
                    }
                    if (remindData.getSingle_data().getEnd() != null && remindData.getSingle_data().getEnd().isIs_alert()) {
                        long time = entity.getEtime() - remindData.getSingle_data().getEnd().getAlert_time();
                        timeList.add(time);
                    }
                    if (remindData.getSingle_data().getSingle_time() != null && remindData.getSingle_data().getSingle_time().size() > 0) {
                        for (SingleAlertEntity singleAlertEntity : remindData.getSingle_data().getSingle_time()) {
                            if (singleAlertEntity.isIs_alert()) {
                                long time = singleAlertEntity.getAlert_time();
                                timeList.add(time);
                            }
                        }
                    }
                }
            }
            break;
            case "REMIND_STATUS_REPEAT": {
                // 重复提醒处理
                for (String cronExpressionStr : remindData.getRepeat_data()) {
                    CronParser parser = CronParser.fromString(cronExpressionStr);
                    try {
                        CronExpression cronExpression = parser.toCronExpression();
                        Date nextDate = new Date(entity.getStime());
                        Date end = new Date(entity.getEtime());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // Each cron expression is stepped forward from stime. The check comes
                        // before the step, so the last added time can lie past etime; with an
                        // hourly cron, a start at 10:00 and an end at 10:30, the only time added
                        // is 11:00. Times from several expressions are appended one after another.
                        while (nextDate.before(end)) {
                            nextDate = cronExpression.getNextValidTimeAfter(nextDate);
                            LogUtils.error("alertTime", sdf.format(nextDate));
                            timeList.add(nextDate.getTime());
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            default:
                break;
        }
        return timeList;
    }
}
