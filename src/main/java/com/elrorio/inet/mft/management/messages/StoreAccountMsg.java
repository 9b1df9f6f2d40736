/*
 * Carries a vfs Account, together with the name of its domain, as a manager message over a
 * Session. createOutgoing draws a new id from the session before building the message. The nested
 * Assembler writes the domain name as a UTF-8 SshString and then the account as XML, and restore
 * reads the same two items back in the same order. accept hands the message to a
 * StoreAccountMsg.Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StoreAccountMsg
extends ManagerMsg {
    private final String domainName;
    private final Account account;
    /**
     * Shared cache for the Class object; Assembler.getMessageClass fills it on first use.
     */
    static Class cachedClass;

    public static StoreAccountMsg createOutgoing(Session session, String domainName, Account account) {
        // Obtains the message id by firing a GetIdRequest on the session, then constructs the
        // message with it.
        return new StoreAccountMsg(session, new GetIdRequest(session).fire().getId(), domainName, account);
    }

    public StoreAccountMsg(Session session, long id, String domainName, Account account) {
        super(session, id);
        // The domain name and the account each pass Assert.notNull just before their field is set.
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(account);
        this.account = account;
    }

    public String getDomainName() {
        return this.domainName;
    }

    public Account getAccount() {
        return this.account;
    }

    public String getName() {
        return "MANAGER_STORE_ACCOUNT_MSG";
    }

    public String getParametersString() {
        StringBuffer buffer = new StringBuffer();
        // Only the id is reported here; the domain name and account do not appear.
        buffer.append(" id=").append(this.id);
        return buffer.toString();
    }

    /**
     * The cast fails with ClassCastException for a handler that is not a StoreAccountMsg.Handler.
     */
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    static Class loadClass(String string) {
        try {
            return Class.forName(string);
        }
        catch (ClassNotFoundException e) {
            // Rethrows the checked lookup failure as an unchecked NoClassDefFoundError, with the
            // original exception as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    public static interface Handler
    extends EventHandler {
        public void handle(StoreAccountMsg msg);
    }

    public static class Assembler
    implements ManagerMsgAssembler {
        @Override
        public int getMessageType() {
            return 42;
        }

        @Override
        public Class getMessageClass() {
            // The first call loads the class by name into cachedClass; every later call returns
            // that cached value.
            return cachedClass == null ? (cachedClass = StoreAccountMsg.loadClass("com.elrorio.inet.mft.management.messages.StoreAccountMsg")) : cachedClass;
        }

        @Override
        public void store(ManagerMsg managerMsg, OutputStream os)
        throws IOException {
            StoreAccountMsg msg = (StoreAccountMsg)managerMsg;
            // The domain name must precede the account XML, because restore reads the name first
            // and then the object.
            SshString.writeValue(msg.getDomainName(), "UTF-8", os);
            XmlObjectAssembler.store(msg.getAccount(), os);
        }

        @Override
        public ManagerMsg restore(Session session, long messageId, InputStream is)
        throws IOException {
            String domainName = SshString.readValue(is, "UTF-8");
            // A ClassCastException follows if the XML object read is not an Account; messageId is
            // passed in by the caller rather than read from the stream.
            Account account = (Account)XmlObjectAssembler.restore(is);
            return new StoreAccountMsg(session, messageId, domainName, account);
        }
    }

}
