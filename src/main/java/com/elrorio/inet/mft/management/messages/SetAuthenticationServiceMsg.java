/*
 * Carries a domain name and a ServiceDescriptor as a manager message. createOutgoing gets the
 * message id from the session by firing a GetIdRequest. The nested Assembler writes the name as a
 * UTF-8 SSH string and then the descriptor as XML through XmlObjectAssembler. restore reads the
 * two back in the same order and joins them with the caller's session and id. Incoming messages
 * reach their handler through accept and the nested Handler interface.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetAuthenticationServiceMsg extends ManagerMsg {
    private final String domainName;
    private final ServiceDescriptor descriptor;
    /**
     * Static cache for this message's Class, filled lazily by Assembler.getMessageClass and shared
     * by all Assembler instances.
     */
    static Class setAuthenticationServiceMsgClass;

    public static SetAuthenticationServiceMsg createOutgoing(Session session, String domainName, ServiceDescriptor serviceDescriptor) {
        // The id comes from a GetIdRequest fired on the same session before the message is
        // constructed.
        return new SetAuthenticationServiceMsg(session, new GetIdRequest(session).fire().getId(), domainName, serviceDescriptor);
    }

    public SetAuthenticationServiceMsg(Session session, long id, String domainName, ServiceDescriptor serviceDescriptor) {
        // Both the domain name and the descriptor go through Assert.notNull before being assigned;
        // the descriptor is kept by reference, and getDescriptor returns that same object.
        super(session, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(serviceDescriptor);
        this.descriptor = serviceDescriptor;
    }

    public String getDomainName() {
        return domainName;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public String getName() {
        return "MANAGER_SET_AUTHENTICATION_SERVICE_MSG";
    }

    public String getParametersString() {
        // Only the id is reported; the domain name and the descriptor are not included.
        return new StringBuffer().append(" id=").append(id).toString();
    }

    /**
     * A handler that does not implement SetAuthenticationServiceMsg.Handler makes the cast throw
     * ClassCastException.
     */
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    /**
     * A missing class surfaces as NoClassDefFoundError with the ClassNotFoundException as cause;
     * the outer catch passes any throwable on unchanged through rethrow.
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
        // Throws the given throwable unchanged; the RuntimeException return value is never
        // produced and only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    public interface Handler extends EventHandler {

        public void handle(SetAuthenticationServiceMsg setAuthenticationServiceMsg);
    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 131;
        }

        public Class getMessageClass() {
            // The first call loads the class by name and stores it in the static field; later
            // calls reuse it.
            return setAuthenticationServiceMsgClass == null ? (setAuthenticationServiceMsgClass = SetAuthenticationServiceMsg.classForName("com.elrorio.inet.mft.management.messages.SetAuthenticationServiceMsg")) : setAuthenticationServiceMsgClass;
        }

        public void store(ManagerMsg message, OutputStream os) throws IOException {
            SetAuthenticationServiceMsg msg = (SetAuthenticationServiceMsg) message;
            // The domain name comes first in the payload and the descriptor XML follows; restore
            // depends on this order when it reads the stream.
            SshString.writeValue(msg.getDomainName(), "UTF-8", os);
            ServiceDescriptor descriptor = msg.getDescriptor();
            XmlObjectAssembler.store(descriptor, os);
        }

        public ManagerMsg restore(Session session, long id, InputStream is) throws IOException {
            String name = SshString.readValue(is, "UTF-8");
            // If the XML decodes to anything other than a ServiceDescriptor, this cast throws
            // ClassCastException and no message is built.
            ServiceDescriptor descriptor = (ServiceDescriptor) XmlObjectAssembler.restore(is);
            return new SetAuthenticationServiceMsg(session, id, name, descriptor);
        }
    }
}
