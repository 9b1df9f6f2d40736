/*
 * Sends a delete message for one named monitor in a domain, using the session supplied by the
 * ManagerRequest base class. Both names are checked and fixed in the constructor. execute binds
 * the shared assembler array before sending and discards any return value.
 */
package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.DeleteMonitorMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class DeleteMonitorRequest extends ManagerRequest {

    private static final ManagerMsgAssembler[] ASSEMBLERS =
            {
                    new DeleteMonitorMsg.Assembler()
            };

    //~ Instance fields ///////////////////////////////////////////////////////////////////////////

    private final String domainName;
    private final String monitorName;

    //~ Constructors //////////////////////////////////////////////////////////////////////////////

    public DeleteMonitorRequest(EventContext context, String domainName, String monitorName) {
        super(context);

        // The domain comes before the monitor here and in the createOutgoing call, so callers must
        // pass them in that order; swapping the two strings would still compile.
        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(monitorName);
        this.monitorName = monitorName;
    }

    //~ Methods ///////////////////////////////////////////////////////////////////////////////////

    protected void execute() throws Exception {
        Session session = this.getSession();
        bindMessageAssemblers(session, ASSEMBLERS);
        sendRequest(DeleteMonitorMsg.createOutgoing(session, domainName, monitorName));
    }

}
