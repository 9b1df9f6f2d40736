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
import com.elrorio.util.Clocks;
import com.elrorio.util.Environment2;
import com.elrorio.util.NotFoundException;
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

public class JdbcTriggerStateRepository extends JdbcRepository implements TriggerStates {

    public static final ObjectMapper mapper;
    private static final String[] strings;
    
    static {
        // the string table is stored encoded in two blocks and decoded once at class load
        String[] z = new String[27];
        int i = 0;
        String s = "";
        int length = ""
            .length();
        int partLength = '<';
        int k = -1;
        int key = 28;
        boolean lastBlock = false;
        while (true) {
            k++;
            char[] chars = s.substring(k, k + partLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 51;
                        break;
                    case 2:
                        mask = 32;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            z[i++] = new String(chars).intern();
            if ((k += partLength) < length) {
                partLength = s.charAt(k);
                continue;
            }
            if (lastBlock) {
                break;
            }
            s = "";
            length = ""
                .length();
            partLength = '\n';
            k = -1;
            key = 104;
            lastBlock = true;
        }
        strings = z;
        mapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public JdbcTriggerStateRepository(DataSource dataSource) {
        super(dataSource, JdbcTriggerStateRepository.strings[12], JdbcTriggerStateRepository.strings[18]);
    }

    @Override
    public void createSchema() throws Environment2 {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();

            stmt = conn.createStatement();

            rs = stmt.executeQuery(strings[7]);
        } catch (Exception e) {
            throw Environment2.wrap(e);
        } finally {
            com.elrorio.util.JdbcUtils.closeQuietly(rs, stmt, conn);
        }
    }

    public void copyTo(JdbcTriggerStateRepository repository) throws Environment2 {
        Connection source = null, target = null;
        Statement sourceStatement = null;
        ResultSet rs = null;
        try {
            source = getConnection();
            target = repository.getConnection();
            target.setAutoCommit(false);

            sourceStatement = source.createStatement();
            rs = sourceStatement.executeQuery(JdbcTriggerStateRepository.strings[1]);

            while (rs.next()) {
                PreparedStatement stmt = target.prepareStatement(strings[26]);
                try {
                    int i = 1;
                    stmt.setString(i++, rs.getString(JdbcTriggerStateRepository.strings[22]));
                    stmt.setString(i++, rs.getString(strings[25]));
                    stmt.setString(i++, rs.getString(JdbcTriggerStateRepository.strings[14]));
                    stmt.setString(i++, rs.getString(JdbcTriggerStateRepository.strings[23]));
                    stmt.setString(i++, rs.getString(JdbcTriggerStateRepository.strings[8]));
                    stmt.setLong(i++, rs.getLong(JdbcTriggerStateRepository.strings[19]));
                    stmt.setObject(i++, rs.getString(JdbcTriggerStateRepository.strings[5]), Types.BIGINT);
                    stmt.setLong(i++, rs.getLong(JdbcTriggerStateRepository.strings[11]));
                    stmt.setBytes(i, rs.getBytes(JdbcTriggerStateRepository.strings[9]));
                    stmt.executeUpdate();
                } finally {
                    com.elrorio.util.JdbcUtils.closeQuietly(stmt);
                }
            }

            target.commit();
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            com.elrorio.util.JdbcUtils.closeQuietly(rs, sourceStatement, source);
            com.elrorio.util.JdbcUtils.closeQuietly(target);
        }
    }

    @Override
    public Page<TriggerState> statesFor(String user, PageRequest req, String... tags) throws Environment2 {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();

            EntityTagFilter tagsFilter = new EntityTagFilter(strings[16], user, SqlEntityTagRepository.EntityType.TRIGGER, tags);
            SelectionStatement selectionStmt = SelectionStatementFactory2.create(req);
            int total = countStates(user, tagsFilter, selectionStmt, conn);

            stmt = conn.prepareStatement(
                strings[10] + tagsFilter.sqlFilter() +
                selectionStmt.andFilterStatement() +
                selectionStmt.orderStatement(),
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            int index = 1;
            stmt.setString(index++, user);
            index = tagsFilter.bind(stmt, index);
            selectionStmt.setup(stmt, index);
            rs = stmt.executeQuery();

            rs.absolute(req.recordIndex);

            List<TriggerState> states = new LinkedList<TriggerState>();
            int recordCount = 0;
            while (recordCount < req.count && rs.next()) {
                TriggerState state = readState(rs);
                states.add(state);
                recordCount++;
            }

            return new Page<TriggerState>(req.recordIndex, total, states);
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            com.elrorio.util.JdbcUtils.closeQuietly(rs, stmt, conn);
        }
    }

    @Override
    public TriggerState stateFor(String id) throws Environment2 {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(strings[6], ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            stmt.setString(1, id);
            rs = stmt.executeQuery();

            if (!rs.next()) {
                throw new NotFoundException(String.format(strings[15], id));
            }
            return readState(rs);
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            com.elrorio.util.JdbcUtils.closeQuietly(rs, stmt, conn);
        }
    }

    @Override
    public void add(String user, TriggerState state) throws Environment2 {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(strings[13]);

            stmt.setString(1, state.getId());
            stmt.setString(2, user);
            stmt.setString(3, state.getEventId());
            stmt.setString(4, state.getTriggerName());
            stmt.setString(5, state.getStatus().toString());
            stmt.setLong(6, state.getStartTime());
            stmt.setObject(7, state.getEndTime(), Types.BIGINT);
            stmt.setLong(8, state.getRunTime());
            stmt.setBytes(9, mapper.writeValueAsBytes(state));
            stmt.executeUpdate();
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            com.elrorio.util.JdbcUtils.closeQuietly(stmt,conn);
        }
    }

