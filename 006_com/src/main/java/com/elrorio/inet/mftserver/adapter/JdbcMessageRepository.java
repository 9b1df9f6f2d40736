package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.AS2MessageRepositoryConfiguration;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageInfo;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2ReceiptRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2RecordStore;
import com.elrorio.inet.mft.subsystems.as2.AS2RequestRecord;
import com.elrorio.inet.mft.subsystems.as2.MessageDirection;
import com.elrorio.inet.mft.subsystems.as2.MessageType;
import com.elrorio.util.Parameters;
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

public class JdbcMessageRepository implements AS2RecordStore {

    private final String ownerId;
    private final DataSource dataSource;

    private static final String[] texts;

    static {
        String[] decoded = new String[20];
        int index = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char chunkLength = '\u01a3';
        int pos = -1;
        decode: while (true) {
            int key = 2;
            pos++;
            String chunk = source.substring(pos, pos + chunkLength);
            int mode = -1;
            while (true) {
                int caseKey = mode;
                int unusedMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int j = 0;
                int limit = charCount;
                char[] chars1 = chars;
                int key1 = key;
                int cont;
                if (charCount <= 1) {
                    cont = 0;
                } else {
                    cont = 1;
                }
                while (true) {
                    if (cont != 0) {
                        int limit1 = limit;
                        char[] chars2 = chars1;
                        int key2 = key1;
                        limit = limit1;
                        if (limit1 <= j) {
                            String text = new String(chars1).intern();
                            int limit2 = limit;
                            switch (caseKey) {
                                case 0:
                                    decoded[index++] = text;
                                    if ((pos += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(pos);
                                        break;
                                    }
                                    texts = decoded;
                                    break decode;
                                default:
                                    decoded[index++] = text;
                                    if ((pos += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(pos);
                                        continue decode;
                                    }
                                    source = "";
                                    sourceLength = ""
                                            .length();
                                    chunkLength = '^';
                                    pos = -1;
                                    break;
                            }
                            key = 111;
                            pos++;
                            chunk = source.substring(pos, pos + chunkLength);
                            mode = 0;
                            break;
                        }
                        cont = 0;
                        continue;
                    }
                    int limit3 = key1;
                    char[] chars3 = chars1;
                    int j2 = j;
                    while (true) {
                        char[] chars4 = chars3;
                        int j3 = j2;
                        int key3 = limit3;
                        char ch = chars3[j2];
                        int mask;
                        switch (j % 7) {
                            case 0:
                                mask = 67;
                                break;
                            case 1:
                                mask = 63;
                                break;
                            case 2:
                                mask = 50;
                                break;
                            case 3:
                                mask = 48;
                                break;
                            case 4:
                                mask = 116;
                                break;
                            case 5:
                                mask = 25;
                                break;
                            default:
                                mask = 50;
                                break;
                        }
                        chars4[j3] = (char) (ch ^ (key3 ^ mask));
                        j++;
                        if (key1 != 0) {
                            cont = 1;
                            break;
                        }
                        limit3 = key1;
                        chars3 = chars1;
                        j2 = key1;
                    }
                }
            }
        }
    }

    public static AS2RecordStore open(String ownerId, AS2MessageRepositoryConfiguration configuration) {
        com.elrorio.util.ConnectionPool pool = createPool(configuration);
        return new JdbcMessageRepository(ownerId, pool);
    }

    public static void initialize(AS2MessageRepositoryConfiguration configuration) throws com.elrorio.util.WrappedException {
        DataSource source = createPool(configuration);
        Connection connection = null;
        try {
            connection = source.getConnection();
            boolean exists = tableExists(connection);
            try {
                if (!exists) {
                    createTable(connection);
                }
            } catch (Throwable e) {
                throw checked(e);
            }
            probe(connection);
        } catch (Throwable e) {
            throw com.elrorio.util.WrappedException.wrap(e);
        } finally {
            com.elrorio.util.Resources.close(connection);
        }
    }

    public static void validate(AS2MessageRepositoryConfiguration configuration) throws com.elrorio.util.WrappedException {
        DataSource source = createPool(configuration);
        Connection connection = null;
        try {
            connection = source.getConnection();
            try {
                if (!tableExists(connection)) {
                    throw new Exception(texts[2]);
                }
            } catch (Throwable e) {
                throw checked(e);
            }
            probe(connection);
        } catch (Throwable e) {
            throw com.elrorio.util.WrappedException.wrap(e);
        } finally {
            com.elrorio.util.Resources.close(connection);
        }
    }

    public static com.elrorio.util.ConnectionPool createPool(AS2MessageRepositoryConfiguration configuration) {
        return new com.elrorio.util.ConnectionPool(configuration.getUrl(), configuration.getUsername(), configuration.getPassword(),
                configuration.getPoolSize(), Time.millis(configuration.getConnectionTtlMillis()));
    }

    private static void probe(Connection connection) throws Exception {
        Statement statement = null;
        ResultSet set = null;
        try {
            statement = connection.createStatement();
            set = statement.executeQuery(texts[4]);
        } finally {
            com.elrorio.util.Resources.close(set, statement);
        }

    }

    private static boolean tableExists(Connection connection) throws Exception {
        ResultSet set = null;
        try {
            DatabaseMetaData metaData = connection.getMetaData();
            String tableName;
            tableName = metaData.storesUpperCaseIdentifiers() ? texts[7] : texts[8];
            set = metaData.getTables(null, null, tableName, null);
            return set.next();
        } finally {
            com.elrorio.util.Resources.close(set);
        }
    }

    private static void createTable(Connection connection) throws Exception {
        Statement statement = null;
        try {
            statement = connection.createStatement();
            statement.executeUpdate(texts[0]);
        } finally {
            com.elrorio.util.Resources.close(statement);
        }
    }

    private static void dropTable(Connection connection) throws Exception {
        Statement statement = null;
        try {
            statement = connection.createStatement();
            statement.executeUpdate(texts[6]);
        } finally {
            com.elrorio.util.Resources.close(statement);
        }
    }

    public JdbcMessageRepository(String ownerId, DataSource dataSource) {
        Parameters.assertNotNull(ownerId);
        this.ownerId = ownerId;
        Parameters.assertNotNull(dataSource);
        this.dataSource = dataSource;
    }

    public boolean isInitialized() {
        Connection connection = null;
        try {
            connection = openConnection();
            return tableExists(connection);
        } catch (Exception e) {
            return false;
        } finally {
            com.elrorio.util.Resources.close(connection);
        }
    }

    @Override
    public void save(AS2MessageRecord record) throws com.elrorio.util.WrappedException {
        Connection connection = null;
        String[] flags = RuntimeFlags.current();
        PreparedStatement statement = null;
        ResultSet set = null;
        String[] flags1 = flags;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(texts[13]);
            statement.setString(1, record.getId());
            set = statement.executeQuery();
            Throwable e;
            failed: {
                try {
                    if (set.next()) {
                        try {
                            update(record, connection);
                            if (flags1 != null) {
                                return;
                            }
                        } catch (Throwable e1) {
                            e = e1;
                            break failed;
                        }
                    }
                } catch (Throwable e1) {
                    try {
                        throw checked(e1);
                    } catch (Throwable e2) {
                        e = e2;
                        break failed;
                    }
                }
                try {
                    insert(record, connection);
                    return;
                } catch (Throwable e1) {
                    e = e1;
                }
            }
            throw checked(e);
        } catch (Throwable e) {
            throw com.elrorio.util.WrappedException.wrap(e);
        } finally {
            com.elrorio.util.Resources.close(set, statement, connection);
        }
    }

    @Override
    public List<AS2MessageInfo> listMessageInfos() throws com.elrorio.util.WrappedException {
        Connection connection = null;
        String[] flags = RuntimeFlags.current();
        PreparedStatement statement = null;
        ResultSet set = null;
        String[] flags1 = flags;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(texts[14]);
            statement.setString(1, ownerId);
            set = statement.executeQuery();
            List infos = new LinkedList<>();
            List out;
            while (set.next()) {
                AS2MessageInfo info = AS2MessageMapper.toInfo(set);
                try {
                    out = infos;
                    if (flags1 == null) {
                        return out;
                    }
                    out.add(info);
                    if (flags1 != null) {
                        continue;
                    }
                } catch (Throwable e) {
                    throw checked(e);
                }
                break;
            }
            out = infos;
            return out;
        } catch (Throwable e) {
            throw com.elrorio.util.WrappedException.wrap(e);
        } finally {
            com.elrorio.util.Resources.close(set, statement, connection);
        }
    }

