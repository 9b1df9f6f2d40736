package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.OftpMessageRepositoryConfiguration;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.MessageDirection;
import com.elrorio.inet.mft.subsystems.MessageType;
import com.elrorio.inet.mft.subsystems.OftpMessageInfo;
import com.elrorio.inet.mft.subsystems.OftpMessageRecord;
import com.elrorio.inet.mft.subsystems.OftpMessageStore2;
import com.elrorio.inet.mft.subsystems.OftpRequestRecord;
import com.elrorio.util.WrappedException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.PooledDataSource;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.Time;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

@SuppressWarnings({"unused", "Duplicates"})
public class JdbcOftpMessageRepository implements OftpMessageStore2 {

    private final String serverName;
    private final DataSource dataSource;

    public static OftpMessageStore2 create(String serverName, OftpMessageRepositoryConfiguration configuration) {
        DataSource dataSource = createConnectionPool(configuration);
        return new JdbcOftpMessageRepository(serverName, dataSource);
    }

    public static void initialize(OftpMessageRepositoryConfiguration configuration) throws WrappedException {
        DataSource dataSource = createConnectionPool(configuration);
        Connection connection = null;
        try {
            connection = dataSource.getConnection();
            if (!tableExists(connection)) {
                createTable(connection);
            }

            probeDatabase(connection);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(connection);
        }
    }

    public static void verifySchema(OftpMessageRepositoryConfiguration configuration) throws WrappedException {
        DataSource dataSource = createConnectionPool(configuration);
        Connection connection = null;
        try {
            connection = dataSource.getConnection();
            if (!tableExists(connection)) {
                throw new Exception(strings[6]);
            }

            probeDatabase(connection);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(connection);
        }
    }

    public static PooledDataSource createConnectionPool(OftpMessageRepositoryConfiguration configuration) {
        return new PooledDataSource(configuration.getUrl(), configuration.getUsername(), configuration.getPassword(), configuration.getPoolSize(), Time.millis(configuration.getConnectionTtlMillis()));
    }

