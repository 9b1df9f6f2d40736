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
import com.elrorio.inet.mft.subsystems.audit.AuditLogSearcher;
import com.elrorio.inet.mft.subsystems.audit.LogSearchRepository;
import com.elrorio.util.CloseUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.ReportLookupException;
import com.elrorio.util.ServiceException;
import com.elrorio.util.UpdateFailedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcLogSearchStore extends JdbcRepository implements LogSearchRepository {

    public static final ObjectMapper objectMapper;

    private static final String[] sqls;

    static {
        String[] strings = new String[23];
        int count = decodeBlock("", '@', 44, strings, 0);
        decodeBlock("", '\u0004', 26, strings, count);
        sqls = strings;
        objectMapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    private final AuditLogSearcher delegate;

    public JdbcLogSearchStore(DataSource dataSource, AuditLogSearcher searcher) {
        super(dataSource, sqls[2], sqls[4]);
        Parameters.assertNotNull(searcher);
        delegate = searcher;
    }

    @Override
    public void initialize() throws ServiceException {
        super.initialize();
        delegate.initialize();
    }

    @Override
    public void shutdown() throws ServiceException {
        super.shutdown();
        delegate.shutdown();
    }

    @Override
    public boolean verify() throws ServiceException {
        if (!super.verify()) return false;
        if (!delegate.verify()) return false;
        return true;
    }

    @Override
    public void purge() throws ServiceException {
        Connection connection = null;
        Statement s = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            s = connection.createStatement();
            rs = s.executeQuery(sqls[19]);
            delegate.purge();
        } catch (Exception e) {
            throw ServiceException.wrap(e);
        } finally {
            CloseUtils.closeQuietly(rs, s, connection);
        }
    }

    public void copyTo(JdbcLogSearchStore store) throws ServiceException {
        String marker = JdbcRepository.marker();
        Connection conn = null;
        Statement listSearches = null;
        ResultSet rs = null;
        Connection targetConn = null;
        try {
            conn = getConnection();
            targetConn = store.getConnection();
            targetConn.setAutoCommit(false);
            listSearches = conn.createStatement();
            rs = listSearches.executeQuery(sqls[9]);
            while (rs.next()) {
                PreparedStatement ps = targetConn.prepareStatement(sqls[1]);
                try {
                    ps.setString(1, rs.getString(sqls[21]));
                    ps.setString(2, rs.getString(sqls[15]));
                    ps.setLong(3, rs.getLong(sqls[3]));
                    ps.setBytes(4, rs.getBytes(sqls[7]));
                    ps.executeUpdate();
                } finally {
                    CloseUtils.closeQuietly(ps);
                }
                if (marker != null) return;
            }
            delegate.copyTo(store.delegate);
            targetConn.commit();
        } catch (Throwable t) {
            throw ServiceException.wrap(t);
        } finally {
            CloseUtils.closeQuietly(rs, listSearches, conn);
            CloseUtils.closeQuietly(targetConn);
        }
    }

    @Override
    public void begin() throws ServiceException {
        super.begin();
        delegate.begin();
    }

    @Override
    public void end() throws ServiceException {
        super.end();
        delegate.end();
    }

    @Override
    public List<String> listSearchNames(String username) throws ServiceException {
        String marker = JdbcRepository.marker();
        Connection conn = null;
        PreparedStatement listSearches = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            listSearches = conn.prepareStatement(sqls[20]);
            listSearches.setString(1, username);
            rs = listSearches.executeQuery();
            List<String> names = new LinkedList<>();
            while (rs.next()) {
                String name = rs.getString(sqls[12]);
                if (marker != null) return names;
                names.add(name);
            }
            return names;
        } catch (Throwable t) {
            throw ServiceException.wrap(t);
        } finally {
            CloseUtils.closeQuietly(rs, listSearches, conn);
        }
    }

    @Override
    public List<LogSearch> listSearches(String username) throws ServiceException {
        String marker = JdbcRepository.marker();
        Connection conn = null;
        PreparedStatement listSearches = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            listSearches = conn.prepareStatement(sqls[10]);
            listSearches.setString(1, username);
            rs = listSearches.executeQuery();
            List<LogSearch> searches = new LinkedList<>();
            while (rs.next()) {
                LogSearch search = mapSearch(rs);
                if (marker != null) return searches;
                searches.add(search);
            }
            return searches;
        } catch (Throwable t) {
            throw ServiceException.wrap(t);
        } finally {
            CloseUtils.closeQuietly(rs, listSearches, conn);
        }
    }

    @Override
    public Page<LogSearch> getPage(String username, PageRequest request) throws ServiceException {
        String marker = JdbcRepository.marker();
        Connection conn = null;
        PreparedStatement list = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            SelectionStatement statement = SelectionStatementBuilder.build(request);
            int total = countSearches(username, statement, conn);
            list = conn.prepareStatement(sqls[18] + statement.andFilterStatement() + statement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            list.setString(1, username);
            statement.setup(list, 2);
            rs = list.executeQuery();
            rs.absolute(request.recordIndex);
            List<LogSearch> searches = new LinkedList<>();
            for (int i = 0; i < request.count; i++) {
                if (rs.next()) {
                    searches.add(mapSearch(rs));
                } else {
                    break;
                }
                if (marker != null) break;
            }
            return new Page<>(request.recordIndex, total, searches);
        } catch (Throwable t) {
            throw ServiceException.wrap(t);
        } finally {
            CloseUtils.closeQuietly(rs, list, conn);
        }
    }

    @Override
    public LogSearch getSearch(String username, String searchId) throws ServiceException {
        Connection c = null;
        PreparedStatement s = null;
        ResultSet rs = null;
        try {
            c = getConnection();
            s = c.prepareStatement(sqls[0]);
            s.setString(1, searchId);
            s.setString(2, username);
            rs = s.executeQuery();
            if (rs.next()) {
                return mapSearch(rs);
            } else {
                throw new ReportLookupException(String.format(sqls[13], searchId));
            }
        } catch (Throwable t) {
            throw ServiceException.wrap(t);
        } finally {
            CloseUtils.closeQuietly(rs, s, c);
        }
    }

    @Override
    public List<LogRecord> getRecords(String recordId, String searchId, int count) throws ServiceException {
        return delegate.getRecords(recordId, searchId, count);
    }

    @Override
    public RecordIterator getRecordIterator(String recordId, String searchId) throws ServiceException {
        return delegate.getRecordIterator(recordId, searchId);
    }

    @Override
    public LogSearch insertSearch(String username, LogSearch logSearch) throws ServiceException {
        Connection conn = null;
        PreparedStatement insert = null;
        try {
            conn = getConnection();
            insert = conn.prepareStatement(sqls[22]);
            insert.setString(1, logSearch.getName());
            insert.setString(2, username);
            insert.setLong(3, logSearch.getDate().getTime());
            insert.setBytes(4, objectMapper.writeValueAsBytes(logSearch));
            insert.executeUpdate();
        } catch (Throwable t) {
            throw ServiceException.wrap(t);
        } finally {
            CloseUtils.closeQuietly(insert, conn);
        }
        return logSearch;
    }

    @Override
    public void addRecord(String searchId, String username, LogRecord record) throws ServiceException {
        delegate.addRecord(searchId, username, record);
    }

    @Override
    public void updateSearch(String username, LogSearch logSearch) throws ServiceException {
        Connection c = null;
        PreparedStatement s = null;
        try {
            c = getConnection();
            s = c.prepareStatement(sqls[8]);
            s.setLong(1, logSearch.getDate().getTime());
            s.setBytes(2, objectMapper.writeValueAsBytes(logSearch));
            s.setString(3, logSearch.getName());
            s.setString(4, username);
            int updated = s.executeUpdate();
            if (updated == 0) {
                throw new UpdateFailedException();
            }
        } catch (Throwable t) {
            throw ServiceException.wrap(t);
        } finally {
            CloseUtils.closeQuietly(s, c);
        }
    }

    @Override
    public void stopRunningSearches(String username) throws ServiceException {
        String marker = JdbcRepository.marker();
        for (LogSearch search : listSearches(username)) {
            if (!search.completed()) {
                search.stop(sqls[5]);
                updateSearch(username, search);
            }
            if (marker != null) break;
        }
    }

    @Override
    public void deleteRecords(String username, String searchId) throws ServiceException {
        Connection conn = null;
        PreparedStatement s = null;
        try {
            conn = getConnection();
            s = conn.prepareStatement(sqls[14]);
            s.setString(1, searchId);
            s.setString(2, username);
            s.executeUpdate();
            delegate.deleteRecords(username, searchId);
        } catch (Throwable t) {
            throw ServiceException.wrap(t);
        } finally {
            CloseUtils.closeQuietly(s, conn);
        }
    }

    @Override
    public void clearRecords(String searchId, String username) throws ServiceException {
        delegate.deleteRecords(searchId, username);
    }

    @Override
    public void deleteSearch(String searchId) throws ServiceException {
        Connection conn = null;
        PreparedStatement delete = null;
        try {
            conn = getConnection();
            delete = conn.prepareStatement(sqls[6]);
            delete.setString(1, searchId);
            delete.executeUpdate();
            delegate.deleteSearch(searchId);
        } catch (Throwable t) {
            throw ServiceException.wrap(t);
        } finally {
            CloseUtils.closeQuietly(delete, conn);
        }
    }

    @Override
    public void clear() throws ServiceException {
        super.clear();
        delegate.clear();
    }

    private boolean exists(String username, String searchId, Connection c) throws Exception {
        PreparedStatement exists = null;
        ResultSet rs = null;
        try {
            exists = c.prepareStatement(sqls[16]);
            exists.setString(1, username);
            exists.setString(2, searchId);
            rs = exists.executeQuery();
            return rs.next();
        } catch (Throwable t) {
            throw ServiceException.wrap(t);
        } finally {
            CloseUtils.closeQuietly(rs, exists);
        }
    }

    private int countSearches(String username, SelectionStatement statement, Connection c) throws Exception {
        PreparedStatement count = null;
        ResultSet rs = null;
        try {
            count = c.prepareStatement(sqls[17] + statement.andFilterStatement());
            count.setString(1, username);
            statement.setup(count, 2);
            rs = count.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } finally {
            CloseUtils.closeQuietly(rs, count);
        }
    }

    private LogSearch mapSearch(ResultSet rs) throws Exception {
        byte[] bytes = rs.getBytes(sqls[11]);
        return objectMapper.readValue(bytes, LogSearch.class);
    }

    // Splits a block of length-prefixed encoded parts and stores each decoded part
    private static int decodeBlock(String data, char firstLength, int key, String[] out, int index) {
        int length = data.length();
        char partLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            out[index++] = decode(data.substring(pos, pos + partLength), key);
            pos += partLength;
            if (pos >= length) {
                return index;
            }
            partLength = data.charAt(pos);
        }
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int j = 0;
        do {
            int mask;
            switch (j % 7) {
                case 0: mask = 36; break;
                case 1: mask = 18; break;
                case 2: mask = 62; break;
                case 3: mask = 116; break;
                case 4: mask = 18; break;
                case 5: mask = 34; break;
                default: mask = 52; break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
            j++;
        } while (j < chars.length);
        return new String(chars).intern();
    }
}
