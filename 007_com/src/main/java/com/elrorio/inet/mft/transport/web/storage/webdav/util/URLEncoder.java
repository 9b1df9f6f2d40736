package com.elrorio.inet.mft.transport.web.storage.webdav.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.BitSet;
import java.util.Locale;

public class URLEncoder {

    protected BitSet safeCharacters;

    public URLEncoder() {
        safeCharacters = new BitSet(0x100);
        for (char i = 'a'; i <= 'z'; i++) addSafeCharacter(i);
        for (char i = 'A'; i <= 'Z'; i++) addSafeCharacter(i);
        for (char i = '0'; i <= '9'; i++) addSafeCharacter(i);
    }

    public void addSafeCharacter(char c) {
        safeCharacters.set(c);
    }

    public String encode(String path) throws UnsupportedEncodingException {
        StringBuffer encoded = new StringBuffer(path.length());
        for (int i = 0 ; i < path.length() ; ++i) {
            char c = path.charAt(i);
            if (safeCharacters.get(c)) encoded.append(c);
            else {
                byte utf8[] = Character.toString(c).getBytes(StandardCharsets.UTF_8);
                for (int j = 0 ; j < utf8.length ; ++j) {
                    encoded.append('%').append(
                        Integer.toHexString(utf8[j] & 0xff).toUpperCase(Locale.ENGLISH));
                }
            }
        }
        return encoded.toString();
    }
}
