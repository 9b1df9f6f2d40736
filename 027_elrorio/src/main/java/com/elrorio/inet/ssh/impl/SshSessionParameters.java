/*
 * Static accessors that store and fetch a session's account, its groups and its access rights as
 * session attributes. Each value sits under its own fixed key, built once when the class loads.
 * Getters cast whatever is stored under their key, so a value of another type placed there fails
 * with ClassCastException on read. Setters overwrite any earlier value for their key.
 */
package com.elrorio.inet.ssh.impl;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccessRights;
import com.elrorio.inet.vfs.Group;

import java.util.Collection;

public class SshSessionParameters {
    private static final String ACCOUNT_KEY = decodeString(toKeyChars(""));
    private static final String GROUPS_KEY;
    private static final String VFS_KEY = decodeString(toKeyChars(""));

    static {
        GROUPS_KEY = decodeString(toKeyChars(""));
    }

    
    public static Account getAccount(FtpSession session) {
        return (Account) session.getAttribute(ACCOUNT_KEY);
    }

    public static void setAccount(Account account, FtpSession session) {
        session.setAttribute(ACCOUNT_KEY, account);
    }

    /**
     * The cast is unchecked and does not verify element types. A collection holding non-Group
     * items fails only when one of its elements is used as a Group.
     */
    public static Collection<Group> getGroups(FtpSession session) {
        return (Collection<Group>) session.getAttribute(GROUPS_KEY);
    }

    public static void setGroups(Collection<Group> groups, FtpSession session) {
        session.setAttribute(GROUPS_KEY, groups);
    }

    public static AccessRights getVFS(FtpSession session) {
        return (AccessRights) session.getAttribute(VFS_KEY);
    }

    public static void setVFS(AccessRights accessRights, FtpSession session) {
        session.setAttribute(VFS_KEY, accessRights);
    }

    private static char[] toKeyChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 112;
        return chars;
    }
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (i % 5) == 1 ? 'e' : (i % 5) == 2 ? 'V' : (i % 5) == 3 ? 30 : (i % 5) == 0 ? ',' : 'p';
        }
        return new String(chars).intern();
    }
}
