package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.triggers.TriggerOrder;
import com.elrorio.inet.mft.subsystems.triggers.Triggers;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.DefaultUtilException;
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.NoRowsUpdatedException;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.UtilException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

public class TriggerMapper extends JdbcRepository implements Triggers {

    private final SqlEntityTagRepository tagRepository;
    private final TriggerOrderStore orderStore;

    public TriggerMapper(DataSource ds) {
        super(ds, STRINGS[35], STRINGS[27]);
        tagRepository = new SqlEntityTagRepository(ds);
        orderStore = new TriggerOrderStore(ds);
    }

    private static final String[] STRINGS;

    public static final ObjectMapper mapper;

    static {
        // decode the packed string table
        String[] decoded = new String[36];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = '6';
        int pos = -1;
        int xorBase = 73;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] ca = packed.substring(pos, pos + segmentLength).toCharArray();
            int ck = 0;
            do {
                int key;
                switch (ck % 7) {
                    case 0:
                        key = 97;
                        break;
                    case 1:
                        key = 55;
                        break;
                    case 2:
                        key = 122;
                        break;
                    case 3:
                        key = 126;
                        break;
                    case 4:
                        key = 116;
                        break;
                    case 5:
                        key = 27;
                        break;
                    default:
                        key = 43;
                        break;
                }
                ca[ck] = (char) (ca[ck] ^ (xorBase ^ key));
                ck++;
            } while (ck < ca.length);
            decoded[count++] = new String(ca).intern();
            pos += segmentLength;
            if (pos < packedLength) {
                segmentLength = packed.charAt(pos);
            } else if (!lastBlock) {
                packed = "";
                packedLength = packed.length();
                segmentLength = 'E';
                pos = -1;
                xorBase = 44;
                lastBlock = true;
            } else {
                break;
            }
        }
        STRINGS = decoded;
        mapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.addMixIn(Trigger.class, TriggerMixIn.class);
        mapper.addMixIn(ActionContext.class, ActionContextMixIn.class);
    }

    @Override
    public void createSchema() throws UtilException {
        super.createSchema();
        orderStore.createSchema();
    }

    @Override
    public void dropSchema() throws UtilException {
        super.dropSchema();
        orderStore.dropSchema();
    }

    @Override
    public boolean schemaExists() throws UtilException {
        return super.schemaExists() && orderStore.schemaExists();
    }

    @Override
    public void testConnection() throws UtilException {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(STRINGS[26]);
            orderStore.testConnection();
        } catch (Exception e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, stmt, conn);
        }
    }

    public void createTables() throws UtilException {
        Connection conn = null;

        try {
            conn = getConnection();
            createTable(conn, STRINGS[18], STRINGS[17]);
        } catch (Exception e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(conn);
        }
    }

    public void migrate() throws UtilException {
        orderStore.migrateAliases();
    }

    public void copyTo(TriggerMapper other) throws UtilException {
        Connection sourceConn = null;
        Connection destinationConn = null;
        Statement stmt = null;
        ResultSet rs = null;
        PreparedStatement insertTriggers = null;

        try {
            sourceConn = getConnection();
            destinationConn = other.getConnection();
            destinationConn.setAutoCommit(false);

            stmt = sourceConn.createStatement();
            rs = stmt.executeQuery(STRINGS[3]);

            while (rs.next()) {
                insertTriggers = destinationConn.prepareStatement(STRINGS[7]);
                try {
                    insertTriggers.setString(1, rs.getString(STRINGS[33]));
                    insertTriggers.setString(2, rs.getString(STRINGS[10]));
                    insertTriggers.setString(3, rs.getString(STRINGS[8]));
                    insertTriggers.setInt(4, rs.getInt(STRINGS[32]));
                    insertTriggers.setObject(5, rs.getObject(STRINGS[12]), Types.BIGINT);
                    insertTriggers.setString(6, rs.getString(STRINGS[14]));
                    insertTriggers.setBytes(7, rs.getBytes(STRINGS[31]));
                    insertTriggers.executeUpdate();
                } finally {
                    JdbcUtil.close(insertTriggers);
                }
            }
            orderStore.copyTo(other.orderStore);

            destinationConn.commit();
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(rs, stmt, sourceConn);
            JdbcUtil.close(destinationConn);
        }
    }

    public void reencodeAll() throws UtilException {
        try (Connection conn = getConnection(); Statement stmt = conn.createStatement()) {
            try (ResultSet rs = stmt.executeQuery(STRINGS[1])) {
                while (rs.next()) {
                    byte[] blob = rs.getBytes(STRINGS[23]);
                    if (StreamCodec.isJsonObject(blob)) {
                        String name = rs.getString(STRINGS[21]);
                        try (Connection nestedConn = getConnection()) {
                            try (PreparedStatement ps = nestedConn.prepareStatement(STRINGS[28])) {
                                ps.setBytes(1, StreamCodec.encode(blob, name));
                                ps.setString(2, name);
                                ps.executeUpdate();
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        }
    }

    @Override
    public void startup() throws UtilException {
        super.startup();
        orderStore.startup();
    }

    @Override
    public void shutdown() throws UtilException {
        super.shutdown();
        orderStore.shutdown();
    }

    @Override
    public void clear() throws UtilException {
        super.clear();
        orderStore.clear();
    }

    @Override
    public Map<String, List<Trigger>> triggerMapOf(String cluster) throws UtilException {
        List<Trigger> triggers = triggersOf(cluster);
        Map<String, List<Trigger>> triggerMap = new HashMap<String, List<Trigger>>();

        for (Trigger trigger : triggers) {
            List<Trigger> triggerList = triggerMap.computeIfAbsent(trigger.getEventClass(), k -> new ArrayList<>());
            triggerList.add(trigger);
        }
        return triggerMap;
    }

    @Override
    public List<Trigger> triggersOf(String cluster) throws UtilException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            ps = conn.prepareStatement(STRINGS[34]);
            ps.setString(1, cluster);
            rs = ps.executeQuery();

            Map<String, Trigger> triggerMap = new HashMap<String, Trigger>();
            while (rs.next()) {
                Trigger trigger = readTrigger(rs);
                triggerMap.put(trigger.getName(), trigger);
            }
            List<TriggerOrder> triggerOrders = orderStore.findOrders(cluster, conn);
            List<String> orderedTriggerNames = new LinkedList<String>();
            for (TriggerOrder trigger : triggerOrders) {
                orderedTriggerNames.addAll(Arrays.asList(trigger.getTriggers()));
            }
            return triggersInOrder(triggerMap, orderedTriggerNames);
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(rs, ps, conn);
        }
    }

    @Override
    public List<Trigger> triggersFor(String cluster, String eventClass) throws UtilException {
        try {
            TriggerOrder order = orderFor(cluster, eventClass);
            if (order.getTriggers().length == 0) {
                return Collections.emptyList();
            } else {
                List<Trigger> orderedTriggers = new ArrayList<>(order.getTriggers().length);
                Connection conn = null;
                try {
                    conn = getConnection();
                    for (String name : order.getTriggers()) {
                        try {
                            orderedTriggers.add(findTrigger(cluster, name, conn));
                        } catch (NotFoundException2 ex) {
                            // skip triggers that no longer exist
                        }
                    }
                    return orderedTriggers;
                } catch (Throwable t) {
                    throw UtilException.wrap(t);
                } finally {
                    JdbcUtil.close(conn);
                }
            }
        } catch (NotFoundException2 e) {
            return Collections.emptyList();
        }
    }

    @Override
    public Page<Trigger> triggersFor(String cluster, PageRequest pageRequest, String... tags) throws UtilException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(STRINGS[21], cluster, SqlEntityTagRepository.EntityType.TRIGGER, tags);
            SelectionStatement filterStatement = SelectionStatements.create(pageRequest);
            int totalTriggers = countMatching(cluster, tagFilter, filterStatement, conn);

            ps = conn.prepareStatement(STRINGS[2] + tagFilter.toSql() + filterStatement.andFilterStatement() + filterStatement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, cluster);
            filterStatement.setup(ps, tagFilter.bind(ps, 2));
            rs = ps.executeQuery();
            rs.absolute(pageRequest.recordIndex);

            List<Trigger> list = new LinkedList<Trigger>();
            for (int i = 0; i < pageRequest.count && rs.next(); i++) {
                list.add(readTrigger(rs));
            }
            return new Page<Trigger>(pageRequest.recordIndex, totalTriggers, list);
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(rs, ps, conn);
        }
    }

    @Override
    public int totalTriggersIn(String cluster) throws UtilException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            ps = conn.prepareStatement(STRINGS[9]);
            ps.setString(1, cluster);
            rs = ps.executeQuery();

            return rs.next() ? rs.getInt(1) : 0;
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(rs, ps, conn);
        }
    }

    @Override
    public Trigger triggerFor(String cluster, String name) throws UtilException {
        Connection conn = null;

        try {
            conn = getConnection();
            return findTrigger(cluster, name, conn);
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(conn);
        }
    }

    @Override
    public Trigger triggerFor(String cluster, String name, String... tags) throws UtilException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(STRINGS[21], cluster, SqlEntityTagRepository.EntityType.TRIGGER, tags);
            ps = conn.prepareStatement(STRINGS[19] + tagFilter.toSql());
            ps.setString(1, name.toUpperCase());
            ps.setString(2, cluster);
            tagFilter.bind(ps, 3);
            rs = ps.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException2(String.format(STRINGS[11], name));
            }
            return readTrigger(rs);
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(rs, ps, conn);
        }
    }

    @Override
    public List<TriggerOrder> ordersOf(String cluster) throws UtilException {
        Connection conn = null;

        try {
            conn = getConnection();
            return orderStore.findOrders(cluster, conn);
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(conn);
        }
    }

    @Override
    public TriggerOrder orderFor(String cluster, String eventClass) throws UtilException {
        return orderStore.findOrder(cluster, eventClass);
    }

    @Override
    public Trigger add(String cluster, Trigger trigger) throws UtilException {
        Connection conn = null;
        PreparedStatement ps = null;

        try {
            conn = getConnection();
            conn.setAutoCommit(false);
            if (exists(cluster, trigger.getName(), conn)) {
                throw new DefaultUtilException(String.format(STRINGS[4], trigger.getName()));
            }
            bumpVersion(trigger);
            ps = conn.prepareStatement(STRINGS[22]);
            ps.setString(1, trigger.getName());
            ps.setString(2, cluster);
            ps.setString(3, EventClassAliases.aliasFor(trigger.getEventClass()));
            ps.setInt(4, trigger.isEnabled() ? 1 : 0);
            ps.setObject(5, trigger.getLastRunDate(), Types.BIGINT);
            ps.setString(6, Integer.toString(trigger.getVersion()));
            ps.setBytes(7, StreamCodec.encode(mapper.writeValueAsBytes(trigger), trigger.getName()));
            ps.executeUpdate();

            orderStore.addTrigger(cluster, trigger, conn);
            tagRepository.saveTags(cluster, trigger.getName(), SqlEntityTagRepository.EntityType.TRIGGER, trigger.getTags(), conn);

            conn.commit();
            return trigger;
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(ps, conn);
        }
    }

    @Override
    public Trigger update(String cluster, Trigger trigger) throws UtilException {
        Connection conn = null;
        PreparedStatement ps = null;

        try {
            conn = getConnection();
            conn.setAutoCommit(false);
            Trigger oldTrigger = findTrigger(cluster, trigger.getName(), conn);
            int oldVersionNumber = bumpVersion(trigger);

            ps = conn.prepareStatement(STRINGS[15]);
            ps.setString(1, EventClassAliases.aliasFor(trigger.getEventClass()));
            ps.setInt(2, trigger.isEnabled() ? 1 : 0);
            ps.setString(3, Integer.toString(trigger.getVersion()));
            ps.setBytes(4, StreamCodec.encode(mapper.writeValueAsBytes(trigger), trigger.getName()));
            ps.setString(5, trigger.getName().toUpperCase());
            ps.setString(6, cluster);
            ps.setString(7, Integer.toString(oldVersionNumber));

            int updates = ps.executeUpdate();
            if (updates == 0) {
                throw new NoRowsUpdatedException();
            }
            if (!oldTrigger.getEventClass().equals(trigger.getEventClass())) {
                orderStore.removeTrigger(cluster, oldTrigger, conn);
                orderStore.addTrigger(cluster, trigger, conn);
            }
            tagRepository.saveTags(cluster, trigger.getName(), SqlEntityTagRepository.EntityType.TRIGGER, trigger.getTags(), conn);
            conn.commit();
            return trigger;
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(ps, conn);
        }
    }

    @Override
    public void updateLastRunDate(String cluster, String name, long millis) throws UtilException {
        Connection conn = null;
        PreparedStatement ps = null;

        try {
            conn = getConnection();
            ps = conn.prepareStatement(STRINGS[30]);
            ps.setLong(1, millis);
            ps.setString(2, name);
            ps.setString(3, cluster);
            ps.executeUpdate();
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(ps, conn);
        }
    }

    @Override
    public TriggerOrder update(String cluster, TriggerOrder order) throws UtilException {
        Connection conn = null;

        try {
            conn = getConnection();
            return orderStore.saveOrder(cluster, order, conn);
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(conn);
        }
    }

    @Override
    public synchronized void remove(String cluster, String name, String... tags) throws UtilException {
        Connection conn = null;
        PreparedStatement ps = null;

        try {
            conn = getConnection();
            conn.setAutoCommit(false);

            tagRepository.verifyTags(cluster, name, SqlEntityTagRepository.EntityType.TRIGGER, tags, conn);
            Trigger trigger = findTrigger(cluster, name, conn);
            ps = conn.prepareStatement(STRINGS[20]);
            ps.setString(1, name.toUpperCase());
            ps.setString(2, cluster);
            ps.executeUpdate();

            orderStore.removeTrigger(cluster, trigger, conn);
            tagRepository.deleteTags(cluster, name, SqlEntityTagRepository.EntityType.TRIGGER, conn);

            conn.commit();
        } catch (NotFoundException2 ex) {
            // ignore
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(ps, conn);
        }
    }

    @Override
    public void clear(String cluster) throws UtilException {
        Connection conn = null;

        try {
            conn = getConnection();
            conn.setAutoCommit(false);
            deleteAll(cluster, conn);
            conn.commit();
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(conn);
        }
    }

    public Trigger findTrigger(String cluster, String name, Connection conn) throws Exception {

        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(STRINGS[25]);
            ps.setString(1, name.toUpperCase());
            ps.setString(2, cluster);
            rs = ps.executeQuery();

            if (!rs.next()) {
                throw new NotFoundException2(String.format(STRINGS[6], name));
            }
            return readTrigger(rs);
        } finally {
            JdbcUtil.close(rs, ps);
        }
    }

    private void deleteAll(String cluster, Connection conn) throws UtilException {
        PreparedStatement ps = null;

        try {
            ps = conn.prepareStatement(STRINGS[13]);
            ps.setString(1, cluster);
            ps.executeUpdate();

            orderStore.deleteOrders(cluster, conn);
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(ps);
        }
    }

    private int countMatching(String cluster, EntityTagFilter tagFilter, SelectionStatement filterStatement, Connection conn) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = conn.prepareStatement(STRINGS[0] + tagFilter.toSql() + filterStatement.andFilterStatement());
            ps.setString(1, cluster);
            filterStatement.setup(ps, tagFilter.bind(ps, 2));

            rs = ps.executeQuery();

            return rs.next() ? rs.getInt(1) : 0;
        } finally {
            JdbcUtil.close(rs, ps);
        }
    }

    private Integer versionOf(String name, String cluster, Connection conn) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(STRINGS[16]);
            ps.setString(1, name.toUpperCase());
            ps.setString(2, cluster);
            rs = ps.executeQuery();

            return rs.next() ? Integer.parseInt(rs.getString(STRINGS[24])) : null;
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(rs, ps);
        }
    }

    private boolean exists(String cluster, String name, Connection conn) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(STRINGS[5]);
            ps.setString(1, name.toUpperCase());
            ps.setString(2, cluster);
            rs = ps.executeQuery();
            return rs.next();
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(rs, ps);
        }
    }

    private int bumpVersion(Trigger trigger) {
        int oldNumber = trigger.getVersion();
        trigger.setVersion(oldNumber + 1);
        return oldNumber;
    }

    private Trigger readTrigger(ResultSet rs) throws Exception {
        String cluster = rs.getString(STRINGS[21]);
        byte[] blob = rs.getBytes(STRINGS[23]);
        byte[] decoded = StreamCodec.decode(blob, cluster);
        Trigger trigger = mapper.readValue(decoded, Trigger.class);

        long lastRun = rs.getLong(STRINGS[29]);
        trigger.setLastRunDate(!rs.wasNull() ? lastRun : null);

        return trigger;
    }

    private List<Trigger> triggersInOrder(Map<String, Trigger> triggerMap, List<String> order) {
        List<Trigger> orderedTriggers = new ArrayList<Trigger>(triggerMap.size());
        for (String name : order) {
            Trigger trigger = triggerMap.get(name);
            if (trigger != null) {
                orderedTriggers.add(triggerMap.get(name));
            }
        }
        return orderedTriggers;
    }
}
