/*
 * Carries a domain name and a ServiceDescriptor as MANAGER_SET_DATASTORE_SERVICE_MSG, and the
 * constructor rejects a null in either. Messages built to send take their id from a GetIdRequest
 * fired on the session. The nested Assembler writes the name as a UTF-8 SshString and then the
 * descriptor through XmlObjectAssembler, and restore reads them back in that order. accept passes
 * the message to a SetDatastoreServiceMsg.Handler.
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

public class SetDatastoreServiceMsg extends ManagerMsg {

    private final String domainName;
    private final ServiceDescriptor descriptor;

    /**
     * The name parameter is stored as domainName; each call fires a GetIdRequest to get the id, so
     * code that already has an id should call the constructor instead.
     */
    public static SetDatastoreServiceMsg createOutgoing(Session session, String name, ServiceDescriptor descriptor) {
        return new SetDatastoreServiceMsg(session, new GetIdRequest(session).fire().getId(), name, descriptor);
    }

    public SetDatastoreServiceMsg(Session session, long id, String domainName, ServiceDescriptor descriptor) {
        super(session, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String getDomainName() {
        return domainName;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public String getName() {
        return "MANAGER_SET_DATASTORE_SERVICE_MSG";
    }

    /**
     * Only the id is included here, not the domain name or the descriptor.
     */
    public String getParametersString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" id=").append(id);
        return sb.toString();
    }

    /**
     * The delegate has to implement SetDatastoreServiceMsg.Handler, otherwise this cast throws
     * ClassCastException.
     */
    protected void accept(EventHandler delegate) {
        ((SetDatastoreServiceMsg.Handler) delegate).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(SetDatastoreServiceMsg msg);
    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 132;
        }

        public Class getMessageClass() {
            return SetDatastoreServiceMsg.class;
        }

        /**
         * The name is written first and the descriptor second; restore depends on this order to
         * split the stream correctly.
         */
        public void store(ManagerMsg msg, OutputStream out) throws IOException {
            SetDatastoreServiceMsg message = (SetDatastoreServiceMsg)msg;
            SshString.writeValue(message.getDomainName(), "UTF-8", out);
            XmlObjectAssembler.store(message.getDescriptor(), out);
        }

        /**
         * Reads the name, then casts the object from XmlObjectAssembler to ServiceDescriptor; an
         * object of another type throws ClassCastException at this cast.
         */
        public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
            String domainName = SshString.readValue(in, "UTF-8");
            ServiceDescriptor descriptor = (ServiceDescriptor)XmlObjectAssembler.restore(in);
            return new SetDatastoreServiceMsg(session, id, domainName, descriptor);
        }
    }
}
