/*
 * Sends a DirectoryMonitor, tagged with the name of its domain, as a manager message over a
 * Session. A sender calls createOutgoing, which draws a new id from the session. The nested
 * Assembler encodes the domain name as a UTF-8 SshString followed by the monitor as XML, and
 * restore decodes them in the same order into a new message. accept hands the message to a
 * StoreMonitorMsg.Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StoreMonitorMsg
extends ManagerMsg {
    private final String domainName;
    private final DirectoryMonitor monitor;
    /**
     * Static cache used by Assembler.getMessageClass so the class lookup by name runs only while
     * it is still null.
     */
    static Class cachedClass;

    public static StoreMonitorMsg createOutgoing(Session session, String domainName, DirectoryMonitor monitor) {
        // The id is fetched by firing a GetIdRequest on the same session before the constructor
        // runs.
        return new StoreMonitorMsg(session, new GetIdRequest(session).fire().getId(), domainName, monitor);
    }

    public StoreMonitorMsg(Session session, long id, String domainName, DirectoryMonitor monitor) {
        super(session, id);
        // Both the domain name and the monitor pass Assert.notNull before being assigned.
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(monitor);
        this.monitor = monitor;
    }

    public String getDomainName() {
        return this.domainName;
    }

    public DirectoryMonitor getMonitor() {
        return this.monitor;
    }

    public String getName() {
        return "MANAGER_STORE_MONITOR_MSG";
    }

    public String getParametersString() {
        StringBuffer buffer = new StringBuffer();
        // Lists only the id; the domain name and monitor are not included.
        buffer.append(" id=").append(this.id);
        return buffer.toString();
    }

    /**
     * Casting to this class's Handler means any other handler type throws ClassCastException.
     */
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    static Class loadClass(String string) {
        try {
            return Class.forName(string);
        }
        catch (ClassNotFoundException e) {
            // Wraps the checked ClassNotFoundException in an unchecked error, with the original
            // exception attached as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    public static interface Handler
    extends EventHandler {
        public void handle(StoreMonitorMsg msg);
    }

    public static class Assembler
    implements ManagerMsgAssembler {
        @Override
        public int getMessageType() {
            return 140;
        }

        @Override
        public Class getMessageClass() {
            // Resolves the class by its fully qualified name on first use and keeps it in
            // cachedClass.
            return cachedClass == null ? (cachedClass = StoreMonitorMsg.loadClass("com.elrorio.inet.mft.management.messages.StoreMonitorMsg")) : cachedClass;
        }

        @Override
        public void store(ManagerMsg managerMsg, OutputStream os)
        throws IOException {
            StoreMonitorMsg msg = (StoreMonitorMsg)managerMsg;
            // Writes the domain name before the monitor XML; restore relies on reading the name
            // first.
            SshString.writeValue(msg.getDomainName(), "UTF-8", os);
            XmlObjectAssembler.store(msg.getMonitor(), os);
        }

        @Override
        public ManagerMsg restore(Session session, long messageId, InputStream is)
        throws IOException {
            String domainName = SshString.readValue(is, "UTF-8");
            // A ClassCastException follows if the XML object read is not a DirectoryMonitor; the
            // session and id are supplied by the caller rather than read.
            DirectoryMonitor monitor = (DirectoryMonitor)XmlObjectAssembler.restore(is);
            return new StoreMonitorMsg(session, messageId, domainName, monitor);
        }
    }

}
