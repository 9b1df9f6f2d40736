package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.AdHocDbConfiguration;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.util.JdbcUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.PooledConnectionSource;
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

    private static final DataCodec<AdHocTransferAdvice> codec = new ComponentCodec<AdHocTransferAdvice>(new XMLDataReader<AdHocTransferAdvice>(), new XMLDataWriter());
    private final FileConnectionSource sourceFactory;

    private volatile ConnectionProvider connectionSource;

    private static final String[] queries;

    static {
        String[] decoded = new String[25];
        int count = decode(decoded, 0, "", '"', 92);
        decode(decoded, count, "", '\u001f', 119);
        queries = decoded;
    }

    // Splits a packed string into length-prefixed chunks and unmasks each chunk.
    private static int decode(String[] target, int index, String packed, int firstLength, int key) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position++);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 101;
            case 1:
                return 28;
            case 2:
                return 43;
            case 3:
                return 18;
            case 4:
                return 58;
            case 5:
                return 8;
            default:
                return 114;
        }
    }

    public static AdHocTransferAdviceStore open(File path, String password) throws Exception {
        FileConnectionSource source = FileConnectionSource.open(path, password);
        return new AdHocTransferAdviceStore(source);
    }

    public static AdHocTransferAdvice readAdvice(ResultSet rs) throws Exception {
        return deserialize(rs.getBytes(queries[22]));
    }

    public static AdHocTransferAdvice deserialize(byte[] content) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(content));
        return codec.read(in);
    }
    
    public static byte[] serialize(AdHocTransferAdvice advice) throws Exception {
        ByteArrayOutputStream deflatedContent = new ByteArrayOutputStream();
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(deflatedContent);
        codec.write(advice, gzipOutputStream);
        gzipOutputStream.close();
        return deflatedContent.toByteArray();
    }

    public AdHocTransferAdviceStore(FileConnectionSource connectionSource) {
        Parameters.assertNotNull(connectionSource);
        sourceFactory = connectionSource;
        this.connectionSource = sourceFactory;
    }

    public boolean testConnection(String token) {
        Connection c = null;
        boolean b;
        try {
            c = getConnection(token);
            if (!tableExists(c)) {
                throw new Exception(queries[7]);
            }
            b = true;
        } catch (Throwable e) {
            b = false;
        } finally {
            JdbcUtils.closeConnection(c);
        }
        return b;
    }

    public AdHocTransferAdvice findById(String token, String id) throws WrappingAdapterException{
        Connection c = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            c = getConnection(token);
            ps = c.prepareStatement(queries[3]);
            ps.setString(1, id);
            rs = ps.executeQuery();
            if (!rs.next()) throw new SpecificAdapterException();
            return readAdvice(rs);
        } catch (Throwable e) {
            throw WrappingAdapterException.wrap(e);
        } finally {
            JdbcUtils.closeAll(rs, ps, c);
        }
    }

    public AdHocTransferAdvice findByIdAndAccount(String token, String id, String account) throws WrappingAdapterException {
        Connection c = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            c = getConnection(token);
            ps = c.prepareStatement(queries[24]);
            ps.setString(1, id);
            ps.setString(2, account);
            rs = ps.executeQuery();
            if (!rs.next()) throw new SpecificAdapterException();
            return readAdvice(rs);
        } catch (Throwable e) {
            throw WrappingAdapterException.wrap(e);
        } finally {
            JdbcUtils.closeAll(rs, ps, c);
        }
    }

    public List<AdHocTransferAdvice> listAdvices(String token) throws WrappingAdapterException{
        Connection c = null;
        Statement s = null;
        ResultSet rs = null;
        try {
            c = getConnection(token);
            s = c.createStatement();
            rs = s.executeQuery(queries[5]);
            List<AdHocTransferAdvice> list = new LinkedList<AdHocTransferAdvice>();
            while (rs.next()) {
                AdHocTransferAdvice advice = readAdvice(rs);
                list.add(advice);
            }
            return list;
        } catch (Throwable e) {
            throw WrappingAdapterException.wrap(e);
        } finally {
            JdbcUtils.closeAll(rs, s, c);
        }
    }

    public void saveAll(String token, Collection<AdHocTransferAdvice> advices) throws WrappingAdapterException{
        for (AdHocTransferAdvice advice : advices) {
            save(token, advice);
        }
    }

    public void saveAll(String token, AdHocTransferAdvice... advices) throws WrappingAdapterException{
        for (AdHocTransferAdvice advice : advices) {
            save(token, advice);
        }
    }

    public void save(String token, AdHocTransferAdvice advice) throws WrappingAdapterException {
        Connection c = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            c = getConnection(token);
            ps = c.prepareStatement(queries[0]);
            ps.setString(1, advice.getId());
            rs = ps.executeQuery();
            if (rs.next()) {
                update(advice, c);
            } else {
                insert(advice, c);
            }
        } catch (Throwable e) {
            throw WrappingAdapterException.wrap(e);
        } finally {
            JdbcUtils.closeAll(rs, ps, c);
        }
    }

    public void deleteById(String token, String id) throws WrappingAdapterException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection(token);
            ps = connection.prepareStatement(queries[23]);
            ps.setString(1, id);
            ps.executeUpdate();
        } catch (Throwable e) {
            throw WrappingAdapterException.wrap(e);
        } finally {
            JdbcUtils.closeAll(ps, connection);
        }
    }

    public void deleteByAccount(String token, String account) throws WrappingAdapterException{
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            connection = getConnection(token);
            ps = connection.prepareStatement(queries[1]);
            ps.setString(1, account);
            ps.executeUpdate();
        } catch (Throwable e) {
            throw WrappingAdapterException.wrap(e);
        } finally {
            JdbcUtils.closeAll(ps, connection);
        }
    }

    public void truncate(String token) throws WrappingAdapterException {
        Connection c = null;
        PreparedStatement ps = null;
        try {
            c = getConnection(token);
            ps = c.prepareStatement(queries[14]);
            ps.executeUpdate();
        } catch (Throwable e) {
            throw WrappingAdapterException.wrap(e);
        } finally {
            JdbcUtils.closeAll(ps, c);
        }
    }

    public void initialize(String token, boolean dropExisting) throws WrappingAdapterException {
        Connection c = null;
        try {
            c = getConnection(token);
            boolean exists = tableExists(c);
            if (exists && dropExisting) {
                exists = false;
                dropTable(c);
            }
            if (exists) {
                migrate(c);
            }
            if (!exists) {
                createTable(c);
            }
        } catch (Throwable e) {
            throw WrappingAdapterException.wrap(e);
        } finally {
            JdbcUtils.closeConnection(c);
        }
    }

    public void configure(AdHocDbConfiguration configuration) {
        if (configuration != null) {
            sourceFactory.close();
            PooledConnectionSource pooledSource = createPool(configuration);
            connectionSource = new DataSourceConnectionProvider(pooledSource);
            return;
        }
        connectionSource = sourceFactory;
    }

    public void testConfiguration(AdHocDbConfiguration configuration) throws WrappingAdapterException {
        DataSource pool = createPool(configuration);
        Connection connection = null;
        try {
            connection = pool.getConnection();
            if (tableExists(connection)) return;
            throw new Exception(queries[8]);
        } catch (Throwable e) {
            throw WrappingAdapterException.wrap(e);
        } finally {
            JdbcUtils.closeConnection(connection);
        }
    }

    private Connection getConnection(String token) throws Exception {
        return connectionSource.getConnection(token);
    }

    private void insert(AdHocTransferAdvice advice, Connection connection) throws Exception {
        PreparedStatement ps = null;
        try {
            ps = connection.prepareStatement(queries[9]);
            ps.setString(1, advice.getId());
            ps.setString(2, advice.getAccount());
            ps.setTimestamp(3, new Timestamp(advice.getDispatchTime()));
            ps.setBytes(4, serialize(advice));
            ps.executeUpdate();
        } finally {
            JdbcUtils.closeStatement(ps);
        }
    }

    private void update(AdHocTransferAdvice advice, Connection connection) throws Exception {
        PreparedStatement ps = null;
        try {
            ps = connection.prepareStatement(queries[12]);
            ps.setTimestamp(1, new Timestamp(advice.getDispatchTime()));
            ps.setBytes(2, serialize(advice));
            ps.setString(3, advice.getId());
            ps.executeUpdate();
        } finally {
            JdbcUtils.closeStatement(ps);
        }
    }

    private boolean tableExists(Connection c) throws Exception {
        ResultSet rs = null;
        try {
            DatabaseMetaData metaData = c.getMetaData();
            String name = metaData.storesUpperCaseIdentifiers() ? queries[18] : queries[11];
            rs = metaData.getTables(null, null, name, null);
            return rs.next();
        } finally {
            JdbcUtils.closeResultSet(rs);
        }
    }

    private void createTable(Connection connection) throws Exception {
        Statement s = null;
        try {
            s = connection.createStatement();
            s.executeUpdate(queries[16]);
        } finally {
            JdbcUtils.closeStatement(s);
        }
    }

    private void dropTable(Connection connection) throws Exception {
        Statement s = null;
        try {
            s = connection.createStatement();
            s.executeUpdate(queries[13]);
        } finally {
            JdbcUtils.closeStatement(s);
        }
    }

    private void migrate(Connection c) throws Exception {
        // Any SQL failure while inspecting or compacting falls back to the schema upgrade.
        try {
            DatabaseMetaData metaData = c.getMetaData();
            if (metaData.getURL().startsWith(queries[2])) {
                compact(c);
            }
        } catch (SQLException e) {
            createSchema(c);
        }
    }

    private void compact(Connection c) throws Exception {
        Statement s = null;
        ResultSet rs = null;
        try {
            s = c.createStatement();
            rs = s.executeQuery(queries[17]);
        } finally {
            JdbcUtils.closeAll(rs, s);
        }
    }

    private void createSchema(Connection c) throws Exception {
        Statement s = null;
        try {
            s = c.createStatement();
            s.executeUpdate(queries[15]);
            backfillDispatchTimes(c);
            s.executeUpdate(queries[20]);
            s.executeUpdate(queries[19]);
        } finally {
            JdbcUtils.closeStatement(s);
        }
    }

    private void backfillDispatchTimes(Connection c) throws Exception {
        Statement s = null;
        ResultSet rs = null;
        try {
            s = c.createStatement();
            rs = s.executeQuery(queries[6]);
            while (rs.next()) {
                String id = rs.getString(queries[4]);
                long dispatchTime = rs.getLong(queries[21]);
                setDispatchTime(c, id, dispatchTime);
            }
        } finally {
            JdbcUtils.closeAll(rs, s);
        }
    }

    private void setDispatchTime(Connection c, String id, long dispatchTime) throws Exception {
        PreparedStatement ps = null;
        try {
            ps = c.prepareStatement(queries[10]);
            ps.setTimestamp(1, new Timestamp(dispatchTime));
            ps.setString(2, id);
            ps.executeUpdate();
        } finally {
            JdbcUtils.closeStatement(ps);
        }
    }

    private PooledConnectionSource createPool(AdHocDbConfiguration configuration) {
        return new PooledConnectionSource(configuration.getUrl(), configuration.getUsername(), configuration.getPassword(), configuration.getPoolSize(), Time.millis(configuration.getConnectionTtlMillis()));
    }

}
