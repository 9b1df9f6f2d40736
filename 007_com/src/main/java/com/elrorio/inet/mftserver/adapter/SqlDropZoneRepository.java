package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.DropZoneRepository;
import com.elrorio.util.DefaultUtilException;
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.NoRowsUpdatedException;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.UtilException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class SqlDropZoneRepository extends JdbcRepository implements DropZoneRepository {

    private static final String[] stringTable;

    public static final ObjectMapper objectMapper;

    private final SqlEntityTagRepository tagRepository;

    static {
        String[] strings = new String[36];
        int count = 0;
        String string = "";
        int length = string.length();
        char chunkSize = ':';
        int index = -1;
        int key = 92;
        boolean secondPart = false;
        while (true) {
            String chunk = string.substring(++index, index + chunkSize);
            char[] chars = chunk.toCharArray();
            int blockLen = chars.length;
            int currentIndex = 0;
            // every chunk is decoded at least once, even a one-character chunk
            do {
                int mask;
                switch (currentIndex % 7) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 42;
                        break;
                    case 5:
                        mask = 125;
                        break;
                    default:
                        mask = 111;
                        break;
                }
                chars[currentIndex] = (char) (chars[currentIndex] ^ (key ^ mask));
                ++currentIndex;
            } while (currentIndex < blockLen);
            strings[count++] = new String(chars).intern();
            index += chunkSize;
            if (index < length) {
                chunkSize = string.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            string = "";
            length = string.length();
            chunkSize = '\u0019';
            index = -1;
            key = 91;
            secondPart = true;
        }
        stringTable = strings;
        objectMapper = (new ObjectMapper())
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public SqlDropZoneRepository(DataSource dataSource) {
        super(dataSource, stringTable[19], stringTable[26]);
        tagRepository = new SqlEntityTagRepository(dataSource);
    }

    /**
     * Executes a probe query; its result is not used.
     */
    @Override
    public void validate() throws UtilException {
        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            rs = statement.executeQuery(stringTable[18]);
        } catch (Exception e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, statement, connection);
        }
    }

    public void copyTo(SqlDropZoneRepository other) throws UtilException {
        Connection src = null;
        Connection dst = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            src = getConnection();
            dst = other.getConnection();
            dst.setAutoCommit(false);
            stmt = src.createStatement();
            rs = stmt.executeQuery(stringTable[13]);
            while (rs.next()) {
                PreparedStatement ps = dst.prepareStatement(stringTable[27]);
                try {
                    ps.setString(1, rs.getString(stringTable[35]));
                    ps.setString(2, rs.getString(stringTable[10]));
                    ps.setString(3, rs.getString(stringTable[25]));
                    ps.setString(4, rs.getString(stringTable[12]));
                    ps.setString(5, rs.getString(stringTable[29]));
                    ps.setString(6, rs.getString(stringTable[14]));
                    ps.setString(7, rs.getString(stringTable[23]));
                    ps.setBytes(8, rs.getBytes(stringTable[33]));
                    ps.executeUpdate();
                } finally {
                    JdbcUtil.close(ps);
                }
            }
            dst.commit();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(rs, stmt, src);
            JdbcUtil.close(dst);
        }
    }

    @Override
    public List<String> listZoneNames(String accountName, String... tags) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(stringTable[35], accountName, SqlEntityTagRepository.EntityType.DROP_ZONE, tags);
            statement = connection.prepareStatement(stringTable[4] + tagFilter.toSql());
            statement.setString(1, accountName);
            tagFilter.bind(statement, 2);
            resultSet = statement.executeQuery();
            List<String> result = new LinkedList<>();
            while (resultSet.next()) {
                result.add(resultSet.getString(stringTable[35]));
            }
            return result;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(resultSet, statement, connection);
        }
    }

    @Override
    public DropZoneDescriptor findZone(String accountName, String zoneName)
            throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(stringTable[28]);
            statement.setString(1, accountName);
            statement.setString(2, zoneName);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                return mapDescriptor(resultSet);
            } else {
                throw new NotFoundException2(String.format(stringTable[34], zoneName));
            }
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(resultSet, statement, connection);
        }
    }

    @Override
    public DropZoneDescriptor findZoneWithOptions(
            String accountName, String zoneName, String... tags) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(stringTable[35], accountName, SqlEntityTagRepository.EntityType.DROP_ZONE, tags);
            statement = connection.prepareStatement(stringTable[11] + tagFilter.toSql());
            statement.setString(1, accountName);
            statement.setString(2, zoneName);
            tagFilter.bind(statement, 3);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                return mapDescriptor(resultSet);
            } else {
                throw new NotFoundException2(String.format(stringTable[6], zoneName));
            }
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(resultSet, statement, connection);
        }
    }

    @Override
    public DropZoneDescriptor findZoneByPath(String accountName, String zoneName, String zonePath, String... tags)
            throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(stringTable[35], accountName, SqlEntityTagRepository.EntityType.DROP_ZONE, tags);
            statement = connection.prepareStatement(stringTable[15] + tagFilter.toSql());
            statement.setString(1, accountName);
            statement.setString(2, zoneName);
            statement.setString(3, zonePath);
            tagFilter.bind(statement, 4);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                return mapDescriptor(resultSet);
            } else {
                throw new NotFoundException2(String.format(stringTable[6], zoneName));
            }
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(resultSet, statement, connection);
        }
    }

    @Override
    public Page<DropZoneDescriptor> listZones(String accountName, PageRequest pageRequest, String... tags)
            throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(stringTable[35], accountName, SqlEntityTagRepository.EntityType.DROP_ZONE, tags);
            SelectionStatement selectionStatement = SelectionStatementFactory3.create(pageRequest);
            int totalRecords = countZonesForAccount(accountName, tagFilter, selectionStatement, connection);
            int idx = 1;
            statement = connection.prepareStatement(
                    stringTable[2] + tagFilter.toSql() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            statement.setString(idx, accountName);
            selectionStatement.setup(statement, tagFilter.bind(statement, ++idx));
            resultSet = statement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            List<DropZoneDescriptor> items = new LinkedList<>();
            for (int count = 0; count < pageRequest.count && resultSet.next(); count++) {
                items.add(mapDescriptor(resultSet));
            }
            return new Page<DropZoneDescriptor>(pageRequest.recordIndex, totalRecords, items);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(resultSet, statement, connection);
        }
    }

    @Override
    public Page<DropZoneDescriptor> pageZones(String accountName, String startsWith,
                                              PageRequest pageRequest, String... tags)
            throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(stringTable[35], accountName, SqlEntityTagRepository.EntityType.DROP_ZONE, tags);
            SelectionStatement selectionStatement = SelectionStatementFactory3.create(pageRequest);
            int totalRecords = countZonesByName(accountName, startsWith, tagFilter, selectionStatement, connection);
            int idx = 1;
            statement = connection.prepareStatement(stringTable[5] + tagFilter.toSql() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            statement.setString(idx, accountName);
            statement.setString(++idx, startsWith);
            selectionStatement.setup(statement, tagFilter.bind(statement, ++idx));
            resultSet = statement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            List<DropZoneDescriptor> items = new LinkedList<>();
            for (int count = 0; count < pageRequest.count && resultSet.next(); count++) {
                items.add(mapDescriptor(resultSet));
            }
            return new Page<DropZoneDescriptor>(pageRequest.recordIndex, totalRecords, items);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(resultSet, statement, connection);
        }
    }

    @Override
    public Page<DropZoneDescriptor> pageZonesFor(String accountName, String tenantName,
                                                 PageRequest pageRequest, String... tags)
            throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(stringTable[35], accountName, SqlEntityTagRepository.EntityType.DROP_ZONE, tags);
            SelectionStatement selectionStatement = SelectionStatementFactory3.create(pageRequest);
            int totalRecords = countMatching(accountName, tenantName, tagFilter, selectionStatement, connection);
            int idx = 1;
            statement = connection.prepareStatement(stringTable[20] + tagFilter.toSql() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            statement.setString(idx, accountName);
            statement.setString(++idx, tenantName);
            selectionStatement.setup(statement, tagFilter.bind(statement, ++idx));
            resultSet = statement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            List<DropZoneDescriptor> items = new LinkedList<>();
            for (int count = 0; count < pageRequest.count && resultSet.next(); count++) {
                items.add(mapDescriptor(resultSet));
            }
            return new Page<DropZoneDescriptor>(pageRequest.recordIndex, totalRecords, items);
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(resultSet, statement, connection);
        }
    }

    @Override
    public int countZones(String accountName, String startsWith, String... tags) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(stringTable[8], accountName, SqlEntityTagRepository.EntityType.DROP_ZONE, tags);
            statement = connection.prepareStatement(stringTable[24] + tagFilter.toSql());
            statement.setString(1, accountName);
            statement.setString(2, startsWith);
            tagFilter.bind(statement, 3);
            resultSet = statement.executeQuery();
            return resultSet.next() ? resultSet.getInt(1) : 0;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(resultSet, statement, connection);
        }
    }

    @Override
    public DropZoneDescriptor saveZone(String accountName, DropZoneDescriptor dropZone)
            throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            if (exists(dropZone.getZoneName(), accountName, connection)) {
                throw new DefaultUtilException(String.format(stringTable[32], dropZone.getZoneName()));
            }
            incrementVersion(dropZone);
            statement = connection.prepareStatement(stringTable[21]);
            statement.setString(1, dropZone.getZoneName());
            statement.setString(2, accountName);
            statement.setString(3, dropZone.getAccountName());
            statement.setString(4, dropZone.getVirtualZoneDirectory());
            statement.setString(5, dropZone.getUrlBrandingName());
            statement.setString(6, dropZone.getOwner());
            statement.setString(7, Integer.toString(dropZone.getVersion()));
            statement.setBytes(8, objectMapper.writeValueAsBytes(dropZone));

            statement.executeUpdate();

            tagRepository.saveTags(accountName, dropZone.getZoneName(),
                    SqlEntityTagRepository.EntityType.DROP_ZONE,
                    dropZone.getTags(), connection);

            connection.commit();

            return dropZone;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(statement, connection);
        }
    }

    /**
     * Returns the previously stored descriptor.
     */
    @Override
    public DropZoneDescriptor updateZone(String accountName, DropZoneDescriptor dropZone)
            throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            DropZoneDescriptor oldDropZoneDescriptor = findZone(accountName, dropZone.getZoneName());
            int currentVersion = incrementVersion(dropZone);
            statement = connection.prepareStatement(stringTable[9]);
            statement.setString(1, dropZone.getAccountName());
            statement.setString(2, dropZone.getVirtualZoneDirectory());
            statement.setString(3, dropZone.getUrlBrandingName());
            statement.setString(4, dropZone.getOwner());
            statement.setString(5, Integer.toString(dropZone.getVersion()));
            statement.setBytes(6, objectMapper.writeValueAsBytes(dropZone));
            statement.setString(7, dropZone.getZoneName());
            statement.setString(8, accountName);
            statement.setString(9, Integer.toString(currentVersion));

            int recordsUpdated = statement.executeUpdate();

            if (recordsUpdated == 0) throw new NoRowsUpdatedException();

            tagRepository.saveTags(accountName, dropZone.getZoneName(),
                    SqlEntityTagRepository.EntityType.DROP_ZONE,
                    dropZone.getTags(), connection);

            connection.commit();

            return oldDropZoneDescriptor;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(statement, connection);
        }
    }

    @Override
    public void removeZone(String accountName, String zoneName, String... tags) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);

            tagRepository.verifyTags(accountName, zoneName,
                    SqlEntityTagRepository.EntityType.DROP_ZONE, tags, connection);

            statement = connection.prepareStatement(stringTable[0]);
            statement.setString(1, zoneName);
            statement.setString(2, accountName);

            statement.executeUpdate();

            tagRepository.deleteTags(accountName, zoneName,
                    SqlEntityTagRepository.EntityType.DROP_ZONE,
                    connection);

            connection.commit();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(statement, connection);
        }
    }

    @Override
    public void deleteZone(String zoneName) throws UtilException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(stringTable[7]);
            statement.setString(1, zoneName);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(statement, connection);
        }
    }

    private int countZonesForAccount(String accountName, EntityTagFilter tagFilter,
                                     SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(
                    stringTable[22] + tagFilter.toSql() + selectionStatement.andFilterStatement());
            int idx = 1;
            statement.setString(idx, accountName);
            selectionStatement.setup(statement, tagFilter.bind(statement, ++idx));
            resultSet = statement.executeQuery();
            return resultSet.next() ? resultSet.getInt(1) : 0;
        } finally {
            JdbcUtil.close(resultSet, statement);
        }
    }

    private int countZonesByName(String accountName, String startsWith,
                                 EntityTagFilter tagFilter, SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(
                    stringTable[1] + tagFilter.toSql() + selectionStatement.andFilterStatement());
            int idx = 1;
            statement.setString(idx, accountName);
            statement.setString(++idx, startsWith);
            selectionStatement.setup(statement, tagFilter.bind(statement, ++idx));
            resultSet = statement.executeQuery();
            return resultSet.next() ? resultSet.getInt(1) : 0;
        } finally {
            JdbcUtil.close(resultSet, statement);
        }
    }

    private int countMatching(String accountName, String pattern, EntityTagFilter tagFilter,
                              SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(
                    stringTable[30] + tagFilter.toSql() + selectionStatement.andFilterStatement());
            int idx = 1;
            statement.setString(idx, accountName);
            statement.setString(++idx, pattern);
            selectionStatement.setup(statement, tagFilter.bind(statement, ++idx));
            resultSet = statement.executeQuery();
            return resultSet.next() ? resultSet.getInt(1) : 0;
        } finally {
            JdbcUtil.close(resultSet, statement);
        }
    }

    private Integer findVersion(String accountName, String zoneName, Connection connection) throws
            Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(stringTable[31]);
            statement.setString(1, accountName);
            statement.setString(2, zoneName);
            resultSet = statement.executeQuery();
            return resultSet.next() ? new Integer(resultSet.getString(stringTable[16])) : null;
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(resultSet, statement);
        }
    }

    private boolean exists(String zoneName, String accountName, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(stringTable[3]);
            statement.setString(1, zoneName.toUpperCase());
            statement.setString(2, accountName);
            resultSet = statement.executeQuery();
            return resultSet.next();
        } catch (Throwable e) {
            throw UtilException.wrap(e);
        } finally {
            JdbcUtil.close(resultSet, statement);
        }
    }

    private int incrementVersion(DropZoneDescriptor dropZone) {
        int currentVersion = dropZone.getVersion();
        dropZone.setVersion(currentVersion + 1);
        return currentVersion;
    }

    private DropZoneDescriptor mapDescriptor(ResultSet resultSet) throws Exception {
        byte[] data = resultSet.getBytes(stringTable[17]);
        return objectMapper.readValue(data, DropZoneDescriptor.class);
    }

}
