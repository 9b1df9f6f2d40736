package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.subsystems.security.transfer.AccountQuotaRepository;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.ResourceCloser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.sql.DataSource;

public class JdbcAccountQuotaRepository extends JdbcTable implements AccountQuotaRepository {
    public static final ObjectMapper objectMapper;
    private static final String[] strings10;

    static {
        String[] a = new String[13];
        int count = 0;
        // Two packed blobs of masked entries; every entry after the first is preceded by its length.
        String packed = "";
        int packedLength = packed.length();
        char entryLength = '\u0005';
        int index = -1;
        int seed = 33;
        boolean lastBlob = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + entryLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 62;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 108;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 103;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
                pos++;
            } while (pos < chars.length);
            a[count++] = new String(chars).intern();
            if ((index += entryLength) < packedLength) {
                entryLength = packed.charAt(index);
                continue;
            }
            if (lastBlob) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            entryLength = 'K';
            index = -1;
            seed = 34;
            lastBlob = true;
        }
        strings10 = a;
        objectMapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public JdbcAccountQuotaRepository(DataSource dataSource) {
        super(dataSource, strings10[8], strings10[4]);
    }

    @Override
    public void validate() throws FlowGuard {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings10[2]);
        } catch (Exception exception) {
            throw FlowGuard.wrap(exception);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
    }

    public void copyFrom(JdbcAccountQuotaRepository that) throws FlowGuard {
        Connection connection = null;
        int flag = JdbcTable.haltFlag();
        Connection thatConnection = null;
        Statement statement = null;
        int halt = flag;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            thatConnection = that.getConnection();
            thatConnection.setAutoCommit(false);
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings10[5]);
            while (resultSet.next()) {
                PreparedStatement ps = thatConnection.prepareStatement(strings10[11]);
                try {
                    ps.setString(1, resultSet.getString(strings10[10]));
                    ps.setString(2, resultSet.getString(strings10[0]));
                    ps.setBytes(3, resultSet.getBytes(strings10[12]));
                    ps.executeUpdate();
                } finally {
                    ResourceCloser.closeQuietly(ps);
                }
                if (halt != 0) {
                    return;
                }
            }
            thatConnection.commit();
        } catch (Throwable throwable) {
            throw FlowGuard.wrap(throwable);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
            ResourceCloser.closeQuietly(thatConnection);
        }
    }

    @Override
    public Map<String, Map<String, AccountTransferQuota>> quotas() throws FlowGuard {
        Connection connection = null;
        int flag = JdbcTable.runFlag();
        Statement statement = null;
        int run = flag;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings10[2]);
            Map<String, Map<String, AccountTransferQuota>> result = new HashMap<>();
            while (resultSet.next()) {
                String accountId = resultSet.getString(strings10[6]);
                if (run == 0) {
                    return result;
                }
                Map<String, AccountTransferQuota> quotasForAccount = result.get(accountId);
                if (quotasForAccount == null) {
                    quotasForAccount = new HashMap<>();
                    result.put(accountId, quotasForAccount);
                }
                quotasForAccount.put(resultSet.getString(strings10[7]), readQuota(resultSet));
                if (run == 0) {
                    break;
                }
            }
            return result;
        } catch (Throwable throwable) {
            throw FlowGuard.wrap(throwable);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public void add(Map<String, Map<String, AccountTransferQuota>> quotas) throws FlowGuard {
        int halt = JdbcTable.haltFlag();
        for (String id : quotas.keySet()) {
            replaceQuotas(id, quotas.get(id));
            if (halt != 0) {
                break;
            }
        }
    }

    public void replaceQuotas(String accountId, Map<String, AccountTransferQuota> quotas) throws FlowGuard {
        clear(accountId);
        int run = JdbcTable.runFlag();
        Iterator it = quotas.keySet().iterator();
        while (it.hasNext()) {
            String transferQuotaId = (String) it.next();
            saveQuota(accountId, transferQuotaId, quotas.get(transferQuotaId));
            if (run == 0) {
                break;
            }
        }
    }

    public void saveQuota(String accountId, String transferQuotaId, AccountTransferQuota accountTransferQuota) throws FlowGuard {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            ps = connection.prepareStatement(strings10[9]);
            ps.setString(1, accountId);
            ps.setString(2, transferQuotaId);
            ps.setBytes(3, objectMapper.writeValueAsBytes(accountTransferQuota));
            ps.executeUpdate();
        } catch (Throwable throwable) {
            throw FlowGuard.wrap(throwable);
        } finally {
            ResourceCloser.closeQuietly(ps, connection);
        }
    }

    @Override
    public void clear(String accountId) throws FlowGuard {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            ps = connection.prepareStatement(strings10[3]);
            ps.setString(1, accountId);
            ps.executeUpdate();
        } catch (Throwable throwable) {
            throw FlowGuard.wrap(throwable);
        } finally {
            ResourceCloser.closeQuietly(ps, connection);
        }
    }

    private AccountTransferQuota readQuota(ResultSet rs) throws Exception {
        byte[] json = rs.getBytes(strings10[1]);
        return (AccountTransferQuota) objectMapper.readValue(json, AccountTransferQuota.class);
    }
}
