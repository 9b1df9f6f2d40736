/*
 * Carries an opaque payload for a user-authentication request response, such as the bytes
 * SshMsgUserauthPasswdChangereq.asResponse and SshMsgUserauthPkOk.asResponse build. The payload is
 * asserted non-null, shown as hex limited by adjustSize, and delivered through the nested Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SshMsgUserauthRequestResponse extends SshMsg {

    /**
     * Bytes written by the asResponse callers in their own field order; this class does not parse
     * them.
     */
    private final byte[] data;

    public SshMsgUserauthRequestResponse(Session session, byte[] data) {
        super(session);

        Assert.notNull(data);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public String getName() {
        return "SSH_MSG_USERAUTH_REQUEST_RESPONSE";
    }

    public String getParametersString() {
        return "id=" + id +
               "; data=" + new HexFormat().format(data, 0, adjustSize(data.length));
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SshMsgUserauthRequestResponse msg);
    }
}
