package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.RemoteResourceRepository;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.Closeables;
import com.elrorio.util.ConcurrentUpdateException;
import com.elrorio.util.ObjectNotFoundException;
import com.elrorio.util.WrappedException;
import com.elrorio.util.resources.ResourceDescriptor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class SqlRemoteResourceRepository extends JdbcRepository implements RemoteResourceRepository {

    public static final ObjectMapper objectMapper;

    private final SqlEntityTagRepository entityTagRepository;

    private static final String[] strings;

    public SqlRemoteResourceRepository(DataSource dataSource) {
        super(dataSource, strings[6], strings[4]);
        entityTagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void verifyConnection() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[26]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(resultSet, statement, connection);
        }
    }

    public void copyTo(SqlRemoteResourceRepository target) throws WrappedException {
        Connection sourceConnection = null;
        Connection targetConnection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            sourceConnection = this.getConnection();
            targetConnection = target.getConnection();
            targetConnection.setAutoCommit(false);

            statement = sourceConnection.createStatement();
            resultSet = statement.executeQuery(strings[28]);
            while (resultSet.next()) {
                PreparedStatement insert = targetConnection.prepareStatement(strings[0]);
                try {
                    insert.setString(1, resultSet.getString(strings[8]));
                    insert.setString(2, resultSet.getString(strings[21]));
                    String value = resultSet.getString(strings[22]);
                    insert.setString(3, value != null ? value : "");
                    insert.setString(4, resultSet.getString(strings[32]));
                    insert.setString(5, resultSet.getString(strings[20]));
                    insert.setString(6, resultSet.getString(strings[13]));
                    insert.setBytes(7, resultSet.getBytes(strings[9]));
                    insert.executeUpdate();
                } finally {
                    Closeables.closeQuietly(insert);
                }
            }
            targetConnection.commit();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            Closeables.closeQuietly(resultSet, statement, sourceConnection);
            Closeables.closeQuietly(targetConnection);
        }
    }

    // Re-encrypts stored descriptors that are still in the old format.
    public void migrateEncryption() throws WrappedException {
        try (Connection connection = this.getConnection()) {
            try (Statement statement = connection.createStatement();
                 ResultSet resultSet = statement.executeQuery(strings[19])) {
                while (resultSet.next()) {
                    byte[] descriptorAsBytes = resultSet.getBytes(strings[7]);
                    boolean needsMigration = CipherHelper.needsReencryption(descriptorAsBytes);
                    if (!needsMigration) {
                        continue;
                    }

                    String resourceName = resultSet.getString(strings[14]);
                    String owner = resultSet.getString(strings[30]);

                    try (Connection connection1 = this.getConnection();
                         PreparedStatement update
                                 = connection1.prepareStatement(strings[16])) {
                        update.setBytes(1, CipherHelper.encrypt(descriptorAsBytes, resourceName));
                        update.setString(2, resourceName);
                        update.setString(3, owner);
                        update.executeUpdate();
                    }
                }
            }
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        }
    }

    @Override
    public List<String> findNames(String owner, String... tagNames)
            throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(
                    strings[8], owner, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tagNames);

            statement = connection
                    .prepareStatement(strings[3] + tagFilter.sqlCondition());

            int index = 1;
            statement.setString(index++, owner);
            tagFilter.bind(statement, index++);

            resultSet = statement.executeQuery();
            List<String> resources = new LinkedList<>();
            while (resultSet.next()) {
                resources.add(resultSet.getString(strings[8]));
            }

            return resources;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            Closeables.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public int count(String owner) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = this.getConnection();
            statement = connection.prepareStatement(strings[18]);
            statement.setString(1, owner);
            resultSet = statement.executeQuery();
            return resultSet.next() ? resultSet.getInt(1) : 0;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            Closeables.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public RemoteResourceDescriptor getResource(String owner, String serverName)
            throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            statement = connection
                    .prepareStatement(strings[17]);
            statement.setString(1, owner);
            statement.setString(2, serverName);
            resultSet = statement.executeQuery();

            if (!resultSet.next()) {
                throw new ObjectNotFoundException(String.format(strings[31], serverName));
            }
            return readDescriptor(resultSet);
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            Closeables.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public ResourceDescriptor getResourceByTags(String owner, String serverName, String... tagNames)
            throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(
                    strings[8], owner, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tagNames);

            statement = connection
                    .prepareStatement(strings[11] + tagFilter.sqlCondition());
            int index = 1;
            statement.setString(index++, owner);
            statement.setString(index++, serverName);

            index = tagFilter.bind(statement, index);
            resultSet = statement.executeQuery();

            if (!resultSet.next()) {
                throw new ObjectNotFoundException(String.format(strings[29], serverName));
            }
            return readDescriptor(resultSet);
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            Closeables.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public Page<RemoteResourceDescriptor<?>> getPage(String owner, PageRequest pr, String... tagNames)
            throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {
            connection = this.getConnection();

            EntityTagFilter tagFilter = new EntityTagFilter(
                    strings[8], owner, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tagNames);
            SelectionStatement selection = SelectionStatementFactory.create(pr);
            int totalItems = countFiltered(owner, tagFilter, selection, connection);

            statement = connection.prepareStatement(
                    strings[12] + tagFilter.sqlCondition() + selection.andFilterStatement() +
                            selection.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);

            int index = 1;
            statement.setString(index++, owner);
            index = tagFilter.bind(statement, index);

            selection.setup(statement, index);
            resultSet = statement.executeQuery();
            resultSet.absolute(pr.recordIndex);

            List<RemoteResourceDescriptor<?>> page = new LinkedList<>();
            index = 0;

            while (index < pr.count && resultSet.next()) {
                page.add(readDescriptor(resultSet));
                index++;
            }
            return new Page<>(pr.recordIndex, totalItems, page);
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            Closeables.closeQuietly(resultSet, statement, connection);
        }
    }

    @Override
    public RemoteResourceDescriptor<?> addResource(String owner, RemoteResourceDescriptor<?> descriptor)
            throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = this.getConnection();
            connection.setAutoCommit(false);

            if (this.exists(descriptor.getName(), owner, connection)) {
                throw new AlreadyExistsException(String.format(strings[5],
                        descriptor.getName()));
            }
            incrementVersion(descriptor);
            statement = connection
                    .prepareStatement(strings[27]);
            int index = 1;
            statement.setString(index++, descriptor.getName());
            statement.setString(index++, owner);
            statement.setString(index++, descriptor.getHost());
            statement.setString(index++, descriptor.getProtocol());
            statement.setString(index++, descriptor.getUsername());
            statement.setString(index++, Integer.toString(descriptor.getVersion()));
            statement.setBytes(index, CipherHelper.encrypt(objectMapper.writeValueAsBytes(descriptor),
                    descriptor.getName()));
            statement.executeUpdate();
            entityTagRepository.saveTags(owner, descriptor.getName(),
                    SqlEntityTagRepository.EntityType.REVERSE_PROXY, descriptor.getTags(), connection);
            connection.commit();

            return descriptor;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            Closeables.closeQuietly(statement, connection);
        }
    }

    private RemoteResourceDescriptor readDescriptor(ResultSet resultSet) throws Exception {
        String name = resultSet.getString(strings[8]);
        byte[] descriptorBytes = resultSet.getBytes(strings[9]);
        return objectMapper.readValue(CipherHelper.decrypt(descriptorBytes, name), RemoteResourceDescriptor.class);
    }

    @Override
    public RemoteResourceDescriptor updateResource(String owner, RemoteResourceDescriptor descriptor)
            throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = this.getConnection();
            connection.setAutoCommit(false);

            int oldVersion = incrementVersion(descriptor);
            statement = connection
                    .prepareStatement(strings[24]);
            int index = 1;
            statement.setString(index++, descriptor.getHost());
            statement.setString(index++, descriptor.getProtocol());
            statement.setString(index++, descriptor.getUsername());
            statement.setString(index++, Integer.toString(descriptor.getVersion()));
            statement.setBytes(index++, CipherHelper.encrypt(objectMapper.writeValueAsBytes(descriptor), descriptor.getName()));
            statement.setString(index++, descriptor.getName());
            statement.setString(index++, owner);
            statement.setString(index, Integer.toString(oldVersion));

            int records = statement.executeUpdate();
            if (records == 0) {
                throw new ConcurrentUpdateException();
            }
            entityTagRepository.saveTags(owner, descriptor.getName(), SqlEntityTagRepository.EntityType.REVERSE_PROXY,
                    descriptor.getTags(), connection);
            connection.commit();

            return descriptor;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            Closeables.closeQuietly(statement, connection);
        }
    }

    @Override
    public void removeResource(String owner, String serverName, String... tag)
            throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = this.getConnection();
            connection.setAutoCommit(false);
            entityTagRepository.checkTags(owner, serverName,
                    SqlEntityTagRepository.EntityType.REVERSE_PROXY, tag, connection);

            statement = connection
                    .prepareStatement(strings[23]);
            statement.setString(1, serverName);
            statement.setString(2, owner);
            statement.executeUpdate();

            entityTagRepository.deleteTags(owner, serverName, SqlEntityTagRepository.EntityType.REVERSE_PROXY, connection);
            connection.commit();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            Closeables.closeQuietly(statement, connection);
        }
    }

    @Override
    public void deleteByOwner(String owner) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = this.getConnection();
            statement = connection.prepareStatement(strings[10]);
            statement.setString(1, owner);
            statement.executeUpdate();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            Closeables.closeQuietly(statement, connection);
        }
    }

    private int countFiltered(String owner, EntityTagFilter tagFilter,
                              SelectionStatement selection, Connection connection)
            throws Exception {
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = connection
                    .prepareStatement(strings[1] + tagFilter.sqlCondition()
                            + selection.andFilterStatement());
            statement.setString(1, owner);

            int index = 2;
            index = tagFilter.bind(statement, index);

            selection.setup(statement, index);
            rs = statement.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } finally {
            Closeables.closeQuietly(rs, statement);
        }
    }

    private Integer findVersion(String owner, String serverName, Connection connection)
            throws Exception {
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = connection
                    .prepareStatement(strings[15]);
            st.setString(1, owner);
            st.setString(2, serverName);
            rs = st.executeQuery();
            return rs.next() ? Integer.valueOf(rs.getString(strings[2])) : null;
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            Closeables.closeQuietly(rs, st);
        }
    }

    private boolean exists(String name, String owner, Connection connection) throws Exception {
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = connection
                    .prepareStatement(strings[25]);
            st.setString(1, name.toUpperCase());
            st.setString(2, owner);
            rs = st.executeQuery();
            return rs.next();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            Closeables.closeQuietly(rs, st);
        }
    }

    private int incrementVersion(RemoteResourceDescriptor descriptor) {
        int oldVersion = descriptor.getVersion();
        descriptor.setVersion(oldVersion + 1);
        return oldVersion;
    }

    static {
        // Decodes the packed string table: two packed blocks, each a sequence of
        // length-prefixed parts XOR-masked with a per-block key.
        String[] decoded = new String[33];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int partLength = 'y';
        int offset = -1;
        int key = 102;
        boolean secondBlock = false;
        while (true) {
            offset++;
            String part = packed.substring(offset, offset + partLength);
            char[] chars = part.toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 91;
                        break;
                    case 2:
                        mask = 95;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 113;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();

            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\u001f';
            offset = -1;
            key = 123;
            secondBlock = true;
        }
        strings = decoded;

        objectMapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        objectMapper.addMixIn(RemoteResourceDescriptor.class, RemoteResourceDescriptorMixIn.class);
        objectMapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
        objectMapper.addMixIn(RemoteDirectory.class, RemoteDirectoryMixIn.class);
    }
}
