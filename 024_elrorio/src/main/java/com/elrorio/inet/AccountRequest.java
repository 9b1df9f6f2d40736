package com.elrorio.inet;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Collection;

public class AccountRequest implements Request<AccountRequestHandler> {

    public AccountRequest(String username, String password, String domain, boolean secure) {
        Assert.notNull(username);
        this.username = username;

        Assert.notNull(password);
        this.password = password;

        Assert.notNull(domain);
        this.domain = domain;

        this.secure = secure;
    }

    public AccountRequest(String username, String password, String domain) {
        this(username, password, domain, true);
    }

    public boolean accept(AccountRequestHandler accountRequestHandler, EventContext eventContext) throws Request.RequestException {
        return accountRequestHandler.onAccountRequest(this, eventContext);
    }

    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getDomain() {
        return domain;
    }

    public boolean isSecure() {
        return secure;
    }

    public Account getAccount() {
        return account;
    }

    public Collection<Group> getGroups() {
        return groups;
    }

    public FileSystem getFolder() {
        return folder;
    }

    public void setContext(Account account, Collection<Group> groups, FileSystem folder) {
        Assert.notNull(account);
        this.account = account;

        Assert.notNull(groups);
        this.groups = groups;

        Assert.notNull(folder);
        this.folder = folder;
    }

    @Override
    public String toString() {
        return labels[6] + username + '\'' + labels[5] + labels[2] + domain + '\'' + labels[1] + secure + labels[0] + account + labels[3] + groups + labels[4] + folder + '}';
    }

    //region Private Static Methods
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] chars1 = chars;
        for (int i = 0, length = chars.length; length > i; ++i) {
            chars1[i] ^= i % 5 == 0 ? 42 : (i % 5 == 1 ? 104 : (i % 5 == 2 ? 30 : (i % 5 == 3 ? 85 : 6)));
        }

        return new String(chars1).intern();
    }
    //endregion

    private final String username;
    private final String password;
    private final String domain;
    private final boolean secure;
    private Account account;
    private Collection<Group> groups;
    private FileSystem folder;
    private static final String[] labels = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };
}
