/*
 * Picks server addresses for the app from fixed string constants, using GlobalConstants.CLIENT_ID,
 * SERVER_ENV and SERVER_TYPE as keys into nested switches. getCoreServerUrl gives the core service
 * root that getFileDownloadUrl and getFileUploadUrl extend, while getBaseServerUrl gives a second
 * root from a parallel table of constants. getBaseServerUrl also runs during class initialization
 * to build releaseNotesBaseUrlPath and the three coreBaseUrl fields, and getOnlineViewBaseUrl
 * returns those fields for some clients. getFaqUrl mixes values from the config manager with the
 * mutable faq fields, and getPortalUrl joins a portal host with a port chosen by environment.
 */
package com.miveren.quarebex.utils.global;

import com.miveren.quarebex.service.manager.ServiceManager;
import com.miveren.quarebex.utils.util.LanguageUtils;
import com.miveren.rfutils.utils.StringUtils;

/**
 * 服务器地址
 */
public class ServerUrls {
    /***********************  服务器默认地址  **************************/

    public static final String portalUrl = "http://gateway-live.example";

    /**
     * Port appended after a colon to portalUrl by getPlainPortalUrl when SERVER_ENV is 1.
     */
    public static final int appPortalPort = 2048;

    /**
     * Host used by getSecurePortalUrl for SERVER_ENV 1, joined there with appPortal2000Port rather
     * than appPortalPort.
     */
    public static final String portalSecureUrl = "https://gateway-live.example";

    public static final int appPortal2000Port = 2000;
    /**
     * appstPortalUrl with appstPortalPort2051, and appstPortalSecureUrl with appstPortalPort2003,
     * serve SERVER_ENV 2, 4 and 6 in the two portal builders.
     */
    public static final String appstPortalUrl = "http://gateway-stage.example";
    public static final int appstPortalPort2051 = 2051;
    public static final String appstPortalSecureUrl = "https://gateway-stage.example";
    public static final int appstPortalPort2003 = 2003;
    public static final String appstPortalUrlAlt = "http://gateway-stage.example";
    public static final int appstPortalPort2051Alt = 2051;
    public static final String appstPortalSecureUrlAlt = "https://gateway-stage.example";
    public static final int appstPortalPort2003Alt = 2003;

    /**
     * portalUrlAlt and portalSecureUrlAlt are both joined with portalPort2002 for SERVER_ENV 3, so
     * the plain and secure portal addresses share one port there.
     */
    public static final String portalUrlAlt = "http://gateway-live.example";
    public static final int portalPort2002 = 2002;
    public static final String portalSecureUrlAlt = "https://gateway-live.example";
    public static final int portalPort2002Alt = 2002;

    /**
     * Roots for CLIENT_ID 111 when SERVER_ENV matches none of its listed cases; getCoreServerUrl
     * returns prdCloudUrl and getBaseServerUrl returns prdCloudSecureUrl.
     */
    static final String prdCloudUrl = "http://platform-live.example:8080/";
    static final String prdCloudSecureUrl = "https://platform-live.example:8443/";


    /**
     * Roots for CLIENT_ID 111 with SERVER_ENV 4, plain form from getCoreServerUrl and secure form
     * from getBaseServerUrl.
     */
    static final String devCloudUrl = "http://platform-stage.example:2002/";
    static final String devCloudSecureUrl = "https://platform-stage.example:2001/";


    /**
     * ipServerUrl and ipSecureServerUrl serve CLIENT_ID 111 under both SERVER_ENV 3 and 6.
     */
    static final String ipServerUrl = "http://203.0.113.10:2002/";
    static final String ipSecureServerUrl = "https://203.0.113.10:2001/";
    static final String ipServerUrlAlt = "http://203.0.113.10:2002/";
    static final String ipSecureServerUrlAlt = "https://203.0.113.10:2001/";



    /**
     * Roots for CLIENT_ID 111 with SERVER_ENV 2.
     */
    static final String ip106Url = "http://203.0.113.20:8080/";
    static final String ip106SecureUrl = "https://203.0.113.20:8443/";


