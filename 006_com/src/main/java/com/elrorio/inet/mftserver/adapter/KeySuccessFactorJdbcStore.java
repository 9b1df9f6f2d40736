package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mftserver.operation.KeySuccessFactor;
import com.elrorio.inet.mftserver.operation.KeySuccessFactorBulkOps;
import com.elrorio.inet.mftserver.operation.KeySuccessFactorData;
import com.elrorio.inet.mftserver.operation.KeySuccessFactorMapper;
import com.elrorio.inet.mftserver.operation.KeySuccessFactorSummary;
import com.elrorio.inet.mftserver.operation.OperationException;
import com.elrorio.util.ServiceException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.ResourceUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

public class KeySuccessFactorJdbcStore extends JdbcRepository implements KeySuccessFactorMapper, KeySuccessFactorBulkOps {

    private static final int[] MASK = {55, 16, 47, 113, 47, 44, 102};

    public static final ObjectMapper objectMapper;
    private static final String[] queries;

    static {
        final String[] decoded = new String[17];
        final int count = unpack("", 4, 68, decoded, 0);
        unpack("", 7, 4, decoded, count);
        queries = decoded;
        objectMapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    // Entries are XOR-masked; the first entry's length is given, each following length is the char after the previous entry.
    private static int unpack(final String packed, final int firstLength, final int key, final String[] out, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            final char[] chars = packed.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ MASK[i % 7]));
            }
            out[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    public KeySuccessFactorJdbcStore(final DataSource dataSource) {
        super(dataSource, queries[9], queries[8]);
    }

    @Override
    public KeySuccessFactor create(final KeySuccessFactorData data) throws OperationException {
        final String newId = UUID.randomUUID().toString();
        final KeySuccessFactor.Snapshot snapshot = new KeySuccessFactor.Snapshot(
            newId, data.category, data.section, data.creationDate, data.reportId,
            data.maturityLevel, data.overview, data.contributingFactor, data.recommendation
        );
        return new KeySuccessFactor(snapshot);
    }

    @Override
    public KeySuccessFactor update(final KeySuccessFactor keySuccessFactor, final KeySuccessFactorData data) throws OperationException {
        keySuccessFactor.update(new KeySuccessFactor.Snapshot(
            data.id, data.category, data.section, data.creationDate, data.reportId, data.maturityLevel,
            data.overview, data.contributingFactor, data.recommendation
        ));
        return keySuccessFactor;
    }

    @Override
    public void deleteAll() throws ServiceException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(queries[3]);
        }
        catch (Exception e) {
            throw ServiceException.wrap(e);
        }
        finally {
            ResourceUtils.close(resultSet, statement, connection);
        }
    }

    public void copyAllTo(final KeySuccessFactorJdbcStore targetStore) throws ServiceException {
        Connection selectConnection = null;
        Connection insertConnection = null;
        final String[] array = JdbcRepository.getFlags();
        Statement keySuccessStmt = null;
        String[] array2 = array;
        ResultSet keySuccessResults = null;
        try {
            selectConnection = this.getConnection();
            insertConnection = targetStore.getConnection();
            insertConnection.setAutoCommit(false);
            keySuccessStmt = selectConnection.createStatement();
            keySuccessResults = keySuccessStmt.executeQuery(KeySuccessFactorJdbcStore.queries[13]);
            while (keySuccessResults.next()) {
                final PreparedStatement statement = insertConnection.prepareStatement(KeySuccessFactorJdbcStore.queries[4]);
                try {
                    statement.setString(1, keySuccessResults.getString(KeySuccessFactorJdbcStore.queries[11]));
                    statement.setString(2, keySuccessResults.getString(KeySuccessFactorJdbcStore.queries[5]));
                    statement.setString(3, keySuccessResults.getString(KeySuccessFactorJdbcStore.queries[15]));
                    statement.setLong(4, keySuccessResults.getLong(KeySuccessFactorJdbcStore.queries[10]));
                    statement.setString(5, keySuccessResults.getString(KeySuccessFactorJdbcStore.queries[12]));
                    statement.setBytes(6, keySuccessResults.getBytes(KeySuccessFactorJdbcStore.queries[0]));
                    statement.executeUpdate();
                }
                finally {
                    ResourceUtils.close(statement);
                }
                if (array2 != null) {
                    return;
                }
                if (array2 == null) {
                    continue;
                }
                break;
            }
            insertConnection.commit();
        }
        catch (Throwable t) {
            throw ServiceException.wrap(t);
        }
        finally {
            ResourceUtils.close(keySuccessResults, keySuccessStmt, selectConnection);
            ResourceUtils.close(insertConnection);
        }
    }

    @Override
    public List<KeySuccessFactorSummary> list() throws ServiceException {
        Connection connection = null;
        final String[] array = JdbcRepository.getFlags();
        Statement statement = null;
        String[] array2 = array;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(KeySuccessFactorJdbcStore.queries[16]);
            final List<KeySuccessFactorSummary> summary = new LinkedList<KeySuccessFactorSummary>();
            while (resultSet.next()) {
                final KeySuccessFactor.Snapshot snapshot = this.readSnapshot(resultSet);
                try {
                    if (array2 != null) {
                        return summary;
                    }
                    summary.add(new KeySuccessFactorSummary(snapshot.getId(), snapshot.getCategory(), snapshot.getSection(), snapshot.getCreationDate(), snapshot.getMaturityLevel(), snapshot.getContributingFactor()));
                    if (array2 == null) {
                        continue;
                    }
                } catch (Throwable t2) {
                    throw unwrapException(t2);
                }
                break;
            }
            return summary;
        }
        catch (Throwable e) {
            throw ServiceException.wrap(e);
        }
        finally {
            ResourceUtils.close(resultSet, statement, connection);
        }
    }

    @Override
    public KeySuccessFactor find(final String id) throws ServiceException {
        Connection connection = null;
        try {
            connection = getConnection();
            final KeySuccessFactor.Snapshot snapshot = this.loadSnapshot(id, connection);
            return new KeySuccessFactor(snapshot);
        }
        catch (Throwable e) {
            throw ServiceException.wrap(e);
        }
        finally {
            ResourceUtils.close(connection);
        }
    }

    @Override
    public KeySuccessFactorData findData(final String id) throws ServiceException {
        Connection connection = null;
        try {
            connection = getConnection();
            final KeySuccessFactor.Snapshot snapshot = this.loadSnapshot(id, connection);
            return new KeySuccessFactorData(snapshot.getId(), snapshot.getCategory(), snapshot.getSection(), snapshot.getCreationDate(), snapshot.getReportId(), snapshot.getMaturityLevel(), snapshot.getOverview(), snapshot.getContributingFactor(), snapshot.getRecommendation());
        }
        catch (Throwable e) {
            throw ServiceException.wrap(e);
        }
        finally {
            ResourceUtils.close(connection);
        }
    }

    @Override
    public void save(final KeySuccessFactor keySuccessFactor) throws ServiceException {
        final KeySuccessFactor.Snapshot snapshot = keySuccessFactor.snapshot();
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(KeySuccessFactorJdbcStore.queries[7]);
            statement.setString(1, snapshot.getId());
            statement.setString(2, snapshot.getCategory());
            statement.setString(3, snapshot.getSection());
            statement.setLong(4, snapshot.getCreationDate());
            statement.setString(5, snapshot.getMaturityLevel().name());
            statement.setBytes(6, KeySuccessFactorJdbcStore.objectMapper.writeValueAsBytes(snapshot));
            statement.executeUpdate();
        }
        catch (Throwable e) {
            throw ServiceException.wrap(e);
        }
        finally {
            ResourceUtils.close(statement, connection);
        }
    }

    @Override
    public void delete(final String id) throws ServiceException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(KeySuccessFactorJdbcStore.queries[14]);
            statement.setString(1, id);
            statement.executeUpdate();
        }
        catch (Throwable e) {
            throw ServiceException.wrap(e);
        }
        finally {
            ResourceUtils.close(statement, connection);
        }
    }

    private KeySuccessFactor.Snapshot loadSnapshot(final String id, final Connection connection) throws Exception {
        try {
            PreparedStatement statement = null;
            ResultSet resultSet = null;
            try {
                statement = connection.prepareStatement(KeySuccessFactorJdbcStore.queries[2]);
                statement.setString(1, id);
                resultSet = statement.executeQuery();
                try {
                    if (!resultSet.next()) {
                        throw new NotFoundException(String.format(KeySuccessFactorJdbcStore.queries[1], id));
                    }
                }
                catch (Exception e) {
                    throw unwrapException(e);
                }
                return this.readSnapshot(resultSet);
            }
            finally {
                ResourceUtils.close(resultSet, statement);
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private KeySuccessFactor.Snapshot readSnapshot(final ResultSet resultSet) throws Exception {
        final byte[] data = resultSet.getBytes(KeySuccessFactorJdbcStore.queries[6]);
        return objectMapper.readValue(data, KeySuccessFactor.Snapshot.class);
    }

    private static Throwable unwrapException(final Throwable e) {
        return e;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
