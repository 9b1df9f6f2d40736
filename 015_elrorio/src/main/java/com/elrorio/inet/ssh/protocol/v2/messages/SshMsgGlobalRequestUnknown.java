package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.Preconditions;
import com.elrorio.util.callback.handler.MessageHandler;

import java.util.Arrays;

public class SshMsgGlobalRequestUnknown extends SshMsgGlobalRequest<SshMsgGlobalRequestUnknown$Handler> {

    public final String requestName;
    public final byte[] data;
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
                        mask = 117;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 99;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            labels[index] = new String(chars).intern();
        }
    }

    public SshMsgGlobalRequestUnknown(String requestName, boolean wantReply, byte[] data) {
        super(wantReply);

        Preconditions.checkNotNull((Object) requestName);
        this.requestName = requestName;

        Preconditions.checkNotNull(data);
        this.data = data;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Class handlerClass() {
        return SshMsgGlobalRequestUnknown$Handler.class;
    }

    @Override
    public void accept(SshMsgGlobalRequestUnknown$Handler handler, MessageHandler<Message> messageHandler) {
        handler.handle(this, messageHandler);
    }

    @Override
    public String toString() {
        return labels[2] + requestName + '\'' +
                labels[0] + wantReply +
                labels[1] + Arrays.toString(data) +
                '}';
    }

}
