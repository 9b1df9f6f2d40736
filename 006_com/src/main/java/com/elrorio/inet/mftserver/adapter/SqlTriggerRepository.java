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
import com.elrorio.util.DefaultWrappedException;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.VersionConflictException;
import com.elrorio.util.WrappedException;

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

import static java.util.Optional.ofNullable;

public class SqlTriggerRepository extends JdbcRepository implements Triggers {

    public static final ObjectMapper mapper;

    private static final String[] strings;

    static {
        String[] unpacked = new String[38];
        int count = unpack("", '\t', 60, unpacked, 0);
        unpack("", '?', 83, unpacked, count);
        strings = unpacked;
        mapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.addMixIn(Trigger.class, TriggerMixIn.class);
        mapper.addMixIn(ActionContext.class, ActionContextMixIn.class);
    }

    private final SqlEntityTagRepository tagRepository;
    private final TriggerOrderDao orders;

    public SqlTriggerRepository(DataSource dataSource) {
        super(dataSource, strings[25], strings[27]);
        tagRepository = new SqlEntityTagRepository(dataSource);
        orders = new TriggerOrderDao(dataSource);
    }

    @Override
    public void start() throws WrappedException {
        super.start();
        orders.start();
    }

    @Override
    public void stop() throws WrappedException {
        super.stop();
        orders.stop();
    }

    @Override
    public boolean isReady() throws WrappedException {
        return super.isReady() && orders.isReady();
    }

