package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthPasswdChangeReqCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestNoneCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestPasswordCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthPasswdChangeReq;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNewPassword;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNone;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPassword;

public class PasswordAuthenticationMessages {
    public static final Class[] REQUEST_TYPES;
    public static final SshMsgUserAuthRequestCodec.Entry[] METHOD_ENTRIES;
    public static final MessageCodec.Entry[] ENTRIES;
    private static final String[] decodedStrings;

    private PasswordAuthenticationMessages() {
    }

    public static MessageCodec init(MessageCodec messageCodec) {
        return AuthenticationMessages.init(messageCodec.set(ENTRIES));
    }

    static {
        // Decodes the XOR-obfuscated method names, then builds the codec entries from them.
        String[] sources = {"", ""};
        String[] stringArray = new String[sources.length];
        for (int n = 0; n < sources.length; n++) {
            char[] cArray = sources[n].toCharArray();
            int n3 = 0;
            do {
                int n5;
                switch (n3 % 5) {
                    case 0:
                        n5 = 33;
                        break;
                    case 1:
                        n5 = 6;
                        break;
                    case 2:
                        n5 = 111;
                        break;
                    case 3:
                        n5 = 107;
                        break;
                    default:
                        n5 = 43;
                        break;
                }
                cArray[n3] = (char)(cArray[n3] ^ n5);
                ++n3;
            } while (n3 < cArray.length);
            stringArray[n] = new String(cArray).intern();
        }
        decodedStrings = stringArray;
        REQUEST_TYPES = new Class[]{SshMsgUserAuthRequestNone.class, SshMsgUserAuthRequestPassword.class, SshMsgUserAuthRequestNewPassword.class};
        METHOD_ENTRIES = new SshMsgUserAuthRequestCodec.Entry[]{new SshMsgUserAuthRequestCodec.Entry(decodedStrings[1], new SshMsgUserAuthRequestNoneCodec(), SshMsgUserAuthRequestNone.class), new SshMsgUserAuthRequestCodec.Entry(decodedStrings[0], new SshMsgUserAuthRequestPasswordCodec(), SshMsgUserAuthRequestPassword.class, SshMsgUserAuthRequestNewPassword.class)};
        ENTRIES = new MessageCodec.Entry[]{new MessageCodec.Entry(50, new SshMsgUserAuthRequestCodec(METHOD_ENTRIES), REQUEST_TYPES), new MessageCodec.Entry(60, new SshMsgUserAuthPasswdChangeReqCodec(), SshMsgUserAuthPasswdChangeReq.class)};
    }
}
