package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mftserver.operation.DirectoryState;
import com.elrorio.inet.mftserver.operation.DirectoryStateStore;
import com.elrorio.util.ConcurrentUpdateException;
import com.elrorio.util.DefaultWrappedException;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.WrappedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.DataSource;

public class JdbcDirectoryStateStore extends JdbcRepository implements DirectoryStateStore {
    public static final ObjectMapper mapper;
    private static final String[] queries;

    public JdbcDirectoryStateStore(DataSource dataSource) {
        super(dataSource, queries[16], queries[12]);
    }

    @Override
    public void verifyTable() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(queries[3]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    public void copyTo(JdbcDirectoryStateStore directoryStateStore) throws WrappedException {
        Connection connection = null;
        boolean enabled = JdbcRepository.isEnabled();
        Connection connection2 = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            try {
                connection = getConnection();
                connection2 = directoryStateStore.getConnection();
                connection2.setAutoCommit(false);
                statement = connection.createStatement();
                resultSet = statement.executeQuery(queries[15]);
                while (resultSet.next()) {
                    PreparedStatement prepareStatement = connection2.prepareStatement(queries[0]);
                    try {
                        prepareStatement.setString(1, resultSet.getString(queries[1]));
                        prepareStatement.setString(2, resultSet.getString(queries[11]));
                        prepareStatement.setString(3, resultSet.getString(queries[2]));
                        prepareStatement.setBytes(4, resultSet.getBytes(queries[4]));
                        prepareStatement.executeUpdate();
                    } finally {
                        JdbcUtils.close(prepareStatement);
                    }
                    if (!enabled) {
                        return;
                    }
                }
                connection2.commit();
            } catch (Throwable th2) {
                throw WrappedException.wrap(th2);
            }
        } catch (Throwable th3) {
            JdbcUtils.close(resultSet, statement, connection);
            JdbcUtils.close(connection2);
            throw th3;
        }
        JdbcUtils.close(resultSet, statement, connection);
        JdbcUtils.close(connection2);
    }

    @Override
    public DirectoryState getState(String scheme, String path) throws WrappedException {
        Connection connection = null;
        try {
            connection = getConnection();
            return findSnapshot(scheme, path, connection);
        } catch (Throwable th) {
            throw WrappedException.wrap(th);
        } finally {
            JdbcUtils.close(connection);
        }
    }

