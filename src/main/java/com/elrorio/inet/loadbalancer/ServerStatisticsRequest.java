/*
 * Lets a ClientRequestHandler attach ServerStatistics to an initially empty request, which the
 * caller then reads with getStatistics. Its handler type is ClientRequestHandler, the interface
 * whose handle overload takes this class.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class ServerStatisticsRequest implements Request<ClientRequestHandler> {

    private ServerStatistics statistics;

    public ServerStatistics getStatistics() {
        return statistics;
    }

    /**
     * Each call replaces any earlier statistics, and the value passes through Assert.notNull
     * first.
     */
    public void setStatistics(ServerStatistics statistics) {
        Assert.notNull(statistics);
        this.statistics = statistics;
    }

    @Override
    public boolean accept(ClientRequestHandler handler, EventContext context) throws RequestException {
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
}
