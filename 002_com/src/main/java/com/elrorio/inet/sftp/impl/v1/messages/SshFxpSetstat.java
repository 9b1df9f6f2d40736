/*
 * Holds an SSH_FXP_SETSTAT request: a request id, a path stored as raw bytes and an Attrs value,
 * each checked with Assert.notNull in the main constructor. The String constructor encodes the
 * path as UTF-8 and draws the id from getId(session). accept routes the message to a Handler.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class SshFxpSetstat extends SshFxp {

    private final byte[] path;
    private final Attrs attrs;


    public SshFxpSetstat(
        final Session session,
        final long id,
        final byte[] path,
        final Attrs attrs) {
        super(session, id);

        Assert.notNull(path);
        this.path = path;

        Assert.notNull(attrs);
        this.attrs = attrs;
    }


    public SshFxpSetstat(
        final Session session,
        final String path,
        final Attrs attrs) {
        this(session, getId(session), StringTools.encode(path, "UTF-8"), attrs);
    }


    public byte[] getPath() {
        return path;
    }


    public String getPathString() {
        return StringTools.decode(path, "UTF-8");
    }


    public Attrs getAttrs() {
        return attrs;
    }


    public String getName() {
        return "SSH_FXP_SETSTAT";
    }


    public String getParametersString() {
        // attrs is appended through its toString inside parentheses, so id 7 and path /tmp give
        // text of the form id=7; path=/tmp; attrs=(...). The path is decoded from UTF-8 again on
        // every call.
        return new StringBuffer().append("id=").append(id).append("; path=").append(getPathString()).append(
            "; attrs=(").append(attrs).append(")").toString();
    }


    protected void accept(final EventHandler handler) {
        ((Handler) handler).handle(this);
    }


    public interface Handler extends EventHandler {
        void handle(SshFxpSetstat message);
    }
}
