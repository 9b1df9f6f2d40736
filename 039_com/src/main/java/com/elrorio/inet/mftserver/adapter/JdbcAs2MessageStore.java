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
import com.elrorio.util.Clocks;
import com.elrorio.util.Environment2;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.StringUtil;
import com.elrorio.util.Time;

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

public class JdbcAs2MessageStore extends JdbcRepository implements AS2MessageRepository {

    public static final ObjectMapper objectMapper;

    private final SqlEntityTagRepository tagRepository;

    private static final String[] strings;

    public JdbcAs2MessageStore(DataSource dataSource) {
        super(dataSource, strings[17], strings[40]);
        this.tagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void deleteAll() throws Environment2 {
        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            rs = statement.executeQuery(strings[2]);
        } catch (Exception e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, statement, connection);
        }
    }

    public void copyMessagesTo(JdbcAs2MessageStore as2MessageStore) throws Environment2 {
        Connection connection = null,
                destinationConnection = null;
        ResultSet rs = null;
        Statement statement = null;
        try {
            connection = getConnection();
            destinationConnection = as2MessageStore.getConnection();
            destinationConnection.setAutoCommit(false);
            statement = connection.createStatement();
            rs = statement.executeQuery(strings[10]);
            while (rs.next()) {
                PreparedStatement destinationStatement = destinationConnection.prepareStatement(strings[28]);
                try {
                    destinationStatement.setString(1, rs.getString(strings[16]));
                    destinationStatement.setString(2, rs.getString(strings[35]));
                    destinationStatement.setString(3, rs.getString(strings[43]));
                    destinationStatement.setLong(4, rs.getLong(strings[14]));
                    destinationStatement.setString(5, rs.getString(strings[20]));
                    destinationStatement.setString(6, rs.getString(strings[32]));
                    destinationStatement.setString(7, rs.getString(strings[18]));
                    destinationStatement.setString(8, rs.getString(strings[5]));
                    destinationStatement.setString(9, rs.getString(strings[48]));
                    destinationStatement.setString(10, rs.getString(strings[11]));
                    destinationStatement.setString(11, rs.getString(strings[3]));
                    destinationStatement.setString(12, rs.getString(strings[24]));
                    destinationStatement.setString(13, rs.getString(strings[27]));
                    destinationStatement.setBytes(14, rs.getBytes(strings[31]));
                    destinationStatement.executeUpdate();
                } finally {
                    JdbcUtils.closeQuietly(destinationStatement);
                }
            }
            destinationConnection.commit();
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, statement, connection);
            JdbcUtils.closeQuietly(destinationConnection);
        }
    }

    @Override
    public List<AS2MessageInfo> listMessageInfos(String domainId) throws Environment2 {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[50]);
            statement.setString(1, domainId);

            rs = statement.executeQuery();
            List<AS2MessageInfo> messageInfos = new LinkedList<>();
            while (rs.next()) {
                AS2MessageInfo messageInfo = readMessageInfo(rs);
                messageInfo.setTags(tagRepository.findTags(domainId, messageInfo.getId(),
                        SqlEntityTagRepository.EntityType.AS2_MESSAGE, connection));
                messageInfos.add(messageInfo);
            }
            return messageInfos;
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, statement, connection);
        }
    }

    @Override
    public Page<AS2MessageInfo> pageMessageInfos(String domainId, PageRequest request, final String... tags) throws Environment2 {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter filter = new EntityTagFilter(strings[45], domainId,
                    SqlEntityTagRepository.EntityType.AS2_MESSAGE, tags);
            SelectionStatement selection = PageRequestSelection.from(request);
            int totalMessages = countMessages(domainId, filter, selection, connection);

            statement = connection.prepareStatement(strings[23] + filter.sql() +
                            selection.andFilterStatement() + selection.orderStatement(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, domainId);
            int param = 2;
            selection.setup(statement, filter.bind(statement, param));

            rs = statement.executeQuery();
            rs.absolute(request.recordIndex);
            List<AS2MessageInfo> messageInfos = new LinkedList<>();
            for (int i = 0, count = request.count; i < count && rs.next(); i++) {
                AS2MessageInfo messageInfo = readMessageInfo(rs);
                messageInfo.setTags(tagRepository.findTags(domainId, messageInfo.getId(),
                        SqlEntityTagRepository.EntityType.AS2_MESSAGE, connection));
                messageInfos.add(messageInfo);
            }
            return new Page<>(request.recordIndex, totalMessages, messageInfos);
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, statement, connection);
        }
    }

    private int countMessages(String domainId, EntityTagFilter filter, SelectionStatement selection,
                              Connection connection)
            throws Exception {
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = connection.prepareStatement(strings[8] + filter.sql() +
                    selection.andFilterStatement());
            statement.setString(1, domainId);
            selection.setup(statement, filter.bind(statement, 2));

            rs = statement.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } finally {
            JdbcUtils.closeQuietly(rs, statement);
        }
    }

    @Override
    public List<AS2MessageRecord> listMessageRecords(String domainId) throws Environment2 {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[22]);
            statement.setString(1, domainId);
            rs = statement.executeQuery();
            List<AS2MessageRecord> records = new LinkedList<>();
            while (rs.next()) {
                AS2MessageRecord record = readMessageRecord(rs);
                records.add(record);
            }
            return records;
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, statement, connection);
        }
    }

    @Override
    public AS2MessageRecord getMessageRecord(String recordId) throws Environment2 {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[4]);
            statement.setString(1, recordId);
            rs = statement.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException();
            }
            return readMessageRecord(rs);
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, statement, connection);
        }
    }

    @Override
    public AS2MessageRecord findMessageRecord(String domainId, String messageId,
                                              String... tags) throws Environment2 {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter filter = new EntityTagFilter(strings[45], domainId,
                    SqlEntityTagRepository.EntityType.AS2_MESSAGE, tags);

            statement = connection.prepareStatement(
                    strings[44] + filter.sql());
            statement.setString(1, messageId);
            filter.bind(statement, 2);
            rs = statement.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException();
            }
            return readMessageRecord(rs);
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, statement, connection);
        }
    }

    @Override
    public AS2RequestRecord getRequestRecord(String requestId) throws Environment2 {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[37]);
            statement.setString(1, requestId);
            statement.setString(2, MessageType.REQUEST.name());
            rs = statement.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException();
            }
            return (AS2RequestRecord) readMessageRecord(rs);
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, statement, connection);
        }
    }

    @Override
    public AS2ReceiptRecord getReceiptRecordByOriginalId(String originalId) throws Environment2 {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[41]);
            statement.setString(1, MessageType.RECEIPT.name());
            rs = statement.executeQuery();
            while (rs.next()) {
                AS2ReceiptRecord receiptRecord = (AS2ReceiptRecord) readMessageRecord(rs);
                if (receiptRecord.getOriginalMessageId().equals(originalId)) {
                    return receiptRecord;
                }
            }
            throw new NotFoundException();
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, statement, connection);
        }
    }

    @Override
    public AS2RequestRecord findRequestRecord(String domainId, MessageDirection direction,
                                              String originalReceiptId) throws Environment2 {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[39]);
            statement.setString(1, domainId);
            statement.setString(2, originalReceiptId);
            statement.setString(3, MessageType.REQUEST.name());
            statement.setString(4, direction.name());
            rs = statement.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException();
            }
            return (AS2RequestRecord) readMessageRecord(rs);
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, statement, connection);
        }
    }

    @Override
    public boolean hasOutgoingRequest(String requestId) throws Environment2 {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[49]);
            statement.setString(1, requestId);
            statement.setString(2, MessageType.REQUEST.name());
            statement.setString(3, MessageDirection.OUTGOING.name());
            rs = statement.executeQuery();
            return rs.next();
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, statement, connection);
        }
    }

    @Override
    public AS2ReceiptRecord getReceiptRecord(String domainId, MessageDirection direction,
                                             String originalMessageId) throws Environment2 {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[30]);

            statement.setString(1, domainId);
            statement.setString(2, MessageType.RECEIPT.name());
            statement.setString(3, direction.name());
            rs = statement.executeQuery();
            while (rs.next()) {
                AS2ReceiptRecord receiptRecord = (AS2ReceiptRecord) readMessageRecord(rs);
                if (originalMessageId.equals(receiptRecord.getOriginalMessageId())) {
                    return receiptRecord;
                }
            }
            throw new NotFoundException();
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, statement, connection);
        }
    }

    @Override
    public AS2MessageRecord save(String domainId, AS2MessageRecord record) throws Environment2 {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            statement = connection.prepareStatement(strings[29]);
            statement.setString(1, record.getId());
            rs = statement.executeQuery();
            if (rs.next()) {
                updateRecord(record, connection);
            } else {
                insertRecord(domainId, record, connection);
            }
            tagRepository.saveTags(domainId, record.getId(), SqlEntityTagRepository.EntityType.AS2_MESSAGE,
                    record.getTags(), connection);
            connection.commit();
            return record;
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, statement, connection);
        }
    }

    @Override
    public void delete(String domainId, String messageId, String... tags) throws Environment2 {
        removeRawFiles(domainId, messageId, tags);
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            tagRepository.checkTags(domainId, messageId, SqlEntityTagRepository.EntityType.AS2_MESSAGE,
                    tags, connection);
            statement = connection.prepareStatement(strings[6]);
            statement.setString(1, messageId);
            statement.executeUpdate();
            tagRepository.deleteTags(domainId, messageId, SqlEntityTagRepository.EntityType.AS2_MESSAGE, connection);
            connection.commit();
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(statement, connection);
        }
    }

    @Override
    public void expireMessages(String domainId, Time timeToKeep) throws Environment2 {
        deleteRawFilesBefore(domainId, timeToKeep);
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[36]);
            statement.setString(1, domainId);
            statement.setLong(2, Clocks.timeSince(timeToKeep.toMillis()));
            statement.executeUpdate();
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(statement, connection);
        }
    }

    @Override
    public void remove(String domainId) throws Environment2 {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[7]);
            statement.setString(1, domainId);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(statement, connection);
        }
    }

    private void insertRecord(String domainId, AS2MessageRecord record, Connection connection)
            throws Exception {
        record.setId(UUID.randomUUID().toString());
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(strings[38]);
            statement.setString(1, record.getId());
            statement.setString(2, domainId);
            statement.setString(3, record.getMessageId());
            statement.setLong(4, record.getDate());
            statement.setString(5, record instanceof AS2RequestRecord
                    ? MessageType.REQUEST.name() : MessageType.RECEIPT.name());
            statement.setString(6, record.getDirection().name());
            statement.setString(7, record.getSender());
            statement.setString(8, record.getRecipient());
            statement.setString(9, record.getUsername());
            statement.setString(10, record.getTradingPartner());
            statement.setString(11, record.getFilename());
            statement.setString(12, record.getReceiptType().name());
            statement.setString(13, record.getStatus().name());
            statement.setBytes(14, objectMapper.writeValueAsBytes(record));
            statement.executeUpdate();
        } finally {
            JdbcUtils.closeQuietly(statement);
        }
    }

    private void updateRecord(AS2MessageRecord record, Connection connection) throws Exception {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(strings[19]);
            statement.setString(1, record.getMessageId());
            statement.setLong(2, record.getDate());
            statement.setString(3, record.getDirection().name());
            statement.setString(4, record.getSender());
            statement.setString(5, record.getRecipient());
            statement.setString(6, record.getUsername());
            statement.setString(7, record.getTradingPartner());
            statement.setString(8, record.getFilename());
            statement.setString(9, record.getReceiptType().name());
            statement.setString(10, record.getStatus().name());
            statement.setBytes(11, objectMapper.writeValueAsBytes(record));
            statement.setString(12, record.getId());
            statement.executeUpdate();
        } finally {
            JdbcUtils.closeQuietly(statement);
        }
    }

    private AS2MessageInfo readMessageInfo(ResultSet rs) throws Exception {
        return new AS2MessageInfo(
                rs.getString(strings[45]),
                rs.getString(strings[42]),
                rs.getLong(strings[47]),
                MessageType.valueOf(rs.getString(strings[33])),
                MessageDirection.valueOf(rs.getString(strings[46])),
                rs.getString(strings[9]),
                rs.getString(strings[1]),
                rs.getString(strings[12]),
                rs.getString(strings[21]),
                rs.getString(strings[26]),
                ReceiptType.valueOf(rs.getString(strings[0])),
                MessageStatus.valueOf(rs.getString(strings[34]))
        );
    }

    private AS2MessageRecord readMessageRecord(ResultSet rs) throws Exception {
        byte[] records = rs.getBytes(strings[25]);
        return objectMapper.readValue(records, AS2MessageRecord.class);
    }

    private void removeRawFiles(String domainId, String messageId, String... tags)
            throws Environment2 {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            tagRepository.checkTags(domainId, messageId, SqlEntityTagRepository.EntityType.AS2_MESSAGE,
                    tags, connection);
            statement = connection.prepareStatement(strings[13]);
            statement.setString(1, messageId);
            rs = statement.executeQuery();
            if (!rs.next()) {
                return;
            }
            deleteRawFiles(rs);
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(statement, connection);
        }
    }

    private void deleteRawFilesBefore(String domainId, Time timeToKeep) throws Environment2 {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[15]);
            statement.setString(1, domainId);
            statement.setLong(2, Clocks.timeSince(timeToKeep.toMillis()));
            for (rs = statement.executeQuery(); rs.next(); ) {
                deleteRawFiles(rs);
            }
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(statement, connection);
        }
    }

    private void deleteRawFiles(ResultSet rs) throws Exception {
        AS2MessageRecord record = readMessageRecord(rs);
        String rawMessagePath = record.getRawFile();
        if (!StringUtil.isNotBlank(rawMessagePath)) {
            return;
        }
        Path rawFile = Paths.get(rawMessagePath);
        String rawFileName = rawFile.getFileName().toString();
        try (DirectoryStream<Path> dirStream = Files.newDirectoryStream(rawFile.getParent(),
                file -> file.getFileName().toString().startsWith(rawFileName))) {
            for (Path file : dirStream) {
                try {
                    Files.deleteIfExists(file);
                } catch (Exception e) {
                    // ignored
                }
            }
        }
    }

    // Decodes the string table, then sets up the shared object mapper.
    static {
        String[] decoded = new String[51];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000b';
        int position = -1;
        int key = 124;
        boolean lastPart = false;

        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                switch (j % 7) {
                    case 0:
                        chars[j] = (char) (chars[j] ^ (key ^ 39));
                        break;
                    case 1:
                        chars[j] = (char) (chars[j] ^ (key ^ 3));
                        break;
                    case 2:
                        chars[j] = (char) (chars[j] ^ (key ^ 46));
                        break;
                    case 3:
                        chars[j] = (char) (chars[j] ^ (key ^ 117));
                        break;
                    case 4:
                        chars[j] = (char) (chars[j] ^ (key ^ 95));
                        break;
                    case 5:
                        chars[j] = (char) (chars[j] ^ (key ^ 16));
                        break;
                    default:
                        chars[j] = (char) (chars[j] ^ (key ^ 12));
                        break;
                }
                ++j;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = 'U';
            position = -1;
            key = 16;
            lastPart = true;
        }

        strings = decoded;
        objectMapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.addMixIn(AS2MessageRecord.class,
                AS2MessageRecordMixIn.class);
        objectMapper.addMixIn(KeyProvider.class,
                KeyProviderMixIn.class);
    }

}
