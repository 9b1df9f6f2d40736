package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.ByteArrays;
import com.elrorio.Preconditions;
import com.elrorio.MessageWriter;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgUserAuthRequestUnknown extends SshMsgUserAuthRequest<SshMsgUserAuthRequestUnknown.Handler> {

    public final String method;
    public final byte[] data;

    public SshMsgUserAuthRequestUnknown(String username, String serviceName, String method, byte[] data) {
        super(username, serviceName);
        Preconditions.checkNotNull((Object) method);
        this.method = method;
        Preconditions.checkNotNull(data);
        this.data = data;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }

    public String toString() {
        return labels[0] + username + '\'' + labels[2] + serviceName + '\'' + labels[3] + method + '\'' + labels[1] + ByteArrays.format(data) + '}';
    }

    public static interface Handler extends HandlerBase {

        void handle(SshMsgUserAuthRequestUnknown message, MessageWriter<Message> writer);

    }

    private static final String[] labels = {decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars(""))};
    private static char[] prepareChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= ')';
        }
        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= '~';
                    break;
                case 1:
                    chars[i] ^= 'B';
                    break;
                case 2:
                    chars[i] ^= 0x13;
                    break;
                case 3:
                    chars[i] ^= 'g';
                    break;
                default:
                    chars[i] ^= ')';
            }
        }
        return new String(chars).intern();
    }
}
