/*
 * Mirrors resource ids into seven nested holder classes, one per resource kind: layouts, view ids,
 * strings, drawables, colors, a menu and a style. Each constant copies the value of the same-named
 * field in the matching nested class of R, so ResourceIds.Id.x and R.id.x give the same int. Every
 * field is final and only copies a value, so the table only has to stay in step with the resources
 * it names.
 */
package com.ellatro.in;

/**
 * Resource ids of the event library, grouped by type; each constant is the same id as in
 * com.ellatro.in.R.
 */
public final class ResourceIds {

    /**
     * Layout resource ids, for passing to setContentView or LayoutInflater.inflate. Entries are
     * kept in ASCII order of name, and each constant has exactly the name of its resource.
     * Renaming a constant here changes only the Java name, because the right-hand side alone
     * decides which layout it points at.
     */
    public static final class Layout {
        /**
         * The activities and adapters in this document pass R.layout ids directly;
         * ehuilib_activity_upload_files, for example, has no entry here. A layout therefore needs
         * an entry only if some caller reads it through this class.
         */
        public static final int activity_file_group = R.layout.activity_file_group;
        public static final int ehuilib_activity_agenda_add = R.layout.ehuilib_activity_agenda_add;
        public static final int ehuilib_activity_departlist = R.layout.ehuilib_activity_departlist;
        public static final int ehuilib_activity_event_guide_edit = R.layout.ehuilib_activity_event_guide_edit;
        public static final int ehuilib_activity_filelist = R.layout.ehuilib_activity_filelist;
        public static final int ehuilib_activity_main = R.layout.ehuilib_activity_main;
        public static final int ehuilib_activity_organ_stru = R.layout.ehuilib_activity_organ_stru;
        public static final int ehuilib_activity_participant = R.layout.ehuilib_activity_participant;
        public static final int ehuilib_activity_perfect_information = R.layout.ehuilib_activity_perfect_information;
        public static final int ehuilib_activity_question = R.layout.ehuilib_activity_question;
        public static final int ehuilib_activity_question_detail = R.layout.ehuilib_activity_question_detail;
        public static final int ehuilib_activity_support = R.layout.ehuilib_activity_support;
        public static final int ehuilib_activity_support_add = R.layout.ehuilib_activity_support_add;
        public static final int ehuilib_camera_picture_select_layout = R.layout.ehuilib_camera_picture_select_layout;
        public static final int ehuilib_common_user_head_info_layout = R.layout.ehuilib_common_user_head_info_layout;
        public static final int ehuilib_depart_menu_item = R.layout.ehuilib_depart_menu_item;
        public static final int ehuilib_dialog_photo = R.layout.ehuilib_dialog_photo;
        public static final int ehuilib_dynamic_layout = R.layout.ehuilib_dynamic_layout;
        public static final int ehuilib_empty_activity = R.layout.ehuilib_empty_activity;
        public static final int ehuilib_event_calendaer = R.layout.ehuilib_event_calendaer;
        public static final int ehuilib_event_list = R.layout.ehuilib_event_list;
        public static final int ehuilib_file_save_dialog = R.layout.ehuilib_file_save_dialog;
        public static final int ehuilib_right_menu = R.layout.ehuilib_right_menu;
        public static final int event_join_dialog = R.layout.event_join_dialog;
        public static final int per_dialog = R.layout.per_dialog;
    }

