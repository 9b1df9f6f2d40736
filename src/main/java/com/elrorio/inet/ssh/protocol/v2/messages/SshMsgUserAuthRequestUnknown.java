package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.HexCodec;
import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgUserAuthRequestUnknown extends SshMsgUserAuthRequest<SshMsgUserAuthRequestUnknown.Handler> {

    public interface Handler extends HandlerBase {
        public void handle(SshMsgUserAuthRequestUnknown message, MessageConnection<Message> connection);
    }

    public final String method;
    public final byte[] data;

    public SshMsgUserAuthRequestUnknown(String username, String serviceName, String method, byte[] data) {
        super(username, serviceName);
        Preconditions.requireNonNull((Object) method);
        this.method = method;
        Preconditions.requireNonNull(data);
        this.data = data;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, MessageConnection<Message> connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return SshMsgUserAuthRequestUnknown.lookupStrings[3] + username + '\'' + SshMsgUserAuthRequestUnknown.lookupStrings[1] + serviceName + '\'' + SshMsgUserAuthRequestUnknown.lookupStrings[0] + method + '\'' + SshMsgUserAuthRequestUnknown.lookupStrings[2] + HexCodec.toHex(data) + '}';
    }

    private static final String[] lookupStrings;

    private static char[] toKeyChars(final String str) {
        final char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x77;
        }

        return chars;
    }

    private static String decryptString(final int key, final char[] chars) {
        char[] value = chars;
        int k = key;

        for (int index = 0, length = chars.length; length > index; index++) {
            value[index] ^= k ^ (index % 7 == 0 ? 23 : index % 7 == 1 ? 9 : index % 7 == 2 ? 42 : index % 7 == 3 ? 79 : index % 7 == 4 ? 7 : index % 7 == 5 ? 56 : 119);
        }

        return new String(value).intern();
    }

    static {
        final String[] strings = new String[4];
        int index = 0;

        String str = "";
        int length = str.length();

        int size = 10;
        int offset = -1;

        // Two encoded blocks: the first decoded with key 20, the second with key 113
        outer:
        while (true) {
            int number = 20;

            offset++;
            String chunk = str.substring(offset, offset + size);

            int state = -1;

            while (true) {
                String tmp = decryptString(number, toKeyChars(chunk));

                switch (state) {
                    case 0:
                        strings[index++] = tmp;

                        if ((offset += size) < length) {
                            size = str.charAt(offset);
                            break;
                        }

                        lookupStrings = strings;
                        break outer;

                    default:
                        strings[index++] = tmp;

                        if ((offset += size) < length) {
                            size = str.charAt(offset);
                            continue outer;
                        }

                        str = "";
                        length = str.length();

                        size = 7;
                        offset = -1;
                        break;
                }

                number = 113;

                offset++;
                chunk = str.substring(offset, offset + size);
                state = 0;
            }
        }
    }
}
