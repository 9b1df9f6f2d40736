package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.util.BeanMarker;

import java.io.Serializable;

@BeanMarker
public class AuthenticationCredentials implements Serializable {

    private String username;
    private String password;
    private static final String[] decodedStrings;

    static {
        // decodes the string table
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\f';
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 69;
                        break;
                    case 1:
                        key = 54;
                        break;
                    case 2:
                        key = 50;
                        break;
                    case 3:
                        key = 46;
                        break;
                    case 4:
                        key = 43;
                        break;
                    case 5:
                        key = 59;
                        break;
                    default:
                        key = 111;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (71 ^ key));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            break;
        }
        decodedStrings = decoded;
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
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AuthenticationCredentials that = (AuthenticationCredentials)o;

        if (!password.equals(that.password)) {
            return false;
        }
        return username.equals(that.username);
    }

    @Override
    public int hashCode() {
        int result = username.hashCode();
        result = 31 * result + password.hashCode();
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(decodedStrings[1]).append(username).append('\'');
        sb.append(decodedStrings[0]).append(password).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
