/*
 * Sends a delete message for one resource in a domain, with the names fixed and checked at
 * construction. On execute, the assembler array is bound to the session from ManagerRequest before
 * the message is built and sent.
 */
package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.DeleteResourceMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class DeleteResourceRequest extends ManagerRequest {

    private static final ManagerMsgAssembler[] ASSEMBLERS =
            {
                    new DeleteResourceMsg.Assembler()
            };

    //~ Instance fields ///////////////////////////////////////////////////////////////////////////

    private final String domainName;
    private final String resourceName;

    //~ Constructors //////////////////////////////////////////////////////////////////////////////

    public DeleteResourceRequest(EventContext context, String domainName, String resourceName) {
        super(context);

        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(resourceName);
        this.resourceName = resourceName;
    }

    //~ Methods ///////////////////////////////////////////////////////////////////////////////////

    protected void execute() throws Exception {
        Session session = this.getSession();
        bindMessageAssemblers(session, ASSEMBLERS);
        // No reply type is given and nothing is stored, so a caller gets no value from this
        // request; an exception from sendRequest propagates out of execute.
        sendRequest(DeleteResourceMsg.createOutgoing(session, domainName, resourceName));
    }

}
