package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.util.ApplicationMarker;

import java.io.Serializable;

@ApplicationMarker
public class AuthenticationCredentials implements Serializable {

    private String username;
    private String password;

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
        if (o == null || getClass() != o.getClass()) return false;

        AuthenticationCredentials that = (AuthenticationCredentials) o;

        return password.equals(that.password) && username.equals(that.username);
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
        sb.append(s(1)).append(username).append('\'');
        sb.append(s(0)).append(password).append('\'');
        sb.append('}');
        return sb.toString();
    }

    private static final String[] decodedStrings;

    // each encoded part is prefixed by its length, the first length is given separately
    static {
        String s = "";
        int l = s.length();
        char c = 12;
        int prevI = -1;
        int decI = 0;
        String[] decodedStringsTemp = new String[2];
        while (true) {
            char[] orig = s.substring(++prevI, prevI + c).toCharArray();
            for (int i = 0; i < orig.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 69;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    case 4:
                        mask = 55;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                orig[i] = (char) (orig[i] ^ (4 ^ mask));
            }
            decodedStringsTemp[decI++] = new String(orig).intern();
            if ((prevI += c) >= l)
                break;
            c = s.charAt(prevI);
        }
        decodedStrings = decodedStringsTemp;
    }

    private static String s(int i) {
        return decodedStrings[i];
    }
}
