package com.elrorio.inet.gateway;

import com.elrorio.inet.gateway.adapter.DatabaseConfiguration3;
import com.elrorio.inet.gateway.adapter.FtpServiceConfiguration;
import com.elrorio.inet.gateway.adapter.HttpServiceConfiguration;
import com.elrorio.inet.gateway.adapter.RawServiceConfiguration;
import com.elrorio.inet.gateway.adapter.WebServiceConfiguration3;
import com.elrorio.inet.gateway.adapter.ServiceConfigurationLoader;
import com.elrorio.inet.gateway.adapter.ProxyServiceRepository;
import com.elrorio.inet.gateway.adapter.GatewayConfigStore;
import com.elrorio.inet.gateway.adapter.KeyFileReader;
import com.elrorio.inet.gateway.adapter.JdbcAdministratorReader;
import com.elrorio.inet.gateway.adapter.AdministratorStore;
import com.elrorio.inet.gateway.adapter.ClusterJdbcStore;
import com.elrorio.inet.gateway.adapter.DatabaseConfigurationStore;
import com.elrorio.inet.gateway.adapter.JdbcClusterReader;
import com.elrorio.inet.gateway.adapter.JdbcProxyServiceStore;
import com.elrorio.inet.gateway.adapter.ServerKeyStore;
import com.elrorio.inet.gateway.operation.administrator.AdministratorData;
import com.elrorio.inet.gateway.operation.cluster.ClusterData;
import com.elrorio.inet.gateway.operation.key.ServerKey;
import com.elrorio.inet.gateway.operation.monitor.MonitorServiceConfiguration;
import com.elrorio.inet.gateway.operation.proxy.Cache;
import com.elrorio.inet.gateway.operation.proxy.PassiveTransferConfiguration;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.CommandLineException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Time;
import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;
import com.elrorio.util.LogHelper;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.ConnectionPool;
import com.elrorio.util.JdbcConnectionPool;
import com.elrorio.util.Logger2;
import com.elrorio.util.log.LogConfig;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Application to migrate configuration to a new version.
 */
@Internal
public class MigrationApplication {

    private static final String[] strings;

    static {
        // the string table is kept encoded in two packed blocks and decoded on class load
        String[] decoded = new String[68];
        int count = unpack("", '\u001c', 35, decoded, 0);
        unpack("", '$', 114, decoded, count);
        strings = decoded;
    }

    private static final FtpServiceConfiguration DEFAULT_FTP_CONFIGURATION = new FtpServiceConfiguration(
            Time.seconds(60L).toMillis(),
            new PassiveTransferConfiguration(),
            Time.seconds(30L).toMillis(),
            null,
            65536,
            true,
            true,
            true,
            true,
            Settings.SUPPORTED_CIPHER_SUITES,
            0
    );
    private static final RawServiceConfiguration DEFAULT_RAW_CONFIGURATION = new RawServiceConfiguration(
            Time.seconds(60L).toMillis(),
            null,
            1024,
            Settings.SUPPORTED_CIPHER_SUITES,
            0
    );
    private static final HttpServiceConfiguration DEFAULT_HTTP_CONFIGURATION = new HttpServiceConfiguration(
            Time.seconds(60L).toMillis(),
            null,
            null,
            new Cache(strings[34]),
            Settings.SUPPORTED_CIPHER_SUITES,
            Settings.SUPPORTED_PROTOCOLS,
            0
    );

    private final MigrationConfiguration configuration;

    private final GatewayOperationFactory applicationFactory;

    private final Logger2 console;

    /**
     * Constructor.
     * @param configuration configuration
     * @param applicationFactory object factory
     * @param console console
     */
    public MigrationApplication(MigrationConfiguration configuration, GatewayOperationFactory applicationFactory, Logger2 console) {
        Preconditions.checkNotNull(configuration);
        this.configuration = configuration;

        Preconditions.checkNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;

        Preconditions.checkNotNull(console);
        this.console = console;
    }

