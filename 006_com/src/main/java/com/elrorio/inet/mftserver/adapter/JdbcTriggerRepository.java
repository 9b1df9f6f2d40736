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
import com.elrorio.util.WrappedException;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.ConcurrentUpdateException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.ResourceUtils;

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

public class JdbcTriggerRepository extends RemoteFileSystem implements Triggers {

    public static final ObjectMapper objectMapper = new ObjectMapper()
        .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    static {
        objectMapper.addMixIn(Trigger.class, TriggerMixIn.class);
        objectMapper.addMixIn(ActionContext.class, ActionContextMixIn.class);
    }

    private final SqlEntityTagRepository tagRepository;
    private final TriggerOrderStore orderRepository;

    public JdbcTriggerRepository(DataSource dataSource) {
        super(
            dataSource,
            strings[0],
            strings[37]
        );
        tagRepository = new SqlEntityTagRepository(dataSource);
        orderRepository = new TriggerOrderStore(dataSource);
    }

    @Override
    public void start() throws WrappedException {
        super.start();
        orderRepository.start();
    }

    @Override
    public void stop() throws WrappedException {
        super.stop();
        orderRepository.stop();
    }

    @Override
    public boolean isReady() throws WrappedException {
        return super.isReady() && orderRepository.isReady();
    }

