/*
 * Holds string constants that name option keys for certificates, keys, web, manager and email
 * configuration, the license, allowed descriptors and JDBC drivers.
 */
package com.elrorio.inet.mft.management.client.gui.common;

public class Options {

    public static final String CERTIFICATES_KEY = "certificates";
    public static final String PUBLIC_KEYS_KEY = "public.keys";
    public static final String KEY_PAIRS_KEY = "key.pairs";
    public static final String WEB_CONFIG_KEY = "config.web";
    public static final String WEB_LOGIN_RESOURCES_KEY = "web.login_resources";
    public static final String WEB_LOGO_KEY = "web.logo";
    public static final String MANAGER_CONFIG_KEY = "config.manager";
    public static final String EMAIL_CONFIG_KEY = "config.email";
    public static final String LICENSE_KEY = "license";
    public static final String ALLOWED_DESCRIPTORS = "allowed.descriptors";
    public static final String CLIENT_KEYS_ALLOWED = "client_keys.allowed";
    public static final String DB_DRIVERS_KEY = "db.drivers";

    /**
     * The private empty constructor means the class is used only for its constants and is never
     * instantiated.
     */
    private Options() {}

}
