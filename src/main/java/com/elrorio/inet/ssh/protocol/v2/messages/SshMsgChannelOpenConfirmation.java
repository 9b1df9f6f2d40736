package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgChannelOpenConfirmation extends Message<SshMsgChannelOpenConfirmation.Handler> {

    public final int recipientChannel;
    public final int senderChannel;
    public final long initialWindowSize;
    public final int maxPacketSize;

    public SshMsgChannelOpenConfirmation(int recipientChannel, int senderChannel, long initialWindowSize, int maxPacketSize) {
        this.recipientChannel = recipientChannel;
        this.senderChannel = senderChannel;
        Preconditions.requireGreaterOrEqual(initialWindowSize, 0L, labels[4]);
        this.initialWindowSize = initialWindowSize;
        Preconditions.requireGreater(maxPacketSize, 0L, labels[5]);
        this.maxPacketSize = maxPacketSize;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, MessageConnection<Message> messageConnection) {
        handler.handle(this, messageConnection);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(labels[0])
                .append(recipientChannel)
                .append(labels[3])
                .append(senderChannel)
                .append(labels[1])
                .append(initialWindowSize)
                .append(labels[2])
                .append(maxPacketSize)
                .append('}')
                .toString();
    }

    public interface Handler extends Message.HandlerBase {

        void handle(SshMsgChannelOpenConfirmation message, MessageConnection<Message> messageConnection);
    }

    private static final String[] labels;

    private static char[] toXorChars( String data) {
        char str[] = data.toCharArray();
        if (str.length < 2)
            str[0] ^= 96;
        return str;
    }

    // XORs each char with the key and a repeating seven-value pattern.
    private static String decryptString(int key, char[] str) {
        for (int i = 0, n = str.length; i < n; i++) {
            str[i] ^= key ^ (
                    i % 7 == 0 ? 98 :
                    i % 7 == 1 ? 95 :
                    i % 7 == 2 ? 34 :
                    i % 7 == 3 ? 29 :
                    i % 7 == 4 ? 102 :
                    i % 7 == 5 ? 17 :
                    96);
        }
        return new String(str).intern();
    }

    // Decodes the length-prefixed label strings from two encoded parts, each with its own key.
    static {
        int  idx = -1;
        String data = "";
        int interval = "".length();
        char sym = 48;
        int  key = 68;
        String[] values = new String[6];
        int pos = 0;
        boolean secondPart = false;
        while (true) {
            idx++;
            values[pos++] = decryptString(key, toXorChars(data.substring(idx, idx + sym)));
            idx += sym;
            if (idx < interval) {
                sym = data.charAt(idx);
                continue;
            }
            if (secondPart) break;
            secondPart = true;
            data = "";
            interval = "".length();
            sym = 24;
            key = 117;
            idx = -1;
        }
        labels = values;
    }
}
