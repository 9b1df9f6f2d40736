/*
 * Holds the request name and want-reply flag that global request messages share, while subclasses
 * add their own data and dispatch. The name stays as raw bytes and is only decoded when a string
 * is needed, for example when getParametersString builds its log text.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public abstract class SshMsgGlobalRequest extends SshMsg {

    private final byte[] requestName;
    private final boolean wantReply;

    protected SshMsgGlobalRequest(Session session, byte[] requestName, boolean wantReply) {
        super(session);
        // The name is passed to Assert.notNull before it is stored, so the decoding getters work
        // on the array given here.
        Assert.notNull(requestName);
        this.requestName = requestName;
        this.wantReply = wantReply;
    }

    public byte[] getRequestName() {
        return requestName;
    }

    public String getRequestNameString() {
        return StringTools.decode(requestName, "UTF-8");
    }

    public boolean isWantReply() {
        return wantReply;
    }

    public String getName() {
        return "SSH_MSG_GLOBAL_REQUEST";
    }

    /**
     * Subclasses append to this text, which looks like id=5; request_name=x; want_reply=true.
     */
    public String getParametersString() {
        return new StringBuffer()
            .append("id=")
            .append(this.id)
            .append("; ")
            .append("request_name=")
            .append(getRequestNameString())
            .append("; ")
            .append("want_reply=")
            .append(this.wantReply)
            .toString();
    }
}
