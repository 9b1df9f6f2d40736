/*
 * Carries the service name of an SSH_MSG_SERVICE_ACCEPT message as raw bytes and decodes it as
 * UTF-8 only when text is asked for. Both constructors end in the byte-array one, which asserts
 * the name is not null. The String form encodes to UTF-8 first. accept dispatches to a handler
 * that must implement the nested Handler interface.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class SshMsgServiceAccept extends SshMsg {

    private final byte[] serviceName;

    public SshMsgServiceAccept(Session session, byte[] serviceName) {
        super(session);

        Assert.notNull(serviceName);
        this.serviceName = serviceName;
    }

    public SshMsgServiceAccept(Session session, String serviceName) {
        // The String is passed to StringTools.encode before any Assert runs, so a null String
        // meets that call first.
        this(session, StringTools.encode(serviceName, "UTF-8"));
    }

    public byte[] getServiceName() {
        return serviceName;
    }

    /**
     * Decodes again on every call; the result is not cached, and the parameters string below goes
     * through this method too.
     */
    public String getServiceNameString() {
        return StringTools.decode(serviceName, "UTF-8");
    }

    public String getName() {
        return "SSH_MSG_SERVICE_ACCEPT";
    }

    public String getParametersString() {
        return "id=" + id +
               "; service_name=" + getServiceNameString();
    }

    /**
     * A handler that does not implement SshMsgServiceAccept.Handler makes the cast throw
     * ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SshMsgServiceAccept msg);
    }
}
