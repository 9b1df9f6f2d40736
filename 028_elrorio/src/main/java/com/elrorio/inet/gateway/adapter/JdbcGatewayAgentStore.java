package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.query.SelectionStatement;
import com.elrorio.inet.gateway.operation.GatewayAgent;
import com.elrorio.inet.gateway.operation.agent.GatewayAgentData;
import com.elrorio.inet.gateway.operation.agent.GatewayAgentException;
import com.elrorio.inet.gateway.operation.agent.GatewayAgentManager;
import com.elrorio.inet.gateway.operation.agent.GatewayAgentQuery;
import com.elrorio.inet.gateway.operation.agent.GatewayAgentSummary;
import com.elrorio.util.OperationException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

/**
 * JDBC-backed storage of gateway agents.
 */
public class JdbcGatewayAgentStore extends JdbcTable implements GatewayAgentManager, GatewayAgentQuery {

    public JdbcGatewayAgentStore(DataSource datasource) {
        super(datasource, sqlStrings[18], sqlStrings[14]);
    }

    @Override
    public GatewayAgent createAgent(GatewayAgentData data) throws GatewayAgentException {
        try {
            GatewayAgent.Snapshot snapshot = new GatewayAgent.Snapshot(
                    data.username,
                    PasswordHasher.hash(data.password),
                    data.enabled,
                    data.version);
            return new GatewayAgent(snapshot);
        } catch (Exception e) {
            throw new GatewayAgentException(e);
        }
    }

    @Override
    public void updateAgent(GatewayAgent existing, GatewayAgentData data) throws GatewayAgentException {
        try {
            GatewayAgent.Snapshot snapshot = existing.getSnapshot();

            // Keep the stored hash unless a new password was supplied
            String hashedPassword = com.elrorio.util.StringUtil.notEmpty(data.password)
                    ? PasswordHasher.hash(data.password)
                    : snapshot.getPasswordHash();

            snapshot.setPasswordHash(hashedPassword);
            snapshot.setEnabled(data.enabled);
            snapshot.setVersion(data.version);
            existing.applySnapshot(snapshot);
        } catch (Exception e) {
            throw new GatewayAgentException(e);
        }
    }

    @Override
    public void updatePassword(GatewayAgent agent, String password) throws GatewayAgentException {
        try {
            GatewayAgent.Snapshot snapshot = agent.getSnapshot();
            snapshot.setPasswordHash(PasswordHasher.hash(password));
            agent.applySnapshot(snapshot);
        } catch (Exception e) {
            throw new GatewayAgentException(e);
        }
    }