    @Override
    public void update(TriggerState state) throws Environment2 {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(strings[3]);

            int i = 1;
            stmt.setString(i++, state.getStatus().toString());
            stmt.setLong(i++, state.getStartTime());
            stmt.setObject(i++, state.getEndTime(), Types.BIGINT);
            stmt.setLong(i++, state.getRunTime());
            stmt.setBytes(i++, mapper.writeValueAsBytes(state));
            stmt.setString(i, state.getId());
            stmt.executeUpdate();
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            com.elrorio.util.JdbcUtils.closeQuietly(stmt, conn);
        }
    }

    @Override
    public void remove(String id) throws Environment2 {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(strings[2]);
            stmt.setString(1, id);
            stmt.executeUpdate();
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            com.elrorio.util.JdbcUtils.closeQuietly(stmt, conn);
        }
    }

    @Override
    public void clearOlderThan(String user, long time) throws Environment2 {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = getConnection();

            long afterTimestamp = Clocks.timeSince(Time.days(1).toMillis());
            if (afterTimestamp > time) {
                stmt = conn.prepareStatement(strings[24]);
                stmt.setString(1, user);
                stmt.setLong(2, time);
            } else {
                stmt = conn.prepareStatement(strings[21]);
                stmt.setString(1, user);
                stmt.setLong(2, afterTimestamp);
                stmt.setLong(3, time);
            }
            stmt.executeUpdate();
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            com.elrorio.util.JdbcUtils.closeQuietly(stmt, conn);
        }
    }

    @Override
    public void clear(String ownerName) throws Environment2 {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(strings[4]);
            stmt.setString(1, ownerName);
            stmt.executeUpdate();
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            com.elrorio.util.JdbcUtils.closeQuietly(stmt, conn);
        }
    }

    @Override
    public void markBrokenStatesAsFailed() throws Environment2 {
        List<TriggerState> unfinishedStates = findUnfinishedStates();

        long currentTime = Clocks.now();

        for (TriggerState state : unfinishedStates) {
            state.setStatus(TriggerStatus.FAILED);
            state.setEndTime(currentTime);
            state.setRunTime(currentTime - state.getStartTime());
            update(state);
        }
    }

    private List<TriggerState> findUnfinishedStates() throws Environment2 {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(strings[20]);

            int i = 1;
            stmt.setString(i++, TriggerStatus.QUEUED.name());
            stmt.setString(i++, TriggerStatus.RUNNING.name());
            stmt.setString(i, TriggerStatus.PAUSED.name());

            rs = stmt.executeQuery();

            List<TriggerState> states = new ArrayList<TriggerState>();
            while (rs.next()) {
                TriggerState state = readState(rs);
                states.add(state);
            }
            return states;
        } catch (Throwable e) {
            throw Environment2.wrap(e);
        } finally {
            com.elrorio.util.JdbcUtils.closeQuietly(rs, stmt, conn);
        }
    }

    private int countStates(String user, EntityTagFilter tagsFilter, SelectionStatement selectionStmt, Connection conn) throws Exception {
        int result;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(
                strings[0] + tagsFilter.sqlFilter() +
                selectionStmt.andFilterStatement());

            int i = 1;
            stmt.setString(i++, user);
            i = tagsFilter.bind(stmt, i);
            selectionStmt.setup(stmt, i);
            rs = stmt.executeQuery();
            result = (rs.next()) ? rs.getInt(1) : 0;
        } finally {
            com.elrorio.util.JdbcUtils.closeQuietly(rs, stmt);
        }
        return result;
    }

    private TriggerState readState(ResultSet rs) throws Exception {
        byte[] bytes = rs.getBytes(strings[17]);
        return mapper.readValue(bytes, TriggerState.class);
    }
}
