package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.OftpMessageRepositoryConfiguration;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.MessageDirection;
import com.elrorio.inet.mft.subsystems.MessageType;
import com.elrorio.inet.mft.subsystems.OftpMessageInfo;
import com.elrorio.inet.mft.subsystems.OftpMessageRecord;
import com.elrorio.inet.mft.subsystems.OftpMessageStore;
import com.elrorio.inet.mft.subsystems.OftpRequestRecord;
import com.elrorio.util.CloseableDataSource;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.PooledDataSource;
import com.elrorio.util.Time;
import com.elrorio.util.WrappedException;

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

public class OftpMessageAdapter implements OftpMessageStore {

    private final String owner;
    private final DataSource dataSource;
    private static final String[] strings;

    // Decodes the class's string constants.
    static {
        String[] values = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = ' ';
        int position = -1;
        int key = 116;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 69;
                        break;
                    case 3:
                        mask = 38;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 34;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            values[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
            } else if (!lastPart) {
                packed = "";
                packedLength = ""
                        .length();
                partLength = '#';
                position = -1;
                key = 58;
                lastPart = true;
            } else {
                break;
            }
        }
        strings = values;
    }

    public static OftpMessageStore create(String owner, OftpMessageRepositoryConfiguration configuration) {
        PooledDataSource dataSource = createDataSource(configuration);
        return new OftpMessageAdapter(owner, dataSource);
    }

    public static void createSchema(OftpMessageRepositoryConfiguration configuration) throws WrappedException {
        try (CloseableDataSource dataSource = createDataSource(configuration)) {
            try (Connection conn = dataSource.getConnection()) {
                boolean tableExists = tableExists(conn);
                if (!tableExists) {
                    createTable(conn);
                }
                pingDatabase(conn);
            }
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        }
    }

    public static void verifySchema(OftpMessageRepositoryConfiguration configuration) throws WrappedException {
        try (CloseableDataSource dataSource = createDataSource(configuration)) {
            try (Connection conn = dataSource.getConnection()) {
                if (!tableExists(conn)) {
                    throw new Exception(strings[2]);
                }
                pingDatabase(conn);
            }
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        }
    }

    public static PooledDataSource createDataSource(OftpMessageRepositoryConfiguration configuration) {
        return new PooledDataSource(
                configuration.getUrl(),
                configuration.getUsername(),
                configuration.getPassword(),
                configuration.getPoolSize(),
                Time.millis(configuration.getConnectionTtlMillis())
        );
    }

    private static void pingDatabase(Connection connection) throws Exception {
        try (Statement statement = connection.createStatement()) {
            statement.executeQuery(strings[10]).close();
        }
    }

    private static boolean tableExists(Connection connection) throws Exception {
        DatabaseMetaData databaseMetaData = connection.getMetaData();

        int knownEntitiesExist = 0;
        final String tablename = databaseMetaData.storesUpperCaseIdentifiers()
                ? strings[1]
                : strings[11];
        try (final ResultSet tables = databaseMetaData.getTables(null, null, tablename, null)) {
            if (tables.next()) {
                knownEntitiesExist++;
            }
        }

        return (knownEntitiesExist > 0);
    }

    private static void createTable(Connection connection) throws Exception {
        try (Statement statement = connection.createStatement()) {
            statement.executeUpdate(strings[9]);
        }
    }

    private static void dropTable(Connection connection) throws Exception {
        try (Statement statement = connection.createStatement()) {
            statement.executeUpdate(strings[3]);
        }
    }

    public OftpMessageAdapter(String owner, DataSource dataSource) {
        Parameters.assertNotNull(owner);
        this.owner = owner;
        Parameters.assertNotNull(dataSource);
        this.dataSource = dataSource;
    }

    public boolean testConnection() {
        try (Connection connection = openConnection()) {
            return tableExists(connection);
        } catch (Exception e) {
            return false;
        }
    }

    public void closeDataSource() {
        if (dataSource instanceof com.elrorio.util.PooledDataSource) {
            ((PooledDataSource) dataSource).close();
        }
    }

    @Override
    public void saveRecord(OftpMessageRecord record) throws WrappedException {
        try {
            try (Connection connection = openConnection()) {
                PreparedStatement statement = connection.prepareStatement(strings[8]);
                try {
                    statement.setString(1, record.getId());
                    ResultSet resultSet = statement.executeQuery();
                    try {
                        if (resultSet.next()) {
                            update(record, connection);
                        } else {
                            insert(record, connection);
                        }
                    } finally {
                        if (resultSet != null) {
                            resultSet.close();
                        }
                    }
                } finally {
                    if (statement != null) {
                        statement.close();
                    }
                }
            }
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        }
    }

    @Override
    public List<OftpMessageInfo> listMessages() throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        List messages = null;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(strings[17]);
            statement.setString(1, owner);
            resultSet = statement.executeQuery();
            messages = new LinkedList();
            while (resultSet.next()) {
                OftpMessageInfo message = OftpRecordMapper.readInfo(resultSet);
                messages.add(message);
            }
            return messages;
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    @Override
    public Page<OftpMessageInfo> pageMessages(PageRequest pageRequest) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = openConnection();
            SelectionStatement selectionStatement = FileSearchSelection.buildSelection(pageRequest);
            int totalCount = countRecords(connection, selectionStatement);
            statement = connection.prepareStatement(strings[4] + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, owner);
            selectionStatement.setup(statement, 2);
            resultSet = statement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);

            List<OftpMessageInfo> messages = new LinkedList<>();
            for (int i = 0; i < pageRequest.count && resultSet.next(); i++) {
                messages.add(OftpRecordMapper.readInfo(resultSet));
            }
            return new Page<>(pageRequest.recordIndex, totalCount, messages);
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    @Override
    public List<OftpMessageRecord> listRecords() throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        List messages = null;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(strings[5]);
            statement.setString(1, owner);
            resultSet = statement.executeQuery();
            messages = new LinkedList();
            while (resultSet.next()) {
                OftpMessageRecord message = OftpRecordMapper.readRecord(resultSet);
                messages.add(message);
            }
            return messages;
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    @Override
    public OftpMessageRecord getRecord(String id) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(strings[15]);
            statement.setString(1, id);
            resultSet = statement.executeQuery();
            if (!resultSet.next()) {
                throw new NotFoundException(String.format(strings[13], id));
            }
            return OftpRecordMapper.readRecord(resultSet);
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    @Override
    public OftpRequestRecord openRequest(String originator, String destination, MessageDirection direction) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(strings[7]);
            statement.setString(1, owner);
            statement.setString(2, originator);
            statement.setString(3, destination);
            statement.setString(4, MessageType.REQUEST.name());
            statement.setString(5, direction.name());
            resultSet = statement.executeQuery();
            if (!resultSet.next()) {
                throw new NotFoundException(String.format(strings[0], originator));
            }
            return (OftpRequestRecord) OftpRecordMapper.readRecord(resultSet);
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    @Override
    public void deleteMessages(String... ids) throws WrappedException {
        Connection connection = null;
        try {
            connection = openConnection();
            for (String id : ids) {
                deleteById(id, connection);
            }
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            JdbcUtils.close(connection);
        }
    }

    private Connection openConnection() throws Exception {
        return dataSource.getConnection();
    }

    private void insert(OftpMessageRecord record, Connection connection) throws Exception {
        PreparedStatement statement = null;

        record.setId(UUID.randomUUID().toString());

        statement = connection.prepareStatement(strings[12]);
        try {
            statement.setString(1, record.getId());
            statement.setString(2, owner);
            statement.setTimestamp(3, new Timestamp(record.getDate()));
            statement.setString(4, (record instanceof OftpRequestRecord)
                    ? MessageType.REQUEST.name()
                    : MessageType.RECEIPT.name());
            statement.setString(5, record.getDirection().name());
            statement.setString(6, record.getOriginator());
            statement.setString(7, record.getDestination());
            statement.setString(8, record.getUsername());
            statement.setString(9, record.getTradingPartner());
            statement.setString(10, record.getFilename());
            statement.setString(11, record.getFileDateString());
            statement.setString(12, record.getStatus().name());
            statement.setBytes(13, OftpRecordMapper.serialize(record));

            statement.executeUpdate();
        } finally {
            JdbcUtils.close(statement);
        }
    }

    private void update(OftpMessageRecord record, Connection connection) throws Exception {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(strings[14]);
            statement.setTimestamp(1, new Timestamp(record.getDate()));
            statement.setString(2, record.getDirection().name());
            statement.setString(3, record.getOriginator());
            statement.setString(4, record.getDestination());
            statement.setString(5, record.getUsername());
            statement.setString(6, record.getTradingPartner());
            statement.setString(7, record.getFilename());
            statement.setString(8, record.getFileDateString());
            statement.setString(9, record.getStatus().name());
            statement.setBytes(10, OftpRecordMapper.serialize(record));
            statement.setString(11, record.getId());

            statement.executeUpdate();
        } finally {
            JdbcUtils.close(statement);
        }
    }

    private void deleteById(String id, Connection connection) throws Exception {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(strings[16]);
            statement.setString(1, id);
            statement.executeUpdate();
        } finally {
            JdbcUtils.close(statement);
        }
    }

    private int countRecords(Connection connection, SelectionStatement selectionStatement) throws Exception {
        int count = 0;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(strings[6] + selectionStatement.andFilterStatement());
            statement.setString(1, owner);
            selectionStatement.setup(statement, 2);

            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                count = resultSet.getInt(1);
            }
        } finally {
            JdbcUtils.close(resultSet, statement);
        }
        return count;
    }
}
