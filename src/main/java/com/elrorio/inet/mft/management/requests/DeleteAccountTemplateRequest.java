/*
 * Sends a delete message for one account template in one domain over the base class's session. The
 * domain and template names are checked with Assert.notNull and stored in final fields, so every
 * execute call sends the same pair. execute binds the assembler array first, then sends, and keeps
 * no result.
 */
package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.DeleteAccountTemplateMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class DeleteAccountTemplateRequest extends ManagerRequest {

    private static final ManagerMsgAssembler[] ASSEMBLERS =
            {
                    new DeleteAccountTemplateMsg.Assembler()
            };

    //~ Instance fields ///////////////////////////////////////////////////////////////////////////

    private final String domainName;
    private final String templateName;

    //~ Constructors //////////////////////////////////////////////////////////////////////////////

    public DeleteAccountTemplateRequest(EventContext context, String domainName, String templateName) {
        super(context);

        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(templateName);
        this.templateName = templateName;
    }

    //~ Methods ///////////////////////////////////////////////////////////////////////////////////

    protected void execute() throws Exception {
        Session session = this.getSession();
        bindMessageAssemblers(session, ASSEMBLERS);
        // This is the single-argument sendRequest: unlike the Get requests, no reply class is
        // passed and the return value is discarded.
        sendRequest(DeleteAccountTemplateMsg.createOutgoing(session, domainName, templateName));
    }

}