    /**
     * devOcServerUrl and devOcServerUrlAlt back CLIENT_ID 110 under SERVER_ENV 2 and 3 in the core
     * and base getters respectively.
     */
    static final String devOcServerUrl = "https://office-test.example:2005/";
    static final String devOcServerUrlAlt = "https://office-test.example:2005/";
    static final String devOcServerUrlSecondary = "https://office-test.example:2005/";
    static final String devOcServerUrlTertiary = "https://office-test.example:2005/";
    /**
     * ip61PortUrl and ip61SecurePortUrl are the CLIENT_ID 107 roots for SERVER_ENV 4 and 6.
     */
    static final String ip61PortUrl = "http://203.0.113.40:8998/";
    static final String ip61SecurePortUrl = "https://203.0.113.40:8543/";


    /**
     * CLIENT_ID 105 roots for any environment outside 2, 3, 4 and 6.
     */
    static final String mpUrl = "http://mobile-live.example:80/";
    static final String mpSecureUrl = "https://mobile-live.example/";


    static final String devMpSecureUrl = "https://mobile-test.example:8443/";
    static final String devMpSecureUrlAlt = "https://mobile-test.example:8443/";
    public static final String edgeProxyPath = "/MiddleWhatService/EdgeProxy";
    // 问卷调查
    public static final String questionnaireListPath = "Questionnaire/api/questionnaire/questionnaireApi/list";
    static final String devMpSecureRootUrl = "https://mobile-test.example/";
    public static final String clientHintUrl = "http://203.0.113.21:66/others/client/hint.txt";
    static final String devMpPort88Url = "http://mobile-test.example:88/";
    public static final String rxbbsWebServicePath = "biz/rxbbs/backend/webservice/index.php?";
    static final String devMpPort2003Url = "https://mobile-test.example:2003/";
    public static final String configJsonUrl = "http://203.0.113.30/sdk/ruixin/v_2_1_0/config.json";
    static final String devMpPort2002Url = "http://mobile-test.example:2002/";


    static final String trainingPort20005Url = "https://mobile-course.example:20005/";
    /**
     * Online-view base for SERVER_TYPE 100 in environment 1 when CLIENT_ID is not 106, 107 or 108;
     * unlike the coreBaseUrl fields it does not end with a slash.
     */
    public static final String mpCoreUrl = "https://mobile-live.example/core";
    /**
     * Online-view base for SERVER_TYPE 100 in every environment other than 1, whatever the client.
     */
    public static final String trainingCoreUrl = "https://mobile-course.example:20001/core";
    static final String trainingPort20006Url = "http://mobile-course.example:20006/";
    public static final String trainingCoreUrlAlt = "https://mobile-course.example:20001/core";
    /**
     * branchAppUrl and branchAppUrlAlt are the CLIENT_ID 106 roots for unlisted environments, in
     * the core and base getters respectively.
     */
    static final String branchAppUrl = "http://branch-portal.example:8080/";
    public static final String trainingCoreUrlB = "https://mobile-course.example:20001/core";
    static final String branchAppUrlAlt = "http://branch-portal.example:8080/";


    /**
     * ip106RootUrl and ip106RootSecureUrl are the fallbacks when neither the client nor the
     * environment matches a listed case.
     */
    static final String ip106RootUrl = "http://203.0.113.20/";

    static final String ip106RootSecureUrl = "https://203.0.113.20/";


    static final String trainingPort20001Url = "https://mobile-course.example:20001/";
    static final String devMpPort2001SecureUrl = "https://mobile-test.example:2001/";


    static final String devRuixinSecureUrl = "https://messenger-test.example/";
    static final String devRuixinUrl = "http://messenger-test.example/";
    static final String devMpPort2004Url = "http://mobile-test.example:2004/";


    static final String devRuixinSecurePortUrl = "https://messenger-test.example:8443/";
    static final String devRuixinPortUrl = "http://messenger-test.example:8080/";
    static final String devMpPort2053Url = "http://mobile-test.example:2053/";
    public static final String appstPortalDefaultUrl = "http://gateway-stage.example:2002/Default.aspx?";
    public static final String appstPortal2053DefaultUrl = "http://gateway-stage.example:2053/Default.aspx?";


