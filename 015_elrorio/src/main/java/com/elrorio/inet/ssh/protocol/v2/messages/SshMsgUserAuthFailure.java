package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.messages.Message.HandlerBase;
import com.elrorio.util.Preconditions;
import com.elrorio.util.messaging.handler.MessageHandler;

import java.util.List;

public class SshMsgUserAuthFailure extends Message<SshMsgUserAuthFailure.Handler> {

    public final List<String> authenticationsThatCanContinue;
    public final boolean partialSuccess;
    private static final String[] STRINGS;

    static {
        STRINGS = new String[] { decode(""), decode("") };
    }

    public SshMsgUserAuthFailure(List<String> authenticationsThatCanContinue, boolean partialSuccess) {
        Preconditions.checkNotNull(authenticationsThatCanContinue);

        this.authenticationsThatCanContinue = authenticationsThatCanContinue;
        this.partialSuccess = partialSuccess;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, MessageHandler messageHandler) {
        handler.handle(this, messageHandler);
    }

    @Override
    public String toString() {
        return STRINGS[0] + authenticationsThatCanContinue +
                STRINGS[1] + partialSuccess +
                '}';
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public static interface Handler extends HandlerBase {

        void handle(SshMsgUserAuthFailure msg, MessageHandler handler);
    }
}
