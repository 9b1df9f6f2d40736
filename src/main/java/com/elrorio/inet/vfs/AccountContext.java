package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;

import java.util.Collection;

public class AccountContext {

    public final Account account;
    public final Collection<Group> groups;
    public final Policy settings;
    private static final String[] LABELS;

    // The label table is stored encoded and decoded once at class initialization.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\t';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 22;
                        break;
                    case 1:
                        key = 3;
                        break;
                    case 2:
                        key = 77;
                        break;
                    case 3:
                        key = 39;
                        break;
                    case 4:
                        key = 95;
                        break;
                    case 5:
                        key = 35;
                        break;
                    default:
                        key = 117;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (48 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        LABELS = decoded;
    }

    public AccountContext(final Account account, final Collection<Group> groups, final Policy settings) {
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(groups);
        this.groups = groups;
        Assert.notNull(settings);
        this.settings = settings;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(LABELS[1])
                .append(account)
                .append(LABELS[0])
                .append(groups)
                .append(LABELS[2])
                .append(settings)
                .append('}')
                .toString();
    }
}
