package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorService2;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.Closer;
import com.elrorio.util.WrappedException;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.StaleVersionException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class SqlDirectoryMonitorStore extends JdbcRepository
        implements DirectoryMonitorService2 {

    public static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final SqlEntityTagRepository tagRepository;

    public SqlDirectoryMonitorStore(DataSource dataSource) {
        super(dataSource, strings[3], strings[4]);
        this.tagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void deleteAll() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[13]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(resultSet, statement, connection);
        }
    }

    public void copyTo(SqlDirectoryMonitorStore target) throws WrappedException {
        Connection sourceConnection = null;
        Connection targetConnection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        int i = branchFlag();
        try {
            sourceConnection = getConnection();
            targetConnection = target.getConnection();
            targetConnection.setAutoCommit(false);
            statement = sourceConnection.createStatement();
            resultSet = statement.executeQuery(strings[1]);
            while (true) {
                if (!resultSet.next()) {
                    break;
                }
                PreparedStatement preparedStatement = targetConnection.prepareStatement(strings[8]);
                try {
                    preparedStatement.setString(1, resultSet.getString(strings[23]));
                    preparedStatement.setString(2, resultSet.getString(strings[11]));
                    preparedStatement.setString(3, resultSet.getString(strings[16]));
                    preparedStatement.setObject(4, resultSet.getObject(strings[27]), 4);
                    preparedStatement.setString(5, resultSet.getString(strings[10]));
                    preparedStatement.setInt(6, resultSet.getInt(strings[17]));
                    preparedStatement.setString(7, resultSet.getString(strings[25]));
                    preparedStatement.setBytes(8, resultSet.getBytes(strings[9]));
                    preparedStatement.executeUpdate();
                } finally {
                    Closer.closeQuietly(preparedStatement);
                }
                if (i == 0) {
                    return;
                }
            }
            targetConnection.commit();
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            Closer.closeQuietly(resultSet, statement, sourceConnection);
            Closer.closeQuietly(targetConnection);
        }
    }

    @Override
    public List<String> listMonitorNames(String str, String[] strArr) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        int i = branchFlag();
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[7], str, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, strArr);
            preparedStatement = connection.prepareStatement(strings[26] + tagFilter.toSql());
            preparedStatement.setString(1, str);
            tagFilter.bind(preparedStatement, 2);
            resultSet = preparedStatement.executeQuery();
            List<String> list = new LinkedList<String>();
            while (resultSet.next()) {
                String name = resultSet.getString(strings[23]);
                if (i == 0) {
                    return list;
                }
                list.add(name);
            }
            return list;
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            Closer.closeQuietly(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public DirectoryMonitor getMonitor(String str, String str2) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(strings[19]);
            preparedStatement.setString(1, str);
            preparedStatement.setString(2, str2);
            resultSet = preparedStatement.executeQuery();
            try {
                if (!resultSet.next()) {
                    throw new NotFoundException2();
                }
            } catch (Throwable throwable) {
                throw throwable;
            }
            return readMonitor(resultSet);
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            Closer.closeQuietly(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public DirectoryMonitor getMonitorWithOptions(String str, String str2, String... strArr) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[23], str, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, strArr);
            preparedStatement = connection.prepareStatement(strings[20] + tagFilter.toSql());
            preparedStatement.setString(1, str);
            preparedStatement.setString(2, str2);
            tagFilter.bind(preparedStatement, 3);
            resultSet = preparedStatement.executeQuery();
            try {
                if (!resultSet.next()) {
                    throw new NotFoundException2();
                }
            } catch (Throwable throwable) {
                throw throwable;
            }
            return readMonitor(resultSet);
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            Closer.closeQuietly(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public Page<DirectoryMonitor> pageMonitors(String str, PageRequest pageRequest, String... strArr) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        int i = pagingFlag();
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[23], str, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, strArr);
            SelectionStatement selectionStatement = SelectionStatementFactory2.create(pageRequest);
            int count = countMonitors(str, tagFilter, selectionStatement, connection);
            // scroll-insensitive, read-only result set so that absolute positioning works
            preparedStatement = connection.prepareStatement(strings[21] + tagFilter.toSql() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(), 1004, 1007);
            preparedStatement.setString(1, str);
            selectionStatement.setup(preparedStatement, tagFilter.bind(preparedStatement, 2));
            resultSet = preparedStatement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            List<DirectoryMonitor> list = new LinkedList<>();
            int j = 0;
            int limit = pageRequest.count;
            while (j < limit && resultSet.next()) {
                list.add(readMonitor(resultSet));
                j++;
                if (i != 0) {
                    break;
                }
            }
            return new Page<DirectoryMonitor>(pageRequest.recordIndex, count, list);
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            Closer.closeQuietly(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public Page<DirectoryMonitor> searchMonitors(String str, PageRequest pageRequest, String str2, String... strArr) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        int i = branchFlag();
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[23], str, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, strArr);
            SelectionStatement selectionStatement = SelectionStatementFactory2.create(pageRequest);
            int count = countMonitorsFiltered(str, str2, tagFilter, selectionStatement, connection);
            // scroll-insensitive, read-only result set so that absolute positioning works
            preparedStatement = connection.prepareStatement(strings[5] + tagFilter.toSql() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(), 1004, 1007);
            preparedStatement.setString(1, str);
            preparedStatement.setString(2, str2);
            selectionStatement.setup(preparedStatement, tagFilter.bind(preparedStatement, 3));
            resultSet = preparedStatement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            List<DirectoryMonitor> list = new LinkedList<>();
            int j = 0;
            int limit = pageRequest.count;
            while (j < limit && resultSet.next()) {
                list.add(readMonitor(resultSet));
                j++;
                if (i == 0) {
                    break;
                }
            }
            return new Page<DirectoryMonitor>(pageRequest.recordIndex, count, list);
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            Closer.closeQuietly(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public DirectoryMonitor addMonitor(String str, DirectoryMonitor directoryMonitor) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            try {
                connection.setAutoCommit(false);
                if (monitorExists(directoryMonitor.getName(), str, connection)) {
                    throw new AlreadyExistsException(String.format(strings[0], directoryMonitor.getName()));
                }
            } catch (Throwable throwable) {
                throw throwable;
            }
            nextVersion(directoryMonitor);
            preparedStatement = connection.prepareStatement(strings[2]);
            try {
                preparedStatement.setString(1, directoryMonitor.getName());
                preparedStatement.setString(2, str);
                preparedStatement.setString(3, directoryMonitor.getPathname());
                preparedStatement.setObject(4, (directoryMonitor.getTimeout() != null) ? Integer.valueOf(directoryMonitor.getTimeout().intValue()) : null, 4);
                preparedStatement.setString(5, directoryMonitor.getOwner());
                preparedStatement.setInt(6, directoryMonitor.getMonitorRecursively() ? 1 : 0);
                preparedStatement.setString(7, Integer.toString(directoryMonitor.getVersion()));
                preparedStatement.setBytes(8, objectMapper.writeValueAsBytes(directoryMonitor));
                preparedStatement.executeUpdate();
            } catch (Throwable throwable) {
                throw throwable;
            }
            this.tagRepository.saveTags(str, directoryMonitor.getName(), SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, directoryMonitor.getTags(), connection);
            connection.commit();
            return directoryMonitor;
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            Closer.closeQuietly(preparedStatement, connection);
        }
    }

    @Override
    public DirectoryMonitor updateMonitor(String str, DirectoryMonitor directoryMonitor) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            int i = nextVersion(directoryMonitor);
            preparedStatement = connection.prepareStatement(strings[6]);
            try {
                preparedStatement.setString(1, directoryMonitor.getPathname());
                preparedStatement.setObject(2, (directoryMonitor.getTimeout() != null) ? Integer.valueOf(directoryMonitor.getTimeout().intValue()) : null, 4);
                preparedStatement.setString(3, directoryMonitor.getOwner());
                preparedStatement.setInt(4, directoryMonitor.getMonitorRecursively() ? 1 : 0);
                preparedStatement.setString(5, Integer.toString(directoryMonitor.getVersion()));
                preparedStatement.setBytes(6, objectMapper.writeValueAsBytes(directoryMonitor));
                preparedStatement.setString(7, directoryMonitor.getName());
                preparedStatement.setString(8, str);
                preparedStatement.setString(9, Integer.toString(i));
                int j = preparedStatement.executeUpdate();
                try {
                    // no row matched the previous version
                    if (j == 0) {
                        throw new StaleVersionException();
                    }
                } catch (Throwable throwable) {
                    throw throwable;
                }
            } catch (Throwable throwable) {
                throw throwable;
            }
            this.tagRepository.saveTags(str, directoryMonitor.getName(), SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, directoryMonitor.getTags(), connection);
            connection.commit();
            return directoryMonitor;
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            Closer.closeQuietly(preparedStatement, connection);
        }
    }

    @Override
    public void setMonitorOptions(String str, String str2, String... strArr) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            this.tagRepository.verifyTags(str, str2, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, strArr, connection);
            preparedStatement = connection.prepareStatement(strings[14]);
            preparedStatement.setString(1, str2);
            preparedStatement.setString(2, str);
            preparedStatement.executeUpdate();
            this.tagRepository.deleteTags(str, str2, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, connection);
            connection.commit();
        } catch (Throwable th) {
            throw WrappedException.wrap(th);
        } finally {
            Closer.closeQuietly(preparedStatement, connection);
        }
    }

    @Override
    public void deleteMonitor(String str) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(strings[12]);
            preparedStatement.setString(1, str);
            preparedStatement.executeUpdate();
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            Closer.closeQuietly(preparedStatement, connection);
        }
    }

    private int countMonitors(String str, EntityTagFilter tagFilter, SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = connection.prepareStatement(strings[24] + tagFilter.toSql() + selectionStatement.andFilterStatement());
            preparedStatement.setString(1, str);
            selectionStatement.setup(preparedStatement, tagFilter.bind(preparedStatement, 2));
            resultSet = preparedStatement.executeQuery();
            try {
                return resultSet.next() ? resultSet.getInt(1) : 0;
            } catch (Exception exception) {
                throw exception;
            }
        } finally {
            Closer.closeQuietly(resultSet, preparedStatement);
        }
    }

    private int countMonitorsFiltered(String str, String str2, EntityTagFilter tagFilter, SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = connection.prepareStatement(strings[18] + tagFilter.toSql() + selectionStatement.andFilterStatement());
            preparedStatement.setString(1, str);
            preparedStatement.setString(2, str2);
            selectionStatement.setup(preparedStatement, tagFilter.bind(preparedStatement, 3));
            resultSet = preparedStatement.executeQuery();
            try {
                return resultSet.next() ? resultSet.getInt(1) : 0;
            } catch (Exception exception) {
                throw exception;
            }
        } finally {
            Closer.closeQuietly(resultSet, preparedStatement);
        }
    }

    private boolean monitorExists(String str, String str2, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = connection.prepareStatement(strings[22]);
            preparedStatement.setString(1, str.toUpperCase());
            preparedStatement.setString(2, str2);
            resultSet = preparedStatement.executeQuery();
            return resultSet.next();
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            Closer.closeQuietly(resultSet, preparedStatement);
        }
    }

    private int nextVersion(DirectoryMonitor directoryMonitor) {
        int j = directoryMonitor.getVersion();
        directoryMonitor.setVersion(j + 1);
        return j;
    }

    private DirectoryMonitor readMonitor(ResultSet resultSet) throws Exception {
        byte[] arrayOfByte = resultSet.getBytes(strings[15]);
        return (DirectoryMonitor) objectMapper.readValue(arrayOfByte, DirectoryMonitor.class);
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[28];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = '&';
        int key = 99;
        boolean secondPart = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            // each character is XORed with the part key and a seven-step pattern
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 40;
                        break;
                    default:
                        mask = 6;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '<';
            key = 96;
            secondPart = true;
            offset = -1;
        }
        strings = decoded;
    }
}
