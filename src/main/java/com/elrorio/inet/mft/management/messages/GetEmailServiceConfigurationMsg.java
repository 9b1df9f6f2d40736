/*
 * Models a manager message without any payload, only the id it inherits, along with an Assembler
 * and a Handler interface for dispatch. Outgoing instances get their id from a GetIdRequest. The
 * Assembler's store checks the exact class and writes nothing, and its restore builds the message
 * from the session and id without reading from the stream.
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

public class GetEmailServiceConfigurationMsg extends ManagerMsg {

    
    /**
     * Fires a GetIdRequest on the session to obtain the id.
     */
    public static GetEmailServiceConfigurationMsg createOutgoing(Session session) {
        return new GetEmailServiceConfigurationMsg(session, new GetIdRequest(session).fire().getId());
    }

    public GetEmailServiceConfigurationMsg(Session session, long id) {
        super(session, id);
    }

    public String getName() {
        return "MANAGER_GET_EMAIL_SERVICE_CONFIGURATION_MSG";
    }

    public String getParametersString()
    {
        return new StringBuffer().append(" id=").append(id).toString();
    }

    /**
     * The handler is cast to Handler; any other EventHandler causes ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(GetEmailServiceConfigurationMsg msg);
    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 23;
        }

        /**
         * Looks the class up by name on first use and caches it in the outer static field.
         */
        public Class getMessageClass()
        {
         return messageClassCache == null ? (messageClassCache = classForName("com.elrorio.inet.mft.management.messages.GetEmailServiceConfigurationMsg")) : messageClassCache;
        }

        /**
         * Only the class is verified, by exact match, so a subclass fails; the body is empty.
         */
        public void store(ManagerMsg msg, OutputStream outputStream) throws IOException {
            Assert.areEqual(getMessageClass(), msg.getClass(), "unsupported message type");
        }

        /**
         * The stream is not read, consistent with store writing nothing.
         */
        public ManagerMsg restore(Session session, long id, InputStream inputStream) throws IOException {
            return new GetEmailServiceConfigurationMsg(session, id);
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
        // Rethrows the lookup failure as an unchecked error carrying the original cause.
        throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(ex);
    }
    }
}
