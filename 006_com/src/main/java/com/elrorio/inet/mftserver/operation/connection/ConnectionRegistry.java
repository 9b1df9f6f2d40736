package com.elrorio.inet.mftserver.operation.connection;

import com.elrorio.inet.mft.ConnectionStatistics;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.CharTranslator;
import com.elrorio.util.CollectionUtils2;
import com.elrorio.util.Parameters;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectionRegistry {

    private final String name;
    private final List<ConnectionRecord> connections;
    private final Logger logger;
    private static final String[] STRINGS;

    // Decodes the obfuscated logger name, log formats and toString fragments.
    static {
        String[] strings = new String[5];
        int count = unpack(strings, 0, "", 80, 108);
        unpack(strings, count, "", 46, 118);
        STRINGS = strings;
    }

    public ConnectionRegistry(String name) {
        Parameters.assertNotNull(name);
        this.name = name;
        this.connections = new LinkedList<ConnectionRecord>();
        this.logger = Logger.getLogger(STRINGS[3]);
    }

    public synchronized int size() {
        return connections.size();
    }

    public synchronized int countMatching(UnaryPredicate<ConnectionRecord> predicate) {
        return CollectionUtils2.count(connections, predicate);
    }

    public synchronized void register(Connection connection, String serviceName, String userName, String remoteUser, Object session) {
        if (connection.isClosed()) {
            return;
        }
        ConnectionRecord record = new ConnectionRecord(connection, serviceName, userName, remoteUser, session);
        connections.add(record);
        logRegistered(record);
    }

    public synchronized void unregister(Connection connection) {
        UnaryPredicate<ConnectionRecord> predicate = new ConnectionPredicate(connection).or(new ClientInfoPredicate(connection));
        ConnectionRecord record = CollectionUtils2.find(connections, predicate);
        if (record != null) {
            connections.remove(record);
            logUnregistered(record);
        }
    }

    public synchronized void setClientInfo(String localAddress, int localPort, String remoteAddress, int remotePort, String clientName) {
        UnaryPredicate<ConnectionRecord> predicate = new ClientInfoPredicate(localAddress, localPort, remoteAddress, remotePort);
        ConnectionRecord record = CollectionUtils2.find(connections, predicate);
        if (record != null) {
            record.userName = clientName;
        }
    }

    public synchronized void clearClientInfo(String localAddress, int localPort, String remoteAddress, int remotePort) {
        UnaryPredicate<ConnectionRecord> predicate = new ClientInfoPredicate(localAddress, localPort, remoteAddress, remotePort);
        ConnectionRecord record = CollectionUtils2.find(connections, predicate);
        if (record != null) {
            record.userName = "";
        }
    }

    public synchronized List<ConnectionStatistics> getStatistics() {
        List<ConnectionStatistics> list = new ArrayList<ConnectionStatistics>(connections.size());
        for (ConnectionRecord record : connections) {
            list.add(record.toStatistics());
        }
        return list;
    }

    public synchronized int countMatching(RecordPredicate predicate) {
        int count = 0;
        for (ConnectionRecord record : connections) {
            if (predicate.evaluate(record)) {
                count++;
            }
        }
        return count;
    }

    public synchronized void closeMatching(UnaryPredicate<ConnectionRecord> predicate) {
        List<ConnectionRecord> snapshot = new ArrayList<ConnectionRecord>(connections);
        for (ConnectionRecord record : snapshot) {
            if (predicate.evaluate(record)) {
                record.connection.close();
                if (connections.remove(record)) {
                    logUnregistered(record);
                }
            }
        }
    }

    public synchronized void logoutMatching(UnaryPredicate<ConnectionRecord> predicate) {
        for (ConnectionRecord record : connections) {
            if (predicate.evaluate(record)) {
                record.logout();
            }
        }
    }

    @Override
    public String toString() {
        return STRINGS[4] +
                name + '\'' +
                STRINGS[1] + connections +
                '}';
    }

    private void logRegistered(ConnectionRecord record) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, CharTranslator.normalizeWhitespace(String.format(STRINGS[0], record.connection, record.serviceName, name)));
        }
    }

    private void logUnregistered(ConnectionRecord record) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, CharTranslator.normalizeWhitespace(String.format(STRINGS[2], record.connection, record.serviceName, name)));
        }
    }

    // Splits a packed string of length-prefixed segments and decodes each one into target.
    private static int unpack(String[] target, int index, String packed, int firstLength, int key) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (key ^ mask(k)));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 24;
            case 1:
                return 123;
            case 2:
                return 48;
            case 3:
                return 121;
            case 4:
                return 23;
            case 5:
                return 108;
            default:
                return 81;
        }
    }
}
