/*
 * Represents a quit request that carries nothing but its id. createOutgoing gets a new id from the
 * session through GetIdRequest. store checks the exact message class and writes no bytes, and
 * restore builds the message from the caller's session and id without reading the stream.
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

public class QuitMsg extends ManagerMsg {
    /**
     * Static cache for this message's Class, set on first use by Assembler.getMessageClass.
     */
    static Class quitMsgClass;

    public static QuitMsg createOutgoing(Session session) {
        // Fires a GetIdRequest on the same session and uses the id it returns, so the id exists
        // before the message is constructed.
        return new QuitMsg(session, new GetIdRequest(session).fire().getId());
    }

    public QuitMsg(Session session, long id) {
        super(session, id);
    }

    public String getName() {
        return "MANAGER_QUIT_MSG";
    }

    public String getParametersString() {
        // The id is all this message holds, so it is all that is reported.
        return new StringBuffer().append(" id=").append(id).toString();
    }

    /**
     * A handler that does not implement QuitMsg.Handler makes this cast throw ClassCastException.
     */
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    /**
     * A missing class surfaces as NoClassDefFoundError with the ClassNotFoundException as cause;
     * other throwables pass on unchanged through rethrow.
     */
    static Class classForName(String className) {
        try {
            try {
                return Class.forName(className);
            }
            catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError().initCause(e);
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Throws the given throwable unchanged; the declared return value is never produced and
        // only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    public interface Handler extends EventHandler {

        public void handle(QuitMsg quitMsg);
    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 6;
        }

        public Class getMessageClass() {
            // The first call loads and caches the class; later calls return the cached value.
            return quitMsgClass == null ? (quitMsgClass = QuitMsg.classForName("com.elrorio.inet.mft.management.messages.QuitMsg")) : quitMsgClass;
        }

        public void store(ManagerMsg message, OutputStream os) throws IOException {
            // The check compares exact classes, so a subclass of QuitMsg fails it as well; nothing
            // is written to os, which leaves the payload empty.
            Assert.areEqual(getMessageClass(), message.getClass(), "unsupported message type");
        }

        public ManagerMsg restore(Session session, long id, InputStream is) throws IOException {
            // The stream is not read, which matches the empty payload that store writes.
            return new QuitMsg(session, id);
        }
    }
}
