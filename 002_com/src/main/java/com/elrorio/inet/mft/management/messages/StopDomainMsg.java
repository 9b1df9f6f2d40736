/*
 * Carries one domain name as a manager message on a session, mirroring StartDomainMsg with its own
 * type value and name. createOutgoing takes its id from a GetIdRequest fired on the session. The
 * nested Assembler writes and reads the name as a UTF-8 SshString, and accept dispatches to the
 * nested Handler.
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

public class StopDomainMsg extends ManagerMsg {

    public static StopDomainMsg createOutgoing(Session session, String domainName) {

        return new StopDomainMsg(session, new GetIdRequest(session).fire().getId(), domainName);
    }

    private final String domainName;

    /**
     * Reached from createOutgoing and from Assembler.restore, so a null name is rejected for both
     * sent and received messages.
     */
    public StopDomainMsg(Session session, long id, String domainName) {
        super(session, id);

        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getName() {
        return "MANAGER_STOP_DOMAIN_MSG";
    }

    /**
     * Produces " id=" followed by the id. The domain name is not included.
     */
    public String getParametersString() {
        return new StringBuffer().append(" id=").append(id).toString();
    }

    /**
     * The handler must implement StopDomainMsg.Handler, or the cast throws ClassCastException.
     */
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 111;
        }

        public Class getMessageClass() {
            return StopDomainMsg.class;
        }

        /**
         * The single UTF-8 string written here is exactly what restore reads back.
         */
        public void store(ManagerMsg managerMsg, OutputStream out) throws IOException {
            StopDomainMsg msg = (StopDomainMsg) managerMsg;

            SshString.writeValue(msg.getDomainName(), "UTF-8", out);
        }

        public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
            String domainName = SshString.readValue(in, "UTF-8");
            return new StopDomainMsg(session, id, domainName);
        }
    }

    public interface Handler extends EventHandler {

        void handle(StopDomainMsg message);
    }
}
