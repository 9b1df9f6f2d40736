package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public class SequenceEvent extends MessageHandler2<MessageListener> {

    public final int sequence;

    public SequenceEvent(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public void dispatch(MessageListener listener,
                         AsyncMessageConnection<Message2> context) {
        listener.handle(this, context);
    }

    @Override
    public String toString() {
        return LABEL + sequence + "";
    }

    private static final String LABEL = decodeText(decodeKey(
            ""
    ));
    private static char[] decodeKey(String encrypted) {
        char[] data = encrypted.toCharArray();
        if (data.length < 2) {
            data[0] ^= 0x7D;
        }
        return data;
    }

    private static String decodeText(char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            data[i] ^= switch (i % 5) {
                case 0 -> 0x21;
                case 1 -> 0x1E;
                case 2 -> 0x39;
                case 3 -> 0x45;
                default -> 0x7D;
            };
        }
        return new String(data).intern();
    }

}
