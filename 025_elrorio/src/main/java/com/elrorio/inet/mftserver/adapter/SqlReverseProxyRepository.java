package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.ReverseProxyRepository;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.Closeables;
import com.elrorio.util.WrappedException;
import com.elrorio.util.OptimisticLockingFailureException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.resources.ResourceDescriptor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class SqlReverseProxyRepository extends JdbcRepository implements ReverseProxyRepository {
    private final SqlEntityTagRepository tagRepository;
    public static final ObjectMapper objectMapper;
    private static final String[] strings;

    static {
        // decode the string table from two encoded blocks
        String[] decoded = new String[30];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0004';
        int index = -1;
        int key = 88;
        boolean secondBlock = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 73;
                        break;
                    case 5:
                        mask = 11;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = '<';
            index = -1;
            key = 6;
        }
        strings = decoded;

        objectMapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.addMixIn(RemoteResourceDescriptor.class, RemoteResourceDescriptorMixIn.class);
        objectMapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
        objectMapper.addMixIn(RemoteDirectory.class, RemoteDirectoryMixIn.class);
    }

    public SqlReverseProxyRepository(DataSource source) {
        super(source, strings[5], strings[7]);
        tagRepository = new SqlEntityTagRepository(source);
    }

    @Override
    public void clear() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet result = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            result = statement.executeQuery(strings[17]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(result, statement, connection);
        }
    }

    public void copyTo(SqlReverseProxyRepository sqlReverseProxyRepository) throws WrappedException {
        Connection sourceConnection = null;
        Connection targetConnection = null;
        Statement statement = null;
        ResultSet result = null;

        try {
            sourceConnection = getConnection();
            targetConnection = sqlReverseProxyRepository.getConnection();
            targetConnection.setAutoCommit(false);
            statement = sourceConnection.createStatement();
            result = statement.executeQuery(strings[27]);
            while (result.next()) {
                PreparedStatement preparedStatement = targetConnection.prepareStatement(strings[19]);
                try {
                    preparedStatement.setString(1, result.getString(strings[0]));
                    preparedStatement.setString(2, result.getString(strings[13]));
                    String validUntil = result.getString(strings[24]);
                    if (validUntil == null) {
                        validUntil = "";
                    }
                    preparedStatement.setString(3, validUntil);
                    preparedStatement.setString(4, result.getString(strings[29]));
                    preparedStatement.setString(5, result.getString(strings[18]));
                    preparedStatement.setString(6, result.getString(strings[1]));
                    preparedStatement.setBytes(7, result.getBytes(strings[21]));
                    preparedStatement.executeUpdate();
                } finally {
                    Closeables.closeQuietly(preparedStatement);
                }
            }
            targetConnection.commit();
        } catch (Throwable t) {
            throw WrappedException.wrap(t);
        } finally {
            Closeables.closeQuietly(result, statement, sourceConnection);
            Closeables.closeQuietly(targetConnection);
        }
    }

    @Override
    public List<String> listNames(String user, String... tags) throws WrappedException {
        Connection dbConnection = null;
        PreparedStatement preparedStatement = null;
        ResultSet result = null;

        try {
            dbConnection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[10], user, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tags);
            String sql = strings[4] + tagFilter.toSql();
            preparedStatement = dbConnection.prepareStatement(sql);
            preparedStatement.setString(1, user);
            tagFilter.bind(preparedStatement, 2);
            result = preparedStatement.executeQuery();

            List<String> names = new LinkedList<String>();
            while (result.next()) {
                String name = result.getString(strings[0]);
                names.add(name);
            }
            return names;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(result, preparedStatement, dbConnection);
        }
    }

    @Override
    public int count(String user) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet result = null;

        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(strings[28]);
            preparedStatement.setString(1, user);
            result = preparedStatement.executeQuery();
            if (result.next()) {
                return result.getInt(1);
            } else {
                return 0;
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(result, preparedStatement, connection);
        }

    }

    @Override
    public RemoteResourceDescriptor getDescriptor(String user, String name) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet result = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(strings[15]);
            preparedStatement.setString(1, user);
            preparedStatement.setString(2, name);

            result = preparedStatement.executeQuery();
            if (result.next()) {
                return readDescriptor(result);
            } else {
                throw new NotFoundException(String.format(strings[22], new Object[]{name}));
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(result, preparedStatement, connection);
        }
    }

    @Override
    public ResourceDescriptor getDescriptorWithTags(String user, String resourceName, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet result = null;

        try {
            connection = getConnection();

            EntityTagFilter tagFilter = new EntityTagFilter(strings[0], user, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tags);
            String sql = strings[6] + tagFilter.toSql();

            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, user);
            preparedStatement.setString(2, resourceName);
            tagFilter.bind(preparedStatement, 3);
            result = preparedStatement.executeQuery();

            if (result.next()) {
                return readDescriptor(result);
            } else {
                throw new NotFoundException(String.format(strings[2], new Object[]{resourceName}));
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(result, preparedStatement, connection);
        }
    }

    @Override
    public Page<RemoteResourceDescriptor> listPage(String user, PageRequest pageRequest, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet result = null;

        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[0], user, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tags);
            SelectionStatement selector = SelectionStatementBuilder.build(pageRequest);
            int count;

            count = countMatching(user, tagFilter, selector, connection);

            String sql = strings[9] + tagFilter.toSql() + selector.andFilterStatement() + selector.orderStatement();
            preparedStatement = connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            preparedStatement.setString(1, user);
            int i = tagFilter.bind(preparedStatement, 2);
            selector.setup(preparedStatement, i);
            result = preparedStatement.executeQuery();
            result.absolute(pageRequest.recordIndex);
            List<RemoteResourceDescriptor> profiles = new LinkedList<RemoteResourceDescriptor>();
            i = 0;

            while (i < pageRequest.count) {
                if (result.next()) {
                    profiles.add(readDescriptor(result));
                } else {
                    break;
                }
                ++i;
            }
            return new Page<RemoteResourceDescriptor>(pageRequest.recordIndex, count, profiles);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(result, preparedStatement, connection);
        }
    }

    @Override
    public RemoteResourceDescriptor create(String user, RemoteResourceDescriptor descriptor) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);

            if (exists(descriptor.getName(), user, connection)) {
                throw new AlreadyExistsException(String.format(strings[16], new Object[]{descriptor.getName()}));
            }
            incrementVersion(descriptor);
            preparedStatement = connection.prepareStatement(strings[11]);
            preparedStatement.setString(1, descriptor.getName());
            preparedStatement.setString(2, user);
            preparedStatement.setString(3, descriptor.getHost());
            preparedStatement.setString(4, descriptor.getProtocol());
            preparedStatement.setString(5, descriptor.getUsername());
            preparedStatement.setString(6, Integer.toString(descriptor.getVersion()));
            preparedStatement.setBytes(7, objectMapper.writeValueAsBytes(descriptor));
            preparedStatement.executeUpdate();

            tagRepository.updateTags(user, descriptor.getName(), SqlEntityTagRepository.EntityType.REVERSE_PROXY, descriptor.getTags(), connection);

            connection.commit();
            return descriptor;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(preparedStatement, connection);
        }
    }

    @Override
    public RemoteResourceDescriptor update(String user, RemoteResourceDescriptor descriptor) throws WrappedException {

        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);

            int previousVersion = incrementVersion(descriptor);

            preparedStatement = connection.prepareStatement(strings[12]);
            preparedStatement.setString(1, descriptor.getHost());
            preparedStatement.setString(2, descriptor.getProtocol());
            preparedStatement.setString(3, descriptor.getUsername());
            preparedStatement.setString(4, Integer.toString(descriptor.getVersion()));
            preparedStatement.setBytes(5, objectMapper.writeValueAsBytes(descriptor));
            preparedStatement.setString(6, descriptor.getName());
            preparedStatement.setString(7, user);
            // for optimistic locking
            preparedStatement.setString(8, Integer.toString(previousVersion));
            int count = preparedStatement.executeUpdate();
            if (count == 0) {
                throw new OptimisticLockingFailureException();
            }

            tagRepository.updateTags(user, descriptor.getName(), SqlEntityTagRepository.EntityType.REVERSE_PROXY, descriptor.getTags(), connection);

            connection.commit();
            return descriptor;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(preparedStatement, connection);
        }
    }

    @Override
    public void removeTags(String user, String name, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            connection = getConnection();
            connection.setAutoCommit(false);

            tagRepository.checkTags(user, name, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tags, connection);

            statement = connection.prepareStatement(strings[20]);
            statement.setString(1, name);
            statement.setString(2, user);
            statement.executeUpdate();

            tagRepository.deleteTags(user, name, SqlEntityTagRepository.EntityType.REVERSE_PROXY, connection);

            connection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(statement, connection);
        }
    }

    @Override
    public void delete(String user) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(strings[3]);
            preparedStatement.setString(1, user);
            preparedStatement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(preparedStatement, connection);
        }
    }

    private int countMatching(String user, EntityTagFilter filter, SelectionStatement selector, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet result = null;

        try {
            String sql = strings[26] + filter.toSql() + selector.andFilterStatement();
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, user);
            int index = filter.bind(preparedStatement, 2);
            selector.setup(preparedStatement, index);
            result = preparedStatement.executeQuery();

            if (result.next()) {
                return result.getInt(1);
            } else {
                return 0;
            }
        } finally {
            Closeables.closeQuietly(result, preparedStatement);
        }
    }

    private Integer findId(String user, String name, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet result = null;

        try {
            preparedStatement = connection.prepareStatement(strings[8]);
            preparedStatement.setString(1, user);
            preparedStatement.setString(2, name);
            result = preparedStatement.executeQuery();

            if (result.next()) {
                return new Integer(result.getString(strings[23]));
            }
            return null;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(result, preparedStatement);
        }
    }

    private boolean exists(String name, String user, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet result = null;
        try {
            preparedStatement = connection.prepareStatement(strings[25]);
            preparedStatement.setString(1, name.toUpperCase());
            preparedStatement.setString(2, user);
            result = preparedStatement.executeQuery();
            return result.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(result, preparedStatement);
        }
    }

    private int incrementVersion(RemoteResourceDescriptor descriptor) {
        int previousVersion = descriptor.getVersion();
        descriptor.setVersion(previousVersion + 1);
        return previousVersion;
    }

    private RemoteResourceDescriptor readDescriptor(ResultSet result) throws Exception {
        byte[] data = result.getBytes(strings[14]);
        return objectMapper.readValue(data, RemoteResourceDescriptor.class);
    }
}
