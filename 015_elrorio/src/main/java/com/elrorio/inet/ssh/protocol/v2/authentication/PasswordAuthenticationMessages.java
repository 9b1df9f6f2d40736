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
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.Preconditions;

import java.util.Collection;

public class PasswordAuthenticationMessages implements MessageCodec.Factory {

    private static final String[] strings;

    // decodes the XOR-masked string constants
    static {
        String[] encoded = {"", ""};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 90;
                        break;
                    case 1:
                        key = 93;
                        break;
                    case 2:
                        key = 73;
                        break;
                    case 3:
                        key = 72;
                        break;
                    default:
                        key = 125;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }

    public static final Class[] REQUEST_TYPES = new Class[]{
            SshMsgUserAuthRequestNone.class, SshMsgUserAuthRequestPassword.class, SshMsgUserAuthRequestNewPassword.class
    };

    public static final SshMsgUserAuthRequestCodec.Entry[] METHOD_ENTRIES = new SshMsgUserAuthRequestCodec.Entry[]{
            new SshMsgUserAuthRequestCodec.Entry(strings[1], new SshMsgUserAuthRequestNoneCodec(),
                    SshMsgUserAuthRequestNone.class),
            new SshMsgUserAuthRequestCodec.Entry(strings[0], new SshMsgUserAuthRequestPasswordCodec(),
                    SshMsgUserAuthRequestPassword.class, SshMsgUserAuthRequestNewPassword.class)
    };

    public static final MessageCodec.Entry[] ENTRIES = new MessageCodec.Entry[]{
            new MessageCodec.Entry(50, new SshMsgUserAuthRequestCodec(METHOD_ENTRIES), REQUEST_TYPES),
            new MessageCodec.Entry(60, new SshMsgUserAuthPasswdChangeReqCodec(), SshMsgUserAuthPasswdChangeReq.class)
    };

    public static MessageCodec init(MessageCodec messageCodec) {
        return AuthenticationMessages.init(messageCodec.set(ENTRIES));
    }

    public static PasswordAuthenticationMessages defaultMessages() {
        Collection<MessageCodec.Entry> messageEntries = CollectionUtils.concat(
                new MessageCodec.Entry[][]{AuthenticationMessages.ENTRIES, ENTRIES});
        return new PasswordAuthenticationMessages(messageEntries.toArray(new MessageCodec.Entry[messageEntries.size()]));
    }

    private final MessageCodec.Entry[] codecEntries;

    public PasswordAuthenticationMessages(MessageCodec.Entry... entries) {
        Preconditions.checkNotNull(entries);
        this.codecEntries = entries;
    }

    @Override
    public MessageCodec update(MessageCodec messageCodec) {
        return messageCodec.set(codecEntries);
    }
}
