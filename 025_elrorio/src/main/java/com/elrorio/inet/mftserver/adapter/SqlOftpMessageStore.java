package com.elrorio.inet.mftserver.adapter;

import static com.elrorio.util.Resources.closeQuietly;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.DateFormatter;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.MessageDirection;
import com.elrorio.inet.mft.subsystems.MessageStatus;
import com.elrorio.inet.mft.subsystems.MessageType;
import com.elrorio.inet.mft.subsystems.OftpMessageInfo;
import com.elrorio.inet.mft.subsystems.OftpMessageRecord;
import com.elrorio.inet.mft.subsystems.OftpMessageStore;
import com.elrorio.inet.mft.subsystems.OftpRequestRecord;
import com.elrorio.util.WrappedException;
import com.elrorio.util.SystemClock;
import com.elrorio.util.Time;
import com.elrorio.util.NotFoundException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.OftpMessageRecordMixIn;

public class SqlOftpMessageStore extends JdbcRepository implements OftpMessageStore {
    public static final ObjectMapper objectMapper;
    private final SqlEntityTagRepository tagRepository;
    private static final String[] STRINGS;
	
	public SqlOftpMessageStore(DataSource dataSource) {
		super(dataSource, STRINGS[28], STRINGS[41]);
        tagRepository = new SqlEntityTagRepository(dataSource);
	}

