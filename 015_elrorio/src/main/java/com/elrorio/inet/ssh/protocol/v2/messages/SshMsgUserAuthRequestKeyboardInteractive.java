package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.messages.Message.HandlerBase;
import com.elrorio.util.Preconditions;
import com.elrorio.util.messaging.handler.MessageHandler;

import java.util.List;

public class SshMsgUserAuthRequestKeyboardInteractive extends SshMsgUserAuthRequest<SshMsgUserAuthRequestKeyboardInteractive.Handler> {

    public final String       languageTag;
    public final List<String> subMethods;
    private static final String[] STRINGS;

    static {
        STRINGS = new String[] { decode(""), decode(""), decode(""), decode("") };
    }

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
    public void accept(Handler handler, MessageHandler<Message> messageHandler) {
        handler.handle(this, messageHandler);
    }

    @Override
    public String toString() {
        return STRINGS[1] + username + '\'' +
                STRINGS[2] + serviceName + '\'' +
                STRINGS[0] + languageTag + '\'' +
                STRINGS[3] + subMethods +
                '}';
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public static interface Handler extends HandlerBase {

        void handle(SshMsgUserAuthRequestKeyboardInteractive msg, MessageHandler<Message> handler);
    }
}
