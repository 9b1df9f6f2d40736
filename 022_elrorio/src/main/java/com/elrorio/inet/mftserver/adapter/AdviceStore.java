package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.filetransfer.AdHocDbConfiguration;
import com.elrorio.inet.filetransfer.AdHocTransferAdvice;
import com.elrorio.util.Parameters;
import com.elrorio.util.PooledDataSource;
import com.elrorio.util.ResourceCloser;
import com.elrorio.util.Time;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.ComponentCodec;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.XmlDataReader;
import com.elrorio.util.io.XmlDataWriter;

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

public class AdviceStore {
    private static final DataCodec<AdHocTransferAdvice> ADVICE_CODEC =
            new ComponentCodec<AdHocTransferAdvice>(new XmlDataReader<AdHocTransferAdvice>(), new XmlDataWriter<AdHocTransferAdvice>());

    public static AdviceStore open(File baseDir, String fileName) throws Exception {
        FileConnectionProvider provider = FileConnectionProvider.create(baseDir, fileName);
        return new AdviceStore(provider);
    }

    private final FileConnectionProvider provider;
    private volatile ConnectionProvider activeProvider;

    public AdviceStore(FileConnectionProvider provider) {
        Parameters.assertNotNull(provider);

        this.provider = provider;
        this.activeProvider = this.provider;
    }

    public boolean isSchemaInstalled(String channel) {
        Connection connection = null;
        try {
            connection = openConnection(channel);
            if (!tableExists(connection)) {
                throw new Exception($(7));
            }
            return true;
        } catch (Throwable ignored) {
            return false;
        } finally {
            ResourceCloser.close(connection);
        }
    }

    public AdHocTransferAdvice getAdvice(String channel, String id) throws DatabaseException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = openConnection(channel);
            ps = connection.prepareStatement($(20));
            ps.setString(1, id);
            rs = ps.executeQuery();

            if (!rs.next()) {
                throw new AdviceNotFoundException();
            }

