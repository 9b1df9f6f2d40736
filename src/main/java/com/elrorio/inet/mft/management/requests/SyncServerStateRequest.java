/*
 * Sends the manager configuration together with a substitution string in one outgoing message. The
 * constructor checks and keeps both values. execute binds the sync assembler to the session and
 * then creates and sends the message from them.
 */
package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.SyncServerStateMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class SyncServerStateRequest extends ManagerRequest {

    private static final ManagerMsgAssembler[] ASSEMBLERS = new ManagerMsgAssembler[]{
            new SyncServerStateMsg.Assembler()
    };

    private final ManagerConfiguration managerConfiguration;
    private final String substitution;

    /**
     * The substitution string only has to be non-null here; it is stored as given and passed
     * unchanged to createOutgoing.
     */
    public SyncServerStateRequest(EventContext context, ManagerConfiguration managerConfiguration, String substitution) {
        super(context);
        Assert.notNull(managerConfiguration);
        this.managerConfiguration = managerConfiguration;
        Assert.notNull(substitution);
        this.substitution = substitution;
    }

    protected void execute() throws Exception {
        Session session = getSession();
        bindMessageAssemblers(session, ASSEMBLERS);
        sendRequest(SyncServerStateMsg.createOutgoing(session, managerConfiguration, substitution));
    }
}
