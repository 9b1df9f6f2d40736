package com.elrorio.inet.messages;

import com.elrorio.Preconditions;

public class SessionReference extends GlobalState {

    public final int value;
    public final Session session;
    private static final String[] parts;

    static {
        String[] arr = new String[2];
        int pos = 0;
        String str = "";
        int len = "".length();
        char chunkLength = '\t';
        int i = -1;

        // chunks after the first are preceded by their length
        while (true) {
            i++;
            arr[pos++] = decrypt(43, decodeChars(str.substring(i, i + chunkLength)));
            if ((i += chunkLength) >= len) {
                break;
            }
            chunkLength = str.charAt(i);
        }
        parts = arr;
    }

    public SessionReference(int value, Session session) {
        this.value = value;
        Preconditions.requireNonNull(session);
        this.session = session;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        final String[] parts = SessionReference.parts;
        sb.append(parts[1]).append(value);
        sb.append(parts[0]).append(session);
        sb.append('}');
        return sb.toString();
    }

    private static char[] decodeChars(String chars) {
        char[] array = chars.toCharArray();

        if (array.length < 2) {
            array[0] = (char) (80 ^ array[0]);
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
                    keyOffset = 21;
                    break;
                case 1:
                    keyOffset = 102;
                    break;
                case 2:
                    keyOffset = 121;
                    break;
                case 3:
                    keyOffset = 2;
                    break;
                case 4:
                    keyOffset = 47;
                    break;
                case 5:
                    keyOffset = 98;
                    break;
                case 6:
                    keyOffset = 80;
                    break;
            }
            int key = keyBase ^ keyOffset;
            counter++;
            data[i] = (char) (currentByte ^ key);
        }

        return new String(data).intern();
    }
}
