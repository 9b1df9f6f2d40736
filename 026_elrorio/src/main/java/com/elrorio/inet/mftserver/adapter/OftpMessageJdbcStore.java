package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.DateParser;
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
import com.elrorio.util.Closeables;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.ProcessingException;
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

import lombok.SneakyThrows;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.OftpMessageRecordMixIn;

public class OftpMessageJdbcStore extends JdbcAdapter implements OftpMessageStore {

    public static final ObjectMapper objectMapper;

    private final SqlEntityTagRepository tagRepository;

    private static final String[] STRINGS;

    // Decodes the packed string table in two blocks, each with its own key.
    static {
        String[] decoded = new String[47];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int position = -1;
        int key = 68;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 16;
                        break;
                    case 1:
                        mask = 109;
                        break;
                    case 2:
                        mask = 14;
                        break;
                    case 3:
                        mask = 99;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 80;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0002';
            position = -1;
            key = 89;
            secondBlock = true;
        }
        STRINGS = decoded;
        objectMapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.addMixIn(OftpMessageRecord.class, OftpMessageRecordMixIn.class);
    }

    public OftpMessageJdbcStore(DataSource dataSource) {
        super(dataSource, STRINGS[7], STRINGS[39]);
        this.tagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void clear() throws ProcessingException {
        Connection con = null;
        Statement st = null;
        ResultSet rs = null;
        try {
            con = connection();
            st = con.createStatement();
            rs = st.executeQuery(STRINGS[27]);
        } catch (Exception e) {
            throw ProcessingException.wrap(e);
        } finally {
            Closeables.close(rs, st, con);
        }
    }

    public void copyTo(OftpMessageJdbcStore other) throws ProcessingException {
        Connection con = null;
        Connection otherCon = null;
        Statement st = null;
        ResultSet rs = null;
        try {
            con = connection();
            otherCon = other.connection();
            otherCon.setAutoCommit(false);
            st = con.createStatement();
            rs = st.executeQuery(STRINGS[20]);
            while (rs.next()) {
                PreparedStatement ps = otherCon.prepareStatement(STRINGS[29]);
                try {
                    ps.setString(1, rs.getString(STRINGS[0]));
                    ps.setString(2, rs.getString(STRINGS[1]));
                    ps.setLong(3, rs.getLong(STRINGS[10]));
                    ps.setString(4, rs.getString(STRINGS[38]));
                    ps.setString(5, rs.getString(STRINGS[17]));
                    ps.setString(6, rs.getString(STRINGS[12]));
                    ps.setString(7, rs.getString(STRINGS[37]));
                    ps.setString(8, rs.getString(STRINGS[25]));
                    ps.setString(9, rs.getString(STRINGS[40]));
                    ps.setString(10, rs.getString(STRINGS[31]));
                    ps.setString(11, rs.getString(STRINGS[5]));
                    ps.setString(12, rs.getString(STRINGS[2]));
                    ps.setBytes(13, rs.getBytes(STRINGS[46]));
                    ps.executeUpdate();
                } finally {
                    Closeables.close(ps);
                }
            }
            otherCon.commit();
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            Closeables.close(rs, st, con);
            Closeables.close(otherCon);
        }
    }

    @Override
    public List<OftpMessageInfo> listMessageInfos(String username) throws ProcessingException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = connection();
            ps = con.prepareStatement(STRINGS[23]);
            ps.setString(1, username);
            rs = ps.executeQuery();
            List<OftpMessageInfo> result = new LinkedList<>();
            while (rs.next()) {
                OftpMessageInfo info = toMessageInfo(rs);
                String[] tags = tagRepository.getTags(username, info.getId(), SqlEntityTagRepository.EntityType.OFTP_MESSAGE, con);
                info.setTags(tags);
                result.add(info);
            }
            return result;
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            Closeables.close(rs, ps, con);
        }
    }

    @Override
    public Page<OftpMessageInfo> getPage(String username, PageRequest request, String... filterTags) throws ProcessingException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = connection();
            EntityTagFilter tagFilter = new EntityTagFilter(STRINGS[0], username, SqlEntityTagRepository.EntityType.OFTP_MESSAGE, filterTags);
            SelectionStatement selectionStatement = SelectionStatementFactory3.create(request);

            int selected = countSelected(username, tagFilter, selectionStatement, con);
            String sql = STRINGS[33] + tagFilter.toSql()
                    + selectionStatement.andFilterStatement()
                    + selectionStatement.orderStatement();
            ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, username);
            selectionStatement.setup(ps, tagFilter.bindParameters(ps, 2));
            rs = ps.executeQuery();
            rs.absolute(request.recordIndex);
            List<OftpMessageInfo> records = new LinkedList<>();
            for (int i = 0, count = request.count; i < count; i++) {
                if (rs.next()) {
                    OftpMessageInfo record = toMessageInfo(rs);
                    record.setTags(tagRepository.getTags(username, record.getId(), SqlEntityTagRepository.EntityType.OFTP_MESSAGE, con));
                    records.add(record);
                } else {
                    break;
                }
            }
            return new Page<>(request.recordIndex, selected, records);
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            Closeables.close(rs, ps, con);
        }
    }

    @Override
    public List<OftpMessageRecord> listRecords(String username) throws ProcessingException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = connection();
            ps = con.prepareStatement(STRINGS[21]);
            ps.setString(1, username);
            rs = ps.executeQuery();
            List<OftpMessageRecord> result = new LinkedList<>();
            while (rs.next()) {
                OftpMessageRecord record = toRecord(rs);
                result.add(record);
            }
            return result;
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            Closeables.close(rs, ps, con);
        }
    }

    @Override
    public long countMessages(String username, MessageDirection direction, long startMills, long endMills) throws ProcessingException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = connection();
            ps = con.prepareStatement(STRINGS[41]);
            ps.setString(1, username);
            ps.setString(2, direction.name());
            ps.setLong(3, startMills);
            ps.setLong(4, endMills);
            rs = ps.executeQuery();
            return rs.next() ? rs.getLong(1) : 0;
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            Closeables.close(rs, ps, con);
        }
    }

    @Override
    public OftpMessageRecord getRecord(String messageId) throws ProcessingException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = connection();
            ps = con.prepareStatement(STRINGS[26]);
            ps.setString(1, messageId);
            rs = ps.executeQuery();
            if (rs.next()) {
                return toRecord(rs);
            } else {
                throw new NotFoundException(String.format(STRINGS[14], messageId));
            }
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            Closeables.close(rs, ps, con);
        }
    }

    @Override
    public OftpMessageRecord getRecordWithTags(String username, String logId, String... tags) throws ProcessingException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = connection();
            EntityTagFilter tagFilter = new EntityTagFilter(STRINGS[45], username, SqlEntityTagRepository.EntityType.OFTP_MESSAGE, tags);
            ps = con.prepareStatement(STRINGS[3] + tagFilter.toSql());
            ps.setString(1, logId);
            tagFilter.bindParameters(ps, 2);
            rs = ps.executeQuery();
            if (rs.next()) {
                return toRecord(rs);
            } else {
                throw new NotFoundException(String.format(STRINGS[32], logId));
            }
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            Closeables.close(rs, ps, con);
        }
    }

    @Override
    public OftpRequestRecord getRequestRecord(String username, String messageId, String host, MessageDirection direction) throws ProcessingException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = connection();
            ps = con.prepareStatement(STRINGS[9]);
            ps.setString(1, username);
            ps.setString(2, messageId);
            ps.setString(3, host);
            ps.setString(4, MessageType.REQUEST.name());
            ps.setString(5, direction.name());
            rs = ps.executeQuery();
            if (rs.next()) {
                OftpMessageRecord record = toRecord(rs);
                return (OftpRequestRecord) record;
            } else {
                throw new NotFoundException(String.format(STRINGS[16], messageId));
            }
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            Closeables.close(rs, ps, con);
        }
    }

    @Override
    public OftpMessageRecord saveRecord(String username, OftpMessageRecord record) throws ProcessingException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = connection();
            con.setAutoCommit(false);
            ps = con.prepareStatement(STRINGS[6]);
            ps.setString(1, record.getId());
            rs = ps.executeQuery();
            if (rs.next()) {
                updateRecord(record, con);
            } else {
                insertRecord(username, record, con);
            }
            tagRepository.saveTags(username, record.getId(), SqlEntityTagRepository.EntityType.OFTP_MESSAGE, record.getTags(), con);
            con.commit();
            return record;
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            Closeables.close(rs, ps, con);
        }
    }

    @Override
    public void removeMessage(String username, String logId, String... tags) throws ProcessingException {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = connection();
            con.setAutoCommit(false);
            tagRepository.checkTags(username, logId, SqlEntityTagRepository.EntityType.OFTP_MESSAGE, tags, con);
            ps = con.prepareStatement(STRINGS[42]);
            ps.setString(1, logId);
            ps.executeUpdate();
            tagRepository.deleteTags(username, logId, SqlEntityTagRepository.EntityType.OFTP_MESSAGE, con);
            con.commit();
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            Closeables.close(ps, con);
        }
    }

    @Override
    public void updateDate(String username, Time maxPeriod) throws ProcessingException {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = connection();
            ps = con.prepareStatement(STRINGS[18]);
            ps.setString(1, username);
            ps.setLong(2, TimeUtils.millisAgo(maxPeriod.toMillis()));
            ps.executeUpdate();
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            Closeables.close(ps, con);
        }
    }

    @Override
    public void deleteMessages(String username) throws ProcessingException {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = connection();
            ps = con.prepareStatement(STRINGS[15]);
            ps.setString(1, username);
            ps.executeUpdate();
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            Closeables.close(ps, con);
        }
    }

    @SneakyThrows
    private void insertRecord(String username, OftpMessageRecord record, Connection con) throws Exception {
        PreparedStatement ps = null;
        record.setId(UUID.randomUUID().toString());
        try {
            ps = con.prepareStatement(STRINGS[22]);
            ps.setString(1, record.getId());
            ps.setString(2, username);
            ps.setLong(3, record.getDate());
            String type;
            if (record instanceof OftpRequestRecord) {
                type = MessageType.REQUEST.name();
            } else {
                type = MessageType.RECEIPT.name();
            }
            ps.setString(4, type);
            ps.setString(5, record.getDirection().name());
            ps.setString(6, record.getOriginator());
            ps.setString(7, record.getDestination());
            ps.setString(8, record.getUsername());
            ps.setString(9, record.getTradingPartner());
            ps.setString(10, record.getFilename());
            ps.setString(11, record.getFileDateString());
            ps.setString(12, record.getStatus().name());
            ps.setBytes(13, objectMapper.writeValueAsBytes(record));
            ps.executeUpdate();
        } finally {
            Closeables.close(ps);
        }
    }

    private void updateRecord(OftpMessageRecord record, Connection con) throws Exception {
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement(STRINGS[34]);
            ps.setLong(1, record.getDate());
            ps.setString(2, record.getDirection().name());
            ps.setString(3, record.getOriginator());
            ps.setString(4, record.getDestination());
            ps.setString(5, record.getUsername());
            ps.setString(6, record.getTradingPartner());
            ps.setString(7, record.getFilename());
            ps.setString(8, record.getFileDateString());
            ps.setString(9, record.getStatus().name());
            ps.setBytes(10, objectMapper.writeValueAsBytes(record));
            ps.setString(11, record.getId());
            ps.executeUpdate();
        } finally {
            Closeables.close(ps);
        }
    }

    @SneakyThrows
    private int countSelected(String username, EntityTagFilter tagFilter, SelectionStatement selectionStatement, Connection con) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con.prepareStatement(STRINGS[43] + tagFilter.toSql() + selectionStatement.andFilterStatement());
            ps.setString(1, username);
            selectionStatement.setup(ps, tagFilter.bindParameters(ps, 2));
            rs = ps.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } finally {
            Closeables.close(rs, ps);
        }
    }

    private OftpMessageInfo toMessageInfo(ResultSet rs) throws Exception {
        String id = rs.getString(STRINGS[0]);
        long date = rs.getLong(STRINGS[8]);
        MessageType type = MessageType.valueOf(rs.getString(STRINGS[44]));
        MessageDirection direction = MessageDirection.valueOf(rs.getString(STRINGS[4]));
        String originator = rs.getString(STRINGS[24]);
        String destination = rs.getString(STRINGS[28]);
        String username = rs.getString(STRINGS[36]);
        String tradingPartner = rs.getString(STRINGS[35]);
        String filename = rs.getString(STRINGS[13]);
        long fileDate = DateParser.parse(rs.getString(STRINGS[11]));
        MessageStatus status = MessageStatus.valueOf(rs.getString(STRINGS[30]));
        return new OftpMessageInfo(id, date, type, direction, originator, destination,
                filename, fileDate, username, tradingPartner, status);
    }

    private OftpMessageRecord toRecord(ResultSet rs) throws Exception {
        byte[] payload = rs.getBytes(STRINGS[19]);
        return objectMapper.readValue(payload, OftpMessageRecord.class);
    }
}
