/*
 * Wraps a ManagerConfiguration as a manager message so it can be sent and received over a Session.
 * The nested Assembler writes the configuration through XmlObjectAssembler and rebuilds it on
 * restore, attaching the session and id supplied by the caller. Received messages go to their
 * handler through accept and the nested Handler interface.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ManagerConfigurationMsg extends ManagerMsg {
    private final ManagerConfiguration configuration;
    /**
     * Static cache for this message's Class, set lazily by Assembler.getMessageClass and shared by
     * all Assembler instances.
     */
    static Class managerConfigurationMsgClass;

    public ManagerConfigurationMsg(Session session, long id, ManagerConfiguration configuration) {
        super(session, id);
        // The configuration is checked with Assert.notNull and then kept by reference, not copied,
        // so getConfiguration returns the same object the caller passed in.
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public ManagerConfiguration getConfiguration() {
        return configuration;
    }

    public String getName() {
        return "MANAGER_MANAGER_CONFIGURATION_MSG";
    }

    public String getParametersString() {
        // Only the id appears here; the configuration is not described in this string.
        return new StringBuffer().append(" id=").append(id).toString();
    }

    /**
     * The handler must implement ManagerConfigurationMsg.Handler, or the cast throws
     * ClassCastException.
     */
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    /**
     * ClassNotFoundException is wrapped as the cause of a NoClassDefFoundError; the outer catch
     * sends that error, or any other throwable, on unchanged via rethrow.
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
        // The unchecked cast lets the throwable pass through as is; the RuntimeException return
        // type exists only so callers can write throw in front of the call.
        throw (T) thrown;
    }

    public interface Handler extends EventHandler {

        public void handle(ManagerConfigurationMsg managerConfigurationMsg);
    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 8;
        }

        public Class getMessageClass() {
            // Loads the class on the first call and caches it in the static field; later calls
            // reuse it.
            return managerConfigurationMsgClass == null ? (managerConfigurationMsgClass = ManagerConfigurationMsg.classForName("com.elrorio.inet.mft.management.messages.ManagerConfigurationMsg")) : managerConfigurationMsgClass;
        }

        public void store(ManagerMsg message, OutputStream os) throws IOException {
            ManagerConfiguration configuration = ((ManagerConfigurationMsg) message).getConfiguration();
            // The whole payload is the XML form of the configuration; the id is not written here.
            XmlObjectAssembler.store(configuration, os);
        }

        public ManagerMsg restore(Session session, long id, InputStream is) throws IOException {
            // If the XML decodes to anything other than a ManagerConfiguration, this cast throws
            // ClassCastException and no message is built.
            ManagerConfiguration configuration = (ManagerConfiguration) XmlObjectAssembler.restore(is);
            return new ManagerConfigurationMsg(session, id, configuration);
        }
    }
}
