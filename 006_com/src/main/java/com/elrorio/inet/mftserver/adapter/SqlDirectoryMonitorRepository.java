package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorRepository;
import com.elrorio.util.WrappedException;
import com.elrorio.util.EntityExistsException;
import com.elrorio.util.EntityNotFoundException;
import com.elrorio.util.SqlResources;
import com.elrorio.util.StaleVersionException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class SqlDirectoryMonitorRepository extends JdbcRepository implements DirectoryMonitorRepository {
    public static final ObjectMapper objectMapper;

    private final SqlEntityTagRepository tagRepository;

    private static final String[] sqlStrings;

    public SqlDirectoryMonitorRepository(DataSource dataSource) {
        super(dataSource, sqlStrings[26], sqlStrings[22]);
        tagRepository = new SqlEntityTagRepository(dataSource);
    }

    @Override
    public void pingDatabase() throws WrappedException {
        Connection c = null;
        Statement s = null;
        ResultSet rs = null;

        try {
            c = getConnection();
            s = c.createStatement();
            rs = s.executeQuery(sqlStrings[20]);
        } catch (final Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(rs, s, c);
        }
    }

    public void purge() throws WrappedException {
        Connection c = null;
        try {
            c = getConnection();
            purgeTables(c, sqlStrings[7], sqlStrings[4]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(c);
        }
    }

    public void copyTo(SqlDirectoryMonitorRepository target) throws WrappedException {
        Connection src = null;
        Connection tgt = null;
        Statement s = null;
        ResultSet rs = null;
        PreparedStatement i = null;

        try {
            src = getConnection();
            tgt = target.getConnection();
            tgt.setAutoCommit(false);
            s = src.createStatement();
            rs = s.executeQuery(sqlStrings[29]);
            while (rs.next()) {
                i = tgt.prepareStatement(sqlStrings[35]);
                try {
                    i.setString(1, rs.getString(sqlStrings[32]));
                    i.setString(2, rs.getString(sqlStrings[28]));
                    i.setString(3, rs.getString(sqlStrings[30]));
                    i.setObject(4, rs.getObject(sqlStrings[15]), Types.INTEGER);
                    i.setString(5, rs.getString(sqlStrings[31]));
                    i.setInt(6, rs.getInt(sqlStrings[12]));
                    i.setObject(7, rs.getObject(sqlStrings[11]), Types.BIGINT);
                    i.setString(8, rs.getString(sqlStrings[24]));
                    i.setBytes(9, rs.getBytes(sqlStrings[27]));
                    i.executeUpdate();
                } finally {
                    SqlResources.close(i);
                }
            }
            tgt.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(rs, s, src);
            SqlResources.close(tgt);
        }
    }

    @Override
    public List<String> listNames(String group, String[] tags) throws WrappedException {
        Connection c = null;
        PreparedStatement s = null;
        ResultSet rs = null;

        try {
            c = getConnection();
            EntityTagFilter filter = new EntityTagFilter(sqlStrings[32], group, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, tags);
            s = c.prepareStatement(sqlStrings[19] + filter.toSql());
            s.setString(1, group);
            filter.bind(s, 2);
            rs = s.executeQuery();
            List<String> names = new LinkedList<String>();
            while (rs.next()) {
                names.add(rs.getString(sqlStrings[32]));
            }
            return names;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(rs, s, c);
        }
    }

    @Override
    public int countForGroup(String group) throws WrappedException {
        Connection c = null;
        PreparedStatement s = null;
        ResultSet rs = null;

        try {
            c = getConnection();
            s = c.prepareStatement(sqlStrings[14]);
            s.setString(1, group);
            rs = s.executeQuery();
            return (rs.next() ? rs.getInt(1) : 0);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(rs, s, c);
        }
    }

    @Override
    public DirectoryMonitor getMonitor(String group, String name) throws WrappedException {
        Connection c = null;
        PreparedStatement s = null;
        ResultSet rs = null;

        try {
            c = getConnection();
            s = c.prepareStatement(sqlStrings[23]);
            s.setString(1, group);
            s.setString(2, name);
            rs = s.executeQuery();
            if (!rs.next()) {
                throw new EntityNotFoundException(String.format(sqlStrings[6], name));
            }

            return readMonitor(rs);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(rs, s, c);
        }
    }

    @Override
    public DirectoryMonitor getMonitorByTags(String group, String name, String... tags) throws WrappedException {
        Connection c = null;
        PreparedStatement s = null;
        ResultSet rs = null;

        try {
            c = getConnection();
            EntityTagFilter filter = new EntityTagFilter(sqlStrings[32], group, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, tags);
            s = c.prepareStatement(sqlStrings[13] + filter.toSql());
            s.setString(1, group);
            s.setString(2, name);

            filter.bind(s, 3);

            rs = s.executeQuery();
            if (!rs.next()) {
                throw new EntityNotFoundException(String.format(sqlStrings[10], name));
            }

            return readMonitor(rs);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(rs, s, c);
        }
    }

    @Override
    public Page<DirectoryMonitor> pageMonitors(String group, PageRequest pageRequest, String... tags) throws WrappedException {
        Connection c = null;
        PreparedStatement s = null;
        ResultSet rs = null;

        try {
            c = getConnection();
            EntityTagFilter filter = new EntityTagFilter(sqlStrings[32], group, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, tags);
            SelectionStatement selection = SelectionStatementFactory4.create(pageRequest);
            int totalRecords = countMatching(group, filter, selection, c);
            s = c.prepareStatement(sqlStrings[21] + filter.toSql() + selection.andFilterStatement() + selection.orderStatement(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            s.setString(1, group);
            selection.setup(s, filter.bind(s, 2));
            rs = s.executeQuery();
            rs.absolute(pageRequest.recordIndex);

            List<DirectoryMonitor> presets = new LinkedList<DirectoryMonitor>();
            for (int i = 0, imax = pageRequest.count; i < imax && rs.next(); i++) {
                presets.add(readMonitor(rs));
            }
            return new Page<DirectoryMonitor>(pageRequest.recordIndex, totalRecords, presets);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(rs, s, c);
        }
    }

    @Override
    public Page<DirectoryMonitor> pageMonitorsWithName(String group, PageRequest pageRequest, String name, String... tags) throws WrappedException {
        Connection c = null;
        PreparedStatement s = null;
        ResultSet rs = null;

        try {
            c = getConnection();
            EntityTagFilter filter = new EntityTagFilter(sqlStrings[33], group, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, tags);
            SelectionStatement selection = SelectionStatementFactory4.create(pageRequest);
            int totalRecords = countMatchingWithName(group, name, filter, selection, c);
            s = c.prepareStatement(sqlStrings[1] + filter.toSql() + selection.andFilterStatement() + selection.orderStatement(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            s.setString(1, group);
            s.setString(2, name);
            selection.setup(s, filter.bind(s, 3));
            rs = s.executeQuery();
            rs.absolute(pageRequest.recordIndex);

            List<DirectoryMonitor> presets = new LinkedList<DirectoryMonitor>();
            for (int i = 0, imax = pageRequest.count; i < imax && rs.next(); i++) {
                presets.add(readMonitor(rs));
            }
            return new Page<DirectoryMonitor>(pageRequest.recordIndex, totalRecords, presets);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(rs, s, c);
        }
    }

    @Override
    public DirectoryMonitor insertMonitor(String group, DirectoryMonitor monitor) throws WrappedException {
        Connection c = null;
        PreparedStatement s = null;

        try {
            c = getConnection();
            c.setAutoCommit(false);
            if (existsByName(monitor.getName(), group, c)) {
                throw new EntityExistsException(String.format(sqlStrings[8], monitor.getName()));
            }

            incrementVersion(monitor);

            s = c.prepareStatement(sqlStrings[34]);
            s.setString(1, monitor.getName());
            s.setString(2, group);
            s.setString(3, monitor.getPathname());

            Integer timeout = (null == monitor.getTimeout()) ? null : Integer.valueOf(monitor.getTimeout().intValue());
            s.setObject(4, timeout, Types.INTEGER);
            s.setString(5, monitor.getOwner());
            s.setInt(6, monitor.isMonitorRecursively() ? 1 : 0);
            s.setObject(7, monitor.getLastRunDate(), Types.BIGINT);
            s.setString(8, Integer.toString(monitor.getVersion()));
            s.setBytes(9, objectMapper.writeValueAsBytes(monitor));

            s.executeUpdate();

            tagRepository.saveTags(group, monitor.getName(), SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, monitor.getTags(), c);

            c.commit();

            return monitor;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(s, c);
        }
    }

    @Override
    public DirectoryMonitor updateMonitor(String group, DirectoryMonitor monitor) throws WrappedException {
        Connection c = null;
        PreparedStatement s = null;

        try {
            c = getConnection();
            c.setAutoCommit(false);

            int previousVersion = incrementVersion(monitor);

            s = c.prepareStatement(sqlStrings[2]);
            s.setString(1, monitor.getPathname());
            Integer timeout = null == monitor.getTimeout() ? null : Integer.valueOf(monitor.getTimeout().intValue());
            s.setObject(2, timeout, Types.INTEGER);
            s.setString(3, monitor.getOwner());
            s.setInt(4, monitor.isMonitorRecursively() ? 1 : 0);
            s.setString(5, Integer.toString(monitor.getVersion()));
            s.setBytes(6, objectMapper.writeValueAsBytes(monitor));
            s.setString(7, monitor.getName());
            s.setString(8, group);
            s.setString(9, Integer.toString(previousVersion));

            int count = s.executeUpdate();
            if (0 == count) {
                throw new StaleVersionException();
            }

            tagRepository.saveTags(group, monitor.getName(), SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, monitor.getTags(), c);

            c.commit();

            return monitor;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(s, c);
        }
    }

    @Override
    public void updateLastRunDate(String group, String name, long lastRunDate) throws WrappedException {
        Connection c = null;
        PreparedStatement s = null;

        try {
            c = getConnection();
            s = c.prepareStatement(sqlStrings[17]);
            s.setLong(1, lastRunDate);
            s.setString(2, name);
            s.setString(3, group);
            s.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(s, c);
        }
    }

    @Override
    public void deleteMonitor(String group, String monitorName, String... tags) throws WrappedException {
        Connection c = null;
        PreparedStatement s = null;

        try {
            c = getConnection();
            c.setAutoCommit(false);
            tagRepository.checkAccess(group, monitorName, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, tags, c);
            s = c.prepareStatement(sqlStrings[9]);
            s.setString(1, monitorName);
            s.setString(2, group);
            s.executeUpdate();
            tagRepository.deleteTags(group, monitorName, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, c);
            c.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(s, c);
        }
    }

    @Override
    public void deleteGroup(String group) throws WrappedException {
        Connection c = null;
        PreparedStatement s = null;
        try {
            c = getConnection();
            s = c.prepareStatement(sqlStrings[5]);
            s.setString(1, group);
            s.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(s, c);
        }
    }

    private int countMatching(String group, EntityTagFilter filter, SelectionStatement statement, Connection c) throws Exception {
        PreparedStatement s2 = null;
        ResultSet rs2 = null;

        try {
            s2 = c.prepareStatement(sqlStrings[18] + filter.toSql() + statement.andFilterStatement());
            s2.setString(1, group);
            int index = 2;

            index = filter.bind(s2, index);
            statement.setup(s2, index);

            rs2 = s2.executeQuery();

            return rs2.next() ? rs2.getInt(1) : 0;
        } finally {
            SqlResources.close(rs2, s2);
        }
    }

    private int countMatchingWithName(String group, String name, EntityTagFilter filter, SelectionStatement statement, Connection c) throws Exception {
        PreparedStatement s2 = null;
        ResultSet rs2 = null;

        try {
            s2 = c.prepareStatement(sqlStrings[3] + filter.toSql() + statement.andFilterStatement());
            s2.setString(1, group);
            s2.setString(2, name);
            int index = 3;

            index = filter.bind(s2, index);
            statement.setup(s2, index);

            rs2 = s2.executeQuery();

            return rs2.next() ? rs2.getInt(1) : 0;
        } finally {
            SqlResources.close(rs2, s2);
        }
    }

    private boolean existsByName(String monitorName, String group, Connection c) throws Exception {
        PreparedStatement s = null;
        ResultSet rs = null;

        try {
            s = c.prepareStatement(sqlStrings[0]);
            s.setString(1, monitorName.toUpperCase());
            s.setString(2, group);

            rs = s.executeQuery();

            return rs.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            SqlResources.close(rs, s);
        }
    }

    private int incrementVersion(DirectoryMonitor preset) {
        int version = preset.getVersion();
        preset.setVersion(++version);
        return version - 1;
    }

    private DirectoryMonitor readMonitor(ResultSet rs) throws Exception {
        byte[] blob = rs.getBytes(sqlStrings[16]);
        DirectoryMonitor monitor = (DirectoryMonitor) objectMapper.readValue(blob, DirectoryMonitor.class);
        long longValue = rs.getLong(sqlStrings[25]);
        Long lastRunDate = rs.wasNull() ? null : Long.valueOf(longValue);
        monitor.setLastRunDate(lastRunDate);
        return monitor;
    }

    // Decodes the embedded string table in two parts, then sets up the shared JSON mapper.
    static {
        String[] strings = new String[36];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = 'Q';
        int position = -1;
        int key = 39;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 88;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 34;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u00a4';
            position = -1;
            key = 113;
        }
        sqlStrings = strings;
        objectMapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
}
