package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.subsystems.administrator.authorization.ManagementRole;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainAccess;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.Permission;
import com.elrorio.inet.mftserver.operation.RoleRepository;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.DuplicateEntityException;
import com.elrorio.util.EntityNotFoundException;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.VersionConflictException;
import com.elrorio.util.WrappedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class SqlRoleRepository extends JdbcRepository implements RoleRepository {

    public static final ObjectMapper mapper;
    private final SqlEntityTagRepository tagRepository;
    private final SqlAdapter domainRepository;
    private static final String[] strings;

    static {
        // Builds the string table from its packed form.
        String[] decoded = new String[23];
        int count = decodeStrings("", '\u0004', 22, decoded, 0);
        decodeStrings("", '\u0086', 112, decoded, count);
        strings = decoded;

        mapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.addMixIn(Permission.class, PermissionMixIn.class);
    }

    public SqlRoleRepository(DataSource dataSource) {
        super(dataSource, strings[16], strings[21]);
        tagRepository = new SqlEntityTagRepository(dataSource);
        domainRepository = new SqlAdapter(dataSource);
    }

    @Override
    public void open() throws WrappedException {
        super.open();
        domainRepository.open();
    }

    @Override
    public void close() throws WrappedException {
        super.close();
        domainRepository.close();
    }

    @Override
    public boolean isReady() throws WrappedException {
        try {
            if (super.isReady()) {
                if (domainRepository.isReady()) {
                    return true;
                }
            }
            return false;
        } catch (WrappedException e) {
            throw wrapException(e);
        }
    }

    @Override
    public void truncate() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[18]);
            domainRepository.truncate();
        } catch (Exception ex) {
            throw WrappedException.wrap(ex);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    public void copyRolesTo(SqlRoleRepository destination) throws WrappedException {
        Connection connection = null;
        Connection destinationConnection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            destinationConnection = destination.getConnection();
            destinationConnection.setAutoCommit(false);
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[15]);

            while (resultSet.next()) {
                PreparedStatement destinationStatement = destinationConnection.prepareStatement(strings[12]);
                try {
                    destinationStatement.setString(1, resultSet.getString(strings[5]));
                    destinationStatement.setString(2, resultSet.getString(strings[11]));
                    destinationStatement.setBytes(3, resultSet.getBytes(strings[6]));
                    destinationStatement.executeUpdate();
                } finally {
                    JdbcUtils.closeQuietly(destinationStatement);
                }
            }
            domainRepository.copyRecords(destination.domainRepository);
            destinationConnection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
            JdbcUtils.closeQuietly(destinationConnection);
        }
    }

    @Override
    public void create() throws WrappedException {
        super.create();
        domainRepository.create();
    }

    @Override
    public void drop() throws WrappedException {
        super.drop();
        domainRepository.drop();
    }

    @Override
    public void clear() throws WrappedException {
        super.clear();
        domainRepository.clear();
    }

    public void grantStatisticsReadToAll() throws Exception {
        for (ManagementRole role : listAll()) {
            grantStatisticsRead(role);
        }
    }

    @Override
    public boolean exists(String roleId) throws WrappedException {
        Connection connection = null;
        try {
            connection = getConnection();
            return findVersion(roleId, connection) != null;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(connection);
        }
    }

    @Override
    public List<String> listNames() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[7]);
            List<String> list = new LinkedList<String>();
            while (resultSet.next()) {
                String name = resultSet.getString(strings[13]);
                try {
                    list.add(name);
                } catch (Throwable e) {
                    throw wrapException(e);
                }
            }
            return list;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public List<ManagementRole> listAll() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[17]);
            List<ManagementRole> list = new LinkedList<ManagementRole>();
            while (resultSet.next()) {
                ManagementRole entity = mapRole(resultSet);
                try {
                    list.add(entity);
                } catch (Throwable e) {
                    throw wrapException(e);
                }
            }
            return list;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public ManagementRole findByName(String name) throws WrappedException {
        Connection connection = null;
        try {
            connection = getConnection();
            return loadByName(name, connection);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(connection);
        }
    }

    @Override
    public List<ManagementRole> findMatching(String name) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            FormattedClause clause = new FormattedClause(strings[5], name);
            statement = connection.prepareStatement(strings[19] + clause.render());
            clause.bind(statement, 1);
            resultSet = statement.executeQuery();
            List<ManagementRole> list = new LinkedList<ManagementRole>();
            while (resultSet.next()) {
                ManagementRole entity = mapRole(resultSet);
                try {
                    list.add(entity);
                } catch (Throwable e) {
                    throw wrapException(e);
                }
            }
            return list;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public ManagementRole add(ManagementRole role) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            try {
                connection.setAutoCommit(false);
                if (existsByName(role.getName(), connection)) {
                    throw new DuplicateEntityException(String.format(strings[14], role.getName()));
                }
            } catch (Throwable e) {
                throw wrapException(e);
            }

            nextVersion(role);

            statement = connection.prepareStatement(strings[1]);
            statement.setString(1, role.getName());
            statement.setString(2, Integer.toString(role.getVersion()));
            statement.setBytes(3, mapper.writeValueAsBytes(role));
            statement.executeUpdate();

            saveDomainAccesses(role, connection);

            connection.commit();
            return role;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(statement, connection);
        }
    }

    @Override
    public ManagementRole update(ManagementRole role) throws WrappedException {
        Connection connection = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            ManagementRole existingRole = loadByName(role.getName(), connection);

            updateRecord(role, connection);
            saveDomainAccesses(role, connection);

            connection.commit();
            return existingRole;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(connection);
        }
    }

    @Override
    public void removeDomainAccess(String domainName) throws WrappedException {
        Connection connection = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            for (ManagementRole role : selectAll(connection)) {
                try {
                    role.removeDomainAccess(domainName);
                    updateRecord(role, connection);
                } catch (Throwable e) {
                    throw wrapException(e);
                }
            }
            tagRepository.removeDomainTags(domainName, SqlEntityTagRepository.EntityType.ROLE, connection);
            connection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(connection);
        }
    }

    @Override
    public void remove(String roleId) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);

            domainRepository.remove(roleId, connection);

            statement = connection.prepareStatement(strings[3]);
            statement.setString(1, roleId);
            statement.executeUpdate();

            tagRepository.removeEntityTags(SqlEntityTagRepository.EntityType.ROLE, roleId, connection);
            connection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(statement, connection);
        }
    }

    private List<ManagementRole> selectAll(Connection connection) throws WrappedException {
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[2]);
            List<ManagementRole> roles = new LinkedList<ManagementRole>();
            while (resultSet.next()) {
                ManagementRole role = mapRole(resultSet);
                try {
                    roles.add(role);
                } catch (Throwable e) {
                    throw wrapException(e);
                }
            }
            return roles;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement);
        }
    }

    private ManagementRole loadByName(String name, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(strings[10]);
            statement.setString(1, name);
            resultSet = statement.executeQuery();
            try {
                if (resultSet.next()) {
                    return mapRole(resultSet);
                } else {
                    throw new EntityNotFoundException(String.format(strings[20], name));
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement);
        }
    }

    private void updateRecord(ManagementRole role, Connection connection) throws Exception {
        PreparedStatement statement = null;
        try {
            int v = nextVersion(role);
            statement = connection.prepareStatement(strings[4]);
            statement.setString(1, Integer.toString(role.getVersion()));
            statement.setBytes(2, mapper.writeValueAsBytes(role));
            statement.setString(3, role.getName());
            statement.setString(4, Integer.toString(v));
            int updated = statement.executeUpdate();
            try {
                if (updated == 0) {
                    throw new VersionConflictException();
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        } finally {
            JdbcUtils.closeQuietly(statement);
        }
    }

    private Integer findVersion(String domain, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(strings[8]);
            statement.setString(1, domain);
            resultSet = statement.executeQuery();

            Integer integer = null;
            try {
                if (resultSet.next()) {
                    integer = Integer.valueOf(resultSet.getString(strings[22]));
                }
            } catch (Throwable e) {
                throw wrapException(e);
            }
            return integer;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement);
        }
    }

    public void saveDomainAccesses(ManagementRole role, Connection connection) throws WrappedException {
        for (DomainAccess access : role.getDomainAccesses()) {
            tagRepository.saveTags(access.getDomainName(), role.getName(),
                    SqlEntityTagRepository.EntityType.ROLE, access.getTags(), connection);
        }
    }

    private boolean existsByName(String roleId, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(strings[9]);
            statement.setString(1, roleId.toUpperCase());
            resultSet = statement.executeQuery();
            return resultSet.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement);
        }
    }

    private int nextVersion(IntVersioned versioned) {
        int version = versioned.getVersion();
        versioned.setVersion(version + 1);
        return version;
    }

    private ManagementRole mapRole(ResultSet resultSet) throws Exception {
        byte[] metadata = resultSet.getBytes(strings[0]);
        return mapper.readValue(metadata, ManagementRole.class);
    }

    private void grantStatisticsRead(ManagementRole role) throws WrappedException {
        boolean needsUpdate = false;
        for (DomainAccess access : role.getDomainAccesses()) {
            if (!access.allows(DomainPermissions.DOMAIN_STATISTICS_READ)) {
                List<Permission> permissions = CollectionUtil.toList(access.getPermissions());
                permissions.add(DomainPermissions.DOMAIN_STATISTICS_READ);
                access.setPermissions(permissions.toArray(new Permission[0]));
                needsUpdate = true;
            }
        }
        try {
            if (needsUpdate) {
                update(role);
            }
        } catch (WrappedException e) {
            throw wrapException(e);
        }
    }

    // Returns the given exception unchanged.
    private static <T extends Throwable> T wrapException(T e) {
        return e;
    }

    // Each packed string holds length-prefixed entries; the first entry's length is given separately.
    private static int decodeStrings(String packed, int firstLength, int key, String[] target, int index) {
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 99;
            case 1:
                return 96;
            case 2:
                return 114;
            case 3:
                return 63;
            case 4:
                return 11;
            case 5:
                return 22;
            default:
                return 116;
        }
    }
}
