/*
 * Holds the SSH_MSG_USERAUTH_FAILURE data: an encoded list of authentication names plus a
 * partial-success flag. The list stays in its byte form. The String[] constructor builds it with
 * SshNameList.toByteArray, and getAuthenticationsList converts it back through
 * SshNameList.toStringArray on every call. getParametersString lets SshNameList.toString render
 * the bytes directly, and accept dispatches to the nested Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class SshMsgUserauthFailure extends SshMsg {

    /**
     * Encoded name list as produced by or handed to SshNameList; asserted non-null.
     */
    private final byte[] authentications;
    private final boolean partialSuccess;

    public SshMsgUserauthFailure(Session session, byte[] authentications, boolean partialSuccess) {
        super(session);

        Assert.notNull(authentications);
        this.authentications = authentications;
        // The flag is stored unchecked; both constructors pass it through unchanged.
        this.partialSuccess = partialSuccess;
    }

    public SshMsgUserauthFailure(Session session, String[] authentications, boolean partialSuccess) {
        this(session, SshNameList.toByteArray(authentications), partialSuccess);
    }

    public byte[] getAuthentications() {
        return authentications;
    }

    /**
     * Builds a new array from the bytes on each call, so changes to the returned array do not
     * reach this message.
     */
    public String[] getAuthenticationsList() {
        return SshNameList.toStringArray(authentications);
    }

    public boolean isPartialSuccess() {
        return partialSuccess;
    }

    public String getName() {
        return "SSH_MSG_USERAUTH_FAILURE";
    }

    public String getParametersString() {
        return "id=" + id +
               "; authentications=" + SshNameList.toString(authentications) +
               "; partial_success=" + partialSuccess;
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SshMsgUserauthFailure msg);
    }
}
