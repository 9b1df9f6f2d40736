/*
 * Stores an account under a named domain by sending both values in one outgoing message. The
 * constructor checks and keeps the name and the account, and execute binds the store-account
 * assembler to the session before building and sending the message.
 */
package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.StoreAccountMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public final class StoreAccountRequest extends ManagerRequest {

    private static final ManagerMsgAssembler[] ASSEMBLERS = new ManagerMsgAssembler[]{
            new StoreAccountMsg.Assembler()
    };

    private final String domainName;
    private final Account account;

    /**
     * The checks run in argument order, so a null domain name stops construction before the
     * account is checked.
     */
    public StoreAccountRequest(EventContext context, String domainName, Account account) {
        super(context);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(account);
        this.account = account;
    }

    protected void execute() throws Exception {
        Session session = getSession();
        bindMessageAssemblers(session, ASSEMBLERS);
        sendRequest(StoreAccountMsg.createOutgoing(session, domainName, account));
    }
}
