package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.subsystems.triggers.TriggerOrder;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.NoRowsUpdatedException;
import com.elrorio.util.UtilException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

/**
 * JDBC store for workflow trigger orders.
 */
public class TriggerOrderStore extends JdbcRepository {

    public static final ObjectMapper mapper;

    public TriggerOrderStore(DataSource dataSource) {
        super(dataSource, strings[9], strings[15]);
    }

    @Override
    public void testConnection() throws UtilException {
        Connection connection = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            rs = stmt.executeQuery(strings[13]);
        } catch (Exception e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, stmt, connection);
        }
    }

    public void migrateAliases() throws UtilException {
        Connection connection = null;
        try {
            connection = getConnection();
            for (String eventClass : listEventClasses(connection)) {
                migrateAlias(connection, eventClass);
            }
        } catch (Exception e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(connection);
        }
    }

    public void copyTo(TriggerOrderStore targetStore) throws UtilException {
        Connection srcConn = null;
        Connection trgConn = null;
        Statement stmt = null;
        ResultSet orders = null;
        try {
            srcConn = this.getConnection();
            trgConn = targetStore.getConnection();
            trgConn.setAutoCommit(false);
            stmt = srcConn.createStatement();
            for (orders = stmt.executeQuery(strings[20]); orders.next(); ) {
                PreparedStatement insertStatement = trgConn.prepareStatement(strings[16]);
                try {
                    insertStatement.setString(1, orders.getString(strings[4]));
                    insertStatement.setString(2, orders.getString(strings[14]));
                    insertStatement.setString(3, orders.getString(strings[10]));
                    insertStatement.setBytes(4, orders.getBytes(strings[19]));
                    insertStatement.executeUpdate();
                } finally {
                    JdbcUtil.close(insertStatement);
                }
            }
            trgConn.commit();
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(orders, stmt, srcConn);
            JdbcUtil.close(trgConn);
        }
    }

    public List<TriggerOrder> findOrders(String workflow, Connection conn) throws UtilException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(strings[1]);
            stmt.setString(1, workflow);
            rs = stmt.executeQuery();
            List<TriggerOrder> result = new LinkedList<TriggerOrder>();
            while (rs.next()) {
                TriggerOrder order = readOrder(rs);
                result.add(order);

            }
            return result;
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(rs, stmt);
        }
    }

    public TriggerOrder findOrder(String workflow, String eventClass) throws UtilException {
        Connection connection = null;
        try {
            connection = getConnection();
            return findOrderUsing(workflow, eventClass, connection);
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(connection);
        }
    }

    public TriggerOrder findOrderUsing(String workflow, String eventClass, Connection conn) throws UtilException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(strings[0]);
            stmt.setString(1, workflow);
            stmt.setString(2, EventClassAliases.aliasFor(eventClass));
            rs = stmt.executeQuery();
            if (rs.next()) {
                return readOrder(rs);
            } else {
                return new TriggerOrder(eventClass);
            }
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(rs, stmt);
        }
    }

    public TriggerOrder saveOrder(String workflow, TriggerOrder order, Connection conn) throws UtilException {
        try {
            if (exists(workflow, order.getEventClass(), conn)) {
                updateOrder(workflow, order, conn);
            } else {
                insertOrder(workflow, order, conn);
            }
            return order;
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        }
    }

    public void addTrigger(String workflow, Trigger trigger, Connection connection) throws UtilException {
        TriggerOrder current = findOrderUsing(workflow, trigger.getEventClass(), connection);
        saveOrder(workflow, current.add(trigger.getName()), connection);
    }

    public void removeTrigger(String workflow, Trigger trigger, Connection connection) throws UtilException {
        TriggerOrder current = findOrderUsing(workflow, trigger.getEventClass(), connection);
        saveOrder(workflow, current.remove(trigger.getName()), connection);
    }

    public void deleteOrder(String workflow, String eventClass, Connection connection) throws UtilException {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(strings[8]);
            statement.setString(1, workflow);
            statement.setString(2, eventClass);
            statement.executeUpdate();
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(statement);
        }
    }

    public void deleteOrders(String workflow, Connection connection) throws UtilException {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(strings[5]);
            statement.setString(1, workflow);
            statement.executeUpdate();
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(statement);
        }
    }

    private void insertOrder(String workflow, TriggerOrder order, Connection connection) throws Exception {
        PreparedStatement statement = null;
        try {
            incrementVersion(order);
            statement = connection.prepareStatement(strings[3]);
            statement.setString(1, workflow);
            statement.setString(2, EventClassAliases.aliasFor(order.getEventClass()));
            statement.setString(3, Integer.toString(order.getVersion()));
            statement.setBytes(4, mapper.writeValueAsBytes(order));
            statement.executeUpdate();
        } finally {
            JdbcUtil.close(statement);
        }
    }

    private void updateOrder(String workflow, TriggerOrder order, Connection connection) throws Exception {
        PreparedStatement statement = null;
        try {
            int oldVersion = incrementVersion(order);
            statement = connection.prepareStatement(strings[7]);
            statement.setString(1, Integer.toString(order.getVersion()));
            statement.setBytes(2, mapper.writeValueAsBytes(order));
            statement.setString(3, workflow);
            statement.setString(4, EventClassAliases.aliasFor(order.getEventClass()));
            statement.setString(5, Integer.toString(oldVersion));
            int rows = statement.executeUpdate();
            if (rows == 0) {
                throw new NoRowsUpdatedException(String.format(strings[18], Integer.valueOf(order.getVersion())));
            }
        } finally {
            JdbcUtil.close(statement);
        }
    }

    private List<String> listEventClasses(Connection connection) throws Exception {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.createStatement();
            rs = stmt.executeQuery(strings[12]);
            List<String> eventClasses = new ArrayList<String>();
            while (rs.next()) {
                String eventClass = rs.getString(strings[6]);
                eventClasses.add(eventClass);
            }
            return eventClasses;
        } finally {
            JdbcUtil.close(rs, stmt);
        }
    }

    private void migrateAlias(Connection connection, String eventClass) throws Exception {
        String alias = EventClassAliases.aliasFor(eventClass);
        if (alias.equals(eventClass)) {
            return;
        }
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(strings[11]);
            statement.setString(1, alias);
            statement.setString(2, eventClass);
            statement.executeUpdate();
        } finally {
            JdbcUtil.close(statement);
        }
    }

    private boolean exists(String workflow, String eventClass, Connection connection) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement(strings[2]);
            ps.setString(1, workflow);
            ps.setString(2, EventClassAliases.aliasFor(eventClass));
            rs = ps.executeQuery();
            return rs.next();
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(rs, ps);
        }
    }

    private int incrementVersion(TriggerOrder order) {
        int version = order.getVersion();
        order.setVersion(version + 1);
        return version;
    }

    private TriggerOrder readOrder(ResultSet rs) throws Exception {
        byte[] orderBytes = rs.getBytes(strings[17]);
        return mapper.readValue(orderBytes, TriggerOrder.class);
    }

    private static final String[] strings;

    static {
        // Decodes the packed string table: chunks prefixed by their length, XOR-masked per character
        String[] decoded = new String[21];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 'H';
        int offset = -1;
        int key = 110;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 48;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0004';
            offset = -1;
            key = 62;
            lastPart = true;
        }
        strings = decoded;
        mapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.addMixIn(TriggerOrder.class, TriggerOrderMixIn.class);
    }
}
