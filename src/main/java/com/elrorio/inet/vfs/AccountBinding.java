package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;

import java.util.Collection;

public class AccountBinding {

    public final Account account;
    public final Collection<Group> groups;
    public final VirtualFileSystem permissions;

    public AccountBinding(Account account, Collection<Group> groups, VirtualFileSystem permissions) {
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(groups);
        this.groups = groups;
        Assert.notNull(permissions);
        this.permissions = permissions;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(LABELS[0])
                .append(account)
                .append(LABELS[1])
                .append(groups)
                .append(LABELS[2])
                .append(permissions)
                .append('}')
                .toString();
    }

    // Unpacks the string table: every chunk is XOR-masked, and each chunk after the first is preceded by its length.
    private static String[] decode(String data, int firstLength, int count) {
        String[] parts = new String[count];
        int index = 0;
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (23 ^ mask(i)));
                i++;
            } while (i < chars.length);
            parts[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return parts;
            }
            length = data.charAt(position);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 78;
            case 1:
                return 54;
            case 2:
                return 74;
            case 3:
                return 1;
            case 4:
                return 5;
            case 5:
                return 86;
            default:
                return 17;
        }
    }

    // constants

    private static final String[] LABELS = decode("", 14, 3);
}
