package com.elrorio.inet.gateway;

import com.elrorio.inet.gateway.adapter.DatabaseConfiguration3;
import com.elrorio.inet.gateway.adapter.FtpServiceConfiguration;
import com.elrorio.inet.gateway.adapter.HttpServiceConfiguration;
import com.elrorio.inet.gateway.adapter.RawServiceConfiguration;
import com.elrorio.inet.gateway.adapter.WebServiceConfiguration3;
import com.elrorio.inet.gateway.adapter.GatewayConfigStore;
import com.elrorio.inet.gateway.adapter.KeyStoreServerKeys;
import com.elrorio.inet.gateway.adapter.AdministratorDataRepository;
import com.elrorio.inet.gateway.adapter.DatabaseClusterSource;
import com.elrorio.inet.gateway.adapter.DatabaseServiceSource;
import com.elrorio.inet.gateway.adapter.DatabaseProxySource;
import com.elrorio.inet.gateway.adapter.JdbcProxyServiceStore;
import com.elrorio.inet.gateway.adapter.ServerKeyImporter;
import com.elrorio.inet.gateway.adapter.AdministratorAdapter;
import com.elrorio.inet.gateway.adapter.ClusterJdbcRepository;
import com.elrorio.inet.gateway.adapter.DatabaseConfigurationStore;
import com.elrorio.inet.gateway.operation.Administrator;
import com.elrorio.inet.gateway.operation.administrator.AdministratorData;
import com.elrorio.inet.gateway.operation.cluster.ClusterData;
import com.elrorio.inet.gateway.operation.key.ServerKey;
import com.elrorio.inet.gateway.operation.monitor.MonitorServiceConfiguration;
import com.elrorio.inet.gateway.operation.proxy.Cache;
import com.elrorio.inet.gateway.operation.proxy.PassiveTransferConfiguration;
import com.elrorio.inet.gateway.operation.proxy.ProxyServiceData;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.ConfigurationException;
import com.elrorio.util.MissingValueException;
import com.elrorio.util.Time;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;
import com.elrorio.util.LogHelper;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.ConnectionPool;
import com.elrorio.util.JdbcConnectionPool;
import com.elrorio.util.Console;
import com.elrorio.util.log.LogConfigurator;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@ApplicationMarker
public class MigrationApplication {

    private static final FtpServiceConfiguration DEFAULT_FTP_CONFIGURATION;
    private static final RawServiceConfiguration DEFAULT_RAW_CONFIGURATION;
    private static final HttpServiceConfiguration DEFAULT_HTTP_CONFIGURATION;

    private final MigrationOptions configuration;
    private final DatabaseOperationFactory applicationFactory;
    private final Console console;

    public static void main(String[] args) {
        LogConfigurator.removeHandlers();
        Console console = Console.getInstance();
        console.printf(strings[39], new Object[]{strings[47], strings[10]});
        try {
            if (MigrationOptions.isHelp(args)) {
                LogHelper.log(console, strings[65]);
                return;
            }
            MigrationOptions options = MigrationOptions.parse(args);
            new MigrationApplication(
                options, DatabaseOperationFactory.create(), console
            ).run();
        } catch (ConfigurationException ex1) {
            LogHelper.logException(console, ex1);
            LogHelper.log(console, strings[49]);
            System.exit(1);
        } catch (ConfigurationProperties.UnsupportedValueException ex1) {
            LogHelper.logException(console, ex1);
            System.exit(1);
        } catch (Throwable ex1) {
            LogHelper.logException(console, ex1);
            System.exit(1);
        }
    }

    public MigrationApplication(MigrationOptions configuration, DatabaseOperationFactory applicationFactory, Console console) {
        Preconditions.requireNonNull(configuration);
        this.configuration = configuration;
        Preconditions.requireNonNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        Preconditions.requireNonNull(console);
        this.console = console;
    }

