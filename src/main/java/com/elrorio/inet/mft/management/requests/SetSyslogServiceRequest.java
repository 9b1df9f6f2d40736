/*
 * Sends a domain's syslog service descriptor to the manager. execute gets the manager session,
 * binds the assembler, then sends the message and waits for an OkMsg reply.
 */
package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.messages.SetSyslogServiceMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventContext;

public final class SetSyslogServiceRequest
        extends ManagerRequest {

    private final static ManagerMsgAssembler[] ASSEMBLERS = {
            new SetSyslogServiceMsg.Assembler()
    };

    private final String domainName;
    private final ServiceDescriptor descriptor;

    /**
     * Unlike the other requests here, neither argument is checked for null; both are passed to
     * SetSyslogServiceMsg.createOutgoing as given.
     */
    public SetSyslogServiceRequest(EventContext context, String domainName, ServiceDescriptor descriptor) {
        super(context);
        this.domainName = domainName;
        this.descriptor = descriptor;
    }

    @Override
    protected void execute()
            throws Exception {
        Session session = getSession();
        bindMessageAssemblers(session, ASSEMBLERS);
        sendRequest(SetSyslogServiceMsg.createOutgoing(session, domainName, descriptor));
    }

}
