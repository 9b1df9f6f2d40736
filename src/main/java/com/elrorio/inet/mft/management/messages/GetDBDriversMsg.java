/*
 * Declares a manager message with no body beyond its id, plus a nested Assembler and a Handler
 * interface for dispatch. store only checks the message's exact class and writes nothing. restore
 * builds the message from the session and id without reading the stream.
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

public class GetDBDriversMsg extends ManagerMsg {

    /**
     * Obtains the id by firing a GetIdRequest on the session.
     */
    public static GetDBDriversMsg createOutgoing(Session session) {
        return new GetDBDriversMsg(session, new GetIdRequest(session).fire().getId());
    }

    public GetDBDriversMsg(Session session, long id) {
        super(session, id);
    }

    public String getName() {
        return "MANAGER_GET_DB_DRIVERS_MSG";
    }

    /**
     * The id is the only parameter this message has to report.
     */
    public String getParametersString()
    {
        return new StringBuffer().append(" id=").append(id).toString();
    }

    /**
     * The handler must implement Handler or the cast throws ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(GetDBDriversMsg msg);
    }
    
    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 18;
        }

        /**
         * Lazily resolves the class and caches it in the outer static field.
         */
        public Class getMessageClass()
        {
          return messageClassCache == null ? (messageClassCache = classForName("com.elrorio.inet.mft.management.messages.GetDBDriversMsg")) : messageClassCache;
        }

        /**
         * getClass is compared exactly, so a subclass of this message is rejected as well; no
         * bytes are written.
         */
        public void store(ManagerMsg msg, OutputStream outputStream) throws IOException {
            Assert.areEqual(getMessageClass(), msg.getClass(), "unsupported message type");
        }

        /**
         * The stream is left untouched, since store wrote no body.
         */
        public ManagerMsg restore(Session session, long id, InputStream inputStream) throws IOException {
            return new GetDBDriversMsg(session, id);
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
        // Converts the checked exception to an unchecked error with the original as the cause.
        throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(ex);
    }
    }
}
