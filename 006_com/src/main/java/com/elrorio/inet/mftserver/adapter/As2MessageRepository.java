package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageInfo;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2ReceiptRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2RequestRecord;
import com.elrorio.inet.mft.subsystems.as2.MessageDirection;
import com.elrorio.inet.mft.subsystems.as2.MessageRepository;
import com.elrorio.inet.mft.subsystems.as2.MessageStatus;
import com.elrorio.inet.mft.subsystems.as2.MessageType;
import com.elrorio.inet.mft.subsystems.as2.ReceiptType;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.WrappedException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.ResourceUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Stopwatch;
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

public class As2MessageRepository extends JdbcRepository implements MessageRepository {

    public As2MessageRepository(DataSource dataSource) {
        super(dataSource, strings[56], strings[17]);
        tagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void verifyTable() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[13]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    public void copyTo(As2MessageRepository that) throws WrappedException {
        Connection sourceConn = null, destConn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            sourceConn = getConnection();
            destConn = that.getConnection();
            destConn.setAutoCommit(false);
            stmt = sourceConn.createStatement();
            rs = stmt.executeQuery(strings[36]);
            while (rs.next()) {
                PreparedStatement insert = destConn.prepareStatement(strings[53]);
                try {
                    insert.setString(1, rs.getString(strings[8]));
                    insert.setString(2, rs.getString(strings[15]));
                    insert.setString(3, rs.getString(strings[23]));
                    insert.setLong(4, rs.getLong(strings[9]));
                    insert.setString(5, rs.getString(strings[18]));
                    insert.setString(6, rs.getString(strings[6]));
                    insert.setString(7, rs.getString(strings[38]));
                    insert.setString(8, rs.getString(strings[26]));
                    insert.setString(9, rs.getString(strings[30]));
                    insert.setString(10, rs.getString(strings[33]));
                    insert.setString(11, rs.getString(strings[21]));
                    insert.setString(12, rs.getString(strings[29]));
                    insert.setString(13, rs.getString(strings[3]));
                    insert.setBytes(14, rs.getBytes(strings[57]));
                    insert.executeUpdate();
                } finally {
                    ResourceUtils.closeQuietly(insert);
                }
            }
            destConn.commit();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.closeQuietly(rs, stmt, sourceConn);
            ResourceUtils.closeQuietly(destConn);
        }
    }

