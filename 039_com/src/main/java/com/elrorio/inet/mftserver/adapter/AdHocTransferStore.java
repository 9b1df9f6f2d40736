package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.AdHocDbConfiguration;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.util.Closer;
import com.elrorio.util.Parameters;
import com.elrorio.util.PooledDataSource;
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

public class AdHocTransferStore {

    private final ConnectionSource defaultSource;
    private static final String[] sqlStrings;
    private static final DataCodec<AdHocTransferAdvice> codec;
    private volatile ConnectionResolver activeSource;

    public AdHocTransferStore(ConnectionSource defaultSource) {
        Parameters.assertNotNull(defaultSource);

        this.defaultSource = defaultSource;
        this.activeSource = this.defaultSource;
    }

    public static AdHocTransferStore open(File databasePath, String instanceId) throws Exception {
        return new AdHocTransferStore(ConnectionSource.create(databasePath, instanceId));
    }

    public boolean hasSchema(String schema) {
        Connection con = null;
        try {
            con = getConnection(schema);
            if (!tableExists(con)) {
                throw new Exception(sqlStrings[23]);
            }
            return true;
        } catch (Throwable t) {
            return false;
        } finally {
            Closer.close(con);
        }
    }

    public AdHocTransferAdvice findById(String schema, String id) throws DatabaseException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = getConnection(schema);
            ps = con.prepareStatement(sqlStrings[12]);
            ps.setString(1, id);
            rs = ps.executeQuery();
            if (rs.next()) {
                return fromResultSet(rs);
            }
            throw new RecordNotFoundException();
        } catch (Throwable t) {
            throw DatabaseException.wrap(t);
        } finally {
            Closer.close(rs, ps, con);
        }
    }

    public AdHocTransferAdvice findByIdAndAccount(String schema, String id, String account) throws DatabaseException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = getConnection(schema);
            ps = con.prepareStatement(sqlStrings[6]);
            ps.setString(1, id);
            ps.setString(2, account);
            rs = ps.executeQuery();
            if (rs.next()) {
                return fromResultSet(rs);
            }
            throw new RecordNotFoundException();
        } catch (Throwable t) {
            throw DatabaseException.wrap(t);
        } finally {
            Closer.close(rs, ps, con);
        }
    }

    public List<AdHocTransferAdvice> listAll(String schema) throws DatabaseException {
        Connection con = null;
        boolean parametersMissing = ManagementWebServerConfigurationFile.getParameters() == null;
        Statement st = null;
        ResultSet rs = null;
        try {
            con = getConnection(schema);
            st = con.createStatement();
            rs = st.executeQuery(sqlStrings[24]);
            List<AdHocTransferAdvice> list = new LinkedList<AdHocTransferAdvice>();
            while (rs.next()) {
                AdHocTransferAdvice advice = fromResultSet(rs);
                if (parametersMissing) {
                    return list;
                }
                list.add(advice);
            }
            return list;
        } catch (Throwable ex) {
            throw DatabaseException.wrap(ex);
        } finally {
            Closer.close(rs, st, con);
        }
    }

    public void saveAll(String schema, Collection<AdHocTransferAdvice> advices) throws DatabaseException {
        boolean parametersMissing = ManagementWebServerConfigurationFile.getParameters() == null;
        for (AdHocTransferAdvice el : advices) {
            save(schema, el);
            if (parametersMissing) {
                break;
            }
        }
    }

    public void saveAll(String schema, AdHocTransferAdvice... advices) throws DatabaseException {
        boolean parametersMissing = ManagementWebServerConfigurationFile.getParameters() == null;
        for (AdHocTransferAdvice el : advices) {
            save(schema, el);
            if (parametersMissing) {
                break;
            }
        }
    }

    public void save(String schema, AdHocTransferAdvice advice) throws DatabaseException {
        Connection con = null;
        boolean parametersMissing = ManagementWebServerConfigurationFile.getParameters() == null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = getConnection(schema);
            ps = con.prepareStatement(sqlStrings[10]);
            ps.setString(1, advice.getId());
            rs = ps.executeQuery();
            if (rs.next()) {
                update(advice, con);
                if (!parametersMissing) {
                    return;
                }
            }
            insert(advice, con);
        } catch (Throwable t) {
            throw DatabaseException.wrap(t);
        } finally {
            Closer.close(rs, ps, con);
        }
    }

    public void deleteById(String schema, String id) throws DatabaseException {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = getConnection(schema);
            ps = con.prepareStatement(sqlStrings[15]);
            ps.setString(1, id);
            ps.executeUpdate();
        } catch (Throwable t) {
            throw DatabaseException.wrap(t);
        } finally {
            Closer.close(ps, con);
        }
    }

    public void deleteByAccount(String schema, String account) throws DatabaseException {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = getConnection(schema);
            ps = con.prepareStatement(sqlStrings[4]);
            ps.setString(1, account);
            ps.executeUpdate();
        } catch (Throwable t) {
            throw DatabaseException.wrap(t);
        } finally {
            Closer.close(ps, con);
        }
    }

    public void deleteAll(String schema) throws DatabaseException {
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = getConnection(schema);
            ps = con.prepareStatement(sqlStrings[11]);
            ps.executeUpdate();
        } catch (Throwable t) {
            throw DatabaseException.wrap(t);
        } finally {
            Closer.close(ps, con);
        }
    }

    public void initializeSchema(String schema, boolean compact) throws DatabaseException {
        Connection con = null;
        try {
            con = getConnection(schema);
            boolean exists = tableExists(con);
            if (exists && compact) {
                createIndex(con);
                exists = false;
            }
            if (exists) {
                upgradeSchema(con);
            }
            if (!exists) {
                createTable(con);
            }
        } catch (Throwable t) {
            throw DatabaseException.wrap(t);
        } finally {
            Closer.close(con);
        }
    }

    public void setConfiguration(AdHocDbConfiguration cfg) {
        boolean parametersMissing = ManagementWebServerConfigurationFile.getParameters() == null;
        if (cfg != null) {
            defaultSource.close();
            PooledDataSource pool = createPool(cfg);
            activeSource = new PooledConnectionSource(pool);
            if (!parametersMissing) {
                return;
            }
        }
        activeSource = defaultSource;
    }

    public void testConfiguration(AdHocDbConfiguration cfg) throws DatabaseException {
        DataSource source = createPool(cfg);
        Connection con = null;
        try {
            con = source.getConnection();
            if (!tableExists(con)) {
                throw new Exception(sqlStrings[9]);
            }
        } catch (Throwable t) {
            throw DatabaseException.wrap(t);
        } finally {
            Closer.close(con);
        }
    }

    private Connection getConnection(String schema) throws Exception {
        return activeSource.getConnection(schema);
    }

    public static AdHocTransferAdvice fromResultSet(ResultSet rs) throws Exception {
        return deserialize(rs.getBytes(sqlStrings[5]));
    }

    private void insert(AdHocTransferAdvice advice, Connection con) throws Exception {
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement(sqlStrings[7]);
            ps.setString(1, advice.getId());
            ps.setString(2, advice.getAccount());
            ps.setTimestamp(3, new Timestamp(advice.getDispatchTime()));
            ps.setBytes(4, serialize(advice));
            ps.executeUpdate();
        } finally {
            Closer.close(ps);
        }
    }

    private void update(AdHocTransferAdvice advice, Connection con) throws Exception {
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement(sqlStrings[0]);
            ps.setTimestamp(1, new Timestamp(advice.getDispatchTime()));
            ps.setBytes(2, serialize(advice));
            ps.setString(3, advice.getId());
            ps.executeUpdate();
        } finally {
            Closer.close(ps);
        }
    }

    private boolean tableExists(Connection con) throws Exception {
        ResultSet rs = null;
        try {
            DatabaseMetaData dmd = con.getMetaData();
            String table = dmd.storesUpperCaseIdentifiers() ? sqlStrings[20] : sqlStrings[21];
            rs = dmd.getTables(null, null, table, null);
            return rs.next();
        } finally {
            Closer.close(rs);
        }
    }

    private void createTable(Connection con) throws Exception {
        Statement st = null;
        try {
            st = con.createStatement();
            st.executeUpdate(sqlStrings[8]);
        } finally {
            Closer.close(st);
        }
    }

    private void createIndex(Connection con) throws Exception {
        Statement st = null;
        try {
            st = con.createStatement();
            st.executeUpdate(sqlStrings[13]);
        } finally {
            Closer.close(st);
        }
    }

    private void upgradeSchema(Connection con) throws Exception {
        try {
            DatabaseMetaData dmd = con.getMetaData();
            if (!dmd.getURL().startsWith(sqlStrings[19])) {
                return;
            }
            compactStorage(con);
        } catch (SQLException e) {
            migrateLegacySchema(con);
        }
    }

    private void compactStorage(Connection con) throws Exception {
        Statement st = null;
        ResultSet rs = null;
        try {
            st = con.createStatement();
            rs = st.executeQuery(sqlStrings[18]);
        } finally {
            Closer.close(rs, st);
        }
    }

    private void migrateLegacySchema(Connection con) throws Exception {
        Statement st = null;
        try {
            st = con.createStatement();
            st.executeUpdate(sqlStrings[16]);
            migrateRows(con);
            st.executeUpdate(sqlStrings[17]);
            st.executeUpdate(sqlStrings[22]);
        } finally {
            Closer.close(st);
        }
    }

    private void migrateRows(Connection con) throws Exception {
        Statement st = null;
        boolean parametersMissing = ManagementWebServerConfigurationFile.getParameters() == null;
        ResultSet rs = null;
        try {
            st = con.createStatement();
            rs = st.executeQuery(sqlStrings[14]);
            while (rs.next()) {
                String id = rs.getString(sqlStrings[3]);
                long ts = rs.getLong(sqlStrings[2]);
                updateDispatchTime(con, id, ts);
                if (parametersMissing) {
                    break;
                }
            }
        } finally {
            Closer.close(rs, st);
        }
    }

    private void updateDispatchTime(Connection con, String id, long ts) throws Exception {
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement(sqlStrings[1]);
            ps.setTimestamp(1, new Timestamp(ts));
            ps.setString(2, id);
            ps.executeUpdate();
        } finally {
            Closer.close(ps);
        }
    }

    private PooledDataSource createPool(AdHocDbConfiguration cfg) {
        return new PooledDataSource(cfg.getUrl(), cfg.getUsername(), cfg.getPassword(), cfg.getPoolSize(), Time.millis(cfg.getConnectionTtlMillis()));
    }

    public static AdHocTransferAdvice deserialize(byte[] data) throws IOException {
        return codec.read(new GZIPInputStream(new ByteArrayInputStream(data)));
    }

    public static byte[] serialize(AdHocTransferAdvice value) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(bos);
        codec.write(value, out);
        out.close();
        return bos.toByteArray();
    }

    // Decodes the string table used by this class from two encoded blobs.
    static {
        String[] strings = new String[25];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        int chunkLength = 53;
        int pos = -1;
        int mask = 1;
        boolean lastBlob = false;

        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 119;
                        break;
                    case 1:
                        key = 95;
                        break;
                    case 2:
                        key = 111;
                        break;
                    case 3:
                        key = 95;
                        break;
                    case 4:
                        key = 107;
                        break;
                    case 5:
                        key = 23;
                        break;
                    default:
                        key = 119;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();

            if ((pos += chunkLength) < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = 38;
            pos = -1;
            mask = 127;
            lastBlob = true;
        }

        sqlStrings = strings;
        codec = new ComponentCodec<>(new XMLDataReader<>(), new XMLDataWriter<>());
    }
}
