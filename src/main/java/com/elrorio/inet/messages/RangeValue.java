package com.elrorio.inet.messages;

public class RangeValue extends GlobalState {

    public final int start;
    public final int end;
    private static final String[] parts;

    static {
        String[] arr = new String[2];
        int pos = 0;
        String str = "";
        int len = "".length();
        char chunkLength = '\u0016';
        int i = -1;

        // chunks after the first are preceded by their length
        while (true) {
            i++;
            arr[pos++] = decrypt(73, decodeChars(str.substring(i, i + chunkLength)));
            if ((i += chunkLength) >= len) {
                break;
            }
            chunkLength = str.charAt(i);
        }
        parts = arr;
    }

    public RangeValue(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        final String[] parts = RangeValue.parts;
        sb.append(parts[1]).append(start);
        sb.append(parts[0]).append(end);
        sb.append('}');
        return sb.toString();
    }

    private static char[] decodeChars(String chars) {
        char[] array = chars.toCharArray();

        if (array.length < 2) {
            array[0] = (char) (88 ^ array[0]);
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
                    keyOffset = 31;
                    break;
                case 1:
                    keyOffset = 126;
                    break;
                case 2:
                    keyOffset = 57;
                    break;
                case 3:
                    keyOffset = 87;
                    break;
                case 4:
                    keyOffset = 39;
                    break;
                case 5:
                    keyOffset = 55;
                    break;
                case 6:
                    keyOffset = 88;
                    break;
            }
            int key = keyBase ^ keyOffset;
            counter++;
            data[i] = (char) (currentByte ^ key);
        }

        return new String(data).intern();
    }
}
