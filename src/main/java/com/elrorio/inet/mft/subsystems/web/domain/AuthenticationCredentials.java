package com.elrorio.inet.mft.subsystems.web.domain;

import com.elrorio.util.BeanMarker;
import com.elrorio.util.Parameters;

import java.io.Serializable;

@BeanMarker
public class AuthenticationCredentials implements Serializable {

    private String domain;
    private String username;
    private String password;
    private static Parameters[] parameters;
    private static final String[] strings;

    // decodes the text parts used by toString
    static {
        String[] decoded = new String[3];
        int count = 0;
        setParameters(null);
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = '\f';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 76;
                        break;
                    case 1:
                        key = 30;
                        break;
                    case 2:
                        key = 86;
                        break;
                    case 3:
                        key = 42;
                        break;
                    case 4:
                        key = 113;
                        break;
                    case 5:
                        key = 101;
                        break;
                    default:
                        key = 88;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (72 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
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
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null || getClass() != object.getClass())
            return false;
        AuthenticationCredentials that = (AuthenticationCredentials) object;
        return domain.equals(that.domain) && password.equals(that.password) && username.equals(that.username);
    }

    @Override
    public int hashCode() {
        int result = 31 * domain.hashCode() + username.hashCode();
        result = 31 * result + password.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return strings[1] + domain + '\'' +
                strings[0] + username + '\'' +
                strings[2] + password + '\'' +
                '}';
    }

    public static void setParameters(Parameters[] parameters) {
        AuthenticationCredentials.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

}
