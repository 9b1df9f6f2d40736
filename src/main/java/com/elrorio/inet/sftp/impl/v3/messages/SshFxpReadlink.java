/*
 * Represents the read-link request: a message id plus one path held as raw bytes, with UTF-8
 * conversion to and from String done through StringTools. Handlers receive it through accept,
 * which casts the handler to the nested Handler interface.
 */
package com.elrorio.inet.sftp.impl.v3.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

/**
 * SSH_FXP_READLINK.
 */
public class SshFxpReadlink extends SshFxp {

    /**
     * Stored exactly as passed, without copying; getPath returns this same array.
     */
    private final byte[] path;

    public SshFxpReadlink(Session session, long id, byte[] path) {
        super(session, id);
        Assert.notNull(path);
        this.path = path;
    }

    /**
     * Encodes the path as UTF-8 and takes the id from getId(session) and not from the caller.
     */
    public SshFxpReadlink(Session session, String path) {
        this(session, getId(session), StringTools.encode(path, "UTF-8"));
    }

    public byte[] getPath() {
        return path;
    }

    public String getPathString() {
        return StringTools.decode(path, "UTF-8");
    }

    public String getName() {
        return "SSH_FXP_READLINK";
    }

    public String getParametersString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("id=").append(id).append("; path=").append(getPathString());
        return buffer.toString();
    }

    /**
     * A handler that does not implement SshFxpReadlink.Handler causes a ClassCastException here.
     */
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        public void handle(SshFxpReadlink packet);
    }
}