    /**
     * Entry point.
     * @param args command line arguments
     */
    public static void main(String[] args) {
        LogConfig.removeHandlers();
        Logger2 console = Logger2.create();
        console.printf(strings[15], new Object[]{strings[49], strings[9]});

        try {
            if (MigrationConfiguration.isHelpRequested(args)) {
                LogHelper.log(console, strings[59]);
                return;
            }

            MigrationConfiguration configuration = MigrationConfiguration.parse(args);
            new MigrationApplication(configuration, GatewayOperationFactory.create(), console).run();

        } catch (CommandLineException e) {
            LogHelper.logException(console, e);
            LogHelper.log(console, strings[55]);
            System.exit(1);

        } catch (ConfigurationProperties.UnsupportedValueException e) {
            LogHelper.logException(console, e);
            System.exit(1);

        } catch (Throwable t) {
            LogHelper.logThrowable(console, t);
            System.exit(1);
        }
    }

    /**
     * Runs migration.
     * @throws Exception if any error occurs
     */
    public void run() throws Exception {
        if (!Files.exists(Paths.get("").resolve(strings[25]))) {
            console.println(strings[50]);
            return;
        }

        console.println(strings[53]);
        String version = configuration.version.asString();
        if (version.equals(strings[38]) ||
                version.equals(strings[4]) ||
                version.equals(strings[45]) ||
                version.equals(strings[58]) ||
                version.equals(strings[61]) ||
                version.equals(strings[33]) ||
                version.equals(strings[37])) {
            importVersion20();
        } else if (version.equals(strings[8]) ||
                version.equals(strings[56]) ||
                version.equals(strings[13]) ||
                version.equals(strings[43])) {
            importVersion33();
        } else if (version.equals(strings[32])) {
            importVersion34();
        } else if (version.equals(strings[17]) ||
                version.equals(strings[1])) {
            importVersion40();
        }
        console.println(strings[22]);
    }

    private void importVersion20() throws Exception {
        initDatabase();
        try (Database database = applicationFactory.createDatabase()) {
            GatewayConfigStore configStore = GatewayConfigStore.create(configuration.sourceDirectory);

            importAdministrators(configStore, database.administrators());
            importKeys(configStore, database.keys());
            importIpAccessServiceConfiguration(configStore, database.configurations());
            importLogServiceConfiguration(configStore, database.configurations());
            importClusters(configStore, database.clusters());
            importFtpServices(configStore, database.proxyServices());
            importRawServices(configStore, database.proxyServices());
            importHttpServices(configStore, database.proxyServices());
            if (configuration.cleanup) {
                cleanup(configStore);
            }
        }
    }

    private void importVersion33() throws Exception {
        initDatabase();
        try (Database database = applicationFactory.createDatabase()) {
            DatabaseConfiguration3 databaseConfiguration =
                    DatabaseConfiguration3.forFile(configuration.sourceDirectory.resolve(strings[23]));
            String dbUrl;
            if (databaseConfiguration.url.startsWith(strings[57]) ||
                    databaseConfiguration.url.startsWith(strings[29]))
            {
                dbUrl = String.format(strings[35], configuration.sourceDirectory.toAbsolutePath());
            } else {
                dbUrl = databaseConfiguration.url;
            }

            try (
                    ConnectionPool cluster = new JdbcConnectionPool(
                            dbUrl,
                            databaseConfiguration.username,
                            databaseConfiguration.password,
                            databaseConfiguration.poolSize,
                            Time.millis(databaseConfiguration.connectionTtl.toMillis())
                    );
            ) {
                importAdministrators(new JdbcAdministratorReader(cluster), database.administrators());
                importKeys(new KeyFileReader(configuration.sourceDirectory.resolve(strings[47]), strings[67], strings[5]), database.keys());
                ServiceConfigurationLoader configLoader = new ServiceConfigurationLoader(cluster);
                importIpAccessServiceConfiguration(configLoader, database.configurations());
                importLogServiceConfiguration(configLoader, database.configurations());
                importMonitorServiceConfiguration(configLoader, database.configurations());
                importEmailServiceConfiguration(configLoader, database.configurations());
                importAgentServiceConfiguration(configLoader, database.configurations());
                importClusters(new JdbcClusterReader(cluster), database.clusters());
                importProxyServices(configLoader, new ProxyServiceRepository(cluster), database.proxyServices());
                importWebServiceConfiguration(database.configurations());
            }
        }
    }