    public void run() throws Exception {
        if (!Files.exists(Paths.get("").resolve(strings[14]))) {
            console.println(strings[50]);
            return;
        }
        console.println(strings[44]);

        // picks the import routine matching the source version
        String version = configuration.version.asString();
        if (version.equals(strings[54]) || version.equals(strings[16]) || version.equals(strings[32])
                || version.equals(strings[19]) || version.equals(strings[57]) || version.equals(strings[67])
                || version.equals(strings[63])) {
            importVersion20();
        } else if (version.equals(strings[8]) || version.equals(strings[11]) || version.equals(strings[29])
                || version.equals(strings[17])) {
            importVersion33();
        } else if (version.equals(strings[64])) {
            importVersion34();
        } else if (version.equals(strings[6]) || version.equals(strings[5])) {
            importVersion40();
        }
        console.println(strings[34]);
    }

    private void importVersion20() throws Exception {
        initDatabase();
        try (DatabaseOperations session = applicationFactory.createDefaultOperations()) {
            GatewayConfigStore store = GatewayConfigStore.fromBaseDirectory(configuration.baseDirectory);
            importAdministrators(store, session.administrators());
            importKeys(store, session.serverKeys());
            importIpAccessServiceConfiguration(store, session.serviceConfigurations());
            importLogServiceConfiguration(store, session.serviceConfigurations());
            importClusters(store, session.clusters());
            importFtpServices(store, session.proxyServices());
            importRawServices(store, session.proxyServices());
            importHttpServices(store, session.proxyServices());
            if (configuration.cleanup) {
                cleanup(store);
            }
        }
    }

    private void importVersion33() throws Exception {
        initDatabase();
        try (DatabaseOperations session = applicationFactory.createDefaultOperations()) {
            DatabaseConfiguration3 configuration = DatabaseConfiguration3.forFile(this.configuration.baseDirectory.resolve(strings[22]));
            String url;
            if (configuration.url.startsWith(strings[62]) || configuration.url.startsWith(strings[46])) {
                url = String.format(strings[60], this.configuration.baseDirectory.toAbsolutePath());
            } else {
                url = configuration.url;
            }
            try (ConnectionPool pool = new JdbcConnectionPool(url, configuration.username, configuration.password, configuration.poolSize, Time.millis(configuration.connectionTtl.toMillis()))) {
                importAdministrators(new AdministratorDataRepository(pool), session.administrators());
                importKeys(new KeyStoreServerKeys(this.configuration.baseDirectory.resolve(strings[37]), strings[9], strings[52]), session.serverKeys());
                DatabaseServiceSource services = new DatabaseServiceSource(pool);
                importIpAccessServiceConfiguration(services, session.serviceConfigurations());
                importLogServiceConfiguration(services, session.serviceConfigurations());
                importMonitorServiceConfiguration(services, session.serviceConfigurations());
                importEmailServiceConfiguration(services, session.serviceConfigurations());
                importAgentServiceConfiguration(services, session.serviceConfigurations());
                importClusters(new DatabaseClusterSource(pool), session.clusters());
                importProxyServices(services, new DatabaseProxySource(pool), session.proxyServices());
                importWebServiceConfiguration(session.serviceConfigurations());
            }
        }
    }

    private void importVersion34() throws Exception {
        try (DatabaseOperations session = applicationFactory.createDefaultOperations()) {
            session.applyVersion(configuration.version);
            importProxyServices(session);
        }
    }

    private void importVersion40() throws Exception {
        try (DatabaseOperations session = applicationFactory.createDefaultOperations()) {
            importProxyServices(session);
        }
    }

    private void initDatabase() throws Exception {
        try (DatabaseOperations session = applicationFactory.createDefaultOperations()) {
            try {
                session.createTables();
            } catch (Exception ex1) {
                session.reset();
            }
        }
    }

    private void importAdministrators(GatewayConfigStore store, AdministratorAdapter adapter) {
        console.println(strings[56]);
        try {
            List<AdministratorData> administrators = store.getAdministrators();
            int total = 0;
            for (AdministratorData ad : administrators) {
                Administrator administrator = adapter.toAdministrator(ad, false);
                adapter.save(administrator);
                total++;
            }
            console.println(total > 0 ? String.format(strings[38], total) : strings[58]);
        } catch (Exception ex1) {
            processError(ex1);
        }
    }

    private void importAdministrators(AdministratorDataRepository source, AdministratorAdapter adapter) {
        console.println(strings[33]);
        try {
            List<AdministratorData> administrators = source.findAll();
            int total = 0;
            for (AdministratorData ad : administrators) {
                Administrator administrator = adapter.toAdministrator(ad, false);
                adapter.save(administrator);
                total++;
            }
            console.println(total > 0 ? String.format(strings[12], total) : strings[34]);
        } catch (Exception ex1) {
            processError(ex1);
        }
    }