    /**
     * View ids, for findViewById, in the same ASCII order as the other holders. Id.calendar_year
     * and StringRes.calendar_year share a name but are separate fields with unrelated values, so
     * qualify them by holder class.
     */
    public static final class Id {
        public static final int action_settings = R.id.action_settings;
        /**
         * Same simple name as StringRes.calendar_year. Statically importing both members makes the
         * bare name ambiguous, so code that does so will not compile where it is used.
         */
        public static final int calendar_year = R.id.calendar_year;
        public static final int common_bar_title = R.id.common_bar_title;
        public static final int contact_frame = R.id.contact_frame;
        public static final int contacts_search_org = R.id.contacts_search_org;
        public static final int content_layout = R.id.content_layout;
        public static final int depart_listview = R.id.depart_listview;
        public static final int down_file_cancel = R.id.down_file_cancel;
        public static final int edit_agenda = R.id.edit_agenda;
        public static final int edit_event_joinnum = R.id.edit_event_joinnum;
        public static final int edit_event_search = R.id.edit_event_search;
        public static final int edit_user_create_email = R.id.edit_user_create_email;
        public static final int edit_user_create_name = R.id.edit_user_create_name;
        public static final int edit_user_create_phone = R.id.edit_user_create_phone;
        public static final int event_listview = R.id.event_listview;
        public static final int feedback_detail_webview = R.id.feedback_detail_webview;
        public static final int feedback_listview = R.id.feedback_listview;
        public static final int file_group_listview = R.id.file_group_listview;
        public static final int file_listview = R.id.file_listview;
        public static final int image_create = R.id.image_create;
        public static final int img_event_guide_head = R.id.img_event_guide_head;
        public static final int iv_backImage = R.id.iv_backImage;
        public static final int iv_head = R.id.iv_head;
        public static final int large_image = R.id.large_image;
        public static final int linear_org = R.id.linear_org;
        public static final int lv_dynamic = R.id.lv_dynamic;
        public static final int lv_support = R.id.lv_support;
        public static final int month_calendar = R.id.month_calendar;
        public static final int no_list_content = R.id.no_list_content;
        public static final int participant_list_search = R.id.participant_list_search;
        public static final int participant_listview = R.id.participant_listview;
        public static final int re_all = R.id.re_all;
        public static final int re_guide_sup = R.id.re_guide_sup;
        public static final int relative_depart_mine_org = R.id.relative_depart_mine_org;
        public static final int relative_org = R.id.relative_org;
        public static final int right_menu_list = R.id.right_menu_list;
        public static final int text_agenda_upload = R.id.text_agenda_upload;
        public static final int text_chose_count = R.id.text_chose_count;
        public static final int text_create = R.id.text_create;
        public static final int text_depart_name_org = R.id.text_depart_name_org;
        public static final int text_depart_orgname = R.id.text_depart_orgname;
        public static final int text_event_calendar = R.id.text_event_calendar;
        public static final int text_event_list = R.id.text_event_list;
        public static final int text_eventcode = R.id.text_eventcode;
        public static final int text_file_upload = R.id.text_file_upload;
        public static final int text_filegroup_noresult = R.id.text_filegroup_noresult;
        public static final int text_guide_address = R.id.text_guide_address;
        public static final int text_guide_emial = R.id.text_guide_emial;
        public static final int text_guide_howto = R.id.text_guide_howto;
        public static final int text_guide_phone = R.id.text_guide_phone;
        public static final int text_guide_sup_bg = R.id.text_guide_sup_bg;
        public static final int text_guide_upload = R.id.text_guide_upload;
        public static final int text_join_cancel = R.id.text_join_cancel;
        public static final int text_join_sure = R.id.text_join_sure;
        public static final int text_noresult = R.id.text_noresult;
        public static final int text_noresult_calendar = R.id.text_noresult_calendar;
        public static final int text_org_sure = R.id.text_org_sure;
        public static final int text_per_title = R.id.text_per_title;
        public static final int text_title_calendar = R.id.text_title_calendar;
        public static final int text_title_list = R.id.text_title_list;
        public static final int text_top_center = R.id.text_top_center;
        public static final int text_top_left = R.id.text_top_left;
        public static final int text_top_right = R.id.text_top_right;
        public static final int title_bar_left_menu = R.id.title_bar_left_menu;
        public static final int title_bar_right_menu = R.id.title_bar_right_menu;
        public static final int tv_cancel1 = R.id.tv_cancel1;
        public static final int tv_open_camera1 = R.id.tv_open_camera1;
        public static final int tv_open_gallery1 = R.id.tv_open_gallery1;
        public static final int tv_save2email = R.id.tv_save2email;
        public static final int tv_save2phone = R.id.tv_save2phone;
        public static final int txtCancel = R.id.txtCancel;
        public static final int txtCopy = R.id.txtCopy;
        public static final int userlist_org = R.id.userlist_org;
        public static final int week_calendar = R.id.week_calendar;
        public static final int week_text = R.id.week_text;
    }