    private void importVersion34() throws Exception {
        try (Database database = applicationFactory.createDatabase()) {
            database.migrateSchema(configuration.version);
            importProxyServices(database);
        }
    }

    private void importVersion40() throws Exception {
        try (Database database = applicationFactory.createDatabase()) {
            importProxyServices(database);
        }
    }

    private void initDatabase() throws Exception {
        try (Database database = applicationFactory.createDatabase()) {
            try {
                database.verifySchema();
            } catch (Exception e) {
                database.createSchema();
            }
        }
    }

    private void importAdministrators(GatewayConfigStore source, AdministratorStore target) {
        console.println(strings[41]);
        try {
            List<AdministratorData> administrators = source.administrators();
            int count = 0;
            for (AdministratorData adminData : administrators) {
                target.add(target.newAdministrator(adminData, false));
                ++count;
            }
            console.println(count > 0 ? String.format(strings[63], count) : strings[22]);

        } catch (Exception e) {
            processError(e);
        }
    }

    private void importAdministrators(JdbcAdministratorReader source, AdministratorStore target) {
        console.println(strings[14]);
        try {
            List<AdministratorData> administrators = source.readAll();
            int count = 0;
            for (AdministratorData adminData : administrators) {
                target.add(target.newAdministrator(adminData, false));
                ++count;
            }
            console.println(count > 0 ? String.format(strings[42], count) : strings[46]);

        } catch (Exception e) {
            processError(e);
        }
    }

    private void importKeys(GatewayConfigStore source, ServerKeyStore target) {
        console.println(strings[19]);
        try {
            List<ServerKey> keys = source.keys();
            int count = 0;
            for (ServerKey key : keys) {
                target.add(key);
                ++count;
            }
            console.println(count > 0 ? String.format(strings[30], count) : strings[22]);

        } catch (Exception e) {
            processError(e);
        }
    }

    private void importKeys(KeyFileReader source, ServerKeyStore target) {
        console.println(strings[31]);
        try {
            List<ServerKey> keys = source.readAll();
            int count = 0;
            for (ServerKey key : keys) {
                target.add(key);
                ++count;
            }
            console.println(count > 0 ? String.format(strings[18], count) : strings[22]);

        } catch (Exception e) {
            processError(e);
        }
    }

    private void importIpAccessServiceConfiguration(GatewayConfigStore source, DatabaseConfigurationStore target) {
        console.println(strings[66]);
        try {
            target.setConfiguration(source.ipAccessConfiguration());
            console.println(strings[22]);

        } catch (NotFoundException ignored) {
            console.println(strings[64]);

        } catch (Exception e) {
            processError(e);
        }
    }

    private void importIpAccessServiceConfiguration(ServiceConfigurationLoader source, DatabaseConfigurationStore target) {
        console.println(strings[48]);
        try {
            target.setConfiguration(source.ipAccessServiceConfiguration());
            console.println(strings[22]);

        } catch (NotFoundException ignored) {
            console.println(strings[26]);

        } catch (Exception e) {
            processError(e);
        }
    }

    private void importLogServiceConfiguration(GatewayConfigStore source, DatabaseConfigurationStore target) {
        console.println(strings[12]);
        try {
            target.applyConfiguration(source.logConfiguration());
            console.println(strings[22]);

        } catch (NotFoundException ignored) {
            console.println(strings[3]);

        } catch (Exception e) {
            processError(e);
        }
    }

    private void importLogServiceConfiguration(ServiceConfigurationLoader source, DatabaseConfigurationStore target) {
        console.println(strings[36]);
        try {
            target.applyConfiguration(source.logServiceConfiguration());
            console.println(strings[22]);

        } catch (NotFoundException ignored) {
            console.println(strings[0]);

        } catch (Exception e) {
            processError(e);
        }
    }

