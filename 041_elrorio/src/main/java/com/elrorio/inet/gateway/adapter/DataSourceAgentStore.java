package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.query.SelectionStatement;
import com.elrorio.inet.gateway.operation.GatewayAgent;
import com.elrorio.inet.gateway.operation.GatewayAgentFactory;
import com.elrorio.inet.gateway.operation.GatewayAgentService;
import com.elrorio.inet.gateway.operation.ProcessingException;
import com.elrorio.inet.gateway.operation.agent.GatewayAgentData;
import com.elrorio.inet.gateway.operation.agent.GatewayAgentSummary;
import com.elrorio.util.ConcurrentUpdateException;
import com.elrorio.util.DuplicateKeyException;
import com.elrorio.util.MissingValueException;
import com.elrorio.util.ResourceUtils;
import com.elrorio.util.StorageException;
import com.elrorio.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class DataSourceAgentStore extends JdbcStore implements GatewayAgentFactory, GatewayAgentService {

    static {
        // Decodes two segments; inside a segment every entry but the first is preceded by a char holding its length.
        String[] ss = new String[23];
        int k = 0;
        String[] segments = {"", ""};
        char[] firstLengths = {'H', '\u0007'};
        int[] seeds = {108, 66};
        int[] keys = {70, 15, 39, 122, 16, 54, 15};
        for (int segment = 0; segment < segments.length; segment++) {
            String s = segments[segment];
            int l = s.length();
            char c1 = firstLengths[segment];
            int i = 0;
            while (true) {
                char[] cs = s.substring(i, i + c1).toCharArray();
                int j = 0;
                do {
                    cs[j] = (char) (cs[j] ^ (seeds[segment] ^ keys[j % 7]));
                    j++;
                } while (j < cs.length);
                ss[k++] = new String(cs).intern();
                if ((i += c1) >= l) {
                    break;
                }
                c1 = s.charAt(i);
                i++;
            }
        }
        strings = ss;
    }

    public DataSourceAgentStore(DataSource dataSource) {
        super(dataSource, strings[16], strings[3]);
    }

    @Override
    public GatewayAgent createAgent(GatewayAgentData agentData) throws ProcessingException {
        try {
            GatewayAgent.Snapshot snapshot = new GatewayAgent.Snapshot(
                    agentData.username,
                    PasswordHasher.hash(agentData.password),
                    agentData.enabled,
                    agentData.version);
            return new GatewayAgent(snapshot);
        } catch (Exception e) {
            throw new ProcessingException(e);
        }
    }

    @Override
    public void updateAgent(GatewayAgent agent, GatewayAgentData data) throws ProcessingException {
        try {
            GatewayAgent.Snapshot snapshot = agent.getSnapshot();
            snapshot.setPasswordHash(
                    StringUtils.isNotBlank(data.password) ? PasswordHasher.hash(data.password) : snapshot.getPasswordHash());
            snapshot.setEnabled(data.enabled);
            snapshot.setVersion(data.version);
            agent.setSnapshot(snapshot);
        } catch (Exception e) {
            throw new ProcessingException(e);
        }
    }

    @Override
    public void removeAll() throws StorageException {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(strings[19]);
        } catch (Exception ex) {
            throw StorageException.wrap(ex);
        } finally {
            ResourceUtils.close(rs, stmt, conn);
        }
    }

    @Override
    public Page<GatewayAgentSummary> listAgents(PageRequest request) throws StorageException {

        Connection connection = null;
        String[] ss = AbstractAgentStore.getFlags();
        PreparedStatement selectStatement = null;
        ResultSet resultSet = null;

        try {

            connection = getConnection();

            SelectionStatement selection = SelectionFactory.create(request);

            int agentCount = countAgents(selection, connection);

            selectStatement = connection.prepareStatement(strings[5] + selection.filterStatement() + selection.orderStatement(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            selection.setup(selectStatement, 1);
            resultSet = selectStatement.executeQuery();
            resultSet.absolute(request.recordIndex);

            List<GatewayAgentSummary> agentSummaries = new LinkedList<GatewayAgentSummary>();

            for (int i = 0, count = request.count; i < count && resultSet.next(); i++) {

                String username = resultSet.getString(strings[2]);
                boolean enabled = resultSet.getInt(strings[7]) == 1;

                agentSummaries.add(new GatewayAgentSummary(username, enabled));

                // stops early when the base class flags are unset
                if (ss == null) break;
            }

            return new Page<GatewayAgentSummary>(request.recordIndex, agentCount, agentSummaries);

        } catch (Throwable e) {
            throw StorageException.wrap(e);
        } finally {
            ResourceUtils.close(resultSet, selectStatement, connection);
        }
    }

    @Override
    public boolean authenticate(String username, String password) throws StorageException {

        Connection connection = null;
        PreparedStatement selectStatement = null;
        ResultSet resultSet = null;

        try {

            connection = getConnection();
            selectStatement = connection.prepareStatement(strings[4]);
            selectStatement.setString(1, username.toUpperCase());
            resultSet = selectStatement.executeQuery();

            if (!resultSet.next()) return false;
            return PasswordHasher.verify(password, resultSet.getString(strings[20]));

        } catch (Throwable e) {
            throw StorageException.wrap(e);
        } finally {
            ResourceUtils.close(resultSet, selectStatement, connection);
        }
    }

    @Override
    public GatewayAgent getAgent(String username) throws StorageException {

        Connection connection = null;
        PreparedStatement selectStatement = null;
        ResultSet resultSet = null;

        try {

            connection = getConnection();
            selectStatement = connection.prepareStatement(strings[0]);
            selectStatement.setString(1, username.toUpperCase());
            resultSet = selectStatement.executeQuery();

            if (!resultSet.next()) throw new MissingValueException();

            String passwordHash = resultSet.getString(strings[20]);
            boolean enabled = resultSet.getInt(strings[21]) == 1;
            int version = Integer.parseInt(resultSet.getString(strings[10]));
            GatewayAgent.Snapshot snapshot = new GatewayAgent.Snapshot(username, passwordHash, enabled, version);

            return new GatewayAgent(snapshot);

        } catch (Throwable e) {
            throw StorageException.wrap(e);
        } finally {
            ResourceUtils.close(resultSet, selectStatement, connection);
        }
    }

    @Override
    public GatewayAgentData getAgentData(String username) throws StorageException {

        Connection connection = null;
        PreparedStatement selectStatement = null;
        ResultSet resultSet = null;

        try {

            connection = getConnection();
            selectStatement = connection.prepareStatement(strings[1]);
            selectStatement.setString(1, username);
            resultSet = selectStatement.executeQuery();

            if (!resultSet.next()) throw new MissingValueException();

            boolean enabled = resultSet.getInt(strings[21]) == 1;
            int version = Integer.parseInt(resultSet.getString(strings[10]));

            return new GatewayAgentData(username, null, enabled, version);

        } catch (Throwable e) {
            throw StorageException.wrap(e);
        } finally {
            ResourceUtils.close(resultSet, selectStatement, connection);
        }
    }

    @Override
    public GatewayAgentSummary getAgentSummary(GatewayAgent agent) throws StorageException {

        GatewayAgent.Snapshot s = agent.getSnapshot();
        Connection connection = null;
        PreparedStatement stmt = null;

        try {

            connection = getConnection();
            if (agentExists(s.getUsername(), connection)) {
                throw new DuplicateKeyException(String.format(strings[15], s.getUsername()));
            }

            incrementVersion(s);
            stmt = connection.prepareStatement(strings[6]);
            stmt.setString(1, s.getUsername());
            stmt.setString(2, s.getPasswordHash());
            stmt.setInt(3, s.isEnabled() ? 1 : 0);
            stmt.setString(4, Integer.toString(s.getVersion()));
            stmt.executeUpdate();

            return new GatewayAgentSummary(s.getUsername(), s.isEnabled());

        } catch (Throwable e) {
            throw StorageException.wrap(e);
        } finally {
            ResourceUtils.close(stmt, connection);
        }
    }

    @Override
    public GatewayAgentSummary refreshAgentSummary(GatewayAgent agent) throws StorageException {

        GatewayAgent.Snapshot snapshot = agent.getSnapshot();
        Connection connection = null;
        PreparedStatement stmt = null;

        try {

            connection = getConnection();
            int previousVersion = incrementVersion(snapshot);
            stmt = connection.prepareStatement(strings[12]);
            stmt.setString(1, snapshot.getPasswordHash());
            stmt.setInt(2, snapshot.isEnabled() ? 1 : 0);
            stmt.setString(3, Integer.toString(snapshot.getVersion()));
            stmt.setString(4, snapshot.getUsername());
            stmt.setString(5, Integer.toString(previousVersion));
            int rows = stmt.executeUpdate();
            if (rows == 0) throw new ConcurrentUpdateException();

            return new GatewayAgentSummary(snapshot.getUsername(), snapshot.isEnabled());

        } catch (Throwable e) {
            throw StorageException.wrap(e);
        } finally {
            ResourceUtils.close(stmt, connection);
        }
    }

    @Override
    public void removeAgent(String username) throws StorageException {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(strings[22]);
            stmt.setString(1, username);
            stmt.executeUpdate();
        } catch (Throwable e) {
            throw StorageException.wrap(e);
        } finally {
            ResourceUtils.close(stmt, conn);
        }
    }

    public void copyAgentsTo(DataSourceAgentStore dataSource) throws StorageException {

        Connection source = null, target = null;
        String[] ss = AbstractAgentStore.getFlags();
        Statement stmt = null;
        PreparedStatement insertStmt = null;
        ResultSet rs = null;

        try {

            source = getConnection();
            target = dataSource.getConnection();
            target.setAutoCommit(false);
            stmt = source.createStatement();
            rs = stmt.executeQuery(strings[8]);

            while (rs.next()) {
                insertStmt = target.prepareStatement(strings[18]);
                try {
                    insertStmt.setString(1, rs.getString(strings[14]));
                    insertStmt.setString(2, rs.getString(strings[9]));
                    insertStmt.setInt(3, rs.getInt(strings[21]));
                    insertStmt.setString(4, rs.getString(strings[13]));

                    insertStmt.executeUpdate();
                } finally {
                    ResourceUtils.close(insertStmt);
                }
                // leaves without committing when the base class flags are unset
                if (ss == null) return;
            }

            target.commit();

        } catch (Throwable e) {
            throw StorageException.wrap(e);

        } finally {
            ResourceUtils.close(rs, stmt, source);
            ResourceUtils.close(target);
        }
    }

    private int countAgents(SelectionStatement selection, Connection connection) throws Exception {

        PreparedStatement countStatement = null;
        ResultSet resultSet = null;

        try {

            countStatement = connection.prepareStatement(strings[17] + selection.filterStatement());
            selection.setup(countStatement, 1);
            resultSet = countStatement.executeQuery();

            return resultSet.next() ? resultSet.getInt(1) : 0;

        } finally {
            ResourceUtils.close(resultSet, countStatement);
        }
    }

    private boolean agentExists(String username, Connection connection) throws Exception {

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            stmt = connection.prepareStatement(strings[11]);
            stmt.setString(1, username.toUpperCase());
            rs = stmt.executeQuery();

            return rs.next();

        } catch (Throwable e) {
            throw StorageException.wrap(e);
        } finally {
            ResourceUtils.close(rs, stmt);
        }
    }

    private int incrementVersion(GatewayAgent.Snapshot snapshot) {
        int version = snapshot.getVersion();
        snapshot.setVersion(version + 1);
        return version;
    }
    private static final String[] strings;
}
