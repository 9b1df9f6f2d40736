package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Request to delete a monitor.
 */
public class DeleteMonitorMsg extends ManagerMsg {

    private final String domainName;
    private final String monitorName;

    public static DeleteMonitorMsg createOutgoing(Session connection, String domainName, String monitorName) {
        long id = (new GetIdRequest(connection)).fire().getId();
        return new DeleteMonitorMsg(connection, id, domainName, monitorName);
    }

    public DeleteMonitorMsg(Session connection, long requestId, String domainName, String monitorName) {
        super(connection, requestId);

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
        return new StringBuilder().append(strings[1]).append(id).append(strings[2]).append(domainName).append(strings[0]).append(monitorName).toString();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    // Single-character strings are pre-masked with an extra key
    private static char[] toCharKey(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x44;
        }
        return cs;
    }

    // XOR-decodes an obfuscated string constant with a repeating five-value key
    private static String decodeString(char[] cs) {
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 113;
                    break;
                case 3:
                    mask = 84;
                    break;
                default:
                    mask = 68;
                    break;
            }
            cs[i] = (char) (cs[i] ^ mask);
        }
        return new String(cs).intern();
    }

    private static final String[] strings = new String[]{
        DeleteMonitorMsg.decodeString(DeleteMonitorMsg.toCharKey("")), DeleteMonitorMsg.decodeString(DeleteMonitorMsg.toCharKey("")), DeleteMonitorMsg.decodeString(DeleteMonitorMsg.toCharKey("")), DeleteMonitorMsg.decodeString(DeleteMonitorMsg.toCharKey(""))
    };

    

    public interface Handler extends EventHandler {
        void handle(DeleteMonitorMsg event);
    }
}
