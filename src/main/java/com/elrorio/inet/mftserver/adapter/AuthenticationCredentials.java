/*
 * Serializable bean holding a domain, a username and a password, with plain getters and setters.
 * Two instances are equal when all three fields match, and hashCode mixes the same three fields,
 * so the two stay consistent. equals and hashCode read the fields directly, so every field must be
 * non-null for them to work; the no-arg constructor uses empty strings for that reason. toString
 * labels each field using text the static block fills once.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.BeanMarker;

import java.io.Serializable;

@BeanMarker
public class AuthenticationCredentials implements Serializable {

    private String domain;
    private String username;
    private String password;

    public AuthenticationCredentials(String domain, String username, String password) {
        this.domain = domain;
        this.username = username;
        this.password = password;
    }

    public AuthenticationCredentials() {
        // Empty strings rather than nulls let equals and hashCode work on a default instance.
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
        // Comparing getClass means a subclass instance never equals a base-class instance, even
        // with the same field values.
        if (o == null || getClass() != o.getClass()) return false;

        AuthenticationCredentials that = (AuthenticationCredentials) o;

        // Fields are checked domain, then password, then username. A null field on this side
        // throws a NullPointerException, while a null on the other side just returns false.
        if (!domain.equals(that.domain)) return false;
        if (!password.equals(that.password)) return false;
        if (!username.equals(that.username)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // The usual 31-based mix over the same three fields that equals compares, so equal objects
        // get equal hash codes.
        int result = domain.hashCode();
        result = 31 * result + username.hashCode();
        result = 31 * result + password.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Label order here is [2] before domain, [0] before username, [1] before password. Each
        // value is followed by a single quote and the text ends with '}'.
        return toStringLabels[2] + domain + '\'' +
                toStringLabels[0] + username + '\'' +
                toStringLabels[1] + password + '\'' +
                '}';
    }

    private static final String[] toStringLabels;

    // Decodes the toString labels.
    static {
        String[] labels = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // The first segment is 12 chars long; each later length is taken from the char just after
        // the previous segment.
        int segmentLength = 12;
        int position = -1;
        while (true) {
            // Skips the length char between segments, so a segment never includes its own length
            // marker.
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 48;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 56;
                        break;
                    case 5:
                        mask = 89;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                // Each char is XORed with a value chosen by its index modulo 7, so the cycle
                // starts again at index 0 in every segment.
                chars[index] = (char) (chars[index] ^ (31 ^ mask));
                index++;
            } while (index < chars.length);
            labels[count++] = new String(chars).intern();
            // Stops once the position passes the end of the text, which gives three labels from
            // three segments.
            if ((position += segmentLength) >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(position);
        }
        toStringLabels = labels;
    }

}
