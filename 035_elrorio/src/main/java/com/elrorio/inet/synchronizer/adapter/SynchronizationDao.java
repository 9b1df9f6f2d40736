package com.elrorio.inet.synchronizer.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.synchronizer.domain.Schedule;
import com.elrorio.inet.synchronizer.domain.Synchronization;
import com.elrorio.inet.synchronizer.domain.Synchronization.Snapshot;
import com.elrorio.inet.synchronizer.domain.SynchronizationSession;
import com.elrorio.inet.synchronizer.operation.synchronization.SynchronizationData;
import com.elrorio.inet.synchronizer.operation.synchronization.SynchronizationDataException;
import com.elrorio.inet.synchronizer.operation.synchronization.SynchronizationManager;
import com.elrorio.inet.synchronizer.operation.synchronization.SynchronizationRepository;
import com.elrorio.inet.synchronizer.operation.synchronization.SynchronizationSessionSummary;
import com.elrorio.inet.synchronizer.operation.synchronization.SynchronizationSummary;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.sql.pagination.PageRequest;
import com.elrorio.query.SelectionStatement;
import com.elrorio.util.Clock2;
import com.elrorio.util.ConcurrentUpdateException;
import com.elrorio.util.DefaultMessageException;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.LibraryException;
import com.elrorio.util.Preconditions;
import com.elrorio.util.RecordNotFoundException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class SynchronizationDao extends AbstractJdbcStore
    implements SynchronizationManager, SynchronizationRepository {

    private static final ObjectMapper mapper = new ObjectMapper()
        .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final SynchronizationSessionDao sessionDao;

    public SynchronizationDao(
        DataSource dataSource, SynchronizationSessionDao sessionDao) {
        super(dataSource, strings[5], strings[21]);
        Preconditions.requireNonNull(sessionDao);
        this.sessionDao = sessionDao;
    }

    @Override
    public Synchronization create(SynchronizationData data)
        throws SynchronizationDataException {
        Snapshot snapshot = new Snapshot(
            data.name,
            data.accountA,
            data.accountB,
            data.pathA,
            data.pathB,
            data.subdirectoriesIncluded,
            data.copyCondition,
            data.latencyPeriodMillis,
            data.synchronizationMode,
            data.schedule,
            data.fileSuccessCommandA,
            data.fileSuccessCommandB,
            data.sessionSuccessCommandA,
            data.sessionSuccessCommandB,
            data.sessionFailureCommandA,
            data.sessionFailureCommandB,
            data.commandFailureAwarenessEnabled,
            data.sessionSuccessAlert,
            data.sessionFailureAlert,
            data.debugEnabled,
            data.enabled,
            Long.valueOf(Clock2.currentTime()),
            data.version);
        return new Synchronization(snapshot);
    }

    @Override
    public void update(Synchronization synchronization, SynchronizationData data)
        throws SynchronizationDataException {
        Snapshot snapshot = synchronization.snapshot();
        snapshot.setAccountA(data.accountA);
        snapshot.setAccountB(data.accountB);
        snapshot.setPathA(data.pathA);
        snapshot.setPathB(data.pathB);
        snapshot.setSubdirectoriesIncluded(data.subdirectoriesIncluded);
        snapshot.setCopyCondition(data.copyCondition);
        snapshot.setLatencyPeriodMillis(data.latencyPeriodMillis);
        snapshot.setSynchronizationMode(data.synchronizationMode);
        snapshot.setSchedule(data.schedule);
        snapshot.setFileSuccessCommandA(data.fileSuccessCommandA);
        snapshot.setFileSuccessCommandB(data.fileSuccessCommandB);
        snapshot.setSessionSuccessCommandA(data.sessionSuccessCommandA);
        snapshot.setSessionSuccessCommandB(data.sessionSuccessCommandB);
        snapshot.setSessionFailureCommandA(data.sessionFailureCommandA);
        snapshot.setSessionFailureCommandB(data.sessionFailureCommandB);
        snapshot.setCommandFailureAwarenessEnabled(data.commandFailureAwarenessEnabled);
        snapshot.setSessionSuccessAlert(data.sessionSuccessAlert);
        snapshot.setSessionFailureAlert(data.sessionFailureAlert);
        snapshot.setDebugEnabled(data.debugEnabled);
        snapshot.setEnabled(data.enabled);
        snapshot.setVersion(data.version);
        synchronization.update(snapshot);
    }

    @Override
    public void clearAll() throws LibraryException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = openConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[20]);
        } catch (Exception e) {
            throw LibraryException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    @Override
    public int count() throws LibraryException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = openConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(strings[9]);
            return resultSet.next() ? resultSet.getInt(1) : 0;
        } catch (Throwable e) {
            throw LibraryException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    @Override
    public Page<SynchronizationSummary> pageSummaries(PageRequest pageRequest)
        throws LibraryException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = openConnection();
            SelectionStatement selectionStatement = SelectionStatements.from(pageRequest);
            int count = countRows(selectionStatement, connection);
            String selectStatement = strings[3] + selectionStatement.filterStatement() +
                selectionStatement.orderStatement();
            statement = connection.prepareStatement(
                selectStatement,
                ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);
            selectionStatement.setup(statement, 1);
            resultSet = statement.executeQuery();
            resultSet.absolute(pageRequest.recordIndex);
            List<SynchronizationSummary> results = new LinkedList<SynchronizationSummary>();
            int i = 0;
            while (i++ < pageRequest.count && resultSet.next()) {
                Snapshot snapshot = readSnapshot(resultSet);
                results.add(toSummary(snapshot));
            }
            return new Page<SynchronizationSummary>(pageRequest.recordIndex, count, results);
        } catch (Throwable e) {
            throw LibraryException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    @Override
    public List<Synchronization> listByTime(long currentTimeMillis)
        throws LibraryException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            List<Synchronization> results =  new LinkedList<Synchronization>();
            connection = openConnection();
            statement = connection.createStatement(
                ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);
            resultSet = statement.executeQuery(strings[8]);
            while (resultSet.next()) {
                Snapshot snapshot = readSnapshot(resultSet);
                Schedule schedule = snapshot.getSchedule();
                if (snapshot.isEnabled() &&
                    schedule.matches(currentTimeMillis, snapshot.getLastSessionDate())) {
                    results.add(new Synchronization(snapshot));
                }
            }
            return results;
        } catch (Throwable e) {
            throw LibraryException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    @Override
    public Synchronization getSynchronization(String name) throws LibraryException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(strings[16]);
            statement.setString(1, name);
            resultSet = statement.executeQuery();
            if (!resultSet.next()) {
                throw new RecordNotFoundException();
            }
            Snapshot snapshot = readSnapshot(resultSet);
            return new Synchronization(snapshot);
        } catch (Throwable e) {
            throw LibraryException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    @Override
    public SynchronizationData getData(String name) throws LibraryException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(strings[19]);
            statement.setString(1, name);
            resultSet = statement.executeQuery();
            if (!resultSet.next()) {
                throw new RecordNotFoundException();
            }
            Snapshot snapshot = readSnapshot(resultSet);
            return new SynchronizationData(
                snapshot.getName(),
                snapshot.getAccountA(),
                snapshot.getAccountB(),
                snapshot.getPathA(),
                snapshot.getPathB(),
                snapshot.isSubdirectoriesIncluded(),
                snapshot.getCopyCondition(),
                snapshot.getLatencyPeriodMillis(),
                snapshot.getSynchronizationMode(),
                snapshot.getSchedule(),
                snapshot.getFileSuccessCommandA(),
                snapshot.getFileSuccessCommandB(),
                snapshot.getSessionSuccessCommandA(),
                snapshot.getSessionSuccessCommandB(),
                snapshot.getSessionFailureCommandA(),
                snapshot.getSessionFailureCommandB(),
                snapshot.isCommandFailureAwarenessEnabled(),
                snapshot.getSessionSuccessAlert(),
                snapshot.getSessionFailureAlert(),
                snapshot.isDebugEnabled(),
                snapshot.isEnabled(),
                snapshot.getVersion());
        } catch (Throwable e) {
            throw LibraryException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement, connection);
        }
    }

    @Override
    public SynchronizationSummary summarize(Synchronization synchronization)
        throws LibraryException {
        Snapshot snapshot = synchronization.snapshot();
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = openConnection();
            if (exists(snapshot.getName(), connection)) {
                throw new DefaultMessageException(
                    String.format(strings[7], snapshot.getName()));
            }
            incrementVersion(snapshot);
            statement = connection.prepareStatement(strings[0]);
            statement.setString(1, snapshot.getName());
            statement.setString(2, snapshot.getAccountA());
            statement.setString(3, snapshot.getAccountB());
            statement.setString(4, snapshot.getPathA());
            statement.setString(5, snapshot.getPathB());
            statement.setString(6, snapshot.getCopyCondition().name());
            statement.setString(7, snapshot.getSynchronizationMode().name());
            statement.setInt(8, snapshot.isEnabled() ? 1 : 0);
            statement.setLong(9, snapshot.getLastSessionDate());
            statement.setString(10, Integer.toString(snapshot.getVersion()));
            statement.setBytes(11, mapper.writeValueAsBytes(snapshot));
            statement.executeUpdate();
            synchronization.update(snapshot);
            return toSummary(snapshot);
        } catch (Throwable e) {
            throw LibraryException.wrap(e);
        } finally {
            JdbcUtils.close(statement, connection);
        }
    }

    @Override
    public SynchronizationSummary summarizeRecord(Synchronization synchronization)
        throws LibraryException {
        Snapshot snapshot = synchronization.snapshot();
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = openConnection();
            int previousVersion = incrementVersion(snapshot);
            statement = connection.prepareStatement(strings[2]);
            statement.setString(1, snapshot.getAccountA());
            statement.setString(2, snapshot.getAccountB());
            statement.setString(3, snapshot.getPathA());
            statement.setString(4, snapshot.getPathB());
            statement.setString(5, snapshot.getCopyCondition().name());
            statement.setString(6, snapshot.getSynchronizationMode().name());
            statement.setInt(7, snapshot.isEnabled() ? 1 : 0);
            statement.setObject(8, snapshot.getLastSessionDate(), Types.BIGINT);
            statement.setString(9, Integer.toString(snapshot.getVersion()));
            statement.setBytes(10, mapper.writeValueAsBytes(snapshot));
            statement.setString(11, snapshot.getName());
            statement.setString(12, Integer.toString(previousVersion));
            int updated  = statement.executeUpdate();
            if (updated == 0) throw new ConcurrentUpdateException();
            synchronization.update(snapshot);
            return toSummary(snapshot);
        } catch (Throwable e) {
            throw LibraryException.wrap(e);
        } finally {
            JdbcUtils.close(statement, connection);
        }
    }

    @Override
    public void setLastSynchronized(String accountName, long synchronizedTimeMillis)
        throws LibraryException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = openConnection();
            statement = connection.prepareStatement(strings[23]);
            statement.setLong(1, synchronizedTimeMillis);
            statement.setString(2, accountName);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw LibraryException.wrap(e);
        } finally {
            JdbcUtils.close(statement, connection);
        }
    }

    @Override
    public void delete(String name) throws LibraryException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = openConnection();
            connection.setAutoCommit(false);
            statement = connection.prepareStatement(strings[17]);
            statement.setString(1, name);
            statement.executeUpdate();
            sessionDao.deleteBySynchronization(name, connection);
            connection.commit();
        } catch (Throwable e) {
            throw LibraryException.wrap(e);
        } finally {
            JdbcUtils.close(statement, connection);
        }
    }

    @Override
    public void initialize() throws LibraryException {
        super.initialize();
        sessionDao.initialize();
    }

    @Override
    public Page<SynchronizationSessionSummary> pageSessionSummaries(PageRequest pageRequest)
        throws LibraryException {
        return sessionDao.getPage(pageRequest);
    }

    @Override
    public SynchronizationSession.Result getResult(String name) throws LibraryException {
        return sessionDao.findById(name);
    }

    @Override
    public void saveResult(SynchronizationSession.Result result) throws LibraryException {
        sessionDao.insert(result);
    }

    @Override
    public void recordResult(SynchronizationSession.Result result) throws LibraryException {
        sessionDao.update(result);
    }

    @Override
    public void purge() throws LibraryException {
        List<SynchronizationSession.Result> synchronizationSessionResults = sessionDao.findStarted();
        for (SynchronizationSession.Result result : synchronizationSessionResults) {
            result.setStatus(SynchronizationSession.Status.CANCELLED);
            result.setEndTime(Clock2.currentTime());
            sessionDao.update(result);
        }
    }

    @Override
    public void markStarted(String synchronizationSessionName) throws LibraryException {
        sessionDao.deleteById(synchronizationSessionName);
    }

    @Override
    public void markFinished(String synchronizationSessionName) throws LibraryException {
        sessionDao.deleteByName(synchronizationSessionName);
    }

    @Override
    public void deleteOlderThan(long timestamp) throws LibraryException {
        sessionDao.deleteOlderThan(timestamp);
    }

    public void copyTo(SynchronizationDao dao) throws LibraryException {
        Connection sourceConnection = null;
        Connection destinationConnection = null;
        Statement sourceStatement = null;
        ResultSet sourceResultSet = null;
        try {
            sourceConnection = openConnection();
            destinationConnection = dao.openConnection();
            destinationConnection.setAutoCommit(false);
            sourceStatement = sourceConnection.createStatement();
            sourceResultSet = sourceStatement.executeQuery(
                strings[27]);
            while(sourceResultSet.next()) {
                PreparedStatement statement = null;
                try {
                    statement = destinationConnection.prepareStatement(
                        strings[29]);
                    statement.setString(1, sourceResultSet.getString(strings[1]));
                    statement.setString(2, sourceResultSet.getString(strings[14]));
                    statement.setString(3, sourceResultSet.getString(strings[11]));
                    statement.setString(4, sourceResultSet.getString(strings[4]));
                    statement.setString(5, sourceResultSet.getString(strings[25]));
                    statement.setString(6, sourceResultSet.getString(strings[18]));
                    statement.setString(7, sourceResultSet.getString(strings[13]));
                    statement.setInt(8, sourceResultSet.getInt(strings[15]));
                    statement.setObject(9, sourceResultSet.getObject(
                        strings[28]), Types.BIGINT);
                    statement.setString(10, sourceResultSet.getString(strings[24]));
                    statement.setBytes(11, sourceResultSet.getBytes(strings[6]));
                    statement.executeUpdate();
                } finally {
                    JdbcUtils.close(statement);
                }
            }
            destinationConnection.commit();
        } catch (Throwable e) {
            throw LibraryException.wrap(e);
        } finally {
            JdbcUtils.close(sourceResultSet, sourceStatement, sourceConnection);
            JdbcUtils.close(destinationConnection);
        }
    }

    private int countRows(SelectionStatement selectionStatement, Connection connection)
        throws Exception {
            PreparedStatement statement = null;
            ResultSet resultSet = null;
            try {
                statement = connection.prepareStatement(
                    strings[12] + selectionStatement.filterStatement());
                selectionStatement.setup(statement, 1);
                resultSet = statement.executeQuery();
                return resultSet.next() ? resultSet.getInt(1) : 0;
            } finally {
                JdbcUtils.close(resultSet, statement);
            }
    }

    private boolean exists(String name, Connection connection) throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement( strings[26]);
            statement.setString(1, name);
            resultSet = statement.executeQuery();
            return resultSet.next();
        } catch (Throwable e) {
            throw LibraryException.wrap(e);
        } finally {
            JdbcUtils.close(resultSet, statement);
        }
    }

    private int incrementVersion(Snapshot snapshot) {
        int version = snapshot.getVersion();
        snapshot.setVersion(version + 1);
        return version;
    }

    private Snapshot readSnapshot(ResultSet resultSet) throws Exception {
        byte[] data = resultSet.getBytes(strings[10]);
        long lastSessionPeriodStartMillis = resultSet.getLong(
            strings[22]);
        Long sessionPeriodStartMillis = resultSet.wasNull() ?
            (Long) null : Long.valueOf(lastSessionPeriodStartMillis);
        Snapshot snapshot = mapper.readValue(data, Snapshot.class);
        snapshot.setLastSessionDate(sessionPeriodStartMillis);
        return snapshot;
    }

    private SynchronizationSummary toSummary(Snapshot snapshot) {
        return new SynchronizationSummary(
            snapshot.getName(),
            snapshot.getAccountA(),
            snapshot.getAccountB(),
            snapshot.getPathA(),
            snapshot.getPathB(),
            snapshot.getCopyCondition(),
            snapshot.getSynchronizationMode(),
            snapshot.getSchedule(),
            snapshot.getFileSuccessCommandA(),
            snapshot.getFileSuccessCommandB(),
            snapshot.getSessionSuccessCommandA(),
            snapshot.getSessionSuccessCommandB(),
            snapshot.getSessionFailureCommandA(),
            snapshot.getSessionFailureCommandB(),
            snapshot.isEnabled());
    }

    private static final String[] strings;

    // The string table is stored as two encoded blocks; each block is a run of chunks, the first
    // of a fixed length and every later one prefixed by its length, masked with the block's key.
    static {
        String[] decoded = new String[30];
        int count = 0;
        String[] blocks = {"", ""};
        int[] firstChunkLengths = {186, 15};
        int[] keys = {32, 67};
        for (int block = 0; block < blocks.length; block++) {
            String encoded = blocks[block];
            int chunkLength = firstChunkLengths[block];
            int position = -1;
            while (true) {
                position++;
                decoded[count++] = decode(encoded.substring(position, position + chunkLength), keys[block]);
                position += chunkLength;
                if (position >= encoded.length()) {
                    break;
                }
                chunkLength = encoded.charAt(position);
            }
        }
        strings = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 121;
                    break;
                case 4:
                    mask = 122;
                    break;
                case 5:
                    mask = 18;
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
