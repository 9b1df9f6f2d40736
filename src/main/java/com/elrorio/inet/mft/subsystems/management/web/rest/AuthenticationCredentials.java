package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.util.ClassMarker;

import java.io.Serializable;

@ClassMarker
public class AuthenticationCredentials implements Serializable {

    private String username;
    private String password;
    private static final String[] strings;

    static {
        strings = decodeStrings();
    }

    public AuthenticationCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public AuthenticationCredentials() {
        this("", "");
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) return false;

        AuthenticationCredentials that = (AuthenticationCredentials) o;

        if (!password.equals(that.password)) return false;
        if (!username.equals(that.username)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = username.hashCode();
        result = 31 * result + password.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return string(1) + username + '\'' +
                string(0) + password + '\'' +
                '}';
    }

    private static String string(int i) {
        return strings[i];
    }

    // Decodes the length-prefixed, XOR-encoded string table.
    private static String[] decodeStrings() {
        String[] strings = new String[2];
        int count = 0;
        String input = "";
        int length = input.length();
        int segmentLength = 12;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = input.substring(offset, offset + segmentLength).toCharArray();
            int charIndex = 0;
            do {
                int key;
                switch (charIndex % 7) {
                    case 0: {
                        key = 122;
                        break;
                    }
                    case 1: {
                        key = 55;
                        break;
                    }
                    case 2: {
                        key = 77;
                        break;
                    }
                    case 3: {
                        key = 47;
                        break;
                    }
                    case 4: {
                        key = 110;
                        break;
                    }
                    case 5: {
                        key = 96;
                        break;
                    }
                    default: {
                        key = 47;
                        break;
                    }
                }

                chars[charIndex] = (char) (chars[charIndex] ^ (22 ^ key));
                charIndex++;
            } while (charIndex < chars.length);
            strings[count++] = new String(chars).intern();

            if ((offset += segmentLength) < length) {
                segmentLength = input.charAt(offset);
            } else {
                return strings;
            }
        }
    }
}
