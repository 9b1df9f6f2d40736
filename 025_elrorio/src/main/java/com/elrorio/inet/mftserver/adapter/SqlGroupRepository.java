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
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.JdbcResources;
import com.elrorio.util.WrappedException;
import com.elrorio.util.StaleVersionException;
import com.elrorio.util.NotFoundException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class SqlGroupRepository extends JdbcRepository
        implements GroupRepository {
    public static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    static {
        objectMapper.addMixIn(VirtualFileDescriptor.class, VirtualFileDescriptorMixIn.class);
        objectMapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
    }

    private static final String[] sqlStrings;

    // The string table is stored encoded and decoded once at class load.
    static {
        String[] decoded = new String[27];
        int count = unpack("", 21, 97, decoded, 0);
        unpack("", 12, 11, decoded, count);
        sqlStrings = decoded;
    }

    private final SqlEntityTagRepository entityTags;
    private final JdbcMappingStore memberships;

    public SqlGroupRepository(DataSource dataSource) {
        super(dataSource, sqlStrings[25], sqlStrings[9]);

        this.entityTags = new SqlEntityTagRepository(dataSource);
        this.memberships = new JdbcMappingStore(dataSource);
    }

    // Each chunk is preceded by its length, except the first one whose length is given.
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int index = 0;
        int length = firstLength;
        while (true) {
            target[count++] = decode(packed.substring(index, index + length), key);
            index += length;
            if (index >= packed.length()) {
                return count;
            }
            length = packed.charAt(index);
            index++;
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
        }
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 28;
            case 1:
                return 77;
            case 2:
                return 56;
            case 3:
                return 118;
            case 4:
                return 36;
            case 5:
                return 120;
            default:
                return 47;
        }
    }

    @Override
    public void start() throws WrappedException {
        super.start();
        memberships.start();
    }

    @Override
    public void stop() throws WrappedException {
        super.stop();
        memberships.stop();
    }

    @Override
    public boolean isHealthy() throws WrappedException {
        return super.isHealthy() && memberships.isHealthy();
    }

    @Override
    public void clearAll() throws WrappedException {
        Connection connection = null;
        Statement st = null;
        ResultSet res = null;

        try {
            connection = getConnection();
            st = connection.createStatement();
            res = st.executeQuery(sqlStrings[23]);

            memberships.testConnection();
        } catch (Exception ex) {
            throw WrappedException.wrap(ex);
        } finally {
            JdbcResources.close(res, st, connection);
        }
    }

    // Copies the groups and memberships of this store into the given repository.
    public void copyGroupsFrom(SqlGroupRepository source) throws WrappedException {
        Connection src = null;
        Connection dst = null;
        Statement st = null;
        ResultSet res = null;

        try {
            src = getConnection();
            dst = source.getConnection();
            dst.setAutoCommit(false);

            st = src.createStatement();
            res = st.executeQuery(sqlStrings[2]);
            while (res.next()) {
                PreparedStatement st2 = dst.prepareStatement(sqlStrings[22]);
                try {
                    st2.setString(1, res.getString(sqlStrings[15]));
                    st2.setString(2, res.getString(sqlStrings[26]));
                    st2.setString(3, res.getString(sqlStrings[17]));
                    st2.setBytes(4, res.getBytes(sqlStrings[16]));
                    st2.executeUpdate();
                } finally {
                    JdbcResources.close(st2);
                }
            }

            memberships.migrateTo(source.memberships);
            dst.commit();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcResources.close(res, st, src);
            JdbcResources.close(dst);
        }
    }

    @Override
    public void flush() throws WrappedException {
        super.flush();
        memberships.flush();
    }

    @Override
    public void close() throws WrappedException {
        super.close();
        memberships.close();
    }

    @Override
    public void clear() throws WrappedException {
        super.clear();
        memberships.clear();
    }

    @Override
    public List<String> listGroupNames(String groupOwner, String... tags) throws WrappedException {
        Connection con = null;
        PreparedStatement st = null;
        ResultSet res = null;
        List<String> result = new LinkedList<String>();
        String query = sqlStrings[15];

        try {
            con = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(query, groupOwner, SqlEntityTagRepository.EntityType.GROUP, tags);
            st = con.prepareStatement(sqlStrings[3] + tagFilter.toSql(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            st.setString(1, groupOwner);
            tagFilter.bind(st, 2);
            res = st.executeQuery();

            while (res.next()) {
                result.add(res.getString(sqlStrings[15]));
            }
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcResources.close(res, st, con);
        }

        return result;
    }

    @Override
    public Page<Group> findGroupPage(String groupOwner, PageRequest pageRequest, String... tags) throws WrappedException {
        Connection con = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        List<Group> personas = new LinkedList<Group>();

        try {
            con = getConnection();

            String query = sqlStrings[15];
            EntityTagFilter tagFilter = new EntityTagFilter(query, groupOwner, SqlEntityTagRepository.EntityType.GROUP, tags);
            SelectionStatement page = PageSelection.forRequest(pageRequest);

            final int itemCount = countGroups(groupOwner, tagFilter, page, con);
            st = con.prepareStatement(sqlStrings[1] + tagFilter.toSql() + page.andFilterStatement() + page.orderStatement(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            st.setString(1, groupOwner);
            page.setup(st, tagFilter.bind(st, 2));

            rs = st.executeQuery();

            rs.absolute(pageRequest.recordIndex);

            for (int i = 0; (i < pageRequest.count) && rs.next(); i++) {
                personas.add(readGroup(rs));
            }

            return new Page<>(pageRequest.recordIndex, itemCount, personas);
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcResources.close(rs, st, con);
        }
    }

    @Override
    public List<Group> listGroups(String groupOwner) throws WrappedException {
        Connection con = null;
        PreparedStatement st = null;
        ResultSet res = null;
        List<Group> result = new LinkedList<Group>();

        try {
            con = getConnection();

            st = con.prepareStatement(sqlStrings[6]);
            st.setString(1, groupOwner);
            res = st.executeQuery();

            while (res.next()) {
                Group group = readGroup(res);
                result.add(group);
            }
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcResources.close(res, st, con);
        }

        return result;
    }

    @Override
    public List<Group> listGroupsFiltered(String groupOwner, String nameFilter) throws WrappedException {
        Connection con = null;
        PreparedStatement st = null;
        ResultSet res = null;
        List<Group> result = new LinkedList<Group>();

        try {
            con = getConnection();

            ParameterizedSqlClause request = new ParameterizedSqlClause(sqlStrings[15], groupOwner, nameFilter);
            st = con.prepareStatement(sqlStrings[1] + request.buildSql());
            st.setString(1, groupOwner);
            request.bindParameters(st, 2);
            res = st.executeQuery();

            while (res.next()) {
                Group group = readGroup(res);
                result.add(group);
            }
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcResources.close(res, st, con);
        }

        return result;
    }

    @Override
    public List<String> listMemberNames(String groupOwner, String groupName) throws WrappedException {
        return memberships.listMembers(groupOwner, groupName);
    }

    @Override
    public List<String> listMemberNamesFiltered(String groupOwner, String groupName, String... tags) throws WrappedException {
        return memberships.listMembers(groupOwner, groupName);
    }

    @Override
    public Group findGroup(String groupOwner, String groupName) throws WrappedException {
        Connection con = null;
        PreparedStatement st = null;
        ResultSet res = null;

        try {
            con = getConnection();
            st = con.prepareStatement(sqlStrings[24]);
            st.setString(1, groupName);
            st.setString(2, groupOwner);
            res = st.executeQuery();

            if (res.next()) {
                return readGroup(res);
            } else {
                throw new NotFoundException(String.format(sqlStrings[0], groupName));
            }
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcResources.close(res, st, con);
        }
    }

    @Override
    public Group findGroupByTags(String groupOwner, String groupName, String... tags) throws WrappedException {
        Connection con = null;
        PreparedStatement st = null;
        ResultSet res = null;

        String query = sqlStrings[20];

        try {
            con = getConnection();

            EntityTagFilter tagFilter = new EntityTagFilter(query, groupOwner, SqlEntityTagRepository.EntityType.GROUP, tags);
            st = con.prepareStatement(sqlStrings[18] + tagFilter.toSql());
            st.setString(1, groupName);
            st.setString(2, groupOwner);
            tagFilter.bind(st, 3);
            res = st.executeQuery();

            if (res.next()) {
                return readGroup(res);
            } else {
                throw new NotFoundException(String.format(sqlStrings[13], groupName));
            }
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcResources.close(res, st, con);
        }
    }

    @Override
    public Group addGroup(String groupOwner, Group group) throws WrappedException {
        Connection con = null;
        PreparedStatement st = null;

        try {
            con = getConnection();
            con.setAutoCommit(false);

            if (groupExists(group.getName(), groupOwner, con)) {
                throw new AlreadyExistsException(String.format(sqlStrings[14], group.getName()));
            }

            incrementVersion(group);

            st = con.prepareStatement(sqlStrings[8]);
            st.setString(1, group.getName());
            st.setString(2, groupOwner);
            st.setString(3, Integer.toString(group.getVersion()));
            st.setBytes(4, objectMapper.writeValueAsBytes(group));
            st.executeUpdate();
            entityTags.saveTags(groupOwner, group.getName(), SqlEntityTagRepository.EntityType.GROUP, group.getTags(), con);

            con.commit();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcResources.close(st, con);
        }

        return group;
    }

    @Override
    public Group updateGroup(String groupOwner, Group group) throws WrappedException {
        Connection con = null;
        PreparedStatement st = null;
        int version;
        try {
            con = getConnection();
            con.setAutoCommit(false);

            version = incrementVersion(group);

            st = con.prepareStatement(sqlStrings[5]);
            st.setString(1, Integer.toString(group.getVersion()));
            st.setBytes(2, objectMapper.writeValueAsBytes(group));
            st.setString(3, group.getName());
            st.setString(4, groupOwner);
            st.setString(5, Integer.toString(version));
            int updateCount = st.executeUpdate();

            if (updateCount == 0) {
                throw new StaleVersionException();
            }

            entityTags.saveTags(groupOwner, group.getName(), SqlEntityTagRepository.EntityType.GROUP, group.getTags(), con);

            con.commit();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcResources.close(st, con);
        }

        return group;
    }

    @Override
    public void deleteGroup(String groupOwner, String groupName, String... tags) throws WrappedException {
        Connection con = null;
        PreparedStatement st = null;

        try {
            con = getConnection();
            con.setAutoCommit(false);

            entityTags.verifyTags(groupOwner, groupName, SqlEntityTagRepository.EntityType.GROUP, tags, con);
            memberships.ensureAbsent(groupOwner, groupName, con);

            st = con.prepareStatement(sqlStrings[4]);
            st.setString(1, groupName);
            st.setString(2, groupOwner);
            st.executeUpdate();
            entityTags.deleteTags(groupOwner, groupName, SqlEntityTagRepository.EntityType.GROUP, con);

            con.commit();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcResources.close(st, con);
        }
    }

    @Override
    public void deleteGroupsFor(String groupOwner) throws WrappedException {
        Connection con = null;
        PreparedStatement st = null;

        try {
            con = getConnection();
            con.setAutoCommit(false);

            st = con.prepareStatement(sqlStrings[19]);
            st.setString(1, groupOwner);
            st.executeUpdate();
            entityTags.deleteAllTags(groupOwner, SqlEntityTagRepository.EntityType.GROUP, con);

            con.commit();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcResources.close(st, con);
        }
    }

    private int countGroups(String groupOwner, EntityTagFilter valueFilter, SelectionStatement selector, Connection con)
            throws Exception {
        int result;
        ResultSet rs = null;
        PreparedStatement st = null;

        try {
            st = con.prepareStatement(sqlStrings[7] + valueFilter.toSql() + selector.andFilterStatement());
            st.setString(1, groupOwner);
            selector.setup(st, valueFilter.bind(st, 2));

            rs = st.executeQuery();
            if (rs.next()) {
                result = rs.getInt(1);
            } else {
                result = 0;
            }

        } finally {
            JdbcResources.close(rs, st);
        }

        return result;
    }

    private Integer findVersion(String groupOwner, String groupName, Connection con) throws Exception {
        Integer result;
        PreparedStatement st = null;
        ResultSet rs = null;

        String query;

        try {
            query = SqlGroupRepository.sqlStrings[11];
            st = con.prepareStatement(query);
            st.setString(1, groupOwner);
            st.setString(2, groupName);
            rs = st.executeQuery();

            if (rs.next()) {
                result = new Integer(rs.getString(SqlGroupRepository.sqlStrings[10]));
            } else {
                result = null;
            }

        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcResources.close(rs, st);
        }

        return result;

    }

    private boolean groupExists(String groupName, String groupOwner, Connection con) throws Exception {
        PreparedStatement st = null;
        ResultSet rs = null;
        String pattern = groupName.toUpperCase();
        try {
            String query = SqlGroupRepository.sqlStrings[12];
            st = con.prepareStatement(query);
            st.setString(1, pattern);
            st.setString(2, groupOwner);
            rs = st.executeQuery();
            return rs.next();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            JdbcResources.close(rs, st);
        }
    }

    private int incrementVersion(IntVersioned group) {
        final int existing = group.getVersion();
        group.setVersion(existing + 1);
        return existing;
    }

    private Group readGroup(ResultSet resultSet) throws Exception {
        byte[] bytes = resultSet.getBytes(sqlStrings[21]);
        return objectMapper.readValue(bytes, Group.class);
    }
}