            return readAdvice(rs);

        } catch (Throwable thr) {
            throw DatabaseException.from(thr);
        } finally {
            ResourceCloser.close(rs, ps, connection);
        }
    }

    public AdHocTransferAdvice findAdvice(String channel, String id, String account) throws DatabaseException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            connection = openConnection(channel);
            ps = connection.prepareStatement($(8));
            ps.setString(1, id);
            ps.setString(2, account);
            rs = ps.executeQuery();

            if (!rs.next()) {
                throw new AdviceNotFoundException();
            }

            return readAdvice(rs);

        } catch (Throwable thr) {
            throw DatabaseException.from(thr);
        } finally {
            ResourceCloser.close(rs, ps, connection);
        }
    }

    public List<AdHocTransferAdvice> listAdvices(String channel) throws DatabaseException {
        Connection connection = null;
        Statement st = null;
        ResultSet rs = null;

        try {
            connection = openConnection(channel);
            st = connection.createStatement();
            rs = st.executeQuery($(12));

            int statcountr = ManagementConfigFile.getStateCode();

            List<AdHocTransferAdvice> advices = new LinkedList<AdHocTransferAdvice>();
            while (rs.next()) {
                AdHocTransferAdvice advice = readAdvice(rs);
                if (statcountr == 0) return advices;
                advices.add(advice);
            }
            return advices;

        } catch (Throwable thr) {
            throw DatabaseException.from(thr);
        } finally {
            ResourceCloser.close(rs, st, connection);
        }
    }

    public void saveAll(String channel, Collection<AdHocTransferAdvice> advices) throws DatabaseException {
        int statusCount = ManagementConfigFile.getStateCode();
        for (AdHocTransferAdvice advice : advices) {
            saveAdvice(channel, advice);
            if (statusCount == 0) break;
        }
    }

    public void saveAll(String channel, AdHocTransferAdvice... advices) throws DatabaseException {
        int statusCode = ManagementConfigFile.getState();
        for (AdHocTransferAdvice advice : advices) {
            saveAdvice(channel, advice);
            if (statusCode != 0) break;
        }
    }

    public void saveAdvice(String channel, AdHocTransferAdvice advice) throws DatabaseException {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        int stateCount = ManagementConfigFile.getState();
        try {

            connection = openConnection(channel);

            ps = connection.prepareStatement($(22));
            ps.setString(1, advice.getId());

            rs = ps.executeQuery();

            if (rs.next()) {
                updateAdvice(advice, connection);
                if (stateCount == 0) return;
            }
            insertAdvice(advice, connection);

        } catch (Throwable thr) {
            throw DatabaseException.from(thr);
        } finally {
            ResourceCloser.close(rs, ps, connection);
        }
    }

    public void deleteById(String channel, String id) throws DatabaseException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {

            connection = openConnection(channel);

            ps = connection.prepareStatement($(5));
            ps.setString(1, id);
            ps.executeUpdate();

        } catch (Throwable thr) {
            throw DatabaseException.from(thr);
        } finally {
            ResourceCloser.close(ps, connection);
        }
    }

    public void deleteByAccount(String channel, String account) throws DatabaseException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {

            connection = openConnection(channel);

            ps = connection.prepareStatement($(23));
            ps.setString(1, account);
            ps.executeUpdate();

        } catch (Throwable thr) {
            throw DatabaseException.from(thr);
        } finally {
            ResourceCloser.close(ps, connection);
        }
    }

    public void clearAll(String channel) throws DatabaseException {
        Connection connection = null;
        PreparedStatement ps = null;
        try {

            connection = openConnection(channel);

            ps = connection.prepareStatement($(0));
            ps.executeUpdate();

        } catch (Throwable thr) {
            throw DatabaseException.from(thr);
        } finally {
            ResourceCloser.close(ps, connection);
        }
    }

    public void initialize(String channel, boolean recreate) throws DatabaseException {
        Connection connection = null;
        try {

            connection = openConnection(channel);

            boolean exists = tableExists(connection);
            if (exists && recreate) {
                dropTables(connection);
                exists = false;
            }

            if (exists) {
                upgradeSchema(connection);
            }

            if (!exists) {
                createTables(connection);
            }

        } catch (Throwable thr) {
            throw DatabaseException.from(thr);
        } finally {
            ResourceCloser.close(connection);
        }
    }

    public void configure(AdHocDbConfiguration configuration) {
        int stateCode = ManagementConfigFile.getState();
        if (configuration != null) {
            this.provider.shutdown();

            PooledDataSource ds = createDataSource(configuration);
            activeProvider = new PooledConnectionProvider(ds);

            if (stateCode == 0) return;
        }
        this.activeProvider = this.provider;
    }

    public void testConnection(AdHocDbConfiguration configuration) throws DatabaseException {
        DataSource ds = createDataSource(configuration);
        Connection connection = null;

        try {

            connection = ds.getConnection();

            if (!tableExists(connection)) {
                throw new Exception($(24));
            }

        } catch (Throwable thr) {
            throw DatabaseException.from(thr);
        } finally {
            ResourceCloser.close(connection);
        }
    }

    private Connection openConnection(String channel) throws Exception {
        return activeProvider.getConnection(channel);
    }

    private void insertAdvice(AdHocTransferAdvice advice, Connection connection) throws Exception {
        PreparedStatement ps = null;
        try {
            ps = connection.prepareStatement($(1));
            ps.setString(1, advice.getId());
            ps.setString(2, advice.getAccount());
            ps.setTimestamp(3, new Timestamp(advice.getDispatchTime()));
            ps.setBytes(4, serialize(advice));

            ps.executeUpdate();
        } finally {
            ResourceCloser.close(ps);
        }
    }

    private void updateAdvice(AdHocTransferAdvice advice, Connection connection) throws Exception {
        PreparedStatement ps = null;
        try {
            ps = connection.prepareStatement($(15));
            ps.setTimestamp(1, new Timestamp(advice.getDispatchTime()));
            ps.setBytes(2, serialize(advice));
            ps.setString(3, advice.getId());

            ps.executeUpdate();
        } finally {
            ResourceCloser.close(ps);
        }
    }

    private boolean tableExists(Connection connection) throws Exception {
        ResultSet rs = null;
        try {
            DatabaseMetaData md = connection.getMetaData();
            String tableName = md.storesUpperCaseIdentifiers() ? $(9) : $(2);
            rs = md.getTables(null, null, tableName, null);
            return rs.next();
        } finally {
            ResourceCloser.close(rs);
        }
    }

    private void createTables(Connection connection) throws Exception {
        Statement st = null;
        try {
            st = connection.createStatement();
            st.executeUpdate($(13));
        } finally {
            ResourceCloser.close(st);
        }
    }

    private void dropTables(Connection connection) throws Exception {
        Statement st = null;
        try {
            st = connection.createStatement();
            st.executeUpdate($(6));
        } finally {
            ResourceCloser.close(st);
        }
    }

    private void upgradeSchema(Connection connection) throws Exception {
        try {
            DatabaseMetaData md = connection.getMetaData();
            try {
                if (md.getURL().startsWith($(17))) {
                    shutdownEmbedded(connection);
                }
            } catch (SQLException e) {
                throw wrap(e);
            }

        } catch (SQLException e) {
            createLegacySchema(connection);
        }

    }

    private void shutdownEmbedded(Connection connection) throws Exception {
        Statement st = null;
        ResultSet rs = null;
        try {
            st = connection.createStatement();
            rs = st.executeQuery($(4));
        } finally {
            ResourceCloser.close(rs, st);
        }
    }

    private void createLegacySchema(Connection connection) throws Exception {
        Statement st = null;
        try {
            st = connection.createStatement();
            st.executeUpdate($(14));
            migrateLegacyRows(connection);
            st.executeUpdate($(16));
            st.executeUpdate($(19));
        } finally {
            ResourceCloser.close(st);
        }
    }

    private void migrateLegacyRows(Connection connection) throws Exception {
        Statement st = null;
        ResultSet rs = null;
        int checkCount = ManagementConfigFile.getState();
        try {
            st = connection.createStatement();
            rs = st.executeQuery($(10));
            while (rs.next()) {
                String account = rs.getString($(3));
                long dispatchTime = rs.getLong($(11));
                try {
                    insertMigratedRow(connection, account, dispatchTime);
                    if (checkCount != 0) return;
                } catch (Exception e) {
                    throw wrap(e);
                }
            }
        } finally {
            ResourceCloser.close(rs, st);
        }
    }

    private void insertMigratedRow(Connection connection, String account, long dispatchTime) throws Exception {
        PreparedStatement ps = null;
        try {
            ps = connection.prepareStatement($(21));
            ps.setTimestamp(1, new Timestamp(dispatchTime));
            ps.setString(2, account);

            ps.executeUpdate();
        } finally {
            ResourceCloser.close(ps);
        }
    }

    private PooledDataSource createDataSource(AdHocDbConfiguration configuration) {
        return new PooledDataSource(configuration.getUrl(),
                configuration.getUsername(),
                configuration.getPassword(),
                configuration.getPoolSize(),
                Time.millis(configuration.getConnectionTtlMillis()));
    }

    public static AdHocTransferAdvice readAdvice(ResultSet rs) throws Exception {
        return deserialize(rs.getBytes($(18)));
    }

    public static AdHocTransferAdvice deserialize(byte[] advice) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(advice));
        return ADVICE_CODEC.read(in);
    }

    public static byte[] serialize(AdHocTransferAdvice advice) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(baos);
        ADVICE_CODEC.write(advice, out);
        out.close();
        return baos.toBytes();
    }

    private static <T extends Throwable> T wrap(T thr) {
        return thr;
    }

    private static final String[] sqlStatements;

    private static String $(int i) {
        return sqlStatements[i];
    }

    // XORs every char of the block with the key and a repeating 7-value mask
    private static String decodeString(String encryptedBlock, int key) {
        char[] decryptStringBlock = encryptedBlock.toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 57;
                    break;
                case 4:
                    mask = 52;
                    break;
                case 5:
                    mask = 97;
                    break;
                default:
                    mask = 110;
                    break;
            }
            decryptStringBlock[position] = (char) (decryptStringBlock[position] ^ (key ^ mask));
            position++;
        } while (position < decryptStringBlock.length);
        return new String(decryptStringBlock).intern();
    }

    // Decodes the string table from two length-prefixed encrypted blobs
    static {
        String[] strings = new String[25];
        int index = 0;

        String encryptedString = "";
        int stringLength = encryptedString.length();

        char blockLength = 20;
        int startLoop = -1;
        int key = 91;
        boolean lastBlob = false;
        while (true) {
            startLoop++;
            String encryptedBlock = encryptedString.substring(startLoop, startLoop + blockLength);
            strings[index++] = decodeString(encryptedBlock, key);
            startLoop += blockLength;
            if (startLoop < stringLength) {
                blockLength = encryptedString.charAt(startLoop);
                continue;
            }
            if (lastBlob) {
                break;
            }
            encryptedString = "";
            stringLength = encryptedString.length();

            blockLength = '%';
            startLoop = -1;
            key = 124;
            lastBlob = true;
        }
        sqlStatements = strings;
    }
}
