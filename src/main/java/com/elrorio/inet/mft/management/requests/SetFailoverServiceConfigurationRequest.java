/*
 * Sends the failover service configuration to the manager, with no domain name. The configuration
 * is held from construction and exposed through getConfiguration. execute gets the manager
 * session, binds the assembler, then sends the message and waits for the reply.
 */
package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.SetFailoverServiceConfigurationMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

/**
 * Sends the Manager <code>SetFailoverServiceConfigurationMsg</code>.
 *
 * @see com.elrorio.inet.mft.management.messages.SetFailoverServiceConfigurationMsg
 */
public final class SetFailoverServiceConfigurationRequest
        extends ManagerRequest {

    private static final ManagerMsgAssembler[] ASSEMBLERS = {
            new SetFailoverServiceConfigurationMsg.Assembler()
    };

    private final FailoverServiceConfiguration configuration;

    public SetFailoverServiceConfigurationRequest(EventContext context, FailoverServiceConfiguration configuration) {
        super(context);
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public FailoverServiceConfiguration getConfiguration() {
        return configuration;
    }

    protected void execute()
            throws Exception {
        Session session = getSession();
        bindMessageAssemblers(session, ASSEMBLERS);
        // The reply is only checked, not kept. Anything but an OkMsg raises an Exception,
        // including a null reply when the connection drops.
        sendRequest(SetFailoverServiceConfigurationMsg.createOutgoing(session, configuration));
    }

}
