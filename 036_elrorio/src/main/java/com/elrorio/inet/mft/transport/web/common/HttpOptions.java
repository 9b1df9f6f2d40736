package com.elrorio.inet.mft.transport.web.common;

public class HttpOptions {

    public static final String CONNECTION_TIMEOUT;
    public static final String DOCUMENT_VIEWER_ENABLED;
    public static final String SHOW_BUTTONS_SHORTCUT;
    public static final String SHOW_LOGIN_INFO;
    public static final String PASSWORD_REMINDER_ENABLED;
    public static final String SHOW_ACCOUNT_LINK;
    public static final String UPLOAD_FORMS;
    public static final String SHOW_TRANSFER_TYPE_OPT;
    public static final String EMAIL_FILE_TRANSFER_ENABLED;
    public static final String SHOW_SEARCH;

    static {
        CONNECTION_TIMEOUT = "";
        DOCUMENT_VIEWER_ENABLED = "";
        SHOW_BUTTONS_SHORTCUT = "";
        SHOW_LOGIN_INFO = "";
        PASSWORD_REMINDER_ENABLED = "";
        SHOW_ACCOUNT_LINK = "";
        UPLOAD_FORMS = "";
        SHOW_TRANSFER_TYPE_OPT = "";
        EMAIL_FILE_TRANSFER_ENABLED = "";
        SHOW_SEARCH = "";
    }

    private HttpOptions() {
    }
}
