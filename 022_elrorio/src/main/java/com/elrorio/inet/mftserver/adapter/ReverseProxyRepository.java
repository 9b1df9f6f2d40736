package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.filetransfer.RemoteDirectory;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.RemoteResourceManager;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.ConcurrentUpdateException;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.resources.ResourceDescriptor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class ReverseProxyRepository extends JdbcTable implements RemoteResourceManager {

    private static final String[] strings;

    // Unpacks the encoded string table.
    static {
        String[] decoded = new String[27];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = 'y';
        int offset = -1;
        boolean lastBlock = false;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + partLength));
            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '3';
            offset = -1;
            lastBlock = true;
        }
        strings = decoded;
    }

    public static final ObjectMapper objectMapper = new ObjectMapper()
        .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final SqlEntityTagRepository tagRepository;


    static {
        objectMapper.addMixIn(RemoteResourceDescriptor.class, RemoteResourceDescriptorMixIn.class);
        objectMapper.addMixIn(KeyProvider.class, KeyProviderMixIn.class);
        objectMapper.addMixIn(RemoteDirectory.class, RemoteDirectoryMixIn.class);
    }

    public ReverseProxyRepository(DataSource dataSource) {
        super(dataSource, strings[10], strings[23]);
        tagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void validate() throws FlowGuard {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(strings[11]);
        } catch (Exception e) {
            throw FlowGuard.wrap(e);
        } finally {
            com.elrorio.util.ResourceCloser.closeQuietly(rs, stmt, conn);
        }
    }

    public void copyTo(ReverseProxyRepository destination) throws FlowGuard {
        Connection conn = null, destConn = null;
        Statement srcStmt = null;
        ResultSet rs = null;
        PreparedStatement destStmt;
        try {
            conn = getConnection();
            destConn = destination.getConnection();
            destConn.setAutoCommit(false);
            srcStmt = conn.createStatement();
            rs = srcStmt.executeQuery(strings[22]);
            while (rs.next()) {
                destStmt = destConn.prepareStatement(
                    strings[0]
                );
                try {
                    destStmt.setString(1, rs.getString(strings[1]));
                    destStmt.setString(2, rs.getString(strings[12]));
                    destStmt.setString(3, rs.getString(strings[2]));
                    destStmt.setString(4, rs.getString(strings[7]));
                    destStmt.setString(5, rs.getString(strings[19]));
                    destStmt.setString(6, rs.getString(strings[20]));
                    destStmt.setBytes(7, rs.getBytes(strings[5]));
                    destStmt.executeUpdate();
                } finally {
                    com.elrorio.util.ResourceCloser.closeQuietly(destStmt);
                }
            }
            destConn.commit();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            com.elrorio.util.ResourceCloser.closeQuietly(rs, srcStmt, conn);
            com.elrorio.util.ResourceCloser.closeQuietly(destConn);
        }
    }

    @Override
    public List<String> listResourceNames(String repositoryName, String... tags) throws FlowGuard {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            EntityTagFilter filter = new EntityTagFilter(strings[17], repositoryName, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tags);
            stmt = conn.prepareStatement(strings[24] + filter.sqlCondition());
            stmt.setString(1, repositoryName);
            filter.bind(stmt, 2);
            rs = stmt.executeQuery();
            List<String> resourceNames = new LinkedList<>();
            while (rs.next()) {
                resourceNames.add(rs.getString(strings[1]));
            }
            return resourceNames;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            com.elrorio.util.ResourceCloser.closeQuietly(rs, stmt, conn);
        }
    }

    @Override
    public RemoteResourceDescriptor findRemoteDescriptor(String repositoryName, String resourceName) throws FlowGuard {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(
                strings[18]
            );
            stmt.setString(1, repositoryName);
            stmt.setString(2, resourceName);
            rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException();
            }
            return readDescriptor(rs);
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            com.elrorio.util.ResourceCloser.closeQuietly(rs, stmt, conn);
        }
    }

    @Override
    public ResourceDescriptor findDescriptorWithTags(String repositoryName, String resourceName, String... tags) throws FlowGuard {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            EntityTagFilter filter = new EntityTagFilter(strings[1], repositoryName, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tags);
            stmt = conn.prepareStatement(
                strings[8] + filter.sqlCondition()
            );
            stmt.setString(1, repositoryName);
            stmt.setString(2, resourceName);
            filter.bind(stmt, 3);
            rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException();
            }
            return readDescriptor(rs);
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            com.elrorio.util.ResourceCloser.closeQuietly(rs, stmt, conn);
        }
    }

    @Override
    public Page<RemoteResourceDescriptor> getPage(String repositoryName, PageRequest pr, String... tags) throws FlowGuard {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            EntityTagFilter filter = new EntityTagFilter(strings[1], repositoryName, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tags);
            SelectionStatement selectionStatement = SelectionStatementFactory2.create(pr);
            int recordCount = countMatching(repositoryName, filter, selectionStatement, conn);
            stmt = conn.prepareStatement(
                strings[4] + filter.sqlCondition() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(),
                ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY
            );
            stmt.setString(1, repositoryName);
            selectionStatement.setup(stmt, filter.bind(stmt, 2));
            rs = stmt.executeQuery();
            rs.absolute(pr.recordIndex);
            List<RemoteResourceDescriptor> resultSet = new LinkedList();
            for (int currentRecord = 0; currentRecord < pr.count && rs.next(); currentRecord++) {
                resultSet.add(readDescriptor(rs));
            }
            return new Page<>(pr.recordIndex, recordCount, resultSet);
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            com.elrorio.util.ResourceCloser.closeQuietly(rs, stmt, conn);
        }
    }

    @Override
    public RemoteResourceDescriptor addDescriptor(String repositoryName, RemoteResourceDescriptor descriptor) throws FlowGuard {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = getConnection();
            conn.setAutoCommit(false);
            if (exists(descriptor.getName(), repositoryName, conn)) {
                throw new AlreadyExistsException(String.format(strings[16], descriptor.getName()));
            }
            incrementVersion(descriptor);
            stmt = conn.prepareStatement(
                strings[21]);
            stmt.setString(1, descriptor.getName());
            stmt.setString(2, repositoryName);
            stmt.setString(3, descriptor.getHost());
            stmt.setString(4, descriptor.getProtocol());
            stmt.setString(5, descriptor.getUsername());
            stmt.setString(6, Integer.toString(descriptor.getVersion()));
            stmt.setBytes(7, objectMapper.writeValueAsBytes(descriptor));
            stmt.executeUpdate();
            tagRepository.saveTags(repositoryName, descriptor.getName(), SqlEntityTagRepository.EntityType.REVERSE_PROXY, descriptor.getTags(), conn);
            conn.commit();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            com.elrorio.util.ResourceCloser.closeQuietly(stmt, conn);
        }
        return descriptor;
    }

    @Override
    public RemoteResourceDescriptor updateDescriptor(String repositoryName, RemoteResourceDescriptor descriptor) throws FlowGuard {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = getConnection();
            conn.setAutoCommit(false);
            int expectedVersion = incrementVersion(descriptor);
            stmt = conn.prepareStatement(
                strings[6]);
            stmt.setString(1, descriptor.getHost());
            stmt.setString(2, descriptor.getProtocol());
            stmt.setString(3, descriptor.getUsername());
            stmt.setString(4, Integer.toString(descriptor.getVersion()));
            stmt.setBytes(5, objectMapper.writeValueAsBytes(descriptor));
            stmt.setString(6, descriptor.getName());
            stmt.setString(7, repositoryName);
            stmt.setString(8, Integer.toString(expectedVersion));
            int updatedRecords = stmt.executeUpdate();
            if (updatedRecords == 0) {
                throw new ConcurrentUpdateException();
            }
            tagRepository.saveTags(repositoryName, descriptor.getName(), SqlEntityTagRepository.EntityType.REVERSE_PROXY, descriptor.getTags(), conn);
            conn.commit();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            com.elrorio.util.ResourceCloser.closeQuietly(stmt, conn);
        }
        return descriptor;
    }

    @Override
    public void removeDescriptor(String repositoryName, String name, String... tags) throws FlowGuard {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = getConnection();
            conn.setAutoCommit(false);
            tagRepository.verifyTags(repositoryName, name, SqlEntityTagRepository.EntityType.REVERSE_PROXY, tags, conn);
            stmt = conn.prepareStatement(strings[26]);
            stmt.setString(1, name);
            stmt.setString(2, repositoryName);
            stmt.executeUpdate();
            tagRepository.deleteTags(repositoryName, name, SqlEntityTagRepository.EntityType.REVERSE_PROXY, conn);
            conn.commit();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            com.elrorio.util.ResourceCloser.closeQuietly(stmt, conn);
        }
    }

    @Override
    public void delete(String repositoryName) throws FlowGuard {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(strings[25]);
            stmt.setString(1, repositoryName);
            stmt.executeUpdate();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            com.elrorio.util.ResourceCloser.closeQuietly(stmt, conn);
        }
    }

    private int countMatching(String repositoryName, EntityTagFilter filter, SelectionStatement select, Connection connection) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.prepareStatement(strings[3] + filter.sqlCondition() + select.andFilterStatement());
            stmt.setString(1, repositoryName);
            select.setup(stmt, filter.bind(stmt, 2));
            rs = stmt.executeQuery();
            int recordCount = 0;
            if (rs.next()) {
                recordCount = rs.getInt(1);
            }
            return recordCount;
        } finally {
            com.elrorio.util.ResourceCloser.closeQuietly(rs, stmt);
        }
    }

    private Integer findVersion(String repositoryName, String proxyName, Connection con) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(strings[13]);
            stmt.setString(1, repositoryName);
            stmt.setString(2, proxyName);
            rs = stmt.executeQuery();
            return rs.next() ? new Integer(rs.getString(strings[14])) : null;
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            com.elrorio.util.ResourceCloser.closeQuietly(rs, stmt);
        }
    }

    private boolean exists(String proxyName, String repositoryId, Connection conn) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(strings[15]);
            stmt.setString(1, proxyName.toUpperCase());
            stmt.setString(2, repositoryId);
            rs = stmt.executeQuery();
            return rs.next();
        } catch (Throwable e) {
            throw FlowGuard.wrap(e);
        } finally {
            com.elrorio.util.ResourceCloser.closeQuietly(rs, stmt);
        }
    }

    private int incrementVersion(RemoteResourceDescriptor descriptor) {
        int version = descriptor.getVersion();
        descriptor.setVersion(version + 1);
        return version;
    }

    private RemoteResourceDescriptor readDescriptor(ResultSet rs) throws Exception {
        byte[] array = rs.getBytes(strings[9]);
        return objectMapper.readValue(array, RemoteResourceDescriptor.class);
    }

    private static String decode(String part) {
        char[] chars = part.toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 107;
                    break;
                case 4:
                    key = 106;
                    break;
                case 5:
                    key = 92;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (14 ^ key));
            index++;
        } while (index < length);
        return new String(chars).intern();
    }
}
