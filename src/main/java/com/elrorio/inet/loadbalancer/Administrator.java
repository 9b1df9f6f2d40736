/*
 * Holds one administrator account: display name, login name, a stored password hash and a list of
 * permissions. The plain password is never kept: the constructor and setPassword hash it, and
 * accepts hashes the offered password the same way and compares the two hashes. equals and
 * hashCode rest only on the username, so two accounts with the same login count as one in sets and
 * maps.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.StringTools;
import com.elrorio.util.SuppressObfuscation;

import java.util.Collections;
import java.util.List;

@SuppressObfuscation
public class Administrator {

    private String name;
    private String username;
    /**
     * Base64 text of a SHA-1 digest, as made by createPasswordHash; setPasswordHash stores a ready
     * hash without hashing it again.
     */
    private String passwordHash;
    private List<AdministratorPermission> permissions;
    private static final String[] strings = new String[]{decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")), decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")), decodeStrings(toXorChars(""))};

    public Administrator(String name, String username, String password, List<AdministratorPermission> permissions) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(username);
        this.username = username;
        // The plain password is only hashed here, never stored.
        passwordHash = createPasswordHash(password);

        Assert.notNull(permissions);
        // The list is stored as given, not copied, so later changes by the caller show up in
        // hasPermission.
        this.permissions = permissions;
    }

    public Administrator() {
        // Empty name, username and password with no permissions; the empty password still goes
        // through hashing.
        this("", "", "", Collections.<AdministratorPermission>emptyList());
    }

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

    public List<AdministratorPermission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<AdministratorPermission> permissions) {
        Assert.notNull(permissions);

        this.permissions = permissions;
    }

    public void setPassword(String password) {
        // Hashes first, so the non-null check in setPasswordHash applies to the hash.
        setPasswordHash(createPasswordHash(password));
    }

    public boolean accepts(String username, String password) {
        // The username must match exactly, case included; the password is compared only as a fresh
        // hash against the stored one.
        return this.username.equals(username) && passwordHash.equals(createPasswordHash(password));
    }

    public boolean hasPermission(AdministratorPermission permission) {
        // Uses the list's contains, so a match depends on the permission objects' equals.
        return permissions.contains(permission);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        Administrator administrator = (Administrator) o;

        // Only the username decides equality; name, hash and permissions are ignored, which keeps
        // it consistent with hashCode.
        return username.equals(administrator.username);
    }

    @Override
    public int hashCode() {
        return username.hashCode();
    }

    @Override
    public String toString() {
        return strings[3] + name + '\'' + strings[1] + username + '\'' + strings[2] + permissions + '}';
    }

    private String createPasswordHash(String password) {
        // Turns the password into bytes with StringTools.encode and strings[4], digests them with
        // SHA-1 and Base64-formats the digest, so equal passwords give equal hashes.
        return Base64Format.formatData(com.elrorio.Sha1Digest.create().digest(StringTools.encode(password, strings[4])));
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2)
            chars[0] ^= 0x11;

        return chars;
    }

    private static String decodeStrings(char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++)
            chars[i] ^= (i % 5) == 0 ? 0x1A : (i % 5) == 1 ? 0x28 : (i % 5) == 2 ? 0x67 : (i % 5) == 3 ? 0x28 : 0x11;

        return new String(chars).intern();
    }
}
