/*
 * Models an SSH_FXP_STAT request carrying a request id and a non-null path held as raw bytes.
 * Callers pass either bytes with an explicit id, or a String that is encoded as UTF-8 and paired
 * with an id from getId(session). Handlers receive the message through accept.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class SshFxpStat extends SshFxp {

    private final byte[] path;


    public SshFxpStat(
        final Session session,
        final long id,
        final byte[] path) {
        super(session, id);

        Assert.notNull(path);
        this.path = path;
    }


    public SshFxpStat(
        final Session session,
        final String path) {
        this(session, getId(session), StringTools.encode(path, "UTF-8"));
    }


    public byte[] getPath() {
        return path;
    }


    public String getPathString() {
        return StringTools.decode(path, "UTF-8");
    }


    public String getName() {
        return "SSH_FXP_STAT";
    }


    public String getParametersString() {
        // For id 5 and path /home this yields id=5; path=/home. The path bytes are decoded from
        // UTF-8 each time this is called.
        return new StringBuffer().append("id=").append(id).append("; path=").append(getPathString()).toString();
    }


    protected void accept(final EventHandler handler) {
        ((Handler) handler).handle(this);
    }


    public interface Handler extends EventHandler {
        void handle(SshFxpStat message);
    }
}
