package com.elrorio.inet.mft.management;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.messages.StoreDomainMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

/**
 * This task creates a domain in the provided system via the management protocol.
 *
 */
public final class StoreDomainTask extends AbstractManagerTask {
    //------------------------------------------------------------------------------------------------------------------
    // Static Variables
    //------------------------------------------------------------------------------------------------------------------
    private static final ManagerMsgAssembler[] assemblers = {
            new StoreDomainMsg.Assembler() };

    //------------------------------------------------------------------------------------------------------------------
    // Instance Variables
    //------------------------------------------------------------------------------------------------------------------
    private final DomainDescriptor domain;

    //------------------------------------------------------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------------------------------------------------------
    public StoreDomainTask(EventContext    eventContext,
                           DomainDescriptor domain) {
        super(eventContext);
        Assert.notNull(domain);
        this.domain = domain;
    }

    //------------------------------------------------------------------------------------------------------------------
    // AbstractTask
    //------------------------------------------------------------------------------------------------------------------
    @Override
    protected void execute() throws Exception {
        Session connection = createConnection();
        registerAssemblers(connection, assemblers);
        sendMessage(StoreDomainMsg.createOutgoing(connection, domain));
    }
}
