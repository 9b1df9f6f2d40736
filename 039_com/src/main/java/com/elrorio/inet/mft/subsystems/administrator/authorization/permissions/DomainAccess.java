package com.elrorio.inet.mft.subsystems.administrator.authorization.permissions;

import com.elrorio.util.SourceMarker;

import java.util.Arrays;

import static com.elrorio.util.Parameters.assertNotNull;

@SourceMarker
public class DomainAccess {

    private String domainName;
    private Permission[] permissions;
    private String[] tags;
    private boolean enabled;

    // Text fragments used by toString(), kept masked and unmasked when the class loads
    private static final String[] TEXT;

    static {
        String[] text = new String[4];
        int count = unpack("", '\n', 112, text, 0);
        unpack("", '\u0007', 52, text, count);
        TEXT = text;
    }

    public DomainAccess(String domainName, Permission[] permissions, String[] tags, boolean enabled) {
        assertNotNull(domainName);
        this.domainName = domainName;
        assertNotNull(permissions);
        this.permissions = permissions;
        assertNotNull(tags);
        this.tags = tags;
        this.enabled = enabled;
    }

    public DomainAccess() {
        this("", new Permission[0], new String[0], false);
    }

    // domainName

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        assertNotNull(domainName);
        this.domainName = domainName;
    }

    // permissions

    public Permission[] getPermissions() {
        return permissions;
    }

    public void setPermissions(Permission[] permissions) {
        assertNotNull(this.permissions);
        this.permissions = permissions;
    }

    // tags

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        assertNotNull(tags);
        this.tags = tags;
    }

    // enabled

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // allows

    public boolean allows(Permission permission) {
        for (Permission p : permissions) {
            if (p.equals(permission)) {
                return true;
            }
        }
        return false;
    }

    // toString

    @Override
    public String toString() {
        return new StringBuilder()
                .append(TEXT[3]).append(domainName).append('\'')
                .append(TEXT[1]).append(Arrays.toString(permissions))
                .append(TEXT[2]).append(Arrays.toString(tags))
                .append(TEXT[0]).append(enabled)
                .append('}')
                .toString();
    }

    // text unmasking

    /**
     * Splits a packed block into segments (the first of the given length, each later one prefixed
     * by a length character), unmasks each and stores them from the given position on.
     */
    private static int unpack(String packed, int firstLength, int key, String[] into, int count) {
        int offset = 0;
        int length = firstLength;
        while (true) {
            into[count++] = unmask(packed.substring(offset, offset + length), key);
            offset += length;
            if (offset >= packed.length()) {
                return count;
            }
            length = packed.charAt(offset++);
        }
    }

    private static String unmask(String masked, int key) {
        char[] chars = masked.toCharArray();
        int index = 0;
        do {
            chars[index] ^= key ^ mask(index);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 57;
            case 1:
                return 54;
            case 2:
                return 35;
            case 3:
                return 55;
            case 4:
                return 101;
            case 5:
                return 86;
            default:
                return 42;
        }
    }

}
