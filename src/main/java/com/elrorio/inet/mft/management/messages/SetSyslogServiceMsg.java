/*
 * Asks a manager peer to set the syslog service of one domain, carrying the domain name and a
 * ServiceDescriptor. Outgoing instances take their id from a GetIdRequest on the session. The
 * nested Assembler writes a UTF-8 SshString name followed by the XML-encoded descriptor, and
 * restore reads both back in that order. Received messages are passed to this class's Handler
 * through accept.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetSyslogServiceMsg extends ManagerMsg {

    private final String domainName;
    private final ServiceDescriptor descriptor;

    /**
     * The id comes from firing a GetIdRequest on the same session, so the caller supplies only the
     * payload.
     */
    public static SetSyslogServiceMsg createOutgoing(Session session,String domainName,ServiceDescriptor descriptor) {
        return new SetSyslogServiceMsg(
            session,
            new GetIdRequest(session).fire().getId(),
            domainName,
            descriptor
        );        
    }

    public SetSyslogServiceMsg(Session session,long id,String domainName,ServiceDescriptor descriptor) {
        super(session,id);
        Assert.notNull(domainName);
        this.domainName = domainName;
        this.descriptor = descriptor;
    }

    public String getDomainName() {
        return domainName;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public String getName() {
        return "MANAGER_SET_SYSLOG_SERVICE_MSG";
    }

    /**
     * The text holds only the id.
     */
    public String getParametersString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" id=").append(id);
        return sb.toString();
    }

    /**
     * A handler of another type fails the cast with ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SetSyslogServiceMsg msg);
    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 0xc8;
        }

        public Class getMessageClass() {
            return SetSyslogServiceMsg.class;
        }

        /**
         * The name has to come before the descriptor because restore reads the SshString first and
         * passes the remaining bytes to XmlObjectAssembler.
         */
        public void store(ManagerMsg msg,OutputStream os) throws IOException {
            SetSyslogServiceMsg syslogServiceMsg = (SetSyslogServiceMsg)msg;
            SshString.writeValue(syslogServiceMsg.getDomainName(), "UTF-8", os);
            XmlObjectAssembler.store(syslogServiceMsg.getDescriptor(),os);
        }

        /**
         * The id is not read from the stream but given by the caller. An XML object that is not a
         * ServiceDescriptor makes the cast throw ClassCastException.
         */
        public ManagerMsg restore(Session session,long id,InputStream is) throws IOException {
            String domainName = SshString.readValue(is, "UTF-8");
            ServiceDescriptor serviceDescriptor = (ServiceDescriptor)XmlObjectAssembler.restore(is);
            return new SetSyslogServiceMsg(session, id, domainName, serviceDescriptor);
        }

    }

}
