package com.elrorio.inet.mft.management;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.messages.StoreDomainMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

/**
 * Stores a domain to the server.
 */
public final class StoreDomainTask
        extends AbstractManagerTask {

    private static final ManagerMsgAssembler[] assemblers =
            new ManagerMsgAssembler[] {
                    new StoreDomainMsg.Assembler()
            };

    private final DomainDescriptor domain;

    public StoreDomainTask(EventContext eventContext, DomainDescriptor domain) {
        super(eventContext);
        Assert.notNull(domain);
        this.domain = domain;
    }

    @Override
    protected void execute()
            throws Exception {

        Session session = getSession();
        bindAssemblers(session, assemblers);

        sendRequest(StoreDomainMsg.createOutgoing(session, domain));
    }
}
