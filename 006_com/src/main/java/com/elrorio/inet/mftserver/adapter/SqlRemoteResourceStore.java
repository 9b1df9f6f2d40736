package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.ReverseProxyRegistry;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.ConcurrentUpdateException;
import com.elrorio.util.DefaultWrappedException;
import com.elrorio.util.EntityNotFoundException;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.WrappedException;
import com.elrorio.util.resources.ResourceDescriptor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class SqlRemoteResourceStore extends JdbcRepository implements ReverseProxyRegistry {

    public static final ObjectMapper mapper;

    private final SqlEntityTagRepository tagRepository;

    public SqlRemoteResourceStore(DataSource dataSource) {
        super(dataSource, strings[3], strings[0]);
        tagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void createTables() throws WrappedException {
        Connection connection = null;
        ResultSet resultSet = null;
        Statement statement = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[2]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(resultSet, statement, connection);
        }
    }

    public void copyEntriesTo(SqlRemoteResourceStore destination) throws WrappedException {
        Connection src = null;
        Connection dst = null;
        ResultSet rs = null;
        Statement stmt = null;
        try {
            src = getConnection();
            dst = destination.getConnection();
            dst.setAutoCommit(false);
            stmt = src.createStatement();
            rs = stmt.executeQuery(strings[12]);
            PreparedStatement pstmt;
            while (rs.next()) {
                pstmt = dst.prepareStatement(strings[13]);
                try {
                    pstmt.setString(1, rs.getString(strings[15]));
                    pstmt.setString(2, rs.getString(strings[26]));
                    String tags = rs.getString(strings[31]);
                    pstmt.setString(3, tags != null ? tags : "");
                    pstmt.setString(4, rs.getString(strings[18]));
                    pstmt.setString(5, rs.getString(strings[24]));
                    pstmt.setString(6, rs.getString(strings[21]));
                    // stored bytes are copied unchanged
                    pstmt.setBytes(7, rs.getBytes(strings[1]));
                    pstmt.executeUpdate();
                } finally {
                    JdbcUtils.closeQuietly(pstmt);
                }
            }
            dst.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt, src);
            JdbcUtils.closeQuietly(dst);
        }
    }

    public void reencryptEntries() throws WrappedException {
        try {
            try (Connection connection = getConnection()) {
                try (Statement selectStmt = connection.createStatement()) {
                    try (ResultSet rs = selectStmt.executeQuery(strings[16])) {
                        while (rs.next()) {
                            byte[] raw = rs.getBytes(strings[1]);
                            if (ByteCodec2.isJsonObject(raw)) {
                                String server = rs.getString(strings[15]);
                                String name = rs.getString(strings[10]);
                                try (Connection updateConn = getConnection()) {
                                    try (PreparedStatement update = updateConn.prepareStatement(strings[32])) {
                                        update.setBytes(1, ByteCodec2.encode(raw, server));
                                        update.setString(2, server);
                                        update.setString(3, name);
                                        update.executeUpdate();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        }
    }

    @Override
    public List<String> listNamesByTag(String user, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter filter = new EntityTagFilter(strings[15], user, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tags);
            String query = strings[8] + filter.sqlClause();
            pstmt = connection.prepareStatement(query);
            pstmt.setString(1, user);
            filter.bind(pstmt, 2);
            rs = pstmt.executeQuery();
            List<String> result = new LinkedList<>();
            while (rs.next()) {
                result.add(rs.getString(strings[15]));
            }
            return result;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, pstmt, connection);
        }
    }

    @Override
    public int countEntries(String user) throws WrappedException {
        Connection connection = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            pstmt = connection.prepareStatement(strings[17]);
            pstmt.setString(1, user);
            rs = pstmt.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, pstmt, connection);
        }
    }

    @Override
    public RemoteResourceDescriptor getDescriptor(String user, String name) throws WrappedException {
        Connection connection = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            pstmt = connection.prepareStatement(strings[30]);
            pstmt.setString(1, user);
            pstmt.setString(2, name);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                return readDescriptor(rs);
            } else {
                throw new EntityNotFoundException(String.format(strings[14], name));
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, pstmt, connection);
        }
    }

    @Override
    public ResourceDescriptor getDescriptorWithTags(String userCd, String name, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter filter = new EntityTagFilter(strings[15], userCd, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tags);
            String query = strings[23] + filter.sqlClause();
            pstmt = connection.prepareStatement(query);
            pstmt.setString(1, userCd);
            pstmt.setString(2, name);
            filter.bind(pstmt, 3);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                return readDescriptor(rs);
            } else {
                throw new EntityNotFoundException(String.format(strings[5], name));
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, pstmt, connection);
        }
    }

    @Override
    public Page<RemoteResourceDescriptor<?>> pageDescriptors(String user, PageRequest pageRequest, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            String[] tagsArray = tags;
            EntityTagFilter filter = new EntityTagFilter(strings[15], user, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tagsArray);
            SelectionStatement stmt = SelectionStatementFactory3.create(pageRequest);
            int recordCount = countMatching(user, filter, stmt, connection);
            String query = strings[25] + filter.sqlClause() + stmt.andFilterStatement() + stmt.orderStatement();
            pstmt = connection.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            pstmt.setString(1, user);
            int index = 2;
            index = filter.bind(pstmt, index);
            stmt.setup(pstmt, index);
            rs = pstmt.executeQuery();
            rs.absolute(pageRequest.recordIndex);
            List<RemoteResourceDescriptor<?>> collection = new LinkedList<>();
            for (int i = 0; i < pageRequest.count; i++) {
                if (rs.next()) {
                    collection.add(readDescriptor(rs));
                } else {
                    break;
                }
            }
            int index01 = pageRequest.recordIndex;
            return new Page<>(index01, recordCount, collection);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, pstmt, connection);
        }
    }

    @Override
    public RemoteResourceDescriptor<?> addDescriptor(String user, RemoteResourceDescriptor<?> descriptor) throws WrappedException {
        Connection connection = null;
        PreparedStatement pstmt = null;

        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            if (exists(descriptor.getName(), user, connection)) {
                throw new DefaultWrappedException(String.format(strings[9], descriptor.getName()));
            }

            bumpVersion(descriptor);

            pstmt = connection.prepareStatement(strings[6]);
            pstmt.setString(1, descriptor.getName());
            pstmt.setString(2, user);
            pstmt.setString(3, descriptor.getHost());
            pstmt.setString(4, descriptor.getProtocol());
            pstmt.setString(5, descriptor.getUsername());
            pstmt.setString(6, Integer.toString(descriptor.getVersion()));
            byte[] jsonBytes = mapper.writeValueAsBytes(descriptor);
            byte[] encrypted = ByteCodec2.encode(jsonBytes, descriptor.getName());
            pstmt.setBytes(7, encrypted);
            pstmt.executeUpdate();
            tagRepository.saveTags(user, descriptor.getName(), SqlEntityTagRepository.EntityType.REVERSE_PROXY, descriptor.getTags(), connection);
            connection.commit();

            return descriptor;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(pstmt, connection);
        }
    }

    @Override
    public RemoteResourceDescriptor updateDescriptor(String user, RemoteResourceDescriptor descriptor) throws WrappedException {
        Connection connection = null;
        PreparedStatement pstmt = null;

        try {
            connection = getConnection();
            connection.setAutoCommit(false);

            int oldVersion = bumpVersion(descriptor);

            pstmt = connection.prepareStatement(strings[27]);
            pstmt.setString(1, descriptor.getHost());
            pstmt.setString(2, descriptor.getProtocol());
            pstmt.setString(3, descriptor.getUsername());
            pstmt.setString(4, Integer.toString(descriptor.getVersion()));
            byte[] jsonBytes = mapper.writeValueAsBytes(descriptor);
            byte[] encrypted = ByteCodec2.encode(jsonBytes, descriptor.getName());
            pstmt.setBytes(5, encrypted);
            pstmt.setString(6, descriptor.getName());
            pstmt.setString(7, user);
            pstmt.setString(8, Integer.toString(oldVersion));

            int updates = pstmt.executeUpdate();
            if (updates == 0) {
                throw new ConcurrentUpdateException();
            }

            tagRepository.saveTags(user, descriptor.getName(), SqlEntityTagRepository.EntityType.REVERSE_PROXY, descriptor.getTags(), connection);
            connection.commit();

            return descriptor;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(pstmt, connection);
        }
    }

    @Override
    public void removeDescriptor(String user, String name, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement pstmt = null;

        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            tagRepository.verifyTags(user, name, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tags, connection);
            pstmt = connection.prepareStatement(strings[19]);
            pstmt.setString(1, name);
            pstmt.setString(2, user);
            pstmt.executeUpdate();
            tagRepository.deleteTags(user, name, SqlEntityTagRepository.EntityType.REVERSE_PROXY, connection);
            connection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(pstmt, connection);
        }
    }

    @Override
    public void removeEntries(String user) throws WrappedException {
        Connection connection = null;
        PreparedStatement pstmt = null;

        try {
            connection = getConnection();
            pstmt = connection.prepareStatement(strings[11]);
            pstmt.setString(1, user);
            pstmt.executeUpdate();

        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(pstmt, connection);
        }
    }

    private int countMatching(String user, EntityTagFilter tagFilter, SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = connection.prepareStatement(strings[22] + tagFilter.sqlClause() + selectionStatement.andFilterStatement());
            pstmt.setString(1, user);
            int index = 2;
            index = tagFilter.bind(pstmt, index);
            selectionStatement.setup(pstmt, index);
            rs = pstmt.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } finally {
            JdbcUtils.closeQuietly(rs, pstmt);
        }
    }

    private Integer findVersion(String user, String name, Connection connection) throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            pstmt = connection.prepareStatement(strings[28]);
            pstmt.setString(1, user);
            pstmt.setString(2, name);
            rs = pstmt.executeQuery();
            return rs.next() ? Integer.valueOf(rs.getString(strings[20])) : null;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, pstmt);
        }
    }

    private boolean exists(String name, String user, Connection connection) throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            pstmt = connection.prepareStatement(strings[4]);
            pstmt.setString(1, name.toUpperCase());
            pstmt.setString(2, user);
            rs = pstmt.executeQuery();
            return rs.next() ? true : false;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, pstmt);
        }
    }

    private int bumpVersion(RemoteResourceDescriptor descriptor) {
        int oldVersion = descriptor.getVersion();
        descriptor.setVersion(oldVersion + 1);
        return oldVersion;
    }

    private RemoteResourceDescriptor readDescriptor(ResultSet rs) throws Exception {
        String userCd = rs.getString(strings[29]);
        byte[] raw = rs.getBytes(strings[7]);
        byte[] json = ByteCodec2.decode(raw, userCd);
        return (RemoteResourceDescriptor) mapper.readValue(json, RemoteResourceDescriptor.class);
    }

    private static final String[] strings;

    static {
        // decodes the packed string table: each chunk is prefixed by its length and XOR-masked
        String[] decoded = new String[33];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0104';
        int position = -1;
        int key = 105;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 62;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 99;
                        break;
                    case 5:
                        mask = 75;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '\u0004';
            position = -1;
            key = 4;
            lastPart = true;
        }
        strings = decoded;
        mapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.addMixIn(RemoteResourceDescriptor.class, RemoteResourceDescriptorMixIn.class);
        mapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
        mapper.addMixIn(RemoteDirectory.class, RemoteDirectoryMixIn.class);
    }
}
