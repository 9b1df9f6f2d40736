/*
 * Builds an authentication request with the method fixed to "none", carrying only username and
 * service. METHOD is encoded once and shared by every instance.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.StringTools;

public final class SshMsgUserauthRequestNone extends SshMsgUserauthRequest {

    public static final String METHOD_STRING = "none";
    /**
     * A single static array passed as the method of every instance; nothing in this class copies
     * it.
     */
    public static final byte[] METHOD = StringTools.encode(METHOD_STRING, "UTF-8");

    public SshMsgUserauthRequestNone(Session session, byte[] username, byte[] service) {
        super(session, username, service, METHOD);
    }

    public SshMsgUserauthRequestNone(Session session, String username, String service) {
        // Username and service are encoded to UTF-8, and the base constructor asserts them
        // non-null.
        this(session, StringTools.encode(username, "UTF-8"), StringTools.encode(service, "UTF-8"));
    }
}
