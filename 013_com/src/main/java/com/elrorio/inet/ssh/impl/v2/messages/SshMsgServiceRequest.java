/*
 * Carries the service name of an SSH_MSG_SERVICE_REQUEST message, kept as bytes and decoded as
 * UTF-8 on demand. The String constructor encodes and delegates, so the null check in the
 * byte-array constructor guards both paths. Dispatch goes through the nested Handler interface,
 * which is separate from the accept message's Handler even though the two classes have the same
 * shape.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class SshMsgServiceRequest extends SshMsg {

    private final byte[] serviceName;

    public SshMsgServiceRequest(Session session, byte[] serviceName) {
        super(session);

        Assert.notNull(serviceName);
        this.serviceName = serviceName;
    }

    public SshMsgServiceRequest(Session session, String serviceName) {
        // Encoding happens here, before the delegated constructor's Assert, so the assert only
        // ever sees the encoded bytes.
        this(session, StringTools.encode(serviceName, "UTF-8"));
    }

    public byte[] getServiceName() {
        return serviceName;
    }

    /**
     * Each call decodes anew from the stored bytes.
     */
    public String getServiceNameString() {
        return StringTools.decode(serviceName, "UTF-8");
    }

    public String getName() {
        return "SSH_MSG_SERVICE_REQUEST";
    }

    public String getParametersString() {
        return "id=" + id +
               "; service_name=" + getServiceNameString();
    }

    /**
     * The cast requires the handler to implement SshMsgServiceRequest.Handler; any other type
     * throws ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SshMsgServiceRequest msg);
    }
}