    private void importKeys(GatewayConfigStore store, ServerKeyImporter importer) {
        console.println(strings[45]);
        try {
            List<ServerKey> keys = store.getServerKeys();
            int total = 0;
            for (ServerKey key : keys) {
                importer.importKey(key);
                total++;
            }
            console.println(total > 0 ? String.format(strings[31], total) : strings[34]);
        } catch (Exception ex1) {
            processError(ex1);
        }
    }

    private void importKeys(KeyStoreServerKeys source, ServerKeyImporter importer) {
        console.println(strings[1]);
        try {
            List<ServerKey> keys = source.loadServerKeys();
            int total = 0;
            for (ServerKey key : keys) {
                importer.importKey(key);
                total++;
            }
            console.println(total > 0 ? String.format(strings[15], total) : strings[34]);
        } catch (Exception ex1) {
            processError(ex1);
        }
    }

    private void importIpAccessServiceConfiguration(GatewayConfigStore store, DatabaseConfigurationStore configStore) {
        console.println(strings[61]);
        try {
            configStore.setIpAccessConfiguration(store.getIpAccessConfiguration());
            console.println(strings[34]);
        } catch (MissingValueException ex1) {
            console.println(strings[20]);
        } catch (Exception ex1) {
            processError(ex1);
        }
    }

    private void importIpAccessServiceConfiguration(DatabaseServiceSource services, DatabaseConfigurationStore configStore) {
        console.println(strings[66]);
        try {
            configStore.setIpAccessConfiguration(services.getIpAccessConfiguration());
            console.println(strings[34]);
        } catch (MissingValueException ex1) {
            console.println(strings[27]);
        } catch (Exception ex1) {
            processError(ex1);
        }
    }

    private void importLogServiceConfiguration(GatewayConfigStore store, DatabaseConfigurationStore configStore) {
        console.println(strings[51]);
        try {
            configStore.setLogServiceConfiguration(store.getLogServiceConfiguration());
            console.println(strings[34]);
        } catch (MissingValueException ex1) {
            console.println(strings[42]);
        } catch (Exception ex1) {
            processError(ex1);
        }
    }

    private void importLogServiceConfiguration(DatabaseServiceSource services, DatabaseConfigurationStore configStore) {
        console.println(strings[21]);
        try {
            configStore.setLogServiceConfiguration(services.getLogServiceConfiguration());
            console.println(strings[34]);
        } catch (MissingValueException ex1) {
            console.println(strings[4]);
        } catch (Exception ex1) {
            processError(ex1);
        }
    }

    private void importClusters(GatewayConfigStore store, ClusterJdbcRepository clusterRepository) {
        console.println(strings[59]);
        try {
            List<ClusterData> clusters = store.getClusters();
            int total = 0;
            for (ClusterData cluster : clusters) {
                clusterRepository.addCluster(cluster);
                total++;
            }
            console.println(total > 0 ? String.format(strings[13], total) : strings[34]);
        } catch (Exception ex1) {
            processError(ex1);
        }
    }

    private void importClusters(DatabaseClusterSource source, ClusterJdbcRepository clusterRepository) {
        console.println(strings[28]);
        try {
            List<ClusterData> clusters = source.findAll();
            int total = 0;
            for (ClusterData cluster : clusters) {
                clusterRepository.addCluster(cluster);
                total++;
            }
            console.println(total > 0 ? String.format(strings[41], total) : strings[34]);
        } catch (Exception ex1) {
            processError(ex1);
        }
    }

    private void importMonitorServiceConfiguration(DatabaseServiceSource services, DatabaseConfigurationStore configStore) {
        console.println(strings[36]);
        try {
            MonitorServiceConfiguration configuration = services.getMonitorServiceConfiguration();
            configuration.setEnabled(configuration.getEmailAlert() != null || configuration.getAgentEmailAlert() != null);
            configStore.setMonitorServiceConfiguration(configuration);
            console.println(strings[34]);
        } catch (MissingValueException ex1) {
            console.println(strings[40]);
        } catch (Exception ex1) {
            processError(ex1);
        }
    }

