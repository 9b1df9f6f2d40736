package com.elrorio.inet.mft.subsystems.web.domain;

import com.elrorio.util.ApplicationMarker;

import java.io.Serializable;

@ApplicationMarker
public class AuthenticationCredentials implements Serializable {
    private String domain;
    private String username;
    private String password;
    private static final String[] strings;

    // decodes the packed string table
    static {
        String packed = "";
        int[] masks = {11, 31, 82, 43, 65, 40, 29};
        String[] decoded = new String[3];
        int count = 0;
        int chunkLength = '#';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (77 ^ masks[index % 7]));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        strings = decoded;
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
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[0]).append(domain).append('\'');
        sb.append(strings[2]).append(username).append('\'');
        sb.append(strings[1]).append(password).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
