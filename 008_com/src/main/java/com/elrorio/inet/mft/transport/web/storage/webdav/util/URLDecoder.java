package com.elrorio.inet.mft.transport.web.storage.webdav.util;

import java.io.UnsupportedEncodingException;

public class URLDecoder {

    private static final String[] encodedStrings = {
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))
    };

    public String decode(String string) throws UnsupportedEncodingException {
        StringBuffer buffer = new StringBuffer();
        int index = 0;
        int length = string.length();
        while (index < length) {
            char c = string.charAt(index);
            if (c == '%') {
                index = decodeChar(index, string, buffer);
            } else {
                buffer.append(c);
                index++;
            }
        }
        return buffer.toString();
    }

    private int decodeChar(int index, String string, StringBuffer buffer) throws UnsupportedEncodingException {
        int curChar = index;
        int length = string.length();
        char c = string.charAt(curChar);
        try {
            byte[] byteChars = new byte[(length - index) / 3];
            int arrayIndex = 0;
            while (curChar + 2 < length && c == '%') {
                byteChars[arrayIndex++] = (byte) Integer.parseInt(string.substring(curChar + 1, curChar + 3), 16);
                curChar += 3;
                if (curChar >= length) {
                    continue;
                }
                c = string.charAt(curChar);
            }
            if (curChar < length && c == '%') {
                throw new IllegalArgumentException(encodedStrings[2]);
            }
            buffer.append(new String(byteChars, 0, arrayIndex, encodedStrings[1]));
            return curChar;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(encodedStrings[0] + e.getMessage());
        }
    }

    private static char[] toCharBuffer(String string) {
        char[] charBuffer = string.toCharArray();
        if (charBuffer.length < 2) {
            charBuffer[0] ^= 23;
        }
        return charBuffer;
    }

    private static String decodeString(char[] buffer) {
        for (int index = 0, length = buffer.length; length > index; index++) {
            char key = 0;
            switch (index % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 23;
                    break;
            }
            buffer[index] ^= key;
        }
        return new String(buffer).intern();
    }
}
