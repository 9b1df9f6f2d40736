/*
 * Carries one log text as a manager message and turns it into bytes and back. The nested Assembler
 * writes the text as a UTF-8 SSH string. On restore it reads the text back and wraps it with the
 * session and id that its caller passes in. Incoming messages reach their handler through accept,
 * which hands them to the nested Handler interface.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LogMsg extends ManagerMsg {
    private final String log;
    /**
     * Cached Class object for this message, filled on first use by Assembler.getMessageClass;
     * being static, it is shared by all Assembler instances.
     */
    static Class logMsgClass;

    public LogMsg(Session session, long id, String log) {
        super(session, id);
        Assert.notNull(log);
        this.log = log;
    }

    public String getLog() {
        return log;
    }

    public String getName() {
        return "MANAGER_DOMAIN_LOG_MSG";
    }

    public String getParametersString() {
        // Only the id is reported; the log text is left out of this string.
        return new StringBuffer().append(" id=").append(id).toString();
    }

    /**
     * A handler that does not implement LogMsg.Handler makes the cast fail with
     * ClassCastException.
     */
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    /**
     * Loads the named class. A ClassNotFoundException becomes a NoClassDefFoundError that carries
     * it as cause, and the outer catch passes that error, or anything else thrown, on unchanged
     * through rethrow.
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
        // The cast to T is unchecked at run time, so the original throwable leaves as it is; the
        // RuntimeException return type only lets callers write throw rethrow(...) so the compiler
        // sees that path end.
        throw (T) thrown;
    }

    public interface Handler extends EventHandler {

        public void handle(LogMsg logMsg);
    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 71;
        }

        public Class getMessageClass() {
            // The first call loads the class by name and keeps it in logMsgClass; later calls
            // return the kept value.
            return logMsgClass == null ? (logMsgClass = LogMsg.classForName("com.elrorio.inet.mft.management.messages.LogMsg")) : logMsgClass;
        }

        public void store(ManagerMsg message, OutputStream os) throws IOException {
            String log = ((LogMsg) message).getLog();
            // Only the text goes into the payload; the id and session are not written here.
            SshString.writeValue(log, "UTF-8", os);
        }

        public ManagerMsg restore(Session session, long id, InputStream is) throws IOException {
            // Reads the one string that store wrote; the session and id come from the caller, not
            // from the stream.
            String log = SshString.readValue(is, "UTF-8");
            return new LogMsg(session, id, log);
        }
    }
}
