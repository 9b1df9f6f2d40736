package com.elrorio.inet.ssh.impl;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.Group;

import java.util.Collection;

public class SshSessionParameters {

    private static final String accountKey = decodeString(toMaskedChars(""));
    private static final String groupsKey = decodeString(toMaskedChars(""));
    private static final String vfsKey = decodeString(toMaskedChars(""));

    public static Account getAccount(ConnectionContext context) {
        return (Account) context.getAttribute(accountKey);
    }

    public static void setAccount(Account account, ConnectionContext context) {
        context.setAttribute(accountKey, account);
    }

    public static Collection<Group> getGroups(ConnectionContext context) {
        return (Collection<Group>) context.getAttribute(groupsKey);
    }

    public static void setGroups(Collection<Group> groups, ConnectionContext context) {
        context.setAttribute(groupsKey, groups);
    }

    public static FileSystem getVFS(ConnectionContext context) {
        return (FileSystem) context.getAttribute(vfsKey);
    }

    public static void setVFS(FileSystem vfs, ConnectionContext context) {
        context.setAttribute(vfsKey, vfs);
    }

    private static char[] toMaskedChars(String value) {
        char[] str = value.toCharArray();
        if (str.length < 2)
            str[0] ^= 0x79;
        return str;
    }

    private static String decodeString(char[] str) {
        for (int i = 0, n = str.length; i < n; i++) {
            char c = str[i];
            str[i] = (char) (c ^ (
                    (i % 5 == 0 ? 0x70 :
                            i % 5 == 1 ? 0x41 :
                                    i % 5 == 2 ? 0x75 :
                                            i % 5 == 3 ? 0x11 :
                                                    0x79)
            ));
        }
        return new String(str).intern();
    }

}
