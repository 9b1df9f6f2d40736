/*
 * Declares a manager message consisting only of its id, with an Assembler and a Handler interface.
 * store writes nothing after confirming the exact class, and restore rebuilds the message from the
 * session and id alone, so the two sides agree on an empty body.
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

public class GetDomainsMsg extends ManagerMsg {

    /**
     * The id is taken from a GetIdRequest fired on the session.
     */
    public static GetDomainsMsg createOutgoing(Session session) {
        return new GetDomainsMsg(session, new GetIdRequest(session).fire().getId());
    }

    public GetDomainsMsg(Session session, long id) {
        super(session, id);
    }

    public String getName() {
        return "MANAGER_GET_DOMAINS_MSG";
    }

    public String getParametersString()
    {
        return new StringBuffer().append(" id=").append(id).toString();
    }

    /**
     * Visitor-style dispatch; the cast fails with ClassCastException for handlers that are not a
     * Handler.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(GetDomainsMsg msg);
    }
    
    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 30;
        }

        /**
         * Resolves the class once and reuses the cached value on later calls.
         */
        public Class getMessageClass()
        {
            return messageClassCache == null ? (messageClassCache = classForName("com.elrorio.inet.mft.management.messages.GetDomainsMsg")) : messageClassCache;
        }

        public void store(ManagerMsg msg, OutputStream outputStream) throws IOException {
            // The exact-class check rejects subclasses too; no payload follows the id.
            Assert.areEqual(getMessageClass(), msg.getClass(), "unsupported message type");
        }

        public ManagerMsg restore(Session session, long id, InputStream inputStream) throws IOException {
            // Reads nothing, because store writes no body.
            return new GetDomainsMsg(session, id);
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
        // Keeps the ClassNotFoundException as the cause of the unchecked error.
        throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(ex);
    }
    }
}
