package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.io.messaging.MessageHandler;

public class SshMsgRequestFailure
        extends Message<SshMsgRequestFailure$Handler> {

    private static final String decodedString;

    // XOR-decodes the text returned by toString()
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decodedString = new String(chars).intern();
    }

    @Override
    public Class handlerClass() {
        return SshMsgRequestFailure$Handler.class;
    }

    @Override
    public void accept(SshMsgRequestFailure$Handler messageHandler, MessageHandler<Message> mh) {
        messageHandler.handle(this, mh);
    }

    @Override
    public String toString() {
        return decodedString;
    }
}
