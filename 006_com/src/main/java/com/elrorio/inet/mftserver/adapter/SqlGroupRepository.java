package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.accounts.GroupService;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.DefaultWrappedException;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.VersionConflictException;
import com.elrorio.util.WrappedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class SqlGroupRepository extends JdbcRepository implements GroupService {

    public static final ObjectMapper objectMapper;

    private static final String[] statements;

    static {
        // the string table is stored encoded and decoded once when the class is loaded
        String[] decoded = new String[27];
        int count = decodeSegment("", '\u0004', 108, decoded, 0);
        decodeSegment("", '\u001a', 112, decoded, count);
        statements = decoded;
        objectMapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.addMixIn(VirtualFileDescriptor.class, VirtualFileDescriptorMixIn.class);
        objectMapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
    }

    private final SqlEntityTagRepository tagRepository;
    private final UserGroupDao membershipRepository;

    public SqlGroupRepository(DataSource source) {
        super(source, statements[5], statements[10]);
        this.tagRepository = new SqlEntityTagRepository(source);
        this.membershipRepository = new UserGroupDao(source);
    }

    @Override
    public void initialize() throws WrappedException {
        super.initialize();
        membershipRepository.initialize();
    }

    @Override
    public void open() throws WrappedException {
        super.open();
        membershipRepository.open();
    }

    @Override
    public boolean validate() throws WrappedException {
        return super.validate() && membershipRepository.validate();
    }

    @Override
    public void deleteAll() throws WrappedException {
        Connection connection = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            rs = stmt.executeQuery(statements[4]);
            membershipRepository.deleteAll();
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt, connection);
        }
    }

    public void copyGroupsTo(SqlGroupRepository target) throws WrappedException {
        Connection sourceCon = null;
        Connection destCon = null;
        Statement sourceStmt = null;
        PreparedStatement destStmt = null;
        ResultSet rs = null;
        try {
            sourceCon = getConnection();
            destCon = target.getConnection();
            destCon.setAutoCommit(false);
            sourceStmt = sourceCon.createStatement();
            rs = sourceStmt.executeQuery(statements[19]);
            while (rs.next()) {
                destStmt = destCon.prepareStatement(statements[2]);
                try {
                    destStmt.setString(1, rs.getString(statements[18]));
                    destStmt.setString(2, rs.getString(statements[15]));
                    destStmt.setString(3, rs.getString(statements[14]));
                    destStmt.setBytes(4, rs.getBytes(statements[22]));
                    destStmt.executeUpdate();
                } finally {
                    JdbcUtils.closeQuietly(destStmt);
                }
            }
            this.membershipRepository.copyMembershipsTo(target.membershipRepository);
            destCon.commit();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.closeQuietly(rs, sourceStmt, sourceCon);
            JdbcUtils.closeQuietly(destCon);
        }
    }

    @Override
    public void flush() throws WrappedException {
        super.flush();
        membershipRepository.flush();
    }

    @Override
    public void close() throws WrappedException {
        super.close();
        membershipRepository.close();
    }

    @Override
    public void clear() throws WrappedException {
        super.clear();
        membershipRepository.clear();
    }

    @Override
    public List<String> listGroupNames(String tenant, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter filter = new EntityTagFilter(statements[18], tenant, SqlEntityTagRepository.EntityType.GROUP, tags);
            stmt = connection.prepareStatement(statements[24] + filter.toSql(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            stmt.setString(1, tenant);
            filter.bind(stmt, 2);
            rs = stmt.executeQuery();
            List<String> result = new LinkedList<String>();
            while (rs.next()) {
                String key = rs.getString(statements[18]);
                result.add(key);
            }
            return result;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt, connection);
        }
    }

    @Override
    public Page<Group> pageGroups(String tenant, PageRequest request, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(statements[18], tenant, SqlEntityTagRepository.EntityType.GROUP, tags);
            SelectionStatement selection = PageSelectionFactory.create(request);
            int totalCount = countGroups(tenant, tagFilter, selection, connection);
            stmt = connection.prepareStatement(statements[3] + tagFilter.toSql() + selection.andFilterStatement() + selection.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            stmt.setString(1, tenant);
            selection.setup(stmt, tagFilter.bind(stmt, 2));
            rs = stmt.executeQuery();
            rs.absolute(request.recordIndex);
            List<Group> groups = new LinkedList<Group>();
            for (int i = 0; i < request.count && rs.next(); i++) {
                Group group = readGroup(rs);
                groups.add(group);
            }
            return new Page<Group>(request.recordIndex, totalCount, groups);
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt, connection);
        }
    }

    @Override
    public List<Group> listGroups(String tenant) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(statements[3]);
            stmt.setString(1, tenant);
            rs = stmt.executeQuery();
            List<Group> groups = new LinkedList<Group>();
            while (rs.next()) {
                Group group = readGroup(rs);
                groups.add(group);
            }
            return groups;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt, connection);
        }
    }

    @Override
    public List<Group> listGroupsFor(String tenant, String userName) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            SubjectFilter filter = new SubjectFilter(statements[0], tenant, userName);
            stmt = connection.prepareStatement(statements[1] + filter.toSql());
            stmt.setString(1, tenant);
            filter.bind(stmt, 2);
            rs = stmt.executeQuery();
            List<Group> groups = new LinkedList<Group>();
            while (rs.next()) {
                Group group = readGroup(rs);
                groups.add(group);
            }
            return groups;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt, connection);
        }
    }

    @Override
    public List<String> listGroupNamesFor(String tenant, String userName) throws WrappedException {
        return this.membershipRepository.findGroupNames(tenant, userName);
    }

    @Override
    public List<String> listGroupNamesIn(String tenant, String path, String... tags) throws WrappedException {
        return this.membershipRepository.findGroupNames(tenant, path);
    }

    @Override
    public Group getGroup(String tenant, String groupName) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(statements[23]);
            stmt.setString(1, groupName);
            stmt.setString(2, tenant);
            rs = stmt.executeQuery();
            if (!rs.next()) { throw new NotFoundException(String.format(statements[11], groupName)); }
            return readGroup(rs);
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt, connection);
        }
    }

    @Override
    public Group findGroup(String tenant, String name, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter filter = new EntityTagFilter(statements[18], tenant, SqlEntityTagRepository.EntityType.GROUP, tags);
            stmt = connection.prepareStatement(statements[17] + filter.toSql());
            stmt.setString(1, name);
            stmt.setString(2, tenant);
            filter.bind(stmt, 3);
            rs = stmt.executeQuery();
            if (!rs.next()) { throw new NotFoundException(String.format(statements[21], name)); }
            Group group = readGroup(rs);
            return group;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt, connection);
        }
    }

    @Override
    public Group saveGroup(String tenant, Group group) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            boolean exists = groupExists(group.getName(), tenant, connection);
            if (exists) {
                throw new DefaultWrappedException(String.format(statements[25], group.getName()));
            }
            incrementVersion(group);
            stmt = connection.prepareStatement(statements[20]);
            stmt.setString(1, group.getName());
            stmt.setString(2, tenant);
            stmt.setString(3, Integer.toString(group.getVersion()));
            stmt.setBytes(4, objectMapper.writeValueAsBytes(group));
            stmt.executeUpdate();
            this.tagRepository.saveTags(tenant, group.getName(), SqlEntityTagRepository.EntityType.GROUP, group.getTags(), connection);
            connection.commit();
            return group;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.closeQuietly(stmt, connection);
        }
    }

    @Override
    public Group updateGroup(String tenant, Group group) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            int oldVersion = incrementVersion(group);
            stmt = connection.prepareStatement(statements[8]);
            stmt.setString(1, Integer.toString(group.getVersion()));
            stmt.setBytes(2, objectMapper.writeValueAsBytes(group));
            stmt.setString(3, group.getName());
            stmt.setString(4, tenant);
            stmt.setString(5, Integer.toString(oldVersion));
            int updated = stmt.executeUpdate();
            if (updated == 0) { throw new VersionConflictException(); }
            this.tagRepository.saveTags(tenant, group.getName(), SqlEntityTagRepository.EntityType.GROUP, group.getTags(), connection);
            connection.commit();
            return group;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.closeQuietly(stmt, connection);
        }
    }

    @Override
    public void removeMembers(String tenant, String groupName, String... userNames) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            this.tagRepository.removeTags(tenant, groupName, SqlEntityTagRepository.EntityType.GROUP, userNames, connection);
            this.membershipRepository.removeMemberships(tenant, groupName, connection);
            stmt = connection.prepareStatement(statements[13]);
            stmt.setString(1, groupName);
            stmt.setString(2, tenant);
            stmt.executeUpdate();
            this.tagRepository.removeEntityTags(tenant, groupName, SqlEntityTagRepository.EntityType.GROUP, connection);
            connection.commit();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.closeQuietly(stmt, connection);
        }
    }

    @Override
    public void removeGroup(String tenant) throws WrappedException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            stmt = connection.prepareStatement(statements[6]);
            stmt.setString(1, tenant);
            stmt.executeUpdate();
            this.tagRepository.removeTenantTags(tenant, SqlEntityTagRepository.EntityType.GROUP, connection);
            connection.commit();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.closeQuietly(stmt, connection);
        }
    }

    private int countGroups(String tenant, EntityTagFilter tagFilter, SelectionStatement additionalFilter, Connection connection) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.prepareStatement(statements[12] + tagFilter.toSql() + additionalFilter.andFilterStatement());
            stmt.setString(1, tenant);
            additionalFilter.setup(stmt, tagFilter.bind(stmt, 2));
            rs = stmt.executeQuery();
            int count = 0;
            if (rs.next()) {
                count = rs.getInt(1);
            }
            return count;
        } finally {
            JdbcUtils.closeQuietly(rs, stmt);
        }
    }

    private Integer findGroupVersion(String tenant, String groupName, Connection connection) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.prepareStatement(statements[16]);
            stmt.setString(1, tenant);
            stmt.setString(2, groupName);
            rs = stmt.executeQuery();
            if (!rs.next()) { return null; }
            return Integer.valueOf(rs.getString(statements[9]));
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt);
        }
    }

    private boolean groupExists(String groupName, String tenant, Connection connection) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.prepareStatement(statements[26]);
            stmt.setString(1, groupName.toUpperCase());
            stmt.setString(2, tenant);
            rs = stmt.executeQuery();
            return rs.next();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt);
        }
    }

    private int incrementVersion(IntVersioned value) {
        int oldVersion = value.getVersion();
        value.setVersion(oldVersion + 1);
        return oldVersion;
    }

    private Group readGroup(ResultSet rs) throws Exception {
        byte[] jsonData = rs.getBytes(statements[7]);
        Group group = (Group) objectMapper.readValue(jsonData, Group.class);
        return group;
    }

    // each chunk is preceded by its length; the first length is given separately
    private static int decodeSegment(String data, char firstLength, int key, String[] target, int index) {
        int length = data.length();
        int chunkLength = firstLength;
        int pos = 0;
        while (true) {
            target[index++] = decodeChunk(data.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos >= length) {
                return index;
            }
            chunkLength = data.charAt(pos);
            pos++;
        }
    }

    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 116;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 37;
                    break;
                case 4:
                    mask = 111;
                    break;
                case 5:
                    mask = 91;
                    break;
                default:
                    mask = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
