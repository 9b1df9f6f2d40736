package com.elrorio.inet.synchronizer.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.synchronizer.operation.agent.AgentServiceConfiguration;
import com.elrorio.inet.synchronizer.operation.agent.AgentServiceConfigurationRepository;
import com.elrorio.inet.gateway.operation.email.EmailServiceConfiguration;
import com.elrorio.inet.synchronizer.operation.email.EmailServiceConfigurationRepository;
import com.elrorio.inet.synchronizer.operation.web.WebServiceConfiguration;
import com.elrorio.inet.synchronizer.operation.web.WebServiceConfigurationRepository;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.OperationException;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.VersionConflictException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.DataSource;

public class DatabaseConfigurationStore extends AbstractJdbcStore implements EmailServiceConfigurationRepository,
        WebServiceConfigurationRepository, AgentServiceConfigurationRepository {

    private static final ObjectMapper mapper;
    private static final String[] strings;

    static {
        strings = decodeStrings();
        mapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    // Decodes the string table from two length-prefixed, XOR-masked segments.
    private static String[] decodeStrings() {
        String[] table = new String[19];
        int count = appendDecoded(table, 0, "", '@', 13);
        appendDecoded(table, count, "", '-', 27);
        return table;
    }

    private static int appendDecoded(String[] table, int count, String encoded, int firstLength, int key) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = encoded.substring(position, position + length).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            }
            table[count++] = new String(chars).intern();
            position += length;
            if (position >= encoded.length()) {
                return count;
            }
            length = encoded.charAt(position);
            position++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 88;
            case 1:
                return 42;
            case 2:
                return 67;
            case 3:
                return 2;
            case 4:
                return 41;
            case 5:
                return 84;
            default:
                return 86;
        }
    }

    public DatabaseConfigurationStore(DataSource dataSource) {
        super(dataSource, strings[18], strings[13]);
    }

    @Override
    public void ping() throws OperationException {

        Connection connection = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            connection = getConnection();

            stmt = connection.createStatement();
            rs = stmt.executeQuery(strings[9]);
        } catch (Exception e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt, connection);
        }
    }

    @Override
    public EmailServiceConfiguration getEmailConfiguration() throws OperationException {
        return loadByKey(strings[16], EmailServiceConfiguration.class);
    }

    @Override
    public EmailServiceConfiguration saveEmailConfiguration(EmailServiceConfiguration configuration) throws OperationException {
        return upsertVersioned(strings[12], configuration);
    }

    @Override
    public WebServiceConfiguration getWebConfiguration() throws OperationException {
        return loadByKey(strings[10], WebServiceConfiguration.class);
    }

    @Override
    public WebServiceConfiguration saveWebConfiguration(WebServiceConfiguration configuration) throws OperationException {
        return upsertVersioned(strings[15], configuration);
    }

    @Override
    public AgentServiceConfiguration getAgentConfiguration() throws OperationException {
        return loadByKey(strings[2], AgentServiceConfiguration.class);
    }

    @Override
    public AgentServiceConfiguration saveAgentConfiguration(AgentServiceConfiguration configuration) throws OperationException {
        return upsertVersioned(strings[11], configuration);
    }

    public void copyTo(DatabaseConfigurationStore other) throws OperationException {
        Connection source = null;
        Connection target = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            source = getConnection();
            target = other.getConnection();
            target.setAutoCommit(false);

            stmt = source.createStatement();
            rs = stmt.executeQuery(strings[17]);

            while (rs.next()) {
                PreparedStatement targetStmt = target.prepareStatement(strings[8]);
                try {
                    targetStmt.setString(1, rs.getString(strings[14]));
                    targetStmt.setString(2, rs.getString(strings[3]));
                    targetStmt.setBytes(3, rs.getBytes(strings[5]));
                    targetStmt.executeUpdate();
                } finally {
                    JdbcUtils.closeQuietly(targetStmt);
                }
            }

            target.commit();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt, source);
            JdbcUtils.closeQuietly(target);
        }
    }

    private <T extends IntVersioned> T upsertVersioned(final String key, T object) throws OperationException {
        Connection connection = null;

        try {
            connection = getConnection();
            connection.setAutoCommit(false);

            if (exists(key, connection)) {
                updateVersioned(key, object, connection);
            } else {
                insertVersioned(key, object, connection);
            }

            connection.commit();

            return object;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(connection);
        }
    }

    private <T> T loadByKey(String key, Class<T> clazz) throws OperationException {

        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            stmt = connection.prepareStatement(strings[7]);
            stmt.setString(1, key);
            rs = stmt.executeQuery();

            if (rs.next()) {
                return readValue(rs, clazz);
            }

            throw new NotFoundException();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt, connection);
        }
    }

    private void insertVersioned(String key, IntVersioned object, Connection connection) throws Exception {

        PreparedStatement stmt = null;

        try {
            bumpVersion(object);

            stmt = connection.prepareStatement(strings[0]);
            stmt.setString(1, key);
            stmt.setString(2, Integer.toString(object.getVersion()));
            stmt.setBytes(3, mapper.writeValueAsBytes(object));
            stmt.executeUpdate();
        } finally {
            JdbcUtils.closeQuietly(stmt);
        }
    }

    private void updateVersioned(String key, IntVersioned object, Connection connection) throws Exception {

        PreparedStatement stmt = null;

        try {
            int originalVersion = bumpVersion(object);

            stmt = connection.prepareStatement(strings[1]);
            stmt.setString(1, Integer.toString(object.getVersion()));
            stmt.setBytes(2, mapper.writeValueAsBytes(object));
            stmt.setString(3, key);
            stmt.setString(4, Integer.toString(originalVersion));

            int result = stmt.executeUpdate();

            // No row matched the expected version: the stored configuration was changed concurrently.
            if (result == 0) {
                throw new VersionConflictException();
            }
        } finally {
            JdbcUtils.closeQuietly(stmt);
        }
    }

    private boolean exists(String key, Connection connection) throws Exception {

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = connection.prepareStatement(strings[6]);
            stmt.setString(1, key);
            rs = stmt.executeQuery();

            return rs.next();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt);
        }
    }

    private int bumpVersion(IntVersioned object) {
        int originalVersion = object.getVersion();
        object.setVersion(originalVersion + 1);

        return originalVersion;
    }

    private <T> T readValue(ResultSet rs, Class<T> clazz) throws Exception {
        byte[] bytes = rs.getBytes(strings[4]);
        return mapper.readValue(bytes, clazz);
    }

}
