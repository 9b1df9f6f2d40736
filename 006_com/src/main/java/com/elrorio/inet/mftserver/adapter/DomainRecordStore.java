package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mftserver.operation.domain.DomainRecord;
import com.elrorio.inet.mftserver.operation.domain.DomainRepository;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.RecordExistsException;
import com.elrorio.util.RecordNotFoundException;
import com.elrorio.util.StaleRecordException;
import com.elrorio.util.WrappedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class DomainRecordStore extends JdbcRepository implements DomainRepository {

    private static final String[] strings;
    // Decodes the packed string table: each chunk is XORed with a rotating key table
    static {
        String[] result = new String[24];
        int resultIndex = 0;
        String data = "";
        int dataLength = data.length();
        char chunk = 22;
        int pos = -1;
        char[] chars;
        int length;
        int mapped;
        l1: while (true) {
            int key = 2;
            pos++;
            String part = data.substring(pos, pos + chunk);
            int next = -1;
            while (true) {
                chars = part.toCharArray();
                length = chars.length;
                int i = 0;
                do {
                    char c = chars[i];
                    switch (i % 7) {
                        case 0: {
                            mapped = 33;
                            break;
                        } case 1: {
                            mapped = 2;
                            break;
                        } case 2: {
                            mapped = 121;
                            break;
                        } case 3: {
                            mapped = 3;
                            break;
                        } case 4: {
                            mapped = 95;
                            break;
                        } case 5: {
                            mapped = 25;
                            break;
                        } default: {
                            mapped = 55;
                            break;
                        }
                    }

                    mapped = c ^ (key ^ mapped);
                    chars[i] = (char)mapped;
                    i++;
                } while (i < length);

                String str = new String(chars).intern();
                switch (next) {
                    case 0: {
                        result[resultIndex++] = str;
                        pos += chunk;
                        if (pos >= dataLength) {
                            break l1;
                        } else {
                            chunk = data.charAt(pos);
                            break;
                        }
                    }
                    default: {
                        result[resultIndex++] = str;
                        pos += chunk;
                        if (pos >= dataLength) {
                            data = "";
                            dataLength = data.length();
                            chunk = 77;
                            pos = -1;
                        } else {
                            chunk = data.charAt(pos);
                            continue l1;
                        }
                    }
                }

                key = 20;
                pos++;
                part = data.substring(pos, pos + chunk);
                next = 0;
            }
        }

        strings = result;
    }

    public DomainRecordStore(DataSource dataSource) {
        super(dataSource, strings[21], strings[23]);
    }

    @Override public void ensureSchema() throws WrappedException {
        Statement stmt = null;
        ResultSet rs = null;
        Connection conn = null;
        try {
            conn = getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(strings[14]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt, conn);
        }
    }

    public void copyTo(DomainRecordStore target) throws WrappedException {
        Connection sourceConn = null;
        Connection targetConn = null;
        boolean oracle = false;
        oracle = JdbcRepository.stopEarly();
        Statement sourceStmt = null;
        ResultSet sourceRs = null;
        try {
            sourceConn = getConnection();
            targetConn = target.getConnection();
            targetConn.setAutoCommit(false);
            sourceStmt = sourceConn.createStatement();
            sourceRs = sourceStmt.executeQuery(strings[22]);
            while (sourceRs.next()) {
                PreparedStatement targetStmt = targetConn.prepareStatement(strings[20]);
                try {
                    targetStmt.setString(1, sourceRs.getString(strings[11]));
                    targetStmt.setString(2, sourceRs.getString(strings[4]));
                    targetStmt.setInt(3, sourceRs.getInt(strings[5]));
                    targetStmt.setString(4, sourceRs.getString(strings[18]));
                    targetStmt.setBytes(5, sourceRs.getBytes(strings[10]));
                    targetStmt.executeUpdate();
                } finally {
                    JdbcUtils.closeQuietly(targetStmt);
                }
                if (oracle) {
                    return;
                }
            }
            targetConn.commit();
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            JdbcUtils.closeQuietly(sourceRs, sourceStmt, sourceConn);
            JdbcUtils.closeQuietly(targetConn);
        }
    }

    @Override public DomainRecord findByName(String name) throws WrappedException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(strings[3]);
            stmt.setString(1, name);
            rs = stmt.executeQuery();
            if (rs.next() == false) {
                throw new RecordNotFoundException(String.format(strings[16], name));
            }
            return readRecord(rs);
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt, conn);
        }
    }

    @Override public List<String> getNames() throws WrappedException {
        Connection conn = null;
        boolean mssql = false;
        mssql = JdbcRepository.stopEarly();
        Statement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(strings[17]);
            List result = new LinkedList();
            while (rs.next()) {
                String name = rs.getString(strings[1]);
                if (mssql) {
                    return result;
                }
                result.add(name);
            }
            return result;
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt, conn);
        }
    }

    @Override public List<DomainRecord> getAll() throws WrappedException {
        Connection conn = null;
        Statement stmt = null;
        boolean mssql = false;
        mssql = JdbcRepository.continueScan();
        ResultSet rs = null;
        try {
            conn = getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(strings[8]);
            List result = new LinkedList();
            while (rs.next()) {
                DomainRecord user = readRecord(rs);
                if (!mssql) {
                    return result;
                }
                result.add(user);
            }
            return result;
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt, conn);
        }
    }

    @Override public boolean isAutoStartRequired(String name) throws WrappedException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(strings[2]);
            stmt.setString(1, name);
            rs = stmt.executeQuery();
            if (rs.next() == false) {
                throw new RecordNotFoundException(String.format(strings[0], name));
            }
            return rs.getInt(strings[7]) != 0;
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt, conn);
        }
    }

    @Override public DomainRecord add(DomainRecord record) throws WrappedException {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = getConnection();
            if (existsByName(record.getName(), conn)) {
                throw new RecordExistsException(String.format(strings[6], record.getName()));
            }
            nextVersion(record);
            stmt = conn.prepareStatement(strings[12]);
            stmt.setString(1, record.getName());
            stmt.setString(2, record.getDescription());
            stmt.setInt(3, (record.isAutoStartRequired() ? 1 : 0));
            stmt.setString(4, Integer.toString(record.getVersion()));
            stmt.setBytes(5, mapper.writeValueAsBytes(record));
            stmt.executeUpdate();
            return record;
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            JdbcUtils.closeQuietly(stmt, conn);
        }
    }

    @Override public DomainRecord update(DomainRecord record) throws WrappedException {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = getConnection();
            int i = nextVersion(record);
            stmt = conn.prepareStatement(strings[15]);
            stmt.setString(1, record.getDescription());
            stmt.setInt(2, (record.isAutoStartRequired() ? 1 : 0));
            stmt.setString(3, Integer.toString(record.getVersion()));
            stmt.setBytes(4, mapper.writeValueAsBytes(record));
            stmt.setString(5, record.getName());
            stmt.setString(6, Integer.toString(i));
            int updatedRows = stmt.executeUpdate();
            if (updatedRows == 0) {
                throw new StaleRecordException();
            }
            return record;
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            JdbcUtils.closeQuietly(stmt, conn);
        }
    }

    @Override public void delete(String name) throws WrappedException {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(strings[13]);
            stmt.setString(1, name);
            stmt.executeUpdate();
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            JdbcUtils.closeQuietly(stmt, conn);
        }
    }

    private boolean existsByName(String name, Connection conn) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(strings[19]);
            stmt.setString(1, name);
            rs = stmt.executeQuery();
            return rs.next();
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt);
        }
    }

    private int nextVersion(DomainRecord domain) {
        int version = domain.getVersion();
        domain.setVersion(++version);
        return --version;
    }

    private DomainRecord readRecord(ResultSet rs) throws Exception {
        byte[] data = rs.getBytes(strings[9]);
        return mapper.readValue(data, DomainRecord.class);
    }

    public final static ObjectMapper mapper = new ObjectMapper()
        .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
}
