package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccessRights;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.security.PublicKey;
import java.util.Collection;

public class PublickeyAuthenticationRequest implements Request<PublickeyAuthenticationRequest$Handler> {

    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    private final String login;
    private final PublicKey publicKey;
    private Account account;
    private Collection<Group> groups;
    private AccessRights fileSystem;

    public PublickeyAuthenticationRequest(String login, PublicKey publicKey) {
        Assert.notNull(login);
        this.login = login;
        Assert.notNull(publicKey);
        this.publicKey = publicKey;
    }

    public boolean accept(PublickeyAuthenticationRequest$Handler handler, EventContext context)
            throws Request.RequestException {
        return handler.handle(this, context);
    }

    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public String getLogin() {
        return login;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public Account getAccount() {
        return account;
    }

    public Collection<Group> getGroups() {
        return groups;
    }

    public AccessRights getFileSystem() {
        return fileSystem;
    }

    public void setValues(Account account, Collection<Group> groups, AccessRights fileSystem) {
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(groups);
        this.groups = groups;
        Assert.notNull(fileSystem);
        this.fileSystem = fileSystem;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[4]).append(login).append('\'');
        sb.append(strings[0]).append(publicKey);
        sb.append(strings[1]).append(account);
        sb.append(strings[3]).append(groups);
        sb.append(strings[2]).append(fileSystem);
        sb.append('}');
        return sb.toString();
    }

    private static char[] toXorChars(String str) {
        char[] st;
        int cx = 0x15;
        st = str.toCharArray();
        if (st.length < 2) {
            st[0] = (char) (st[0] ^ cx);
        }
        return st;
    }

    // Decodes an obfuscated string constant with a repeating five-key XOR.
    private static String xorDecode(char[] st) {
        for (int i = 0, length = st.length; i < length; i++) {
            switch (i % 5) {
                case 00: st[i] = (char) (st[i] ^ (char) 0x74); break;
                case 01: st[i] = (char) (st[i] ^ (char) 0x3A); break;
                case 02: st[i] = (char) (st[i] ^ (char) 0x19); break;
                case 03: st[i] = (char) (st[i] ^ (char) 0x47); break;
                default: st[i] = (char) (st[i] ^ (char) 0x15); break;
            }
        }
        return new String(st).intern();
    }
}
