package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.StringTools;

/**
 * Request with the 'none' method; it has no fields beyond username, service and method.
 */
public final class SshMsgUserauthRequestNone extends SshMsgUserauthRequest {

    /**
     * Default 'methodstring' field value.
     */
    public static final String METHOD_STRING = "none";

    /**
     * Default 'method' field value.
     */
    public static final byte[] METHOD = StringTools.encode(METHOD_STRING, "UTF-8");

    /**
     * Constructor.
     *
     * @param session  - underlying transport session
     * @param username - user name, UTF-8 encoded
     * @param service  - service name, UTF-8 encoded
     */
    public SshMsgUserauthRequestNone(Session session, byte[] username, byte[] service) {
        // Every instance shares the static METHOD array as its method, so that array must never be
        // modified.
        super(session, username, service, METHOD);

    }

    /**
     * Constructor.
     *
     * @param session  - underlying transport session
     * @param username - user name
     * @param service  - service name
     */
    public SshMsgUserauthRequestNone(Session session, String username, String service) {
        this(session, StringTools.encode(username, "UTF-8"), StringTools.encode(service, "UTF-8"));

    }

}
