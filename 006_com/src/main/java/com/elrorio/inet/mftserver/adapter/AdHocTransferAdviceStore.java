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

public class AdHocTransferAdviceStore {

    private static final DataCodec<AdHocTransferAdvice> codec = new ComponentCodec<AdHocTransferAdvice>(new XMLDataReader<AdHocTransferAdvice>(), new XMLDataWriter<AdHocTransferAdvice>());

    private final DatabaseSource defaultSource;
    private volatile ConnectionProvider provider;

    private static final String[] queries;

    public static AdHocTransferAdviceStore open(File rootDir, String key) throws Exception {
        DatabaseSource source = DatabaseSource.create(rootDir, key);
        return new AdHocTransferAdviceStore(source);
    }

    public AdHocTransferAdviceStore(DatabaseSource defaultSource) {
        Parameters.assertNotNull(defaultSource);
        this.defaultSource = defaultSource;
        this.provider = this.defaultSource;
    }

    public boolean isInstalled(String key) {
        boolean result = false;

        Connection con = null;

        try {
            con = connect(key);
            if (tableExists(con)) {
                result = true;
            } else {
                throw new Exception(queries[2]);
            }
        } catch (Throwable e) {
            // ignore
        } finally {
            Closer.close(con);
        }

        return result;
    }

