/*
 * Lists the domains the server reports, as DomainDescriptor objects, using a request without
 * parameters. execute resets the descriptor array, binds the request and reply assemblers to the
 * base class's session, sends, and stores the descriptors from the DomainsMsg reply for
 * getDescriptors.
 */
package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.messages.DomainsMsg;
import com.elrorio.inet.mft.management.messages.GetDomainsMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventContext;

public final class GetDomainsRequest extends ManagerRequest {

    /**
     * The array is static and shared by every instance; the reply assembler is listed with the
     * request one, so both are bound before the send.
     */
    private static final ManagerMsgAssembler[] ASSEMBLERS =
            {
                    new GetDomainsMsg.Assembler(),
                    new DomainsMsg.Assembler()
            };

    //~ Instance fields ///////////////////////////////////////////////////////////////////////////

    private DomainDescriptor[] descriptors;

    //~ Constructors //////////////////////////////////////////////////////////////////////////////

    public GetDomainsRequest(EventContext context) {
        super(context);
    }

    //~ Methods ///////////////////////////////////////////////////////////////////////////////////

    public DomainDescriptor[] getDescriptors() {
        return this.descriptors;
    }

    protected void execute() throws Exception {
        // Reset so that a failed execute leaves getDescriptors returning null.
        this.descriptors = null;

        Session session = this.getSession();
        bindMessageAssemblers(session, ASSEMBLERS);

        DomainsMsg response =
                (DomainsMsg) sendRequest(GetDomainsMsg.createOutgoing(session), DomainsMsg.class);

        this.descriptors = response.getDescriptors();
    }

}
