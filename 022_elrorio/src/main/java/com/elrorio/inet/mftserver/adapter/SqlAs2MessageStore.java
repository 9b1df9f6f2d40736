package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageInfo;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageStore;
import com.elrorio.inet.mft.subsystems.as2.AS2ReceiptRecord;
import com.elrorio.inet.mft.subsystems.as2.AS2RequestRecord;
import com.elrorio.inet.mft.subsystems.as2.MessageDirection;
import com.elrorio.inet.mft.subsystems.as2.MessageStatus;
import com.elrorio.inet.mft.subsystems.as2.MessageType;
import com.elrorio.inet.mft.subsystems.as2.ReceiptType;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.ResourceCloser;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

public class SqlAs2MessageStore extends JdbcTable implements AS2MessageStore {

    public static final ObjectMapper objectMapper;
    private final SqlEntityTagRepository entityTagRepository;
    private static final String[] strings;

    static {
        // Decodes the packed string table used for statements and column names.
        String[] values = new String[47];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0002';
        int position = -1;
        int key = 123;
        boolean lastSection = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 42;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 44;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            values[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastSection) {
                break;
            }
            lastSection = true;
            packed = "";
            packedLength = "".length();
            partLength = '\u000b';
            position = -1;
            key = 81;
        }
        strings = values;

        objectMapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.addMixIn(AS2MessageRecord.class, AS2MessageRecordMixIn.class);
        objectMapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
    }

    public SqlAs2MessageStore(DataSource dataSource) {
        super(dataSource, strings[34], strings[10]);
        entityTagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void validate() throws FlowGuard {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[20]);
        } catch (Exception e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
        }
    }

    public void migrateTo(SqlAs2MessageStore targetMessageStore) throws FlowGuard {
        Connection source = null;
        Connection target = null;

        Statement statement = null;
        ResultSet resultSet = null;

        try {
            source = getConnection();
            target = targetMessageStore.getConnection();
            target.setAutoCommit(false);
            statement = source.createStatement();
            resultSet = statement.executeQuery(strings[17]);
            while (resultSet.next()) {
                PreparedStatement ps = target.prepareStatement(strings[13]);
                try {
                    ps.setString(1, resultSet.getString(strings[0]));
                    ps.setString(2, resultSet.getString(strings[15]));
                    ps.setString(3, resultSet.getString(strings[41]));
                    ps.setLong(4, resultSet.getLong(strings[45]));
                    ps.setString(5, resultSet.getString(strings[11]));
                    ps.setString(6, resultSet.getString(strings[28]));
                    ps.setString(7, resultSet.getString(strings[8]));
                    ps.setString(8, resultSet.getString(strings[44]));
                    ps.setString(9, resultSet.getString(strings[21]));
                    ps.setString(10, resultSet.getString(strings[18]));
                    ps.setString(11, resultSet.getString(strings[22]));
                    ps.setString(12, resultSet.getString(strings[7]));
                    ps.setString(13, resultSet.getString(strings[29]));
                    ps.setBytes(14, resultSet.getBytes(strings[24]));
                    ps.executeUpdate();
                } finally {
                    ResourceCloser.close(ps);
                }
            }
            target.commit();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, source);
            ResourceCloser.close(target);
        }
    }

    @Override
    public List<AS2MessageInfo> listMessages(String partitionId) throws FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[25]);
            statement.setString(1, partitionId);
            resultSet = statement.executeQuery();

            List<AS2MessageInfo> messages = new LinkedList<>();
            while (resultSet.next()) {
                AS2MessageInfo messageInfo = readInfo(resultSet);
                String[] tags = entityTagRepository.loadTags(partitionId, messageInfo.getId(), SqlEntityTagRepository.EntityType.AS2_MESSAGE, connection);
                messageInfo.setTags(tags);
                messages.add(messageInfo);
            }
            return messages;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
        }
    }

    @Override
    public Page<AS2MessageInfo> pageMessages(String partitionId, PageRequest request, String... tags) throws FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();

            EntityTagFilter filter = new EntityTagFilter(strings[3], partitionId, SqlEntityTagRepository.EntityType.AS2_MESSAGE, tags);
            SelectionStatement selection = PageRequestSelections.fromRequest(request);
            int total = countRecords(partitionId, filter, selection, connection);

            statement = connection.prepareStatement(strings[14] + filter.filterClause() + selection.andFilterStatement() + selection.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, partitionId);

            selection.setup(statement, filter.bindTo(statement, 2));

            resultSet = statement.executeQuery();
            resultSet.absolute(request.recordIndex);

            List<AS2MessageInfo> messages = new LinkedList<>();

            for (int i = 0, count = request.count; i < count && resultSet.next(); i++) {
                AS2MessageInfo messageInfo = readInfo(resultSet);
                String[] messageTags = entityTagRepository.loadTags(partitionId, messageInfo.getId(), SqlEntityTagRepository.EntityType.AS2_MESSAGE, connection);
                messageInfo.setTags(messageTags);
                messages.add(messageInfo);
            }

            return new Page<>(request.recordIndex, total, messages);

        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
        }
    }

    @Override
    public List<AS2MessageRecord> listAllRecords(String partitionId) throws FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[33]);

            statement.setString(1, partitionId);
            resultSet = statement.executeQuery();

            List<AS2MessageRecord> messages = new LinkedList<>();
            while (resultSet.next()) {
                AS2MessageRecord messageRecord = readRecord(resultSet);
                messages.add(messageRecord);
            }
            return messages;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
        }
    }

    @Override
    public AS2MessageRecord findRecord(String messageId) throws FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();

            statement = connection.prepareStatement(strings[36]);
            statement.setString(1, messageId);

            resultSet = statement.executeQuery();
            if (!resultSet.next()) {
                throw new NotFoundException();
            }

            return readRecord(resultSet);
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
        }
    }

    @Override
    public AS2MessageRecord storeMessage(String partitionId, String messageId, String... tags) throws Exception {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            EntityTagFilter filter = new EntityTagFilter(strings[0], partitionId, SqlEntityTagRepository.EntityType.AS2_MESSAGE, tags);
            statement = connection.prepareStatement(strings[2] + filter.filterClause());
            statement.setString(1, messageId);
            filter.bindTo(statement, 2);

            resultSet = statement.executeQuery();
            if (!resultSet.next()) {
                throw new NotFoundException();
            }

            return readRecord(resultSet);
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
        }
    }

    @Override
    public AS2RequestRecord findRequest(String partitionId, MessageDirection direction, String messageId) throws FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[27]);
            statement.setString(1, partitionId);
            statement.setString(2, messageId);
            statement.setString(3, MessageType.REQUEST.name());
            statement.setString(4, direction.name());

            resultSet = statement.executeQuery();
            if (!resultSet.next()) {
                throw new NotFoundException();
            }

            return (AS2RequestRecord) readRecord(resultSet);
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
        }
    }

    @Override
    public boolean hasMessage(String partitionId) throws FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[19]);
            statement.setString(1, partitionId);
            statement.setString(2, MessageType.REQUEST.name());
            statement.setString(3, MessageDirection.OUTGOING.name());

            resultSet = statement.executeQuery();
            return resultSet.next();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
        }
    }

    @Override
    public AS2ReceiptRecord findReceipt(String partitionId, MessageDirection direction, String messageId) throws FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[5]);
            statement.setString(1, partitionId);
            statement.setString(2, MessageType.RECEIPT.name());
            statement.setString(3, direction.name());

            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                AS2ReceiptRecord receiptRecord = (AS2ReceiptRecord) readRecord(resultSet);
                if (messageId.equals(receiptRecord.getOriginalMessageId())) {
                    return receiptRecord;
                }
            }

            throw new NotFoundException();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
        }
    }

    @Override
    public AS2MessageRecord updateRecord(String partitionId, AS2MessageRecord messageRecord) throws FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            connection.setAutoCommit(false);

            statement = connection.prepareStatement(strings[37]);
            statement.setString(1, messageRecord.getId());

            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                updateExistingRecord(messageRecord, connection);
            } else {
                insertRecord(partitionId, messageRecord, connection);
            }

            entityTagRepository.saveTags(partitionId, messageRecord.getId(), SqlEntityTagRepository.EntityType.AS2_MESSAGE, messageRecord.getTags(), connection);
            connection.commit();
            return messageRecord;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(resultSet, statement, connection);
        }
    }

    @Override
    public void deleteMessages(String partitionId, String messageId, String... tags) throws FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);

            entityTagRepository.removeTags(partitionId, messageId, SqlEntityTagRepository.EntityType.AS2_MESSAGE, tags, connection);

            statement = connection.prepareStatement(strings[1]);
            statement.setString(1, messageId);

            statement.executeUpdate();
            entityTagRepository.deleteTags(partitionId, messageId, SqlEntityTagRepository.EntityType.AS2_MESSAGE, connection);

            connection.commit();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(statement, connection);
        }
    }

    @Override
    public void markUpdated(String messageId, Time ttl) throws FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[23]);
            statement.setString(1, messageId);
            statement.setLong(2, TimeUtils.timeSince(ttl.toMillis()));
            statement.executeUpdate();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(statement, connection);
        }
    }

    @Override
    public void removeRecord(String messageId) throws FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[9]);
            statement.setString(1, messageId);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.close(statement, connection);
        }
    }

    private void insertRecord(String partitionId, AS2MessageRecord messageRecord, Connection connection) throws Exception {
        PreparedStatement statement = null;
        messageRecord.setId(UUID.randomUUID().toString());

        try {
            statement = connection.prepareStatement(strings[4]);
            statement.setString(1, messageRecord.getId());
            statement.setString(2, partitionId);
            statement.setString(3, messageRecord.getMessageId());
            statement.setLong(4, messageRecord.getDate());
            statement.setString(5, messageRecord instanceof AS2RequestRecord ? MessageType.REQUEST.name() : MessageType.RECEIPT.name());
            statement.setString(6, messageRecord.getDirection().name());
            statement.setString(7, messageRecord.getSender());
            statement.setString(8, messageRecord.getRecipient());
            statement.setString(9, messageRecord.getUsername());
            statement.setString(10, messageRecord.getTradingPartner());
            statement.setString(11, messageRecord.getFilename());
            statement.setString(12, messageRecord.getReceiptType().name());
            statement.setString(13, messageRecord.getStatus().name());
            statement.setBytes(14, objectMapper.writeValueAsBytes(messageRecord));
            statement.executeUpdate();
        } finally {
            ResourceCloser.close(statement);
        }
    }

    private void updateExistingRecord(AS2MessageRecord messageRecord, Connection connection) throws Exception {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(strings[39]);
            statement.setString(1, messageRecord.getMessageId());
            statement.setLong(2, messageRecord.getDate());
            statement.setString(3, messageRecord.getDirection().name());
            statement.setString(4, messageRecord.getSender());
            statement.setString(5, messageRecord.getRecipient());
            statement.setString(6, messageRecord.getUsername());
            statement.setString(7, messageRecord.getTradingPartner());
            statement.setString(8, messageRecord.getFilename());
            statement.setString(9, messageRecord.getReceiptType().name());
            statement.setString(10, messageRecord.getStatus().name());
            statement.setBytes(11, objectMapper.writeValueAsBytes(messageRecord));
            statement.setString(12, messageRecord.getId());
            statement.executeUpdate();
        } finally {
            ResourceCloser.close(statement);
        }
    }

    private int countRecords(String partitionId, EntityTagFilter filter, SelectionStatement selection, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(strings[35] + filter.filterClause() + selection.andFilterStatement());
            statement.setString(1, partitionId);
            selection.setup(statement, filter.bindTo(statement, 2));

            resultSet = statement.executeQuery();
            return resultSet.next() ? resultSet.getInt(1) : 0;
        } finally {
            ResourceCloser.close(resultSet, statement);
        }
    }

    private AS2MessageInfo readInfo(ResultSet resultSet) throws Exception {
        String id = resultSet.getString(strings[0]);
        String messageId = resultSet.getString(strings[32]);
        long date = resultSet.getLong(strings[16]);
        MessageType messageType = MessageType.valueOf(resultSet.getString(strings[30]));
        MessageDirection direction = MessageDirection.valueOf(resultSet.getString(strings[43]));
        String sender = resultSet.getString(strings[6]);
        String recipient = resultSet.getString(strings[46]);
        String partner = resultSet.getString(strings[26]);
        String filename = resultSet.getString(strings[42]);
        String username = resultSet.getString(strings[31]);
        ReceiptType receiptType = ReceiptType.valueOf(resultSet.getString(strings[40]));
        MessageStatus status = MessageStatus.valueOf(resultSet.getString(strings[38]));

        return new AS2MessageInfo(id, messageId, date, messageType, direction, sender, recipient, username, partner, filename, receiptType, status);
    }

    private AS2MessageRecord readRecord(ResultSet resultSet) throws Exception {
        byte[] data = resultSet.getBytes(strings[12]);
        return objectMapper.readValue(data, AS2MessageRecord.class);
    }

}
