package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.FileDates;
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
import com.elrorio.util.NotFoundException;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.Stopwatch;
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

public class JdbcOftpMessageStore extends JdbcRepository implements OftpMessageStore {
    public static final ObjectMapper objectMapper;
    private static final String[] strings;
    private final SqlEntityTagRepository tagRepository;

    static {
        // Decodes the two encoded string tables into the shared string array.
        String[] decoded = new String[47];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '\u0013';
        int key = 121;
        boolean lastTable = false;
        int position = -1;

        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 62;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 122;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < length) {
                chunkLength = data.charAt(position);
                continue;
            }

            if (lastTable) {
                break;
            }

            lastTable = true;
            data = "";
            length = "".length();
            chunkLength = '\u001c';
            key = 81;
            position = -1;
        }

        strings = decoded;
        objectMapper = (new ObjectMapper()).configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.addMixIn(OftpMessageRecord.class, OftpMessageRecordMixIn.class);
    }

    public JdbcOftpMessageStore(DataSource source) {
        super(source, strings[0], strings[27]);
        this.tagRepository = new SqlEntityTagRepository(source);
    }

    @Override
    public void purgeAll() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[29]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(resultSet, statement, connection);
        }
    }

    public void copyMessagesTo(JdbcOftpMessageStore target) throws WrappedException {
        Connection connection = null;
        Connection targetConnection = null;
        String[] flags = JdbcRepository.flags();
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            try {
                connection = this.getConnection();
                targetConnection = target.getConnection();
                targetConnection.setAutoCommit(false);
                statement = connection.createStatement();
                resultSet = statement.executeQuery(strings[39]);

                while (resultSet.next()) {
                    PreparedStatement insert = targetConnection.prepareStatement(strings[5]);

                    try {
                        insert.setString(1, resultSet.getString(strings[3]));
                        insert.setString(2, resultSet.getString(strings[18]));
                        insert.setLong(3, resultSet.getLong(strings[25]));
                        insert.setString(4, resultSet.getString(strings[37]));
                        insert.setString(5, resultSet.getString(strings[26]));
                        insert.setString(6, resultSet.getString(strings[31]));
                        insert.setString(7, resultSet.getString(strings[12]));
                        insert.setString(8, resultSet.getString(strings[8]));
                        insert.setString(9, resultSet.getString(strings[2]));
                        insert.setString(10, resultSet.getString(strings[24]));
                        insert.setString(11, resultSet.getString(strings[15]));
                        insert.setString(12, resultSet.getString(strings[21]));
                        insert.setBytes(13, resultSet.getBytes(strings[35]));
                        insert.executeUpdate();
                    } finally {
                        JdbcUtils.closeAll(insert);
                    }

                    if (flags != null) {
                        return;
                    }
                }

                targetConnection.commit();
            } catch (Throwable e) {
                throw WrappedException.wrap(e);
            }
        } catch (Throwable e) {
            JdbcUtils.closeAll(resultSet, statement, connection);
            JdbcUtils.closeAll(targetConnection);
            throw e;
        }

        JdbcUtils.closeAll(resultSet, statement, connection);
        JdbcUtils.closeAll(targetConnection);
    }

    @Override
    public List<OftpMessageInfo> listInfos(String owner) throws WrappedException {
        Connection connection = null;
        String[] flags = JdbcRepository.flags();
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            statement = connection.prepareStatement(strings[20]);
            statement.setString(1, owner);
            resultSet = statement.executeQuery();
            List<OftpMessageInfo> list = new LinkedList<>();

            while (resultSet.next()) {
                OftpMessageInfo info = this.readInfo(resultSet);
                String[] tags = this.tagRepository.getTags(owner, info.getId(), SqlEntityTagRepository.EntityType.OFTP_MESSAGE, connection);

                try {
                    info.setTags(tags);
                    if (flags != null) {
                        return list;
                    }

                    list.add(info);
                } catch (Throwable e) {
                    throw unwrap(e);
                }
            }

            return list;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(resultSet, statement, connection);
        }
    }

    @Override
    public Page<OftpMessageInfo> findPage(String owner, PageRequest request, String... tags) throws WrappedException {
        Connection connection = null;
        String[] flags = JdbcRepository.flags();
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            EntityTagFilter filter = new EntityTagFilter(strings[44], owner, SqlEntityTagRepository.EntityType.OFTP_MESSAGE, tags);
            SelectionStatement selection = SelectionStatements2.forRequest(request);
            int total = this.countFiltered(owner, filter, selection, connection);
            statement = connection.prepareStatement(strings[11] + filter.whereClause() + selection.andFilterStatement() + selection.orderStatement(), 1004, 1007);
            statement.setString(1, owner);
            selection.setup(statement, filter.bind(statement, 2));
            resultSet = statement.executeQuery();
            resultSet.absolute(request.recordIndex);
            List<OftpMessageInfo> list = new LinkedList<>();
            int index = 0;
            int count = request.count;

            while (index < count && resultSet.next()) {
                OftpMessageInfo info = this.readInfo(resultSet);
                info.setTags(this.tagRepository.getTags(owner, info.getId(), SqlEntityTagRepository.EntityType.OFTP_MESSAGE, connection));
                list.add(info);
                ++index;
                if (flags != null) {
                    break;
                }
            }

            return new Page<>(request.recordIndex, total, list);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(resultSet, statement, connection);
        }
    }

    @Override
    public List<OftpMessageRecord> listRecords(String owner) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        String[] flags = JdbcRepository.flags();
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            statement = connection.prepareStatement(strings[6]);
            statement.setString(1, owner);
            resultSet = statement.executeQuery();
            List<OftpMessageRecord> list = new LinkedList<>();

            while (resultSet.next()) {
                OftpMessageRecord record = this.readRecord(resultSet);

                try {
                    if (flags != null) {
                        return list;
                    }

                    list.add(record);
                } catch (Throwable e) {
                    throw unwrap(e);
                }
            }

            return list;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(resultSet, statement, connection);
        }
    }

    @Override
    public long countMessages(String owner, MessageDirection direction, long from, long to) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            statement = connection.prepareStatement(strings[7]);
            statement.setString(1, owner);
            statement.setString(2, direction.name());
            statement.setLong(3, from);
            statement.setLong(4, to);
            resultSet = statement.executeQuery();

            long count;
            try {
                count = resultSet.next() ? resultSet.getLong(1) : 0L;
            } catch (Throwable e) {
                throw unwrap(e);
            }

            return count;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(resultSet, statement, connection);
        }
    }

    @Override
    public OftpMessageRecord getRecord(String id) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            statement = connection.prepareStatement(strings[16]);
            statement.setString(1, id);
            resultSet = statement.executeQuery();

            try {
                if (!resultSet.next()) {
                    throw new NotFoundException(String.format(strings[45], id));
                }
            } catch (Throwable e) {
                throw unwrap(e);
            }

            return this.readRecord(resultSet);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(resultSet, statement, connection);
        }
    }

    @Override
    public OftpMessageRecord findRecord(String owner, String id, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            EntityTagFilter filter = new EntityTagFilter(strings[3], owner, SqlEntityTagRepository.EntityType.OFTP_MESSAGE, tags);
            statement = connection.prepareStatement(strings[19] + filter.whereClause());
            statement.setString(1, id);
            filter.bind(statement, 2);
            resultSet = statement.executeQuery();

            try {
                if (!resultSet.next()) {
                    throw new NotFoundException(String.format(strings[40], id));
                }
            } catch (Throwable e) {
                throw unwrap(e);
            }

            return this.readRecord(resultSet);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(resultSet, statement, connection);
        }
    }

    @Override
    public OftpRequestRecord getRequestRecord(String owner, String name, String partner, MessageDirection direction) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            statement = connection.prepareStatement(strings[10]);
            statement.setString(1, owner);
            statement.setString(2, name);
            statement.setString(3, partner);
            statement.setString(4, MessageType.REQUEST.name());
            statement.setString(5, direction.name());
            resultSet = statement.executeQuery();

            try {
                if (!resultSet.next()) {
                    throw new NotFoundException(String.format(strings[17], name));
                }
            } catch (Throwable e) {
                throw unwrap(e);
            }

            return (OftpRequestRecord) this.readRecord(resultSet);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(resultSet, statement, connection);
        }
    }

    @Override
    public OftpMessageRecord saveRecord(String owner, OftpMessageRecord record) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        String[] flags = JdbcRepository.flags();
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            connection.setAutoCommit(false);
            statement = connection.prepareStatement(strings[38]);
            statement.setString(1, record.getId());
            resultSet = statement.executeQuery();

            // Updates an existing record, otherwise inserts a new one.
            store: {
                try {
                    if (resultSet.next()) {
                        this.updateRecord(record, connection);
                        if (flags == null) {
                            break store;
                        }
                    }

                    this.insertRecord(owner, record, connection);
                } catch (Throwable e) {
                    throw unwrap(e);
                }
            }

            this.tagRepository.saveTags(owner, record.getId(), SqlEntityTagRepository.EntityType.OFTP_MESSAGE, record.getTags(), connection);
            connection.commit();
            return record;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(resultSet, statement, connection);
        }
    }

    @Override
    public void deleteMessage(String owner, String id, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = this.getConnection();
            connection.setAutoCommit(false);
            this.tagRepository.checkTags(owner, id, SqlEntityTagRepository.EntityType.OFTP_MESSAGE, tags, connection);
            statement = connection.prepareStatement(strings[14]);
            statement.setString(1, id);
            statement.executeUpdate();
            this.tagRepository.deleteTags(owner, id, SqlEntityTagRepository.EntityType.OFTP_MESSAGE, connection);
            connection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(statement, connection);
        }
    }

    @Override
    public void updateTime(String owner, Time time) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = this.getConnection();
            statement = connection.prepareStatement(strings[13]);
            statement.setString(1, owner);
            statement.setLong(2, Stopwatch.timeBefore(time.toMillis()));
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(statement, connection);
        }
    }

    @Override
    public void removeRecord(String owner) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = this.getConnection();
            statement = connection.prepareStatement(strings[30]);
            statement.setString(1, owner);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeAll(statement, connection);
        }
    }

    private void insertRecord(String owner, OftpMessageRecord record, Connection connection) throws Exception {
        PreparedStatement statement = null;
        record.setId(UUID.randomUUID().toString());

        try {
            statement = connection.prepareStatement(strings[36]);
            statement.setString(1, record.getId());
            statement.setString(2, owner);
            statement.setLong(3, record.getDate());
            String type;
            if (record instanceof OftpRequestRecord) {
                type = MessageType.REQUEST.name();
            } else {
                type = MessageType.RECEIPT.name();
            }
            statement.setString(4, type);
            statement.setString(5, record.getDirection().name());
            statement.setString(6, record.getOriginator());
            statement.setString(7, record.getDestination());
            statement.setString(8, record.getUsername());
            statement.setString(9, record.getTradingPartner());
            statement.setString(10, record.getFilename());
            statement.setString(11, record.getFileDateString());
            statement.setString(12, record.getStatus().name());
            statement.setBytes(13, objectMapper.writeValueAsBytes(record));
            statement.executeUpdate();
        } finally {
            JdbcUtils.closeAll(statement);
        }
    }

    private void updateRecord(OftpMessageRecord record, Connection connection) throws Exception {
        PreparedStatement statement = null;

        try {
            statement = connection.prepareStatement(strings[41]);
            statement.setLong(1, record.getDate());
            statement.setString(2, record.getDirection().name());
            statement.setString(3, record.getOriginator());
            statement.setString(4, record.getDestination());
            statement.setString(5, record.getUsername());
            statement.setString(6, record.getTradingPartner());
            statement.setString(7, record.getFilename());
            statement.setString(8, record.getFileDateString());
            statement.setString(9, record.getStatus().name());
            statement.setBytes(10, objectMapper.writeValueAsBytes(record));
            statement.setString(11, record.getId());
            statement.executeUpdate();
        } finally {
            JdbcUtils.closeAll(statement);
        }
    }

    private int countFiltered(String owner, EntityTagFilter filter, SelectionStatement selection, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        int count;
        try {
            statement = connection.prepareStatement(strings[33] + filter.whereClause() + selection.andFilterStatement());
            statement.setString(1, owner);
            selection.setup(statement, filter.bind(statement, 2));
            resultSet = statement.executeQuery();
            count = resultSet.next() ? resultSet.getInt(1) : 0;
        } finally {
            JdbcUtils.closeAll(resultSet, statement);
        }

        return count;
    }

    private OftpMessageInfo readInfo(ResultSet resultSet) throws Exception {
        String id = resultSet.getString(strings[3]);
        long date = resultSet.getLong(strings[42]);
        MessageType type = MessageType.valueOf(resultSet.getString(strings[28]));
        MessageDirection direction = MessageDirection.valueOf(resultSet.getString(strings[46]));
        String originator = resultSet.getString(strings[22]);
        String destination = resultSet.getString(strings[32]);
        String username = resultSet.getString(strings[23]);
        String tradingPartner = resultSet.getString(strings[34]);
        String filename = resultSet.getString(strings[9]);
        long fileDate = FileDates.parse(resultSet.getString(strings[43]));
        MessageStatus status = MessageStatus.valueOf(resultSet.getString(strings[1]));
        return new OftpMessageInfo(id, date, type, direction, originator, destination, filename, fileDate, username, tradingPartner, status);
    }

    private OftpMessageRecord readRecord(ResultSet resultSet) throws Exception {
        byte[] bytes = resultSet.getBytes(strings[4]);
        return objectMapper.readValue(bytes, OftpMessageRecord.class);
    }

    // Returns the given throwable unchanged so it can be rethrown.
    private static Throwable unwrap(Throwable e) {
        return e;
    }
}
