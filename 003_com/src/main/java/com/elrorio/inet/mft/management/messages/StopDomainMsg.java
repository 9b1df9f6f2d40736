package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class StopDomainMsg extends ManagerMsg {

    private final String domainName;

    private static final String[] messageNames = { xorDecode(xorChars("")), xorDecode(xorChars("")) };
    
    public static StopDomainMsg createOutgoing(Session connection, String domainName) {
        return new StopDomainMsg(connection, new GetIdRequest(connection).fire().getId(), domainName);
    }

    public StopDomainMsg(Session connection, long id, String domainName) {
        super(connection, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public String getDomainName() {
        return domainName;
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
        ((StopDomainMsg$Handler) handler).handle(this);
    }
    
    private static char[] xorChars(String s) {
        final char[] a = s.toCharArray();
        if (a.length < 2) {
            a[0] = (char)(a[0] ^ 5);
        }
        return a;
    }
    
    // Decodes an obfuscated string with a repeating five-char XOR key
    private static String xorDecode(char[] a) {
        for (int i = 0, l = a.length; i < l; i++) {
            a[i] = (char)(a[i] ^ (i%5 == 0 ? 18 : i%5 == 1 ? 55 : i%5 == 2 ? 94 : i%5 == 3 ? 14 : 5)); 
        }
        return new String(a).intern();
    }    
}
