package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorStore;
import com.elrorio.util.ConcurrentUpdateException;
import com.elrorio.util.EntityNotFoundException;
import com.elrorio.util.Parameters;
import com.elrorio.util.ProcessingException;
import com.elrorio.util.SqlResources;
import com.elrorio.util.ValidationException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class DirectoryMonitorRepository extends JdbcRepository implements DirectoryMonitorStore {

    public static final ObjectMapper objectMapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final SqlEntityTagRepository tagRepository;

    private static final String[] strings;

    // Decodes the obfuscated string table: two encoded chunks of length-prefixed segments.
    static {
        String[] decoded = new String[36];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char segmentLength = '\u0007';
        int index = -1;
        int key = 55;
        boolean secondChunk = false;
        while (true) {
            index++;
            decoded[count++] = decode(encoded.substring(index, index + segmentLength), key);
            if ((index += segmentLength) < length) {
                segmentLength = encoded.charAt(index);
                continue;
            }
            if (secondChunk) {
                break;
            }
            secondChunk = true;
            encoded = "";
            length = encoded.length();
            segmentLength = 'U';
            index = -1;
            key = 69;
        }
        strings = decoded;
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 31;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 53;
                    break;
                case 4:
                    mask = 19;
                    break;
                case 5:
                    mask = 4;
                    break;
                default:
                    mask = 40;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public DirectoryMonitorRepository(DataSource dataSource) {
        super(dataSource, strings[31], strings[25]);
        this.tagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void clearAll() throws ProcessingException {
        Connection connection = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            stmt = connection.createStatement();
            rs = stmt.executeQuery(strings[1]);
        } catch (Exception e) {
            throw ProcessingException.wrap(e);
        } finally {
            SqlResources.close(rs, stmt, connection);
        }
    }

    public void initSchema() throws ProcessingException {
        Connection connection = null;
        try {
            connection = getConnection();
            createTable(connection, strings[26], strings[22]);
        } catch (Exception e) {
            throw ProcessingException.wrap(e);
        } finally {
            SqlResources.close(connection);
        }
    }

    public void copyTo(DirectoryMonitorRepository targetRepository) throws ProcessingException {
        Connection connection = null;
        Connection targetConnection = null;
        Parameters[] savedParameters = JdbcRepositoryBase.loadParameters();
        Statement stmt = null;
        ResultSet rs = null;
        try {
            try {
                connection = getConnection();
                targetConnection = targetRepository.getConnection();
                targetConnection.setAutoCommit(false);
                stmt = connection.createStatement();
                for (rs = stmt.executeQuery(strings[5]); rs.next(); ) {
                    PreparedStatement targetStmt = targetConnection.prepareStatement(strings[13]);
                    try {
                        targetStmt.setString(1, rs.getString(strings[21]));
                        targetStmt.setString(2, rs.getString(strings[35]));
                        targetStmt.setString(3, rs.getString(strings[19]));
                        targetStmt.setObject(4, rs.getObject(strings[17]), Types.INTEGER);
                        targetStmt.setString(5, rs.getString(strings[8]));
                        targetStmt.setInt(6, rs.getInt(strings[3]));
                        targetStmt.setObject(7, rs.getObject(strings[23]), Types.BIGINT);
                        targetStmt.setString(8, rs.getString(strings[0]));
                        targetStmt.setBytes(9, rs.getBytes(strings[11]));
                        targetStmt.executeUpdate();
                    } finally {
                        SqlResources.close(targetStmt);
                    }
                    if (savedParameters == null) {
                        return;
                    }
                }
                targetConnection.commit();
            } catch (Throwable e) {
                throw ProcessingException.wrap(e);
            }
        } finally {
            SqlResources.close(rs, stmt, connection);
            SqlResources.close(targetConnection);
        }
    }

    @Override
    public List<String> listNames(String owner, String[] tags) throws ProcessingException {
        Connection connection = null;
        Parameters[] savedParameters = JdbcRepositoryBase.loadParameters();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            try {
                connection = getConnection();
                EntityTagFilter entityTagFilter = new EntityTagFilter(strings[12], owner, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, tags);
                stmt = connection.prepareStatement(strings[20] + entityTagFilter.condition());
                stmt.setString(1, owner);
                entityTagFilter.setParameters(stmt, 2);
                rs = stmt.executeQuery();
                List<String> result = new LinkedList<>();
                while (rs.next()) {
                    String name = rs.getString(strings[12]);
                    if (savedParameters == null)
                        return result;
                    result.add(name);
                }
                return result;
            } catch (Throwable e) {
                throw ProcessingException.wrap(e);
            }
        } finally {
            SqlResources.close(rs, stmt, connection);
        }
    }

    @Override
    public int countMonitors(String owner) throws ProcessingException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(strings[16]);
            stmt.setString(1, owner);
            rs = stmt.executeQuery();
            int result = (rs.next()) ? rs.getInt(1) : 0;
            return result;
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            SqlResources.close(rs, stmt, connection);
        }
    }

    @Override
    public DirectoryMonitor getMonitor(String owner, String name) throws ProcessingException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(strings[4]);
            stmt.setString(1, owner);
            stmt.setString(2, name);
            rs = stmt.executeQuery();
            if (rs.next()) {
                return mapMonitor(rs);
            }
            throw new EntityNotFoundException(String.format(strings[33], name));
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            SqlResources.close(rs, stmt, connection);
        }
    }

    @Override
    public DirectoryMonitor getMonitorWithTags(String owner, String name, String... tags) throws ProcessingException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            EntityTagFilter entityTagFilter = new EntityTagFilter(strings[12], owner, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, tags);
            stmt = connection.prepareStatement(strings[32] + entityTagFilter.condition());
            stmt.setString(1, owner);
            stmt.setString(2, name);
            entityTagFilter.setParameters(stmt, 3);
            rs = stmt.executeQuery();
            if (rs.next()) {
                return mapMonitor(rs);
            }
            throw new EntityNotFoundException(String.format(strings[6], name));
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            SqlResources.close(rs, stmt, connection);
        }
    }

    @Override
    public Page<DirectoryMonitor> pageMonitors(String owner, PageRequest pr, String... tags) throws ProcessingException {
        Connection connection = null;
        Parameters[] savedParameters = JdbcRepositoryBase.loadParameters();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            try {
                connection = getConnection();
                EntityTagFilter entityTagFilter = new EntityTagFilter(strings[12], owner, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, tags);
                SelectionStatement selectionStatement = SelectionStatementFactory.create(pr);
                int totalRecords = countWithFilter(owner, entityTagFilter, selectionStatement, connection);
                stmt = connection.prepareStatement(strings[2] + entityTagFilter.condition() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(), 1004, 1007);
                stmt.setString(1, owner);
                selectionStatement.setup(stmt, entityTagFilter.setParameters(stmt, 2));
                rs = stmt.executeQuery();
                rs.absolute(pr.recordIndex);
                List<DirectoryMonitor> listMonitors = new LinkedList<>();
                int i = 0;
                int count = pr.count;
                while (i < count && rs.next()) {
                    listMonitors.add(mapMonitor(rs));
                    if (savedParameters == null)
                        break;
                    i++;
                }
                return new Page<>(pr.recordIndex, totalRecords, listMonitors);
            } catch (Throwable e) {
                throw ProcessingException.wrap(e);
            }
        } finally {
            SqlResources.close(rs, stmt, connection);
        }
    }

    @Override
    public Page<DirectoryMonitor> pageMonitorsForName(String owner, PageRequest pageRequest, String name, String... tags) throws ProcessingException {
        Connection connection = null;
        Parameters[] savedParameters = JdbcRepositoryBase.loadParameters();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            try {
                connection = getConnection();
                EntityTagFilter filter = new EntityTagFilter(strings[12], owner, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, tags);
                SelectionStatement statement = SelectionStatementFactory.create(pageRequest);
                int total = countWithNameFilter(owner, name, filter, statement, connection);
                stmt = connection.prepareStatement(strings[34] + filter.condition() + statement.andFilterStatement() + statement.orderStatement(), 1004, 1007);
                stmt.setString(1, owner);
                stmt.setString(2, name);
                statement.setup(stmt, filter.setParameters(stmt, 3));
                rs = stmt.executeQuery();
                rs.absolute(pageRequest.recordIndex);
                List<DirectoryMonitor> monitors = new LinkedList<>();
                int i = 0;
                int maxRecords = pageRequest.count;
                while (i < maxRecords && rs.next()) {
                    monitors.add(mapMonitor(rs));
                    if (savedParameters == null) return new Page<>(pageRequest.recordIndex, total, monitors);
                    i++;
                }

                return new Page<>(pageRequest.recordIndex, total, monitors);
            } catch (Throwable e) {
                throw ProcessingException.wrap(e);
            }
        } finally {
            SqlResources.close(rs, stmt, connection);
        }
    }

    @Override
    public DirectoryMonitor addMonitor(String owner, DirectoryMonitor monitor) throws ProcessingException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            try {
                connection.setAutoCommit(false);
                if (existsMonitor(monitor.getName(), owner, connection)) {
                    throw new ValidationException(String.format(strings[30], monitor.getName()));
                }
            } catch (Throwable e) {
                throw unwrap(e);
            }
            incrementVersion(monitor);
            stmt = connection.prepareStatement(strings[15]);
            try {
                stmt.setString(1, monitor.getName());
                stmt.setString(2, owner);
                stmt.setString(3, monitor.getPathname());
                stmt.setObject(4, monitor.getTimeout() != null ? Integer.valueOf(monitor.getTimeout().intValue()) : null, 4);
                stmt.setString(5, monitor.getOwner());
                stmt.setInt(6, monitor.isMonitorRecursively() ? 1 : 0);
                stmt.setObject(7, monitor.getLastRunDate(), -5);
                stmt.setString(8, Integer.toString(monitor.getVersion()));
                stmt.setBytes(9, objectMapper.writeValueAsBytes(monitor));
                stmt.executeUpdate();

            } catch (Throwable e2) {
                throw unwrap(e2);
            }
            this.tagRepository.saveTags(owner, monitor.getName(), SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, monitor.getTags(), connection);
            connection.commit();
            return monitor;
        } catch (Throwable e3) {
            throw ProcessingException.wrap(e3);
        } finally {
            SqlResources.close(stmt, connection);
        }
    }

    @Override
    public DirectoryMonitor updateMonitor(String owner, DirectoryMonitor monitor) throws ProcessingException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            int version = incrementVersion(monitor);
            stmt = connection.prepareStatement(strings[18]);
            try {
                stmt.setString(1, monitor.getPathname());
                stmt.setObject(2, monitor.getTimeout() != null ? Integer.valueOf(monitor.getTimeout().intValue()) : null, 4);
                stmt.setString(3, monitor.getOwner());
                stmt.setInt(4, monitor.isMonitorRecursively() ? 1 : 0);
                stmt.setString(5, Integer.toString(monitor.getVersion()));
                stmt.setBytes(6, objectMapper.writeValueAsBytes(monitor));
                stmt.setString(7, monitor.getName());
                stmt.setString(8, owner);
                stmt.setString(9, Integer.toString(version));
                int counter = stmt.executeUpdate();
                try {
                    if (counter == 0) {
                        throw new ConcurrentUpdateException();
                    }
                    this.tagRepository.saveTags(owner, monitor.getName(), SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, monitor.getTags(), connection);
                    connection.commit();
                    return monitor;
                } catch (Throwable e2) {
                    throw unwrap(e2);
                }
            } catch (Throwable e3) {
                throw unwrap(e3);
            }
        } catch (Throwable e4) {
            throw ProcessingException.wrap(e4);
        } finally {
            SqlResources.close(stmt, connection);
        }
    }

    @Override
    public void updateLastRunDate(String owner, String name, long lastRunDate) throws ProcessingException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(strings[29]);
            stmt.setLong(1, lastRunDate);
            stmt.setString(2, name);
            stmt.setString(3, owner);
            stmt.executeUpdate();
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            SqlResources.close(stmt, connection);
        }
    }

    @Override
    public void removeMonitor(String owner, String name, String... tags) throws ProcessingException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            connection.setAutoCommit(false);
            this.tagRepository.verifyTags(owner, name, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, tags, connection);
            stmt = connection.prepareStatement(strings[28]);
            stmt.setString(1, name);
            stmt.setString(2, owner);
            stmt.executeUpdate();
            this.tagRepository.deleteTags(owner, name, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, connection);
            connection.commit();
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            SqlResources.close(stmt, connection);
        }
    }

    @Override
    public void deleteMonitorsOf(String owner) throws ProcessingException {
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            connection = getConnection();
            stmt = connection.prepareStatement(strings[14]);
            stmt.setString(1, owner);
            stmt.executeUpdate();
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            SqlResources.close(stmt, connection);
        }
    }


    private int countWithFilter(String owner, EntityTagFilter filter, SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {

            stmt = connection.prepareStatement(strings[9] + filter.condition() + selectionStatement.andFilterStatement());
            stmt.setString(1, owner);
            selectionStatement.setup(stmt, filter.setParameters(stmt, 2));
            rs = stmt.executeQuery();
            int i = 0;
            try {
                if (rs.next()) {
                    i = rs.getInt(1);
                }
            } catch (Exception e) {
                throw unwrap(e);

            }

            return i;
        } finally {
            SqlResources.close(rs, stmt);
        }
    }

    private int countWithNameFilter(String owner, String name, EntityTagFilter filter, SelectionStatement statement, Connection connection) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {

            stmt = connection.prepareStatement(strings[7] + filter.condition() + statement.andFilterStatement());
            stmt.setString(1, owner);
            stmt.setString(2, name);
            statement.setup(stmt, filter.setParameters(stmt, 3));
            rs = stmt.executeQuery();
            int i = 0;
            try {
                if (rs.next()) {
                    i = rs.getInt(1);
                }
            } catch (Exception e) {
                throw unwrap(e);
            }

            return i;
        } finally {
            SqlResources.close(rs, stmt);
        }
    }

    private boolean existsMonitor(String monitorName, String owner, Connection connection) throws Exception {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.prepareStatement(strings[27]);
            stmt.setString(1, monitorName.toUpperCase());
            stmt.setString(2, owner);
            rs = stmt.executeQuery();
            return rs.next();
        } catch (Throwable e) {
            throw ProcessingException.wrap(e);
        } finally {
            SqlResources.close(rs, stmt);
        }
    }

    private int incrementVersion(DirectoryMonitor monitor) {
        int version = monitor.getVersion();
        monitor.setVersion(version + 1);
        return version;
    }

    private DirectoryMonitor mapMonitor(ResultSet rs) throws Exception {

        DirectoryMonitor monitor;
        Long lastRunDate;

        byte[] monitorData = rs.getBytes(strings[10]);

        monitor = (DirectoryMonitor) objectMapper.readValue(monitorData, DirectoryMonitor.class);
        long time = rs.getLong(strings[24]);
        try {
            lastRunDate = (!rs.wasNull()) ? time : null;
        } catch (Exception e) {
            throw unwrap(e);
        }

        monitor.setLastRunDate(lastRunDate);
        return monitor;

    }

    // Returns the given throwable unchanged.
    private static <T extends Throwable> T unwrap(T e) {
        return e;
    }
}
