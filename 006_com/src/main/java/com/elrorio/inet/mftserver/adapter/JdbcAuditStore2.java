package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.subsystems.audit.AuditEngine;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.WrappedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

public class JdbcAuditStore2 extends JdbcRepository implements AuditEngine {

    public static final ObjectMapper objectMapper;

    private static final String[] strings;

    // Decodes the encoded string table
    static {
        String[] decoded = new String[19];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\u00a9';
        int index = -1;
        int key = 125;
        boolean secondPart = false;
        while (true) {
            index++;
            String segment = data.substring(index, index + segmentLength);
            char[] chars = segment.toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 31;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += segmentLength) < dataLength) {
                segmentLength = data.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = data.length();
            segmentLength = '\n';
            index = -1;
            key = 112;
        }
        strings = decoded;
        objectMapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public JdbcAuditStore2(DataSource source) {
        super(source, strings[12], strings[0]);
    }

    @Override
    public void reload() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[5]);
        } catch (Exception ex) {
            throw WrappedException.wrap(ex);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public void attachTo(AuditEngine log) throws WrappedException {
        if (log instanceof JdbcAuditStore2) {
            JdbcAuditStore2 store = (JdbcAuditStore2) log;
            exportToJdbc(store);
        } else {
            Connection connection = null;
            Statement statement = null;
            ResultSet resultSet = null;
            try {
                connection = getConnection();
                statement = connection.createStatement();
                resultSet = statement.executeQuery(strings[10]);
                while (resultSet.next()) {
                    String recordId = resultSet.getString(strings[17]);
                    String folder = resultSet.getString(strings[8]);
                    LogRecord record = readRecord(resultSet);
                    log.writeRecord(recordId, folder, record);
                }
            } catch (Throwable ex) {
                throw WrappedException.wrap(ex);
            } finally {
                JdbcUtils.closeQuietly(resultSet, statement, connection);
            }
        }
    }

    public void exportToJdbc(JdbcAuditStore2 jdbcAuditService) throws WrappedException {
        Connection sourceConnection = null;
        Connection targetConnection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            sourceConnection = getConnection();
            targetConnection = jdbcAuditService.getConnection();

            targetConnection.setAutoCommit(false);
            statement = sourceConnection.createStatement();
            resultSet = statement.executeQuery(strings[7]);
            while (resultSet.next()) {
                PreparedStatement stmt = targetConnection.prepareStatement(strings[14]);
                try {
                    stmt.setString(1, resultSet.getString(strings[3]));
                    stmt.setString(2, resultSet.getString(strings[15]));
                    stmt.setString(3, resultSet.getString(strings[11]));
                    stmt.setBytes(4, resultSet.getBytes(strings[9]));
                    stmt.executeUpdate();
                } finally {
                    JdbcUtils.closeQuietly(stmt);
                }
            }
            targetConnection.commit();
        } catch (Throwable ex) {
            throw WrappedException.wrap(ex);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, sourceConnection);
            JdbcUtils.closeQuietly(targetConnection);
        }
    }

    @Override
    public List<LogRecord> listRecords(String recordId, final String folderName, int maxCount) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(strings[2]);
            stmt.setString(1, folderName);
            stmt.setString(2, recordId);
            resultSet = stmt.executeQuery();

            List<LogRecord> result = new ArrayList<>();
            while (resultSet.next() && maxCount-- > 0)
                result.add(readRecord(resultSet));
            return result;
        } catch (Throwable ex) {
            throw WrappedException.wrap(ex);
        } finally {
            JdbcUtils.closeQuietly(resultSet, stmt, connection);
        }
    }

    @Override
    public RecordIterator openRecordIterator(String recordId, final String folderName) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            long count = countRecords(recordId, folderName, connection);
            stmt = connection.prepareStatement(strings[4]);
            stmt.setString(1, folderName);
            stmt.setString(2, recordId);
            resultSet = stmt.executeQuery();
            return new DatabaseRecordIterator(this, connection, stmt, resultSet, count);
        } catch (Throwable ex) {
            JdbcUtils.closeQuietly(resultSet, stmt, connection);
            throw WrappedException.wrap(ex);
        }
    }

    @Override
    public void writeRecord(String recordId, final String folderName, final LogRecord logRecord) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(strings[1]);
            stmt.setString(1, UUID.randomUUID().toString());
            stmt.setString(2, folderName);
            stmt.setString(3, recordId);
            stmt.setBytes(4, objectMapper.writeValueAsBytes(logRecord));
            stmt.executeUpdate();
        } catch (Throwable ex) {
            throw WrappedException.wrap(ex);
        } finally {
            JdbcUtils.closeQuietly(stmt, connection);
        }
    }

    @Override
    public void deleteRecords(String recordId, final String folderName) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(strings[18]);
            stmt.setString(1, folderName);
            stmt.setString(2, recordId);
            stmt.executeUpdate();
        } catch (Throwable ex) {
            throw WrappedException.wrap(ex);
        } finally {
            JdbcUtils.closeQuietly(stmt, connection);
        }
    }

    @Override
    public void removeSearch(final String recordId) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(strings[16]);
            stmt.setString(1, recordId);
            stmt.executeUpdate();
        } catch (Throwable ex) {
            throw WrappedException.wrap(ex);
        } finally {
            JdbcUtils.closeQuietly(stmt, connection);
        }
    }

    private long countRecords(String recordId, final String folderName, Connection conn) throws Exception {
        PreparedStatement stmt = null;
        ResultSet resultSet = null;
        try {
            stmt = conn.prepareStatement(strings[6]);
            stmt.setString(1, folderName);
            stmt.setString(2, recordId);
            resultSet = stmt.executeQuery();
            return resultSet.next() ? resultSet.getLong(1) : 0L;
        } finally {
            JdbcUtils.closeQuietly(resultSet, stmt);
        }
    }

    LogRecord readRecord(final ResultSet rs) throws Exception {
        byte[] recordData = rs.getBytes(strings[13]);
        return objectMapper.readValue(recordData, LogRecord.class);
    }
}
