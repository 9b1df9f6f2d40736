package com.elrorio.inet.mftserver.adapter;

import static com.elrorio.util.Closeables.closeQuitely;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mftserver.operation.DirectoryMonitorService;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.ServiceException;
import com.elrorio.util.VersionConflictException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class DirectoryMonitorAdapter extends JdbcTable implements DirectoryMonitorService {

    private final SqlEntityTagRepository entityTagRepository;

    public DirectoryMonitorAdapter(DataSource ds) {
        super(ds, strings[20], strings[17]);

        entityTagRepository = new SqlEntityTagRepository(ds);
    }

    @Override
    public void validate() throws ServiceException {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(strings[6]);
        } catch(Exception ex) {
            throw ServiceException.wrap(ex);
        } finally{
            closeQuitely(rs, stmt, conn);
        }
    }

    public void copyTo(DirectoryMonitorAdapter other) throws ServiceException {
        Connection conn = null;
        Connection otherConn = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            otherConn = other.getConnection();
            otherConn.setAutoCommit(false);

            stmt = conn.createStatement();
            rs = stmt.executeQuery(strings[26]);

            while(rs.next()) {
                PreparedStatement pstmt = otherConn.prepareStatement(strings[16]);

                try {
                    pstmt.setString(1, rs.getString(strings[21]));
                    pstmt.setString(2, rs.getString(strings[10]));
                    pstmt.setString(3, rs.getString(strings[7]));
                    pstmt.setObject(4, rs.getObject(strings[12]), Types.INTEGER);
                    pstmt.setString(5, rs.getString(strings[2]));
                    pstmt.setInt(6, rs.getInt(strings[13]));
                    pstmt.setString(7, rs.getString(strings[18]));
                    pstmt.setBytes(8, rs.getBytes(strings[11]));
                    pstmt.executeUpdate();
                } finally {
                    closeQuitely(pstmt);
                }
            }
            otherConn.commit();
        } catch(Throwable ex) {
            throw ServiceException.wrap(ex);
        } finally{
            closeQuitely(rs, stmt, conn);
            closeQuitely(otherConn);
        }
    }

    @Override
    public List<String> listMonitors(String namespace, String[] selectedTags) throws ServiceException {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            conn = getConnection();

            EntityTagFilter filter = new EntityTagFilter(strings[0], namespace, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, selectedTags);
            pstmt = conn.prepareStatement(strings[22] + filter.getCondition());
            pstmt.setString(1, namespace);
            filter.setParameters(pstmt, 2);

            rs = pstmt.executeQuery();

            List<String> monitors = new LinkedList<String>();
            while(rs.next()) {
                String name = rs.getString(strings[21]);

                monitors.add(name);
            }

            return monitors;
        } catch(Throwable ex) {
            throw ServiceException.wrap(ex);
        } finally{
            closeQuitely(rs, pstmt, conn);
        }
    }

    @Override
    public DirectoryMonitor getMonitor(String name, String namespace) throws ServiceException {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            pstmt = conn.prepareStatement(strings[24]);
            pstmt.setString(1, name);
            pstmt.setString(2, namespace);
            rs = pstmt.executeQuery();
            if(!rs.next()) {
                throw new NotFoundException();
            }

            return readMonitor(rs);
        } catch(Throwable ex) {
            throw ServiceException.wrap(ex);
        } finally{
            closeQuitely(rs, pstmt, conn);
        }
    }

    @Override
    public DirectoryMonitor getMonitorByPattern(String namespace, String pattern, String... selectedTags) throws ServiceException {

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            conn = getConnection();

            EntityTagFilter filter = new EntityTagFilter(strings[21], namespace, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, selectedTags);
            pstmt = conn.prepareStatement(strings[9] + filter.getCondition());
            pstmt.setString(1, namespace);
            pstmt.setString(2, pattern);
            filter.setParameters(pstmt, 3);
            rs = pstmt.executeQuery();
            if(!rs.next()) {
                throw new NotFoundException();
            }

            return readMonitor(rs);
        } catch(Throwable ex) {
            throw ServiceException.wrap(ex);
        } finally{
            closeQuitely(rs, pstmt, conn);
        }

    }

    @Override
    public Page<DirectoryMonitor> getMonitorPage(String namespace, PageRequest request, String... selectedTags) throws ServiceException {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            conn = getConnection();

            EntityTagFilter filter = new EntityTagFilter(strings[21], namespace, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, selectedTags);
            SelectionStatement statement = SelectionStatements.create(request);
            int totalCount = countMonitors(namespace, filter, statement, conn);

            pstmt = conn.prepareStatement(strings[23] + filter.getCondition() + statement.andFilterStatement() + statement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            pstmt.setString(1, namespace);
            statement.setup(pstmt, filter.setParameters(pstmt, 2));

            rs = pstmt.executeQuery();
            rs.absolute(request.recordIndex);
            List<DirectoryMonitor> ret = new LinkedList<DirectoryMonitor>();
            for(int i = 0; i < request.count; i++) {
                if(!rs.next()) {
                    break;
                }
                ret.add(readMonitor(rs));
            }

            return new Page<DirectoryMonitor>(request.recordIndex, totalCount, ret);
        } catch (Throwable ex) {
            throw ServiceException.wrap(ex);
        } finally {
            closeQuitely(rs, pstmt, conn);
        }

    }

    @Override
    public Page<DirectoryMonitor> getMonitorPageFor(String namespace, PageRequest request, String name, String... selectedTags) throws ServiceException {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            conn = getConnection();

            EntityTagFilter filter = new EntityTagFilter(strings[21], namespace, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, selectedTags);
            SelectionStatement statement = SelectionStatements.create(request);
            int totalCount = countMonitorsFor(name, namespace, filter, statement, conn);

            pstmt = conn.prepareStatement(strings[14] + filter.getCondition() + statement.andFilterStatement() + statement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            pstmt.setString(1, namespace);
            pstmt.setString(2, name);
            statement.setup(pstmt, filter.setParameters(pstmt, 3));

            rs = pstmt.executeQuery();
            rs.absolute(request.recordIndex);
            List<DirectoryMonitor> ret = new LinkedList<DirectoryMonitor>();
            for(int i = 0; i < request.count; i++) {
                if(!rs.next()) {
                    break;
                }
                ret.add(readMonitor(rs));
            }

            return new Page<DirectoryMonitor>(request.recordIndex, totalCount, ret);
        } catch (Throwable ex) {
            throw ServiceException.wrap(ex);
        } finally {
            closeQuitely(rs, pstmt, conn);
        }

    }

    @Override
    public DirectoryMonitor addMonitor(String id, DirectoryMonitor monitor) throws ServiceException {
        Connection conn = null;
        PreparedStatement pstmt = null;

        try {
            conn = getConnection();

            conn.setAutoCommit(false);

            if(monitorExists(monitor.getName(), id, conn)) {
                throw new AlreadyExistsException(String.format(strings[4], monitor.getName()));
            }

            nextVersion(monitor);

            pstmt = conn.prepareStatement(strings[25]);

            pstmt.setString(1, monitor.getName());
            pstmt.setString(2, id);
            pstmt.setString(3, monitor.getPathname());
            pstmt.setObject(4, monitor.getTimeout() != null ? Integer.valueOf(monitor.getTimeout().intValue()) : null, java.sql.Types.INTEGER);
            pstmt.setString(5, monitor.getOwner());
            pstmt.setInt(6, monitor.getMonitorRecursively() ? 1 : 0);
            pstmt.setString(7, Integer.toString(monitor.getVersion()));
            pstmt.setBytes(8, objectMapper.writeValueAsBytes(monitor));

            pstmt.executeUpdate();

            entityTagRepository.saveTags(id, monitor.getName(), SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, monitor.getTags(), conn);

            conn.commit();
            return monitor;
        } catch(Throwable ex) {
            throw ServiceException.wrap(ex);
        } finally{
            closeQuitely(pstmt, conn);
        }
    }

    @Override
    public DirectoryMonitor updateMonitor(String namespace, DirectoryMonitor monitor) throws ServiceException {

        Connection conn = null;
        PreparedStatement pstmt = null;

        try {
            conn = getConnection();

            conn.setAutoCommit(false);

            int baseline = nextVersion(monitor);

            pstmt = conn.prepareStatement(strings[1]);
            pstmt.setString(1, monitor.getPathname());
            pstmt.setObject(2, monitor.getTimeout() != null ? Integer.valueOf(monitor.getTimeout().intValue()) : null, java.sql.Types.INTEGER);
            pstmt.setString(3, monitor.getOwner());
            pstmt.setInt(4, monitor.getMonitorRecursively() ? 1 : 0);
            pstmt.setString(5, Integer.toString(monitor.getVersion()));
            pstmt.setBytes(6, objectMapper.writeValueAsBytes(monitor));
            pstmt.setString(7, monitor.getName());
            pstmt.setString(8, namespace);
            pstmt.setString(9, Integer.toString(baseline));

            int rows = pstmt.executeUpdate();
            if(rows == 0) {
                throw new VersionConflictException();
            }

            entityTagRepository.saveTags(namespace, monitor.getName(), SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, monitor.getTags(), conn);

            conn.commit();

            return monitor;
        } catch (Throwable ex) {
            throw ServiceException.wrap(ex);
        } finally {
            closeQuitely(pstmt, conn);
        }

    }

    @Override
    public void removeMonitor(String name, String namespace, String... tags) throws ServiceException {
        Connection conn = null;
        PreparedStatement pstmt = null;

        try {
            conn = getConnection();
            conn.setAutoCommit(false);
            entityTagRepository.checkTags(name, namespace, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, tags, conn);

            pstmt = conn.prepareStatement(strings[5]);

            pstmt.setString(1, namespace);
            pstmt.setString(2, name);
            pstmt.executeUpdate();

            entityTagRepository.removeTags(name, namespace, SqlEntityTagRepository.EntityType.DIRECTORY_MONITOR, conn);

            conn.commit();
        } catch(Throwable ex) {
            throw ServiceException.wrap(ex);
        } finally{
            closeQuitely(pstmt, conn);
        }
    }

    @Override
    public void purgeMonitor(String ns) throws ServiceException {
        Connection conn = null;
        PreparedStatement pstmt = null;

        try {
            conn = getConnection();
            pstmt = conn.prepareStatement(strings[8]);
            pstmt.setString(1, ns);
            pstmt.executeUpdate();
        } catch(Throwable ex) {
            throw ServiceException.wrap(ex);
        } finally{
            closeQuitely(pstmt, conn);
        }
    }


    private int countMonitors(String namespace, EntityTagFilter filter, SelectionStatement statement, Connection conn) throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            pstmt = conn.prepareStatement(strings[19] + filter.getCondition() + statement.andFilterStatement());
            pstmt.setString(1, namespace);
            statement.setup(pstmt, filter.setParameters(pstmt, 2));

            rs = pstmt.executeQuery();

            return rs.next() ? rs.getInt(1) : 0;
        } finally {
            closeQuitely(rs, pstmt);
        }
    }

    private int countMonitorsFor(String name, String namespace, EntityTagFilter filter, SelectionStatement statement, Connection conn) throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            pstmt = conn.prepareStatement(strings[27] + filter.getCondition() + statement.andFilterStatement());
            pstmt.setString(1, namespace);
            pstmt.setString(2, name);
            statement.setup(pstmt, filter.setParameters(pstmt, 3));

            rs = pstmt.executeQuery();


            return rs.next() ? rs.getInt(1) : 0;
        } finally {
            closeQuitely(rs, pstmt);
        }
    }

    private boolean monitorExists(String name, String namespace, Connection conn) throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            pstmt = conn.prepareStatement(strings[3]);
            pstmt.setString(1, name.toUpperCase());
            pstmt.setString(2, namespace);
            rs = pstmt.executeQuery();
            return rs.next();
        } catch(Throwable ex) {
            throw ServiceException.wrap(ex);
        } finally{
            closeQuitely(rs, pstmt);
        }
    }

    private int nextVersion(DirectoryMonitor monitor) {
        int baseline = monitor.getVersion();

        monitor.setVersion(baseline+1);

        return baseline;
    }

    private DirectoryMonitor readMonitor(ResultSet rs) throws Exception {
        byte[] bytes = rs.getBytes(strings[15]);
        return objectMapper.readValue(bytes, DirectoryMonitor.class);
    }

    private static final String[] strings = new String[28];
    // decodes the string table from two encoded blocks of length-prefixed chunks
    static {
        int[] mask = {120, 104, 118, 41, 49, 21, 111};
        String obfuscated = "";
        int size = obfuscated.length();
        int inc = 4;
        int key = 43;
        boolean lastBlock = false;

        int cnt = 0;
        int i = -1;
        while(true) {
            i++;
            char[] chArr = obfuscated.substring(i, i + inc).toCharArray();
            int k = 0;
            do {
                chArr[k] = (char) (chArr[k] ^ (key ^ mask[k % 7]));
                k++;
            } while(k < chArr.length);

            strings[cnt++] = new String(chArr).intern();

            i += inc;
            if(i < size) {
                inc = obfuscated.charAt(i);
            } else if(lastBlock) {
                break;
            } else {
                obfuscated = "";
                size = obfuscated.length();
                inc = 'r';
                key = 103;
                i = -1;
                lastBlock = true;
            }
        }
    }

    public static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
}
