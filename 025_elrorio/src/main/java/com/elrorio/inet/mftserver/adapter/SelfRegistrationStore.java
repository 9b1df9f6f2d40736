package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.SelfRegistrationData;
import com.elrorio.inet.mftserver.operation.SelfRegistrationRepository;
import com.elrorio.util.KeyAlreadyExistsException;
import com.elrorio.util.WrappedException;
import com.elrorio.util.ResourceUtils;
import com.elrorio.util.NotFoundException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.DataSource;

/**
 * <p>
 * DB store for logic related to self-registration
 * </p>
 *
 * @see SelfRegistrationRepository
 * @see JdbcStore
 */
public class SelfRegistrationStore extends JdbcStore implements SelfRegistrationRepository {

    public final static ObjectMapper objectMapper;
    private final static String[] STRINGS;
    
    static {
        String[] decoded = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\n';
        int position = -1;
        int seed = 29;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // each packed string is XOR-masked with the block seed and a 7-entry key
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 69;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 20;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = ';';
            position = -1;
            seed = 1;
            lastBlock = true;
        }
        STRINGS = decoded;

    objectMapper = new ObjectMapper()
        .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public SelfRegistrationStore(DataSource dataSource) {
        super(dataSource, STRINGS[2], STRINGS[7]);
    }

    @Override
    public void clearRegistrations() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try {

            connection = getConnection();
            statement = connection.createStatement();

            resultSet = statement.executeQuery(STRINGS[13]);

        }
        catch (Exception e) {
            throw WrappedException.wrap(e);
        }
        finally {
            ResourceUtils.close(resultSet, statement, connection);
        }
    }

    /**
     * @param newStore the new store to copy into, from this store
     */
    public void copyTo(SelfRegistrationStore newStore) throws WrappedException {
        Connection oldConn = null;
        Connection newConn = null;

        Statement oldStmt = null;
        ResultSet results = null;

        try {
            oldConn = getConnection();
            newConn = newStore.getConnection();

            newConn.setAutoCommit(false);

            oldStmt = oldConn.createStatement();
            results = oldStmt.executeQuery(STRINGS[3]);

            while (results.next()) {
                PreparedStatement ins = newConn.prepareStatement(STRINGS[11]);
                try {
                    ins.setString(1, results.getString(STRINGS[5]));
                    ins.setString(2, results.getString(STRINGS[0]));
                    ins.setBytes(3, results.getBytes(STRINGS[1]));
                    ins.executeUpdate();
                }
                finally {
                    ResourceUtils.close(ins);
                }
            }

            newConn.commit();
        }
        catch (Throwable e) {
            throw WrappedException.wrap(e);
        }
        finally {
            ResourceUtils.close(results, oldStmt, oldConn);
            ResourceUtils.close(newConn);

        }
    }

    @Override
    public SelfRegistrationData getRegistration(String domain, String id) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(STRINGS[9]);
            statement.setString(1, id);
            statement.setString(2, domain);
            resultSet = statement.executeQuery();
            if (!resultSet.next()) {
                throw new NotFoundException(String.format(STRINGS[10], id));
            }
            return readRegistration(resultSet);
        }
        catch (Throwable e) {
            throw WrappedException.wrap(e);
        }
        finally {
            ResourceUtils.close(resultSet, statement, connection);
        }
    }

    @Override
    public SelfRegistrationData saveRegistration(SelfRegistrationData selfRegistrationData) throws WrappedException {

        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();

            if (exists(selfRegistrationData.getChallenge(), selfRegistrationData.getDomain(), connection)) {
                throw new KeyAlreadyExistsException(String.format(STRINGS[8], selfRegistrationData.getChallenge()));
            }
            statement = connection.prepareStatement(STRINGS[4]);
            statement.setString(1, selfRegistrationData.getChallenge());
            statement.setString(2, selfRegistrationData.getDomain());
            statement.setBytes(3, objectMapper.writeValueAsBytes(selfRegistrationData));
            statement.executeUpdate();

            return selfRegistrationData;
        }
        catch (Throwable e) {
            throw WrappedException.wrap(e);
        }
        finally {
            ResourceUtils.close(statement, connection);
        }
    }

    @Override
    public void deleteRegistration(SelfRegistrationData selfRegistrationData) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();

            statement = connection.prepareStatement(STRINGS[12]);
            statement.setString(1, selfRegistrationData.getChallenge());
            statement.setString(2, selfRegistrationData.getDomain());
            statement.executeUpdate();
        }
        catch (Throwable e) {
            throw WrappedException.wrap(e);
        }
        finally {
            ResourceUtils.close(statement, connection);
        }
    }

    private SelfRegistrationData readRegistration(ResultSet resultSet) throws Exception {
        byte[] registrationData = resultSet.getBytes(STRINGS[14]);
        return objectMapper.readValue(registrationData, SelfRegistrationData.class);
    }

    private boolean exists(String challenge, String domain, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            statement = connection.prepareStatement(STRINGS[6]);
            statement.setString(1, challenge.toUpperCase());
            statement.setString(2, domain);

            resultSet = statement.executeQuery();

            return resultSet.next();
        }
        catch (Throwable e) {
            throw WrappedException.wrap(e);
        }
        finally {
            ResourceUtils.close(resultSet, statement);
        }
    }
}
