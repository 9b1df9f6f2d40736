package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.io.messaging.MessageHandler;

public class SshMsgUnimplemented
        extends Message<SshMsgUnimplemented$Handler> {

    public final int packetSequenceNumber;
    private static final String decodedString;

    // XOR-decodes the text prefix used by toString()
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decodedString = new String(chars).intern();
    }

    public SshMsgUnimplemented(int packetSequenceNumber) {
        this.packetSequenceNumber = packetSequenceNumber;
    }

    @Override
    public Class handlerClass() {
        return SshMsgUnimplemented$Handler.class;
    }

    @Override
    public void accept(SshMsgUnimplemented$Handler messageHandler, MessageHandler<Message> mh) {
        messageHandler.handle(this, mh);
    }

    @Override
    public String toString() {
        return decodedString + this.packetSequenceNumber + '}';
    }
}
