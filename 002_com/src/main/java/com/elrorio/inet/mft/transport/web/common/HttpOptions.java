/*
 * Defines string keys for web-transport settings on top of the option names inherited from
 * Options; each constant is only the key under which a value is looked up.
 */
package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.vfs.Options;

public class HttpOptions extends Options {

    public static final String REDIRECTION_URL = "redirection_url";

    public static final String SHOW_LOGIN_INFO = "show_login_info";

    public static final String SHOW_ACCOUNT_LINK = "show_account_link";

    public static final String SHOW_BUTTONS_SHORTCUT = "show_buttons_shortcut";

    public static final String CONNECTION_TIMEOUT = "connection_timeout";

    public static final String SHOW_TRANSFER_TYPE_OPT = "show_transfer_type_opt";
}
