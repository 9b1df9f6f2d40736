/*
 * Represents one store request of a domain name and a DirectoryMonitor, bound to a session and a
 * ManagerMsg id. createOutgoing gets a new id by firing GetIdRequest on the session. The assembler
 * calls the constructor directly with an incoming id. Both fields are asserted non-null and kept
 * final. accept forwards the message to a StoreMonitorMsg.Handler. getName and getParametersString
 * use two strings decoded once when the class loads.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class StoreMonitorMsg extends ManagerMsg {

    private final String domainName;
    private final DirectoryMonitor monitor;

    public static StoreMonitorMsg createOutgoing(Session session, String domainName, DirectoryMonitor monitor) {
        // fire() runs during argument evaluation, before the null checks, so an id is consumed
        // even when construction then fails.
        return new StoreMonitorMsg(session, new GetIdRequest(session).fire().getId(), domainName, monitor);
    }

    public StoreMonitorMsg(Session session, long id, String domainName, DirectoryMonitor monitor) {
        super(session, id);
        // The domain name is checked first, so it is the one reported when both arguments are
        // null.
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(monitor);
        this.monitor = monitor;
    }

    public String getDomainName() {
        return domainName;
    }

    public DirectoryMonitor getMonitor() {
        return monitor;
    }

    @Override
    public String getName() {
        // Index 0 holds the name and index 1 holds the parameter prefix, the same layout as
        // StoreDomainMsg.
        return strings[0];
    }

    @Override
    public String getParametersString() {
        // The result is the second decoded string with the id appended; for example, id 21 adds 21
        // to the end.
        return strings[1] + id;
    }

    /**
     * The handler must implement StoreMonitorMsg.Handler; any other EventHandler makes the cast
     * throw ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    private static final String[] strings = { decodeString(toXorChars("")), decodeString(toXorChars("")) };

    // Single-character strings get an extra XOR before decoding.
    private static char[] toXorChars(String xoredString) {
        char[] chars = xoredString.toCharArray();
        // A one-character input is XOR-ed with 78 here and then with 38 at index 0 in
        // decodeString.
        if(chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 78);
        }
        return chars;
    }

    // Reverses the XOR obfuscation applied to the string constants.
    private static String decodeString(char[] chars) {
        // Indexes 0 and 1 share key 38; from index 5 on the cycle restarts, so index 5 also uses
        // 38.
        for (int i=0, n=chars.length; i<n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(StoreMonitorMsg event);
    }
}
