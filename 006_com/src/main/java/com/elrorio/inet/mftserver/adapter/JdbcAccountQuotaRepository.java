package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.subsystems.security.transfer.AccountQuotaRepository;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.WrappedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

public class JdbcAccountQuotaRepository
        extends JdbcRepository
        implements AccountQuotaRepository {

    public static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static final String[] queries;

    static {
        String[] decoded = new String[14];
        int count = decodeStrings("", '8', 94, decoded, 0);
        decodeStrings("", 'M', 40, decoded, count);
        queries = decoded;
    }

    // Splits data into length-prefixed chunks, XOR-decodes each one and stores it in target from index count on.
    private static int decodeStrings(String data, int firstLength, int key, String[] target, int count) {
        int[] mask = {40, 104, 53, 21, 71, 95, 60};
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            target[count++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return count;
            }
            length = data.charAt(position);
            position++;
        }
    }

    public JdbcAccountQuotaRepository(DataSource dataSource) {
        super(dataSource, queries[8], queries[5]);
    }

    @Override
    public void createTable() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(queries[12]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    public void copyFrom(JdbcAccountQuotaRepository from)
            throws WrappedException {
        Connection ownerConnection = null;
        boolean active = isActive();
        Connection fromConnection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            ownerConnection = getConnection();
            fromConnection = from.getConnection();
            fromConnection.setAutoCommit(false);
            statement = ownerConnection.createStatement();
            resultSet = statement.executeQuery(queries[10]);
            while (resultSet.next()) {
                PreparedStatement preparedStatement = fromConnection.prepareStatement(queries[2]);
                try {
                    preparedStatement.setString(1, resultSet.getString(queries[3]));
                    preparedStatement.setString(2, resultSet.getString(queries[1]));
                    preparedStatement.setBytes(3, resultSet.getBytes(queries[9]));
                    preparedStatement.executeUpdate();
                } finally {
                    JdbcUtils.close(preparedStatement);
                }
                if (!active) {
                    return;
                }
            }
            fromConnection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, ownerConnection);
            JdbcUtils.close(fromConnection);
        }
    }


    @Override
    public Map<String, Map<String, AccountTransferQuota>> quotas() throws WrappedException {
        Connection connection = null;
        boolean active = isActive();
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(queries[0]);
            Map<String, Map<String, AccountTransferQuota>> map = new HashMap<>();
            while (resultSet.next()) {
                Map<String, AccountTransferQuota> result;
                String group = resultSet.getString(queries[7]);
                if (!active) return map;
                result = map.get(group);
                if (result == null) {
                    result = new HashMap<>();
                    map.put(group, result);
                }
                result.put(resultSet.getString(queries[13]), readQuota(resultSet));
                if (!active) break;
            }
            return map;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }


    @Override
    public void add(Map<String, Map<String, AccountTransferQuota>> accountTransferQuotas)
            throws WrappedException {
        boolean active = isActive();
        for (String group : accountTransferQuotas.keySet()) {
            Map<String, AccountTransferQuota> quotas = accountTransferQuotas.get(group);
            replaceQuotas(group, quotas);
            if (!active) break;
        }
    }

    public void replaceQuotas(String group, Map<String, AccountTransferQuota> quotas)
            throws WrappedException {
        clear(group);
        boolean active = isActive();
        for (String name : quotas.keySet()) {
            AccountTransferQuota quota = quotas.get(name);
            saveQuota(group, name, quota);
            if (!active) break;
        }
    }


    public void saveQuota(String group, String name, AccountTransferQuota quota)
            throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(queries[4]);
            preparedStatement.setString(1, group);
            preparedStatement.setString(2, name);
            preparedStatement.setBytes(3, objectMapper.writeValueAsBytes(quota));
            preparedStatement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(preparedStatement, connection);
        }
    }


    @Override
    public void clear(String group) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(queries[11]);
            preparedStatement.setString(1, group);
            preparedStatement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.close(preparedStatement, connection);
        }
    }

    private AccountTransferQuota readQuota(ResultSet resultSet)
            throws Exception {
        byte[] data = resultSet.getBytes(queries[6]);
        return objectMapper.readValue(data, AccountTransferQuota.class);
    }

}
