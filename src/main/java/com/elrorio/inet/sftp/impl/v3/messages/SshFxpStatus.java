/*
 * Represents a status reply: message id, numeric status code, and a message and tag stored as raw
 * bytes. String overloads and accessors convert through UTF-8 with StringTools, and
 * getParametersString formats all four values for display. Handlers receive the message through
 * the nested Handler interface.
 */
package com.elrorio.inet.sftp.impl.v3.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

/**
 * SSH_FXP_STATUS.
 */
public class SshFxpStatus extends SshFxp {

    /**
     * Named values for the code field. The constructor does not check code against them, so any
     * int is stored and reported.
     */
    public static final int OK = 0;
    public static final int EOF = 1;
    public static final int NO_SUCH_FILE = 2;
    public static final int PERMISSION_DENIED = 3;
    public static final int FAILURE = 4;
    public static final int BAD_MESSAGE = 5;
    public static final int NO_CONNECTION = 6;
    public static final int CONNECTION_LOST = 7;
    public static final int OP_UNSUPPORTED = 8;

    private final int code;
    private final byte[] message;
    private final byte[] tag;

    /**
     * message and tag are checked with Assert.notNull and kept as the given arrays. code is taken
     * as-is.
     */
    public SshFxpStatus(Session session, long id, int code, byte[] message, byte[] tag) {
        super(session, id);
        this.code = code;
        Assert.notNull(message);
        this.message = message;
        Assert.notNull(tag);
        this.tag = tag;
    }

    /**
     * Both strings are encoded as UTF-8 before the byte-array constructor runs.
     */
    public SshFxpStatus(Session session, long id, int code, String message, String tag) {
        this(session, id, code, StringTools.encode(message, "UTF-8"),
                StringTools.encode(tag, "UTF-8"));
    }

    public int getCode() {
        return code;
    }

    public byte[] getMessage() {
        return message;
    }

    public String getMessageString() {
        return StringTools.decode(message, "UTF-8");
    }

    public byte[] getTag() {
        return tag;
    }

    public String getTagString() {
        return StringTools.decode(tag, "UTF-8");
    }

    public String getName() {
        return "SSH_FXP_STATUS";
    }

    /**
     * For id 5 and code 2 the output begins "id=5; code=2; message=" and then gives the decoded
     * message and tag text.
     */
    public String getParametersString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("id=").append(id);
        buffer.append("; code=").append(code);
        buffer.append("; message=").append(getMessageString());
        buffer.append("; tag=").append(getTagString());
        return buffer.toString();
    }

    /**
     * Casts to SshFxpStatus.Handler, so any other handler type throws ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        public void handle(SshFxpStatus packet);
    }
}
