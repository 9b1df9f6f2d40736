package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthInfoRequestCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthInfoResponseCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestKeyboardInteractiveCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgUserAuthRequestNoneCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthInfoResponse;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestKeyboardInteractive;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNone;
import com.elrorio.util.CollectionSupport;
import com.elrorio.util.Preconditions;

import java.util.Collection;

public class KeyboardInteractiveMessages implements MessageCodec.Factory {

    public static final Class[] REQUEST_TYPES;
    public static final SshMsgUserAuthRequestCodec.Entry[] METHOD_ENTRIES;
    public static final MessageCodec.Entry[] ENTRIES;

    // decodes the length-prefixed, xor-masked string table before building the entries
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0014';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 68;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 11;
                        break;
                    case 3:
                        mask = 31;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 103;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (75 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }

        REQUEST_TYPES = new Class[]{
            SshMsgUserAuthRequestNone.class, SshMsgUserAuthRequestKeyboardInteractive.class
        };
        METHOD_ENTRIES = new SshMsgUserAuthRequestCodec.Entry[]{
            new SshMsgUserAuthRequestCodec.Entry(decoded[1],
                                                 new SshMsgUserAuthRequestNoneCodec(),
                                                 SshMsgUserAuthRequestNone.class),
            new SshMsgUserAuthRequestCodec.Entry(decoded[0],
                                                 new SshMsgUserAuthRequestKeyboardInteractiveCodec(),
                                                 SshMsgUserAuthRequestKeyboardInteractive.class)};
        ENTRIES = new MessageCodec.Entry[]{
            new MessageCodec.Entry(50,
                                   new SshMsgUserAuthRequestCodec(METHOD_ENTRIES),
                                   REQUEST_TYPES),
            new MessageCodec.Entry(60,
                                   new SshMsgUserAuthInfoRequestCodec(),
                                   SshMsgUserAuthInfoRequest.class),
            new MessageCodec.Entry(61,
                                   new SshMsgUserAuthInfoResponseCodec(),
                                  SshMsgUserAuthInfoResponse.class)};
    }

    public static KeyboardInteractiveMessages defaultMessages() {
        Collection<MessageCodec.Entry> allEntries =
                CollectionSupport.concat(new MessageCodec.Entry[][]{AuthenticationMessages.ENTRIES, ENTRIES});
        return new KeyboardInteractiveMessages(
                allEntries.toArray(new MessageCodec.Entry[allEntries.size()]));
    }

    private final MessageCodec.Entry[] entries;

    public KeyboardInteractiveMessages(MessageCodec.Entry... entries) {
        Preconditions.checkNotNull(entries);
        this.entries = entries;
    }

    @Override
    public MessageCodec update(MessageCodec codec) {
        return codec.set(entries);
    }
}
