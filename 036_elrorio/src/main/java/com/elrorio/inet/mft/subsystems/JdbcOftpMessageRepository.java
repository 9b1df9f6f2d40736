package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.DateFormats;
import com.elrorio.inet.mft.OftpMessageRepositoryConfiguration;
import com.elrorio.inet.mft.Page;
import com.elrorio.util.ConnectionPool;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.Preconditions;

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

public class JdbcOftpMessageRepository implements OftpMessageStore {

    private final String owner;
    private final DataSource dataSource;
    private static final String[] STRINGS;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decode(encoded[index]);
        }
    }

    // XOR-decodes a string literal with a rotating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public static OftpMessageStore open(String owner, OftpMessageRepositoryConfiguration configuration) {
        ConnectionPool pool = createDataSource(configuration);
        return new JdbcOftpMessageRepository(owner, pool);
    }

    public static void initialize(OftpMessageRepositoryConfiguration configuration) throws SubsystemException {
        DataSource dataSource = createDataSource(configuration);
        Connection connection = null;

        try {
            connection = dataSource.getConnection();

            if(!tableExists(connection)) {
                createTable(connection);
            }

            probe(connection);

        } catch(Throwable e) {
            throw SubsystemException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(connection);
        }
    }

    public static void validate(OftpMessageRepositoryConfiguration configuration) throws SubsystemException {
        DataSource dataSource = createDataSource(configuration);
        Connection connection = null;

        try {
            connection = dataSource.getConnection();

            if(!tableExists(connection)) {
                throw new Exception(STRINGS[10]);
            }

            probe(connection);

        } catch(Throwable e) {
            throw SubsystemException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(connection);
        }
    }

    public static ConnectionPool createDataSource(OftpMessageRepositoryConfiguration configuration) {
        return new ConnectionPool(
                configuration.getUrl(),
                configuration.getUsername(),
                configuration.getPassword(),
                configuration.getPoolSize(),
                configuration.getConnectionTtlMillis());
    }

    private static void probe(Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            // just do any query, we won't care what response we will get
            statement = connection.prepareStatement(STRINGS[1]);
            statement.setString(1, "");
            resultSet = statement.executeQuery();
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement);
        }
    }

    private static boolean tableExists(Connection connection) throws Exception {
        ResultSet tables = null;

        try {
            DatabaseMetaData metaData = connection.getMetaData();
            tables = metaData.getTables(null, null, metaData.storesUpperCaseIdentifiers() ? STRINGS[12] : STRINGS[11], null);

            return tables.next();
        } finally {
            JdbcUtils.closeQuietly(tables);
        }
    }

    private static void createTable(Connection connection) throws Exception {
        Statement statement = null;

        try {
            statement = connection.createStatement();
            statement.executeUpdate(STRINGS[14]);
        } finally {
            JdbcUtils.closeQuietly(statement);
        }
    }

    private static void dropTable(Connection connection) throws Exception {
        Statement statement = null;

        try {
            statement = connection.createStatement();
            statement.executeUpdate(STRINGS[0]);
        } finally {
            JdbcUtils.closeQuietly(statement);
        }
    }

    public JdbcOftpMessageRepository(String owner, DataSource dataSource) {
        Preconditions.checkNotNull((Object) owner);
        this.owner = owner;
        Preconditions.checkNotNull(dataSource);
        this.dataSource = dataSource;
    }

    /**
     * For explicitly closing any open connections (ex. when used with
     * ConnectionPool)
     */
    public void closePool() {
        if(dataSource instanceof ConnectionPool)
            ((ConnectionPool) dataSource).close();
    }

    @Override
    public void saveMessage(OftpMessageRecord record) throws SubsystemException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = openConnection();

            statement = connection.prepareStatement(STRINGS[5]);
            statement.setString(1, record.getId());
            resultSet = statement.executeQuery();

            if (resultSet.next()) {
                update(record, connection);
            } else {
                insert(record, connection);
            }
        } catch(Throwable e) {
            throw SubsystemException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public List<OftpMessageInfo> listMessages() throws SubsystemException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = openConnection();
            statement = connection.prepareStatement(STRINGS[9]);
            statement.setString(1, owner);
            resultSet = statement.executeQuery();

            List<OftpMessageInfo> infos = new LinkedList<OftpMessageInfo>();

            while (resultSet.next()) {
                infos.add(OftpMessageMapper.readInfo(resultSet));
            }

            return infos;
        } catch(Throwable e) {
            throw SubsystemException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public Page<OftpMessageInfo> searchMessages(TransferSettings settings) throws SubsystemException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = openConnection();

            SqlFilter filters = SqlFilter.from(settings);
            int total = count(connection, filters);

            statement = connection.prepareStatement(
                    STRINGS[9] + filters.whereClause() + filters.orderClause(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);

            statement.setString(1, owner);
            filters.bind(statement, 2);

            resultSet = statement.executeQuery();

            List<OftpMessageInfo> infos = new ArrayList<OftpMessageInfo>(total);

            resultSet.absolute(settings.getPriority());

            for(int i = 0, limit = settings.getLimit(); i < limit && resultSet.next(); i++) {
                infos.add(OftpMessageMapper.readInfo(resultSet));
            }

            return new Page<OftpMessageInfo>(settings.getPriority(), total, infos);
        } catch(Throwable e) {
            throw SubsystemException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public List<OftpMessageRecord> listAllRecords() throws SubsystemException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = openConnection();
            statement = connection.prepareStatement(STRINGS[13]);
            statement.setString(1, owner);
            resultSet = statement.executeQuery();

            List<OftpMessageRecord> records = new LinkedList<OftpMessageRecord>();

            while (resultSet.next()) {
                records.add(OftpMessageMapper.readRecord(resultSet));
            }

            return records;
        } catch(Throwable e) {
            throw SubsystemException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public OftpMessageRecord findMessage(String id) throws SubsystemException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = openConnection();
            statement = connection.prepareStatement(STRINGS[6]);
            statement.setString(1, id);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                return OftpMessageMapper.readRecord(resultSet);
            } else {
                throw new MessageNotFoundException();
            }
        } catch(Throwable e) {
            throw SubsystemException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public OftpRequestRecord findRequestRecord(String trackingId, long messageDate, MessageDirection direction)
            throws SubsystemException {

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = openConnection();

            statement = connection.prepareStatement(STRINGS[7]);

            statement.setString(1, owner);
            statement.setString(2, trackingId);
            statement.setString(3, DateFormats.formatDate(messageDate));
            statement.setString(4, MessageType.REQUEST.name());
            statement.setString(5, direction.name());

            resultSet = statement.executeQuery();

            if (resultSet.next()) {
                return (OftpRequestRecord) OftpMessageMapper.readRecord(resultSet);
            } else {
                throw new MessageNotFoundException();
            }
        } catch(Throwable e) {
            throw SubsystemException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public void deleteMessages(String... messageIds) throws SubsystemException {
        Connection connection = null;

        try {
            connection = openConnection();

            for (String tid : messageIds) {
                deleteById(tid, connection);
            }
        } catch(Throwable e) {
            throw SubsystemException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(connection);
        }
    }

    private Connection openConnection() throws Exception {
        return dataSource.getConnection();
    }

    private void insert(OftpMessageRecord record, Connection connection) throws Exception {
        PreparedStatement statement = null;

        record.setId(UUID.randomUUID().toString());

        try {
            statement = connection.prepareStatement(STRINGS[2]);

            // id
            statement.setString(1, record.getId());

            // owner
            statement.setString(2, owner);

            statement.setTimestamp(3, new Timestamp(record.getDate()));

            statement.setString(4, record instanceof OftpRequestRecord ? MessageType.REQUEST.name() : MessageType.RECEIPT.name());

            statement.setString(5, record.getDirection().name());

            statement.setString(6, record.getOriginator());
            statement.setString(7, record.getDestination());
            statement.setString(8, record.getUsername());
            statement.setString(9, record.getTradingPartner());
            statement.setString(10, record.getFilename());
            statement.setString(11, DateFormats.formatDate(record.getFileDate()));

            statement.setString(12, record.getStatus().name());

            // finally the raw msg bytes
            statement.setBytes(13, OftpMessageMapper.serialize(record));

            statement.executeUpdate();
        } finally {
            JdbcUtils.closeQuietly(statement);
        }
    }

    private void update(OftpMessageRecord record, Connection connection) throws Exception {
        PreparedStatement statement = null;

        try {
            statement = connection.prepareStatement(STRINGS[3]);

            statement.setTimestamp(1, new Timestamp(record.getDate()));
            statement.setString(2, record.getDirection().name());
            statement.setString(3, record.getOriginator());
            statement.setString(4, record.getDestination());
            statement.setString(5, record.getUsername());
            statement.setString(6, record.getTradingPartner());
            statement.setString(7, record.getFilename());
            statement.setString(8, DateFormats.formatDate(record.getFileDate()));
            statement.setString(9, record.getStatus().name());
            statement.setBytes(10, OftpMessageMapper.serialize(record));
            statement.setString(11, record.getId());

            statement.executeUpdate();
        } finally {
            JdbcUtils.closeQuietly(statement);
        }
    }

    private void deleteById(String messageId, Connection connection) throws Exception {
        PreparedStatement statement = null;

        try {
            statement = connection.prepareStatement(STRINGS[8]);
            statement.setString(1, messageId);
            statement.executeUpdate();
        } finally {
            JdbcUtils.closeQuietly(statement);
        }
    }

    private int count(Connection connection, SqlFilter filters) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            statement = connection.prepareStatement(STRINGS[4] + filters.whereClause());
            statement.setString(1, owner);
            filters.bind(statement, 2);
            resultSet = statement.executeQuery();

            return resultSet.next() ? resultSet.getInt(1) : 0;
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement);
        }
    }
}
