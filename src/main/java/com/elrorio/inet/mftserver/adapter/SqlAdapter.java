package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.WrappedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.DataSource;

public class SqlAdapter extends JdbcRepository {

    public SqlAdapter(DataSource dataSource) {
        super(dataSource, strings[2], strings[4]);
    }

    @Override
    public void ping() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet result = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            result = statement.executeQuery(strings[7]);
        } catch (Exception ex) {
            throw WrappedException.wrap(ex);
        } finally {
            JdbcUtils.closeQuietly(result, statement, connection);
        }
    }

    public void copyRecords(SqlAdapter sqlAdapter) throws WrappedException {
        Connection connection = null, destConnection = null;
        Statement statement = null;
        ResultSet result = null;
        try {
            connection = getConnection();
            destConnection = sqlAdapter.getConnection();
            destConnection.setAutoCommit(false);
            statement = connection.createStatement();
            result = statement.executeQuery(strings[9]);
            while (result.next()) {
                PreparedStatement insertStatement = destConnection.prepareStatement(strings[1]);
                try {
                    insertStatement.setString(1, result.getString(strings[3]));
                    insertStatement.setString(2, result.getString(strings[5]));
                    insertStatement.executeUpdate();
                } finally {
                    JdbcUtils.closeQuietly(insertStatement);
                }
            }
            destConnection.commit();
        } catch (Throwable ex) {
            throw WrappedException.wrap(ex);
        } finally {
            JdbcUtils.closeQuietly(result, statement, connection);
            JdbcUtils.closeQuietly(destConnection);
        }
    }

    public boolean exists(String machineId, Connection connection) throws WrappedException {
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            statement = connection.prepareStatement(strings[6]);
            statement.setString(1, machineId);
            result = statement.executeQuery();
            try {
                if (!result.next()) {
                    return false;
                }
                try {
                    if (result.getLong(1) > 0L) {
                        return true;
                    }
                    return false;
                } catch (Exception ex) {
                    throw unwrap(ex);
                }
            } catch (Exception ex) {
                throw unwrap(ex);
            }
        } catch (Exception ex) {
            throw WrappedException.wrap(ex);
        } finally {
            JdbcUtils.closeQuietly(result, statement);
        }
    }

    public void checkNotExists(String machineId, Connection connection) throws WrappedException {
        try {
            try {
                if (exists(machineId, connection)) {
                    throw new AlreadyExistsException();
                }
            } catch (WrappedException e) {
                throw unwrap(e);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public void addValues(String machineId, String[] machineIds, Connection connection) throws WrappedException {
        remove(machineId, connection);
        try {
            for (String value : machineIds) {
                try {
                    insertRow(machineId, value, connection);
                } catch (Exception ex) {
                    throw unwrap(ex);
                }
            }
        } catch (Exception ex) {
            throw WrappedException.wrap(ex);
        }
    }

    public void remove(String machineId, Connection connection) throws WrappedException {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(strings[0]);
            statement.setString(1, machineId);
            statement.executeUpdate();
        } catch (Exception ex) {
            throw WrappedException.wrap(ex);
        } finally {
            JdbcUtils.closeQuietly(statement);
        }
    }

    private void insertRow(String machineId, String machineName, Connection connection) throws Exception {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(strings[8]);
            statement.setString(1, machineId);
            statement.setString(2, machineName);
            statement.executeUpdate();
        } finally {
            JdbcUtils.closeQuietly(statement);
        }
    }

    // Returns the given exception as is.
    private static Exception unwrap(Exception ex) {
        return ex;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final String strings[];

    // Decodes the packed string table: two blocks of length-prefixed, XOR-masked chunks.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = ';';
        int position = -1;
        int key = 30;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 116;
                        break;
                    default:
                        mask = 123;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 'I';
            position = -1;
            key = 62;
            lastBlock = true;
        }
        strings = decoded;
    }
}
