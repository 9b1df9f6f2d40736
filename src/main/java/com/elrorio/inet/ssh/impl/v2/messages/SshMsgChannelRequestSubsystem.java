package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

/**
 * The SshMsgChannelRequestSubsystem class represents the SSH_MSG_CHANNEL_REQUEST message with subsystem request.<p>
 * This message is sent by either party to send various channel related requests to the remote side.
 */
public final class SshMsgChannelRequestSubsystem extends SshMsgChannelRequest {

    /**
     * Subsystem channel type string identifier.
     */
    public static final String TYPE_STRING = "subsystem";

    /**
     * Subsystem channel type identifier.
     */
    public static final byte[] TYPE = StringTools.encode(TYPE_STRING, "UTF-8");

    /**
     * Subsystem name as raw bytes, kept as passed and not copied.
     */
    private final byte[] subsystem;

    /**
     * Constructs request message.
     *
     * @param session          session
     * @param recipientChannel recipient channel
     * @param wantReply        want reply boolean
     * @param subsystem        subsystem
     */
    public SshMsgChannelRequestSubsystem(
            Session session,
            long recipientChannel, boolean wantReply,
            byte[] subsystem
    ) {
        super(session, recipientChannel, TYPE, wantReply);
        // Only null is rejected. An empty name passes and prints as an empty string.
        Assert.notNull(subsystem);
        this.subsystem = subsystem;
    }

    /**
     * Constructs request message.
     *
     * @param session          session
     * @param recipientChannel recipient channel
     * @param wantReply        want reply boolean
     * @param subsystem        subsystem
     */
    public SshMsgChannelRequestSubsystem(
            Session session,
            long recipientChannel, boolean wantReply, String subsystem
    ) {
        // Encodes the name as UTF-8 and delegates. For example, "sftp" becomes 4 bytes.
        this(session, recipientChannel, wantReply, StringTools.encode(subsystem, "UTF-8"));
    }

    /**
     * Gets subsystem.
     *
     * @return subsystem
     */
    public byte[] getSubsystem() {
        return subsystem;
    }

    /**
     * Gets subsystem.
     *
     * @return subsystem
     */
    public String getSubsystemString() {
        // Decodes the stored bytes as UTF-8 on each call, so the String and byte[] constructors
        // round-trip for valid UTF-8.
        return StringTools.decode(subsystem, "UTF-8");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getParametersString() {
        return super.getParametersString() +
                "; subsystem=" + getSubsystemString();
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
     * The interface <code>SshMsgChannelRequestSubsystem.Handler</code> defines
     * an objects which will handle <code>SshMsgChannelRequestSubsystem</code> as an event.
     */
    public interface Handler extends EventHandler {

        /**
         * accept casts the event handler to this interface. A handler of another type fails with
         * ClassCastException.
         */
        void handle(SshMsgChannelRequestSubsystem message);

    }

}
