package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.operation.Administrator;
import com.elrorio.inet.synchronizer.operation.Administrator.Snapshot;
import com.elrorio.inet.synchronizer.operation.AdministratorException;
import com.elrorio.inet.synchronizer.operation.AdministratorFactory;
import com.elrorio.inet.synchronizer.operation.AdministratorStore;
import com.elrorio.inet.AdministratorData;
import com.elrorio.inet.synchronizer.operation.administrator.AdministratorSummary;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.sql.pagination.PageRequest;
import com.elrorio.query.SelectionStatement;
import com.elrorio.util.ConcurrentUpdateException;
import com.elrorio.util.DefaultMessageException;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.LibraryException;
import com.elrorio.util.RecordNotFoundException;
import com.elrorio.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcAdministratorStore extends AbstractJdbcStore implements AdministratorStore, AdministratorFactory {
    
    public JdbcAdministratorStore(DataSource ds) {
        super(ds, queryStrings[17], queryStrings[31]);
    }

    @Override
    public Administrator create(AdministratorData data) throws AdministratorException {
        try {
            String passwordHash = PasswordHasher.hash(data.password);
            Snapshot snapshot = new Snapshot(data.name, data.username, passwordHash,
                    data.email, data.managementAllowed, data.enabled, null, data.version);
            return new Administrator(snapshot);
        } catch (Exception e) {
            throw new AdministratorException(e);
        }
    }

    @Override
    public void update(Administrator administrator, AdministratorData data) throws AdministratorException {
        try {
            Snapshot snapshot = administrator.getSnapshot();
            snapshot.setName(data.name);
            String passwordHash = StringUtils.hasText(data.password) ?
                    PasswordHasher.hash(data.password) :
                    snapshot.getPasswordHash();
            snapshot.setPasswordHash(passwordHash);
            snapshot.setEmail(data.email);
            snapshot.setManagementAllowed(data.managementAllowed);
            snapshot.setEnabled(data.enabled);
            snapshot.setVersion(data.version);
            administrator.applySnapshot(snapshot);
        } catch (Exception e) {
            throw new AdministratorException(e);
        }
    }

    @Override
    public void setPassword(Administrator administrator, String password) throws AdministratorException {
        try {
            Snapshot snapshot = administrator.getSnapshot();
            snapshot.setPasswordHash(PasswordHasher.hash(password));
            administrator.applySnapshot(snapshot);
        } catch (Exception e) {
            throw new AdministratorException(e);
        }
    }

    @Override
    public void ping() throws LibraryException {
        Connection connection = null;
        Statement s = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            s = connection.createStatement();
            rs = s.executeQuery(queryStrings[27]);
        } catch (Exception e) {
            throw LibraryException.wrap(e);
        } finally {
            JdbcUtils.close(rs, s, connection);
        }
    }

    @Override
    public Page<AdministratorSummary> findPage(PageRequest request) throws LibraryException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            SelectionStatement selectionStatement = SelectionStatementFactory.create(request);
            int totalCount = countRecords(selectionStatement, connection);
            String sql = queryStrings[24] + selectionStatement.filterStatement() + selectionStatement.orderStatement();
            statement = connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            selectionStatement.setup(statement, 1);
            rs = statement.executeQuery();
            rs.absolute(request.recordIndex);
            List<AdministratorSummary> currentPage = new LinkedList<AdministratorSummary>();
            for (int i = 0; i < request.count && rs.next(); i++) {
                String name = rs.getString(queryStrings[20]);
                String username = rs.getString(queryStrings[10]);
                String email = rs.getString(queryStrings[25]);
                boolean managementAllowed = rs.getInt(queryStrings[13]) == 1;
                boolean enabled = rs.getInt(queryStrings[2]) == 1;
                currentPage.add(new AdministratorSummary(name, username, email, managementAllowed, enabled));
            }
            return new Page<AdministratorSummary>(request.recordIndex, totalCount, currentPage);
        } catch (Throwable t) {
            throw LibraryException.wrap(t);
        } finally {
            JdbcUtils.close(rs, statement, connection);
        }
    }

    @Override
    public boolean authenticate(String username, String password) throws LibraryException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(queryStrings[14]);
            statement.setString(1, username.toUpperCase());
            rs = statement.executeQuery();
            if ( !rs.next()) {
                return false;
            }
            String passwordHash = rs.getString(queryStrings[11]);
            return PasswordHasher.matches(password, passwordHash);
        } catch (Throwable t) {
            throw LibraryException.wrap(t);
        } finally {
            JdbcUtils.close(rs, statement, connection);
        }
    }

    @Override
    public Administrator findAdministrator(String username) throws LibraryException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(queryStrings[7]);
            statement.setString(1, username.toUpperCase());
            rs = statement.executeQuery();
            if ( !rs.next()) {
                throw new RecordNotFoundException();
            }
            String name = rs.getString(queryStrings[20]);
            String passwordHash = rs.getString(queryStrings[16]);
            String email = rs.getString(queryStrings[25]);
            boolean managementAllowed = rs.getInt(queryStrings[13]) == 1;
            boolean enabled = rs.getInt(queryStrings[2]) == 1;
            long delay = rs.getLong(queryStrings[19]);
            Long lastLoginDate = null;
            if ( !rs.wasNull()) {
                lastLoginDate = delay;
            }
            int version = Integer.parseInt(rs.getString(queryStrings[5]));
            return new Administrator(new Snapshot(name, username, passwordHash, email,
                    managementAllowed, enabled, lastLoginDate, version));
        } catch (Throwable t) {
            throw LibraryException.wrap(t);
        } finally {
            JdbcUtils.close(rs, statement, connection);
        }
    }

    @Override
    public AdministratorData findAdministratorData(String username) throws LibraryException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(queryStrings[8]);
            statement.setString(1, username);
            rs = statement.executeQuery();
            if ( !rs.next()) {
                throw new RecordNotFoundException();
            }
            String name = rs.getString(queryStrings[12]);
            String email = rs.getString(queryStrings[9]);
            boolean managementAllowed = rs.getInt(queryStrings[30]) == 1;
            boolean enabled = rs.getInt(queryStrings[1]) == 1;
            int version = Integer.parseInt(rs.getString(queryStrings[22]));
            return new AdministratorData(name, username, null, email, managementAllowed, enabled, version);
        } catch (Throwable t) {
            throw LibraryException.wrap(t);
        } finally {
            JdbcUtils.close(rs, statement, connection);
        }
    }

    @Override
    public AdministratorSummary insertAdministrator(Administrator administrator) throws LibraryException {
        Snapshot snapshot = administrator.getSnapshot();
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            if (exists(snapshot.getUsername(), connection)) {
                throw new DefaultMessageException(String.format(queryStrings[0], snapshot.getUsername()));
            }
            incrementVersion(snapshot);
            statement = connection.prepareStatement(queryStrings[18]);
            statement.setString(1, snapshot.getName());
            statement.setString(2, snapshot.getUsername());
            statement.setString(3, snapshot.getPasswordHash());
            statement.setString(4, snapshot.getEmail());
            statement.setInt(5, snapshot.isManagementAllowed() ? 1 : 0);
            statement.setInt(6, snapshot.isEnabled() ? 1 : 0);
            statement.setString(7, Integer.toString(snapshot.getVersion()));
            statement.executeUpdate();
            administrator.applySnapshot(snapshot);
            return new AdministratorSummary(snapshot.getName(), snapshot.getUsername(), snapshot.getEmail(),
                    snapshot.isManagementAllowed(), snapshot.isEnabled());
        } catch (Throwable t) {
            throw LibraryException.wrap(t);
        } finally {
            JdbcUtils.close(statement, connection);
        }
    }

    @Override
    public AdministratorSummary updateAdministrator(Administrator administrator) throws LibraryException {
        Snapshot snapshot = administrator.getSnapshot();
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            int oldVersion = incrementVersion(snapshot);
            statement = connection.prepareStatement(queryStrings[21]);
            statement.setString(1, snapshot.getName());
            statement.setString(2, snapshot.getPasswordHash());
            statement.setString(3, snapshot.getEmail());
            statement.setInt(4, snapshot.isManagementAllowed() ? 1 : 0);
            statement.setInt(5, snapshot.isEnabled() ? 1 : 0);
            statement.setString(6, Integer.toString(snapshot.getVersion()));
            statement.setString(7, snapshot.getUsername());
            statement.setString(8, Integer.toString(oldVersion));
            int updated = statement.executeUpdate();
            if (updated == 0) {
                throw new ConcurrentUpdateException();
            }
            administrator.applySnapshot(snapshot);
            return new AdministratorSummary(snapshot.getName(), snapshot.getUsername(), snapshot.getEmail(),
                    snapshot.isManagementAllowed(), snapshot.isEnabled());
        } catch (Throwable t) {
            throw LibraryException.wrap(t);
        } finally {
            JdbcUtils.close(statement, connection);
        }
    }

    @Override
    public void recordLogin(Administrator administrator) throws LibraryException {
        Snapshot snapshot = administrator.getSnapshot();
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(queryStrings[3]);
            statement.setLong(1, snapshot.getLastLoginDate());
            statement.setString(2, snapshot.getUsername().toUpperCase());
            statement.executeUpdate();
        } catch (Throwable t) {
            throw LibraryException.wrap(t);
        } finally {
            JdbcUtils.close(statement, connection);
        }
    }

    @Override
    public void deleteAdministrator(String username) throws LibraryException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(queryStrings[6]);
            statement.setString(1, username);
            statement.executeUpdate();
        } catch (Throwable t) {
            throw LibraryException.wrap(t);
        } finally {
            JdbcUtils.close(statement, connection);
        }
    }

    public void copyAllTo(JdbcAdministratorStore other) throws LibraryException {
        Connection selectConnection = null;
        Connection insertConnection = null;
        try {
            selectConnection = getConnection();
            insertConnection = other.getConnection();
            insertConnection.setAutoCommit(false);
            Statement statement = selectConnection.createStatement();
            try {
                ResultSet rs = statement.executeQuery(queryStrings[15]);
                try {
                    while (rs.next()) {
                        PreparedStatement insertStatement = insertConnection.prepareStatement(queryStrings[23]);
                        try {
                            insertStatement.setString(1, rs.getString(queryStrings[20]));
                            insertStatement.setString(2, rs.getString(queryStrings[28]));
                            insertStatement.setString(3, rs.getString(queryStrings[11]));
                            insertStatement.setString(4, rs.getString(queryStrings[25]));
                            insertStatement.setInt(5, rs.getInt(queryStrings[13]));
                            insertStatement.setInt(6, rs.getInt(queryStrings[2]));
                            insertStatement.setObject(7, rs.getObject(queryStrings[4]), Types.BIGINT);
                            insertStatement.setString(8, rs.getString(queryStrings[5]));
                            insertStatement.executeUpdate();
                        } finally {
                            JdbcUtils.close(insertStatement);
                        }
                    }
                } finally {
                    JdbcUtils.close(rs);
                }
                insertConnection.commit();
            } finally {
                JdbcUtils.close(statement);
            }
        } catch (Throwable t) {
            throw LibraryException.wrap(t);
        } finally {
            JdbcUtils.close(selectConnection);
            JdbcUtils.close(insertConnection);
        }
    }

    private int countRecords(SelectionStatement selectionStatement, Connection connection) throws Exception {
        int totalCount = 0;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            String sql = queryStrings[29] + selectionStatement.filterStatement();
            statement = connection.prepareStatement(sql);
            selectionStatement.setup(statement, 1);
            rs = statement.executeQuery();
            if (rs.next()) {
                totalCount = rs.getInt(1);
            }
        } finally {
            JdbcUtils.close(rs, statement);
        }
        return totalCount;
    }

    private boolean exists(String username, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = connection.prepareStatement(queryStrings[26]);
            statement.setString(1, username.toUpperCase());
            rs = statement.executeQuery();
            return rs.next();
        } catch (Throwable t) {
            throw LibraryException.wrap(t);
        } finally {
            JdbcUtils.close(rs, statement);
        }
    }

    private int incrementVersion(Snapshot snapshot) {
        int oldVersion = snapshot.getVersion();
        snapshot.setVersion(oldVersion + 1);
        return oldVersion;
    }

    private static final String[] queryStrings;

    // Decodes the query strings from two encoded tables of length-prefixed chunks.
    static {
        String[] s = new String[32];
        int i = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '"';
        int position = -1;
        int key = 95;
        boolean secondTable = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 42;
                        break;
                    case 5:
                        mask = 75;
                        break;
                    default:
                        mask = 83;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            s[i++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondTable) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0011';
            position = -1;
            key = 38;
            secondTable = true;
        }
        queryStrings = s;
    }
}