    static final String devMpPort2053UrlAlt = "http://mobile-test.example:2053/";
    static final String devRuixinSecurePortUrlAlt = "https://messenger-test.example:8443/";
    static final String devMpPort2005SecureUrl = "https://mobile-test.example:2005/";
    /**
     * Initial online-view value, kept only for SERVER_TYPE 101 outside environment 1.
     */
    public static final String devRuixinOnlineViewUrl = "https://messenger-test.example:8443/core/onlineview";
    static final String devRuixinPortUrlAlt = "http://messenger-test.example:8080/";
    static final String devMpPort2006Url = "http://mobile-test.example:2006/";
    /**
     * Online-view base for SERVER_TYPE 101, environment 1, any client except 110.
     */
    public static final String ip106OnlineViewUrl = "https://203.0.113.20/core/onlineview";


    static final String trainingPort20001UrlB = "https://mobile-course.example:20001/";

    static final String trainingPort20199Url = "https://mobile-course.example:20199/";
    static final String trainingPort20199UrlAlt = "https://mobile-course.example:20199/";


    /**
     * mappDjSecurePortUrl and mappDjPort8888Url are the CLIENT_ID 107 roots for environments
     * outside 2, 3, 4 and 6.
     */
    static final String mappDjSecurePortUrl = "https://riverside.example:8345/";


    public static final String mappDjOnlineViewUrl = "https://riverside.example/core/onlineview/";
    static final String trainingPort20001UrlC = "https://mobile-course.example:20001/";
    static final String trainingPort20001UrlD = "https://mobile-course.example:20001/";

    static final String trainingPort20198Url = "http://mobile-course.example:20198/";
    static final String mappDjPort8888Url = "http://riverside.example:8888/";

    /**
     * Online-view base for SERVER_TYPE 101, environment 1, CLIENT_ID 110.
     */
    public static final String appOcOnlineViewUrl = "https://office-live.example/core/onlineview/";
    static final String ip106SecurePortUrlB = "https://203.0.113.20:8443/";
    static final String ip106SecurePortUrlAlt = "https://203.0.113.20:8443/";
    static final String trainingPort20198UrlAlt = "http://mobile-course.example:20198/";


    /**
     * Online-view base for SERVER_TYPE 102 regardless of environment or client.
     */
    public static final String devOcDocPreviewUrl = "https://office-test.example:2005/core/docpreview/v1/onlineview/";
    static final String ip106PortUrlB = "http://203.0.113.20:8080/";
    static final String ip106PortUrlAlt = "http://203.0.113.20:8080/";

    static final String trainingPort20197Url = "https://mobile-course.example:20197/";

    /**
     * dangjian roots serve CLIENT_ID 108 in unlisted environments; the dangjianApplea pair serves
     * CLIENT_ID 108 with SERVER_ENV 3.
     */
    static final String dangjianSecureUrl = "https://courier-live.example/";
    static final String dangjianAppleaSecureUrl = "https://courier-stage.example/";

    public static final String releaseNotesUrl = "http://203.0.113.21:66/release_notes/a/v_";

    static final String appOcUrl = "https://office-live.example/";
    static final String appOcUrlAlt = "https://office-live.example/";
    static final String trainingPort20196Url = "http://mobile-course.example:20196/";

    static final String devOcPort2001Url = "https://office-test.example:2001/";
    /**
     * Empty roots picked by the core and base getters for several client and environment pairs,
     * which are spelled out in getCoreServerUrl.
     */
    static final String emptyServerUrl = "";
    static final String devOcPort2001UrlAlt = "https://office-test.example:2001/";
    static final String emptyServerUrlAlt = "";
    static final String devOcPort2003Url = "https://office-test.example:2003/";
    static final String emptyServerUrlB = "";
    static final String devOcPort2003UrlAlt = "https://office-test.example:2003/";
    static final String emptyServerUrlC = "";

    /**
     * appSecureUrl and appUrl are the CLIENT_ID 109 roots for environments outside 2, 3, 4 and 6.
     */
    static final String appSecureUrl = "https://messenger-live.example/";
    static final String ip61SecurePortUrlAlt = "https://203.0.113.40:8543/";
    static final String appUrl = "http://messenger-live.example/";
    public static final String releaseHistoryPath = "/release-history.html";
    static final String ip61PortUrlAlt = "http://203.0.113.40:8998/";


