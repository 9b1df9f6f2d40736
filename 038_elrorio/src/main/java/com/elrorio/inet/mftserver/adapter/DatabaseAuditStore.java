package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.subsystems.audit.AuditRemote;
import com.elrorio.util.JdbcResources;
import com.elrorio.util.UtilityException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

/**
 * Stores audit log records in a database table.
 *
 */
public class DatabaseAuditStore extends JdbcRepository implements AuditRemote {

    public static final ObjectMapper mapper =
            new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).
                               configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);


    private static final String[] strings;

    static {
        String[] decoded = new String[18];
        int count = decodeSegment("", 'Q', 6, decoded, 0);
        decodeSegment("", '\u0002', 88, decoded, count);
        strings = decoded;
    }

    /**
     * Decodes a sequence of length-prefixed, XOR-masked strings into the given array
     * and returns the index after the last decoded entry.
     */
    private static int decodeSegment(String data, int firstLength, int key, String[] out, int index) {
        int length = data.length();
        int chunkLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
            }
            out[index++] = new String(chars).intern();
            position += chunkLength;
            if (position >= length) {
                return index;
            }
            chunkLength = data.charAt(position);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 90;
            case 1:
                return 67;
            case 2:
                return 81;
            case 3:
                return 51;
            case 4:
                return 24;
            case 5:
                return 105;
            default:
                return 43;
        }
    }

    public DatabaseAuditStore(DataSource source) {
        super(source, strings[2], strings[15]);
    }

    @Override
    public void reset() throws UtilityException {
        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            st = conn.createStatement();

            rs = st.executeQuery(strings[8]);
        } catch (Exception e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.closeQuietly(rs, st, conn);
        }
    }

    @Override
    public void addListener(AuditRemote remote) throws UtilityException {
        boolean singleRow = stopAfterFirstRow();

        if (remote instanceof DatabaseAuditStore) {
            importFrom((DatabaseAuditStore) remote);
        } else {
            Connection conn = null;
            Statement st = null;
            ResultSet rs = null;

            try {
                conn = getConnection();
                st = conn.createStatement();
                rs = st.executeQuery(strings[8]);

                while (rs.next()) {
                    String localPath = rs.getString(strings[14]);
                    String remotePath = rs.getString(strings[6]);
                    LogRecord logRecord = readRecord(rs);

                    remote.addRecord(localPath, remotePath, logRecord);
                   if (singleRow) {
                       break;
                   }
                }
            } catch (Throwable e) {
               throw UtilityException.wrap(e);
            } finally {
                JdbcResources.closeQuietly(rs, st, conn);
            }
        }
    }

    public void importFrom(DatabaseAuditStore another) throws UtilityException {
        Connection conn = null;
        boolean allRows = readAllRows();
        Connection anotherConn = null;
        Statement st = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            anotherConn = another.getConnection();
            anotherConn.setAutoCommit(false);
            st = conn.createStatement();
            rs = st.executeQuery(strings[17]);

            while (rs.next()) {
                PreparedStatement ps = anotherConn.prepareStatement(strings[10]);

                try {
                    ps.setString(1, rs.getString(strings[16]));
                    ps.setString(2, rs.getString(strings[4]));
                    ps.setString(3, rs.getString(strings[5]));
                    ps.setBytes(4, rs.getBytes(strings[12]));

                    ps.executeUpdate();
                } finally {
                    JdbcResources.closeQuietly(ps);
                }
                if (!allRows) {
                    return;
                }
            }
            anotherConn.commit();
        } catch (Throwable e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.closeQuietly(rs, st, conn);
            JdbcResources.closeQuietly(anotherConn);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<LogRecord> getRecords(String localPath, String remotePath,
                                      int i) throws UtilityException {
        Connection conn = null;
        boolean allRows = readAllRows();
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            ps = conn.prepareStatement(strings[7]);
            ps.setString(1, remotePath);
            ps.setString(2, localPath);

            rs = ps.executeQuery();

            List records = new ArrayList();
            while (rs.next() && i-- > 0) {
                records.add(readRecord(rs));
                if (!allRows) {
                    break;
                }
            }

            return records;
        } catch (Throwable e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.closeQuietly(rs, ps, conn);
        }
    }

    @Override
    public RecordIterator getIterator(String localPath,
                                      String remotePath) throws UtilityException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            long i = countRecords(localPath, remotePath, conn);
            ps = conn.prepareStatement(strings[11]);
            ps.setString(1, remotePath);
            ps.setString(2, localPath);
            rs = ps.executeQuery();

            return new LogRecordIterator(this, conn, ps, rs, i);
        } catch (Throwable e) {
            JdbcResources.closeQuietly(rs, ps, conn);
            throw UtilityException.wrap(e);
        }
    }

    @Override
    public void addRecord(String localPath, String remotePath,
                          LogRecord logRecord) throws UtilityException {
        Connection conn = null;
        PreparedStatement ps = null;

        try {
            conn = getConnection();
            ps = conn.prepareStatement(strings[13]);

            String id = UUID.randomUUID().toString();

            ps.setString(1, id);
            ps.setString(2, remotePath);
            ps.setString(3, localPath);
            ps.setBytes(4, mapper.writeValueAsBytes(logRecord));

            ps.executeUpdate();
        } catch (Throwable e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.closeQuietly(ps, conn);
        }
    }

    @Override
    public void removeRecords(String localPath,
                              String remotePath) throws UtilityException {
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = getConnection();
            ps = conn.prepareStatement(strings[9]);
            ps.setString(1, remotePath);
            ps.setString(2, localPath);

            ps.executeUpdate();
        } catch (Throwable e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.closeQuietly(ps, conn);
        }
    }

    @Override
    public void removeSearches(String localPath) throws UtilityException {
        Connection conn = null;
        PreparedStatement ps = null;

        try {
            conn = getConnection();
            ps = conn.prepareStatement(strings[1]);
            ps.setString(1, localPath);
            ps.executeUpdate();
        } catch (Throwable e) {
            throw UtilityException.wrap(e);
        } finally {
            JdbcResources.closeQuietly(ps, conn);
        }
    }

    private long countRecords(String localPath, String remotePath, Connection conn) throws Exception {

        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(strings[0]);
            ps.setString(1, remotePath);
            ps.setString(2, localPath);

            rs = ps.executeQuery();
            long i = 0;
            if (rs.next()) {
                i = rs.getLong(1);
            }
            return i;
        } finally {
            JdbcResources.closeQuietly(rs, ps);
        }
    }

    private LogRecord readRecord(ResultSet resultSet) throws Exception {
        byte[] o = resultSet.getBytes(strings[3]);
        return mapper.readValue(o, LogRecord.class);
    }

}
