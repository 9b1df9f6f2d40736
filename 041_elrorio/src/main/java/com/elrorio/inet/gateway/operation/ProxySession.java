package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.inet.gateway.operation.proxy.ProxySessionSummary;
import com.elrorio.util.AbstractService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;

import java.util.logging.Logger;

public abstract class ProxySession<L extends ProxySessionListener> extends AbstractService<L> {

    protected final String sessionName;
    protected final long sessionId;
    protected final Connection connection;
    protected final ProxyServiceData serviceData;
    protected final GatewayOperation sessionHandler;
    protected final Logger logger;

    protected ProxySession(String sessionName, long sessionId, Connection connection, ProxyServiceData serviceData, GatewayOperation sessionHandler, Logger logger) {
        Preconditions.checkNotNull((Object) sessionName);
        this.sessionName = sessionName;
        this.sessionId = sessionId;
        Preconditions.checkNotNull(connection);
        this.connection = connection;
        Preconditions.checkNotNull(serviceData);
        this.serviceData = serviceData;
        Preconditions.checkNotNull(sessionHandler);
        this.sessionHandler = sessionHandler;
        Preconditions.checkNotNull(logger);
        this.logger = logger;
    }

    public String getSessionName() {
        return sessionName;
    }

    public abstract ProxySessionSummary getSummary();

    public abstract boolean accepts(TransportAddress localAddress, TransportAddress remoteAddress);

    @Override
    protected void actualStart() throws Exception {
        openResources();
        config.onSessionOpened(this);
    }

    @Override
    protected void actualStop() {
        connection.close();
        config.onSessionClosed(this);
        closeResources();
    }

    protected abstract void openResources();
    protected abstract void closeResources();

    public static void setInitialized(boolean initialized) {
        ProxySession.initialized = initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isUninitialized() {
        return !isInitialized();
    }

    private static boolean initialized;

    static {
        if (isUninitialized()) {
            setInitialized(true);
        }
    }

}
