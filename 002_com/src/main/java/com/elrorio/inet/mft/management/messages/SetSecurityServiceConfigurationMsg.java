/*
 * Carries a SecurityServiceConfiguration to a manager peer as a session-bound message whose body
 * is just that configuration in XML form. createOutgoing draws the id from a GetIdRequest on the
 * session. The nested Assembler writes and reads the body, and accept routes a received message to
 * this class's Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.common.SecurityServiceConfiguration;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetSecurityServiceConfigurationMsg extends ManagerMsg {

    private final SecurityServiceConfiguration configuration;

    public static SetSecurityServiceConfigurationMsg createOutgoing(Session session,SecurityServiceConfiguration configuration) {
        return new SetSecurityServiceConfigurationMsg(session,new GetIdRequest(session).fire().getId(),configuration);
    }

    /**
     * Used both by createOutgoing and by Assembler.restore, which passes the id given to it
     * alongside the stream. A null configuration is caught by Assert.notNull here rather than
     * later in store.
     */
    public SetSecurityServiceConfigurationMsg(Session session,long id,SecurityServiceConfiguration configuration) {
        super(session,id);
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public SecurityServiceConfiguration getConfiguration() {
        return configuration;
    }

    public String getName() {
        return "MANAGER_SET_SECURITY_SERVICE_CONFIGURATION_MSG";
    }

    /**
     * Only the id is shown, which keeps the configuration out of the text.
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
        void handle(SetSecurityServiceConfigurationMsg msg);
    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 0x9b;
        }

        public Class getMessageClass() {
            return SetSecurityServiceConfigurationMsg.class;
        }

        public void store(ManagerMsg msg,OutputStream os) throws IOException {
            SetSecurityServiceConfigurationMsg setSecurityServiceConfigurationMsg = (SetSecurityServiceConfigurationMsg)msg;
            XmlObjectAssembler.store(setSecurityServiceConfigurationMsg.getConfiguration(),os);
        }

        /**
         * The stream must hold a single XML object of type SecurityServiceConfiguration; any other
         * type makes the cast throw ClassCastException.
         */
        public ManagerMsg restore(Session session,long id,InputStream is) throws IOException {
            SecurityServiceConfiguration configuration = (SecurityServiceConfiguration)XmlObjectAssembler.restore(is);
            return new SetSecurityServiceConfigurationMsg(session,id,configuration);
        }

    }

}