    @Override
    public Page<AS2MessageInfo> getPage(PageRequest request) throws com.elrorio.util.WrappedException {
        Connection connection = null;
        String[] flags = RuntimeFlags.current();
        PreparedStatement statement = null;
        ResultSet set = null;
        String[] flags1 = flags;
        try {
            connection = openConnection();
            SelectionStatement selection = PageSelections.forRequest(request);
            int total = countRecords(connection, selection);
            statement = connection.prepareStatement(texts[19] + selection.andFilterStatement()
                    + selection.orderStatement(), 1004, 1007);
            statement.setString(1, this.ownerId);
            selection.setup(statement, 2);
            set = statement.executeQuery();
            set.absolute(request.recordIndex);
            List items = new LinkedList<>();
            int read = 0;
            int count = request.count;
            while (read < count && set.next()) {
                items.add(AS2MessageMapper.toInfo(set));
                read++;
                if (flags1 == null) {
                    Parameters.checkString("");
                    break;
                }
            }
            return new Page<>(request.recordIndex, total, items);
        } catch (Throwable e) {
            throw com.elrorio.util.WrappedException.wrap(e);
        } finally {
            com.elrorio.util.Resources.close(set, statement, connection);
        }
    }

    @Override
    public List<AS2MessageRecord> listMessageRecords() throws com.elrorio.util.WrappedException {
        Connection connection = null;
        String[] flags = RuntimeFlags.current();
        PreparedStatement statement = null;
        String[] flags1 = flags;
        ResultSet set = null;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(texts[3]);
            statement.setString(1, ownerId);
            set = statement.executeQuery();
            List records = new LinkedList<>();
            List out;
            while (set.next()) {
                AS2MessageRecord record = AS2MessageMapper.toRecord(set);
                try {
                    out = records;
                    if (flags1 == null) {
                        return out;
                    }
                    out.add(record);
                    if (flags1 != null) {
                        continue;
                    }
                } catch (Throwable e) {
                    throw checked(e);
                }
                break;
            }
            out = records;
            return out;
        } catch (Throwable e) {
            throw com.elrorio.util.WrappedException.wrap(e);
        } finally {
            com.elrorio.util.Resources.close(set, statement, connection);
        }
    }

    @Override
    public AS2MessageRecord getMessageRecord(String id) throws com.elrorio.util.WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet set = null;
        try {
            connection = openConnection();
            String[] texts = JdbcMessageRepository.texts;
            statement = connection.prepareStatement(texts[9]);
            statement.setString(1, id);
            set = statement.executeQuery();
            try {
                if (!set.next()) {
                    throw new com.elrorio.util.NotFoundException(String.format(texts[1], id));
                }
            } catch (Throwable e) {
                throw checked(e);
            }
            return AS2MessageMapper.toRecord(set);
        } catch (Throwable e) {
            throw com.elrorio.util.WrappedException.wrap(e);
        } finally {
            com.elrorio.util.Resources.close(set, statement, connection);
        }
    }

    @Override
    public AS2RequestRecord getRequestRecord(MessageDirection direction, String id) throws com.elrorio.util.WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet set = null;
        try {
            connection = openConnection();
            String[] texts = JdbcMessageRepository.texts;
            statement = connection.prepareStatement(texts[18]);
            statement.setString(1, id);
            statement.setString(2, MessageType.REQUEST.name());
            statement.setString(3, direction.name());
            set = statement.executeQuery();
            try {
                if (!set.next()) {
                    throw new com.elrorio.util.NotFoundException(String.format(texts[17], id));
                }
            } catch (Throwable e) {
                throw checked(e);
            }
            return (AS2RequestRecord) AS2MessageMapper.toRecord(set);
        } catch (Throwable e) {
            throw com.elrorio.util.WrappedException.wrap(e);
        } finally {
            com.elrorio.util.Resources.close(set, statement, connection);
        }
    }

    @Override
    public AS2ReceiptRecord getReceiptRecord(MessageDirection direction, String id) throws com.elrorio.util.WrappedException {
        throw new com.elrorio.util.NotFoundException(String.format(texts[15], id));
    }

    @Override
    public void delete(String... ids) throws com.elrorio.util.WrappedException {
        String[] flags = RuntimeFlags.current();
        Connection connection = null;
        try {
            try {
                connection = openConnection();
                String[] copy = ids;
                int length = copy.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        break;
                    }
                    String id = copy[i];
                    try {
                        deleteRecord(id, connection);
                        i++;
                        if (flags == null) {
                            return;
                        }
                        if (flags == null) {
                            break;
                        }
                    } catch (Throwable e) {
                        throw checked(e);
                    }
                }
            } catch (Throwable e) {
                throw com.elrorio.util.WrappedException.wrap(e);
            }
        } catch (Throwable e) {
            com.elrorio.util.Resources.close(connection);
            throw e;
        }
        com.elrorio.util.Resources.close(connection);
    }

    @Override
    public boolean hasOutgoingRequest(String id) throws com.elrorio.util.WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet set = null;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(texts[5]);
            statement.setString(1, id);
            statement.setString(2, MessageType.REQUEST.name());
            statement.setString(3, MessageDirection.OUTGOING.name());
            set = statement.executeQuery();
            return set.next();
        } catch (Throwable e) {
            throw com.elrorio.util.WrappedException.wrap(e);
        } finally {
            com.elrorio.util.Resources.close(set, statement, connection);
        }
    }

    private Connection openConnection() throws Exception {
        return dataSource.getConnection();
    }

    private void insert(AS2MessageRecord record, Connection connection) throws Exception {
        try {
            PreparedStatement statement = null;
            record.setId(UUID.randomUUID().toString());
            try {
                statement = connection.prepareStatement(texts[11]);
                PreparedStatement typeStatement;
                String type;
                typeChosen: {
                    try {
                        statement.setString(1, record.getId());
                        statement.setString(2, ownerId);
                        statement.setString(3, record.getMessageId());
                        statement.setTimestamp(4, new Timestamp(record.getDate()));
                        typeStatement = statement;
                        if (record instanceof AS2RequestRecord) {
                            type = MessageType.REQUEST.name();
                            break typeChosen;
                        }
                    } catch (Exception e) {
                        throw checked(e);
                    }
                    type = MessageType.RECEIPT.name();
                }
                typeStatement.setString(5, type);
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
                com.elrorio.util.Resources.close(statement);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private void update(AS2MessageRecord record, Connection connection) throws Exception {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(texts[10]);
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
            com.elrorio.util.Resources.close(statement);
        }
    }

    private void deleteRecord(String id, Connection connection) throws Exception {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(texts[16]);
            statement.setString(1, id);
            statement.executeUpdate();
        } finally {
            com.elrorio.util.Resources.close(statement);
        }
    }

    private int countRecords(Connection connection, SelectionStatement statement) throws Exception {
        try {
            PreparedStatement countStatement = null;
            ResultSet resultSet = null;
            int count;
            try {
                countStatement = connection.prepareStatement(texts[12] + statement.andFilterStatement());
                countStatement.setString(1, ownerId);
                statement.setup(countStatement, 2);
                resultSet = countStatement.executeQuery();
                try {
                    count = resultSet.next() ? resultSet.getInt(1) : 0;
                } catch (Exception e) {
                    throw checked(e);
                }
            } finally {
                com.elrorio.util.Resources.close(resultSet, countStatement);
            }
            return count;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Throwable checked(Throwable e) {
        return e;
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
