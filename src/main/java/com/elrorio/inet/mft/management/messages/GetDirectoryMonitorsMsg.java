/*
 * Defines a manager message that carries a single domain name, a nested Assembler that converts it
 * to and from a byte stream, and a Handler interface for dispatch. createOutgoing gets a new id
 * from a GetIdRequest on the session. On the receiving side restore gets the id from its caller
 * and reads only the name, so store and restore must keep the same single-field layout.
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

public class GetDirectoryMonitorsMsg extends ManagerMsg {

    private final String domainName;

    /**
     * The id is produced by firing a GetIdRequest before the message is built.
     */
    public static GetDirectoryMonitorsMsg createOutgoing(Session session, String domainName) {
        return new GetDirectoryMonitorsMsg(session, new GetIdRequest(session).fire().getId(), domainName);
    }

    public GetDirectoryMonitorsMsg(Session session, long id, String domainName) {
        super(session, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
    }
    
    public String getDomainName() {
        return domainName;
    }     
    
    public String getName() {
        return "MANAGER_GET_DIRECTORY_MONITORS_MSG";
    }

    /**
     * Shows the id only; the domain name is left out.
     */
    public String getParametersString()
    {
        return new StringBuffer().append(" id=").append(id).toString();
    }

    /**
     * A handler that is not a Handler makes this cast throw ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(GetDirectoryMonitorsMsg msg);
    }
    
    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 151;
        }

        /**
         * Caches the resolved class in the static field shared with the outer class; racing first
         * calls just repeat the lookup.
         */
        public Class getMessageClass()
        {
            return messageClassCache == null ? (messageClassCache = classForName("com.elrorio.inet.mft.management.messages.GetDirectoryMonitorsMsg")) : messageClassCache;
        }

        /**
         * The body is the domain name as a UTF-8 SshString; the id is not part of what this method
         * writes.
         */
        public void store(ManagerMsg msg, OutputStream outputStream) throws IOException {
            SshString.writeValue(((GetDirectoryMonitorsMsg)msg).getDomainName(), "UTF-8", outputStream);
        }

        /**
         * Reads back the UTF-8 SshString that store wrote and passes the caller-supplied id
         * through to the constructor.
         */
        public ManagerMsg restore(Session session, long id, InputStream inputStream) throws IOException {
            String domainName = SshString.readValue(inputStream, "UTF-8");
            return new GetDirectoryMonitorsMsg(session, id, domainName);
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
        // Wraps ClassNotFoundException in NoClassDefFoundError so the caller sees an unchecked
        // failure with its cause.
        throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(ex);
    }
    }
}
