package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.MftServer;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.Closer;
import com.elrorio.util.WrappedException;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.OptimisticLockException;
import com.elrorio.util.resources.ResourceDescriptor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class ReverseProxyRepository extends JdbcRepository implements MftServer {

    public static final ObjectMapper objectMapper;

    private final SqlEntityTagRepository tagRepository;

    public ReverseProxyRepository(DataSource dataSource) {
        super(dataSource, sqlStrings[25], sqlStrings[21]);

        tagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void testConnection() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            rs = statement.executeQuery(sqlStrings[0]);
        } catch (Exception e) {
            throw com.elrorio.util.WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(rs, statement, connection);
        }
    }

    // Copies all entries into the other repository in a single transaction
    public void copyEntriesTo(ReverseProxyRepository other) throws WrappedException {
        Connection connection = null;
        int flag = JdbcRepository.flowFlag();
        Connection otherConnection = null;

        Statement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            otherConnection = other.getConnection();

            otherConnection.setAutoCommit(false);

            statement = connection.createStatement();
            rs= statement.executeQuery(sqlStrings[3]);
            while(rs.next()){
                PreparedStatement prepStatement = otherConnection.prepareStatement(sqlStrings[1]);
				try {	prepStatement.setString(1, rs.getString(sqlStrings[22]));
				prepStatement.setString(2, rs.getString(sqlStrings[6]));
				prepStatement.setString(3, rs.getString(sqlStrings[8]));
				prepStatement.setString(4, rs.getString(sqlStrings[9]));
				prepStatement.setString(5, rs.getString(sqlStrings[18]));
				prepStatement.setString(6, rs.getString(sqlStrings[13]));
				prepStatement.setBytes(7, rs.getBytes(sqlStrings[12]));

                prepStatement.executeUpdate();
				} finally {
				Closer.closeQuietly(prepStatement);
				}
                if (flag == 0) {
                    return;
                }
            }

            otherConnection.commit();

        } catch (Throwable e) {
            throw com.elrorio.util.WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(rs, statement, connection);
            Closer.closeQuietly(otherConnection);
        }
    }

    @Override
    public List<String> listNames(String owner, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement prepStatement = null;
        int flag = JdbcRepository.flowFlag();
        ResultSet rs = null;
        try {
            connection = getConnection();

            EntityTagFilter tagFilter = new EntityTagFilter(sqlStrings[20], owner, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tags);
            prepStatement = connection.prepareStatement(sqlStrings[4] + tagFilter.toSql());
            prepStatement.setString(1, owner);
            tagFilter.bind(prepStatement, 2);
            rs = prepStatement.executeQuery();

            List<String> descriptorNames = new LinkedList<String>();

            while (rs.next()) {
                String name = rs.getString(sqlStrings[22]);
                if (flag == 0) {
                    return descriptorNames;
                }
                descriptorNames.add(name);
            }

            return descriptorNames;
        } catch (Throwable e) {
            throw com.elrorio.util.WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(rs, prepStatement, connection);
        }
    }

    @Override
    public RemoteResourceDescriptor findDescriptor(String owner, String name) throws WrappedException {
        Connection connection = null;
        PreparedStatement prepStatement = null;

        ResultSet rs = null;
        try {
            connection = getConnection();

            prepStatement = connection.prepareStatement(sqlStrings[17]);
            prepStatement.setString(1, owner);
            prepStatement.setString(2, name);
            rs = prepStatement.executeQuery();

            try { if (!rs.next()) {
                throw new NotFoundException2();
            }
            } catch (Throwable e) {throw wrapException(e);}

            return readDescriptor(rs);
        } catch (Throwable e) {
            throw com.elrorio.util.WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(rs, prepStatement, connection);
        }
    }

    @Override
    public ResourceDescriptor findDescriptorWithTags(String owner, String name, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement prepStatement = null;

        ResultSet rs = null;
        try {
            connection = getConnection();

            EntityTagFilter tagFilter = new EntityTagFilter(sqlStrings[22], owner, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tags);
            prepStatement = connection.prepareStatement(sqlStrings[7] + tagFilter.toSql());
            prepStatement.setString(1, owner);
            prepStatement.setString(2, name);
            tagFilter.bind(prepStatement, 3);
            rs = prepStatement.executeQuery();

            try {
                if (!rs.next()) {
                    throw new NotFoundException2();
                }
            } catch (Throwable e) {
                throw wrapException(e);
            }

            return readDescriptor(rs);
        } catch (Throwable e) {
            throw com.elrorio.util.WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(rs, prepStatement, connection);
        }
    }

    @Override
    public Page<RemoteResourceDescriptor> listDescriptorPage(String owner, PageRequest pageRequest, String... tags) throws WrappedException {
        Connection connection = null;
        int flag = JdbcRepository.flowFlag();

            PreparedStatement prepStatement = null;

            ResultSet rs = null;
            try {
                connection = getConnection();

                EntityTagFilter tagFilter = new EntityTagFilter(sqlStrings[22], owner, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tags);
                SelectionStatement selectionStatement = SelectionStatementFactory4.create(pageRequest);
                int totalCount = countMatching(owner, tagFilter, selectionStatement, connection);
                prepStatement = connection.prepareStatement(sqlStrings[5] + tagFilter.toSql() + selectionStatement.
                        andFilterStatement() + selectionStatement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                prepStatement.setString(1, owner);
                selectionStatement.setup(prepStatement, tagFilter.bind(prepStatement,2));
                rs = prepStatement.executeQuery();
                rs.absolute(pageRequest.recordIndex);
                List<RemoteResourceDescriptor> descriptors = new LinkedList<RemoteResourceDescriptor>();

                for (int i = 0; i < pageRequest.count; i++) {
                    if (rs.next()) {
                        RemoteResourceDescriptor descriptor = readDescriptor(rs);
                        descriptors.add(descriptor);
                        if (flag == 0) {
                            break;
                        }
                    } else {
                        break;
                    }
                }

                return new Page<RemoteResourceDescriptor>(pageRequest.recordIndex, totalCount, descriptors);
            } catch (Throwable e) {
                throw com.elrorio.util.WrappedException.wrap(e);
            } finally {
                Closer.closeQuietly(rs, prepStatement, connection);
            }
    }

    @Override
    public RemoteResourceDescriptor createDescriptor(String owner, RemoteResourceDescriptor descriptor) throws WrappedException {
        Connection connection = null;
        PreparedStatement prepStatement = null;

        try {
            connection = getConnection();
            try { connection.setAutoCommit(false);

                if (nameExists(descriptor.getName(), owner, connection))
                    throw new AlreadyExistsException(String.format(sqlStrings[19], descriptor.getName()));
            } catch (Throwable e) {throw wrapException(e);}

            incrementVersion(descriptor);

            prepStatement = connection.prepareStatement(sqlStrings[2]);
            prepStatement.setString(1, descriptor.getName());
            prepStatement.setString(2, owner);
            prepStatement.setString(3, descriptor.getHost());
            prepStatement.setString(4, descriptor.getProtocol());
            prepStatement.setString(5, descriptor.getUsername());
            prepStatement.setString(6, Integer.toString(descriptor.getVersion()));
            prepStatement.setBytes(7, objectMapper.writeValueAsBytes(descriptor));
            prepStatement.executeUpdate();

            tagRepository.saveTags(owner, descriptor.getName(), SqlEntityTagRepository.EntityType.REVERSE_PROXY, descriptor.getTags(), connection);

            connection.commit();

            return descriptor;
        } catch (Throwable e) {
            throw com.elrorio.util.WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(prepStatement, connection);
        }
    }

    @Override
    public RemoteResourceDescriptor updateDescriptor(String owner, RemoteResourceDescriptor descriptor) throws WrappedException {
        Connection connection = null;
        PreparedStatement prepStatement = null;

        try {
            connection = getConnection();
            connection.setAutoCommit(false);

            int currentVersion = incrementVersion(descriptor);

            prepStatement = connection.prepareStatement(sqlStrings[26]);
            prepStatement.setString(1, descriptor.getHost());
            prepStatement.setString(2, descriptor.getProtocol());
            prepStatement.setString(3, descriptor.getUsername());
            prepStatement.setString(4, Integer.toString(descriptor.getVersion()));
            prepStatement.setBytes(5, objectMapper.writeValueAsBytes(descriptor));
            prepStatement.setString(6, descriptor.getName());
            prepStatement.setString(7, owner);
            prepStatement.setString(8, Integer.toString(currentVersion));

            int affectedRows = prepStatement.executeUpdate();
            try {
                if (affectedRows == 0) throw new OptimisticLockException();
            } catch (Throwable e) {throw wrapException(e);}

            tagRepository.saveTags(owner, descriptor.getName(), SqlEntityTagRepository.EntityType.REVERSE_PROXY, descriptor.getTags(), connection);

            connection.commit();

            return descriptor;
        } catch (Throwable e) {
            throw com.elrorio.util.WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(prepStatement, connection);
        }
    }

    @Override
    public void deleteDescriptor(String owner, String name, String... tags) throws WrappedException {

        Connection connection = null;
        PreparedStatement ps = null;

        try {
            connection = getConnection();

            connection.setAutoCommit(false);

            tagRepository.checkTags(owner, name, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tags, connection);

            ps = connection.prepareStatement(sqlStrings[11]);
            ps.setString(1, name);
            ps.setString(2, owner);
            ps.executeUpdate();

            tagRepository.deleteTags(owner, name, SqlEntityTagRepository.EntityType.REVERSE_PROXY, connection);

            connection.commit();

        } catch (Throwable e) {
            throw com.elrorio.util.WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(ps, connection);
        }
    }

    @Override
    public void deleteByOwner(String owner) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;

        try {
            connection = getConnection();

            ps = connection.prepareStatement(sqlStrings[24]);
            ps.setString(1, owner);
            ps.executeUpdate();
        } catch (Throwable e) {
            throw com.elrorio.util.WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(ps, connection);
        }
    }

    private int countMatching(String owner, EntityTagFilter tagFilter, SelectionStatement selectionStatement, Connection connection) throws Exception {
        int totalCount = 0;
        PreparedStatement prepStatement = null;
        ResultSet rs = null;
        try {
            prepStatement = connection.prepareStatement(sqlStrings[23]
                    + tagFilter.toSql()
                    + selectionStatement.andFilterStatement());
            prepStatement.setString(1, owner);
            selectionStatement.setup(prepStatement, tagFilter.bind(prepStatement,2));
            rs = prepStatement.executeQuery();

            try { if (rs.next()) {
                // first column of the first row holds the count
                totalCount = rs.getInt(1);
            }
            } catch (Exception e) { throw (Exception) wrapException(e);}

        } finally {
            Closer.closeQuietly(rs, prepStatement);
        }

        return totalCount;
    }

    private Integer findVersion(String owner, String name, Connection connection) throws Exception {
        Integer version = null;
        PreparedStatement prepStatement = null;
        ResultSet rs = null;

        try {
            prepStatement = connection.prepareStatement(sqlStrings[16]);
            prepStatement.setString(1, owner);
            prepStatement.setString(2, name);
            rs = prepStatement.executeQuery();

            try {if (rs.next()) {
                version = new Integer(rs.getString(sqlStrings[14]));
            }
            } catch (Throwable e) { throw wrapException(e);}

        } catch (Throwable e) {
            throw com.elrorio.util.WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(rs, prepStatement);
        }
        return version;
    }

    private boolean nameExists(String name, String owner, Connection connection) throws Exception {
        PreparedStatement prepStatement = null;
        ResultSet rs = null;
        try {
            prepStatement = connection.prepareStatement(sqlStrings[15]);
            prepStatement.setString(1, name.toUpperCase());
            prepStatement.setString(2, owner);
            rs = prepStatement.executeQuery();
            return rs.next();

        } catch (Throwable e) {
            throw com.elrorio.util.WrappedException.wrap(e);
        } finally {
            Closer.closeQuietly(rs, prepStatement);
        }
    }

    private int incrementVersion(RemoteResourceDescriptor descriptor) {
        int current = descriptor.getVersion();
        descriptor.setVersion(current + 1);
        return current;
    }

    private RemoteResourceDescriptor readDescriptor(ResultSet rs) throws Exception {
        byte[] descriptorBytes = rs.getBytes(sqlStrings[10]);
        return objectMapper.readValue(descriptorBytes, RemoteResourceDescriptor.class);
    }

    private static Throwable wrapException(Throwable cause) {
        return cause;
    }

    private static final String[] sqlStrings;

    static {
        // decodes the length-prefixed chunks of two encoded blocks
        String[] strings = new String[27];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = 'Z';
        int position = -1;
        int key = 51;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 66;
                        break;
                    case 1:
                        mask = 46;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 107;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u0014';
            position = -1;
            key = 27;
            secondBlock = true;
        }
        sqlStrings = strings;
        objectMapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        objectMapper.addMixIn(RemoteResourceDescriptor.class, RemoteResourceDescriptorMixIn.class);
        objectMapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
        objectMapper.addMixIn(RemoteDirectory.class, RemoteDirectoryMixIn.class);
    }
}
