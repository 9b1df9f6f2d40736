package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.CollectionUtils;
import com.elrorio.Preconditions;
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

import java.util.Collection;

public class KeyboardInteractiveMessages implements MessageCodec.Factory {

    public static final Class[] REQUEST_TYPES;

    public static final SshMsgUserAuthRequestCodec.Entry[] METHOD_ENTRIES;

    public static final MessageCodec.Entry[] ENTRIES;

    // decodes the length-prefixed method name table
    static {
        int i = 0;
        int j = -1;
        String[] methodNames = new String[2];
        String raw = "";
        int rawLen = raw.length();
        char step = 4;
        for (;;) {
            ++j;
            methodNames[i++] = decodeString(121, decodeChars(raw.substring(j, j + step)));

            j += step;
            if (j >= rawLen) break;
            step = raw.charAt(j);
        }
        REQUEST_TYPES = new Class[] { SshMsgUserAuthRequestNone.class, SshMsgUserAuthRequestKeyboardInteractive.class };
        METHOD_ENTRIES = new SshMsgUserAuthRequestCodec.Entry[] {
                new SshMsgUserAuthRequestCodec.Entry(methodNames[0], new SshMsgUserAuthRequestNoneCodec(), SshMsgUserAuthRequestNone.class),
                new SshMsgUserAuthRequestCodec.Entry(methodNames[1], new SshMsgUserAuthRequestKeyboardInteractiveCodec(), SshMsgUserAuthRequestKeyboardInteractive.class)
        };
        ENTRIES = new MessageCodec.Entry[] {
                new MessageCodec.Entry(50, new SshMsgUserAuthRequestCodec(METHOD_ENTRIES), REQUEST_TYPES),
                new MessageCodec.Entry(60, new SshMsgUserAuthInfoRequestCodec(), SshMsgUserAuthInfoRequest.class),
                new MessageCodec.Entry(61, new SshMsgUserAuthInfoResponseCodec(), SshMsgUserAuthInfoResponse.class)
        };
    }

    public static KeyboardInteractiveMessages defaultMessages() {
        Collection entries = CollectionUtils.concatArrays(new MessageCodec.Entry[][]{});
        return new KeyboardInteractiveMessages((MessageCodec.Entry[]) entries.toArray(new MessageCodec.Entry[entries.size()]));
    }

    private final MessageCodec.Entry[] entries;

    public KeyboardInteractiveMessages(MessageCodec.Entry... entries) {
        Preconditions.requireNonNull(entries);
        this.entries = entries;
    }

    @Override
    public MessageCodec update(MessageCodec codec) {
        return codec.set(entries);
    }

    private static char[] decodeChars(String s) {
        int l = s.length();
        char[] c = s.toCharArray();
        if (l < 2) c[0] = (char) (c[0] ^ 0x1e);
        return c;
    }

    private static String decodeString(int k, char[] c) {
        int l = c.length;
        for (int i = 0; l > i; i++) {
            int j = c[i];
            switch (i % 7) {
                case 0: j = j ^ k ^ 0x73;          break;
                case 1: j = j ^ k ^ 0xa;          break;
                case 2: j = j ^ k ^ 0x4d;          break;
                case 3: j = j ^ k ^ 0x28;          break;
                case 4: j = j ^ k ^ 0x52;          break;
                case 5: j = j ^ k ^ 0x40;          break;
                default: j = j ^ k ^ 0x1e;
            }
            c[i] = (char) j;
        }
        return new String(c).intern();
    }
}
