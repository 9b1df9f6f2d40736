/*
 * Wraps a SecurityServiceConfiguration as a manager message for sending over a Session. The nested
 * Assembler writes the configuration as XML through XmlObjectAssembler. On restore it casts the
 * result back and adds the session and id supplied by the caller. Received messages reach their
 * handler through accept and the nested Handler interface.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.common.SecurityServiceConfiguration;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SecurityServiceConfigurationMsg extends ManagerMsg {
    private final SecurityServiceConfiguration configuration;
    /**
     * Static cache for this message's Class, filled lazily by Assembler.getMessageClass and shared
     * by all Assembler instances.
     */
    static Class securityServiceConfigurationMsgClass;

    public SecurityServiceConfigurationMsg(Session session, long id, SecurityServiceConfiguration configuration) {
        super(session, id);
        // The configuration is checked with Assert.notNull and then kept by reference, so
        // getConfiguration returns the very object that was passed in.
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public SecurityServiceConfiguration getConfiguration() {
        return configuration;
    }

    public String getName() {
        return "MANAGER_SECURITY_SERVICE_CONFIGURATION_MSG";
    }

    public String getParametersString() {
        // Only the id is included; the configuration's contents are left out of this string.
        return new StringBuffer().append(" id=").append(id).toString();
    }

    /**
     * The handler must implement SecurityServiceConfigurationMsg.Handler, or the cast throws
     * ClassCastException.
     */
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    /**
     * A missing class ends up as NoClassDefFoundError with the ClassNotFoundException as its
     * cause; any other throwable is passed on unchanged through rethrow.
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
        // Throws the given throwable unchanged; callers write throw rethrow(...) so the compiler
        // sees the path end.
        throw (T) thrown;
    }

    public interface Handler extends EventHandler {

        public void handle(SecurityServiceConfigurationMsg securityServiceConfigurationMsg);
    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 154;
        }

        public Class getMessageClass() {
            // The first call loads the class by name and stores it in the static field; later
            // calls return the stored Class.
            return securityServiceConfigurationMsgClass == null ? (securityServiceConfigurationMsgClass = SecurityServiceConfigurationMsg.classForName("com.elrorio.inet.mft.management.messages.SecurityServiceConfigurationMsg")) : securityServiceConfigurationMsgClass;
        }

        public void store(ManagerMsg message, OutputStream os) throws IOException {
            SecurityServiceConfiguration configuration = ((SecurityServiceConfigurationMsg) message).getConfiguration();
            // The XML form of the configuration is the whole payload; the id is not part of it.
            XmlObjectAssembler.store(configuration, os);
        }

        public ManagerMsg restore(Session session, long id, InputStream is) throws IOException {
            // This cast throws ClassCastException if the XML holds another type, and no message is
            // created.
            SecurityServiceConfiguration configuration = (SecurityServiceConfiguration) XmlObjectAssembler.restore(is);
            return new SecurityServiceConfigurationMsg(session, id, configuration);
        }
    }
}
