package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public class DisconnectMessage extends AgentMessage<MessageVisitor> {

    @Override
    public void accept(MessageVisitor visitor, MessageConnection<AgentMessage> messageConnection) {
        visitor.onDisconnect(this, messageConnection);
    }

    @Override
    public String toString() {
        return name;
    }

    private static final String name;

    // The name string is stored XOR-masked.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 'u';
                    break;
                case 1:
                    mask = 'X';
                    break;
                case 2:
                    mask = '`';
                    break;
                case 3:
                    mask = 'V';
                    break;
                case 4:
                    mask = 'Q';
                    break;
                case 5:
                    mask = 19;
                    break;
                default:
                    mask = 'Z';
                    break;
            }
            chars[index] = (char) (chars[index] ^ (124 ^ mask));
            index++;
        } while (index < chars.length);
        name = new String(chars).intern();
    }
}
