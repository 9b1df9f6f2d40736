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

/**
 *
 * JdbcGroupRepository is a Jdbc repository for accounts {@link Group} instances
 *
 *
 */
public class JdbcGroupRepository extends JdbcRepository implements GroupRepository {

    static {
        // decodes the string table
        String[] decoded = new String[27];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = 'N';
        int position = -1;
        int key = 110;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 12;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    case 4:
                        mask = 1;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 109;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '0';
            position = -1;
            key = 96;
            secondBlock = true;
        }
        strings = decoded;

            objectMapper = new ObjectMapper()
                    .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    ;
            JdbcGroupRepository.objectMapper.addMixIn(VirtualFileDescriptor.class, VirtualFileDescriptorMixIn.class);
            JdbcGroupRepository.objectMapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
        }

    private final SqlEntityTagRepository entityTagRepository;
    private final MembershipRepository membershipRepository;
    public static final ObjectMapper objectMapper;
    private static final String[] strings;

    public JdbcGroupRepository(DataSource dataSource) {
        super(dataSource, strings[15], strings[11]);
        entityTagRepository = new  SqlEntityTagRepository(dataSource);
        membershipRepository = new MembershipRepository(dataSource);
    }

    @Override
    public void start() throws UtilException {
        super.start();
        membershipRepository.start();
    }

    @Override
    public void stop() throws UtilException {
        super.stop();
        membershipRepository.stop();
    }

    @Override
    public boolean isReady() throws UtilException {
        boolean ready = super.isReady();
        if (!ready) {
            return false;
        }else {
            ready = membershipRepository.isReady();
            if (!ready){
                return false;
            }
        }
        return true;
    }

    @Override
    public void truncate() throws UtilException {
        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            rs = statement.executeQuery(strings[19]);
            membershipRepository.truncate();
        } catch (Exception ex){
            throw UtilException.wrap(ex);
        } finally {
            JdbcUtil.close(rs, statement, connection);
        }
    }

    public void copyFrom(JdbcGroupRepository source) throws UtilException {

        Connection targetConnection =null, sourceConnection = null;
        Statement sourceStatement = null;
        ResultSet groups=null;
        try {
            targetConnection = getConnection();
            sourceConnection = source.getConnection();
            sourceConnection.setAutoCommit(false);
            sourceStatement = targetConnection.createStatement();
            groups = sourceStatement.executeQuery(strings[26]);
            while (groups.next()) {
                PreparedStatement targetStatement =
                        sourceConnection.prepareStatement(strings[0]);
                try {
                    targetStatement.setString(1,
                        groups.getString(strings[21]));
                    targetStatement.setString(2,
                        groups.getString(strings[1]));
                    targetStatement.setString(3,
                        groups.getString(strings[17]));
                    targetStatement.setBytes(4,
                        groups.getBytes(strings[5]));
                    targetStatement.executeUpdate();
                } finally {
                    JdbcUtil.close(targetStatement);
                }
            }
            membershipRepository.copyFrom(source.membershipRepository);
            // everything is ready to commit
            sourceConnection.commit();
        } catch (Throwable ex) {
            throw UtilException.wrap(ex);
        } finally {
            JdbcUtil.close(groups, sourceStatement, targetConnection);
            JdbcUtil.close(sourceConnection);
        }
    }

    @Override
    public void refresh() throws UtilException {
        super.refresh();
        membershipRepository.refresh();
    }

    @Override
    public void close() throws UtilException {
        super.close();
        membershipRepository.close();
    }


    @Override
    public void clear() throws UtilException {
        super.clear();
        membershipRepository.clear();
    }

    @Override
    public List<String> findGroupNames(String owner, String... tags) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(
                    strings[23]
                , owner
                , SqlEntityTagRepository.EntityType.GROUP
                , tags);
            statement = connection.prepareStatement(
                strings[20] + tagFilter.toSql()
                , ResultSet.TYPE_SCROLL_INSENSITIVE
                , ResultSet.CONCUR_READ_ONLY
            );
            statement.setString(1, owner);
            tagFilter.bind(statement, 2);
            rs = statement.executeQuery();
            List<String> groupNames = new LinkedList<>();
            while (rs.next()){
                String groupName = rs.getString(strings[23]);
                groupNames.add(groupName);
            }
            return groupNames;
        } catch (Throwable ex){
            throw UtilException.wrap(ex);
        } finally {
            JdbcUtil.close(rs, statement, connection);
        }
    }

    @Override
    public Page<Group> pageGroups(String owner, PageRequest page, String... tags) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(
                    strings[23]
                    , owner
                    , SqlEntityTagRepository.EntityType.GROUP
                    , tags);
            SelectionStatement selectionStatement = SelectionStatementFactory.create(page);

            int totalCount = countGroups(owner, tagFilter, selectionStatement, connection);

            statement = connection.prepareStatement(
                strings[25] + tagFilter.toSql() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement()
                    , ResultSet.TYPE_SCROLL_INSENSITIVE
                    , ResultSet.CONCUR_READ_ONLY
            );
            statement.setString(1, owner);
            selectionStatement.setup(statement, tagFilter.bind(statement, 2));
            rs = statement.executeQuery();
            rs.absolute(page.recordIndex);
            List<Group> groups = new LinkedList<>();
            int count = 0;
            while(count < page.count && rs.next()){
                Group group = readGroup(rs);
                groups.add(group);
                ++count;
            }
            return new Page<>(page.recordIndex, totalCount, groups);
        } catch (Throwable ex){
            throw UtilException.wrap(ex);
        } finally {
            JdbcUtil.close(rs, statement, connection);
        }
    }

    @Override
    public List<Group> findGroupsByOwner(String myAccountName) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[12]);
            statement.setString(1, myAccountName);
            rs = statement.executeQuery();
            List<Group> groups = new LinkedList<>();
            while (rs.next()){
                Group group = readGroup(rs);
                groups.add(group);
            }
            return groups;
        } catch (Throwable ex){
            throw UtilException.wrap(ex);
        } finally {
            JdbcUtil.close(rs, statement, connection);
        }
    }

    @Override
    public List<Group> findGroupsByKeyAndValue(String key, String value) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            KeyParameters param = new KeyParameters(
                strings[23]
                , key
                , value
            );
            statement = connection.prepareStatement(strings[25] +
                    param.formatKey());
            statement.setString(1, key);
            param.bind(statement, 2);
            rs = statement.executeQuery();
            List<Group> groups = new LinkedList<>();
            while (rs.next()){
                Group group = readGroup(rs);
                groups.add(group);
            }
            return groups;
        } catch (Throwable ex){
            throw UtilException.wrap(ex);
        } finally {
            JdbcUtil.close(rs, statement, connection);
        }
    }

    @Override
    public List<String> listMembers(String myAccountName, String groupName) throws UtilException {
        return membershipRepository.listMembers(myAccountName, groupName);
    }

    @Override
    public List<String> listMembersFiltered(String myAccountName, String groupName, String... tags) throws UtilException {
        return membershipRepository.listMembers(myAccountName, groupName);
    }

    @Override
    public Group getGroup(String myAccountName, String groupName) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(strings[10]);
            statement.setString(1, groupName);
            statement.setString(2, myAccountName);
            rs = statement.executeQuery();

            if (!rs.next()){
                throw new NotFoundException2(String.format(
                    strings[14], groupName));
            }
            return readGroup(rs);
        } catch (Throwable ex){
            throw UtilException.wrap(ex);
        } finally {
            JdbcUtil.close(rs, statement, connection);
        }
    }

    @Override
    public Group getFilteredGroup(String myAccountName, String groupName, String... tags) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(
                    strings[23]
                    , myAccountName
                    , SqlEntityTagRepository.EntityType.GROUP
                    , tags);
            statement = connection.prepareStatement(strings[24] + tagFilter.toSql());
            statement.setString(1, groupName);
            statement.setString(2, myAccountName);
            tagFilter.bind(statement, 3);
            rs = statement.executeQuery();
            if (!rs.next()){
                throw new NotFoundException2(String.format(
                    strings[9], groupName));
            }
            return readGroup(rs);
        } catch (Throwable ex){
            throw UtilException.wrap(ex);
        } finally {
            JdbcUtil.close(rs, statement, connection);
        }
    }

    @Override
    public Group addGroup(String myAccountName, Group group) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            if (groupExists(group.getName(), myAccountName, connection)){
                throw new DefaultUtilException(String.format(
                    strings[16], group.getName()));
            }
            nextVersion(group);
            statement = connection.prepareStatement(strings[8]);
            statement.setString(1, group.getName());
            statement.setString(2, myAccountName);
            statement.setString(3, Integer.toString(group.getVersion()));
            statement.setBytes(4, objectMapper.writeValueAsBytes(group));
            statement.executeUpdate();
            entityTagRepository.saveTags(
                myAccountName,
                group.getName(),
                SqlEntityTagRepository.EntityType.GROUP,
                group.getTags(),
                connection);
            connection.commit();
            return group;
        } catch (Throwable ex){
            throw UtilException.wrap(ex);
        } finally {
            JdbcUtil.close(statement, connection);
        }
    }

    @Override
    public Group updateGroup(String myAccountName, Group group) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            int version = nextVersion(group);
            statement = connection.prepareStatement(strings[7]);
            statement.setString(1, Integer.toString(group.getVersion()));
            statement.setBytes(2, objectMapper.writeValueAsBytes(group));
            statement.setString(3, group.getName());
            statement.setString(4, myAccountName);
            statement.setString(5, Integer.toString(version));
            int recordCount = statement.executeUpdate();
            if (recordCount ==0){
                throw new NoRowsUpdatedException();
            }
            entityTagRepository.saveTags(
                myAccountName, group.getName(),
                SqlEntityTagRepository.EntityType.GROUP,
                group.getTags(),
                connection);
            connection.commit();
            return group;
        } catch (Throwable ex){
            throw UtilException.wrap(ex);
        } finally {
            JdbcUtil.close(statement, connection);
        }
    }

    @Override
    public void removeGroup(String myAccountName, String groupName, String... tags) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            entityTagRepository.verifyTags(myAccountName, groupName,
                SqlEntityTagRepository.EntityType.GROUP, tags, connection);
            membershipRepository.removeMemberships(myAccountName, groupName, connection);
            statement = connection.prepareStatement(strings[2]);
            statement.setString(1, groupName);
            statement.setString(2, myAccountName);
            statement.executeUpdate();
            entityTagRepository.deleteTags(myAccountName, groupName,
                SqlEntityTagRepository.EntityType.GROUP, connection);
            connection.commit();
        } catch (Throwable ex){
            throw UtilException.wrap(ex);
        } finally {
            JdbcUtil.close(statement, connection);
        }
    }

    @Override
    public void removeOwnedGroups(String myAccountName) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            statement = connection.prepareStatement(strings[13]);
            statement.setString(1, myAccountName);
            statement.executeUpdate();
            entityTagRepository.deleteOwnerTags(myAccountName,
                SqlEntityTagRepository.EntityType.GROUP, connection);
            connection.commit();
        } catch (Throwable ex){
            throw UtilException.wrap(ex);
        } finally {
            JdbcUtil.close(statement, connection);
        }
    }

    private int countGroups(String owner, EntityTagFilter tagFilter, SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = connection.prepareStatement(
                strings[6] + tagFilter.toSql() + selectionStatement.andFilterStatement()
            );
            statement.setString(1, owner);
            selectionStatement.setup(statement, tagFilter.bind(statement, 2));
            rs = statement.executeQuery();
            int recordCount = 0;
            if (rs.next()){
                recordCount = rs.getInt(1);
            }
            return recordCount;
        } finally {
            JdbcUtil.close(rs, statement);
        }
    }

    private Integer findVersion(String myAccountName, String groupName, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet rs = null;
        Integer version = null;
        try {
            statement = connection.prepareStatement(strings[18]);
            statement.setString(1, myAccountName);
            statement.setString(2, groupName);
            rs = statement.executeQuery();
            if (rs.next()) {
                version = new Integer(rs.getString(
                    strings[22]));
            }
        } catch (Throwable ex){
            throw UtilException.wrap(ex);
        } finally {
            JdbcUtil.close(rs, statement);
        }
        return version;
    }

    private boolean groupExists(String groupName, String owner, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = connection.prepareStatement(strings[3]);
            statement.setString(1, groupName.toUpperCase());
            statement.setString(2, owner);
            rs = statement.executeQuery();
            return rs.next();
        } catch (Throwable ex){
            throw UtilException.wrap(ex);
        } finally {
            JdbcUtil.close(rs, statement);
        }
    }

    private int nextVersion(IntVersioned group) {
        int version = group.getVersion();
        group.setVersion(version+1);
        return version;
    }


    private Group readGroup(ResultSet rs) throws Exception {
        byte[] data = rs.getBytes(strings[4]);
        return objectMapper.readValue(data, Group.class);
    }
}
