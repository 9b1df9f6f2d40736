/*
 * Holds an administrator account: display name, login name, enabled flag, and the password kept
 * only as a digest. The constructor and setPassword both send plain passwords through
 * createPasswordHash, which converts the text to bytes, digests it with the default hash and
 * Base64-formats the result. accepts recomputes that digest for a login attempt and compares it as
 * text. equals and hashCode rest on username alone, and NameComparator orders by name, then
 * username.
 */
package com.elrorio.inet.mft;

import com.elrorio.Hashing;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.StringUtils;

import java.util.Comparator;

@ApplicationMarker
public class Administrator {

    private String name;
    private String username;
    /**
     * Base64 text of the digest, compared as a string in accepts, so any value passed to
     * setPasswordHash must be in the same format createPasswordHash produces.
     */
    private String passwordHash;
    private boolean enabled;

    /**
     * Entries are read by index, not in declaration order: toString uses 1, 2 and 0, and the
     * digest uses 4 as the text-to-bytes argument, so reordering the array changes both.
     */
    private static final String[] STRINGS = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    public Administrator(String name, String username, String password, boolean enabled) {
        Assert.notNull(name);
        this.name = name;

        Assert.notNull(username);
        this.username = username;

        // Only the digest is stored; the plain password is not kept in any field.
        this.passwordHash = createPasswordHash(password);
        this.enabled = enabled;
    }

    public Administrator() {
        // Empty strings pass the null checks, so a default instance has an empty name and
        // username, starts disabled, and holds the digest of the empty password.
        this("", "", "", false);
    }

    // public methods --------------------------------------------------------------------------------------------------

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        Assert.notNull(username);
        this.username = username;
    }

    public String getPasswordHash() {
        return passwordHash;
    }

    public void setPasswordHash(String passwordHash) {
        Assert.notNull(passwordHash);
        this.passwordHash = passwordHash;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPassword(String password) {
        setPasswordHash(createPasswordHash(password));
    }

    /**
     * The username must match exactly, case-sensitive, before any hashing happens; the enabled
     * flag is not consulted here.
     */
    public boolean accepts(String username, String password) {
        if (!this.username.equals(username)) {
            return false;
        }
        return passwordHash.equals(createPasswordHash(password));
    }

    // Object overrides ------------------------------------------------------------------------------------------------


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Administrator that = (Administrator)obj;
        // Identity is the username alone, consistent with hashCode, so two administrators with the
        // same username but different names are equal.
        return username.equals(that.username);
    }

    @Override
    public int hashCode() {
        return username.hashCode();
    }

    @Override
    public String toString() {
        // The password hash is left out of the text.
        return STRINGS[1] + name          + '\'' +
            STRINGS[2]    + username      + '\'' +
            STRINGS[0]    + enabled       +
        '}';
    }

    private String createPasswordHash(String password) {
        return Base64Format.formatData(Hashing.defaultHash().digest(StringUtils.toBytes(password, STRINGS[4])));
    }

    // Text constants are stored XOR-masked with a repeating five-value key.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The position modulo 5 picks the key value, so index 7 uses the case-2 value 54 and
            // index 5 wraps back to 9.
            switch (i % 5) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 29;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // intern returns the pooled canonical instance of the decoded text.
        return new String(chars).intern();
    }

    /**
     * Orders by name and breaks ties by username, reading the fields directly.
     */
    public static class NameComparator implements Comparator<Administrator> {

        @Override
        public int compare(Administrator a1, Administrator a2) {
            int result = a1.name.compareTo(a2.name);
            return result != 0 ? result : a1.username.compareTo(a2.username);

        }
    }
}
