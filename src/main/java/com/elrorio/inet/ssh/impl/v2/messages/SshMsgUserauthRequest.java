package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

/**
 * This is base class for all requests SSH_MSG_USERAUTH_REQUEST.
 * Format:
 * string username
 * string service
 * string method
 * ....
 */
public abstract class SshMsgUserauthRequest extends SshMsg {

    /**
     * Callback used by accept; every subclass dispatches through this one interface, so handlers
     * receive the base type and must tell the kinds apart by type or method name.
     */
    public interface Handler extends EventHandler {

        public void handle(SshMsgUserauthRequest msg);

    }

    /**
     * 'username' parameter of the message.
     */
    private final byte[] username;

    /**
     * 'service' parameter of the message.
     */
    private final byte[] service;

    /**
     * 'method' parameter of the message.
     */
    private final byte[] method;

    /**
     * Constructor.
     *
     * @param session  - underlying transport session
     * @param username - user name, UTF-8 encoded
     * @param service  - service name, UTF-8 encoded
     * @param method   - request method name, UTF-8 encoded
     */
    protected SshMsgUserauthRequest(Session session, byte[] username, byte[] service, byte[] method) {
        // The three common fields are all required; subclasses set their method-specific fields
        // after this call.
        super(session);

        Assert.notNull(username);
        this.username = username;

        Assert.notNull(service);
        this.service = service;

        Assert.notNull(method);
        // Subclasses pass their shared METHOD constant here; SshMsgUserauthRequestUnknown passes a
        // caller-supplied name.
        this.method = method;
    }

    /**
     * Returns 'username' parameter of the message.
     *
     * @return 'username' parameter of the message
     */
    public byte[] getUsername() {
        // Getters return the stored arrays themselves; the String variants decode UTF-8 on each
        // call.
        return username;
    }

    /**
     * Returns string value of 'username' parameter of the message.
     *
     * @return string value of 'username' parameter of the message
     */
    public String getUsernameString() {
        return StringTools.decode(username, "UTF-8");
    }

    /**
     * Returns 'service' parameter of the message.
     *
     * @return 'service' parameter of the message
     */
    public byte[] getService() {
        return service;
    }

    /**
     * Returns string value of 'service' parameter of the message.
     *
     * @return string value of 'service' parameter of the message
     */
    public String getServiceString() {
        return StringTools.decode(service, "UTF-8");
    }

    /**
     * Returns 'method' parameter of the message.
     *
     * @return 'method' parameter of the message
     */
    public byte[] getMethod() {
        return method;
    }

    /**
     * Returns string value of 'method' parameter of the message.
     *
     * @return string value of 'method' parameter of the message
     */
    public String getMethodString() {
        return StringTools.decode(method, "UTF-8");
    }

    public String getName() {
        return "SSH_MSG_USERAUTH_REQUEST";
    }

    /**
     * Subclasses start with this text and append their own fields after a '; ' separator.
     */
    public String getParametersString() {
        return new StringBuffer()
                .append("id=").append(id).append("; ")
                .append("username=").append(getUsernameString()).append("; ")
                .append("service=").append(getServiceString()).append("; ")
                .append("method=").append(getMethodString())
                .toString();
    }

    /**
     * Throws ClassCastException if the handler does not implement Handler.
     */
    protected void accept(EventHandler handler) {
        ((SshMsgUserauthRequest.Handler) handler).handle(this);
    }

}
