/*
 * Builds and sends a delete message for one account in one domain through the session held by the
 * ManagerRequest base class. The names are fixed at construction. execute registers the assembler
 * array with the session, then sends, and keeps nothing from any reply.
 */
package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.DeleteAccountMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class DeleteAccountRequest extends ManagerRequest {

    /**
     * A single static array is shared by every instance, so all requests of this class bind the
     * same assembler object.
     */
    private static final ManagerMsgAssembler[] ASSEMBLERS =
            {
                    new DeleteAccountMsg.Assembler()
            };

    //~ Instance fields ///////////////////////////////////////////////////////////////////////////

    private final String domainName;
    private final String accountName;

    //~ Constructors //////////////////////////////////////////////////////////////////////////////

    public DeleteAccountRequest(EventContext context, String domainName, String accountName) {
        super(context);

        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(accountName);
        this.accountName = accountName;
    }

    //~ Methods ///////////////////////////////////////////////////////////////////////////////////

    protected void execute() throws Exception {
        Session session = this.getSession();
        // Registration comes before the send, so the assembler is already bound to the session
        // when the message leaves.
        bindMessageAssemblers(session, ASSEMBLERS);
        sendRequest(DeleteAccountMsg.createOutgoing(session, domainName, accountName));
    }

}
