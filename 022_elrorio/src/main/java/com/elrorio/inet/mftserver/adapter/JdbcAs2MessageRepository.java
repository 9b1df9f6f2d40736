package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.filetransfer.AS2MessageRepositoryConfiguration;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageInfo;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2ReceiptRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2RequestRecord;
import com.elrorio.inet.mft.subsystems.as2.As2RecordStore;
import com.elrorio.inet.mft.subsystems.as2.MessageDirection;
import com.elrorio.inet.mft.subsystems.as2.MessageType;
import com.elrorio.util.NotFoundException;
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

/**
 * JDBC-backed AS2 message repository.
 *
 * <p>Each operation opens and closes its own connection.</p>
 */
public class JdbcAs2MessageRepository implements As2RecordStore {

    private final String owner;
    private final DataSource dataSource;
    private static final String[] strings;

    public JdbcAs2MessageRepository(String inOwner, DataSource inDataSource) {
        Parameters.assertNotNull(inOwner);
        owner = inOwner;

        Parameters.assertNotNull(inDataSource);
        dataSource = inDataSource;
    }

    // =========================================================
    // Factory and setup
    // =========================================================

    /**
     * Creates a repository from the given owner and database configuration.
     * Builds a {@link PooledDataSource} from the supplied connection settings.
     */
    public static As2RecordStore create(String owner, AS2MessageRepositoryConfiguration configuration) {
        DataSource inDataSource = createDataSource(configuration);
        return new JdbcAs2MessageRepository(owner, inDataSource);
    }

    /**
     * Creates the AS2 table if it does not exist yet, then checks that it can be queried.
     */
    public static void createTablesIfMissing(AS2MessageRepositoryConfiguration configuration) throws OperationException {
        DataSource inDataSource = createDataSource(configuration);

        Connection connection = null;
        try {
            connection = inDataSource.getConnection();
            if (!tableExists(connection)) {
                createTable(connection);
            }
            validateSchema(connection);
        } catch (Throwable exception) {
            throw OperationException.wrap(exception);
        } finally {
            ResourceCloser.closeQuietly(connection);
        }
    }

    /**
     * Checks that the AS2 table exists and can be queried.
     */
    public static void verifyTables(AS2MessageRepositoryConfiguration configuration) throws OperationException {
        DataSource inDataSource = createDataSource(configuration);

        Connection connection = null;
        try {
            connection = inDataSource.getConnection();
            if (!tableExists(connection)) {
                throw new Exception(strings[13]);
            }
            validateSchema(connection);
        } catch (Throwable exception) {
            throw OperationException.wrap(exception);
        } finally {
            ResourceCloser.closeQuietly(connection);
        }
    }

    public static PooledDataSource createDataSource(AS2MessageRepositoryConfiguration configuration) {
        return new PooledDataSource(
                configuration.getUrl(),
                configuration.getUsername(),
                configuration.getPassword(),
                configuration.getPoolSize(),
                Time.millis(configuration.getConnectionTtlMillis())
        );
    }

    // =========================================================
    // Readiness
    // =========================================================

    public boolean isReady() {
        Connection connection = null;
        try {
            connection = openConnection();
            return tableExists(connection);
        } catch (Exception exception) {
            return false;
        } finally {
            ResourceCloser.closeQuietly(connection);
        }
    }

    // =========================================================
    // Save
    // =========================================================

    @Override
    public void save(AS2MessageRecord message) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = openConnection();

            // Check if a record with this ID already exists
            statement = connection.prepareStatement(strings[14]);
            statement.setString(1, message.getId());
            resultSet = statement.executeQuery();