    @Override
    public void checkConnection() throws WrappedException {
        Connection c = null;
        Statement s = null;
        ResultSet ts = null;
        try {
            c = getConnection();
            s = c.createStatement();
            ts = s.executeQuery(STRINGS[25]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            closeQuietly(ts, s, c);
        }
    }

    public void copyTo(SqlOftpMessageStore that) throws WrappedException {
        Connection source = null;
        Connection target = null;
        Statement stmt = null;
        ResultSet set = null;
        try {
            source = getConnection();
            target = that.getConnection();
            target.setAutoCommit(false);
            stmt = source.createStatement();
            set = stmt.executeQuery(STRINGS[19]);
            while (set.next()) {
                PreparedStatement pstmt = target.prepareStatement(STRINGS[13]);
                try {
                    pstmt.setString(1, set.getString(STRINGS[42]));
                    pstmt.setString(2, set.getString(STRINGS[3]));
                    pstmt.setLong(3, set.getLong(STRINGS[16]));
                    pstmt.setString(4, set.getString(STRINGS[6]));
                    pstmt.setString(5, set.getString(STRINGS[38]));
                    pstmt.setString(6, set.getString(STRINGS[20]));
                    pstmt.setString(7, set.getString(STRINGS[27]));
                    pstmt.setString(8, set.getString(STRINGS[31]));
                    pstmt.setString(9, set.getString(STRINGS[33]));
                    pstmt.setString(10, set.getString(STRINGS[26]));
                    pstmt.setString(11, set.getString(STRINGS[18]));
                    pstmt.setString(12, set.getString(STRINGS[44]));
                    pstmt.setBytes(13, set.getBytes(STRINGS[30]));
                    pstmt.executeUpdate();
                } finally {
                    closeQuietly(pstmt);
                }
            }
            target.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            closeQuietly(set, stmt, source);
            closeQuietly(target);
        }
    }

    @Override
    public List<OftpMessageInfo> getMessageInfos(String contextId) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet set = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(STRINGS[7]);
            stmt.setString(1, contextId);
            set = stmt.executeQuery();
            List<OftpMessageInfo> recordList = new LinkedList<OftpMessageInfo>();
            while (set.next()) {
                OftpMessageInfo record = readInfo(set);
                String[] entityTags = tagRepository.getTags(contextId, record.getId(), SqlEntityTagRepository.EntityType.OFTP_MESSAGE, connection);
                record.setTags(entityTags);
                recordList.add(record);
            }
            return recordList;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            closeQuietly(set, stmt, connection);
        }
    }

    @Override
    public Page<OftpMessageInfo> getMessageInfoPage(String contextId, PageRequest request, String...entityTags) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet set = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(STRINGS[22], contextId, SqlEntityTagRepository.EntityType.OFTP_MESSAGE, entityTags);
            SelectionStatement selectionStatement = SelectionStatementFactory.create(request);
            int recordCount = countRecords(contextId, tagFilter, selectionStatement, connection);
            // scroll-insensitive, read-only result set so the page start can be positioned absolutely
            stmt = connection.prepareStatement(STRINGS[34] + tagFilter.toSql() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(), 1004, 1007);
            stmt.setString(1, contextId);
            selectionStatement.setup(stmt, tagFilter.bind(stmt, 2));
            set = stmt.executeQuery();
            set.absolute(request.recordIndex);
            List<OftpMessageInfo> recordList = new LinkedList<OftpMessageInfo>();
            for (int i = 0; i < request.count && set.next(); i++) {
                OftpMessageInfo record = readInfo(set);
                String[] tags = tagRepository.getTags(contextId, record.getId(), SqlEntityTagRepository.EntityType.OFTP_MESSAGE, connection);
                record.setTags(tags);
                recordList.add(record);
            }
            Page<OftpMessageInfo> page = new Page<OftpMessageInfo>(request.recordIndex, recordCount, recordList);
            return page;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            closeQuietly(set, stmt, connection);
        }
    }

    @Override
    public List<OftpMessageRecord> getMessageRecords(String contextId) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet set = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(STRINGS[40]);
            stmt.setString(1, contextId);
            set = stmt.executeQuery();
            List<OftpMessageRecord> recordList = new LinkedList<OftpMessageRecord>();
            while (set.next()) {
                OftpMessageRecord record = readRecord(set);
                recordList.add(record);
            }
            return recordList;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            closeQuietly(set, stmt, connection);
        }
    }

    @Override
    public OftpMessageRecord getMessageRecord(String messageId) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet set = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(STRINGS[14]);
            stmt.setString(1, messageId);

            set = stmt.executeQuery();
            if (!set.next()) {
                throw new NotFoundException(String.format(STRINGS[0], messageId));
            }
            return readRecord(set);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            closeQuietly(set, stmt, connection);
        }
    }

    @Override
    public OftpMessageRecord getMessageRecordFor(String contextId, String messageId, String...tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet set = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(STRINGS[42], contextId, SqlEntityTagRepository.EntityType.OFTP_MESSAGE, tags);
            stmt = connection.prepareStatement(STRINGS[12] + tagFilter.toSql());
            stmt.setString(1, messageId);
            tagFilter.bind(stmt, 2);
            set = stmt.executeQuery();
            if (!set.next()) {
                throw new NotFoundException(String.format(STRINGS[1], messageId));
            }
            return readRecord(set);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            closeQuietly(set, stmt, connection);
        }
    }

    @Override
    public OftpRequestRecord getRequestRecord(String originator, String id, String destination, MessageDirection direction) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet set = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(STRINGS[15]);
            stmt.setString(1, originator);
            stmt.setString(2, id);
            stmt.setString(3, destination);
            stmt.setString(4, MessageType.REQUEST.name());
            stmt.setString(5, direction.name());

            set = stmt.executeQuery();
            if (!set.next()) {
                throw new NotFoundException(String.format(STRINGS[21], id));
            }
            return (OftpRequestRecord) readRecord(set);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            closeQuietly(set, stmt, connection);
        }
    }

    @Override
    public OftpMessageRecord saveRecord(String contextId, OftpMessageRecord record) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet set = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            stmt = connection.prepareStatement(STRINGS[5]);
            stmt.setString(1, record.getId());

            set = stmt.executeQuery();
            if (set.next()) {
                updateRecord(record, connection);
            } else {
                insertRecord(contextId, record, connection);
            }
            tagRepository.saveTags(contextId, record.getId(), SqlEntityTagRepository.EntityType.OFTP_MESSAGE, record.getTags(), connection);
            connection.commit();
            return record;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            closeQuietly(set, stmt, connection);
        }
    }

    @Override
    public void deleteMessage(String contextId, String messageId, String...tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            tagRepository.checkTags(contextId, messageId, SqlEntityTagRepository.EntityType.OFTP_MESSAGE, tags, connection);
            stmt = connection.prepareStatement(STRINGS[45]);
            stmt.setString(1, messageId);
            stmt.executeUpdate();
            tagRepository.deleteTags(contextId, messageId, SqlEntityTagRepository.EntityType.OFTP_MESSAGE, connection);
            connection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            closeQuietly(stmt, connection);
        }
    }

    @Override
    public void updateTime(String contextId, Time date) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(STRINGS[43]);
            stmt.setString(1, contextId);
            stmt.setLong(2, SystemClock.millisAgo(date.toMillis()));
            stmt.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            closeQuietly(stmt, connection);
        }
    }

    @Override
    public void deleteRecords(String contextId) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(STRINGS[39]);
            stmt.setString(1, contextId);
            stmt.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            closeQuietly(stmt, connection);
        }
    }

    private void insertRecord(String userId, OftpMessageRecord record, Connection connection) throws Exception {
        PreparedStatement stmt = null;
        record.setId(UUID.randomUUID().toString());
        try {
            stmt = connection.prepareStatement(STRINGS[29]);
            stmt.setString(1, record.getId());
            stmt.setString(2, userId);
            stmt.setLong(3, record.getDate());
            stmt.setString(4, record instanceof OftpRequestRecord ? MessageType.REQUEST.name() : MessageType.RECEIPT.name());
            stmt.setString(5, record.getDirection().name());
            stmt.setString(6, record.getOriginator());
            stmt.setString(7, record.getDestination());
            stmt.setString(8, record.getUsername());
            stmt.setString(9, record.getTradingPartner());
            stmt.setString(10, record.getFilename());
            stmt.setString(11, record.getFileDateString());
            stmt.setString(12, record.getStatus().name());
            stmt.setBytes(13, objectMapper.writeValueAsBytes(record));
            stmt.executeUpdate();
        } finally {
            closeQuietly(stmt);
        }
    }

    private void updateRecord(OftpMessageRecord record, Connection connection) throws Exception {
        PreparedStatement stmt = null;
        try {
            stmt = connection.prepareStatement(STRINGS[32]);
            stmt.setLong(1, record.getDate());
            stmt.setString(2, record.getDirection().name());
            stmt.setString(3, record.getOriginator());
            stmt.setString(4, record.getDestination());
            stmt.setString(5, record.getUsername());
            stmt.setString(6, record.getTradingPartner());
            stmt.setString(7, record.getFilename());
            stmt.setString(8, record.getFileDateString());
            stmt.setString(9, record.getStatus().name());
            stmt.setBytes(10, objectMapper.writeValueAsBytes(record));

            stmt.setString(11, record.getId());
            stmt.executeUpdate();
        } finally {
            closeQuietly(stmt);
        }
    }

    private int countRecords(String directory, EntityTagFilter filter, SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement stmt = null;
        ResultSet set = null;
        try {
            stmt = connection.prepareStatement(STRINGS[8] + filter.toSql() + selectionStatement.andFilterStatement());
            stmt.setString(1, directory);
            selectionStatement.setup(stmt, filter.bind(stmt, 2));
            set = stmt.executeQuery();
            int count = 0;
            if (set.next()) {
                count = set.getInt(1);
            }
            return count;
        } finally {
            closeQuietly(set, stmt);
        }
    }

    private OftpMessageInfo readInfo(ResultSet set) throws Exception {
        String id = set.getString(STRINGS[42]);
        long size = set.getLong(STRINGS[37]);
        MessageType type = MessageType.valueOf(set.getString(STRINGS[24]));
        MessageDirection direction = MessageDirection.valueOf(set.getString(STRINGS[23]));
        String originator = set.getString(STRINGS[11]);
        String destination = set.getString(STRINGS[35]);
        String username = set.getString(STRINGS[4]);
        String tradingPartner = set.getString(STRINGS[10]);
        String filename = set.getString(STRINGS[9]);
        long date = DateFormatter.parseDate(set.getString(STRINGS[2]));
        MessageStatus status = MessageStatus.valueOf(set.getString(STRINGS[17]));
        return new OftpMessageInfo(id, size, type, direction, originator, destination, filename, date, username, tradingPartner, status);
    }

    private OftpMessageRecord readRecord(ResultSet set) throws Exception {
        byte[] bytes = set.getBytes(STRINGS[36]);
        return objectMapper.readValue(bytes, OftpMessageRecord.class);
    }

    // Splits a packed string into length-prefixed parts and decodes each part into the target array
    private static int unpack(String[] target, int index, String packed, int firstLength, int key) {
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            target[index++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
        }
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 80;
                    break;
                case 3:
                    mask = 23;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
    
    static {
        String[] strings = new String[46];
        int next = unpack(strings, 0, "", 28, 99);
        unpack(strings, next, "", 6, 106);
        STRINGS = strings;
        objectMapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.addMixIn(OftpMessageRecord.class, OftpMessageRecordMixIn.class);
    }
}
