package com.elrorio.inet.mft.transport.web.storage.webdav.util;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

public class URLEncoder {

    private static final String charsetName = decodeString(toCharBuffer(""));

    protected BitSet safeCharacters;

    public URLEncoder() {
        safeCharacters = new BitSet(256);

        for (char ch = 'a'; ch <= 'z'; ch++) {
            addSafeCharacter(ch);
        }

        for (char ch = 'A'; ch <= 'Z'; ch++) {
            addSafeCharacter(ch);
        }

        for (char ch = '0'; ch <= '9'; ch++) {
            addSafeCharacter(ch);
        }
    }

    public void addSafeCharacter(char ch) {
        safeCharacters.set(ch);
    }

    public String encode(String string) throws UnsupportedEncodingException {
        StringBuffer buffer = new StringBuffer(string.length());
        for (int i = 0; i < string.length(); i++) {
            char ch = string.charAt(i);

            if (safeCharacters.get(ch)) {
                buffer.append(ch);
            } else {
                byte[] bytes = Character.toString(ch).getBytes(charsetName);
                for (int j = 0; j < bytes.length; j++) {
                    buffer.append('%');
                    buffer.append(Integer.toHexString(bytes[j] & 0xff).toUpperCase());
                }
            }
        }

        return buffer.toString();
    }

    private static char[] toCharBuffer(String string) {
        char[] charBuffer = string.toCharArray();
        if (charBuffer.length < 2) {
            charBuffer[0] ^= 87;
        }
        return charBuffer;
    }

    private static String decodeString(char[] buffer) {
        for (int index = 0, length = buffer.length; length > index; index++) {
            char key = 0;
            switch (index % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 87;
                    break;
            }
            buffer[index] ^= key;
        }
        return new String(buffer).intern();
    }
}
