/*
 * Carries a domain name and a ServiceDescriptor under the name MANAGER_SET_EVENT_SERVICE_MSG, and
 * neither may be null. createOutgoing takes the id from a GetIdRequest fired on the session, while
 * the nested Assembler rebuilds incoming messages with an id supplied by its caller. On the wire
 * the domain name comes first as a UTF-8 SshString and the descriptor follows through
 * XmlObjectAssembler. accept passes the message to a SetEventServiceMsg.Handler.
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

public class SetEventServiceMsg extends ManagerMsg {

    private final String domainName;
    private final ServiceDescriptor descriptor;

    /**
     * The name argument becomes the domainName field; a new id is requested from the session on
     * every call.
     */
    public static SetEventServiceMsg createOutgoing(Session session, String name, ServiceDescriptor descriptor) {
        return new SetEventServiceMsg(session, new GetIdRequest(session).fire().getId(), name, descriptor);
    }

    public SetEventServiceMsg(Session session, long id, String domainName, ServiceDescriptor descriptor) {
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
        return "MANAGER_SET_EVENT_SERVICE_MSG";
    }

    /**
     * Only the id goes into this text, not the domain name or the descriptor.
     */
    public String getParametersString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" id=").append(id);
        return sb.toString();
    }

    /**
     * A delegate that is not a SetEventServiceMsg.Handler makes this cast throw
     * ClassCastException.
     */
    protected void accept(EventHandler delegate) {
        ((SetEventServiceMsg.Handler) delegate).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(SetEventServiceMsg msg);
    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 135;
        }

        public Class getMessageClass() {
            return SetEventServiceMsg.class;
        }

        /**
         * The domain name must be written before the descriptor because restore reads them in that
         * order from the same stream.
         */
        public void store(ManagerMsg msg, OutputStream out) throws IOException {
            SetEventServiceMsg message = (SetEventServiceMsg)msg;
            SshString.writeValue(message.getDomainName(), "UTF-8", out);
            XmlObjectAssembler.store(message.getDescriptor(), out);
        }

        /**
         * The object XmlObjectAssembler returns is cast to ServiceDescriptor, so a stream holding
         * any other object type fails here with ClassCastException before the constructor runs.
         */
        public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
            String domainName = SshString.readValue(in, "UTF-8");
            ServiceDescriptor descriptor = (ServiceDescriptor)XmlObjectAssembler.restore(in);
            return new SetEventServiceMsg(session, id, domainName, descriptor);
        }
    }
}
