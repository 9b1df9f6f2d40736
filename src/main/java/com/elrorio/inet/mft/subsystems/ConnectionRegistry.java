package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.ConnectionStatistics;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Collections2;
import com.elrorio.util.Preconditions;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectionRegistry {

    private final String name;
    private final List<ConnectionEntry> connections;

    private final Lock lock;
    private final Logger logger;

    public ConnectionRegistry(String name) {
        Preconditions.checkNotNull((Object) name);

        this.name = name;
        connections = new LinkedList<>();

        lock = new ReentrantLock();
        logger = Logger.getLogger(messages[0]);
    }

    public void register(Connection connection, String protocol, String superType, String increment) {
        lock.lock();

        try {
            if (connection.isClosed()) {
                return;
            }

            ConnectionEntry e = new ConnectionEntry(connection, protocol, superType, increment);
            if (connections.add(e)) {
                logAdded(e);
            }
        } finally {
            lock.unlock();
        }
    }

    public void unregister(Connection connection) {
        lock.lock();

        try {
            UnaryPredicate p = new ConnectionPredicate(connection).or(new ConnectionPredicate2(connection));
            ConnectionEntry entry = Collections2.find(connections, p);
            if (entry != null) {
                connections.remove(entry);

                logRemoved(entry);
            }
        } finally {
            lock.unlock();
        }
    }

    public void updateDescription(String protocol, int port, String superType, int connId, String description) {
        lock.lock();

        try {
            ConnectionPredicate2 p = new ConnectionPredicate2(protocol, port, superType, connId);
            ConnectionEntry connectionEntry = Collections2.find(connections, p);
            if (connectionEntry != null) {
                connectionEntry.description = description;
            }
        } finally {
            lock.unlock();
        }
    }

    public void clearDescription(String protocol, int port, String superType, int connId) {
        lock.lock();

        try {
            ConnectionPredicate2 p = new ConnectionPredicate2(protocol, port, superType, connId);
            ConnectionEntry e = Collections2.find(connections, p);
            if (e != null) {
                e.description = "";
            }
        } finally {
            lock.unlock();
        }
    }

    public List<ConnectionStatistics> getStatistics() {
        lock.lock();

        try {
            List<ConnectionStatistics> statistics = new ArrayList(connections.size());

            for (ConnectionEntry entry : connections) {
                statistics.add(entry.getStatistics());
            }

            return statistics;
        } finally {
            lock.unlock();
        }
    }

    public void closeMatching(UnaryPredicate<ConnectionEntry> predicate) {
        lock.lock();
        try {
            List<ConnectionEntry> snapshot = new ArrayList<>(connections);
            for (ConnectionEntry connection : snapshot) {
                if (predicate.evaluate(connection)) {
                    connection.connection.close();
                    connections.remove(connection);
                    logRemoved(connection);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public String toString() {
        return messages[4] + name + '\'' + messages[3] + connections + '}';
    }

    private void logAdded(ConnectionEntry connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[2], connection.connection, connection.protocol, name));
        }
    }

    private void logRemoved(ConnectionEntry connection) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[1], connection.connection, connection.protocol, name));
        }
    }

    private static final String[] messages;

    // decodes the XOR-encoded message strings
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (char) (i % 5 == 0 ? 'r' : i % 5 == 1 ? '\024' : i % 5 == 2 ? 'n' : i % 5 == 3 ? 'j' : 'e');
        }

        String[] strings = new String[5];
        strings[0] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (char) (i % 5 == 0 ? 'r' : i % 5 == 1 ? '\024' : i % 5 == 2 ? 'n' : i % 5 == 3 ? 'j' : 'e');
        }

        strings[1] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (char) (i % 5 == 0 ? 'r' : i % 5 == 1 ? '\024' : i % 5 == 2 ? 'n' : i % 5 == 3 ? 'j' : 'e');
        }

        strings[2] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (char) (i % 5 == 0 ? 'r' : i % 5 == 1 ? '\024' : i % 5 == 2 ? 'n' : i % 5 == 3 ? 'j' : 'e');
        }

        strings[3] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (char) (i % 5 == 0 ? 'r' : i % 5 == 1 ? '\024' : i % 5 == 2 ? 'n' : i % 5 == 3 ? 'j' : 'e');
        }

        strings[4] = new String(chars).intern();
        messages = strings;
    }

}
