/*
 * Sends a delete message for one report in a domain over the base class's session. The constructor
 * stores the two names after Assert.notNull checks. execute then binds the static assembler array
 * and sends, so the request holds no result for callers to read.
 */
package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.DeleteReportMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class DeleteReportRequest extends ManagerRequest {

    private static final ManagerMsgAssembler[] ASSEMBLERS =
            {
                    new DeleteReportMsg.Assembler()
            };

    //~ Instance fields ///////////////////////////////////////////////////////////////////////////

    private final String domainName;
    private final String reportName;

    //~ Constructors //////////////////////////////////////////////////////////////////////////////

    public DeleteReportRequest(EventContext context, String domainName, String reportName) {
        super(context);

        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(reportName);
        this.reportName = reportName;
    }

    //~ Methods ///////////////////////////////////////////////////////////////////////////////////

    protected void execute() throws Exception {
        Session session = this.getSession();
        // Binding comes before sending, so the assembler is registered on the session before the
        // message built from domainName and reportName goes out.
        bindMessageAssemblers(session, ASSEMBLERS);
        sendRequest(DeleteReportMsg.createOutgoing(session, domainName, reportName));
    }

}
