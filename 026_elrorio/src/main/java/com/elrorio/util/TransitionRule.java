package com.elrorio.util;

public class TransitionRule {

    public final State from;
    public final Class<?> actionClass;
    public final State to;

    public TransitionRule(State from, Class<?> actionClass, State to) {
        this.from = from;
        this.actionClass = actionClass;
        this.to = to;
    }

    @Override
    public String toString() {
        return strings[0] + from + strings[1] + actionClass + strings[2] + to + '}';
    }

    private static final String[] strings;

    // Decodes the obfuscated string table made of length-prefixed chunks.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int chunkLength = 20;
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = decode(data.substring(index, index + chunkLength), 15);
            if ((index += chunkLength) >= data.length()) {
                break;
            }
            chunkLength = data.charAt(index);
        }
        strings = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 88;
                    break;
                case 4:
                    mask = 41;
                    break;
                case 5:
                    mask = 105;
                    break;
                default:
                    mask = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
