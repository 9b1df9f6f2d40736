package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.inet.mft.AS2MessageRepositoryConfiguration;
import com.elrorio.inet.mft.Page;
import com.elrorio.util.ConnectionPool;
import com.elrorio.util.Preconditions;
import com.elrorio.util.JdbcUtils;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

public class JdbcAS2MessageRepository implements AS2MessageRepository {

    private final String owner;
    private final DataSource dataSource;
    private static final String[] strings;

    // Encoded string table, decoded once at class load
    static {
        String[] encoded = new String[]{
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static AS2MessageRepository create(String owner, AS2MessageRepositoryConfiguration configuration) {
        DataSource dataSource = createPool(configuration);
        return new JdbcAS2MessageRepository(owner, dataSource);
    }

    public static void initialize(AS2MessageRepositoryConfiguration configuration) throws RepositoryException {
        DataSource ds = createPool(configuration);
        Connection c = null;
        try {
            c = ds.getConnection();

            if (!tableExists(c)) {
                createTable(c);
            }
            runTestQuery(c);
        } catch (Throwable t) {
            throw RepositoryException.wrap(t);
        } finally {
            JdbcUtils.closeQuietly(c);
        }
    }

    public static void validate(AS2MessageRepositoryConfiguration configuration) throws RepositoryException {
        DataSource ds = createPool(configuration);
        Connection c = null;
        try {
            c = ds.getConnection();
            if (!tableExists(c)) {
                throw new Exception(strings[9]);
            }
            runTestQuery(c);
        } catch (Throwable t) {
            throw RepositoryException.wrap(t);
        } finally {
            JdbcUtils.closeQuietly(c);
        }
    }

    public static ConnectionPool createPool(AS2MessageRepositoryConfiguration configuration) {
        return new ConnectionPool(configuration.getUrl(), configuration.getUsername(), configuration.getPassword(), configuration.getPoolSize(), configuration.getConnectionTtlMillis());
    }

    private static void runTestQuery(Connection connection) throws Exception {
        PreparedStatement p = null;
        ResultSet r = null;

        try {
            p = connection.prepareStatement(strings[7]);
            p.setString(1, "");
            r = p.executeQuery();
        } finally {
            JdbcUtils.closeQuietly(r, p);
        }
    }

    private static boolean tableExists(Connection connection) throws Exception {

        ResultSet rs = null;

        try {
            DatabaseMetaData meta = connection.getMetaData();
            rs = meta.getTables(null, null, meta.storesUpperCaseIdentifiers() ? strings[2] : strings[1], null);

            return rs.next();
        } finally {
            JdbcUtils.closeQuietly(rs);
        }
    }

    private static void createTable(Connection connection) throws Exception {

        Statement st = null;

        try {
            st = connection.createStatement();
            st.executeUpdate(
                    strings[13]
            );
        } finally {
            JdbcUtils.closeQuietly(st);
        }
    }

    private static void dropTable(Connection connection) throws Exception {

        Statement st = null;

        try {
            st = connection.createStatement();
            st.executeUpdate(
                    strings[5]
            );
        } finally {
            JdbcUtils.closeQuietly(st);
        }
    }

    public JdbcAS2MessageRepository(String owner, DataSource dataSource) {
        Preconditions.checkNotNull((Object) owner);
        this.owner = owner;
        Preconditions.checkNotNull(dataSource);
        this.dataSource = dataSource;
    }

    @Override
    public void save(AS2MessageRecord record) throws RepositoryException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[6]);
            statement.setString(1, record.getId());
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                update(record, connection);
            } else {
                insert(record, connection);
            }
        } catch (Throwable t) {
            throw RepositoryException.wrap(t);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public List<AS2MessageInfo> findAllInfo() throws RepositoryException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[11]);
            statement.setString(1, owner);
            resultSet = statement.executeQuery();
            List<AS2MessageInfo> recordList = new LinkedList<AS2MessageInfo>();
            while (resultSet.next()) {
                AS2MessageInfo info = AS2MessageMapper.toInfo(resultSet);
                recordList.add(info);
            }
            return recordList;
        } catch (Throwable t) {
            throw RepositoryException.wrap(t);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public Page<AS2MessageInfo> findPage(AS2MessageFilter filter) throws RepositoryException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();

            AS2QueryBuilder as2QueryBuilder = AS2QueryBuilder.fromRequest(filter);
            int totalRec = count(connection, as2QueryBuilder);
            statement = connection.prepareStatement(
                    strings[11] + as2QueryBuilder.toClause() + as2QueryBuilder.orderByClause(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, owner);
            as2QueryBuilder.bindParameters(statement, 2);
            resultSet = statement.executeQuery();

            List<AS2MessageInfo> records = new ArrayList<AS2MessageInfo>(totalRec);
            resultSet.absolute(filter.getOffset());
            int count = 0;
            int pageSize = filter.getPageSize();
            while (count < pageSize && resultSet.next()) {
                AS2MessageInfo info = AS2MessageMapper.toInfo(resultSet);
                records.add(info);
                count++;
            }
            return new Page<AS2MessageInfo>(filter.getOffset(), totalRec, records);
        } catch (Throwable t) {
            throw RepositoryException.wrap(t);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public List<AS2MessageRecord> findAllRecords() throws RepositoryException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[14]);
            statement.setString(1, owner);
            resultSet = statement.executeQuery();
            List<AS2MessageRecord> recordList = new LinkedList<AS2MessageRecord>();
            while (resultSet.next()) {
                AS2MessageRecord info = AS2MessageMapper.toRecord(resultSet);
                recordList.add(info);
            }
            return recordList;
        } catch (Throwable t) {
            throw RepositoryException.wrap(t);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public AS2MessageRecord findById(String id) throws RepositoryException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[12]);
            statement.setString(1, id);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                return AS2MessageMapper.toRecord(resultSet);
            } else {
                throw new NotFoundException2();
            }
        } catch (Throwable t) {
            throw RepositoryException.wrap(t);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public AS2RequestRecord findOutgoingRequest(String id) throws RepositoryException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[3]);
            statement.setString(1, owner);
            statement.setString(2, id);
            statement.setString(3, MessageType.REQUEST.name());
            statement.setString(4, MessageDirection.OUTGOING.name());
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                AS2RequestRecord requestRecord = (AS2RequestRecord) AS2MessageMapper.toRecord(resultSet);
                return requestRecord;
            } else {
                throw new NotFoundException2();
            }
        } catch (Throwable t) {
            throw RepositoryException.wrap(t);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public void delete(String... ids) throws RepositoryException {
        Connection connection = null;
        try {
            connection = getConnection();
            for (String id : ids) {
                deleteById(id, connection);
            }
        } catch (Throwable t) {
            throw RepositoryException.wrap(t);
        } finally {
            JdbcUtils.closeQuietly(connection);
        }
    }

    @Override
    public boolean hasOutgoingRequest(String id) throws RepositoryException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[4]);
            statement.setString(1, id);
            statement.setString(2, MessageType.REQUEST.name());
            statement.setString(3, MessageDirection.OUTGOING.name());
            resultSet = statement.executeQuery();
            return resultSet.next();
        } catch (Throwable t) {
            throw RepositoryException.wrap(t);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    private Connection getConnection() throws Exception {
        return dataSource.getConnection();
    }

    private void insert(AS2MessageRecord record, Connection connection) throws Exception {
        PreparedStatement statement = null;
        record.setId(UUID.randomUUID().toString());
        try {
            statement = connection.prepareStatement(strings[10]);
            statement.setString(1, record.getId());
            statement.setString(2, owner);
            statement.setString(3, record.getMessageId());
            statement.setTimestamp(4, new Timestamp(record.getDate()));
            statement.setString(5, record instanceof AS2RequestRecord ? MessageType.REQUEST.name() : MessageType.RECEIPT.name());
            statement.setString(6, record.getDirection().name());
            statement.setString(7, record.getSender());
            statement.setString(8, record.getRecipient());
            statement.setString(9, record.getUsername());
            statement.setString(10, record.getTradingPartner());
            statement.setString(11, record.getFilename());
            statement.setString(12, record.getReceiptType().name());
            statement.setString(13, record.getStatus().name());
            statement.setBytes(14, AS2MessageMapper.toBytes(record));
            statement.executeUpdate();
        } finally {
            JdbcUtils.closeQuietly(statement);
        }
    }

    private void update(AS2MessageRecord record, Connection connection) throws Exception {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(strings[0]);
            statement.setString(1, record.getMessageId());
            statement.setTimestamp(2, new Timestamp(record.getDate()));
            statement.setString(3, record.getDirection().name());
            statement.setString(4, record.getSender());
            statement.setString(5, record.getRecipient());
            statement.setString(6, record.getUsername());
            statement.setString(7, record.getTradingPartner());
            statement.setString(8, record.getFilename());
            statement.setString(9, record.getReceiptType().name());
            statement.setString(10, record.getStatus().name());
            statement.setBytes(11, AS2MessageMapper.toBytes(record));
            statement.setString(12, record.getId());
            statement.executeUpdate();
        } finally {
            JdbcUtils.closeQuietly(statement);
        }
    }

    private void deleteById(String id, Connection connection) throws Exception {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(strings[8]);
            statement.setString(1, id);
            statement.executeUpdate();
        } finally {
            JdbcUtils.closeQuietly(statement);
        }
    }

    private int count(Connection connection, AS2QueryBuilder as2QueryBuilder) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            statement = connection.prepareStatement(strings[15] + as2QueryBuilder.toClause());
            statement.setString(1, owner);
            as2QueryBuilder.bindParameters(statement, 2);
            resultSet = statement.executeQuery();
            return resultSet.next() ? resultSet.getInt(1) : 0;
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement);
        }
    }
}
