package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.FileBatch;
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
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.WrappedException;
import com.elrorio.util.ResourceCloser;
import com.elrorio.util.StaleVersionException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

public class DatabaseTriggers extends JdbcRepository implements Triggers {

    public static final ObjectMapper mapper;

    private final SqlEntityTagRepository tags;
    private final TriggerOrderStore orders;

    private static final String[] queries;

    public DatabaseTriggers(DataSource dataSource) {
        super(dataSource, queries[33], queries[22]);
        this.tags = new SqlEntityTagRepository(dataSource);
        this.orders = new TriggerOrderStore(dataSource);
    }

    @Override
    public void init() throws WrappedException {
        super.init();
        this.orders.init();
    }

    @Override
    public void close() throws WrappedException {
        super.close();
        this.orders.close();
    }

    @Override
    public boolean isValid() throws WrappedException {
        if (!super.isValid()) {
            return false;
        } else {
            if (!this.orders.isValid()) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public void ping() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(queries[0]);
            this.orders.ping();
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
        }

    }

    public void createTables() throws WrappedException {
        Connection connection = null;

        try {
            connection = this.getConnection();
            this.createTable(connection, queries[17], queries[31]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(connection);
        }

    }

    public void copyFrom(DatabaseTriggers databaseTriggers) throws WrappedException {
        Connection connection = null;
        String[] flags = FileBatch.getFlags();
        Connection externalConnection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            try {
                connection = this.getConnection();
                externalConnection = databaseTriggers.getConnection();
                externalConnection.setAutoCommit(false);
                statement = connection.createStatement();
                resultSet = statement.executeQuery(queries[20]);

                while (resultSet.next()) {
                    PreparedStatement preparedStatement = externalConnection.prepareStatement(queries[18]);

                    try {
                        preparedStatement.setString(1, resultSet.getString(queries[2]));
                        preparedStatement.setString(2, resultSet.getString(queries[27]));
                        preparedStatement.setString(3, resultSet.getString(queries[24]));
                        preparedStatement.setInt(4, resultSet.getInt(queries[6]));
                        preparedStatement.setObject(5, resultSet.getObject(queries[12]), -5);
                        preparedStatement.setString(6, resultSet.getString(queries[14]));
                        preparedStatement.setBytes(7, resultSet.getBytes(queries[10]));
                        preparedStatement.executeUpdate();
                    } finally {
                        ResourceCloser.close(preparedStatement);
                    }

                    if (flags != null) {
                        return;
                    }
                }

                this.orders.copyTo(databaseTriggers.orders);
                externalConnection.commit();
            } catch (Throwable e) {
                throw WrappedException.wrap(e);
            }
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
            ResourceCloser.close(externalConnection);
        }

    }

    @Override
    public void start() throws WrappedException {
        super.start();
        this.orders.start();
    }

    @Override
    public void stop() throws WrappedException {
        super.stop();
        this.orders.stop();
    }

    @Override
    public void clear() throws WrappedException {
        super.clear();
        this.orders.clear();
    }

