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
import com.elrorio.util.CollectionSupport;
import com.elrorio.util.Preconditions;

import java.util.Collection;

public class PasswordAuthenticationMessages implements MessageCodec.Factory {

    public static final Class[] REQUEST_TYPES;
    public static final SshMsgUserAuthRequestCodec.Entry[] METHOD_ENTRIES;
    public static final MessageCodec.Entry[] ENTRIES;

    // decodes the length-prefixed, xor-masked string table before building the entries
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\b';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (100 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }

        REQUEST_TYPES = new Class[]{
            SshMsgUserAuthRequestNone.class, SshMsgUserAuthRequestPassword.class,
            SshMsgUserAuthRequestNewPassword.class};
        METHOD_ENTRIES = new SshMsgUserAuthRequestCodec.Entry[]{
            new SshMsgUserAuthRequestCodec.Entry(decoded[1],
                                                 new SshMsgUserAuthRequestNoneCodec(),
                                                 SshMsgUserAuthRequestNone.class),
            new SshMsgUserAuthRequestCodec.Entry(decoded[0],
                                                 new SshMsgUserAuthRequestPasswordCodec(),
                                                 SshMsgUserAuthRequestPassword.class,
                                                 SshMsgUserAuthRequestNewPassword.class)};
        ENTRIES = new MessageCodec.Entry[]{
            new MessageCodec.Entry(50,
                                   new SshMsgUserAuthRequestCodec(METHOD_ENTRIES),
                                   REQUEST_TYPES),
            new MessageCodec.Entry(60,
                                   new SshMsgUserAuthPasswdChangeReqCodec(),
                                  SshMsgUserAuthPasswdChangeReq.class)};
    }


    public static MessageCodec init(MessageCodec codec) {
        return AuthenticationMessages.init(codec.set(ENTRIES));
    }

    public static PasswordAuthenticationMessages defaultMessages() {
        Collection<MessageCodec.Entry> allEntries =
                CollectionSupport.concat(new MessageCodec.Entry[][]{AuthenticationMessages.ENTRIES, ENTRIES});
        return new PasswordAuthenticationMessages(
                allEntries.toArray(new MessageCodec.Entry[allEntries.size()]));
    }

    private final MessageCodec.Entry[] entries;

    public PasswordAuthenticationMessages(MessageCodec.Entry... entries) {
        Preconditions.checkNotNull(entries);
        this.entries = entries;
    }

    @Override
    public MessageCodec update(MessageCodec codec) {
        return codec.set(entries);
    }
}
