/*
 * Carries a ManagerConfiguration to a manager peer as a message tied to a session. Outgoing
 * messages are built by createOutgoing, which asks the session for a new id. Incoming ones are
 * rebuilt by the nested Assembler from an id supplied by its caller plus an XML-encoded body. A
 * received message reaches code through accept, which passes it to this class's Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetManagerConfigurationMsg extends ManagerMsg {

    private final ManagerConfiguration configuration;

    /**
     * Fires a GetIdRequest on the same session and uses the id it returns, so callers never choose
     * ids for outgoing messages themselves.
     */
    public static SetManagerConfigurationMsg createOutgoing(Session session,ManagerConfiguration configuration) {
        return new SetManagerConfigurationMsg(session,new GetIdRequest(session).fire().getId(),configuration);
    }

    public SetManagerConfigurationMsg(Session session,long id,ManagerConfiguration configuration) {
        super(session,id);
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public ManagerConfiguration getConfiguration() {
        return configuration;
    }

    public String getName() {
        return "MANAGER_SET_MANAGER_CONFIGURATION_MSG";
    }

    /**
     * Only the id is reported; the configuration is left out of this text.
     */
    public String getParametersString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" id=").append(id);
        return sb.toString();
    }

    /**
     * Casts to this class's Handler, so a handler of any other type fails with ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SetManagerConfigurationMsg msg);
    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 0x9;
        }

        public Class getMessageClass() {
            return SetManagerConfigurationMsg.class;
        }

        /**
         * The body is the configuration alone. The id is not written here, and restore receives it
         * as a parameter instead.
         */
        public void store(ManagerMsg msg,OutputStream os) throws IOException {
            SetManagerConfigurationMsg setConfigurationMsg = (SetManagerConfigurationMsg)msg;
            XmlObjectAssembler.store(setConfigurationMsg.getConfiguration(),os);
        }

        public ManagerMsg restore(Session session,long id,InputStream is) throws IOException {
            ManagerConfiguration configuration = (ManagerConfiguration)XmlObjectAssembler.restore(is);
            return new SetManagerConfigurationMsg(session,id,configuration);
        }

    }

}
