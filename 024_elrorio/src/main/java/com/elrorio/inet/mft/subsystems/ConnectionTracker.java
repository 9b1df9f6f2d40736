package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.transfer.Domain;
import com.elrorio.inet.transfer.DomainStatisticsRequest;
import com.elrorio.inet.transfer.DomainStatisticsRequestHandler;
import com.elrorio.inet.transfer.ServerEndpointHandler;
import com.elrorio.inet.transfer.ServerEndpointRequest;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.DomainDeletedEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.ftp.command.ConnectionEvent;
import com.elrorio.inet.ftp.command.ConnectionEventHandler;
import com.elrorio.inet.ftp.command.DataConnectionEvent;
import com.elrorio.inet.ftp.command.DataConnectionEventHandler;
import com.elrorio.inet.ftp.command.TransferDirection;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectionTracker extends AbstractService<EventContext> implements
        DomainCreatedEvent.Handler,
        DomainDeletedEvent.Handler,
        DomainStatisticsRequestHandler,
        ServerEndpointHandler,
        UserConnectEvent.Handler,
        UserDisconnectEvent.Handler,
        UserLoginEvent.Handler,
        UserLogoutEvent.Handler,
        DataConnectionEventHandler,
        ConnectionEventHandler {

    private static final String clientTypeLabel = decryptString(prepareChars(""));
    private static final String serverTypeLabel = decryptString(prepareChars(""));
    private final Map<String, List<ConnectionEntry>> connectionsByDomain = new ConcurrentHashMap<String, List<ConnectionEntry>>();
    private final Logger logger;
    public static int abortFlag;

    public ConnectionTracker() {
        logger = Logger.getLogger(strings[10]);
        logConstructed();
    }

    public void handle(DomainCreatedEvent event, EventContext context) {
        Domain domain = event.getDomain();
        connectionsByDomain.put(domain.getName(), new LinkedList<ConnectionEntry>());
        bindEvents(domain);
        logDomainCreated(domain.getName());
    }


    public void handle(DomainDeletedEvent event, EventContext context) {
        Domain domain = event.getDomain();
        connectionsByDomain.remove(domain.getName());
        unbindEvents(domain);
        logDomainDeleted(domain.getName());
    }


    public void handle(DomainStatisticsRequest request, EventContext context) throws Request.RequestException {
        int abort = abortFlag;
        List<ConnectionEntry> connections = connectionsByDomain.get(request.getName());
        if (connections == null) {
            return;
        }
        List connectionStatistics = CollectionTools.newLinkedList();
        synchronized (connections) {
            for (ConnectionEntry connection : connections) {
                connectionStatistics.add(connection.toStatistics());
                if (abort != 0) {
                    break;
                }
            }
        }
        request.setConnectionStatistics(connectionStatistics);
    }

    public void handleServerEndpointRequest(ServerEndpointRequest request, EventContext context) throws Request.RequestException {
        List<ConnectionEntry> connections = connectionsByDomain.get(request.getHost());
        if (connections == null) {
            return;
        }
        ConnectionMatcher connectionMatcher = new ConnectionMatcher(request.getDirectory(), request.getPort(), request.getUsername(), request.getLimit());
        synchronized (connections) {
            ConnectionEntry foundConnection = Algorithms.find(connections, connectionMatcher);
            if (foundConnection != null) {
                foundConnection.connection.close();
                connections.remove(foundConnection);
            }
        }
    }

    public void handle(UserConnectEvent event) {
        String domainName = event.getDomainName();
        List<ConnectionEntry> connections = connectionsByDomain.get(domainName);
        if (connections == null) {
            return;
        }
        addConnection(event.getConnection(), event.getConnectionType(), "", "", domainName, connections);
    }

    public void handle(UserDisconnectEvent event) {
        String domainName = event.getDomainName();
        List<ConnectionEntry> connections = connectionsByDomain.get(domainName);
        if (connections == null) {
            return;
        }
        removeConnection(event.getConnection(), event.getConnectionType(), domainName, connections);
    }

    public void handle(UserLoginEvent event) {
        String domainName = event.getDomainName();
        List<ConnectionEntry> connections = connectionsByDomain.get(domainName);
        if (connections == null) {
            return;
        }
        setConnectionUsername(event.getConnection(), event.getUsername(), connections);
    }

    public void handle(UserLogoutEvent event) {
        String domainName = event.getDomainName();
        List<ConnectionEntry> connections = connectionsByDomain.get(domainName);
        if (connections == null) {
            return;
        }
        setConnectionUsername(event.getConnection(), "", connections);
    }

    public void handleDataConnectionEvent(DataConnectionEvent event, EventContext context) {
        String domainName = context.getName();
        List<ConnectionEntry> connections = connectionsByDomain.get(domainName);
        if (connections == null) {
            return;
        }
        addConnection(event.getConnection(),
                connectionTypeName(event.getSettings()),
                event.getLogin(),
                event.getPath(),
                domainName,
                connections);
    }

    public void handleConnectionEvent(ConnectionEvent event, EventContext context) {
        String domainName = context.getName();
        List<ConnectionEntry> connections = connectionsByDomain.get(domainName);
        if (connections == null) {
            return;
        }
        removeConnection(event.getConnection(), strings[1], domainName, connections);
    }

    @Override
    public String toString() {
        return strings[0] + connectionsByDomain + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        logStarting();
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        logStopping();
    }

    @Override
    protected void actualDispose() {
        logDisposing();
    }


    private void attachListeners() {
        context.attach(this, DomainCreatedEvent.class);
        context.attach(this, DomainDeletedEvent.class);
        context.attach(this, DomainStatisticsRequest.class);
        context.attach(this, ServerEndpointRequest.class);
    }

    private void detachListeners() {
        context.detach(this, DomainCreatedEvent.class);
        context.detach(this, DomainDeletedEvent.class);
        context.detach(this, DomainStatisticsRequest.class);
        context.detach(this, ServerEndpointRequest.class);
    }

    private void bindEvents(Domain domain) {
        domain.bind(UserConnectEvent.class, this);
        domain.bind(UserDisconnectEvent.class, this);
        domain.bind(UserLoginEvent.class, this);
        domain.bind(UserLogoutEvent.class, this);
        domain.attach(this, DataConnectionEvent.class);
        domain.attach(this, ConnectionEvent.class);
    }

    private void unbindEvents(Domain domain) {
        domain.unbind(UserConnectEvent.class, this);
        domain.unbind(UserDisconnectEvent.class, this);
        domain.unbind(UserLoginEvent.class, this);
        domain.unbind(UserLogoutEvent.class, this);
        domain.detach(this, DataConnectionEvent.class);
        domain.detach(this, ConnectionEvent.class);
    }

    private void addConnection(Connection connection, String connectionType, String username, String path, String domainName, List<ConnectionEntry> connections) {
        ConnectionEntry newConnection = new ConnectionEntry(connection, connectionType, username, path);
        synchronized (connections) {
            if (connections.add(newConnection)) {
                logConnected(domainName, connection, connectionType);
            }
        }
    }

    private void removeConnection(Connection connection, String connectionType, String domainName, List<ConnectionEntry> connections) {
        // Probe entry used only for equality matching against tracked entries
        ConnectionEntry fakeConnection = new ConnectionEntry(connection, connectionType, "", "");
        synchronized (connections) {
            if (connections.remove(fakeConnection)) {
                logDisconnected(domainName, connection, connectionType);
            }
        }
    }

    private void setConnectionUsername(Connection connection, String username, List<ConnectionEntry> connections) {
        synchronized (connections) {
            ConnectionEntry foundConnection = findConnection(connection, connections);
            if (foundConnection != null) {
                foundConnection.username = username;
            }
        }
    }


    private ConnectionEntry findConnection(Connection connection, List<ConnectionEntry> connections) {
        return Algorithms.find(connections,
                new ConnectionMatcher(
                        connection.getLocalAddress(),
                        connection.getLocalPort(),
                        connection.getRemoteAddress(),
                        connection.getRemotePort()));
    }

    private String connectionTypeName(TransferDirection settings) {
        switch (ConnectionTrackerSwitchMap.transferDirectionCases[settings.ordinal()]) {
            case 1:
                return clientTypeLabel;
            case 2:
                return serverTypeLabel;
            default:
                return "";
        }
    }

    private void logConstructed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[7]);
        }
    }

    private void logStarting() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[5]);
        }
    }

    private void logStopping() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[2]);
        }
    }


    private void logDisposing() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[4]);
        }
    }

    private void logDomainCreated(String domainName) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[3], domainName));
        }
    }

    private void logDomainDeleted(String domainName) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[9], domainName));
        }
    }

    private void logConnected(String domainName, Connection connection, String connectionType) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[6], connection, connectionType, domainName));
        }
    }

    private void logDisconnected(String domainName, Connection connection, String connectionType) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[8], connection, connectionType, domainName));
        }
    }

    private static final String[] strings;

    private static char[] prepareChars(String encrypted) {
        char[] chars = encrypted.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 80);
        }
        return chars;
    }

    // Decodes an obfuscated literal with a repeating five-value XOR key
    private static String decryptString(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

    static {
        strings = new String[11];
        strings[0] = decryptString(prepareChars(""));
        strings[1] = decryptString(prepareChars(""));
        strings[2] = decryptString(prepareChars(""));
        strings[3] = decryptString(prepareChars(""));
        strings[4] = decryptString(prepareChars(""));
        strings[5] = decryptString(prepareChars(""));
        strings[6] = decryptString(prepareChars(""));
        strings[7] = decryptString(prepareChars(""));
        strings[8] = decryptString(prepareChars(""));
        strings[9] = decryptString(prepareChars(""));
        strings[10] = decryptString(prepareChars(""));
    }
}
