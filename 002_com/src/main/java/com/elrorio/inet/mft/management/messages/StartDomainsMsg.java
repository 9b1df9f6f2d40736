/*
 * A manager message with no payload, covering all domains rather than a named one. createOutgoing
 * takes its id from a GetIdRequest fired on the session, the nested Assembler writes and reads no
 * bytes, and accept dispatches to the nested Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StartDomainsMsg extends ManagerMsg {

    public static StartDomainsMsg createOutgoing(Session session) {

        return new StartDomainsMsg(session, new GetIdRequest(session).fire().getId());
    }

    public StartDomainsMsg(Session session, long id) {
        super(session, id);
    }

    public String getName() {
        return "MANAGER_START_DOMAINS_MSG";
    }

    /**
     * For id 3 this yields " id=3", which is the whole parameter text.
     */
    public String getParametersString() {
        return new StringBuffer().append(" id=").append(id).toString();
    }

    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return 112;
        }

        public Class getMessageClass() {
            return StartDomainsMsg.class;
        }

        /**
         * Writes nothing. It only checks that the message's runtime class is exactly
         * StartDomainsMsg, so a subclass instance would fail this check.
         */
        public void store(ManagerMsg managerMsg, OutputStream out) throws IOException {
            Assert.areEqual(getMessageClass(), managerMsg.getClass(), "unsupported message type");
        }

        /**
         * Consumes nothing from the stream. The id and session alone rebuild the message.
         */
        public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
            return new StartDomainsMsg(session, id);
        }
    }

    public interface Handler extends EventHandler {

        void handle(StartDomainsMsg message);
    }
}
