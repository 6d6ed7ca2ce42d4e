/*
 * Builds one database session that owns a data access object for each entity type and hands each
 * one out through a getter. The constructor takes a shared map of per-DAO configuration. It clones
 * each entry, gives the clone an identity scope of the requested type, then builds each DAO from
 * its clone and registers it under its entity class with the greenDAO session base. Calls made on
 * the session with an entity are routed through that registration. The cloned configs are the
 * state the session shares with its DAOs: clear() empties the entity caches held in them and
 * leaves the database rows alone.
 */
package com.miveren.quarebex.storage.db.greendao.dao;

import com.miveren.quarebex.module.model.FriendBean;
import com.miveren.quarebex.service.network.model.BacklogBean;
import com.miveren.quarebex.storage.db.entity.BacklogModuleVo;
import com.miveren.quarebex.storage.db.entity.BaseChatMessage;
import com.miveren.quarebex.storage.db.entity.CompanySetting;
import com.miveren.quarebex.storage.db.entity.CustomIconInfoEntity;
import com.miveren.quarebex.storage.db.entity.CustomPageEntity;
import com.miveren.quarebex.storage.db.entity.DefaultDepartmentEntity;
import com.miveren.quarebex.storage.db.entity.DepartmentsEntity;
import com.miveren.quarebex.storage.db.entity.FavoriteEntity;
import com.miveren.quarebex.storage.db.entity.FileContent;
import com.miveren.quarebex.storage.db.entity.FileEntity;
import com.miveren.quarebex.storage.db.entity.FileTransferConfig;
import com.miveren.quarebex.storage.db.entity.GroupInfo;
import com.miveren.quarebex.storage.db.entity.MailAccountConfigEntity;
import com.miveren.quarebex.storage.db.entity.MailAttachEntity;
import com.miveren.quarebex.storage.db.entity.MailCatalogEntity;
import com.miveren.quarebex.storage.db.entity.MailContactsEntity;
import com.miveren.quarebex.storage.db.entity.MailInfoEntity;
import com.miveren.quarebex.storage.db.entity.MsgNotificationEntity;
import com.miveren.quarebex.storage.db.entity.MySubApplication;
import com.miveren.quarebex.storage.db.entity.PubSubAttention;
import com.miveren.quarebex.storage.db.entity.PubSubEntity;
import com.miveren.quarebex.storage.db.entity.PubSubItemContent;
import com.miveren.quarebex.storage.db.entity.RecentMessage;
import com.miveren.quarebex.storage.db.entity.RosterEntity;
import com.miveren.quarebex.storage.db.entity.RuiXinCallContent;
import com.miveren.quarebex.storage.db.entity.RuiXinStatisticReport;
import com.miveren.quarebex.storage.db.entity.RuixinAccount;
import com.miveren.quarebex.storage.db.entity.RuixinVideoConference;
import com.miveren.quarebex.storage.db.entity.ScheduleEntity;
import com.miveren.quarebex.storage.db.entity.ScheduleListOAEntity;
import com.miveren.quarebex.storage.db.entity.ScheduleNotify;
import com.miveren.quarebex.storage.db.entity.ScheduleOAEntity;
import com.miveren.quarebex.storage.db.entity.ScheduleShareListOAEntity;
import com.miveren.quarebex.storage.db.entity.ScheduleTagEntity;
import com.miveren.quarebex.storage.db.entity.ShareContent;
import com.miveren.quarebex.storage.db.entity.StatisticReport;
import com.miveren.quarebex.storage.db.entity.StepCountEntity;
import com.miveren.quarebex.storage.db.entity.SubApplication;
import com.miveren.quarebex.storage.db.entity.SubApplicationCategory;
import com.miveren.quarebex.storage.db.entity.SubApplicationRecent;
import com.miveren.quarebex.storage.db.entity.SubApplicationStatistics;
import com.miveren.quarebex.storage.db.entity.SubApplicationUnreadNumEntity;
import com.miveren.quarebex.storage.db.entity.TextContent;
import com.miveren.quarebex.storage.db.entity.TypeNumber;
import com.miveren.quarebex.storage.db.entity.UserInfo;
import com.miveren.quarebex.storage.db.entity.UserMultiCompany;
import com.miveren.quarebex.storage.db.entity.VCardContent;
import com.miveren.quarebex.storage.db.entity.WorkBenchBannerEntity;
import com.miveren.quarebex.storage.db.entity.WorkBenchEntity;
import com.miveren.quarebex.subapps.TODO.db.MissionEntity;
import com.miveren.quarebex.subapps.backlog.umapp.vo.BacklogInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Extends the greenDAO session base. The base keeps the entity-class-to-DAO map that registerDao
 * fills, and its generic insert, update, delete, load and query-builder calls look a DAO up in
 * that map by entity class. Each entity type here follows the same pattern: a config field, a DAO
 * field, constructor steps that clone the config and build and register the DAO, a line in
 * clear(), and a getter. Adding an entity means touching all of these; a final field left
 * unassigned in the constructor is a compile error.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Configs for the four entity types imported from outside the storage entity package. They
     * behave exactly like the config fields further down and are only declared apart from them.
     * Each holds this session's own copy of the table mapping, plus the identity scope that caches
     * loaded entities by key.
     */
    private final DaoConfig friendBeanDaoConfig;
    private final DaoConfig backlogBeanDaoConfig;
    private final DaoConfig backlogInfoDaoConfig;
    private final DaoConfig missionEntityDaoConfig;

    /**
     * DAOs for those same four entity types. Like every DAO field here, each is final, created
     * once in the constructor from the matching config and this session, and returned unchanged by
     * its getter, so all callers of one session share one instance per entity type.
     */
    private final FriendBeanDao friendBeanDao;
    private final BacklogBeanDao backlogBeanDao;
    private final BacklogInfoDao backlogInfoDao;
    private final MissionEntityDao missionEntityDao;

    /**
     * db is handed to the base session; the DAOs reach the database through the configs taken from
     * daoConfigMap. type selects the identity scope kind for every config, so one session applies
     * one caching policy to all entities. daoConfigMap must hold an entry for each DAO class used
     * below. Map.get returns null for an absent key, and the clone() call that follows then throws
     * NullPointerException, which aborts construction.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base constructor has to run first: it stores db and creates the empty entity-to-DAO
        // registry that the registerDao calls at the end of this constructor write into.
        super(db);

        // Each config is cloned rather than used as stored in the map. The clone gives this
        // session its own config, so the identity scope set up on it belongs only to this session.
        // Filling or clearing its cache does not affect another session built from the same map.
        rosterEntityDaoConfig = daoConfigMap.get(RosterEntityDao.class).clone();
        // initIdentityScope creates the cache that type asks for. With a session scope, loading
        // primary key 5 twice through this DAO returns the same object both times while it stays
        // cached; with no scope, each load builds a new object. The DAO built further down reads
        // the scope from this config when it is constructed, so this call has to come before that
        // construction.
        rosterEntityDaoConfig.initIdentityScope(type);

        // Every remaining pair follows the same clone-then-init steps. The pairs may run in any
        // order because each config is independent of the others, but each class named here must
        // be a key in daoConfigMap.
        subApplicationUnreadNumEntityDaoConfig = daoConfigMap.get(SubApplicationUnreadNumEntityDao.class).clone();
        subApplicationUnreadNumEntityDaoConfig.initIdentityScope(type);

        mailCatalogEntityDaoConfig = daoConfigMap.get(MailCatalogEntityDao.class).clone();
        mailCatalogEntityDaoConfig.initIdentityScope(type);

        textContentDaoConfig = daoConfigMap.get(TextContentDao.class).clone();
        textContentDaoConfig.initIdentityScope(type);

        scheduleOAEntityDaoConfig = daoConfigMap.get(ScheduleOAEntityDao.class).clone();
        scheduleOAEntityDaoConfig.initIdentityScope(type);

        shareContentDaoConfig = daoConfigMap.get(ShareContentDao.class).clone();
        shareContentDaoConfig.initIdentityScope(type);

        favoriteEntityDaoConfig = daoConfigMap.get(FavoriteEntityDao.class).clone();
        favoriteEntityDaoConfig.initIdentityScope(type);

        scheduleTagEntityDaoConfig = daoConfigMap.get(ScheduleTagEntityDao.class).clone();
        scheduleTagEntityDaoConfig.initIdentityScope(type);

        msgNotificationEntityDaoConfig = daoConfigMap.get(MsgNotificationEntityDao.class).clone();
        msgNotificationEntityDaoConfig.initIdentityScope(type);

        pubSubItemContentDaoConfig = daoConfigMap.get(PubSubItemContentDao.class).clone();
        pubSubItemContentDaoConfig.initIdentityScope(type);

        ruiXinCallContentDaoConfig = daoConfigMap.get(RuiXinCallContentDao.class).clone();
        ruiXinCallContentDaoConfig.initIdentityScope(type);

        fileEntityDaoConfig = daoConfigMap.get(FileEntityDao.class).clone();
        fileEntityDaoConfig.initIdentityScope(type);

        groupInfoDaoConfig = daoConfigMap.get(GroupInfoDao.class).clone();
        groupInfoDaoConfig.initIdentityScope(type);

        defaultDepartmentEntityDaoConfig = daoConfigMap.get(DefaultDepartmentEntityDao.class).clone();
        defaultDepartmentEntityDaoConfig.initIdentityScope(type);

        departmentsEntityDaoConfig = daoConfigMap.get(DepartmentsEntityDao.class).clone();
        departmentsEntityDaoConfig.initIdentityScope(type);

        customIconInfoEntityDaoConfig = daoConfigMap.get(CustomIconInfoEntityDao.class).clone();
        customIconInfoEntityDaoConfig.initIdentityScope(type);

        workBenchEntityDaoConfig = daoConfigMap.get(WorkBenchEntityDao.class).clone();
        workBenchEntityDaoConfig.initIdentityScope(type);

        scheduleShareListOAEntityDaoConfig = daoConfigMap.get(ScheduleShareListOAEntityDao.class).clone();
        scheduleShareListOAEntityDaoConfig.initIdentityScope(type);

        mySubApplicationDaoConfig = daoConfigMap.get(MySubApplicationDao.class).clone();
        mySubApplicationDaoConfig.initIdentityScope(type);

        fileTransferConfigDaoConfig = daoConfigMap.get(FileTransferConfigDao.class).clone();
        fileTransferConfigDaoConfig.initIdentityScope(type);

        customPageEntityDaoConfig = daoConfigMap.get(CustomPageEntityDao.class).clone();
        customPageEntityDaoConfig.initIdentityScope(type);

        baseChatMessageDaoConfig = daoConfigMap.get(BaseChatMessageDao.class).clone();
        baseChatMessageDaoConfig.initIdentityScope(type);

        pubSubEntityDaoConfig = daoConfigMap.get(PubSubEntityDao.class).clone();
        pubSubEntityDaoConfig.initIdentityScope(type);

        recentMessageDaoConfig = daoConfigMap.get(RecentMessageDao.class).clone();
        recentMessageDaoConfig.initIdentityScope(type);

        statisticReportDaoConfig = daoConfigMap.get(StatisticReportDao.class).clone();
        statisticReportDaoConfig.initIdentityScope(type);

        mailAccountConfigEntityDaoConfig = daoConfigMap.get(MailAccountConfigEntityDao.class).clone();
        mailAccountConfigEntityDaoConfig.initIdentityScope(type);

        companySettingDaoConfig = daoConfigMap.get(CompanySettingDao.class).clone();
        companySettingDaoConfig.initIdentityScope(type);

        vCardContentDaoConfig = daoConfigMap.get(VCardContentDao.class).clone();
        vCardContentDaoConfig.initIdentityScope(type);

        scheduleListOAEntityDaoConfig = daoConfigMap.get(ScheduleListOAEntityDao.class).clone();
        scheduleListOAEntityDaoConfig.initIdentityScope(type);

        subApplicationDaoConfig = daoConfigMap.get(SubApplicationDao.class).clone();
        subApplicationDaoConfig.initIdentityScope(type);

        userMultiCompanyDaoConfig = daoConfigMap.get(UserMultiCompanyDao.class).clone();
        userMultiCompanyDaoConfig.initIdentityScope(type);

        subApplicationRecentDaoConfig = daoConfigMap.get(SubApplicationRecentDao.class).clone();
        subApplicationRecentDaoConfig.initIdentityScope(type);

        mailAttachEntityDaoConfig = daoConfigMap.get(MailAttachEntityDao.class).clone();
        mailAttachEntityDaoConfig.initIdentityScope(type);

        backlogModuleVoDaoConfig = daoConfigMap.get(BacklogModuleVoDao.class).clone();
        backlogModuleVoDaoConfig.initIdentityScope(type);

        ruiXinStatisticReportDaoConfig = daoConfigMap.get(RuiXinStatisticReportDao.class).clone();
        ruiXinStatisticReportDaoConfig.initIdentityScope(type);

        stepCountEntityDaoConfig = daoConfigMap.get(StepCountEntityDao.class).clone();
        stepCountEntityDaoConfig.initIdentityScope(type);

        mailContactsEntityDaoConfig = daoConfigMap.get(MailContactsEntityDao.class).clone();
        mailContactsEntityDaoConfig.initIdentityScope(type);

        subApplicationStatisticsDaoConfig = daoConfigMap.get(SubApplicationStatisticsDao.class).clone();
        subApplicationStatisticsDaoConfig.initIdentityScope(type);

        typeNumberDaoConfig = daoConfigMap.get(TypeNumberDao.class).clone();
        typeNumberDaoConfig.initIdentityScope(type);

        pubSubAttentionDaoConfig = daoConfigMap.get(PubSubAttentionDao.class).clone();
        pubSubAttentionDaoConfig.initIdentityScope(type);

        scheduleNotifyDaoConfig = daoConfigMap.get(ScheduleNotifyDao.class).clone();
        scheduleNotifyDaoConfig.initIdentityScope(type);

        workBenchBannerEntityDaoConfig = daoConfigMap.get(WorkBenchBannerEntityDao.class).clone();
        workBenchBannerEntityDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        ruixinVideoConferenceDaoConfig = daoConfigMap.get(RuixinVideoConferenceDao.class).clone();
        ruixinVideoConferenceDaoConfig.initIdentityScope(type);

        ruixinAccountDaoConfig = daoConfigMap.get(RuixinAccountDao.class).clone();
        ruixinAccountDaoConfig.initIdentityScope(type);

        scheduleEntityDaoConfig = daoConfigMap.get(ScheduleEntityDao.class).clone();
        scheduleEntityDaoConfig.initIdentityScope(type);

        fileContentDaoConfig = daoConfigMap.get(FileContentDao.class).clone();
        fileContentDaoConfig.initIdentityScope(type);

        subApplicationCategoryDaoConfig = daoConfigMap.get(SubApplicationCategoryDao.class).clone();
        subApplicationCategoryDaoConfig.initIdentityScope(type);

        mailInfoEntityDaoConfig = daoConfigMap.get(MailInfoEntityDao.class).clone();
        mailInfoEntityDaoConfig.initIdentityScope(type);

        // The four configs declared at the top of the class are set up here, after the storage
        // entities, in exactly the same way. Their place in this sequence has no effect on
        // behaviour.
        friendBeanDaoConfig = daoConfigMap.get(FriendBeanDao.class).clone();
        friendBeanDaoConfig.initIdentityScope(type);

        backlogBeanDaoConfig = daoConfigMap.get(BacklogBeanDao.class).clone();
        backlogBeanDaoConfig.initIdentityScope(type);

        backlogInfoDaoConfig = daoConfigMap.get(BacklogInfoDao.class).clone();
        backlogInfoDaoConfig.initIdentityScope(type);

        // Every config is in place at this point. None of the DAOs below may be built earlier,
        // since each takes its identity scope from its config at construction.
        missionEntityDaoConfig = daoConfigMap.get(MissionEntityDao.class).clone();
        missionEntityDaoConfig.initIdentityScope(type);

        // Each DAO receives its cloned config, which carries the database, the table mapping and
        // the identity scope, and this session as its owner. The DAO fields are final, so each
        // must be assigned exactly once here.
        rosterEntityDao = new RosterEntityDao(rosterEntityDaoConfig, this);
        subApplicationUnreadNumEntityDao = new SubApplicationUnreadNumEntityDao(subApplicationUnreadNumEntityDaoConfig, this);
        mailCatalogEntityDao = new MailCatalogEntityDao(mailCatalogEntityDaoConfig, this);
        textContentDao = new TextContentDao(textContentDaoConfig, this);
        scheduleOAEntityDao = new ScheduleOAEntityDao(scheduleOAEntityDaoConfig, this);
        shareContentDao = new ShareContentDao(shareContentDaoConfig, this);
        favoriteEntityDao = new FavoriteEntityDao(favoriteEntityDaoConfig, this);
        scheduleTagEntityDao = new ScheduleTagEntityDao(scheduleTagEntityDaoConfig, this);
        msgNotificationEntityDao = new MsgNotificationEntityDao(msgNotificationEntityDaoConfig, this);
        pubSubItemContentDao = new PubSubItemContentDao(pubSubItemContentDaoConfig, this);
        ruiXinCallContentDao = new RuiXinCallContentDao(ruiXinCallContentDaoConfig, this);
        fileEntityDao = new FileEntityDao(fileEntityDaoConfig, this);
        groupInfoDao = new GroupInfoDao(groupInfoDaoConfig, this);
        defaultDepartmentEntityDao = new DefaultDepartmentEntityDao(defaultDepartmentEntityDaoConfig, this);
        departmentsEntityDao = new DepartmentsEntityDao(departmentsEntityDaoConfig, this);
        customIconInfoEntityDao = new CustomIconInfoEntityDao(customIconInfoEntityDaoConfig, this);
        workBenchEntityDao = new WorkBenchEntityDao(workBenchEntityDaoConfig, this);
        scheduleShareListOAEntityDao = new ScheduleShareListOAEntityDao(scheduleShareListOAEntityDaoConfig, this);
        mySubApplicationDao = new MySubApplicationDao(mySubApplicationDaoConfig, this);
        fileTransferConfigDao = new FileTransferConfigDao(fileTransferConfigDaoConfig, this);
        customPageEntityDao = new CustomPageEntityDao(customPageEntityDaoConfig, this);
        baseChatMessageDao = new BaseChatMessageDao(baseChatMessageDaoConfig, this);
        pubSubEntityDao = new PubSubEntityDao(pubSubEntityDaoConfig, this);
        recentMessageDao = new RecentMessageDao(recentMessageDaoConfig, this);
        statisticReportDao = new StatisticReportDao(statisticReportDaoConfig, this);
        mailAccountConfigEntityDao = new MailAccountConfigEntityDao(mailAccountConfigEntityDaoConfig, this);
        companySettingDao = new CompanySettingDao(companySettingDaoConfig, this);
        vCardContentDao = new VCardContentDao(vCardContentDaoConfig, this);
        scheduleListOAEntityDao = new ScheduleListOAEntityDao(scheduleListOAEntityDaoConfig, this);
        subApplicationDao = new SubApplicationDao(subApplicationDaoConfig, this);
        userMultiCompanyDao = new UserMultiCompanyDao(userMultiCompanyDaoConfig, this);
        subApplicationRecentDao = new SubApplicationRecentDao(subApplicationRecentDaoConfig, this);
        mailAttachEntityDao = new MailAttachEntityDao(mailAttachEntityDaoConfig, this);
        backlogModuleVoDao = new BacklogModuleVoDao(backlogModuleVoDaoConfig, this);
        ruiXinStatisticReportDao = new RuiXinStatisticReportDao(ruiXinStatisticReportDaoConfig, this);
        stepCountEntityDao = new StepCountEntityDao(stepCountEntityDaoConfig, this);
        mailContactsEntityDao = new MailContactsEntityDao(mailContactsEntityDaoConfig, this);
        subApplicationStatisticsDao = new SubApplicationStatisticsDao(subApplicationStatisticsDaoConfig, this);
        typeNumberDao = new TypeNumberDao(typeNumberDaoConfig, this);
        pubSubAttentionDao = new PubSubAttentionDao(pubSubAttentionDaoConfig, this);
        scheduleNotifyDao = new ScheduleNotifyDao(scheduleNotifyDaoConfig, this);
        workBenchBannerEntityDao = new WorkBenchBannerEntityDao(workBenchBannerEntityDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        ruixinVideoConferenceDao = new RuixinVideoConferenceDao(ruixinVideoConferenceDaoConfig, this);
        ruixinAccountDao = new RuixinAccountDao(ruixinAccountDaoConfig, this);
        scheduleEntityDao = new ScheduleEntityDao(scheduleEntityDaoConfig, this);
        fileContentDao = new FileContentDao(fileContentDaoConfig, this);
        subApplicationCategoryDao = new SubApplicationCategoryDao(subApplicationCategoryDaoConfig, this);
        mailInfoEntityDao = new MailInfoEntityDao(mailInfoEntityDaoConfig, this);
        // DAOs for the four entity types from other packages, built from the configs set up just
        // above, in the same way as the rest.
        friendBeanDao = new FriendBeanDao(friendBeanDaoConfig, this);
        backlogBeanDao = new BacklogBeanDao(backlogBeanDaoConfig, this);
        backlogInfoDao = new BacklogInfoDao(backlogInfoDaoConfig, this);
        // After this line every DAO field holds a constructed object. Registration comes next
        // because it stores these objects and needs them to exist.
        missionEntityDao = new MissionEntityDao(missionEntityDaoConfig, this);

        // registerDao stores each DAO in the base session's map, keyed by entity class. The base
        // session's generic calls find the DAO by that key. For example, session.insert(userInfo)
        // looks up userInfo's class, finds userInfoDao and forwards the insert. The key is the
        // entity's runtime class, so an object whose class has no registration here, a subclass
        // included, finds no DAO, and the base session throws instead of writing.
        registerDao(RosterEntity.class, rosterEntityDao);
        registerDao(SubApplicationUnreadNumEntity.class, subApplicationUnreadNumEntityDao);
        registerDao(MailCatalogEntity.class, mailCatalogEntityDao);
        registerDao(TextContent.class, textContentDao);
        registerDao(ScheduleOAEntity.class, scheduleOAEntityDao);
        registerDao(ShareContent.class, shareContentDao);
        registerDao(FavoriteEntity.class, favoriteEntityDao);
        registerDao(ScheduleTagEntity.class, scheduleTagEntityDao);
        registerDao(MsgNotificationEntity.class, msgNotificationEntityDao);
        registerDao(PubSubItemContent.class, pubSubItemContentDao);
        registerDao(RuiXinCallContent.class, ruiXinCallContentDao);
        registerDao(FileEntity.class, fileEntityDao);
        registerDao(GroupInfo.class, groupInfoDao);
        registerDao(DefaultDepartmentEntity.class, defaultDepartmentEntityDao);
        registerDao(DepartmentsEntity.class, departmentsEntityDao);
        registerDao(CustomIconInfoEntity.class, customIconInfoEntityDao);
        registerDao(WorkBenchEntity.class, workBenchEntityDao);
        registerDao(ScheduleShareListOAEntity.class, scheduleShareListOAEntityDao);
        registerDao(MySubApplication.class, mySubApplicationDao);
        registerDao(FileTransferConfig.class, fileTransferConfigDao);
        registerDao(CustomPageEntity.class, customPageEntityDao);
        registerDao(BaseChatMessage.class, baseChatMessageDao);
        registerDao(PubSubEntity.class, pubSubEntityDao);
        registerDao(RecentMessage.class, recentMessageDao);
        registerDao(StatisticReport.class, statisticReportDao);
        registerDao(MailAccountConfigEntity.class, mailAccountConfigEntityDao);
        registerDao(CompanySetting.class, companySettingDao);
        registerDao(VCardContent.class, vCardContentDao);
        registerDao(ScheduleListOAEntity.class, scheduleListOAEntityDao);
        registerDao(SubApplication.class, subApplicationDao);
        registerDao(UserMultiCompany.class, userMultiCompanyDao);
        registerDao(SubApplicationRecent.class, subApplicationRecentDao);
        registerDao(MailAttachEntity.class, mailAttachEntityDao);
        registerDao(BacklogModuleVo.class, backlogModuleVoDao);
        registerDao(RuiXinStatisticReport.class, ruiXinStatisticReportDao);
        registerDao(StepCountEntity.class, stepCountEntityDao);
        registerDao(MailContactsEntity.class, mailContactsEntityDao);
        registerDao(SubApplicationStatistics.class, subApplicationStatisticsDao);
        registerDao(TypeNumber.class, typeNumberDao);
        registerDao(PubSubAttention.class, pubSubAttentionDao);
        registerDao(ScheduleNotify.class, scheduleNotifyDao);
        registerDao(WorkBenchBannerEntity.class, workBenchBannerEntityDao);
        registerDao(UserInfo.class, userInfoDao);
        registerDao(RuixinVideoConference.class, ruixinVideoConferenceDao);
        registerDao(RuixinAccount.class, ruixinAccountDao);
        registerDao(ScheduleEntity.class, scheduleEntityDao);
        registerDao(FileContent.class, fileContentDao);
        registerDao(SubApplicationCategory.class, subApplicationCategoryDao);
        registerDao(MailInfoEntity.class, mailInfoEntityDao);
        // Entity classes from other packages register in the same way. The map key is the class
        // object itself, so the package a class lives in plays no part in the lookup.
        registerDao(FriendBean.class, friendBeanDao);
        registerDao(BacklogBean.class, backlogBeanDao);
        registerDao(BacklogInfo.class, backlogInfoDao);
        // Registration has to follow construction of the DAO it stores. If a null field were
        // registered, the map would hold null for that class, and every generic call for that
        // entity would fail at lookup.
        registerDao(MissionEntity.class, missionEntityDao);
    }
    
    /**
     * Empties the identity scope of every config this session owns, so later loads build fresh
     * objects from the database instead of returning cached instances. It does not delete, write
     * or roll back any rows. Objects already handed out remain usable but are no longer tied to
     * the cache, so a later load of the same key can yield a different instance. This matters
     * after rows change outside these DAOs, such as through raw SQL, because the cache would
     * otherwise keep returning the old objects.
     */
    public void clear() {
        // Clearing works through the configs because each DAO took its scope object from its
        // config when it was built, so emptying the config's scope also empties the DAO's cache.
        // When type chose no scope, the config holds no cache and there is nothing to clear.
        rosterEntityDaoConfig.clearIdentityScope();
        subApplicationUnreadNumEntityDaoConfig.clearIdentityScope();
        mailCatalogEntityDaoConfig.clearIdentityScope();
        textContentDaoConfig.clearIdentityScope();
        scheduleOAEntityDaoConfig.clearIdentityScope();
        shareContentDaoConfig.clearIdentityScope();
        favoriteEntityDaoConfig.clearIdentityScope();
        scheduleTagEntityDaoConfig.clearIdentityScope();
        msgNotificationEntityDaoConfig.clearIdentityScope();
        pubSubItemContentDaoConfig.clearIdentityScope();
        ruiXinCallContentDaoConfig.clearIdentityScope();
        fileEntityDaoConfig.clearIdentityScope();
        groupInfoDaoConfig.clearIdentityScope();
        defaultDepartmentEntityDaoConfig.clearIdentityScope();
        departmentsEntityDaoConfig.clearIdentityScope();
        customIconInfoEntityDaoConfig.clearIdentityScope();
        workBenchEntityDaoConfig.clearIdentityScope();
        scheduleShareListOAEntityDaoConfig.clearIdentityScope();
        mySubApplicationDaoConfig.clearIdentityScope();
        fileTransferConfigDaoConfig.clearIdentityScope();
        customPageEntityDaoConfig.clearIdentityScope();
        baseChatMessageDaoConfig.clearIdentityScope();
        pubSubEntityDaoConfig.clearIdentityScope();
        recentMessageDaoConfig.clearIdentityScope();
        statisticReportDaoConfig.clearIdentityScope();
        mailAccountConfigEntityDaoConfig.clearIdentityScope();
        companySettingDaoConfig.clearIdentityScope();
        vCardContentDaoConfig.clearIdentityScope();
        scheduleListOAEntityDaoConfig.clearIdentityScope();
        subApplicationDaoConfig.clearIdentityScope();
        userMultiCompanyDaoConfig.clearIdentityScope();
        subApplicationRecentDaoConfig.clearIdentityScope();
        mailAttachEntityDaoConfig.clearIdentityScope();
        backlogModuleVoDaoConfig.clearIdentityScope();
        ruiXinStatisticReportDaoConfig.clearIdentityScope();
        stepCountEntityDaoConfig.clearIdentityScope();
        mailContactsEntityDaoConfig.clearIdentityScope();
        subApplicationStatisticsDaoConfig.clearIdentityScope();
        typeNumberDaoConfig.clearIdentityScope();
        pubSubAttentionDaoConfig.clearIdentityScope();
        scheduleNotifyDaoConfig.clearIdentityScope();
        workBenchBannerEntityDaoConfig.clearIdentityScope();
        userInfoDaoConfig.clearIdentityScope();
        ruixinVideoConferenceDaoConfig.clearIdentityScope();
        ruixinAccountDaoConfig.clearIdentityScope();
        scheduleEntityDaoConfig.clearIdentityScope();
        fileContentDaoConfig.clearIdentityScope();
        subApplicationCategoryDaoConfig.clearIdentityScope();
        mailInfoEntityDaoConfig.clearIdentityScope();
        // The four entity types from other packages are cleared as well. Dropping one of these
        // lines would leave that DAO returning cached objects after clear() while all the others
        // reload.
        friendBeanDaoConfig.clearIdentityScope();
        backlogBeanDaoConfig.clearIdentityScope();
        backlogInfoDaoConfig.clearIdentityScope();
        // After the last clear, every DAO starts with an empty cache, the same state as right
        // after construction. The DAO objects themselves and their registrations stay unchanged.
        missionEntityDaoConfig.clearIdentityScope();
    }

    /**
     * Config fields for the storage entity types. They are declared after the constructor and
     * clear() that use them, which Java allows for fields. Being final, each must be assigned
     * exactly once in the constructor, and the clone-and-init steps do that.
     */
    private final DaoConfig rosterEntityDaoConfig;
    private final DaoConfig subApplicationUnreadNumEntityDaoConfig;
    private final DaoConfig mailCatalogEntityDaoConfig;
    private final DaoConfig textContentDaoConfig;
    private final DaoConfig scheduleOAEntityDaoConfig;
    private final DaoConfig shareContentDaoConfig;
    private final DaoConfig favoriteEntityDaoConfig;
    private final DaoConfig scheduleTagEntityDaoConfig;
    private final DaoConfig msgNotificationEntityDaoConfig;
    private final DaoConfig pubSubItemContentDaoConfig;
    private final DaoConfig ruiXinCallContentDaoConfig;
    private final DaoConfig fileEntityDaoConfig;
    private final DaoConfig groupInfoDaoConfig;
    private final DaoConfig defaultDepartmentEntityDaoConfig;
    private final DaoConfig departmentsEntityDaoConfig;
    private final DaoConfig customIconInfoEntityDaoConfig;
    private final DaoConfig workBenchEntityDaoConfig;
    private final DaoConfig scheduleShareListOAEntityDaoConfig;
    private final DaoConfig mySubApplicationDaoConfig;
    private final DaoConfig fileTransferConfigDaoConfig;
    private final DaoConfig customPageEntityDaoConfig;
    private final DaoConfig baseChatMessageDaoConfig;
    private final DaoConfig pubSubEntityDaoConfig;
    private final DaoConfig recentMessageDaoConfig;
    private final DaoConfig statisticReportDaoConfig;
    private final DaoConfig mailAccountConfigEntityDaoConfig;
    private final DaoConfig companySettingDaoConfig;
    private final DaoConfig vCardContentDaoConfig;
    private final DaoConfig scheduleListOAEntityDaoConfig;
    private final DaoConfig subApplicationDaoConfig;
    private final DaoConfig userMultiCompanyDaoConfig;
    private final DaoConfig subApplicationRecentDaoConfig;
    private final DaoConfig mailAttachEntityDaoConfig;
    private final DaoConfig backlogModuleVoDaoConfig;
    private final DaoConfig ruiXinStatisticReportDaoConfig;
    private final DaoConfig stepCountEntityDaoConfig;
    private final DaoConfig mailContactsEntityDaoConfig;
    private final DaoConfig subApplicationStatisticsDaoConfig;
    private final DaoConfig typeNumberDaoConfig;
    private final DaoConfig pubSubAttentionDaoConfig;
    private final DaoConfig scheduleNotifyDaoConfig;
    private final DaoConfig workBenchBannerEntityDaoConfig;
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig ruixinVideoConferenceDaoConfig;
    private final DaoConfig ruixinAccountDaoConfig;
    private final DaoConfig scheduleEntityDaoConfig;
    private final DaoConfig fileContentDaoConfig;
    private final DaoConfig subApplicationCategoryDaoConfig;
    private final DaoConfig mailInfoEntityDaoConfig;

    /**
     * One DAO per storage entity type, final and created once per session. Callers get the same
     * DAO instance for the life of the session, so the cache inside it persists across calls until
     * clear() empties it.
     */
    private final RosterEntityDao rosterEntityDao;
    private final SubApplicationUnreadNumEntityDao subApplicationUnreadNumEntityDao;
    private final MailCatalogEntityDao mailCatalogEntityDao;
    private final TextContentDao textContentDao;
    private final ScheduleOAEntityDao scheduleOAEntityDao;
    private final ShareContentDao shareContentDao;
    private final FavoriteEntityDao favoriteEntityDao;
    private final ScheduleTagEntityDao scheduleTagEntityDao;
    private final MsgNotificationEntityDao msgNotificationEntityDao;
    private final PubSubItemContentDao pubSubItemContentDao;
    private final RuiXinCallContentDao ruiXinCallContentDao;
    private final FileEntityDao fileEntityDao;
    private final GroupInfoDao groupInfoDao;
    private final DefaultDepartmentEntityDao defaultDepartmentEntityDao;
    private final DepartmentsEntityDao departmentsEntityDao;
    private final CustomIconInfoEntityDao customIconInfoEntityDao;
    private final WorkBenchEntityDao workBenchEntityDao;
    private final ScheduleShareListOAEntityDao scheduleShareListOAEntityDao;
    private final MySubApplicationDao mySubApplicationDao;
    private final FileTransferConfigDao fileTransferConfigDao;
    private final CustomPageEntityDao customPageEntityDao;
    private final BaseChatMessageDao baseChatMessageDao;
    private final PubSubEntityDao pubSubEntityDao;
    private final RecentMessageDao recentMessageDao;
    private final StatisticReportDao statisticReportDao;
    private final MailAccountConfigEntityDao mailAccountConfigEntityDao;
    private final CompanySettingDao companySettingDao;
    private final VCardContentDao vCardContentDao;
    private final ScheduleListOAEntityDao scheduleListOAEntityDao;
    private final SubApplicationDao subApplicationDao;
    private final UserMultiCompanyDao userMultiCompanyDao;
    private final SubApplicationRecentDao subApplicationRecentDao;
    private final MailAttachEntityDao mailAttachEntityDao;
    private final BacklogModuleVoDao backlogModuleVoDao;
    private final RuiXinStatisticReportDao ruiXinStatisticReportDao;
    private final StepCountEntityDao stepCountEntityDao;
    private final MailContactsEntityDao mailContactsEntityDao;
    private final SubApplicationStatisticsDao subApplicationStatisticsDao;
    private final TypeNumberDao typeNumberDao;
    private final PubSubAttentionDao pubSubAttentionDao;
    private final ScheduleNotifyDao scheduleNotifyDao;
    private final WorkBenchBannerEntityDao workBenchBannerEntityDao;
    private final UserInfoDao userInfoDao;
    private final RuixinVideoConferenceDao ruixinVideoConferenceDao;
    private final RuixinAccountDao ruixinAccountDao;
    private final ScheduleEntityDao scheduleEntityDao;
    private final FileContentDao fileContentDao;
    private final SubApplicationCategoryDao subApplicationCategoryDao;
    private final MailInfoEntityDao mailInfoEntityDao;

    /**
     * Getters return the DAO fields directly and build nothing. Repeated calls return the same
     * instance, and since every field is assigned with new in the constructor, none returns null
     * once construction has completed.
     */
    public FriendBeanDao getFriendBeanDao() {
        return friendBeanDao;
    }

    public BacklogBeanDao getBacklogBeanDao() {
        return backlogBeanDao;
    }

    public BacklogInfoDao getBacklogInfoDao() {
        return backlogInfoDao;
    }

    public MissionEntityDao getMissionEntityDao() {
        return missionEntityDao;
    }

    /**
     * The getters for the storage entity types follow the four above in the same form. Each
     * returns the DAO registered for its entity class, so fetching it here or through the base
     * session's lookup by class yields the same object.
     */
    public RosterEntityDao getRosterEntityDao() {
        return rosterEntityDao;
    }

    public SubApplicationUnreadNumEntityDao getSubApplicationUnreadNumEntityDao() {
        return subApplicationUnreadNumEntityDao;
    }

    public MailCatalogEntityDao getMailCatalogEntityDao() {
        return mailCatalogEntityDao;
    }

    public TextContentDao getTextContentDao() {
        return textContentDao;
    }

    public ScheduleOAEntityDao getScheduleOAEntityDao() {
        return scheduleOAEntityDao;
    }

    public ShareContentDao getShareContentDao() {
        return shareContentDao;
    }

    public FavoriteEntityDao getFavoriteEntityDao() {
        return favoriteEntityDao;
    }

    public ScheduleTagEntityDao getScheduleTagEntityDao() {
        return scheduleTagEntityDao;
    }

    public MsgNotificationEntityDao getMsgNotificationEntityDao() {
        return msgNotificationEntityDao;
    }

    public PubSubItemContentDao getPubSubItemContentDao() {
        return pubSubItemContentDao;
    }

    public RuiXinCallContentDao getRuiXinCallContentDao() {
        return ruiXinCallContentDao;
    }

    public FileEntityDao getFileEntityDao() {
        return fileEntityDao;
    }

    public GroupInfoDao getGroupInfoDao() {
        return groupInfoDao;
    }

    public DefaultDepartmentEntityDao getDefaultDepartmentEntityDao() {
        return defaultDepartmentEntityDao;
    }

    public DepartmentsEntityDao getDepartmentsEntityDao() {
        return departmentsEntityDao;
    }

    public CustomIconInfoEntityDao getCustomIconInfoEntityDao() {
        return customIconInfoEntityDao;
    }

    public WorkBenchEntityDao getWorkBenchEntityDao() {
        return workBenchEntityDao;
    }

    public ScheduleShareListOAEntityDao getScheduleShareListOAEntityDao() {
        return scheduleShareListOAEntityDao;
    }

    public MySubApplicationDao getMySubApplicationDao() {
        return mySubApplicationDao;
    }

    public FileTransferConfigDao getFileTransferConfigDao() {
        return fileTransferConfigDao;
    }

    public CustomPageEntityDao getCustomPageEntityDao() {
        return customPageEntityDao;
    }

    public BaseChatMessageDao getBaseChatMessageDao() {
        return baseChatMessageDao;
    }

    public PubSubEntityDao getPubSubEntityDao() {
        return pubSubEntityDao;
    }

    public RecentMessageDao getRecentMessageDao() {
        return recentMessageDao;
    }

    public StatisticReportDao getStatisticReportDao() {
        return statisticReportDao;
    }

    public MailAccountConfigEntityDao getMailAccountConfigEntityDao() {
        return mailAccountConfigEntityDao;
    }

    public CompanySettingDao getCompanySettingDao() {
        return companySettingDao;
    }

    public VCardContentDao getVCardContentDao() {
        return vCardContentDao;
    }

    public ScheduleListOAEntityDao getScheduleListOAEntityDao() {
        return scheduleListOAEntityDao;
    }

    public SubApplicationDao getSubApplicationDao() {
        return subApplicationDao;
    }

    public UserMultiCompanyDao getUserMultiCompanyDao() {
        return userMultiCompanyDao;
    }

    public SubApplicationRecentDao getSubApplicationRecentDao() {
        return subApplicationRecentDao;
    }

    public MailAttachEntityDao getMailAttachEntityDao() {
        return mailAttachEntityDao;
    }

    public BacklogModuleVoDao getBacklogModuleVoDao() {
        return backlogModuleVoDao;
    }

    public RuiXinStatisticReportDao getRuiXinStatisticReportDao() {
        return ruiXinStatisticReportDao;
    }

    public StepCountEntityDao getStepCountEntityDao() {
        return stepCountEntityDao;
    }

    public MailContactsEntityDao getMailContactsEntityDao() {
        return mailContactsEntityDao;
    }

    public SubApplicationStatisticsDao getSubApplicationStatisticsDao() {
        return subApplicationStatisticsDao;
    }

    public TypeNumberDao getTypeNumberDao() {
        return typeNumberDao;
    }

    public PubSubAttentionDao getPubSubAttentionDao() {
        return pubSubAttentionDao;
    }

    public ScheduleNotifyDao getScheduleNotifyDao() {
        return scheduleNotifyDao;
    }

    public WorkBenchBannerEntityDao getWorkBenchBannerEntityDao() {
        return workBenchBannerEntityDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public RuixinVideoConferenceDao getRuixinVideoConferenceDao() {
        return ruixinVideoConferenceDao;
    }

    public RuixinAccountDao getRuixinAccountDao() {
        return ruixinAccountDao;
    }

    public ScheduleEntityDao getScheduleEntityDao() {
        return scheduleEntityDao;
    }

    public FileContentDao getFileContentDao() {
        return fileContentDao;
    }

    public SubApplicationCategoryDao getSubApplicationCategoryDao() {
        return subApplicationCategoryDao;
    }

    /**
     * Last getter. An entity type added to this session needs a getter only if callers reach its
     * DAO directly, because a registered DAO can also be reached through the base session's lookup
     * by class.
     */
    public MailInfoEntityDao getMailInfoEntityDao() {
        return mailInfoEntityDao;
    }

}
