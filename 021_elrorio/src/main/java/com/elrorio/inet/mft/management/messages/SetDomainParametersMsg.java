package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetDomainParametersMsg extends ManagerMsg {
    
    private static final String[] strings = new String[]{
            decode(toChars("")),
            decode(toChars("")),
    };
    
    public static SetDomainParametersMsg createOutgoing(Session session, String domainName,
                                                        String newDescription) {
        return new SetDomainParametersMsg(session, new GetIdRequest(session).fire().getId(),
                domainName, newDescription);
    }
    
    private final String domainName;
    private final String newDescription;

    public SetDomainParametersMsg(Session session, long id, String domainName, String newDescription) {
        super(session, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(newDescription);
        this.newDescription = newDescription;
    }
    
    public String getDomainName() {
        return domainName;
    }
    
    public String getNewDescription() {
        return newDescription;
    }
    
    @Override
    public String getName() {
        return strings[0];
    }
    
    @Override
    public String getParametersString() {
        return strings[1] + id;
    }
    
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }
    
    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }
    
    // XOR-decodes an obfuscated string literal with a repeating five-value mask
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 42;
                    break;
                default:
                    mask = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    

    public interface Handler extends EventHandler {
        void handle(SetDomainParametersMsg event);
    }
}
