package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class ClusterListRequest implements Request<ClusterListRequestHandler> {
    private ClusterDescriptor[] clusters;

    public ClusterDescriptor[] getClusters() {
        return clusters;
    }

    public void setClusters(ClusterDescriptor[] clusters) {
        Assert.notNull(clusters);
        this.clusters = clusters;
    }

    public boolean accept(ClusterListRequestHandler handler, EventContext ctx) throws RequestException {
        try {
            return handler.handle(this, ctx);
        } catch (Exception e) {
            throw new RequestException(this, e);
        }
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
