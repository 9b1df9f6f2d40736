/*
 * Serves as the abstract base for user-authentication requests, holding the username, service and
 * method as bytes that subclasses pass up. Subclasses such as SshMsgUserauthRequestNone,
 * SshMsgUserauthRequestPassword and SshMsgUserauthRequestPublickey fix the method to their METHOD
 * constant. SshMsgUserauthRequestUnknown takes it from the caller. Every subclass shares getName
 * and the Handler, so one handler receives each variant and must tell them apart by runtime type
 * or method. Subclasses extend getParametersString by appending to the base output.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public abstract class SshMsgUserauthRequest extends SshMsg {

    private final byte[] username;
    private final byte[] service;
    private final byte[] method;

    /**
     * Protected, so only subclasses build requests; all three arrays are asserted non-null,
     * including the method each subclass supplies.
     */
    protected SshMsgUserauthRequest(Session session, byte[] username, byte[] service, byte[] method) {
        super(session);

        Assert.notNull(username);
        this.username = username;
        Assert.notNull(service);
        this.service = service;
        Assert.notNull(method);
        this.method = method;
    }

    public byte[] getUsername() {
        return username;
    }

    public String getUsernameString() {
        return StringTools.decode(username, "UTF-8");
    }

    public byte[] getService() {
        return service;
    }

    public String getServiceString() {
        return StringTools.decode(service, "UTF-8");
    }

    public byte[] getMethod() {
        return method;
    }

    /**
     * Decoding this and comparing it with a subclass's METHOD_STRING is how the method can be read
     * as text; the raw bytes are also available.
     */
    public String getMethodString() {
        return StringTools.decode(method, "UTF-8");
    }

    public String getName() {
        return "SSH_MSG_USERAUTH_REQUEST";
    }

    public String getParametersString() {
        // Subclasses call super.getParametersString and append their own fields, so this prefix
        // appears for every variant.
        return "id=" + id +
               "; username=" + getUsernameString() +
               "; service=" + getServiceString() +
               "; method=" + getMethodString();
    }

    /**
     * Every subclass dispatches through this one Handler, whose handle method takes the base type.
     */
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SshMsgUserauthRequest msg);
    }
}
