package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.accounts.GroupManager;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.ResourceCloser;
import com.elrorio.util.VersionConflictException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class SqlGroupRepository extends JdbcTable implements GroupManager {

    public static final ObjectMapper objectMapper = new ObjectMapper()
        .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final SqlEntityTagRepository tagRepository;
    private final MembershipTable memberRepository;

    private static final String[] strings;

    static {
        objectMapper.addMixIn(VirtualFileDescriptor.class, VirtualFileDescriptorMixIn.class);
        objectMapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
    }


    public SqlGroupRepository(DataSource dataSource) {
        super(dataSource, strings[1], strings[17]);
        this.tagRepository = new SqlEntityTagRepository(dataSource);
        this.memberRepository = new MembershipTable(dataSource);
    }

    @Override
    public void initialize() throws FlowGuard {
        super.initialize();
        this.memberRepository.initialize();
    }

    @Override
    public void install() throws FlowGuard {
        super.install();
        this.memberRepository.install();
    }

    @Override
    public boolean exists() throws FlowGuard {
        if (!super.exists()) {
            return false;
        }


        return memberRepository.exists();
    }

    @Override
    public void validate() throws FlowGuard {
        Connection connection = null;
        Statement statement = null;
        ResultSet results = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();

            results = statement.executeQuery(strings[5]);

            memberRepository.validate();
        } catch (Exception e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(results, statement, connection);
        }
    }

    public void copyFrom(SqlGroupRepository from) throws FlowGuard {
        Connection destination = null;
        Connection source = null;
        Statement statement = null;
        ResultSet rs = null;

        try {
            destination = getConnection();

            source = from.getConnection();
            source.setAutoCommit(false);

            statement = destination.createStatement();
            rs = statement.executeQuery(strings[3]);

            while (rs.next()) {
                PreparedStatement insertStatement = source.prepareStatement(strings[12]);

                try {
                    insertStatement.setString(1, rs.getString(strings[6]));
                    insertStatement.setString(2, rs.getString(strings[8]));
                    insertStatement.setString(3, rs.getString(strings[7]));
                    insertStatement.setBytes(4, rs.getBytes(strings[23]));
                    insertStatement.executeUpdate();
                } finally {
                    ResourceCloser.closeQuietly(insertStatement);
                }

            }

            memberRepository.copyTo(from.memberRepository);

            source.commit();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, statement, destination);
            ResourceCloser.closeQuietly(source);
        }
    }

    @Override
    public void createTable() throws FlowGuard {
        super.createTable();
        this.memberRepository.createTable();
    }

    @Override
    public void dropTable() throws FlowGuard {
        super.dropTable();
        this.memberRepository.dropTable();
    }

    @Override
    public void clear() throws FlowGuard {
        super.clear();
        this.memberRepository.clear();
    }

    @Override
    public List<String> listGroupNames(String domain, String... tagNames) throws FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();

            EntityTagFilter filter = new EntityTagFilter(strings[6], domain, SqlEntityTagRepository.EntityType.GROUP, tagNames);

            statement = connection.prepareStatement(strings[4] + filter.clause(),
                ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, domain);

            filter.bind(statement, 2);

            resultSet = statement.executeQuery();

            List<String> groups = new LinkedList<>();

            while (resultSet.next()) {
                groups.add(resultSet.getString(strings[6]));
            }


            return groups;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public Page<Group> getGroupsPage(String domain, PageRequest pageRequest, String... tagNames) throws FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();

            EntityTagFilter filter = new EntityTagFilter(strings[6], domain, SqlEntityTagRepository.EntityType.GROUP, tagNames);

            SelectionStatement selectionStatement = PageRequestMapper.toSelectionStatement(pageRequest);

            int count = countGroups(domain, filter, selectionStatement, connection);

            statement = connection.prepareStatement(strings[16]
                    + filter.clause() +
                    selectionStatement.andFilterStatement() +
                    selectionStatement.orderStatement(),
                ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);

            statement.setString(1, domain);

            selectionStatement.setup(statement, filter.bind(statement, 2));

            resultSet = statement.executeQuery();

            resultSet.absolute(pageRequest.recordIndex);

            List<Group> groups = new LinkedList<>();
            int i = 0;
            while (i < pageRequest.count && resultSet.next()) {
                groups.add(mapGroup(resultSet));
                i++;
            }


            return new Page<>(pageRequest.recordIndex, count, groups);
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public List<Group> findGroups(String pattern) throws FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();

            statement = connection.prepareStatement(strings[15]);
            statement.setString(1, pattern);

            resultSet = statement.executeQuery();

            List<Group> groups = new LinkedList<>();
            while (resultSet.next()) {
                groups.add(mapGroup(resultSet));
            }


            return groups;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public List<Group> findGroupsByFilter(String domain, String filter) throws FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();

            OwnerFilterClause filterClause = new OwnerFilterClause(strings[6], domain, filter);

            statement = connection.prepareStatement(strings[15] + filterClause.clause());

            statement.setString(1, domain);
            filterClause.bind(statement, 2);

            resultSet = statement.executeQuery();

            List<Group> groups = new LinkedList<>();
            while (resultSet.next()) {
                groups.add(mapGroup(resultSet));
            }


            return groups;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public List<String> listMemberNames(String domain, String groupName) throws FlowGuard {

        return memberRepository.findMembers(domain, groupName);
    }

    @Override
    public List<String> listMemberNamesFiltered(String domain, String groupName, String... tagNames) throws FlowGuard {
        return memberRepository.findMembers(domain, groupName);
    }

    @Override
    public Group getGroup(String domain, String groupName) throws FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[20]);
            statement.setString(1, groupName);
            statement.setString(2, domain);

            resultSet = statement.executeQuery();

            if (!resultSet.next()) {
                throw new NotFoundException();
            }

            Group group = mapGroup(resultSet);


            return group;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public Group getGroupFiltered(String domain, String groupName, String... tagNames) throws FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = getConnection();

            EntityTagFilter filter = new EntityTagFilter(strings[18], domain, SqlEntityTagRepository.EntityType.GROUP, tagNames);

            statement = connection.prepareStatement(strings[13] + filter.clause());
            statement.setString(1, groupName);
            statement.setString(2, domain);

            filter.bind(statement, 3);

            resultSet = statement.executeQuery();

            if (!resultSet.next()) {
                throw new NotFoundException();
            }

            Group group = mapGroup(resultSet);



            return group;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public Group createGroup(String domain, Group group) throws FlowGuard {
        Connection destination = null;
        PreparedStatement statement = null;


        try {
            destination = getConnection();
            destination.setAutoCommit(false);
            if (groupExists(group.getName(), domain, destination)) {
                throw new AlreadyExistsException(String.format(strings[2], group.getName()));
            }

            nextVersion(group);

            statement = destination.prepareStatement(strings[14]);
            statement.setString(1, group.getName());
            statement.setString(2, domain);
            statement.setString(3, Integer.toString(group.getVersion()));
            statement.setBytes(4, objectMapper.writeValueAsBytes(group));

            statement.executeUpdate();

            tagRepository.saveTags(domain, group.getName(), SqlEntityTagRepository.EntityType.GROUP, group.getTags(), destination);

            destination.commit();

            return group;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(statement, destination);
        }
    }

    @Override
    public Group updateGroup(String domain, Group group) throws FlowGuard {
        Connection destination = null;
        PreparedStatement statement = null;

        try {
            destination = getConnection();
            destination.setAutoCommit(false);

            int currentVersion = nextVersion(group);

            statement = destination.prepareStatement(strings[24]);
            statement.setString(1, Integer.toString(group.getVersion()));
            statement.setBytes(2, objectMapper.writeValueAsBytes(group));
            statement.setString(3, group.getName());
            statement.setString(4, domain);
            statement.setString(5, Integer.toString(currentVersion));

            int count = statement.executeUpdate();

            if (count == 0) {
                throw new VersionConflictException();
            }

            tagRepository.saveTags(domain, group.getName(), SqlEntityTagRepository.EntityType.GROUP, group.getTags(), destination);

            destination.commit();

            return group;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(statement, destination);
        }
    }

    @Override
    public void deleteGroup(String domain, String groupName, String... tagNames) throws FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            connection.setAutoCommit(false);

            tagRepository.requireTags(domain, groupName, SqlEntityTagRepository.EntityType.GROUP, tagNames, connection);
            memberRepository.requireAbsent(domain, groupName, connection);

            statement = connection.prepareStatement(strings[9]);
            statement.setString(1, groupName);
            statement.setString(2, domain);

            statement.executeUpdate();

            tagRepository.deleteTags(domain, groupName, SqlEntityTagRepository.EntityType.GROUP, connection);

            connection.commit();

        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(statement, connection);
        }
    }

    @Override
    public void removeGroups(String domain) throws FlowGuard {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            connection.setAutoCommit(false);

            statement = connection.prepareStatement(strings[22]);
            statement.setString(1, domain);

            statement.executeUpdate();

            tagRepository.deleteAllTags(domain, SqlEntityTagRepository.EntityType.GROUP, connection);

            connection.commit();

        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(statement, connection);
        }
    }


    private int countGroups(String domain, EntityTagFilter filter, SelectionStatement selectionStatement, Connection source) throws Exception {
        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        try {
            queryStatement = source.prepareStatement(strings[21] + filter.clause() + selectionStatement.andFilterStatement());
            queryStatement.setString(1, domain);
            selectionStatement.setup(queryStatement, filter.bind(queryStatement, 2));

            rs = queryStatement.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } finally {
            ResourceCloser.closeQuietly(rs, queryStatement);
        }
    }

    private Integer findGroupIdentifier(String domain, String groupName, Connection source) throws Exception {
        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        try {
            queryStatement = source.prepareStatement(strings[10]);
            queryStatement.setString(1, domain);
            queryStatement.setString(2, groupName);

            rs = queryStatement.executeQuery();


            return rs.next()
                ? new Integer(rs.getString(strings[11]))
                : null;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, queryStatement);
        }
    }

    private boolean groupExists(String groupName, String domain, Connection source) throws Exception {
        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        try {
            queryStatement = source.prepareStatement(strings[19]);
            queryStatement.setString(1, groupName.toUpperCase());
            queryStatement.setString(2, domain);

            rs = queryStatement.executeQuery();


            return rs.next();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            ResourceCloser.closeQuietly(rs, queryStatement);
        }
    }

    private int nextVersion(IntVersioned value) {
        int version = value.getVersion();
        value.setVersion(version + 1);
        return version;
    }

    private Group mapGroup(ResultSet resultSet) throws Exception {
        byte[] raw = resultSet.getBytes(strings[0]);
        return objectMapper.readValue(raw, Group.class);
    }

    // Decodes the string table: length-prefixed chunks of two encoded parts, each XOR-masked with its own key.
    static {
        String[] decoded = new String[25];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        int key = 46;
        boolean secondPart = false;

        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 51;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 83;
                        break;
                    default:
                        mask = 112;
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

            if (secondPart) {
                break;
            }

            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0004';
            position = -1;
            key = 93;
            secondPart = true;
        }

        strings = decoded;
    }
}
