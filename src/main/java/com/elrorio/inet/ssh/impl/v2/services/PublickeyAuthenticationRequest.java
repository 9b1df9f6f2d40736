package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.security.PublicKey;
import java.util.Collection;

public class PublickeyAuthenticationRequest implements Request<PublickeyAuthenticationRequest.Handler> {
    
    private final String login;
    private final PublicKey publicKey;
    private final String clientIp;
    
    private Account account;
    private Collection<Group> groups;
    private VirtualFileSystem fileSystem;
    private static final String [] strings = {unscramble(stringToChars("")), unscramble(stringToChars("")),
            unscramble(stringToChars("")), unscramble(stringToChars("")), unscramble(stringToChars("")),
            unscramble(stringToChars(""))};

    public interface Handler extends Request.RequestHandler {
        boolean handle(PublickeyAuthenticationRequest request, EventContext context) throws Request.RequestException;
    }
    
    public PublickeyAuthenticationRequest(String login, PublicKey publicKey, String clientIp) {
        Assert.notNull(login);
        this.login = login;
        Assert.notNull(publicKey);
        this.publicKey = publicKey;
        Assert.notNull(clientIp);
        this.clientIp = clientIp;
    }

    public boolean accept(Handler handler, EventContext context) throws Request.RequestException {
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
    
    public String getClientIp() {
        return clientIp;
    }
    
    public Account getAccount() {
        return account;
    }
    
    public Collection<Group> getGroups() {
        return groups;
    }
    
    public VirtualFileSystem getFileSystem() {
        return fileSystem;
    }
    
    public void setValues(Account account, Collection<Group> groups, VirtualFileSystem fileSystem) {
        Assert.notNull(account);
        this.account = account;
        
        Assert.notNull(groups);
        this.groups = groups;
        
        Assert.notNull(fileSystem);
        this.fileSystem = fileSystem;
    }
    
    @Override
    public java.lang.String toString() {
        return strings[4] + login + '\'' +
                strings[2] + publicKey +
                strings[3] + clientIp + '\'' +
                strings[5] + account +
                strings[0] + groups +
                strings[1] + fileSystem +
                '}';
    }

    // Decodes an XOR-obfuscated string constant
    private static char[] stringToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 123;
        }
        return chars;
    }

    private static String unscramble(char[] c) {
        char[] k = { 'E', 22, 23, 'h', 123 };
        for (int i = 0, len = c.length; i < len; ++i) {
            c[i] ^= k[i % k.length];
        }
        return new String(c).intern();
    }
}
