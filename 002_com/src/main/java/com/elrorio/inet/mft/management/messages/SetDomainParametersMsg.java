/*
 * Carries a request to set a domain's description over a manager session, holding a domain name
 * and a new description that must both be non-null. Outgoing messages get their id from a
 * GetIdRequest fired on the session, and incoming ones are rebuilt by the nested Assembler with
 * the id it is handed. The Assembler writes both strings as UTF-8 SshString values and reads them
 * back in the same order, and accept passes the message to a SetDomainParametersMsg.Handler.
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

public class SetDomainParametersMsg extends ManagerMsg {

    private final String domainName;
    private final String newDescription;

    /**
     * Fires a GetIdRequest on the session before building the message, so every call makes its own
     * request for an id; restore skips this and uses the constructor with the id it already has.
     */
    public static SetDomainParametersMsg createOutgoing(Session session, String domainName, String newDescription) {
        return new SetDomainParametersMsg(session, new GetIdRequest(session).fire().getId(), domainName, newDescription);
    }

    public SetDomainParametersMsg(Session session, long id, String domainName, String newDescription) {
        super(session, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(newDescription);
        this.newDescription = newDescription;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getNewDescription() {
        return newDescription;
    }

    public String getName() {
        return "MANAGER_SET_DOMAIN_PARAMETERS_MSG";
    }

    /**
     * Holds only the id, so text built from it shows neither the domain name nor the description.
     */
    public String getParametersString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" id=").append(id);
        return sb.toString();
    }

    /**
     * The delegate must implement SetDomainParametersMsg.Handler; any other EventHandler makes
     * this cast throw ClassCastException.
     */
    protected void accept(EventHandler delegate) {
        ((SetDomainParametersMsg.Handler) delegate).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(SetDomainParametersMsg msg);
    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 34;
        }

        public Class getMessageClass() {
            return SetDomainParametersMsg.class;
        }

        /**
         * Field order is the wire format: domain name first, then description. Restore reads in
         * the same order, so changing one side alone swaps or garbles the two strings.
         */
        public void store(ManagerMsg msg, OutputStream out) throws IOException {
            SetDomainParametersMsg message = (SetDomainParametersMsg)msg;
            SshString.writeValue(message.getDomainName(), "UTF-8", out);
            SshString.writeValue(message.getNewDescription(), "UTF-8", out);
        }

        public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
            String domainName = SshString.readValue(in, "UTF-8");
            String newDescription = SshString.readValue(in, "UTF-8");
            return new SetDomainParametersMsg(session, id, domainName, newDescription);
        }
    }
}