    @Override
    public List<Trigger> triggersOf(String repoIdentifier) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        String[] flags = FileBatch.getFlags();
        ResultSet result = null;
        try {
            connection = this.getConnection();
            statement = connection.prepareStatement(queries[4]);
            statement.setString(1, repoIdentifier);
            result = statement.executeQuery();
            Map<String, Trigger> triggerMap = new HashMap<String, Trigger>();
            while (true) {
                if (!result.next()) break;
                if (flags != null) break;
                Trigger trigger = readTrigger(result);
                triggerMap.put(trigger.getName(), trigger);
            }

            List<TriggerOrder> tempOrders = orders.listOrders(repoIdentifier, connection);

            Iterator<TriggerOrder> iterator = tempOrders.iterator();
            List<String> firedTriggersNames = new LinkedList<String>();
            while (iterator.hasNext()) {
                TriggerOrder order = iterator.next();
                if (flags != null) return new LinkedList<Trigger>();
                firedTriggersNames.addAll(Arrays.asList(order.getTriggers()));
            }

            // keep only the triggers named by the orders, in order sequence
            List<Trigger> firedTriggers = collectTriggers(triggerMap, firedTriggersNames);
            return firedTriggers;

        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(result, statement, connection);
        }
    }

    @Override
    public List<Trigger> triggersFor(String repoIdentifier, Class eventClass) throws WrappedException {
        String[] flags = FileBatch.getFlags();
        try {
            TriggerOrder order = orderFor(repoIdentifier, eventClass);
            List<Trigger> list = new ArrayList<Trigger>(order.getTriggers().length);
            String[] triggerNames = order.getTriggers();
            int len = triggerNames.length;
            for (int i = 0; i < len; ++i) {
                String name = triggerNames[i];
                try {
                    Trigger trigger = triggerFor(repoIdentifier, name);
                    if (flags != null) return list;
                    list.add(trigger);
                } catch (com.elrorio.util.NotFoundException e) {
                    // missing triggers are skipped
                }
                if (flags != null) break;
            }

            return list;
        } catch (com.elrorio.util.NotFoundException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public Page<Trigger> triggersFor(String repoIdentifier, PageRequest pageRequest, String... tags) throws WrappedException {
        Connection connection = null;
        String[] flags = FileBatch.getFlags();
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = this.getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(queries[1], repoIdentifier, SqlEntityTagRepository.EntityType.TRIGGER, tags);
            SelectionStatement statementInstance = SelectionFactory2.create(pageRequest);
            int total = this.countTriggers(repoIdentifier, tagFilter, statementInstance, connection);
            statement = connection.prepareStatement(queries[30] + tagFilter.toSql() + statementInstance.andFilterStatement() + statementInstance.orderStatement(), 1004, 1007);

            statement.setString(1, repoIdentifier);
            int filtersCount = tagFilter.bind(statement, 2);
            statementInstance.setup(statement, filtersCount);

            result = statement.executeQuery();
            result.absolute(pageRequest.recordIndex);

            List<Trigger> list = new LinkedList<Trigger>();
            int i = 0;
            while (i < pageRequest.count) {
                if (!result.next()) break;
                list.add(readTrigger(result));
                ++i;
                if (flags != null) break;
            }
            return new Page<Trigger>(pageRequest.recordIndex, total, list);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(result, statement, connection);
        }
    }

    @Override
    public int totalTriggersIn(String repoIdentifier) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = this.getConnection();
            statement = connection.prepareStatement(queries[32]);
            statement.setString(1, repoIdentifier);
            result = statement.executeQuery();
            return result.next() ? result.getInt(1) : 0;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(result, statement, connection);
        }
    }

    @Override
    public Trigger triggerFor(String repoIdentifier, String name) throws WrappedException {
        Connection connection = null;
        try {
            connection = this.getConnection();
            return this.loadTrigger(repoIdentifier, name, connection);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(connection);
        }
    }

    @Override
    public Trigger triggerFor(String repoIdentifier, String triggerName, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            connection = this.getConnection();
            EntityTagFilter filter = new EntityTagFilter(queries[1], repoIdentifier, SqlEntityTagRepository.EntityType.TRIGGER, tags);
            statement = connection.prepareStatement(queries[13] + filter.toSql());
            statement.setString(1, triggerName.toUpperCase());
            statement.setString(2, repoIdentifier);
            filter.bind(statement, 3);
            result = statement.executeQuery();
            if (result.next()) {
                return readTrigger(result);
            } else {
                throw new com.elrorio.util.NotFoundException(String.format(queries[8], triggerName));
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(result, statement, connection);
        }
    }

    @Override
    public List<TriggerOrder> ordersOf(String repoIdentifier) throws WrappedException {
        Connection connection = null;
        try {
            connection = this.getConnection();
            return this.orders.listOrders(repoIdentifier, connection);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(connection);
        }
    }

    @Override
    public TriggerOrder orderFor(String repoIdentifier, Class eventClass) throws WrappedException {
        return this.orders.getOrder(repoIdentifier, eventClass);
    }

    @Override
    public Trigger add(String repoIdentifier, Trigger trigger) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = this.getConnection();
            connection.setAutoCommit(false);

            if (this.exists(repoIdentifier, trigger.getName(), connection))

                throw new AlreadyExistsException(String.format(queries[21], trigger.getName()));
            else {

                incrementVersion(trigger);

                statement = connection.prepareStatement(queries[9]);
                statement.setString(1, trigger.getName());
                statement.setString(2, repoIdentifier);
                statement.setString(3, EventClassAliases.aliasFor(trigger.getEventClass()));
                statement.setInt(4, trigger.isEnabled() ? 1 : 0);
                statement.setObject(5, trigger.getLastRunDate(), -5);
                statement.setString(6, Integer.toString(trigger.getVersion()));
                statement.setBytes(7, mapper.writeValueAsBytes(trigger));

                statement.executeUpdate();

                tags.saveTags(repoIdentifier, trigger.getName(), SqlEntityTagRepository.EntityType.TRIGGER, trigger.getTags(), connection);

                TriggerOrder triggerOrder = orders.loadOrder(repoIdentifier, trigger.getEventClass(), connection);
                TriggerOrder updatedOrder = triggerOrder.add(trigger.getName());
                this.orders.saveOrder(repoIdentifier, updatedOrder, connection);

                connection.commit();

                return trigger;
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(statement, connection);
        }
    }

    @Override
    public Trigger update(String repoIdentifier, Trigger trigger) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = this.getConnection();
            connection.setAutoCommit(false);
            Trigger oldTrigger = this.loadTrigger(repoIdentifier, trigger.getName(), connection);
            int previousVersion = incrementVersion(trigger);
            statement = connection.prepareStatement(queries[29]);
            statement.setString(1, EventClassAliases.aliasFor(trigger.getEventClass()));
            statement.setInt(2, trigger.isEnabled() ? 1 : 0);
            statement.setString(3, Integer.toString(trigger.getVersion()));
            statement.setBytes(4, mapper.writeValueAsBytes(trigger));
            statement.setString(5, trigger.getName().toUpperCase());
            statement.setString(6, repoIdentifier);
            statement.setString(7, Integer.toString(previousVersion));
            int updated = statement.executeUpdate();
            // no row matched the previous version: the trigger was changed meanwhile
            if (updated == 0) {
                throw new StaleVersionException();
            }

            if (!oldTrigger.getEventClass().equals(trigger.getEventClass())) {
                TriggerOrder oldTriggerOrder = orders.loadOrder(repoIdentifier, oldTrigger.getEventClass(), connection);
                TriggerOrder updatedOldTriggerOrder = oldTriggerOrder.remove(trigger.getName());
                orders.saveOrder(repoIdentifier, updatedOldTriggerOrder, connection);

                TriggerOrder newTriggerOrder = orders.loadOrder(repoIdentifier, trigger.getEventClass(), connection);
                TriggerOrder updatedNewTriggerOrder = newTriggerOrder.add(trigger.getName());
                orders.saveOrder(repoIdentifier, updatedNewTriggerOrder, connection);
            }

            tags.saveTags(repoIdentifier, trigger.getName(), SqlEntityTagRepository.EntityType.TRIGGER, trigger.getTags(), connection);
            connection.commit();
            return trigger;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(statement, connection);
        }
    }

    @Override
    public void updateLastRunDate(String repoIdentifier, String name, long dateValue) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = this.getConnection();
            statement = connection.prepareStatement(queries[19]);
            statement.setLong(1, dateValue);
            statement.setString(2, name);
            statement.setString(3, repoIdentifier);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(statement, connection);
        }
    }

    @Override
    public TriggerOrder update(String repoIdentifier, TriggerOrder triggerOrder) throws WrappedException {
        Connection connection = null;
        try {
            connection = this.getConnection();
            return this.orders.saveOrder(repoIdentifier, triggerOrder, connection);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(connection);
        }
    }

    @Override
    public void remove(String repoIdentifier, String triggerName, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = this.getConnection();
            connection.setAutoCommit(false);

            this.tags.requireTags(repoIdentifier, triggerName, SqlEntityTagRepository.EntityType.TRIGGER, tags, connection);

            Trigger trigger = this.loadTrigger(repoIdentifier, triggerName, connection);
            statement = connection.prepareStatement(queries[11]);
            statement.setString(1, triggerName.toUpperCase());
            statement.setString(2, repoIdentifier);
            statement.executeUpdate();

            TriggerOrder oldTriggerOrder = orders.loadOrder(repoIdentifier, trigger.getEventClass(), connection);
            TriggerOrder updatedOldTriggerOrder = oldTriggerOrder.remove(triggerName);
            orders.saveOrder(repoIdentifier, updatedOldTriggerOrder, connection);

            this.tags.deleteTags(repoIdentifier, triggerName, SqlEntityTagRepository.EntityType.TRIGGER, connection);
            connection.commit();

        } catch (com.elrorio.util.NotFoundException e) {
            return;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(statement, connection);
        }

    }

    @Override
    public void clear(String repoIdentifier) throws WrappedException {
        Connection connection = null;
        try {
            connection = this.getConnection();
            connection.setAutoCommit(false);
            this.deleteTriggersOf(repoIdentifier, connection);
            connection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(connection);
        }
    }

    public Trigger loadTrigger(String repoIdentifier, String triggerName, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(queries[28]);
            statement.setString(1, triggerName.toUpperCase());
            statement.setString(2, repoIdentifier);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                return readTrigger(resultSet);
            } else {
                throw new com.elrorio.util.NotFoundException(String.format(queries[7], triggerName));
            }
        } finally {
            ResourceCloser.close(resultSet, statement);
        }
    }

    private void deleteTriggersOf(String repoIdentifier, Connection connection) throws WrappedException {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(queries[23]);
            statement.setString(1, repoIdentifier);
            statement.executeUpdate();

            this.orders.deleteOrders(repoIdentifier, connection);

        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(statement);
        }
    }

    private int countTriggers(String repoIdentifier, EntityTagFilter tagFilter,
                              SelectionStatement andFilterStatement, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(queries[26] + tagFilter.toSql() +
                    andFilterStatement.andFilterStatement());
            statement.setString(1, repoIdentifier);
            int filtersCount = tagFilter.bind(statement, 2);
            andFilterStatement.setup(statement, filtersCount);
            resultSet = statement.executeQuery();
            return resultSet.next() ? resultSet.getInt(1) : 0;
        } finally {
            ResourceCloser.close(resultSet, statement);
        }
    }

    private Integer findVersion(String repoIdentifier, String triggerName, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(queries[15]);
            statement.setString(1, repoIdentifier.toUpperCase());
            statement.setString(2, triggerName);
            resultSet = statement.executeQuery();
            return resultSet.next() ? new Integer(resultSet.getString(queries[25])) : null;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceCloser.close(resultSet, statement);
        }
    }

    private boolean exists(String repoIdentifier, String name, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(queries[5]);
            statement.setString(1, name.toUpperCase());
            statement.setString(2, repoIdentifier);
            resultSet = statement.executeQuery();
            return resultSet.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement);
        }

    }

    private int incrementVersion(Trigger trigger) {
        int version = trigger.getVersion();
        trigger.setVersion(version + 1);
        return version;
    }

    private Trigger readTrigger(ResultSet resultSet) throws Exception {
        byte[] backup = resultSet.getBytes(queries[16]);
        Trigger trigger = mapper.readValue(backup, Trigger.class);

        long lastRunDateValue = resultSet.getLong(queries[3]);

        Long lastRunDate = !resultSet.wasNull() ? lastRunDateValue : null;


        trigger.setLastRunDate(lastRunDate);
        return trigger;
    }

    private List<Trigger> collectTriggers(Map<String, Trigger> triggerMap, List<String> firedTriggers) {
        List<Trigger> fireTriggers = new ArrayList<Trigger>(triggerMap.size());
        String[] flags = FileBatch.getFlags();
        Iterator<String> iterator = firedTriggers.iterator();

        while (iterator.hasNext()) {
            String triggerName = iterator.next();
            Trigger trigger = triggerMap.get(triggerName);
            if (trigger != null) {
                fireTriggers.add(trigger);
            }

            if (flags != null) {
                break;
            }
        }

        return fireTriggers;
    }

    // Decodes the statement and column name table from two length-prefixed blocks
    static {
        String[] decoded = new String[34];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '[';
        int position = -1;
        int key = 53;
        boolean secondBlock = false;

        while (true) {
            position++;
            String chunk = data.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 116;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 85;
                        break;
                    default:
                        mask = 119;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '6';
            position = -1;
            key = 64;
            secondBlock = true;
        }

        queries = decoded;
        mapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.addMixIn(Trigger.class, TriggerMixIn.class);
        mapper.addMixIn(ActionContext.class, ActionContextMixIn.class);
    }
}
