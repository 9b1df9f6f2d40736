package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.RecordIterator;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.operation.SelectionStatement;
import com.elrorio.inet.mft.subsystems.audit.AuditLogStore;
import com.elrorio.inet.mft.subsystems.audit.AuditRecordStore;
import com.elrorio.util.Closeables;
import com.elrorio.util.WrappedException;
import com.elrorio.util.Parameters;
import com.elrorio.util.RecordNotFoundException;
import com.elrorio.util.NotFoundException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.sql.DataSource;

public class JdbcLogSearchStore extends JdbcRepository implements AuditLogStore {

    private static final String[] sql = decryptStrings();
    public static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final AuditRecordStore recordStore;

    public JdbcLogSearchStore(DataSource dataSource, AuditRecordStore recordStore) {
        super(dataSource, sql[19], sql[16]);
        Parameters.assertNotNull(recordStore);

        this.recordStore = recordStore;
    }

    @Override
    public void start() throws WrappedException {
        super.start();
        recordStore.start();
    }

    @Override
    public void stop() throws WrappedException {
        super.stop();
        recordStore.stop();
    }

    @Override
    public boolean isReady() throws WrappedException {
        return super.isReady() && recordStore.isReady();
    }

    @Override
    public void reset() throws WrappedException {
        Connection connection = null;
        Statement s = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            s = connection.createStatement();
            rs = s.executeQuery(sql[3]);

            recordStore.reset();
        } catch (Exception e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(rs, s, connection);
        }
    }

    /**
     * Copies all searches and their records into the given store, committing them in a single
     * transaction.
     *
     * @param store The store to migrate data to.
     */
    public void migrateTo(JdbcLogSearchStore store) throws WrappedException {
        Connection connection = null;
        Connection dstConnection = null;
        Statement s = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            dstConnection = store.getConnection();
            dstConnection.setAutoCommit(false);

            s = connection.createStatement();
            rs = s.executeQuery(sql[10]);

            while (rs.next()) {
                PreparedStatement ps = dstConnection.prepareStatement(sql[14]);
                try {
                    ps.setString(1, rs.getString(sql[4]));
                    ps.setString(2, rs.getString(sql[2]));
                    ps.setLong(3, rs.getLong(sql[21]));
                    ps.setBytes(4, rs.getBytes(sql[0]));

                    ps.executeUpdate();
                } finally {
                    Closeables.closeQuietly(ps);
                }
            }

            recordStore.migrateTo(store.recordStore);
            dstConnection.commit();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(rs, s, connection);
            Closeables.closeQuietly(dstConnection);
        }
    }

    @Override
    public void close() throws WrappedException {
        super.close();
        recordStore.close();
    }

    @Override
    public void open() throws WrappedException {
        super.open();
        recordStore.open();
    }

    @Override
    public List<String> listNames(final String application) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            ps = connection.prepareStatement(sql[9]);
            ps.setString(1, application);

            rs = ps.executeQuery();

            final List<String> names = new LinkedList<>();

            while (rs.next()) {
                names.add(rs.getString(sql[20]));
            }

            return names;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(rs, ps, connection);
        }
    }

    @Override
    public List<LogSearch> listSearches(final String application) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            ps = connection.prepareStatement(sql[8]);
            ps.setString(1, application);
            rs = ps.executeQuery();

            final List<LogSearch> searches = new LinkedList<>();

            while (rs.next()) {
                searches.add(readSearch(rs));
            }

            return searches;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(rs, ps, connection);
        }
    }

    @Override
    public Page<LogSearch> loadPage(String application, PageRequest request) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            connection = getConnection();

            SelectionStatement statement = SelectionStatements3.create(request);
            int count = countSearches(application, statement, connection);

            ps = connection.prepareStatement(sql[5]
                    + statement.andFilterStatement() + statement.orderStatement(),
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ps.setString(1, application);
            statement.setup(ps, 2);

            rs = ps.executeQuery();
            rs.absolute(request.recordIndex);

            final List<LogSearch> page = new LinkedList<>();

            for (int i = 0; i < request.count && rs.next(); i++) {
                page.add(readSearch(rs));
            }

            return new Page<>(request.recordIndex, count, page);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(rs, ps, connection);
        }
    }

    @Override
    public LogSearch findSearch(final String application, final String name) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            connection = getConnection();
            ps = connection.prepareStatement(sql[1]);
            ps.setString(1, name);
            ps.setString(2, application);

            rs = ps.executeQuery();

            if (rs.next()) {
                return readSearch(rs);
            } else {
                throw new NotFoundException(String.format(sql[6], name));
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(rs, ps, connection);
        }
    }

    @Override
    public List<LogRecord> listRecords(final String name, final String application, final int limit)
        throws WrappedException
    {
        return recordStore.listRecords(name, application, limit);
    }

    @Override
    public RecordIterator iterateRecords(final String name, final String application) throws WrappedException {
        return recordStore.iterateRecords(name, application);
    }

    @Override
    public LogSearch insertSearch(final String application, final LogSearch search) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;

        try {
            connection = getConnection();

            ps = connection.prepareStatement(sql[17]);
            ps.setString(1, search.getName());
            ps.setString(2, application);
            ps.setLong(3, search.getDate().getTime());
            ps.setBytes(4, objectMapper.writeValueAsBytes(search));

            ps.executeUpdate();

            return search;
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(ps, connection);
        }
    }

    @Override
    public void addRecord(final String name, final String application, final LogRecord record) throws WrappedException {
        recordStore.addRecord(name, application, record);
    }

    @Override
    public void updateSearch(final String application, final LogSearch search) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;

        try {
            connection = getConnection();
            ps = connection.prepareStatement(sql[18]);
            ps.setLong(1, search.getDate().getTime());
            ps.setBytes(2, objectMapper.writeValueAsBytes(search));
            ps.setString(3, search.getName());
            ps.setString(4, application);

            int row = ps.executeUpdate();

            if (row == 0) {
                throw new RecordNotFoundException();
            }
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(ps, connection);
        }
    }

    @Override
    public void stopIncomplete(String application) throws WrappedException {
        for (LogSearch s : listSearches(application)) {
            if (!s.completed()) {
                s.stop(sql[12]);

                updateSearch(application, s);
            }
        }
    }

    @Override
    public void renameSearch(String name, String newName) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;

        try {
            connection = getConnection();
            ps = connection.prepareStatement(sql[22]);
            ps.setString(1, newName);
            ps.setString(2, name);
            ps.executeUpdate();

            recordStore.renameRecords(name, newName);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(ps, connection);
        }
    }

    @Override
    public void renameRecords(String name, String newName) throws WrappedException {
        recordStore.renameRecords(name, newName);
    }


    @Override
    public void deleteSearch(final String name) throws WrappedException {
        Connection connection = null;
        PreparedStatement ps = null;

        try {
            connection = getConnection();
            ps = connection.prepareStatement(sql[7]);
            ps.setString(1, name);

            ps.executeUpdate();

            recordStore.deleteRecords(name);
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(ps, connection);
        }
    }

    @Override
    public void clear() throws WrappedException {
        super.clear();

        recordStore.clear();
    }

    private boolean exists(String name, String application, Connection connection) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = connection.prepareStatement(sql[15]);
            ps.setString(1, name);
            ps.setString(2, application);

            rs = ps.executeQuery();

            return rs.next();
        } catch (Throwable e) {
            throw WrappedException.wrap(e);
        } finally {
            Closeables.closeQuietly(rs, ps);
        }
    }

    private int countSearches(String application, SelectionStatement statement, Connection connection) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = connection.prepareStatement(sql[11] + statement.andFilterStatement());
            ps.setString(1, application);
            statement.setup(ps, 2);

            rs = ps.executeQuery();
            int count = 0;

            if (rs.next()) {
                count = rs.getInt(1);
            }

            return count;
        } finally {
            Closeables.closeQuietly(rs, ps);
        }
    }

    private LogSearch readSearch(ResultSet rs) throws Exception {
        final byte[] bytes = rs.getBytes(sql[13]);
        return objectMapper.readValue(bytes, LogSearch.class);
    }

    // Decodes the statements and column names, which are kept in encoded form.
    private static String[] decryptStrings() {
        String[] strings = new String[23];
        int index = decodeGroup("", 4, 100, strings, 0);
        decodeGroup("", 10, 17, strings, index);
        return strings;
    }

    // Each entry after the first is preceded by a character holding its length.
    private static int decodeGroup(String data, int firstLength, int key, String[] strings, int index) {
        int length = firstLength;
        int position = 0;

        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();

            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 23;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 27;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }

            strings[index++] = new String(chars).intern();

            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
            position++;
        }
    }
}
