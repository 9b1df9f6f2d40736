package com.elrorio.inet.mft.transport.web.storage.webdav.util;

import java.io.UnsupportedEncodingException;

/**
 * Decodes a URL-encoded string.
 *
 */
public class URLDecoder {

    /**
     * Decode the specified URL-encoded string.
     *
     * @param url URL-encoded string
     * @return the decoded string
     * @throws UnsupportedEncodingException can be thrown if the character
     * encoding used for decoding is not supported.
     */
    public String decode(String url) throws UnsupportedEncodingException {
        StringBuffer buff = new StringBuffer();
        int i = 0;
        int max = url.length();
        while (i < max) {
            if (URLEncoder.toggleFlag) {
                return url;
            }
            char c = url.charAt(i);
            if (c == '%') {
                i = decodeChar(i, url, buff);
            } else {
                buff.append(c);
                i++;
            }
        }
        return buff.toString();
    }

    /**
     * Decode a single URL-encoded character.
     *
     * @param start Starting point in string
     * @param url string current being decoded
     * @param buff buffer containing decoded string
     * @return index of next character to be decoded
     * @throws UnsupportedEncodingException can be thrown if the character
     * encoding used for decoding is not supported.
     */
    private int decodeChar(int start,
                           String url,
                           StringBuffer buff) throws UnsupportedEncodingException {

        int max = url.length();
        int i = start;
        char c = url.charAt(start);
        // Replace encoded characters (i.e. %xy)
        try {
            byte[] bytes = new byte[(max - i) / 3];
            int bytesLength = 0;
            while ((i+2) < max && c == '%') {
                String sub = url.substring(i+1, i+3);
                bytes[bytesLength++] = (byte) Integer.parseInt(sub, 16);
                i += 3;
                if (i < max) {
                    c = url.charAt(i);
                }
            }
            // Invalid because there were not 3 chars left
            if (i < max && c == '%') {
                throw new IllegalArgumentException(xorToString("".toCharArray()));
            }
            buff.append(new String(bytes, 0, bytesLength, xorToString("".toCharArray())));
        } catch (NumberFormatException nfe) {
            throw new IllegalArgumentException(xorToString("".toCharArray()) + nfe.getMessage());
        }
        return i;
    }

    // Restores an obfuscated literal: every character is masked with a rotating key
    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


}
