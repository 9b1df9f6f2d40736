package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public class NumberMessage extends VisitableMessage<NumberMessageVisitor> {

    public final int number;
    private static final String prefix = decrypt(50, decodeChars(""));

    public NumberMessage(int number) {
        this.number = number;
    }

    @Override
    public void accept(NumberMessageVisitor visitor, MessageConnection<GlobalState> connection) {
        visitor.visit(this, connection);
    }

    @Override
    public String toString() {
        return prefix + number + '}';
    }

    private static char[] decodeChars(String chars) {
        char[] array = chars.toCharArray();

        if (array.length < 2) {
            array[0] = (char) (89 ^ array[0]);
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
                    keyOffset = 48;
                    break;
                case 1:
                    keyOffset = 59;
                    break;
                case 2:
                    keyOffset = 8;
                    break;
                case 3:
                    keyOffset = 106;
                    break;
                case 4:
                    keyOffset = 27;
                    break;
                case 5:
                    keyOffset = 36;
                    break;
                case 6:
                    keyOffset = 89;
                    break;
            }
            int key = keyBase ^ keyOffset;
            counter++;
            data[i] = (char) (currentByte ^ key);
        }

        return new String(data).intern();
    }
}
