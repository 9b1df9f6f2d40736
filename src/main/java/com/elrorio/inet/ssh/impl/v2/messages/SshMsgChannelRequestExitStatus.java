/*
 * Models an exit-status channel request that carries one int status. Its Codec writes that int
 * with IntCodec and reads it back the same way. restoreMessage rebuilds the message from the
 * caller's recipient channel and want-reply flag plus the int it reads. accept passes the message
 * to a Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelRequestSubAssembler;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgChannelRequestExitStatus extends SshMsgChannelRequest {

    public static final String TYPE_STRING = "exit-status";

    public static final byte[] TYPE = StringTools.encode(TYPE_STRING, "UTF-8");

    /**
     * Set once in the constructor with no range check, so negative statuses are kept as given.
     */
    public final int exitStatus;

    /**
     * Constructs request message.
     *
     * @param session          session
     * @param recipientChannel recipient channel
     * @param wantReply        want reply boolean
     * @param exitStatus       exit status
     */
    public SshMsgChannelRequestExitStatus(Session session, long recipientChannel, boolean wantReply,
                                          int exitStatus) {
        super(session, recipientChannel, TYPE, wantReply);
        this.exitStatus = exitStatus;
    }

    @Override
    public String getParametersString() {
        return super.getParametersString() +
                "; exitStatus=" + exitStatus;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    /**
     * Stateless codec matched to the "exit-status" type string.
     */
    public static class Codec implements SshMsgChannelRequestSubAssembler {

        @Override
        public String getType() {
            return SshMsgChannelRequestExitStatus.TYPE_STRING;
        }

        @Override
        public Class[] getMessageClasses() {
            return new Class[]{SshMsgChannelRequestExitStatus.class};
        }

        @Override
        public void storeMessage(SshMsg message, OutputStream out) throws IOException {
            SshMsgChannelRequestExitStatus concreteMessage =
                    (SshMsgChannelRequestExitStatus) message;
            // Writes only the status. The request header fields are not part of this codec's
            // output.
            IntCodec.writeBigEndianValue(concreteMessage.exitStatus, out);
        }

        @Override
        public SshMsg restoreMessage(Session session, long recipientChannel, boolean wantReply,
                                     InputStream in) throws IOException {
            // Reads back exactly what storeMessage wrote, so the write and read calls must stay in
            // step.
            int exitStatus = IntCodec.readBigEndianValue(in);
            return new SshMsgChannelRequestExitStatus(session, recipientChannel, wantReply, exitStatus);
        }
    }

    public interface Handler extends EventHandler  {

        void handle(SshMsgChannelRequestExitStatus message);
    }
}
