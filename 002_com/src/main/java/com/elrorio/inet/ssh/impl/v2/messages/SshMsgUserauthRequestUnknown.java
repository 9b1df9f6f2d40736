/*
 * Carries a user-authentication request whose method has no dedicated subclass. The username,
 * service and method go to the base class, and the rest of the payload is kept as undecoded bytes
 * that are appended in hex to the base parameter string.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;

public final class SshMsgUserauthRequestUnknown extends SshMsgUserauthRequest {

    /**
     * Data not decoded for the custom method.
     */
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
        return new StringBuffer()
                .append(super.getParametersString()).append("; ")
                .append("data=").append(new HexFormat().format(data, 0, adjustSize(data.length))).toString();
    }
}
