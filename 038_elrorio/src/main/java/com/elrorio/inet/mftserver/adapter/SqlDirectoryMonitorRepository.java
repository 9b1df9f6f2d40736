package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorRepository;
import com.elrorio.util.JdbcResources;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.UtilityException;
import com.elrorio.util.UtilityFailureException;
import com.elrorio.util.VersionConflictException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class SqlDirectoryMonitorRepository
extends JdbcRepository
implements DirectoryMonitorRepository {
    public static final ObjectMapper mapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final SqlEntityTagRepository entityTags;
    private static final String[] strings;

    public SqlDirectoryMonitorRepository(DataSource dataSource) {
        super(dataSource, strings[6], strings[31]);
        this.entityTags = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void clear() throws UtilityException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = this.getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[12]);
        }
        catch (Exception exception) {
            throw UtilityException.wrap(exception);
        }
        finally {
            JdbcResources.close(resultSet, statement, connection);
        }
    }

    public void purge() throws UtilityException {
        Connection connection = null;
        try {
            connection = this.getConnection();
            this.dropTable(connection, strings[1], strings[26]);
        }
        catch (Exception exception) {
            throw UtilityException.wrap(exception);
        }
        finally {
            JdbcResources.close(connection);
        }
    }

    public void copyTo(SqlDirectoryMonitorRepository target) throws UtilityException {
        Connection connection = null;
        Connection targetConnection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        boolean flag = SqlRepositoryBase.controlFlag();
        try {
            connection = this.getConnection();
            targetConnection = target.getConnection();
            targetConnection.setAutoCommit(false);
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[8]);
            while (resultSet.next()) {
                PreparedStatement preparedStatement = targetConnection.prepareStatement(strings[35]);
                try {
                    preparedStatement.setString(1, resultSet.getString(strings[10]));
                    preparedStatement.setString(2, resultSet.getString(strings[18]));
                    preparedStatement.setString(3, resultSet.getString(strings[15]));
                    preparedStatement.setObject(4, resultSet.getObject(strings[29]), 4);
                    preparedStatement.setString(5, resultSet.getString(strings[7]));
                    preparedStatement.setInt(6, resultSet.getInt(strings[28]));
                    preparedStatement.setObject(7, resultSet.getObject(strings[13]), -5);
                    preparedStatement.setString(8, resultSet.getString(strings[3]));
                    preparedStatement.setBytes(9, resultSet.getBytes(strings[11]));
                    preparedStatement.executeUpdate();
                }
                finally {
                    JdbcResources.close(preparedStatement);
                }
                if (!flag) return;
            }
            targetConnection.commit();
        }
        catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        }
        finally {
            JdbcResources.close(resultSet, statement, connection);
            JdbcResources.close(targetConnection);
        }
    }

    @Override
    public List<String> getNames(String scope, String[] tags) throws UtilityException {
        Connection connection = null;
        ResultSet resultSet = null;
        PreparedStatement preparedStatement = null;
        boolean flag = SqlRepositoryBase.auxiliaryFlag();
        try {
            connection = this.getConnection();
            EntityTagFilter entityTagFilter = new EntityTagFilter(strings[10], scope, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, tags);
            preparedStatement = connection.prepareStatement(strings[25] + entityTagFilter.condition());
            preparedStatement.setString(1, scope);
            entityTagFilter.bind(preparedStatement, 2);
            resultSet = preparedStatement.executeQuery();
            LinkedList names = new LinkedList();
            while (resultSet.next()) {
                String name = resultSet.getString(strings[10]);
                if (flag) return names;
                names.add(name);
            }
            LinkedList result = names;
            return result;
        }
        catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        }
        finally {
            JdbcResources.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public int count(String scope) throws UtilityException {
        Connection connection = null;
        ResultSet resultSet = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(strings[2]);
            preparedStatement.setString(1, scope);
            resultSet = preparedStatement.executeQuery();
            int total = resultSet.next() ? resultSet.getInt(1) : 0;
            return total;
        }
        catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        }
        finally {
            JdbcResources.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public DirectoryMonitor get(String scope, String name) throws UtilityException {
        Connection connection = null;
        ResultSet resultSet = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(strings[0]);
            preparedStatement.setString(1, scope);
            preparedStatement.setString(2, name);
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) return this.readMonitor(resultSet);
            throw new NotFoundException(String.format(strings[20], name));
        }
        catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        }
        finally {
            JdbcResources.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public DirectoryMonitor getTagged(String scope, String name, String ... tags) throws UtilityException {
        Connection connection = null;
        ResultSet resultSet = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = this.getConnection();
            EntityTagFilter entityTagFilter = new EntityTagFilter(strings[10], scope, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, tags);
            preparedStatement = connection.prepareStatement(strings[9] + entityTagFilter.condition());
            preparedStatement.setString(1, scope);
            preparedStatement.setString(2, name);
            entityTagFilter.bind(preparedStatement, 3);
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) return this.readMonitor(resultSet);
            throw new NotFoundException(String.format(strings[19], name));
        }
        catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        }
        finally {
            JdbcResources.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public Page<DirectoryMonitor> list(String scope, PageRequest pageRequest, String ... tags) throws UtilityException {
        Connection connection = null;
        ResultSet resultSet = null;
        PreparedStatement preparedStatement = null;
        boolean flag = SqlRepositoryBase.controlFlag();
        try {
            connection = this.getConnection();
            EntityTagFilter entityTagFilter = new EntityTagFilter(strings[27], scope, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, tags);
            SelectionStatement selectionStatement = SelectionFactory.fromRequest(pageRequest);
            int total = this.countWithFilter(scope, entityTagFilter, selectionStatement, connection);
            preparedStatement = connection.prepareStatement(strings[17] + entityTagFilter.condition() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(), 1004, 1007);
            preparedStatement.setString(1, scope);
            int nextIndex = entityTagFilter.bind(preparedStatement, 2);
            selectionStatement.setup(preparedStatement, nextIndex);
            resultSet = preparedStatement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            LinkedList monitors = new LinkedList();
            int read = 0;
            int limit = pageRequest.count;
            while (read < limit && resultSet.next()) {
                DirectoryMonitor directoryMonitor = this.readMonitor(resultSet);
                monitors.add(directoryMonitor);
                ++read;
                if (!flag) break;
            }
            Page page = new Page(pageRequest.recordIndex, total, monitors);
            return page;
        }
        catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        }
        finally {
            JdbcResources.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public Page<DirectoryMonitor> listFiltered(String scope, PageRequest pageRequest, String filter, String ... tags) throws UtilityException {
        Connection connection = null;
        ResultSet resultSet = null;
        PreparedStatement preparedStatement = null;
        boolean flag = SqlRepositoryBase.controlFlag();
        try {
            connection = this.getConnection();
            EntityTagFilter entityTagFilter = new EntityTagFilter(strings[10], scope, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, tags);
            SelectionStatement selectionStatement = SelectionFactory.fromRequest(pageRequest);
            int total = this.countByPair(scope, filter, entityTagFilter, selectionStatement, connection);
            preparedStatement = connection.prepareStatement(strings[30] + entityTagFilter.condition() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(), 1004, 1007);
            preparedStatement.setString(1, scope);
            preparedStatement.setString(2, filter);
            int nextIndex = entityTagFilter.bind(preparedStatement, 3);
            selectionStatement.setup(preparedStatement, nextIndex);
            resultSet = preparedStatement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            LinkedList monitors = new LinkedList();
            int read = 0;
            int limit = pageRequest.count;
            while (read < limit && resultSet.next()) {
                DirectoryMonitor directoryMonitor = this.readMonitor(resultSet);
                monitors.add(directoryMonitor);
                ++read;
                if (!flag) break;
            }
            Page page = new Page(pageRequest.recordIndex, total, monitors);
            return page;
        }
        catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        }
        finally {
            JdbcResources.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public DirectoryMonitor add(String scope, DirectoryMonitor directoryMonitor) throws UtilityException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = this.getConnection();
            connection.setAutoCommit(false);
            if (this.nameExists(directoryMonitor.getName(), scope, connection)) {
                throw new UtilityFailureException(String.format(strings[24], directoryMonitor.getName()));
            }
            this.incrementVersion(directoryMonitor);
            preparedStatement = connection.prepareStatement(strings[23]);
            preparedStatement.setString(1, directoryMonitor.getName());
            preparedStatement.setString(2, scope);
            preparedStatement.setString(3, directoryMonitor.getPathname());
            Integer timeout = directoryMonitor.getTimeout() != null ? Integer.valueOf(directoryMonitor.getTimeout().intValue()) : null;
            preparedStatement.setObject(4, timeout, 4);
            preparedStatement.setString(5, directoryMonitor.getOwner());
            preparedStatement.setInt(6, directoryMonitor.isMonitorRecursively() ? 1 : 0);
            preparedStatement.setObject(7, directoryMonitor.getLastRunDate(), -5);
            preparedStatement.setString(8, Integer.toString(directoryMonitor.getVersion()));
            preparedStatement.setBytes(9, mapper.writeValueAsBytes(directoryMonitor));
            preparedStatement.executeUpdate();
            this.entityTags.saveTags(scope, directoryMonitor.getName(), SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, directoryMonitor.getTags(), connection);
            connection.commit();
            return directoryMonitor;
        }
        catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        }
        finally {
            JdbcResources.close(preparedStatement, connection);
        }
    }

    @Override
    public DirectoryMonitor update(String scope, DirectoryMonitor directoryMonitor) throws UtilityException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = this.getConnection();
            connection.setAutoCommit(false);
            int previousVersion = this.incrementVersion(directoryMonitor);
            preparedStatement = connection.prepareStatement(strings[14]);
            preparedStatement.setString(1, directoryMonitor.getPathname());
            Integer timeout = directoryMonitor.getTimeout() != null ? Integer.valueOf(directoryMonitor.getTimeout().intValue()) : null;
            preparedStatement.setObject(2, timeout, 4);
            preparedStatement.setString(3, directoryMonitor.getOwner());
            preparedStatement.setInt(4, directoryMonitor.isMonitorRecursively() ? 1 : 0);
            preparedStatement.setString(5, Integer.toString(directoryMonitor.getVersion()));
            preparedStatement.setBytes(6, mapper.writeValueAsBytes(directoryMonitor));
            preparedStatement.setString(7, directoryMonitor.getName());
            preparedStatement.setString(8, scope);
            preparedStatement.setString(9, Integer.toString(previousVersion));
            int updated = preparedStatement.executeUpdate();
            // No row matched the previous version: the monitor was changed or removed meanwhile
            if (updated == 0) {
                throw new VersionConflictException();
            }
            this.entityTags.saveTags(scope, directoryMonitor.getName(), SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, directoryMonitor.getTags(), connection);
            connection.commit();
            return directoryMonitor;
        }
        catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        }
        finally {
            JdbcResources.close(preparedStatement, connection);
        }
    }

    @Override
    public void updateLastRunDate(String scope, String name, long lastRunDate) throws UtilityException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(strings[34]);
            preparedStatement.setLong(1, lastRunDate);
            preparedStatement.setString(2, name);
            preparedStatement.setString(3, scope);
            preparedStatement.executeUpdate();
        }
        catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        }
        finally {
            JdbcResources.close(preparedStatement, connection);
        }
    }

    @Override
    public void remove(String scope, String name, String ... tags) throws UtilityException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = this.getConnection();
            connection.setAutoCommit(false);
            this.entityTags.checkTags(scope, name, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, tags, connection);
            preparedStatement = connection.prepareStatement(strings[22]);
            preparedStatement.setString(1, name);
            preparedStatement.setString(2, scope);
            preparedStatement.executeUpdate();
            this.entityTags.deleteTags(scope, name, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, connection);
            connection.commit();
        }
        catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        }
        finally {
            JdbcResources.close(preparedStatement, connection);
        }
    }

    @Override
    public void removeAll(String scope) throws UtilityException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(strings[21]);
            preparedStatement.setString(1, scope);
            preparedStatement.executeUpdate();
        }
        catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        }
        finally {
            JdbcResources.close(preparedStatement, connection);
        }
    }

    private int countWithFilter(String scope, EntityTagFilter entityTagFilter, SelectionStatement selectionStatement, Connection connection) throws Exception {
        ResultSet resultSet = null;
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = connection.prepareStatement(strings[32] + entityTagFilter.condition() + selectionStatement.andFilterStatement());
            preparedStatement.setString(1, scope);
            int nextIndex = entityTagFilter.bind(preparedStatement, 2);
            selectionStatement.setup(preparedStatement, nextIndex);
            resultSet = preparedStatement.executeQuery();
            int total = resultSet.next() ? resultSet.getInt(1) : 0;
            return total;
        }
        finally {
            JdbcResources.close(resultSet, preparedStatement);
        }
    }

    private int countByPair(String scope, String filter, EntityTagFilter entityTagFilter, SelectionStatement selectionStatement, Connection connection) throws Exception {
        ResultSet resultSet = null;
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = connection.prepareStatement(strings[16] + entityTagFilter.condition() + selectionStatement.andFilterStatement());
            preparedStatement.setString(1, scope);
            preparedStatement.setString(2, filter);
            int nextIndex = entityTagFilter.bind(preparedStatement, 3);
            selectionStatement.setup(preparedStatement, nextIndex);
            resultSet = preparedStatement.executeQuery();
            int total = resultSet.next() ? resultSet.getInt(1) : 0;
            return total;
        }
        finally {
            JdbcResources.close(resultSet, preparedStatement);
        }
    }

    private boolean nameExists(String name, String scope, Connection connection) throws Exception {
        ResultSet resultSet = null;
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = connection.prepareStatement(strings[5]);
            preparedStatement.setString(1, name.toUpperCase());
            preparedStatement.setString(2, scope);
            resultSet = preparedStatement.executeQuery();
            return resultSet.next();
        }
        catch (Throwable throwable) {
            throw UtilityException.wrap(throwable);
        }
        finally {
            JdbcResources.close(resultSet, preparedStatement);
        }
    }

    private int incrementVersion(DirectoryMonitor directoryMonitor) {
        int version = directoryMonitor.getVersion();
        directoryMonitor.setVersion(version + 1);
        return version;
    }

    private DirectoryMonitor readMonitor(ResultSet resultSet) throws Exception {
        String column = strings[33];
        byte[] bytes = resultSet.getBytes(column);
        DirectoryMonitor directoryMonitor = (DirectoryMonitor)mapper.readValue(bytes, DirectoryMonitor.class);
        long lastRun = resultSet.getLong(strings[4]);
        Long lastRunDate = resultSet.wasNull() ? null : Long.valueOf(lastRun);
        directoryMonitor.setLastRunDate(lastRunDate);
        return directoryMonitor;
    }

    static {
        // Decodes the table of SQL texts and column names
        String[] decoded = new String[36];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = 'T';
        int key = 105;
        boolean lastBlock = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 28;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = "".length();
            chunkLength = 'O';
            key = 8;
            position = -1;
        }
        strings = decoded;
    }
}
