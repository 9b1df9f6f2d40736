package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.ReverseProxyStore;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.WrappedException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.SqlResources;
import com.elrorio.util.VersionConflictException;
import com.elrorio.util.resources.ResourceDescriptor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class ReverseProxyRepository extends JdbcRepository implements ReverseProxyStore {

    public final static ObjectMapper mapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    static {
        mapper.addMixIn(RemoteResourceDescriptor.class, RemoteResourceDescriptorMixIn.class);
        mapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
        mapper.addMixIn(RemoteDirectory.class, RemoteDirectoryMixIn.class);
    }

    private final SqlEntityTagRepository tagRepository;

    public ReverseProxyRepository(DataSource dataSource) {
        super(dataSource, SELECT_COUNT_BASE_SQL, SELECT_COUNT_WHERE_NAME_AND_OWNER_SQL);
        this.tagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void clearAll() throws WrappedException {
        Connection con = null;
        Statement s = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            s = con.createStatement();
            rs = s.executeQuery(CLEAR_ALL_SQL);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(rs, s, con);
        }
    }

    public void copyAllTo(ReverseProxyRepository copyToRepository)
            throws WrappedException {
        Connection con = null;
        Connection copyToCon = null;
        PreparedStatement copyToStatement;
        Statement s = null;
        ResultSet rs = null;
        try {

            con = getConnection();
            copyToCon = copyToRepository.getConnection();
            copyToCon.setAutoCommit(false);

            s = con.createStatement();
            rs = s.executeQuery(GET_ALL_SQL);

            while (rs.next()) {
                copyToStatement = copyToCon.prepareStatement(COPY_INSERT_SQL);
                try {
                    copyToStatement.setString(1, rs.getString(COPY_NAME_FIELD));
                    copyToStatement.setString(2, rs.getString(COPY_PROTOCOL_FIELD));
                    String host = rs.getString(COPY_HOST_FIELD);
                    copyToStatement.setString(3, host != null ? host : "");
                    copyToStatement.setString(4, rs.getString(COPY_USERNAME_FIELD));
                    copyToStatement.setString(5, rs.getString(COPY_VERSION_FIELD));
                    copyToStatement.setString(6, rs.getString(COPY_OWNER_NAME_FIELD));
                    copyToStatement.setBytes(7, rs.getBytes(COPY_DATA_FIELD));
                    copyToStatement.executeUpdate();
                } finally {
                    SqlResources.close(copyToStatement);
                }
            }

            copyToCon.commit();

        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(rs, s, con);
            SqlResources.close(copyToCon);
        }
    }

    public void reencryptAll() throws WrappedException {
        try (final Connection sourceConnection = getConnection();
             final Statement sourceStatement = sourceConnection
                     .createStatement();
             final ResultSet sourceResultSet = sourceStatement
                     .executeQuery(GET_ALL_REVERSE_PROXY_SQL)) {
            while (sourceResultSet.next()) {
                final byte[] encryptedCreds = sourceResultSet
                        .getBytes(DATA_FIELD);
                if (ConfigCipher.needsEncryption(encryptedCreds)) {
                    final String name = sourceResultSet.getString(NAME_FIELD);
                    final String ownerName = sourceResultSet
                            .getString(OWNER_NAME_FIELD);

                    try (final Connection con = getConnection();
                         final PreparedStatement preparedStatement = con
                                 .prepareStatement(
                                         UPDATE_DATA_SQL);) {
                        preparedStatement.setBytes(1, ConfigCipher.encrypt(encryptedCreds, name));
                        preparedStatement.setString(2, name);
                        preparedStatement.setString(3, ownerName);
                        preparedStatement.executeUpdate();
                    }
                }
            }

        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        }
    }

    @Override
    public List<String> listNames(String owner, String... tags)
            throws WrappedException {
        Connection con = null;
        PreparedStatement s = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            final EntityTagFilter tagFilter = new EntityTagFilter(NAME_FIELD, owner, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tags);
            s = con.prepareStatement(LIST_NAMES_BASE_SQL + tagFilter.toSql());
            s.setString(1, owner);
            tagFilter.bind(s, 2);
            rs = s.executeQuery();

            List<String> names = new LinkedList<String>();
            while (rs.next()) {
                names.add(rs.getString(NAME_FIELD));
            }

            return names;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(rs, s, con);
        }
    }

    @Override
    public int countResources(String owner) throws WrappedException {
        Connection con = null;
        PreparedStatement s = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            s = con.prepareStatement(SELECT_COUNT_OWNER_NAME_SQL);
            s.setString(1, owner);
            rs = s.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(rs, s, con);
        }
    }

    @Override
    public RemoteResourceDescriptor findResource(String owner, String name)
            throws WrappedException {
        Connection con = null;
        PreparedStatement s = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            s = con.prepareStatement(SELECT_NAME_BY_OWNER_AND_NAME_SQL);
            s.setString(1, owner);
            s.setString(2, name);
            rs = s.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException(String.format(RESOURCE_NOT_FOUND_TMPL, name));
            }

            return readDescriptor(rs);

        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(rs, s, con);
        }
    }

    @Override
    public ResourceDescriptor findResourceWithTags(String owner, String name, String... tags)
            throws WrappedException {
        Connection con = null;
        PreparedStatement s = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            final EntityTagFilter tagFilter = new EntityTagFilter(NAME_FIELD, owner, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tags);
            s = con.prepareStatement(SELECT_BY_OWNER_AND_NAME_SQL + tagFilter.toSql());
            s.setString(1, owner);
            s.setString(2, name);
            tagFilter.bind(s, 3);
            rs = s.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException(String.format(RESOURCE_NOT_FOUND_WITH_TAGS_TMPL, name));
            }
            return readDescriptor(rs);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(rs, s, con);
        }
    }

    @Override
    public Page<RemoteResourceDescriptor<?>> listPage(String owner, PageRequest pageRequest, String... tags)
            throws WrappedException {
        Connection con = null;
        PreparedStatement s = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            final EntityTagFilter tagFilter = new EntityTagFilter(NAME_FIELD, owner, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tags);
            SelectionStatement selectStatement = SelectionFactory.create(pageRequest);
            int total = countFiltered(owner, tagFilter, selectStatement, con);

            s = con.prepareStatement(LIST_BY_OWNER_SQL + tagFilter.toSql() + selectStatement
                    .andFilterStatement() + selectStatement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            s.setString(1, owner);
            selectStatement.setup(s, tagFilter.bind(s, 2));
            rs = s.executeQuery();
            rs.absolute(pageRequest.recordIndex);

            List<RemoteResourceDescriptor<?>> list = new LinkedList<RemoteResourceDescriptor<?>>();
            int processed = 0;
            while (processed < pageRequest.count && rs.next()) {
                RemoteResourceDescriptor<?> descriptor = readDescriptor(rs);
                list.add(descriptor);
                processed++;
            }

            return new Page<RemoteResourceDescriptor<?>>(pageRequest.recordIndex, total, list);

        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(rs, s, con);
        }
    }

    @Override
    public RemoteResourceDescriptor<?> addResource(String owner, RemoteResourceDescriptor<?> descriptor)
            throws WrappedException {
        Connection con = null;
        PreparedStatement s = null;
        try {
            con = getConnection();
            con.setAutoCommit(false);

            if (existsResource(descriptor.getName(), owner, con)) {
                throw new AlreadyExistsException(String.format(RESOURCE_EXISTS_TMPL,
                        descriptor.getName()));
            }

            bumpVersion(descriptor);

            s = con.prepareStatement(INSERT_SQL);
            s.setString(1, descriptor.getName());
            s.setString(2, owner);
            s.setString(3, descriptor.getHost());
            s.setString(4, descriptor.getProtocol());
            s.setString(5, descriptor.getUsername());
            s.setString(6, Integer.toString(descriptor.getVersion()));
            s.setBytes(7, ConfigCipher.encrypt(mapper.writeValueAsBytes(descriptor), descriptor.getName()));
            s.executeUpdate();

            tagRepository.saveTags(owner, descriptor.getName(), SqlEntityTagRepository.EntityType.REVERSE_PROXY, descriptor.getTags(), con);

            con.commit();

            return descriptor;

        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(s, con);
        }
    }

    @Override
    public RemoteResourceDescriptor updateResource(String owner, RemoteResourceDescriptor descriptor) throws WrappedException {
        Connection con = null;
        PreparedStatement s = null;
        try {
            con = getConnection();
            con.setAutoCommit(false);

            int oldVersion = bumpVersion(descriptor);

            s = con.prepareStatement(UPDATE_SQL);
            s.setString(1, descriptor.getHost());
            s.setString(2, descriptor.getProtocol());
            s.setString(3, descriptor.getUsername());
            s.setString(4, Integer.toString(descriptor.getVersion()));
            s.setBytes(5, ConfigCipher.encrypt(mapper.writeValueAsBytes(descriptor), descriptor.getName()));
            s.setString(6, descriptor.getName());
            s.setString(7, owner);
            s.setString(8, Integer.toString(oldVersion));

            int rowsUpdated = s.executeUpdate();
            if (rowsUpdated == 0) {
                throw new VersionConflictException();
            }

            tagRepository.saveTags(owner, descriptor.getName(), SqlEntityTagRepository.EntityType.REVERSE_PROXY, descriptor.getTags(), con);

            con.commit();

            return descriptor;

        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(s, con);
        }
    }

    @Override
    public void removeResource(String owner, String name, String... tags) throws WrappedException {
        Connection con = null;
        PreparedStatement s = null;
        try {
            con = getConnection();
            con.setAutoCommit(false);

            tagRepository.verifyTags(owner, name, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tags, con);

            s = con.prepareStatement(DELETE_BY_NAME_AND_OWNER_SQL);
            s.setString(1, name);
            s.setString(2, owner);
            s.executeUpdate();

            tagRepository.deleteTags(owner, name, SqlEntityTagRepository.EntityType.REVERSE_PROXY, con);

            con.commit();

        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(s, con);
        }
    }

    @Override public void deleteByOwner(String owner) throws WrappedException {
        Connection con = null;
        PreparedStatement s = null;
        try {
            con = getConnection();

            s = con.prepareStatement(DELETE_BY_OWNER_SQL);
            s.setString(1, owner);
            s.executeUpdate();

        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(s, con);
        }
    }

    private int countFiltered(String owner, EntityTagFilter tagFilter, SelectionStatement selectStatement, Connection con) throws Exception {
        PreparedStatement s = null;
        ResultSet rs = null;
        try {
            s = con.prepareStatement(SELECT_COUNT_FILTERED_BASE_SQL + tagFilter.toSql() + selectStatement.andFilterStatement());
            s.setString(1, owner);
            selectStatement.setup(s, tagFilter.bind(s, 2));
            rs = s.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } finally {
            SqlResources.close(rs, s);
        }

    }

    private Integer findVersion(String owner, String name, Connection con)
            throws Exception {
        PreparedStatement s = null;
        ResultSet rs = null;
        try {
            s = con.prepareStatement(SELECT_VERSION_BY_NAME_AND_OWNER_SQL);
            s.setString(1, owner);
            s.setString(2, name);
            rs = s.executeQuery();
            return rs.next() ? new Integer(rs.getString(VERSION_FIELD))
                    : null;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(rs, s);
        }
    }

    private boolean existsResource(String name, String ownerName, Connection con)
            throws Exception {
        PreparedStatement s = null;
        ResultSet rs = null;
        try {
            s = con.prepareStatement(EXISTS_BY_NAME_AND_OWNER_SQL);
            s.setString(1, name.toUpperCase());
            s.setString(2, ownerName);
            rs = s.executeQuery();
            return rs.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(rs, s);
        }
    }


    private int bumpVersion(RemoteResourceDescriptor descriptor) {
        int oldVersion = descriptor.getVersion();
        descriptor.setVersion(oldVersion + 1);
        return oldVersion;
    }

    private RemoteResourceDescriptor readDescriptor(ResultSet rs) throws Exception {
        String name = rs.getString(NAME_FIELD);
        byte[] bytes = rs.getBytes(DATA_FIELD);
        bytes = ConfigCipher.decrypt(bytes, name);

        RemoteResourceDescriptor descriptor = mapper.readValue(bytes, RemoteResourceDescriptor.class);
        return descriptor;
    }

    private static final String[] sqlStrings = new String[33];

    // Decodes the table of SQL statements, column names and message templates.
    static {
        int n = 0;
        String s = "";
        int length = s.length();
        char c = '\n';
        int key = 118;
        boolean secondPart = false;
        int i = -1;
        while (true) {
            i++;
            char[] chars = s.substring(i, i + c).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 125;
                        break;
                    default:
                        mask = 70;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            sqlStrings[n++] = new String(chars).intern();
            i += c;
            if (i < length) {
                c = s.charAt(i);
                continue;
            }
            if (secondPart) {
                break;
            }
            s = "";
            length = s.length();
            c = '7';
            key = 22;
            secondPart = true;
            i = -1;
        }
    }

    private static final String COPY_PROTOCOL_FIELD = sqlStrings[0];

    private static final String SELECT_COUNT_WHERE_NAME_AND_OWNER_SQL = sqlStrings[1];

    private static final String COPY_INSERT_SQL = sqlStrings[2];

    private static final String COPY_HOST_FIELD = sqlStrings[3];

    private static final String LIST_BY_OWNER_SQL = sqlStrings[4];

    private static final String RESOURCE_NOT_FOUND_WITH_TAGS_TMPL = sqlStrings[5];

    private static final String SELECT_BY_OWNER_AND_NAME_SQL = sqlStrings[6];

    private static final String RESOURCE_NOT_FOUND_TMPL = sqlStrings[7];

    private static final String COPY_DATA_FIELD = sqlStrings[8];

    private static final String SELECT_COUNT_FILTERED_BASE_SQL = sqlStrings[9];

    private static final String LIST_NAMES_BASE_SQL = sqlStrings[10];

    private static final String DATA_FIELD = sqlStrings[11];

    private static final String COPY_USERNAME_FIELD = sqlStrings[12];

    private static final String DELETE_BY_OWNER_SQL = sqlStrings[13];

    private static final String COPY_VERSION_FIELD = sqlStrings[14];

    private static final String SELECT_COUNT_OWNER_NAME_SQL = sqlStrings[15];

    private static final String RESOURCE_EXISTS_TMPL = sqlStrings[16];

    private static final String VERSION_FIELD = sqlStrings[17];

    private static final String EXISTS_BY_NAME_AND_OWNER_SQL = sqlStrings[18];

    private static final String CLEAR_ALL_SQL = sqlStrings[19];

    private static final String GET_ALL_SQL = sqlStrings[20];

    private static final String DELETE_BY_NAME_AND_OWNER_SQL = sqlStrings[21];

    private static final String SELECT_COUNT_BASE_SQL = sqlStrings[22];

    private static final String COPY_NAME_FIELD = sqlStrings[23];

    private static final String UPDATE_DATA_SQL = sqlStrings[24];

    private static final String OWNER_NAME_FIELD = sqlStrings[25];

    private static final String INSERT_SQL = sqlStrings[26];

    private static final String NAME_FIELD = sqlStrings[27];

    private static final String COPY_OWNER_NAME_FIELD = sqlStrings[28];

    private static final String SELECT_VERSION_BY_NAME_AND_OWNER_SQL = sqlStrings[29];

    private static final String SELECT_NAME_BY_OWNER_AND_NAME_SQL = sqlStrings[30];

    private static final String GET_ALL_REVERSE_PROXY_SQL = sqlStrings[31];

    private static final String UPDATE_SQL = sqlStrings[32];
}
