package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.AdHocDbConfiguration;
import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.util.ConnectionPool;
import com.elrorio.util.JdbcUtil;
import com.elrorio.util.Parameters;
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

public class AdHocTransferAdviceDao {

    private static final String[] adviceStrings;
    private static final DataCodec<AdHocTransferAdvice> codec;

    static {
        // decodes the string table from two length-prefixed encoded blocks
        String[] strings = new String[25];
        int i = 0;
        String data = "";
        int len = data.length();
        char c = '\u001d';
        int j = -1;
        while (true) {
            String s = data.substring(++j, j + c);
            char[] chars = s.toCharArray();
            for (int k = 0, n = chars.length; k < n; k++) {
                int key;
                switch (k % 7) {
                    case 0: key = 127; break;
                    case 1: key = 89; break;
                    case 2: key = 8; break;
                    case 3: key = 8; break;
                    case 4: key = 101; break;
                    case 5: key = 105; break;
                    default: key = 61;
                }
                chars[k] ^= (6 ^ key);
            }
            strings[i++] = new String(chars).intern();
            if ((j += c) < len) {
                c = data.charAt(j);
                continue;
            }
            break;
        }
        data = "";
        len = data.length();
        c = '\u0096';
        j = -1;
        while (true) {
            String s = data.substring(++j, j + c);
            char[] chars = s.toCharArray();
            for (int k = 0, n = chars.length; k < n; k++) {
                int key;
                switch (k % 7) {
                    case 0: key = 127; break;
                    case 1: key = 89; break;
                    case 2: key = 8; break;
                    case 3: key = 8; break;
                    case 4: key = 101; break;
                    case 5: key = 105; break;
                    default: key = 61;
                }
                chars[k] ^= (1 ^ key);
            }
            strings[i++] = new String(chars).intern();
            if ((j += c) < len) {
                c = data.charAt(j);
                continue;
            }
            break;
        }
        adviceStrings = strings;
        codec = new ComponentCodec<AdHocTransferAdvice>(new XMLDataReader<AdHocTransferAdvice>(),
                                                        new XMLDataWriter<AdHocTransferAdvice>());
    }


    public static AdHocTransferAdviceDao open(File file, String password) throws Exception {
        DatabaseSettings settings = DatabaseSettings.create(file, password);

        return new AdHocTransferAdviceDao(settings);
    }

    public static AdHocTransferAdvice readAdvice(ResultSet resultSet) throws Exception {
        return deserialize(resultSet.getBytes(adviceStrings[7]));
    }

    public static AdHocTransferAdvice deserialize(byte[] data) throws IOException {
        GZIPInputStream inputStream = new GZIPInputStream(new ByteArrayInputStream(data));

        return codec.read(inputStream);
    }

    public static byte[] serialize(AdHocTransferAdvice advice) throws Exception {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream);
        codec.write(advice, gzipOutputStream);
        gzipOutputStream.close();