    public static final String sydjReleaseNotesUrl = "http://changelog.example/release_notes/a/v_";
    static final String devRuixinSecureRootUrl = "https://messenger-test.example/";
    static final String dangjianUrl = "http://courier-live.example/";
    public static final String releaseNotesBaseUrl = "http://changelog.example/release_notes/a/v_";
    static final String devRuixinRootUrl = "http://messenger-test.example/";
    static final String dangjianAppleaUrl = "http://courier-stage.example/";
    /**
     * Computed once at class initialization from getBaseServerUrl, so it keeps the CLIENT_ID and
     * SERVER_ENV seen at that moment even if they change later.
     */
    public static final String releaseNotesBaseUrlPath = ServerUrls.getBaseServerUrl() + "release-notes/a/v_";


    /**
     * The faq fields are public, static and not final; getFaqUrl reads them on each call, so
     * reassigning one changes every later FAQ address.
     */
    public static String faqBaseUrl = "http://gateway-live.example:2050/QA";
    public static String faqQuestionsPath = "/cjwt.html";
    public static String faqBaseUrlSydj = "http://203.0.113.21:66/";
    public static String faqSydjPath = "sydj/FAQ/";
    public static String faqInternalTestPath = "internal_test/PARTY/FAQ/";
    public static String faqBaseUrlRzdj = "http://203.0.113.21:66/";
    public static String faqRzdjPath = "rzdj/FAQ/";

    public static String faqZhbgPath = "cjwt.html";
    public static String faqBaseUrlQa = "http://gateway-live.example:2050/QA/";
    public static String faqQaPath = "cjwt.html";
    public static String faqBaseUrlZhbg = "http://workspace.example/oss/ZHBGFAQ/";

    public static String faqBranchPath = "rzdj/FAQ/";

    public static String faqBaseUrlBranch = "http://branch-portal.example:8080/";

    public static String faqBranchPathAlt = "rzdj/FAQ/";

    public static String faqBaseUrlBranchAlt = "http://branch-portal.example:8080/";

    /**
     * coreBaseUrl, coreBaseUrlAlt and coreBaseUrlB come from the same expression at class
     * initialization and so hold the same text. Example: with CLIENT_ID 106 and SERVER_ENV 1 at
     * load, getBaseServerUrl returns branchAppUrlAlt, so each field is that root followed by
     * core/.
     */
    public static final String coreBaseUrl = ServerUrls.getBaseServerUrl() + "core/";

    public static final String coreBaseUrlAlt = ServerUrls.getBaseServerUrl() + "core/";

    public static final String coreBaseUrlB = ServerUrls.getBaseServerUrl() + "core/";


    /***********************  服务器信息  **************************/

    /**
     * 返回在线预览地址
     *
     * @return 在线预览地址
     */
    public static String getOnlineViewBaseUrl() {
        // Starting value, kept only when SERVER_TYPE is 101 and SERVER_ENV is not 1; every other
        // path overwrites it or sets null.
        String ruixinOnlineViewBaseUrl = ServerUrls.devRuixinOnlineViewUrl;

        // Example: SERVER_TYPE 100, SERVER_ENV 1 and CLIENT_ID 106 return coreBaseUrl; the same
        // type with SERVER_ENV 2 returns trainingCoreUrl for any client.
        if (GlobalConstants.SERVER_TYPE == 100) {
            switch (GlobalConstants.SERVER_ENV) {
                case 1:
                    switch (GlobalConstants.CLIENT_ID) {
                        case 106:
                            // The three coreBaseUrl fields were fixed at class load, so this
                            // branch does not follow later changes to CLIENT_ID or SERVER_ENV.
                            ruixinOnlineViewBaseUrl = ServerUrls.coreBaseUrl;
                            break;
                        case 107:
                            ruixinOnlineViewBaseUrl = ServerUrls.coreBaseUrlAlt;
                            break;
                        case 108:
                            ruixinOnlineViewBaseUrl = ServerUrls.coreBaseUrlB;
                            break;
                        default:
                            ruixinOnlineViewBaseUrl = ServerUrls.mpCoreUrl;
                            break;
                    }
                    break;
                default:
                    ruixinOnlineViewBaseUrl = ServerUrls.trainingCoreUrl;
                    break;
            }
        } else if (GlobalConstants.SERVER_TYPE == 101) {
            switch (GlobalConstants.SERVER_ENV) {
                case 1:
                    switch (GlobalConstants.CLIENT_ID) {
                        case 110:
                            ruixinOnlineViewBaseUrl = appOcOnlineViewUrl;
                            break;
                        default:
                            ruixinOnlineViewBaseUrl = ip106OnlineViewUrl;
                            break;
                    }
                    break;
                default:
                    // 其余环境保持初始地址
                    break;
            }
        } else if (GlobalConstants.SERVER_TYPE == 102) {
            ruixinOnlineViewBaseUrl = devOcDocPreviewUrl;
        } else {
            // Any SERVER_TYPE other than 100, 101 or 102 yields null, so callers must handle a
            // null base.
            ruixinOnlineViewBaseUrl = null;
        }

        return ruixinOnlineViewBaseUrl;
    }

