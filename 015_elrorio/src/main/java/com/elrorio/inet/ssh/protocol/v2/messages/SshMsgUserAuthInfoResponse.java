package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.messages.Message.HandlerBase;
import com.elrorio.util.Preconditions;
import com.elrorio.util.messaging.handler.MessageHandler;

import java.util.List;

public class SshMsgUserAuthInfoResponse extends Message<SshMsgUserAuthInfoResponse.Handler> {

    public final List<String> responses;
    private static final String PREFIX;

    static {
        PREFIX = decode("");
    }

    public SshMsgUserAuthInfoResponse(List<String> responses) {
        Preconditions.checkNotNull(responses);

        this.responses = responses;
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
        return PREFIX + responses +
                '}';
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 47;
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

        void handle(SshMsgUserAuthInfoResponse msg, MessageHandler handler);
    }
}
