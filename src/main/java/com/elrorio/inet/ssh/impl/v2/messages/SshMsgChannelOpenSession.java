package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

/**
 * The SshMsgChannelOpenSession class represents the SSH_MSG_CHANNEL_OPEN message with session request.<p>
 * This message is sent by either party to request channel open.
 */
public final class SshMsgChannelOpenSession extends SshMsgChannelOpen {

    /**
     * Session channel type identifier.
     */
    public static final String TYPE_STRING = "session";

    /**
     * Session channel type identifier.
     */
    public static final byte[] TYPE = StringTools.encode(TYPE_STRING, "UTF-8");

    /**
     * Defines this message as session request type.
     *
     * @param session         session
     * @param senderChannel   sender's channel
     * @param initialWindowSize initial window size
     * @param maxPacketSize   maximum packet size
     */
    public SshMsgChannelOpenSession(
            Session session,
            long senderChannel,
            long initialWindowSize, long maxPacketSize
    ) {
        // Always passes the static TYPE array, so every instance's getType returns that same array
        // object. "session" encodes to 7 bytes.
        super(session, TYPE, senderChannel, initialWindowSize, maxPacketSize);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    // message handler interface

    /**
     * The interface <code>SshMsgChannelOpenSession.Handler</code> defines
     * an objects which will handle <code>SshMsgChannelOpenSession</code> as an event.
     */
    public interface Handler extends EventHandler {

        /**
         * accept casts the event handler to this interface. A handler of another type raises
         * ClassCastException.
         */
        void handle(SshMsgChannelOpenSession message);

    }

}
