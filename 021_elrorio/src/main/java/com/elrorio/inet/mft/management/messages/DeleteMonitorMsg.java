package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DeleteMonitorMsg extends ManagerMsg {

    private static final String[] strings = new String[]{ 
        decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))
    };
    private final String domainName;
    private final String monitorName;
    
    public static DeleteMonitorMsg createOutgoing(Session session, String domainName, String monitorName) {
        return new DeleteMonitorMsg(session, new GetIdRequest(session).fire().getId(), domainName, monitorName);
    }

    public DeleteMonitorMsg(Session session, long id, String domainName, String monitorName) {
        super(session, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(monitorName);
        this.monitorName = monitorName;
    }

    public String getDomainName() {
        return domainName;
    }
    
    public String getMonitorName() {
        return monitorName;
    }

    @Override
    public String getName() {
        return strings[3];
    }

    @Override
    public String getParametersString() {    
        return strings[2] + id + strings[0] + domainName + strings[1] + monitorName;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    // Decoding of the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x10;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 83;
                    break;
                case 1:
                    mask = 32;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 84;
                    break;
                default:
                    mask = 16;
                    break;
            }
            cs[i] = (char) (cs[i] ^ mask);
        }
        return new String(cs).intern();
    }

    public interface Handler extends EventHandler {
        void handle(DeleteMonitorMsg event);
    }
}