    private void importEmailServiceConfiguration(DatabaseServiceSource services, DatabaseConfigurationStore configStore) {
        console.println(strings[0]);
        try {
            configStore.setEmailServiceConfiguration(services.getEmailServiceConfiguration());
            console.println(strings[34]);
        } catch (MissingValueException ex1) {
            console.println(strings[3]);
        } catch (Exception ex1) {
            processError(ex1);
        }
    }

    private void importAgentServiceConfiguration(DatabaseServiceSource services, DatabaseConfigurationStore configStore) {
        console.println(strings[18]);
        try {
            configStore.setAgentServiceConfiguration(services.getAgentServiceConfiguration());
            console.println(strings[34]);
        } catch (MissingValueException ex1) {
            console.println(strings[43]);
        } catch (Exception ex1) {
            processError(ex1);
        }
    }

    private void importWebServiceConfiguration(DatabaseConfigurationStore configStore) {
        console.println(strings[35]);
        try {
            configStore.setWebServiceConfiguration(WebServiceConfiguration3.configurationFor(this.configuration.baseDirectory.resolve(strings[7])));
            console.println(strings[34]);
        } catch (Exception ex1) {
            processError(ex1);
        }
    }

    private void importFtpServices(GatewayConfigStore store, JdbcProxyServiceStore proxyStore) {
        console.println(strings[53]);
        try {
            List<ProxyServiceData> proxies = store.getFtpProxyServices();
            int total = 0;
            for (ProxyServiceData proxy : proxies) {
                proxyStore.insert(proxy);
                total++;
            }
            console.println(total > 0 ? String.format(strings[2], total) : strings[34]);
        } catch (Exception ex1) {
            processError(ex1);
        }
    }

    private void importProxyServices(DatabaseServiceSource services, DatabaseProxySource source, JdbcProxyServiceStore proxyStore) {
        console.println(strings[23]);
        try {
            FtpServiceConfiguration ftpConfiguration = ftpServiceConfiguration(services);
            RawServiceConfiguration rawConfiguration = rawConfiguration(services);
            HttpServiceConfiguration httpConfiguration = httpConfiguration(services);
            List<ProxyServiceData> proxies = source.findAll();
            int total = 0;
            for (ProxyServiceData proxy : proxies) {
                ftpConfiguration.update(proxy);
                rawConfiguration.update(proxy);
                httpConfiguration.update(proxy);
                proxyStore.insert(proxy);
                total++;
            }
            console.println(total > 0 ? String.format(strings[2], total) : strings[34]);
        } catch (Exception ex1) {
            processError(ex1);
        }
    }

    private FtpServiceConfiguration ftpServiceConfiguration(DatabaseServiceSource services) throws Exception {
        try {
            return services.getFtpServiceConfiguration();
        } catch (MissingValueException ex1) {
            return MigrationApplication.DEFAULT_FTP_CONFIGURATION;
        }
    }

    private RawServiceConfiguration rawConfiguration(DatabaseServiceSource services) throws Exception {
        try {
            return services.getRawServiceConfiguration();
        } catch (MissingValueException ex1) {
            return MigrationApplication.DEFAULT_RAW_CONFIGURATION;
        }
    }

    private HttpServiceConfiguration httpConfiguration(DatabaseServiceSource services) throws Exception {
        try {
            return services.getHttpServiceConfiguration();
        } catch (MissingValueException ex1) {
            return MigrationApplication.DEFAULT_HTTP_CONFIGURATION;
        }
    }

    private void importRawServices(GatewayConfigStore store, JdbcProxyServiceStore proxyStore) {
        console.println(strings[30]);
        try {
            List<ProxyServiceData> proxies = store.getRawProxyServices();
            int total = 0;
            for (ProxyServiceData proxy : proxies) {
                proxyStore.insert(proxy);
                total++;
            }
            console.println(total > 0 ? String.format(strings[48], total) : strings[34]);
        } catch (Exception ex1) {
            processError(ex1);
        }
    }

