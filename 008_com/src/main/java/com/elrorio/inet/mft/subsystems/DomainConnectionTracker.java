package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.ftp.tls.ConnectionEvent;
import com.elrorio.inet.ftp.tls.FileEventHandler;
import com.elrorio.inet.ftp.command.TransferDirection;
import com.elrorio.inet.ftp.tls.TransferEventHandler;
import com.elrorio.inet.ftp.tls.TransferStartEvent;
import com.elrorio.inet.filetransfer.ConnectionListHandler;
import com.elrorio.inet.filetransfer.Domain;
import com.elrorio.inet.filetransfer.DomainLifecycleHandler;
import com.elrorio.inet.filetransfer.DomainSessionHandler;
import com.elrorio.inet.filetransfer.DomainStatisticsRequest;
import com.elrorio.inet.filetransfer.EndpointRequest;
import com.elrorio.inet.filetransfer.ParameterRequest;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.DomainDeletedEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DomainConnectionTracker extends AbstractService<EventContext> implements DomainCreatedEvent.Handler, DomainDeletedEvent.Handler, ConnectionListHandler, DomainLifecycleHandler, DomainSessionHandler, UserConnectEvent.Handler, UserDisconnectEvent.Handler, UserLoginEvent.Handler, UserLogoutEvent.Handler, TransferEventHandler, FileEventHandler {

    private static final String SEND_CONNECTION_TYPE;
    private static final String RECEIVE_CONNECTION_TYPE;
    private final Map<String, List<ConnectionRecord>> connectionsByDomain = new ConcurrentHashMap<>();
    private final Logger logger = Logger.getLogger(DomainConnectionTracker.STRINGS[9]);
    public static int iterationFlag;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[11];
        RECEIVE_CONNECTION_TYPE = decodeString(toXorChars(""));
        SEND_CONNECTION_TYPE = decodeString(toXorChars(""));
        strings[0] = decodeString(toXorChars(""));
        strings[1] = decodeString(toXorChars(""));
        strings[2] = decodeString(toXorChars(""));
        strings[3] = decodeString(toXorChars(""));
        strings[4] = decodeString(toXorChars(""));
        strings[5] = decodeString(toXorChars(""));
        strings[6] = decodeString(toXorChars(""));
        strings[7] = decodeString(toXorChars(""));
        strings[8] = decodeString(toXorChars(""));
        strings[9] = decodeString(toXorChars(""));
        strings[10] = decodeString(toXorChars(""));
        STRINGS = strings;
    }

    public DomainConnectionTracker() {
        super();
        logInitialized();
    }

    @Override
    public void handle(DomainCreatedEvent event, EventContext context) {
        Domain domain = event.getDomain();
        connectionsByDomain.put(domain.getName(), Collections.synchronizedList(new LinkedList<ConnectionRecord>()));
        attachDomainListeners(domain);
        logDomainCreated(domain.getName());
    }

    @Override
    public void handle(DomainDeletedEvent event, EventContext context) {
        Domain domain = event.getDomain();
        connectionsByDomain.remove(domain.getName());
        detachDomainListeners(domain);
        logDomainDeleted(domain.getName());
    }

    @Override
    public void handle(DomainStatisticsRequest request, EventContext context) throws Request.RequestException {
        int flag = iterationFlag;
        List<ConnectionRecord> records = connectionsByDomain.get(request.getName());
        if (records == null) {
            return;
        }
        List statistics = CollectionTools.newLinkedList();

        synchronized (records) {
            for (ConnectionRecord each : records) {
                statistics.add(each.getStatistics());

                if (flag != 0) {
                    break;
                }
            }
        }
        request.setConnectionStatistics(statistics);
    }

    @Override
    public void handleConnectionRebind(EndpointRequest request, EventContext context) throws Request.RequestException {
        String domainName = request.getHost();
        List<ConnectionRecord> records = connectionsByDomain.get(domainName);
        if (records == null) {
            return;
        }
        ConnectionKey searchKey = new ConnectionKey(request.getUser(), request.getPort(), request.getPath(), request.getRetries());
        synchronized (records) {
            ConnectionRecord match = Algorithms.find(records, searchKey);
            if (match != null) {
                match.connection.close();
                removeConnection(match.connection, match.name, request.getHost(), records);
            }
        }
    }

    @Override
    public void handleConnectionClose(ParameterRequest request, EventContext context) throws Request.RequestException {
        int flag = iterationFlag;
        String domainName = request.getName();
        List<ConnectionRecord> records = connectionsByDomain.get(domainName);
        if (records == null) {
            return;
        }
        String username = request.getValue();
        for (ConnectionRecord each : copyConnections(records)) {
            if (username.equals(each.user)) {
                each.connection.close();
                removeConnection(each.connection, each.name, request.getName(), records);
            }

            if (flag != 0) {
                break;
            }
        }
    }

    @Override
    public void handle(UserConnectEvent event) {
        String domainName = event.getDomainName();
        List<ConnectionRecord> records = connectionsByDomain.get(domainName);
        if (records == null) {
            return;
        }
        addConnection(event.getConnection(), event.getConnectionType(),
                "", "", domainName, records);
    }

    @Override
    public void handle(UserDisconnectEvent event) {
        String domainName = event.getDomainName();
        List<ConnectionRecord> records = connectionsByDomain.get(domainName);
        if (records == null) {
            return;
        }
        removeConnection(event.getConnection(), event.getConnectionType(), domainName, records);
    }

    @Override
    public void handle(UserLoginEvent event) {
        String domainName = event.getDomainName();
        List<ConnectionRecord> records = connectionsByDomain.get(domainName);
        if (records == null) {
            return;
        }
        updateUser(
                new AddressPair(
                        new TransportAddress(event.getServerIP(), event.getServerPort()),
                        new TransportAddress(event.getClientIP(), event.getClientPort()),
                        ""
                ),
                event.getUsername(),
                records
        );
    }

    @Override
    public void handle(UserLogoutEvent event) {
        String domainName = event.getDomainName();
        List<ConnectionRecord> records = connectionsByDomain.get(domainName);
        if (records == null) {
            return;
        }
        updateUser(
                new AddressPair(
                        new TransportAddress(event.getServerIP(), event.getServerPort()),
                        new TransportAddress(event.getClientIP(), event.getClientPort()),
                        ""
                ),
                "",
                records
        );
    }

    @Override
    public void onTransferStart(TransferStartEvent event, EventContext context) {
        String domainName = context.getName();
        List<ConnectionRecord> records = connectionsByDomain.get(domainName);
        if (records == null) {
            return;
        }
        addConnection(event.getConnection(), labelFor(event.getContext()),
                event.getLogin(), event.getPath(), domainName, records);
    }

    @Override
    public void onConnectionEvent(ConnectionEvent event, EventContext context) {
        String domainName = context.getName();
        List<ConnectionRecord> records = connectionsByDomain.get(domainName);
        if (records == null) {
            return;
        }
        removeConnection(event.getConnection(), STRINGS[0], domainName, records);
    }

    @Override
    public String toString() {
        return STRINGS[1] + connectionsByDomain + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        logStarted();
        registerHandlers();
    }

    @Override
    protected void actualStop() {
        unregisterHandlers();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    private void registerHandlers() {
        context.attach(this, DomainCreatedEvent.class);
        context.attach(this, DomainDeletedEvent.class);
        context.attach(this, DomainStatisticsRequest.class);
        context.attach(this, EndpointRequest.class);
        context.attach(this, ParameterRequest.class);
    }

    private void unregisterHandlers() {
        context.detach(this, DomainCreatedEvent.class);
        context.detach(this, DomainDeletedEvent.class);
        context.detach(this, DomainStatisticsRequest.class);
        context.detach(this, EndpointRequest.class);
        context.detach(this, ParameterRequest.class);
    }

    private void attachDomainListeners(Domain domain) {
        domain.bind(UserConnectEvent.class, this);
        domain.bind(UserDisconnectEvent.class, this);
        domain.bind(UserLoginEvent.class, this);
        domain.bind(UserLogoutEvent.class, this);
        domain.attach(this, TransferStartEvent.class);
        domain.attach(this, ConnectionEvent.class);
    }

    private void detachDomainListeners(Domain domain) {
        domain.unbind(UserConnectEvent.class, this);
        domain.unbind(UserDisconnectEvent.class, this);
        domain.unbind(UserLoginEvent.class, this);
        domain.unbind(UserLogoutEvent.class, this);
        domain.detach(this, TransferStartEvent.class);
        domain.detach(this, ConnectionEvent.class);
    }

    private void addConnection(Connection connection, String name, String user, String path, String domainName, List<ConnectionRecord> records) {
        ConnectionRecord record = new ConnectionRecord(connection, name, user, path);
        synchronized (records) {
            if (records.add(record)) {
                logConnected(domainName, connection, name);
            }
        }
    }

    private void removeConnection(Connection connection, String name, String domainName, List<ConnectionRecord> records) {
        ConnectionRecord record = new ConnectionRecord(connection, name, "", "");
        synchronized (records) {
            if (records.remove(record)) {
                logDisconnected(domainName, connection, name);
            }
        }
    }

    private List<ConnectionRecord> copyConnections(List<ConnectionRecord> records) {
        synchronized (records) {
            return CollectionTools.copy(records);
        }
    }

    private void updateUser(AddressPair key, String username, List<ConnectionRecord> records) {
        synchronized (records) {
            ConnectionRecord match = findConnection(key, records);
            if (match != null) {
                match.user = username;
            }
        }
    }

    private ConnectionRecord findConnection(AddressPair key, List<ConnectionRecord> records) {
        return Algorithms.find(records, new ConnectionKey(key.server.getHost(), key.server.getPort(), key.client.getHost(), key.client.getPort()));
    }

    private String labelFor(TransferDirection context) {
        switch (context) {
            case SERVER_CLIENT:
                return SEND_CONNECTION_TYPE;
            case CLIENT_SERVER:
                return RECEIVE_CONNECTION_TYPE;
            default:
                return "";
        }
    }

    private void logInitialized() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[10]);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[5]);
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[7]);
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[3]);
        }
    }

    private void logDomainCreated(String domain) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(STRINGS[2], domain));
        }
    }

    private void logDomainDeleted(String domain) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(STRINGS[6], domain));
        }
    }

    private void logConnected(String domain, Connection connection, String name) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(STRINGS[4], connection, name, domain));
        }
    }

    private void logDisconnected(String domain, Connection connection, String name) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(STRINGS[8], connection, name, domain));
        }
    }

    // First stage of the embedded string decoding
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    // Second stage: XOR with a repeating five-value key
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
