package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class StoreAccountMsg extends ManagerMsg {

    private final String domainName;
    private final Account account;

    private static final String[] messageNames = { xorDecode(xorChars("")),
            xorDecode(xorChars("")) };

    public static StoreAccountMsg createOutgoing(Session connection, String domainName, Account account) {
        return new StoreAccountMsg(connection, new GetIdRequest(connection).fire().getId(), domainName, account);
    }

    public StoreAccountMsg(Session connection, long id, String domainName, Account account) {
        super(connection, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(account);
        this.account = account;
    }

    public String getDomainName() {
        return domainName;
    }

    public Account getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return messageNames[1];
    }

    @Override
    public String getParametersString() {
        return messageNames[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((StoreAccountMsg$Handler) handler).handle(this);
    }
    
    private static char[] xorChars(String s) {
        final char[] a = s.toCharArray();
        if (a.length < 2) {
            a[0] = (char)(a[0] ^ 't');
        }
        return a;
    }
    
    // Decodes an obfuscated string with a repeating five-char XOR key
    private static String xorDecode(char[] a) {
        for (int i = 0, l = a.length; i < l; i++) {
            a[i] = (char)(a[i] ^ (i%5 == 0 ? 93 : i%5 == 1 ? 90 : i%5 == 2 ? 45 : i%5 == 3 ? 116 : 116)); 
        }
        return new String(a).intern();
    }    
}
