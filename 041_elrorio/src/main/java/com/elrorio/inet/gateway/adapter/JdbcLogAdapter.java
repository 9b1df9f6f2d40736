package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.log.LogRecord;
import com.elrorio.inet.gateway.operation.log.LogRecordStore;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.OperationException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

public class JdbcLogAdapter extends JdbcStore implements LogRecordStore {

    public JdbcLogAdapter(DataSource source) {
        super(source, strings[8], strings[1]);
    }

    @Override
    public void clear2() throws OperationException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[16]);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }

    }

    @Override
    public List<LogRecord> readRecords(int maxRows) throws OperationException {
        Connection connection = null;
        String[] flags = AbstractAgentStore.flags();
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            statement = connection.createStatement();
            statement.setMaxRows(maxRows);
            resultSet = statement.executeQuery(strings[2]);

            List<LogRecord> records = new LinkedList<>();
            while (resultSet.next()) {
                LogRecord record = this.toRecord(resultSet);
                try {
                    if (flags == null) {
                        return records;
                    }
                    records.add(0, record);
                } catch (Exception e) {
                    throw unwrapException(e);
                }
            }

            return records;
        } catch (Exception e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    @Override
    public void write(LogRecord record) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = this.getConnection();
            record.setId(UUID.randomUUID().toString());
            statement = connection.prepareStatement(strings[4]);
            statement.setString(1, record.getId());
            statement.setLong(2, record.getDate());
            statement.setString(3, record.getServerHost());
            statement.setObject(4, record.getServerPort(), 4);
            statement.setString(5, record.getClientHost());
            statement.setObject(6, record.getClientPort(), 4);
            statement.setString(7, record.getUsername());
            statement.setString(8, record.getClientRequest());
            statement.setString(9, record.getClientMessage());
            statement.setString(10, record.getServerStatus());
            statement.setString(11, record.getServerMessage());
            statement.setObject(12, record.getInboundBytes(), -5);
            statement.setObject(13, record.getOutboundBytes(), -5);
            statement.executeUpdate();
        } catch (Exception e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.close(statement);
            JdbcUtils.close(connection);
        }

    }

    @Override
    public void close() {
        try {
            ((AutoCloseable) this.dataSource).close();
        } catch (Exception e) {
            ;
        }

    }

    private LogRecord toRecord(ResultSet resultSet) throws Exception {
        String[] strings = JdbcLogAdapter.strings;
        String id = resultSet.getString(strings[5]);
        long date = resultSet.getLong(strings[11]);
        String serverHost = resultSet.getString(strings[7]);
        Integer serverPort = JdbcUtils.getInteger(resultSet, strings[0]);
        String clientHost = resultSet.getString(strings[10]);
        Integer clientPort = JdbcUtils.getInteger(resultSet, strings[15]);
        String username = resultSet.getString(strings[9]);
        String clientRequest = resultSet.getString(strings[3]);
        String clientMessage = resultSet.getString(strings[14]);
        String serverStatus = resultSet.getString(strings[12]);
        String serverMessage = resultSet.getString(strings[6]);
        Long inboundBytes = JdbcUtils.getLong(resultSet, strings[13]);
        Long outboundBytes = JdbcUtils.getLong(resultSet, strings[17]);
        return new LogRecord(id, date, serverHost, serverPort, clientHost, clientPort, username, clientRequest,
                clientMessage, serverStatus, serverMessage, inboundBytes, outboundBytes);
    }

    private static Exception unwrapException(Exception e) {
        return e;
    }

    private static final String[] strings;

    // Decodes the XOR-encoded SQL and column name strings from two encoded blocks
    static {
        String[] decoded = new String[18];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char segmentLength = '\n';
        int index = -1;
        int base = 75;
        boolean secondBlock = false;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + segmentLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 111;
                        break;
                    case 1:
                        key = 81;
                        break;
                    case 2:
                        key = 123;
                        break;
                    case 3:
                        key = 82;
                        break;
                    case 4:
                        key = 64;
                        break;
                    case 5:
                        key = 57;
                        break;
                    default:
                        key = 52;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (base ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += segmentLength) < length) {
                segmentLength = encoded.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            encoded = "";
            length = encoded.length();
            segmentLength = '\u00ac';
            index = -1;
            base = 15;
        }
        strings = decoded;
    }

}
