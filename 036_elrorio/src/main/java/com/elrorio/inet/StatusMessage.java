package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public class StatusMessage extends MessageBase<MessageHandler4> {

    public final int status;

    public StatusMessage(int status) {
        this.status = status;
    }

    @Override
    public void accept(MessageHandler4 handler, MessageConnection<Message3> session) {
        handler.handle(this, session);
    }

    @Override
    public String toString() {
        return text + this.status +
                '}';
    }
    private static final String text = decode("");

    // XOR-decodes the string with a five-value key
    private static String decode(String s) {
        char[] b = s.toCharArray();
        int i2 = 0;
        do {
            int k;
            switch (i2 % 5) {
                case 0: k = 109; break;
                case 1: k = 54; break;
                case 2: k = 64; break;
                case 3: k = 123; break;
                default: k = 65; break;
            }
            b[i2] = (char) (b[i2] ^ k);
            i2 += 1;
        } while (i2 < b.length);
        return new String(b).intern();
    }

}
