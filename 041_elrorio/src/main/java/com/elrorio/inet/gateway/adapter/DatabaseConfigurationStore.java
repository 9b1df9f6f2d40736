package com.elrorio.inet.gateway.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.gateway.operation.ConfigurationStore;
import com.elrorio.inet.gateway.operation.IpAccessConfiguration;
import com.elrorio.inet.gateway.operation.agent.AgentServiceConfiguration;
import com.elrorio.inet.gateway.operation.email.EmailServiceConfiguration;
import com.elrorio.inet.gateway.operation.log.LogServiceConfiguration;
import com.elrorio.inet.gateway.operation.monitor.MonitorServiceConfiguration;
import com.elrorio.inet.gateway.operation.web.WebServiceConfiguration;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.MissingValueException;
import com.elrorio.util.OperationException;
import com.elrorio.util.Resources;
import com.elrorio.util.VersionConflictException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.DataSource;

public class DatabaseConfigurationStore extends JdbcStore implements ConfigurationStore {

    private static final ObjectMapper mapper;
    private static final String[] letters;

    static {
        String[] decoded = new String[28];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0010';
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = decode(packed.substring(index, index + chunkLength), 41);
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        packed = "";
        packedLength = packed.length();
        chunkLength = '\u000b';
        index = -1;
        while (true) {
            index++;
            decoded[count++] = decode(packed.substring(index, index + chunkLength), 32);
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        letters = decoded;
        mapper = new ObjectMapper().
                configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).
                configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    // Stored strings are XOR-encoded per chunk with a key combined with a repeating 7-value mask.
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 77;
                    break;
                case 4:
                    mask = 13;
                    break;
                case 5:
                    mask = 10;
                    break;
                default:
                    mask = 72;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

    public DatabaseConfigurationStore(DataSource datasource) {
        super(datasource, letters[10], letters[5]);
    }

    @Override
    public void createTables() throws OperationException {

        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try {

            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(letters[17]);

        } catch(Exception scratch) {
            throw OperationException.wrap(scratch);
        } finally {
            Resources.close(resultSet, statement, connection);
        }
    }

    @Override
    public AgentServiceConfiguration getAgentServiceConfiguration() throws OperationException {
        return loadConfiguration(letters[13], AgentServiceConfiguration.class);
    }

    @Override
    public AgentServiceConfiguration setAgentServiceConfiguration(AgentServiceConfiguration agentServiceConfiguration) throws OperationException {
        return save(letters[27], agentServiceConfiguration);
    }

    @Override
    public EmailServiceConfiguration getEmailServiceConfiguration() throws OperationException {
        return loadConfiguration(letters[12], EmailServiceConfiguration.class);
    }

    @Override
    public EmailServiceConfiguration setEmailServiceConfiguration(EmailServiceConfiguration emailServiceConfiguration) throws OperationException {
        return save(letters[2], emailServiceConfiguration);
    }

    @Override
    public IpAccessConfiguration getIpAccessConfiguration() throws OperationException {
        return loadConfiguration(letters[0], IpAccessConfiguration.class);
    }

    @Override
    public IpAccessConfiguration setIpAccessConfiguration(IpAccessConfiguration ipAccessConfiguration) throws OperationException {
        return save(letters[23], ipAccessConfiguration);
    }

    @Override
    public LogServiceConfiguration getLogServiceConfiguration() throws OperationException {
        return loadConfiguration(letters[14], LogServiceConfiguration.class);
    }

    @Override
    public LogServiceConfiguration setLogServiceConfiguration(LogServiceConfiguration logServiceConfiguration) throws OperationException {
        return save(letters[18], logServiceConfiguration);
    }

    @Override
    public MonitorServiceConfiguration getMonitorServiceConfiguration() throws OperationException {
        return loadConfiguration(letters[16], MonitorServiceConfiguration.class);
    }

    @Override
    public MonitorServiceConfiguration setMonitorServiceConfiguration(MonitorServiceConfiguration monitorServiceConfiguration) throws OperationException {
        return save(letters[1], monitorServiceConfiguration);
    }

    public FtpServiceConfiguration getFtpServiceConfiguration() throws OperationException {
        return loadConfiguration(letters[19], FtpServiceConfiguration.class);
    }

    public HttpServiceConfiguration getHttpServiceConfiguration() throws OperationException {
        return loadConfiguration(letters[25], HttpServiceConfiguration.class);
    }

    public RawServiceConfiguration getRawServiceConfiguration() throws OperationException {
        return loadConfiguration(letters[15], RawServiceConfiguration.class);
    }

    @Override
    public WebServiceConfiguration getWebServiceConfiguration() throws OperationException {
        return loadConfiguration(letters[26], WebServiceConfiguration.class);
    }

    @Override
    public WebServiceConfiguration setWebServiceConfiguration(WebServiceConfiguration webServiceConfiguration) throws OperationException {
        return save(letters[22], webServiceConfiguration);
    }

    public void copyTo(DatabaseConfigurationStore target) throws OperationException {
        Connection localConnection = null, targetConnection = null;
        PreparedStatement targetStatement = null;
        ResultSet localResultSet = null;
        Statement localStatement = null;
        try {

            localConnection = getConnection();
            targetConnection = target.getConnection();
            targetConnection.setAutoCommit(false);

            localStatement = localConnection.createStatement();
            localResultSet = localStatement.executeQuery(letters[4]);

            while (localResultSet.next()) {
                targetStatement = targetConnection.prepareStatement(letters[24]);
                try {
                    targetStatement.setString(1, localResultSet.getString(letters[11]));
                    targetStatement.setString(2, localResultSet.getString(letters[7]));
                    targetStatement.setBytes(3, localResultSet.getBytes(letters[3]));
                    targetStatement.executeUpdate();
                } finally {
                    Resources.close(targetStatement);
                }
            }

            targetConnection.commit();
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        } finally {
            Resources.close(localResultSet, localStatement, localConnection);
            Resources.close(targetConnection);
        }
    }

    private <T extends IntVersioned> T save(String tableName, T versioned) throws OperationException {
        Connection connection = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            if (exists(tableName, connection)) {
                updateVersioned(tableName, versioned, connection);
            } else {
                insertVersioned(tableName, versioned, connection);
            }
            connection.commit();
            return versioned;
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        } finally {
            Resources.close(connection);
        }
    }

