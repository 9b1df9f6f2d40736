package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.DatabaseMigrationRequest;
import com.elrorio.inet.mft.DatabaseMigrationRequestHandler;
import com.elrorio.inet.mftserver.operation.LicenseInformation;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.mftserver.operation.ServiceLifecycle;
import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.CryptoProviders;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandlingException;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.service.AbstractService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

@ClassMarker
public class ServerApplication extends AbstractService<Void> implements ServiceLifecycle, DatabaseMigrationRequestHandler {

    private final ApplicationFactory applicationFactory;
    private final Logger logger;
    private ControlFlags database;
    private MftServer server;
    private static final String[] stringTable;

    static {
        // Decodes the string table: two blocks of length-prefixed segments, each XOR-ed with its own key.
        final String[] strings = new String[21];
        final int[] masks = {35, 84, 11, 32, 106, 26, 74};
        int offset = 0;
        String instruction = "";
        int length = instruction.length();
        int bytesCount = '\u0019';
        int pos = -1;
        int blockKey = 82;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] buff = instruction.substring(pos, pos + bytesCount).toCharArray();
            int buffPos = 0;
            do {
                buff[buffPos] = (char) (buff[buffPos] ^ (blockKey ^ masks[buffPos % 7]));
                buffPos++;
            } while (buffPos < buff.length);
            strings[offset++] = new String(buff).intern();
            pos += bytesCount;
            if (pos < length) {
                bytesCount = instruction.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            instruction = "";
            length = instruction.length();
            bytesCount = '$';
            pos = -1;
            blockKey = 77;
            lastBlock = true;
        }

