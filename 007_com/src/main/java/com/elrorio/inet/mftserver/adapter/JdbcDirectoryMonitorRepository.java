package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorOperations;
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
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcDirectoryMonitorRepository extends JdbcRepository implements DirectoryMonitorOperations {

    public static final ObjectMapper mapper;
    private static final String[] strings;

    private final SqlEntityTagRepository tagRepository;

    // Decodes the string table from two encoded blocks of length-prefixed segments.
    static {
        String[] decoded = new String[36];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = 'H';
        int position = -1;
        int key = 53;
        boolean secondBlock = false;
        while (true) {
            position++;
            decoded[count++] = decode(encoded.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = '!';
            position = -1;
            key = 13;
        }
        strings = decoded;
        mapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }


    public JdbcDirectoryMonitorRepository(DataSource dataSource) {
        super(dataSource, strings[2], strings[7]);
        tagRepository = new SqlEntityTagRepository(dataSource);
    }


    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 92;
                    break;
                case 3:
                    mask = 93;
                    break;
                case 4:
                    mask = 78;
                    break;
                case 5:
                    mask = 25;
                    break;
                default:
                    mask = 44;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }


    @Override
    public void testConnection() throws UtilException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[33]);
        } catch (Exception e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(resultSet, statement, connection);
        }
    }


    public void clearAll() throws UtilException {
        Connection connection = null;
        try {
            connection = getConnection();

            clearData(connection, strings[24], strings[0]);

        } catch (Exception e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(connection);
        }
    }


    public void copyAllFrom(JdbcDirectoryMonitorRepository target) throws UtilException {
        Connection sourceConnection = null, targetConnection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            sourceConnection = getConnection();
            targetConnection = target.getConnection();
            targetConnection.setAutoCommit(false);
            statement = sourceConnection.createStatement();
            resultSet = statement.executeQuery(strings[30]);
            while (resultSet.next()) {
                PreparedStatement pStatement = targetConnection.prepareStatement(strings[21]);
                try {
                    pStatement.setString(1, resultSet.getString(strings[17]));
                    pStatement.setString(2, resultSet.getString(strings[8]));
                    pStatement.setString(3, resultSet.getString(strings[32]));
                    pStatement.setObject(4, resultSet.getObject(strings[12]), Types.INTEGER);
                    pStatement.setString(5, resultSet.getString(strings[19]));
                    pStatement.setInt(6, resultSet.getInt(strings[18]));
                    pStatement.setObject(7, resultSet.getObject(strings[25]), Types.BIGINT);
                    pStatement.setString(8, resultSet.getString(strings[15]));
                    pStatement.setBytes(9, resultSet.getBytes(strings[29]));

                    pStatement.executeUpdate();
                } finally {
                    JdbcUtil.close(pStatement);
                }
            }
            targetConnection.commit();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(resultSet, statement, sourceConnection);
            JdbcUtil.close(targetConnection);
        }
    }


    @Override
    public List<String> findNames(String owner, String[] tags) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rSet = null;
        try {
            connection = getConnection();

            EntityTagQuery query = new EntityTagQuery(strings[17], owner, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, tags);
            statement = connection.prepareStatement(strings[16] + query.condition());
            statement.setString(1, owner);
            query.bindParameters(statement, 2);
            rSet = statement.executeQuery();
            List<String> values = new LinkedList<String>();
            while (rSet.next()) {
                String resourceName = rSet.getString(strings[17]);
                values.add(resourceName);
            }
            return values;
        } catch (Throwable exc) {
            throw UtilException.wrap(exc);
        } finally {
            JdbcUtil.close(rSet, statement, connection);
        }
    }


    @Override
    public int countByName(String name) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[31]);
            statement.setString(1, name);
            rSet = statement.executeQuery();
            return (rSet.next()) ? rSet.getInt(1) : 0;
        } catch (Throwable exc) {
            throw UtilException.wrap(exc);
        } finally {
            JdbcUtil.close(rSet, statement, connection);
        }
    }


    @Override
    public DirectoryMonitor getByName(String owner, String directoryMonitorName) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[35]);
            statement.setString(1, owner);
            statement.setString(2, directoryMonitorName);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                return mapRow(resultSet);
            } else {
                throw new NotFoundException2(String.format(strings[5], directoryMonitorName));
            }
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(resultSet, statement, connection);
        }
    }


    @Override
    public DirectoryMonitor getByNameAndTags(String owner, String directoryMonitorName, String... tags) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagQuery tagQuery = new EntityTagQuery(strings[17], owner, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, tags);
            statement = connection.prepareStatement(strings[11] + tagQuery.condition());
            statement.setString(1, owner);
            statement.setString(2, directoryMonitorName);
            tagQuery.bindParameters(statement, 3);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                return mapRow(resultSet);
            } else {
                throw new NotFoundException2(String.format(strings[34], directoryMonitorName));
            }
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(resultSet, statement, connection);
        }
    }


    @Override
    public Page<DirectoryMonitor> getPage(String owner, PageRequest pageRequest, String... tags) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagQuery query = new EntityTagQuery(strings[17], owner, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, tags);
            SelectionStatement filterAndOrderSet = SelectionStatements.create(pageRequest);
            int totalCount = countWithFilter(owner, query, filterAndOrderSet, connection);

            String stmt = strings[1] + query.condition()
                    + filterAndOrderSet.andFilterStatement()
                    + filterAndOrderSet.orderStatement();
            statement = connection.prepareStatement(stmt, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, owner);
            filterAndOrderSet.setup(statement, query.bindParameters(statement, 2));
            resultSet = statement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);

            List<DirectoryMonitor> values = new LinkedList<DirectoryMonitor>();
            for (int i = 0; i < pageRequest.count && resultSet.next(); i++) {
                values.add(mapRow(resultSet));
            }

            return new Page<DirectoryMonitor>(pageRequest.recordIndex, totalCount, values);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(resultSet, statement, connection);
        }
    }


    @Override
    public Page<DirectoryMonitor> getPageByOwner(String owner, PageRequest pageRequest, String userId, String... tags) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagQuery query = new EntityTagQuery(strings[6], owner, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, tags);
            SelectionStatement filterAndOrderSet = SelectionStatements.create(pageRequest);
            int totalCount = countWithFilterByOwner(owner, userId, query, filterAndOrderSet, connection);

            String stmt = strings[20] + query.condition()
                    + filterAndOrderSet.andFilterStatement()
                    + filterAndOrderSet.orderStatement();
            statement = connection.prepareStatement(stmt, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, owner);
            statement.setString(2, userId);
            filterAndOrderSet.setup(statement, query.bindParameters(statement, 3));
            resultSet = statement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);

            List<DirectoryMonitor> values = new LinkedList<DirectoryMonitor>();
            for (int i = 0; i < pageRequest.count && resultSet.next(); i++) {
                values.add(mapRow(resultSet));
            }

            return new Page<DirectoryMonitor>(pageRequest.recordIndex, totalCount, values);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(resultSet, statement, connection);
        }
    }


    @Override
    public DirectoryMonitor create(String owner, DirectoryMonitor directoryMonitor) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);

            if (existsByName(directoryMonitor.getName(), owner, connection)) {
                throw new DefaultUtilException(String.format(strings[3], directoryMonitor.getName()));
            }
            incrementVersion(directoryMonitor);

            statement = connection.prepareStatement(strings[28]);

            statement.setString(1, directoryMonitor.getName());
            statement.setString(2, owner);
            statement.setString(3, directoryMonitor.getPathname());
            statement.setObject(4, directoryMonitor.getTimeout() != null ? directoryMonitor.getTimeout().intValue() : null,
                    Types.INTEGER);
            statement.setString(5, directoryMonitor.getOwner());
            statement.setInt(6, directoryMonitor.isMonitorRecursively() ? 1 : 0);
            statement.setObject(7, directoryMonitor.getLastRunDate(), Types.BIGINT);
            statement.setString(8, Integer.toString(directoryMonitor.getVersion()));
            statement.setBytes(9, mapper.writeValueAsBytes(directoryMonitor));

            statement.executeUpdate();

            tagRepository.saveTags(owner, directoryMonitor.getName(), SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, directoryMonitor.getTags(), connection);

            connection.commit();
            return directoryMonitor;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(statement, connection);
        }
    }


    @Override
    public DirectoryMonitor update(String owner, DirectoryMonitor directoryMonitor) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);

            int oldVersion = incrementVersion(directoryMonitor);

            statement = connection.prepareStatement(strings[10]);
            statement.setString(1, directoryMonitor.getPathname());
            statement.setObject(2, directoryMonitor.getTimeout() != null ? directoryMonitor.getTimeout().intValue() : null,
                    Types.INTEGER);
            statement.setString(3, directoryMonitor.getOwner());
            statement.setInt(4, directoryMonitor.isMonitorRecursively() ? 1 : 0);
            statement.setString(5, Integer.toString(directoryMonitor.getVersion()));
            statement.setBytes(6, mapper.writeValueAsBytes(directoryMonitor));
            statement.setString(7, directoryMonitor.getName());
            statement.setString(8, owner);
            statement.setString(9, Integer.toString(oldVersion));

            if (statement.executeUpdate() == 0) {
                throw new NoRowsUpdatedException();
            }
            tagRepository.saveTags(owner, directoryMonitor.getName(), SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, directoryMonitor.getTags(), connection);

            connection.commit();
            return directoryMonitor;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(statement, connection);
        }
    }


    @Override
    public void updateLastRunDate(String owner, String directoryMonitorName, long timeMillis) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[22]);

            statement.setLong(1, timeMillis);
            statement.setString(2, directoryMonitorName);
            statement.setString(3, owner);

            statement.executeUpdate();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(statement, connection);
        }
    }


    @Override
    public void delete(String owner, String directoryMonitorName, String... tags) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);

            tagRepository.checkTags(owner, directoryMonitorName, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, tags, connection);

            statement = connection.prepareStatement(strings[13]);
            statement.setString(1, directoryMonitorName);
            statement.setString(2, owner);
            statement.executeUpdate();

            tagRepository.deleteTags(owner, directoryMonitorName, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, connection);

            connection.commit();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(statement, connection);
        }
    }


    @Override
    public void deleteByOwner(String owner) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();

            statement = connection.prepareStatement(strings[26]);
            statement.setString(1, owner);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(statement, connection);
        }
    }


    private int countWithFilter(String owner, EntityTagQuery query, SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            String stmt = strings[23] + query.condition()
                    + selectionStatement.andFilterStatement();
            statement = connection.prepareStatement(stmt);
            statement.setString(1, owner);
            selectionStatement.setup(statement, query.bindParameters(statement, 2));
            resultSet = statement.executeQuery();

            return resultSet.next() ? resultSet.getInt(1) : 0;
        } finally {
            JdbcUtil.close(resultSet, statement);
        }
    }

    private int countWithFilterByOwner(String owner, String userId, EntityTagQuery query, SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            String stmt = strings[14] + query.condition()
                    + selectionStatement.andFilterStatement();
            statement = connection.prepareStatement(stmt);
            statement.setString(1, owner);
            statement.setString(2, userId);
            selectionStatement.setup(statement, query.bindParameters(statement, 3));
            resultSet = statement.executeQuery();

            return resultSet.next() ? resultSet.getInt(1) : 0;
        } finally {
            JdbcUtil.close(resultSet, statement);
        }
    }


    private boolean existsByName(String name, String owner, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(strings[4]);
            statement.setString(1, name.toUpperCase());
            statement.setString(2, owner);
            resultSet = statement.executeQuery();
            return resultSet.next();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(resultSet, statement);
        }
    }


    private int incrementVersion(DirectoryMonitor directoryMonitor) {
        int oldVersion = directoryMonitor.getVersion();
        directoryMonitor.setVersion(oldVersion + 1);
        return oldVersion;
    }


    private DirectoryMonitor mapRow(ResultSet resultSet) throws Exception {
        byte[] content = resultSet.getBytes(strings[27]);

        DirectoryMonitor directoryMonitor = mapper.readValue(content, DirectoryMonitor.class);

        long lastRunDate = resultSet.getLong(strings[9]);
        directoryMonitor.setLastRunDate(!resultSet.wasNull() ? lastRunDate : null);

        return directoryMonitor;
    }


}
