/*
 * Carries a vfs Group, together with the name of the domain it belongs to, as a manager message
 * over a Session. createOutgoing takes a fresh id from the session. The nested Assembler writes
 * the domain name as a UTF-8 SshString and then the group as XML, and restore reads the two back
 * in that same order. accept dispatches the message to a StoreGroupMsg.Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StoreGroupMsg
extends ManagerMsg {
    private final String domainName;
    private final Group group;
    /**
     * Filled lazily by Assembler.getMessageClass and reused on every later call.
     */
    static Class cachedClass;

    public static StoreGroupMsg createOutgoing(Session session, String domainName, Group group) {
        // Obtains the message id by firing a GetIdRequest on the given session, then builds the
        // message with it.
        return new StoreGroupMsg(session, new GetIdRequest(session).fire().getId(), domainName, group);
    }

    public StoreGroupMsg(Session session, long id, String domainName, Group group) {
        super(session, id);
        // Each argument goes through Assert.notNull just before its field is set.
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(group);
        this.group = group;
    }

    public String getDomainName() {
        return this.domainName;
    }

    public Group getGroup() {
        return this.group;
    }

    public String getName() {
        return "MANAGER_STORE_GROUP_MSG";
    }

    public String getParametersString() {
        StringBuffer buffer = new StringBuffer();
        // Only the id is shown; the domain name and the group are left out.
        buffer.append(" id=").append(this.id);
        return buffer.toString();
    }

    /**
     * A handler that is not a StoreGroupMsg.Handler makes this cast throw ClassCastException.
     */
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    static Class loadClass(String string) {
        try {
            return Class.forName(string);
        }
        catch (ClassNotFoundException e) {
            // Rethrows a missing class as an unchecked NoClassDefFoundError whose cause is the
            // original exception.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    public static interface Handler
    extends EventHandler {
        public void handle(StoreGroupMsg msg);
    }

    public static class Assembler
    implements ManagerMsgAssembler {
        @Override
        public int getMessageType() {
            return 52;
        }

        @Override
        public Class getMessageClass() {
            // The first call resolves the class by name and stores it; later calls return the
            // stored value.
            return cachedClass == null ? (cachedClass = StoreGroupMsg.loadClass("com.elrorio.inet.mft.management.messages.StoreGroupMsg")) : cachedClass;
        }

        @Override
        public void store(ManagerMsg managerMsg, OutputStream os)
        throws IOException {
            StoreGroupMsg msg = (StoreGroupMsg)managerMsg;
            // The domain name is written before the XML payload, and restore reads it first, so
            // the two writes must stay in this order.
            SshString.writeValue(msg.getDomainName(), "UTF-8", os);
            XmlObjectAssembler.store(msg.getGroup(), os);
        }

        @Override
        public ManagerMsg restore(Session session, long messageId, InputStream is)
        throws IOException {
            String domainName = SshString.readValue(is, "UTF-8");
            // The cast fails with ClassCastException if the XML object is not a Group; session and
            // messageId come from the caller.
            Group group = (Group)XmlObjectAssembler.restore(is);
            return new StoreGroupMsg(session, messageId, domainName, group);
        }
    }

}
