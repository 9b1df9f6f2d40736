package com.elrorio.inet.synchronizer.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.synchronizer.domain.SynchronizationSession;
import com.elrorio.inet.synchronizer.operation.synchronization.SynchronizationSessionSummary;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.sql.pagination.PageRequest;
import com.elrorio.query.SelectionStatement;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.OperationException;
import com.elrorio.util.Resources;
import com.elrorio.util.TimeUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class SynchronizationSessionDao extends AbstractJdbcStore {

    private static final ObjectMapper mapper;
    private static final String[] strings;

    static {
        // Decodes the obfuscated string table
        String[] decodedStrings = new String[21];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0013';
        int position = -1;
        int seed = 81;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 118;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 76;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 97;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decodedStrings[count++] = new String(chars).intern();
            if ((position += chunkLength) < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            length = "".length();
            chunkLength = '\u0002';
            position = -1;
            seed = 65;
            lastPart = true;
        }
        strings = decodedStrings;

        mapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public SynchronizationSessionDao(DataSource dataSource) {
        super(dataSource, strings[4], strings[5]);
    }

    @Override
    public void createTables() throws OperationException {
        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            try {
                connection = getConnection();
                statement = connection.createStatement();
                rs = statement.executeQuery(strings[11]);
            } catch (Exception e) {
                throw OperationException.wrap(e);
            }
        } finally {
            Resources.close(rs, statement, connection);
        }
    }

    public Page<SynchronizationSessionSummary> getPage(PageRequest request) throws OperationException {
        Connection connection = null;
        String flag = AbstractJdbcDao.flag();
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            SelectionStatement selectionStatement = SelectionStatementBuilder.build(request);
            int countAll = countMatching(selectionStatement, connection);
            preparedStatement = connection.prepareStatement(strings[14] + selectionStatement.filterStatement() + selectionStatement.orderStatement(), 1004, 1007);
            selectionStatement.setup(preparedStatement, 1);
            resultSet = preparedStatement.executeQuery();
            resultSet.absolute(request.recordIndex);
            List<SynchronizationSessionSummary> items = new LinkedList<SynchronizationSessionSummary>();
            int i = 0, count = request.count;
            while (i < count && resultSet.next()) {
                items.add(toSummary(readResult(resultSet)));
                ++i;
                if (flag != null) {
                    break;
                }
            }
            return new Page<SynchronizationSessionSummary>(request.recordIndex, countAll, items);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            Resources.close(resultSet, preparedStatement, connection);
        }
    }

    public List<SynchronizationSession.Result> findStarted() throws OperationException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        String flag = AbstractJdbcDao.flag();
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(strings[20]);
            preparedStatement.setString(1, SynchronizationSession.Status.STARTED.name());
            resultSet = preparedStatement.executeQuery();
            List<SynchronizationSession.Result> results;
            for (results = new LinkedList<SynchronizationSession.Result>(); resultSet.next(); ) {
                SynchronizationSession.Result result = readResult(resultSet);
                if (flag != null) {
                    return results;
                }
                results.add(result);
            }
            return results;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            Resources.close(resultSet, preparedStatement, connection);
        }
    }

    public SynchronizationSession.Result findById(String synchronizationSessionId) throws OperationException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(strings[17]);
            preparedStatement.setString(1, synchronizationSessionId);
            resultSet = preparedStatement.executeQuery();
            if (!resultSet.next()) {
                throw new NotFoundException();
            }
            return readResult(resultSet);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            Resources.close(resultSet, preparedStatement, connection);
        }
    }

    public void insert(SynchronizationSession.Result result) throws OperationException {
        Connection connection = null;
        PreparedStatement pS = null;
        try {
            connection = getConnection();
            pS = connection.prepareStatement(strings[12]);
            pS.setString(1, result.getId());
            pS.setString(2, result.getSynchronizationName());
            pS.setLong(3, result.getStartTime());
            pS.setObject(4, result.getEndTime(), Types.BIGINT);
            pS.setString(5, result.getStatus().name());
            pS.setBytes(6, mapper.writeValueAsBytes(result));
            pS.executeUpdate();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            Resources.close(pS, connection);
        }
    }

    public void update(SynchronizationSession.Result result) throws OperationException {
        Connection connection = null;
        PreparedStatement pS = null;
        try {
            connection = getConnection();
            pS = connection.prepareStatement(strings[3]);
            pS.setObject(1, result.getEndTime(), Types.BIGINT);
            pS.setString(2, result.getStatus().name());
            pS.setBytes(3, mapper.writeValueAsBytes(result));
            pS.setString(4, result.getId());
            pS.executeUpdate();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            Resources.close(pS, connection);
        }
    }

    public void deleteById(String synchronizationSessionId) throws OperationException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(strings[1]);
            preparedStatement.setString(1, synchronizationSessionId);
            preparedStatement.executeUpdate();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            Resources.close(preparedStatement, connection);
        }
    }

    public void deleteOlderThan(long timestamp) throws OperationException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = getConnection();
            preparedStatement = connection.prepareStatement(strings[13]);
            preparedStatement.setLong(1, TimeUtils.cutoff(timestamp));
            preparedStatement.executeUpdate();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            Resources.close(preparedStatement, connection);
        }
    }

    public void deleteByName(String synchronizationName) throws OperationException {
        Connection connection = null;
        try {
            connection = getConnection();
            deleteByName(synchronizationName, connection);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            Resources.close(connection);
        }
    }

    public void deleteByName(String synchronizationName, Connection connection) throws OperationException {
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = connection.prepareStatement(strings[15]);
            preparedStatement.setString(1, synchronizationName);
            preparedStatement.executeUpdate();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            Resources.close(preparedStatement);
        }
    }

    public void copyTo(SynchronizationSessionDao target) throws OperationException {
        Connection sourceConnection = null;
        Connection destinationConnection = null;
        String flag = AbstractJdbcDao.flag();
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            sourceConnection = getConnection();
            destinationConnection = target.getConnection();
            destinationConnection.setAutoCommit(false);
            statement = sourceConnection.createStatement();
            resultSet = statement.executeQuery(strings[2]);
            while (resultSet.next()) {
                PreparedStatement preparedStatement = destinationConnection.prepareStatement(strings[7]);
                try {
                    preparedStatement.setString(1, resultSet.getString(strings[19]));
                    preparedStatement.setString(2, resultSet.getString(strings[0]));
                    preparedStatement.setLong(3, resultSet.getInt(strings[8]));
                    preparedStatement.setObject(4, resultSet.getInt(strings[9]), Types.BIGINT);
                    preparedStatement.setString(5, resultSet.getString(strings[6]));
                    preparedStatement.setBytes(6, resultSet.getBytes(strings[18]));
                    preparedStatement.executeUpdate();
                } finally {
                    Resources.close(preparedStatement);
                }
                if (flag != null) {
                    return;
                }
            }
            destinationConnection.commit();
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        } finally {
            Resources.close(resultSet, statement, sourceConnection);
            Resources.close(destinationConnection);
        }
    }

    private int countMatching(SelectionStatement selectionStatement, Connection connection) throws Exception {
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            preparedStatement = connection.prepareStatement(strings[16] + selectionStatement.filterStatement());
            selectionStatement.setup(preparedStatement, 1);
            resultSet = preparedStatement.executeQuery();
            return resultSet.next() ? resultSet.getInt(1) : 0;
        } finally {
            Resources.close(resultSet, preparedStatement);
        }
    }

    private SynchronizationSession.Result readResult(ResultSet resultSet) throws Exception {
        byte[] config = resultSet.getBytes(strings[10]);
        return mapper.readValue(config, SynchronizationSession.Result.class);
    }

    private SynchronizationSessionSummary toSummary(SynchronizationSession.Result result) {
        return new SynchronizationSessionSummary(
                result.getId(),
                result.getSynchronizationName(),
                result.getStatus(),
                result.getStartTime(),
                result.getEndTime(),
                result.getDirectoriesCreated(),
                result.getDirectoriesDeleted(),
                result.getFilesCreated(),
                result.getFilesUpdated(),
                result.getBytesCopied(),
                result.getFilesDeleted()
        );
    }

}