    @Override
    public void postCreate() throws OperationException {
        try (Connection connection = getConnection()) {
            try (Statement createUserStatement = connection.createStatement()) {
                createUserStatement.setMaxRows(0);
                ResultSet resultSet = createUserStatement.executeQuery(sqlStrings[0]);
                resultSet.close();
            }
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
	public Page<GatewayAgentSummary> listAgents(PageRequest request) throws OperationException {
        try (Connection connection = getConnection()) {
            SelectionStatement statement = PageRequestMapper.toSelectionStatement(request);
            int totalCount = countAgents(statement, connection);
            // Build the final SQL query
            String listAgentsSQL = sqlStrings[5] + statement.filterStatement() + statement.orderStatement();

            try (
                PreparedStatement preparedStatement = connection.prepareStatement(
                    listAgentsSQL,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY)) {
                // Populate any ? values of the query
                statement.setup(preparedStatement, 1);
                // Run the query
                try (ResultSet resultSet = preparedStatement.executeQuery()) {
                    // Move to the correct position in the search within the ResultSet
                    resultSet.absolute(request.recordIndex);
                    // Get the result records
                    List<GatewayAgentSummary> result = new LinkedList<>();
                    for (int i = 0; i < request.count; i++) {
                        if (resultSet.next()) {
                            String username = resultSet.getString(sqlStrings[4]);
                            boolean enabled = resultSet.getInt(sqlStrings[7]) == 1;
                            result.add(new GatewayAgentSummary(username, enabled));
                        } else {
                            break;
                        }
                    }
                    // Package up a page with the results
                    Page<GatewayAgentSummary> page = new Page<>(request.recordIndex, totalCount, result);
                    return page;
                }
            }
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public boolean checkPassword(String userName, String password) throws OperationException {
        try (Connection connection = getConnection()) {
            try (PreparedStatement statement = connection.prepareStatement(sqlStrings[3])) {
                statement.setString(1, userName.toUpperCase());
                try (ResultSet resultSet = statement.executeQuery()) {
                    if (resultSet.next()) {
                        String storedHash = resultSet.getString(sqlStrings[19]);
                        return PasswordHasher.verify(password, storedHash);
                    }
                    return false;
                }
            }
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public GatewayAgent findAgent(String userName) throws OperationException {
        try (Connection connection = getConnection()) {
            // Build, populate and run the query
            try (PreparedStatement statement = connection.prepareStatement(sqlStrings[23])) {
                statement.setString(1, userName.toUpperCase());
                try (ResultSet resultSet = statement.executeQuery()) {
                    if (resultSet.next()) {
                        // Fill out the user from the result record
                        String hashedPassword = resultSet.getString(sqlStrings[19]);
                        boolean enabled = resultSet.getInt(sqlStrings[7]) == 1;
                        int version = Integer.parseInt(resultSet.getString(sqlStrings[8]));
                        return new GatewayAgent(new GatewayAgent.Snapshot(
                                userName,
                                hashedPassword,
                                enabled,
                                version));
                    }

                    throw new com.elrorio.util.ItemNotFoundException(String.format(sqlStrings[21], userName));
                }
            }
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public GatewayAgentData findAgentData(String userName) throws OperationException {
        try (Connection connection = getConnection()) {
            // Build, populate and run the query
            try (PreparedStatement statement = connection.prepareStatement(sqlStrings[13])) {
                statement.setString(1, userName);
                try (ResultSet resultSet = statement.executeQuery()) {
                    if (resultSet.next()) {
                        // Fill out the user from the result record
                        boolean enabled = resultSet.getInt(sqlStrings[7]) == 1;
                        int version = Integer.parseInt(resultSet.getString(sqlStrings[8]));
                        return new GatewayAgentData(userName, null, enabled, version);
                    }

                    throw new com.elrorio.util.ItemNotFoundException(String.format(sqlStrings[20], userName));
                }
            }
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
	public GatewayAgentSummary insertAgent(GatewayAgent agent) throws OperationException {
        final GatewayAgent.Snapshot model = agent.getSnapshot();

        try (Connection connection = getConnection()) {
            if (agentExists(model.getUsername(), connection)) {

                throw new com.elrorio.util.ItemExistsException(String.format(sqlStrings[6], model.getUsername()));
            }

            nextVersion(model);
            // Build, populate and run the insert statement
            try (PreparedStatement statement = connection.prepareStatement(sqlStrings[11])) {
                statement.setString(1, model.getUsername());
                statement.setString(2, model.getPasswordHash());
                statement.setInt(3, model.isEnabled() ? 1 : 0);
                statement.setString(4, Integer.toString(model.getVersion()));
                statement.executeUpdate();

                return new GatewayAgentSummary(model.getUsername(), model.isEnabled());
            }
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
	public GatewayAgentSummary replaceAgent(GatewayAgent source) throws OperationException {
        final GatewayAgent.Snapshot model = source.getSnapshot();

        try (Connection connection = getConnection()) {
            int previousVersion = nextVersion(model);

            try (PreparedStatement statement = connection.prepareStatement(sqlStrings[12])) {
                statement.setString(1, model.getPasswordHash());
                statement.setInt(2, model.isEnabled() ? 1 : 0);
                statement.setString(3, Integer.toString(model.getVersion()));
                statement.setString(4, model.getUsername());
                statement.setString(5, Integer.toString(previousVersion));

                // No row matched the previous version
                if (statement.executeUpdate() == 0) {
                    throw new com.elrorio.util.ConcurrentUpdateException();
                }

                return new GatewayAgentSummary(model.getUsername(), model.isEnabled());
            }
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    @Override
    public void deleteAgent(String username) throws OperationException {
        try (Connection connection = getConnection()) {
            // Build, populate and run the delete statement
            try (PreparedStatement statement = connection.prepareStatement(sqlStrings[24])) {
                statement.setString(1, username);
                statement.executeUpdate();
            }
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    public void copyAgentsFrom(JdbcGatewayAgentStore sourceTable) throws OperationException {
        try (Connection connection = getConnection()) {
            // Open a connection to the table the agents are copied into
            try (Connection sourceConnection = sourceTable.getConnection()) {
                // Turn off auto commit so all copied rows are committed together
                sourceConnection.setAutoCommit(false);

                // Use a statement to fetch all of the users
                try (
                    Statement statement = connection.createStatement();
                    ResultSet resultSet = statement.executeQuery(sqlStrings[15])) {
                    // Loop over the fetched users
                    while (resultSet.next()) {
                        // For each user build, populate and run an insert statement to create a row for the
                        // user in the other database
                        try (PreparedStatement insertUserStatement = sourceConnection
                                .prepareStatement(sqlStrings[9])) {
                            insertUserStatement.setString(
                                    1,
                                    resultSet.getString(sqlStrings[17]));
                            insertUserStatement.setString(
                                    2,
                                    resultSet.getString(sqlStrings[10]));
                            insertUserStatement.setInt(
                                    3,
                                    resultSet.getInt(sqlStrings[1]));
                            insertUserStatement.setString(
                                    4,
                                    resultSet.getString(sqlStrings[16]));
                            insertUserStatement.executeUpdate();
                        }
                    }

                    sourceConnection.commit();
                }
            }
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private int countAgents(SelectionStatement statement, Connection connection) throws Exception {
        String standardSQL = sqlStrings[2];
        // Build the full SQL statement
        String fullSql = standardSQL
                + statement.filterStatement();
        // Build, populate and run the statement
        try (PreparedStatement preparedStatement = connection.prepareStatement(fullSql)) {
            statement.setup(preparedStatement, 1);
            try (ResultSet resultSet = preparedStatement.executeQuery()) {
                return resultSet.next() ? resultSet.getInt(1) : 0;
            }
        }
    }

    private boolean agentExists(String userName, Connection connection) throws Exception {
        // Check whether the user already exists
        try (PreparedStatement statement = connection.prepareStatement(sqlStrings[22])) {
            statement.setString(1, userName.toUpperCase());
            try (ResultSet resultSet = statement.executeQuery()) {
                return resultSet.next();
            }
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private int nextVersion(GatewayAgent.Snapshot snapshot) {
        // Increment the version
        int previousVersion = snapshot.getVersion();
        snapshot.setVersion(snapshot.getVersion() + 1);
        return previousVersion;
    }

    private final static String[] sqlStrings;

    // Decode the encoded string table: each segment is prefixed by its length
    static {
        String[] decoded = new String[25];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 'M';
        int key = 96;
        boolean lastBlock = false;
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = decode(data.substring(index, index + segmentLength), key);
            if ((index += segmentLength) < dataLength) {
                segmentLength = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Switch to the second encoded block
            data = "";
            dataLength = data.length();
            segmentLength = 'H';
            key = 121;
            index = -1;
            lastBlock = true;
        }
        sqlStrings = decoded;
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 64;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 97;
                    break;
                default:
                    mask = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
