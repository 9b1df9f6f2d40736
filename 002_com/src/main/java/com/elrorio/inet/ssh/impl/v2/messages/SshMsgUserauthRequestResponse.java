/*
 * Wraps an already encoded payload as a session message. The asResponse methods of the
 * password-change and public-key-OK requests build that payload from length-prefixed strings and
 * copy their id onto it. The payload is kept as given, printed in hex for logging, and handed to a
 * Handler through accept.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class SshMsgUserauthRequestResponse extends SshMsg {

    public interface Handler extends EventHandler {

        public void handle(SshMsgUserauthRequestResponse msg);

    }

    /**
     * Data of the message.
     */
    private final byte[] data;

    /**
     * Constructor.
     *
     * @param session - underlying transport session
     * @param data    - data of the message
     */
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
        return new StringBuffer()
                .append("id=").append(id).append("; ")
                .append("data=").append(new HexFormat().format(data, 0, adjustSize(data.length))).toString();
    }

    /**
     * The cast requires the handler passed in to implement this message's Handler interface, so
     * any other handler type fails with a ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((SshMsgUserauthRequestResponse.Handler) handler).handle(this);
    }

}