        return outputStream.toByteArray();
    }


    private final DatabaseSettings settings;
    private volatile ConnectionProvider connectionProvider;


    public AdHocTransferAdviceDao(DatabaseSettings settings) {
        Parameters.assertNotNull(settings);

        this.settings = settings;
        this.connectionProvider = this.settings;
    }

    public boolean checkConnection(String instanceId) {
        Connection connection = null;
        try {
            connection = connect(instanceId);
            if (!tableExists(connection)) {
                throw new Exception(adviceStrings[15]);
            }
            return true;
        } catch (Throwable e) {
            return false;
        } finally {
            JdbcUtil.close(connection);
        }
    }

    public AdHocTransferAdvice findById(String instanceId, String id) throws AdHocDbException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = connect(instanceId);
            statement = connection.prepareStatement(adviceStrings[4]);
            statement.setString(1, id);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                return readAdvice(resultSet);
            } else {
                throw new AdviceNotFoundException();
            }
        } catch (Throwable e) {
            throw AdHocDbException.wrap(e);
        } finally {
            JdbcUtil.close(resultSet, statement, connection);
        }
    }

    public AdHocTransferAdvice findByIdAndAccount(String instanceId, String id, String account) throws AdHocDbException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = connect(instanceId);
            statement = connection.prepareStatement(adviceStrings[13]);
            statement.setString(1, id);
            statement.setString(2, account);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                return readAdvice(resultSet);
            } else {
                throw new AdviceNotFoundException();
            }
        } catch (Throwable e) {
            throw AdHocDbException.wrap(e);
        } finally {
            JdbcUtil.close(resultSet, statement, connection);
        }
    }

    public List<AdHocTransferAdvice> listAll(String instanceId) throws AdHocDbException {
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        boolean active = ManagementWebServerConfigurationFile.isActive();
        try {
            connection = connect(instanceId);
            statement = connection.createStatement();
            resultSet = statement.executeQuery(adviceStrings[8]);
            List<AdHocTransferAdvice> advices = new LinkedList<AdHocTransferAdvice>();
            while (resultSet.next()) {
                AdHocTransferAdvice advice = readAdvice(resultSet);
                if (!active) {
                    break;
                }
                advices.add(advice);
            }
            return advices;
        } catch (Throwable e) {
            throw AdHocDbException.wrap(e);
        } finally {
            JdbcUtil.close(resultSet, statement, connection);
        }
    }

    public void saveAll(String instanceId, Collection<AdHocTransferAdvice> advices) throws AdHocDbException {
        boolean active = ManagementWebServerConfigurationFile.isActive();
        for (AdHocTransferAdvice advice : advices) {
            save(instanceId, advice);
            if (!active) {
                break;
            }
        }
    }

    public void saveAll(String instanceId, AdHocTransferAdvice... adhocAdvices) throws AdHocDbException {
        AdHocTransferAdvice[] advices = adhocAdvices;
        boolean inactive = ManagementWebServerConfigurationFile.isInactive();
        for (AdHocTransferAdvice advice : advices) {
            save(instanceId, advice);
            if (inactive) {
                break;
            }
        }
    }

    public void save(String instanceId, AdHocTransferAdvice advice) throws AdHocDbException {
        Connection connection = null;
        boolean inactive = ManagementWebServerConfigurationFile.isInactive();
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = connect(instanceId);
            statement = connection.prepareStatement(adviceStrings[12]);
            statement.setString(1, advice.getId());
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                update(advice, connection);
                if (!inactive) {
                    return;
                }
            }
            insert(advice, connection);
        } catch (Throwable e) {
            throw AdHocDbException.wrap(e);
        } finally {
            JdbcUtil.close(resultSet, statement, connection);
        }
    }

    public void deleteById(String instanceId, String id) throws AdHocDbException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = connect(instanceId);
            statement = connection.prepareStatement(adviceStrings[2]);
            statement.setString(1, id);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw AdHocDbException.wrap(e);
        } finally {
            JdbcUtil.close(statement, connection);
        }
    }

    public void deleteByAccount(String instanceId, String account) throws AdHocDbException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = connect(instanceId);
            statement = connection.prepareStatement(adviceStrings[21]);
            statement.setString(1, account);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw AdHocDbException.wrap(e);
        } finally {
            JdbcUtil.close(statement, connection);
        }
    }

    public void deleteAll(String instanceId) throws AdHocDbException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = connect(instanceId);
            statement = connection.prepareStatement(adviceStrings[1]);
            statement.executeUpdate();
        } catch (Throwable e) {
            throw AdHocDbException.wrap(e);
        } finally {
            JdbcUtil.close(statement, connection);
        }
    }

    public void initializeSchema(String instanceId, boolean migrate) throws AdHocDbException {
        Connection connection = null;
        try {
            connection = connect(instanceId);
            boolean newSchema = !tableExists(connection);
            if (!newSchema && migrate) {
                createTable(connection);
                newSchema = true;
            }
            if (!newSchema) {
                migrate(connection);
            }
            if (newSchema) {
                createIndexes(connection);
            }
        } catch (Throwable e) {
            throw AdHocDbException.wrap(e);
        } finally {
            JdbcUtil.close(connection);
        }
    }

    public void configure(AdHocDbConfiguration configuration) {
        boolean active = ManagementWebServerConfigurationFile.isActive();
        if (configuration != null) {
            this.settings.shutdown();
            ConnectionPool cp = createConnectionPool(configuration);
            this.connectionProvider = new PooledConnectionProvider(cp);
            if (active) {
                return;
            }
        }
        this.connectionProvider = this.settings;
    }

    public void testConfiguration(AdHocDbConfiguration configuration) throws AdHocDbException {
        DataSource dataSource = createConnectionPool(configuration);
        Connection connection = null;
        try {
            connection = dataSource.getConnection();
            if (!tableExists(connection)) {
                throw new Exception(adviceStrings[3]);
            }
        } catch (Throwable e) {
            throw AdHocDbException.wrap(e);
        } finally {
            JdbcUtil.close(connection);
        }
    }

    private Connection connect(String instanceId) throws Exception {
        return connectionProvider.getConnection(instanceId);
    }

    private void insert(AdHocTransferAdvice advice, Connection connection) throws Exception {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(adviceStrings[18]);
            statement.setString(1, advice.getId());
            statement.setString(2, advice.getAccount());
            statement.setTimestamp(3, new Timestamp(advice.getDispatchTime()));
            statement.setBytes(4, serialize(advice));
            statement.executeUpdate();
        } finally {
            JdbcUtil.close(statement);
        }
    }

    private void update(AdHocTransferAdvice advice, Connection connection) throws Exception {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(adviceStrings[22]);
            statement.setTimestamp(1, new Timestamp(advice.getDispatchTime()));
            statement.setBytes(2, serialize(advice));
            statement.setString(3, advice.getId());
            statement.executeUpdate();
        } finally {
            JdbcUtil.close(statement);
        }
    }

    private boolean tableExists(Connection connection) throws Exception {
        ResultSet resultSet = null;
        try {
            DatabaseMetaData metaData = connection.getMetaData();
            String tableNameOperator = metaData.storesUpperCaseIdentifiers() ? adviceStrings[14] : adviceStrings[17];
            resultSet = metaData.getTables(null, null, tableNameOperator, null);

            return resultSet.next();
        } finally {
            JdbcUtil.close(resultSet);
        }
    }

    private void createIndexes(Connection connection) throws Exception {
        Statement statement = null;
        try {
            statement = connection.createStatement();
            statement.executeUpdate(adviceStrings[23]);
        } finally {
            JdbcUtil.close(statement);
        }
    }

    private void createTable(Connection connection) throws Exception {
        Statement statement = null;
        try {
            statement = connection.createStatement();
            statement.executeUpdate(adviceStrings[0]);
        } finally {
            JdbcUtil.close(statement);
        }
    }

    private void migrate(Connection connection) throws Exception {
        try {
            DatabaseMetaData metaData = connection.getMetaData();
            String url;
            url = metaData.getURL();
            if (url.startsWith(adviceStrings[6])) {
                compactDatabase(connection);
            }
        } catch (SQLException e) {
            createSchema(connection);
        }
    }

    private void compactDatabase(Connection connection) throws Exception {
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(adviceStrings[24]);
        } finally {
            JdbcUtil.close(resultSet, statement);
        }
    }

    private void createSchema(Connection connection) throws Exception {
        Statement statement = null;
        try {
            statement = connection.createStatement();
            statement.executeUpdate(adviceStrings[11]);
            updateDispatchTimes(connection);
            statement.executeUpdate(adviceStrings[20]);
            statement.executeUpdate(adviceStrings[5]);
        } finally {
            JdbcUtil.close(statement);
        }
    }

    private void updateDispatchTimes(Connection connection) throws Exception {
        Statement statement = null;
        ResultSet resultSet = null;
        boolean inactive = ManagementWebServerConfigurationFile.isInactive();
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(adviceStrings[19]);
            while (resultSet.next()) {
                String id = resultSet.getString(adviceStrings[9]);
                long created = resultSet.getLong(adviceStrings[16]);
                updateDispatchTime(connection, id, created);
                if (inactive) {
                    break;
                }
            }
        } finally {
            JdbcUtil.close(resultSet, statement);
        }
    }

    private void updateDispatchTime(Connection connection, String id, long currentTime) throws Exception {
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(adviceStrings[10]);
            statement.setTimestamp(1, new Timestamp(currentTime));
            statement.setString(2, id);
            statement.executeUpdate();
        } finally {
            JdbcUtil.close(statement);
        }
    }

    private ConnectionPool createConnectionPool(AdHocDbConfiguration configuration) {
        return new ConnectionPool(
            configuration.getUrl(),
            configuration.getUsername(),
            configuration.getPassword(),
            configuration.getPoolSize(),
            Time.millis(configuration.getConnectionTtlMillis())
        );
    }

}
