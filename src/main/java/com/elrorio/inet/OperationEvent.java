package com.elrorio.inet;

import com.elrorio.util.AbstractEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler2;
import com.elrorio.util.Parameters;

public class OperationEvent extends AbstractEvent {

    public final String host;
    public final String userName;
    public final String password;
    public boolean enabled;
    public ClientException error;

    public OperationEvent(EventContext context, String host, String userName, String password, boolean enabled) {
        super(context);
        Parameters.assertNotNull(host);
        this.host = host;
        this.userName = userName;
        Parameters.assertNotNull(password);
        this.password = password;
        this.enabled = enabled;
    }

    @Override
    public boolean isFired() {
        return super.isFired();
    }

    @Override
    public void markFired() {
        super.markFired();
    }

    public void setError(ClientException error) {
        Assert.notNull(error);
        this.error = error;
        markFired();
    }

    public void throwError() throws ClientException {
        try {
            dispatch();
            checkFired();
            if (error != null) {
                throw error;
            }
        } catch(ClientException exception) {
            throw wrap(exception);
        }
    }

    @Override
    protected void accept(EventHandler2 handler) {
        ((OperationListener) handler).onOperation(this);
    }

    private static ClientException wrap(ClientException exception) {
        return exception;
    }
}
