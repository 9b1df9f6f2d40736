package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;

import java.util.Collection;

public class AccountGrant {

    public final Account account;
    public final Collection<Group> groups;
    public final VirtualFileSystem fileSystem;
    private static final String[] TO_STRING_PARTS;

    static {
        String[] parts = new String[3];
        String[] encoded = {"", "", ""};
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 91;
                        break;
                    case 1:
                        key = 19;
                        break;
                    case 2:
                        key = 49;
                        break;
                    case 3:
                        key = 114;
                        break;
                    default:
                        key = 47;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            parts[n] = new String(chars).intern();
        }
        TO_STRING_PARTS = parts;
    }

    public AccountGrant(Account account, Collection<Group> groups, VirtualFileSystem fileSystem) {
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(groups);
        this.groups = groups;
        Assert.notNull(fileSystem);
        this.fileSystem = fileSystem;
    }

    @Override
    public String toString() {
        return TO_STRING_PARTS[2]+account+TO_STRING_PARTS[1]+groups+TO_STRING_PARTS[0]+fileSystem+'}';
    }
}
