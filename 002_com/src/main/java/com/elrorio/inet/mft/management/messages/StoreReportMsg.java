/*
 * Carries an audit Report, together with its domain name, as a manager message over a Session.
 * createOutgoing draws a fresh id from the session before the message is built. The nested
 * Assembler writes the domain name as a UTF-8 SshString and then the report as XML, and restore
 * reads them back in that order to make a new message. accept forwards the message to a
 * StoreReportMsg.Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StoreReportMsg
extends ManagerMsg {
    private final String domainName;
    private final Report report;
    /**
     * Holds the Class once Assembler.getMessageClass has loaded it; stays null until that first
     * call.
     */
    static Class cachedClass;

    public static StoreReportMsg createOutgoing(Session session, String domainName, Report report) {
        // The id comes from a GetIdRequest fired on the given session.
        return new StoreReportMsg(session, new GetIdRequest(session).fire().getId(), domainName, report);
    }

    public StoreReportMsg(Session session, long id, String domainName, Report report) {
        super(session, id);
        // Both fields are checked with Assert.notNull before assignment.
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(report);
        this.report = report;
    }

    public String getDomainName() {
        return this.domainName;
    }

    public Report getReport() {
        return this.report;
    }

    public String getName() {
        return "MANAGER_STORE_REPORT_MSG";
    }

    public String getParametersString() {
        StringBuffer buffer = new StringBuffer();
        // The string holds the id only; the domain name and report are omitted.
        buffer.append(" id=").append(this.id);
        return buffer.toString();
    }

    /**
     * A handler of any other type makes this cast throw ClassCastException.
     */
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    static Class loadClass(String string) {
        try {
            return Class.forName(string);
        }
        catch (ClassNotFoundException e) {
            // Converts a failed class lookup into an unchecked error that keeps the original
            // exception as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    public static interface Handler
    extends EventHandler {
        public void handle(StoreReportMsg msg);
    }

    public static class Assembler
    implements ManagerMsgAssembler {
        public int getMessageType() {
            return 102;
        }

        public Class getMessageClass() {
            // Looks up the class by name only while the cached field is null, then returns the
            // cached value.
            return cachedClass == null ? (cachedClass = StoreReportMsg.loadClass("com.elrorio.inet.mft.management.messages.StoreReportMsg")) : cachedClass;
        }

        public void store(ManagerMsg managerMsg, OutputStream os)
        throws IOException {
            StoreReportMsg msg = (StoreReportMsg)managerMsg;
            // The domain name is written ahead of the report XML because restore reads in that
            // order.
            SshString.writeValue(msg.getDomainName(), "UTF-8", os);
            XmlObjectAssembler.store(msg.getReport(), os);
        }

        public ManagerMsg restore(Session session, long messageId, InputStream is)
        throws IOException {
            String domainName = SshString.readValue(is, "UTF-8");
            // The cast fails if the XML object is not a Report; session and messageId come from
            // the caller.
            Report report = (Report)XmlObjectAssembler.restore(is);
            return new StoreReportMsg(session, messageId, domainName, report);
        }
    }

}
