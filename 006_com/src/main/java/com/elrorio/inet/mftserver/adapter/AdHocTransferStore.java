package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.AdHocDbConfiguration;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.util.Parameters;
import com.elrorio.util.PooledDataSource;
import com.elrorio.util.ResourceCloser;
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
 * {@link AdHocTransferAdvice AdHoc transfer advice} persister.
 * <p>
 * Stores transfer advice in the database using the <em>XML</em> format. The advice
 * is compressed using the <em>GZIP</em> format.
 */
public class AdHocTransferStore {

    private static final DataCodec<AdHocTransferAdvice> codec = new ComponentCodec<AdHocTransferAdvice>(new XMLDataReader<AdHocTransferAdvice>(), new XMLDataWriter<AdHocTransferAdvice>());

    private final FileConnectionProvider fileProvider;
    private volatile ConnectionProvider provider;

    /**
	 * Opens file based transfer store.
	 * 
	 * @param file file
	 * @param url database url
	 */
	public static AdHocTransferStore open(File file, String url) throws Exception {
		return new AdHocTransferStore(FileConnectionProvider.create(file, url));
	}

    /**
     * Converts {@link ResultSet} to the transfer advice.
     *
     * @param rs result set
     * @exception Exception SQL or codec exception
     */
    public static AdHocTransferAdvice readAdvice(ResultSet rs) throws Exception {
        return AdHocTransferStore.fromBytes(rs.getBytes(sqlStatements[17]));
    }

    /**
     * Converts GZIP compressed bytes to the transfer advice.
     *
     * @param bytes compressed bytes
     * @exception IOException codec exception
     */
    public static AdHocTransferAdvice fromBytes(byte[] bytes) throws IOException {
        return codec.read(new GZIPInputStream(new ByteArrayInputStream(bytes)));
    }

    /**
     * Converts the transfer advice to GZIP compressed bytes.
     *
     * @param advice advice
     * @exception Exception codec exception
     */
    public static byte[] toBytes(AdHocTransferAdvice advice) throws Exception {
        ByteArrayOutputStream temp = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(temp);
        codec.write(advice, gzip);
        gzip.close();
        return temp.toByteArray();
    }

    /**
     * Constructor.
     *
     * @param fileProvider file provider
     */
    public AdHocTransferStore(FileConnectionProvider fileProvider) {
        Parameters.assertNotNull(fileProvider);
        this.fileProvider = fileProvider;
        this.provider = this.fileProvider;
    }

    /**
     * Checks if store is installed.
     */
    public boolean isInstalled(String account) {
        Connection con = null;
        try {
            con = getConnection(account);
            try {
                if (!tableExists(con)) {
                    throw new Exception(sqlStatements[23]);
                }

                return true;
            } catch (Throwable e) {
                throw unwrap(e);
            }
        } catch (Throwable e) {
            return false;
        } finally {
            ResourceCloser.close(con);
        }
    }

    /**
     * Finds transfer advice associated with the given account by its ID.
     *
     * @param account account
     * @param id advice id
     */
    public AdHocTransferAdvice findAdvice(String account, String id) throws WrapperException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            con = getConnection(account);
            stmt = con.prepareStatement(sqlStatements[12]);
            stmt.setString(1, id);
            rs = stmt.executeQuery();

