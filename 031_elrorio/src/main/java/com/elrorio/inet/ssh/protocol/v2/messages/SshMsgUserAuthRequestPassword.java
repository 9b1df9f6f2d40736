package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions;
import com.elrorio.MessageWriter;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgUserAuthRequestPassword extends SshMsgUserAuthRequest<SshMsgUserAuthRequestPassword.Handler> {

    public final String password;

    public SshMsgUserAuthRequestPassword(String username, String serviceName, String password) {
        super(username, serviceName);
        Preconditions.checkNotNull((Object) password);
        this.password = password;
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
        return labels[0] + username + '\'' + labels[1] + serviceName + '\'' + labels[2] + '}';
    }

    public static interface Handler extends HandlerBase {

        void handle(SshMsgUserAuthRequestPassword message, MessageWriter<Message> writer);

    }

    private static final String[] labels = {decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars(""))};
    private static char[] prepareChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\021';
        }
        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= '\002';
                    break;
                case 1:
                    chars[i] ^= 'y';
                    break;
                case 2:
                    chars[i] ^= 'A';
                    break;
                case 3:
                    chars[i] ^= '\t';
                    break;
                default:
                    chars[i] ^= '\021';
            }
        }
        return new String(chars).intern();
    }
}
