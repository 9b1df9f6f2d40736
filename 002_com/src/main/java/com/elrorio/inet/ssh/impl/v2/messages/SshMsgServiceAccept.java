/*
 * Holds the service name of an accept message as bytes. A String constructor encodes the name
 * using the UTF-8 charset name and then delegates to the byte constructor. getServiceNameString
 * decodes with the same charset name, and the log text shows that decoded form.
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

    /**
     * Delegates to the byte constructor, so the Assert.notNull check there is applied to the
     * encoded result and not to the String.
     */
    public SshMsgServiceAccept(Session session, String serviceName) {
        this(session, StringTools.encode(serviceName, "UTF-8"));
    }

    public byte[] getServiceName() {
        return serviceName;
    }

    public String getServiceNameString() {
        return StringTools.decode(serviceName, "UTF-8");
    }

    public String getName() {
        return "SSH_MSG_SERVICE_ACCEPT";
    }

    public String getParametersString() {
        return new StringBuffer().append("id=").append(this.id).append("; ").append("service_name=").append(
            getServiceNameString()).toString();
    }

    /**
     * The handler must implement SshMsgServiceAccept.Handler, or the cast throws
     * ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SshMsgServiceAccept message);
    }
}
