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
import com.elrorio.util.Clock;
import com.elrorio.util.ReportLookupException;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.ServiceException;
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

public class TriggerStateCache extends JdbcRepository implements TriggerStates {

    public static final ObjectMapper objectMapper;

    public TriggerStateCache(DataSource dataSource) {
        super(dataSource, strings[14], strings[18]);
    }

    @Override
    public void createTable() throws ServiceException {
        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;

        try {
            conn = this.getConnection();
            st = conn.createStatement();
            rs = st.executeQuery(strings[5]);

        } catch (Exception e) {
            throw ServiceException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, st,  conn);
        }
    }

    public void copyTo(TriggerStateCache db2) throws ServiceException {

        Connection conn = null;
        Connection db2Conn = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            conn = this.getConnection();
            db2Conn = db2.getConnection();

            db2Conn.setAutoCommit(false);
            stmt = conn.createStatement();
            rs = stmt.executeQuery(strings[19]);

            while(rs.next()) {
                PreparedStatement stmtInsert = db2Conn.prepareStatement(strings[26]);
                try {
                    stmtInsert.setString(1, rs.getString(strings[25]));
                    stmtInsert.setString(2, rs.getString(strings[24]));
                    stmtInsert.setString(3, rs.getString(strings[13]));
                    stmtInsert.setString(4, rs.getString(strings[6]));
                    stmtInsert.setString(5, rs.getString(strings[2]));
                    stmtInsert.setLong(6, rs.getLong(strings[15]));
                    stmtInsert.setObject(7, rs.getString(strings[7]), Types.BIGINT);
                    stmtInsert.setLong(8, rs.getLong(strings[21]));
                    stmtInsert.setBytes(9, rs.getBytes(strings[27]));

                    stmtInsert.executeUpdate();
                } finally {
                    JdbcUtils.closeQuietly(stmtInsert);
                }
            }

            db2Conn.commit();
        } catch (Throwable e) {
            throw ServiceException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, stmt, conn);
            JdbcUtils.closeQuietly(db2Conn);
        }
    }

    @Override
    public Page<TriggerState> statesFor(String userId, PageRequest pageRequest, String... nameQueries) throws ServiceException {
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;

        try {
            conn = this.getConnection();

            EntityFilter filter = new EntityFilter(strings[0], userId, SqlEntityTagRepository.EntityType.TRIGGER, nameQueries);
            SelectionStatement statement = SelectionStatementFactory.create(pageRequest);
            int totalCount = this.countStates(userId, filter, statement, conn);
            st = conn.prepareStatement(strings[10] + filter.condition() + statement.andFilterStatement() + statement.orderStatement(), 1004, 1007);
            st.setString(1, userId);
            statement.setup(st, filter.bindParameters(st, 2));

            rs = st.executeQuery();
            rs.absolute(pageRequest.recordIndex);

            List<TriggerState> states = new LinkedList<>();
            int i = 0;
            while (i < pageRequest.count && rs.next()) {
                states.add(this.readState(rs));
                ++i;
            }

            return new Page<>(pageRequest.recordIndex, totalCount, states);
        } catch (Throwable e) {
            throw ServiceException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, st, conn);
        }
    }

    @Override
    public TriggerState stateFor(String id) throws ServiceException {
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            conn = this.getConnection();
            st = conn.prepareStatement(strings[11], 1004, 1007);
            st.setString(1, id);

            rs = st.executeQuery();
            try {
                if (!rs.next()) {
                    throw new ReportLookupException(String.format(strings[28], id));
                }
            } catch (Throwable throwable) {
                throw passThrough(throwable);
            }

            return this.readState(rs);
        } catch (Throwable e) {
            throw ServiceException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, st, conn);
        }
    }

    @Override
    public List<TriggerState> statesSince(long endTime, String userId) throws ServiceException {

        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            conn = this.getConnection();
            st = conn.prepareStatement(strings[9], 1004, 1007);
            st.setString(1, userId);
            st.setString(2, TriggerStatus.COMPLETED.toString());
            st.setLong(3, endTime);

            rs = st.executeQuery();

            List<TriggerState> result = new LinkedList<>();
            while (rs.next()) {
                TriggerState state = this.readState(rs);
                result.add(state);
            }

            return result;
        } catch (Throwable e) {
            throw ServiceException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, st, conn);
        }
    }

    @Override
    public void add(String userId, TriggerState state) throws ServiceException {
        Connection conn = null;
        PreparedStatement st = null;
        try {
            conn = this.getConnection();
            st = conn.prepareStatement(strings[4]);
            st.setString(1, state.getId());
            st.setString(2, userId);
            st.setString(3, state.getEventId());
            st.setString(4, state.getTriggerName());
            st.setString(5, state.getStatus().toString());
            st.setLong(6, state.getStartTime());
            st.setObject(7, state.getEndTime(), Types.BIGINT);
            st.setLong(8, state.getRunTime());
            st.setBytes(9, objectMapper.writeValueAsBytes(state));

            st.executeUpdate();
        } catch (Throwable e) {
            throw ServiceException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(st, conn);
        }
    }

    @Override
    public void update(TriggerState state) throws ServiceException {
        Connection conn = null;
        PreparedStatement st = null;
        try {
            conn = this.getConnection();
            st = conn.prepareStatement(strings[8]);
            st.setString(1, state.getStatus().toString());
            st.setLong(2, state.getStartTime());
            st.setObject(3, state.getEndTime(), Types.BIGINT);
            st.setLong(4, state.getRunTime());
            st.setBytes(5, objectMapper.writeValueAsBytes(state));
            st.setString(6, state.getId());

            int affectedRows = st.executeUpdate();
            try {
                if (affectedRows == 0) {
                    throw new ReportLookupException(String.format(strings[16], state.getId()));
                }
            } catch (Throwable e) {
                throw passThrough(e);
            }
        } catch (Throwable e) {
            throw ServiceException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(st, conn);
        }
    }

    @Override
    public void remove(String stateId) throws ServiceException {
        Connection conn = null;
        PreparedStatement st = null;
        try {
            conn = this.getConnection();

            st = conn.prepareStatement(strings[12]);
            st.setString(1, stateId);

            st.executeUpdate();
        } catch (Throwable e) {
            throw ServiceException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(st, conn);
        }
    }

    @Override
    public void clearOlderThan(String userId, long endTime) throws ServiceException {
        Connection conn = null;
        PreparedStatement st = null;

        try {
            conn = this.getConnection();

            long oneDayAgo = Clock.millisAgo(Time.days(1L).toMillis());

            if (oneDayAgo > endTime) {
                st = conn.prepareStatement(strings[23]);
                st.setString(1, userId);
                st.setLong(2, endTime);
            } else {
                st = conn.prepareStatement(strings[22]);
                st.setString(1, userId);
                st.setLong(2, oneDayAgo);
                st.setLong(3, endTime);
            }

            st.executeUpdate();
        } catch (Throwable e) {
            throw ServiceException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(st, conn);
        }
    }

    @Override
    public void clear(String userId) throws ServiceException {

        Connection conn = null;
        PreparedStatement st = null;

        try {
            conn = this.getConnection();

            st = conn.prepareStatement(strings[3]);
            st.setString(1, userId);

            st.executeUpdate();
        } catch (Throwable e) {
            throw ServiceException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(st, conn);
        }
    }

    @Override
    public void markBrokenStatesAsFailed() throws ServiceException {
        List<TriggerState> states = this.unfinishedStates();

        long currentTime = Clock.currentTimeMillis();

        for(TriggerState state : states) {
            state.setStatus(TriggerStatus.FAILED);
            state.setEndTime(currentTime);
            state.setRunTime(currentTime - state.getStartTime());

            this.update(state);
        }
    }

    private List<TriggerState> unfinishedStates() throws ServiceException {

        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;

        try {
            conn = this.getConnection();

            st = conn.prepareStatement(strings[1]);
            st.setString(1, TriggerStatus.QUEUED.name());
            st.setString(2, TriggerStatus.RUNNING.name());
            st.setString(3, TriggerStatus.PAUSED.name());

            rs = st.executeQuery();
            List<TriggerState> result = new ArrayList<>();
            while(rs.next()) {
                TriggerState state = this.readState(rs);
                result.add(state);
            }

            return result;
        } catch (Throwable e) {
            throw ServiceException.wrap(e);
        } finally {
            JdbcUtils.closeQuietly(rs, st, conn);
        }
    }

    private int countStates(String userId, EntityFilter filter, SelectionStatement statement, Connection conn) throws Exception {
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = conn.prepareStatement(strings[17] + filter.condition() + statement.andFilterStatement());
            st.setString(1, userId);
            statement.setup(st, filter.bindParameters(st, 2));
            rs = st.executeQuery();
            try {
                return rs.next() ? rs.getInt(1) : 0;
            } catch (Exception e) {
                throw (Exception) passThrough(e);
            }
        } finally {
            JdbcUtils.closeQuietly(rs, st);
        }
    }

    private TriggerState readState(ResultSet rs) throws Exception {
        return objectMapper.readValue(rs.getBytes(strings[20]), TriggerState.class);
    }

    private static final String[] strings;

    private static Throwable passThrough(Throwable value) {
        return value;
    }

    static {
        // Decodes the string table: two encoded blocks of length-prefixed chunks, each with its own key.
        String[] decodedStrings = new String[29];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = 11;
        int position = -1;
        int key = 16;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 99;
                        break;
                    case 3:
                        mask = 60;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 115;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decodedStrings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = 4;
            position = -1;
            key = 96;
            lastBlock = true;
        }
        strings = decodedStrings;
        objectMapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false).configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
}
