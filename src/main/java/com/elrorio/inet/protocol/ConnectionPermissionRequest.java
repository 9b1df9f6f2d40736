package com.elrorio.inet.protocol;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.PermissionRequest;

/**
 * The <code>ConnectionPermissionRequest</code> initiates verification for possibility to receive connection from specified host.
 * If an error is raised during handling, the request is denied and the method {@link #fire()} throws the specified error.
 */
public class ConnectionPermissionRequest extends PermissionRequest {

    /**
     * The host that ask for connection permission.
     *
     * @see ConnectionPermissionRequest#ConnectionPermissionRequest(com.elrorio.util.event.EventContext, String, int, boolean)
     */
    private final String address;

    /**
     * The port that host can use for connection.
     *
     * @see ConnectionPermissionRequest#getPort()
     */
    private final int port;

    /**
     * Flag specified whether connection limit should be verified.
     */
    private final boolean connectionLimitVerifiable;

    /**
     * Creates instance of <code>ConnectionPermissionRequest</code> that will fired by specified event context.
     *
     * @param context                   event context to use as an event source.
     * @param address                   address that ask connection permission.
     * @param port                      port that should be used by the address for connection.
     * @param connectionLimitVerifiable flag specified whether connection limit should be verified.
     */
    public ConnectionPermissionRequest(EventContext context, String address, int port, boolean connectionLimitVerifiable) {
        super(context);
        // A null address is rejected. The port is stored without any range check.
        Assert.notNull(address);
        this.address = address;
        this.port = port;
        // Handlers read this flag to decide whether to apply a connection-count limit.
        this.connectionLimitVerifiable = connectionLimitVerifiable;
    }

    /**
     * Returns host that ask for connection permission.
     *
     * @return host that ask for connection permission.
     */
    public String getAddress() {
        return address;
    }

    /**
     * Returns port that host can use for connection.
     *
     * @return port that host can use for connection.
     */
    public int getPort() {
        return port;
    }

    /**
     * Returns flag indicating whether connection limit should be verified.
     *
     * @return flag indicating whether connection limit should be verified.
     */
    public boolean isConnectionLimitVerifiable() {
        return connectionLimitVerifiable;
    }

    /**
     * Calls all attached handlers or wait while handler will be called by another
     * threads.
     *
     * @return Next state of this request.
     * @throws PermissionException if the state of this request is denied.
     */
    public ConnectionPermissionRequest fire() throws PermissionException {
        // There is no handled check, only the denial check, so a request with no handlers comes
        // back from fire without an exception.
        iterateHandlers();
        assertNotDenied();
        // this is returned so the caller can chain on the same request after it passes.
        return this;
    }

    /**
     * Calls a specific method of specific handler - <code>Handler.handle()</code>.
     *
     * @param eventHandler handler on which
     *                     handle method will be called.
     */
    protected void accept(EventHandler eventHandler) {
        ((ConnectionPermissionRequest.Handler) eventHandler).handle(this);
    }

    /**
     * The <code>ConnectionNotAllowedException</code> indicates that the connection is not allowed.
     */
    public static class ConnectionNotAllowedException extends PermissionException {
    }

    /**
     * The <code>TooManyConnectionsException</code> indicates that the allowed number of connections was exceeded.
     */
    public static class TooManyConnectionsException extends PermissionException {
    }

    /**
     * The <code>Handler</code> interface processes events of verification new connections.
     *
     * @see ConnectionPermissionRequest
     */
    public static interface Handler extends EventHandler {

        /**
         * Verifies request for allowing or restricting client session.
         *
         * @param event some information about connection.
         */
        public void handle(ConnectionPermissionRequest event);

    }

}
