/*
 * Represents a manager message whose content is just its id, with a nested Assembler and a Handler
 * interface for visitor dispatch. createOutgoing assigns the id via a GetIdRequest on the session.
 * Since there is no body, store only confirms the exact message class and restore creates the
 * message from the session and id without consuming any bytes.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetFailoverServiceConfigurationMsg extends ManagerMsg {

    
    /**
     * The id comes from firing a GetIdRequest on the session.
     */
    public static GetFailoverServiceConfigurationMsg createOutgoing(Session session) {
        return new GetFailoverServiceConfigurationMsg(session, new GetIdRequest(session).fire().getId());
    }

    public GetFailoverServiceConfigurationMsg(Session session, long id) {
        super(session, id);
    }

    public String getName() {
        return "MANAGER_GET_FAILOVER_SERVICE_CONFIGURATION_MSG";
    }

    public String getParametersString()
    {
        return new StringBuffer().append(" id=").append(id).toString();
    }

    /**
     * Requires a Handler; other EventHandler types make the cast throw ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(GetFailoverServiceConfigurationMsg msg);
    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 26;
        }

        /**
         * First call resolves and caches the class in the outer static field; later calls reuse
         * it.
         */
        public Class getMessageClass()
        {
                 return messageClassCache == null ? (messageClassCache = classForName("com.elrorio.inet.mft.management.messages.GetFailoverServiceConfigurationMsg")) : messageClassCache;
        }

        /**
         * Exact class comparison, so subclasses are rejected; nothing is written after the id.
         */
        public void store(ManagerMsg msg, OutputStream outputStream) throws IOException {
            Assert.areEqual(getMessageClass(), msg.getClass(), "unsupported message type");
        }

        /**
         * No bytes are consumed, matching the empty body from store.
         */
        public ManagerMsg restore(Session session, long id, InputStream inputStream) throws IOException {
            return new GetFailoverServiceConfigurationMsg(session, id);
        }
    }
    static Class messageClassCache;

    static Class classForName(String className)
    {
    try
    {
        return Class.forName(className);
    }
    catch(ClassNotFoundException ex)
    {
        // Wraps the checked exception in NoClassDefFoundError, preserving it as the cause.
        throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(ex);
    }
    }
}
