package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SetDatastoreServiceMsg extends ManagerMsg {
    
    private static final String[] strings = new String[]{
            decode(toChars("")),
            decode(toChars(""))
    };
    
    public static SetDatastoreServiceMsg createOutgoing(Session session, String domainName, ServiceDescriptor descriptor) {
        return new SetDatastoreServiceMsg(session, new GetIdRequest(session).fire().getId(), domainName, descriptor);
    }
    
    private final String domainName;
    private final ServiceDescriptor descriptor;

    public SetDatastoreServiceMsg(Session session, long id, String domainName, ServiceDescriptor descriptor) {
        super(session, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }
    
    public String getDomainName() {
        return domainName;
    }
    
    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }
    
    @Override
    public String getName() {
        return strings[1];
    }
    
    @Override
    public String getParametersString() {
        return strings[0] + id;
    }
    
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }
    
    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x64;
        }
        return chars;
    }
    
    // XOR-decodes an obfuscated string literal with a repeating five-value mask
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 79;
                    break;
                default:
                    mask = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    

    public interface Handler extends EventHandler {
        void handle(SetDatastoreServiceMsg event);
    }
}
