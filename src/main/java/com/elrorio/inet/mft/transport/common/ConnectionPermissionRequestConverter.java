/*
 * Relays connection permission checks from a session to the domain. On session creation it
 * registers for control-connection and data-connection permission requests, and each request is
 * fired again as a domain-scoped request built from the same connection details. A
 * PermissionException from the domain-level request is passed back by denying the session request;
 * when none is thrown, the session request is left as it was.
 */
package com.elrorio.inet.mft.transport.common;

import com.elrorio.inet.ftp.server.DataConnectionPermissionRequest;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.protocol.ConnectionPermissionRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.PermissionException;

public class ConnectionPermissionRequestConverter implements ConnectionPermissionRequest.Handler, DataConnectionPermissionRequest.Handler, SessionCreatedEvent.Handler {

    protected final Domain domain;

    public ConnectionPermissionRequestConverter(Domain domain) {
        Assert.notNull(domain);
        this.domain = domain;
    }

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        // Class objects are looked up once via classForName and kept in static fields for later
        // sessions; a name that cannot be loaded surfaces as a NoClassDefFoundError.
        session.bind(connectionPermissionRequestClass == null ? (connectionPermissionRequestClass = classForName("com.elrorio.inet.protocol.ConnectionPermissionRequest")) : connectionPermissionRequestClass, this);
        session.bind(dataConnectionPermissionRequestClass == null ? (dataConnectionPermissionRequestClass = classForName("com.elrorio.inet.ftp.server.DataConnectionPermissionRequest")) : dataConnectionPermissionRequestClass, this);
    }

    public void handle(ConnectionPermissionRequest request) {
        // Address, port and the connection-limit flag are copied unchanged; only the domain is
        // added.
        ConnectionPermissionRequest r = new ConnectionPermissionRequest(domain, request.getAddress(), request.getPort(), request.isConnectionLimitVerifiable());
        try {
            r.fire();
        } catch (PermissionException e) {
            request.setDenied(e);
        }
    }

    public void handle(DataConnectionPermissionRequest request) {
        // The command and data connections are passed through as they are, so the domain-level
        // check sees the same connection objects.
        DataConnectionPermissionRequest r = new DataConnectionPermissionRequest(domain, request.getCommandConnection(), request.getDataConnection());
        try {
            r.fire();
        } catch (PermissionException e) {
            request.setDenied(e);
        }
    }

    /**
     * HELPERS
     */
    
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }
    
    static Class connectionPermissionRequestClass;
    
    static Class dataConnectionPermissionRequestClass;
}
