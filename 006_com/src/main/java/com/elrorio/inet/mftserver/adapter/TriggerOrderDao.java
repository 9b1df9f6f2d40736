package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.subsystems.triggers.TriggerOrder;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.VersionConflictException;
import com.elrorio.util.WrappedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class TriggerOrderDao extends JdbcRepository {

    private static final String[] queries;
    public static final ObjectMapper mapper;

    public TriggerOrderDao(DataSource dataSource) {
        super(dataSource, queries[1], queries[11]);
    }

    @Override
    public void verify() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = this.getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(queries[5]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    public void normalizeEventClasses() throws WrappedException {
        boolean flowEnabled = isFlowEnabled();
        Connection connection = null;

        try {
            try {
                connection = this.getConnection();
                List eventClasses = this.listEventClasses(connection);
                Iterator iterator = eventClasses.iterator();

                while (iterator.hasNext()) {
                    String eventClass = (String) iterator.next();
                    this.updateAlias(connection, eventClass);
                    if (!flowEnabled) {
                        return;
                    }
                }
            } catch (Exception e) {
                throw WrappedException.wrap(e);
            }
        } finally {
            JdbcUtils.close(connection);
        }

    }

    public void copyTo(TriggerOrderDao another) throws WrappedException {
        Connection connection = null;
        Connection anotherConnect = null;
        boolean flowInverted = isFlowInverted();
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            try {
                connection = this.getConnection();
                anotherConnect = another.getConnection();
                anotherConnect.setAutoCommit(false);
                statement = connection.createStatement();
                resultSet = statement.executeQuery(queries[10]);
                while (resultSet.next()) {
                    PreparedStatement insert = anotherConnect.prepareStatement(queries[7]);
                    try {
                        insert.setString(1, resultSet.getString(queries[12]));
                        insert.setString(2, resultSet.getString(queries[19]));
                        insert.setString(3, resultSet.getString(queries[13]));
                        insert.setBytes(4, resultSet.getBytes(queries[14]));
                        insert.executeUpdate();
                    } finally {
                        JdbcUtils.close(insert);
                    }
                    if (flowInverted) {
                        return;
                    }
                }

                anotherConnect.commit();
            } catch (Throwable e) {
                throw WrappedException.wrap(e);
            }
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
            JdbcUtils.close(anotherConnect);
        }

    }

    public List<TriggerOrder> findAll(String user, Connection connection)
            throws WrappedException {
        boolean flowInverted = isFlowInverted();
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            statement = connection.prepareStatement(queries[0]);
            statement.setString(1, user);
            resultSet = statement.executeQuery();
            LinkedList orders = new LinkedList();

            while (resultSet.next()) {
                TriggerOrder order = this.readOrder(resultSet);
                if (flowInverted) {
                    return orders;
                }
                orders.add(order);
            }

            return orders;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement);
        }

    }

    public TriggerOrder getOrder(String user, String eventClass) throws WrappedException {
        Connection connection = null;
        try {
            connection = this.getConnection();
            return this.loadOrder(user, eventClass, connection);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(connection);
        }

    }

    public TriggerOrder loadOrder(String user, String eventClass, Connection connection) throws WrappedException {
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        TriggerOrder order;
        try {
            statement = connection.prepareStatement(queries[2]);
            statement.setString(1, user);
            statement.setString(2, EventClassAliases.aliasFor(eventClass));
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                TriggerOrder existing = this.readOrder(resultSet);
                return existing;
            }

            order = new TriggerOrder(eventClass);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement);
        }

        return order;
    }

    public TriggerOrder saveOrder(String user, TriggerOrder triggerOrder, Connection connection)
            throws WrappedException {
        boolean flowInverted = isFlowInverted();

        try {
            if (this.exists(user, triggerOrder.getEventClass(), connection)) {
                this.updateOrder(user, triggerOrder, connection);
                if (!flowInverted) {
                    return triggerOrder;
                }
            }
            this.insertOrder(user, triggerOrder, connection);

            return triggerOrder;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        }
    }

    public void addTrigger(String user, Trigger trigger, Connection connection)
            throws WrappedException {
        TriggerOrder order = this.loadOrder(user, trigger.getEventClass(), connection);
        order = order.add(trigger.getName());
        this.saveOrder(user, order, connection);
    }

    public void removeTrigger(String user, Trigger trigger, Connection connection)
            throws WrappedException {
        TriggerOrder order = this.loadOrder(user, trigger.getEventClass(), connection);
        order = order.remove(trigger.getName());
        this.saveOrder(user, order, connection);
    }

    public void deleteOrder(String user, String eventClass, Connection connection)
            throws WrappedException {
        PreparedStatement statement = null;

        try {
            statement = connection.prepareStatement(queries[3]);
            statement.setString(1, user);
            statement.setString(2, eventClass);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(statement);
        }

    }

    public void deleteByName(String user, Connection connection)
            throws WrappedException {
        PreparedStatement statement = null;

        try {
            statement = connection.prepareStatement(queries[6]);
            statement.setString(1, user);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(statement);
        }

    }

    private void insertOrder(String user, TriggerOrder triggerOrder, Connection connection) throws Exception {
        PreparedStatement statement = null;

        try {
            this.incrementVersion(triggerOrder);
            statement = connection.prepareStatement(queries[18]);
            statement.setString(1, user);
            statement.setString(2, EventClassAliases.aliasFor(triggerOrder.getEventClass()));
            statement.setString(3, Integer.toString(triggerOrder.getVersion()));
            statement.setBytes(4, mapper.writeValueAsBytes(triggerOrder));
            statement.executeUpdate();
        } finally {
            JdbcUtils.close(statement);
        }

    }

    private void updateOrder(String user, TriggerOrder order, Connection connection) throws Exception {
        PreparedStatement statement = null;

        try {
            int previousVersion = this.incrementVersion(order);
            statement = connection.prepareStatement(queries[16]);
            statement.setString(1, Integer.toString(order.getVersion()));
            statement.setBytes(2, mapper.writeValueAsBytes(order));
            statement.setString(3, user);
            statement.setString(4, EventClassAliases.aliasFor(order.getEventClass()));
            statement.setString(5, Integer.toString(previousVersion));
            int updated = statement.executeUpdate();
            // no row matched the previous version: the stored order was changed concurrently
            if (updated == 0) {
                throw new VersionConflictException(String.format(queries[15],
                        new Object[]{Integer.valueOf(order.getVersion())}));
            }
        } finally {
            JdbcUtils.close(statement);
        }

    }

    private List<String> listEventClasses(Connection connection) throws Exception {
        boolean flowEnabled = isFlowEnabled();
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(queries[4]);
            ArrayList eventClasses = new ArrayList();

            while (resultSet.next()) {
                String eventClass = resultSet.getString(queries[8]);
                if (!flowEnabled) {
                    return eventClasses;
                }
                eventClasses.add(eventClass);
            }

            return eventClasses;
        } finally {
            JdbcUtils.close(resultSet, statement);
        }

    }

    private void updateAlias(Connection connection, String eventClass) throws Exception {
        String alias = EventClassAliases.aliasFor(eventClass);
        if (!alias.equals(eventClass)) {
            PreparedStatement statement = null;

            try {
                statement = connection.prepareStatement(queries[17]);
                statement.setString(1, alias);
                statement.setString(2, eventClass);
                statement.executeUpdate();
            } finally {
                JdbcUtils.close(statement);
            }

        }
    }

    private boolean exists(String user, String eventClass, Connection connection)
            throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            statement = connection.prepareStatement(queries[20]);
            statement.setString(1, user);
            statement.setString(2, EventClassAliases.aliasFor(eventClass));
            resultSet = statement.executeQuery();
            boolean rows = resultSet.next();
            return rows;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement);
        }

    }

    private int incrementVersion(TriggerOrder triggerOrder) {
        int version = triggerOrder.getVersion();
        triggerOrder.setVersion(version + 1);
        return version;
    }

    private TriggerOrder readOrder(ResultSet resultSet) throws Exception {
        byte[] json = resultSet.getBytes(queries[9]);
        return mapper.readValue(json, TriggerOrder.class);
    }

    static {
        String[] decoded = new String[21];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 56;
        int position = -1;
        int key = 56;
        boolean lastPart = false;

        // each chunk is XOR-decoded with the part key and a 7-step mask;
        // the char following a chunk holds the length of the next one
        while (true) {
            ++position;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                char mask;
                switch (index % 7) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 39;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 113;
                }

                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }

            packed = "";
            packedLength = packed.length();
            chunkLength = 9;
            position = -1;
            key = 6;
            lastPart = true;
        }

        queries = decoded;
        ObjectMapper objectMapper = new ObjectMapper();
        SerializationFeature serializationFeature = SerializationFeature.FAIL_ON_EMPTY_BEANS;
        objectMapper = objectMapper.configure(serializationFeature, false);
        DeserializationFeature deserializationFeature = DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES;
        objectMapper = objectMapper.configure(deserializationFeature, false);
        mapper = objectMapper;
        mapper.addMixIn(TriggerOrder.class, TriggerOrderMixIn.class);
    }
}
