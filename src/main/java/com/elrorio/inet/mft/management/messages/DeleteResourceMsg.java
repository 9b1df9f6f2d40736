/*
 * Describes a request to delete one named resource inside a named domain, sent as a ManagerMsg
 * over a Session. createOutgoing gets a new id from a GetIdRequest. The nested Assembler's restore
 * takes an id from its caller and rebuilds the message through the public constructor. The two
 * names travel as UTF-8 SshString values, domain first, in both store and restore. accept
 * dispatches the message to a DeleteResourceMsg.Handler.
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

public class DeleteResourceMsg extends ManagerMsg {

    //////////////////////////////////////////////////////////////////////
    //
    //  Construction
    //
    //////////////////////////////////////////////////////////////////////

    public static DeleteResourceMsg createOutgoing(Session session, String domainName, String resourceName) {
        // The id is obtained by firing a GetIdRequest on the given session; the domain and
        // resource names are passed on unchanged and validated in the constructor.
        return new DeleteResourceMsg(session, new GetIdRequest(session).fire().getId(), domainName, resourceName);
    }

    public DeleteResourceMsg(Session session, long id, String domainName, String resourceName) {
        super(session, id);

        // Each name is checked with Assert.notNull before it is kept; restore also goes through
        // here, so names read from a stream are held to the same rule.
        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(resourceName);
        this.resourceName = resourceName;
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  Other public methods
    //
    //////////////////////////////////////////////////////////////////////

    public String getDomainName() {
        return domainName;
    }

    public String getResourceName() {
        return resourceName;
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  Overridden ManagerMsg methods
    //
    //////////////////////////////////////////////////////////////////////

    public String getName() {
        return "MANAGER_DELETE_RESOURCE_MSG";
    }

    public String getParametersString() {
        // Produces text such as " id=5; domain_name=d; resource_name=r"; the output starts with a
        // space and uses semicolons between the pairs.
        return new StringBuffer()
            .append(" id=")
            .append(id)
            .append("; domain_name=")
            .append(domainName)
            .append("; resource_name=")
            .append(resourceName)
            .toString();
    }

    protected void accept(EventHandler eventHandler) {
        // Works only when the dispatcher supplies a DeleteResourceMsg.Handler; any other
        // EventHandler makes the cast throw ClassCastException.
        Handler handler = (Handler) eventHandler;
        handler.handle(this);
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  Attributes
    //
    //////////////////////////////////////////////////////////////////////

    private final String domainName;
    private final String resourceName;

    //////////////////////////////////////////////////////////////////////
    //
    //  Events
    //
    //////////////////////////////////////////////////////////////////////

    public interface Handler extends EventHandler {
        void handle(DeleteResourceMsg msg);
    }

    //////////////////////////////////////////////////////////////////////
    //
    //  Inner Classes
    //
    //////////////////////////////////////////////////////////////////////

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            // Type code, reported along with getMessageClass, that matches this assembler to
            // DeleteResourceMsg.
            return 61;
        }

        public Class getMessageClass() {
            return com.elrorio.inet.mft.management.messages.DeleteResourceMsg.class;
        }

        public void store(ManagerMsg msg, OutputStream os) throws IOException {
            DeleteResourceMsg deleteResourceMsg = (DeleteResourceMsg) msg;
            // The domain name is written before the resource name; restore reads in the same
            // sequence, so reordering one method without the other would swap the two names.
            SshString.writeValue(deleteResourceMsg.getDomainName(), "UTF-8", os);
            SshString.writeValue(deleteResourceMsg.getResourceName(), "UTF-8", os);
        }

        public ManagerMsg restore(Session session, long id, InputStream is) throws IOException {
            String domainName = SshString.readValue(is, "UTF-8");
            String resourceName = SshString.readValue(is, "UTF-8");
            return new DeleteResourceMsg(session, id, domainName, resourceName);
        }

    }
}
