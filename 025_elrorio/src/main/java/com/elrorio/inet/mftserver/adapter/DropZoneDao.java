package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.DropZoneRepository;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.WrappedException;
import com.elrorio.util.SqlResources;
import com.elrorio.util.StaleVersionException;
import com.elrorio.util.NotFoundException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class DropZoneDao
                extends JdbcRepository
                implements DropZoneRepository {

    private static final String[] sqlStrings;
    public static final ObjectMapper jsonMapper;
    private final SqlEntityTagRepository tagRepository;

    static {
        // Unpacks the encoded query and column-name strings.
        String[] strings = new String[36];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u009c';
        int index = -1;
        int key = 8;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 50;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    case 4:
                        mask = 15;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u001e';
            index = -1;
            key = 21;
            lastPart = true;
        }
        sqlStrings = strings;
        jsonMapper = new ObjectMapper()
                        .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public DropZoneDao(DataSource dataSource) {
        super(dataSource, sqlStrings[22], sqlStrings[35]);
        tagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void clearAll() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sqlStrings[3]);
        } catch (Exception exception) {
            throw WrappedException.wrap(exception);
        } finally {
            SqlResources.close(resultSet, statement, connection);
        }
    }

    public void copyAllTo(DropZoneDao dropZoneDao) throws WrappedException {
        Connection connection = null;
        Connection connection2 = null;
        Statement statement = null;
        String[] flags = getFlags();
        ResultSet resultSet = null;
        try {
            try {
                connection = getConnection();
                connection2 = dropZoneDao.getConnection();
                connection2.setAutoCommit(false);
                statement = connection.createStatement();
                resultSet = statement.executeQuery(sqlStrings[27]);
                while (resultSet.next()) {
                    PreparedStatement preparedStatement = null;
                    preparedStatement = connection2.prepareStatement(sqlStrings[29]);
                    try {
                        preparedStatement.setString(1, resultSet.getString(sqlStrings[20]));
                        preparedStatement.setString(2, resultSet.getString(sqlStrings[14]));
                        preparedStatement.setString(3, resultSet.getString(sqlStrings[4]));
                        preparedStatement.setString(4, resultSet.getString(sqlStrings[28]));
                        preparedStatement.setString(5, resultSet.getString(sqlStrings[25]));
                        preparedStatement.setString(6, resultSet.getString(sqlStrings[8]));
                        preparedStatement.setString(7, resultSet.getString(sqlStrings[7]));
                        preparedStatement.setBytes(8, resultSet.getBytes(sqlStrings[6]));
                        preparedStatement.executeUpdate();
                    } finally {
                        SqlResources.close(preparedStatement);
                    }
                    if (flags != null) {
                        return;
                    }
                }
                connection2.commit();
            } catch (Throwable throwable) {
                throw WrappedException.wrap(throwable);
            }
        } finally {
            SqlResources.close(resultSet, statement, connection);
            SqlResources.close(connection2);
        }
    }

    @Override
    public List<String> listZoneNames(String accountName, String... tags) throws WrappedException {
        Connection connection = null;
        String[] flags = getFlags();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(sqlStrings[20], accountName, SqlEntityTagRepository.EntityType.DROP_ZONE, tags);
            preparedStatement = connection.prepareStatement(sqlStrings[1] + tagFilter.toSql());
            preparedStatement.setString(1, accountName);
            tagFilter.bind(preparedStatement, 2);
            resultSet = preparedStatement.executeQuery();
            List<String> names = new LinkedList<>();
            while (resultSet.next()) {
                String name = resultSet.getString(sqlStrings[20]);
                if (flags != null) {
                    return names;
                }
                names.add(name);
            }
            return names;
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            SqlResources.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public DropZoneDescriptor getDropZone(String accountName, String zoneName) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(sqlStrings[9]);
            preparedStatement.setString(1, accountName);
            preparedStatement.setString(2, zoneName);
            resultSet = preparedStatement.executeQuery();
            if (!resultSet.next()) {
                throw new NotFoundException(String.format(sqlStrings[16], zoneName));
            }
            return this.readDescriptor(resultSet);
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            SqlResources.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public DropZoneDescriptor getDropZone(String accountName, String zoneName, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = this.getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(sqlStrings[20], accountName, SqlEntityTagRepository.EntityType.DROP_ZONE, tags);
            preparedStatement = connection.prepareStatement(sqlStrings[10] + tagFilter.toSql());
            preparedStatement.setString(1, accountName);
            preparedStatement.setString(2, zoneName);
            tagFilter.bind(preparedStatement, 3);
            resultSet = preparedStatement.executeQuery();
            if (!resultSet.next()) {
                throw new NotFoundException(String.format(sqlStrings[21], zoneName));
            }
            return this.readDescriptor(resultSet);
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            SqlResources.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public DropZoneDescriptor getDropZone(String accountName, String zoneName, String filterValue, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = this.getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(sqlStrings[20], accountName, SqlEntityTagRepository.EntityType.DROP_ZONE, tags);
            preparedStatement = connection.prepareStatement(sqlStrings[23] + tagFilter.toSql());
            preparedStatement.setString(1, accountName);
            preparedStatement.setString(2, zoneName);
            preparedStatement.setString(3, filterValue);
            tagFilter.bind(preparedStatement, 4);
            resultSet = preparedStatement.executeQuery();
            if (!resultSet.next()) {
                throw new NotFoundException(String.format(sqlStrings[16], zoneName));
            }
            return this.readDescriptor(resultSet);
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            SqlResources.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public Page<DropZoneDescriptor> getDropZonePage(String accountName, PageRequest pageRequest, String... tags) throws WrappedException {
        Connection connection = null;
        String[] flags = getFlags();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = this.getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(sqlStrings[20], accountName, SqlEntityTagRepository.EntityType.DROP_ZONE, tags);
            SelectionStatement selectionStatement = SelectionStatements2.of(pageRequest);
            int total = this.countMatching(accountName, tagFilter, selectionStatement, connection);
            preparedStatement = connection.prepareStatement(sqlStrings[32] + tagFilter.toSql() + selectionStatement.andFilterStatement()
                            + selectionStatement.orderStatement(), 1004, 1007);
            preparedStatement.setString(1, accountName);
            selectionStatement.setup(preparedStatement, tagFilter.bind(preparedStatement, 2));
            resultSet = preparedStatement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            List<DropZoneDescriptor> descriptors = new LinkedList<>();
            int read = 0;
            int count = pageRequest.count;
            while (read < count && resultSet.next()) {
                descriptors.add(this.readDescriptor(resultSet));
                read++;
                if (flags != null) {
                    break;
                }
            }
            return new Page<>(pageRequest.recordIndex, total, descriptors);
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            SqlResources.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public Page<DropZoneDescriptor> getDropZonePage(String accountName, String filterValue, PageRequest pageRequest, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        String[] flags = getFlags();
        ResultSet resultSet = null;
        try {
            connection = this.getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(sqlStrings[20], accountName, SqlEntityTagRepository.EntityType.DROP_ZONE, tags);
            SelectionStatement selectionStatement = SelectionStatements2.of(pageRequest);
            int total = this.countMatching(accountName, filterValue, tagFilter, selectionStatement, connection);
            preparedStatement = connection.prepareStatement(sqlStrings[11] + tagFilter.toSql() + selectionStatement.andFilterStatement()
                            + selectionStatement.orderStatement(), 1004, 1007);
            preparedStatement.setString(1, accountName);
            preparedStatement.setString(2, filterValue);
            selectionStatement.setup(preparedStatement, tagFilter.bind(preparedStatement, 3));
            resultSet = preparedStatement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            List<DropZoneDescriptor> descriptors = new LinkedList<>();
            int read = 0;
            int count = pageRequest.count;
            while (read < count && resultSet.next()) {
                descriptors.add(this.readDescriptor(resultSet));
                read++;
                if (flags != null) {
                    break;
                }
            }
            return new Page<>(pageRequest.recordIndex, total, descriptors);
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            SqlResources.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public Page<DropZoneDescriptor> getDropZonePage2(String accountName, String filterValue, PageRequest pageRequest, String... tags) throws WrappedException {
        Connection connection = null;
        String[] flags = getFlags();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = this.getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(sqlStrings[20], accountName, SqlEntityTagRepository.EntityType.DROP_ZONE, tags);
            SelectionStatement selectionStatement = SelectionStatements2.of(pageRequest);
            int total = this.countMatching2(accountName, filterValue, tagFilter, selectionStatement, connection);
            preparedStatement = connection.prepareStatement(sqlStrings[13] + tagFilter.toSql() + selectionStatement.andFilterStatement()
                            + selectionStatement.orderStatement(), 1004, 1007);
            preparedStatement.setString(1, accountName);
            preparedStatement.setString(2, filterValue);
            selectionStatement.setup(preparedStatement, tagFilter.bind(preparedStatement, 3));
            resultSet = preparedStatement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            List<DropZoneDescriptor> descriptors = new LinkedList<>();
            int read = 0;
            int count = pageRequest.count;
            while (read < count && resultSet.next()) {
                descriptors.add(this.readDescriptor(resultSet));
                read++;
                if (flags != null) {
                    break;
                }
            }
            return new Page<>(pageRequest.recordIndex, total, descriptors);
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            SqlResources.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public int countDropZones(String accountName, String filterValue, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = this.getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(sqlStrings[18], accountName, SqlEntityTagRepository.EntityType.DROP_ZONE, tags);
            preparedStatement = connection.prepareStatement(sqlStrings[15] + tagFilter.toSql());
            preparedStatement.setString(1, accountName);
            preparedStatement.setString(2, filterValue);
            tagFilter.bind(preparedStatement, 3);
            resultSet = preparedStatement.executeQuery();
            return resultSet.next() ? resultSet.getInt(1) : 0;
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            SqlResources.close(resultSet, preparedStatement, connection);
        }
    }

    @Override
    public DropZoneDescriptor addDropZone(String accountName, DropZoneDescriptor dropZoneDescriptor) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = this.getConnection();
            connection.setAutoCommit(false);
            if (this.zoneExists(dropZoneDescriptor.getZoneName(), accountName, connection)) {
                throw new AlreadyExistsException(String.format(sqlStrings[34], dropZoneDescriptor.getZoneName()));
            }
            this.incrementVersion(dropZoneDescriptor);
            preparedStatement = connection.prepareStatement(sqlStrings[31]);
            preparedStatement.setString(1, dropZoneDescriptor.getZoneName());
            preparedStatement.setString(2, accountName);
            preparedStatement.setString(3, dropZoneDescriptor.getAccountName());
            preparedStatement.setString(4, dropZoneDescriptor.getVirtualZoneDirectory());
            preparedStatement.setString(5, dropZoneDescriptor.getUrlBrandingName());
            preparedStatement.setString(6, dropZoneDescriptor.getOwner());
            preparedStatement.setString(7, Integer.toString(dropZoneDescriptor.getVersion()));
            preparedStatement.setBytes(8, jsonMapper.writeValueAsBytes(dropZoneDescriptor));
            preparedStatement.executeUpdate();
            this.tagRepository.saveTags(accountName, dropZoneDescriptor.getZoneName(), SqlEntityTagRepository.EntityType.DROP_ZONE, dropZoneDescriptor.getTags(), connection);
            connection.commit();
            return dropZoneDescriptor;
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            SqlResources.close(preparedStatement, connection);
        }
    }

    @Override
    public DropZoneDescriptor updateDropZone(String accountName, DropZoneDescriptor dropZoneDescriptor) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = this.getConnection();
            connection.setAutoCommit(false);
            DropZoneDescriptor previous = this.getDropZone(accountName, dropZoneDescriptor.getZoneName());
            int oldVersion = this.incrementVersion(dropZoneDescriptor);
            preparedStatement = connection.prepareStatement(sqlStrings[0]);
            preparedStatement.setString(1, dropZoneDescriptor.getAccountName());
            preparedStatement.setString(2, dropZoneDescriptor.getVirtualZoneDirectory());
            preparedStatement.setString(3, dropZoneDescriptor.getUrlBrandingName());
            preparedStatement.setString(4, dropZoneDescriptor.getOwner());
            preparedStatement.setString(5, Integer.toString(dropZoneDescriptor.getVersion()));
            preparedStatement.setBytes(6, jsonMapper.writeValueAsBytes(dropZoneDescriptor));
            preparedStatement.setString(7, dropZoneDescriptor.getZoneName());
            preparedStatement.setString(8, accountName);
            preparedStatement.setString(9, Integer.toString(oldVersion));
            int updated = preparedStatement.executeUpdate();
            // No row matched the expected version.
            if (updated == 0) {
                throw new StaleVersionException();
            }
            this.tagRepository.saveTags(accountName, dropZoneDescriptor.getZoneName(), SqlEntityTagRepository.EntityType.DROP_ZONE, dropZoneDescriptor.getTags(), connection);
            connection.commit();
            return previous;
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            SqlResources.close(preparedStatement, connection);
        }
    }

    @Override
    public void removeDropZone(String accountName, String zoneName, String... tags) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = this.getConnection();
            connection.setAutoCommit(false);
            this.tagRepository.checkTags(accountName, zoneName, SqlEntityTagRepository.EntityType.DROP_ZONE, tags, connection);
            preparedStatement = connection.prepareStatement(sqlStrings[5]);
            preparedStatement.setString(1, zoneName);
            preparedStatement.setString(2, accountName);
            preparedStatement.executeUpdate();
            this.tagRepository.deleteTags(accountName, zoneName, SqlEntityTagRepository.EntityType.DROP_ZONE, connection);
            connection.commit();
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            SqlResources.close(preparedStatement, connection);
        }
    }

    @Override
    public void deleteZonesByAccount(String accountName) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = this.getConnection();
            preparedStatement = connection.prepareStatement(sqlStrings[19]);
            preparedStatement.setString(1, accountName);
            preparedStatement.executeUpdate();
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            SqlResources.close(preparedStatement, connection);
        }
    }

    private int countMatching(String accountName, EntityTagFilter tagFilter, SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = connection.prepareStatement(sqlStrings[30] + tagFilter.toSql() + selectionStatement.andFilterStatement());
            preparedStatement.setString(1, accountName);
            selectionStatement.setup(preparedStatement, tagFilter.bind(preparedStatement, 2));
            resultSet = preparedStatement.executeQuery();
            return resultSet.next() ? resultSet.getInt(1) : 0;
        } finally {
            SqlResources.close(resultSet, preparedStatement);
        }
    }

    private int countMatching(String accountName, String filterValue, EntityTagFilter tagFilter, SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = connection.prepareStatement(sqlStrings[12] + tagFilter.toSql() + selectionStatement.andFilterStatement());
            preparedStatement.setString(1, accountName);
            preparedStatement.setString(2, filterValue);
            selectionStatement.setup(preparedStatement, tagFilter.bind(preparedStatement, 3));
            resultSet = preparedStatement.executeQuery();
            return resultSet.next() ? resultSet.getInt(1) : 0;
        } finally {
            SqlResources.close(resultSet, preparedStatement);
        }
    }

    private int countMatching2(String accountName, String filterValue, EntityTagFilter tagFilter, SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = connection.prepareStatement(sqlStrings[26] + tagFilter.toSql() + selectionStatement.andFilterStatement());
            preparedStatement.setString(1, accountName);
            preparedStatement.setString(2, filterValue);
            selectionStatement.setup(preparedStatement, tagFilter.bind(preparedStatement, 3));
            resultSet = preparedStatement.executeQuery();
            return resultSet.next() ? resultSet.getInt(1) : 0;
        } finally {
            SqlResources.close(resultSet, preparedStatement);
        }
    }

    private Integer findVersion(String string, String string2, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = connection.prepareStatement(sqlStrings[2]);
            preparedStatement.setString(1, string);
            preparedStatement.setString(2, string2);
            resultSet = preparedStatement.executeQuery();
            return resultSet.next() ? new Integer(resultSet.getString(sqlStrings[17])) : null;
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            SqlResources.close(resultSet, preparedStatement);
        }
    }

    private boolean zoneExists(String zoneName, String accountName, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = connection.prepareStatement(sqlStrings[33]);
            preparedStatement.setString(1, zoneName.toUpperCase());
            preparedStatement.setString(2, accountName);
            resultSet = preparedStatement.executeQuery();
            return resultSet.next();
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            SqlResources.close(resultSet, preparedStatement);
        }
    }

    private int incrementVersion(DropZoneDescriptor dropZoneDescriptor) {
        int n = dropZoneDescriptor.getVersion();
        dropZoneDescriptor.setVersion(n + 1);
        return n;
    }

    private DropZoneDescriptor readDescriptor(ResultSet resultSet) throws Exception {
        byte[] bytes = resultSet.getBytes(sqlStrings[24]);
        return jsonMapper.readValue(bytes, DropZoneDescriptor.class);
    }
}
