/*
 * Host key verification that approves any key for any host once both arguments pass
 * Assert.notNull.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.util.Assert;

import java.io.Serializable;
import java.net.InetAddress;

public class NullHostKeyVerifier implements HostKeyVerifier, Serializable {

    public boolean isValidKey(InetAddress host, byte[] hostKey) {
        Assert.notNull(host);
        Assert.notNull(hostKey);

        // The key bytes are never examined, so every call reaching this line returns true.
        return true;
    }
}
