package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.subsystems.administrator.authorization.ManagementRole;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainAccess;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainPermissions;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.Permission;
import com.elrorio.inet.mftserver.operation.ManagementRoleManager;
import com.elrorio.util.WrappedException;
import com.elrorio.util.ConcurrentUpdateException;
import com.elrorio.util.DuplicateEntityException;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.JdbcResources;
import com.elrorio.util.MapBuilder;
import com.elrorio.util.NotFoundException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator.PermissionMixIn;

public class SqlManagementRoleRepository extends JdbcRepository implements ManagementRoleManager {

    public static final ObjectMapper mapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final SqlEntityTagRepository tagRepository;
    private static final String[] strings;

    static {
        String[] decoded = new String[23];
        int count = decodeSegment("", '>', 50, decoded, 0);
        decodeSegment("", '.', 101, decoded, count);
        strings = decoded;
        mapper.addMixIn(Permission.class, PermissionMixIn.class);
    }

    private final SqlDatabaseAdapter domainRepository;

    public SqlManagementRoleRepository(DataSource dataSource) {
        super(dataSource, strings[7], strings[1]);
        this.tagRepository = new SqlEntityTagRepository(dataSource);
        this.domainRepository = new SqlDatabaseAdapter(dataSource);
    }

    @Override
    public void init() throws WrappedException {
        super.init();
        domainRepository.init();
    }

    @Override
    public void destroy() throws WrappedException {
        super.destroy();
        domainRepository.destroy();
    }

    @Override
    public boolean validate() throws WrappedException {
        if (!super.validate()) return false;
        return domainRepository.validate();
    }

