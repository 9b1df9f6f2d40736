package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.Preconditions;
import com.elrorio.util.callback.handler.MessageHandler;

public class SshMsgChannelWindowAdjust extends Message<SshMsgChannelWindowAdjust$Handler> {

    public final int recipientChannel;
    public final long bytesToAdd;
    private static final String[] labels;

    static {
        // Text fragments are stored XOR-masked and unmasked once at class load.
        String[] masked = {"", "", ""};
        labels = new String[masked.length];
        for (int index = 0; index < masked.length; index++) {
            char[] chars = masked[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            labels[index] = new String(chars).intern();
        }
    }

    public SshMsgChannelWindowAdjust(int recipientChannel, long bytesToAdd) {
        this.recipientChannel = recipientChannel;

        Preconditions.checkAtLeast(bytesToAdd, 0L, labels[0]);
        this.bytesToAdd = bytesToAdd;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Class handlerClass() {
        return SshMsgChannelWindowAdjust$Handler.class;
    }

    @Override
    public void accept(SshMsgChannelWindowAdjust$Handler handler, MessageHandler<Message> messageHandler) {
        handler.handle(this, messageHandler);
    }

    @Override
    public String toString() {
        return labels[1] + recipientChannel +
                labels[2] + bytesToAdd +
                '}';
    }

}