    /**
     * 返回文件下载地址
     *
     * @return 返回文件下载地址
     */
    public static String getFileDownloadUrl() {
        // No slash is inserted here; every non-empty root getCoreServerUrl can return already ends
        // with one, e.g. CLIENT_ID 111 with SERVER_ENV 4 gives devCloudUrl followed by
        // core/rxfilex/download.
        return getCoreServerUrl() + "core/rxfilex/download";
    }

    /**
     * 返回文件上传地址
     *
     * @return 返回文件上传地址
     */
    public static String getFileUploadUrl() {
        // Built on the same root as getFileDownloadUrl, so for a given CLIENT_ID and SERVER_ENV
        // upload and download always reach the same server.
        return getCoreServerUrl() + "core/rxfilex/upload";
    }

    /**
     * 返回faq的地址，根据客户端返回不同的地址
     *
     * @return faq的地址，根据客户端返回不同的地址
     */
    public static String getFaqUrl() {
        // FAQ_URL from the config manager, empty when absent; it survives only for PB clients
        // whose CLIENT_ID is not 105 to 108 and whose PB_FAQ_URL is empty, since the non-PB branch
        // assigns in every case.
        String faqUrl = ServiceManager.getInstance().getConfigManager().getString("FAQ_URL", "");
        if (GlobalConstants.IS_PB_CLIENT) {
            String pbFaqUrl = ServiceManager.getInstance().getConfigManager().getString("PB_FAQ_URL", "");
            // A non-empty PB_FAQ_URL is used outright; only an empty one lets the per-client
            // switch run.
            if (!StringUtils.isNotEmpty(pbFaqUrl)) {
                switch (GlobalConstants.CLIENT_ID) {
                    case 105:
                        // SERVER_ENV 1 gives faqBaseUrlSydj plus faqSydjPath; any other
                        // environment gives faqInternalTestPath on the same host.
                        faqUrl = GlobalConstants.SERVER_ENV == 1 ? faqBaseUrlSydj + faqSydjPath : faqBaseUrlSydj + faqInternalTestPath;
                        break;
                    case 106:
                        faqUrl = faqBaseUrlRzdj + faqRzdjPath;
                        break;
                    case 107:
                        // Clients 107 and 108 resolve to the same FAQ address.
                        faqUrl = faqBaseUrlBranch + faqBranchPath;
                        break;
                    case 108:
                        faqUrl = faqBaseUrlBranch + faqBranchPath;
                        break;
                    default:
                        break;
                }
            } else {
                faqUrl = pbFaqUrl;
            }
        } else {
            switch (GlobalConstants.CLIENT_ID) {
                case 109:
                    faqUrl = faqBaseUrlBranchAlt + faqBranchPathAlt;
                    break;
                case 110:
                    faqUrl = faqBaseUrlZhbg + faqZhbgPath;
                    break;
                case 111:
                    faqUrl = faqBaseUrlQa + faqQaPath;
                    break;
                default:
                    // The language check picks faqBaseUrl plus /cjwt.html, or faqBaseUrl plus
                    // /en/cjwt.html for non-Chinese settings.
                    faqUrl = LanguageUtils.isChineseLanguage() ? faqBaseUrl + faqQuestionsPath : faqBaseUrl + "/en" + faqQuestionsPath;
                    break;
            }
        }
        // The current time in milliseconds becomes the query string, so each call returns a
        // different URL, such as the chosen address followed by ?12345, and a cache keyed on the
        // full URL will not match an earlier call.
        return faqUrl + "?" + System.currentTimeMillis();
    }

