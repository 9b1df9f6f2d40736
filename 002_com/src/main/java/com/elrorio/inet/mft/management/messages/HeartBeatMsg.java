/*
 * Defines a message with no payload beyond its id, named MANAGER_HEART_BEAT_MSG. createOutgoing
 * takes a new id from the session. The Assembler writes an empty body and rebuilds received
 * messages from the request id alone. accept dispatches the message to a HeartBeatMsg.Handler.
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

public class HeartBeatMsg extends ManagerMsg {

    /**
     * The id comes from a GetIdRequest fired on the same session, not from the caller.
     */
    public static HeartBeatMsg createOutgoing(Session session) {
        return new HeartBeatMsg(session, new GetIdRequest(session).fire().getId());
    }

    public HeartBeatMsg(Session session, long id) {
        super(session, id);
    }

    public String getName() {
        return("MANAGER_HEART_BEAT_MSG");
    }

    public String getParametersString() {
        return(new StringBuffer().append(" id=").append(id).toString());
    }

    /**
     * Any handler that does not implement HeartBeatMsg.Handler makes this cast throw
     * ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((HeartBeatMsg.Handler) handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        public void handle(HeartBeatMsg event);

    }

    public static class Assembler implements ManagerMsgAssembler {

        public int getMessageType() {
            return(5);
        }

        public Class getMessageClass() {
            return(HeartBeatMsg.class);
        }

        /**
         * Only checks that the message is exactly this class; the body stays empty.
         */
        public void store(ManagerMsg msg, OutputStream out) throws IOException {
            Assert.areEqual(getMessageClass(), msg.getClass(), "unsupported message type");
        }

        /**
         * Nothing is read, matching the empty body written by store.
         */
        public ManagerMsg restore(Session session, long requestId, InputStream in) throws IOException {
            return(new HeartBeatMsg(session, requestId));
        }

    }

}
