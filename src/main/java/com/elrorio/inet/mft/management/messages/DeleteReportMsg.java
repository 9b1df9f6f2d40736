/*
 * Describes a request to delete one named report inside a named domain, sent as a ManagerMsg over
 * a Session. createOutgoing builds the message with a new id taken from a GetIdRequest. The nested
 * Assembler's restore passes an id it is given straight to the public constructor. The Assembler
 * writes the domain name and then the report name as UTF-8 SshString values, and reads them back
 * in the same order. accept delivers the message to a DeleteReportMsg.Handler.
 */
package com.elrorio.inet.mft.management.messages;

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

public class DeleteReportMsg extends ManagerMsg {

    //////////////////////////////////////////////////////////////////////
    //
    //  Construction
    //
    //////////////////////////////////////////////////////////////////////

    public static DeleteReportMsg createOutgoing(Session session, String domainName, String reportName) {
        // A GetIdRequest is fired on the session to get the id before construction; because the
        // constructor checks the names afterwards, a null name is only caught once that request
        // has already been made.
        return new DeleteReportMsg(session, new GetIdRequest(session).fire().getId(), domainName, reportName);
    }

    public DeleteReportMsg(Session session, long id, String domainName, String reportName) {
        super(session, id);

        // Both names are checked with Assert.notNull; decoded messages are built through this
        // constructor too, so the check covers names read from a stream.
        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(reportName);
        this.reportName = reportName;
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  Other public methods
    //
    //////////////////////////////////////////////////////////////////////

    public String getDomainName() {
        return domainName;
    }

    public String getReportName() {
        return reportName;
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  Overridden ManagerMsg methods
    //
    //////////////////////////////////////////////////////////////////////

    public String getName() {
        return "MANAGER_DELETE_REPORT_MSG";
    }

    public String getParametersString() {
        // With id 3, domain "d" and report "r" this returns " id=3; domain_name=d; report_name=r",
        // with the leading space included.
        return new StringBuffer()
            .append(" id=")
            .append(id)
            .append("; domain_name=")
            .append(domainName)
            .append("; report_name=")
            .append(reportName)
            .toString();
    }

    protected void accept(EventHandler eventHandler) {
        // The handler must be a DeleteReportMsg.Handler, or the cast throws ClassCastException
        // before any handling happens.
        Handler handler = (Handler) eventHandler;
        handler.handle(this);
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  Attributes
    //
    //////////////////////////////////////////////////////////////////////

    private final String domainName;
    private final String reportName;

    //////////////////////////////////////////////////////////////////////
    //
    //  Events
    //
    //////////////////////////////////////////////////////////////////////

    public interface Handler extends EventHandler {
        void handle(DeleteReportMsg msg);
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  Inner Classes
    //
    //////////////////////////////////////////////////////////////////////

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            // Type code, returned with getMessageClass, that links this assembler to
            // DeleteReportMsg.
            return 103;
        }

        public Class getMessageClass() {
            return com.elrorio.inet.mft.management.messages.DeleteReportMsg.class;
        }

        public void store(ManagerMsg msg, OutputStream os) throws IOException {
            DeleteReportMsg deleteReportMsg = (DeleteReportMsg) msg;
            // The field order, domain name then report name, is the contract restore relies on;
            // writing them the other way round would swap the names when they are read back.
            SshString.writeValue(deleteReportMsg.getDomainName(), "UTF-8", os);
            SshString.writeValue(deleteReportMsg.getReportName(), "UTF-8", os);
        }

        public ManagerMsg restore(Session session, long id, InputStream is) throws IOException {
            String domainName = SshString.readValue(is, "UTF-8");
            String reportName = SshString.readValue(is, "UTF-8");
            return new DeleteReportMsg(session, id, domainName, reportName);
        }

    }
}
