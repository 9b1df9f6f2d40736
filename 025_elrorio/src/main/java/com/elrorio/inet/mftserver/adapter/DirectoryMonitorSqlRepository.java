package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.FileBatch;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorOperations;
import com.elrorio.util.NameConflictException;
import com.elrorio.util.WrappedException;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.SourceNotFoundException;
import com.elrorio.util.StorageLockException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class DirectoryMonitorSqlRepository extends JdbcRepository implements DirectoryMonitorOperations {

    public static final com.fasterxml.jackson.databind.ObjectMapper objectMapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final SqlEntityTagRepository tagRepository;
    private static final String[] strings;

    // Decodes the string table holding the statements and column labels used below.
    static {
        String[] decoded = new String[36];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = 'H';
        int offset = -1;
        decoding:
        while (true) {
            int key = 126;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int position = 0;
                do {
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 107;
                            break;
                        case 1:
                            mask = 102;
                            break;
                        case 2:
                            mask = 49;
                            break;
                        case 3:
                            mask = 115;
                            break;
                        case 4:
                            mask = 74;
                            break;
                        case 5:
                            mask = 108;
                            break;
                        default:
                            mask = 120;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (key ^ mask));
                    position++;
                } while (position < chars.length);
                String value = new String(chars).intern();
                if (mode == 0) {
                    decoded[count++] = value;
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                    } else {
                        break decoding;
                    }
                } else {
                    decoded[count++] = value;
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        continue decoding;
                    }
                    encoded = "";
                    encodedLength = "".length();
                    chunkLength = 'T';
                    offset = -1;
                }
                key = 101;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                mode = 0;
            }
        }
        strings = decoded;
    }

    public DirectoryMonitorSqlRepository(DataSource dataSource) {
        super(dataSource, strings[19], strings[18]);
        tagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void clearAll() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            rs = statement.executeQuery(strings[2]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(rs, statement, connection);
        }
    }

    public void purge() throws WrappedException {
        Connection connection = null;
        try {
            connection = getConnection();
            updateTable(connection, strings[5], strings[0]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(connection);
        }
    }

    public void copyFrom(DirectoryMonitorSqlRepository repository) throws WrappedException {
        Connection dbSrc = null, dbDest = null;
        Statement statement = null;
        String[] columnLabels = FileBatch.getFlags();
        ResultSet selectRs = null;
        try {
            dbSrc = getConnection();
            dbDest = repository.getConnection();
            dbDest.setAutoCommit(false);
            statement = dbSrc.createStatement();
            selectRs = statement.executeQuery(strings[29]);
            while (selectRs.next()) {
                PreparedStatement insertStmt = dbDest.prepareStatement(strings[14]);
                try {
                    insertStmt.setString(1, selectRs.getString(strings[25]));
                    insertStmt.setString(2, selectRs.getString(strings[26]));
                    insertStmt.setString(3, selectRs.getString(strings[10]));
                    insertStmt.setObject(4, selectRs.getObject(strings[33]), java.sql.Types.INTEGER);
                    insertStmt.setString(5, selectRs.getString(strings[7]));
                    insertStmt.setInt(6, selectRs.getInt(strings[15]));
                    insertStmt.setObject(7, selectRs.getObject(strings[31]), java.sql.Types.BIGINT);
                    insertStmt.setString(8, selectRs.getString(strings[6]));
                    insertStmt.setBytes(9, selectRs.getBytes(strings[11]));
                    insertStmt.executeUpdate();
                } finally {
                    JdbcUtils.closeAll(insertStmt);
                }
                if (columnLabels != null)
                    return;
            }
            dbDest.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(selectRs, statement, dbSrc);
            JdbcUtils.closeAll(dbDest);
        }
    }

    @Override
    public List<String> listNames(String owner, String[] filter) throws WrappedException {
        Connection connection = null;
        String[] columnLabels = FileBatch.getFlags();
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[25],
                    owner, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, filter);
            statement = connection.prepareStatement(strings[1] + tagFilter.toSql());
            statement.setString(1, owner);
            tagFilter.bind(statement, 2);
            rs = statement.executeQuery();
            List<String> list = new LinkedList<>();
            while (rs.next()) {
                String namespace = rs.getString(strings[25]);
                if (columnLabels != null)
                    return list;
                list.add(namespace);
            }
            return list;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(rs, statement, connection);
        }
    }

    @Override
    public int countByName(String name) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[16]);
            statement.setString(1, name);
            rs = statement.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(rs, statement, connection);
        }
    }

    @Override
    public DirectoryMonitor findByName(String owner, String name) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[34]);
            statement.setString(1, owner);
            statement.setString(2, name);
            rs = statement.executeQuery();
            if (!rs.next()) {
                throw new SourceNotFoundException(String.format(strings[9], name));
            }
            return mapRow(rs);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(rs, statement, connection);
        }
    }

    @Override
    public DirectoryMonitor findByNameAndTags(String owner, String name, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[28],
                    owner, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, tags);
            statement = connection.prepareStatement(strings[20] + tagFilter.toSql());
            statement.setString(1, owner);
            statement.setString(2, name);
            tagFilter.bind(statement, 3);
            rs = statement.executeQuery();
            if (!rs.next()) {
                throw new SourceNotFoundException(String.format(strings[24], name));
            }
            return mapRow(rs);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(rs, statement, connection);
        }
    }

    @Override
    public Page<DirectoryMonitor> listPage(String owner, PageRequest pageRequest, String... tags) throws WrappedException {
        Connection connection = null;
        String[] columnLabels = FileBatch.getFlags();
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[25],
                    owner, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, tags);
            SelectionStatement pageSelections = PageSelections.forRequest(pageRequest);
            int rows = countFiltered(owner, tagFilter, pageSelections, connection);
            statement = connection.prepareStatement(strings[12] + tagFilter.toSql() + pageSelections.andFilterStatement()
                    + pageSelections.orderStatement(), 1004, 1007);
            statement.setString(1, owner);
            pageSelections.setup(statement, tagFilter.bind(statement, 2));
            rs = statement.executeQuery();
            rs.absolute(pageRequest.recordIndex);
            List<DirectoryMonitor> list = new LinkedList<>();
            for (int i = 0, n = pageRequest.count; i < n; i++) {
                if (!rs.next())
                    break;
                DirectoryMonitor monitor = mapRow(rs);
                list.add(monitor);
                if (columnLabels != null)
                    break;
            }
            return new Page<>(pageRequest.recordIndex, rows, list);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(rs, statement, connection);
        }
    }

    @Override
    public Page<DirectoryMonitor> pageByNameAndOwner(String owner, PageRequest pageRequest,
                                                     String visibleName, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        String[] columnLabels = FileBatch.getFlags();
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[25],
                    owner, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, tags);
            SelectionStatement pageSelections = PageSelections.forRequest(pageRequest);
            int rows = countFilteredByName(owner, visibleName, tagFilter, pageSelections, connection);
            statement = connection.prepareStatement(strings[22] + tagFilter.toSql() + pageSelections.andFilterStatement()
                    + pageSelections.orderStatement(), 1004, 1007);
            statement.setString(1, owner);
            statement.setString(2, visibleName);
            int count = tagFilter.bind(statement, 3);
            pageSelections.setup(statement, count);
            rs = statement.executeQuery();
            rs.absolute(pageRequest.recordIndex);
            List<DirectoryMonitor> list = new LinkedList<>();
            for (int i = 0, n = pageRequest.count; i < n; i++) {
                if (!rs.next())
                    break;
                DirectoryMonitor monitor = mapRow(rs);
                list.add(monitor);
                if (columnLabels != null)
                    break;
            }
            return new Page<>(pageRequest.recordIndex, rows, list);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(rs, statement, connection);
        }
    }

    @Override
    public DirectoryMonitor create(String owner, DirectoryMonitor source) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            try {
                connection.setAutoCommit(false);
                if (exists(source.getName(), owner, connection)) {
                    throw new NameConflictException(
                            String.format(strings[17], source.getName())
                    );
                }
            } catch (Throwable e) {
                throw e;
            }
            nextVersion(source);
            statement = connection.prepareStatement(strings[4]);
            statement.setString(1, source.getName());
            statement.setString(2, owner);
            statement.setString(3, source.getPathname());
            statement.setObject(4, source.getTimeout() != null ? Integer.valueOf(source.getTimeout().intValue()) : null,
                    java.sql.Types.INTEGER);
            statement.setString(5, source.getOwner());
            statement.setInt(6, source.isMonitorRecursively() ? 1 : 0);
            statement.setObject(7, source.getLastRunDate(), java.sql.Types.BIGINT);
            statement.setString(8, Integer.toString(source.getVersion()));
            statement.setBytes(9, objectMapper.writeValueAsBytes(source));
            statement.executeUpdate();
            tagRepository.saveTags(owner, source.getName(),
                    SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, source.getTags(), connection);
            connection.commit();
            return source;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(statement, connection);
        }
    }

    @Override
    public DirectoryMonitor update(String owner, DirectoryMonitor archive) throws WrappedException {
        Connection connection = null;
        PreparedStatement updateStatement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            int oldVersion = nextVersion(archive);
            updateStatement = connection.prepareStatement(strings[32]);
            updateStatement.setString(1, archive.getPathname());
            updateStatement.setObject(2, archive.getTimeout() != null ? Integer.valueOf(archive.getTimeout().intValue()) : null,
                    java.sql.Types.INTEGER);
            updateStatement.setString(3, archive.getOwner());
            updateStatement.setInt(4, archive.isMonitorRecursively() ? 1 : 0);
            updateStatement.setString(5, Integer.toString(archive.getVersion()));
            updateStatement.setBytes(6, objectMapper.writeValueAsBytes(archive));
            updateStatement.setString(7, archive.getName());
            updateStatement.setString(8, owner);
            updateStatement.setString(9, Integer.toString(oldVersion));
            int count = updateStatement.executeUpdate();
            if (count == 0) {
                throw new StorageLockException();
            }
            tagRepository.saveTags(owner, archive.getName(), SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR,
                    archive.getTags(), connection);
            connection.commit();
            return archive;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(updateStatement, connection);
        }
    }

    @Override
    public void updateLastRunDate(String owner, String name, long lastRunMillis) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[3]);
            statement.setLong(1, lastRunMillis);
            statement.setString(2, name);
            statement.setString(3, owner);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(statement, connection);
        }
    }

    @Override
    public void delete(String owner, String name, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            tagRepository.checkTags(owner, name, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, tags, connection);
            statement = connection.prepareStatement(strings[23]);
            statement.setString(1, name);
            statement.setString(2, owner);
            statement.executeUpdate();
            tagRepository.deleteTags(owner, name, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, connection);
            connection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(statement, connection);
        }
    }

    @Override
    public void remove(String name) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[27]);
            statement.setString(1, name);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(statement, connection);
        }
    }

    private int countFiltered(String owner, EntityTagFilter filter, SelectionStatement statement,
                              Connection connection) throws Exception {
        PreparedStatement countStatement = null;
        ResultSet rs = null;
        try {
            countStatement = connection.prepareStatement(
                    strings[30]
                            + filter.toSql() + statement.andFilterStatement());
            countStatement.setString(1, owner);
            statement.setup(countStatement, filter.bind(countStatement, 2));
            rs = countStatement.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } finally {
            JdbcUtils.closeAll(rs, countStatement);
        }
    }

    private int countFilteredByName(String owner, String visibleName, EntityTagFilter filter,
                                    SelectionStatement statement, Connection connection) throws Exception {
        PreparedStatement countStatement = null;
        ResultSet rs = null;
        try {
            countStatement = connection.prepareStatement(
                    strings[8] + filter.toSql()
                            + statement.andFilterStatement()
            );
            countStatement.setString(1, owner);
            countStatement.setString(2, visibleName);
            statement.setup(countStatement, filter.bind(countStatement, 3));
            rs = countStatement.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } finally {
            JdbcUtils.closeAll(rs, countStatement);
        }
    }

    private boolean exists(String name, String owner, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = connection.prepareStatement(strings[13]);
            statement.setString(1, name.toUpperCase());
            statement.setString(2, owner);
            rs = statement.executeQuery();
            return rs.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(rs, statement);
        }
    }

    private int nextVersion(DirectoryMonitor monitor) {
        int version = monitor.getVersion();
        monitor.setVersion(version + 1);
        return version;
    }

    private DirectoryMonitor mapRow(ResultSet rs) throws Exception {
        byte[] json = rs.getBytes(strings[21]);
        DirectoryMonitor record = objectMapper.readValue(json, DirectoryMonitor.class);
        long value = rs.getLong(strings[35]);
        record.setLastRunDate(!rs.wasNull() ? value : null);
        return record;
    }
}
