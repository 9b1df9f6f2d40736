/*
 * Models a manager message whose only payload is a domain name, together with an Assembler that
 * serializes that name and a Handler interface the message dispatches to. createOutgoing draws a
 * fresh id from a GetIdRequest. restore receives the id from its caller and reads just the name
 * from the stream.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetAccountsMsg extends ManagerMsg {

    private final String domainName;

    /**
     * The id comes from firing a GetIdRequest on the session before the message is constructed.
     */
    public static GetAccountsMsg createOutgoing(Session session, String domainName) {
        return new GetAccountsMsg(session, new GetIdRequest(session).fire().getId(), domainName);
    }

    public GetAccountsMsg(Session session, long id, String domainName) {
        super(session, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getName() {
        return "MANAGER_GET_DOMAIN_ACCOUNTS_MSG";
    }

    /**
     * Only the id appears here; the domain name is omitted.
     */
    public String getParametersString()
    {
        return new StringBuffer().append(" id=").append(id).toString();
    }
    
    /**
     * The handler is cast to Handler, so passing any other EventHandler throws ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(GetAccountsMsg msg);
    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 40;
        }

        /**
         * Looks up the Class once and keeps it in the static messageClassCache; the check is
         * unsynchronized, so early concurrent calls may each perform the lookup.
         */
        public Class getMessageClass()
        {
            return messageClassCache == null ? (messageClassCache = classForName("com.elrorio.inet.mft.management.messages.GetAccountsMsg")) : messageClassCache;
        }

        /**
         * Writes the domain name alone as a UTF-8 SshString; the id is not written here, and
         * restore mirrors this layout.
         */
        public void store(ManagerMsg msg, OutputStream outputStream) throws IOException {
            SshString.writeValue(((GetAccountsMsg)msg).getDomainName(), "UTF-8", outputStream);
        }

        public ManagerMsg restore(Session session, long id, InputStream inputStream) throws IOException {
            String domainName = SshString.readValue(inputStream, "UTF-8");
            return new GetAccountsMsg(session, id, domainName);
        }
    }

    static Class messageClassCache;

    static Class classForName(String className)
    {
    try
    {
        return Class.forName(className);
    }
    catch(ClassNotFoundException ex)
    {
        // Rethrows as NoClassDefFoundError with the original exception attached as the cause.
        throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(ex);
    }
    }
}
