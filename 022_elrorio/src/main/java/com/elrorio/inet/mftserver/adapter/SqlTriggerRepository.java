package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.triggers.TriggerOrder;
import com.elrorio.inet.mft.subsystems.triggers.TriggerRepository;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.RecordExistsException;
import com.elrorio.util.RecordModifiedException;
import com.elrorio.util.RecordNotFoundException;
import com.elrorio.util.ResourceCloser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

public class SqlTriggerRepository extends JdbcTable implements TriggerRepository {

    public static final ObjectMapper mapper;

    private final SqlEntityTagRepository tagRepository;
    private final TriggerOrderStore orderRepository;

    private static final String[] strings;

    static {
        String[] decoded = new String[27];
        int count = unpack("", 56, 40, decoded, 0);
        unpack("", 28, 116, decoded, count);
        strings = decoded;
        mapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.addMixIn(Trigger.class, TriggerMixIn.class);
        mapper.addMixIn(ActionContext.class, ActionContextMixIn.class);
    }

    public SqlTriggerRepository(DataSource dataSource) {
        super(dataSource, strings[9], strings[22]);
        this.tagRepository = new SqlEntityTagRepository(dataSource);
        this.orderRepository = new TriggerOrderStore(dataSource);
    }

    @Override
    public void initialize() throws FlowGuard {
        super.initialize();
        orderRepository.initialize();
    }

    @Override
    public void install() throws FlowGuard {
        super.install();
        orderRepository.install();
    }

    @Override
    public boolean exists() throws FlowGuard {
        if (!super.exists()) {
            return false;
        } else if (!orderRepository.exists()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void validate() throws FlowGuard {
        Connection connection = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            stmt = connection.createStatement();
            rs = stmt.executeQuery(strings[13]);
            orderRepository.validate();
        } catch (Exception e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(rs, stmt, connection);
        }
    }

    /**
     * Copies all triggers and trigger orders of this repository into the target repository.
     */
    public void copyTo(SqlTriggerRepository target) throws FlowGuard {
        Connection sourceConnection = null;
        Connection targetConnection = null;
        Statement stmt = null;
        ResultSet rs = null;
        String insertSql = strings[16];

        try {
            sourceConnection = getConnection();
            targetConnection = target.getConnection();
            targetConnection.setAutoCommit(false);
            stmt = sourceConnection.createStatement();
            rs = stmt.executeQuery(strings[2]);

            while (rs.next()) {
                PreparedStatement pstmt = targetConnection.prepareStatement(insertSql);

                try {
                    pstmt.setString(1, rs.getString(strings[3]));
                    pstmt.setString(2, rs.getString(strings[14]));
                    pstmt.setString(3, rs.getString(strings[7]));
                    pstmt.setInt(4, rs.getInt(strings[20]));
                    pstmt.setString(5, rs.getString(strings[18]));
                    pstmt.setBytes(6, rs.getBytes(strings[24]));
                    pstmt.executeUpdate();
                } finally {
                    ResourceCloser.close(pstmt);
                }
            }

            orderRepository.copyTo(target.orderRepository);
            targetConnection.commit();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(rs, stmt, sourceConnection);
            ResourceCloser.close(targetConnection);
        }

    }

    @Override
    public void createTable() throws FlowGuard {
        super.createTable();
        orderRepository.createTable();
    }

    @Override
    public void dropTable() throws FlowGuard {
        super.dropTable();
        orderRepository.dropTable();
    }

    @Override
    public void clear() throws FlowGuard {
        super.clear();
        orderRepository.clear();
    }

    @Override
    public List<Trigger> triggersOf(String entityId) throws FlowGuard {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            connection = getConnection();

            stmt = connection.prepareStatement(strings[23]);
            stmt.setString(1, entityId);
            rs = stmt.executeQuery();
            Map<String, Trigger> triggers = new HashMap<String, Trigger>();

            while (rs.next()) {
                Trigger trigger = readTrigger(rs);
                triggers.put(trigger.getName(), trigger);
            }

            List<TriggerOrder> orders = orderRepository.findByName(entityId, connection);
            List<String> ordered = new LinkedList<String>();

            for (TriggerOrder order : orders) {
                ordered.addAll(Arrays.asList(order.getTriggers()));
            }

            return collectTriggers(triggers, ordered);
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(rs, stmt, connection);
        }
    }

