package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.accounts.GroupRepository;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.WrappedException;
import com.elrorio.util.EntityExistsException;
import com.elrorio.util.EntityNotFoundException;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.ResourceCloser;
import com.elrorio.util.StaleEntityException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcGroupRepository extends RemoteFileSystem implements GroupRepository {

    private static final String[] strings;
    public static final ObjectMapper mapper;

    // Decodes the string table when the class is loaded.
    static {
        String[] decoded = new String[27];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '0';
        int position = -1;
        int key = 62;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 8;
                        break;
                    case 2:
                        mask = 111;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 38;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0004';
            position = -1;
            key = 7;
            lastBlock = true;
        }
        strings = decoded;
        mapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.addMixIn(VirtualFileDescriptor.class, VirtualFileDescriptorMixIn.class);
        mapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
    }

    private final SqlEntityTagRepository tagRepository;
    private final JdbcPairStore tagStore;

    public JdbcGroupRepository(DataSource dataSource) {
        super(dataSource, strings[26], strings[6]);
        tagRepository = new SqlEntityTagRepository(dataSource);
        tagStore = new JdbcPairStore(dataSource);
    }

    @Override
    public void start() throws WrappedException {
        super.start();
        tagStore.start();
    }

    @Override
    public void stop() throws WrappedException {
        super.stop();
        tagStore.stop();
    }

    @Override
    public boolean validate() throws WrappedException {
        if (!super.validate()) {
            return false;
        }
        return tagStore.validate();
    }

    @Override
    public void deleteAll() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            rs = statement.executeQuery(strings[1]);
            tagStore.deleteAll();
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, statement, connection);
        }
    }

    public void copyFrom(JdbcGroupRepository source) throws WrappedException {
        Connection destinationConnection = null;
        Connection sourceConnection = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            destinationConnection = getConnection();
            sourceConnection = source.getConnection();
            sourceConnection.setAutoCommit(false);
            statement = destinationConnection.createStatement();
            rs = statement.executeQuery(strings[22]);
            while (rs.next()) {
                PreparedStatement ps = sourceConnection.prepareStatement(strings[20]);
                try {
                    ps.setString(1, rs.getString(strings[25]));
                    ps.setString(2, rs.getString(strings[7]));
                    ps.setString(3, rs.getString(strings[4]));
                    ps.setBytes(4, rs.getBytes(strings[21]));
                    ps.executeUpdate();
                } finally {
                    ResourceCloser.closeQuietly(ps);
                }
            }
            tagStore.copyTo(source.tagStore);
            sourceConnection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, statement, destinationConnection);
            ResourceCloser.closeQuietly(sourceConnection);
        }
    }

    @Override
    public void open() throws WrappedException {
        super.open();
        tagStore.open();
    }

    @Override
    public void close() throws WrappedException {
        super.close();
        tagStore.close();
    }

    @Override
    public void clear() throws WrappedException {
        super.clear();
        tagStore.clear();
    }

    @Override
    public List<String> findGroupNames(String domain, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            final EntityTagFilter tagFilter = new EntityTagFilter(strings[25], domain, SqlEntityTagRepository.EntityType.GROUP, tags);
            statement = connection.prepareStatement(strings[0] + tagFilter.clause(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, domain);
            tagFilter.bind(statement, 2);
            rs = statement.executeQuery();
            final List<String> result = new LinkedList<String>();
            while (rs.next()) {
                result.add(rs.getString(strings[25]));
            }
            return result;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, statement, connection);
        }
    }

    @Override
    public Page<Group> pageGroups(String domain, PageRequest pageRequest, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            final EntityTagFilter tagFilter = new EntityTagFilter(strings[25], domain, SqlEntityTagRepository.EntityType.GROUP, tags);
            final SelectionStatement selectionStatement = PageSelection.fromPageRequest(pageRequest);
            final int totalRecordCount = countGroups(domain, tagFilter, selectionStatement, connection);
            statement = connection.prepareStatement(
                    strings[10] + tagFilter.clause() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, domain);
            selectionStatement.setup(statement, tagFilter.bind(statement, 2));
            rs = statement.executeQuery();
            rs.absolute(pageRequest.recordIndex);
            List<Group> groups = new LinkedList<Group>();
            for (int i = 0; i < pageRequest.count && rs.next(); i++) {
                groups.add(readGroup(rs));
            }
            return new Page<Group>(pageRequest.recordIndex, totalRecordCount, groups);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, statement, connection);
        }
    }

    @Override
    public List<Group> listGroups(String domain) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[10]);
            statement.setString(1, domain);
            rs = statement.executeQuery();
            List<Group> groups = new LinkedList<Group>();
            while (rs.next()) {
                groups.add(readGroup(rs));
            }
            return groups;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, statement, connection);
        }
    }

    @Override
    public List<Group> findGroups(String domain, String filter) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            final NameFilterClause filterClause = new NameFilterClause(strings[15], domain, filter);
            statement = connection.prepareStatement(strings[5] + filterClause.clause());
            statement.setString(1, domain);
            filterClause.bind(statement, 2);
            rs = statement.executeQuery();
            List<Group> groups = new LinkedList<Group>();
            while (rs.next()) {
                groups.add(readGroup(rs));
            }
            return groups;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, statement, connection);
        }
    }

    @Override
    public List<String> findTags(String domain, String group) throws WrappedException {
        return tagStore.getValues(domain, group);
    }

    @Override
    public List<String> findTagsFiltered(String domain, String group, String... tags) throws WrappedException {
        return tagStore.getValues(domain, group);
    }

    @Override
    public Group getGroup(String domain, String name) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[14]);
            statement.setString(1, name);
            statement.setString(2, domain);
            rs = statement.executeQuery();
            if (!rs.next()) {
                throw new EntityNotFoundException(String.format(strings[23], name));
            }
            return readGroup(rs);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, statement, connection);
        }
    }

    @Override
    public Group getGroupFiltered(String domain, String name, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            final EntityTagFilter tagFilter = new EntityTagFilter(strings[25], domain, SqlEntityTagRepository.EntityType.GROUP, tags);
            statement = connection.prepareStatement(strings[8] + tagFilter.clause());
            statement.setString(1, name);
            statement.setString(2, domain);
            tagFilter.bind(statement, 3);
            rs = statement.executeQuery();
            if (!rs.next()) {
                throw new EntityNotFoundException(String.format(strings[2], name));
            }
            return readGroup(rs);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, statement, connection);
        }
    }

    @Override
    public Group addGroup(String domain, Group group) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            if (groupExists(group.getName(), domain, connection)) {
                throw new EntityExistsException(String.format(strings[24], group.getName()));
            }
            nextVersion(group);
            statement = connection.prepareStatement(strings[13]);
            statement.setString(1, group.getName());
            statement.setString(2, domain);
            statement.setString(3, Integer.toString(group.getVersion()));
            statement.setBytes(4, mapper.writeValueAsBytes(group));
            statement.executeUpdate();
            tagRepository.saveTags(domain, group.getName(), SqlEntityTagRepository.EntityType.GROUP, group.getTags(), connection);
            connection.commit();
            return group;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(statement, connection);
        }
    }

    @Override
    public Group updateGroup(String domain, Group group) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            int nextVersion = nextVersion(group);
            statement = connection.prepareStatement(strings[3]);
            statement.setString(1, Integer.toString(group.getVersion()));
            statement.setBytes(2, mapper.writeValueAsBytes(group));
            statement.setString(3, group.getName());
            statement.setString(4, domain);
            statement.setString(5, Integer.toString(nextVersion));
            int rowCount = statement.executeUpdate();
            if (rowCount == 0) {
                throw new StaleEntityException();
            }
            tagRepository.saveTags(domain, group.getName(), SqlEntityTagRepository.EntityType.GROUP, group.getTags(), connection);
            connection.commit();
            return group;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(statement, connection);
        }
    }

    @Override
    public void deleteGroup(String domain, String name, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            tagRepository.checkTags(domain, name, SqlEntityTagRepository.EntityType.GROUP, tags, connection);
            tagStore.deleteValues(domain, name, connection);
            statement = connection.prepareStatement(strings[19]);
            statement.setString(1, name);
            statement.setString(2, domain);
            statement.executeUpdate();
            tagRepository.deleteTags(domain, name, SqlEntityTagRepository.EntityType.GROUP, connection);
            connection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(statement, connection);
        }
    }

    @Override
    public void removeGroups(String domain) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            statement = connection.prepareStatement(strings[18]);
            statement.setString(1, domain);
            statement.executeUpdate();
            tagRepository.deleteDomainTags(domain, SqlEntityTagRepository.EntityType.GROUP, connection);
            connection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(statement, connection);
        }
    }

    private int countGroups(String domain, EntityTagFilter tagFilter, SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = connection.prepareStatement(strings[16] + tagFilter.clause() + selectionStatement.andFilterStatement());
            statement.setString(1, domain);
            selectionStatement.setup(statement, tagFilter.bind(statement, 2));
            rs = statement.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } finally {
            ResourceCloser.closeQuietly(rs, statement);
        }
    }

    private Integer findGroupVersion(String domain, String groupName, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = connection.prepareStatement(strings[17]);
            statement.setString(1, domain);
            statement.setString(2, groupName);
            rs = statement.executeQuery();
            return rs.next() ? new Integer(rs.getString(strings[11])) : null;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, statement);
        }
    }

    private boolean groupExists(String groupName, String domain, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = connection.prepareStatement(strings[9]);
            statement.setString(1, groupName.toUpperCase());
            statement.setString(2, domain);
            rs = statement.executeQuery();
            return rs.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, statement);
        }
    }

    // Increments the version and returns the previous one.
    private int nextVersion(IntVersioned group) {
        int nextVersion = group.getVersion();
        group.setVersion(nextVersion + 1);
        return nextVersion;
    }

    private Group readGroup(ResultSet rs) throws Exception {
        byte[] bytes = rs.getBytes(strings[12]);
        return mapper.readValue(bytes, Group.class);
    }

}
