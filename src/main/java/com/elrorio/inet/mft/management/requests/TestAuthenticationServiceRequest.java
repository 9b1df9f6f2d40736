/*
 * Sends a service descriptor with a login and password so the manager side can test an
 * authentication service. The constructor checks and keeps all three values. execute binds the
 * test assembler to the session and sends one message built from them.
 */
package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.messages.TestAuthenticationServiceMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class TestAuthenticationServiceRequest extends ManagerRequest {

    private static final ManagerMsgAssembler[] ASSEMBLERS = new ManagerMsgAssembler[]{
            new TestAuthenticationServiceMsg.Assembler()
    };

    private final ServiceDescriptor descriptor;
    private final String login;
    private final String password;

    /**
     * The login goes through Assert.isValidString while the password goes only through notNull, so
     * the two are held to different checks before they are stored.
     */
    public TestAuthenticationServiceRequest(EventContext context, ServiceDescriptor descriptor, String login, String password) {
        super(context);
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        Assert.isValidString(login);
        this.login = login;
        Assert.notNull(password);
        this.password = password;
    }

    protected void execute() throws Exception {
        Session session = getSession();
        bindMessageAssemblers(session, ASSEMBLERS);
        sendRequest(TestAuthenticationServiceMsg.createOutgoing(session, descriptor, login, password));
    }
}
