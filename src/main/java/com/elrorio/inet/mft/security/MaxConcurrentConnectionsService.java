/*
 * Counts the users connected to the domain from connect and disconnect events. It denies a
 * connection permission request with TooManyConnectionsException when that count is above the
 * configured value. Only requests marked as limit-verifiable are checked. All handlers and the
 * getter share the instance lock.
 */
package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.protocol.ConnectionPermissionRequest;
import com.elrorio.util.Assert;

import java.util.logging.Level;

public class MaxConcurrentConnectionsService extends DomainService implements ConnectionPermissionRequest.Handler, UserConnectEvent.Handler, UserDisconnectEvent.Handler {
    private final int value;
    /**
     * Starts at 0 and is changed only by the connect and disconnect handlers.
     */
    private int currentValue;

    public MaxConcurrentConnectionsService(Domain domain, int value) {
        super(domain);

        // Zero is accepted.
        Assert.greaterOrEqual(value, 0L, "bad value");

        this.value = value;

        logger.log(Level.INFO, new StringBuffer().append("Max Concurrent Connections Service started. Domain: ").append(this.domain).toString());

        bindEvents();
    }

    public synchronized int getValue() {
        return value;
    }

    public synchronized void handle(ConnectionPermissionRequest event) {
        if (event.isConnectionLimitVerifiable()) {
            // The comparison is strict: with value 2, a request is refused only when 3 or more
            // connections are counted.
            if (this.currentValue > value)
                event.setDenied(new ConnectionPermissionRequest.TooManyConnectionsException());
        }
    }

    public synchronized void handle(UserConnectEvent event) {
        // Each UserConnectEvent adds one to the count, and each UserDisconnectEvent below
        // subtracts one.
        this.currentValue += 1;
    }

    public synchronized void handle(UserDisconnectEvent event) {
        this.currentValue -= 1;
    }

    protected synchronized void bindEvents() {
        super.bindEvents();
        this.domain.bind(ConnectionPermissionRequest.class, this);
        this.domain.bind(UserConnectEvent.class, this);
        this.domain.bind(UserDisconnectEvent.class, this);
    }

    protected synchronized void unbindEvents() {
        this.domain.unbind(ConnectionPermissionRequest.class, this);
        this.domain.unbind(UserConnectEvent.class, this);
        this.domain.unbind(UserDisconnectEvent.class, this);
        super.unbindEvents();
    }
}
