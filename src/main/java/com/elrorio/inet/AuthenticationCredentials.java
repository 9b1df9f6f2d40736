package com.elrorio.inet;

import com.elrorio.util.EntryPointMarker;

import java.io.Serializable;

@EntryPointMarker
public class AuthenticationCredentials implements Serializable {

    private String domain;
    private String username;
    private String password;
    private static final String[] labels;
    static {
        // Decodes the packed string table.
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\f';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 13;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 114;
                        break;
                    case 5:
                        mask = 115;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (117 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(position);
        }

        labels = decoded;
    }

    public AuthenticationCredentials(String domain, String username, String password) {
        this.domain = domain;
        this.username = username;
        this.password = password;
    }

    public AuthenticationCredentials() {
        this("", "", "");
    }

    /**
     * Returns the domain.
     *
     * @return the domain.
     */
    public String getDomain() {
        return domain;
    }

    /**
     * Sets the domain.
     *
     * @param domain the domain.
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Returns the password.
     *
     * @return the password.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the password.
     *
     * @param password the password.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the username.
     *
     * @return the username.
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets the username.
     *
     * @param username the username.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Compares the specified object with this AuthenticationCredentials for equality.
     *
     * @param obj the object to be compared for equality with this AuthenticationCredentials.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        AuthenticationCredentials that = (AuthenticationCredentials) obj;
        return this.domain.equals(that.domain) && this.password.equals(that.password) && this.username.equals(that.username);
    }

    /**
     * Returns the hash value for this object.
     */
    @Override
    public int hashCode() {
        int result = this.domain.hashCode();
        result = 31 * result + this.username.hashCode();
        result = 31 * result + this.password.hashCode();
        return result;
    }

    /**
     * Returns the string value for this object.
     *
     * @return the string value.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append(labels[1])
                .append(this.domain)
                .append('\'')
                .append(labels[2])
                .append(this.username)
                .append('\'')
                .append(labels[0])
                .append(this.password)
                .append('\'')
                .append('}')
                .toString();
    }
}
