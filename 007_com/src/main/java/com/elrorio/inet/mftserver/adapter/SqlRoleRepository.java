package com.elrorio.inet.mftserver.adapter;

import static com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions.DOMAIN_STATISTICS_READ;
import static com.elrorio.inet.mftserver.adapter.SqlEntityTagRepository.EntityType.ROLE;
import static java.lang.String.format;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.subsystems.administrator.authorization.ManagementRole;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainAccess;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.Permission;
import com.elrorio.inet.mftserver.operation.RoleRepository;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.DefaultUtilException;
import com.elrorio.util.IntVersioned;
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
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator.PermissionMixIn;

public class SqlRoleRepository extends JdbcRepository implements RoleRepository {

    public static final ObjectMapper objectMapper;
    private final SqlEntityTagRepository tagRepository;
    private final SqlMappingAdapter domainAccessRepository;
    private static final String[] sqlStrings;

    public SqlRoleRepository(DataSource dataSource) {
        super(dataSource, sqlStrings[2], sqlStrings[22]);
        tagRepository = new SqlEntityTagRepository(dataSource);
        domainAccessRepository = new SqlMappingAdapter(dataSource);
    }

    @Override
    public void createTables() throws UtilException {
        super.createTables();
        domainAccessRepository.createTables();
    }

    @Override
    public void dropTables() throws UtilException {
        super.dropTables();
        domainAccessRepository.dropTables();
    }

    @Override
    public boolean tablesExist() throws UtilException {
        return super.tablesExist() && domainAccessRepository.tablesExist();
    }

