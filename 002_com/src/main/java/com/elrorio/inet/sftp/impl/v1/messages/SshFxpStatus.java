/*
 * Represents an SSH_FXP_STATUS reply: a request id and an integer status code, with named
 * constants for the codes 0 through 8.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.event.EventHandler;

public class SshFxpStatus extends SshFxp {

    public static final int OK = 0;
    public static final int EOF = 1;
    public static final int NO_SUCH_FILE = 2;
    public static final int PERMISSION_DENIED = 3;
    public static final int FAILURE = 4;
    public static final int BAD_MESSAGE = 5;
    public static final int NO_CONNECTION = 6;
    public static final int CONNECTION_LOST = 7;
    public static final int OP_UNSUPPORTED = 8;
    /**
     * Stored exactly as given. The constructor does not compare it with the constants, so any int
     * is kept, including negative values or values above 8.
     */
    private final int code;


    public SshFxpStatus(
        final Session session,
        final long id,
        final int code) {
        super(session, id);

        this.code = code;
    }


    public int getCode() {
        return code;
    }


    public String getName() {
        return "SSH_FXP_STATUS";
    }


    public String getParametersString() {
        // Prints the code as a number, so the PERMISSION_DENIED case shows code=3 rather than a
        // constant name.
        return new StringBuffer().append("id=").append(id).append("; code=").append(code).toString();
    }


    protected void accept(final EventHandler handler) {
        ((Handler) handler).handle(this);
    }


    public interface Handler extends EventHandler {
        void handle(SshFxpStatus message);
    }
}
