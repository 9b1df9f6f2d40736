/*
 * Stores an account template under a named domain. The constructor checks and keeps the domain
 * name and the template. execute takes the session, binds the template assembler, and sends one
 * outgoing message carrying both values.
 */
package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.StoreAccountTemplateMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class StoreAccountTemplateRequest extends ManagerRequest {

    private static final ManagerMsgAssembler[] ASSEMBLERS = new ManagerMsgAssembler[]{
            new StoreAccountTemplateMsg.Assembler()
    };

    private final String domainName;
    private final AccountTemplate template;

    /**
     * The domain name is checked and assigned before the template, so a null name is caught first
     * and no field is set past the failing check.
     */
    public StoreAccountTemplateRequest(EventContext context, String domainName, AccountTemplate template) {
        super(context);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(template);
        this.template = template;
    }

    protected void execute() throws Exception {
        Session session = getSession();
        bindMessageAssemblers(session, ASSEMBLERS);
        sendRequest(StoreAccountTemplateMsg.createOutgoing(session, domainName, template));
    }
}
