package com.elrorio.inet.mft.subsystems.web.domain;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.io.Serializable;

@ApplicationMarker
public class AuthenticationCredentials implements Serializable {

    private static Parameters[] parameterSets;
    private String domain;
    private String username;
    private String password;
    private static final String[] strings;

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
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AuthenticationCredentials that = (AuthenticationCredentials) o;

        return domain.equals(that.domain) && password.equals(that.password) && username.equals(that.username);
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
        String[] fmt = strings;
        sb.append(fmt[2]).append(domain).append('\'');
        sb.append(fmt[0]).append(username).append('\'');
        sb.append(fmt[1]).append(password).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public static void setParameterSets(Parameters[] parameterSets) {
        AuthenticationCredentials.parameterSets = parameterSets;
    }

    public static Parameters[] getParameterSets() {
        return AuthenticationCredentials.parameterSets;
    }

    // decodes the string table used by toString
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\f';
        setParameterSets(null);
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 49;
                        break;
                    case 1:
                        key = 28;
                        break;
                    case 2:
                        key = 61;
                        break;
                    case 3:
                        key = 27;
                        break;
                    case 4:
                        key = 74;
                        break;
                    case 5:
                        key = 59;
                        break;
                    default:
                        key = 125;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (90 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < length) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }
}
