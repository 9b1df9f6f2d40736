package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.Challenge;
import com.elrorio.inet.mft.subsystems.accounts.ChallengeRepository;
import com.elrorio.util.Clock2;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.NotUpdatedException;
import com.elrorio.util.WrappedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.DataSource;

public class ChallengeStore extends JdbcRepository implements ChallengeRepository {

    private static final String[] STRINGS;

    static {
        String[] strings = new String[15];
        int count = decode("", 106, strings, 0);
        decode("", 21, strings, count);
        STRINGS = strings;
    }

    public static final ObjectMapper objectMapper = (new ObjectMapper())
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Decodes a block of length-prefixed strings into {@code target}, starting at {@code offset}.
     * Returns the index after the last decoded string.
     */
    private static int decode(String packed, int key, String[] target, int offset) {
        int length = packed.length();
        int segmentLength = 'V';
        int index = -1;
        int count = offset;

        while (true) {
            index++;
            char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            int position = 0;

            do {
                chars[position] = (char) (chars[position] ^ (key ^ mask(position)));
                position++;
            } while (position < chars.length);

            target[count++] = new String(chars).intern();

            index += segmentLength;
            if (index >= length) {
                return count;
            }
            segmentLength = packed.charAt(index);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 50;
            case 1:
                return 16;
            case 2:
                return 99;
            case 3:
                return 18;
            case 4:
                return 72;
            case 5:
                return 89;
            default:
                return 28;
        }
    }

    public ChallengeStore(DataSource dataSource) {
        super(dataSource, STRINGS[4], STRINGS[1]);
    }

    @Override
    public void truncate() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(STRINGS[10]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    public void copyChallengesTo(ChallengeStore target) throws WrappedException {
        Connection connection = null;
        Connection targetConnection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        boolean isMS = isMS();

        try {
            connection = getConnection();
            targetConnection = target.getConnection();
            targetConnection.setAutoCommit(false);
            statement = connection.createStatement();
            resultSet = statement.executeQuery(STRINGS[5]);

            while (resultSet.next()) {
                PreparedStatement insertStatement = targetConnection.prepareStatement(STRINGS[13]);

                try {
                    insertStatement.setString(1, resultSet.getString(STRINGS[8]));
                    insertStatement.setLong(2, resultSet.getLong(STRINGS[3]));
                    insertStatement.setBytes(3, resultSet.getBytes(STRINGS[9]));

                    insertStatement.executeUpdate();
                } finally {
                    JdbcUtils.close(insertStatement);
                }

                if (isMS) {
                    return;
                }
            }
            targetConnection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
            JdbcUtils.close(targetConnection);
        }
    }

    /**
     * Returns the stored challenge with the given id.
     *
     * @throws WrappedException if no challenge with such ID exists in the store, or on database errors
     */
    @Override
    public Challenge getChallenge(String id) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(STRINGS[12]);
            statement.setString(1, id);
            resultSet = statement.executeQuery();

            if (!resultSet.next()) {
                throw new NotFoundException(String.format(STRINGS[11], id));
            }

            return readChallenge(resultSet);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    /**
     * Updates the stored challenge with the same id, or inserts it if none exists.
     */
    @Override
    public Challenge saveChallenge(Challenge challenge) throws WrappedException {
        boolean isMS = isMS();
        Connection connection = null;

        try {
            connection = getConnection();
            connection.setAutoCommit(false);

            if (challengeExists(challenge.getId(), connection)) {
                updateChallenge(challenge, connection);

                if (!isMS) {
                    connection.commit();
                    return challenge;
                }
            }

            insertChallenge(challenge, connection);
            connection.commit();

            return challenge;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(connection);
        }
    }

    @Override
    public void resetChallenges() throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(STRINGS[14]);
            statement.setLong(1, Clock2.currentTime());
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(statement, connection);
        }
    }

    private void insertChallenge(Challenge challenge, Connection connection) throws Exception {
        PreparedStatement statement = null;

        try {
            statement = connection.prepareStatement(STRINGS[0]);
            statement.setString(1, challenge.getId());
            statement.setLong(2, challenge.getExpirationDate().getTime());
            statement.setBytes(3, objectMapper.writeValueAsBytes(challenge));
            statement.executeUpdate();
        } finally {
            JdbcUtils.close(statement);
        }
    }

    private void updateChallenge(Challenge challenge, Connection connection) throws Exception {
        PreparedStatement statement = null;

        try {
            statement = connection.prepareStatement(STRINGS[7]);
            statement.setLong(1, challenge.getExpirationDate().getTime());
            statement.setBytes(2, objectMapper.writeValueAsBytes(challenge));
            statement.setString(3, challenge.getId());

            if (statement.executeUpdate() == 0) {
                throw new NotUpdatedException();
            }
        } finally {
            JdbcUtils.close(statement);
        }
    }

    private boolean challengeExists(String challengeId, Connection connection) throws WrappedException {
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            statement = connection.prepareStatement(STRINGS[6]);
            statement.setString(1, challengeId);
            resultSet = statement.executeQuery();

            return resultSet.next();
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement);
        }
    }

    private Challenge readChallenge(ResultSet resultSet) throws Exception {
        byte[] body = resultSet.getBytes(STRINGS[2]);

        return objectMapper.readValue(body, Challenge.class);
    }
}
