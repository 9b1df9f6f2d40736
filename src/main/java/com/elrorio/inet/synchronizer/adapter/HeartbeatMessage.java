package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public class HeartbeatMessage extends Message<ServerMessageHandler> {

    private static final String typeName;

    @Override
    public void dispatch(ServerMessageHandler handler, MessageConnection<Message> connection) {
        handler.handleHeartbeat(this, connection);
    }

    @Override
    public String toString() {
        return typeName;
    }

    static {
        // Reverses the position-keyed XOR applied to the constant.
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 113;
                    break;
                case 3:
                    mask = 113;
                    break;
                case 4:
                    mask = 106;
                    break;
                case 5:
                    mask = 89;
                    break;
                default:
                    mask = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (104 ^ mask));
            i++;
        } while (i < chars.length);
        typeName = new String(chars).intern();
    }

}
