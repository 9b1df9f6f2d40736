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
import com.elrorio.inet.mft.subsystems.audit.AuditLogDao;
import com.elrorio.inet.mft.subsystems.audit.AuditSearchDao;
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.NoRowsUpdatedException;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.Parameters;
import com.elrorio.util.UtilException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcAuditStore extends JdbcRepository implements AuditSearchDao {

    public static final ObjectMapper mapper;

    private final AuditLogDao delegate;

    private static final String[] sqlStrings;
    static {
        // Decodes two blocks of length-prefixed, XOR-masked strings; each block has its own key.
        String[] strings     = new String[23];
        int      stringIndex = 0;
        String   encoded     = "";
        int      encodedLen  = encoded.length();
        char     chunkLen    = 4;
        int      chunkStart  = -1;
        int      key         = 73;
        boolean  lastBlock   = false;
        int[]    masks       = {59, 26, 118, 16, 89, 19, 115};

        while (true) {
            chunkStart++;
            char[] chars = encoded.substring(chunkStart, chunkStart + chunkLen).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] ^= key ^ masks[j % masks.length];
            }
            strings[stringIndex++] = new String(chars).intern();

            chunkStart += chunkLen;
            if (chunkStart < encodedLen) {
                chunkLen = encoded.charAt(chunkStart);
            } else if (lastBlock) {
                break;
            } else {
                encoded = "";
                encodedLen = encoded.length();
                chunkLen = 53;
                chunkStart = -1;
                key = 19;
                lastBlock = true;
            }
        }
        sqlStrings = strings;
        mapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public JdbcAuditStore(DataSource ds, AuditLogDao delegate) {
        super(ds, sqlStrings[7], sqlStrings[3]);
        Parameters.assertNotNull(delegate);
        this.delegate = delegate;
    }

    @Override
    public void start() throws UtilException {
        super.start();
        delegate.initializeStore();
    }

    @Override
    public void stop() throws UtilException {
        super.stop();
        delegate.shutdownStore();
    }

    @Override
    public boolean isAvailable() throws UtilException {
        return super.isAvailable() && delegate.isHealthy();
    }

    @Override
    public void reset() throws UtilException {
        Connection conn = null;
        
        Statement st = null;
        ResultSet rs = null;

        try {
            conn = getConnection();

            st = conn.createStatement();
            rs = st.executeQuery(sqlStrings[12]);

            delegate.purgeExpired();

        } catch (Exception e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, st, conn);
        }
    }

    public void copyFrom(JdbcAuditStore other) throws UtilException {
        Connection otherConn = null;

        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            otherConn = other.getConnection();

            otherConn.setAutoCommit(false);

            st = conn.createStatement();
            rs = st.executeQuery(sqlStrings[4]);

            while (rs.next()) {
                PreparedStatement copyPS = otherConn.prepareStatement(sqlStrings[14]);
                try {
                    copyPS.setString(1, rs.getString(sqlStrings[10]));
                    copyPS.setString(2, rs.getString(sqlStrings[11]));
                    copyPS.setLong(3, rs.getLong(sqlStrings[18]));
                    copyPS.setBytes(4, rs.getBytes(sqlStrings[13]));
                    copyPS.executeUpdate();
                } finally {
                    JdbcUtil.close(copyPS);
                }
            }

            delegate.copyFrom(other.delegate);

            otherConn.commit();
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(rs, st, conn);
            JdbcUtil.close(otherConn);
        }
    }

    @Override
    public void flush() throws UtilException {
        super.flush();
        delegate.flush();
    }

    @Override
    public void close() throws UtilException {
        super.close();
        delegate.compact();
    }

    @Override
    public List<String> listSearchNames(String owner) throws UtilException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            ps = conn.prepareStatement(sqlStrings[2]);

            ps.setString(1, owner);

            rs = ps.executeQuery();

            List<String> names = new LinkedList<>();

            while (rs.next()) {
                names.add(rs.getString(sqlStrings[0]));
            }

            return names;
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(rs, ps, conn);
        }
    }

    @Override
    public List<LogSearch> listSearches(String owner) throws UtilException {
        Connection conn = null;
        
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            ps = conn.prepareStatement(sqlStrings[21]);

            ps.setString(1, owner);
            rs = ps.executeQuery();

            List<LogSearch> searches = new LinkedList<>();


            while (rs.next()) {
                searches.add(readSearch(rs));
            }


            return searches;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, conn);
        }
    }

    @Override
    public Page<LogSearch> pageSearches(String owner, PageRequest request) throws UtilException {
        Connection conn = null;
        

        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            conn = getConnection();

            SelectionStatement filter = SelectionStatements2.fromRequest(request);
            int totalSearches = countSearches(owner, filter, conn);
            ps = conn.prepareStatement(sqlStrings[1]
                            + filter.andFilterStatement() + filter.orderStatement(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, owner);
            filter.setup(ps, 2);

        	rs = ps.executeQuery();
        	rs.absolute(request.recordIndex);
        	List<LogSearch> searches = new LinkedList<>();
        	int i = 0;
        	while (i++ < request.count && rs.next()) {
        	    searches.add(readSearch(rs));
        	}

            return new Page<>(request.recordIndex,
        			totalSearches, searches);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, conn);
        }
    }

    @Override
    public LogSearch getSearch(String owner, String search) throws UtilException {
        Connection conn = null;
        
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            conn = getConnection();

            ps = conn.prepareStatement(sqlStrings[20]);
            ps.setString(1, search);
            ps.setString(2, owner);
            rs = ps.executeQuery();

            if (!rs.next()) {
                throw new NotFoundException2(String.format(sqlStrings[16], search));
            }

            return readSearch(rs);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps, conn);
        }
    }

    @Override
    public List<LogRecord> findRecords(String owner, String search, int maxRecords)
            throws UtilException {
        return delegate.findRecords(owner, search, maxRecords);
    }

    @Override
    public RecordIterator openIterator(String owner, String search) throws UtilException {
        return delegate.openIterator(owner, search);
    }

    @Override
    public LogSearch saveSearch(String owner, LogSearch search) throws UtilException {
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = getConnection();
            ps = conn.prepareStatement(sqlStrings[6]);

            ps.setString(1, search.getName());
            ps.setString(2, owner);
            ps.setLong(3, search.getDate().getTime());
            ps.setBytes(4, mapper.writeValueAsBytes(search));
            ps.executeUpdate();

            return search;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(ps, conn);
        }
    }

    @Override
    public void addRecord(String owner, String search, LogRecord record) throws UtilException {
        delegate.addRecord(owner, search, record);
    }

    @Override
    public void updateSearch(String owner, LogSearch search) throws UtilException {
            Connection conn = null;
            PreparedStatement ps = null;
            try {
                conn = getConnection();
                ps = conn.prepareStatement(sqlStrings[5]);

                ps.setLong(1, search.getDate().getTime());
                ps.setBytes(2, mapper.writeValueAsBytes(search));
                ps.setString(3, search.getName());
                ps.setString(4, owner);

                int count = ps.executeUpdate();
                if (count == 0) {
                    throw new NoRowsUpdatedException();
                }
            } catch (Throwable e) {
                    throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(ps, conn);
        }
    }

    @Override
    public void deleteSearchesFor(String owner) throws UtilException {
        for (LogSearch search : listSearches(owner)) {
            if (!search.completed()) {

                search.stop(sqlStrings[17]);

                updateSearch(owner, search);
            }
        }
    }

    @Override
    public void deleteSearch(String owner, String search) throws UtilException {
        Connection conn = null;

        PreparedStatement ps = null;

        try {
            conn = getConnection();
            
            ps = conn.prepareStatement(sqlStrings[22]);

            ps.setString(1, search);
            ps.setString(2, owner);
            ps.executeUpdate();

            delegate.deleteRecords(owner, search);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(ps, conn);
        }
    }

    @Override
    public void resetSearch(String owner, String search) throws UtilException {
        delegate.deleteRecords(owner, search);
    }

    @Override
    public void deleteRecordsFor(String owner) throws UtilException {
        Connection conn = null;

        PreparedStatement ps = null;
        try {
            conn = getConnection();

            ps = conn.prepareStatement(sqlStrings[9]);

            ps.setString(1, owner);
            ps.executeUpdate();

            delegate.deleteAllRecords(owner);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(ps, conn);
        }
    }

    @Override
    public void clear() throws UtilException {
        super.clear();
        delegate.clear();
    }

    private boolean exists(String domain, String name,
            Connection conn) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(sqlStrings[19]);

            ps.setString(1, domain);
            ps.setString(2, name);

            rs = ps.executeQuery();

            return rs.next();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, ps);
        }
    }

    private int countSearches(String domain,
            SelectionStatement filters,
            Connection conn) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(sqlStrings[15]
                    + filters.andFilterStatement());
            ps.setString(1, domain);
            filters.setup(ps, 2);

            rs = ps.executeQuery();
            if (rs.next()) {
                return rs.getInt(1);
            }

            return 0;
        } finally {
            JdbcUtil.close(rs, ps);
        }
    }

    private LogSearch readSearch(ResultSet rs) throws Exception {
        byte[] data = rs.getBytes(sqlStrings[8]);

        return mapper.readValue(data, LogSearch.class);
    }

}
