package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.FtpSession;
import com.elrorio.util.StringTools;

public final class SshMsgUserauthRequestNone extends SshMsgUserauthRequest {

    private static final String strings = fromXorChars(toXorChars(""));

    public static final String METHOD_STRING = fromXorChars(toXorChars(""));

    public static final byte[] METHOD = StringTools.encode(METHOD_STRING, strings);

    public SshMsgUserauthRequestNone(FtpSession session, byte[] username, byte[] service) {
        super(session, username, service, METHOD);
    }

    public SshMsgUserauthRequestNone(FtpSession session, String username, String service) {
        this(session, StringTools.encode(username, strings), StringTools.encode(service, strings));
    }

    private static char[] toXorChars(String in) {
        char[] value = in.toCharArray();
        if (value.length < 2){
           value[0] ^= 0x36;
        }
        return value;
    }

    private static String fromXorChars(char[] in) {
        char[] out = in;
        for (int i = 0, count = out.length; i < count; i++) {
            char c = out[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 110);
                    break;
                case 1:
                    c = (char) (c ^ 69);
                    break;
                case 2:
                    c = (char) (c ^ 87);
                    break;
                case 3:
                    c = (char) (c ^ 114);
                    break;
                default:
                    c = (char) (c ^ 54);
                    break;
            }
            out[i] = c;
        }
        return new String(out).intern();
    }
}
