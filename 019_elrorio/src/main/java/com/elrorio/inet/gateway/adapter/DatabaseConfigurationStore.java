package com.elrorio.inet.gateway.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.gateway.operation.GatewayOperations;
import com.elrorio.inet.gateway.operation.IpAccessConfiguration;
import com.elrorio.inet.gateway.operation.agent.AgentServiceConfiguration;
import com.elrorio.inet.gateway.operation.email.EmailServiceConfiguration;
import com.elrorio.inet.gateway.operation.jmx.JmxServiceConfiguration;
import com.elrorio.inet.gateway.operation.log.LogServiceConfiguration;
import com.elrorio.inet.gateway.operation.monitor.MonitorServiceConfiguration;
import com.elrorio.inet.gateway.operation.web.WebServiceConfiguration;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.OperationException;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ResourceUtil;
import com.elrorio.util.VersionConflictException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.DataSource;

public class DatabaseConfigurationStore extends JdbcStore implements GatewayOperations {

    private static final ObjectMapper mapper;
    private static final String[] strings;

    // Decodes the string table from two packed parts, then sets up the JSON mapper.
    static {
        String[] decoded = new String[30];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 11;
        int key = 13;
        int index = -1;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 56;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 4;
            key = 96;
            index = -1;
        }
        strings = decoded;
        mapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public DatabaseConfigurationStore(DataSource dataSource) {
        super(dataSource, strings[13], strings[14]);
    }

    @Override
    public AgentServiceConfiguration getAgentConfiguration() throws OperationException {
        return loadByKey(strings[8], AgentServiceConfiguration.class);
    }

    @Override
    public AgentServiceConfiguration setAgentConfiguration(AgentServiceConfiguration configuration) throws OperationException {
        return saveVersioned(strings[1], configuration);
    }

    @Override
    public EmailServiceConfiguration getEmailConfiguration() throws OperationException {
        return loadByKey(strings[19], EmailServiceConfiguration.class);
    }

    @Override
    public EmailServiceConfiguration setEmailConfiguration(EmailServiceConfiguration configuration) throws OperationException {
        return saveVersioned(strings[3], configuration);
    }

    @Override
    public IpAccessConfiguration getIpAccessConfiguration() throws OperationException {
        return loadByKey(strings[23], IpAccessConfiguration.class);
    }

    @Override
    public IpAccessConfiguration setConfiguration(IpAccessConfiguration configuration) throws OperationException {
        return saveVersioned(strings[5], configuration);
    }

    @Override
    public LogServiceConfiguration getLogConfiguration() throws OperationException {
        return loadByKey(strings[9], LogServiceConfiguration.class);
    }

    @Override
    public LogServiceConfiguration applyConfiguration(LogServiceConfiguration configuration) throws OperationException {
        return saveVersioned(strings[15], configuration);
    }

    @Override
    public MonitorServiceConfiguration getMonitorConfiguration() throws OperationException {
        return loadByKey(strings[11], MonitorServiceConfiguration.class);
    }

    @Override
    public MonitorServiceConfiguration setConfiguration(MonitorServiceConfiguration configuration) throws OperationException {
        return saveVersioned(strings[12], configuration);
    }

    public FtpServiceConfiguration getFtpConfiguration() throws OperationException {
        return loadByKey(strings[4], FtpServiceConfiguration.class);
    }

    public HttpServiceConfiguration getHttpConfiguration() throws OperationException {
        return loadByKey(strings[22], HttpServiceConfiguration.class);
    }

    public RawServiceConfiguration getRawConfiguration() throws OperationException {
        return loadByKey(strings[21], RawServiceConfiguration.class);
    }

    @Override
    public WebServiceConfiguration getConfiguration() throws OperationException {
        return loadByKey(strings[26], WebServiceConfiguration.class);
    }

    @Override
    public WebServiceConfiguration updateConfiguration(WebServiceConfiguration configuration) throws OperationException {
        return saveVersioned(strings[20], configuration);
    }

    @Override
    public JmxServiceConfiguration getJmxConfiguration() throws OperationException {
        return loadByKey(strings[0], JmxServiceConfiguration.class);
    }

    @Override
    public JmxServiceConfiguration setJmxConfiguration(JmxServiceConfiguration configuration) throws OperationException {
        return saveVersioned(strings[17], configuration);
    }

