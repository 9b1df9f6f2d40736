package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mftserver.operation.domain.DomainRecord;
import com.elrorio.inet.mftserver.operation.domain.DomainRecordStore;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.ConcurrentUpdateException;
import com.elrorio.util.JdbcResources;
import com.elrorio.util.OperationException;
import com.elrorio.util.NotFoundException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcDomainRecordStore extends JdbcRepository implements DomainRecordStore {

    public static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static final String[] strings;

    // Decodes the class's string table from two packed blocks.
    static {
        String[] decoded = new String[24];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u000b';
        int offset = -1;
        int key = 35;
        boolean lastBlock = false;
        while (true) {
            offset++;
            String part = packed.substring(offset, offset + partLength);
            char[] chars = part.toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 84;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 3;
                        break;
                    case 5:
                        mask = 75;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '8';
            offset = -1;
            key = 21;
            lastBlock = true;
        }
        strings = decoded;
    }

    public JdbcDomainRecordStore(DataSource dataSource) {
        super(dataSource, strings[14], strings[23]);
    }

    @Override
    public void checkSchema() throws OperationException {
        Connection conn = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            conn = getConnection();
            statement = conn.createStatement();
            resultSet = statement.executeQuery(strings[9]);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcResources.close(resultSet, statement, conn);
        }
    }

    public void copyRecordsTo(JdbcDomainRecordStore destinationStore) throws OperationException {
        Connection fromConn = null;
        Connection toConn = null;
        Statement fromStmt = null;
        ResultSet rs = null;

        try {
            fromConn = getConnection();
            toConn = destinationStore.getConnection();
            toConn.setAutoCommit(false);

            fromStmt = fromConn.createStatement();
            rs = fromStmt.executeQuery(strings[11]);

            while(rs.next()) {
                final PreparedStatement toPstmt = toConn.prepareStatement(strings[1]);

                try {
                    toPstmt.setString(1, rs.getString(strings[8]));
                    toPstmt.setString(2, rs.getString(strings[0]));
                    toPstmt.setInt(3, rs.getInt(strings[17]));
                    toPstmt.setString(4, rs.getString(strings[4]));
                    toPstmt.setBytes(5, rs.getBytes(strings[3]));
                    toPstmt.executeUpdate();
                } finally {
                    JdbcResources.close(toPstmt);
                }
            }
            toConn.commit();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcResources.close(rs, fromStmt, fromConn);
            JdbcResources.close(toConn);
        }

    }

    @Override
    public DomainRecord getRecord(String name) throws OperationException {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            pstmt = conn.prepareStatement(strings[6]);
            pstmt.setString(1, name);
            rs = pstmt.executeQuery();

            if (!rs.next()) {
                throw new NotFoundException(String.format(strings[10], name));
            } else {
                return readRecord(rs);
            }
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcResources.close(rs, pstmt, conn);
        }
    }

    @Override
    public List<String> listNames() throws OperationException {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(strings[2]);
            List<String> trigStrList = new LinkedList<>();

            while(rs.next()) {
                String trigStr = rs.getString(strings[7]);
                trigStrList.add(trigStr);
            }

            return trigStrList;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcResources.close(rs, stmt, conn);
        }
    }

    @Override
    public List<DomainRecord> listRecords() throws OperationException {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(strings[13]);
            List<DomainRecord> trigStrList = new LinkedList<>();

            while(rs.next()) {
                DomainRecord record = readRecord(rs);
                trigStrList.add(record);
            }

            return trigStrList;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcResources.close(rs, stmt, conn);
        }
    }

    @Override
    public boolean exists(String name) throws OperationException {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        boolean result;
        try {
            conn = getConnection();
            pstmt = conn.prepareStatement(strings[22]);
            pstmt.setString(1, name);
            rs = pstmt.executeQuery();

            if (!rs.next()) {
                throw new NotFoundException(String.format(strings[12], name));
            }

            int exists = rs.getInt(strings[5]);
            result = exists != 0;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcResources.close(rs, pstmt, conn);
        }

        return result;
    }

    @Override
    public DomainRecord addRecord(DomainRecord record) throws OperationException {
        Connection conn = null;
        PreparedStatement pstmt = null;

        DomainRecord result;
        try {
            conn = getConnection();
            if (hasRecord(record.getName(), conn)) {
                throw new AlreadyExistsException(String.format(strings[20], record.getName()));
            }

            bumpVersion(record);
            pstmt = conn.prepareStatement(strings[18]);
            pstmt.setString(1, record.getName());
            pstmt.setString(2, record.getDescription());
            pstmt.setInt(3, record.isAutoStartRequired() ? 1 : 0);
            pstmt.setString(4, Integer.toString(record.getVersion()));
            pstmt.setBytes(5, objectMapper.writeValueAsBytes(record));
            pstmt.executeUpdate();
            result = record;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcResources.close(pstmt, conn);
        }

        return result;
    }

    @Override
    public DomainRecord updateRecord(DomainRecord record) throws OperationException {
        Connection conn = null;
        PreparedStatement pstmt = null;

        DomainRecord result;
        try {
            conn = getConnection();
            int oldVersion = bumpVersion(record);
            pstmt = conn.prepareStatement(strings[21]);
            pstmt.setString(1, record.getDescription());
            pstmt.setInt(2, record.isAutoStartRequired() ? 1 : 0);
            pstmt.setString(3, Integer.toString(record.getVersion()));
            pstmt.setBytes(4, objectMapper.writeValueAsBytes(record));
            pstmt.setString(5, record.getName());
            pstmt.setString(6, Integer.toString(oldVersion));
            int count = pstmt.executeUpdate();
            if (count == 0) {
                throw new ConcurrentUpdateException();
            }

            result = record;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcResources.close(pstmt, conn);
        }

        return result;
    }

    @Override
    public void removeRecord(String name) throws OperationException {
        Connection conn = null;
        PreparedStatement pstmt = null;

        try {
            conn = getConnection();
            pstmt = conn.prepareStatement(strings[19]);
            pstmt.setString(1, name);
            pstmt.executeUpdate();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcResources.close(pstmt, conn);
        }

    }

    private boolean hasRecord(String name, Connection conn) throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        boolean result;
        try {
            pstmt = conn.prepareStatement(strings[16]);
            pstmt.setString(1, name);
            rs = pstmt.executeQuery();
            result = rs.next();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcResources.close(rs, pstmt);
        }

        return result;
    }

    private int bumpVersion(DomainRecord record) {
        int oldVersion = record.getVersion();
        record.setVersion(oldVersion + 1);
        return oldVersion;
    }

    private DomainRecord readRecord(ResultSet rs) throws Exception {
        byte[] bytes = rs.getBytes(strings[15]);
        return (DomainRecord)objectMapper.readValue(bytes, DomainRecord.class);
    }
}
