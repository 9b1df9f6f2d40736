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
import com.elrorio.inet.mft.subsystems.as2.MessageService;
import com.elrorio.inet.mft.subsystems.as2.MessageStatus;
import com.elrorio.inet.mft.subsystems.as2.MessageType;
import com.elrorio.inet.mft.subsystems.as2.ReceiptType;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.UtilException;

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

public class SqlAs2MessageStore extends JdbcRepository implements MessageService {
    public static final ObjectMapper objectMapper;

    private final SqlEntityTagRepository tagRepository;

    public SqlAs2MessageStore(DataSource dataSource) {
        super(dataSource, strings[50], strings[45]);
        this.tagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void deleteAllMessages() throws UtilException {
        Connection con = null;
        Statement st = null;
        ResultSet rs = null;
        try {
            con = openConnection();
            st = con.createStatement();
            rs = st.executeQuery(strings[16]);
        } catch (Exception e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, st, con);
        }
    }

    public void copyAllTo(SqlAs2MessageStore otherStore) throws UtilException {
        Connection selectCon = null;
        Connection insertCon = null;
        Statement st = null;
        ResultSet rs = null;
        try {
            selectCon = openConnection();
            insertCon = otherStore.openConnection();
            insertCon.setAutoCommit(false);
            st = selectCon.createStatement();
            rs = st.executeQuery(strings[24]);
            while (rs.next()) {
                PreparedStatement ps = insertCon.prepareStatement(strings[36]);
                try {
                    ps.setString(1, rs.getString(strings[37]));
                    ps.setString(2, rs.getString(strings[4]));
                    ps.setString(3, rs.getString(strings[31]));
                    ps.setLong(4, rs.getLong(strings[35]));
                    ps.setString(5, rs.getString(strings[2]));
                    ps.setString(6, rs.getString(strings[11]));
                    ps.setString(7, rs.getString(strings[7]));
                    ps.setString(8, rs.getString(strings[19]));
                    ps.setString(9, rs.getString(strings[46]));
                    ps.setString(10, rs.getString(strings[23]));
                    ps.setString(11, rs.getString(strings[32]));
                    ps.setString(12, rs.getString(strings[42]));
                    ps.setString(13, rs.getString(strings[33]));
                    ps.setBytes(14, rs.getBytes(strings[9]));
                    ps.executeUpdate();
                } finally {
                    JdbcUtil.close(ps);
                }
            }
            insertCon.commit();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, st, selectCon);
            JdbcUtil.close(insertCon);
        }
    }

    @Override
    public List<AS2MessageInfo> listMessageInfos(String ownerId) throws UtilException {
        Connection con = null;
        PreparedStatement ps = null;
        List<AS2MessageInfo> result = new LinkedList<>();
        ResultSet rs = null;
        try {
            con = openConnection();
            ps = con.prepareStatement(strings[17]);
            ps.setString(1, ownerId);
            rs = ps.executeQuery();
            while (rs.next()) {
                AS2MessageInfo messageInfo = mapMessageInfo(rs);
                String[] tagNames = tagRepository.getTagNames(ownerId, messageInfo.getId(), SqlEntityTagRepository.EntityType.AS2_MESSAGE, con);
                messageInfo.setTags(tagNames);
                result.add(messageInfo);
            }
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, con);
        }
        return result;
    }

    @Override
    public Page<AS2MessageInfo> pageMessageInfos(String ownerId, PageRequest pageRequest, String... tagNames) throws UtilException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = openConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[30], ownerId, SqlEntityTagRepository.EntityType.AS2_MESSAGE, tagNames);
            SelectionStatement statement = SelectionStatementFactory.create(pageRequest);
            int totalSize = countFilteredMessages(ownerId, tagFilter, statement, con);
            ps = con.prepareStatement(strings[21] + tagFilter.toSql() + statement.andFilterStatement() + statement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, ownerId);
            statement.setup(ps, tagFilter.bind(ps, 2));
            rs = ps.executeQuery();
            rs.absolute(pageRequest.recordIndex);
            List<AS2MessageInfo> entities = new LinkedList<>();
            int i = 0;
            while (i < pageRequest.count && rs.next()) {
                AS2MessageInfo messageInfo = mapMessageInfo(rs);
                String[] mutableTagNames = tagRepository.getTagNames(ownerId, messageInfo.getId(), SqlEntityTagRepository.EntityType.AS2_MESSAGE, con);
                messageInfo.setTags(mutableTagNames);
                entities.add(messageInfo);
                i++;
            }
            return new Page<>(pageRequest.recordIndex, totalSize, entities);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, con);
        }
    }

    @Override
    public List<AS2MessageRecord> listMessageRecords(String ownerId) throws UtilException {
        Connection con = null;
        PreparedStatement ps = null;
        List<AS2MessageRecord> result = new LinkedList<>();
        ResultSet rs = null;
        try {
            con = openConnection();
            ps = con.prepareStatement(strings[20]);
            ps.setString(1, ownerId);
            rs = ps.executeQuery();
            while (rs.next()) {
                AS2MessageRecord messageRecord = mapMessageRecord(rs);
                result.add(messageRecord);
            }
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, con);
        }
        return result;
    }

    @Override
    public long countMessages(String ownerId, MessageDirection direction, long start, long end) throws UtilException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = openConnection();
            ps = con.prepareStatement(strings[53]);
            ps.setString(1, ownerId);
            ps.setString(2, direction.name());
            ps.setLong(3, start);
            ps.setLong(4, end);
            rs = ps.executeQuery();
            if (rs.next()) {
                return rs.getLong(1);
            }
            return 0L;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, con);
        }
    }

    @Override
    public AS2MessageRecord getMessageRecord(String id) throws UtilException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = openConnection();
            ps = con.prepareStatement(strings[34]);
            ps.setString(1, id);
            rs = ps.executeQuery();
            if (rs.next()) {
                return mapMessageRecord(rs);
            }
            throw new NotFoundException2(String.format(strings[49], id));
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, con);
        }
    }

    @Override
    public AS2MessageRecord findMessage(String ownerId, String messageId, String... tagNames) throws UtilException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = openConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[37], ownerId, SqlEntityTagRepository.EntityType.AS2_MESSAGE, tagNames);
            ps = con.prepareStatement(strings[40] + tagFilter.toSql());
            ps.setString(1, messageId);
            tagFilter.bind(ps, 2);
            rs = ps.executeQuery();
            if (rs.next()) {
                return mapMessageRecord(rs);
            }
            throw new NotFoundException2(String.format(strings[26], messageId));
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, con);
        }
    }

    @Override
    public AS2RequestRecord getRequest(String messageId) throws UtilException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = openConnection();
            ps = con.prepareStatement(strings[29]);
            ps.setString(1, messageId);
            ps.setString(2, MessageType.REQUEST.name());
            rs = ps.executeQuery();
            if (rs.next()) {
                return (AS2RequestRecord) mapMessageRecord(rs);
            }
            throw new NotFoundException2(String.format(strings[41], messageId));
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, con);
        }
    }

    @Override
    public AS2ReceiptRecord getReceipt(String originalMessageId) throws UtilException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = openConnection();
            ps = con.prepareStatement(strings[15]);
            ps.setString(1, MessageType.RECEIPT.name());
            rs = ps.executeQuery();
            while (rs.next()) {
                AS2MessageRecord messageRecord = mapMessageRecord(rs);
                if (((AS2ReceiptRecord) messageRecord).getOriginalMessageId().equals(originalMessageId)) {
                    return (AS2ReceiptRecord) messageRecord;
                }
            }
            throw new NotFoundException2(String.format(strings[25], originalMessageId));
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, con);
        }
    }

    @Override
    public AS2RequestRecord getRequestRecord(String ownerId, MessageDirection direction, String messageId) throws UtilException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = openConnection();
            ps = con.prepareStatement(strings[8]);
            ps.setString(1, ownerId);
            ps.setString(2, messageId);
            ps.setString(3, MessageType.REQUEST.name());
            ps.setString(4, direction.name());
            rs = ps.executeQuery();
            if (rs.next()) {
                return (AS2RequestRecord) mapMessageRecord(rs);
            }
            throw new NotFoundException2(String.format(strings[3], messageId));
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, con);
        }
    }

    @Override
    public boolean exists(String messageId) throws UtilException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = openConnection();
            ps = con.prepareStatement(strings[18]);
            ps.setString(1, messageId);
            ps.setString(2, MessageType.REQUEST.name());
            ps.setString(3, MessageDirection.OUTGOING.name());
            rs = ps.executeQuery();
            return rs.next();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, con);
        }
    }

    @Override
    public AS2ReceiptRecord getReceiptRecord(String ownerId, MessageDirection direction, String originalMessageId) throws UtilException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = openConnection();
            ps = con.prepareStatement(strings[14]);
            ps.setString(1, ownerId);
            ps.setString(2, MessageType.RECEIPT.name());
            ps.setString(3, direction.name());
            rs = ps.executeQuery();
            while (rs.next()) {
                AS2MessageRecord messageRecord = mapMessageRecord(rs);
                if (originalMessageId.equals(((AS2ReceiptRecord) messageRecord).getOriginalMessageId())) {
                    return (AS2ReceiptRecord) messageRecord;
                }
            }
            throw new NotFoundException2(String.format(strings[13], originalMessageId));
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, con);
        }
    }

    @Override
    public AS2MessageRecord storeMessage(String ownerId, AS2MessageRecord record) throws UtilException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = openConnection();
            con.setAutoCommit(false);
            ps = con.prepareStatement(strings[48]);
            ps.setString(1, record.getId());
            rs = ps.executeQuery();
            if (rs.next()) {
                updateMessageRecord(record, con);
            } else {
                insertMessageRecord(ownerId, record, con);
            }
            tagRepository.saveTags(ownerId, record.getId(), SqlEntityTagRepository.EntityType.AS2_MESSAGE, record.getTags(), con);
            con.commit();
            return record;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, con);
        }
    }

    @Override
    public void deleteMessages(String ownerId, String messageId, String... tagNames) throws UtilException {
        deleteMessageAndFiles(ownerId, messageId, tagNames);
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = openConnection();
            con.setAutoCommit(false);
            tagRepository.verifyTags(ownerId, messageId, SqlEntityTagRepository.EntityType.AS2_MESSAGE, tagNames, con);
            ps = con.prepareStatement(strings[5]);
            ps.setString(1, messageId);
            ps.executeUpdate();
            tagRepository.deleteTags(ownerId, messageId, SqlEntityTagRepository.EntityType.AS2_MESSAGE, con);
            con.commit();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(ps, con);
        }
    }

    @Override
    public void purgeOlderThan(String ownerId, Time olderThan) throws UtilException {
        deleteMessagesBefore(ownerId, olderThan);

        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = openConnection();
            ps = con.prepareStatement(strings[28]);
            ps.setString(1, ownerId);
            ps.setLong(2, TimeUtil.millisAgo(olderThan.toMillis()));
            ps.executeUpdate();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(ps, con);
        }
    }

    private void deleteMessagesBefore(String ownerId, Time olderThan) throws UtilException {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = openConnection();
            ps = con.prepareStatement(strings[56]);
            ps.setString(1, ownerId);
            ps.setLong(2, TimeUtil.millisAgo(olderThan.toMillis()));
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                deleteRawFiles(rs);
            }
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(ps, con);
        }
    }

    @Override
    public void deleteMessage(String messageId) throws UtilException {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = openConnection();
            ps = con.prepareStatement(strings[0]);
            ps.setString(1, messageId);
            ps.executeUpdate();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(ps, con);
        }
    }

    private void insertMessageRecord(String ownerId, AS2MessageRecord record, Connection con) throws Exception {
        record.setId(UUID.randomUUID().toString());
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement(strings[44]);
            ps.setString(1, record.getId());
            ps.setString(2, ownerId);
            ps.setString(3, record.getMessageId());
            ps.setLong(4, record.getDate());
            ps.setString(5, record instanceof AS2RequestRecord ? MessageType.REQUEST.name() : MessageType.RECEIPT.name());
            ps.setString(6, record.getDirection().name());
            ps.setString(7, record.getSender());
            ps.setString(8, record.getRecipient());
            ps.setString(9, record.getUsername());
            ps.setString(10, record.getTradingPartner());
            ps.setString(11, record.getFilename());
            ps.setString(12, record.getReceiptType().name());
            ps.setString(13, record.getStatus().name());
            ps.setBytes(14, objectMapper.writeValueAsBytes(record));
            ps.executeUpdate();
        } finally {
            JdbcUtil.close(ps);
        }
    }

    private void updateMessageRecord(AS2MessageRecord record, Connection con) throws Exception {
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement(strings[55]);
            ps.setString(1, record.getMessageId());
            ps.setLong(2, record.getDate());
            ps.setString(3, record.getDirection().name());
            ps.setString(4, record.getSender());
            ps.setString(5, record.getRecipient());
            ps.setString(6, record.getUsername());
            ps.setString(7, record.getTradingPartner());
            ps.setString(8, record.getFilename());
            ps.setString(9, record.getReceiptType().name());
            ps.setString(10, record.getStatus().name());
            ps.setBytes(11, objectMapper.writeValueAsBytes(record));
            ps.setString(12, record.getId());
            ps.executeUpdate();
        } finally {
            JdbcUtil.close(ps);
        }
    }

    private int countFilteredMessages(String ownerId, EntityTagFilter tagFilter, SelectionStatement statement, Connection con) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con.prepareStatement(strings[12] + tagFilter.toSql() + statement.andFilterStatement());
            ps.setString(1, ownerId);
            statement.setup(ps, tagFilter.bind(ps, 2));
            rs = ps.executeQuery();
            if (rs.next()) {
                return rs.getInt(1);
            }
            return 0;
        } finally {
            JdbcUtil.close(rs, ps);
        }
    }

    private AS2MessageInfo mapMessageInfo(ResultSet rs) throws Exception {
        String id = rs.getString(strings[37]);
        String messageId = rs.getString(strings[52]);
        long date = rs.getLong(strings[27]);
        MessageType messageType = MessageType.valueOf(rs.getString(strings[47]));
        MessageDirection direction = MessageDirection.valueOf(rs.getString(strings[38]));
        String sender = rs.getString(strings[6]);
        String recipient = rs.getString(strings[1]);
        String username = rs.getString(strings[51]);
        String tradingPartnerName = rs.getString(strings[54]);
        String filename = rs.getString(strings[43]);
        ReceiptType receiptType = ReceiptType.valueOf(rs.getString(strings[39]));
        MessageStatus status = MessageStatus.valueOf(rs.getString(strings[10]));
        return new AS2MessageInfo(id, messageId, date, messageType, direction, sender, recipient, filename, username, tradingPartnerName, receiptType, status);
    }


    private AS2MessageRecord mapMessageRecord(ResultSet rs) throws Exception {
        byte[] bytes = rs.getBytes(strings[22]);
        return objectMapper.readValue(bytes, AS2MessageRecord.class);
    }

    private void deleteMessageAndFiles(String ownerId, String id, String... tagNames) throws UtilException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = openConnection();
            tagRepository.verifyTags(ownerId, id, SqlEntityTagRepository.EntityType.AS2_MESSAGE, tagNames, con);
            ps = con.prepareStatement(strings[57]);
            ps.setString(1, id);
            rs = ps.executeQuery();
            if (!rs.next()) {
                return;
            }
            deleteRawFiles(rs);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(ps, con);
        }
    }

    // Deletes the raw file of the record together with every sibling file sharing its name as a prefix
    private void deleteRawFiles(ResultSet rs) throws Exception {
        AS2MessageRecord as2MessageRecord = mapMessageRecord(rs);
        String rawFileName = as2MessageRecord.getRawFile();
        if (StringUtils.isNotBlank(rawFileName)) {
            Path path = Paths.get(rawFileName);
            String regex = path.getFileName().toString();
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(path.getParent(), entry -> entry.getFileName().toString().startsWith(regex))) {
                for (Path entry : stream) {
                    try {
                        Files.deleteIfExists(entry);
                    } catch (Exception ignored) {}
                }
            }
        }
    }

    static {
        // Decodes the packed string table: two chunks of length-prefixed segments, XOR-masked with a per-chunk key
        String[] decoded = new String[58];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '1';
        int key = 50;
        int position = -1;
        while (true) {
            char[] chars = packed.substring(++position, position + segmentLength).toCharArray();
            int idx = 0;
            do {
                int mask;
                switch (idx % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 116;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 56;
                        break;
                }
                chars[idx] = (char) (chars[idx] ^ (key ^ mask));
            } while (++idx < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
            } else if (key == 50) {
                packed = "";
                packedLength = packed.length();
                segmentLength = 'H';
                key = 73;
                position = -1;
            } else {
                break;
            }
        }
        strings = decoded;
        objectMapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.addMixIn(AS2MessageRecord.class, AS2MessageRecordMixIn.class);
        objectMapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
    }

    private static final String[] strings;
}