    /**
     * String resource ids, for getString or toast text. The holder is named StringRes because a
     * nested class named String would shadow java.lang.String inside ResourceIds and in any file
     * that imports the nested class.
     */
    public static final class StringRes {
        public static final int add = R.string.add;
        public static final int add_user = R.string.add_user;
        public static final int agenda_add_done = R.string.agenda_add_done;
        public static final int agenda_add_tip2 = R.string.agenda_add_tip2;
        public static final int agenda_add_tip3 = R.string.agenda_add_tip3;
        public static final int calendar_month = R.string.calendar_month;
        public static final int calendar_year = R.string.calendar_year;
        public static final int cancel = R.string.cancel;
        public static final int chose_org_count = R.string.chose_org_count;
        public static final int companyname = R.string.companyname;
        public static final int delete_tip1 = R.string.delete_tip1;
        public static final int delete_tip2 = R.string.delete_tip2;
        public static final int delete_tip3 = R.string.delete_tip3;
        public static final int delete_tip4 = R.string.delete_tip4;
        public static final int edit_email = R.string.edit_email;
        public static final int edit_name = R.string.edit_name;
        public static final int edit_phone = R.string.edit_phone;
        public static final int edit_save = R.string.edit_save;
        public static final int edit_true_phone = R.string.edit_true_phone;
        public static final int ehuilib_database = R.string.ehuilib_database;
        public static final int ehuilib_text_detail = R.string.ehuilib_text_detail;
        public static final int event_detail_feedback = R.string.event_detail_feedback;
        public static final int event_detail_file = R.string.event_detail_file;
        public static final int event_detail_guide_add = R.string.event_detail_guide_add;
        public static final int event_dialog_tip1 = R.string.event_dialog_tip1;
        public static final int event_dialog_tip2 = R.string.event_dialog_tip2;
        public static final int event_manage = R.string.event_manage;
        public static final int guide_address_tip = R.string.guide_address_tip;
        public static final int guide_email_faild = R.string.guide_email_faild;
        public static final int guide_email_success = R.string.guide_email_success;
        public static final int guide_email_tip = R.string.guide_email_tip;
        public static final int guide_email_tip1 = R.string.guide_email_tip1;
        public static final int guide_phone_tip = R.string.guide_phone_tip;
        public static final int hw_operation_fail = R.string.hw_operation_fail;
        /**
         * Same id as R.string.install_tip, which UploadFilesActivity toasts when no installed app
         * can answer its file-pick intent.
         */
        public static final int install_tip = R.string.install_tip;
        public static final int item_menu_create = R.string.item_menu_create;
        public static final int item_shose_contacts = R.string.item_shose_contacts;
        public static final int jiyao_edit = R.string.jiyao_edit;
        public static final int join_meet = R.string.join_meet;
        public static final int no_event_tip = R.string.no_event_tip;
        public static final int perfect_information_failure = R.string.perfect_information_failure;
        public static final int pic_download_fails = R.string.pic_download_fails;
        public static final int pic_save_fails = R.string.pic_save_fails;
        public static final int pic_save_to = R.string.pic_save_to;
        public static final int please_insert_sd = R.string.please_insert_sd;
        /**
         * Same id that UploadFilesActivity toasts when the upload reply carries result 1, just
         * before it finishes.
         */
        public static final int success_upload = R.string.success_upload;
        public static final int text_agenda_edit_faild = R.string.text_agenda_edit_faild;
        public static final int text_agenda_edit_success = R.string.text_agenda_edit_success;
        public static final int text_camera_per = R.string.text_camera_per;
        public static final int text_code_copy_faild = R.string.text_code_copy_faild;
        public static final int text_code_copy_success = R.string.text_code_copy_success;
        public static final int text_content_tips = R.string.text_content_tips;
        public static final int text_email_tips = R.string.text_email_tips;
        public static final int text_howto_tip = R.string.text_howto_tip;
        public static final int text_input_num = R.string.text_input_num;
        /**
         * Same id that UserDetailActivity toasts from onFailure when the user detail request
         * fails.
         */
        public static final int text_login_net_exception = R.string.text_login_net_exception;
        public static final int text_model_contacts = R.string.text_model_contacts;
        public static final int text_no_eventcode = R.string.text_no_eventcode;
        public static final int text_participant_list = R.string.text_participant_list;
        public static final int text_perfect_information = R.string.text_perfect_information;
        public static final int text_sure = R.string.text_sure;
        public static final int the_day_after = R.string.the_day_after;
        public static final int the_day_before = R.string.the_day_before;
        public static final int up_success = R.string.up_success;
        public static final int update_user = R.string.update_user;
        public static final int user_join_num1 = R.string.user_join_num1;
        /**
         * Loading-dialog text that both activities in this document pass to
         * LoadingUtils.showLoading while a request runs.
         */
        public static final int wait_loading = R.string.wait_loading;
    }

    /**
     * Drawable ids. A nested class named Drawable has the same simple name as
     * android.graphics.drawable.Drawable, so a file that imports both must qualify one of them.
     */
    public static final class Drawable {
        public static final int ehuilib_back = R.drawable.ehuilib_back;
        /**
         * Every WebImageView.loadImage call in this document passes this id, read through R, as
         * its third argument: UserDetailActivity, CommentAdapter, ContactListAdapter and
         * ContactsAdapter.
         */
        public static final int ehuilib_default_contacts_head = R.drawable.ehuilib_default_contacts_head;
        public static final int ehuilib_default_event_guide = R.drawable.ehuilib_default_event_guide;
        public static final int ehuilib_ehui_user_head_background = R.drawable.ehuilib_ehui_user_head_background;
        public static final int ehuilib_right_menu_create = R.drawable.ehuilib_right_menu_create;
        public static final int ehuilib_right_menu_scan = R.drawable.ehuilib_right_menu_scan;
        public static final int ehuilib_top_add = R.drawable.ehuilib_top_add;
        public static final int ehuilib_top_bar_chat = R.drawable.ehuilib_top_bar_chat;
    }

    /**
     * Color resource ids, not ARGB colour values. Resolve them through Resources before passing
     * them where a colour int is expected. The nested name Color also matches
     * android.graphics.Color, so qualify one of them where both are in scope.
     */
    public static final class Color {
        public static final int light_gray = R.color.light_gray;
        public static final int title_content = R.color.title_content;
        public static final int title_type = R.color.title_type;
        public static final int topbar_bg = R.color.topbar_bg;
    }

    /**
     * The single menu resource, for MenuInflater.inflate.
     */
    public static final class Menu {
        public static final int ehuilib_main = R.menu.ehuilib_main;
    }

    /**
     * The single style resource id, usable wherever a style or theme resource id is expected.
     */
    public static final class Style {
        public static final int ehuilib_DialogStyle1 = R.style.ehuilib_DialogStyle1;
    }
}
