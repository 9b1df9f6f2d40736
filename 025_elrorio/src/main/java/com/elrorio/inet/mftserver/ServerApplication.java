package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.DatabaseConnectionEvent;
import com.elrorio.inet.mft.DatabaseEventListener;
import com.elrorio.inet.mftserver.operation.IpAccessController;
import com.elrorio.inet.mftserver.operation.LicenseInfo;
import com.elrorio.inet.mftserver.operation.ServerLifecycle;
import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.util.EventContext;
import com.elrorio.util.ExceptionMessages;
import com.elrorio.util.EventException;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.SystemClock;
import com.elrorio.util.Time;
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

/**
 * Server application. Handles server lifecycle: start and finish.
 */
@ApplicationMarker
public class ServerApplication extends AbstractService<Void> implements ServerLifecycle, DatabaseEventListener {


    private final ApplicationFactory applicationFactory;
    private final Logger logger;

    private AdminSession database;
    private IpAccessController server;

    /**
     * Encoded string table, decoded once on class initialization.
     */
    private static final String[] STRINGS;

    static {
        String[] table = new String[19];
        int next = decodeInto(table, 0, "", '\u001c', 1);
        decodeInto(table, next, "", '\u001a', 21);
        STRINGS = table;
    }

    /**
     * Decodes length-prefixed chunks of the packed text into the table.
     *
     * @return index of the next free table entry
     */
    private static int decodeInto(String[] table, int next, String packed, char firstLength, int key) {
        int length = packed.length();
        int chunkLength = firstLength;
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ positionKey(i)));
            }
            table[next++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= length) {
                return next;
            }
            chunkLength = packed.charAt(offset);
            offset++;
        }
    }

    /**
     * Key applied to a character by its position, repeating every seven positions.
     */
    private static int positionKey(int index) {
        switch (index % 7) {
            case 0:
                return 66;
            case 1:
                return 40;
            case 2:
                return 93;
            case 3:
                return 3;
            case 4:
                return 52;
            case 5:
                return 122;
            default:
                return 48;
        }
    }

    /**
     * Application entry point.
     *
     * @param args command-line arguments, ignored
     */
    public static void main(String[] args) throws Exception {
        initLogging();
        disableRsaKeyUsageVerification();
        disableTLSSessionHashExtension();

        ApplicationFactory appFactory = ApplicationFactory.create();
        ServerApplication application = new ServerApplication(appFactory);
        try {
            application.start();
        } catch (Exception e) {
            System.exit(-1);
        }
    }

    public static void loadFile(String args, String currentPath) throws Exception {
        try {
            Path confFile = Paths.get(currentPath, STRINGS[12]);
            if (args != null) {
                Files.copy(Paths.get(args), confFile, StandardCopyOption.REPLACE_EXISTING);
            }

            String confPath = confFile.toString();
            ApplicationFactory applicationFactory = new ApplicationFactory(Paths.get(currentPath));

            applicationFactory.encryptedConfigurationReader(confPath, applicationFactory.encryptionContext()).read();
        } catch (InvalidPathException e) {
            throw new Exception(STRINGS[5]);
        } catch (IOException e) {
            throw new Exception(STRINGS[10]);
        } catch (Exception e) {
            throw new Exception(ExceptionMessages.messageOf(e));
        }
    }

    /**
     * Initializes logging with external configuration file.
     */
    private static void initLogging() {
        LogTools.initLogManagerWith(new FileSource(STRINGS[3]));
    }


    /**
     * Disables RSA key usage verification through a system property.
     */
    private static void disableRsaKeyUsageVerification() {
        Properties sysProperties = System.getProperties();
        sysProperties.setProperty(STRINGS[4], STRINGS[18]);
    }

    /**
     * Disables the TLS session hash extension through a system property.
     */
    private static void disableTLSSessionHashExtension() {
        System.setProperty(STRINGS[2], STRINGS[8]);
    }

    public ServerApplication(ApplicationFactory factory) {
        Parameters.assertNotNull(factory);
        applicationFactory = factory;
        logger = Logger.getLogger(STRINGS[15]);
    }

    @Override
    public void start() throws Exception {
        start(null);
    }

    @Override
    public void handle(DatabaseConnectionEvent e, EventContext context) throws EventException {
        DatabaseConfiguration configuration = new DatabaseConfiguration(e.url, e.user, e.password, 10, 10000L, null);
        try (AdminSession database = applicationFactory.createDatabase(configuration)) {
            database.applyOptions(e.options);
            database.connect();
            this.database.copyFrom(database);
        } catch (Exception ex) {
            throw new EventException(e, ex);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        logApplicationVersion();
        logRunTimeInfo();
        long startTime = SystemClock.now();

        try {
            startup();
            initShutdownHook();
            logApplicationStarted(SystemClock.elapsedSince(startTime));
        } catch (Exception e) {
            logError(e);
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        server.events().detach(this, DatabaseConnectionEvent.class);
        server.stopSynchronization();
        stopServices();
        database.close();
    }

    @Override
    protected void actualDispose() {
        logApplicationDisposed();
    }

    /**
     * Creates and adds to the current runtime listener,
     * which implements proper server shutdown process.
     */
    private void initShutdownHook() {
        Runtime runtime = Runtime.getRuntime();
        Thread hook = new ServerShutdownThread(this);
        runtime.addShutdownHook(hook);
    }

    /**
     * Implements server startup process.
     */
    private void startup() throws Exception {

        DatabaseConfiguration databaseConfiguration = applicationFactory.configurationReader(STRINGS[9]).read();
        database = applicationFactory.createDatabase(databaseConfiguration);
        try {
            testDatabase();

            server = applicationFactory.createServer(database, this);
            server.events().attach(this, DatabaseConnectionEvent.class);
            initServices();
            startServices();

            Long period = databaseConfiguration.getSynchronizationPeriodMillis();
            if (period != null) server.scheduleSynchronization(Time.millis(period));
        } catch (Exception e) {
            database.close();
            throw e;
        }
    }

    /**
     * Tests the database and logs the test duration.
     */
    private void testDatabase() throws Exception {
        long startTime = SystemClock.now();
        database.test();
        logDatabaseTestCompleted(SystemClock.elapsedSince(startTime));
    }

    /**
     * Initializes main services.
     */
    private void initServices() throws Exception {
        long startTime = SystemClock.now();
        server.initialize();
        initLicense();

        server.applySetting(DefaultSettings.STARTUP_SETTING_1);
        server.applySetting(DefaultSettings.STARTUP_SETTING_2);
        server.applySetting(DefaultSettings.STARTUP_SETTING_3);
        server.applySetting(DefaultSettings.STARTUP_SETTING_4);
        server.applySetting(DefaultSettings.STARTUP_SETTING_5);
        server.applySetting(DefaultSettings.STARTUP_SETTING_6);
        server.applySetting(DefaultSettings.STARTUP_SETTING_7);
        server.applySetting(DefaultSettings.STARTUP_SETTING_8);
        server.applySetting(DefaultSettings.STARTUP_SETTING_9);
        server.applySetting(DefaultSettings.STARTUP_SETTING_10);
        server.applySetting(DefaultSettings.STARTUP_SETTING_11);
        server.applySetting(DefaultSettings.STARTUP_SETTING_12);
        server.applySetting(DefaultSettings.STARTUP_SETTING_13);
        server.applySetting(DefaultSettings.STARTUP_SETTING_14);
        server.finishInitialization();

        logServicesInitializationCompleted(SystemClock.elapsedSince(startTime));
    }

    /**
     * Initializes server license.
     *
     * @throws Exception in case of any initialization error
     */
    private void initLicense() throws Exception {
        try {
            server.validateLicense();
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    /**
     * Starts server services. In case of any error while
     * starting services invokes services stopping method.
     *
     * @throws Exception in case of any startup error
     */
    private void startServices() throws Exception {
        try {
            long startTime = SystemClock.now();
            server.startCore();
            server.startServices();
            server.startListeners();
            logServicesStarted(SystemClock.elapsedSince(startTime));
        } catch (Exception e) {
            stopServices();
            throw e;
        }
    }

    /**
     * Performs server stopping process.
     */
    private void stopServices() {
        server.stopListeners();
        server.stopServices();
        server.stopCore();
    }


    /**
     * Logs implementation version to application logger.
     */
    private void logApplicationVersion() {
        if (logger.isLoggable(Level.INFO)) {
            String message = String.format(STRINGS[11], STRINGS[16], STRINGS[6]);
            logger.log(Level.INFO, message);
        }
    }

    /**
     * Logs runtime information to application logger.
     */
    private void logRunTimeInfo() {
        if (logger.isLoggable(Level.INFO)) {
            String message = DefaultSettings.runtimeInfo();
            logger.log(Level.INFO, message);
        }
    }

    /**
     * Logs license information to application logger.
     */
    private void logLicenseInformation(LicenseInfo licenseInfo) {
        if (logger.isLoggable(Level.INFO)) {
            String message = licenseInfo.toString();
            logger.log(Level.INFO, message);
        }
    }

    /**
     * Logs application started message to application logger.
     */
    private void logApplicationStarted(long startTime) {
        if (logger.isLoggable(Level.INFO)) {
            String message = String.format(STRINGS[7], startTime);
            logger.log(Level.INFO, message);
        }
    }

    /**
     * Logs application disposed message to application logger.
     */
    private void logApplicationDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            String message = STRINGS[0];
            logger.log(Level.INFO, message);
        }
    }

    /**
     * Logs database test completed message to application logger.
     *
     * @param startTime database test duration
     */
    private void logDatabaseTestCompleted(long startTime) {
        if (logger.isLoggable(Level.INFO)) {
            String message = String.format(STRINGS[1], startTime);
            logger.log(Level.INFO, message);
        }
    }

    /**
     * Logs initializing services completed to application logger.
     *
     * @param startTime services initialization duration
     */
    private void logServicesInitializationCompleted(long startTime) {
        if (logger.isLoggable(Level.INFO)) {
            String message = String.format(STRINGS[14], startTime);
            logger.log(Level.INFO, message);
        }
    }

    /**
     * Logs services started message to application logger.
     *
     * @param startTime services starting duration
     */
    private void logServicesStarted(long startTime) {
        if (logger.isLoggable(Level.INFO)) {
            String message = String.format(STRINGS[17], startTime);
            logger.log(Level.INFO, message);
        }
    }

    /**
     * Logs license error to application logger.
     *
     * @param exception error that occurs on server license verification
     */
    private void logInvalidLicenseError(WrappedException exception) {
        if (logger.isLoggable(Level.WARNING)) {
            String message;
            if (exception.getMessage() != null) {
                message = exception.getMessage();
            } else {
                message = STRINGS[13];
            }
            logger.log(Level.WARNING, message);
        }
    }

    /**
     * Logs the given error to application logger.
     *
     * @param e error to log
     */
    private void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, e.getMessage(), e);
        }
    }


}
