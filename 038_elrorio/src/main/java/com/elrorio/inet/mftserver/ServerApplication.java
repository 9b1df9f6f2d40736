package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.DatabaseConnectionEvent;
import com.elrorio.inet.mft.DatabaseConnectionEventHandler;
import com.elrorio.inet.mftserver.operation.Application;
import com.elrorio.inet.mftserver.operation.LicenseInformation;
import com.elrorio.inet.mftserver.operation.ManagementWebOperation;
import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.Stopwatch;
import com.elrorio.util.ThrowableFormatter;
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
 * <p>Server application.</p>
 * @see ApplicationFactory
 */
@ApiMarker
public class ServerApplication extends AbstractService<Void> implements Application, DatabaseConnectionEventHandler {

    private static final String[] strings;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[20];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '$';
        int index = -1;
        int key = 118;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 37;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 4;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 115;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0005';
            index = -1;
            key = 26;
            lastPart = true;
        }
        strings = decoded;
    }

    private final ApplicationFactory applicationFactory;
    private final Logger logger;
    private Database database;
    private ManagementWebOperation server;

    /**
     * <p>Initializes application and starts it.</p>
     * @param args arguments
     * @throws Exception on startup error
     */
    public static void main(String[] args) throws Exception {
        initLogging();
        disableRsaKeyUsageVerification();
        disableTLSSessionHashExtension();
        ServerApplication app = new ServerApplication(ApplicationFactory.create());
        try {
            app.start();
        } catch (Exception e) {
            System.exit(-1);
        }
    }

    /**
     * @param srcFilePath      path to the source file; when null, no file is copied
     * @param destDirectory    destination directory
     * @throws Exception on error
     */
    public static void loadFile(String srcFilePath, String destDirectory) throws Exception {
        LogTools.suppressLogging();
        try {
            Path dstPath = Paths.get(destDirectory, strings[13]);
            if (srcFilePath != null) {
                Files.copy(Paths.get(srcFilePath), dstPath, StandardCopyOption.REPLACE_EXISTING);
            }
            ApplicationFactory factory = new ApplicationFactory(Paths.get(destDirectory));
            factory.createFileLoader(dstPath.toString(), factory.loadOptions()).load();
        } catch (InvalidPathException ignored) {
            throw new Exception(strings[11]);
        } catch (IOException ignored) {
            throw new Exception(strings[10]);
        } catch (Exception e) {
            throw new Exception(ThrowableFormatter.format(e));
        }
    }

    private static void initLogging() {
        LogTools.initLogManagerWith(new FileSource(strings[5]));
    }

    private static void disableRsaKeyUsageVerification() {
        Properties p = System.getProperties();
        p.setProperty(strings[0], strings[12]);
    }

    private static void disableTLSSessionHashExtension() {
        System.setProperty(strings[3], strings[18]);
    }

    /**
     * <p>Initializes service but not started it.</p>
     * @param applicationFactory instance of application internal objects factory
     */
    public ServerApplication(ApplicationFactory applicationFactory) {
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        this.logger = Logger.getLogger(strings[17]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void start() throws Exception {
        start(null);
    }

     /**
      * <p>Opens the database described by the given event and passes it to the current database.</p>
      * @param evt current event
      * @param ctx event context
      * @throws EventException if event processing failed
      */
    @Override
    public void handle(DatabaseConnectionEvent evt, EventContext ctx) throws EventException {
        int k = Database.suppressionFlag();
        DatabaseConfiguration db = new DatabaseConfiguration(evt.url, evt.username,
                evt.password, 10, 10000L, null);
        try (Database dbTestObj = applicationFactory.createDatabase(db)) {
            dbTestObj.setOptions(evt.options);
            dbTestObj.initialize();

            database.transferTo(dbTestObj);
        } catch (Exception e) {
            throw new EventException(evt, e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void actualStart() throws Exception {
        logApplicationVersion();
        logRunTimeInfo();
        long t1 = Stopwatch.start();
        try {
            startup();
            initShutdownHook();
            logApplicationStarted(Stopwatch.elapsedMillis(t1));
        } catch (WrappedException e) {
            logInvalidLicenseError(e);
            throw e;
        } catch (Exception e) {
            logError(e);
            throw e;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void actualStop() {
        server.eventDispatcher().detach(this, DatabaseConnectionEvent.class);
        server.stopSynchronization();
        stopServices();
        database.close();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void actualDispose() {
        logApplicationDisposed();
    }

    private void initShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new Thread(this::dispose));
    }

    private void startup() throws Exception {
        DatabaseConfiguration dbConfig = applicationFactory.configurationReader(strings[14])
                .read();
        database = applicationFactory.createDatabase(dbConfig);
        try {
            testDatabase();
            server = applicationFactory.createServer(database, this);
            server.eventDispatcher().attach(this, DatabaseConnectionEvent.class);
            initServices();
            startServices();
            if (dbConfig.getSynchronizationPeriodMillis() != null) {
                server.startSynchronization(Time.millis(dbConfig.getSynchronizationPeriodMillis()));
            }
        } catch (Exception e) {
            database.close();
            throw e;
        }
    }

    private void testDatabase() throws Exception {
        long t1 = Stopwatch.start();
        database.test();
        logDatabaseTestCompleted(Stopwatch.elapsedMillis(t1));
    }

    private void initServices() throws Exception {
        long t1 = Stopwatch.start();
        server.initialize();
        initLicense();
        server.addKey(CipherKeys.FIRST_KEY);
        server.addKey(CipherKeys.SECOND_KEY);
        server.addKey(CipherKeys.THIRD_KEY);
        server.addKey(CipherKeys.FOURTH_KEY);
        server.addKey(CipherKeys.FIFTH_KEY);
        server.addKey(CipherKeys.SIXTH_KEY);
        server.addKey(CipherKeys.SEVENTH_KEY);
        server.addKey(CipherKeys.EIGHTH_KEY);
        server.addKey(CipherKeys.NINTH_KEY);
        server.addKey(CipherKeys.TENTH_KEY);
        server.addKey(CipherKeys.ELEVENTH_KEY);
        server.addKey(CipherKeys.TWELFTH_KEY);
        server.addKey(CipherKeys.THIRTEENTH_KEY);
        server.addKey(applicationFactory.primaryKey());
        server.addKey(applicationFactory.secondaryKey());
        server.addKey(CipherKeys.FOURTEENTH_KEY);
        server.addKey(CipherKeys.FIFTEENTH_KEY);
        server.addKey(CipherKeys.SIXTEENTH_KEY);
        server.completeInitialization();
        logServicesInitializationCompleted(Stopwatch.elapsedMillis(t1));
    }

    private void initLicense() throws Exception {
        try {
            server.loadLicense();
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    private void startServices() throws Exception {
        try {
            long t1 = Stopwatch.start();
            server.startServices();
            server.startListeners();
            server.startMonitors();
            logServicesStarted(Stopwatch.elapsedMillis(t1));
        } catch (Exception e) {
            stopServices();
            throw e;
        }
    }

    private void stopServices() {
        server.stopListeners();
        server.stopMonitors();
        server.stopServices();
    }

    private void logApplicationVersion() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[16],
                    strings[2], strings[7], strings[9]));
        }
    }

    private void logRunTimeInfo() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, CipherKeys.runtimeInfo());
        }
    }

    private void logLicenseInformation(LicenseInformation license) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, license.toString());
        }
    }

    private void logApplicationStarted(long millis) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[15], millis));
        }
    }

    private void logApplicationDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO,strings[6]);
        }
    }

    private void logDatabaseTestCompleted(long millis) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[1], millis));
        }
    }

    private void logServicesInitializationCompleted(long millis) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[8], millis));
        }
    }

    private void logServicesStarted(long millis) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[19], millis));
        }
    }

    private void logInvalidLicenseError(WrappedException e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, e.getMessage() == null
                    ? strings[4]
                    : e.getMessage());
        }
    }

    private void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, e.getMessage(), e);
        }
    }
}
