package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.subsystems.security.transfer.AccountQuotaRepository;
import com.elrorio.util.WrappedException;
import com.elrorio.util.ResourceCloser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

public class JdbcAccountQuotaRepository extends JdbcRepository implements AccountQuotaRepository {
    public static final ObjectMapper objectMapper;
    private static final String[] queries;

    public JdbcAccountQuotaRepository(DataSource dataSource) {
        super(dataSource, queries[3], queries[8]);
    }

    @Override
    public void probe() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = this.getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(queries[7]);
        } catch (Exception ex) {
            throw WrappedException.wrap(ex);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
    }

    public void copyTo(JdbcAccountQuotaRepository other) throws WrappedException {
        Connection connection = null;
        Connection otherConnection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {

            connection = this.getConnection();
            otherConnection = other.getConnection();
            otherConnection.setAutoCommit(false);
            statement = connection.createStatement();
            resultSet = statement.executeQuery(queries[7]);
            while (resultSet.next()) {
                PreparedStatement stmt = otherConnection.prepareStatement(queries[12]);
                try {
                    stmt.setString(1, resultSet.getString(queries[9]));
                    stmt.setString(2, resultSet.getString(queries[5]));
                    stmt.setBytes(3, resultSet.getBytes(queries[1]));
                    stmt.executeUpdate();
                } finally {
                    ResourceCloser.closeQuietly(stmt);
                }

            }
            otherConnection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
            ResourceCloser.closeQuietly(otherConnection);
        }
    }

    @Override
    public Map<String, Map<String, AccountTransferQuota>> quotas() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = this.getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(queries[10]);
            Map<String, Map<String, AccountTransferQuota>> result = new HashMap<>();
            Map<String, AccountTransferQuota> quotas;

            while (resultSet.next()) {
                String username = resultSet.getString(queries[6]);
                quotas = result.get(username);
                if (quotas == null) {
                    quotas = new HashMap<>();
                    result.put(username, quotas);
                }
                quotas.put(
                        resultSet.getString(queries[0]),
                        this.readQuota(resultSet)
                );
            }
            return result;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public void add(Map<String, Map<String, AccountTransferQuota>> quotas) throws WrappedException {
        for (String username : quotas.keySet()) {
            this.replaceAccountQuotas(username, quotas.get(username));
        }
    }

    public void replaceAccountQuotas(String username, Map<String, AccountTransferQuota> quotas) throws WrappedException {
        this.clear(username);
        for (String name : quotas.keySet()) {
            this.saveQuota(
                    username,
                    name,
                    quotas.get(name)
            );
        }
    }

    public void saveQuota(String username, String name, AccountTransferQuota quota) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = this.getConnection();
            statement = connection.prepareStatement(queries[4]);
            statement.setString(1, username);
            statement.setString(2, name);
            statement.setBytes(3, objectMapper.writeValueAsBytes(quota));
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(statement, connection);
        }
    }

    @Override
    public void clear(String username) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = this.getConnection();
            statement = connection.prepareStatement(queries[2]);
            statement.setString(1, username);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(statement, connection);
        }
    }

    private AccountTransferQuota readQuota(ResultSet resultSet) throws Exception {
        byte[] data = resultSet.getBytes(queries[11]);
        return objectMapper.readValue(data, AccountTransferQuota.class);
    }

    // Decodes the table of statements and column names from the packed strings.
    static {
        String[] ext = new String[13];
        int count = 0;
        String packed = "";
        int length = "".length();
        char partLength = 5;
        int position = -1;
        outer:
        while (true) {
            int key = 56;
            position++;
            String part = packed.substring(position, position + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int i = 0;
                do {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 68;
                            break;
                        case 1:
                            mask = 50;
                            break;
                        case 2:
                            mask = 4;
                            break;
                        case 3:
                            mask = 96;
                            break;
                        case 4:
                            mask = 64;
                            break;
                        case 5:
                            mask = 12;
                            break;
                        default:
                            mask = 63;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (key ^ mask));
                    i++;
                } while (i < chars.length);

                String value = new String(chars).intern();

                switch (stage) {
                    case 0:
                        ext[count++] = value;
                        if ((position += partLength) < length) {
                            partLength = packed.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        ext[count++] = value;
                        if ((position += partLength) < length) {
                            partLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        length = "".length();
                        partLength = 4;
                        position = -1;
                        break;
                }
                key = 73;
                position++;
                part = packed.substring(position, position + partLength);
                stage = 0;
            }
        }
        queries = ext;
        objectMapper =
                new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
}
