package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.accounts.AccountGroupService;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Environment2;
import com.elrorio.util.ExistingStateException;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.StaleStateException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcGroupRepository extends JdbcRepository implements AccountGroupService {

    private static final String[] strings;

    // The string table is stored encoded and decoded once when the class loads.
    static {
        String[] decoded = new String[25];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0004';
        int offset = -1;
        int key = 37;
        boolean lastPart = false;
        while (true) {
            offset++;
            decoded[count++] = decode(data.substring(offset, offset + chunkLength), key);
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = ';';
            offset = -1;
            key = 124;
        }
        strings = decoded;
    }

    public static final ObjectMapper mapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    static {
        mapper.addMixIn(VirtualFileDescriptor.class, VirtualFileDescriptorMixIn.class);
        mapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
    }

    private final SqlEntityTagRepository tagRepository;
    private final MembershipRepository membershipRepository;

    public JdbcGroupRepository(DataSource dataSource) {
        super(dataSource, strings[20], strings[3]);
        tagRepository = new SqlEntityTagRepository(dataSource);
        membershipRepository = new MembershipRepository(dataSource);
    }

    @Override
    public void start() throws Environment2 {
        super.start();
        membershipRepository.start();
    }


    @Override
    public void stop() throws Environment2 {
        super.stop();
        membershipRepository.stop();
    }

    @Override
    public boolean isReady() throws Environment2 {
        return super.isReady() && membershipRepository.isReady();
    }

    @Override
    public void truncate() throws Environment2 {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(strings[4]);
            membershipRepository.truncate();
        } catch (Exception e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt, conn);
        }
    }

    public void copyGroupsFrom(JdbcGroupRepository source) throws Environment2 {
        Connection targetConn = null;
        Connection sourceConn = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            targetConn = getConnection();
            sourceConn = source.getConnection();
            sourceConn.setAutoCommit(false);

            stmt = targetConn.createStatement();
            rs = stmt.executeQuery(strings[9]);
            while (rs.next()) {
                PreparedStatement pStmt = sourceConn.prepareStatement(strings[22]);
                try {
                    pStmt.setString(1, rs.getString(strings[7]));
                    pStmt.setString(2, rs.getString(strings[24]));
                    pStmt.setString(3, rs.getString(strings[12]));
                    pStmt.setBytes(4, rs.getBytes(strings[0]));
                    pStmt.executeUpdate();
                } finally {
                    JdbcUtils.closeQuietly(pStmt);
                }
            }

            membershipRepository.copyTo(source.membershipRepository);

            sourceConn.commit();
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt, targetConn);
            JdbcUtils.closeQuietly(sourceConn);
        }
    }

    @Override
    public void load() throws Environment2 {
        super.load();
        membershipRepository.load();
    }

    @Override
    public void flush() throws Environment2 {
        super.flush();
        membershipRepository.flush();
    }

    @Override
    public void clear() throws Environment2 {
        super.clear();
        membershipRepository.clear();
    }

    @Override
    public List<String> listMembers(String server, String... tags) throws Environment2 {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            EntityTagFilter entityTagFilter = new EntityTagFilter(strings[13], server, SqlEntityTagRepository.EntityType.GROUP, tags);
            stmt = conn.prepareStatement(strings[17] + entityTagFilter.clause(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            stmt.setString(1, server);
            entityTagFilter.bind(stmt, 2);
            rs = stmt.executeQuery();
            List<String> members = new LinkedList<String>();
            while (rs.next()) {
                String name = rs.getString(strings[7]);
                members.add(name);
            }

            return members;
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt, conn);
        }
    }

    @Override
    public Page<Group> pageGroups(String server, PageRequest pageRequest, String... tags) throws Environment2 {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            EntityTagFilter entityTagFilter = new EntityTagFilter(strings[7], server, SqlEntityTagRepository.EntityType.GROUP, tags);
            SelectionStatement selectionStatement = SelectionStatementFactory.create(pageRequest);
            int total = countGroups(server, entityTagFilter, selectionStatement, conn);
            stmt = conn.prepareStatement(strings[1]
                            + entityTagFilter.clause()
                            + selectionStatement.andFilterStatement()
                            + selectionStatement.orderStatement(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            stmt.setString(1, server);
            int parameterIndex = entityTagFilter.bind(stmt, 2);
            selectionStatement.setup(stmt, parameterIndex);
            rs = stmt.executeQuery();
            rs.absolute(pageRequest.recordIndex);
            List<Group> accounts = new LinkedList<Group>();
            for (int i = 0; i < pageRequest.count && rs.next(); i++) {
                Group group = mapGroup(rs);
                accounts.add(group);
            }

            return new Page<Group>(pageRequest.recordIndex, total, accounts);
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt, conn);
        }
    }

    @Override
    public List<Group> findGroups(String server) throws Environment2 {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(strings[8]);
            stmt.setString(1, server);
            rs = stmt.executeQuery();
            List<Group> groups = new LinkedList<Group>();
            while (rs.next()) {
                Group group = mapGroup(rs);
                groups.add(group);
            }

            return groups;
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt, conn);
        }
    }

    @Override
    public List<Group> findGroups(String server, String name) throws Environment2 {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            ParameterFilterClause parameterFilterClause = new ParameterFilterClause(strings[7], server, name);
            stmt = conn.prepareStatement(strings[1] + parameterFilterClause.clause());
            stmt.setString(1, server);
            parameterFilterClause.bind(stmt, 2);
            rs = stmt.executeQuery();
            List<Group> groups = new LinkedList<Group>();
            while (rs.next()) {
                Group group = mapGroup(rs);
                groups.add(group);
            }

            return groups;
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt, conn);
        }
    }

    @Override
    public List<String> listNames(String server, String group) throws Environment2 {
        return membershipRepository.listMemberNames(server, group);
    }

    @Override
    public List<String> listNames(String server, String group, String... tags) throws Environment2 {
        return membershipRepository.listMemberNames(server, group);
    }

    @Override
    public Group getGroup(String server, String name) throws Environment2 {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(strings[11]);
            stmt.setString(1, name);
            stmt.setString(2, server);
            rs = stmt.executeQuery();
            if (rs.next()) {
                return mapGroup(rs);
            } else {
                throw new NotFoundException();
            }
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt, conn);
        }
    }

    @Override
    public Group createGroup(String server, String name, String... tags) throws Environment2 {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            EntityTagFilter entityTagFilter = new EntityTagFilter(strings[7], server, SqlEntityTagRepository.EntityType.GROUP, tags);
            stmt = conn.prepareStatement(strings[23] + entityTagFilter.clause());
            stmt.setString(1, name);
            stmt.setString(2, server);
            entityTagFilter.bind(stmt, 3);
            rs = stmt.executeQuery();
            if (rs.next()) {
                return mapGroup(rs);
            } else {
                throw new NotFoundException();
            }
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt, conn);
        }
    }

    @Override
    public Group saveGroup(String server, Group group) throws Environment2 {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = getConnection();
            conn.setAutoCommit(false);
            if (groupExists(group.getName(), server, conn)) {
                throw new ExistingStateException(String.format(strings[19], group.getName()));
            }

            incrementVersion(group);

            stmt = conn.prepareStatement(strings[5]);

            stmt.setString(1, group.getName());
            stmt.setString(2, server);
            stmt.setString(3, Integer.toString(group.getVersion()));
            stmt.setBytes(4, mapper.writeValueAsBytes(group));
            stmt.executeUpdate();

            tagRepository.saveTags(server, group.getName(), SqlEntityTagRepository.EntityType.GROUP, group.getTags(), conn);

            conn.commit();

            return group;
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(stmt, conn);
        }
    }

    @Override
    public Group updateGroup(String server, Group group) throws Environment2 {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = getConnection();

            conn.setAutoCommit(false);

            int version = incrementVersion(group);

            stmt = conn.prepareStatement(strings[21]);
            stmt.setString(1, Integer.toString(group.getVersion()));
            stmt.setBytes(2, mapper.writeValueAsBytes(group));
            stmt.setString(3, group.getName());
            stmt.setString(4, server);
            stmt.setString(5, Integer.toString(version));

            int result = stmt.executeUpdate();

            // no row matched the previous version
            if (result == 0) {
                throw new StaleStateException();
            }

            tagRepository.saveTags(server, group.getName(), SqlEntityTagRepository.EntityType.GROUP, group.getTags(), conn);

            conn.commit();

            return group;
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(stmt, conn);
        }
    }

    @Override
    public void removeMembers(String server, String group, String... tags) throws Environment2 {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = getConnection();

            conn.setAutoCommit(false);

            tagRepository.checkTags(server, group, SqlEntityTagRepository.EntityType.GROUP, tags, conn);

            membershipRepository.removeMemberships(server, group, conn);

            stmt = conn.prepareStatement(strings[14]);
            stmt.setString(1, group);
            stmt.setString(2, server);
            stmt.executeUpdate();

            tagRepository.deleteTags(server, group, SqlEntityTagRepository.EntityType.GROUP, conn);

            conn.commit();
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(stmt, conn);
        }
    }

    @Override
    public void removeGroup(String group) throws Environment2 {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = getConnection();

            conn.setAutoCommit(false);

            stmt = conn.prepareStatement(strings[15]);
            stmt.setString(1, group);
            stmt.executeUpdate();

            tagRepository.deleteAllTags(group, SqlEntityTagRepository.EntityType.GROUP, conn);

            conn.commit();
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(stmt, conn);
        }
    }

    private int countGroups(String server, EntityTagFilter entityTagFilter, SelectionStatement selectionStatement, Connection conn) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(strings[18] + entityTagFilter.clause() + selectionStatement.andFilterStatement());
            stmt.setString(1, server);
            int parameterIndex = entityTagFilter.bind(stmt, 2);
            selectionStatement.setup(stmt, parameterIndex);
            rs = stmt.executeQuery();
            if (rs.next()) {
                return rs.getInt(1);
            } else {
                return 0;
            }
        } finally {
            JdbcUtils.closeQuietly(rs, stmt);
        }
    }

    private Integer findGroupId(String groupName, String server, Connection conn) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(strings[6]);
            stmt.setString(1, groupName);
            stmt.setString(2, server);
            rs = stmt.executeQuery();
            if (rs.next()) {
                return new Integer(rs.getString(strings[2]));
            }

            return null;
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt);
        }
    }

    private boolean groupExists(String name, String server, Connection conn) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(strings[16]);
            stmt.setString(1, name.toUpperCase());
            stmt.setString(2, server);
            rs = stmt.executeQuery();
            return rs.next();
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt);
        }
    }

    private int incrementVersion(IntVersioned versioned) {
        int version = versioned.getVersion();
        versioned.setVersion(version + 1);
        return version;
    }

    private Group mapGroup(ResultSet rs) throws Exception {
        byte[] data = rs.getBytes(strings[10]);
        return mapper.readValue(data, Group.class);
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 62;
                    break;
                case 4:
                    mask = 82;
                    break;
                case 5:
                    mask = 103;
                    break;
                default:
                    mask = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }


}
