package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.FileBatch;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.subsystems.accounts.ChallengeStore;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.Challenge;
import com.elrorio.util.WrappedException;
import com.elrorio.util.SqlResources;
import com.elrorio.util.StaleRecordException;
import com.elrorio.util.SystemClock;
import com.elrorio.util.NotFoundException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.DataSource;

public class JdbcChallengeStore extends JdbcRepository implements ChallengeStore {

    public static final ObjectMapper mapper = new com.fasterxml.jackson.databind.ObjectMapper()
                                                  .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                                                  .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static final String[] strings;

    // decodes the string table used for SQL statements, column names and messages
    static {
        String[] decoded = new String[15];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = 'D';
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = decode(encoded.substring(index, index + partLength), 54);
            index += partLength;
            if (index >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(index);
        }
        encoded = "";
        encodedLength = "".length();
        partLength = 'C';
        index = -1;
        while (true) {
            index++;
            decoded[count++] = decode(encoded.substring(index, index + partLength), 112);
            index += partLength;
            if (index >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(index);
        }
        strings = decoded;
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 43;
                    break;
                case 3:
                    mask = 97;
                    break;
                case 4:
                    mask = 126;
                    break;
                case 5:
                    mask = 92;
                    break;
                default:
                    mask = 66;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Creates new instance of JdbcChallengeStore
     *
     * @param dataSource <tt>DataSource</tt>
     */
    public JdbcChallengeStore(DataSource dataSource) {
        super(dataSource, strings[4], strings[2]);
    }

    @Override
    public void clear() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[13]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(resultSet, statement, connection);
        }
    }

    public void copyChallengesTo(JdbcChallengeStore destinationChallengeStore) throws WrappedException
    {
        String[] markers = FileBatch.getFlags();
        Connection challengeStoreConnection1 = null;
        Connection challengeStoreConnection2 = null;
        Statement challengeStoreStatement = null;
        ResultSet resultSet = null;
        Connection connection;
        PreparedStatement insertStatement;
        try {
            challengeStoreConnection1 = getConnection();
            challengeStoreConnection2 = destinationChallengeStore.getConnection();
            challengeStoreConnection2.setAutoCommit(false);
            challengeStoreStatement = challengeStoreConnection1.createStatement();
            resultSet = challengeStoreStatement.executeQuery(strings[7]);
            while(resultSet.next())
            {
                connection = challengeStoreConnection2;
                insertStatement = connection.prepareStatement(strings[14]);
                try {
                    insertStatement.setString(1, resultSet.getString(strings[5]));
                    insertStatement.setLong(2, resultSet.getLong(strings[12]));
                    insertStatement.setBytes(3, resultSet.getBytes(strings[11]));

                    insertStatement.executeUpdate();
                } finally {
                    SqlResources.close(insertStatement);
                }

                if(markers != null) {return;}
            }
            challengeStoreConnection2.commit();
        } catch(Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            SqlResources.close(resultSet, challengeStoreStatement, challengeStoreConnection1);
            SqlResources.close(challengeStoreConnection2);
        }
    }

    @Override
    public Challenge getChallenge(String id) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(strings[9]);
            preparedStatement.setString(1, id);
            resultSet = preparedStatement.executeQuery();
            try {
                boolean found = resultSet.next();
                if (!found) {
                    String errorMessage = strings[6];
                    throw new NotFoundException(String.format(errorMessage, id));
                }
            } catch (Throwable throwable) {
                throw wrapError(throwable);
            }
            return readChallenge(resultSet);
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            SqlResources.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public Challenge saveChallenge(Challenge challenge) throws WrappedException {
        String[] markers = FileBatch.getFlags();
        Connection connection = null;
        try {
            connection = getConnection();
            try {
                connection.setAutoCommit(false);
                boolean existing = challengeExists(challenge.getId(), connection);
                if (existing) {
                    updateChallenge(challenge, connection);
                }

                //insert
                if (!existing || markers != null) {
                    insertChallenge(challenge, connection);
                }
            } catch (Throwable throwable) {
                throw wrapError(throwable);
            }
            connection.commit();
            return challenge;
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            SqlResources.close(connection);
        }
    }

    @Override
    public void deleteExpired() throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(strings[0]);
            preparedStatement.setLong(1, SystemClock.currentTime());
            preparedStatement.executeUpdate();
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            SqlResources.close(preparedStatement, connection);
        }
    }

    private void insertChallenge(Challenge challenge, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = connection.prepareStatement(strings[3]);
            preparedStatement.setString(1, challenge.getId());
            preparedStatement.setLong(2, challenge.getExpirationDate().getTime());
            preparedStatement.setBytes(3, mapper.writeValueAsBytes(challenge));
            preparedStatement.executeUpdate();
        } finally {
            SqlResources.close(preparedStatement);
        }
    }

    private void updateChallenge(Challenge challenge, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = connection.prepareStatement(strings[8]);
            preparedStatement.setLong(1, challenge.getExpirationDate().getTime());
            preparedStatement.setBytes(2, mapper.writeValueAsBytes(challenge));
            preparedStatement.setString(3, challenge.getId());
            int updated = preparedStatement.executeUpdate();
            try {
                if (updated == 0) {
                    throw new StaleRecordException();
                }
            } catch (Exception throwable) {
                throw (Exception) wrapError(throwable);
            }
            return;
        } finally {
            SqlResources.close(preparedStatement);
        }
    }

    private boolean challengeExists(String id, Connection connection) throws WrappedException {
        final PreparedStatement preparedStatement;
        PreparedStatement preparedStatement1 = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = connection.prepareStatement(strings[10]);
            preparedStatement1 = preparedStatement;
            preparedStatement.setString(1, id);
            resultSet = preparedStatement.executeQuery();
            return resultSet.next();
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(resultSet, preparedStatement1);
        }
    }

    private Challenge readChallenge(ResultSet resultSet) throws Exception {
        byte[] challengeBytes = resultSet.getBytes(strings[1]);
        return mapper.readValue(challengeBytes, Challenge.class);
    }

    private static Throwable wrapError(Throwable throwable) {
        return throwable;
    }

}
