package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mftserver.operation.domain.DomainRecord;
import com.elrorio.inet.mftserver.operation.domain.DomainRecordStore;
import com.elrorio.util.DefaultUtilException;
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.NoRowsUpdatedException;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.Parameters;
import com.elrorio.util.UtilException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcDomainRepository extends JdbcRepository implements DomainRecordStore {

    public static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public JdbcDomainRepository(DataSource dataSource) {
        super(dataSource, statements[4], statements[7]);
    }


    @Override
    public void clearAll() throws UtilException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(statements[17]);
        } catch (Exception e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(resultSet, statement, connection);
        }
    }


    public void copyTo(JdbcDomainRepository destination) throws UtilException {
        Connection tomcatConnectionPoolConn = null;
        Parameters[] parameters = JdbcRepository.getParameters();
        Connection destinationConnection = null;
        Statement srcStatement = null;
        ResultSet rs = null;
        try {
            tomcatConnectionPoolConn = getConnection();
            destinationConnection = destination.getConnection();

            destinationConnection.setAutoCommit(false);

            srcStatement = tomcatConnectionPoolConn.createStatement();
            rs = srcStatement.executeQuery(statements[6]);
            while (rs.next()) {
                final PreparedStatement insertStatement = destinationConnection.prepareStatement(statements[3]);
                try {
                    insertStatement.setString(1, rs.getString(statements[2]));
                    insertStatement.setString(2, rs.getString(statements[18]));
                    insertStatement.setInt(3, rs.getInt(statements[21]));
                    insertStatement.setString(4, rs.getString(statements[19]));
                    insertStatement.setBytes(5, rs.getBytes(statements[5]));
                    insertStatement.executeUpdate();

                } finally {
                    JdbcUtil.close(insertStatement);
                }
                if (parameters != null) {
                    return;
                }
            }
            destinationConnection.commit();
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(rs, srcStatement, tomcatConnectionPoolConn);
            JdbcUtil.close(destinationConnection);
        }
    }


    /**
     * Finds domain record by name.
     *
     * @param domainName - name of the domain for search.
     * @return - found domain record.
     * @throws UtilException - in case of any error occurred.
     */
    @Override
    public DomainRecord find(String domainName) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(statements[0]);
            statement.setString(1, domainName);
            resultSet = statement.executeQuery();
            if(resultSet.next()) {
                return toRecord(resultSet);
            } else {
                throw new NotFoundException2(String.format(statements[10], domainName));
            }
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(resultSet, statement, connection);
        }
    }

    /**
     * Lists all domain records names.
     *
     * @return - list of records names.
     * @throws UtilException - in case of any error occurred.
     */
    @Override
    public List<String> listNames() throws UtilException {
        Connection connection = null;
        Parameters[] parameters = JdbcRepository.getParameters();
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(statements[14]);

            List<String> result = new LinkedList<String>();
            while (resultSet.next()) {
                String name = resultSet.getString(statements[13]);
                if (parameters != null) {
                    return result;
                }
                result.add(name);
            }
            return result;
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(resultSet, statement, connection);
        }
    }

    /**
     * Lists all domain records.
     *
     * @return - list of records.
     * @throws UtilException - in case of any error occurred.
     */
    @Override
    public List<DomainRecord> list() throws UtilException {
        Connection connection = null;
        Parameters[] parameters = JdbcRepository.getParameters();
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(statements[15]);

            List<DomainRecord> result = new LinkedList<DomainRecord>();
            while (resultSet.next()) {
                DomainRecord record = toRecord(resultSet);
                if (parameters != null) {
                    return result;
                }
                result.add(record);
            }
            return result;
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(resultSet, statement, connection);
        }
    }

    @Override
    public boolean exists(String name) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(statements[20]);
            statement.setString(1, name);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                return resultSet.getInt(statements[16]) != 0;
            }
            throw new NotFoundException2(String.format(statements[9], name));
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(resultSet, statement, connection);
        }
    }

    @Override
    public DomainRecord add(DomainRecord domain) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            if (existsByName(domain.getName(), connection)) {
                throw new DefaultUtilException(String.format(statements[1], domain.getName()));
            }
            incrementVersion(domain);
            statement = connection.prepareStatement(statements[23]);
            statement.setString(1, domain.getName());
            statement.setString(2, domain.getDescription());
            statement.setInt(3, domain.isAutoStartRequired() ? 1 : 0);
            statement.setString(4, Integer.toString(domain.getVersion()));
            statement.setBytes(5, objectMapper.writeValueAsBytes(domain));
            statement.executeUpdate();
            return domain;
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(statement, connection);
        }
    }

    @Override
    public DomainRecord update(DomainRecord domain) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            int prevVersion = incrementVersion(domain);
            statement = connection.prepareStatement(statements[12]);
            statement.setString(1, domain.getDescription());
            statement.setInt(2, domain.isAutoStartRequired() ? 1 : 0);
            statement.setString(3, Integer.toString(domain.getVersion()));
            statement.setBytes(4, objectMapper.writeValueAsBytes(domain));
            statement.setString(5, domain.getName());
            statement.setString(6, Integer.toString(prevVersion));

            // optimistic lock: no row is updated when the stored version differs
            int updatedRows = statement.executeUpdate();
            if (updatedRows == 0) {
                throw new NoRowsUpdatedException();
            }
            return domain;
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(statement, connection);
        }
    }

    @Override
    public void remove(String key) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(statements[22]);
            statement.setString(1, key);
            statement.executeUpdate();
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(statement, connection);
        }
    }

    private boolean existsByName(String name, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(statements[11]);
            statement.setString(1, name);
            resultSet = statement.executeQuery();
            return resultSet.next();
        } catch (Throwable t) {
            throw UtilException.wrap(t);
        } finally {
            JdbcUtil.close(resultSet, statement);
        }
    }

    private int incrementVersion(DomainRecord domain) {
        int prevVersion = domain.getVersion();
        domain.setVersion(prevVersion + 1);
        return prevVersion;
    }

    private DomainRecord toRecord(ResultSet resultSet) throws Exception {
        byte[] recordBytes = resultSet.getBytes(statements[8]);
        DomainRecord domainRecord = objectMapper.readValue(recordBytes, DomainRecord.class);
        return domainRecord;
    }

    private static final String[] statements;

    static {
        String[] decoded = new String[24];
        int count = 0;
        count = decode("", 43, 14, decoded, count);
        decode("", 38, 84, decoded, count);
        statements = decoded;
    }

    /**
     * Decodes length-prefixed chunks of the given data into the target array.
     * The first chunk length is passed in; each following chunk is preceded by its length character.
     *
     * @return - index in the target array after the last decoded chunk.
     */
    private static int decode(String data, int firstLength, int key, String[] target, int index) {
        int[] masks = {12, 71, 96, 36, 5, 62, 125};
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + length).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ masks[j % 7]));
                j++;
            } while (j < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
        }
    }
}
