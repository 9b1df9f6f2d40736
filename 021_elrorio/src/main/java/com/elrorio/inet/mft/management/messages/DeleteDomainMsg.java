package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DeleteDomainMsg extends ManagerMsg {

    private static final String[] strings = new String[]{ 
        decode(prepare("")), decode(prepare("")), decode(prepare(""))
    };
    private final String domainName;
    
    public static DeleteDomainMsg createOutgoing(Session session, String domainName) {
        return new DeleteDomainMsg(session, new GetIdRequest(session).fire().getId(), domainName);
    }

    public DeleteDomainMsg(Session session, long id, String domainName) {
        super(session, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public String getDomainName() {
        return domainName;
    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {        
        return strings[1] + id + strings[0] + domainName;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    // Decoding of the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x11;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 44;
                    break;
                default:
                    mask = 17;
                    break;
            }
            cs[i] = (char) (cs[i] ^ mask);
        }
        return new String(cs).intern();
    }

    public interface Handler extends EventHandler {
        void handle(DeleteDomainMsg event);
    }
}
