package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageWriter;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgUserAuthRequestNone extends SshMsgUserAuthRequest<SshMsgUserAuthRequestNone.Handler> {

    public SshMsgUserAuthRequestNone(String username, String serviceName) {
        super(username, serviceName);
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
        return labels[1] + username + '\'' + labels[0] + serviceName + '\'' + '}';
    }

    public static interface Handler extends HandlerBase {

        void handle(SshMsgUserAuthRequestNone message, MessageWriter<Message> writer);

    }

    private static final String[] labels = {decode(prepareChars("")), decode(prepareChars(""))};
    private static char[] prepareChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'M';
        }
        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= ')';
                    break;
                case 1:
                    chars[i] ^= '\006';
                    break;
                case 2:
                    chars[i] ^= '\t';
                    break;
                case 3:
                    chars[i] ^= 'M';
                    break;
                default:
                    chars[i] ^= 'M';
            }
        }
        return new String(chars).intern();
    }
}
