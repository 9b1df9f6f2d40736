package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.AccountRequest;
import com.elrorio.inet.AuthException;
import com.elrorio.inet.ConnectionAuthenticator;
import com.elrorio.inet.ProtocolException2;
import com.elrorio.inet.vfs.AccessContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.Connection;

public class RemoteFileResolver
implements ConnectionAuthenticator {
    private final EventContext eventContext;

    public RemoteFileResolver(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
    }

    public AccessContext connect(Connection connection, String userName, String password) throws AuthException, ProtocolException2 {
        try {
            String host = connection.getRemoteAddress().getHost();
            AccountRequest rq = new AccountRequest(userName, password, host);
            rq = this.eventContext.post(rq);
            return new AccessContext(rq.getAccount(), rq.getGroups(), rq.getFolder());
        }
        catch (Exception ex) {
            throw new ProtocolException2(ex);
        }
    }
}
