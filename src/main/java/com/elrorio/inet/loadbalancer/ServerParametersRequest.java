/*
 * Starts empty and lets a ServerParametersRequestHandler attach ServerParameters with
 * setParameters; getParameters returns null until that happens. accept returns the handler's
 * boolean and rethrows handler exceptions as RequestException. onNotHandled throws
 * RequestNotHandledException.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class ServerParametersRequest implements Request<ServerParametersRequestHandler> {

    /**
     * Instance field set only through setParameters, which checks it with Assert.notNull each time
     * it is assigned.
     */
    private ServerParameters parameters;

    public ServerParameters getParameters() {
        return parameters;
    }

    public void setParameters(ServerParameters parameters) {
        Assert.notNull(parameters);
        this.parameters = parameters;
    }

    @Override
    public boolean accept(ServerParametersRequestHandler handler, EventContext context) throws RequestException {
        try {
            return handler.handle(this, context);
        } catch (Exception e) {
            throw new RequestException(this, e);
        }
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public static int status;
}
