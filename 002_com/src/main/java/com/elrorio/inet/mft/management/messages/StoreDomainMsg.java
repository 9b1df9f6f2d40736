/*
 * Carries a DomainDescriptor as a manager message over a Session, with no domain name beside it. A
 * sender builds it through createOutgoing, which takes a fresh id from the session, and a
 * receiver's Assembler rebuilds it from a stream through restore. accept then passes it to a
 * StoreDomainMsg.Handler. The Assembler writes only the descriptor, as XML through
 * XmlObjectAssembler, so the id and session come from the caller and are not part of the encoded
 * body.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StoreDomainMsg
extends ManagerMsg {
    private final DomainDescriptor descriptor;
    /**
     * Shared with Assembler.getMessageClass, which fills it on first use and returns the cached
     * Class on later calls.
     */
    static Class cachedClass;

    public static StoreDomainMsg createOutgoing(Session session, DomainDescriptor descriptor) {
        // The id comes from firing a GetIdRequest on the same session before the message object
        // exists.
        return new StoreDomainMsg(session, new GetIdRequest(session).fire().getId(), descriptor);
    }

    public StoreDomainMsg(Session session, long id, DomainDescriptor descriptor) {
        super(session, id);
        // The descriptor goes through Assert.notNull before it is kept, so getDescriptor returns
        // the checked value.
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public DomainDescriptor getDescriptor() {
        return this.descriptor;
    }

    public String getName() {
        return "MANAGER_STORE_DOMAIN_MSG";
    }

    public String getParametersString() {
        StringBuffer buffer = new StringBuffer();
        // Only the id is listed; the descriptor is left out of this string.
        buffer.append(" id=").append(this.id);
        return buffer.toString();
    }

    /**
     * The cast means a handler that does not implement this class's Handler interface fails with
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
            // Turns the checked lookup failure into an unchecked error and keeps the original
            // exception as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    public static interface Handler
    extends EventHandler {
        public void handle(StoreDomainMsg msg);
    }

    public static class Assembler
    implements ManagerMsgAssembler {
        @Override
        public int getMessageType() {
            return 32;
        }

        @Override
        public Class getMessageClass() {
            // Loads the class by name on the first call, then answers from the shared static
            // field.
            return cachedClass == null ? (cachedClass = StoreDomainMsg.loadClass("com.elrorio.inet.mft.management.messages.StoreDomainMsg")) : cachedClass;
        }

        @Override
        public void store(ManagerMsg managerMsg, OutputStream os)
        throws IOException {
            StoreDomainMsg msg = (StoreDomainMsg)managerMsg;
            XmlObjectAssembler.store(msg.getDescriptor(), os);
        }

        @Override
        public ManagerMsg restore(Session session, long messageId, InputStream is)
        throws IOException {
            // The cast fails if the XML object read from the stream is not a DomainDescriptor;
            // messageId is taken from the caller, not from the stream.
            DomainDescriptor descriptor = (DomainDescriptor)XmlObjectAssembler.restore(is);
            return new StoreDomainMsg(session, messageId, descriptor);
        }
    }

}
