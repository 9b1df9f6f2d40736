package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.Numbers;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.FtpSubsystem;
import com.elrorio.inet.mft.subsystems.MessageDirection;
import com.elrorio.inet.mft.subsystems.MessageStatus;
import com.elrorio.inet.mft.subsystems.MessageType;
import com.elrorio.inet.mft.subsystems.OftpMessageInfo;
import com.elrorio.inet.mft.subsystems.OftpMessageRecord;
import com.elrorio.inet.mft.subsystems.OftpRequestRecord;
import com.elrorio.util.Clocks;
import com.elrorio.util.Environment2;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Time;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.OftpMessageRecordMixIn;

public class OftpMessageSqlStore extends JdbcRepository implements FtpSubsystem {

    private static final String[] STRINGS;

    // Strings are stored packed and are decoded once at class load.
    static {
        String[] strings = new String[43];
        int count = unpack("", 168, 64, strings, 0);
        unpack("", 11, 56, strings, count);
        STRINGS = strings;
    }

    public static final ObjectMapper mapper = new ObjectMapper()
        .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    static {
        mapper.addMixIn(OftpMessageRecord.class, OftpMessageRecordMixIn.class);
    }

    private final SqlEntityTagRepository tagRepository;

    public OftpMessageSqlStore(DataSource dataSource) {
        super(dataSource, STRINGS[25],
            STRINGS[30]);
        tagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void truncate() throws Environment2 {
        Statement pstmt = null;
        Connection connection = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            pstmt = connection.createStatement();
            rs = pstmt.executeQuery(STRINGS[4]);
        } catch (Exception e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, pstmt, connection);
        }
    }

    public void migrateTo(OftpMessageSqlStore store) throws Environment2 {
        Connection sourceConnection = null;
        Connection targetConnection = null;
        PreparedStatement insertStatement = null;
        Statement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            sourceConnection = getConnection();
            targetConnection = store.getConnection();
            targetConnection.setAutoCommit(false);
            preparedStatement = sourceConnection.createStatement();
            resultSet = preparedStatement.executeQuery(STRINGS[0]);
            while (resultSet.next()) {
                insertStatement = targetConnection.prepareStatement(STRINGS[18]);
                try {
                    insertStatement.setString(1, resultSet.getString(STRINGS[17]));
                    insertStatement.setString(2, resultSet.getString(STRINGS[32]));
                    insertStatement.setLong(3, resultSet.getLong(STRINGS[16]));
                    insertStatement.setString(4, resultSet.getString(STRINGS[14]));
                    insertStatement.setString(5, resultSet.getString(STRINGS[38]));
                    insertStatement.setString(6, resultSet.getString(STRINGS[24]));
                    insertStatement.setString(7, resultSet.getString(STRINGS[41]));
                    insertStatement.setString(8, resultSet.getString(STRINGS[10]));
                    insertStatement.setString(9, resultSet.getString(STRINGS[5]));
                    insertStatement.setString(10, resultSet.getString(STRINGS[11]));
                    insertStatement.setString(11, resultSet.getString(STRINGS[33]));
                    insertStatement.setString(12, resultSet.getString(STRINGS[2]));
                    insertStatement.setBytes(13, resultSet.getBytes(STRINGS[3]));
                    insertStatement.executeUpdate();
                } finally {
                    JdbcUtils.closeQuietly(insertStatement);
                }
            }
            targetConnection.commit();
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, preparedStatement, sourceConnection);
            JdbcUtils.closeQuietly(targetConnection);
        }
    }

    @Override
    public List<OftpMessageInfo> findInfos(String user) throws Environment2 {
        PreparedStatement pstmt = null;
        Connection connection = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            pstmt = connection.prepareStatement(STRINGS[19]);
            pstmt.setString(1, user);
            rs = pstmt.executeQuery();

            List<OftpMessageInfo> infos = new LinkedList<OftpMessageInfo>();
            while (rs.next()) {
                OftpMessageInfo info = mapInfo(rs);
                String[] tags = tagRepository.findTags(user, info.getId(), SqlEntityTagRepository.EntityType.OFTP_MESSAGE, connection);
                info.setTags(tags);
                infos.add(info);
            }
            return infos;
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, pstmt, connection);
        }
    }

    @Override
    public Page<OftpMessageInfo> findInfoPage(String user, PageRequest page, String... tags) throws Environment2 {
        PreparedStatement pstmt = null;
        Connection connection = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(STRINGS[9], user, SqlEntityTagRepository.EntityType.OFTP_MESSAGE, tags);
            SelectionStatement selectionStatement = SelectionStatements.forRequest(page);
            int totalCount = countRecords(user, tagFilter, selectionStatement, connection);
            pstmt = connection.prepareStatement(STRINGS[27] + tagFilter.condition() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            pstmt.setString(1, user);
            selectionStatement.setup(pstmt, tagFilter.bind(pstmt, 2));
            rs = pstmt.executeQuery();

            rs.absolute(page.recordIndex);
            List<OftpMessageInfo> records = new LinkedList<OftpMessageInfo>();
            for (int i = 0; i < page.count && rs.next(); i++) {
                OftpMessageInfo info = mapInfo(rs);
                info.setTags(tagRepository.findTags(user, info.getId(), SqlEntityTagRepository.EntityType.OFTP_MESSAGE, connection));
                records.add(info);
            }
            return new Page<OftpMessageInfo>(page.recordIndex, totalCount, records);
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, pstmt, connection);
        }
    }

    @Override
    public List<OftpMessageRecord> findRecords(String user) throws Environment2 {
        PreparedStatement pstmt = null;
        Connection connection = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            pstmt = connection.prepareStatement(STRINGS[7]);
            pstmt.setString(1, user);
            rs = pstmt.executeQuery();
            List<OftpMessageRecord> result = new LinkedList<OftpMessageRecord>();
            while (rs.next()) {
                result.add(mapRecord(rs));
            }
            return result;
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, pstmt, connection);
        }
    }

    @Override
    public OftpMessageRecord getRecord(String id) throws Environment2 {
        PreparedStatement pstmt = null;
        Connection connection = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            pstmt = connection.prepareStatement(STRINGS[28]);
            pstmt.setString(1, id);
            rs = pstmt.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException();
            }
            return mapRecord(rs);
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, pstmt, connection);
        }
    }

    @Override
    public OftpMessageRecord getRecordById(String user, String id, String... tags) throws Environment2 {
        PreparedStatement pstmt = null;
        Connection connection = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(STRINGS[17], user, SqlEntityTagRepository.EntityType.OFTP_MESSAGE, tags);
            pstmt = connection.prepareStatement(STRINGS[15] + tagFilter.condition());
            pstmt.setString(1, id);
            tagFilter.bind(pstmt, 2);
            rs = pstmt.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException();
            }
            return mapRecord(rs);
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, pstmt, connection);
        }
    }

    @Override
    public OftpRequestRecord getRequestRecord(String user, String id, String sfid, MessageDirection direction) throws Environment2 {
        Connection connection = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            pstmt = connection.prepareStatement(STRINGS[42]);
            pstmt.setString(1, user);
            pstmt.setString(2, id);
            pstmt.setString(3, sfid);
            pstmt.setString(4, MessageType.REQUEST.name());
            pstmt.setString(5, direction.name());
            rs = pstmt.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException();
            }
            return (OftpRequestRecord) mapRecord(rs);
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, pstmt, connection);
        }
    }

    @Override
    public OftpMessageRecord saveRecord(String user, OftpMessageRecord record) throws Environment2 {
        Connection connection = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            pstmt = connection.prepareStatement(STRINGS[34]);
            pstmt.setString(1, record.getId());
            rs = pstmt.executeQuery();

            if (rs.next()) {
                updateRecord(record, connection);
            } else {
                insertRecord(user, record, connection);
            }
            tagRepository.saveTags(user, record.getId(), SqlEntityTagRepository.EntityType.OFTP_MESSAGE, record.getTags(), connection);
            connection.commit();

            return record;
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, pstmt, connection);
        }
    }

    @Override
    public void deleteRecord(String user, String id, String... tags) throws Environment2 {
        Connection connection = null;
        PreparedStatement pstmt = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            tagRepository.checkTags(user, id, SqlEntityTagRepository.EntityType.OFTP_MESSAGE, tags, connection);
            pstmt = connection.prepareStatement(STRINGS[31]);
            pstmt.setString(1, id);
            pstmt.executeUpdate();
            tagRepository.deleteTags(user, id, SqlEntityTagRepository.EntityType.OFTP_MESSAGE, connection);
            connection.commit();
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(pstmt, connection);
        }
    }

    @Override
    public void updateTimestamp(String user, Time time) throws Environment2 {
        Connection connection = null;
        PreparedStatement pstmt = null;
        try {
            connection = getConnection();
            pstmt = connection.prepareStatement(STRINGS[37]);
            pstmt.setString(1, user);
            pstmt.setLong(2, Clocks.timeSince(time.toMillis()));
            pstmt.executeUpdate();
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(pstmt, connection);
        }
    }

    @Override
    public void deleteAll(String user) throws Environment2 {
        Connection connection = null;
        PreparedStatement pstmt = null;
        try {
            connection = getConnection();
            pstmt = connection.prepareStatement(STRINGS[26]);
            pstmt.setString(1, user);
            pstmt.executeUpdate();
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(pstmt, connection);
        }
    }

    private void insertRecord(String user, OftpMessageRecord record, Connection connection) throws Exception {
        PreparedStatement pstmt = null;
        String id = UUID.randomUUID().toString();
        record.setId(id);
        try {
            pstmt = connection.prepareStatement(STRINGS[21]);
            pstmt.setString(1, record.getId());
            pstmt.setString(2, user);
            pstmt.setLong(3, record.getDate());
            pstmt.setString(4, (record instanceof OftpRequestRecord) ? MessageType.REQUEST.name() : MessageType.RECEIPT.name());
            pstmt.setString(5, record.getDirection().name());
            pstmt.setString(6, record.getOriginator());
            pstmt.setString(7, record.getDestination());
            pstmt.setString(8, record.getUsername());
            pstmt.setString(9, record.getTradingPartner());
            pstmt.setString(10, record.getFilename());
            pstmt.setString(11, record.getFileDateString());
            pstmt.setString(12, record.getStatus().name());
            pstmt.setBytes(13, mapper.writeValueAsBytes(record));
            pstmt.executeUpdate();
        } finally {
            JdbcUtils.closeQuietly(pstmt);
        }
    }

    private void updateRecord(OftpMessageRecord record, Connection connection) throws Exception {
        PreparedStatement pstmt = null;
        try {
            pstmt = connection.prepareStatement(STRINGS[36]);
            pstmt.setLong(1, record.getDate());
            pstmt.setString(2, record.getDirection().name());
            pstmt.setString(3, record.getOriginator());
            pstmt.setString(4, record.getDestination());
            pstmt.setString(5, record.getUsername());
            pstmt.setString(6, record.getTradingPartner());
            pstmt.setString(7, record.getFilename());
            pstmt.setString(8, record.getFileDateString());
            pstmt.setString(9, record.getStatus().name());
            pstmt.setBytes(10, mapper.writeValueAsBytes(record));
            pstmt.setString(11, record.getId());
            pstmt.executeUpdate();
        } finally {
            JdbcUtils.closeQuietly(pstmt);
        }
    }

    private int countRecords(String userName, EntityTagFilter tagFilter, SelectionStatement statement, Connection connection) throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = connection.prepareStatement(STRINGS[12] + tagFilter.condition() + statement.andFilterStatement());
            pstmt.setString(1, userName);
            statement.setup(pstmt, tagFilter.bind(pstmt, 2));
            rs = pstmt.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } finally {
            JdbcUtils.closeQuietly(rs, pstmt);
        }
    }

    private OftpMessageInfo mapInfo(ResultSet rs) throws Exception {
        String id = rs.getString(STRINGS[17]);
        long date = rs.getLong(STRINGS[1]);
        MessageType messageType = MessageType.valueOf(rs.getString(STRINGS[13]));
        MessageDirection direction = MessageDirection.valueOf(rs.getString(STRINGS[8]));
        String originator = rs.getString(STRINGS[20]);
        String destination = rs.getString(STRINGS[23]);
        String tradingPartner = rs.getString(STRINGS[29]);
        String filename = rs.getString(STRINGS[22]);
        String fileDate = rs.getString(STRINGS[6]);
        long size = Numbers.parseLong(rs.getString(STRINGS[40]));
        MessageStatus status = MessageStatus.valueOf(rs.getString(STRINGS[35]));
        return new OftpMessageInfo(id, date, messageType, direction, originator, destination, fileDate, size, tradingPartner, filename, status);
    }

    private OftpMessageRecord mapRecord(ResultSet rs) throws Exception {
        byte[] bytes = rs.getBytes(STRINGS[39]);
        return mapper.readValue(bytes, OftpMessageRecord.class);
    }

    /**
     * Splits packed into chunks, the first of firstLength chars and each further one
     * prefixed by its length char, unmasks every chunk and stores it from index on.
     * Returns the index after the last stored chunk.
     */
    private static int unpack(String packed, int firstLength, int salt, String[] target, int index) {
        int length = firstLength;
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (salt ^ mask(i)));
            }
            target[index++] = new String(chars).intern();
            offset += length;
            if (offset >= packed.length()) {
                return index;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 77;
            case 1:
                return 75;
            case 2:
                return 16;
            case 3:
                return 100;
            case 4:
                return 76;
            case 5:
                return 118;
            default:
                return 110;
        }
    }
}
