package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;

import java.util.Collection;

public class AccountRecord {

    public final Account account;
    public final Collection<Group> groups;
    public final AccessRights rights;
    private static final String[] FIELD_LABELS;

    static {
        // Decodes the packed string table into FIELD_LABELS.
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u000e';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 58;
                        break;
                    case 1:
                        key = 41;
                        break;
                    case 2:
                        key = 65;
                        break;
                    case 3:
                        key = 73;
                        break;
                    case 4:
                        key = 109;
                        break;
                    case 5:
                        key = 53;
                        break;
                    default:
                        key = 42;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (94 ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[index++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        FIELD_LABELS = decoded;
    }

    public AccountRecord(Account account, Collection<Group> groups, AccessRights rights) {
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(groups);
        this.groups = groups;
        Assert.notNull(rights);
        this.rights = rights;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(FIELD_LABELS[0]).append(this.account).append(FIELD_LABELS[1]).append(this.groups).append(FIELD_LABELS[2]).append(this.rights).append('}').toString();
    }
}
