package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.Checks;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.Arrays;

public class RawDataMessage extends AgentMessage<RawDataVisitor> {

    public final byte[] data;

    public RawDataMessage(byte[] data) {
        Checks.notNull(data);

        this.data = data;
    }

    @Override
    public void accept(RawDataVisitor visitor, MessageConnection<AgentMessage> connection) {
        visitor.visit(this, connection);
    }


    private static final String prefix;

    static {
        // Decodes the packed prefix text
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 17;
                    break;
                case 2:
                    mask = 69;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 7;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 55;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (119 ^ mask));
            index++;
        } while (index < chars.length);
        prefix = new String(chars).intern();
    }

    @Override
    public String toString() {
        return prefix + Arrays.toString(data) + '}';
    }
}
