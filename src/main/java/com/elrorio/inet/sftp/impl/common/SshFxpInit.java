package com.elrorio.inet.sftp.impl.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

import java.util.List;

/**
 * This class represents an <code>SSH_FXP_INIT</code> message.  The value
 * of the identifier for this message is always 0.
 *
 * @see SshFxp
 */
public class SshFxpInit extends SshFxp {

    /**
     * The SFTP protocol version supported by the client.
     */
    private final int version;

    /**
     * Creates an <code>SSH_FXP_INIT</code> message with the specified SFTP protocol version.
     *
     * @param session the associated session.
     * @param version the version.
     */
    public SshFxpInit(Session session, int version) {
        // INIT has no request id in its stored form (the assembler writes only the version), so 0
        // is used.
        super(session, 0);
        this.version = version;
    }

    /**
     * Returns the version supported by the client.
     *
     * @return the version supported by the client.
     */
    public int getVersion() {
        return version;
    }

    public String getName() {
        return "SSH_FXP_INIT";
    }

    public String getParametersString() {
        return new StringBuffer().append(" id=").append(id).append("; version=").append(version).toString();
    }

    protected void accept(EventHandler handler) {
        // do nothing
    }

    /**
     * Together with the empty accept, this means the message is dispatched to no handler.
     */
    protected List getHandlers() {
        return null;
    }
}
