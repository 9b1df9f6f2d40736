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
import com.elrorio.inet.mftserver.operation.trigger.TriggerStateSummary;
import com.elrorio.util.Closeables;
import com.elrorio.util.ObjectNotFoundException;
import com.elrorio.util.Time;
import com.elrorio.util.WrappedException;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.sql.DataSource;

public class JdbcTriggerStateRepository extends JdbcRepository implements TriggerStates {


    public static final ObjectMapper mapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .registerModule(new SimpleModule()
                    .addDeserializer(ActionState.Status.class, new ActionStatusDeserializer()));

    private static final String[] strings;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[35];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0007';
        int position = -1;
        outer: while (true) {
            int key = 77;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int remaining = limit;
                        char[] target = buffer;
                        int keyCopy = currentKey;
                        limit = remaining;
                        if (remaining <= index) {
                            String value = new String(buffer).intern();
                            int limitCopy = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\t';
                                    position = -1;
                                    break;
                            }
                            key = 81;
                            position++;
                            chunk = packed.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int keyValue = currentKey;
                    char[] target = buffer;
                    int at = index;
                    while (true) {
                        char[] out = target;
                        int outIndex = at;
                        int xorKey = keyValue;
                        char ch = target[at];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 46;
                                break;
                            case 1:
                                salt = 98;
                                break;
                            case 2:
                                salt = 61;
                                break;
                            case 3:
                                salt = 81;
                                break;
                            case 4:
                                salt = 116;
                                break;
                            case 5:
                                salt = 40;
                                break;
                            default:
                                salt = 79;
                                break;
                        }
                        out[outIndex] = (char) (ch ^ (xorKey ^ salt));
                        index++;
                        if (currentKey != 0) {
                            pending = 1;
                            break;
                        }
                        keyValue = currentKey;
                        target = buffer;
                        at = currentKey;
                    }
                }
            }
        }
    }

    public JdbcTriggerStateRepository(DataSource dataSource) {
        super(dataSource, strings[25], strings[11]);
    }

    @Override
    public void verify() throws WrappedException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultset = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultset = statement.executeQuery(strings[15]);
        } catch (Exception ex) {
            throw WrappedException.wrap(ex);
        } finally {
            Closeables.close(resultset, statement, connection);
        }
    }

    public void createSchema() throws WrappedException {
        Connection connection = null;
        try {
            connection = getConnection();
            createTable(connection, strings[27], strings[30]);
        } catch (Exception ex) {
            throw WrappedException.wrap(ex);
        } finally {
            Closeables.close(connection);
        }
    }

    public void migrateTo(JdbcTriggerStateRepository destination) throws WrappedException {
        Connection connection = null;
        Connection toConnection = null;
        Statement statement = null;
        ResultSet resultset = null;
        try {
            connection = getConnection();
            toConnection = destination.getConnection();
            toConnection.setAutoCommit(false);
            statement = connection.createStatement();
            resultset = statement.executeQuery(strings[31]);
            while (resultset.next()) {
                PreparedStatement preparedStatement = toConnection.prepareStatement(strings[6]);
                try {
                    preparedStatement.setString(1, resultset.getString(strings[7]));
                    preparedStatement.setString(2, resultset.getString(strings[10]));
                    preparedStatement.setString(3, resultset.getString(strings[0]));
                    preparedStatement.setString(4, resultset.getString(strings[9]));
                    preparedStatement.setString(5, resultset.getString(strings[24]));
                    preparedStatement.setString(6, resultset.getString(strings[32]));
                    preparedStatement.setLong(7, resultset.getLong(strings[33]));
                    preparedStatement.setObject(8, resultset.getString(strings[14]), Types.BIGINT);
                    preparedStatement.setLong(9, resultset.getLong(strings[28]));
                    preparedStatement.setBytes(10, resultset.getBytes(strings[18]));
                    preparedStatement.executeUpdate();
                } finally {
                    Closeables.close(preparedStatement);
                }
            }
            toConnection.commit();
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            Closeables.close(resultset, statement, connection);
            Closeables.close(toConnection);
        }
    }

    @Override
    public Page<TriggerStateSummary> summariesFor(String ownerid, PageRequest request, String... entityTags) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedstatement = null;
        ResultSet resultset = null;
        try {
            connection = getConnection();
            EntityTagFilter filter = new EntityTagFilter(strings[16], ownerid, SqlEntityTagRepository.EntityType.TRIGGER, entityTags);
            SelectionStatement selectionStatement = SelectionStatements3.of(request);
            int total = countMatching(ownerid, filter, selectionStatement, connection);
            preparedstatement = connection.prepareStatement(strings[19] + filter.condition() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            preparedstatement.setString(1, ownerid);
            selectionStatement.setup(preparedstatement, filter.bind(preparedstatement, 2));
            resultset = preparedstatement.executeQuery();
            resultset.absolute(request.recordIndex);
            List<TriggerStateSummary> summaries = new LinkedList<>();
            for (int i = 0; i < request.count && resultset.next(); i++) {
                summaries.add(readSummary(resultset));
            }
            return new Page<>(request.recordIndex, total, summaries);
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            Closeables.close(resultset, preparedstatement, connection);
        }
    }

    @Override
    public Page<TriggerState> statesFor(String ownerid, PageRequest request, String... entityTags) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedstatement = null;
        ResultSet resultset = null;
        try {
            connection = getConnection();
            EntityTagFilter filter = new EntityTagFilter(strings[9], ownerid, SqlEntityTagRepository.EntityType.TRIGGER, entityTags);
            SelectionStatement selectionStatement = SelectionStatements3.of(request);
            int total = countMatching(ownerid, filter, selectionStatement, connection);
            preparedstatement = connection.prepareStatement(strings[2] + filter.condition() + selectionStatement.andFilterStatement() + selectionStatement.orderStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            preparedstatement.setString(1, ownerid);
            selectionStatement.setup(preparedstatement, filter.bind(preparedstatement, 2));
            resultset = preparedstatement.executeQuery();
            resultset.absolute(request.recordIndex);
            List<TriggerState> summaries = new LinkedList<>();
            for (int i = 0; i < request.count && resultset.next(); i++) {
                summaries.add(readState(resultset));
            }
            return new Page<>(request.recordIndex, total, summaries);
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            Closeables.close(resultset, preparedstatement, connection);
        }
    }

    @Override
    public TriggerState stateFor(String triggerid) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedstatement = null;
        ResultSet resultset = null;
        try {
            connection = getConnection();
            preparedstatement = connection.prepareStatement(strings[34], ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            preparedstatement.setString(1, triggerid);
            resultset = preparedstatement.executeQuery();
            if (!resultset.next()) {
                throw new ObjectNotFoundException(String.format(strings[3], triggerid));
            }
            return readState(resultset);
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            Closeables.close(resultset, preparedstatement, connection);
        }
    }

    @Override
    public List<TriggerState> statesSince(long time, String ownerid) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedstatement = null;
        ResultSet resultset = null;
        try {
            connection = getConnection();
            preparedstatement = connection.prepareStatement(strings[1], ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            preparedstatement.setString(1, ownerid);
            preparedstatement.setString(2, TriggerStatus.COMPLETED.toString());
            preparedstatement.setLong(3, time);
            resultset = preparedstatement.executeQuery();
            List<TriggerState> states = new LinkedList<>();
            while (resultset.next()) {
                states.add(readState(resultset));
            }
            return states;
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            Closeables.close(resultset, preparedstatement, connection);
        }
    }

    @Override
    public void add(String ownerid, TriggerState state) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedstatement = null;
        try {
            connection = getConnection();
            preparedstatement = connection.prepareStatement(strings[13]);
            preparedstatement.setString(1, state.getId());
            preparedstatement.setString(2, ownerid);
            preparedstatement.setString(3, state.getEventId());
            preparedstatement.setString(4, state.getTriggerName());
            preparedstatement.setString(5, toFileName((String) state.getEventParameters().get(strings[21])).orElse(null));
            preparedstatement.setString(6, state.getStatus().toString());
            preparedstatement.setLong(7, state.getStartTime());
            preparedstatement.setObject(8, state.getEndTime(), Types.BIGINT);
            preparedstatement.setLong(9, state.getRunTime());
            preparedstatement.setBytes(10, mapper.writeValueAsBytes(state));
            preparedstatement.executeUpdate();
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            Closeables.close(preparedstatement, connection);
        }
    }

    @Override
    public void update(TriggerState state) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedstatement = null;
        try {
            connection = getConnection();
            preparedstatement = connection.prepareStatement(strings[20]);
            preparedstatement.setString(1, state.getStatus().toString());
            preparedstatement.setLong(2, state.getStartTime());
            preparedstatement.setObject(3, state.getEndTime(), Types.BIGINT);
            preparedstatement.setLong(4, state.getRunTime());
            preparedstatement.setBytes(5, mapper.writeValueAsBytes(state));
            preparedstatement.setString(6, state.getId());
            int updated = preparedstatement.executeUpdate();
            if (updated == 0) {
                throw new ObjectNotFoundException(String.format(strings[8], state.getId()));
            }
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            Closeables.close(preparedstatement, connection);
        }
    }

    @Override
    public void remove(String triggerid) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedstatement = null;
        try {
            connection = getConnection();
            preparedstatement = connection.prepareStatement(strings[17]);
            preparedstatement.setString(1, triggerid);
            preparedstatement.executeUpdate();
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            Closeables.close(preparedstatement, connection);
        }
    }

    @Override
    public void clearOlderThan(String ownerid, long expiration) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedstatement = null;
        try {
            connection = getConnection();
            long startTime = com.elrorio.util.Clock.nowMinus(Time.days(1L).toMillis());
            if (startTime > expiration) {
                preparedstatement = connection.prepareStatement(strings[12]);
                preparedstatement.setString(1, ownerid);
                preparedstatement.setLong(2, expiration);
            } else {
                preparedstatement = connection.prepareStatement(strings[22]);
                preparedstatement.setString(1, ownerid);
                preparedstatement.setLong(2, startTime);
                preparedstatement.setLong(3, expiration);
            }
            preparedstatement.executeUpdate();
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            Closeables.close(preparedstatement, connection);
        }
    }

    @Override
    public void clear(String ownerid) throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedstatement = null;
        try {
            connection = getConnection();
            preparedstatement = connection.prepareStatement(strings[23]);
            preparedstatement.setString(1, ownerid);
            preparedstatement.executeUpdate();
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            Closeables.close(preparedstatement, connection);
        }
    }

    @Override
    public void markBrokenStatesAsFailed() throws WrappedException {
        List<TriggerState> states = findUnfinishedStates();
        long currentTime = com.elrorio.util.Clock.now();
        for (TriggerState state : states) {
            state.setStatus(TriggerStatus.FAILED);
            state.setEndTime(currentTime);
            state.setRunTime(currentTime - state.getStartTime());
            Optional.ofNullable(state.getActionStates()).ifPresent(this::failActiveStates);
            update(state);
        }
    }

    private void failActiveStates(ActionState[] actionStates) {
        Stream.of(actionStates)
                .filter(this::isActive)
                .forEach(actionState -> actionState.setStatus(ActionState.Status.FAILED));
    }

    private boolean isActive(ActionState state) {
        return state != null && List.of(ActionState.Status.QUEUED, ActionState.Status.RUNNING).contains(state.getStatus());
    }

    private List<TriggerState> findUnfinishedStates() throws WrappedException {
        Connection connection = null;
        PreparedStatement preparedstatement = null;
        ResultSet resultset = null;
        try {
            connection = getConnection();
            preparedstatement = connection.prepareStatement(strings[5]);
            preparedstatement.setString(1, TriggerStatus.QUEUED.name());
            preparedstatement.setString(2, TriggerStatus.RUNNING.name());
            preparedstatement.setString(3, TriggerStatus.PAUSED.name());
            resultset = preparedstatement.executeQuery();
            List<TriggerState> triggerStates = new ArrayList<>();
            while (resultset.next()) {
                triggerStates.add(readState(resultset));
            }
            return triggerStates;
        } catch (Throwable throwable) {
            throw WrappedException.wrap(throwable);
        } finally {
            Closeables.close(resultset, preparedstatement, connection);
        }

    }

    protected int countMatching(String ownerid, EntityTagFilter filter,
                                SelectionStatement selectionStatement, Connection connection)
            throws Exception {
        PreparedStatement statement = null;
        ResultSet result = null;
        try {
            statement = connection.prepareStatement(strings[29]
                    + filter.condition() + selectionStatement.andFilterStatement());
            statement.setString(1, ownerid);
            selectionStatement.setup(statement, filter.bind(statement, 2));
            result = statement.executeQuery();
            int count = 0;
            if (result.next()) {
                count = result.getInt(1);
            }
            return count;
        } finally {
            Closeables.close(result, statement);
        }
    }

    private TriggerState readState(ResultSet resultset) throws Exception {
        byte[] data = resultset.getBytes(strings[26]);
        return mapper.readValue(data, TriggerState.class);
    }

    protected TriggerStateSummary readSummary(ResultSet resultset) throws Exception {
        TriggerState state = readState(resultset);
        return new TriggerStateSummary(state.getId(), state.getTriggerName(), state.getEventId(),
                state.getStatus(), state.getStartTime(), state.getEndTime(), state.getRunTime(),
                state.getActionStates(), toFileName(resultset.getString(strings[4])).orElse(""));
    }

    private Optional<String> toFileName(String file) {
        try {
            return Optional.ofNullable(file)
                    .map(Paths::get)
                    .map(Path::getFileName)
                    .map(Path::toString);
        } catch (Exception e) {
            return Optional.ofNullable(file);
        }
    }
}