    private void importClusters(GatewayConfigStore source, ClusterJdbcStore target) {
        console.println(strings[16]);
        try {
            List<ClusterData> clusters = source.clusters();
            int count = 0;
            for (ClusterData cluster : clusters) {
                target.addCluster(cluster);
                ++count;
            }
            console.println(count > 0 ? String.format(strings[54], count) : strings[22]);

        } catch (Exception e) {
            processError(e);
        }
    }

    private void importClusters(JdbcClusterReader source, ClusterJdbcStore target) {
        console.println(strings[11]);
        try {
            List<ClusterData> clusters = source.readAll();
            int count = 0;
            for (ClusterData cluster : clusters) {
                target.addCluster(cluster);
                ++count;
            }
            console.println(count > 0 ? String.format(strings[44], count) : strings[22]);

        } catch (Exception e) {
            processError(e);
        }
    }

    private void importMonitorServiceConfiguration(ServiceConfigurationLoader source, DatabaseConfigurationStore target) {
        console.println(strings[6]);
        try {
            MonitorServiceConfiguration monitor = source.monitorServiceConfiguration();
            monitor.setEnabled(
                    monitor.getEmailAlert() != null ||
                            monitor.getAgentEmailAlert() != null
            );
            target.setConfiguration(monitor);
            console.println(strings[22]);

        } catch (NotFoundException ignored) {
            console.println(strings[2]);

        } catch (Exception e) {
            processError(e);
        }
    }

    private void importEmailServiceConfiguration(ServiceConfigurationLoader source, DatabaseConfigurationStore target) {
        console.println(strings[62]);
        try {
            target.setEmailConfiguration(source.emailServiceConfiguration());
            console.println(strings[22]);

        } catch (NotFoundException ignored) {
            console.println(strings[7]);

        } catch (Exception e) {
            processError(e);
        }
    }

    private void importAgentServiceConfiguration(ServiceConfigurationLoader source, DatabaseConfigurationStore target) {
        console.println(strings[51]);
        try {
            target.setAgentConfiguration(source.agentServiceConfiguration());
            console.println(strings[22]);

        } catch (NotFoundException ignored) {
            console.println(strings[28]);

        } catch (Exception e) {
            processError(e);
        }
    }

    private void importWebServiceConfiguration(DatabaseConfigurationStore target) {
        console.println(strings[21]);
        try {
            target.updateConfiguration(
                    WebServiceConfiguration3.configurationFor(configuration.sourceDirectory.resolve(strings[20]))
            );
            console.println(strings[22]);

        } catch (Exception e) {
            processError(e);
        }
    }

    private void importFtpServices(GatewayConfigStore source, JdbcProxyServiceStore target) {
        console.println(strings[39]);
        try {
            List<ProxyServiceData> services = source.ftpServices();
            int count = 0;
            for (ProxyServiceData service : services) {
                target.insert(service);
                ++count;
            }
            console.println(count > 0 ? String.format(strings[40], count) : strings[22]);

        } catch (Exception e) {
            processError(e);
        }
    }

    private void importProxyServices(ServiceConfigurationLoader source, ProxyServiceRepository oldTarget, JdbcProxyServiceStore newTarget) {
        console.println(strings[60]);
        try {
            FtpServiceConfiguration ftpConfiguration = ftpServiceConfiguration(source);
            RawServiceConfiguration rawConfiguration = rawConfiguration(source);
            HttpServiceConfiguration httpConfiguration = httpConfiguration(source);

            int count = 0;
            for (ProxyServiceData proxyServiceData : oldTarget.listServices()) {
                ftpConfiguration.update(proxyServiceData);
                rawConfiguration.update(proxyServiceData);
                httpConfiguration.update(proxyServiceData);
                newTarget.insert(proxyServiceData);
                ++count;
            }
            console.println(count > 0 ? String.format(strings[27], count) : strings[22]);

        } catch (Exception e) {
            processError(e);
        }
    }

    private FtpServiceConfiguration ftpServiceConfiguration(ServiceConfigurationLoader source) throws Exception {
        try {
            return source.ftpServiceConfiguration();
        } catch (NotFoundException ignored) {
            return DEFAULT_FTP_CONFIGURATION;
        }
    }