    private static void probeDatabase(Connection connection) throws Exception {
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[11]);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement);
        }
    }

    private static boolean tableExists(Connection connection) throws Exception {
        ResultSet resultSet = null;
        try {
            DatabaseMetaData metaData = connection.getMetaData();
            try {
                resultSet = metaData.getTables(null, null, metaData.storesUpperCaseIdentifiers() ?
                        strings[13] : strings[0], null);
            } catch (Exception e) {
                throw unwrap(e);
            }
            return resultSet.next();
        } finally {
            JdbcUtils.closeQuietly(resultSet);
        }
    }

    private static void createTable(Connection connection) throws Exception {
        Statement statement = null;
        try {
            statement = connection.createStatement();
            statement.executeUpdate(strings[14]);
        } finally {
            JdbcUtils.closeQuietly(statement);
        }
    }

    private static void dropTable(Connection connection) throws Exception {
        Statement statement = null;
        try {
            statement = connection.createStatement();
            statement.executeUpdate(strings[9]);
        } finally {
            JdbcUtils.closeQuietly(statement);
        }
    }

    public JdbcOftpMessageRepository(String serverName, DataSource dataSource) {
        Parameters.assertNotNull(serverName);
        this.serverName = serverName;
        Parameters.assertNotNull(dataSource);
        this.dataSource = dataSource;
    }

    public boolean isReady() {
        Connection connection = null;
        try {
            connection = openConnection();
            return tableExists(connection);
        } catch (Exception e) {
            return false;
        } finally {
            JdbcUtils.closeQuietly(connection);
        }
    }

    public void close2() {
        if (dataSource instanceof PooledDataSource) {
            ((PooledDataSource) dataSource).close();
        }
    }

    @Override
    public void save(OftpMessageRecord record) throws WrappedException {
        Connection connection = null;

        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(strings[12]);

            statement.setString(1, record.getId());
            resultSet = statement.executeQuery();
            try {
                if (resultSet.next()) {
                    updateRecord(record, connection);
                    return;
                }
            } catch (Throwable e) {
                throw unwrap(e);
            }
            insertRecord(record, connection);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public List<OftpMessageInfo> listInfos() throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(strings[17]);
            statement.setString(1, serverName);
            resultSet = statement.executeQuery();
            List<OftpMessageInfo> infos = new LinkedList<OftpMessageInfo>();
            while (resultSet.next()) {
                OftpMessageInfo info = OftpRecordMapper.toMessageInfo(resultSet);
                infos.add(info);
            }
            return infos;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public Page<OftpMessageInfo> getPage(PageRequest pageRequest) throws WrappedException {
        Connection connection = null;

        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = openConnection();
            SelectionStatement selectionStatement = SelectionStatementFactory2.create(pageRequest);
            int count = countRecords(connection, selectionStatement);
            statement = connection.prepareStatement(
                    strings[15] +
                            selectionStatement.andFilterStatement() +
                            selectionStatement.orderStatement(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, serverName);
            selectionStatement.setup(statement, 2);
            resultSet = statement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            List<OftpMessageInfo> records = new LinkedList<OftpMessageInfo>();
            for (int i = 0, limit = pageRequest.count;
                   i < limit && resultSet.next();
                 ++i) {
                records.add(OftpRecordMapper.toMessageInfo(resultSet));
            }

            return new Page<OftpMessageInfo>(pageRequest.recordIndex, count, records);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public List<OftpMessageRecord> listRecords() throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(strings[1]);
            statement.setString(1, serverName);
            resultSet = statement.executeQuery();
            List<OftpMessageRecord> records = new LinkedList<OftpMessageRecord>();
            while (resultSet.next()) {
                OftpMessageRecord record = OftpRecordMapper.toMessageRecord(resultSet);
                records.add(record);
            }
            return records;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public OftpMessageRecord getRecord(String id) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(strings[3]);
            statement.setString(1, id);
            resultSet = statement.executeQuery();
            try {
                if (!resultSet.next()) {
                    throw new NotFoundException(String.format(strings[16], id));
                }
            } catch (Throwable e) {
                throw unwrap(e);
            }
            return OftpRecordMapper.toMessageRecord(resultSet);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public OftpRequestRecord getRequestRecord(String id, String messageType, MessageDirection direction) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(strings[7]);
            statement.setString(1, serverName);
            statement.setString(2, id);
            statement.setString(3, messageType);
            statement.setString(4, MessageType.REQUEST.name());
            statement.setString(5, direction.name());
            resultSet = statement.executeQuery();
            try {
                if (!resultSet.next()) {
                    throw new NotFoundException(String.format(strings[5], id));
                }
            } catch (Throwable e) {
                throw unwrap(e);
            }
            return (OftpRequestRecord) OftpRecordMapper.toMessageRecord(resultSet);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public void deleteRecords(String... ids) throws WrappedException {
        Connection connection = null;
        try {
            connection = openConnection();
            for (String id : ids) {
                deleteRecord(id, connection);
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(connection);
        }
    }

    private Connection openConnection() throws Exception {
        return dataSource.getConnection();
    }

    private void insertRecord(OftpMessageRecord record, Connection connection) throws Exception {
        PreparedStatement statement = null;
        record.setId(UUID.randomUUID().toString());
        try {
            statement = connection.prepareStatement(strings[2]);
            statement.setString(1, record.getId());
            statement.setString(2, serverName);
            statement.setTimestamp(3, new Timestamp(record.getDate()));
            statement.setString(4, record instanceof OftpRequestRecord ? MessageType.REQUEST.name() : MessageType.RECEIPT.name());
            statement.setString(5, record.getDirection().name());
            statement.setString(6, record.getOriginator());
            statement.setString(7, record.getDestination());
            statement.setString(8, record.getUsername());
            statement.setString(9, record.getTradingPartner());
            statement.setString(10, record.getFilename());
            statement.setString(11, record.getFileDateString());
            statement.setString(12, record.getStatus().name());
            statement.setBytes(13, OftpRecordMapper.toBytes(record));
            statement.executeUpdate();
        } finally {
            JdbcUtils.closeQuietly(statement);
        }
    }

    private void updateRecord(OftpMessageRecord record, Connection connection) throws Exception {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(strings[8]);
            statement.setTimestamp(1, new Timestamp(record.getDate()));
            statement.setString(2, record.getDirection().name());
            statement.setString(3, record.getOriginator());
            statement.setString(4, record.getDestination());
            statement.setString(5, record.getUsername());
            statement.setString(6, record.getTradingPartner());
            statement.setString(7, record.getFilename());
            statement.setString(8, record.getFileDateString());
            statement.setString(9, record.getStatus().name());
            statement.setBytes(10, OftpRecordMapper.toBytes(record));
            statement.setString(11, record.getId());
            statement.executeUpdate();
        } finally {
            JdbcUtils.closeQuietly(statement);
        }
    }

    private void deleteRecord(String id, Connection connection) throws Exception {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(strings[10]);
            statement.setString(1, id);
            statement.executeUpdate();
        } finally {
            JdbcUtils.closeQuietly(statement);
        }
    }

    private int countRecords(Connection connection, SelectionStatement selectionStatement) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(strings[4] + selectionStatement.andFilterStatement());
            statement.setString(1, serverName);
            selectionStatement.setup(statement, 2);
            resultSet = statement.executeQuery();
            try {
                return resultSet.next() ? resultSet.getInt(1) : 0;
            } catch (Exception e) {
                throw unwrap(e);
            }
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement);
        }
    }

    private static final String[] strings;

    // Decodes the obfuscated string table: two XOR-masked blocks, where the length of
    // every part after the first is read from the character following the previous part.
    static {
        String[] decoded = new String[18];
        int i = 0;
        String s = "";
        int length = "".length();
        char partLength = '\f';
        int j = -1;
        int mask = 32;
        boolean lastBlock = false;
        for (;;) {
            String part = s.substring(++j, j + partLength);
            char[] array = part.toCharArray();
            int index = 0;
            do {
                int xor;
                switch (index % 7) {
                    case 0:
                        xor = 115;
                        break;
                    case 1:
                        xor = 28;
                        break;
                    case 2:
                        xor = 126;
                        break;
                    case 3:
                        xor = 99;
                        break;
                    case 4:
                        xor = 87;
                        break;
                    case 5:
                        xor = 3;
                        break;
                    default:
                        xor = 82;
                        break;
                }
                array[index] = (char) (array[index] ^ (mask ^ xor));
                index++;
            } while (index < array.length);
            decoded[i++] = new String(array).intern();
            if ((j += partLength) < length) {
                partLength = s.charAt(j);
                continue;
            }
            if (lastBlock) {
                break;
            }
            s = "";
            length = "".length();
            partLength = '\u001c';
            j = -1;
            mask = 19;
            lastBlock = true;
        }
        strings = decoded;
    }

    private static <T extends Throwable> T unwrap(T t) {
        return t;
    }

}
