package com.elrorio.inet.ftpcommands;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.PermissionRequest;

/**
 * Permission request carrying two connections; bound handlers may deny it.
 */
public class ConnectionPairRequest extends PermissionRequest {
    private final Connection sourceConnection;
    private final Connection targetConnection;
    public ConnectionPairRequest(EventContext context, Connection sourceConnection, Connection targetConnection){
        super(context);
        Assert.notNull(sourceConnection);
        this.sourceConnection = sourceConnection;
        Assert.notNull(targetConnection);
        this.targetConnection = targetConnection;
    }
    public Connection getSourceConnection(){
        return sourceConnection;
    }
    public Connection getTargetConnection(){
        return targetConnection;
    }
    public ConnectionPairRequest dispatch() throws PermissionException{
        iterateHandlers();
        assertNotDenied();
        return this;
    }
    @Override
    protected void accept(EventHandler handler){
        ((ConnectionPairHandler)handler).accept(this);
    }
}
