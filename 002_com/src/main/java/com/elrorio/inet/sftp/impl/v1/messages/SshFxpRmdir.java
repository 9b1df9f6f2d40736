/*
 * Carries one SSH_FXP_RMDIR request: a request id plus a non-null path kept as raw bytes. It is
 * built either from bytes with an explicit id, or from a String encoded as UTF-8 with the id taken
 * from getId(session). accept hands the message to a Handler implementation.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class SshFxpRmdir extends SshFxp {

    /**
     * Raw path bytes. getPath returns this same array, so a caller that changes it changes the
     * message.
     */
    private final byte[] path;


    public SshFxpRmdir(
        final Session session,
        final long id,
        final byte[] path) {
        super(session, id);

        Assert.notNull(path);
        this.path = path;
    }


    public SshFxpRmdir(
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
        return "SSH_FXP_RMDIR";
    }


    public String getParametersString() {
        return new StringBuffer().append("id=").append(id).append("; path=").append(getPathString()).toString();
    }


    protected void accept(final EventHandler handler) {
        ((Handler) handler).handle(this);
    }


    public interface Handler extends EventHandler {
        void handle(SshFxpRmdir message);
    }
}
