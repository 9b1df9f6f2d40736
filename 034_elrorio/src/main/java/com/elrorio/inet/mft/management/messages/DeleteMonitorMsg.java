package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Remove a Monitor.
 */
public class DeleteMonitorMsg extends ManagerMsg {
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
        return strings[2] + id + strings[1] + domainName + strings[0] + monitorName;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((DeleteMonitorMsg$Handler)eventHandler).handle(this);
    }

    private static final String[] strings;
    private static final char[] encodedMonitorLabel = toXorChars("");
    private static final char[] encodedDomainLabel = toXorChars("");
    private static final char[] encodedIdLabel = toXorChars("");
    private static final char[] encodedName = toXorChars("");
    static {
        strings = new String[]{xorDecode(DeleteMonitorMsg.encodedMonitorLabel), xorDecode(DeleteMonitorMsg.encodedDomainLabel), xorDecode(DeleteMonitorMsg.encodedIdLabel), xorDecode(DeleteMonitorMsg.encodedName)};
    }

    private static char[] toXorChars(final String unencoded) {
        char[] pieces = unencoded.toCharArray();
        if (pieces.length < 2) {
            pieces[0] = (char)((int)pieces[0] ^ 8);
        }
        return pieces;
    }

    private static String xorDecode(final char[] xored) {
        char[] xorings = xored;
        for (int i = 0, max = xored.length; i < max; i++) {
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 89;
                    break;
                default:
                    mask = 8;
                    break;
            }
            xorings[i] = (char)((int)xorings[i] ^ mask);
        }
        return new String(xorings).intern();
    }

}
