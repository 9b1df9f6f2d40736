/*
 * Sends a vfs AccountTemplate, together with the name of its domain, as a manager message over a
 * Session. A sender uses createOutgoing, which takes a fresh id from the session. The nested
 * Assembler serializes the domain name as a UTF-8 SshString followed by the template as XML, and
 * restore reverses this in the same order. accept dispatches the message to a
 * StoreAccountTemplateMsg.Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StoreAccountTemplateMsg
extends ManagerMsg {
    private final String domainName;
    private final AccountTemplate template;
    /**
     * Static Class cache that Assembler.getMessageClass fills lazily and then reuses.
     */
    static Class cachedClass;

    public static StoreAccountTemplateMsg createOutgoing(Session session, String domainName, AccountTemplate template) {
        // The message id is fetched by firing a GetIdRequest on the same session before
        // construction.
        return new StoreAccountTemplateMsg(session, new GetIdRequest(session).fire().getId(), domainName, template);
    }

    public StoreAccountTemplateMsg(Session session, long id, String domainName, AccountTemplate template) {
        super(session, id);
        // Both arguments go through Assert.notNull before they are assigned, so the getters return
        // the checked values.
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(template);
        this.template = template;
    }

    public String getDomainName() {
        return this.domainName;
    }

    public AccountTemplate getTemplate() {
        return this.template;
    }

    public String getName() {
        return "MANAGER_STORE_ACCOUNT_TEMPLATE_MSG";
    }

    public String getParametersString() {
        StringBuffer buffer = new StringBuffer();
        // Shows the id alone; the domain name and template are not part of this string.
        buffer.append(" id=").append(this.id);
        return buffer.toString();
    }

    /**
     * Any handler that does not implement this class's Handler interface makes the cast throw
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
            // Turns the checked lookup exception into an unchecked error and keeps it as the
            // cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    public static interface Handler
    extends EventHandler {
        public void handle(StoreAccountTemplateMsg msg);
    }

    public static class Assembler
    implements ManagerMsgAssembler {
        @Override
        public int getMessageType() {
            return 44;
        }

        @Override
        public Class getMessageClass() {
            // Performs the lookup by name only while cachedClass is null; after that it returns
            // the stored Class.
            return cachedClass == null ? (cachedClass = StoreAccountTemplateMsg.loadClass("com.elrorio.inet.mft.management.messages.StoreAccountTemplateMsg")) : cachedClass;
        }

        @Override
        public void store(ManagerMsg managerMsg, OutputStream os)
        throws IOException {
            StoreAccountTemplateMsg msg = (StoreAccountTemplateMsg)managerMsg;
            // The order of these writes matters, because restore reads the domain name first and
            // then the template XML.
            SshString.writeValue(msg.getDomainName(), "UTF-8", os);
            XmlObjectAssembler.store(msg.getTemplate(), os);
        }

        @Override
        public ManagerMsg restore(Session session, long messageId, InputStream is)
        throws IOException {
            String domainName = SshString.readValue(is, "UTF-8");
            // The cast fails if the XML object in the stream is not an AccountTemplate; the
            // session and message id come from the caller, not from the stream.
            AccountTemplate template = (AccountTemplate)XmlObjectAssembler.restore(is);
            return new StoreAccountTemplateMsg(session, messageId, domainName, template);
        }
    }

}
