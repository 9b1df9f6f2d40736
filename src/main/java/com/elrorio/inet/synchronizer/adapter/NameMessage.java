package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

public class NameMessage extends Message<NameHandler> {

    private static final String typeName;
    public final String value;

    public NameMessage(String value) {
        Parameters.assertNotNull(value);
        this.value = value;
    }

    @Override
    public void dispatch(NameHandler handler, MessageConnection<Message> connection) {
        handler.handleName(this, connection);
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
                    mask = 56;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 21;
                    break;
                case 4:
                    mask = 78;
                    break;
                case 5:
                    mask = 14;
                    break;
                default:
                    mask = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (73 ^ mask));
            i++;
        } while (i < chars.length);
        typeName = new String(chars).intern();
    }

}
