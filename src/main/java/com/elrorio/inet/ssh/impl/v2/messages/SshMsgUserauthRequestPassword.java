package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

/**
 * Password request; password is required, while newPassword is optional and stays null unless
 * given.
 */
public final class SshMsgUserauthRequestPassword extends SshMsgUserauthRequest {

    /**
     * Default 'methodstring' field value.
     */
    public static final String METHOD_STRING = "password";

    /**
     * Default 'method' field value.
     */
    public static final byte[] METHOD = StringTools.encode(METHOD_STRING, "UTF-8");

    /**
     * 'password' parameter of the message.
     */
    private final byte[] password;

    /**
     * 'newPassword' parameter of the message, may be null.
     */
    private final byte[] newPassword;

    /**
     * Constructor.
     *
     * @param session     - underlying transport session
     * @param username    - user name, UTF-8 encoded
     * @param service     - service name, UTF-8 encoded
     * @param password    - password, UTF-8 encoded
     * @param newPassword - new password, UTF-8 encoded, may be null
     */
    public SshMsgUserauthRequestPassword(Session session, byte[] username, byte[] service, byte[] password,
                                         byte[] newPassword) {
        super(session, username, service, METHOD);

        Assert.notNull(password);
        this.password = password;

        // No null check here: a null newPassword is allowed and marks a request without a new
        // password.
        this.newPassword = newPassword;

    }

    /**
     * Constructor.
     *
     * @param session     - underlying transport session
     * @param username    - user name
     * @param service     - service name
     * @param password    - password
     * @param newPassword - new password, may be null
     */
    public SshMsgUserauthRequestPassword(Session session, String username, String service, String password,
                                         String newPassword) {
        // Only newPassword is null-guarded before encoding; username, service and password go
        // straight to the encoder.
        this(session, StringTools.encode(username, "UTF-8"), StringTools.encode(service, "UTF-8"),
                StringTools.encode(password, "UTF-8"),
                newPassword != null ? StringTools.encode(newPassword, "UTF-8") : null);

    }

    /**
     * Returns 'password' parameter of the message.
     *
     * @return 'password' parameter of the message
     */
    public byte[] getPassword() {
        return password;
    }

    /**
     * Returns string value of 'password' parameter of the message.
     *
     * @return string value of 'password' parameter of the message
     */
    public String getPasswordString() {
        return StringTools.decode(password, "UTF-8");
    }

    /**
     * Returns 'newPassword' parameter of the message.
     *
     * @return 'newPassword' parameter of the message
     */
    public byte[] getNewPassword() {
        return newPassword;
    }

    /**
     * Returns string value of 'newPassword' parameter in the message.
     *
     * @return string value of 'newPassword' parameter in the message
     */
    public String getNewPasswordString() {
        // Mirrors the optional field: returns null when no new password was given.
        return newPassword != null ? StringTools.decode(newPassword, "UTF-8") : null;
    }

    /**
     * Prints a fixed mask instead of either password, so their values never appear in this text;
     * the new_password entry appears only when one is set.
     */
    public String getParametersString() {
        return new StringBuffer()
                .append(super.getParametersString()).append("; ")
                .append("password=").append("*******")
                .append(newPassword != null ? "; new_password=*******" : "")
                .toString();
    }

}
