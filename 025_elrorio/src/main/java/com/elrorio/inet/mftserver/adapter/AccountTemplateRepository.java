package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.MaskIPAccessVerifier;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.accounts.AccountTemplateInfo;
import com.elrorio.inet.mft.subsystems.accounts.AccountTemplateStorage;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.Closer;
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

public class AccountTemplateRepository extends JdbcRepository implements AccountTemplateStorage {

    public static final ObjectMapper objectMapper;
    private final SqlEntityTagRepository tagRepository;
    private static final String[] strings;

    public AccountTemplateRepository(DataSource dataSource) {
        super(dataSource, strings[22], strings[19]);
        this.tagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void deleteAll() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;

        try {
            connection = this.openConnection();
            statement = connection.createStatement();
            rs = statement.executeQuery(strings[25]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(rs, statement, connection);
        }

    }

    public void copyTo(AccountTemplateRepository target) throws WrappedException {
        Connection sourceConnection = null;
        Connection targetConnection = null;
        String[] flags = getFlags();
        Statement statement = null;
        ResultSet rs = null;

        try {
            sourceConnection = this.openConnection();
            targetConnection = target.openConnection();
            targetConnection.setAutoCommit(false);
            statement = sourceConnection.createStatement();

            for(rs = statement.executeQuery(strings[12]); rs.next(); ) {
                PreparedStatement ps = targetConnection.prepareStatement(strings[17]);

                try {
                    ps.setString(1, rs.getString(strings[13]));
                    ps.setString(2, rs.getString(strings[9]));
                    ps.setString(3, rs.getString(strings[2]));
                    ps.setBytes(4, rs.getBytes(strings[0]));
                    ps.executeUpdate();
                } finally {
                    Closer.closeQuietly(ps);
                }

                if (flags != null) {
                    return;
                }
            }

            targetConnection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(rs, statement, sourceConnection);
            Closer.closeQuietly(targetConnection);
        }

    }

    @Override
    public List<String> listNames(String domain, String... tags) throws WrappedException {
        Connection connection = null;
        String[] flags = getFlags();
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            connection = this.openConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[13], domain, SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, tags);
            ps = connection.prepareStatement(strings[10] + tagFilter.toSql());
            ps.setString(1, domain);
            tagFilter.bind(ps, 2);
            rs = ps.executeQuery();

            List<String> names = new LinkedList();
            while (rs.next()) {
                String name = rs.getString(strings[13]);
                if (flags != null) {
                    return names;
                }
                names.add(name);
            }

            return names;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(rs, ps, connection);
        }
    }

    @Override
    public List<AccountTemplateInfo> list(String domain, String... tags) throws WrappedException {
        Connection connection = null;
        String[] flags = getFlags();
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            connection = this.openConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[13], domain, SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, tags);
            ps = connection.prepareStatement(strings[7] + tagFilter.toSql());
            ps.setString(1, domain);
            tagFilter.bind(ps, 2);
            rs = ps.executeQuery();

            List<AccountTemplateInfo> infoList = new LinkedList();
            while (rs.next()) {
                AccountTemplateInfo info = this.mapInfo(rs);
                String[] templateTags = this.tagRepository.getTags(domain, info.getName(), SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, connection);

                try {
                    info.setTags(templateTags);
                    if (flags != null) {
                        return infoList;
                    }
                    infoList.add(info);
                } catch (Throwable e) {
                    throw unwrap(e);
                }
            }

            return infoList;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(rs, ps, connection);
        }
    }

    @Override
    public Page<AccountTemplate> getPage(String domain, PageRequest request, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        String[] flags = getFlags();
        ResultSet rs = null;

        try {
            connection = this.openConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[13], domain, SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, tags);
            SelectionStatement selectionStatement = SelectionStatements.fromRequest(request);
            int total = this.countMatching(domain, tagFilter, selectionStatement, connection);
            ps = connection.prepareStatement(strings[8] + tagFilter.toSql() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(), 1004, 1007);
            ps.setString(1, domain);
            selectionStatement.setup(ps, tagFilter.bind(ps, 2));
            rs = ps.executeQuery();
            rs.absolute(request.recordIndex);
            List<AccountTemplate> templates = new LinkedList();
            int read = 0;

            while(read < request.count && rs.next()) {
                AccountTemplate accountTemplate = this.mapTemplate(rs);
                templates.add(accountTemplate);
                ++read;
                if (flags != null) {
                    break;
                }
            }

            return new Page(request.recordIndex, total, templates);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(rs, ps, connection);
        }
    }

    @Override
    public AccountTemplate findTemplate(String domain, String name) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            connection = this.openConnection();
            ps = connection.prepareStatement(strings[4]);
            ps.setString(1, name);
            ps.setString(2, domain);
            rs = ps.executeQuery();

            try {
                if (!rs.next()) {
                    throw new NotFoundException(String.format(strings[16], name));
                }
            } catch (Throwable e) {
                throw unwrap(e);
            }

            return this.mapTemplate(rs);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(rs, ps, connection);
        }
    }

    @Override
    public AccountTemplate getTemplate(String domain, String name, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            connection = this.openConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[13], domain, SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, tags);
            String query = strings[15] + tagFilter.toSql();
            ps = connection.prepareStatement(query);
            ps.setString(1, name);
            ps.setString(2, domain);
            tagFilter.bind(ps, 3);
            rs = ps.executeQuery();

            try {
                if (!rs.next()) {
                    throw new NotFoundException(String.format(strings[3], name));
                }
            } catch (Throwable e) {
                throw unwrap(e);
            }

            return this.mapTemplate(rs);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(rs, ps, connection);
        }
    }

    @Override
    public AccountTemplate add(String domain, AccountTemplate template) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;

        try {
            connection = this.openConnection();

            try {
                connection.setAutoCommit(false);
                if (this.exists(template.getName(), domain, connection)) {
                    throw new AlreadyExistsException(String.format(strings[23], template.getName()));
                }
            } catch (Throwable e) {
                throw unwrap(e);
            }

            this.incrementVersion(template);
            ps = connection.prepareStatement(strings[11]);
            ps.setString(1, template.getName());
            ps.setString(2, domain);
            ps.setString(3, Integer.toString(template.getVersion()));
            ps.setBytes(4, objectMapper.writeValueAsBytes(template));
            ps.executeUpdate();
            this.tagRepository.saveTags(domain, template.getName(), SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, template.getTags(), connection);
            connection.commit();
            return template;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(ps, connection);
        }
    }

    @Override
    public AccountTemplate update(String domain, AccountTemplate template) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;

        try {
            connection = this.openConnection();
            connection.setAutoCommit(false);
            int previousVersion = this.incrementVersion(template);
            ps = connection.prepareStatement(strings[20]);
            ps.setString(1, Integer.toString(template.getVersion()));
            ps.setBytes(2, objectMapper.writeValueAsBytes(template));
            ps.setString(3, template.getName());
            ps.setString(4, domain);
            ps.setString(5, Integer.toString(previousVersion));
            int count = ps.executeUpdate();

            try {
                // no row matched the previous version
                if (count == 0) {
                    throw new StaleVersionException();
                }
            } catch (Throwable e) {
                throw unwrap(e);
            }

            this.tagRepository.saveTags(domain, template.getName(), SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, template.getTags(), connection);
            connection.commit();
            return template;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(ps, connection);
        }
    }

    @Override
    public void delete(String domain, String name, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;

        try {
            connection = this.openConnection();
            connection.setAutoCommit(false);
            this.tagRepository.checkTags(domain, name, SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, tags, connection);
            ps = connection.prepareStatement(strings[26]);
            ps.setString(1, name);
            ps.setString(2, domain);
            ps.executeUpdate();
            this.tagRepository.deleteTags(domain, name, SqlEntityTagRepository.EntityType.ACCOUNT_TEMPLATE, connection);
            connection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(ps, connection);
        }
    }

    @Override
    public void removeAll(String domain) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;

        try {
            connection = this.openConnection();
            ps = connection.prepareStatement(strings[21]);
            ps.setString(1, domain);
            ps.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(ps, connection);
        }
    }

    private int countMatching(String domain, EntityTagFilter tagFilter, SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;

        int result;
        try {
            ps = connection.prepareStatement(strings[24] + tagFilter.toSql() + selectionStatement.andFilterStatement());
            ps.setString(1, domain);
            selectionStatement.setup(ps, tagFilter.bind(ps, 2));
            rs = ps.executeQuery();

            try {
                result = rs.next() ? rs.getInt(1) : 0;
            } catch (Exception e) {
                throw (Exception) unwrap(e);
            }
        } finally {
            Closer.closeQuietly(rs, ps);
        }

        return result;
    }

    private Integer findId(String name, String domain, Connection connection) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;

        Integer result;
        try {
            ps = connection.prepareStatement(strings[5]);
            ps.setString(1, name);
            ps.setString(2, domain);
            rs = ps.executeQuery();
            Integer id = null;

            try {
                if (rs.next()) {
                    id = new Integer(rs.getString(strings[14]));
                }
            } catch (Throwable e) {
                throw unwrap(e);
            }

            result = id;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(rs, ps);
        }

        return result;
    }

    private boolean exists(String name, String domain, Connection connection) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;

        boolean result;
        try {
            ps = connection.prepareStatement(strings[1]);
            ps.setString(1, name.toUpperCase());
            ps.setString(2, domain);
            rs = ps.executeQuery();
            result = rs.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(rs, ps);
        }

        return result;
    }

    private int incrementVersion(AccountTemplate template) {
        int version = template.getVersion();
        template.setVersion(version + 1);
        return version;
    }

    private AccountTemplateInfo mapInfo(ResultSet rs) throws Exception {
        String name = rs.getString(strings[6]);
        return new AccountTemplateInfo(name);
    }

    private AccountTemplate mapTemplate(ResultSet rs) throws Exception {
        byte[] bytes = rs.getBytes(strings[18]);
        AccountTemplate template = (AccountTemplate) objectMapper.readValue(bytes, AccountTemplate.class);
        return template;
    }

    private static Throwable unwrap(Throwable e) {
        return e;
    }

    // Reads a block of length-prefixed chunks; the first chunk's length is given, each later one is prefixed by a length char.
    private static int decodeBlock(String block, int firstLength, int key, String[] out, int count) {
        int length = block.length();
        int chunkLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            out[count++] = decodeChunk(block.substring(index, index + chunkLength), key);
            index += chunkLength;
            if (index >= length) {
                return count;
            }
            chunkLength = block.charAt(index);
        }
    }

    // XOR-masks every char with the block key combined with a repeating 7-value pattern.
    private static String decodeChunk(String chunk, int key) {
        int[] mask = {43, 98, 113, 103, 82, 5, 36};
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    static {
        String[] decoded = new String[27];
        int count = decodeBlock("", 4, 97, decoded, 0);
        decodeBlock("", 67, 83, decoded, count);
        strings = decoded;
        objectMapper = (new ObjectMapper()).configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.addMixIn(AccountTemplate.class, AccountTemplateMixIn.class);
        objectMapper.addMixIn(VirtualFileDescriptor.class, VirtualFileDescriptorMixIn.class);
        objectMapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
        objectMapper.addMixIn(LoginRedirection.class, LoginRedirectionMixIn.class);
        objectMapper.addMixIn(IPAccessVerifier.class, IPAccessVerifierMixIn.class);
        objectMapper.addMixIn(MaskIPAccessVerifier.IPMask.class, IPMaskMixIn.class);
    }
}
