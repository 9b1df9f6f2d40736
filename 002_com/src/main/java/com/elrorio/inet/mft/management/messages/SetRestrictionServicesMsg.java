/*
 * Asks a manager peer to set the restriction services of one domain, carrying the domain name and
 * an array of ServiceDescriptor. Outgoing instances get their id from a GetIdRequest on the
 * session. Incoming ones are rebuilt by the nested Assembler, whose store and restore agree on a
 * two-part body: a UTF-8 SshString name followed by the XML-encoded array.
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

public class SetRestrictionServicesMsg extends ManagerMsg {

    private final String domainName;
    private final ServiceDescriptor[] descriptors;

    public static SetRestrictionServicesMsg createOutgoing(Session session,String domainName,ServiceDescriptor[] descriptors) {
        return new SetRestrictionServicesMsg(
            session,
            new GetIdRequest(session).fire().getId(),
            domainName,
            descriptors
        );
    }

    /**
     * Both domainName and descriptors go through Assert.notNull. The array is kept as passed
     * rather than copied, so later changes to it by the caller show through getDescriptors.
     */
    public SetRestrictionServicesMsg(Session session,long id,String domainName,ServiceDescriptor[] descriptors) {
        super(session,id);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(descriptors);
        this.descriptors = descriptors;
    }

    public String getDomainName() {
        return domainName;
    }

    public ServiceDescriptor[] getDescriptors() {
        return descriptors;
    }

    public String getName() {
        return "MANAGER_SET_RESTRICTION_SERVICES_MSG";
    }

    /**
     * Lists only the id, not the domain or the descriptors.
     */
    public String getParametersString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" id=").append(id);
        return sb.toString();
    }

    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SetRestrictionServicesMsg msg);
    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 0x88;
        }

        public Class getMessageClass() {
            return SetRestrictionServicesMsg.class;
        }

        /**
         * The domain name must come first because restore reads the SshString before handing the
         * rest of the stream to XmlObjectAssembler. Swapping the order on either side misaligns
         * the decoding.
         */
        public void store(ManagerMsg msg,OutputStream os) throws IOException {
            SetRestrictionServicesMsg restrictionServicesMsg = (SetRestrictionServicesMsg)msg;
            SshString.writeValue(restrictionServicesMsg.getDomainName(), "UTF-8", os);
            XmlObjectAssembler.store(restrictionServicesMsg.getDescriptors(),os);
        }

        /**
         * The cast fails with ClassCastException if the XML part holds anything other than a
         * ServiceDescriptor array.
         */
        public ManagerMsg restore(Session session,long id,InputStream is) throws IOException {
            String domainName = SshString.readValue(is, "UTF-8");
            ServiceDescriptor[] serviceDescriptors = (ServiceDescriptor[])XmlObjectAssembler.restore(is);
            return new SetRestrictionServicesMsg(session, id, domainName, serviceDescriptors);
        }

    }

}
