package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

public class LabelMessage extends Message<LabelHandler> {

    private static final String typeName;
    public final String value;

    public LabelMessage(String value) {
        Parameters.assertNotNull(value);
        this.value = value;
    }

    @Override
    public void dispatch(LabelHandler handler, MessageConnection<Message> connection) {
        handler.handleLabel(this, connection);
    }

    @Override
    public String toString() {
        return typeName + value + '\'' + '}';
    }

    static {
        // Reverses the position-keyed XOR applied to the constant.
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 95;
                    break;
                case 4:
                    mask = 63;
                    break;
                case 5:
                    mask = 47;
                    break;
                default:
                    mask = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (45 ^ mask));
            i++;
        } while (i < chars.length);
        typeName = new String(chars).intern();
    }

}
