package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.filetransfer.OftpMessageRepositoryConfiguration;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.MessageDirection;
import com.elrorio.inet.mft.subsystems.MessageType;
import com.elrorio.inet.mft.subsystems.OftpMessageInfo;
import com.elrorio.inet.mft.subsystems.OftpMessageRecord;
import com.elrorio.inet.mft.subsystems.OftpMessageStore;
import com.elrorio.inet.mft.subsystems.OftpRequestRecord;
import com.elrorio.util.ObjectNotFoundException;
import com.elrorio.util.OperationException;
import com.elrorio.util.Parameters;
import com.elrorio.util.PooledDataSource;
import com.elrorio.util.ResourceCloser;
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

public class JdbcMessageRepository implements OftpMessageStore {

    private final String ownerId;
    private final DataSource dataSource;
    private static final String[] sqlStrings;

    static {
        // Decodes the string table.
        String[] strings = new String[16];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '=';
        int position = -1;
        int key = 79;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 46;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 49;
                        break;
                    case 4:
                        mask = 25;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 114;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u00a2';
            position = -1;
            key = 65;
            lastBlock = true;
        }
        sqlStrings = strings;
    }

    public static OftpMessageStore create(String ownerId, OftpMessageRepositoryConfiguration configuration) {
        DataSource dataSource = createConnectionPool(configuration);
        return new JdbcMessageRepository(ownerId, dataSource);
    }

    public static void initializeSchema(OftpMessageRepositoryConfiguration configuration) throws OperationException {
        DataSource dataSource = createConnectionPool(configuration);
        Connection connection = null;
        try {
            connection = dataSource.getConnection();
            if (!tableExists(connection)) {
                createTable(connection);
            }
            runProbeQuery(connection);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(connection);
        }
    }

    public static void verifySchema(OftpMessageRepositoryConfiguration configuration) throws OperationException {
        DataSource dataSource = createConnectionPool(configuration);
        Connection connection = null;
        try {
            connection = dataSource.getConnection();
            if (!tableExists(connection)) {
                throw new Exception(sqlStrings[6]);
            }
            runProbeQuery(connection);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(connection);
        }
    }

    public static PooledDataSource createConnectionPool(OftpMessageRepositoryConfiguration configuration) {
        return new PooledDataSource(
                configuration.getUrl(),
                configuration.getUsername(),
                configuration.getPassword(),
                configuration.getPoolSize(),
                Time.millis(configuration.getConnectionTtlMillis()));
    }

    private static void runProbeQuery(Connection connection) throws Exception {
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sqlStrings[2]);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement);
        }
    }

    private static boolean tableExists(Connection connection) throws Exception {
        ResultSet tables = null;
        try {
            DatabaseMetaData metaData = connection.getMetaData();
            String tableName = metaData.storesUpperCaseIdentifiers()
                    ? sqlStrings[1]
                    : sqlStrings[12];
            tables = metaData.getTables(null, null, tableName, null);
            return tables.next();
        } finally {
            ResourceCloser.closeQuietly(tables);
        }
    }

    private static void createTable(Connection connection) throws Exception {
        Statement statement = null;
        try {
            statement = connection.createStatement();
            statement.executeUpdate(sqlStrings[11]);
        } finally {
            ResourceCloser.closeQuietly(statement);
        }
    }

    private static void createIndex(Connection connection) throws Exception {
        Statement statement = null;
        try {
            statement = connection.createStatement();
            statement.executeUpdate(sqlStrings[13]);
        } finally {
            ResourceCloser.closeQuietly(statement);
        }
    }

    public JdbcMessageRepository(String ownerId, DataSource dataSource) {
        Parameters.assertNotNull(ownerId);
        this.ownerId = ownerId;
        Parameters.assertNotNull(dataSource);
        this.dataSource = dataSource;
    }

    public boolean testConnection() {
        boolean success = false;
        Connection connection = null;
        try {
            connection = openConnection();
            success = tableExists(connection);
        } catch (Exception e) {
        } finally {
            ResourceCloser.closeQuietly(connection);
        }
        return success;
    }

    public void close2() {
        if (dataSource instanceof PooledDataSource) {
            ((PooledDataSource) dataSource).close();
        }
    }

    @Override
    public void save(OftpMessageRecord record) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(sqlStrings[7]);
            statement.setString(1, record.getId());
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                updateRecord(record, connection);
            } else {
                insertRecord(record, connection);
            }

        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public List<OftpMessageInfo> listMessageInfos() throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(sqlStrings[4]);
            statement.setString(1, ownerId);
            resultSet = statement.executeQuery();
            List<OftpMessageInfo> infos = new LinkedList<OftpMessageInfo>();
            while (resultSet.next()) {
                infos.add(MessageRecordMapper.toMessageInfo(resultSet));
            }
            return infos;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public Page<OftpMessageInfo> pageMessageInfos(PageRequest pageRequest) throws OperationException {
        Connection connection = null;
        ResultSet resultSet = null;
        PreparedStatement statement = null;
        Page<OftpMessageInfo> page = null;
        try {
            connection = openConnection();
            SelectionStatement selection = PageSelectionBuilder.build(pageRequest);
            int count = countRecords(connection, selection);
            statement = connection.prepareStatement(
                    sqlStrings[14] +
                            selection.andFilterStatement() +
                            selection.orderStatement(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY
                    );
            statement.setString(1, ownerId);
            selection.setup(statement, 2);
            resultSet = statement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            List<OftpMessageInfo> items = new LinkedList<OftpMessageInfo>();
            for (int i = 0, size = pageRequest.count; i < size; i++) {
                if (resultSet.next()) {
                    items.add(MessageRecordMapper.toMessageInfo(resultSet));
                } else {
                    break;
                }
            }
            page = new Page<OftpMessageInfo>(pageRequest.recordIndex, count, items);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
        return page;
    }

    @Override
    public List<OftpMessageRecord> listMessageRecords() throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(sqlStrings[0]);
            statement.setString(1, ownerId);
            resultSet = statement.executeQuery();
            List<OftpMessageRecord> records = new LinkedList<OftpMessageRecord>();
            while (resultSet.next()) {
                records.add(MessageRecordMapper.toMessageRecord(resultSet));
            }
            return records;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public OftpMessageRecord findMessageRecord(String id) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(sqlStrings[5]);
            statement.setString(1, id);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                return MessageRecordMapper.toMessageRecord(resultSet);
            } else {
                throw new ObjectNotFoundException();
            }
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public OftpRequestRecord createRequestRecord(String remote, String filename, MessageDirection direction) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(sqlStrings[10]);
            statement.setString(1, ownerId);
            statement.setString(2, remote);
            statement.setString(3, filename);
            statement.setString(4, MessageType.REQUEST.name());
            statement.setString(5, direction.name());
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                return (OftpRequestRecord) MessageRecordMapper.toMessageRecord(resultSet);
            } else {
                throw new ObjectNotFoundException();
            }
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public void deleteMessages(String... ids) throws OperationException {
        Connection connection = null;
        try {
            connection = openConnection();
            for (String id : ids) {
                deleteRecord(id, connection);
            }
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(connection);
        }
    }

    private Connection openConnection() throws Exception {
        return dataSource.getConnection();
    }

    private void insertRecord(OftpMessageRecord record, Connection connection) throws Exception {
        PreparedStatement statement = null;
        record.setId(UUID.randomUUID().toString());
        try {
            statement = connection.prepareStatement(sqlStrings[8]);
            statement.setString(1, record.getId());
            statement.setString(2, ownerId);
            statement.setTimestamp(3, new Timestamp(record.getDate()));
            statement.setString(4, (record instanceof OftpRequestRecord) ? MessageType.REQUEST.name() : MessageType.RECEIPT.name());
            statement.setString(5, record.getDirection().name());
            statement.setString(6, record.getOriginator());
            statement.setString(7, record.getDestination());
            statement.setString(8, record.getUsername());
            statement.setString(9, record.getTradingPartner());
            statement.setString(10, record.getFilename());
            statement.setString(11, record.getFileDateString());
            statement.setString(12, record.getStatus().name());
            statement.setBytes(13, MessageRecordMapper.toBytes(record));
            statement.executeUpdate();
        } finally {
            ResourceCloser.closeQuietly(statement);
        }
    }

    private void updateRecord(OftpMessageRecord record, Connection connection) throws Exception {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(sqlStrings[15]);
            statement.setTimestamp(1, new Timestamp(record.getDate()));
            statement.setString(2, record.getDirection().name());
            statement.setString(3, record.getOriginator());
            statement.setString(4, record.getDestination());
            statement.setString(5, record.getUsername());
            statement.setString(6, record.getTradingPartner());
            statement.setString(7, record.getFilename());
            statement.setString(8, record.getFileDateString());
            statement.setString(9, record.getStatus().name());
            statement.setBytes(10, MessageRecordMapper.toBytes(record));
            statement.setString(11, record.getId());
            statement.executeUpdate();
        } finally {
            ResourceCloser.closeQuietly(statement);
        }
    }

    private void deleteRecord(String id, Connection connection) throws Exception {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(sqlStrings[9]);
            statement.setString(1, id);
            statement.executeUpdate();
        } finally {
            ResourceCloser.closeQuietly(statement);
        }
    }

    private int countRecords(Connection connection, SelectionStatement selection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        int count = 0;
        try {
            statement = connection.prepareStatement(
                    sqlStrings[3] +
                            selection.andFilterStatement());
            statement.setString(1, ownerId);
            selection.setup(statement, 2);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                count = resultSet.getInt(1);
            }
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement);
        }
        return count;
    }

}
