/*
 * Carries one FailoverServiceConfiguration as MANAGER_SET_FAILOVER_SERVICE_CONFIGURATION_MSG, and
 * the configuration must not be null. createOutgoing takes the id from a GetIdRequest fired on the
 * session, and the nested Assembler rebuilds received messages with the id it is given. The
 * payload is that single object written and read through XmlObjectAssembler. accept passes the
 * message to a SetFailoverServiceConfigurationMsg.Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetFailoverServiceConfigurationMsg extends ManagerMsg {

    private final FailoverServiceConfiguration configuration;

    /**
     * Every call fires a GetIdRequest on the session to get the id before it builds the message.
     */
    public static SetFailoverServiceConfigurationMsg createOutgoing(Session session, FailoverServiceConfiguration configuration) {
        return new SetFailoverServiceConfigurationMsg(session, new GetIdRequest(session).fire().getId(), configuration);
    }

    public SetFailoverServiceConfigurationMsg(Session session, long id, FailoverServiceConfiguration configuration) {
        super(session, id);
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public FailoverServiceConfiguration getConfiguration() {
        return configuration;
    }

    public String getName() {
        return "MANAGER_SET_FAILOVER_SERVICE_CONFIGURATION_MSG";
    }

    /**
     * Holds only the id; the configuration is never included in this text.
     */
    public String getParametersString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" id=").append(id);
        return sb.toString();
    }

    /**
     * The delegate must implement SetFailoverServiceConfigurationMsg.Handler, otherwise this cast
     * throws ClassCastException.
     */
    protected void accept(EventHandler delegate) {
        ((SetFailoverServiceConfigurationMsg.Handler) delegate).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(SetFailoverServiceConfigurationMsg msg);
    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 28;
        }

        public Class getMessageClass() {
            return SetFailoverServiceConfigurationMsg.class;
        }

        /**
         * The whole payload is this one XmlObjectAssembler record; nothing else is written after
         * it.
         */
        public void store(ManagerMsg msg, OutputStream out) throws IOException {
            SetFailoverServiceConfigurationMsg message = (SetFailoverServiceConfigurationMsg)msg;
            XmlObjectAssembler.store(message.getConfiguration(), out);
        }

        /**
         * A restored object that is not a FailoverServiceConfiguration throws ClassCastException
         * here, before the constructor's null check runs.
         */
        public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
            FailoverServiceConfiguration configuration = (FailoverServiceConfiguration)XmlObjectAssembler.restore(in);
            return new SetFailoverServiceConfigurationMsg(session, id, configuration);
        }
    }
}
