package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.Preconditions;
import com.elrorio.util.callback.handler.MessageHandler;

public class SshMsgIgnore extends Message<SshMsgIgnore$Handler> {

    public final byte[] data;
    private static final String label;

    static {
        // Text fragment is stored XOR-masked and unmasked once at class load.
        char[] chars = "".toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 5) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 109;
                    break;
                case 3:
                    mask = 96;
                    break;
                default:
                    mask = 44;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
        }
        label = new String(chars).intern();
    }

    public SshMsgIgnore(byte[] data) {
        Preconditions.checkNotNull(data);
        this.data = data;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Class handlerClass() {
        return SshMsgIgnore$Handler.class;
    }

    @Override
    public void accept(SshMsgIgnore$Handler handler, MessageHandler<Message> messageHandler) {
        handler.handle(this, messageHandler);
    }

    @Override
    public String toString() {
        return label + data.length +
                '}';
    }

}