    private void importHttpServices(GatewayConfigStore store, JdbcProxyServiceStore proxyStore) {
        console.println(strings[26]);
        try {
            List<ProxyServiceData> proxies = store.getHttpProxyServices();
            int total = 0;
            for (ProxyServiceData proxy : proxies) {
                proxyStore.insert(proxy);
                total++;
            }
            console.println(total > 0 ? String.format(strings[2], total) : strings[34]);
        } catch (Exception ex1) {
            processError(ex1);
        }
    }

    private String[] adjustSslCipherSuites(String[] ciphers) {
        if (ciphers == null || ciphers.length == 0) {
            return null;
        }
        List<String> valid = new ArrayList<>(ciphers.length);
        for (String cipher : ciphers) {
            if (ArrayUtils.contains(CipherSuites.ALLOWED, cipher)) {
                valid.add(cipher);
            }
        }
        return valid.toArray(new String[0]);
    }

    private void importProxyServices(DatabaseOperations session) throws Exception {
        console.println(strings[25]);
        try {
            DatabaseConfigurationStore configurationStore = session.serviceConfigurations();
            FtpServiceConfiguration ftpConfiguration = serviceConfiguration(configurationStore::getFtpServiceConfiguration, MigrationApplication.DEFAULT_FTP_CONFIGURATION);
            RawServiceConfiguration rawConfiguration = serviceConfiguration(configurationStore::getRawServiceConfiguration, MigrationApplication.DEFAULT_RAW_CONFIGURATION);
            HttpServiceConfiguration httpConfiguration = serviceConfiguration(configurationStore::getHttpServiceConfiguration, MigrationApplication.DEFAULT_HTTP_CONFIGURATION);
            JdbcProxyServiceStore proxyStore = session.proxyServices();
            for (ProxyServiceData proxy : proxyStore.findAll()) {
                ftpConfiguration.update(proxy);
                rawConfiguration.update(proxy);
                httpConfiguration.update(proxy);
                proxyStore.update(proxy);
            }
            console.println(strings[34]);
        } catch (Exception ex1) {
            processError(ex1);
        }
    }

    private <T> T serviceConfiguration(ConfigurationSupplier supplier, T defaultConfiguration) {
        try {
            return (T) supplier.get();
        } catch (Exception ex1) {
            return defaultConfiguration;
        }
    }

    private void cleanup(GatewayConfigStore store) {
        if (!configuration.cleanup) {
            return;
        }
        console.println(strings[55]);
        store.ensureDirectories();
        console.println(strings[34]);
    }

    private void processError(Exception ex1) {
        console.printError(ex1);
        console.newLine();
    }

    private static final String[] strings;

    // Decodes the string table: each chunk is length-prefixed and xored with a key and a seven-entry mask
    static {
        String[] decoded = new String[68];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = ' ';
        int position = -1;
        decoding:
        while (true) {
            int key = 36;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 75;
                            break;
                        case 1:
                            mask = 11;
                            break;
                        case 2:
                            mask = 59;
                            break;
                        case 3:
                            mask = 34;
                            break;
                        case 4:
                            mask = 45;
                            break;
                        case 5:
                            mask = 86;
                            break;
                        default:
                            mask = 117;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                decoded[count++] = value;
                position += chunkLength;
                if (stage == 0) {
                    if (position < dataLength) {
                        chunkLength = data.charAt(position);
                    } else {
                        break decoding;
                    }
                } else {
                    if (position < dataLength) {
                        chunkLength = data.charAt(position);
                        continue decoding;
                    }
                    data = "";
                    dataLength = ""
                            .length();
                    chunkLength = '$';
                    position = -1;
                }
                key = 106;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
        DEFAULT_FTP_CONFIGURATION = new FtpServiceConfiguration(
            Time.seconds(60).toMillis(), new PassiveTransferConfiguration(), Time.seconds(30).toMillis(), null, 65536, true, true, true, true, CipherSuites.ALLOWED, 0
        );
        DEFAULT_RAW_CONFIGURATION = new RawServiceConfiguration(
            Time.seconds(60).toMillis(), null, 1024, CipherSuites.ALLOWED, 0
        );
        DEFAULT_HTTP_CONFIGURATION = new HttpServiceConfiguration(
            Time.seconds(60).toMillis(), null, null, new Cache(strings[24]), CipherSuites.ALLOWED, CipherSuites.PREFERRED, 0
        );
    }
}
