/*
 * Represents a symbolic-link request holding two paths as raw bytes: the link to create and the
 * target it points to. The String constructor encodes both as UTF-8 and takes its id from the
 * session. The accessors decode them back for display in getParametersString.
 */
package com.elrorio.inet.sftp.impl.v3.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

/**
 * SSH_FXP_SYMLINK.
 */
public class SshFxpSymlink extends SshFxp {

    private final byte[] linkpath;
    private final byte[] targetpath;

    /**
     * The argument order is link path and then target path. Swapping them swaps the two fields
     * with no error, because both have the same type.
     */
    public SshFxpSymlink(Session session, long id, byte[] linkpath, byte[] targetpath) {
        super(session, id);
        Assert.notNull(linkpath);
        this.linkpath = linkpath;
        Assert.notNull(targetpath);
        this.targetpath = targetpath;
    }

    /**
     * The id comes from getId(session). The two paths are encoded as UTF-8 in the same
     * link-then-target order.
     */
    public SshFxpSymlink(Session session, String linkpath, String targetpath) {
        this(session, getId(session), StringTools.encode(linkpath, "UTF-8"), StringTools.encode(
                targetpath, "UTF-8"));
    }

    public byte[] getLinkpath() {
        return linkpath;
    }

    public String getLinkpathString() {
        return StringTools.decode(linkpath, "UTF-8");
    }

    public byte[] getTargetpath() {
        return targetpath;
    }

    public String getTargetpathString() {
        return StringTools.decode(targetpath, "UTF-8");
    }

    public String getName() {
        return "SSH_FXP_SYMLINK";
    }

    /**
     * For id 3, link "a" and target "b" this yields "id=3; linkpath=a; targetpath=b".
     */
    public String getParametersString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("id=").append(id);
        buffer.append("; linkpath=").append(getLinkpathString());
        buffer.append("; targetpath=").append(getTargetpathString());
        return buffer.toString();
    }

    /**
     * A handler that does not implement SshFxpSymlink.Handler causes a ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        public void handle(SshFxpSymlink packet);
    }
}