    @Override
    public void createSchema() throws WrappedException {
        Connection conn = null;
        Statement s = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            s = conn.createStatement();
            rs = s.executeQuery(strings[18]);
            orders.createSchema();
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(rs, s, conn);
        }
    }

    public void createTables() throws WrappedException {
        Connection conn = null;
        try {
            conn = getConnection();
            execute(conn, strings[21], strings[35]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(conn);
        }
    }

    public void migrateTriggers() throws WrappedException {
        try (Connection conn = getConnection()) {
            try (Statement s = conn.createStatement()) {
                try (ResultSet rs = s.executeQuery(strings[1])) {
                    while (rs.next()) {
                        update(rs.getString(strings[26]), readTrigger(rs));
                    }
                }
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        }
    }

    public void resetOrders() throws WrappedException {
        orders.reset();
    }

    public void copyFrom(SqlTriggerRepository from) throws WrappedException {
        Connection mftconn = null;
        Connection myonn = null;
        ResultSet rs = null;
        Statement s = null;
        try {
            mftconn = getConnection();
            myonn = from.getConnection();
            myonn.setAutoCommit(false);
            s = mftconn.createStatement();
            rs = s.executeQuery(strings[16]);
            while (rs.next()) {
                PreparedStatement ps = myonn.prepareStatement(strings[4]);
                try {
                    ps.setString(1, rs.getString(strings[28]));
                    ps.setString(2, rs.getString(strings[3]));
                    ps.setString(3, rs.getString(strings[0]));
                    ps.setInt(4, rs.getInt(strings[17]));
                    ps.setObject(5, rs.getObject(strings[31]), Types.BIGINT);
                    ps.setString(6, rs.getString(strings[6]));
                    ps.setBytes(7, rs.getBytes(strings[5]));
                    ps.executeUpdate();
                } finally {
                    JdbcUtils.close(ps);
                }
            }
            orders.copyFrom(from.orders);
            myonn.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(rs, s, mftconn);
            JdbcUtils.close(myonn);
        }
    }

    public void reencryptTriggers() throws WrappedException {
        try (Connection conn = getConnection()) {
            try (Statement s = conn.createStatement(); ResultSet rs = s.executeQuery(strings[13])) {
                while (rs.next()) {
                    byte[] triggerData = rs.getBytes(strings[5]);
                    if (TriggerDataCipher.isJsonObject(triggerData)) {
                        String domain = rs.getString(strings[28]);
                        String name = rs.getString(strings[3]);
                        try (Connection updateConn = getConnection()) {
                            try (PreparedStatement ps = updateConn.prepareStatement(strings[29])) {
                                ps.setBytes(1, TriggerDataCipher.encode(triggerData, domain));
                                ps.setString(2, domain);
                                ps.setString(3, name);
                                ps.executeUpdate();
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        }
    }

    @Override
    public void flush() throws WrappedException {
        super.flush();
        orders.flush();
    }

    @Override
    public void refresh() throws WrappedException {
        super.refresh();
        orders.refresh();
    }

    @Override
    public void clear() throws WrappedException {
        super.clear();
        orders.clear();
    }

    @Override
    public Map<String, List<Trigger>> triggerMapOf(String domain) throws WrappedException {
        List<Trigger> triggers = triggersOf(domain);
        Map<String, List<Trigger>> map = new HashMap<>();
        for (Trigger trigger : triggers) {
            map.computeIfAbsent(trigger.getEventClass(), empty -> new ArrayList<>()).add(trigger);
        }
        return map;
    }

    @Override
    public List<Trigger> triggersOf(String domain) throws WrappedException {
        Connection conn = null;
        PreparedStatement s = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            s = conn.prepareStatement(strings[8]);
            s.setString(1, domain);
            rs = s.executeQuery();
            Map<String, Trigger> map = new HashMap<>();
            while (rs.next()) {
                Trigger trigger = readTrigger(rs);
                map.put(trigger.getName(), trigger);
            }
            List<TriggerOrder> orderList = orders.findAll(domain, conn);
            List<String> allTriggers = new LinkedList<>();
            for (TriggerOrder o : orderList) {
                allTriggers.addAll(Arrays.asList(o.getTriggers()));
            }
            return orderedTriggers(map, allTriggers);
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.close(rs, s, conn);
        }
    }

    @Override
    public List<Trigger> triggersFor(String domain, String eventClass) throws WrappedException {
        try {
            TriggerOrder order = orderFor(domain, eventClass);
            if (order.getTriggers().length == 0) {
                return Collections.emptyList();
            }
            List<Trigger> triggers = new ArrayList<>(order.getTriggers().length);
            Connection conn = null;
            try {
                conn = getConnection();
                for (String name : order.getTriggers()) {
                    try {
                        triggers.add(loadTrigger(domain, name, conn));
                    } catch (NotFoundException e) {
                        // a listed trigger that cannot be found is skipped
                    }
                }
            } catch (Throwable t) {
                throw WrappedException.wrap(t);
            } finally {
                JdbcUtils.close(conn);
            }
            return triggers;
        } catch (NotFoundException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public Page<Trigger> triggersFor(String domain, PageRequest pageRequest, String... tags) throws WrappedException {
        Connection conn = null;
        PreparedStatement s = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[28], domain, SqlEntityTagRepository.EntityType.TRIGGER, tags);
            SelectionStatement statement = SelectionStatementFactory4.create(pageRequest);
            int count = countMatching(domain, tagFilter, statement, conn);
            s = conn.prepareStatement(strings[34] + tagFilter.clause() + statement.andFilterStatement() + statement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            s.setString(1, domain);
            statement.setup(s, tagFilter.bind(s, 2));
            rs = s.executeQuery();
            rs.absolute(pageRequest.recordIndex);
            List<Trigger> triggers = new LinkedList<>();
            for (int i = 0; i < pageRequest.count && rs.next(); i++) {
                triggers.add(readTrigger(rs));
            }
            return new Page<>(pageRequest.recordIndex, count, triggers);
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.close(rs, s, conn);
        }
    }

    @Override
    public int totalTriggersIn(String domain) throws WrappedException {
        int total = 0;
        Connection conn = null;
        PreparedStatement s = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            s = conn.prepareStatement(strings[23]);
            s.setString(1, domain);
            rs = s.executeQuery();
            if (rs.next()) {
                total = rs.getInt(1);
            }
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.close(rs, s, conn);
        }
        return total;
    }

    @Override
    public Trigger triggerFor(String domain, String name) throws WrappedException {
        Connection conn = null;
        try {
            conn = getConnection();
            return loadTrigger(domain, name, conn);
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.close(conn);
        }
    }

    @Override
    public Trigger triggerFor(String domain, String name, String... tags) throws WrappedException {
        Connection conn = null;
        PreparedStatement s = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[28], domain, SqlEntityTagRepository.EntityType.TRIGGER, tags);
            s = conn.prepareStatement(strings[15] + tagFilter.clause());
            s.setString(1, name.toUpperCase());
            s.setString(2, domain);
            tagFilter.bind(s, 3);
            rs = s.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException(String.format(strings[33], name));
            }
            return readTrigger(rs);
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.close(rs, s, conn);
        }
    }

    @Override
    public List<TriggerOrder> ordersOf(String domain) throws WrappedException {
        Connection conn = null;
        try {
            conn = getConnection();
            return orders.findAll(domain, conn);
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.close(conn);
        }
    }

    @Override
    public TriggerOrder orderFor(String domain, String eventClass) throws WrappedException {
        return orders.getOrder(domain, eventClass);
    }

    @Override
    public Trigger add(String domain, Trigger trigger) throws WrappedException {
        Connection conn = null;
        PreparedStatement s = null;
        try {
            conn = getConnection();
            conn.setAutoCommit(false);
            if (triggerExists(domain, trigger.getName(), conn)) {
                throw new DefaultWrappedException(String.format(strings[20], trigger.getName()));
            }
            bumpVersion(trigger);
            s = conn.prepareStatement(strings[9]);
            s.setString(1, trigger.getName());
            s.setString(2, domain);
            s.setString(3, EventClassAliases.aliasFor(trigger.getEventClass()));
            s.setInt(4, (trigger.isEnabled() ? 1 : 0));
            s.setObject(5, trigger.getLastRunDate(), Types.BIGINT);
            s.setString(6, Integer.toString(trigger.getVersion()));
            s.setBytes(7, TriggerDataCipher.encode(mapper.writeValueAsBytes(trigger), trigger.getName()));
            s.executeUpdate();
            orders.addTrigger(domain, trigger, conn);
            tagRepository.saveTags(domain, trigger.getName(), SqlEntityTagRepository.EntityType.TRIGGER, trigger.getTags(), conn);
            conn.commit();
            return trigger;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.close(s, conn);
        }
    }

    @Override
    public Trigger update(String domain, Trigger trigger) throws WrappedException {
        Connection conn = null;
        PreparedStatement s = null;
        try {
            conn = getConnection();
            conn.setAutoCommit(false);
            Trigger current = loadTrigger(domain, trigger.getName(), conn);
            int oldVersion = bumpVersion(trigger);
            s = conn.prepareStatement(strings[22]);
            s.setString(1, EventClassAliases.aliasFor(trigger.getEventClass()));
            s.setInt(2, (trigger.isEnabled() ? 1 : 0));
            s.setString(3, Integer.toString(trigger.getVersion()));
            s.setBytes(4, TriggerDataCipher.encode(mapper.writeValueAsBytes(trigger), trigger.getName()));
            s.setString(5, trigger.getName().toUpperCase());
            s.setString(6, domain);
            s.setString(7, Integer.toString(oldVersion));
            int result = s.executeUpdate();
            // no row updated: the stored version differs from the one this trigger was read with
            if (result == 0) {
                throw new VersionConflictException();
            }
            if (!current.getEventClass().equals(trigger.getEventClass())) {
                orders.removeTrigger(domain, current, conn);
                orders.addTrigger(domain, trigger, conn);
            }
            tagRepository.saveTags(domain, trigger.getName(), SqlEntityTagRepository.EntityType.TRIGGER, trigger.getTags(), conn);
            conn.commit();
            return trigger;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.close(s, conn);
        }
    }

    @Override
    public void updateLastRunDate(String domain, String triggerName, long time) throws WrappedException {
        Connection conn = null;
        PreparedStatement s = null;
        try {
            conn = getConnection();
            s = conn.prepareStatement(strings[2]);
            s.setLong(1, time);
            s.setString(2, triggerName);
            s.setString(3, domain);
            s.executeUpdate();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.close(s, conn);
        }
    }

    @Override
    public TriggerOrder update(String domain, TriggerOrder actual) throws WrappedException {
        Connection conn = null;
        try {
            conn = getConnection();
            return orders.updateOrder(domain, actual, conn);
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.close(conn);
        }
    }

    @Override
    public synchronized void remove(String domain, String name, String... tags) throws WrappedException {
        Connection conn = null;
        PreparedStatement s = null;
        try {
            conn = getConnection();
            conn.setAutoCommit(false);
            tagRepository.checkTags(domain, name, SqlEntityTagRepository.EntityType.TRIGGER, tags, conn);
            Trigger trigger = loadTrigger(domain, name, conn);
            s = conn.prepareStatement(strings[36]);
            s.setString(1, name.toUpperCase());
            s.setString(2, domain);
            s.executeUpdate();
            orders.removeTrigger(domain, trigger, conn);
            tagRepository.deleteTags(domain, name, SqlEntityTagRepository.EntityType.TRIGGER, conn);
            conn.commit();
        } catch (NotFoundException e) {
            // nothing to remove when the trigger is not found
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.close(s, conn);
        }
    }

    @Override
    public void clear(String domain) throws WrappedException {
        Connection conn = null;
        try {
            conn = getConnection();
            conn.setAutoCommit(false);
            deleteAllTriggers(domain, conn);
            conn.commit();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.close(conn);
        }
    }

    public Trigger loadTrigger(String domain, String name, Connection conn) throws Exception {
        PreparedStatement s = null;
        ResultSet rs = null;
        try {
            s = conn.prepareStatement(strings[32]);
            s.setString(1, name.toUpperCase());
            s.setString(2, domain);
            rs = s.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException(String.format(strings[24], name));
            }
            return readTrigger(rs);
        } finally {
            JdbcUtils.close(rs, s);
        }
    }

    private void deleteAllTriggers(String domain, Connection conn) throws WrappedException {
        PreparedStatement s = null;
        try {
            s = conn.prepareStatement(strings[14]);
            s.setString(1, domain);
            s.executeUpdate();
            orders.deleteByName(domain, conn);
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.close(s);
        }
    }

    private int countMatching(String domain, EntityTagFilter tagFilter, SelectionStatement statement, Connection conn) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(strings[12] + tagFilter.clause() + statement.andFilterStatement());
            ps.setString(1, domain);
            statement.setup(ps, tagFilter.bind(ps, 2));
            rs = ps.executeQuery();
            if (rs.next()) {
                return rs.getInt(1);
            } else {
                return 0;
            }
        } finally {
            JdbcUtils.close(rs, ps);
        }
    }

    private boolean triggerExists(String domain, String triggerName, Connection conn) throws Exception {
        PreparedStatement s = null;
        ResultSet rs = null;
        try {
            s = conn.prepareStatement(strings[7]);
            s.setString(1, triggerName.toUpperCase());
            s.setString(2, domain);
            rs = s.executeQuery();
            return rs.next();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.close(rs, s);
        }
    }

    private Integer findVersion(String name, String domain, Connection conn) throws Exception {
        PreparedStatement s = null;
        ResultSet rs = null;
        try {
            s = conn.prepareStatement(strings[37]);
            s.setString(1, name.toUpperCase());
            s.setString(2, domain);
            rs = s.executeQuery();
            return rs.next() ? Integer.valueOf(rs.getString(strings[30])) : null;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.close(rs, s);
        }
    }

    private int bumpVersion(Trigger trigger) {
        int oldVersion = trigger.getVersion();
        trigger.setVersion(oldVersion + 1);
        return oldVersion;
    }

    private Trigger readTrigger(ResultSet rs) throws Exception {
        String domain = rs.getString(strings[10]);
        byte[] data = rs.getBytes(strings[11]);
        Trigger trigger = mapper.readValue(TriggerDataCipher.decode(data, domain), Trigger.class);
        long longValue = rs.getLong(strings[19]);
        Long lastRunDate = rs.wasNull() ? null : longValue;
        trigger.setLastRunDate(lastRunDate);
        return trigger;
    }

    private List<Trigger> orderedTriggers(Map<String, Trigger> map, List<String> orderedNames) {
        List<Trigger> triggers = new ArrayList<>(map.size());
        for (String name : orderedNames) {
            ofNullable(map.get(name)).ifPresent(triggers::add);
        }
        return triggers;
    }

    // Strings are stored as length-prefixed segments, each XOR-ed with a key and a rotating mask.
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int[] mask = {23, 87, 43, 57, 85, 60, 1};
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            int index = 0;
            boolean first = chars.length <= 1;
            while (first || index < chars.length) {
                chars[index] ^= key ^ mask[index % 7];
                index++;
                first = false;
            }
            target[count++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
            position++;
        }
    }
}
