package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.filetransfer.DlpRule;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class DlpRuleStore extends JdbcTable implements com.elrorio.inet.mft.subsystems.DlpRuleRepository {

    public static final ObjectMapper mapper = new ObjectMapper()
        .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static final String[] sqlStatements;

    static {
        // the statements are stored as two packed, xor-encoded blocks
        String[] strings = new String[20];
        int count = 0;
        count = unpack("", '\u000f', 124, strings, count);
        count = unpack("", '\u0004', 12, strings, count);
        sqlStatements = strings;
    }

    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int position = 0;
        int length = firstLength;
        while (true) {
            target[count++] = decode(packed.substring(position, position + length).toCharArray(), key);
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static String decode(char[] chars, int key) {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 119;
                    break;
                case 4:
                    mask = 108;
                    break;
                case 5:
                    mask = 27;
                    break;
                default:
                    mask = 62;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

	public DlpRuleStore(DataSource dataSource) {
		super(dataSource, sqlStatements[0], sqlStatements[14]);
	}

	@Override
	public void validate() throws com.elrorio.util.FlowGuard {
		Connection connection = null;
		Statement statement = null;
		ResultSet resultSet = null;

		try {
			connection = getConnection();
			statement = connection.createStatement();
			resultSet = statement.executeQuery(sqlStatements[4]);
		} catch (Exception e) {
			throw com.elrorio.util.FlowGuard.wrap(e);
		} finally {
            com.elrorio.util.ResourceCloser.close(resultSet, statement, connection);
		}
	}

	public void copyTo(DlpRuleStore other) throws com.elrorio.util.FlowGuard {

		Connection sourceConnection = null;
		Connection destinationConnection = null;
		Statement stmt = null;
		PreparedStatement prepStmt = null;
		ResultSet rs = null;

		try {
			sourceConnection = getConnection();
			destinationConnection = other.getConnection();
			destinationConnection.setAutoCommit(false);
			stmt = sourceConnection.createStatement();
			rs = stmt.executeQuery(sqlStatements[13]);
			while (rs.next()) {
				prepStmt = destinationConnection.prepareStatement(sqlStatements[11]);
				try {
					prepStmt.setString(1, rs.getString(sqlStatements[10]));
					prepStmt.setString(2, rs.getString(sqlStatements[8]));
					prepStmt.setString(3, rs.getString(sqlStatements[19]));
					prepStmt.setBytes(4, rs.getBytes(sqlStatements[18]));
					prepStmt.executeUpdate();
				} finally {
                    com.elrorio.util.ResourceCloser.close(prepStmt);
				}
			}
			destinationConnection.commit();
		} catch (Throwable t) {
			throw com.elrorio.util.FlowGuard.wrap(t);
		} finally {
            com.elrorio.util.ResourceCloser.close(rs, stmt, sourceConnection);
            com.elrorio.util.ResourceCloser.close(destinationConnection);
		}
	}

    @Override
    public List<DlpRule> listRules(String domain) throws com.elrorio.util.FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(sqlStatements[16]);
            statement.setString(1, domain);
            resultSet = statement.executeQuery();

            List<DlpRule> rules = new LinkedList<>();
            while (resultSet.next()) {
                DlpRule rule = readRule(resultSet);
                rules.add(rule);
            }

            return rules;
        } catch (Throwable t) {
            throw com.elrorio.util.FlowGuard.wrap(t);
        } finally {
            com.elrorio.util.ResourceCloser.close(resultSet, statement, connection);
        }
    }

    @Override
    public DlpRule createRule(String domain, String password) throws com.elrorio.util.FlowGuard {
        Connection connection = null;

        try {
            connection = getConnection();
            return findRule(domain, password, connection);
        } catch (Throwable t) {
            throw com.elrorio.util.FlowGuard.wrap(t);
        } finally {
            com.elrorio.util.ResourceCloser.close(connection);
        }
    }

    @Override
    public DlpRule addRule(String domain, DlpRule rule) throws com.elrorio.util.FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            if (ruleExists(rule.getName(), domain, connection)) {
                throw new com.elrorio.util.AlreadyExistsException(String.format(sqlStatements[9], rule.getName()));
            }

            bumpVersion(rule);
            statement = connection.prepareStatement(sqlStatements[15]);
            statement.setString(1, rule.getName());
            statement.setString(2, domain);
            statement.setString(3, Integer.toString(rule.getVersion()));
            byte[] bytes = mapper.writeValueAsBytes(rule);
            statement.setBytes(4, bytes);
            statement.executeUpdate();

            return rule;
        } catch (Throwable t) {
            throw com.elrorio.util.FlowGuard.wrap(t);
        } finally {
            com.elrorio.util.ResourceCloser.close(statement, connection);
        }
    }

    @Override
    public DlpRule updateRule(String domain, DlpRule rule) throws com.elrorio.util.FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            connection.setAutoCommit(false);

            int version = bumpVersion(rule);
            statement = connection.prepareStatement(sqlStatements[6]);
            statement.setString(1, Integer.toString(rule.getVersion()));
            byte[] bytes = mapper.writeValueAsBytes(rule);
            statement.setBytes(2, bytes);
            statement.setString(3, rule.getName());
            statement.setString(4, domain);
            statement.setString(5, Integer.toString(version));
            int numRowsAdded = statement.executeUpdate();
            if (numRowsAdded == 0) {
                throw new com.elrorio.util.VersionConflictException();
            }

            connection.commit();

            return rule;
        } catch (Throwable t) {
            throw com.elrorio.util.FlowGuard.wrap(t);
        } finally {
            com.elrorio.util.ResourceCloser.close(statement, connection);
        }
    }

    @Override
    public void renameRule(String oldRuleName, String newRuleName) throws com.elrorio.util.FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(sqlStatements[1]);
            statement.setString(1, newRuleName);
            statement.setString(2, oldRuleName);
            statement.executeUpdate();
        } catch (Throwable t) {
            throw com.elrorio.util.FlowGuard.wrap(t);
        } finally {
            com.elrorio.util.ResourceCloser.close(statement, connection);
        }
    }

    @Override
    public void deleteRule(String rule) throws com.elrorio.util.FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(sqlStatements[7]);
            statement.setString(1, rule);
            statement.executeUpdate();
        } catch (Throwable t) {
            throw com.elrorio.util.FlowGuard.wrap(t);
        } finally {
            com.elrorio.util.ResourceCloser.close(statement, connection);
        }
    }

    private DlpRule findRule(String rule, String domain, Connection connection) throws Exception {
        PreparedStatement prepStmt = null;
        ResultSet rs = null;

        try {
            prepStmt = connection.prepareStatement(sqlStatements[17]);
            prepStmt.setString(1, domain);
            prepStmt.setString(2, rule);
            rs = prepStmt.executeQuery();
            if (rs.next()) {
                return readRule(rs);
            } else
                throw new com.elrorio.util.NotFoundException();

        } finally {
            com.elrorio.util.ResourceCloser.close(rs, prepStmt);
        }
    }

    private Integer findVersion(String rule, String domain, Connection connection) throws Exception {
        PreparedStatement prepStmt = null;
        ResultSet rs = null;

        try {
            prepStmt = connection.prepareStatement(sqlStatements[2]);
            prepStmt.setString(1, rule);
            prepStmt.setString(2, domain);
            Integer version = null;
            rs = prepStmt.executeQuery();
            if (rs.next()) {
                version = new Integer(rs.getString(sqlStatements[5]));
            }

            return version;
        } catch (Throwable t) {
            throw com.elrorio.util.FlowGuard.wrap(t);
        } finally {
            com.elrorio.util.ResourceCloser.close(rs, prepStmt);
        }
    }

    private boolean ruleExists(String rule, String clientDomain, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            statement = connection.prepareStatement(sqlStatements[12]);
            statement.setString(1, rule.toUpperCase());
            statement.setString(2, clientDomain);
            resultSet = statement.executeQuery();

            return resultSet.next();
        } catch (Throwable t) {
            throw com.elrorio.util.FlowGuard.wrap(t);
        } finally {
            com.elrorio.util.ResourceCloser.close(resultSet, statement);
        }
    }

    private int bumpVersion(DlpRule rule) {
        int version = rule.getVersion();
        rule.setVersion(version + 1);
        return version;
    }

    private DlpRule readRule(ResultSet rs) throws Exception {
        byte[] bytes = rs.getBytes(sqlStatements[3]);
        return mapper.readValue(bytes, DlpRule.class);
    }

}
