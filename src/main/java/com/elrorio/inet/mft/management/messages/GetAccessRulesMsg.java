/*
 * Defines a manager message carrying one domain name, with a nested Assembler that serializes it
 * and a Handler interface for dispatch. Outgoing messages draw their id from a GetIdRequest.
 * Incoming ones are rebuilt by restore from an id the caller supplies, so the stream body holds
 * only the name.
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

public class GetAccessRulesMsg extends ManagerMsg {

    private final String domainName;

    public static GetAccessRulesMsg createOutgoing(Session session, String domainName) {
        return new GetAccessRulesMsg(session, new GetIdRequest(session).fire().getId(), domainName);
    }

    public GetAccessRulesMsg(Session session, long id, String domainName) {
        super(session, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
    }
    
    public String getDomainName() {
        return domainName;
    }    
    
    public String getName() {
        return "MANAGER_GET_DOMAIN_IP_RULES_MSG";
    }

    /**
     * Reports only the id; the domain name does not appear in this string.
     */
    public String getParametersString()
    {
        return new StringBuffer().append(" id=").append(id).toString();
    }

    /**
     * Dispatches to the handler's matching method; a handler that does not implement Handler makes
     * the cast throw ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(GetAccessRulesMsg msg);
    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 90;
        }

        /**
         * Resolves the class on the first call and caches it in the outer class's static field;
         * concurrent first calls may each resolve it and store the same Class.
         */
        public Class getMessageClass()
        {
            return messageClassCache == null ? (messageClassCache = classForName("com.elrorio.inet.mft.management.messages.GetAccessRulesMsg")) : messageClassCache;
        }

        /**
         * Only the domain name is written, as a UTF-8 SshString; restore must read the same field
         * in the same encoding.
         */
        public void store(ManagerMsg msg, OutputStream outputStream) throws IOException {
            SshString.writeValue(((GetAccessRulesMsg)msg).getDomainName(), "UTF-8", outputStream);
        }

        public ManagerMsg restore(Session session, long id, InputStream inputStream) throws IOException {
            String domainName = SshString.readValue(inputStream, "UTF-8");
            return new GetAccessRulesMsg(session, id, domainName);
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
        // Wraps the checked exception in an unchecked error, keeping it as the cause, so
        // getMessageClass declares no checked exception.
        throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(ex);
    }
    }
}
