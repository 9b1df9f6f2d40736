package com.elrorio.inet.mft.subsystems.administrator.authorization.permissions;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ApplicationMarker
public class DomainAccess {

    private String domainName;
    private Permission[] permissions;
    private String[] tags;
    private boolean enabled;

    // toString labels, stored encoded and decoded once when the class loads
    private static final String[] TEXTS;

    static {
        String[] packed = {"", ""};
        int[] firstLengths = {10, 7};
        int[] keys = {108, 52};
        int[] mask = {122, 97, 30, 55, 98, 86, 87};
        String[] texts = new String[4];
        int count = 0;
        for (int pass = 0; pass < packed.length; pass++) {
            String source = packed[pass];
            int length = firstLengths[pass];
            int offset = 0;
            while (true) {
                char[] chars = source.substring(offset, offset + length).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] = (char) (chars[j] ^ (keys[pass] ^ mask[j % 7]));
                }
                texts[count++] = new String(chars).intern();
                offset += length;
                if (offset >= source.length()) {
                    break;
                }
                length = source.charAt(offset);
                offset++;
            }
        }
        TEXTS = texts;
    }

    public DomainAccess(String domainName, Permission[] permissions, String[] tags, boolean enabled) {
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(permissions);
        this.permissions = permissions;
        Parameters.assertNotNull(tags);
        this.tags = tags;
        this.enabled = enabled;
    }

    public DomainAccess() {
        this("", new Permission[0], new String[0], false);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
    }

    public Permission[] getPermissions() {
        return permissions;
    }

    public void setPermissions(Permission[] permissions) {
        Parameters.assertNotNull(this.permissions);
        this.permissions = permissions;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean allows(Permission permission) {
        for (Permission p : permissions) {
            if (p.equals(permission)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return TEXTS[1] + domainName + '\'' +
            TEXTS[3] + Arrays.toString(permissions) +
            TEXTS[2] + Arrays.toString(tags) +
            TEXTS[0] + enabled +
            '}';
    }
}
