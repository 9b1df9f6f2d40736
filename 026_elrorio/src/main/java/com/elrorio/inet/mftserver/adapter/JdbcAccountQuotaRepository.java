package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.subsystems.security.transfer.AccountQuotaRepository;
import com.elrorio.util.Closeables;
import com.elrorio.util.ProcessingException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

public class JdbcAccountQuotaRepository extends JdbcRepository implements AccountQuotaRepository {

    public static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static final String[] sqlStrings;

    static {
        String[] decoded = new String[13];
        int index = 0;
        /*
         * Two encoded blocks of length-prefixed chunks; the first chunk's length of each block
         * is given separately and each block uses its own salt.
         */
        String encoded = "";
        int chunkLength = 4;
        int salt = 2;
        int position = 0;

        while (true) {
            char[] chunkChars = encoded.substring(position, position + chunkLength).toCharArray();

            for (int offset = 0; offset < chunkChars.length; offset++) {
                int mask;
                switch (offset % 7) {
                    case 0:
                        mask = 85;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 38;
                        break;
                    case 5:
                        mask = 45;
                        break;
                    default:
                        mask = 70;
                        break;
                }
                chunkChars[offset] = (char) (chunkChars[offset] ^ (salt ^ mask));
            }

            decoded[index++] = new String(chunkChars).intern();
            position += chunkLength;

            if (position < encoded.length()) {
                chunkLength = encoded.charAt(position);
                position++;
            } else if (salt == 2) {
                encoded = "";
                chunkLength = 5;
                salt = 100;
                position = 0;
            } else {
                break;
            }
        }

        sqlStrings = decoded;
    }

    public JdbcAccountQuotaRepository(DataSource source) {
        super(source, sqlStrings[3], sqlStrings[4]);
    }

    @Override
    public void deleteAll() throws ProcessingException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sqlStrings[9]);
        } catch (Exception e) {
            throw ProcessingException.wrap(e);
        } finally {
            Closeables.closeQuietly(resultSet, statement, connection);
        }
    }

    public void copyTo(JdbcAccountQuotaRepository destination) throws ProcessingException {
        Connection sourceConnection = null, destConnection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            sourceConnection = getConnection();
            destConnection = destination.getConnection();
            destConnection.setAutoCommit(false);

            statement = sourceConnection.createStatement();
            resultSet = statement.executeQuery(sqlStrings[9]);
            while (resultSet.next()) {
                PreparedStatement insertStatement = destConnection.prepareStatement(sqlStrings[2]);
                try {
                    insertStatement.setString(1, resultSet.getString(sqlStrings[6]));
                    insertStatement.setString(2, resultSet.getString(sqlStrings[11]));
                    insertStatement.setBytes(3, resultSet.getBytes(sqlStrings[0]));
                    insertStatement.executeUpdate();
                } finally {
                    Closeables.closeQuietly(insertStatement);
                }
            }
            destConnection.commit();
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            Closeables.closeQuietly(resultSet, statement, sourceConnection);
            Closeables.closeQuietly(destConnection);
        }
    }

    @Override
    public Map<String, Map<String, AccountTransferQuota>> quotas() throws ProcessingException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sqlStrings[12]);
            Map<String, Map<String, AccountTransferQuota>> groups = new HashMap<String, Map<String, AccountTransferQuota>>();
            while (resultSet.next()) {
                String group = resultSet.getString(sqlStrings[1]);
                Map<String, AccountTransferQuota> quotas = groups.get(group);
                if (quotas == null) {
                    quotas = new HashMap<String, AccountTransferQuota>();
                    groups.put(group, quotas);
                }
                quotas.put(resultSet.getString(sqlStrings[7]), readQuota(resultSet));
            }
            return groups;
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            Closeables.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public void add(Map<String, Map<String, AccountTransferQuota>> groups) throws ProcessingException {
        for (String group : groups.keySet())
            replaceQuotas(group, groups.get(group));
    }

    public void replaceQuotas(String group, Map<String, AccountTransferQuota> quotas) throws ProcessingException {
        clear(group);
        for (String account : quotas.keySet())
            insertQuota(group, account, quotas.get(account));
    }

    public void insertQuota(String group, String account, AccountTransferQuota quota) throws ProcessingException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(sqlStrings[5]);
            statement.setString(1, group);
            statement.setString(2, account);
            statement.setBytes(3, objectMapper.writeValueAsBytes(quota));
            statement.executeUpdate();
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            Closeables.closeQuietly(statement, connection);
        }
    }

    @Override
    public void clear(String group) throws ProcessingException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(sqlStrings[8]);
            statement.setString(1, group);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            Closeables.closeQuietly(statement, connection);
        }
    }

    private AccountTransferQuota readQuota(ResultSet resultSet) throws Exception {
        byte[] bytes = resultSet.getBytes(sqlStrings[10]);
        return objectMapper.readValue(bytes, AccountTransferQuota.class);
    }
}
