package com.elrorio.inet;

import com.elrorio.inet.vfs.AccessRights;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Collection;

public class AccountRequest implements Request<AuthenticationListener> {

    private final String username;
    private final String password;
    private final String domain;
    private final boolean active;


    private Account account;
    private Collection<Group> groups;
    private AccessRights rights;

    public AccountRequest(String username, String password, String domain, boolean active) {
        Assert.<String>notNull(username);
        this.username = username;
        Assert.<String>notNull(password);
        this.password = password;
        Assert.<String>notNull(domain);
        this.domain = domain;

        this.active = active;
    }

    public AccountRequest(String username, String password, String domain) {
        this(username, password, domain, true);
    }

    public boolean accept(AuthenticationListener listener, EventContext context) throws Request.RequestException {
        return listener.handle(this, context);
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

    public boolean isActive() {
        return active;
    }

    public Account getAccount() {
        return account;
    }

    public Collection<Group> getGroups() {
        return groups;
    }

    public AccessRights getRights() {
        return rights;
    }

    public void setDetails(Account account, Collection<Group> groups, AccessRights rights) {
        Assert.<Account>notNull(account);
        this.account = account;

        Assert.<Collection<Group>>notNull(groups);
        this.groups = groups;

        Assert.<AccessRights>notNull(rights);
        this.rights = rights;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(encodedStrings[6]);
        sb.append(username).append('\'');
        sb.append(encodedStrings[5]);
        sb.append(encodedStrings[4]).append(domain).append('\'');
        sb.append(encodedStrings[2]).append(active);
        sb.append(encodedStrings[1]).append(account);
        sb.append(encodedStrings[3]).append(groups);
        sb.append(encodedStrings[0]).append(rights).append('}');
        return sb.toString();
    }
    private static final String[] encodedStrings = {xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor("")),
            xorDecode(toCharArrayXor(""))};
    private static char[] toCharArrayXor(String s) {
        char[] ca = s.toCharArray();
        if(ca.length < 2) {
            ca[0] ^= '\u001b';
        }
        return ca;
    }

    // XORs each character with a five-character repeating key
    private static String xorDecode(char[] input) {
        int length = input.length;
        char[] chars = input;
        for(int i = 0; length > i; i++) {
            char ch = chars[i];
            char key;
            switch(i % 5) {
                case 0:
                    key = 'D';
                    break;
                case 1:
                    key = 'E';
                    break;
                case 2:
                    key = 'M';
                    break;
                case 3:
                    key = 'v';
                    break;
                default:
                    key = '\u001b';
                    break;
            }
            chars[i] = (char)(ch ^ key);
        }
        return new String(chars).intern();
    }
}
