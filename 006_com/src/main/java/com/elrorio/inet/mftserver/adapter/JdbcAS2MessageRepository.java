package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.AS2MessageRepositoryConfiguration;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageInfo;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2ReceiptRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2RequestRecord;
import com.elrorio.inet.mft.subsystems.as2.MessageDirection;
import com.elrorio.inet.mft.subsystems.as2.MessageType;
import com.elrorio.inet.mft.subsystems.as2.RecordRepository;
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

public class JdbcAS2MessageRepository implements RecordRepository {
    private final String ownerId;
    private final DataSource dataSource;
    private static final String[] sqlStatements;
	
    // Decodes the string table: length-prefixed segments, each XOR-ed with a key and a 7-step mask.
    static {
        String[] strings = new String[20];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '/';
        int position = -1;
        int key = 94;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 67;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u00dc';
            position = -1;
            key = 124;
        }
        sqlStatements = strings;
    }

    public static RecordRepository create(String ownerId, AS2MessageRepositoryConfiguration configuration) {
        PooledDataSource pooledDataSource = createConnectionPool(configuration);
        return new JdbcAS2MessageRepository(ownerId, pooledDataSource);
    }
    
    public static void initialize(AS2MessageRepositoryConfiguration configuration) throws WrappedException {
        DataSource connectionPool = createConnectionPool(configuration);
        Connection connection = null;

        try {
            connection = connectionPool.getConnection();
            if (!tableExists(connection)) {
                createTables(connection);
            }
            testConnection(connection);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(connection);
        }
    }

    public static void verifyTables(AS2MessageRepositoryConfiguration configuration) throws WrappedException {
        DataSource connectionPool = createConnectionPool(configuration);
        Connection connection = null;

        try {
            connection = connectionPool.getConnection();
            if (!tableExists(connection)) {
                throw new Exception(sqlStatements[5]);
            }
            testConnection(connection);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(connection);
        }
    }

    public static PooledDataSource createConnectionPool(AS2MessageRepositoryConfiguration configuration) {
        return new PooledDataSource(
            configuration.getUrl(), 
            configuration.getUsername(), 
            configuration.getPassword(), 
            configuration.getPoolSize(), 
            Time.millis(configuration.getConnectionTtlMillis())
        );
    }
    
    private static void testConnection(Connection connection) throws Exception {
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sqlStatements[10]);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement);
        }

    }

    private static boolean tableExists(Connection connection) throws Exception {
        ResultSet rs = null;

        boolean exists;
        try {
            DatabaseMetaData metaData = connection.getMetaData();
            String tableName;
            try {
                if (metaData.storesUpperCaseIdentifiers()) {
                    tableName = sqlStatements[7];
                } else {
                    tableName = sqlStatements[15];
                }
            } catch (Exception e) {
                throw wrapException(e);
            }

            rs = metaData.getTables(null, null, tableName, null);
            exists = rs.next();
        } finally {
            JdbcUtils.closeQuietly(rs);
        }

        return exists;
    }

    private static void createTables(Connection connection) throws Exception {
        Statement statement = null;

        try {
            statement = connection.createStatement();
            statement.executeUpdate(sqlStatements[17]);
        } finally {
            JdbcUtils.closeQuietly(statement);
        }

    }

    private static void dropTables(Connection connection) throws Exception {
        Statement statement = null;

        try {
            statement = connection.createStatement();
            statement.executeUpdate(sqlStatements[13]);
        } finally {
            JdbcUtils.closeQuietly(statement);
        }

    }

    public JdbcAS2MessageRepository(String ownerId, DataSource dataSource) {
        Parameters.assertNotNull(ownerId);
        this.ownerId = ownerId;
        Parameters.assertNotNull(dataSource);
        this.dataSource = dataSource;
    }

    public boolean isAvailable() {
        Connection connection = null;

        boolean available;
        try {
            connection = this.getConnection();
            available = tableExists(connection);
        } catch (Exception e) {
            return false;
        } finally {
            JdbcUtils.closeQuietly(connection);
        }

        return available;
    }

    @Override
    public void save(AS2MessageRecord messageRecord) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(sqlStatements[16]);
            preparedStatement.setString(1, messageRecord.getId());
            resultSet = preparedStatement.executeQuery();

            try {
                if (resultSet.next()) {
                    this.update(messageRecord, connection);
                    return;
                }
            } catch (Throwable e) {
                throw wrapException(e);
            }
            
            this.insert(messageRecord, connection);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public List<AS2MessageInfo> getMessageInfos() throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(sqlStatements[11]);
            preparedStatement.setString(1, this.ownerId);
            resultSet = preparedStatement.executeQuery();
            List<AS2MessageInfo> messageInfos = new LinkedList();

            try {
                while(resultSet.next()) {
                    messageInfos.add(AS2RecordMapper.toMessageInfo(resultSet));
                }
            } catch (Throwable e) {
                throw wrapException(e);
            }

            return messageInfos;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public Page<AS2MessageInfo> getPage(PageRequest pageRequest) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        Page page;
        try {
            connection = this.getConnection();
            SelectionStatement selection = SelectionStatements.toSelection(pageRequest);
            int recordCount = this.countRecords(connection, selection);
            preparedStatement = connection.prepareStatement(sqlStatements[2] + selection.andFilterStatement() + selection.orderStatement(), 1004, 1007);
            preparedStatement.setString(1, this.ownerId);
            selection.setup(preparedStatement, 2);
            resultSet = preparedStatement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            List<AS2MessageInfo> records = new LinkedList<>();
            
            for(int i = 0; i < pageRequest.count && resultSet.next(); ++i) {
                records.add(AS2RecordMapper.toMessageInfo(resultSet));
            }

            page = new Page<>(pageRequest.recordIndex, recordCount, records);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, preparedStatement, connection);
        }

        return page;
    }

    @Override
    public List<AS2MessageRecord> getAllRecords() throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(sqlStatements[19]);
            preparedStatement.setString(1, this.ownerId);
            resultSet = preparedStatement.executeQuery();
            List<AS2MessageRecord> records = new LinkedList();

            try {
                while(resultSet.next()) {
                    records.add(AS2RecordMapper.toMessageRecord(resultSet));
                }
            } catch (Throwable e) {
                throw wrapException(e);
            }

            return records;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public AS2MessageRecord getRecordById(String recordId) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(sqlStatements[1]);
            preparedStatement.setString(1, recordId);
            resultSet = preparedStatement.executeQuery();
            boolean found;

            try {
                found = resultSet.next();
            } catch (Throwable e) {
                throw wrapException(e);
            }

            if (found) {
                return AS2RecordMapper.toMessageRecord(resultSet);
            } else {
                throw new NotFoundException(String.format(sqlStatements[3], recordId));
            }

        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public AS2RequestRecord getRequestRecord(MessageDirection direction, String messageId) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(sqlStatements[6]);
            preparedStatement.setString(1, messageId);
            preparedStatement.setString(2, MessageType.REQUEST.name());
            preparedStatement.setString(3, direction.name());
            resultSet = preparedStatement.executeQuery();
            boolean found;

            try {
                found = resultSet.next();
            } catch (Throwable e) {
                throw wrapException(e);
            }

            if (found) {
                return (AS2RequestRecord)AS2RecordMapper.toMessageRecord(resultSet);
            } else {
                throw new NotFoundException(String.format(sqlStatements[14], messageId));
            }

        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public AS2ReceiptRecord getReceiptRecord(MessageDirection direction, String messageId) throws WrappedException {
        throw new NotFoundException(String.format(sqlStatements[0], messageId));
    }

    @Override
    public void delete(String... recordIds) throws WrappedException {
        Connection connection = null;
        
        try {
			connection = getConnection();
        	
            String[] idsToDelete = recordIds;
            int count = recordIds.length;
            
            for(int i = 0; i < count; ++i) {
            	String recordId = idsToDelete[i];
            	try {
                    this.deleteRecord(recordId, connection);
            	} catch (Throwable e) {
                    throw wrapException(e);
                }
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
        	JdbcUtils.closeQuietly(connection);
        }

    }

    @Override
    public boolean hasOutgoingRequest(String messageId) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        boolean hasOutgoingRequest;
        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(sqlStatements[4]);
            preparedStatement.setString(1, messageId);
            preparedStatement.setString(2, MessageType.REQUEST.name());
            preparedStatement.setString(3, MessageDirection.OUTGOING.name());
            resultSet = preparedStatement.executeQuery();
            hasOutgoingRequest = resultSet.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, preparedStatement, connection);
        }

        return hasOutgoingRequest;
    }

    private Connection getConnection() throws Exception {
        return this.dataSource.getConnection();
    }

    private void insert(AS2MessageRecord record, Connection connection) throws Exception {
        PreparedStatement insertRecordStatement = null;
        record.setId(UUID.randomUUID().toString());

        try {
            insertRecordStatement = connection.prepareStatement(sqlStatements[18]);

            try {
                insertRecordStatement.setString(1, record.getId());
                insertRecordStatement.setString(2, this.ownerId);
                insertRecordStatement.setString(3, record.getMessageId());
                insertRecordStatement.setTimestamp(4, new Timestamp(record.getDate()));
                String str;
                if (record instanceof AS2RequestRecord) {
                    str = MessageType.REQUEST.name();
                } else {
                    str = MessageType.RECEIPT.name();
                }
                insertRecordStatement.setString(5, str);
                insertRecordStatement.setString(6, record.getDirection().name());
                insertRecordStatement.setString(7, record.getSender());
                insertRecordStatement.setString(8, record.getRecipient());
                insertRecordStatement.setString(9, record.getUsername());
                insertRecordStatement.setString(10, record.getTradingPartner());
                insertRecordStatement.setString(11, record.getFilename());
                insertRecordStatement.setString(12, record.getReceiptType().name());
                insertRecordStatement.setString(13, record.getStatus().name());
                insertRecordStatement.setBytes(14, AS2RecordMapper.serialize(record));
            } catch (Exception e) {
                throw wrapException(e);
            }

            insertRecordStatement.executeUpdate();
        } finally {
            JdbcUtils.closeQuietly(insertRecordStatement);
        }

    }

    private void update(AS2MessageRecord record, Connection connection) throws Exception {
        PreparedStatement updateRecordStatement = null;

        try {
            updateRecordStatement = connection.prepareStatement(sqlStatements[8]);
            updateRecordStatement.setString(1, record.getMessageId());
            updateRecordStatement.setTimestamp(2, new Timestamp(record.getDate()));
            updateRecordStatement.setString(3, record.getDirection().name());
            updateRecordStatement.setString(4, record.getSender());
            updateRecordStatement.setString(5, record.getRecipient());
            updateRecordStatement.setString(6, record.getUsername());
            updateRecordStatement.setString(7, record.getTradingPartner());
            updateRecordStatement.setString(8, record.getFilename());
            updateRecordStatement.setString(9, record.getReceiptType().name());
            updateRecordStatement.setString(10, record.getStatus().name());
            updateRecordStatement.setBytes(11, AS2RecordMapper.serialize(record));
            updateRecordStatement.setString(12, record.getId());
            updateRecordStatement.executeUpdate();
        } finally {
            JdbcUtils.closeQuietly(updateRecordStatement);
        }

    }

    private void deleteRecord(String recordId, Connection connection) throws Exception {
        PreparedStatement deleteRecordStatement = null;

        try {
            deleteRecordStatement = connection.prepareStatement(sqlStatements[12]);
            deleteRecordStatement.setString(1, recordId);
            deleteRecordStatement.executeUpdate();
        } finally {
            JdbcUtils.closeQuietly(deleteRecordStatement);
        }

    }

    private int countRecords(Connection connection, SelectionStatement selection) throws Exception {
        PreparedStatement countRecordsStatement = null;
        ResultSet resultSet = null;

        int count;
        try {
            countRecordsStatement = connection.prepareStatement(sqlStatements[9] + selection.andFilterStatement());
            countRecordsStatement.setString(1, this.ownerId);
            selection.setup(countRecordsStatement, 2);
            resultSet = countRecordsStatement.executeQuery();

            try {
                if (resultSet.next()) {
                    return resultSet.getInt(1);
                }
            } catch (Exception e) {
                throw wrapException(e);
            }

            count = 0;
        } finally {
            JdbcUtils.closeQuietly(resultSet, countRecordsStatement);
        }

        return count;
    }

    private static <T extends Throwable> T wrapException(T throwable) {
        return throwable;
    }
}
