/*
 * Describes a request to delete one named monitor inside a named domain, sent as a ManagerMsg over
 * a Session. Messages a caller builds come from createOutgoing, which takes a new id from a
 * GetIdRequest. The nested Assembler rebuilds a message from a stream by passing the id it is
 * given to the public constructor. The Assembler writes and reads the two names as UTF-8 SshString
 * values in a fixed order, domain first. Listeners receive the message through accept, which hands
 * it to a DeleteMonitorMsg.Handler.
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

public class DeleteMonitorMsg extends ManagerMsg {

    //////////////////////////////////////////////////////////////////////
    //
    //  Construction
    //
    //////////////////////////////////////////////////////////////////////

    public static DeleteMonitorMsg createOutgoing(Session session, String domainName, String monitorName) {
        // The id comes from a GetIdRequest fired on the same session, so that request is issued
        // before the message object exists; the names are checked by the constructor, not here.
        return new DeleteMonitorMsg(session, new GetIdRequest(session).fire().getId(), domainName, monitorName);
    }

    public DeleteMonitorMsg(Session session, long id, String domainName, String monitorName) {
        super(session, id);

        // Both names pass through Assert.notNull, and restore builds through this constructor, so
        // decoded names face the same check as names a caller supplies.
        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(monitorName);
        this.monitorName = monitorName;
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  Other public methods
    //
    //////////////////////////////////////////////////////////////////////

    public String getDomainName() {
        return domainName;
    }

    public String getMonitorName() {
        return monitorName;
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  Overridden ManagerMsg methods
    //
    //////////////////////////////////////////////////////////////////////

    public String getName() {
        return "MANAGER_DELETE_MONITOR_MSG";
    }

    public String getParametersString() {
        // Gives, for example, " id=7; domain_name=d1; monitor_name=m1"; the leading space and the
        // semicolon separators are part of the returned text.
        return new StringBuffer()
            .append(" id=")
            .append(id)
            .append("; domain_name=")
            .append(domainName)
            .append("; monitor_name=")
            .append(monitorName)
            .toString();
    }

    protected void accept(EventHandler eventHandler) {
        // The cast assumes the dispatcher pairs this message with a DeleteMonitorMsg.Handler; a
        // handler of any other type throws ClassCastException here.
        Handler handler = (Handler) eventHandler;
        handler.handle(this);
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  Attributes
    //
    //////////////////////////////////////////////////////////////////////

    private final String domainName;
    private final String monitorName;

    //////////////////////////////////////////////////////////////////////
    //
    //  Events
    //
    //////////////////////////////////////////////////////////////////////

    public interface Handler extends EventHandler {
        void handle(DeleteMonitorMsg msg);
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  Inner Classes
    //
    //////////////////////////////////////////////////////////////////////

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            // Fixed type code, reported together with getMessageClass, that ties this assembler to
            // DeleteMonitorMsg.
            return 141;
        }

        public Class getMessageClass() {
            return com.elrorio.inet.mft.management.messages.DeleteMonitorMsg.class;
        }

        public void store(ManagerMsg msg, OutputStream os) throws IOException {
            DeleteMonitorMsg deleteMonitorMsg = (DeleteMonitorMsg) msg;
            // The domain name is written first and the monitor name second; restore reads them in
            // that same order, so the two methods must change together.
            SshString.writeValue(deleteMonitorMsg.getDomainName(), "UTF-8", os);
            SshString.writeValue(deleteMonitorMsg.getMonitorName(), "UTF-8", os);
        }

        public ManagerMsg restore(Session session, long id, InputStream is) throws IOException {
            String domainName = SshString.readValue(is, "UTF-8");
            String monitorName = SshString.readValue(is, "UTF-8");
            return new DeleteMonitorMsg(session, id, domainName, monitorName);
        }

    }
}
