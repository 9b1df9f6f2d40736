package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.callback.handler.MessageHandler;

public class SshMsgChannelSuccess extends Message<SshMsgChannelSuccess$Handler> {

    public final int recipientChannel;
    private static final String label;

    static {
        // Text fragment is stored XOR-masked and unmasked once at class load.
        char[] chars = "".toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 5) {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 27;
                    break;
                default:
                    mask = 8;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
        }
        label = new String(chars).intern();
    }

    public SshMsgChannelSuccess(int recipientChannel) {
        this.recipientChannel = recipientChannel;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Class handlerClass() {
        return SshMsgChannelSuccess$Handler.class;
    }

    @Override
    public void accept(SshMsgChannelSuccess$Handler handler, MessageHandler<Message> messageHandler) {
        handler.handle(this, messageHandler);
    }

    @Override
    public String toString() {
        return label + recipientChannel +
                '}';
    }

}
