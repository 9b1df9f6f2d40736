/*
 * Carries a ResourceDescriptor, together with the name of its domain, as a manager message over a
 * Session. createOutgoing takes a new id from the session before building the message. The nested
 * Assembler writes the domain name as a UTF-8 SshString and then the descriptor as XML, and
 * restore reads them back in that same order into a new message. accept forwards the message to a
 * StoreResourceMsg.Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StoreResourceMsg
extends ManagerMsg {
    private final String domainName;
    private final ResourceDescriptor descriptor;
    /**
     * Filled on the first call to Assembler.getMessageClass and returned unchanged on each call
     * after that.
     */
    static Class cachedClass;

    public static StoreResourceMsg createOutgoing(Session session, String domainName, ResourceDescriptor descriptor) {
        // Fires a GetIdRequest on the session to get the id, then passes it to the constructor.
        return new StoreResourceMsg(session, new GetIdRequest(session).fire().getId(), domainName, descriptor);
    }

    public StoreResourceMsg(Session session, long id, String domainName, ResourceDescriptor descriptor) {
        super(session, id);
        // The domain name and the descriptor each pass Assert.notNull before their field is set.
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String getDomainName() {
        return this.domainName;
    }

    public ResourceDescriptor getDescriptor() {
        return this.descriptor;
    }

    public String getName() {
        return "MANAGER_STORE_RESOURCE_MSG";
    }

    public String getParametersString() {
        StringBuffer buffer = new StringBuffer();
        // Lists only the id; the domain name and descriptor are omitted from the string.
        buffer.append(" id=").append(this.id);
        return buffer.toString();
    }

    /**
     * Casting to StoreResourceMsg.Handler means a handler of any other type throws
     * ClassCastException.
     */
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    static Class loadClass(String string) {
        try {
            return Class.forName(string);
        }
        catch (ClassNotFoundException e) {
            // Converts a missing class into an unchecked NoClassDefFoundError, with the original
            // exception as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    public static interface Handler
    extends EventHandler {
        public void handle(StoreResourceMsg msg);
    }

    public static class Assembler
    implements ManagerMsgAssembler {
        @Override
        public int getMessageType() {
            return 60;
        }

        @Override
        public Class getMessageClass() {
            // Resolves the class by its fully qualified name once and caches it in the static
            // field.
            return cachedClass == null ? (cachedClass = StoreResourceMsg.loadClass("com.elrorio.inet.mft.management.messages.StoreResourceMsg")) : cachedClass;
        }

        @Override
        public void store(ManagerMsg managerMsg, OutputStream os)
        throws IOException {
            StoreResourceMsg msg = (StoreResourceMsg)managerMsg;
            // The domain name is written before the descriptor XML, matching the order in which
            // restore reads them.
            SshString.writeValue(msg.getDomainName(), "UTF-8", os);
            XmlObjectAssembler.store(msg.getDescriptor(), os);
        }

        @Override
        public ManagerMsg restore(Session session, long messageId, InputStream is)
        throws IOException {
            String domainName = SshString.readValue(is, "UTF-8");
            // A ClassCastException follows if the restored XML object is not a ResourceDescriptor;
            // messageId is supplied by the caller.
            ResourceDescriptor descriptor = (ResourceDescriptor)XmlObjectAssembler.restore(is);
            return new StoreResourceMsg(session, messageId, domainName, descriptor);
        }
    }

}