        stringTable = strings;
    }

    public static void main(String[] args) throws Exception {
        initLogging();
        disableRsaKeyUsageVerification();
        disableTLSSessionHashExtension();
        assertUnlimitedJurisdictionPolicyFilesInstalled();
        ServerApplication application = new ServerApplication(ApplicationFactory.create());
        try {
            application.start();
        } catch (Exception e) {
            System.exit(-1);
        }
    }

    public static void loadFile(String source, String targetPath) throws Exception {
        LogTools.suppressLogging();
        try {
            Path target = Paths.get(targetPath, stringTable[16]);
            if (source != null) {
                Files.copy(Paths.get(source), target, StandardCopyOption.REPLACE_EXISTING);
            }
            ApplicationFactory tempFactory = new ApplicationFactory(Paths.get(targetPath));
            tempFactory.fileLoader(target.toString(), tempFactory.loadSettings()).load();
        } catch (InvalidPathException e) {
            throw new Exception(stringTable[12]);
        } catch (IOException e) {
            throw new Exception(stringTable[10]);
        } catch (Exception e) {
            throw new Exception(ExceptionUtils.messageOf(e));
        }
    }

    private static void initLogging() {
        LogTools.initLogManagerWith(new FileSource(stringTable[7]));
    }

    private static void disableRsaKeyUsageVerification() {
        Properties properties = System.getProperties();
        properties.setProperty(stringTable[8], stringTable[11]);
    }

    private static void disableTLSSessionHashExtension() {
        System.setProperty(stringTable[13], stringTable[1]);
    }

    private static void assertUnlimitedJurisdictionPolicyFilesInstalled() throws Exception {
        if (!CryptoProviders.isUnlimitedStrengthInstalled()) {
            throw new Exception(stringTable[15]);
        }
    }

    public ServerApplication(ApplicationFactory applicationFactory) {
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        this.logger = Logger.getLogger(stringTable[0]);
    }

    @Override
    public void start() throws Exception {
        start(null);
    }

    @Override
    public void handle(DatabaseMigrationRequest e, EventContext ctx) throws EventHandlingException {
        DatabaseConfiguration configuration = new DatabaseConfiguration(e.url, e.user, e.password, 10, 10000L, null);
        try (ControlFlags session = applicationFactory.createDatabase(configuration)) {
            session.useSchema(e.schema);
            session.initialize();
            database.copyTo(session);
        } catch (Exception ex) {
            throw new EventHandlingException(e, ex);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        logApplicationVersion();
        logRunTimeInfo();
        long started = TimeUtil.now();
        try {
            startup();
            initShutdownHook();
            logApplicationStarted(TimeUtil.elapsedSince(started));
        } catch (InvalidLicenseException e) {
            logInvalidLicenseError(e);
            throw e;
        } catch (Exception e) {
            logError(e);
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        server.eventBus().detach(this, DatabaseMigrationRequest.class);
        server.stopSynchronization();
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
        DatabaseConfiguration configuration = applicationFactory
                .databaseConfigurationFile(stringTable[20])
                .read();
        database = applicationFactory.createDatabase(configuration);
        try {
            testDatabase();
            server = applicationFactory.createServer(database, this);
            server.eventBus().attach(this, DatabaseMigrationRequest.class);
            initServices();
            startServices();
            if (configuration.getSynchronizationPeriodMillis() != null) {
                server.startSynchronization(Time.millis(configuration.getSynchronizationPeriodMillis()));
            }
        } catch (Exception e) {
            database.close();
            throw e;
        }
    }

    private void testDatabase() throws Exception {
        long started = TimeUtil.now();
        database.test();
        logDatabaseTestCompleted(TimeUtil.elapsedSince(started));
    }

    private void initServices() throws Exception {
        long started = TimeUtil.now();
        server.initBaseServices();
        initLicense();
        server.addService(CryptoKeys.EVENT_SERVICE);
        server.addService(CryptoKeys.TRIGGER_SERVICE);
        server.addService(CryptoKeys.SCHEDULER_SERVICE);
        server.addService(CryptoKeys.KEY_SERVICE);
        server.addService(CryptoKeys.FILE_SERVICE, applicationFactory.fileServiceSettings());
        server.addService(CryptoKeys.REPORT_SERVICE, applicationFactory.reportServiceSettings());
        server.addService(CryptoKeys.USER_SERVICE);
        server.addService(CryptoKeys.GROUP_SERVICE);
        server.addService(CryptoKeys.DOMAIN_SERVICE);
        server.addService(CryptoKeys.ADMIN_SERVICE);
        server.addService(CryptoKeys.AUDIT_SERVICE);
        server.addService(CryptoKeys.NOTIFICATION_SERVICE);
        server.addService(CryptoKeys.MAIL_SERVICE);
        server.addService(CryptoKeys.STATISTICS_SERVICE);
        server.addService(applicationFactory.extensionService());
        server.addService(applicationFactory.pluginService());
        server.addService(CryptoKeys.BACKUP_SERVICE);
        server.addService(CryptoKeys.CLUSTER_SERVICE);
        server.addService(CryptoKeys.MONITORING_SERVICE);
        server.addService(CryptoKeys.WEB_SERVICE);
        server.completeServicesInitialization();
        logServicesInitializationCompleted(TimeUtil.elapsedSince(started));
    }

    private void initLicense() throws Exception {
        try {
            server.initLicense();
        } catch (Exception e) {
            throw new InvalidLicenseException(e);
        }
    }

    private void startServices() throws Exception {
        try {
            long started = TimeUtil.now();
            server.startCoreServices();
            server.startServices();
            server.startListeners();
            logServicesStarted(TimeUtil.elapsedSince(started));
        } catch (Exception e) {
            stopServices();
            throw e;
        }
    }

    private void stopServices() {
        server.stopServices();
        server.stopListeners();
        server.stopCoreServices();
    }

    private void logApplicationVersion() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(stringTable[18], stringTable[2], stringTable[9], stringTable[6]));
        }
    }

    private void logRunTimeInfo() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, CryptoKeys.runtimeInfo());
        }
    }

    private void logLicenseInformation(LicenseInformation info) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, info.toString());
        }
    }

    private void logApplicationStarted(long uptime) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(stringTable[19], uptime));
        }
    }

    private void logApplicationDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, stringTable[17]);
        }
    }

    private void logDatabaseTestCompleted(long executionTime) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(stringTable[14], executionTime));
        }
    }

    private void logServicesInitializationCompleted(long executionTime) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(stringTable[4], executionTime));
        }
    }

    private void logServicesStarted(long executionTime) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(stringTable[5], executionTime));
        }
    }

    private void logInvalidLicenseError(InvalidLicenseException e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, e.getMessage() != null ? e.getMessage() : stringTable[3]);
        }
    }

    private void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, e.getMessage(), e);
        }
    }

}