    @Override
    public void testConnection() throws UtilException {
        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            rs = statement.executeQuery(sqlStrings[13]);
            domainAccessRepository.testConnection();
        } catch (Exception e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, statement, connection);
        }
    }

    public void copyFrom(SqlRoleRepository externalRoleRepository) throws UtilException {
        Connection connection = null;
        Connection externalConnection = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            externalConnection = externalRoleRepository.getConnection();
            externalConnection.setAutoCommit(false);

            statement = connection.createStatement();
            rs = statement.executeQuery(sqlStrings[4]);
            while (rs.next()) {
                PreparedStatement preparedStatement = externalConnection.prepareStatement(sqlStrings[21]);
                try {
                    preparedStatement.setString(1, rs.getString(sqlStrings[3]));
                    preparedStatement.setString(2, rs.getString(sqlStrings[10]));
                    preparedStatement.setBytes(3, rs.getBytes(sqlStrings[0]));
                    preparedStatement.executeUpdate();
                } finally {
                    JdbcUtil.close(preparedStatement);
                }
            }

            domainAccessRepository.copyTo(externalRoleRepository.domainAccessRepository);
            externalConnection.commit();
        } catch (Throwable th) {
            throw UtilException.wrap(th);
        } finally {
            JdbcUtil.close(rs, statement, connection);
            JdbcUtil.close(externalConnection);
        }
    }

    @Override
    public void upgradeTables() throws UtilException {
        super.upgradeTables();
        domainAccessRepository.upgradeTables();
    }

    @Override
    public void downgradeTables() throws UtilException {
        super.downgradeTables();
        domainAccessRepository.downgradeTables();
    }

    @Override
    public void clear() throws UtilException {
        super.clear();
        domainAccessRepository.clear();
    }

    public void grantStatisticsReadToAll() throws Exception {
        for (ManagementRole role : getRoles()) {
            addStatisticsReadPermission(role);
        }
    }

    @Override
    public boolean exists(String roleName) throws UtilException {
        Connection connection = null;
        try {
            connection = getConnection();
            try {
                return findVersion(roleName, connection) != null;
            } catch (Throwable th) {
                throw unwrap(th);
            }
        } catch (Throwable th) {
            throw UtilException.wrap(th);
        } finally {
            JdbcUtil.close(connection);
        }
    }

    @Override
    public List<String> getRoleNames() throws UtilException {
        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            rs = statement.executeQuery(sqlStrings[20]);
            List<String> userRoles = new LinkedList<String>();
            while (rs.next()) {
                userRoles.add(rs.getString(sqlStrings[3]));
            }

            return userRoles;
        } catch (Throwable th) {
            throw UtilException.wrap(th);
        } finally {
            JdbcUtil.close(rs, statement, connection);
        }
    }

    @Override
    public List<ManagementRole> getRoles() throws UtilException {
        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            rs = statement.executeQuery(sqlStrings[11]);
            List<ManagementRole> roles = new LinkedList<ManagementRole>();
            while (rs.next()) {
                roles.add(readRole(rs));
            }

            return roles;
        } catch (Throwable th) {
            throw UtilException.wrap(th);
        } finally {
            JdbcUtil.close(rs, statement, connection);
        }
    }

    @Override
    public ManagementRole getRole(String roleName) throws UtilException {
        Connection connection = null;
        try {
            connection = getConnection();
            return findRole(roleName, connection);
        } catch (Throwable th) {
            throw UtilException.wrap(th);
        } finally {
            JdbcUtil.close(connection);
        }
    }

    @Override
    public List<ManagementRole> getRolesForDomain(String domainName) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            SqlWhereClause sqlWhereClause = new SqlWhereClause(sqlStrings[15], domainName);
            statement = connection.prepareStatement(sqlStrings[9] + sqlWhereClause.getSql());
            sqlWhereClause.setParameters(statement, 1);
            rs = statement.executeQuery();
            List<ManagementRole> roles = new LinkedList<ManagementRole>();
            while (rs.next()) {
                roles.add(readRole(rs));
            }
            return roles;
        } catch (Throwable th) {
            throw UtilException.wrap(th);
        } finally {
            JdbcUtil.close(rs, statement, connection);
        }
    }

    @Override
    public ManagementRole addRole(ManagementRole role) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            try {
                connection.setAutoCommit(false);
                if (roleExists(role.getName(), connection)) {
                    throw new DefaultUtilException(format(sqlStrings[19], role.getName()));
                }
            } catch (Throwable th) {
                throw unwrap(th);
            }
            incrementVersion(role);
            statement = connection.prepareStatement(sqlStrings[12]);
            statement.setString(1, role.getName());
            statement.setString(2, Integer.toString(role.getVersion()));
            statement.setBytes(3, objectMapper.writeValueAsBytes(role));
            statement.executeUpdate();

            saveDomainTags(role, connection);
            connection.commit();

            return role;
        } catch (Throwable th) {
            throw UtilException.wrap(th);
        } finally {
            JdbcUtil.close(statement, connection);
        }
    }

    @Override
    public ManagementRole modifyRole(ManagementRole role) throws UtilException {
        Connection connection = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            ManagementRole originalRole = findRole(role.getName(), connection);
            updateRole(role, connection);
            saveDomainTags(role, connection);
            connection.commit();

            return originalRole;
        } catch (Throwable th) {
            throw UtilException.wrap(th);
        } finally {
            JdbcUtil.close(connection);
        }
    }

    @Override
    public void removeDomain(String domainName) throws UtilException {
        Connection connection = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            for (ManagementRole role : selectAllRoles(connection)) {
                role.removeDomainAccess(domainName);
                updateRole(role, connection);
            }

            tagRepository.deleteDomainTags(domainName, ROLE, connection);
            connection.commit();
        } catch (Throwable th) {
            throw UtilException.wrap(th);
        } finally {
            JdbcUtil.close(connection);
        }

    }

    @Override
    public void deleteRole(String roleName) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            domainAccessRepository.deleteRoleMappings(roleName, connection);
            statement = connection.prepareStatement(sqlStrings[8]);
            statement.setString(1, roleName);
            statement.executeUpdate();
            tagRepository.deleteEntityTags(ROLE, roleName, connection);
            connection.commit();
        } catch (Throwable th) {
            throw UtilException.wrap(th);
        } finally {
            JdbcUtil.close(statement, connection);
        }
    }

    private List<ManagementRole> selectAllRoles(Connection externalConnection) throws UtilException {
        Statement statement = null;
        ResultSet rs = null;
        try {
            statement = externalConnection.createStatement();
            rs = statement.executeQuery(sqlStrings[7]);
            List<ManagementRole> roles = new LinkedList<ManagementRole>();
            while (rs.next()) {
                roles.add(readRole(rs));
            }
            return roles;
        } catch (Throwable th) {
            throw UtilException.wrap(th);
        } finally {
            JdbcUtil.close(rs, statement);
        }
    }

    private ManagementRole findRole(String roleName, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet rs = null;

        try {
            statement = connection.prepareStatement(sqlStrings[18]);
            statement.setString(1, roleName);
            rs = statement.executeQuery();
            try {
                if (!rs.next()) {
                    throw new NotFoundException2(format(sqlStrings[16], roleName));
                }
            } catch (Exception e) {
                throw unwrap(e);
            }
            return readRole(rs);
        } finally {
            JdbcUtil.close(rs, statement);
        }
    }

    private void updateRole(ManagementRole role, Connection connection) throws Exception {
        PreparedStatement statement = null;
        try {
            int currentVersion = incrementVersion(role);
            statement = connection.prepareStatement(sqlStrings[6]);
            statement.setString(1, Integer.toString(role.getVersion()));
            statement.setBytes(2, objectMapper.writeValueAsBytes(role));
            statement.setString(3, role.getName());
            statement.setString(4, Integer.toString(currentVersion));
            int updated = statement.executeUpdate();
            try {
                if (updated == 0) {
                    throw new NoRowsUpdatedException();
                }
            } catch (Exception e) {
                throw unwrap(e);
            }
        } finally {
            JdbcUtil.close(statement);
        }
    }

    private Integer findVersion(String roleName, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet rs = null;

        try {
            statement = connection.prepareStatement(sqlStrings[5]);
            statement.setString(1, roleName);
            rs = statement.executeQuery();
            try {
                return rs.next() ? new Integer(rs.getString(sqlStrings[17])) : null;
            } catch (Throwable th) {
                throw unwrap(th);
            }
        } catch (Throwable th) {
            throw UtilException.wrap(th);
        } finally {
            JdbcUtil.close(rs, statement);
        }
    }

    public void saveDomainTags(ManagementRole role, Connection connection) throws UtilException {
        for (DomainAccess access : role.getDomainAccesses()) {
            tagRepository.saveTags(access.getDomainName(), role.getName(), ROLE,
                    access.getTags(), connection);
        }
    }

    private boolean roleExists(String roleName, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = connection.prepareStatement(sqlStrings[1]);
            statement.setString(1, roleName.toUpperCase());
            rs = statement.executeQuery();
            return rs.next();
        } catch (Throwable th) {
            throw UtilException.wrap(th);
        } finally {
            JdbcUtil.close(rs, statement);
        }
    }

    // Bumps the version and returns the one it had before.
    private int incrementVersion(IntVersioned intVersioned) {
        int currentVersion = intVersioned.getVersion();
        intVersioned.setVersion(currentVersion + 1);
        return currentVersion;
    }

    private ManagementRole readRole(ResultSet rs) throws Exception {
        byte[] bytes = rs.getBytes(sqlStrings[14]);
        return objectMapper.readValue(bytes, ManagementRole.class);
    }

    private void addStatisticsReadPermission(ManagementRole role) throws UtilException {
        boolean isChanged = false;
        for (DomainAccess domainAccess : role.getDomainAccesses()) {
            if (!domainAccess.allows(DOMAIN_STATISTICS_READ)) {
                List<Permission> list = CollectionUtils.copyLinkedList(domainAccess.getPermissions());
                list.add(DOMAIN_STATISTICS_READ);
                domainAccess.setPermissions(list.toArray(new Permission[0]));
                isChanged = true;
            }
        }
        try {
            if (isChanged) {
                modifyRole(role);
            }
        } catch (UtilException e) {
            throw unwrap(e);
        }
    }

    private static <T extends Throwable> T unwrap(T e) {
        return e;
    }

    // Each encoded part is XOR-ed with the block key and a 7-step mask.
    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 36;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 113;
                    break;
                default:
                    mask = 21;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    static {
        String[] strings = new String[23];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = 4;
        int position = -1;
        // Every part is preceded by a char holding the length of the next part.
        while (true) {
            String part = data.substring(++position, position + partLength);
            strings[count++] = decode(part, 46);
            if ((position += partLength) >= dataLength) {
                break;
            }
            partLength = data.charAt(position);
        }
        data = "";
        dataLength = data.length();
        partLength = 'I';
        position = -1;
        while (true) {
            String part = data.substring(++position, position + partLength);
            strings[count++] = decode(part, 25);
            if ((position += partLength) >= dataLength) {
                break;
            }
            partLength = data.charAt(position);
        }
        sqlStrings = strings;
        objectMapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.addMixIn(Permission.class, PermissionMixIn.class);
    }
}
