/*
 * Carries a domain name with arrays of service descriptors and configurations as a manager message
 * on a session. createOutgoing takes a fresh id from a GetIdRequest fired on the session, while
 * the nested Assembler writes the three fields to a stream and rebuilds a message from them. Both
 * paths end in the same constructor, so its non-null checks cover sent and received messages
 * alike. accept passes the message to an implementation of the nested Handler interface.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetTransportServicesMsg extends ManagerMsg {

    /**
     * The id is whatever getId returns on the GetIdRequest fired for this session, and the two
     * arrays are stored exactly as passed.
     */
    public static SetTransportServicesMsg createOutgoing(Session session, String domainName, ServiceDescriptor[] descriptors, Configuration[] configurations) {

        return new SetTransportServicesMsg(session, new GetIdRequest(session).fire().getId(), domainName, descriptors, configurations);
    }

    private final String domainName;
    private final ServiceDescriptor[] descriptors;
    private final Configuration[] configurations;

    public SetTransportServicesMsg(Session session, long id, String domainName, ServiceDescriptor[] descriptors, Configuration[] configurations) {
        super(session, id);

        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(descriptors);
        this.descriptors = descriptors;

        Assert.notNull(configurations);
        this.configurations = configurations;
    }

    public String getDomainName() {
        return domainName;
    }

    public ServiceDescriptor[] getDescriptors() {
        return descriptors;
    }

    public Configuration[] getConfigurations() {
        return configurations;
    }

    public String getName() {
        return "MANAGER_SET_TRANSPORT_SERVICES_MSG";
    }

    /**
     * Only the id is shown, after a leading space: id 42 gives " id=42". The domain name and the
     * arrays are left out.
     */
    public String getParametersString() {
        return new StringBuffer().append(" id=").append(id).toString();
    }

    /**
     * The handler must implement SetTransportServicesMsg.Handler, or the cast throws
     * ClassCastException.
     */
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 134;
        }

        public Class getMessageClass() {
            return SetTransportServicesMsg.class;
        }

        /**
         * Writes the UTF-8 domain name, then the descriptor array, then the configuration array.
         * restore reads them back in this same order, so changing one side alone breaks decoding.
         */
        public void store(ManagerMsg managerMsg, OutputStream out) throws IOException {
            SetTransportServicesMsg msg = (SetTransportServicesMsg) managerMsg;

            SshString.writeValue(msg.getDomainName(), "UTF-8", out);
            XmlObjectAssembler.store(msg.getDescriptors(), out);
            XmlObjectAssembler.store(msg.getConfigurations(), out);
        }

        public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
            String domainName = SshString.readValue(in, "UTF-8");
            // These casts hold only if the stream holds arrays of these exact types, stored in
            // this order by store. Otherwise they throw ClassCastException.
            ServiceDescriptor[] descriptors = (ServiceDescriptor[]) XmlObjectAssembler.restore(in);
            Configuration[] configurations = (Configuration[]) XmlObjectAssembler.restore(in);
            return new SetTransportServicesMsg(session, id, domainName, descriptors, configurations);
        }
    }

    public interface Handler extends EventHandler {

        void handle(SetTransportServicesMsg message);
    }
}
