/*
 * Holds the banner text and its tag as bytes, and both are checked with Assert.notNull. The String
 * constructor encodes each one with the UTF-8 charset name and then delegates. The String getters
 * and the log text decode them again with the same name.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class SshMsgUserauthBanner extends SshMsg {

    private final byte[] message;
    private final byte[] tag;

    public SshMsgUserauthBanner(Session session, byte[] message, byte[] tag) {
        super(session);
        Assert.notNull(message);
        this.message = message;
        Assert.notNull(tag);
        this.tag = tag;
    }

    public SshMsgUserauthBanner(Session session, String message, String tag) {
        // Both strings are encoded before the other constructor runs, so its checks see the
        // encoded arrays.
        this(session, StringTools.encode(message, "UTF-8"), StringTools.encode(tag, "UTF-8"));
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
        return "SSH_MSG_USERAUTH_BANNER";
    }

    public String getParametersString() {
        // The log text decodes the full message and tag with no adjustSize limit.
        return new java.lang.StringBuffer().append("id=").append(this.id).append("; message=").append(this.
            getMessageString()).append("; tag=").append(this.getTagString()).toString();
    }

    /**
     * The handler must implement SshMsgUserauthBanner.Handler, or the cast throws
     * ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SshMsgUserauthBanner message);
    }
}
