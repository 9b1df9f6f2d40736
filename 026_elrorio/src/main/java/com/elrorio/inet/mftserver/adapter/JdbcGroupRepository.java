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
import com.elrorio.util.Closeables;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.ProcessingException;
import com.elrorio.util.ValidationException;
import com.elrorio.util.VersionConflictException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcGroupRepository extends JdbcAdapter implements GroupRepository {

    public static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    static {
        objectMapper.addMixIn(VirtualFileDescriptor.class, VirtualFileDescriptorMixIn.class);
        objectMapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
    }

    private static final String[] strings;

    static {
        // decodes the encoded string table; after the first segment, each segment is preceded by its length
        String[] table = new String[27];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\n';
        int key = 87;
        boolean lastSource = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 71;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 115;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastSource) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u0004';
            key = 98;
            lastSource = true;
            position = -1;
        }
        strings = table;
    }

    private final SqlEntityTagRepository tagRepository;
    private final AccountGroupRepository memberRepository;

    public JdbcGroupRepository(DataSource dataSource) {
        super(dataSource, strings[7], strings[2]);
        tagRepository = new SqlEntityTagRepository(dataSource);
        memberRepository = new AccountGroupRepository(dataSource);
    }

    @Override
    public void open() throws ProcessingException {
        super.open();
        memberRepository.open();
    }

    @Override
    public void close() throws ProcessingException {
        super.close();
        memberRepository.close();
    }

    @Override
    public boolean validate() throws ProcessingException {
        return super.validate()
                && memberRepository.validate();
    }

    @Override
    public void deleteAll() throws ProcessingException {
        Connection con = null;
        Statement st = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            st = con.createStatement();
            rs = st.executeQuery(strings[26]);
            memberRepository.deleteAll();
        } catch (Exception e) {
            throw ProcessingException.wrap(e);
        } finally {
            Closeables.close(rs, st, con);
        }
    }

    public void copyFrom(JdbcGroupRepository grpr) throws ProcessingException {
        Connection con = null;
        Connection srcCon = null;
        Statement st = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            srcCon = grpr.getConnection();
            srcCon.setAutoCommit(false);
            st = con.createStatement();
            rs = st.executeQuery(strings[8]);
            while (rs.next()) {
                PreparedStatement ps = srcCon.prepareStatement(strings[3]);
                try {
                    ps.setString(1, rs.getString(strings[21]));
                    ps.setString(2, rs.getString(strings[0]));
                    ps.setString(3, rs.getString(strings[15]));
                    ps.setBytes(4, rs.getBytes(strings[10]));
                    ps.executeUpdate();
                } finally {
                    Closeables.close(ps);
                }
            }
            memberRepository.copyFrom(grpr.memberRepository);
            srcCon.commit();
        } catch (Throwable t) {
            throw ProcessingException.wrap(t);
        } finally {
            Closeables.close(rs, st, con);
            Closeables.close(srcCon);
        }
    }

    @Override
    public void flush() throws ProcessingException {
        super.flush();
        memberRepository.flush();
    }

    @Override
    public void refresh() throws ProcessingException {
        super.refresh();
        memberRepository.refresh();
    }

    @Override
    public void clear() throws ProcessingException {
        super.clear();
        memberRepository.clear();
    }

    @Override
    public List<String> findGroupNames(String domain, String... tagFilter) throws ProcessingException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = getConnection();

            EntityTagFilter filter = new EntityTagFilter(strings[11], domain, SqlEntityTagRepository.EntityType.GROUP, tagFilter);
            ps = con.prepareStatement(strings[14] + filter.toSql(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, domain);
            filter.bindParameters(ps, 2);

            rs = ps.executeQuery();
            List<String> names = new LinkedList<String>();
            while (rs.next()) {
                String group = rs.getString(strings[21]);
                names.add(group);
            }
            return names;
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            Closeables.close(rs, ps, con);
        }
    }

    @Override
    public Page<Group> getGroupPage(String domain, PageRequest request, String... tagFilter) throws ProcessingException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = getConnection();

            EntityTagFilter filter = new EntityTagFilter(strings[21], domain, SqlEntityTagRepository.EntityType.GROUP, tagFilter);
            SelectionStatement statement = SelectionStatementFactory2.toSelectionStatement(request);

            int total = countGroups(domain, filter, statement, con);

            ps = con.prepareStatement(strings[4] + filter.toSql()
                    + statement.andFilterStatement()
                    + statement.orderStatement(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            int index = 1;
            ps.setString(index++, domain);
            index = filter.bindParameters(ps, index);
            statement.setup(ps, index);

            rs = ps.executeQuery();
            rs.absolute(request.recordIndex);

            List<Group> groups = new LinkedList<Group>();

            for (int i = 0; i < request.count && rs.next(); i++) {
                Group group = readGroup(rs);
                groups.add(group);
            }
            return new Page<Group>(request.recordIndex, total, groups);
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            Closeables.close(rs, ps, con);
        }
    }

    @Override
    public List<Group> findGroups(String domain) throws ProcessingException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            ps = con.prepareStatement(strings[18]);
            ps.setString(1, domain);

            rs = ps.executeQuery();
            List<Group> groups = new LinkedList<Group>();
            while (rs.next()) {
                Group group = readGroup(rs);
                groups.add(group);
            }
            return groups;
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            Closeables.close(rs, ps, con);
        }
    }

    @Override
    public List<Group> findGroupsByAttribute(String domain, String attribute) throws ProcessingException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            StatementParameters parameters = new StatementParameters(strings[21], domain, attribute);
            ps = con.prepareStatement(strings[18] + parameters.describe());

            int index = 1;
            ps.setString(index++, domain);
            index = parameters.bindParameters(ps, index);

            rs = ps.executeQuery();
            List<Group> groups = new LinkedList<Group>();
            while (rs.next()) {
                Group group = readGroup(rs);
                groups.add(group);
            }
            return groups;
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            Closeables.close(rs, ps, con);
        }
    }

    @Override
    public List<String> listGroupNames(String domain, String username) throws ProcessingException {
        return memberRepository.findGroupNames(domain, username);
    }

    @Override
    public List<String> listGroupNamesByTags(String domain, String username, String... tagFilter) throws ProcessingException {
        return memberRepository.findGroupNames(domain, username);
    }

    @Override
    public Group getGroup(String domain, String groupName) throws ProcessingException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = getConnection();

            ps = con.prepareStatement(strings[12]);
            ps.setString(1, groupName);
            ps.setString(2, domain);
            rs = ps.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException(String.format(strings[13], groupName));
            }
            return readGroup(rs);
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            Closeables.close(rs, ps, con);
        }
    }

    @Override
    public Group getGroupFiltered(String domain, String groupName, String... tagFilter) throws ProcessingException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = getConnection();

            EntityTagFilter filter = new EntityTagFilter(strings[21], domain, SqlEntityTagRepository.EntityType.GROUP, tagFilter);
            ps = con.prepareStatement(strings[23] + filter.toSql());

            ps.setString(1, groupName);
            ps.setString(2, domain);
            filter.bindParameters(ps, 3);

            rs = ps.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException(String.format(strings[9], groupName));
            }
            return readGroup(rs);
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            Closeables.close(rs, ps, con);
        }
    }

    @Override
    public Group addGroup(String domain, Group group) throws ProcessingException {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = getConnection();
            con.setAutoCommit(false);

            if (groupExists(group.getName(), domain, con)) {
                throw new ValidationException(String.format(strings[1], group.getName()));
            }

            nextVersion(group);

            String sql = strings[6];
            ps = con.prepareStatement(sql);
            ps.setString(1, group.getName());
            ps.setString(2, domain);
            ps.setString(3, Integer.toString(group.getVersion()));
            ps.setBytes(4, objectMapper.writeValueAsBytes(group));
            ps.executeUpdate();

            tagRepository.updateTags(domain, group.getName(), SqlEntityTagRepository.EntityType.GROUP, group.getTags(), con);

            con.commit();
            return group;
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            Closeables.close(ps, con);
        }
    }

    @Override
    public Group updateGroup(String domain, Group group) throws ProcessingException {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = getConnection();
            con.setAutoCommit(false);

            int expectedVersion = nextVersion(group);

            String sql = strings[20];
            ps = con.prepareStatement(sql);
            ps.setString(1, Integer.toString(group.getVersion()));
            ps.setBytes(2, objectMapper.writeValueAsBytes(group));
            ps.setString(3, group.getName());
            ps.setString(4, domain);
            ps.setString(5, Integer.toString(expectedVersion));
            int affected = ps.executeUpdate();
            // no row matched the expected version
            if (affected == 0) {
                throw new VersionConflictException();
            }

            tagRepository.updateTags(domain, group.getName(), SqlEntityTagRepository.EntityType.GROUP, group.getTags(), con);

            con.commit();
            return group;
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            Closeables.close(ps, con);
        }
    }

    @Override
    public void removeGroup(String domain, String groupName, String... removalTags) throws ProcessingException {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = getConnection();
            con.setAutoCommit(false);

            tagRepository.removeTags(domain, groupName, SqlEntityTagRepository.EntityType.GROUP, removalTags, con);

            memberRepository.removeGroupMembers(domain, groupName, con);

            String sql = strings[24];
            ps = con.prepareStatement(sql);
            ps.setString(1, groupName);
            ps.setString(2, domain);
            ps.executeUpdate();

            tagRepository.deleteTags(domain, groupName, SqlEntityTagRepository.EntityType.GROUP, con);

            con.commit();
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            Closeables.close(ps, con);
        }
    }

    @Override
    public void removeGroupsByDomain(String domain) throws ProcessingException {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = getConnection();
            con.setAutoCommit(false);

            String sql = strings[22];
            ps = con.prepareStatement(sql);
            ps.setString(1, domain);
            ps.executeUpdate();

            tagRepository.deleteDomainTags(domain, SqlEntityTagRepository.EntityType.GROUP, con);

            con.commit();
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            Closeables.close(ps, con);
        }
    }

    private int countGroups(String domain,
                            EntityTagFilter filter,
                            SelectionStatement statement,
                            Connection con) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con.prepareStatement(strings[5]
                    + filter.toSql()
                    + statement.andFilterStatement()
            );
            int index = 1;
            ps.setString(index++, domain);
            index = filter.bindParameters(ps, index);
            statement.setup(ps, index);

            rs = ps.executeQuery();
            int count = 0;
            if (rs.next()) {
                count = rs.getInt(1);
            }
            return count;
        } finally {
            Closeables.close(rs, ps);
        }
    }

    private Integer findGroupId(String domain, String groupName, Connection con) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = con.prepareStatement(strings[16]);
            ps.setString(1, domain);
            ps.setString(2, groupName);

            rs = ps.executeQuery();
            Integer id = null;
            if (rs.next()) {
                String sid = rs.getString(strings[19]);
                id = new Integer(sid);
            }
            return id;
        } catch (Throwable t) {
            throw ProcessingException.wrap(t);
        } finally {
            Closeables.close(rs, ps);
        }
    }

    private boolean groupExists(String username, String domain, Connection con) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = con.prepareStatement(strings[17]);

            ps.setString(1, username.toUpperCase());
            ps.setString(2, domain);

            rs = ps.executeQuery();
            boolean exists = rs.next();
            return exists;
        } catch (Throwable t) {
            throw ProcessingException.wrap(t);
        } finally {
            Closeables.close(rs, ps);
        }
    }

    private int nextVersion(IntVersioned versionManaged) {
        int expectedVersion = versionManaged.getVersion();
        versionManaged.setVersion(expectedVersion + 1);
        return expectedVersion;
    }

    private Group readGroup(ResultSet rs) throws Exception {
        byte[] data = rs.getBytes(strings[25]);
        Group group = objectMapper.readValue(data, Group.class);
        return group;
    }

}
