package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.AdHocDbConfiguration;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.util.ConnectionPool;
import com.elrorio.util.Parameters;
import com.elrorio.util.SqlResources;
import com.elrorio.util.Time;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.xml.XMLDataReader;
import com.elrorio.util.io.xml.XMLDataWriter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.sql.DataSource;

/**
 * Persists ad hoc transfer advices in a database.
 * Each record holds the transfer id, the account, the dispatch time and the
 * compressed, serialized advice.
 */
public class AdHocTransferStore {

    private static final DataCodec<AdHocTransferAdvice> codec = new ComponentCodec<AdHocTransferAdvice>(
        new XMLDataReader<AdHocTransferAdvice>(),
        new XMLDataWriter<AdHocTransferAdvice>());

    private final FileConnectionProvider provider;
    private volatile ConnectionProvider connectionProvider;

    private static final String[] strings;

    static {
        String[] decoded = new String[25];
        int count = decode("", 20, 77, decoded, 0);
        decode("", 34, 3, decoded, count);
        strings = decoded;
    }

    /*
     * Decodes a sequence of length-prefixed chunks; the length of the first chunk is given,
     * each further chunk is preceded by a char holding its length.
     */
    private static int decode(String data, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 109;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 112;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
            position++;
        }
    }

    /**
     * Create a store backed by a FileConnectionProvider.
     * @param directory database location
     * @param tableName name of the table
     * @return an open instance of a store
     * @throws Exception thrown on any unexpected error
     */
    public static AdHocTransferStore open(File directory, String tableName) throws Exception {
        FileConnectionProvider provider = FileConnectionProvider.create(directory, tableName);
        return new AdHocTransferStore(provider);
    }

    public static AdHocTransferAdvice fromResultSet(ResultSet resultSet) throws Exception {
        return deserialize(resultSet.getBytes(strings[2]));
    }

    public static AdHocTransferAdvice deserialize(byte[] advice) throws IOException {
        GZIPInputStream decompressedStream = new GZIPInputStream(new ByteArrayInputStream(advice));
        return codec.read(decompressedStream);
    }

    public static byte[] serialize(AdHocTransferAdvice advice) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        GZIPOutputStream compressedStream = new GZIPOutputStream(bo);
        codec.write(advice, compressedStream);
        compressedStream.close();
        return bo.toByteArray();
    }

    public AdHocTransferStore(FileConnectionProvider provider) {
        Parameters.assertNotNull(provider);
        this.provider = provider;
        this.connectionProvider = this.provider;
    }

    /**
     * Determines whether the store's table exists.
     * @param repositoryRoot the repository root
     * @return true if the store has been installed
     */
    public boolean isInstalled(String repositoryRoot) {
        Connection c = null;
        try {
            c = openConnection(repositoryRoot);
            if (!tableExists(c)) {
                throw new Exception(strings[4]);
            }
            return true;
        } catch (Throwable t) {
            return false;
        } finally {
            SqlResources.close(c);
        }
    }

    /**
     * Find a transfer by its id.
     * @param repositoryRoot the repository root
     * @param id transfer id
     * @return the transfer
     * @throws AdapterException thrown if the transfer is not found or on any unexpected error
     */
    public AdHocTransferAdvice findById(String repositoryRoot, String id) throws AdapterException {
        Connection c = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            c = openConnection(repositoryRoot);
            ps = c.prepareStatement(strings[15]);
            ps.setString(1, id);
            rs = ps.executeQuery();
            if (!rs.next()) {
                throw new BasicFileOperations();
            }
            return fromResultSet(rs);
        } catch (Throwable e) {
            throw AdapterException.wrap(e);
        } finally {
            SqlResources.close(rs, ps, c);
        }
    }

    /**
     * Find a transfer by its id and owning account.
     * @param repositoryRoot the repository root
     * @param id transfer id
     * @param account account id
     * @return the transfer
     * @throws AdapterException thrown if the transfer is not found or on any unexpected error
     */
    public AdHocTransferAdvice findByIdAndAccount(String repositoryRoot, String id, String account)
        throws AdapterException {
        Connection c = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            c = openConnection(repositoryRoot);
            ps = c.prepareStatement(strings[14]);
            ps.setString(1, id);
            ps.setString(2, account);
            rs = ps.executeQuery();
            if (!rs.next()) {
                throw new BasicFileOperations();
            }
            return fromResultSet(rs);
        } catch (Throwable e) {
            throw AdapterException.wrap(e);
        } finally {
            SqlResources.close(rs, ps, c);
        }
    }

    /**
     * List all stored transfers.
     * @param repositoryRoot the repository root
     * @return a list of transfers
     * @throws AdapterException thrown on any unexpected error
     */
    public List<AdHocTransferAdvice> listAll(String repositoryRoot) throws AdapterException {
        Connection c = null;
        Statement st = null;
        ResultSet rs = null;
        try {
            c = openConnection(repositoryRoot);
            st = c.createStatement();
            rs = st.executeQuery(strings[8]);
            List<AdHocTransferAdvice> advices = new LinkedList<>();
            while (rs.next()) {
                advices.add(fromResultSet(rs));
            }
            return advices;
        } catch (Throwable e) {
            throw AdapterException.wrap(e);
        } finally {
            SqlResources.close(rs, st, c);
        }
    }

    /**
     * Save multiple transfers to the store.
     * @param repositoryRoot the repository root
     * @param advices transfers to save
     * @throws AdapterException thrown on any unexpected error
     */
    public void saveAll(String repositoryRoot, Collection<AdHocTransferAdvice> advices) throws AdapterException {
        for (AdHocTransferAdvice advice : advices) {
            save(repositoryRoot, advice);
        }
    }

    /**
     * Save multiple transfers to the store.
     * @param repositoryRoot the repository root
     * @param advices transfers to save
     * @throws AdapterException thrown on any unexpected error
     */
    public void saveAll(String repositoryRoot, AdHocTransferAdvice... advices) throws AdapterException {
        for (AdHocTransferAdvice advice : advices) {
            save(repositoryRoot, advice);
        }
    }

    /**
     * Save a transfer to the store.
     * @param repositoryRoot the repository root
     * @param advice transfer advice to save
     * @throws AdapterException thrown on any unexpected error
     */
    public void save(String repositoryRoot, AdHocTransferAdvice advice) throws AdapterException {
        Connection c = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            c = openConnection(repositoryRoot);
            ps = c.prepareStatement(strings[23]);
            ps.setString(1, advice.getId());
            rs = ps.executeQuery();
            if (rs.next()) {
                update(advice, c);
            } else {
                insert(advice, c);
            }
        } catch (Throwable e) {
            throw AdapterException.wrap(e);
        } finally {
            SqlResources.close(rs, ps, c);
        }
    }

    /**
     * Delete a transfer by its id.
     * @param repositoryRoot the repository root
     * @param id transfer id
     * @throws AdapterException thrown on any unexpected error
     */
    public void deleteById(String repositoryRoot, String id) throws AdapterException {
        Connection c = null;
        PreparedStatement ps = null;
        try {
            c = openConnection(repositoryRoot);
            ps = c.prepareStatement(strings[18]);
            ps.setString(1, id);
            ps.executeUpdate();
        } catch (Throwable e) {
            throw AdapterException.wrap(e);
        } finally {
            SqlResources.close(ps, c);
        }
    }

    /**
     * Delete all transfers belonging to an account.
     * @param repositoryRoot the repository root
     * @param account account id
     * @throws AdapterException thrown on any unexpected error
     */
    public void deleteByAccount(String repositoryRoot, String account) throws AdapterException {
        Connection c = null;
        PreparedStatement ps = null;
        try {
            c = openConnection(repositoryRoot);
            ps = c.prepareStatement(strings[19]);
            ps.setString(1, account);
            ps.executeUpdate();
        } catch (Throwable e) {
            throw AdapterException.wrap(e);
        } finally {
            SqlResources.close(ps, c);
        }
    }

    /**
     * Delete all stored transfers.
     * @param repositoryRoot the repository root
     * @throws AdapterException thrown on any unexpected error
     */
    public void deleteAll(String repositoryRoot) throws AdapterException {
        Connection c = null;
        PreparedStatement ps = null;
        try {
            c = openConnection(repositoryRoot);
            ps = c.prepareStatement(strings[0]);
            ps.executeUpdate();
        } catch (Throwable e) {
            throw AdapterException.wrap(e);
        } finally {
            SqlResources.close(ps, c);
        }
    }

    /**
     * Set up the database.
     * @param repositoryRoot the repository root
     * @param create if true and the table already exists, prepare the schema and create the table again
     * @throws AdapterException thrown on any unexpected error
     */
    public void initialize(String repositoryRoot, boolean create) throws AdapterException {
        Connection c = null;
        try {
            c = openConnection(repositoryRoot);
            boolean tableExists = tableExists(c);
            if (tableExists && create) {
                prepareSchema(c);
                tableExists = false;
            }
            if (tableExists) {
                upgradeSchema(c);
            }
            if (!tableExists) {
                createTable(c);
            }
        } catch (Throwable e) {
            throw AdapterException.wrap(e);
        } finally {
            SqlResources.close(c);
        }
    }

    /**
     * Set or clear a database configuration. ConnectionProvider is reconfigured based
     * on the contents of the database configuration.
     *
     * @param db the database configuration, or null to clear the database configuration
     */
    public void configure(AdHocDbConfiguration db) {
        if (db != null) { // use DataSource
            provider.release();
            ConnectionPool connectionPool = createPool(db);
            connectionProvider = new DataSourceConnectionProvider(connectionPool);
        } else { // fall back to FileConnectionProvider
            connectionProvider = provider;
        }
    }

    /*
     * Attempt to create a DataSource based on the given DbConfiguration,
     * then test it by acquiring a Connection and verifying the presence of the table.
     */
    public void testConnection(AdHocDbConfiguration db) throws AdapterException {
        DataSource dataSource = createPool(db);
        Connection conn = null;
        try {
            conn = dataSource.getConnection();
            if (!tableExists(conn)) {
                throw new Exception(strings[20]);
            }
        } catch (Throwable t) {
            throw AdapterException.wrap(t);
        } finally {
            SqlResources.close(conn);
        }
    }

    private Connection openConnection(String repositoryRoot) throws Exception {
        return connectionProvider.connect(repositoryRoot);
    }

    private void insert(AdHocTransferAdvice advice, Connection c) throws Exception {
        PreparedStatement ps = null;
        try {
            ps = c.prepareStatement(strings[10]);
            ps.setString(1, advice.getId());
            ps.setString(2, advice.getAccount());
            ps.setTimestamp(3, new Timestamp(advice.getDispatchTime()));
            ps.setBytes(4, serialize(advice));
            ps.executeUpdate();
        } finally {
            SqlResources.close(ps);
        }
    }

    private void update(AdHocTransferAdvice advice, Connection c) throws Exception {
        PreparedStatement ps = null;
        try {
            ps = c.prepareStatement(strings[6]);
            ps.setTimestamp(1, new Timestamp(advice.getDispatchTime()));
            ps.setBytes(2, serialize(advice));
            ps.setString(3, advice.getId());
            ps.executeUpdate();
        } finally {
            SqlResources.close(ps);
        }
    }

    private boolean tableExists(Connection conn) throws Exception {
        ResultSet rs = null;
        try {
            DatabaseMetaData metaData = conn.getMetaData();
            String name = metaData.storesUpperCaseIdentifiers() ? strings[11] : strings[17];
            rs = metaData.getTables(null, null, name, null);
            return rs.next();
        } finally {
            SqlResources.close(rs);
        }
    }

    private void createTable(Connection conn) throws Exception {
        Statement st = null;
        try {
            st = conn.createStatement();
            st.executeUpdate(strings[9]);
        } finally {
            SqlResources.close(st);
        }
    }

    private void prepareSchema(Connection conn) throws Exception {
        Statement st = null;
        try {
            st = conn.createStatement();
            st.executeUpdate(strings[22]);
        } finally {
            SqlResources.close(st);
        }
    }

    private void upgradeSchema(Connection conn) throws Exception {
        try {
            DatabaseMetaData metaData = conn.getMetaData();
            if (metaData.getURL().startsWith(strings[16])) {
                applyVendorSettings(conn);
            }
        } catch (SQLException e) { // any SQL failure here leads to rebuilding the tables
            createTables(conn);
        }
    }

    private void applyVendorSettings(Connection conn) throws Exception {
        Statement st = null;
        ResultSet rs = null;
        try {
            st = conn.createStatement();
            rs = st.executeQuery(strings[7]);
        } finally {
            SqlResources.close(rs, st);
        }
    }

    private void createTables(Connection conn) throws Exception {
        Statement st = null;
        try {
            st = conn.createStatement();
            st.executeUpdate(strings[21]);
            migrateRows(conn);
            st.executeUpdate(strings[12]);
            st.executeUpdate(strings[5]);
        } finally {
            SqlResources.close(st);
        }
    }

    private void migrateRows(Connection conn) throws Exception {
        Statement st = null;
        ResultSet rs = null;
        try {
            st = conn.createStatement();
            rs = st.executeQuery(strings[24]);
            while (rs.next()) {
                String account = rs.getString(strings[3]);
                long dispatchTime = rs.getLong(strings[13]);
                updateDispatchTime(conn, account, dispatchTime);
            }
        } finally {
            SqlResources.close(rs, st);
        }
    }

    private void updateDispatchTime(Connection conn, String account, long dispatchTime) throws Exception {
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement(strings[1]);
            ps.setTimestamp(1, new Timestamp(dispatchTime));
            ps.setString(2, account);
            ps.executeUpdate();
        } finally {
            SqlResources.close(ps);
        }
    }

    private ConnectionPool createPool(AdHocDbConfiguration db) {
        return new ConnectionPool(db.getUrl(), db.getUsername(), db.getPassword(), db.getPoolSize(),
            Time.millis(db.getConnectionTtlMillis()));
    }
}