    @Override
    public void clearAll() throws OperationException {
        Connection deleteConnection = null;
        Statement stmt = null;
        ResultSet rst = null;
        try {
            deleteConnection = getConnection();
            stmt = deleteConnection.createStatement();
            rst = stmt.executeQuery(strings[29]);
        } catch (Exception ex) {
            throw OperationException.wrap(ex);
        } finally {
            ResourceUtil.close(rst, stmt, deleteConnection);
        }
    }

    public void copyTo(DatabaseConfigurationStore target) throws OperationException {
        Connection sourceConnection = null;
        Connection targetConnection = null;
        Statement stmt = null;
        Preconditions[] flags = JdbcStore.getFlags();
        ResultSet rst = null;
        try {
            sourceConnection = getConnection();
            targetConnection = target.getConnection();
            targetConnection.setAutoCommit(false);
            stmt = sourceConnection.createStatement();
            rst = stmt.executeQuery(strings[24]);
            while (rst.next()) {
                String insertString = strings[27];
                PreparedStatement insertStmt = targetConnection.prepareStatement(insertString);
                try {
                    insertStmt.setString(1, rst.getString(strings[16]));
                    insertStmt.setString(2, rst.getString(strings[7]));
                    insertStmt.setBytes(3, rst.getBytes(strings[2]));
                    insertStmt.executeUpdate();
                } finally {
                    ResourceUtil.close(insertStmt);
                }
                if (flags != null) {
                    return;
                }
            }
            targetConnection.commit();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceUtil.close(rst, stmt, sourceConnection);
            ResourceUtil.close(targetConnection);
        }
    }

    private <T extends IntVersioned> T saveVersioned(String key, T value) throws OperationException {
        Preconditions[] flags = JdbcStore.getFlags();
        Connection conn = null;
        try {
            conn = getConnection();
            conn.setAutoCommit(false);
            if (exists(key, conn)) {
                updateVersioned(key, value, conn);
                if (flags != null) {
                    insertVersioned(key, value, conn);
                }
            } else {
                insertVersioned(key, value, conn);
            }
            conn.commit();
            return value;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceUtil.close(conn);
        }
    }

    private boolean exists(String key, Connection conn) throws Exception {
        PreparedStatement select = null;
        ResultSet rst = null;
        try {
            select = conn.prepareStatement(strings[6]);
            select.setString(1, key);
            rst = select.executeQuery();
            return rst.next();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceUtil.close(rst, select);
        }
    }

    private void insertVersioned(String key, IntVersioned value, Connection conn) throws Exception {
        PreparedStatement insert = null;
        try {
            incrementVersion(value);
            insert = conn.prepareStatement(strings[25]);
            insert.setString(1, key);
            insert.setString(2, Integer.toString(value.getVersion()));
            insert.setBytes(3, mapper.writeValueAsBytes(value));
            insert.executeUpdate();
        } finally {
            ResourceUtil.close(insert);
        }
    }

    private void updateVersioned(String key, IntVersioned value, Connection conn) throws Exception {
        PreparedStatement update = null;
        try {
            int oldVersion = incrementVersion(value);
            update = conn.prepareStatement(strings[18]);
            update.setString(1, Integer.toString(value.getVersion()));
            update.setBytes(2, mapper.writeValueAsBytes(value));
            update.setString(3, key);
            update.setString(4, Integer.toString(oldVersion));
            if (update.executeUpdate() == 0) { // lost update
                throw new VersionConflictException();
            }
        } finally {
            ResourceUtil.close(update);
        }
    }

    private int incrementVersion(IntVersioned versioned) {
        int rslt = versioned.getVersion();
        versioned.setVersion(rslt + 1);
        return rslt;
    }

    private <T> T loadByKey(String key, Class<T> type) throws OperationException {
        Connection conn = null;
        PreparedStatement select = null;
        ResultSet rst = null;
        try {
            conn = getConnection();
            select = conn.prepareStatement(strings[10]);
            select.setString(1, key);
            rst = select.executeQuery();
            if (!rst.next()) {
                throw new NotFoundException();
            }
            T result = readValue(rst, type);
            return result;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            ResourceUtil.close(rst, select, conn);
        }
    }

    private <T> T readValue(ResultSet rst, Class<T> type) throws Exception {
        byte[] bytes = rst.getBytes(strings[28]);
        T rslt = mapper.readValue(bytes, type);
        return rslt;
    }

}