    @Override
    public void deleteAll() throws WrappedException {
        Connection c = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            c = getConnection();
            statement = c.createStatement();
            resultSet = statement.executeQuery(strings[14]);
            domainRepository.deleteAll();
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcResources.close(resultSet, statement, c);
        }

    }

    public void copyRolesTo(SqlManagementRoleRepository target) throws WrappedException {
        Connection sourceConnection = null;
        Connection targetConnection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            sourceConnection = getConnection();
            targetConnection = target.getConnection();

            targetConnection.setAutoCommit(false);

            statement = sourceConnection.createStatement();
            resultSet = statement.executeQuery(strings[11]);
            while (resultSet.next()) {
                PreparedStatement preparedStatement = targetConnection.prepareStatement(strings[8]);
                try {
                    preparedStatement.setString(1, resultSet.getString(strings[5]));
                    preparedStatement.setString(2, resultSet.getString(strings[22]));
                    preparedStatement.setBytes(3, resultSet.getBytes(strings[18]));
                    preparedStatement.executeUpdate();
                } finally {
                    JdbcResources.close(preparedStatement);
                }
            }

            domainRepository.copyTo(target.domainRepository);

            targetConnection.commit();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcResources.close(resultSet, statement, sourceConnection);
            JdbcResources.close(targetConnection);
        }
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
    public void clear() throws WrappedException {
        super.clear();
        domainRepository.clear();
    }

    @Override
    public boolean roleExists(String name) throws WrappedException {
        Connection c = null;
        try {
            c = getConnection();
            return selectRoleVersion(name, c) != null;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcResources.close(c);
        }
    }

    @Override
    public List<String> listRoleNames() throws WrappedException {
        Connection c = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            c = getConnection();
            statement = c.createStatement();
            resultSet = statement.executeQuery(strings[12]);

            List<String> roles = new LinkedList<>();
            while (resultSet.next()) roles.add(resultSet.getString(strings[16]));
            return roles;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcResources.close(resultSet, statement, c);
        }
    }

    @Override
    public List<ManagementRole> listRoles() throws WrappedException {
        Connection c = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            c = getConnection();
            statement = c.createStatement();
            resultSet = statement.executeQuery(strings[4]);

            List<ManagementRole> roles = new LinkedList<>();
            while (resultSet.next()) roles.add(readRole(resultSet));
            return roles;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcResources.close(resultSet, statement, c);
        }
    }

    @Override
    public ManagementRole getRole(String name) throws WrappedException {
        Connection c = null;
        try {
            c = getConnection();
            return loadRole(name, c);
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcResources.close(c);
        }

    }

    @Override
    public List<ManagementRole> listRolesFor(String domain) throws WrappedException {
        Connection c = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            c = getConnection();
            WhereClause where = new WhereClause(strings[5], domain);
            statement = c.prepareStatement(strings[21] + where.toSql());
            where.bind(statement, 1);
            resultSet = statement.executeQuery();

            List<ManagementRole> roles = new LinkedList<>();
            while (resultSet.next()) roles.add(readRole(resultSet));
            return roles;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcResources.close(resultSet, statement, c);
        }

    }

    @Override
    public ManagementRole addRole(ManagementRole role) throws WrappedException {
        Connection c = null;
        PreparedStatement statement = null;
        try {
            c = getConnection();
            c.setAutoCommit(false);

            if (roleNameExists(role.getName(), c))
                throw new DuplicateEntityException(String.format(strings[13], role.getName()));

            incrementVersion(role);
            statement = c.prepareStatement(strings[19]);
            statement.setString(1, role.getName());
            statement.setString(2, Integer.toString(role.getVersion()));
            statement.setBytes(3, mapper.writeValueAsBytes(role));
            statement.executeUpdate();

            saveDomainAccesses(role, c);

            c.commit();
            return role;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcResources.close(statement, c);
        }
    }

    @Override
    public ManagementRole updateRole(ManagementRole role) throws WrappedException {
        Connection c = null;
        try {
            c = getConnection();
            c.setAutoCommit(false);

            ManagementRole oldRole = loadRole(role.getName(), c);
            saveRole(role, c);
            saveDomainAccesses(role, c);

            c.commit();
            return oldRole;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcResources.close(c);
        }
    }

    @Override
    public void removeDomainAccess(String domainName) throws WrappedException {
        Connection c = null;
        try {
            c = getConnection();
            c.setAutoCommit(false);

            List<ManagementRole> roles = loadAllRoles(c);
            for (ManagementRole role : roles) {
                role.removeDomainAccess(domainName);
                saveRole(role, c);
            }

            tagRepository.deleteDomainTags(domainName, SqlEntityTagRepository.EntityType.ROLE, c);

            c.commit();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcResources.close(c);
        }
    }

    @Override
    public void removeRoleByName(String name) throws WrappedException {
        Connection c = null;
        PreparedStatement deleteStatement = null;

        try {
            c = getConnection();
            c.setAutoCommit(false);

            domainRepository.deleteByRole(name, c);

            deleteStatement = c.prepareStatement(strings[3]);
            deleteStatement.setString(1, name);
            deleteStatement.executeUpdate();
            tagRepository.deleteEntityTags(SqlEntityTagRepository.EntityType.ROLE, name, c);
            c.commit();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcResources.close(deleteStatement, c);
        }
    }

    private List<ManagementRole> loadAllRoles(Connection c) throws WrappedException {
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = c.createStatement();
            resultSet = statement.executeQuery(strings[6]);

            List<ManagementRole> roles = new LinkedList<>();
            while (resultSet.next()) roles.add(readRole(resultSet));
            return roles;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcResources.close(resultSet, statement);
        }
    }

    private ManagementRole loadRole(String name, Connection c) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = c.prepareStatement(strings[20]);
            statement.setString(1, name);
            resultSet = statement.executeQuery();

            if (resultSet.next()) return readRole(resultSet);
            throw new NotFoundException(String.format(strings[9], name));
        } finally {
            JdbcResources.close(resultSet, statement);
        }
    }

    private void saveRole(ManagementRole role, Connection c) throws Exception {
        PreparedStatement statement = null;
        try {
            int version = incrementVersion(role);

            statement = c.prepareStatement(strings[17]);

            statement.setString(1, Integer.toString(role.getVersion()));
            statement.setBytes(2, mapper.writeValueAsBytes(role));
            statement.setString(3, role.getName());
            statement.setString(4, Integer.toString(version));

            // no row updated means the stored version no longer matches the previous one
            int updated = statement.executeUpdate();
            if (updated == 0) throw new ConcurrentUpdateException();
        } finally {
            JdbcResources.close(statement);
        }
    }

    private Integer selectRoleVersion(String name, Connection c) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = c.prepareStatement(strings[15]);
            statement.setString(1, name);
            resultSet = statement.executeQuery();
            return resultSet.next() ? new Integer(resultSet.getString(strings[2])) : null;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcResources.close(resultSet, statement);
        }
    }

    public void saveDomainAccesses(ManagementRole role, Connection connection) throws WrappedException {
        for (DomainAccess domainAccess : role.getDomainAccesses())
            tagRepository.saveTags(domainAccess.getDomainName(), role.getName(), SqlEntityTagRepository.EntityType.ROLE, domainAccess.getTags(), connection);
    }

    private boolean roleNameExists(String name, Connection c) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = c.prepareStatement(strings[0]);
            statement.setString(1, name.toUpperCase());
            resultSet = statement.executeQuery();
            return resultSet.next();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcResources.close(resultSet, statement);
        }
    }

    private int incrementVersion(IntVersioned versioned) {
        int version = versioned.getVersion();
        versioned.setVersion(version + 1);
        return version;
    }

    private ManagementRole readRole(ResultSet resultSet) throws Exception {
        byte[] bytes = resultSet.getBytes(strings[10]);
        return mapper.readValue(bytes, ManagementRole.class);
    }

    public void grantStatisticsReadToAll() throws Exception {
        for (ManagementRole role : listRoles()) grantStatisticsRead(role);
    }

    private void grantStatisticsRead(ManagementRole role) throws WrappedException {
        boolean updated = false;
        for (DomainAccess domainAccess : role.getDomainAccesses()) {
            if (!domainAccess.allows(DomainPermissions.DOMAIN_STATISTICS_READ)) {
                List<Permission> permissions = MapBuilder.toList(domainAccess.getPermissions());
                permissions.add(DomainPermissions.DOMAIN_STATISTICS_READ);
                domainAccess.setPermissions(permissions.toArray(new Permission[0]));
                updated = true;
            }
        }

        if (updated) updateRole(role);
    }

    // Splits a blob of length-prefixed chunks and decodes each chunk into the next slot of out
    private static int decodeSegment(String blob, int firstLength, int key, String[] out, int count) {
        int length = blob.length();
        int chunkLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            out[count++] = decodeChunk(blob.substring(index, index + chunkLength), key);
            index += chunkLength;
            if (index >= length) {
                return count;
            }
            chunkLength = blob.charAt(index);
        }
    }

    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 6;
                    break;
                case 4:
                    mask = 65;
                    break;
                case 5:
                    mask = 54;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
