package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.CollectionUtils;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthPasswdChangeReqCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestNoneCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestPasswordCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthPasswdChangeReq;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNewPassword;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNone;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPassword;

import java.util.Collection;

public class PasswordAuthenticationMessages implements MessageCodec.Factory {

    public static final Class[] REQUEST_TYPES;
    public static final SshMsgUserAuthRequestCodec.Entry[] METHOD_ENTRIES;
    public static final MessageCodec.Entry[] ENTRIES;

    public static MessageCodec init(MessageCodec messageCodec) {
        return AuthenticationMessages.init(messageCodec.set(ENTRIES));
    }

    public static PasswordAuthenticationMessages defaultMessages() {
        Collection entries = CollectionUtils.concatArrays(new MessageCodec.Entry[][]{});
        return new PasswordAuthenticationMessages((MessageCodec.Entry[]) entries.toArray(new MessageCodec.Entry[entries.size()]));
    }

    private final MessageCodec.Entry[] entries;

    public PasswordAuthenticationMessages(MessageCodec.Entry... entries) {
        Preconditions.requireNonNull(entries);
        this.entries = entries;
    }

    @Override
    public MessageCodec update(MessageCodec messageCodec) {
        return messageCodec.set(this.entries);
    }

    // Decodes the packed method name table, then builds the codec entries
    static {
        String str = "";
        String[] dest = new String[2];
        int i = 0;
        int length = str.length();
        char count = '\u0004';
        int offset = -1;
        while (true) {
            offset++;
            dest[i++] = decode(0x51, toXorChars(str.substring(offset, offset + count)));
            if ((offset += count) >= length) {
                break;
            }
            count = str.charAt(offset);
        }
        String[] names = dest;

        REQUEST_TYPES = new Class[]{SshMsgUserAuthRequestNone.class, SshMsgUserAuthRequestPassword.class, SshMsgUserAuthRequestNewPassword.class};

        METHOD_ENTRIES = new SshMsgUserAuthRequestCodec.Entry[]{
                new SshMsgUserAuthRequestCodec.Entry(names[0], new SshMsgUserAuthRequestNoneCodec(), SshMsgUserAuthRequestNone.class),
                new SshMsgUserAuthRequestCodec.Entry(names[1], new SshMsgUserAuthRequestPasswordCodec(), SshMsgUserAuthRequestPassword.class, SshMsgUserAuthRequestNewPassword.class)
        };

        ENTRIES = new MessageCodec.Entry[]{
                new MessageCodec.Entry(50, new SshMsgUserAuthRequestCodec(METHOD_ENTRIES), REQUEST_TYPES),
                new MessageCodec.Entry(60, new SshMsgUserAuthPasswdChangeReqCodec(), SshMsgUserAuthPasswdChangeReq.class)
        };
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0x0] = (char) (((int) chars[0x0]) ^ 0x77);
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        char[] buffer = chars;
        for (int index = 0, mask = index, seed = key, length = buffer.length; length > index; index++) {
            switch (index % 0x7) {
                case 0: {
                    mask = 0x6f;
                    break;
                }
                case 1: {
                    mask = 0x21;
                    break;
                }
                case 2: {
                    mask = 0xc;
                    break;
                }
                case 3: {
                    mask = 0x4d;
                    break;
                }
                case 4: {
                    mask = 0x78;
                    break;
                }
                case 5: {
                    mask = 0x75;
                    break;
                }
                default: {
                    mask = 0x77;
                }
                break;
            }
            buffer[index] = (char) (((int) buffer[index]) ^ mask ^ seed);
        }
        return new String(buffer).intern();
    }
}