    private RawServiceConfiguration rawConfiguration(ServiceConfigurationLoader source) throws Exception {
        try {
            return source.rawServiceConfiguration();
        } catch (NotFoundException ignored) {
            return DEFAULT_RAW_CONFIGURATION;
        }
    }

    private HttpServiceConfiguration httpConfiguration(ServiceConfigurationLoader source) throws Exception {
        try {
            return source.httpServiceConfiguration();
        } catch (NotFoundException ignored) {
            return DEFAULT_HTTP_CONFIGURATION;
        }
    }

    private void importRawServices(GatewayConfigStore source, JdbcProxyServiceStore target) {
        console.println(strings[24]);
        try {
            List<ProxyServiceData> services = source.rawServices();
            int count = 0;
            for (ProxyServiceData service : services) {
                target.insert(service);
                ++count;
            }
            console.println(count > 0 ? String.format(strings[40], count) : strings[22]);

        } catch (Exception e) {
            processError(e);
        }
    }

    private void importHttpServices(GatewayConfigStore source, JdbcProxyServiceStore target) {
        console.println(strings[10]);
        try {
            List<ProxyServiceData> services = source.httpServices();
            int count = 0;
            for (ProxyServiceData service : services) {
                target.insert(service);
                ++count;
            }
            console.println(count > 0 ? String.format(strings[40], count) : strings[22]);

        } catch (Exception e) {
            processError(e);
        }
    }

    private String[] adjustSslCipherSuites(String[] currentCiphers) {
        if (currentCiphers == null || currentCiphers.length == 0) {
            return null;
        }
        List<String> ciphers = new ArrayList<>(currentCiphers.length);
        for (String cipher : currentCiphers) {
            if (ArrayUtils.contains(Settings.SUPPORTED_CIPHER_SUITES, cipher)) {
                ciphers.add(cipher);
            }
        }
        return ciphers.toArray(new String[0]);
    }

    private void importProxyServices(Database database) throws Exception {
        console.println(strings[65]);
        try {
            final DatabaseConfigurationStore databaseConfiguration = database.configurations();
            final FtpServiceConfiguration ftpConfiguration =
                    serviceConfiguration(databaseConfiguration::getFtpConfiguration, DEFAULT_FTP_CONFIGURATION);
            final RawServiceConfiguration rawConfiguration =
                    serviceConfiguration(databaseConfiguration::getRawConfiguration, DEFAULT_RAW_CONFIGURATION);
            final HttpServiceConfiguration httpConfiguration =
                    serviceConfiguration(databaseConfiguration::getHttpConfiguration, DEFAULT_HTTP_CONFIGURATION);

            JdbcProxyServiceStore proxyServiceStore =  database.proxyServices();
            final List<ProxyServiceData> proxyServiceData = proxyServiceStore.findAll();
            for (ProxyServiceData data : proxyServiceData) {
                ftpConfiguration.update(data);
                rawConfiguration.update(data);
                httpConfiguration.update(data);
                proxyServiceStore.update(data);
            }

            console.println(strings[22]);

        } catch (Exception e) {
            processError(e);
        }
    }

    private <T> T serviceConfiguration(ConfigurationGetter getter, T defaultValue) {
        try {
            return (T) getter.get();
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    private void cleanup(GatewayConfigStore source) {
        if (configuration.cleanup) {
            console.println(strings[52]);
            source.checkPaths();
            console.println(strings[22]);
        }
    }

    private void processError(Exception e) {
        console.printError(e);
        console.newLine();
    }

    private static int unpack(String packed, int firstLength, int key, String[] target, int offset) {
        int length = packed.length();
        int chunkLength = firstLength;
        int position = -1;
        int count = offset;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ keyFor(index)));
            } while (++index < chars.length);
            target[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            // each following chunk is prefixed with its length
            chunkLength = packed.charAt(position);
        }
    }

    private static int keyFor(int index) {
        switch (index % 7) {
            case 0:
                return 107;
            case 1:
                return 20;
            case 2:
                return 17;
            case 3:
                return 54;
            case 4:
                return 87;
            case 5:
                return 43;
            default:
                return 7;
        }
    }

}