    @Override
    public List<Trigger> triggersFor(String entityId, Class filter) throws FlowGuard {
        try {
            TriggerOrder order = orderFor(entityId, filter);
            List<Trigger> orderTriggers = new ArrayList<Trigger>(order.getTriggers().length);

            for (String name : order.getTriggers()) {
                try {
                    Trigger trigger = triggerFor(entityId, name);
                    orderTriggers.add(trigger);
                } catch (RecordNotFoundException ignored) {

                }
            }

            return orderTriggers;
        } catch (RecordNotFoundException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public Page<Trigger> triggersFor(String entityId, PageRequest request, String... tags) throws FlowGuard {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[17], entityId, SqlEntityTagRepository.EntityType.TRIGGER, tags);
            SelectionStatement filter = SelectionStatements4.from(request);
            int total = countMatching(entityId, tagFilter, filter, connection);
            String query = strings[19] + tagFilter.clause() + filter.andFilterStatement() + filter.orderStatement();
            stmt = connection.prepareStatement(query,
                                               ResultSet.TYPE_SCROLL_INSENSITIVE,
                                               ResultSet.CONCUR_READ_ONLY);
            stmt.setString(1, entityId);
            int arg = 2;
            arg = tagFilter.bind(stmt, arg);
            filter.setup(stmt, arg);
            rs = stmt.executeQuery();
            rs.absolute(request.recordIndex);
            List<Trigger> triggers = new LinkedList<Trigger>();

            for (int i = 0; i < request.count && rs.next(); i++) {
                Trigger trigger = readTrigger(rs);
                triggers.add(trigger);
            }

            return new Page<Trigger>(request.recordIndex, total, triggers);
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(rs, stmt, connection);
        }
    }

