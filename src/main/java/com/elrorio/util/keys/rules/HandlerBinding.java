package com.elrorio.util.keys.rules;

import com.elrorio.util.Guard;

public class HandlerBinding {

    public final Class type;
    public final OptionHandlerContract handler;

    public HandlerBinding(Class type, OptionHandlerContract handler) {
        Guard.notNull(type);
        this.type = type;
        Guard.notNull(handler);
        this.handler = handler;
    }

    @Override
    public String toString() {
        return messages[1] +
                type +
                messages[0] +
                handler +
                '}';
    }

    private static final String[] messages;

    // Decodes the message table
    static {
        String[] decoded = new String[2];
        int index = 0;
        String newLine = "";
        int newLineLength = newLine.length();
        int cipherIndex = -1;
        char delta = 9;
        char ch;
        int key;
        char[] cipherArray;
        while (true) {
            cipherIndex++;
            String cipherText = newLine.substring(cipherIndex, cipherIndex + delta);
            cipherArray = cipherText.toCharArray();
            int i = 0;
            int lengthWithKey = cipherArray.length;
            key = 14;
            while (lengthWithKey > i) {
                ch = cipherArray[i];
                int decodingKey;
                switch (i % 7) {
                    case 0:
                        decodingKey = 40;
                        break;
                    case 1:
                        decodingKey = 32;
                        break;
                    case 2:
                        decodingKey = 73;
                        break;
                    case 3:
                        decodingKey = 69;
                        break;
                    case 4:
                        decodingKey = 39;
                        break;
                    case 5:
                        decodingKey = 120;
                        break;
                    default:
                        decodingKey = 63;
                }
                cipherArray[i] = (char) (ch ^ (key ^ decodingKey));
                i++;
            }
            String str = new String(cipherArray).intern();
            decoded[index++] = str;
            cipherIndex += delta;
            if (cipherIndex >= newLineLength) {
                break;
            }
            delta = newLine.charAt(cipherIndex);
        }
        messages = decoded;
    }
}
