package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;

import java.util.Collection;

public class AccessContext {

    public final Account account;
    public final Collection<Group> groups;
    public final FileSystem policy;
    private static final String[] strings = {decode(toChars("")), decode(toChars("")), decode(toChars(""))};


    public AccessContext(Account account, Collection<Group> groups, FileSystem policy) {

        Assert.notNull(account);
        this.account = account;

        Assert.notNull(groups);
        this.groups = groups;

        Assert.notNull(policy);
        this.policy = policy;
    }


    @Override
    public String toString() {
        return strings[2] +
                account +
                strings[0] + groups +
                strings[1] + policy +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x32;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 23 : i % 5 == 1 ? 21 : i % 5 == 2 ? 115 : i % 5 == 3 ? 59 : 50));
        }
        return new String(chars).intern();
    }

}
