package com.elrorio.inet.mft.subsystems.web.domain;

import com.elrorio.util.ClassMarker;

import java.io.Serializable;

@ClassMarker
public class AuthenticationCredentials implements Serializable {
    private String domain;
    private String username;
    private String password;
    private static final String[] STRINGS;

    static {
        // Decodes the packed string constants
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '#';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    case 4:
                        mask = 83;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 52;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (9 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        STRINGS = strings;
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
        return STRINGS[0] +
                domain + '\'' +
                STRINGS[2] + username + '\'' +
                STRINGS[1] + password + '\'' +
                '}';
    }
}
