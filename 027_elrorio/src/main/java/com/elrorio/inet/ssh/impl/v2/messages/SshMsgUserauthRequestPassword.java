package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public final class SshMsgUserauthRequestPassword extends SshMsgUserauthRequest {

    public static final String METHOD_STRING = fromXorChars(toXorChars(""));

    private static final String[] strings = {fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};

    public static final byte[] METHOD = StringTools.encode(METHOD_STRING, strings[0]);

    private final byte[] password;
    private final byte[] newPassword;

    public SshMsgUserauthRequestPassword(FtpSession session, byte[] username, byte[] service, byte[] password, byte[] newPassword) {
        super(session, username, service, METHOD);
        Assert.notNull(password);
        this.password = password;
        this.newPassword = newPassword;
    }

    public SshMsgUserauthRequestPassword(FtpSession session, String username, String service, String password, String newPassword) {
        this(session,
                StringTools.encode(username, strings[0]),
                StringTools.encode(service, strings[0]),
                StringTools.encode(password, strings[0]),
                newPassword != null ? StringTools.encode(newPassword, strings[0]) : null);
    }

    public byte[] getPassword() {
        return password;
    }

    public String getPasswordString() {
        return StringTools.decode(password, strings[0]);
    }

    public byte[] getNewPassword() {
        return newPassword;
    }

    public String getNewPasswordString() {
        return newPassword != null ? StringTools.decode(newPassword, strings[0]) : null;
    }

    @Override
    public String getParametersString() {
        return super.getParametersString() + strings[2] + (newPassword != null ? strings[1] : "");
    }

    private static char[] toXorChars(String in) {
        char[] value = in.toCharArray();
        if (value.length < 2){
           value[0] ^= 0x61;
        }
        return value;
    }

    private static String fromXorChars(char[] in) {
        char[] out = in;
        for (int i = 0, count = out.length; i < count; i++) {
            char c = out[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 14);
                    break;
                case 1:
                    c = (char) (c ^ 47);
                    break;
                case 2:
                    c = (char) (c ^ 30);
                    break;
                case 3:
                    c = (char) (c ^ 32);
                    break;
                default:
                    c = (char) (c ^ 97);
                    break;
            }
            out[i] = c;
        }
        return new String(out).intern();
    }
}