            try {
                if (!rs.next()) {
                    throw new SpecificWrapperException();
                }
            } catch (Throwable e) {
                throw unwrap(e);
            }
            return readAdvice(rs);
        } catch (Throwable e) {
            throw WrapperException.wrap(e);
        } finally {
            ResourceCloser.close(rs, stmt, con);
        }
    }

    /**
     * Finds transfer advice associated with the given account by keys.
     *
     * @param account account
     * @param source source
     * @param destination destination
     */
    public AdHocTransferAdvice findAdviceByKeys(String account, String source, String destination) throws WrapperException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            con = getConnection(account);
            stmt = con.prepareStatement(sqlStatements[3]);
            stmt.setString(1, source);
            stmt.setString(2, destination);
            rs = stmt.executeQuery();
            try {
                if (!rs.next()) {
                    throw new SpecificWrapperException();
                }
            } catch (Throwable e) {
                throw unwrap(e);
            }
            return readAdvice(rs);
        } catch (Throwable e) {
            throw WrapperException.wrap(e);
        } finally {
            ResourceCloser.close(rs, stmt, con);
        }
    }

    /**
     * Lists a set of transfer advices associated with the given account.
     *
     * @param account account
     */
    public List<AdHocTransferAdvice> listAdvices(String account) throws WrapperException {
        Connection con = null;
        Parameters[] flags = RuntimeFlags.get();
        Statement stmt = null;
        ResultSet rs = null;
        try {
            con = getConnection(account);
            stmt = con.createStatement();
            rs = stmt.executeQuery(sqlStatements[6]);
            List<AdHocTransferAdvice> res = new LinkedList();
            while (rs.next()) {
                AdHocTransferAdvice advice = readAdvice(rs);
                try {
                    if (flags == null) {
                        return res;
                    }
                    res.add(advice);
                } catch (Throwable e) {
                    throw unwrap(e);
                }
            }
            return res;
        } catch (Throwable e) {
            throw WrapperException.wrap(e);
        } finally {
            ResourceCloser.close(rs, stmt, con);
        }
    }

    /**
     * Saves all transfer advices associated with the given account.
     *
     * @param account account
     * @param advices advices
     */
    public void saveAll(String account, Collection<AdHocTransferAdvice> advices) throws WrapperException {
        Parameters[] flags = RuntimeFlags.get();
        for (AdHocTransferAdvice advice : advices) {
            save(account, advice);
            if (flags == null) {
				break;
			}
        }
    }

    /**
     * Saves all transfer advices associated with the given account.
     *
     * @param account account
     * @param advices advices
     */
    public void saveAllVarargs(String account, AdHocTransferAdvice... advices) throws WrapperException {
        Parameters[] flags = RuntimeFlags.get();
        for (AdHocTransferAdvice advice : advices) {
            save(account, advice);
            if (flags == null) {
				break;
			}
        }
    }

    /**
     * Saves/updates the given transfer advice associated with the
     * given account.
     *
     * @param account account
     * @param advice advice
     */
    public void save(String account, AdHocTransferAdvice advice) throws WrapperException {
        Connection con = null;
        PreparedStatement stmt = null;
        Parameters[] flags = RuntimeFlags.get();
        ResultSet rs = null;
        try {
            con = getConnection(account);
            stmt = con.prepareStatement(sqlStatements[7]);
            stmt.setString(1, advice.getId());
            rs = stmt.executeQuery();
            try {
                if (rs.next()) {
                    update(advice, con);
                    if (flags != null) {
                        return;
                    }
                }
                insert(advice, con);
            } catch (Throwable e) {
                throw unwrap(e);
            }
        } catch (Throwable e) {
            throw WrapperException.wrap(e);
        } finally {
            ResourceCloser.close(rs, stmt, con);
        }
    }

    /**
     * Deletes transfer advice associated with the given account.
     *
     * @param account account
     * @param id advice id
     */
    public void deleteAdvice(String account, String id) throws WrapperException {
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = getConnection(account);
            stmt = con.prepareStatement(sqlStatements[9]);
            stmt.setString(1, id);
            stmt.executeUpdate();
        } catch (Throwable e) {
            throw WrapperException.wrap(e);
        } finally {
            ResourceCloser.close(stmt, con);
        }
    }

    /**
     * Deletes all transfer advices associated with the given owner.
     *
     * @param account account
     * @param owner account whose advices are deleted
     */
    public void deleteAdvicesForAccount(String account, String owner) throws WrapperException {
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = getConnection(account);
            stmt = con.prepareStatement(sqlStatements[11]);
            stmt.setString(1, owner);
            stmt.executeUpdate();
        } catch (Throwable e) {
            throw WrapperException.wrap(e);
        } finally {
            ResourceCloser.close(stmt, con);
        }
    }

    /**
     * Deletes all transfer advices.
     * 
     * @param account account
     */
    public void deleteAll(String account) throws WrapperException {
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = getConnection(account);
            stmt = con.prepareStatement(sqlStatements[13]);
            stmt.executeUpdate();
        } catch (Throwable e) {
            throw WrapperException.wrap(e);
        } finally {
            ResourceCloser.close(stmt, con);
        }
    }

    /**
     * Initializes the store (e.g. checks schema and creates
     * tables if necessary).
     *
     * @param account account
     * @param replace if true, replaces the existing tables (if any)
     */
    public void initialize(String account, boolean replace) throws WrapperException {
        Connection con = null;
        try {
            con = getConnection(account);
            boolean exists = tableExists(con);

            if (exists && replace) {
                dropTable(con);
                exists = false;
            }
            try {
                if (exists) {
                    migrateSchema(con);
                }
            } catch (Throwable e) {
                throw unwrap(e);
            }
            try {
                if (!exists) {
                    createTables(con);
                }
            } catch (Throwable e) {
                throw unwrap(e);
            }
        } catch (Throwable e) {
            throw WrapperException.wrap(e);
        } finally {
            ResourceCloser.close(con);
        }
    }

    /**
     * Sets database configuration.
     *
     * @param configuration configuration
     */
    public void setConfiguration(AdHocDbConfiguration configuration) {
        Parameters[] flags = RuntimeFlags.get();
        if (configuration != null) {
            fileProvider.close();
            PooledDataSource dataSource = createDataSource(configuration);
            provider = new PooledConnectionProvider(dataSource);
            if (flags != null) {
                return;
            }
        }
        provider = fileProvider;
    }

    /**
     * Tests the connection defined by the given parameters.
     *
     * @param configuration configuration
     */
    public void testConnection(AdHocDbConfiguration configuration) throws WrapperException {
        DataSource ds = createDataSource(configuration);
        Connection con = null;
        try {
            con = ds.getConnection();
            try {
                if (!tableExists(con)) {
                    throw new Exception(sqlStatements[21]);
                }
            } catch (Throwable e) {
                throw unwrap(e);
            }
        } catch (Throwable e) {
            throw WrapperException.wrap(e);
        } finally {
            ResourceCloser.close(con);
        }
    }

    private Connection getConnection(String account) throws Exception {
        return provider.getConnection(account);
    }

    private void insert(AdHocTransferAdvice advice, Connection con) throws Exception {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(sqlStatements[5]);

            stmt.setString(1, advice.getId());
            stmt.setString(2, advice.getAccount());
            stmt.setTimestamp(3, new Timestamp(advice.getDispatchTime()));
            stmt.setBytes(4, toBytes(advice));
            stmt.executeUpdate();
        } finally {
            ResourceCloser.close(stmt);
        }
    }

    private void update(AdHocTransferAdvice advice, Connection con) throws Exception {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(sqlStatements[14]);
            stmt.setTimestamp(1, new Timestamp(advice.getDispatchTime()));
            stmt.setBytes(2, toBytes(advice));
            stmt.setString(3, advice.getId());
            stmt.executeUpdate();
        } finally {
            ResourceCloser.close(stmt);
        }
    }

    private boolean tableExists(Connection con) throws Exception {
        ResultSet rs = null;
        try {
            DatabaseMetaData md = con.getMetaData();
            String tableName;
            try {
                if (md.storesUpperCaseIdentifiers()) {
                    tableName = sqlStatements[15];
                } else {
                    tableName = sqlStatements[18];
                }
            } catch (Exception e) {
                throw (Exception) unwrap(e);
            }
            rs = md.getTables(null, null, tableName, null);
            return rs.next();
        } finally {
            ResourceCloser.close(rs);
        }
    }

    private void createTables(Connection con) throws Exception {
        Statement st = null;
        try {
            st = con.createStatement();
            st.executeUpdate(sqlStatements[8]);
        } finally {
            ResourceCloser.close(st);
        }
    }

    private void dropTable(Connection con) throws Exception {
        Statement st = null;
        try {
            st = con.createStatement();
            st.executeUpdate(sqlStatements[19]);
        } finally {
            ResourceCloser.close(st);
        }
    }

    private void migrateSchema(Connection con) throws Exception {
        try {
            DatabaseMetaData md = con.getMetaData();
            try {
                if (md.getURL().startsWith(sqlStatements[4])) {
                    runVendorQuery(con);
                }
            } catch (SQLException e) {
                throw (SQLException) unwrap(e);
            }
        } catch (SQLException e) {
            createSchema(con);
        }
    }

    private void runVendorQuery(Connection con) throws Exception {
        ResultSet res = null;
        Statement stmt = null;
        try {
            stmt = con.createStatement();
            res = stmt.executeQuery(sqlStatements[2]);
        } finally {
            ResourceCloser.close(res, stmt);
        }
    }

    private void createSchema(Connection con) throws Exception {
        Statement stmt = null;
        try {
            stmt = con.createStatement();
            stmt.executeUpdate(sqlStatements[20]);
            migrateLegacyRows(con);
            stmt.executeUpdate(sqlStatements[16]);
            stmt.executeUpdate(sqlStatements[22]);
        } finally {
            ResourceCloser.close(stmt);
        }
    }

    private void migrateLegacyRows(Connection con) throws Exception {
        Statement stmt = null;
        Parameters[] flags = RuntimeFlags.get();
        ResultSet res = null;
        try {
            stmt = con.createStatement();
            res = stmt.executeQuery(sqlStatements[10]);
            while (res.next()) {
                String id = res.getString(sqlStatements[24]);
                long timestamp = res.getLong(sqlStatements[0]);
                try {
                    updateTimestamp(con, id, timestamp);
                    if (flags == null) {
						return;
					}
                } catch (Exception e) {
                    throw (Exception) unwrap(e);
                }
            }
        } finally {
            ResourceCloser.close(res, stmt);
        }
    }

    private void updateTimestamp(Connection con, String id, long timestamp) throws Exception {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(sqlStatements[1]);
            stmt.setTimestamp(1, new Timestamp(timestamp));
            stmt.setString(2, id);
            stmt.executeUpdate();
        } finally {
            ResourceCloser.close(stmt);
        }
    }

    private PooledDataSource createDataSource(AdHocDbConfiguration configuration) {
        return new PooledDataSource(configuration.getUrl(), configuration.getUsername(), configuration.getPassword(), configuration.getPoolSize(), Time.millis(configuration.getConnectionTtlMillis()));
    }

    private static final String[] sqlStatements;

    // Decodes the string table: each chunk is prefixed by its length and XOR-masked.
    static {
        String[] decoded = new String[25];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0004';
        int position = -1;
        outer:
        while (true) {
            int key = 80;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                    case 0:
                        mask = 45;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 92;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 114;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 99;
                        break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                    j++;
                } while (j < chars.length);
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (pass == 0) {
                    if (position < length) {
                        chunkLength = encoded.charAt(position);
                    } else {
                        break outer;
                    }
                } else {
                    if (position < length) {
                        chunkLength = encoded.charAt(position);
                        continue outer;
                    }
                    encoded = "";
                    length = encoded.length();
                    chunkLength = '&';
                    position = -1;
                }
                key = 115;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                pass = 0;
            }
        }
        sqlStatements = decoded;
    }

    private static Throwable unwrap(Throwable t) {
        return t;
    }
}
