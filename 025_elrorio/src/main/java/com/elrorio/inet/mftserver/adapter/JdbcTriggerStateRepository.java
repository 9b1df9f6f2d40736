package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.TriggerStatus;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.triggers.TriggerStates;
import com.elrorio.util.Closeables;
import com.elrorio.util.WrappedException;
import com.elrorio.util.SystemClock;
import com.elrorio.util.Time;
import com.elrorio.util.NotFoundException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcTriggerStateRepository extends JdbcRepository implements TriggerStates {

    public static final ObjectMapper mapper;

    /* SQL statements and column names, stored encoded */
    private static final String[] sqlStrings;

    static {
        String[] decoded = new String[29];
        int index = unpack("", 29, 95, decoded, 0);
        unpack("", 7, 47, decoded, index);
        sqlStrings = decoded;
        mapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    // Each chunk is followed by a char holding the length of the next chunk.
    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        int length = packed.length();
        int chunkLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            target[index++] = decode(packed.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position >= length) {
                return index;
            }
            chunkLength = packed.charAt(position);
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ maskAt(i)));
        }
        return new String(chars).intern();
    }

    private static int maskAt(int position) {
        switch (position % 7) {
            case 0:
                return 80;
            case 1:
                return 99;
            case 2:
                return 30;
            case 3:
                return 53;
            case 4:
                return 52;
            case 5:
                return 63;
            default:
                return 126;
        }
    }

    public JdbcTriggerStateRepository(DataSource aDataSource) {
        super(aDataSource, sqlStrings[25], sqlStrings[8]);
    }

    @Override
    public void createSchema() throws WrappedException {
        Connection connection = null;
        Statement stm = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            stm = connection.createStatement();
            rs = stm.executeQuery(sqlStrings[2]);//ignore result just check that it exists
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(rs, stm, connection);
        }
    }

    public void copyTo(JdbcTriggerStateRepository another) throws WrappedException {
        Connection connection = null;
        Connection anotherConnection = null;
        Statement stm = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            anotherConnection = another.getConnection();
            anotherConnection.setAutoCommit(false);
            stm = connection.createStatement(); 
            rs = stm.executeQuery(sqlStrings[10]);
            while (rs.next()) {
                PreparedStatement ps = anotherConnection.prepareStatement(sqlStrings[21]);
                try {
                    ps.setString(1, rs.getString(sqlStrings[20]));
                    ps.setString(2, rs.getString(sqlStrings[3]));
                    ps.setString(3, rs.getString(sqlStrings[9]));
                    ps.setString(4, rs.getString(sqlStrings[23]));
                    ps.setString(5, rs.getString(sqlStrings[11]));
                    ps.setLong(6, rs.getLong(sqlStrings[15]));
                    ps.setObject(7, rs.getString(sqlStrings[27]), Types.BIGINT);
                    ps.setLong(8, rs.getLong(sqlStrings[14]));
                    ps.setBytes(9, rs.getBytes(sqlStrings[7]));
                    ps.executeUpdate();
                } finally {
                    Closeables.closeQuietly(ps);
                }
            }
            anotherConnection.commit();
        } catch (Throwable ex) {
            throw WrappedException.wrap(ex);
        } finally {
            Closeables.closeQuietly(rs, stm, connection);
            Closeables.closeQuietly(anotherConnection);
        }

    }    

    @Override
    public Page<TriggerState> statesFor(String instanceName, PageRequest pageSpec, String... eventTags) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        EntityTagFilter tagFilter;
        SelectionStatement cond;
        int count;
        try {
            connection = getConnection();
            tagFilter = new EntityTagFilter(sqlStrings[18], instanceName, SqlEntityTagRepository.EntityType.TRIGGER, eventTags);
            cond = PageSelectionFactory.create(pageSpec);
            count = countStates(instanceName, tagFilter, cond, connection);
            String query = sqlStrings[1] + tagFilter.toSql() + cond.andFilterStatement() + cond.orderStatement();
            ps = connection.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, instanceName);
            cond.setup(ps, tagFilter.bind(ps, 2));
            rs = ps.executeQuery();
            rs.absolute(pageSpec.recordIndex);
            List<TriggerState> result = new LinkedList<TriggerState>();
            int i = 0;
            while (i < pageSpec.count && rs.next()) {
                result.add(readState(rs));
                i++;
            }
            return new Page<>(pageSpec.recordIndex, count, result);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(rs, ps, connection);
        }
    }

    @Override
    public TriggerState stateFor(String triggerStateId) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            ps = connection.prepareStatement(sqlStrings[26], ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, triggerStateId);
            rs = ps.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException(String.format(sqlStrings[0], triggerStateId));
            }
            return readState(rs);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(rs, ps, connection);
        }
    }

    @Override
    public List<TriggerState> statesSince(long time, String instanceName) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            ps = connection.prepareStatement(sqlStrings[5], ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, instanceName);
            ps.setString(2, TriggerStatus.COMPLETED.toString());
            ps.setLong(3, time);
            rs = ps.executeQuery();
            List<TriggerState> result = new LinkedList<TriggerState>();
            while (rs.next()) {
                result.add(readState(rs));
            }
            return result;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(rs, ps, connection);
        }
    }    

    @Override
    public void add(String instanceName, TriggerState state) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            ps = connection.prepareStatement(sqlStrings[16]);
            ps.setString(1, state.getId());
            ps.setString(2, instanceName);
            ps.setString(3, state.getEventId());
            ps.setString(4, state.getTriggerName());
            ps.setString(5, state.getStatus().toString());
            ps.setLong(6, state.getStartTime());
            ps.setObject(7, state.getEndTime(), Types.BIGINT);
            ps.setLong(8, state.getRunTime());
            ps.setBytes(9, mapper.writeValueAsBytes(state));
            ps.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(ps, connection);
        }
    }

    @Override
    public void update(TriggerState state) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        int rows;
        try {
            connection = getConnection();
            ps = connection.prepareStatement(sqlStrings[24]);
            ps.setString(1, state.getStatus().toString());
            ps.setLong(2, state.getStartTime());
            ps.setObject(3, state.getEndTime(), Types.BIGINT);
            ps.setLong(4, state.getRunTime());
            ps.setBytes(5, mapper.writeValueAsBytes(state));
            ps.setString(6, state.getId());
            rows = ps.executeUpdate();
            if (rows == 0) {
                throw new NotFoundException(String.format(sqlStrings[22], state.getId()));
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(ps, connection);
        }
    }

    @Override
    public void remove(String triggerStateId) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            ps = connection.prepareStatement(sqlStrings[6]);
            ps.setString(1, triggerStateId);
            ps.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(ps, connection);
        }
    }

    @Override
    public void clearOlderThan(String instanceName, long sinceTime) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            long tracesDays = Time.days(1L).toMillis();
            long yesterdayEnd = SystemClock.truncatedTo(tracesDays);
            if (yesterdayEnd > sinceTime) {
                ps = connection.prepareStatement(sqlStrings[4]);
                ps.setString(1, instanceName);
                ps.setLong(2, sinceTime);
            } else {
                ps = connection.prepareStatement(sqlStrings[12]);
                ps.setString(1, instanceName);
                ps.setLong(2, yesterdayEnd);
                ps.setLong(3, sinceTime);
            }
            ps.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(ps, connection);
        }
    }

    @Override
    public void clear(String instanceName) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection();
            ps = connection.prepareStatement(sqlStrings[28]);
            ps.setString(1, instanceName);
            ps.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(ps, connection);
        }
    }

    @Override
    public void markBrokenStatesAsFailed() throws WrappedException {
        List<TriggerState> broken = findUnfinished();
        long endTime = SystemClock.now();
        for (TriggerState state : broken) {
            state.setStatus(TriggerStatus.FAILED);
            state.setEndTime(endTime);
            long runTime = endTime - state.getStartTime();
            state.setRunTime(runTime);
            update(state);
        }
    }  

    private List<TriggerState> findUnfinished() throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            ps = connection.prepareStatement(sqlStrings[19]);
            ps.setString(1, TriggerStatus.QUEUED.name()); 
            ps.setString(2, TriggerStatus.RUNNING.name()); 
            ps.setString(3, TriggerStatus.PAUSED.name()); 
            rs = ps.executeQuery();
            List<TriggerState> result = new ArrayList<TriggerState>();
            while (rs.next()) {
                result.add(readState(rs));
            }
            return result;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(rs, ps, connection);
        }
    }

    private int countStates(String instanceName, EntityTagFilter tagFilter, SelectionStatement orderAndFilter, Connection connection) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            String query = sqlStrings[13] + tagFilter.toSql() + orderAndFilter.andFilterStatement();
            ps = connection.prepareStatement(query);
            ps.setString(1, instanceName);
            orderAndFilter.setup(ps, tagFilter.bind(ps, 2));
            rs = ps.executeQuery();
            if (rs.next()) {
                return rs.getInt(1);
            }
            return 0;
        } finally {
            Closeables.closeQuietly(rs, ps);
        }
    }


    private TriggerState readState(ResultSet rs) throws Exception {
        byte[] triggerJson = rs.getBytes(sqlStrings[17]);
        return mapper.readValue(triggerJson, TriggerState.class);
    }

}
