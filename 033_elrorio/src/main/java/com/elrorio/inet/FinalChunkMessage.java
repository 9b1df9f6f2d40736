package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * This message is sent after all file chunks have been processed.
 */
public class FinalChunkMessage extends Message2<MessageVisitor> {
    public final boolean last;
    private static final String text;

    // String constant is stored XOR-masked.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        text = new String(chars).intern();
    }

    public FinalChunkMessage(boolean last) {
        this.last = last;
    }

    @Override
    public void accept(MessageVisitor visitor, MessageConnection<Message2> connection) {
        visitor.accept(this, connection);
    }

    @Override
    public String toString() {
        return text + last + '}';
    }
}
