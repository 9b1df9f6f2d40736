/*
 * Carries an array of database driver names as a manager message. createOutgoing gets the id from
 * the session through GetIdRequest. The nested Assembler writes the array as one object through
 * XmlObjectAssembler. restore casts the result back to String[] and adds the caller's session and
 * id. Messages reach their handler through accept and the nested Handler interface.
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

public class SetDBDriversMsg extends ManagerMsg {
    private final String[] drivers;
    /**
     * Static cache for this message's Class, set on first use by Assembler.getMessageClass.
     */
    static Class setDBDriversMsgClass;

    public static SetDBDriversMsg createOutgoing(Session session, String[] drivers) {
        // Fires a GetIdRequest on the given session and uses the returned id for the new message.
        return new SetDBDriversMsg(session, new GetIdRequest(session).fire().getId(), drivers);
    }

    public SetDBDriversMsg(Session session, long id, String[] drivers) {
        super(session, id);
        // The array is checked with Assert.notNull and kept by reference, not copied; getDrivers
        // returns the same array, so later changes to its entries show in the message.
        Assert.notNull(drivers);
        this.drivers = drivers;
    }

    public String[] getDrivers() {
        return drivers;
    }

    public String getName() {
        return "MANAGER_SET_DB_DRIVERS_MSG";
    }

    public String getParametersString() {
        // Only the id is reported; the driver names are not listed.
        return new StringBuffer().append(" id=").append(id).toString();
    }

    /**
     * Fails with ClassCastException if the handler does not implement SetDBDriversMsg.Handler.
     */
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    /**
     * ClassNotFoundException becomes the cause of a NoClassDefFoundError; the outer catch passes
     * that error, or any other throwable, on unchanged.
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
        // The unchecked cast leaves the throwable as it is; the return type only lets callers end
        // the path with throw.
        throw (T) thrown;
    }

    public interface Handler extends EventHandler {

        public void handle(SetDBDriversMsg setDBDriversMsg);
    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 20;
        }

        public Class getMessageClass() {
            // Loads the class by name on the first call and keeps it in setDBDriversMsgClass for
            // later calls.
            return setDBDriversMsgClass == null ? (setDBDriversMsgClass = SetDBDriversMsg.classForName("com.elrorio.inet.mft.management.messages.SetDBDriversMsg")) : setDBDriversMsgClass;
        }

        public void store(ManagerMsg message, OutputStream os) throws IOException {
            String[] drivers = ((SetDBDriversMsg) message).getDrivers();
            // The whole String[] goes to XmlObjectAssembler as one object and makes up the entire
            // payload.
            XmlObjectAssembler.store(drivers, os);
        }

        public ManagerMsg restore(Session session, long id, InputStream is) throws IOException {
            // A stream that decodes to anything other than String[] makes this cast throw
            // ClassCastException before the message is built.
            String[] drivers = (String[]) XmlObjectAssembler.restore(is);
            return new SetDBDriversMsg(session, id, drivers);
        }
    }
}
