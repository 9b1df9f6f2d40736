package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions;
import com.elrorio.MessageWriter;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.util.List;

public class SshMsgUserAuthRequestKeyboardInteractive extends SshMsgUserAuthRequest<SshMsgUserAuthRequestKeyboardInteractive.Handler> {

    public final String languageTag;
    public final List<String> subMethods;

    public SshMsgUserAuthRequestKeyboardInteractive(String username, String serviceName, String languageTag, List<String> subMethods) {
        super(username, serviceName);
        Preconditions.checkNotNull((Object) languageTag);
        this.languageTag = languageTag;
        Preconditions.checkNotNull(subMethods);
        this.subMethods = subMethods;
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
        return labels[3] + username + '\'' + labels[2] + serviceName + '\'' + labels[0] + languageTag + '\'' + labels[1] + subMethods + '}';
    }

    public static interface Handler extends HandlerBase {

        void handle(SshMsgUserAuthRequestKeyboardInteractive message, MessageWriter<Message> writer);

    }

    private static final String[] labels = {decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars(""))};
    private static char[] prepareChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 'l';
                    break;
                case 1:
                    chars[i] ^= 'A';
                    break;
                case 2:
                    chars[i] ^= 0x2;
                    break;
                case 3:
                    chars[i] ^= '%';
                    break;
                default:
                    chars[i] ^= 0x12;
            }
        }
        return new String(chars).intern();
    }
}
