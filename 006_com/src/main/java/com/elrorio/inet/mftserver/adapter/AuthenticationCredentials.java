package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.ClassMarker;

import java.io.Serializable;

@ClassMarker
public class AuthenticationCredentials implements Serializable {

    private String domain;
    private String username;
    private String password;
    private static final String[] TO_STRING_PARTS;

    // the packed text holds length-prefixed parts, each XOR-ed with a key cycling every seven characters
    static {
        String[] parts = new String[3];
        int count = 0;
        String packed = "";
        char partLength = '#';
        int start = -1;
        while (true) {
            start++;
            char[] chars = packed.substring(start, start + partLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 90;
                        break;
                    case 1:
                        key = 81;
                        break;
                    case 2:
                        key = 8;
                        break;
                    case 3:
                        key = 62;
                        break;
                    case 4:
                        key = 20;
                        break;
                    case 5:
                        key = 125;
                        break;
                    default:
                        key = 56;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (56 ^ key));
                pos++;
            } while (pos < chars.length);
            parts[count++] = new String(chars).intern();
            if ((start += partLength) >= packed.length()) {
                break;
            }
            partLength = packed.charAt(start);
        }
        TO_STRING_PARTS = parts;
    }

    public AuthenticationCredentials(String domain, String username, String password) {
        this.domain = domain;
        this.username = username;
        this.password = password;
    }

    public AuthenticationCredentials() {
        this("", "", "");
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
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
        if (o == null || getClass() != o.getClass()) return false;

        AuthenticationCredentials that = (AuthenticationCredentials) o;

        if (!domain.equals(that.domain)) return false;
        if (!password.equals(that.password)) return false;
        if (!username.equals(that.username)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = domain.hashCode();
        result = 31 * result + username.hashCode();
        result = 31 * result + password.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return TO_STRING_PARTS[0] + domain + '\'' + TO_STRING_PARTS[2] + username + '\'' + TO_STRING_PARTS[1] + '}';
    }
}
