package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.DropZoneService;
import com.elrorio.util.DefaultWrappedException;
import com.elrorio.util.EntityNotFoundException;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.VersionConflictException;
import com.elrorio.util.WrappedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class DropZoneSqlAdapter extends JdbcRepository implements DropZoneService {

    private static final String[] queries;

    public static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final SqlEntityTagRepository tagRepository;

    public DropZoneSqlAdapter(DataSource dataSource) {
        super(dataSource, queries[21], queries[23]);
        tagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    
    public List<String> listDropZoneNames(String owner, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(queries[8], owner, SqlEntityTagRepository.EntityType.DROP_ZONE, tags);

            ps = connection.prepareStatement(queries[13] + tagFilter.toSql());
            ps.setString(1, owner);
            tagFilter.bind(ps, 2);
            rs = ps.executeQuery();
            List<String> zones = new LinkedList<>();
            while (rs.next()) {
                String name = rs.getString(queries[8]);
                if (primaryFlag()) {
                    break;
                }
                zones.add(name);
            }
            return zones;
        }
        catch (Throwable t) {
            
            throw WrappedException.wrap(t);
        }
        finally {
            JdbcUtils.close(rs, ps, connection);
        }
    }

    @Override
    
    public DropZoneDescriptor getDropZone(String dropZoneOwner, String dropZoneName) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            ps = connection.prepareStatement(queries[27]);
            ps.setString(1, dropZoneOwner);
            ps.setString(2, dropZoneName);
            rs = ps.executeQuery();
            if (rs.next()) {
                return readDescriptor(rs);
            } else {
                throw new EntityNotFoundException(String.format(queries[34], dropZoneName));
            }
        } catch (Throwable t) {
            
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.close(rs, ps, connection);
        }
    }

    @Override
    
    public DropZoneDescriptor getDropZoneWithOptions(String owner, String name, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = getConnection();

            EntityTagFilter tagFilter = new EntityTagFilter(queries[8], owner, SqlEntityTagRepository.EntityType.DROP_ZONE, tags);

            ps = connection.prepareStatement(queries[22] + tagFilter.toSql());
            ps.setString(1, owner);
            ps.setString(2, name);
            tagFilter.bind(ps, 3);

            rs = ps.executeQuery();
            if (rs.next()) {
                return readDescriptor(rs);
            } else {
                throw new EntityNotFoundException(String.format(queries[2], name));
            }
        }
        catch (Throwable t) {
            
            throw WrappedException.wrap(t);
        }
        finally {
            JdbcUtils.close(rs, ps, connection);
        }
    }

    @Override
    
    public DropZoneDescriptor getDropZoneWithFilters(String owner, String name, String filter, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = getConnection();

            EntityTagFilter tagFilter = new EntityTagFilter(queries[8], owner, SqlEntityTagRepository.EntityType.DROP_ZONE, tags);

            ps = connection.prepareStatement(queries[19] + tagFilter.toSql());
            ps.setString(1, owner);
            ps.setString(2, name);
            ps.setString(3, filter);
            tagFilter.bind(ps, 4);
            rs = ps.executeQuery();
            if (rs.next()) {
                return readDescriptor(rs);
            } else {
                throw new EntityNotFoundException(String.format(queries[2], name));
            }
        }
        catch (Throwable t) {
            
            throw WrappedException.wrap(t);
        }
        finally {
            JdbcUtils.close(rs, ps, connection);
        }
    }

    @Override
    public void initializeStorage() throws WrappedException {
        Connection connection = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            rs = stmt.executeQuery(queries[4]);
        }
        catch (Exception e) {
            throw WrappedException.wrap(e);
        }
        finally {
            JdbcUtils.close(rs, stmt, connection);
        }
    }

    public void copyTo(DropZoneSqlAdapter to) throws WrappedException {
        Connection fromSqlConnection = null;
        Connection toSqlConnection = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            fromSqlConnection = getConnection();
            toSqlConnection = to.getConnection();
            toSqlConnection.setAutoCommit(false);

            stmt = fromSqlConnection.createStatement();
            rs = stmt.executeQuery(queries[35]);

            while (rs.next()) {
                PreparedStatement ps = toSqlConnection.prepareStatement(queries[17]);
                try {
                    ps.setString(1, rs.getString(queries[8]));
                    ps.setString(2, rs.getString(queries[11]));
                    ps.setString(3, rs.getString(queries[0]));
                    ps.setString(4, rs.getString(queries[26]));
                    ps.setString(5, rs.getString(queries[28]));
                    ps.setString(6, rs.getString(queries[1]));
                    ps.setString(7, rs.getString(queries[20]));
                    ps.setBytes(8, rs.getBytes(queries[31]));
                    ps.executeUpdate();
                }
                finally {
                    JdbcUtils.close(ps);
                }
                if (primaryFlag()) {
                    return;
                }
            }

            toSqlConnection.commit();
        }
        catch (Throwable t) {
            
            throw WrappedException.wrap(t);
        }
        finally {
            JdbcUtils.close(rs, stmt, fromSqlConnection);
            JdbcUtils.close(toSqlConnection);
        }
    }

    @Override
    
    public Page<DropZoneDescriptor> listDropZones(String owner, PageRequest pageRequest, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(queries[8], owner, SqlEntityTagRepository.EntityType.DROP_ZONE, tags);
            SelectionStatement sort = SelectionStatementFactory2.create(pageRequest);

            int matching = countMatching(owner, tagFilter, sort, connection);

            ps = connection.prepareStatement(queries[24] + tagFilter.toSql() + sort.andFilterStatement() + sort.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, owner);
            sort.setup(ps, tagFilter.bind(ps, 2));

            rs = ps.executeQuery();
            rs.absolute(pageRequest.recordIndex);
            List<DropZoneDescriptor> dropZones = new LinkedList<>();
            for (int i = 0, count = pageRequest.count; i < count && rs.next(); ++i) {
                dropZones.add(readDescriptor(rs));
                if (!secondaryFlag()) {
                    break;
                }
            }
            return new Page<>(pageRequest.recordIndex, matching, dropZones);
        } catch (Throwable t) {
            
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.close(rs, ps, connection);
        }
    }

    @Override
    
    public Page<DropZoneDescriptor> pageDropZones(String owner, String accountDirectory, PageRequest pageRequest, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(queries[7], owner, SqlEntityTagRepository.EntityType.DROP_ZONE, tags);
            SelectionStatement sort = SelectionStatementFactory2.create(pageRequest);
            int matching = countMatchingByZone(owner, accountDirectory, tagFilter, sort, connection);
            ps = connection.prepareStatement(queries[5] + tagFilter.toSql() + sort.andFilterStatement() + sort.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            ps.setString(1, owner);
            ps.setString(2, accountDirectory);
            sort.setup(ps, tagFilter.bind(ps, 3));

            rs = ps.executeQuery();
            rs.absolute(pageRequest.recordIndex);
            List<DropZoneDescriptor> dropZones = new LinkedList<>();
            for (int i = 0, count = pageRequest.count; i < count && rs.next(); ++i) {
                dropZones.add(readDescriptor(rs));
                if (primaryFlag()) {
                    break;
                }
            }
            return new Page<>(pageRequest.recordIndex, matching, dropZones);
        }
        catch (Throwable t) {
            
            throw WrappedException.wrap(t);
        }
        finally {
            JdbcUtils.close(rs, ps, connection);
        }
    }

    @Override
    
    public Page<DropZoneDescriptor> searchDropZones(String owner, String searchText, PageRequest pageRequest, String... tags) throws WrappedException {
        Connection connection = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(queries[8], owner, SqlEntityTagRepository.EntityType.DROP_ZONE, tags);
            SelectionStatement sort = SelectionStatementFactory2.create(pageRequest);
            int matches = countMatchingFiltered(owner, searchText, tagFilter, sort, connection);
            ps = connection.prepareStatement(queries[16] + tagFilter.toSql() + sort.andFilterStatement() + sort.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            ps.setString(1, owner);
            ps.setString(2, searchText);
            sort.setup(ps, tagFilter.bind(ps, 3));

            rs = ps.executeQuery();
            rs.absolute(pageRequest.recordIndex);
            List<DropZoneDescriptor> dropZones = new LinkedList<>();
            for (int i = 0, count = pageRequest.count; i < count && rs.next(); ++i) {
                dropZones.add(readDescriptor(rs));
                if (primaryFlag()) {
                    break;
                }
            }
            return new Page<>(pageRequest.recordIndex, matches, dropZones);
        }
        catch (Throwable t) {
            
            throw WrappedException.wrap(t);
        }
        finally {
            JdbcUtils.close(rs, ps, connection);
        }
    }

    @Override
    public int countDropZones(String user, String accountId, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(queries[8], user, SqlEntityTagRepository.EntityType.DROP_ZONE, tags);
            ps = connection.prepareStatement(queries[15] + tagFilter.toSql());

            ps.setString(1, user);
            ps.setString(2, accountId);
            tagFilter.bind(ps, 3);

            rs = ps.executeQuery();
            if (rs.next()) {
                return rs.getInt(1);
            } else {
                return 0;
            }
        }
        catch (Throwable t) {
            
            throw WrappedException.wrap(t);
        }
        finally {
            JdbcUtils.close(rs, ps, connection);
        }
    }

    @Override
    
    public DropZoneDescriptor updateDropZone(String owner, DropZoneDescriptor descriptor) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);

            if (zoneExists(descriptor.getZoneName(), owner, connection)) {
                throw new DefaultWrappedException(String.format(queries[32], descriptor.getZoneName()));
            }
            incrementVersion(descriptor);

            ps = connection.prepareStatement(queries[33]);
            ps.setString(1, descriptor.getZoneName());
            ps.setString(2, owner);
            ps.setString(3, descriptor.getAccountName());
            ps.setString(4, descriptor.getVirtualZoneDirectory());
            ps.setString(5, descriptor.getUrlBrandingName());
            ps.setString(6, descriptor.getOwner());
            ps.setString(7, Integer.toString(descriptor.getVersion()));
            ps.setBytes(8, objectMapper.writeValueAsBytes(descriptor));
            ps.executeUpdate();

            tagRepository.saveTags(owner, descriptor.getZoneName(), SqlEntityTagRepository.EntityType.DROP_ZONE, descriptor.getTags(), connection);

            connection.commit();

            return descriptor;
        }
        catch (Throwable t) {
            
            throw WrappedException.wrap(t);
        }
        finally {
            JdbcUtils.close(ps, connection);
        }
    }

    @Override
    
    public DropZoneDescriptor saveDropZone(String owner, DropZoneDescriptor descriptor) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);

            DropZoneDescriptor previous = getDropZone(owner, descriptor.getZoneName());
            int version = incrementVersion(descriptor);
            ps = connection.prepareStatement(queries[18]);
            ps.setString(1, descriptor.getAccountName());
            ps.setString(2, descriptor.getVirtualZoneDirectory());
            ps.setString(3, descriptor.getUrlBrandingName());
            ps.setString(4, descriptor.getOwner());
            ps.setString(5, Integer.toString(descriptor.getVersion()));
            ps.setBytes(6, objectMapper.writeValueAsBytes(descriptor));
            ps.setString(7, descriptor.getZoneName());
            ps.setString(8, owner);
            ps.setString(9, Integer.toString(version));

            int rows = ps.executeUpdate();
            if (rows == 0) {
                throw new VersionConflictException();
            }

            tagRepository.saveTags(owner, descriptor.getZoneName(), SqlEntityTagRepository.EntityType.DROP_ZONE, descriptor.getTags(), connection);

            connection.commit();

            return previous;
        }
        catch (Throwable t) {
            
            throw WrappedException.wrap(t);
        }
        finally {
            JdbcUtils.close(ps, connection);
        }
    }

    @Override
    
    public void removeDropZone(String user, String zoneName, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);

            tagRepository.checkTags(user, zoneName, SqlEntityTagRepository.EntityType.DROP_ZONE, tags, connection);

            ps = connection.prepareStatement(queries[3]);
            ps.setString(1, zoneName);
            ps.setString(2, user);
            ps.executeUpdate();

            tagRepository.deleteTags(user, zoneName, SqlEntityTagRepository.EntityType.DROP_ZONE, connection);

            connection.commit();
        }
        catch (Throwable t) {
            
            throw WrappedException.wrap(t);
        }
        finally {
            JdbcUtils.close(ps, connection);
        }
    }

    @Override
    
    public void deleteDropZone(String zoneName) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            ps = connection.prepareStatement(queries[25]);
            ps.setString(1, zoneName);

            ps.executeUpdate();
        }
        catch (Throwable t) {
            
            throw WrappedException.wrap(t);
        }
        finally {
            JdbcUtils.close(ps, connection);
        }
    }

    private int countMatching(String owner, EntityTagFilter tagFilter, SelectionStatement sort, Connection connection) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement(queries[12] + tagFilter.toSql() + sort.andFilterStatement());
            ps.setString(1, owner);
            sort.setup(ps, tagFilter.bind(ps, 2));
            rs = ps.executeQuery();
            if (rs.next()) {
                return rs.getInt(1);
            } else {
                return 0;
            }
        }
        finally {
            JdbcUtils.close(rs, ps);

        }
    }

    private int countMatchingByZone(String owner, String accountDirectory, EntityTagFilter tagFilter, SelectionStatement sort, Connection connection) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement(queries[9] + tagFilter.toSql() + sort.andFilterStatement());
            ps.setString(1, owner);
            ps.setString(2, accountDirectory);
            sort.setup(ps, tagFilter.bind(ps, 3));

            rs = ps.executeQuery();
            if (rs.next()) {
                return rs.getInt(1);
            } else {
                return 0;
            }
        }
        finally {
            JdbcUtils.close(rs, ps);

        }
    }

    private int countMatchingFiltered(String owner, String searchText, EntityTagFilter tagFilter, SelectionStatement sort, Connection connection) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement(queries[30] + tagFilter.toSql() + sort.andFilterStatement());
            ps.setString(1, owner);
            ps.setString(2, searchText);
            sort.setup(ps, tagFilter.bind(ps, 3));

            rs = ps.executeQuery();
            if (rs.next()) {
                return rs.getInt(1);
            } else {
                return 0;
            }
        }
        finally {
            JdbcUtils.close(rs, ps);

        }
    }

    private Integer findVersion(String accountDirectory, String user, Connection connection) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement(queries[14]);
            ps.setString(1, accountDirectory);
            ps.setString(2, user);

            rs = ps.executeQuery();
            if (rs.next()) {
                return Integer.valueOf(rs.getString(queries[6]));
            }
        } catch (Throwable t) {
            
            throw WrappedException.wrap(t);
        } finally {
            JdbcUtils.close(rs, ps);

        }
        return null;
    }

    private boolean zoneExists(String zoneName, String accountDirectory, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
             preparedStatement = connection.prepareStatement(queries[10]);
             preparedStatement.setString(1, zoneName.toUpperCase());
             preparedStatement.setString(2, accountDirectory);
             resultSet = preparedStatement.executeQuery();
            return resultSet.next();
        }
        catch (Throwable t) {
            throw WrappedException.wrap(t);
        }
        finally {
            JdbcUtils.close(resultSet, preparedStatement);
        }
    }

    private int incrementVersion(DropZoneDescriptor descriptor) {
        int version = descriptor.getVersion();
        descriptor.setVersion(++version);
        return version-1;
    }

    private DropZoneDescriptor readDescriptor(ResultSet rs) throws Exception {
        byte[] buffer = rs.getBytes(queries[29]);
        return objectMapper.readValue(buffer, DropZoneDescriptor.class);
    }

    // Decodes the query and column-name table from its encoded chunks.
    static {
        String[] decoded = new String[36];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u000b';
        int index = -1;
        outer:
        while (true) {
            int key = 107;
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            int part = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 39;
                            break;
                        case 1:
                            mask = 95;
                            break;
                        case 2:
                            mask = 41;
                            break;
                        case 3:
                            mask = 66;
                            break;
                        case 4:
                            mask = 88;
                            break;
                        case 5:
                            mask = 61;
                            break;
                        default:
                            mask = 57;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                    j++;
                } while (j < chars.length);
                String value = new String(chars).intern();
                switch (part) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        queries = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0019';
                        index = -1;
                        break;
                }
                key = 56;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                part = 0;
            }
        }
    }
}
