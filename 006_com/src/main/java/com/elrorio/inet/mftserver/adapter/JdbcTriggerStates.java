package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.elrorio.inet.mft.ActionState;
import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.TriggerStatus;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.triggers.TriggerStates;
import com.elrorio.util.WrappedException;
import com.elrorio.util.Clock;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.ResourceUtils;
import com.elrorio.util.Time;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcTriggerStates extends JdbcRepository implements TriggerStates {

    private static final String[] strings;

    static {
        // Decodes the obfuscated string table in two parts, each with its own seed.
        String[] temp = new String[29];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0007';
        int i = -1;
        int seed = 103;
        boolean lastPart = false;
        while (true) {
            i += 1;
            char[] chars = encoded.substring(i, i + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 18;
                        break;
                    case 1:
                        key = 9;
                        break;
                    case 2:
                        key = 122;
                        break;
                    case 3:
                        key = 73;
                        break;
                    case 4:
                        key = 3;
                        break;
                    case 5:
                        key = 29;
                        break;
                    default:
                        key = 114;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ key));
                pos += 1;
            } while (pos < chars.length);
            temp[count++] = new String(chars).intern();
            if ((i += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(i);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '8';
            i = -1;
            seed = 46;
            lastPart = true;
        }
        strings = temp;
        mapper = new ObjectMapper().
                configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).
                configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).
                registerModule(new SimpleModule().addDeserializer(ActionState.Status.class, new StatusDeserializer()));
    }

    public static final ObjectMapper mapper;

    public JdbcTriggerStates(DataSource source) {
        super(source, strings[15], strings[21]);
    }

    @Override
    public void checkConnection() throws WrappedException {
        Connection conn = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            statement = conn.createStatement();
            statement.setMaxRows(0);
            rs = statement.executeQuery(strings[8]);
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(rs, statement, conn);
        }
    }

    public void copyStatesTo(JdbcTriggerStates target) throws WrappedException {
        String query = strings[12];
        Connection conn1 = null;
        Connection conn2 = null;
        Statement st = null;
        int[] flags = getFlags();
        ResultSet rs = null;
        try {
            try {
                conn1 = getConnection();
                conn2 = target.getConnection();
                conn2.setAutoCommit(false);
                st = conn1.createStatement();
                rs = st.executeQuery(query);
                while (rs.next()) {
                    String sql = strings[2];
                    PreparedStatement ps = conn2.prepareStatement(sql);
                    try {
                        ps.setString(1, rs.getString(strings[28]));
                        ps.setString(2, rs.getString(strings[1]));
                        ps.setString(3, rs.getString(strings[9]));
                        ps.setString(4, rs.getString(strings[5]));
                        ps.setString(5, rs.getString(strings[3]));
                        ps.setLong(6, rs.getLong(strings[14]));
                        ps.setObject(7, rs.getString(strings[4]), Types.BIGINT);
                        ps.setLong(8, rs.getLong(strings[0]));
                        ps.setBytes(9, rs.getBytes(strings[11]));
                        ps.executeUpdate();
                    } finally {
                        ResourceUtils.close(ps);
                    }
                    if (flags == null) {
                        return;
                    }
                }
                conn2.commit();
            } catch (Throwable e) {
                throw WrappedException.wrap(e);
            }
        } finally {
            ResourceUtils.close(rs, st, conn1);
            ResourceUtils.close(conn2);
        }
    }

    @Override
    public Page<TriggerState> statesFor(String triggerId, PageRequest pageRequest, String... tags) throws WrappedException {
        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        int[] flags = getFlags();
        try {
            conn = getConnection();
            EntityTagFilter tagFilter = new EntityTagFilter(strings[20], triggerId, SqlEntityTagRepository.EntityType.TRIGGER, tags);
            SelectionStatement selection = SelectionFactory.create(pageRequest);
            int totalCount = countStates(triggerId, tagFilter, selection, conn);
            String sql = strings[27];
            statement = conn.prepareStatement(sql + tagFilter.statement() + selection.andFilterStatement() + selection.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, triggerId);
            selection.setup(statement, tagFilter.setup(statement, 2));
            rs = statement.executeQuery();
            rs.absolute(pageRequest.recordIndex);
            List<TriggerState> states = new LinkedList<>();
            int i = 0;
            while (i < pageRequest.count && rs.next()) {
                states.add(readState(rs));
                i += 1;
                if (flags == null) {
                    break;
                }
            }
            return new Page<>(pageRequest.recordIndex, totalCount, states);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(rs, statement, conn);
        }
    }

    @Override
    public TriggerState stateFor(String triggerId) throws WrappedException {
        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            String sql = strings[7];
            statement = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, triggerId);
            rs = statement.executeQuery();
            if (!rs.next()) {
                throw new NotFoundException(String.format(strings[22], triggerId));
            }
            return readState(rs);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(rs, statement, conn);
        }
    }

    @Override
    public List<TriggerState> statesSince(long timestamp, String triggerId) throws WrappedException {
        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        int[] flags = getFlags();
        try {
            conn = getConnection();
            String sql = strings[26];
            statement = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            statement.setString(1, triggerId);
            statement.setString(2, TriggerStatus.COMPLETED.toString());
            statement.setLong(3, timestamp);
            rs = statement.executeQuery();
            List<TriggerState> states = new LinkedList<>();
            while (rs.next()) {
                TriggerState state = readState(rs);
                if (flags == null) {
                    return states;
                }
                states.add(state);
            }
            return states;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(rs, statement, conn);
        }
    }

    @Override
    public void add(String triggerId, TriggerState state) throws WrappedException {
        Connection conn = null;
        PreparedStatement statement = null;
        try {
            String sql = strings[24];
            conn = getConnection();
            statement = conn.prepareStatement(sql);
            statement.setString(1, state.getId());
            statement.setString(2, triggerId);
            statement.setString(3, state.getEventId());
            statement.setString(4, state.getTriggerName());
            statement.setString(5, state.getStatus().toString());
            statement.setLong(6, state.getStartTime());
            statement.setObject(7, state.getEndTime(), Types.BIGINT);
            statement.setLong(8, state.getRunTime());
            statement.setBytes(9, mapper.writeValueAsBytes(state));
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(statement, conn);
        }
    }

    @Override
    public void update(TriggerState state) throws WrappedException {
        Connection conn = null;
        PreparedStatement statement = null;
        try {
            conn = getConnection();
            String sql = strings[13];
            statement = conn.prepareStatement(sql);
            statement.setString(1, state.getStatus().toString());
            statement.setLong(2, state.getStartTime());
            statement.setObject(3, state.getEndTime(), Types.BIGINT);
            statement.setLong(4, state.getRunTime());
            statement.setBytes(5, mapper.writeValueAsBytes(state));
            statement.setString(6, state.getId());
            int i = statement.executeUpdate();
            if (i == 0) {
                throw new NotFoundException(String.format(strings[10], state.getId()));
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(statement, conn);
        }
    }

    @Override
    public void remove(String triggerId) throws WrappedException {
        Connection conn = null;
        PreparedStatement statement = null;
        try {
            conn = getConnection();
            String sql = strings[17];
            statement = conn.prepareStatement(sql);
            statement.setString(1, triggerId);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(statement, conn);
        }
    }

    @Override
    public void clearOlderThan(String triggerId, long timestamp) throws WrappedException {
        Connection conn = null;
        PreparedStatement statement = null;
        try {
            conn = getConnection();
            long boundary = Clock.millisAgo(Time.days(1L).toMillis());
            if (boundary > timestamp) {
                String sql = strings[23];
                statement = conn.prepareStatement(sql);
                statement.setString(1, triggerId);
                statement.setLong(2, timestamp);
            } else {
                String sql = strings[19];
                statement = conn.prepareStatement(sql);
                statement.setString(1, triggerId);
                statement.setLong(2, boundary);
                statement.setLong(3, timestamp);
            }
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(statement, conn);
        }
    }

    @Override
    public void clear(String triggerId) throws WrappedException {
        Connection conn = null;
        PreparedStatement statement = null;
        try {
            conn = getConnection();
            String sql = strings[18];
            statement = conn.prepareStatement(sql);
            statement.setString(1, triggerId);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(statement, conn);
        }
    }


    @Override
    public void markBrokenStatesAsFailed() throws WrappedException {
        List<TriggerState> states = findUnfinishedStates();
        int[] flags = getFlags();
        long now = Clock.now();
        for (TriggerState state : states) {
            state.setStatus(TriggerStatus.FAILED);
            state.setEndTime(now);
            state.setRunTime(now - state.getStartTime());
            update(state);
            if (flags == null) {
                break;
            }
        }
    }

    private List<TriggerState> findUnfinishedStates() throws WrappedException {
        PreparedStatement statement = null;
        ResultSet rs = null;
        Connection conn = null;
        int[] flags = getFlags();
        try {
            conn = getConnection();
            String sql = strings[25];
            statement = conn.prepareStatement(sql);
            statement.setString(1, TriggerStatus.QUEUED.name());
            statement.setString(2, TriggerStatus.RUNNING.name());
            statement.setString(3, TriggerStatus.PAUSED.name());
            rs = statement.executeQuery();
            List<TriggerState> states = new ArrayList<>();
            while (rs.next()) {
                TriggerState state = readState(rs);
                if (flags == null) {
                    return states;
                }
                states.add(state);
            }
            return states;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            ResourceUtils.close(rs, statement, conn);
        }
    }

    private int countStates(String triggerId, EntityTagFilter filter, SelectionStatement selection, Connection conn) throws Exception {
        String sql = strings[6];
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = conn.prepareStatement(sql + filter.statement() + selection.andFilterStatement());
            statement.setString(1, triggerId);
            selection.setup(statement, filter.setup(statement, 2));
            rs = statement.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } finally {
            ResourceUtils.close(rs, statement);
        }
    }

    private TriggerState readState(ResultSet rs) throws Exception {
        String column = strings[16];
        byte[] payloadData = rs.getBytes(column);
        return mapper.readValue(payloadData, TriggerState.class);
    }
}
