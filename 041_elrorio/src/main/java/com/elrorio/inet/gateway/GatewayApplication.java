package com.elrorio.inet.gateway;

import com.elrorio.inet.gateway.operation.IpAccessConfiguration;
import com.elrorio.inet.gateway.operation.GatewayOperation;
import com.elrorio.inet.gateway.operation.GatewayService;
import com.elrorio.inet.gateway.operation.agent.AgentServiceConfiguration;
import com.elrorio.inet.gateway.operation.database.DatabaseConfiguration;
import com.elrorio.inet.gateway.operation.database.DatabaseSettings;
import com.elrorio.inet.gateway.operation.email.EmailServiceConfiguration;
import com.elrorio.inet.gateway.operation.log.LogServiceConfiguration;
import com.elrorio.inet.gateway.operation.monitor.MonitorServiceConfiguration;
import com.elrorio.inet.gateway.operation.web.WebServiceConfiguration;
import com.elrorio.util.Time;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Clock;
import com.elrorio.util.AbstractService;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.log.LogConfigurator;

import java.util.logging.Logger;

import static java.lang.String.format;
import static java.util.logging.Level.INFO;
import static java.util.logging.Level.WARNING;

@ApplicationMarker
public class GatewayApplication extends AbstractService<Void> implements GatewayService {

    private final DatabaseOperationFactory applicationFactory;
    private CallCounter database;
    private GatewayOperation gateway;
    private final Logger logger;
    private static final String[] messages;

    static {
        String[] strings = new String[10];
        int count = decodeStrings(strings, 0, "", '!', 120);
        decodeStrings(strings, count, "", '\u001d', 83);
        messages = strings;
    }

    // Decodes a table of length-prefixed encoded strings into the target array.
    private static int decodeStrings(String[] target, int count, String encoded, int length, int key) {
        int position = 0;

        while (true) {
            char[] chars = encoded.substring(position, position + length).toCharArray();

            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (key ^ tableKey(index)));
            }

            target[count++] = new String(chars).intern();

            position += length;

            if (position >= encoded.length()) {
                return count;
            }

            length = encoded.charAt(position);
            position++;
        }
    }

    private static int tableKey(int index) {
        switch (index % 7) {
            case 0:
                return 89;
            case 1:
                return 77;
            case 2:
                return 55;
            case 3:
                return 47;
            case 4:
                return 121;
            case 5:
                return 83;
            default:
                return 87;
        }
    }

    public static void main(String[] _args_) throws Exception {
        initLogging();

        GatewayApplication gatewayApplication = new GatewayApplication(DatabaseOperationFactory.create());

        gatewayApplication.start();
    }

    private static void initLogging() {
        LogConfigurator.loadConfiguration(new FileSource(messages[2]));
    }

    public GatewayApplication(DatabaseOperationFactory _applicationFactory_) {
        Preconditions.checkNotNull(_applicationFactory_);

        applicationFactory = _applicationFactory_;

        logger = Logger.getLogger(messages[5]);
    }

    @Override
    public void start() throws Exception {
        startWith(null);
    }

    @Override
    protected void actualStart() throws Exception {
        logApplicationVersion();
        logRunTimeInfo();

        long startTime = Clock.now();

        try {
            initShutdownHook();
            startup();

            logApplicationStarted(Clock.elapsedSince(startTime));
        }
        catch (Exception e) {
            logError(e);

            throw e;
        }
    }

    @Override
    protected void actualStop() {
        gateway.stopScheduler();

        stopServices();

        database.close();
    }

    @Override
    protected void actualDispose() {
        logApplicationDisposed();
    }

    private void initShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new Thread(this::dispose));
    }

    private void startup() throws Exception {
        DatabaseSettings databaseSettings = applicationFactory.loadDefaultDatabaseConfiguration();
        DatabaseConfiguration databaseConfiguration = databaseSettings.getDatabaseConfiguration();

        database = applicationFactory.createOperations(databaseConfiguration);

        try {
            testDatabase();

            gateway = applicationFactory.buildService(database, databaseSettings, this);

            initServices();
            startServices();

            if (databaseConfiguration.getSynchronizationPeriodMillis() != null) {
                gateway.startScheduler(Time.millis(databaseConfiguration.getSynchronizationPeriodMillis()));
            }
        }
        catch (Exception e) {
            database.close();

            throw e;
        }
    }

    private void testDatabase() throws Exception {
        long startTime = Clock.now();

        database.testConnection();

        logDatabaseTestCompleted(Clock.elapsedSince(startTime));
    }

    private void initServices() throws Exception {
        long startTime = Clock.now();

        gateway.reloadConfiguration();

        gateway.applyIpAccessConfiguration(new IpAccessConfiguration(CipherSuites.DEFAULT_IP_ACCESS));

        gateway.applyLogConfiguration(new LogServiceConfiguration(CipherSuites.DEFAULT_LOG_SERVICE));
        gateway.applyAgentConfiguration(new AgentServiceConfiguration(CipherSuites.DEFAULT_AGENT_SERVICE));
        gateway.applyMonitorConfiguration(new MonitorServiceConfiguration(CipherSuites.DEFAULT_MONITOR_SERVICE));
        gateway.applyEmailConfiguration(new EmailServiceConfiguration(CipherSuites.DEFAULT_EMAIL_SERVICE));
        gateway.applyWebConfiguration(new WebServiceConfiguration(CipherSuites.DEFAULT_WEB_SERVICE));

        gateway.refreshClusters();
        gateway.loadProxyServices();

        logServicesInitializationCompleted(Clock.elapsedSince(startTime));
    }

    private void startServices() throws Exception {
        long startTime = Clock.now();

        try {
            gateway.start();

            logServicesStarted(Clock.elapsedSince(startTime));
        }
        catch (Exception e) {
            stopServices();

            throw e;
        }
    }

    private void stopServices() {
        gateway.stop();
        gateway.removeAllProxyServices();
        gateway.clearClusters();
        gateway.stopAgentSessions();
    }

    private void logApplicationVersion() {
        if (logger.isLoggable(INFO)) {
            logger.log(INFO, format(messages[9], messages[3], messages[4]));
        }
    }

    private void logRunTimeInfo() {
        if (logger.isLoggable(INFO)) {
            logger.log(INFO, CipherSuites.runtimeInfo());
        }
    }

    private void logApplicationStarted(long elapsedTime) {
        if (logger.isLoggable(INFO)) {
            logger.log(INFO, format(messages[6], elapsedTime));
        }
    }

    private void logApplicationDisposed() {
        if (logger.isLoggable(INFO)) {
            logger.log(INFO, messages[8]);
        }
    }

    private void logDatabaseTestCompleted(long elapsedTime) {
        if (logger.isLoggable(INFO)) {
            logger.log(INFO, format(messages[0], elapsedTime));
        }
    }

    private void logServicesInitializationCompleted(long elapsedTime) {
        if (logger.isLoggable(INFO)) {
            logger.log(INFO, format(messages[7], elapsedTime));
        }
    }

    private void logServicesStarted(long elapsedTime) {
        if (logger.isLoggable(INFO)) {
            logger.log(INFO, format(messages[1], elapsedTime));
        }
    }

    private void logError(Throwable t) {
        if (logger.isLoggable(WARNING)) {
            logger.log(WARNING, t.getMessage(), t);
        }
    }

}