    private <T> T loadConfiguration(String tableName, Class<T> clazz) throws OperationException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(letters[9]);

            statement.setString(1, tableName);
            resultSet = statement.executeQuery();

            if(!resultSet.next()) throw new MissingValueException();
            return deserialize(resultSet, clazz);
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        } finally {
            Resources.close(resultSet, statement, connection);
        }
    }

    private void insertVersioned(String tableName, IntVersioned versioned, Connection connection) throws Exception {
        PreparedStatement statement = null;
        try {
            incrementVersion(versioned);
            statement = connection.prepareStatement(letters[20]);
            statement.setString(1, tableName);
            statement.setString(2, Integer.toString(versioned.getVersion()));
            statement.setBytes(3, mapper.writeValueAsBytes(versioned));
            statement.executeUpdate();
        } finally {
            Resources.close(statement);
        }
    }

    private void updateVersioned(String tableName, IntVersioned versioned, Connection connection) throws Exception {
        PreparedStatement localStatement = null;
        try {
            int previousVersion = incrementVersion(versioned);
            localStatement = connection.prepareStatement(letters[21]);
            localStatement.setString(1, Integer.toString(versioned.getVersion()));
            localStatement.setBytes(2, mapper.writeValueAsBytes(versioned));
            localStatement.setString(3, tableName);
            localStatement.setString(4, Integer.toString(previousVersion));

            int updatedRows = localStatement.executeUpdate();
            if (updatedRows == 0) {
                throw new VersionConflictException();
            }
        } finally {
            Resources.close(localStatement);
        }
    }

    private boolean exists(String tableName, Connection connection) throws Exception {
        PreparedStatement localStatement = null;
        ResultSet rs = null;
        try {
            localStatement = connection.prepareStatement(letters[6]);
            localStatement.setString(1, tableName);
            rs = localStatement.executeQuery();
            return rs.next();
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        } finally {
            Resources.close(rs, localStatement);
        }
    }

    private int incrementVersion(IntVersioned versioned) {
        int previousVersion = versioned.getVersion();
        versioned.setVersion(previousVersion+1);
        return previousVersion;
    }

    private <T> T deserialize(ResultSet resultSet, Class<T> clazz) throws Exception {
        byte[] bytes = resultSet.getBytes(letters[8]);
        return mapper.readValue(bytes, clazz);
    }
}
