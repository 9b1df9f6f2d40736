/*
 * Stores a resource descriptor under a named domain. The constructor checks and keeps the name and
 * the descriptor. execute fetches the session, binds the store-resource assembler, and sends the
 * outgoing message built from those two fields.
 */
package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.StoreResourceMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.resources.ResourceDescriptor;

public final class StoreResourceRequest extends ManagerRequest {

    private static final ManagerMsgAssembler[] ASSEMBLERS = new ManagerMsgAssembler[]{
            new StoreResourceMsg.Assembler()
    };

    private final String domainName;
    private final ResourceDescriptor descriptor;

    public StoreResourceRequest(EventContext context, String domainName, ResourceDescriptor descriptor) {
        super(context);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    /**
     * Binding happens on every execute call, using the same shared assembler array each time,
     * before the message is created from the session.
     */
    protected void execute() throws Exception {
        Session session = getSession();
        bindMessageAssemblers(session, ASSEMBLERS);
        sendRequest(StoreResourceMsg.createOutgoing(session, domainName, descriptor));
    }
}