            if (resultSet.next()) {
                update(message, connection);
            } else {
                insert(message, connection);
            }
        } catch (Throwable exception) {
            throw OperationException.wrap(exception);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
    }

    private void insert(AS2MessageRecord message, Connection connection) throws Exception {
        PreparedStatement statement = null;
        message.setId(UUID.randomUUID().toString());

        try {
            statement = connection.prepareStatement(strings[0]);
            statement.setString(1, message.getId());
            statement.setString(2, owner);
            statement.setString(3, message.getMessageId());
            statement.setTimestamp(4, new Timestamp(message.getDate()));
            statement.setString(5, message instanceof AS2RequestRecord
                    ? MessageType.REQUEST.name()
                    : MessageType.RECEIPT.name());
            statement.setString(6, message.getDirection().name());
            statement.setString(7, message.getSender());
            statement.setString(8, message.getRecipient());
            statement.setString(9, message.getUsername());
            statement.setString(10, message.getTradingPartner());
            statement.setString(11, message.getFilename());
            statement.setString(12, message.getReceiptType().name());
            statement.setString(13, message.getStatus().name());
            statement.setBytes(14, MessageRecordMapper.toBytes(message));
            statement.executeUpdate();
        } finally {
            ResourceCloser.closeQuietly(statement);
        }
    }

    private void update(AS2MessageRecord message, Connection connection) throws Exception {
        PreparedStatement statement = null;

        try {
            statement = connection.prepareStatement(strings[16]);
            statement.setString(1, message.getMessageId());
            statement.setTimestamp(2, new Timestamp(message.getDate()));
            statement.setString(3, message.getDirection().name());
            statement.setString(4, message.getSender());
            statement.setString(5, message.getRecipient());
            statement.setString(6, message.getUsername());
            statement.setString(7, message.getTradingPartner());
            statement.setString(8, message.getFilename());
            statement.setString(9, message.getReceiptType().name());
            statement.setString(10, message.getStatus().name());
            statement.setBytes(11, MessageRecordMapper.toBytes(message));
            statement.setString(12, message.getId());
            statement.executeUpdate();
        } finally {
            ResourceCloser.closeQuietly(statement);
        }
    }

    // =========================================================
    // List
    // =========================================================

    @Override
    public List<AS2MessageInfo> listInfos() throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = openConnection();
            statement = connection.prepareStatement(strings[4]);
            statement.setString(1, owner);
            resultSet = statement.executeQuery();

            List<AS2MessageInfo> result = new LinkedList<>();
            while (resultSet.next()) {
                result.add(MessageRecordMapper.readInfo(resultSet));
            }

            return result;
        } catch (Throwable exception) {
            throw OperationException.wrap(exception);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public Page<AS2MessageInfo> findPage(PageRequest request) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = openConnection();

            SelectionStatement selectionStatement = PageRequestSelections.toSelectionStatement(request);
            int count = countMatching(connection, selectionStatement);

            statement = connection.prepareStatement(
                    strings[15] +
                            selectionStatement.andFilterStatement() +
                            selectionStatement.orderStatement(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, owner);
            selectionStatement.setup(statement, 2);
            resultSet = statement.executeQuery();

            resultSet.absolute(request.recordIndex);

            List<AS2MessageInfo> infos = new LinkedList<>();
            int i = 0;
            int limit = request.count;
            while (i < limit && resultSet.next()) {
                infos.add(MessageRecordMapper.readInfo(resultSet));
                i++;
            }

            return new Page<>(request.recordIndex, count, infos);
        } catch (Throwable exception) {
            throw OperationException.wrap(exception);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
    }

    private int countMatching(Connection connection, SelectionStatement selectionStatement) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(strings[10] + selectionStatement.andFilterStatement());
            statement.setString(1, owner);
            selectionStatement.setup(statement, 2);
            resultSet = statement.executeQuery();
            return resultSet.next() ? resultSet.getInt(1) : 0;
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement);
        }
    }

    @Override
    public List<AS2MessageRecord> listRecords() throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = openConnection();
            statement = connection.prepareStatement(strings[2]);
            statement.setString(1, owner);
            resultSet = statement.executeQuery();

            List<AS2MessageRecord> result = new LinkedList<>();
            while (resultSet.next()) {
                result.add(MessageRecordMapper.readRecord(resultSet));
            }

            return result;
        } catch (Throwable exception) {
            throw OperationException.wrap(exception);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
    }

    // =========================================================
    // Find
    // =========================================================

    @Override
    public AS2MessageRecord findById(String messageId) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = openConnection();
            statement = connection.prepareStatement(strings[5]);
            statement.setString(1, messageId);
            resultSet = statement.executeQuery();

            if (!resultSet.next()) {
                throw new NotFoundException();
            }

            return MessageRecordMapper.readRecord(resultSet);
        } catch (Throwable exception) {
            throw OperationException.wrap(exception);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public AS2RequestRecord findRequest(MessageDirection messageDirection, String messageId) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = openConnection();
            statement = connection.prepareStatement(strings[8]);
            statement.setString(1, messageId);
            statement.setString(2, MessageType.REQUEST.name());
            statement.setString(3, messageDirection.name());
            resultSet = statement.executeQuery();

            if (!resultSet.next()) {
                throw new NotFoundException();
            }

            return (AS2RequestRecord) MessageRecordMapper.readRecord(resultSet);
        } catch (Throwable exception) {
            throw OperationException.wrap(exception);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public AS2ReceiptRecord findReceipt(MessageDirection messageDirection, String messageId) throws OperationException {
        throw new NotFoundException();
    }

    @Override
    public boolean hasOutgoingRequest(String messageId) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = openConnection();
            statement = connection.prepareStatement(strings[9]);
            statement.setString(1, messageId);
            statement.setString(2, MessageType.REQUEST.name());
            statement.setString(3, MessageDirection.OUTGOING.name());
            resultSet = statement.executeQuery();

            return resultSet.next();
        } catch (Throwable exception) {
            throw OperationException.wrap(exception);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
    }

    // =========================================================
    // Delete
    // =========================================================

    @Override
    public void delete(String... messageIds) throws OperationException {
        Connection connection = null;
        try {
            connection = openConnection();
            for (String messageId : messageIds) {
                deleteById(messageId, connection);
            }
        } catch (Throwable exception) {
            throw OperationException.wrap(exception);
        } finally {
            ResourceCloser.closeQuietly(connection);
        }
    }

    private void deleteById(String messageId, Connection connection) throws Exception {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(strings[1]);
            statement.setString(1, messageId);
            statement.executeUpdate();
        } finally {
            ResourceCloser.closeQuietly(statement);
        }
    }

    // =========================================================
    // Schema helpers
    // =========================================================

    private Connection openConnection() throws Exception {
        return dataSource.getConnection();
    }

    private static void validateSchema(Connection connection) throws Exception {
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[11]);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement);
        }
    }

    private static boolean tableExists(Connection connection) throws Exception {
        ResultSet resultSet = null;
        try {
            DatabaseMetaData metaData = connection.getMetaData();
            // The table name is looked up in the case the database stores identifiers in
            String tableName = metaData.storesUpperCaseIdentifiers() ? strings[12] : strings[6];

            resultSet = metaData.getTables(null, null, tableName, null);
            return resultSet.next();
        } finally {
            ResourceCloser.closeQuietly(resultSet);
        }
    }

    private static void createTable(Connection connection) throws Exception {
        Statement statement = null;
        try {
            statement = connection.createStatement();
            statement.executeUpdate(strings[3]);
        } finally {
            ResourceCloser.closeQuietly(statement);
        }
    }

    private static void dropTable(Connection connection) throws Exception {
        Statement statement = null;
        try {
            statement = connection.createStatement();
            statement.executeUpdate(strings[7]);
        } finally {
            ResourceCloser.closeQuietly(statement);
        }
    }

    // =========================================================
    // Decodes the statement and table name strings used above.
    // Each block is a run of segments, every segment after the first
    // prefixed by its length.
    static {
        String[] decoded = new String[17];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int segmentLength = '\u00dc';
        int key = 74;
        int position = -1;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 7;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u00a9';
            key = 115;
            position = -1;
        }
        strings = decoded;
    }
}
