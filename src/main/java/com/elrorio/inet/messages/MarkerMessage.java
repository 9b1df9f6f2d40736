package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public class MarkerMessage extends VisitableMessage<MarkerMessageVisitor> {

    private static final String label = decrypt(61, decodeChars(""));

    @Override
    public void accept(MarkerMessageVisitor visitor, MessageConnection<GlobalState> connection) {
        visitor.visit(this, connection);
    }

    @Override
    public String toString() {
        return label;
    }

    private static char[] decodeChars(String chars) {
        char[] array = chars.toCharArray();

        if (array.length < 2) {
            array[0] = (char) (57 ^ array[0]);
        }

        return array;
    }

    // XOR with the key base and a position-dependent offset
    private static String decrypt(int keyBase, final char[] data) {
        int counter = 0;
        for (int i = 0, length = data.length; i < length; i++) {
            char currentByte = data[i];
            int keyOffset = 0;
            switch (counter % 7) {
                case 0:
                    keyOffset = 102;
                    break;
                case 1:
                    keyOffset = 64;
                    break;
                case 2:
                    keyOffset = 59;
                    break;
                case 3:
                    keyOffset = 19;
                    break;
                case 4:
                    keyOffset = 30;
                    break;
                case 5:
                    keyOffset = 11;
                    break;
                case 6:
                    keyOffset = 57;
                    break;
            }
            int key = keyBase ^ keyOffset;
            counter++;
            data[i] = (char) (currentByte ^ key);
        }

        return new String(data).intern();
    }
}