    @Override
    public int totalTriggersIn(String entityId) throws FlowGuard {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            stmt = connection.prepareStatement(strings[8]);
            stmt.setString(1, entityId);
            rs = stmt.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(rs, stmt, connection);
        }
    }

    @Override
    public Trigger triggerFor(String entityId, String name) throws FlowGuard {
        Connection connection = null;

        try {
            connection = getConnection();
            return selectTrigger(entityId, name, connection);
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(connection);
        }
    }

    @Override
    public Trigger triggerFor(String entityId, String name, String... tags) throws FlowGuard {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[3], entityId, SqlEntityTagRepository.EntityType.TRIGGER, tags);
            stmt = connection.prepareStatement(strings[15] + tagFilter.clause());
            stmt.setString(1, name);
            stmt.setString(2, entityId);
            tagFilter.bind(stmt, 3);
            rs = stmt.executeQuery();

            if (!rs.next()) {
                throw new RecordNotFoundException();
            }

            return readTrigger(rs);
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(rs, stmt, connection);
        }
    }

    @Override
    public List<TriggerOrder> ordersOf(String entityId) throws FlowGuard {
        Connection connection = null;

        try {
            connection = getConnection();
            return orderRepository.findByName(entityId, connection);
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(connection);
        }
    }

    @Override
    public TriggerOrder orderFor(String entityId, Class filter) throws FlowGuard {
        return orderRepository.loadOrder(entityId, filter);
    }

    @Override
    public Trigger add(String entityId, Trigger trigger) throws FlowGuard {
        Connection connection = null;
        PreparedStatement pstmt = null;

        try {
            connection = getConnection();
            connection.setAutoCommit(false);

            if (triggerExists(trigger.getName(), entityId, connection)) {
                throw new RecordExistsException(String.format(strings[25], trigger.getName()));
            }

            bumpVersion(trigger);
            pstmt = connection.prepareStatement(strings[6]);
            pstmt.setString(1, trigger.getName());
            pstmt.setString(2, entityId);
            pstmt.setString(3, EventClassAliases.aliasFor(trigger.getEventClass()));
            pstmt.setInt(4, trigger.isEnabled() ? 1 : 0);
            pstmt.setString(5, Integer.toString(trigger.getVersion()));
            pstmt.setBytes(6, mapper.writeValueAsBytes(trigger));
            pstmt.executeUpdate();
            tagRepository.saveTags(entityId,
                           trigger.getName(),
                           SqlEntityTagRepository.EntityType.TRIGGER,
                           trigger.getTags(),
                           connection);
            TriggerOrder triggerOrder = orderRepository.queryOrder(entityId, trigger.getEventClass(), connection);
            triggerOrder = triggerOrder.add(trigger.getName());
            orderRepository.saveOrder(entityId, triggerOrder, connection);
            connection.commit();
            return trigger;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(pstmt, connection);
        }
    }

    @Override
    public Trigger replace(String entityId, Trigger trigger) throws FlowGuard {
        Connection connection = null;
        PreparedStatement stmt = null;

        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            int oldVersion = bumpVersion(trigger);
            stmt = connection.prepareStatement(strings[12]);
            stmt.setInt(1, trigger.isEnabled() ? 1 : 0);
            stmt.setString(2, Integer.toString(trigger.getVersion()));
            stmt.setBytes(3, mapper.writeValueAsBytes(trigger));
            stmt.setString(4, trigger.getName());
            stmt.setString(5, entityId);
            stmt.setString(6, Integer.toString(oldVersion));
            int executed = stmt.executeUpdate();

            if (executed == 0) {
                throw new RecordModifiedException();
            }

            tagRepository.saveTags(entityId,
                           trigger.getName(),
                           SqlEntityTagRepository.EntityType.TRIGGER,
                           trigger.getTags(),
                           connection);
            connection.commit();
            return trigger;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(stmt, connection);
        }
    }

    @Override
    public TriggerOrder replace(String entityId, TriggerOrder order) throws FlowGuard {
        Connection connection = null;

        try {
            connection = getConnection();
            return orderRepository.saveOrder(entityId, order, connection);
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(connection);
        }
    }

    @Override
    public void remove(String entityId, String name, String... tags) throws FlowGuard {
        Connection connection = null;
        PreparedStatement pstmt = null;

        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            tagRepository.verifyTags(entityId, name, SqlEntityTagRepository.EntityType.TRIGGER, tags, connection);
            Trigger trigger = selectTrigger(entityId, name, connection);
            pstmt = connection.prepareStatement(strings[0]);
            pstmt.setString(1, name);
            pstmt.setString(2, entityId);
            pstmt.executeUpdate();
            TriggerOrder triggerOrder = orderRepository.queryOrder(entityId, trigger.getEventClass(), connection);
            triggerOrder = triggerOrder.remove(name);
            orderRepository.saveOrder(entityId, triggerOrder, connection);
            tagRepository.deleteTags(entityId, name, SqlEntityTagRepository.EntityType.TRIGGER, connection);
            connection.commit();
        } catch (RecordNotFoundException e) {

        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(pstmt, connection);
        }

    }

    @Override
    public void clear(String entityId) throws FlowGuard {
        Connection connection = null;

        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            deleteAll(entityId, connection);
            connection.commit();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(connection);
        }
    }

    public Trigger selectTrigger(String entityId, String name, Connection connection) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = connection.prepareStatement(strings[1]);
            stmt.setString(1, name);
            stmt.setString(2, entityId);
            rs = stmt.executeQuery();

            if (rs.next()) {
                return readTrigger(rs);
            } else {
                throw new RecordNotFoundException();
            }
        } finally {
            ResourceCloser.close(rs, stmt);
        }
    }

    private void deleteAll(String entityId, Connection connection) throws FlowGuard {
        PreparedStatement pstmt = null;

        try {
            pstmt = connection.prepareStatement(strings[5]);
            pstmt.setString(1, entityId);
            pstmt.executeUpdate();
            orderRepository.deleteByName(entityId, connection);
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(pstmt);
        }
    }

    private int countMatching(String entityId, EntityTagFilter tagFilter, SelectionStatement filter, Connection connection) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            String query = strings[10] + tagFilter.clause()
                    + filter.andFilterStatement();
            stmt = connection.prepareStatement(query);
            stmt.setString(1, entityId);
            int arg = 2;
            arg = tagFilter.bind(stmt, arg);
            filter.setup(stmt, arg);
            rs = stmt.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } finally {
            ResourceCloser.close(rs, stmt);
        }
    }

    private Integer findEntityId(String alias, String entityid, Connection connection) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = connection.prepareStatement(strings[26]);
            stmt.setString(1, alias);
            stmt.setString(2, entityid);
            rs = stmt.executeQuery();
            return rs.next() ? new Integer(rs.getString(strings[4])) : null;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(rs, stmt);
        }
    }

    private boolean triggerExists(String name, String entityId, Connection connection) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = connection.prepareStatement(strings[11]);
            stmt.setString(1, name.toUpperCase());
            stmt.setString(2, entityId);
            rs = stmt.executeQuery();
            return rs.next();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(rs, stmt);
        }
    }

    private int bumpVersion(Trigger trigger) {
        int oldVersion = trigger.getVersion();
        trigger.setVersion(oldVersion + 1);
        return oldVersion;
    }

    private Trigger readTrigger(ResultSet rs) throws Exception {
        byte[] bytes = rs.getBytes(strings[21]);
        return mapper.readValue(bytes, Trigger.class);
    }

    private List<Trigger> collectTriggers(Map<String, Trigger> result, List<String> ordered) {
        List<Trigger> triggers = new ArrayList<Trigger>(result.size());

        for (String alias : ordered) {
            Trigger t = result.get(alias);

            if (t != null) {
                triggers.add(t);
            }
        }

        return triggers;
    }

    /**
     * Splits a packed string into length-prefixed parts, decodes each part and stores it
     * starting at the given position. Returns the position after the last stored part.
     */
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        int length = firstLength;
        int offset = 0;

        while (true) {
            out[count++] = decode(packed.substring(offset, offset + length), key);
            offset += length;

            if (offset >= packed.length()) {
                return count;
            }

            length = packed.charAt(offset);
            offset++;
        }
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;

        do {
            int mask;

            switch (index % 7) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 122;
                    break;
                case 3:
                    mask = 41;
                    break;
                case 4:
                    mask = 110;
                    break;
                case 5:
                    mask = 118;
                    break;
                default:
                    mask = 126;
                    break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);

        return new String(chars).intern();
    }
}
