/*
 * Table and column names for record_expression. Most constants carry a FAB_ prefix that their
 * column strings drop, and FAB_PARTICIPANTS_ID maps to camelCase participantId while the rest are
 * snake_case.
 */
package com.cydadex.interfaces;

public interface RecordExpressionTable {

    static final String TABLE_NAME = "record_expression";
    static final String ID = "id";

    static final String FAB_PARTICIPANTS_ID = "participantId";
    static final String FAB_EVENT_ID = "event_id";
    static final String FAB_USER_ID = "user_id";
    static final String FAB_USER_TYPE = "user_type";
    /**
     * p_user_id and p_user_type are columns apart from user_id and user_type, so each row holds
     * two user id and type pairs.
     */
    static final String FAB_P_USER_ID = "p_user_id";
    static final String FAB_P_USER_TYPE = "p_user_type";
    static final String FAB_IS_EXPRESSION_RECORDED = "is_expression_recorded";
    static final String FAB_ACTION = "action";
    static final String FAB_CATEGORY = "category";
    static final String FAB_EMAIL_TEMPLATE = "email_template";
    static final String FAB_REMARK = "remark";
    static final String FAB_SCAN_IMAGE = "scan_image";
    static final String FAB_MAIL_SCHEDULED_DATE = "mail_scheduled_date";
}