    @Override
    public void verifyTables() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[1]);

            orderRepository.verifyTables();
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(resultSet, statement, connection);
        }
    }

    public void createTriggerTables() throws WrappedException {
        Connection connection = null;

        try {
            connection = getConnection();
            createTable(connection, strings[30], strings[25]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(connection);
        }
    }

    public void migrateTriggers() throws WrappedException {
        try (
            Connection connection = getConnection();
            Statement statement1 = connection.createStatement();
            ResultSet resultSet = statement1.executeQuery(strings[23]);
        ) {
            Trigger trigger;
            while (resultSet.next()) {
                String username = resultSet.getString(strings[35]);
                trigger = readTrigger(resultSet);
                update(username, trigger);
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        }
    }

    public void createOrderTables() throws WrappedException {
        orderRepository.createTables();
    }

    public void copyTo(JdbcTriggerRepository newTriggerRepository) throws WrappedException {
        Connection oldConnection = null;
        Connection newConnection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            oldConnection = getConnection();
            newConnection = newTriggerRepository.getConnection();
            newConnection.setAutoCommit(false);

            statement = oldConnection.createStatement();
            resultSet = statement.executeQuery(strings[28]);

            byte[] trigDefs;
            while (resultSet.next()) {
                PreparedStatement ps = newConnection.prepareStatement(strings[13]);

                try {
                    ps.setString(1, resultSet.getString(strings[9]));
                    ps.setString(2, resultSet.getString(strings[35]));
                    ps.setString(3, resultSet.getString(strings[20]));
                    ps.setInt(4, resultSet.getInt(strings[3]));
                    ps.setObject(5, resultSet.getObject(strings[24]), Types.BIGINT);
                    ps.setString(6, resultSet.getString(strings[32]));
                    trigDefs = resultSet.getBytes(strings[14]);
                    ps.setBytes(7, trigDefs);
                    ps.executeUpdate();
                } finally {
                    ResourceUtils.close(ps);
                }
            }

            orderRepository.copyTo(newTriggerRepository.orderRepository);
            newConnection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(resultSet, statement, oldConnection);
            ResourceUtils.close(newConnection);
        }
    }

    public void reencryptTriggers() throws WrappedException {
        try (
            Connection connection = getConnection();
            Statement statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery(strings[4]);) {
            while (resultSet.next()) {
                byte[] definition = resultSet.getBytes(strings[2]);
                if (CipherUtil.needsEncryption(definition)) {
                    String username = resultSet.getString(strings[9]);
                    String versionString = resultSet.getString(strings[27]);
                    try (
                        Connection ren = getConnection();
                        PreparedStatement updateTrigger = ren.prepareStatement(strings[12])
                    ) {
                        updateTrigger.setBytes(1, CipherUtil.encrypt(definition, username));
                        updateTrigger.setString(2, username);
                        updateTrigger.setString(3, versionString);
                        updateTrigger.executeUpdate();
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
        orderRepository.flush();
    }

    @Override
    public void shutdown() throws WrappedException {
        super.shutdown();
        orderRepository.shutdown();
    }

    @Override
    public void clear() throws WrappedException {
        super.clear();
        orderRepository.clear();
    }

    @Override
    public Map<String, List<Trigger>> triggerMapOf(String username) throws WrappedException {
        Map<String, List<Trigger>> map = new HashMap<>();
        for (Trigger trigger : triggersOf(username)) {
            map.computeIfAbsent(
                trigger.getEventClass(),
                event -> new ArrayList<>()
            ).add(trigger);
        }
        return map;
    }

    @Override
    public List<Trigger> triggersOf(String username) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[16]);
            statement.setString(1, username);
            resultSet = statement.executeQuery();
            Map<String, Trigger> unorderedTriggers = new HashMap<>();
            while (resultSet.next()) {
                Trigger trigger = readTrigger(resultSet);
                unorderedTriggers.put(trigger.getName(), trigger);
            }

            List<TriggerOrder> triggerOrders = orderRepository.loadOrders(username, connection);

            List<String> orderedNames = new LinkedList<>();
            for (TriggerOrder order : triggerOrders) {
                orderedNames.addAll(Arrays.asList(order.getTriggers()));
            }

            return resolveTriggers(unorderedTriggers, orderedNames);
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.close(resultSet, statement, connection);
        }
    }

    @Override
    public List<Trigger> triggersFor(String username, String eventClass) throws WrappedException {
        try {
            TriggerOrder order = orderFor(username, eventClass);
            if (order.getTriggers().length == 0) {
                return Collections.emptyList();
            }

            List<Trigger> triggers = new ArrayList<>(order.getTriggers().length);
            Connection connection = null;
            try {
                connection = getConnection();
                for (String triggerName : order.getTriggers()) {
                    try {
                        Trigger trigger = findTrigger(username, triggerName, connection);
                        triggers.add(trigger);
                    } catch (NotFoundException ignored) {
                        // Trigger doesn't exist anymore, ignore
                    }
                }
            } catch (Throwable throwable) {
                throw WrappedException.wrap(throwable);
            } finally {
                ResourceUtils.close(connection);
            }
            return triggers;
        } catch (NotFoundException ignored) {
            // No order stored for this event class
            return Collections.emptyList();
        }
    }

    @Override
    public Page<Trigger> triggersFor(String groupName, PageRequest request, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            final EntityTagFilter filterTags = new EntityTagFilter(
                strings[26],
                groupName,
                SqlEntityTagRepository.EntityType.TRIGGER,
                tags
            );
            SelectionStatement filterSelectionStatement = SelectionStatementFactory7.create(request);
            final int total = countMatching(groupName, filterTags, filterSelectionStatement, connection);

            String query = strings[17] +
                filterTags.clause() +
                filterSelectionStatement.andFilterStatement() +
                filterSelectionStatement.orderStatement();
            ps = connection.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, groupName);

            int position = filterTags.bind(ps, 2);
            filterSelectionStatement.setup(ps, position);

            rs = ps.executeQuery();
            rs.absolute(request.recordIndex);

            List<Trigger> trigList = new LinkedList<>();
            for (int i = 0; i < request.count && rs.next(); i++) {
                Trigger trigger = readTrigger(rs);
                trigList.add(trigger);
            }

            return new Page<>(
                request.recordIndex,
                total,
                trigList
            );
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.close(rs, ps, connection);
        }
    }

    @Override
    public int totalTriggersIn(String username) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            ps = connection.prepareStatement(strings[11]);
            ps.setString(1, username);
            rs = ps.executeQuery();
            int count = 0;
            if (rs.next()) {
                count = rs.getInt(1);
            }
            return count;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.close(rs, ps, connection);
        }
    }

    @Override
    public Trigger triggerFor(String username, String trigger) throws WrappedException {
        Connection connection = null;
        try {
            connection = getConnection();
            return findTrigger(username, trigger, connection);
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.close(connection);
        }
    }

    @Override
    public Trigger triggerFor(String groupName, String triggerName, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            final EntityTagFilter filterTags = new EntityTagFilter(strings[9], groupName, SqlEntityTagRepository.EntityType.TRIGGER, tags);
            String query = strings[22] + filterTags.clause();
            ps = connection.prepareStatement(query);
            ps.setString(1, triggerName.toUpperCase());
            ps.setString(2, groupName);
            filterTags.bind(ps, 3);
            rs = ps.executeQuery();
            if (rs.next()) {
                return readTrigger(rs);
            } else {
                throw new NotFoundException(String.format(strings[29], triggerName));
            }
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.close(rs, ps, connection);
        }
    }

    @Override
    public List<TriggerOrder> ordersOf(String username) throws WrappedException {
        Connection connection = null;
        try {
            connection = getConnection();
            return orderRepository.loadOrders(username, connection);
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.close(connection);
        }
    }

    @Override
    public TriggerOrder orderFor(String username, String eventClass) throws WrappedException {
        return orderRepository.findOrder(username, eventClass);
    }

    @Override
    public Trigger add(String username, Trigger trigger) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            if (exists(username, trigger.getName(), connection)) {
                throw new AlreadyExistsException(String.format(strings[5], trigger.getName()));
            }
            bumpVersion(trigger);
            ps = connection.prepareStatement(strings[33]);
            ps.setString(1, trigger.getName());
            ps.setString(2, username);
            ps.setString(3, EventClassAliases.aliasFor(trigger.getEventClass()));
            ps.setInt(4, trigger.isEnabled() ? 1 : 0);
            ps.setObject(5, trigger.getLastRunDate(), Types.BIGINT);
            ps.setString(6, Integer.toString(trigger.getVersion()));
            final byte[] serializedTrigger = CipherUtil.encrypt(objectMapper.writeValueAsBytes(trigger), trigger.getName());
            ps.setBytes(7, serializedTrigger);
            ps.executeUpdate();

            orderRepository.addToOrder(username, trigger, connection);
            tagRepository.saveTags(
                username,
                trigger.getName(),
                SqlEntityTagRepository.EntityType.TRIGGER,
                trigger.getTags(),
                connection
            );

            connection.commit();
            return trigger;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.close(ps, connection);
        }
    }

    @Override
    public Trigger update(String username, Trigger updatedTrigger) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            Trigger originalTrigger = findTrigger(username, updatedTrigger.getName(), connection);
            int version = bumpVersion(updatedTrigger);
            ps = connection.prepareStatement(strings[31]);
            ps.setString(1, EventClassAliases.aliasFor(updatedTrigger.getEventClass()));
            ps.setInt(2, updatedTrigger.isEnabled() ? 1 : 0);
            ps.setString(3, Integer.toString(updatedTrigger.getVersion()));
            final byte[] serializedTrigger = CipherUtil.encrypt(objectMapper.writeValueAsBytes(updatedTrigger), updatedTrigger.getName());
            ps.setBytes(4, serializedTrigger);
            ps.setString(5, updatedTrigger.getName().toUpperCase());
            ps.setString(6, username);
            ps.setString(7, Integer.toString(version));
            int affectedRows = ps.executeUpdate();
            if (affectedRows == 0) {
                throw new ConcurrentUpdateException();
            }
            if (!originalTrigger.getEventClass().equals(updatedTrigger.getEventClass())) {
                orderRepository.removeFromOrder(username, originalTrigger, connection);
                orderRepository.addToOrder(username, updatedTrigger, connection);
            }
            tagRepository.saveTags(
                username,
                updatedTrigger.getName(),
                SqlEntityTagRepository.EntityType.TRIGGER,
                updatedTrigger.getTags(),
                connection
            );
            connection.commit();
            return updatedTrigger;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(ps, connection);
        }
    }

    @Override
    public void updateLastRunDate(String username, String triggerName, long lastRunDate) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            ps = connection.prepareStatement(strings[15]);
            ps.setLong(1, lastRunDate);
            ps.setString(2, triggerName);
            ps.setString(3, username);
            ps.executeUpdate();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.close(ps, connection);
        }
    }

    @Override
    public TriggerOrder update(String username, TriggerOrder updatedOrder) throws WrappedException {
        Connection connection = null;
        try {
            connection = getConnection();
            return orderRepository.updateOrder(username, updatedOrder, connection);
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.close(connection);
        }
    }

    @Override
    public synchronized void remove(String username, String triggerName, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);

            tagRepository.verifyTags(
                username,
                triggerName,
                SqlEntityTagRepository.EntityType.TRIGGER,
                tags,
                connection
            );

            Trigger trigger = findTrigger(username, triggerName, connection);
            ps = connection.prepareStatement(strings[7]);
            ps.setString(1, triggerName.toUpperCase());
            ps.setString(2, username);
            ps.executeUpdate();

            orderRepository.removeFromOrder(username, trigger, connection);

            tagRepository.deleteTags(
                username,
                triggerName,
                SqlEntityTagRepository.EntityType.TRIGGER,
                connection
            );
            connection.commit();
        } catch (NotFoundException ignored) {
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.close(ps, connection);
        }
    }

    @Override
    public void clear(String username) throws WrappedException {
        Connection connection = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            deleteAll(username, connection);
            connection.commit();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.close(connection);
        }
    }

    public Trigger findTrigger(String username, String triggerName, Connection connection) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement(strings[21]);
            ps.setString(1, triggerName.toUpperCase());
            ps.setString(2, username);
            rs = ps.executeQuery();
            if (rs.next()) {
                return readTrigger(rs);
            } else {
                throw new NotFoundException(String.format(strings[8], triggerName));
            }
        } finally {
            ResourceUtils.close(rs, ps);
        }
    }

    private void deleteAll(String username, Connection connection) throws WrappedException {
        PreparedStatement ps = null;
        try {
            ps = connection.prepareStatement(strings[36]);
            ps.setString(1, username);
            ps.executeUpdate();
            orderRepository.deleteByName(username, connection);
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.close(ps);
        }
    }

    private int countMatching(String groupName, EntityTagFilter filterTags, SelectionStatement filterSelectionStatement, Connection connection) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            String query = strings[10] + filterTags.clause() + filterSelectionStatement.andFilterStatement();
            ps = connection.prepareStatement(query);
            ps.setString(1, groupName);
            int position = filterTags.bind(ps, 2);
            filterSelectionStatement.setup(ps, position);
            rs = ps.executeQuery();
            if (rs.next()) {
                return rs.getInt(1);
            } else {
                return 0;
            }
        } finally {
            ResourceUtils.close(rs, ps);
        }
    }

    private Integer versionOf(String username, String triggerName, Connection connection) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement(strings[18]);
            ps.setString(1, username.toUpperCase());
            ps.setString(2, triggerName);
            rs = ps.executeQuery();
            if (rs.next()) {
                return new Integer(rs.getString(strings[34]));
            } else {
                return null;
            }
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.close(rs, ps);
        }
    }

    private boolean exists(String username, String triggerName, Connection connection) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement(strings[6]);
            ps.setString(1, triggerName.toUpperCase());
            ps.setString(2, username);
            rs = ps.executeQuery();
            return rs.next();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.close(rs, ps);
        }
    }

    private int bumpVersion(Trigger trigger) {
        int version = trigger.getVersion();
        trigger.setVersion(version + 1);
        return version;
    }

    private Trigger readTrigger(ResultSet resultSet) throws Exception {
        String username = resultSet.getString(strings[9]);
        byte[] definition = resultSet.getBytes(strings[14]);
        Trigger trigger = objectMapper.readValue(CipherUtil.decrypt(definition, username), Trigger.class);
        long lastRun = resultSet.getLong(strings[19]);
        Long lastRunDate = !resultSet.wasNull() ? lastRun : null;
        trigger.setLastRunDate(lastRunDate);
        return trigger;
    }

    private List<Trigger> resolveTriggers(Map<String, Trigger> unorderedTriggers, List<String> orderedNames) {
        List<Trigger> triggers = new ArrayList<>(unorderedTriggers.size());
        for (String orderedName : orderedNames) {
            Trigger trigger = unorderedTriggers.get(orderedName);
            if (trigger != null) {
                triggers.add(trigger);
            }
        }
        return triggers;
    }

    private static final String[] strings;

    // Decodes the obfuscated string table: length-prefixed chunks, each XOR-ed with a key and a 7-entry mask
    static {
        String[] decoded = new String[38];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = 14;
        int position = -1;
        int key = 17;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int offset = 0; offset < chars.length; offset++) {
                chars[offset] = (char) (chars[offset] ^ (key ^ (offset % 7 == 0 ? 81 : offset % 7 == 1 ? 31 : offset % 7 == 2 ? 124 : offset % 7 == 3 ? 116 : offset % 7 == 4 ? 91 : offset % 7 == 5 ? 65 : 121)));
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = (char) 45;
            position = -1;
            key = 14;
            lastBlock = true;
        }
        strings = decoded;
    }
}
