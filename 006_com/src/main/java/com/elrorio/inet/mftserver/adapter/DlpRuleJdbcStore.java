package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mftserver.operation.dlp.DlpPolicy;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.ConcurrentUpdateException;
import com.elrorio.util.ObjectNotFoundException;
import com.elrorio.util.ResourceUtils;
import com.elrorio.util.WrappedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class DlpRuleJdbcStore extends JdbcRepository
  implements DlpPolicy
{
    public static final ObjectMapper objectMapper;
    private static final String[] sqlQueries;

    @Override
    public void createSchema()
    throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sqlQueries[19]);
        }
        catch (Exception e) {
            throw WrappedException.wrap(e);
        }
        finally {
            ResourceUtils.close(resultSet, statement, connection);
        }
    }

    public void copyRulesTo(DlpRuleJdbcStore target)
    throws WrappedException {
        Connection connection = null;
        Connection targetConnection = null;
        boolean flag = JdbcRepository.controlFlag();
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            targetConnection = target.getConnection();
            targetConnection.setAutoCommit(false);
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sqlQueries[6]);
            while (resultSet.next()) {
                PreparedStatement preparedStatement = targetConnection.prepareStatement(sqlQueries[2]);
                try {
                    preparedStatement.setString(1, resultSet.getString(sqlQueries[4]));
                    preparedStatement.setString(2, resultSet.getString(sqlQueries[17]));
                    preparedStatement.setString(3, resultSet.getString(sqlQueries[16]));
                    preparedStatement.setBytes(4, resultSet.getBytes(sqlQueries[14]));
                    preparedStatement.executeUpdate();
                }
                finally {
                    ResourceUtils.close(preparedStatement);
                }
                if (flag) {
                    return;
                }
            }
            targetConnection.commit();
        }
        catch (Throwable e) {
            throw WrappedException.wrap(e);
        }
        finally {
            ResourceUtils.close(resultSet, statement, connection);
            ResourceUtils.close(targetConnection);
        }
    }

    @Override
    public List<DlpRule> listRules(String wsGroupId)
    throws WrappedException {
        Connection connection = null;
        boolean flag = JdbcRepository.alternateControlFlag();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(sqlQueries[9]);
            preparedStatement.setString(1, wsGroupId);
            resultSet = preparedStatement.executeQuery();
            List<DlpRule> rules = new LinkedList<DlpRule>();
            while (resultSet.next()) {
                DlpRule dr = readRule(resultSet);
                if (!flag) {
                    return rules;
                }
                rules.add(dr);
            }
            return rules;
        }
        catch (Throwable e) {
            throw WrappedException.wrap(e);
        }
        finally {
            ResourceUtils.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public DlpRule getRule(String wsGroupId, String ruleName)
    throws WrappedException {
        Connection connection = null;
        DlpRule rule;
        try {
            connection = getConnection();
            rule = queryRule(wsGroupId, ruleName, connection);
        }
        catch (Throwable e) {
            throw WrappedException.wrap(e);
        }
        finally {
            ResourceUtils.close(connection);
        }
        return rule;
    }

    @Override
    public DlpRule addRule(String wsGroupId, DlpRule rule)
    throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            if (ruleExists(rule.getName(), wsGroupId, connection)) {
                throw new AlreadyExistsException(String.format(sqlQueries[0], rule.getName()));
            }
            incrementVersion(rule);
            ps = connection.prepareStatement(sqlQueries[13]);
            ps.setString(1, rule.getName());
            ps.setString(2, wsGroupId);
            ps.setString(3, Integer.toString(rule.getVersion()));
            ps.setBytes(4, DlpRuleJdbcStore.objectMapper.writeValueAsBytes(rule));
            ps.executeUpdate();
        }
        catch (Throwable e) {
            throw WrappedException.wrap(e);
        }
        finally {
            ResourceUtils.close(ps, connection);
        }
        return rule;
    }

    @Override
    public DlpRule updateRule(String wsGroupId, DlpRule rule)
    throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            int currentVersion = incrementVersion(rule);
            ps = connection.prepareStatement(sqlQueries[8]);
            ps.setString(1, Integer.toString(rule.getVersion()));
            ps.setBytes(2, DlpRuleJdbcStore.objectMapper.writeValueAsBytes(rule));
            ps.setString(3, rule.getName());
            ps.setString(4, wsGroupId);
            ps.setString(5, Integer.toString(currentVersion));
            int updatedRows = ps.executeUpdate();
            if (0 == updatedRows) {
                throw new ConcurrentUpdateException();
            }
            connection.commit();
        }
        catch (Throwable e) {
            throw WrappedException.wrap(e);
        }
        finally {
            ResourceUtils.close(ps, connection);
        }
        return rule;
    }

    @Override
    public void renameRule(String ruleName, String newName)
    throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            ps = connection.prepareStatement(sqlQueries[12]);
            ps.setString(1, newName);
            ps.setString(2, ruleName);
            ps.executeUpdate();
        }
        catch (Throwable e) {
            throw WrappedException.wrap(e);
        }
        finally {
            ResourceUtils.close(ps, connection);
        }
    }

    @Override
    public void removeRule(String ruleId)
    throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            ps = connection.prepareStatement(sqlQueries[1]);
            ps.setString(1, ruleId);
            ps.executeUpdate();
        }
        catch (Throwable e) {
            throw WrappedException.wrap(e);
        }
        finally {
            ResourceUtils.close(ps, connection);
        }
    }

    private DlpRule queryRule(String workspaceGroupId, String ruleName, Connection connection)
    throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = connection.prepareStatement(sqlQueries[20]);
            preparedStatement.setString(1, ruleName);
            preparedStatement.setString(2, workspaceGroupId);
            resultSet = preparedStatement.executeQuery();
            if (!resultSet.next()) {
                throw new ObjectNotFoundException(String.format(sqlQueries[3], ruleName));
            }
            return readRule(resultSet);
        }
        finally {
            ResourceUtils.close(resultSet, preparedStatement);
        }
    }

    private Integer findVersion(String workspaceGroupId, String ruleName, Connection connection)
    throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = connection.prepareStatement(sqlQueries[5]);
            preparedStatement.setString(1, workspaceGroupId);
            preparedStatement.setString(2, ruleName);
            resultSet = preparedStatement.executeQuery();
            Integer integer = resultSet.next() ? Integer.valueOf(resultSet.getString(sqlQueries[18])) : null;
            return integer;
        }
        catch (Throwable e) {
            throw WrappedException.wrap(e);
        }
        finally {
            ResourceUtils.close(resultSet, preparedStatement);
        }
    }

    private boolean ruleExists(String ruleName, String workspaceGroupId, Connection connection)
    throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = connection.prepareStatement(sqlQueries[15]);
            preparedStatement.setString(1, ruleName.toUpperCase());
            preparedStatement.setString(2, workspaceGroupId);
            resultSet = preparedStatement.executeQuery();
            return resultSet.next();
        }
        catch (Throwable e) {
            throw WrappedException.wrap(e);
        }
        finally {
            ResourceUtils.close(resultSet, preparedStatement);
        }
    }

    private int incrementVersion(DlpRule rule) {
        int version = rule.getVersion();
        rule.setVersion(version + 1);
        return version;
    }

    private DlpRule readRule(ResultSet resultSet)
    throws Exception {
        byte[] resultBytes = resultSet.getBytes(sqlQueries[10]);
        return (DlpRule) DlpRuleJdbcStore.objectMapper.readValue(resultBytes, DlpRule.class);
    }

    // Decodes the obfuscated string table from two encoded pools.
    static {
        String[] decoded = new String[21];
        int count = 0;
        String pool = "";
        int poolLength = ""
                .length();
        char chunkLength = '\u001d';
        int offset = -1;
        int key = 95;
        boolean secondPool = false;
        while (true) {
            offset++;
            char[] chars = pool.substring(offset, offset + chunkLength).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < poolLength) {
                chunkLength = pool.charAt(offset);
                continue;
            }
            if (secondPool) {
                break;
            }
            pool = "";
            poolLength = ""
                    .length();
            chunkLength = 'J';
            offset = -1;
            key = 33;
            secondPool = true;
        }
        sqlQueries = decoded;
        objectMapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public DlpRuleJdbcStore(DataSource dataSource) {
        super(dataSource, sqlQueries[7], sqlQueries[11]);
    }
}
