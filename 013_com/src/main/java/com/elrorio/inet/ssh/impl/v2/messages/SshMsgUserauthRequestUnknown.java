/*
 * Covers an authentication request whose method the caller supplies instead of a fixed METHOD
 * constant, keeping the remaining payload as raw, non-null data.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;

public final class SshMsgUserauthRequestUnknown extends SshMsgUserauthRequest {

    private final byte[] data;

    public SshMsgUserauthRequestUnknown(Session session, byte[] username, byte[] service, byte[] method, byte[] data) {
        super(session, username, service, method);

        Assert.notNull(data);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public String getParametersString() {
        return super.getParametersString() +
               "; data=" + new HexFormat().format(data, 0, adjustSize(data.length));
    }
}
