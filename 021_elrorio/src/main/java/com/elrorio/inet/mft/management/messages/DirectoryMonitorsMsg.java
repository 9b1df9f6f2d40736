/*
 * Carries an array of DirectoryMonitor objects over a Session under a given id. It has no
 * createOutgoing factory, so callers supply the id directly, as the assembler's restore does.
 * Delivery to listeners goes through accept and the nested Handler interface.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DirectoryMonitorsMsg extends ManagerMsg {

    /**
     * The array reference is kept as given and returned as is. Any change a caller makes to its
     * elements is visible through this message.
     */
    private final DirectoryMonitor[] monitors;

    public DirectoryMonitorsMsg(Session session, long id, DirectoryMonitor[] monitors) {
        super(session, id);

        // A null array is rejected, but an empty array is accepted.
        Assert.notNull(monitors);

        this.monitors = monitors;
    }

    public DirectoryMonitor[] getMonitors() {
        return monitors;
    }

    public String getName() {
        return strings[1];
    }

    /**
     * Returns a fixed prefix followed by the id; for id 7 the result ends in "7".
     */
    public String getParametersString() {
        return strings[0] + id;
    }

    /**
     * The handler must implement Handler, or the cast throws ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    private static char[] toXorChars(String orig) {
        char chars[] = orig.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 23;
        }
        return chars;
    }

    private static String decodeString(char[] xored) {
        for (int i = 0, max = xored.length; max > i; ++i) {
            xored[i] ^= new int[]{101, 4, 107, 73, 23}[i % 5];
        }
        return new String(xored).intern();
    }

    /**
     * Decoded once at class load: entry 1 is the name and entry 0 the parameter prefix.
     */
    private static final String[] strings = new String[]{
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))};

    public interface Handler extends EventHandler {
        void handle(DirectoryMonitorsMsg event);
    }
}
