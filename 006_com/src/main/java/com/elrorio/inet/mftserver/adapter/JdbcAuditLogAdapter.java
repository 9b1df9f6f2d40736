package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.audit.AuditLogRepository;
import com.elrorio.inet.mft.subsystems.audit.AuditRecordStorage;
import com.elrorio.util.WrappedException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.NothingUpdatedException;
import com.elrorio.util.Parameters;
import com.elrorio.util.ResourceUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcAuditLogAdapter extends JdbcRepository implements AuditLogRepository {

    public static final ObjectMapper mapper;

    private final AuditRecordStorage auditLog;

    private static final String[] STRINGS;

    static {
        // Unpacks the encoded string table: two packed blocks of length-prefixed chunks
        String[] strings = new String[23];
        int index = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\u00ac';
        int offset = -1;
        int salt = 78;
        boolean lastBlock = false;
        while (true) {
            offset++;
            strings[index++] = decode(packed.substring(offset, offset + chunkLength), salt);
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0004';
            offset = -1;
            salt = 47;
            lastBlock = true;
        }
        STRINGS = strings;
        mapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public JdbcAuditLogAdapter(DataSource dataSource, AuditRecordStorage auditLog) {
        super(dataSource, STRINGS[6], STRINGS[0]);

        Parameters.assertNotNull(auditLog);

        this.auditLog = auditLog;
    }

    @Override
    public void open() throws WrappedException {
        super.open();
        auditLog.open();
    }

    @Override
    public void close() throws WrappedException {
        super.close();
        auditLog.close();
    }

    @Override
    public boolean isReady() throws WrappedException {
        return super.isReady() && auditLog.isReady();
    }

    @Override
    public void purge() throws WrappedException {
        Connection connection = null;
        Statement stmt = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            resultSet = stmt.executeQuery(STRINGS[5]);

            auditLog.purge();
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(resultSet, stmt, connection);
        }
    }

    public void copyFrom(JdbcAuditLogAdapter other) throws WrappedException {
        Connection fromConnection = null;
        Statement stmt = null;
        ResultSet resultSet = null;
        Connection toConnection = null;

        try {
            fromConnection = getConnection();
            toConnection = other.getConnection();
            toConnection.setAutoCommit(false);

            stmt = fromConnection.createStatement();
            resultSet = stmt.executeQuery(STRINGS[17]);
            while (resultSet.next()) {
                PreparedStatement insertAudit = toConnection.prepareStatement(STRINGS[11]);
                try {
                    insertAudit.setString(1, resultSet.getString(STRINGS[1]));
                    insertAudit.setString(2, resultSet.getString(STRINGS[9]));
                    insertAudit.setLong(3, resultSet.getLong(STRINGS[7]));
                    insertAudit.setBytes(4, resultSet.getBytes(STRINGS[21]));
                    insertAudit.executeUpdate();
                } finally {
                    ResourceUtils.close(insertAudit);
                }
            }

            auditLog.copyFrom(other.auditLog);

            toConnection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(resultSet, stmt, fromConnection);
            ResourceUtils.close(toConnection);
        }
    }

    @Override
    public void flush() throws WrappedException {
        super.flush();
        auditLog.flush();
    }

    @Override
    public void refresh() throws WrappedException {
        super.refresh();
        auditLog.refresh();
    }

    @Override
    public List<String> listSearchNames(String name) throws WrappedException {
        Connection connection = null;
        ResultSet resultSet = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            ps = connection.prepareStatement(STRINGS[14]);
            ps.setString(1, name);

            resultSet = ps.executeQuery();

            List<String> result = new LinkedList<String>();
            while (resultSet.next()) {
                result.add(resultSet.getString(STRINGS[12]));
            }
            return result;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(resultSet, ps, connection);
        }
    }

    @Override
    public List<LogSearch> listSearches(String name) throws WrappedException {
        Connection connection = null;
        ResultSet resultSet = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            ps = connection.prepareStatement(STRINGS[16]);
            ps.setString(1, name);

            resultSet = ps.executeQuery();
            List<LogSearch> result = new LinkedList<LogSearch>();
            while (resultSet.next()) {
                result.add(readSearch(resultSet));
            }
            return result;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(resultSet, ps, connection);
        }
    }

    @Override
    public Page<LogSearch> pageSearches(String name, PageRequest request) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            SelectionStatement selection = SelectionStatementFactory.create(request);

            int count = countSearches(name, selection, connection);
            stmt = connection.prepareStatement(
                    STRINGS[20] + selection.andFilterStatement() + selection.orderStatement(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);

            stmt.setString(1, name);
            selection.setup(stmt, 2);

            resultSet = stmt.executeQuery();
            resultSet.absolute(request.recordIndex);
            List<LogSearch> list = new LinkedList<LogSearch>();
            for (int i = 0, l = request.count; i < l; i++) {
                if (resultSet.next()) {
                    list.add(readSearch(resultSet));
                } else {
                    break;
                }
            }
            return new Page<LogSearch>(request.recordIndex, count, list);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(resultSet, stmt, connection);
        }
    }

    @Override
    public LogSearch getSearch(String logName, String searchName) throws WrappedException {
        Connection connection = null;
        ResultSet resultSet = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            ps = connection.prepareStatement(STRINGS[3]);
            ps.setString(1, searchName);
            ps.setString(2, logName);

            resultSet = ps.executeQuery();

            if (!resultSet.next()) {
                throw new NotFoundException(String.format(STRINGS[13], searchName));
            }

            return readSearch(resultSet);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(resultSet, ps, connection);
        }
    }

    @Override
    public List<LogRecord> listRecords(String auditName, String searchName, int maxRecords) throws WrappedException {
        return auditLog.searchRecords(auditName, searchName, maxRecords);
    }

    @Override
    public RecordIterator openRecords(String auditName, String searchName) throws WrappedException {
        return auditLog.openRecordIterator(auditName, searchName);
    }

    @Override
    public LogSearch saveSearch(String logName, LogSearch search) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            ps = connection.prepareStatement(STRINGS[19]);
            ps.setString(1, search.getName());
            ps.setString(2, logName);
            ps.setLong(3, search.getDate().getTime());

            ps.setBytes(4, mapper.writeValueAsBytes(search));

            ps.executeUpdate();

            return search;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(ps, connection);
        }
    }

    @Override
    public void appendRecord(String auditName, String searchName, LogRecord record) throws WrappedException {
        auditLog.writeRecord(auditName, searchName, record);
    }

    @Override
    public void updateSearch(String logName, LogSearch search) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(STRINGS[15]);

            stmt.setLong(1, search.getDate().getTime());

            stmt.setBytes(2, mapper.writeValueAsBytes(search));
            stmt.setString(3, search.getName());
            stmt.setString(4, logName);

            int updated = stmt.executeUpdate();
            if (updated == 0) {
                throw new NothingUpdatedException();
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(stmt, connection);
        }
    }

    @Override
    public void deleteSearches(String auditName) throws WrappedException {
        List<LogSearch> searches = listSearches(auditName);
        for (LogSearch search : searches) {
            if (!search.completed()) {
                search.stop(STRINGS[18]);
                updateSearch(auditName, search);
            }
        }
    }

    @Override
    public void copySearch(String auditName, String searchName) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            ps = connection.prepareStatement(STRINGS[10]);
            ps.setString(1, searchName);
            ps.setString(2, auditName);
            ps.executeUpdate();

            auditLog.clearSearch(auditName, searchName);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(ps, connection);
        }
    }

    @Override
    public void initSearchLog(String auditName, String searchName) throws WrappedException {
        auditLog.clearSearch(auditName, searchName);
    }

    @Override
    public void deleteAuditLog(String auditName) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(STRINGS[4]);
            stmt.setString(1, auditName);
            stmt.executeUpdate();

            auditLog.removeSearch(auditName);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(stmt, connection);
        }
    }

    @Override
    public void clear() throws WrappedException {
        super.clear();
        auditLog.clear();
    }

    private boolean exists(String name, String search, Connection c) throws Exception {
        PreparedStatement ps = null;
        ResultSet resultSet = null;
        try {
            ps = c.prepareStatement(STRINGS[22]);
            ps.setString(1, name);
            ps.setString(2, search);

            resultSet = ps.executeQuery();
            return resultSet.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(resultSet, ps);
        }
    }

    private int countSearches(String name, SelectionStatement ss, Connection connection) throws Exception {
        PreparedStatement stmt = null;
        ResultSet resultSet = null;
        try {
            stmt = connection.prepareStatement(STRINGS[2] + ss.andFilterStatement());
            stmt.setString(1, name);

            ss.setup(stmt, 2);

            resultSet = stmt.executeQuery();
            return resultSet.next() ? resultSet.getInt(1) : 0;
        } finally {
            ResourceUtils.close(resultSet, stmt);
        }
    }

    private LogSearch readSearch(ResultSet resultSet) throws Exception {
        byte[] bytes = resultSet.getBytes(STRINGS[8]);
        return mapper.readValue(bytes, LogSearch.class);
    }

    private static String decode(String chunk, int salt) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 123;
                    break;
                case 4:
                    key = 40;
                    break;
                case 5:
                    key = 2;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (salt ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