    /**
     * 获取core相关服务接口地址（http）
     *
     * @return core相关服务接口地址
     */
    public static String getCoreServerUrl() {
        // Starting value, returned unchanged only for SERVER_ENV 6 with CLIENT_ID 109 or with a
        // client that reaches the default branch.
        String coreServerUrl = ServerUrls.devRuixinPortUrl;

        // Outer switch on client, inner on environment; an environment not listed falls to the
        // inner default, e.g. CLIENT_ID 105 with SERVER_ENV 1 or 5 returns mpUrl.
        switch (GlobalConstants.CLIENT_ID) {
            case 105:
                switch (GlobalConstants.SERVER_ENV) {
                    case 2:
                        coreServerUrl = ServerUrls.devMpSecureUrl;
                        break;
                    case 3:
                        coreServerUrl = ServerUrls.trainingPort20006Url;
                        break;
                    case 4:
                        coreServerUrl = devMpPort88Url;
                        break;
                    case 6:
                        coreServerUrl = devMpPort2002Url;
                        break;
                    default:
                        coreServerUrl = mpUrl;
                        break;
                }
                break;
            case 106:
                switch (GlobalConstants.SERVER_ENV) {
                    case 2:
                        coreServerUrl = devMpPort2053Url;
                        break;
                    case 3:
                        // Pairs mapped to emptyServerUrl are 106 with 3, 107 with 2 or 3, 108 with
                        // 2, and 112 with any environment except 2, 3 and 4.
                        coreServerUrl = emptyServerUrl;
                        break;
                    case 4:
                        coreServerUrl = devMpPort2004Url;
                        break;
                    case 6:
                        coreServerUrl = devMpPort2006Url;
                        break;
                    default:
                        coreServerUrl = branchAppUrl;
                        break;
                }
                break;
            case 107:
                switch (GlobalConstants.SERVER_ENV) {
                    case 2:
                    // Stacked case labels share one result: here environments 2 and 3 both take
                    // emptyServerUrl.
                    case 3:
                        coreServerUrl = emptyServerUrl;
                        break;
                    case 4:
                    case 6:
                        coreServerUrl = ip61PortUrl;
                        break;
                    default:
                        coreServerUrl = mappDjPort8888Url;
                        break;
                }
                break;
            case 108:
                switch (GlobalConstants.SERVER_ENV) {
                    case 2:
                        coreServerUrl = emptyServerUrl;
                        break;
                    case 3:
                        coreServerUrl = dangjianAppleaUrl;
                        break;
                    case 4:
                    case 6:
                        coreServerUrl = trainingPort20198Url;
                        break;
                    default:
                        coreServerUrl = dangjianUrl;
                        break;
                }
                break;
            case 109:
                switch (GlobalConstants.SERVER_ENV) {
                    case 2:
                        coreServerUrl = ServerUrls.ip106PortUrlB;
                        break;
                    case 3:
                        coreServerUrl = ServerUrls.trainingPort20001UrlC;
                        break;
                    case 4:
                        coreServerUrl = devRuixinUrl;
                        break;
                    case 6:
                        // 保持初始地址
                        break;
                    default:
                        coreServerUrl = appUrl;
                        break;
                }
                break;
            case 110:
                switch (GlobalConstants.SERVER_ENV) {
                    case 2:
                    case 3:
                        coreServerUrl = devOcServerUrl;
                        break;
                    case 4:
                        coreServerUrl = devOcPort2001Url;
                        break;
                    case 6:
                        coreServerUrl = devOcPort2003Url;
                        break;
                    default:
                        coreServerUrl = appOcUrl;
                        break;
                }
                break;
            case 111:
                switch (GlobalConstants.SERVER_ENV) {
                    case 2:
                        coreServerUrl = ip106Url;
                        break;
                    case 3:
                    case 6:
                        coreServerUrl = ipServerUrl;
                        break;
                    case 4:
                        coreServerUrl = devCloudUrl;
                        break;
                    default:
                        coreServerUrl = prdCloudUrl;
                        break;
                }
                break;
            // Client 112 has its own block here, but getBaseServerUrl folds it into the default
            // block, so its two roots come from different tables.
            case 112:
                switch (GlobalConstants.SERVER_ENV) {
                    case 2:
                    case 3:
                    case 4:
                        coreServerUrl = trainingPort20196Url;
                        break;
                    default:
                        coreServerUrl = emptyServerUrl;
                        break;
                }
                break;
            default:
                switch (GlobalConstants.SERVER_ENV) {
                    case 2:
                        coreServerUrl = ServerUrls.ip106PortUrlAlt;
                        break;
                    case 3:
                        coreServerUrl = ServerUrls.trainingPort20001UrlB;
                        break;
                    case 4:
                        coreServerUrl = ServerUrls.devRuixinRootUrl;
                        break;
                    case 6:
                        // 保持初始地址
                        break;
                    default:
                        coreServerUrl = ServerUrls.ip106RootUrl;
                        break;
                }
                break;
        }

        return coreServerUrl;
    }

