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
import com.elrorio.util.Clock2;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.TextUtil;
import com.elrorio.util.Time;
import com.elrorio.util.WrappedException;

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

public class SqlAs2MessageStore extends JdbcRepository implements AS2MessageStore {

    public static final ObjectMapper mapper;
    private final SqlEntityTagRepository tagRepository;
    private static final String[] strings;

    static {
        String[] table = new String[58];
        int count = unpack(table, 0, "", 8, 127);
        unpack(table, count, "", 6, 18);
        strings = table;
        mapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.addMixIn(AS2MessageRecord.class, AS2MessageRecordMixIn.class);
        mapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
    }

    // Decodes a packed string table; every entry after the first is preceded by a char holding its length.
    private static int unpack(String[] table, int count, String packed, int firstLength, int key) {
        int[] mask = {46, 51, 28, 38, 83, 104, 116};
        int length = firstLength;
        int index = 0;
        while (true) {
            char[] chars = packed.substring(index, index + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            table[count++] = new String(chars).intern();
            index += length;
            if (index >= packed.length()) {
                return count;
            }
            length = packed.charAt(index);
            index++;
        }
    }

    public SqlAs2MessageStore(DataSource dataSource) {
        super(dataSource, strings[52], strings[1]);
        tagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void checkConnection() throws WrappedException {
        Connection conn = null;
        Statement statement = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            statement = conn.createStatement();
            rs = statement.executeQuery(strings[33]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(rs, statement, conn);
        }
    }

    public void copyTo(SqlAs2MessageStore dest) throws WrappedException {
        Connection conncetion = null;
        Connection conncetionDest = null;
        Statement stmt = null;
        ResultSet resultSet = null;
        try {
            conncetion = getConnection();
            conncetionDest = dest.getConnection();
            conncetionDest.setAutoCommit(false);
            stmt = conncetion.createStatement();

            resultSet = stmt.executeQuery(strings[15]);

            while (resultSet.next()) {
                PreparedStatement preparedStatement = conncetionDest.prepareStatement(strings[31]);
                try {
                    preparedStatement.setString(1, resultSet.getString(strings[4]));
                    preparedStatement.setString(2, resultSet.getString(strings[46]));
                    preparedStatement.setString(3, resultSet.getString(strings[17]));
                    preparedStatement.setLong(4, resultSet.getLong(strings[18]));
                    preparedStatement.setString(5, resultSet.getString(strings[12]));
                    preparedStatement.setString(6, resultSet.getString(strings[6]));
                    preparedStatement.setString(7, resultSet.getString(strings[16]));
                    preparedStatement.setString(8, resultSet.getString(strings[39]));
                    preparedStatement.setString(9, resultSet.getString(strings[53]));
                    preparedStatement.setString(10, resultSet.getString(strings[30]));
                    preparedStatement.setString(11, resultSet.getString(strings[0]));
                    preparedStatement.setString(12, resultSet.getString(strings[2]));
                    preparedStatement.setString(13, resultSet.getString(strings[48]));
                    preparedStatement.setBytes(14, resultSet.getBytes(strings[5]));
                    preparedStatement.executeUpdate();
                } finally {
                    JdbcUtils.close(preparedStatement);
                }
            }
            conncetionDest.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, stmt, conncetion);
            JdbcUtils.close(conncetionDest);
        }
    }

    @Override
    public List<AS2MessageInfo> listInfos(String orgId) throws WrappedException {
        Connection conn = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            conn = getConnection();
            preparedStatement = conn.prepareStatement(strings[20]);
            preparedStatement.setString(1, orgId);

            resultSet = preparedStatement.executeQuery();

            List<AS2MessageInfo> infos = new LinkedList<>();

            while (resultSet.next()) {
                AS2MessageInfo info = readInfo(resultSet);
                String[] tags = tagRepository.getTags(
                        orgId,
                        info.getId(),
                        SqlEntityTagRepository.EntityType.AS2_MESSAGE,
                        conn
                );
                info.setTags(tags);
                infos.add(info);
            }

            return infos;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, preparedStatement, conn);
        }
    }

    @Override
    public Page<AS2MessageInfo> pageInfos(String orgId, PageRequest pageRequest, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();

            EntityTagFilter tagFilter = new EntityTagFilter(
                    strings[11],
                    orgId,
                    SqlEntityTagRepository.EntityType.AS2_MESSAGE,
                    tags
            );

            final SelectionStatement selection = SelectionFactory.toSelection(pageRequest);

            int count = countFiltered(orgId, tagFilter, selection, connection);

            final String sql = strings[14] + tagFilter.toSql() +
                    selection.andFilterStatement() + selection.orderStatement();

            statement = connection.prepareStatement(
                    sql,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY
            );

            int index = 1;
            statement.setString(index++, orgId);
            index = tagFilter.bindTags(statement, index);
            selection.setup(statement, index);
            rs = statement.executeQuery();

            rs.absolute(pageRequest.recordIndex);

            List<AS2MessageInfo> records = new LinkedList<>();
            for (int i = 0; i < pageRequest.count && rs.next(); i++) {
                AS2MessageInfo info = readInfo(rs);
                String[] rowTags = tagRepository.getTags(
                        orgId,
                        info.getId(),
                        SqlEntityTagRepository.EntityType.AS2_MESSAGE,
                        connection
                );
                info.setTags(rowTags);
                records.add(info);
            }

            return new Page<>(pageRequest.recordIndex, count, records);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(rs, statement, connection);
        }
    }

    @Override
    public List<AS2MessageRecord> listRecords(String orgId) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[7]);
            statement.setString(1, orgId);
            resultSet = statement.executeQuery();

            List<AS2MessageRecord> records = new LinkedList<>();

            while (resultSet.next()) {
                records.add(readRecord(resultSet));
            }
            return records;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    @Override
    public long countInRange(String orgId, MessageDirection direction, long from, long to) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[51]);
            statement.setString(1, orgId);
            statement.setString(2, direction.name());
            statement.setLong(3, from);
            statement.setLong(4, to);
            rs = statement.executeQuery();

            return rs.next() ? rs.getLong(1) : 0L;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(rs, statement, connection);
        }
    }

    @Override
    public AS2MessageRecord getRecordById(String recordId) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[37]);
            statement.setString(1, recordId);
            resultSet = statement.executeQuery();

            if (resultSet.next()) {
                return readRecord(resultSet);
            }
            throw new NotFoundException(String.format(strings[40], recordId));
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    @Override
    public AS2MessageRecord getRecordByKey(String orgId, String key, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();

            EntityTagFilter tagFilter = new EntityTagFilter(
                    strings[4],
                    orgId,
                    SqlEntityTagRepository.EntityType.AS2_MESSAGE,
                    tags
            );

            preparedStatement = connection.prepareStatement(strings[49] + tagFilter.toSql());
            preparedStatement.setString(1, key);

            tagFilter.bindTags(preparedStatement, 2);

            resultSet = preparedStatement.executeQuery();

            if (resultSet.next()) {
                return readRecord(resultSet);
            }
            throw new NotFoundException(String.format(strings[42], key));
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public AS2RequestRecord getRequestRecord(String msgId) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[26]);
            statement.setString(1, msgId);
            statement.setString(2, MessageType.REQUEST.name());
            resultSet = statement.executeQuery();

            if (resultSet.next()) {
                return (AS2RequestRecord) readRecord(resultSet);
            }
            throw new NotFoundException(String.format(strings[29], msgId));
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    @Override
    public AS2ReceiptRecord getReceiptForMessage(String requestId) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[10]);
            statement.setString(1, MessageType.RECEIPT.name());
            resultSet = statement.executeQuery();

            while (resultSet.next()) {
                AS2ReceiptRecord record = (AS2ReceiptRecord) readRecord(resultSet);

                if (record.getOriginalMessageId().equals(requestId)) {
                    return record;
                }
            }

            throw new NotFoundException(String.format(strings[28], requestId));
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    @Override
    public AS2RequestRecord getRequestByDirection(String orgId, MessageDirection direction, String msgId) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[45]);
            statement.setString(1, orgId);
            statement.setString(2, msgId);
            statement.setString(3, MessageType.REQUEST.name());
            statement.setString(4, direction.name());
            resultSet = statement.executeQuery();

            if (resultSet.next()) {
                return (AS2RequestRecord) readRecord(resultSet);
            }
            throw new NotFoundException(String.format(strings[43], msgId));
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }

    }

    @Override
    public boolean hasOutgoingRequest(String as2Id) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[22]);
            statement.setString(1, as2Id);
            statement.setString(2, MessageType.REQUEST.name());
            statement.setString(3, MessageDirection.OUTGOING.name());
            resultSet = statement.executeQuery();
            return resultSet.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    @Override
    public AS2ReceiptRecord getReceiptByDirection(String cid, MessageDirection direction, String oid)
            throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[21]);
            statement.setString(1, cid);
            statement.setString(2, MessageType.RECEIPT.name());
            statement.setString(3, direction.name());
            resultSet = statement.executeQuery();

            while (resultSet.next()) {
                AS2ReceiptRecord record = (AS2ReceiptRecord) readRecord(resultSet);
                if (oid.equals(record.getOriginalMessageId())) {
                    return record;
                }
            }
            throw new NotFoundException(String.format(strings[57], oid));
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    @Override
    public AS2MessageRecord saveRecord(String cid, AS2MessageRecord record) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            statement = connection.prepareStatement(strings[24]);
            statement.setString(1, record.getId());
            resultSet = statement.executeQuery();

            if (resultSet.next()) {
                updateRecord(record, connection);
            } else {
                insertRecord(cid, record, connection);
            }

            tagRepository.setTags(
                    cid,
                    record.getId(),
                    SqlEntityTagRepository.EntityType.AS2_MESSAGE,
                    record.getTags(),
                    connection
            );
            connection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
        return record;
    }

    @Override
    public void deleteRecord(String orgId, String recordId, String... tags) throws WrappedException {
        deleteWithTags(orgId, recordId, tags);

        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            tagRepository.removeTags(
                    orgId,
                    recordId,
                    SqlEntityTagRepository.EntityType.AS2_MESSAGE,
                    tags,
                    connection
            );
            statement = connection.prepareStatement(strings[27]);
            statement.setString(1, recordId);
            statement.executeUpdate();
            tagRepository.deleteAll(
                    orgId,
                    recordId,
                    SqlEntityTagRepository.EntityType.AS2_MESSAGE,
                    connection
            );
            connection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(statement, connection);
        }
    }

    @Override
    public void purgeOlderThan(String orgId, Time threshold) throws WrappedException {
        deleteRawFilesBefore(orgId, threshold);

        Connection connection = null;
        PreparedStatement preparedStatement = null;

        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(strings[19]);
            preparedStatement.setString(1, orgId);
            preparedStatement.setLong(2, Clock2.subtractFromNow(threshold.toMillis()));
            preparedStatement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(preparedStatement, connection);
        }
    }

    private void deleteRawFilesBefore(String orgId, Time threshold) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[8]);
            statement.setString(1, orgId);
            statement.setLong(2, Clock2.subtractFromNow(threshold.toMillis()));
            ResultSet rs = statement.executeQuery();

            while (rs.next()) {
                deleteRawFiles(rs);
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(statement, connection);
        }
    }

    @Override
    public void removeRecord(String id) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[34]);
            statement.setString(1, id);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(statement, connection);
        }
    }

    private void insertRecord(String cid, AS2MessageRecord record, Connection connection) throws Exception {
        PreparedStatement statement = null;
        record.setId(UUID.randomUUID().toString());

        try {
            statement = connection.prepareStatement(strings[32]);
            statement.setString(1, record.getId());
            statement.setString(2, cid);
            statement.setString(3, record.getMessageId());
            statement.setLong(4, record.getDate());
            statement.setString(5, record instanceof AS2RequestRecord ? MessageType.REQUEST.name() : MessageType.RECEIPT.name());
            statement.setString(6, record.getDirection().name());
            statement.setString(7, record.getSender());
            statement.setString(8, record.getRecipient());
            statement.setString(9, record.getUsername());
            statement.setString(10, record.getTradingPartner());
            statement.setString(11, record.getFilename());
            statement.setString(12, record.getReceiptType().name());
            statement.setString(13, record.getStatus().name());
            statement.setBytes(14, mapper.writeValueAsBytes(record));
            statement.executeUpdate();
        } finally {
            JdbcUtils.close(statement);
        }

    }

    private void updateRecord(AS2MessageRecord record, Connection connection) throws Exception {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(strings[36]);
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
            statement.setBytes(11, mapper.writeValueAsBytes(record));
            statement.setString(12, record.getId());
            statement.executeUpdate();
        } finally {
            JdbcUtils.close(statement);
        }
    }

    private int countFiltered(
            String orgId,
            EntityTagFilter tags,
            SelectionStatement selection,
            Connection connection
    ) throws Exception {
        final String countSql = strings[38] + tags.toSql() + selection.andFilterStatement();

        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(countSql);
            statement.setString(1, orgId);
            int index = tags.bindTags(statement, 2);
            selection.setup(statement, index);

            resultSet = statement.executeQuery();
            return resultSet.next() ? resultSet.getInt(1) : 0;
        } finally {
            JdbcUtils.close(resultSet, statement);
        }
    }

    private AS2MessageInfo readInfo(ResultSet rs) throws Exception {
        String id = rs.getString(strings[4]);
        String messageId = rs.getString(strings[3]);
        long date = rs.getLong(strings[35]);
        MessageType type = MessageType.valueOf(rs.getString(strings[54]));
        MessageDirection direction = MessageDirection.valueOf(rs.getString(strings[44]));
        String sender = rs.getString(strings[56]);
        String recipient = rs.getString(strings[23]);
        String username = rs.getString(strings[13]);
        String connectorId = rs.getString(strings[25]);
        String as2To = rs.getString(strings[50]);
        ReceiptType receiptType = ReceiptType.valueOf(rs.getString(strings[41]));
        MessageStatus status = MessageStatus.valueOf(rs.getString(strings[9]));
        return new AS2MessageInfo(
                id,
                messageId,
                date,
                type,
                direction,
                sender,
                recipient,
                as2To,
                username,
                connectorId,
                receiptType,
                status
        );
    }

    private AS2MessageRecord readRecord(ResultSet rs) throws Exception {
        byte[] record = rs.getBytes(strings[47]);
        return mapper.readValue(record, AS2MessageRecord.class);
    }

    private void deleteWithTags(
            String orgId,
            String recId,
            String... tags
    ) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            tagRepository.removeTags(
                    orgId,
                    recId,
                    SqlEntityTagRepository.EntityType.AS2_MESSAGE,
                    tags,
                    connection
            );
            statement = connection.prepareStatement(strings[55]);
            statement.setString(1, recId);
            ResultSet resultSet = statement.executeQuery();

            if (resultSet.next()) {
                deleteRawFiles(resultSet);
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(statement, connection);
        }
    }

    private void deleteRawFiles(ResultSet resultSet) throws Exception {
        AS2MessageRecord record = readRecord(resultSet);
        String rawFileKey = record.getRawFile();
        if (!TextUtil.isNotBlank(rawFileKey)) {
            return;
        }
        Path rawFilePath = Paths.get(rawFileKey);
        String prefix = rawFilePath.getFileName().toString();
        try (DirectoryStream<Path> dirStream = Files.newDirectoryStream(
                rawFilePath.getParent(), entry -> entry.getFileName().toString().startsWith(prefix)
        )) {
            for (Path entry : dirStream) {
                try {
                    Files.deleteIfExists(entry);
                } catch (Exception ignore) { /* best-effort deletion */
                }
            }
        }
    }
}
