package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mftserver.operation.dlp.DlpRuleRepository;
import com.elrorio.util.DefaultUtilException;
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.NoRowsUpdatedException;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.UtilException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class DlpRuleDatabase extends JdbcRepository implements DlpRuleRepository {

    public static final ObjectMapper objectMapper;
    private static final String[] strings;

    public DlpRuleDatabase(DataSource dataSource) {
        super(dataSource, strings[1], strings[4]);
    }

    @Override
    public void testConnection() throws UtilException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[0]);
        } catch (Exception ex) {
            throw UtilException.wrap(ex);
        } finally {
            JdbcUtil.closeQuietly(resultSet, statement, connection);
        }
    }

    public void copyRulesTo(DlpRuleDatabase destination) throws UtilException {
        Connection sourceConnection = null;
        Connection destinationConnection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            sourceConnection = getConnection();
            destinationConnection = destination.getConnection();
            destinationConnection.setAutoCommit(false);
            statement = sourceConnection.createStatement();
            resultSet = statement.executeQuery(strings[8]);
            while (resultSet.next()) {
                PreparedStatement preparedStatement = destinationConnection.prepareStatement(strings[13]);
                try {
                    preparedStatement.setString(1, resultSet.getString(strings[7]));
                    preparedStatement.setString(2, resultSet.getString(strings[20]));
                    preparedStatement.setString(3, resultSet.getString(strings[2]));
                    preparedStatement.setBytes(4, resultSet.getBytes(strings[17]));
                    preparedStatement.executeUpdate();
                } finally {
                    JdbcUtil.closeQuietly(preparedStatement);
                }
            }
            destinationConnection.commit();
        } catch (Throwable throwable) {
            throw UtilException.wrap(throwable);
        } finally {
            JdbcUtil.closeQuietly(resultSet, statement, sourceConnection);
            JdbcUtil.closeQuietly(destinationConnection);
        }
    }

    @Override
    public List<DlpRule> listRules(String namespace) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[16]);
            statement.setString(1, namespace);
            resultSet = statement.executeQuery();
            List<DlpRule> rules = new LinkedList<DlpRule>();
            while (resultSet.next()) {
                DlpRule rule = readRule(resultSet);
                rules.add(rule);
            }
            return rules;
        } catch (Throwable throwable) {
            throw UtilException.wrap(throwable);
        } finally {
            JdbcUtil.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public DlpRule getRule(String namespace, String name) throws UtilException {
        Connection connection = null;
        try {
            connection = getConnection();
            return findRule(namespace, name, connection);
        } catch (Throwable throwable) {
            throw UtilException.wrap(throwable);
        } finally {
            JdbcUtil.closeQuietly(connection);
        }
    }

    @Override
    public DlpRule addRule(String namespace, DlpRule rule) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            if (existsRule(rule.getName(), namespace, connection)) {
                throw new DefaultUtilException(String.format(strings[5], rule.getName()));
            }
            incrementVersion(rule);
            statement = connection.prepareStatement(strings[9]);
            statement.setString(1, rule.getName());
            statement.setString(2, namespace);
            statement.setString(3, Integer.toString(rule.getVersion()));
            statement.setBytes(4, objectMapper.writeValueAsBytes(rule));
            statement.executeUpdate();
            return rule;
        } catch (Throwable throwable) {
            throw UtilException.wrap(throwable);
        } finally {
            JdbcUtil.closeQuietly(statement, connection);
        }
    }

    @Override
    public DlpRule updateRule(String namespace, DlpRule rule) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            int oldVersion = incrementVersion(rule);
            statement = connection.prepareStatement(strings[14]);
            statement.setString(1, Integer.toString(rule.getVersion()));
            statement.setBytes(2, objectMapper.writeValueAsBytes(rule));
            statement.setString(3, rule.getName());
            statement.setString(4, namespace);
            statement.setString(5, Integer.toString(oldVersion));
            int updated = statement.executeUpdate();
            if (updated == 0) {
                throw new NoRowsUpdatedException();
            }
            connection.commit();
            return rule;
        } catch (Throwable throwable) {
            throw UtilException.wrap(throwable);
        } finally {
            JdbcUtil.closeQuietly(statement, connection);
        }
    }

    @Override
    public void renameRule(String name, String newName) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[15]);
            statement.setString(1, newName);
            statement.setString(2, name);
            statement.executeUpdate();
        } catch (Throwable throwable) {
            throw UtilException.wrap(throwable);
        } finally {
            JdbcUtil.closeQuietly(statement, connection);
        }
    }

    @Override
    public void deleteRule(String name) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[12]);
            statement.setString(1, name);
            statement.executeUpdate();
        } catch (Throwable throwable) {
            throw UtilException.wrap(throwable);
        } finally {
            JdbcUtil.closeQuietly(statement, connection);
        }
    }

    private DlpRule findRule(String namespace, String name, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            statement = connection.prepareStatement(strings[11]);
            statement.setString(1, name);
            statement.setString(2, namespace);
            resultSet = statement.executeQuery();
            if (!resultSet.next()) {
                throw new NotFoundException2(String.format(strings[3], name));
            }
            return readRule(resultSet);
        } finally {
            JdbcUtil.closeQuietly(resultSet, statement);
        }
    }

    private Integer findRuleVersion(String namespace, String name, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            statement = connection.prepareStatement(strings[10]);
            statement.setString(1, namespace);
            statement.setString(2, name);
            resultSet = statement.executeQuery();
            return resultSet.next() ? new Integer(resultSet.getString(strings[18])) : null;
        } catch (Throwable throwable) {
            throw UtilException.wrap(throwable);
        } finally {
            JdbcUtil.closeQuietly(resultSet, statement);
        }
    }

    private boolean existsRule(String name, String namespace, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(strings[6]);
            statement.setString(1, name.toUpperCase());
            statement.setString(2, namespace);
            resultSet = statement.executeQuery();
            return resultSet.next();
        } catch (Throwable throwable) {
            throw UtilException.wrap(throwable);
        } finally {
            JdbcUtil.closeQuietly(resultSet, statement);
        }
    }

    // Bumps the rule's version and returns the previous one.
    private int incrementVersion(DlpRule rule) {
        int version = rule.getVersion();
        rule.setVersion(version + 1);
        return version;
    }

    private DlpRule readRule(ResultSet resultSet) throws Exception {
        byte[] ruleData = resultSet.getBytes(strings[19]);
        return objectMapper.readValue(ruleData, DlpRule.class);
    }

    // Decodes the length-prefixed, XOR-masked string table, then builds the mapper.
    static {
        String[] decoded = new String[21];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char partLength = ';';
        int offset = -1;
        int stage = -1;
        offset++;
        String part = encoded.substring(offset, offset + partLength);
        while (true) {
            char[] chars = part.toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 47;
                        break;
                    case 1:
                        key = 49;
                        break;
                    case 2:
                        key = 120;
                        break;
                    case 3:
                        key = 28;
                        break;
                    case 4:
                        key = 44;
                        break;
                    case 5:
                        key = 116;
                        break;
                    default:
                        key = 45;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (19 ^ key));
                position++;
            } while (position < chars.length);
            String value = new String(chars).intern();
            decoded[index++] = value;
            offset += partLength;
            if (offset < length) {
                partLength = encoded.charAt(offset);
            } else if (stage == 0) {
                break;
            } else {
                encoded = "";
                length = "".length();
                partLength = 4;
                offset = -1;
                stage = 0;
            }
            offset++;
            part = encoded.substring(offset, offset + partLength);
        }
        strings = decoded;
        objectMapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
}