    @Override
    public void saveState(String scheme, DirectoryState state) throws WrappedException {
        boolean hasSnapshot;
        DirectoryState.Snapshot snapshot = state.snapshot();
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            try {
                hasSnapshot = hasSnapshot(snapshot.getName(), scheme, connection);
            } catch (Throwable th) {
                throw asThrowable(th);
            }
            if (hasSnapshot) {
                throw new DefaultWrappedException(String.format(queries[6], snapshot.getName()));
            }
            incrementVersion(snapshot);
            preparedStatement = connection.prepareStatement(queries[10]);
            preparedStatement.setString(1, snapshot.getName());
            preparedStatement.setString(2, scheme);
            preparedStatement.setString(3, Integer.toString(snapshot.getVersion()));
            preparedStatement.setBytes(4, mapper.writeValueAsBytes(snapshot));
            preparedStatement.executeUpdate();
            state.update(snapshot);
        } catch (Throwable th2) {
            throw WrappedException.wrap(th2);
        } finally {
            JdbcUtils.close(preparedStatement, connection);
        }
    }

    @Override
    public void updateState(String s, DirectoryState directoryState) throws WrappedException {
        DirectoryState.Snapshot snapshot = directoryState.snapshot();
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            int incrementVersion = incrementVersion(snapshot);
            preparedStatement = connection.prepareStatement(queries[9]);
            preparedStatement.setString(1, Integer.toString(snapshot.getVersion()));
            preparedStatement.setBytes(2, mapper.writeValueAsBytes(snapshot));
            preparedStatement.setString(3, snapshot.getName());
            preparedStatement.setString(4, s);
            preparedStatement.setString(5, Integer.toString(incrementVersion));
            int executeUpdate = preparedStatement.executeUpdate();
            if (executeUpdate == 0) {
                try {
                    throw new ConcurrentUpdateException();
                } catch (Throwable th) {
                    throw asThrowable(th);
                }
            }
            directoryState.update(snapshot);
        } catch (Throwable th2) {
            throw WrappedException.wrap(th2);
        } finally {
            JdbcUtils.close(preparedStatement, connection);
        }
    }

    @Override
    public void renameState(String currentScheme, String newScheme) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(queries[7]);
            preparedStatement.setString(1, newScheme);
            preparedStatement.setString(2, currentScheme);
            preparedStatement.executeUpdate();
        } catch (Throwable th) {
            throw WrappedException.wrap(th);
        } finally {
            JdbcUtils.close(preparedStatement, connection);
        }
    }

    @Override
    public void deleteState(String scheme) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(queries[5]);
            preparedStatement.setString(1, scheme);
            preparedStatement.executeUpdate();
        } catch (Throwable th) {
            throw WrappedException.wrap(th);
        } finally {
            JdbcUtils.close(preparedStatement, connection);
        }
    }

    private DirectoryState findSnapshot(String scheme, String path, Connection connection) throws Exception {
        try {
            PreparedStatement preparedStatement = null;
            ResultSet resultSet = null;
            try {
                preparedStatement = connection.prepareStatement(queries[13]);
                preparedStatement.setString(1, path);
                preparedStatement.setString(2, scheme);
                resultSet = preparedStatement.executeQuery();
                try {
                    if (!resultSet.next()) {
                        throw new NotFoundException(String.format(queries[17], path));
                    }
                } catch (Exception e) {
                    throw asThrowable(e);
                }
                DirectoryState.Snapshot snapshot = readSnapshot(resultSet);
                return new DirectoryState(snapshot);
            } finally {
                JdbcUtils.close(resultSet, preparedStatement);
            }
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    private boolean hasSnapshot(String path, String scheme, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = connection.prepareStatement(queries[8]);
            preparedStatement.setString(1, path.toUpperCase());
            preparedStatement.setString(2, scheme);
            resultSet = preparedStatement.executeQuery();
            return resultSet.next();
        } catch (Throwable th) {
            throw WrappedException.wrap(th);
        } finally {
            JdbcUtils.close(resultSet, preparedStatement);
        }
    }

    private int incrementVersion(DirectoryState.Snapshot snapshot) {
        int version = snapshot.getVersion();
        snapshot.setVersion(version + 1);
        return version;
    }

    private DirectoryState.Snapshot readSnapshot(ResultSet resultSet) throws Exception {
        return (DirectoryState.Snapshot) mapper.readValue(resultSet.getBytes(queries[14]), DirectoryState.Snapshot.class);
    }

    private static Throwable asThrowable(Throwable th) {
        return th;
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }

    static {
        // Decodes the string table, stored as two length-prefixed blocks with different keys
        String[] strArr = new String[18];
        int i = 0;
        String str = "";
        int length = "".length();
        char c = '`';
        int position = -1;
        int key = 82;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] cArr = str.substring(position, position + c).toCharArray();
            int i3 = 0;
            do {
                int mask;
                switch (i3 % 7) {
                    case 0:
                        mask = 20;
                        break;
                    case 1:
                        mask = 105;
                        break;
                    case 2:
                        mask = 115;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 60;
                        break;
                    default:
                        mask = 106;
                        break;
                }
                cArr[i3] = (char) (cArr[i3] ^ (key ^ mask));
                i3++;
            } while (i3 < cArr.length);
            strArr[i++] = new String(cArr).intern();
            if ((position += c) < length) {
                c = str.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            str = "";
            length = "".length();
            c = '\u001e';
            position = -1;
            key = 10;
        }
        queries = strArr;
        mapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
}