    /**
     * 返回baseServerUrl（https）
     *
     * @return baseServerUrl
     */
    public static String getBaseServerUrl() {
        // Starting value, returned unchanged only for SERVER_ENV 6 with CLIENT_ID 109 or with any
        // client handled by the default block, including 112.
        String baseServerUrl = ServerUrls.devRuixinSecurePortUrl;

        // Same client-by-environment layout as getCoreServerUrl over a second set of constants;
        // e.g. CLIENT_ID 110 with SERVER_ENV 4 returns devOcPort2001UrlAlt.
        switch (GlobalConstants.CLIENT_ID) {
            case 105:
                switch (GlobalConstants.SERVER_ENV) {
                    case 2:
                        baseServerUrl = devMpSecureUrl;
                        break;
                    case 3:
                        baseServerUrl = trainingPort20005Url;
                        break;
                    case 4:
                        baseServerUrl = devMpSecureRootUrl;
                        break;
                    case 6:
                        baseServerUrl = devMpPort2003Url;
                        break;
                    default:
                        baseServerUrl = mpSecureUrl;
                        break;
                }
                break;
            case 106:
                switch (GlobalConstants.SERVER_ENV) {
                    case 2:
                        baseServerUrl = devMpPort2053UrlAlt;
                        break;
                    case 3:
                        baseServerUrl = emptyServerUrl;
                        break;
                    case 4:
                        baseServerUrl = devMpPort2001SecureUrl;
                        break;
                    case 6:
                        baseServerUrl = devMpPort2005SecureUrl;
                        break;
                    default:
                        baseServerUrl = branchAppUrlAlt;
                        break;
                }
                break;
            case 107:
                switch (GlobalConstants.SERVER_ENV) {
                    case 2:
                    case 3:
                        baseServerUrl = emptyServerUrl;
                        break;
                    case 4:
                    case 6:
                        baseServerUrl = ServerUrls.ip61SecurePortUrl;
                        break;
                    default:
                        baseServerUrl = mappDjSecurePortUrl;
                        break;
                }
                break;
            case 108:
                switch (GlobalConstants.SERVER_ENV) {
                    case 2:
                        baseServerUrl = emptyServerUrl;
                        break;
                    case 3:
                        baseServerUrl = dangjianAppleaSecureUrl;
                        break;
                    case 4:
                    case 6:
                        baseServerUrl = trainingPort20199Url;
                        break;
                    default:
                        baseServerUrl = dangjianSecureUrl;
                        break;
                }

                break;
            case 109:
                switch (GlobalConstants.SERVER_ENV) {
                    case 2:
                        baseServerUrl = ServerUrls.ip106SecurePortUrlB;
                        break;
                    case 3:
                        baseServerUrl = ServerUrls.trainingPort20001UrlD;
                        break;
                    case 4:
                        baseServerUrl = devRuixinSecureRootUrl;
                        break;
                    case 6:
                        // 保持初始地址
                        break;
                    default:
                        baseServerUrl = appSecureUrl;
                        break;
                }
                break;
            case 110:
                switch (GlobalConstants.SERVER_ENV) {
                    case 2:
                    case 3:
                        baseServerUrl = devOcServerUrlAlt;
                        break;
                    case 4:
                        baseServerUrl = devOcPort2001UrlAlt;
                        break;
                    case 6:
                        baseServerUrl = devOcPort2003UrlAlt;
                        break;
                    default:
                        baseServerUrl = appOcUrlAlt;
                        break;
                }
                break;
            case 111:
                switch (GlobalConstants.SERVER_ENV) {
                    case 2:
                        baseServerUrl = ip106SecureUrl;
                        break;
                    case 3:
                    case 6:
                        baseServerUrl = ipSecureServerUrl;
                        break;
                    case 4:
                        baseServerUrl = devCloudSecureUrl;
                        break;
                    default:
                        baseServerUrl = prdCloudSecureUrl;
                        break;
                }
                break;
            // Client 112 falls through to the default block, e.g. CLIENT_ID 112 with SERVER_ENV 3
            // returns trainingPort20001Url.
            case 112:
            default:
                switch (GlobalConstants.SERVER_ENV) {
                    case 2:
                        baseServerUrl = ServerUrls.ip106SecurePortUrlAlt;
                        break;
                    case 3:
                        baseServerUrl = ServerUrls.trainingPort20001Url;
                        break;
                    case 4:
                        baseServerUrl = ServerUrls.devRuixinSecureUrl;
                        break;
                    case 6:
                        // 保持初始地址
                        break;
                    default:
                        baseServerUrl = ServerUrls.ip106RootSecureUrl;
                        break;
                }
                break;
        }

        return baseServerUrl;
    }

