package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageInfo;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRepository;
import com.elrorio.inet.mft.subsystems.as2.AS2ReceiptRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2RequestRecord;
import com.elrorio.inet.mft.subsystems.as2.MessageDirection;
import com.elrorio.inet.mft.subsystems.as2.MessageStatus;
import com.elrorio.inet.mft.subsystems.as2.MessageType;
import com.elrorio.inet.mft.subsystems.as2.ReceiptType;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.JdbcResources;
import com.elrorio.util.RecordNotFoundException;
import com.elrorio.util.StringUtil;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.UtilityException;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

public class SqlAs2MessageStore extends JdbcRepository implements AS2MessageRepository {

    public static final ObjectMapper mapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final SqlEntityTagRepository tagRepository;

    static {
        mapper.addMixIn(AS2MessageRecord.class, AS2MessageRecordMixIn.class);
        mapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
    }

    public SqlAs2MessageStore(DataSource dataSource) {
        super(dataSource, strings[41], strings[50]);
        tagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void deleteAll() throws UtilityException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[15]);
        } catch (Exception e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.close(resultSet, statement, connection);
        }
    }

    public void copyAllTo(SqlAs2MessageStore destination) throws UtilityException {
        Connection sourceConnection = null;
        Connection destinationConnection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        boolean flag = secondaryFlag();
        try {
            sourceConnection = getConnection();
            destinationConnection = destination.getConnection();
            destinationConnection.setAutoCommit(false);
            statement = sourceConnection.createStatement();
            resultSet = statement.executeQuery(strings[12]);
            while (resultSet.next()) {
                PreparedStatement insertStatement = destinationConnection.prepareStatement(strings[34]);
                try {
                    insertStatement.setString(1, resultSet.getString(strings[0]));
                    insertStatement.setString(2, resultSet.getString(strings[25]));
                    insertStatement.setString(3, resultSet.getString(strings[38]));
                    insertStatement.setLong(4, resultSet.getLong(strings[4]));
                    insertStatement.setString(5, resultSet.getString(strings[57]));
                    insertStatement.setString(6, resultSet.getString(strings[49]));
                    insertStatement.setString(7, resultSet.getString(strings[17]));
                    insertStatement.setString(8, resultSet.getString(strings[45]));
                    insertStatement.setString(9, resultSet.getString(strings[27]));
                    insertStatement.setString(10, resultSet.getString(strings[51]));
                    insertStatement.setString(11, resultSet.getString(strings[46]));
                    insertStatement.setString(12, resultSet.getString(strings[1]));
                    insertStatement.setString(13, resultSet.getString(strings[18]));
                    insertStatement.setBytes(14, resultSet.getBytes(strings[9]));
                    insertStatement.executeUpdate();
                } finally {
                    JdbcResources.close(insertStatement);
                }
                if (flag) {
                    return;
                }
            }

            destinationConnection.commit();
        } catch (Throwable e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.close(resultSet, statement, sourceConnection);
            JdbcResources.close(destinationConnection);
        }
    }

    @Override
    public List<AS2MessageInfo> findInfos(String instanceId) throws UtilityException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        boolean flag = secondaryFlag();
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[16]);
            statement.setString(1, instanceId);
            rs = statement.executeQuery();
            List<AS2MessageInfo> records = new LinkedList<>();
            while (rs.next()) {
                AS2MessageInfo info;
                info = readInfo(rs);
                String[] tags = tagRepository.findTags(instanceId, info.getId(), SqlEntityTagRepository.EntityType.AS2_MESSAGE, connection);
                try {
                    info.setTags(tags);
                    if (flag) {
                        return records;
                    }
                    records.add(info);
                } catch (Throwable throwable) {
                    throw throwable;
                }
            }
            return records;
        } catch (Throwable e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.close(rs, statement, connection);
        }
    }

    @Override
    public Page<AS2MessageInfo> findPage(String instanceId, PageRequest pageRequest, String... tags) throws UtilityException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        boolean flag = primaryFlag();
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[0], instanceId, SqlEntityTagRepository.EntityType.AS2_MESSAGE, tags);
            SelectionStatement selectionStatement = SelectionStatements.fromRequest(pageRequest);
            int count = countRows(instanceId, tagFilter, selectionStatement, connection);
            statement = connection.prepareStatement(
                    strings[8] + tagFilter.clause() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, instanceId);
            selectionStatement.setup(statement, tagFilter.bind(statement, 2));
            rs = statement.executeQuery();
            rs.absolute(pageRequest.recordIndex);
            List<AS2MessageInfo> infos = new LinkedList<>();
            int index = 0;
            int pageSize = pageRequest.count;
            while (index < pageSize && rs.next()) {
                AS2MessageInfo info = readInfo(rs);
                info.setTags(tagRepository.findTags(instanceId, info.getId(), SqlEntityTagRepository.EntityType.AS2_MESSAGE, connection));
                infos.add(info);
                index++;
                if (!flag) {
                    break;
                }
            }
            return new Page<>(pageRequest.recordIndex, count, infos);
        } catch (Throwable e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.close(rs, statement, connection);
        }
    }

    @Override
    public List<AS2MessageRecord> findRecords(String instanceId) throws UtilityException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        boolean flag = secondaryFlag();
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[54]);
            statement.setString(1, instanceId);
            rs = statement.executeQuery();
            List<AS2MessageRecord> events = new LinkedList<>();
            while (rs.next()) {
                AS2MessageRecord record;
                record = readRecord(rs);
                try {
                    if (flag) {
                        return events;
                    }
                    events.add(record);
                } catch (Throwable throwable) {
                    throw throwable;
                }
            }
            return events;
        } catch (Throwable e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.close(rs, statement, connection);
        }
    }

    @Override
    public long countByDirection(String instanceId, MessageDirection direction, long min, long max) throws UtilityException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[6]);
            statement.setString(1, instanceId);
            statement.setString(2, direction.name());
            statement.setLong(3, min);
            statement.setLong(4, max);
            rs = statement.executeQuery();
            try {
                return rs.next() ? rs.getLong(1) : 0;
            } catch (Exception e) {
                throw wrap(e);
            }
        } catch (Throwable e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.close(rs, statement, connection);
        }
    }

    @Override
    public AS2MessageRecord findRecordById(String id) throws UtilityException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[20]);
            statement.setString(1, id);
            rs = statement.executeQuery();
            try {
                if (rs.next()) {
                    return readRecord(rs);
                }
            } catch (Exception e) {
                throw wrap(e);
            }
            throw new RecordNotFoundException(String.format(strings[48], id));
        } catch (Throwable e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.close(rs, statement, connection);
        }
    }

    @Override
    public AS2MessageRecord findRecordByMessageId(String instanceId, String messageId, String... tags) throws UtilityException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[7], instanceId, SqlEntityTagRepository.EntityType.AS2_MESSAGE, tags);
            statement = connection.prepareStatement(strings[3] + tagFilter.clause());
            statement.setString(1, messageId);
            tagFilter.bind(statement, 2);
            rs = statement.executeQuery();
            try {
                if (rs.next()) {
                    return readRecord(rs);
                }
            } catch (Exception e) {
                throw wrap(e);
            }
            throw new RecordNotFoundException(String.format(strings[10], messageId));
        } catch (Throwable e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.close(rs, statement, connection);
        }
    }

    @Override
    public AS2RequestRecord findRequest(String messageId) throws UtilityException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[43]);
            statement.setString(1, messageId);
            statement.setString(2, MessageType.REQUEST.name());
            rs = statement.executeQuery();
            try {
                if (rs.next()) {
                    return (AS2RequestRecord) readRecord(rs);
                }
            } catch (Exception e) {
                throw wrap(e);
            }
            throw new RecordNotFoundException(String.format(strings[5], messageId));
        } catch (Throwable e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.close(rs, statement, connection);
        }
    }

    @Override
    public AS2ReceiptRecord findReceipt(String originalMessageId) throws UtilityException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        boolean flag = primaryFlag();
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[26]);
            statement.setString(1, MessageType.RECEIPT.name());
            rs = statement.executeQuery();
            do {
                if (!rs.next()) {
                    break;
                }
                AS2ReceiptRecord record;
                record = (AS2ReceiptRecord) readRecord(rs);
                if (record.getOriginalMessageId().equals(originalMessageId)) {
                    return record;
                }
            } while (flag);
            throw new RecordNotFoundException(String.format(strings[47], originalMessageId));
        } catch (Throwable e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.close(rs, statement, connection);
        }
    }

    @Override
    public AS2RequestRecord findOutgoingRequest(String instanceId, MessageDirection direction, String recipient) throws UtilityException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[28]);
            statement.setString(1, instanceId);
            statement.setString(2, recipient);
            statement.setString(3, MessageType.REQUEST.name());
            statement.setString(4, direction.name());
            rs = statement.executeQuery();
            try {
                if (rs.next()) {
                    return (AS2RequestRecord) readRecord(rs);
                }
            } catch (Exception e) {
                throw wrap(e);
            }
            throw new RecordNotFoundException(String.format(strings[23], recipient));
        } catch (Throwable e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.close(rs, statement, connection);
        }
    }

    @Override
    public boolean hasOutgoingRequest(String instanceId) throws UtilityException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[21]);
            statement.setString(1, instanceId);
            statement.setString(2, MessageType.REQUEST.name());
            statement.setString(3, MessageDirection.OUTGOING.name());
            rs = statement.executeQuery();
            return rs.next();
        } catch (Throwable e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.close(rs, statement, connection);
        }
    }

    @Override
    public AS2ReceiptRecord findReceiptFor(String instanceId, MessageDirection direction, String requestMessageId) throws UtilityException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        boolean flag = secondaryFlag();
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[53]);
            statement.setString(1, instanceId);
            statement.setString(2, MessageType.RECEIPT.name());
            statement.setString(3, direction.name());
            rs = statement.executeQuery();
            do {
                if (!rs.next()) {
                    break;
                }
                AS2ReceiptRecord record;
                record = (AS2ReceiptRecord) readRecord(rs);
                if (requestMessageId.equals(record.getOriginalMessageId())) {
                    return record;
                }
            } while (!flag);
            throw new RecordNotFoundException(String.format(strings[29], requestMessageId));
        } catch (Throwable e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.close(rs, statement, connection);
        }
    }

    @Override
    public AS2MessageRecord saveRecord(String instanceId, AS2MessageRecord record) throws UtilityException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        boolean flag = primaryFlag();
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            statement = connection.prepareStatement(strings[22]);
            statement.setString(1, record.getId());
            rs = statement.executeQuery();
            try {
                if (!rs.next()) {
                    insertRecord(instanceId, record, connection);
                } else {
                    updateRecord(record, connection);
                    if (!flag) {
                        insertRecord(instanceId, record, connection);
                    }
                }
            } catch (Throwable throwable) {
                throw wrap(throwable);
            }
            tagRepository.saveTags(instanceId, record.getId(), SqlEntityTagRepository.EntityType.AS2_MESSAGE, record.getTags(), connection);
            connection.commit();
            return record;
        } catch (Throwable e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.close(rs, statement, connection);
        }
    }

    @Override
    public void deleteMessage(String instanceId, String id, String... tags) throws UtilityException {
        removeMessageRecord(instanceId, id, tags);
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            tagRepository.verifyTags(instanceId, id, SqlEntityTagRepository.EntityType.AS2_MESSAGE, tags, connection);
            statement = connection.prepareStatement(strings[11]);
            statement.setString(1, id);
            statement.executeUpdate();
            tagRepository.deleteTags(instanceId, id, SqlEntityTagRepository.EntityType.AS2_MESSAGE, connection);
            connection.commit();
        } catch (Throwable e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.close(statement, connection);
        }
    }

    @Override
    public void purgeBefore(String instanceId, Time time) throws UtilityException {
        purgeRawFilesBefore(instanceId, time);
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[44]);
            statement.setString(1, instanceId);
            statement.setLong(2, TimeUtil.cutoff(time.toMillis()));
            statement.executeUpdate();
        } catch (Throwable e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.close(statement, connection);
        }
    }

    private void purgeRawFilesBefore(String instanceId, Time time) throws UtilityException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        boolean flag = secondaryFlag();
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[56]);
            statement.setString(1, instanceId);
            statement.setLong(2, TimeUtil.cutoff(time.toMillis()));
            rs = statement.executeQuery();
            while (rs.next()) {
                try {
                    deleteRawFiles(rs);
                    if (flag) {
                        return;
                    }
                } catch (Throwable throwable) {
                    throw wrap(throwable);
                }
            }
        } catch (Throwable e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.close(statement, connection);
        }
    }

    @Override
    public void deleteRecord(String id) throws UtilityException {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(strings[30]);
            stmt.setString(1, id);
            stmt.executeUpdate();
        } catch (Throwable e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.close(stmt, conn);
        }
    }

    private void insertRecord(String instanceId, AS2MessageRecord record, Connection conn) throws Exception {
        PreparedStatement stmt = null;
        record.setId(UUID.randomUUID().toString());

        try {
            stmt = conn.prepareStatement(strings[33]);
            stmt.setString(1, record.getId());
            stmt.setString(2, instanceId);
            stmt.setString(3, record.getMessageId());
            stmt.setLong(4, record.getDate());
            stmt.setString(5, record instanceof AS2RequestRecord ? MessageType.REQUEST.name() : MessageType.RECEIPT.name());
            stmt.setString(6, record.getDirection().name());
            stmt.setString(7, record.getSender());
            stmt.setString(8, record.getRecipient());
            stmt.setString(9, record.getUsername());
            stmt.setString(10, record.getTradingPartner());
            stmt.setString(11, record.getFilename());
            stmt.setString(12, record.getReceiptType().name());
            stmt.setString(13, record.getStatus().name());
            stmt.setBytes(14, mapper.writeValueAsBytes(record));
            stmt.executeUpdate();
        } catch (Exception e) {
            throw wrap(e);
        } finally {
            JdbcResources.close(stmt);
        }
    }

    private void updateRecord(AS2MessageRecord record, Connection conn) throws Exception {
        PreparedStatement stmt = null;

        try {
            stmt = conn.prepareStatement(strings[40]);
            stmt.setString(1, record.getMessageId());
            stmt.setLong(2, record.getDate());
            stmt.setString(3, record.getDirection().name());
            stmt.setString(4, record.getSender());
            stmt.setString(5, record.getRecipient());
            stmt.setString(6, record.getUsername());
            stmt.setString(7, record.getTradingPartner());
            stmt.setString(8, record.getFilename());
            stmt.setString(9, record.getReceiptType().name());
            stmt.setString(10, record.getStatus().name());
            stmt.setBytes(11, mapper.writeValueAsBytes(record));
            stmt.setString(12, record.getId());
            stmt.executeUpdate();
        } finally {
            JdbcResources.close(stmt);
        }
    }

    private int countRows(String instanceId, EntityTagFilter tagFilter, SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet rs = null;

        try {
            statement = connection.prepareStatement(strings[13] + tagFilter.clause() + selectionStatement.andFilterStatement());
            statement.setString(1, instanceId);

            selectionStatement.setup(statement, tagFilter.bind(statement, 2));

            rs = statement.executeQuery();
            try {
                return rs.next() ? rs.getInt(1) : 0;
            } catch (Exception e) {
                throw wrap(e);
            }
        } finally {
            JdbcResources.close(rs, statement);
        }
    }

    private AS2MessageInfo readInfo(ResultSet rs) throws Exception {
        String id = rs.getString(strings[0]);
        String messageId = rs.getString(strings[35]);
        long date = rs.getLong(strings[2]);
        MessageType type = MessageType.valueOf(rs.getString(strings[39]));
        MessageDirection direction = MessageDirection.valueOf(rs.getString(strings[19]));
        String sender = rs.getString(strings[52]);
        String recipient = rs.getString(strings[42]);
        String tradingPartner = rs.getString(strings[36]);
        String filename = rs.getString(strings[31]);
        String originalMessageId = rs.getString(strings[14]);
        ReceiptType receiptType = ReceiptType.valueOf(rs.getString(strings[55]));
        MessageStatus status = MessageStatus.valueOf(rs.getString(strings[37]));

        return new AS2MessageInfo(id, messageId, date, type, direction, sender, recipient, originalMessageId, tradingPartner, filename, receiptType, status);
    }

    private AS2MessageRecord readRecord(ResultSet rs) throws Exception {
        byte[] data = rs.getBytes(strings[32]);
        return mapper.readValue(data, AS2MessageRecord.class);
    }

    private void removeMessageRecord(String instanceId, String id, String... tags) throws UtilityException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            tagRepository.verifyTags(instanceId, id, SqlEntityTagRepository.EntityType.AS2_MESSAGE, tags, conn);
            stmt = conn.prepareStatement(strings[24]);
            stmt.setString(1, id);
            rs = stmt.executeQuery();
            if (!rs.next()) {
                return;
            }
            deleteRawFiles(rs);
        } catch (Throwable e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.close(stmt, conn);
        }
    }

    private void deleteRawFiles(ResultSet rs) throws Exception {
        AS2MessageRecord record = readRecord(rs);
        boolean flag = primaryFlag();
        try {
            String filePath = record.getRawFile();
            if (!StringUtils.isNotEmpty(filePath)) {
                return;
            }
            Path nioPath = Paths.get(filePath);
            String fileName = nioPath.getFileName().toString();
            // Removes the raw file and every sibling whose name starts with it
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(nioPath.getParent(), path -> path.getFileName().toString().startsWith(fileName))) {
                for (Path path : stream) {
                    try {
                        Files.deleteIfExists(path);
                    } catch (Exception ignored) {
                    }
                    if (!flag) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    private static <T extends Throwable> T wrap(T throwable) {
        return throwable;
    }

    private static final String[] strings;

    // Decodes the table of SQL statements and column names used above
    static {
        String[] decoded = new String[58];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0002';
        int offset = -1;
        outer:
        while (true) {
            int key = 31;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 22;
                            break;
                        case 1:
                            mask = 83;
                            break;
                        case 2:
                            mask = 106;
                            break;
                        case 3:
                            mask = 55;
                            break;
                        case 4:
                            mask = 28;
                            break;
                        case 5:
                            mask = 112;
                            break;
                        default:
                            mask = 27;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                if (phase == 0) {
                    decoded[count++] = value;
                    if ((offset += chunkLength) >= encodedLength) {
                        break outer;
                    }
                    chunkLength = encoded.charAt(offset);
                } else {
                    decoded[count++] = value;
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        continue outer;
                    }
                    encoded = "";
                    encodedLength = encoded.length();
                    chunkLength = 'H';
                    offset = -1;
                }
                key = 124;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                phase = 0;
            }
        }
        strings = decoded;
    }
}