    @Override
    public List<AS2MessageInfo> listMessageInfos(String policyId) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[1]);
            statement.setString(1, policyId);
            resultSet = statement.executeQuery();
            List<AS2MessageInfo> messages = new LinkedList<AS2MessageInfo>();
            while (resultSet.next()) {
                AS2MessageInfo info = toMessageInfo(resultSet);
                info.setTags(tagRepository.getTags(policyId, info.getId(), SqlEntityTagRepository.EntityType.AS2_MESSAGE,
                        connection));
                messages.add(info);
            }
            return messages;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public Page<AS2MessageInfo> pageMessageInfos(String owner, PageRequest pageRequest, String... tags)
            throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter =
                    new EntityTagFilter(strings[8], owner, SqlEntityTagRepository.EntityType.AS2_MESSAGE, tags);
            SelectionStatement selectionStatement = SelectionStatements.create(pageRequest);
            int totalCount = countFiltered(owner, tagFilter, selectionStatement, connection);
            statement =
                    connection.prepareStatement(
                            strings[22] + tagFilter.condition() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(),
                            ResultSet.TYPE_SCROLL_INSENSITIVE,
                            ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, owner);
            int index = 2;
            selectionStatement.setup(statement, tagFilter.bind(statement, index));
            resultSet = statement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            List<AS2MessageInfo> messages = new LinkedList<AS2MessageInfo>();
            for (int i = 0, size = pageRequest.count; i < size && resultSet.next(); ++i) {
                AS2MessageInfo info = toMessageInfo(resultSet);
                info.setTags(tagRepository.getTags(owner, info.getId(), SqlEntityTagRepository.EntityType.AS2_MESSAGE,
                        connection));
                messages.add(info);
            }
            return new Page<AS2MessageInfo>(pageRequest.recordIndex, totalCount, messages);
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public List<AS2MessageRecord> listMessages(String policyId) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[52]);
            statement.setString(1, policyId);
            resultSet = statement.executeQuery();
            List<AS2MessageRecord> messages = new LinkedList<AS2MessageRecord>();
            while (resultSet.next()) {
                messages.add(toMessageRecord(resultSet));
            }
            return messages;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public long countMessages(String partnerId, MessageDirection outgoing, long startTime, long endTime)
            throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            int index = 0;
            statement = connection.prepareStatement(strings[28]);
            statement.setString(++index, partnerId);
            statement.setString(++index, outgoing.name());
            statement.setLong(++index, startTime);
            statement.setLong(++index, endTime);
            resultSet = statement.executeQuery();
            return resultSet.next() ? resultSet.getLong(1) : 0;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public AS2MessageRecord getMessage(String id) throws WrappedException {
        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            statement = conn.prepareStatement(strings[45]);
            statement.setString(1, id);
            rs = statement.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException(String.format(strings[32], id));
            }
            return toMessageRecord(rs);
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.closeQuietly(rs, statement, conn);
        }
    }

    @Override
    public AS2MessageRecord findMessage(String policyId, String id, String... tags) throws WrappedException {
        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[47], policyId, SqlEntityTagRepository.EntityType.AS2_MESSAGE, tags);
            statement = conn.prepareStatement(strings[43] + tagFilter.condition());
            statement.setString(1, id);
            tagFilter.bind(statement, 2);
            rs = statement.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException(String.format(strings[46], id));
            }
            return toMessageRecord(rs);
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.closeQuietly(rs, statement, conn);
        }
    }

    @Override
    public AS2RequestRecord getRequest(String messageId) throws WrappedException {
        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            statement = conn.prepareStatement(strings[49]);
            statement.setString(1, messageId);
            statement.setString(2, MessageType.REQUEST.name());
            rs = statement.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException(String.format(strings[44], messageId));
            }
            return (AS2RequestRecord) toMessageRecord(rs);
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.closeQuietly(rs, statement, conn);
        }
    }

    @Override
    public AS2ReceiptRecord getReceiptByOriginalId(String originalMessageId) throws WrappedException {
        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            statement = conn.prepareStatement(strings[4]);
            statement.setString(1, MessageType.RECEIPT.name());
            rs = statement.executeQuery();
            while (rs.next()) {
                AS2ReceiptRecord record = (AS2ReceiptRecord) toMessageRecord(rs);
                if (record.getOriginalMessageId().equals(originalMessageId)) {
                    return record;
                }
            }
            throw new NotFoundException(String.format(strings[31], originalMessageId));
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.closeQuietly(rs, statement, conn);
        }
    }

    @Override
    public AS2RequestRecord findRequest(String policyId, MessageDirection direction, String messageId)
            throws WrappedException {
        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            statement = conn.prepareStatement(strings[40]);
            int index = 0;
            statement.setString(++index, policyId);
            statement.setString(++index, messageId);
            statement.setString(++index, MessageType.REQUEST.name());
            statement.setString(++index, direction.name());
            rs = statement.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException(String.format(strings[19], messageId));
            }
            return (AS2RequestRecord) toMessageRecord(rs);
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.closeQuietly(rs, statement, conn);
        }
    }

    @Override
    public boolean hasOutgoingRequest(String messageId) throws WrappedException {
        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            statement = conn.prepareStatement(strings[50]);
            int index = 0;
            statement.setString(++index, messageId);
            statement.setString(++index, MessageType.REQUEST.name());
            statement.setString(++index, MessageDirection.OUTGOING.name());
            rs = statement.executeQuery();
            return rs.next();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.closeQuietly(rs, statement, conn);
        }
    }

    @Override
    public AS2ReceiptRecord getReceipt(String partnerId, MessageDirection direction, String originalMessageId)
            throws WrappedException {
        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            statement = conn.prepareStatement(strings[39]);
            int index = 0;
            statement.setString(++index, partnerId);
            statement.setString(++index, MessageType.RECEIPT.name());
            statement.setString(++index, direction.name());
            rs = statement.executeQuery();
            while (rs.next()) {
                AS2ReceiptRecord receiptEntry = (AS2ReceiptRecord) toMessageRecord(rs);
                if (originalMessageId.equals(receiptEntry.getOriginalMessageId())) {
                    return receiptEntry;
                }
            }
            throw new NotFoundException(String.format(strings[25], originalMessageId));
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.closeQuietly(rs, statement, conn);
        }
    }

    @Override
    public AS2MessageRecord saveMessage(String partnerId, AS2MessageRecord message) throws WrappedException {
        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            conn.setAutoCommit(false);
            statement = conn.prepareStatement(strings[35]);
            statement.setString(1, message.getId());
            rs = statement.executeQuery();
            if (rs.next()) {
                updateMessage(message, conn);
            } else {
                insertMessage(partnerId, message, conn);
            }
            tagRepository.saveTags(partnerId, message.getId(), SqlEntityTagRepository.EntityType.AS2_MESSAGE, message.getTags(), conn);
            conn.commit();
            return message;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.closeQuietly(rs, statement, conn);
        }
    }

    @Override
    public void deleteMessage(String owner, String messageId, String... tags) throws WrappedException {
        deleteMessageAndFiles(owner, messageId, tags);
        Connection conn = null;
        PreparedStatement statement = null;
        try {
            conn = getConnection();
            conn.setAutoCommit(false);
            tagRepository.checkTags(owner, messageId, SqlEntityTagRepository.EntityType.AS2_MESSAGE, tags, conn);
            statement = conn.prepareStatement(strings[11]);
            statement.setString(1, messageId);
            statement.executeUpdate();
            tagRepository.deleteTags(owner, messageId, SqlEntityTagRepository.EntityType.AS2_MESSAGE, conn);
            conn.commit();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.closeQuietly(statement, conn);
        }
    }

    @Override
    public void purgeOlderThan(String partnerId, Time time) throws WrappedException {
        deleteRawFilesOlderThan(partnerId, time);
        Connection conn = null;
        PreparedStatement statement = null;
        try {
            conn = getConnection();
            statement = conn.prepareStatement(strings[5]);
            int index = 0;
            statement.setString(++index, partnerId);
            statement.setLong(++index, Stopwatch.millisAgo(time.toMillis()));
            statement.executeUpdate();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.closeQuietly(statement, conn);
        }
    }

    private void deleteRawFilesOlderThan(String partnerId, Time time) throws WrappedException {
        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            statement = conn.prepareStatement(strings[20]);
            int index = 0;
            statement.setString(++index, partnerId);
            statement.setLong(++index, Stopwatch.millisAgo(time.toMillis()));
            rs = statement.executeQuery();
            while (rs.next()) {
                deleteRawFiles(rs);
            }
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.closeQuietly(statement, conn);
        }

    }

    @Override
    public void removeRecord(String id) throws WrappedException {
        Connection conn = null;
        PreparedStatement statement = null;
        try {
            conn = getConnection();
            statement = conn.prepareStatement(strings[14]);
            statement.setString(1, id);
            statement.executeUpdate();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.closeQuietly(statement, conn);
        }
    }

    private void insertMessage(String partnerId, AS2MessageRecord message, Connection connection) throws Exception {
        PreparedStatement ps = null;
        message.setId(UUID.randomUUID().toString());
        try {
            ps = connection.prepareStatement(strings[24]);
            int index = 0;
            ps.setString(++index, message.getId());
            ps.setString(++index, partnerId);
            ps.setString(++index, message.getMessageId());
            ps.setLong(++index, message.getDate());
            ps.setString(++index, message instanceof AS2RequestRecord ? MessageType.REQUEST.name() : MessageType.RECEIPT.name());
            ps.setString(++index, message.getDirection().name());
            ps.setString(++index, message.getSender());
            ps.setString(++index, message.getRecipient());
            ps.setString(++index, message.getUsername());
            ps.setString(++index, message.getTradingPartner());
            ps.setString(++index, message.getFilename());
            ps.setString(++index, message.getReceiptType().name());
            ps.setString(++index, message.getStatus().name());
            ps.setBytes(++index, mapper.writeValueAsBytes(message));
            ps.executeUpdate();
        } finally {
            ResourceUtils.closeQuietly(ps);
        }
    }

    private void updateMessage(AS2MessageRecord message, Connection connection) throws Exception {
        PreparedStatement ps = null;
        try {
            ps = connection.prepareStatement(strings[37]);
            int index = 0;
            ps.setString(++index, message.getMessageId());
            ps.setLong(++index, message.getDate());
            ps.setString(++index, message.getDirection().name());
            ps.setString(++index, message.getSender());
            ps.setString(++index, message.getRecipient());
            ps.setString(++index, message.getUsername());
            ps.setString(++index, message.getTradingPartner());
            ps.setString(++index, message.getFilename());
            ps.setString(++index, message.getReceiptType().name());
            ps.setString(++index, message.getStatus().name());
            ps.setBytes(++index, mapper.writeValueAsBytes(message));
            ps.setString(++index, message.getId());
            ps.executeUpdate();
        } finally {
            ResourceUtils.closeQuietly(ps);
        }
    }

    private int countFiltered(String partnerId, EntityTagFilter tagFilter, SelectionStatement selectionStatement, Connection conn) throws Exception {
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = conn.prepareStatement(strings[42] + tagFilter.condition() + selectionStatement.andFilterStatement());
            statement.setString(1, partnerId);
            int index = 2;
            selectionStatement.setup(statement, tagFilter.bind(statement, index));
            rs = statement.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } finally {
            ResourceUtils.closeQuietly(rs, statement);
        }
    }

    private AS2MessageInfo toMessageInfo(ResultSet rs) throws Exception {
        String id = rs.getString(strings[8]);
        String vanMessageId = rs.getString(strings[34]);
        long date = rs.getLong(strings[16]);
        MessageType type = MessageType.valueOf(rs.getString(strings[10]));
        MessageDirection direction = MessageDirection.valueOf(rs.getString(strings[41]));
        String senderId = rs.getString(strings[7]);
        String recipientId = rs.getString(strings[54]);
        String originator = rs.getString(strings[12]);
        String recipient = rs.getString(strings[27]);
        String filename = rs.getString(strings[48]);
        ReceiptType receiptType = ReceiptType.valueOf(rs.getString(strings[51]));
        MessageStatus messageStatus = MessageStatus.valueOf(rs.getString(strings[55]));
        return new AS2MessageInfo(id, vanMessageId, date, type, direction, senderId, recipientId, filename, originator, recipient, receiptType, messageStatus);
    }

    private AS2MessageRecord toMessageRecord(ResultSet rs) throws Exception {
        byte[] bytes = rs.getBytes(strings[0]);
        return mapper.readValue(bytes, AS2MessageRecord.class);
    }

    private void deleteMessageAndFiles(String partnerId, String messageId, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            tagRepository.checkTags(partnerId, messageId, SqlEntityTagRepository.EntityType.AS2_MESSAGE, tags, connection);
            statement = connection.prepareStatement(strings[2]);
            statement.setString(1, messageId);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                deleteRawFiles(resultSet);
            }
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            ResourceUtils.closeQuietly(statement, connection);
        }
    }

    private void deleteRawFiles(ResultSet resultSet) throws Exception {
        AS2MessageRecord messageRecord = toMessageRecord(resultSet);
        String rawFilePathStr = messageRecord.getRawFile();
        if (StringUtils.isNotEmpty(rawFilePathStr)) {
            Path rawFilePath = Paths.get(rawFilePathStr);
            String fileName = rawFilePath.getFileName().toString();
            try (DirectoryStream<Path> paths = Files.newDirectoryStream(rawFilePath.getParent(), entry -> entry.getFileName().toString().startsWith(fileName))) {
                for (Path path : paths) {
                    try {
                        Files.deleteIfExists(path);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    private final SqlEntityTagRepository tagRepository;

    public static final ObjectMapper mapper = new ObjectMapper().
            configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).
            configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    static {
        mapper.addMixIn(AS2MessageRecord.class, AS2MessageRecordMixIn.class);
        mapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
    }

    private static final String[] strings = new String[58];

    // Decodes the string table from two encoded blocks of length-prefixed segments.
    static {
        int i = 0;
        String s = "";
        int length = s.length();
        char partLength = 4;
        int index = -1;
        outer:
        while (true) {
            int key = 110;
            String part = s.substring(++index, index + partLength);
            int phase = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 41;
                            break;
                        case 1:
                            mask = 124;
                            break;
                        case 2:
                            mask = 121;
                            break;
                        case 3:
                            mask = 6;
                            break;
                        case 4:
                            mask = 113;
                            break;
                        case 5:
                            mask = 98;
                            break;
                        default:
                            mask = 94;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                    j++;
                } while (j < chars.length);
                strings[i++] = new String(chars).intern();
                if ((index += partLength) < length) {
                    partLength = s.charAt(index);
                    if (phase != 0) {
                        continue outer;
                    }
                } else if (phase == 0) {
                    break outer;
                } else {
                    s = "";
                    length = s.length();
                    partLength = 18;
                    index = -1;
                }
                key = 47;
                part = s.substring(++index, index + partLength);
                phase = 0;
            }
        }
    }
}