    /**
     * Maps SERVER_ENV to a label: 2 gives test, 1 and 3 give im, 4 and 6 give dev; any other
     * value, such as 5, returns null.
     */
    public static String getEnvironmentName() {
        String environmentName = null;
        switch (GlobalConstants.SERVER_ENV) {
            case 2:
                environmentName = "test";
                break;
            case 1:
            case 3:
                environmentName = "im";
                break;
            case 4:
            case 6:
                environmentName = "dev";
                break;
        }
        return environmentName;
    }

    /**
     * Joins a plain portal host and port by SERVER_ENV, e.g. SERVER_ENV 1 gives portalUrl followed
     * by :2048; unlisted environments return null.
     */
    private static String getPlainPortalUrl() {
        String plainPortalUrl = null;
        switch (GlobalConstants.SERVER_ENV) {
            case 1:
                plainPortalUrl = portalUrl + ":" + appPortalPort;
                break;
            case 2:
            case 4:
            case 6:
                plainPortalUrl = appstPortalUrl + ":" + appstPortalPort2051;
                break;
            case 3:
                plainPortalUrl = portalUrlAlt + ":" + portalPort2002;
                break;
        }
        return plainPortalUrl;
    }

    /**
     * Dispatches to the secure or plain portal builder; both cover environments 1, 2, 3, 4 and 6
     * only and return null for others.
     */
    public static String getPortalUrl(boolean shouldUseSecure) {
        if(shouldUseSecure){
            return getSecurePortalUrl();
        }else {
            return getPlainPortalUrl();
        }
    }

    /**
     * SERVER_ENV 1 pairs portalSecureUrl with appPortal2000Port, 2, 4 and 6 use
     * appstPortalPort2003, and 3 reuses portalPort2002 as in the plain form.
     */
    private static String getSecurePortalUrl() {
        String securePortalUrl = null;
        switch (GlobalConstants.SERVER_ENV) {
            case 1:
                securePortalUrl = portalSecureUrl + ":" + appPortal2000Port;
                break;
            case 2:
            case 4:
            case 6:
                securePortalUrl = appstPortalSecureUrl + ":" + appstPortalPort2003;
                break;
            case 3:
                securePortalUrl = portalSecureUrlAlt + ":" + portalPort2002;
                break;
        }
        return securePortalUrl;
    }

}
