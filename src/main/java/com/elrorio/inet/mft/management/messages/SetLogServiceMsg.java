/*
 * Asks a manager peer to set up the log service of one domain, carrying the domain name, the
 * service's descriptor and its LogConfiguration. Outgoing instances take their id from a
 * GetIdRequest on the session. The nested Assembler encodes the body as a UTF-8 SshString followed
 * by two XML objects, and restore must read these back in that same order. Received messages reach
 * a Handler through accept.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetLogServiceMsg extends ManagerMsg {

    private final String domainName;
    private final ServiceDescriptor descriptor;
    private final LogConfiguration configuration;

    public static SetLogServiceMsg createOutgoing(Session session,String domainName,ServiceDescriptor descriptor,LogConfiguration configuration) {
        return new SetLogServiceMsg(
            session,
            new GetIdRequest(session).fire().getId(),
            domainName,
            descriptor,
            configuration
        );
    }

    /**
     * All three payload values are checked with Assert.notNull, since store writes each of them
     * without further checks.
     */
    public SetLogServiceMsg(Session session,long id,String domainName,ServiceDescriptor descriptor,LogConfiguration configuration) {
        super(session,id);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public String getDomainName() {
        return domainName;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public LogConfiguration getConfiguration() {
        return configuration;
    }

    public String getName() {
        return "MANAGER_SET_LOG_SERVICE_MSG";
    }

    /**
     * Reports the id only; the domain, descriptor and configuration are not included.
     */
    public String getParametersString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" id=").append(id);
        return sb.toString();
    }

    /**
     * A handler that does not implement this class's Handler makes the cast throw
     * ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SetLogServiceMsg msg);
    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 0x85;
        }

        public Class getMessageClass() {
            return SetLogServiceMsg.class;
        }

        /**
         * The body has three parts in a fixed order: name, descriptor, configuration. Writing the
         * configuration before the descriptor would make restore cast each XML object to the wrong
         * type.
         */
        public void store(ManagerMsg msg,OutputStream os) throws IOException {
            SetLogServiceMsg setLogServiceMsg = (SetLogServiceMsg)msg;
            SshString.writeValue(setLogServiceMsg.getDomainName(), "UTF-8", os);
            XmlObjectAssembler.store(setLogServiceMsg.getDescriptor(),os);
            XmlObjectAssembler.store(setLogServiceMsg.getConfiguration(),os);
        }

        /**
         * Each XmlObjectAssembler.restore call reads the next object from the stream, so the first
         * object is taken as the descriptor and the second as the configuration.
         */
        public ManagerMsg restore(Session session,long id,InputStream is) throws IOException {
            String domainName = SshString.readValue(is, "UTF-8");
            ServiceDescriptor serviceDescriptor = (ServiceDescriptor)XmlObjectAssembler.restore(is);
            LogConfiguration configuration = (LogConfiguration)XmlObjectAssembler.restore(is);
            return new SetLogServiceMsg(session, id, domainName, serviceDescriptor, configuration);
        }

    }

}
