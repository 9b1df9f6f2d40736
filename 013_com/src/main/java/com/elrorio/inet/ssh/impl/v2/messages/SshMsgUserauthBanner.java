/*
 * Holds the message text and tag of an SSH_MSG_USERAUTH_BANNER message as raw bytes. Both values
 * are asserted non-null and are decoded as UTF-8 only when their String getters run. The String
 * constructor encodes both values and delegates, so only the byte-array constructor performs
 * checks. getParametersString decodes both fields on each call, and accept hands the banner to the
 * nested Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class SshMsgUserauthBanner extends SshMsg {

    /**
     * Banner text bytes; may be empty but never null after construction.
     */
    private final byte[] message;
    /**
     * Tag bytes, treated exactly like the message: required, stored as given, and decoded as
     * UTF-8.
     */
    private final byte[] tag;

    public SshMsgUserauthBanner(Session session, byte[] message, byte[] tag) {
        super(session);

        Assert.notNull(message);
        this.message = message;
        Assert.notNull(tag);
        this.tag = tag;
    }

    public SshMsgUserauthBanner(Session session, String message, String tag) {
        // Both Strings are encoded before the delegated Asserts run, so the asserts check the
        // encoded arrays, not the Strings.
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
        // Both fields are decoded here on every call, so producing the parameters string costs two
        // UTF-8 decodes.
        return "id=" + id +
               "; message=" + getMessageString() +
               "; tag=" + getTagString();
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SshMsgUserauthBanner msg);
    }
}
