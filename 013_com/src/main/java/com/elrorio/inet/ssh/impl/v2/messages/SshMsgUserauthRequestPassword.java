/*
 * Builds a password authentication request on the shared base, adding a required password and an
 * optional new password. The String constructor encodes each value to UTF-8 but skips encoding
 * when newPassword is null. getParametersString masks both values so no password text reaches log
 * output.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public final class SshMsgUserauthRequestPassword extends SshMsgUserauthRequest {

    public static final String METHOD_STRING = "password";
    public static final byte[] METHOD = StringTools.encode(METHOD_STRING, "UTF-8");

    private final byte[] password;
    /**
     * Optional, unlike password, and may stay null; the String getter also returns null in that
     * case.
     */
    private final byte[] newPassword;

    public SshMsgUserauthRequestPassword(Session session, byte[] username, byte[] service, byte[] password, byte[] newPassword) {
        super(session, username, service, METHOD);

        Assert.notNull(password);
        this.password = password;
        // No Assert here, so a null newPassword is accepted and stored.
        this.newPassword = newPassword;
    }

    public SshMsgUserauthRequestPassword(Session session, String username, String service, String password, String newPassword) {
        this(session, StringTools.encode(username, "UTF-8"), StringTools.encode(service, "UTF-8"),
             StringTools.encode(password, "UTF-8"), newPassword != null ? StringTools.encode(newPassword, "UTF-8") : null);
    }

    public byte[] getPassword() {
        return password;
    }

    public String getPasswordString() {
        return StringTools.decode(password, "UTF-8");
    }

    public byte[] getNewPassword() {
        return newPassword;
    }

    public String getNewPasswordString() {
        // Returns null instead of decoding when no new password is set, so callers must check for
        // null.
        return newPassword != null ? StringTools.decode(newPassword, "UTF-8") : null;
    }

    public String getParametersString() {
        // Always seven asterisks whatever the length, so neither value nor length shows; the
        // new_password part appears only when one is set.
        return super.getParametersString() +
               "; password=*******" +
               (newPassword != null ? "; new_password=*******" : "");
    }
}
