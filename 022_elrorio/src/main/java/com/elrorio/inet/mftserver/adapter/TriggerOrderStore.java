package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.subsystems.triggers.TriggerOrder;
import com.elrorio.util.ConcurrentUpdateException;
import com.elrorio.util.OperationException;
import com.elrorio.util.ResourceCloser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class TriggerOrderStore extends JdbcTable {
    public static final ObjectMapper mapper;
    static {
        // Decodes the statement and column strings; segments after the first are length-prefixed.
        String[] result = new String[17];
        int count = 0;
        String encoded_strings = "";
        int len = encoded_strings.length();
        int size = 188;
        int offset = -1;
        int key = 82;
        boolean second = false;
        while (true) {
            offset++;
            char[] chars = encoded_strings.substring(offset, offset + size).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 116;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 12;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 73;
                        break;
                    case 5:
                        mask = 34;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            result[count++] = new String(chars).intern();
            if ((offset += size) < len) {
                size = encoded_strings.charAt(offset);
                continue;
            }
            if (second) {
                break;
            }
            second = true;
            encoded_strings = "";
            len = encoded_strings.length();
            size = '3';
            offset = -1;
            key = 4;
        }
        queries = result;

        mapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        mapper.addMixIn(TriggerOrder.class, TriggerOrderMixIn.class);
    }

    private final static String[] queries;
    public TriggerOrderStore(DataSource source) {
        super(source, queries[16], queries[0]);
    }

    @Override
    public void validate() throws OperationException {
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            stmt = con.createStatement();
            rs = stmt.executeQuery(queries[11]);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.close(rs, stmt, con);
        }
    }

    public void copyTo(TriggerOrderStore destination) throws OperationException {
        Connection con = null;
        Connection to = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            to = destination.getConnection();
            to.setAutoCommit(false);
            stmt = con.createStatement();
            rs = stmt.executeQuery(queries[5]);
            while (rs.next()) {
                PreparedStatement write = to.prepareStatement(queries[12]);
                try {
                    write.setString(1, rs.getString(queries[10]));
                    write.setString(2, rs.getString(queries[3]));
                    write.setString(3, rs.getString(queries[1]));
                    write.setBytes(4, rs.getBytes(queries[7]));
                    write.executeUpdate();
                } finally {
                    ResourceCloser.close(write);
                }
            }
            to.commit();
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        } finally {
            ResourceCloser.close(rs, stmt, con);
            ResourceCloser.close(to);
        }
    }

    public List<TriggerOrder> findByName(String eventClass, Connection connection) throws OperationException {
        PreparedStatement p = null;
        ResultSet rs = null;
        try {
            p = connection.prepareStatement(queries[13]);
            p.setString(1, eventClass);
            rs = p.executeQuery();
            List<TriggerOrder> orders = new LinkedList<TriggerOrder>();
            while (rs.next()) {
                orders.add(readOrder(rs));
            }
            return orders;
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        } finally {
            ResourceCloser.close(rs, p);
        }
    }

    public TriggerOrder loadOrder(String virtualServer,
                                  Class eventClass) throws OperationException {
        Connection connection = null;
        try {
            connection = getConnection();
            return queryOrder(virtualServer, eventClass, connection);
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        } finally {
            ResourceCloser.close(connection);
        }
    }

    public TriggerOrder queryOrder(String vs,
                               Class eventClass,
                               Connection c) throws OperationException {
        PreparedStatement p = null;
        ResultSet rs = null;
        try {
            p = c.prepareStatement(queries[6]);
            p.setString(1, vs);
            p.setString(2, EventClassAliases.aliasFor(eventClass));
            rs = p.executeQuery();
            if (rs.next()) {
                return readOrder(rs);
            } else {
                return new TriggerOrder(eventClass);
            }
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        } finally {
            ResourceCloser.close(rs, p);
        }
    }

    public TriggerOrder saveOrder(String vs,
                                   TriggerOrder order,
                                   Connection connection) throws OperationException {
        try {
            if (exists(vs, order.getEventClass(), connection)) {
                updateOrder(vs, order, connection);
            } else {
                insertOrder(vs, order, connection);
            }
            return order;
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    public void deleteOrder(String vs,
                            String eventClass,
                            Connection connection) throws OperationException {
        PreparedStatement p = null;
        try {
            p = connection.prepareStatement(queries[9]);
            p.setString(1, vs);
            p.setString(2, eventClass);
            p.executeUpdate();
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        } finally {
            ResourceCloser.close(p);
        }
    }

    public void deleteByName(String vs, Connection connection) throws OperationException {
        PreparedStatement p = null;
        try {
            p = connection.prepareStatement(queries[15]);
            p.setString(1, vs);
            p.executeUpdate();
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        } finally {
            ResourceCloser.close(p);
        }
    }

    private void insertOrder(String vs,
                             TriggerOrder order,
                             Connection connection) throws Exception {
        PreparedStatement p = null;
        try {
            nextVersion(order);
            p = connection.prepareStatement(queries[8]);
            p.setString(1, vs);
            p.setString(2, EventClassAliases.aliasFor(order.getEventClass()));
            p.setString(3, Integer.toString(order.getVersion()));
            byte[] orderBytes = mapper.writeValueAsBytes(order);
            p.setBytes(4, orderBytes);
            p.executeUpdate();
        } finally {
            ResourceCloser.close(p);
        }
    }

    private void updateOrder(String vs,
                             TriggerOrder order,
                             Connection c) throws Exception {
        PreparedStatement p = null;
        try {
            int currentVersion = nextVersion(order);
            p = c.prepareStatement(queries[4]);
            p.setString(1, Integer.toString(order.getVersion()));
            p.setBytes(2, mapper.writeValueAsBytes(order));
            p.setString(3, vs);
            p.setString(4, EventClassAliases.aliasFor(order.getEventClass()));
            p.setString(5, Integer.toString(currentVersion));
            // No row matched the expected previous version
            if (p.executeUpdate() == 0) {
                throw new ConcurrentUpdateException();
            }
        } finally {
            ResourceCloser.close(p);
        }
    }

    private boolean exists(String vs, Class eventClass, Connection c) throws Exception {
        PreparedStatement p = null;
        ResultSet rs = null;
        try {
            p = c.prepareStatement(queries[14]);
            p.setString(1, vs);
            p.setString(2, EventClassAliases.aliasFor(eventClass));
            rs = p.executeQuery();
            return rs.next();
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        } finally {
            ResourceCloser.close(rs, p);
        }
    }

    private int nextVersion(TriggerOrder order) {
        int version = order.getVersion();
        order.setVersion(version + 1);
        return version;
    }

    private TriggerOrder readOrder(ResultSet rs) throws Exception {
        byte[] b = rs.getBytes(queries[2]);
        return mapper.readValue(b, TriggerOrder.class);
    }
}