    public AdHocTransferAdvice findById(String key, String id) throws AdviceStoreException {
        Connection con = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            con = connect(key);
            statement = con.prepareStatement(queries[1]);
            statement.setString(1, id);
            rs = statement.executeQuery();
            if (rs.next()) {
                return fromResultSet(rs);
            } else {
                throw new AdviceNotFoundException();
            }
        } catch (Throwable e) {
            throw AdviceStoreException.wrap(e);
        } finally {
            Closer.close(rs, statement, con);
        }
    }

    public AdHocTransferAdvice findByIdAndAccount(String key, String account, String id) throws AdviceStoreException {
        Connection con = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            con = connect(key);
            statement = con.prepareStatement(queries[13]);
            statement.setString(1, account);
            statement.setString(2, id);
            rs = statement.executeQuery();
            if (rs.next()) {
                return fromResultSet(rs);
            } else {
                throw new AdviceNotFoundException();
            }
        } catch (Throwable e) {
            throw AdviceStoreException.wrap(e);
        } finally {
            Closer.close(rs, statement, con);
        }
    }

    public List<AdHocTransferAdvice> listAll(String key) throws AdviceStoreException {
        final String[] flags = RuntimeFlags.current();
        Connection con = null;
        Statement statement = null;
        ResultSet rs = null;
        try {
            con = connect(key);
            statement = con.createStatement();
            rs = statement.executeQuery(queries[18]);
            List<AdHocTransferAdvice> list = new LinkedList<AdHocTransferAdvice>();
            while (rs.next()) {
                AdHocTransferAdvice advice = fromResultSet(rs);
                if (flags == null) {
                    break;
                }
                list.add(advice);
            }

            return list;
        } catch (Throwable e) {
            throw AdviceStoreException.wrap(e);
        } finally {
            Closer.close(rs, statement, con);
        }
    }

    public void saveAll(String key, AdHocTransferAdvice... advice) throws AdviceStoreException {
        final String[] flags = RuntimeFlags.current();

        int a = (((advice.length)));
        int c0 = 0;

        while (c0 < a) {
            save(key, advice[c0]);
            c0++;
            if (flags == null) {
                break;
            }
        }
    }

    public void saveAll(String key, Collection<AdHocTransferAdvice> advice) throws AdviceStoreException {
        final String[] flags = RuntimeFlags.current();

        for (AdHocTransferAdvice adhocAdvice : advice) {
            save(key, adhocAdvice);
            if (flags == null) {
                break;
            }
        }
    }

    public void save(String key, AdHocTransferAdvice advice) throws AdviceStoreException {
        final String[] flags = RuntimeFlags.current();

        Connection con = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            con = connect(key);
            statement = con.prepareStatement(queries[16]);
            statement.setString(1, advice.getId());
            rs = statement.executeQuery();
            if (rs.next()) {
                update(advice, con);
                if (flags != null) {
                    return;
                }
            }
            insert(advice, con);
        } catch (Throwable e) {
            throw AdviceStoreException.wrap(e);
        } finally {
            Closer.close(rs, statement, con);
        }
    }

    public void deleteById(String key, String id) throws AdviceStoreException {
        Connection con = null;
        PreparedStatement statement = null;
        try {
            con = connect(key);
            statement = con.prepareStatement(queries[15]);
            statement.setString(1, id);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw AdviceStoreException.wrap(e);
        } finally {
            Closer.close(statement, con);
        }
    }

    public void deleteByAccount(String key, String id) throws AdviceStoreException {
        Connection con = null;
        PreparedStatement statement = null;
        try {
            con = connect(key);
            statement = con.prepareStatement(queries[5]);
            statement.setString(1, id);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw AdviceStoreException.wrap(e);
        } finally {
            Closer.close(statement, con);
        }
    }

    public void deleteAll(String key) throws AdviceStoreException {
        Connection con = null;
        PreparedStatement statement = null;
        try {
            con = connect(key);
            statement = con.prepareStatement(queries[12]);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw AdviceStoreException.wrap(e);
        } finally {
            Closer.close(statement, con);
        }
    }

    public void install(String key, boolean force) throws AdviceStoreException {
        Connection con = null;
        try {
            con = connect(key);
            boolean exists = tableExists(con);
            if (exists && force) {
                dropTables(con);
                exists = false;
            }
            if (exists) {
                migrate(con);
            }
            if (!exists) {
                createTables(con);
            }
        } catch (Throwable e) {
            throw AdviceStoreException.wrap(e);
        } finally {
            Closer.close(con);
        }
    }

    public void configure(AdHocDbConfiguration config) {
        final String[] flags = RuntimeFlags.current();
        if (config != null) {
            defaultSource.stop();
            PooledDataSource pds = createDataSource(config);
            provider = new PooledConnectionProvider(pds);
            if (flags != null) {
                return;
            }
        }
        provider = defaultSource;
    }

    public void testConnection(AdHocDbConfiguration config) throws AdviceStoreException {
        DataSource ds = createDataSource(config);
        Connection con = null;
        try {
            con = ds.getConnection();
            if (!tableExists(con)) {
                throw new Exception(queries[7]);
            }

        } catch (Throwable e) {
            throw AdviceStoreException.wrap(e);
        } finally {
            Closer.close(con);
        }
    }

    private Connection connect(String key) throws Exception {
        return provider.getConnection(key);
    }

    private void insert(AdHocTransferAdvice advice, Connection con) throws Exception {
        PreparedStatement statement = null;
        try {
            statement = con.prepareStatement(queries[23]);
            statement.setString(1, advice.getId());
            statement.setString(2, advice.getAccount());
            statement.setTimestamp(3, new Timestamp(advice.getDispatchTime()));
            statement.setBytes(4, serialize(advice));
            statement.executeUpdate();
        } finally {
            Closer.close(statement);
        }
    }

    private void update(AdHocTransferAdvice advice, Connection con) throws Exception {
        PreparedStatement statement = null;
        try {
            statement = con.prepareStatement(queries[20]);
            statement.setTimestamp(1, new Timestamp(advice.getDispatchTime()));
            statement.setBytes(2, serialize(advice));
            statement.setString(3, advice.getId());
            statement.executeUpdate();
        } finally {
            Closer.close(statement);
        }
    }

    private boolean tableExists(Connection con) throws Exception {
        ResultSet rs = null;
        try {
            DatabaseMetaData m = con.getMetaData();
            String name = m.storesUpperCaseIdentifiers() ? queries[9] : queries[3];
            rs = m.getTables(null, null, name, null);
            return rs.next();
        } finally {
            Closer.close(rs);
        }
    }

    private void createTables(Connection con) throws Exception {
        Statement statement = null;
        try {
            statement = con.createStatement();
            statement.executeUpdate(queries[10]);
        } finally {
            Closer.close(statement);
        }
    }

    private void dropTables(Connection con) throws Exception {
        Statement statement = null;
        try {
            statement = con.createStatement();
            statement.executeUpdate(queries[21]);
        } finally {
            Closer.close(statement);
        }
    }

    private void migrate(Connection con) throws Exception {
        try {
            DatabaseMetaData meta = con.getMetaData();
            if (meta.getURL().startsWith(queries[0])) {
                applyUpgrade(con);
            }
        } catch (SQLException ignore) {
            initSchema(con);
        }
    }

    private void applyUpgrade(Connection con) throws Exception {
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = con.createStatement();
            resultSet = statement.executeQuery(queries[17]);
        } finally {
            Closer.close(resultSet, statement);
        }
    }

    private void initSchema(Connection con) throws Exception {
        Statement statement = null;
        try {
            statement = con.createStatement();
            statement.executeUpdate(queries[22]);
            migrateRecords(con);
            statement.executeUpdate(queries[4]);
            statement.executeUpdate(queries[14]);
        } finally {
            Closer.close(statement);
        }
    }

    private void migrateRecords(Connection con) throws Exception {
        final String[] flags = RuntimeFlags.current();
        Statement statement = null;

        ResultSet rs = null;
        try {
            statement = con.createStatement();
            rs = statement.executeQuery(queries[11]);
            while (rs.next()) {
                String account = rs.getString(queries[24]);
                long dispatchTime = rs.getLong(queries[8]);
                updateDispatchTime(con, account, dispatchTime);
                if (flags == null) {
                    break;
                }
            }
        } finally {
            Closer.close(rs, statement);
        }
    }

    private void updateDispatchTime(Connection con, String account, long dispatchTime) throws Exception {
        PreparedStatement statement = null;
        try {
            statement = con.prepareStatement(queries[19]);
            statement.setTimestamp(1, new Timestamp(dispatchTime));
            statement.setString(2, account);
            statement.executeUpdate();
        } finally {
            Closer.close(statement);
        }
    }

    private PooledDataSource createDataSource(AdHocDbConfiguration config) {
        PooledDataSource pds = new PooledDataSource(config.getUrl(), config.getUsername(), config.getPassword(),
                config.getPoolSize(), Time.millis(config.getConnectionTtlMillis()));
        return pds;
    }

    public static AdHocTransferAdvice deserialize(byte[] bytes) throws IOException {
        GZIPInputStream gzin = new GZIPInputStream(new ByteArrayInputStream(bytes));
        return codec.read(gzin);
    }

    public static byte[] serialize(AdHocTransferAdvice advice) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzout = new GZIPOutputStream(out);
        codec.write(advice, gzout);
        gzout.close();
        return out.toByteArray();
    }

    public static AdHocTransferAdvice fromResultSet(ResultSet rs) throws Exception {
        byte[] data = rs.getBytes(queries[6]);
        AdHocTransferAdvice advice = deserialize(data);
        return advice;
    }

    static {
        // decodes the string table: length-prefixed parts in two segments, each with its own key
        String[] values = new String[25];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\b';
        int position = -1;
        int key = 122;
        boolean lastSegment = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 12;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 15;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 7;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            values[count++] = new String(chars).intern();
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastSegment) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = 'K';
            position = -1;
            key = 36;
            lastSegment = true;
        }
        queries = values;
    }

}
