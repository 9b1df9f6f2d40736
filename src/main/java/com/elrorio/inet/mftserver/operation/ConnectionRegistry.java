package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ConnectionStatistics;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.IteratorFunctions;
import com.elrorio.util.Parameters;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectionRegistry {

    private final String name;
    private final List<ActiveConnection> connections;
    private final Logger logger;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[5];
        int count = unpack("", 10, 124, strings, 0);
        unpack("", 35, 86, strings, count);
        STRINGS = strings;
    }

    public ConnectionRegistry(String name) {
        Parameters.assertNotNull(name);
        this.name = name;
        this.connections = new LinkedList<ActiveConnection>();
        this.logger = Logger.getLogger(STRINGS[3]);
    }

    public synchronized int size() {
        return connections.size();
    }

    public synchronized int countMatching(UnaryPredicate<ActiveConnection> predicate) {
        return IteratorFunctions.countMatching(connections, predicate);
    }

    public synchronized void register(Connection connection, String account, String status, String detail) {
        if (connection.isClosed()) {
            return;
        }
        ActiveConnection ac = new ActiveConnection(connection, account, status, detail);
        connections.add(ac);
        logOpened(ac);
    }

    public synchronized void removeConnection(Connection connection) {
        UnaryPredicate<ActiveConnection> predicate = new ConnectionPredicate(connection).or(new EndpointMatcher(connection));
        ActiveConnection ac = IteratorFunctions.findFirstOrNull(connections, predicate);
        if (ac != null) {
            connections.remove(ac);
            logClosed(ac);
        }
    }

    public synchronized void setStatus(String localAddress, int localPort, String remoteAddress, int remotePort, String status) {
        EndpointMatcher matcher = new EndpointMatcher(localAddress, localPort, remoteAddress, remotePort);
        ActiveConnection ac = IteratorFunctions.findFirstOrNull(connections, matcher);
        if (ac != null) {
            ac.status = status;
        }
    }

    public synchronized void clearStatus(String localAddress, int localPort, String remoteAddress, int remotePort) {
        EndpointMatcher matcher = new EndpointMatcher(localAddress, localPort, remoteAddress, remotePort);
        ActiveConnection ac = IteratorFunctions.findFirstOrNull(connections, matcher);
        if (ac != null) {
            ac.status = "";
        }
    }

    public synchronized List<ConnectionStatistics> getStatistics() {
        List<ConnectionStatistics> result = new ArrayList<ConnectionStatistics>(connections.size());
        for (ActiveConnection ac : connections) {
            result.add(ac.toStatistics());
        }
        return result;
    }

    public synchronized int countFiltered(RemoteAddressPredicate predicate) {
        int count = 0;
        for (ActiveConnection ac : connections) {
            if (predicate.evaluate(ac)) {
                count++;
            }
        }
        return count;
    }

    public synchronized void closeMatching(UnaryPredicate<ActiveConnection> predicate) {
        List<ActiveConnection> snapshot = new ArrayList<ActiveConnection>(connections);
        for (ActiveConnection ac : snapshot) {
            if (predicate.evaluate(ac)) {
                ac.connection.close();
                if (connections.remove(ac)) {
                    logClosed(ac);
                }
            }
        }
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(STRINGS[1])
            .append(name)
            .append('\'')
            .append(STRINGS[0])
            .append(connections)
            .append('}')
            .toString();
    }

    private void logOpened(ActiveConnection ac) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(STRINGS[2], ac.connection, ac.account, name));
        }
    }

    private void logClosed(ActiveConnection ac) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(STRINGS[4], ac.connection, ac.account, name));
        }
    }

    // Splits a packed string into length-prefixed segments and decodes each into the table
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        int length = packed.length();
        int segmentLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (key ^ mask(position)));
                position++;
            } while (position < chars.length);
            out[count++] = new String(chars).intern();
            index += segmentLength;
            if (index >= length) {
                return count;
            }
            segmentLength = packed.charAt(index);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 65;
            case 1:
                return 112;
            case 2:
                return 61;
            case 3:
                return 113;
            case 4:
                return 96;
            case 5:
                return 23;
            default:
                return 68;
        }
    }
}
