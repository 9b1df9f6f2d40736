package com.elrorio.inet.mft.transport;

import com.elrorio.inet.ftpcommands.ConnectionPairHandler;
import com.elrorio.inet.ftpcommands.ConnectionPairRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ResponseListener2;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.EventHandler2;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.AccessRequest2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.PermissionException;

public class PermissionHandler implements EventHandler2, ResponseListener2, ConnectionPairHandler {

    protected final Domain server;

    /**
     * Creates a new instance of {@code PermissionHandler}.
     * @param server {@code Domain} running the service. Must not be {@code null}.
     */
    public PermissionHandler(Domain server) {
        Assert.notNull(server);
        this.server = server;
    }

    /**
     * Registers for events the {@code PermissionHandler} can respond to.
     * @param event {@code ItemEvent2} to add the events to.
     */
    public void handle(ItemEvent2 event) {
        Session connection = event.getItem();
        connection.bind(AccessRequest2.class, this);
        connection.bind(ConnectionPairRequest.class, this);
    }

    /** {@inheritDoc} */
    public void onResponse(AccessRequest2 request) {
        AccessRequest2 es = new AccessRequest2(server, request.getName(), request.getLevel(), request.getGranted());
        try {
            es.checkPermission();
        } catch (PermissionException e) {
            request.setDenied(e);
        }
    }

    /**
     * Checks whether the given <code>ConnectionPairRequest</code>
     * successfully passes the permission checks.
     */
    public void accept(ConnectionPairRequest request) {
        ConnectionPairRequest r = new ConnectionPairRequest(
                server, request.getSourceConnection(), request.getTargetConnection());
        try {
            r.dispatch();
        } catch (PermissionException e) {
            request.setDenied(e);
        }
    }
}
