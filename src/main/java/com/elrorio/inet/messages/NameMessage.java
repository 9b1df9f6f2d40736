package com.elrorio.inet.messages;

import com.elrorio.Preconditions;
import com.elrorio.MessageConnection;

public class NameMessage extends VisitableMessage<NameMessageVisitor> {

    public final String name;
    private static final String prefix = decrypt(114, decodeChars(""));

    public NameMessage(String name) {
        Preconditions.requireNonNull((Object) name);
        this.name = name;
    }

    @Override
    public void accept(NameMessageVisitor visitor, MessageConnection<GlobalState> connection) {
        visitor.visit(this, connection);
    }

    @Override
    public String toString() {
        return prefix + name + '\'' + '}';
    }

    private static char[] decodeChars(String chars) {
        char[] array = chars.toCharArray();

        if (array.length < 2) {
            array[0] = (char) (54 ^ array[0]);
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
                    keyOffset = 110;
                    break;
                case 1:
                    keyOffset = 20;
                    break;
                case 2:
                    keyOffset = 109;
                    break;
                case 3:
                    keyOffset = 123;
                    break;
                case 4:
                    keyOffset = 74;
                    break;
                case 5:
                    keyOffset = 63;
                    break;
                case 6:
                    keyOffset = 54;
                    break;
            }
            int key = keyBase ^ keyOffset;
            counter++;
            data[i] = (char) (currentByte ^ key);
        }

        return new String(data).intern();
    }
}
