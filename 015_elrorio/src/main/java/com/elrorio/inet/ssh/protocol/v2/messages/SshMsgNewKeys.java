package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.io.messaging.MessageHandler;

public class SshMsgNewKeys
        extends Message<SshMsgNewKeys$Handler> {

    private static final String decodedString;

    // XOR-decodes the text returned by toString()
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decodedString = new String(chars).intern();
    }

    @Override
    public Class handlerClass() {
        return SshMsgNewKeys$Handler.class;
    }

    @Override
    public void accept(SshMsgNewKeys$Handler messageHandler, MessageHandler<Message> mh) {
        messageHandler.handle(this, mh);
    }

    @Override
    public String toString() {
        return decodedString;
    }
}
