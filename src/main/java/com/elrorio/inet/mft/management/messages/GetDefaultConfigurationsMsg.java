/*
 * Represents a manager message that has no fields besides its id, plus a nested Assembler and a
 * Handler interface for visitor-style dispatch. Because the body is empty, store only verifies the
 * message class. restore constructs the message straight from the session and id without touching
 * the stream.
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

public class GetDefaultConfigurationsMsg extends ManagerMsg {

    /**
     * Takes its id from a GetIdRequest fired on the session.
     */
    public static GetDefaultConfigurationsMsg createOutgoing(Session session) {
        return new GetDefaultConfigurationsMsg(session, new GetIdRequest(session).fire().getId());
    }

    public GetDefaultConfigurationsMsg(Session session, long id) {
        super(session, id);
    }
    
    public String getName() {
        return "MANAGER_GET_TRANSPORT_CONFIGURATION_MSG";
    }

    public String getParametersString()
    {
        return new StringBuffer().append(" id=").append(id).toString();
    }
    
    /**
     * Calls handle on the handler, which must be a Handler or the cast fails with
     * ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(GetDefaultConfigurationsMsg msg);
    }
    
    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 21;
        }

        /**
         * The first call resolves the class by name and stores it in the outer static cache; later
         * calls return the cached value.
         */
        public Class getMessageClass()
        {
            return messageClassCache == null ? (messageClassCache = classForName("com.elrorio.inet.mft.management.messages.GetDefaultConfigurationsMsg")) : messageClassCache;
        }

        /**
         * Compares exact classes, so subclasses are rejected too; nothing is written to the
         * stream.
         */
        public void store(ManagerMsg msg, OutputStream outputStream) throws IOException {
            Assert.areEqual(getMessageClass(), msg.getClass(), "unsupported message type");
        }

        /**
         * No bytes are read, matching the empty body that store produces.
         */
        public ManagerMsg restore(Session session, long id, InputStream inputStream) throws IOException {
            return new GetDefaultConfigurationsMsg(session, id);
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
        // Turns the checked lookup failure into an unchecked error with the cause preserved.
        throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(ex);
    }
    }
}
