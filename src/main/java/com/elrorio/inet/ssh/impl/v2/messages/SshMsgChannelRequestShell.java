package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgChannelRequestSubAssembler;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The SshMsgChannelRequestShell class represents the SSH_MSG_CHANNEL_REQUEST message with shell request.<p>
 * This message is sent by either party to send various channel related requests to the remote side.
 */
public class SshMsgChannelRequestShell extends SshMsgChannelRequest {

    /**
     * Shell channel type string identifier.
     */
    public static final String TYPE_STRING = "shell";

    /**
     * Shell channel type identifier.
     */
    public static final byte[] TYPE = StringTools.encode(TYPE_STRING, "UTF-8");

    /**
     * Constructs request message.
     *
     * @param session          session
     * @param recipientChannel recipient channel
     * @param wantReply        want reply boolean
     */
    public SshMsgChannelRequestShell(Session session, long recipientChannel, boolean wantReply) {
        // A shell request has no fields of its own, so only the common request fields are stored.
        super(session, recipientChannel, TYPE, wantReply);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getParametersString() {
        // Adds nothing to the superclass string, since a shell request carries no extra
        // parameters.
        return super.getParametersString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    /**
     * Codec for shell requests. getType returns TYPE_STRING so it matches the message it builds.
     */
    public static class Codec implements SshMsgChannelRequestSubAssembler {

        @Override
        public String getType() {
            return SshMsgChannelRequestShell.TYPE_STRING;
        }

        @Override
        public Class[] getMessageClasses() {
            return new Class[]{SshMsgChannelRequestShell.class};
        }

        /**
         * Writes nothing, because a shell request has no type-specific data after the common
         * fields.
         */
        @Override
        public void storeMessage(SshMsg message, OutputStream out) throws IOException {
        }

        @Override
        public SshMsg restoreMessage(Session session, long recipientChannel, boolean wantReply, InputStream in) throws IOException {
            // Reads nothing from the stream, matching storeMessage. Adding a field on one side
            // means adding it on the other.
            return new SshMsgChannelRequestShell(session, recipientChannel, wantReply);
        }
    }

    /**
     * The interface <code>SshMsgChannelRequestShell.Handler</code> defines
     * an objects which will handle <code>SshMsgChannelRequestShell</code> as an event.
     */
    public interface Handler extends EventHandler {

        void handle(SshMsgChannelRequestShell message);

    }

}
