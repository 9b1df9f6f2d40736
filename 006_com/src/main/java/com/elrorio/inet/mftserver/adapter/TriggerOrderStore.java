package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.subsystems.triggers.TriggerOrder;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.WrappedException;
import com.elrorio.util.ConflictException;
import com.elrorio.util.JdbcUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class TriggerOrderStore extends JdbcRepository {

    public static final ObjectMapper mapper;
    private static final String[] queries;

    static {
        String[] decoded = new String[21];
        int count = decodeSegments("", '\u0019', 27, decoded, 0);
        decodeSegments("", '=', 49, decoded, count);
        queries = decoded;

        mapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        mapper.addMixIn(TriggerOrder.class, TriggerOrderMixIn.class);
    }

    // Splits a packed blob into length-prefixed segments and stores each decoded segment in target
    private static int decodeSegments(String packed, char firstLength, int key, String[] target, int index) {
        int length = packed.length();
        char segmentLength = firstLength;
        int position = 0;
        while (true) {
            target[index++] = decode(packed.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position >= length) {
                return index;
            }
            segmentLength = packed.charAt(position);
            position++;
        }
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 8;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 35;
                    break;
                default:
                    mask = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        } while (++i < chars.length);
        return new String(chars).intern();
    }

    public TriggerOrderStore(DataSource dataSource) {
        super(dataSource, queries[6], queries[3]);
    }

    @Override
    public void clear() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(queries[11]);
        } catch (final Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    public void migrateAliases() throws WrappedException {
        final int[] ints = flags();
        Connection connection = null;
        try {
            connection = getConnection();
            for (String eventClass : listEventClasses(connection)) {
                try {
                    aliasEventClass(connection, eventClass);
                    if (ints == null) {
                        return;
                    }
                    if (ints == null) {
                        break;
                    }
                } catch (Exception e) {
                    throw e;
                }
            }
        } catch (final Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(connection);
        }
    }

    public void copyTo(TriggerOrderStore target) throws WrappedException {
        final int[] ints = flags();
        Connection sourceConnection = null;
        Connection destConnection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            sourceConnection = getConnection();
            destConnection = target.getConnection();
            destConnection.setAutoCommit(false);
            statement = sourceConnection.createStatement();
            resultSet = statement.executeQuery(queries[20]);
            while (resultSet.next()) {
                PreparedStatement insertStmt = destConnection.prepareStatement(queries[13]);
                try {
                    insertStmt.setString(1, resultSet.getString(queries[1]));
                    insertStmt.setString(2, resultSet.getString(queries[14]));
                    insertStmt.setString(3, resultSet.getString(queries[9]));
                    insertStmt.setBytes(4, resultSet.getBytes(queries[8]));
                    insertStmt.executeUpdate();
                } finally {
                    JdbcUtils.close(insertStmt);
                }
                if (ints == null) {
                    return;
                }
                if (ints == null) {
                    break;
                }
            }
            destConnection.commit();
        } catch (final Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, sourceConnection);
            JdbcUtils.close(destConnection);
        }
    }

    public List<TriggerOrder> loadOrders(String tenantName, Connection connection) throws WrappedException {
        final int[] ints = flags();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = connection.prepareStatement(queries[12]);
            preparedStatement.setString(1, tenantName);
            resultSet = preparedStatement.executeQuery();
            List<TriggerOrder> orders = new LinkedList<>();
            while (resultSet.next()) {
                TriggerOrder order = readOrder(resultSet);
                try {
                    if (ints == null) {
                        return orders;
                    }
                    orders.add(order);
                    if (ints == null) {
                        break;
                    }
                } catch (final Throwable e) {
                    throw e;
                }
            }
            return orders;
        } catch (final Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, preparedStatement);
        }
    }

    public TriggerOrder findOrder(String tenantName, String eventClass) throws WrappedException {
        Connection connection = null;
        try {
            connection = getConnection();
            return findOrCreateOrder(tenantName, eventClass, connection);
        } catch (final Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(connection);
        }
    }

    public TriggerOrder findOrCreateOrder(String tenantName, String eventClass, Connection connection)
            throws WrappedException {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = connection.prepareStatement(queries[17]);
            preparedStatement.setString(1, tenantName);
            preparedStatement.setString(2, EventClassAliases.aliasFor(eventClass));
            resultSet = preparedStatement.executeQuery();
            try {
                if (resultSet.next()) {
                    return readOrder(resultSet);
                }
            } catch (Throwable e) {
                throw e;
            }
            TriggerOrder newOrder = new TriggerOrder(eventClass);
            return newOrder;
        } catch (final Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, preparedStatement);
        }
    }

    public TriggerOrder saveOrder(String tenantName, TriggerOrder order, Connection connection)
            throws WrappedException {
        final int[] ints = flags();
        try {
            if (hasOrder(tenantName, order.getEventClass(), connection)) {
                updateOrder(tenantName, order, connection);
                if (ints != null) {
                    return order;
                }
            }
            insertOrder(tenantName, order, connection);
            return order;
        } catch (final Throwable e) {
            throw WrappedException.wrap(e);
        }
    }

    public void addTrigger(String tenantName, Trigger trigger, Connection connection)
            throws WrappedException {
        TriggerOrder order = findOrCreateOrder(tenantName, trigger.getEventClass(), connection);
        saveOrder(tenantName, order.add(trigger.getName()), connection);
    }

    public void removeTrigger(String tenantName, Trigger trigger, Connection connection)
            throws WrappedException {
        TriggerOrder order = findOrCreateOrder(tenantName, trigger.getEventClass(), connection);
        saveOrder(tenantName, order.remove(trigger.getName()), connection);
    }

    public void deleteOrder(String tenantName, String eventClass, Connection connection)
            throws WrappedException {
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = connection.prepareStatement(queries[5]);
            preparedStatement.setString(1, tenantName);
            preparedStatement.setString(2, eventClass);
            preparedStatement.executeUpdate();
        } catch (final Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(preparedStatement);
        }
    }

    public void deleteByName(String tenantName, Connection connection) throws WrappedException {
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = connection.prepareStatement(queries[18]);
            preparedStatement.setString(1, tenantName);
            preparedStatement.executeUpdate();
        } catch (final Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(preparedStatement);
        }
    }

    private void insertOrder(String tenantName, TriggerOrder order, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        try {
            incrementVersion(order);
            preparedStatement = connection.prepareStatement(queries[15]);
            preparedStatement.setString(1, tenantName);
            preparedStatement.setString(2, EventClassAliases.aliasFor(order.getEventClass()));
            preparedStatement.setString(3, Integer.toString(order.getVersion()));
            preparedStatement.setBytes(4, mapper.writeValueAsBytes(order));
            preparedStatement.executeUpdate();
        } finally {
            JdbcUtils.close(preparedStatement);
        }
    }

    private void updateOrder(String tenantName, TriggerOrder order, Connection connection) throws Exception {
        int currentVersion;
        PreparedStatement preparedStatement = null;
        try {
            currentVersion = incrementVersion(order);
            preparedStatement = connection.prepareStatement(queries[16]);
            preparedStatement.setString(1, Integer.toString(order.getVersion()));
            preparedStatement.setBytes(2, mapper.writeValueAsBytes(order));
            preparedStatement.setString(3, tenantName);
            preparedStatement.setString(4, EventClassAliases.aliasFor(order.getEventClass()));
            preparedStatement.setString(5, Integer.toString(currentVersion));

            if (preparedStatement.executeUpdate() == 0) {
                throw new ConflictException(String.format(queries[0], order.getVersion()));
            }
        } finally {
            JdbcUtils.close(preparedStatement);
        }
    }

    private List<String> listEventClasses(Connection connection) throws Exception {
        final int[] ints = flags();
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(queries[4]);
            List<String> eventClasses = new ArrayList<>();
            while (resultSet.next()) {
                String eventClass = resultSet.getString(queries[10]);
                try {
                    if (ints == null) {
                        return eventClasses;
                    }
                    eventClasses.add(eventClass);
                    if (ints == null) {
                        break;
                    }
                } catch (Exception e) {
                    throw e;
                }
            }
            return eventClasses;
        } finally {
            JdbcUtils.close(resultSet, statement);
        }
    }

    private void aliasEventClass(Connection connection, String eventClass)
            throws Exception {
        String alias;
        alias = EventClassAliases.aliasFor(eventClass);
        try {
            if (alias.equals(eventClass)) {
                return;
            }
        } catch (Exception e) {
            throw e;
        }
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(queries[19]);
            statement.setString(1, alias);
            statement.setString(2, eventClass);
            statement.executeUpdate();
        } finally {
            JdbcUtils.close(statement);
        }
    }

    private boolean hasOrder(String tenantName, String eventClass, Connection connection)
            throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = connection.prepareStatement(queries[7]);
            preparedStatement.setString(1, tenantName);
            preparedStatement.setString(2, EventClassAliases.aliasFor(eventClass));
            resultSet = preparedStatement.executeQuery();
            boolean hasNext = resultSet.next();
            return hasNext;
        } catch (final Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, preparedStatement);
        }
    }

    private int incrementVersion(TriggerOrder order) {
        int currentVersion = order.getVersion();
        order.setVersion(currentVersion + 1);
        return currentVersion;
    }

    private TriggerOrder readOrder(ResultSet resultSet) throws Exception {
        byte[] data = resultSet.getBytes(queries[2]);
        return mapper.readValue(data, TriggerOrder.class);
    }
}
