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
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.Parameters;
import com.elrorio.util.PooledDataSource;
import com.elrorio.util.Time;
import com.elrorio.util.UtilException;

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

public class JdbcOftpMessageRepository implements OftpMessageStore {

    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[18];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = ' ';
        int position = -1;
        outer: while (true) {
            int key = 126;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int unusedStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        int savedLimit = limit;
                        char[] savedBuffer = buffer;
                        int savedKey = currentKey;
                        limit = savedLimit;
                        if (savedLimit <= charIndex) {
                            String value = new String(buffer).intern();
                            int finalLimit = limit;
                            switch (currentStage) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\u00a2';
                                    position = -1;
                                    break;
                            }
                            key = 125;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int keyValue = currentKey;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] targetCopy = target;
                        int targetIndexCopy = targetIndex;
                        int keyValueCopy = keyValue;
                        char original = target[targetIndex];
                        int mask;
                        switch (charIndex % 7) {
                            case 0:
                                mask = 15;
                                break;
                            case 1:
                                mask = 15;
                                break;
                            case 2:
                                mask = 109;
                                break;
                            case 3:
                                mask = 92;
                                break;
                            case 4:
                                mask = 70;
                                break;
                            case 5:
                                mask = 23;
                                break;
                            default:
                                mask = 59;
                                break;
                        }
                        targetCopy[targetIndexCopy] = (char) (original ^ (keyValueCopy ^ mask));
                        charIndex++;
                        if (currentKey != 0) {
                            checkEnd = 1;
                            break;
                        }
                        keyValue = currentKey;
                        target = buffer;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }

    private final String                      ownerName;
    private final DataSource                  dataSource;

    public static OftpMessageStore create(String ownerName, OftpMessageRepositoryConfiguration configuration) {
        PooledDataSource dataSource = createDataSource(configuration);
        return new JdbcOftpMessageRepository(ownerName, dataSource);
    }

    public static void initializeSchema(OftpMessageRepositoryConfiguration configuration) throws UtilException {
        DataSource dataSource = createDataSource(configuration);
        Connection connection = null;
        try {
            connection = dataSource.getConnection();
            boolean tablesExist = tableExists(connection);
            if (!tablesExist) {
                createTable(connection);
            }
            ping(connection);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.closeQuietly(connection);
        }
    }

    public static void verifySchema(OftpMessageRepositoryConfiguration configuration) throws UtilException {
        DataSource dataSource = createDataSource(configuration);
        Connection connection = null;
        try {
            connection = dataSource.getConnection();
            boolean tablesExist = tableExists(connection);
            if (!tablesExist) {
                throw new Exception(strings[11]);
            }
            ping(connection);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.closeQuietly(connection);
        }
    }

    public static PooledDataSource createDataSource(OftpMessageRepositoryConfiguration configuration) {
        return new PooledDataSource(configuration.getUrl(),
                         configuration.getUsername(),
                         configuration.getPassword(),
                         configuration.getPoolSize(),
                         Time.millis(configuration.getConnectionTtlMillis()));
    }

    private static void ping(Connection connection) throws Exception {
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[2]);

        } finally {
            JdbcUtil.closeQuietly(resultSet, statement);
        }
    }

    private static boolean tableExists(Connection connection) throws Exception {
        ResultSet tables = null;

        try {
            DatabaseMetaData metadata = connection.getMetaData();
            String tableName;

            tableName = metadata.storesUpperCaseIdentifiers() ? strings[1] : strings[7];

            tables = metadata.getTables(null, null, tableName, null);
            return tables.next();

        } finally {
            JdbcUtil.closeQuietly(tables);
        }
    }

    private static void createTable(Connection connection) throws Exception {
        Statement statement = null;
        try {
            statement = connection.createStatement();
            statement.executeUpdate(strings[10]);
        } finally {
            JdbcUtil.closeQuietly(statement);
        }
    }

    private static void dropTable(Connection connection) throws Exception {
        Statement statement = null;
        try {
            statement = connection.createStatement();
            statement.executeUpdate(strings[5]);
        } finally {
            JdbcUtil.closeQuietly(statement);
        }
    }

    public JdbcOftpMessageRepository(String ownerName, DataSource dataSource) {
        Parameters.assertNotNull(ownerName);
        this.ownerName = ownerName;
        Parameters.assertNotNull(dataSource);
        this.dataSource = dataSource;
    }

    public boolean testConnection() {
        Connection connection = null;
        try {
            connection = openConnection();
            return tableExists(connection);
        } catch (Exception e) {
            return false;
        } finally {
            JdbcUtil.closeQuietly(connection);
        }
    }

    public void close2() {
        if (dataSource instanceof PooledDataSource) {
            ((PooledDataSource)dataSource).close();
        }
    }

    @Override
    public void save(OftpMessageRecord record) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        boolean adjusting = ManagementWebServerConfigurationFile.isInactive();
        ResultSet resultSet = null;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(strings[14]);
            statement.setString(1, record.getId());
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                update(record, connection);
                if (!adjusting) {
                    return;
                }
            }
            insert(record, connection);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public List<OftpMessageInfo> listMessageInfos() throws UtilException {
        Connection connection = null;
        boolean active = ManagementWebServerConfigurationFile.isActive();
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(strings[4]);
            statement.setString(1, ownerName);
            resultSet = statement.executeQuery();
            List<OftpMessageInfo> list = new LinkedList<OftpMessageInfo>();
            while (resultSet.next()) {
                OftpMessageInfo info = OftpMessageMapper.toInfo(resultSet);
                if (!active) {
                    break;
                }
                list.add(info);
            }
            return list;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public Page<OftpMessageInfo> getPage(PageRequest request) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        boolean adjusting = ManagementWebServerConfigurationFile.isInactive();
        ResultSet resultSet = null;
        Page<OftpMessageInfo> page;
        try {
            connection = openConnection();
            SelectionStatement selectionStatement = SelectionStatementFactory4.create(request);
            int totalCount = countRecords(connection, selectionStatement);

            statement = connection.prepareStatement(strings[15] + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, ownerName);
            selectionStatement.setup(statement, 2);
            resultSet = statement.executeQuery();

            resultSet.absolute(request.recordIndex);
            List<OftpMessageInfo> infos = new LinkedList<OftpMessageInfo>();
            int i = 0;
            while (i < request.count && resultSet.next()) {
                infos.add(OftpMessageMapper.toInfo(resultSet));
                i++;
                if (adjusting) {
                    break;
                }
            }
            page = new Page<OftpMessageInfo>(request.recordIndex, totalCount, infos);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.closeQuietly(resultSet, statement, connection);
        }
        if (Parameters.isFlagSet()) {
            ManagementWebServerConfigurationFile.setActive(!adjusting);
        }
        return page;
    }

    @Override
    public List<OftpMessageRecord> listRecords() throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        boolean adjusting = ManagementWebServerConfigurationFile.isInactive();
        try {
            connection = openConnection();
            statement = connection.prepareStatement(strings[3]);
            statement.setString(1, ownerName);
            resultSet = statement.executeQuery();
            List<OftpMessageRecord> list = new LinkedList<OftpMessageRecord>();
            while (resultSet.next()) {
                OftpMessageRecord record = OftpMessageMapper.toRecord(resultSet);
                if (adjusting) {
                    break;
                }
                list.add(record);
            }
            return list;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public OftpMessageRecord findById(String id) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;

        ResultSet resultSet = null;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(strings[13]);
            statement.setString(1, id);
            resultSet = statement.executeQuery();

            if (resultSet.next()) {
                return OftpMessageMapper.toRecord(resultSet);
            }

            throw new NotFoundException2(String.format(strings[17], id));

        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public OftpRequestRecord findRequest(String passwordId,
                                         String filename,
                                         MessageDirection direction) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(strings[8]);
            statement.setString(1, ownerName);
            statement.setString(2, passwordId);
            statement.setString(3, filename);
            statement.setString(4, MessageType.REQUEST.name());
            statement.setString(5, direction.name());

            resultSet = statement.executeQuery();

            if (resultSet.next()) {
                return (OftpRequestRecord)OftpMessageMapper.toRecord(resultSet);
            }

            throw new NotFoundException2(String.format(strings[0], passwordId));

        } catch (Throwable e) {
            throw UtilException.wrap(e);

        } finally {
            JdbcUtil.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public void deleteByIds(String... ids) throws UtilException {
        boolean adjusting = ManagementWebServerConfigurationFile.isInactive();
        Connection connection = null;
        try {
            connection = openConnection();
            for (String id : ids) {
                deleteById(id, connection);
                if (adjusting) {
                    break;
                }
            }
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.closeQuietly(connection);
        }
    }

    private Connection openConnection() throws Exception {
        return dataSource.getConnection();
    }

    private void insert(OftpMessageRecord record, Connection connection) throws Exception {
        PreparedStatement statement = null;
        record.setId(UUID.randomUUID().toString());

        try {
            statement = connection.prepareStatement(strings[9]);
            statement.setString(1, record.getId());
            statement.setString(2, ownerName);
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
            statement.setBytes(13, OftpMessageMapper.toBytes(record));

            statement.executeUpdate();

        } finally {
            JdbcUtil.closeQuietly(statement);
        }
    }

    private void update(OftpMessageRecord record, Connection connection) throws Exception {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(strings[16]);
            statement.setTimestamp(1, new Timestamp(record.getDate()));
            statement.setString(2, record.getDirection().name());
            statement.setString(3, record.getOriginator());
            statement.setString(4, record.getDestination());
            statement.setString(5, record.getUsername());
            statement.setString(6, record.getTradingPartner());
            statement.setString(7, record.getFilename());
            statement.setString(8, record.getFileDateString());
            statement.setString(9, record.getStatus().name());
            statement.setBytes(10, OftpMessageMapper.toBytes(record));
            statement.setString(11, record.getId());

            statement.executeUpdate();

        } finally {
            JdbcUtil.closeQuietly(statement);
        }
    }

    private void deleteById(String id, Connection connection) throws Exception {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(strings[12]);
            statement.setString(1, id);
            statement.executeUpdate();
        } finally {
            JdbcUtil.closeQuietly(statement);
        }
    }

    private int countRecords(Connection connection, SelectionStatement selectionStatement) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            statement = connection.prepareStatement(strings[6] + selectionStatement.andFilterStatement());
            statement.setString(1, ownerName);
            selectionStatement.setup(statement, 2);
            resultSet = statement.executeQuery();

            return resultSet.next() ? resultSet.getInt(1) : 0;

        } finally {
            JdbcUtil.closeQuietly(resultSet, statement);
        }
    }
}
