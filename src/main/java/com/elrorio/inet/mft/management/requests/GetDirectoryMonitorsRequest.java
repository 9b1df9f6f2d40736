/*
 * Fetches the directory monitors defined in one domain. The domain name is checked and fixed at
 * construction. execute clears the previous result, binds the request and reply assemblers to the
 * session from ManagerRequest, sends a request for that domain expecting a DirectoryMonitorsMsg,
 * and stores its monitors for getMonitors.
 */
package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.DirectoryMonitorsMsg;
import com.elrorio.inet.mft.management.messages.GetDirectoryMonitorsMsg;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class GetDirectoryMonitorsRequest extends ManagerRequest {

    private static final ManagerMsgAssembler[] ASSEMBLERS =
            {
                    new GetDirectoryMonitorsMsg.Assembler(),
                    new DirectoryMonitorsMsg.Assembler()
            };

    //~ Instance fields ///////////////////////////////////////////////////////////////////////////

    private final String domainName;

    /**
     * Written only by execute, so it is null before the first run and after a failed one.
     */
    private DirectoryMonitor[] monitors;

    //~ Constructors //////////////////////////////////////////////////////////////////////////////

    public GetDirectoryMonitorsRequest(EventContext context, String domainName) {
        super(context);

        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    //~ Methods ///////////////////////////////////////////////////////////////////////////////////

    public DirectoryMonitor[] getMonitors() {
        return this.monitors;
    }

    protected void execute() throws Exception {
        this.monitors = null;

        Session session = this.getSession();
        bindMessageAssemblers(session, ASSEMBLERS);

        // sendRequest is given DirectoryMonitorsMsg.class and its result is cast to the same type;
        // both must change together if the reply type changes.
        DirectoryMonitorsMsg response =
                (DirectoryMonitorsMsg) sendRequest(GetDirectoryMonitorsMsg.createOutgoing(session, domainName),
                        DirectoryMonitorsMsg.class);

        this.monitors = response.getMonitors();
    }

}
