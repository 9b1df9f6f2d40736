package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.DataEvent;
import com.elrorio.inet.mft.DataEventHandler;
import com.elrorio.inet.mftserver.operation.LicenseInformation;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.mftserver.operation.ServiceLifecycle;
import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.util.Clock;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.service.AbstractService;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p/>
 * Main server application class.
 */
@SourceMarker
public class ServerApplication extends AbstractService<Void> implements ServiceLifecycle, DataEventHandler {

    //----- Fields ----------------------------------------------------------------------------------------------------

    private final ApplicationFactory applicationFactory;
    private final Logger logger;

    private ServerComponents database;
    private MftServer server;


    //----- Ctor ------------------------------------------------------------------------------------------------------

    /**
     * Creates an instance with specified parameters.
     *
     * @param applicationFactory factory
     */
    public ServerApplication(ApplicationFactory applicationFactory) {
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        this.logger = Logger.getLogger(strings[3]);
    }


    //----- Public API ------------------------------------------------------------------------------------------------

    /**
     * <p/>
     * Starts the server.
     *
     * @throws Exception
     *             if the server fails to start.
     *
     */
    public static void main(String[] args) throws Exception {
        initLogging();
        disableRsaKeyUsageVerification();
        disableTLSSessionHashExtension();
        new ServerApplication(ApplicationFactory.create()).start();
    }

    /**
     * Starts the application.
     *
     * @throws Exception if the server fails to start
     */
    @Override
    public void start() throws Exception {
        start(null);
    }

    /**
     * {@inheritDoc}
     *
     * @param event event
     */
    @Override
    public void handle(DataEvent event, EventContext context) throws EventException {
        DatabaseConfiguration configuration = new DatabaseConfiguration(event.host, event.user, event.path, 10, 10000L, null);
        try (ServerComponents database = applicationFactory.openDatabase(configuration)) {
            database.refreshAll();
            database.load();
            this.database.copyFrom(database);
        } catch (Exception e) {
            throw new EventException(event, e);
        }
    }

    //----- Implementation of AbstractService -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     *
     * @throws Exception if the server fails to start
     */
    @Override
    protected void actualStart() throws Exception {
        logApplicationVersion();

        logRunTimeInfo();

        final long startTime = Clock.now();
        try {
            initShutdownHook();

            startup();
            logApplicationStarted(Clock.elapsedSince(startTime));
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
        server.getEventDispatcher().detach(this, DataEvent.class);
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

    //----- Utility -----------------------------------------------------------------------------------------------------

    private static void initLogging() {
        LogTools.initLogManagerWith(new FileSource(strings[13]));
    }

    private static void disableRsaKeyUsageVerification() {
        Properties properties = System.getProperties();
        properties.setProperty(strings[10], strings[1]);
    }

    private static void disableTLSSessionHashExtension() {
        System.setProperty(strings[4], strings[12]);
    }

    // Registers a shutdown hook for this application.
    private void initShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new ServerShutdownThread(this));
    }

    // Execute initialization tasks.
    private void startup() throws Exception {
        database = applicationFactory.createServerComponents();
        try {
            testDatabase();
            server = applicationFactory.createServer(database, this);
            server.getEventDispatcher().attach(this, DataEvent.class);
            initServices();
            startServices();
        } catch (Exception e) {
            database.close();
            throw e;
        }
    }

    private void testDatabase() throws Exception {
        long startTime = Clock.now();
        database.test();
        logDatabaseTestCompleted(Clock.elapsedSince(startTime));
    }

    // Initializes all services
    private void initServices() throws Exception {
        long startTime = Clock.now();
        server.initSchedulers();
        server.initListeners();
        server.registerKey(CipherKeys.DATABASE_KEY);
        server.registerKey(CipherKeys.USER_KEY);
        server.registerKey(CipherKeys.PASSWORD_KEY);
        server.registerKey(CipherKeys.SESSION_KEY);
        server.registerKey(CipherKeys.CERTIFICATE_KEY);
        server.registerKey(CipherKeys.KEYSTORE_KEY);
        server.registerKey(CipherKeys.TRUSTSTORE_KEY);
        server.registerKey(CipherKeys.SSH_KEY);
        server.registerKey(CipherKeys.PGP_KEY);
        server.registerKey(CipherKeys.AS2_KEY);
        server.registerKey(CipherKeys.OFTP_KEY);
        server.registerKey(CipherKeys.SMTP_KEY);
        server.registerKey(CipherKeys.LDAP_KEY);
        server.registerKey(CipherKeys.LICENSE_KEY);
        server.initMonitors();
        server.completeInitialization();

        logServicesInitializationCompleted(Clock.elapsedSince(startTime));
    }

    // Starts all services
    private void startServices() throws Exception {
        try {
            long startTime = Clock.now();
            server.startListeners();
            server.startSchedulers();
            server.startWorkers();
            server.startMonitors();
            logServicesStarted(Clock.elapsedSince(startTime));
        } catch (Exception e) {
            stopServices();
            throw e;
        }
    }

    // Stop all services.
    private void stopServices() {
        server.stopMonitors();
        server.stopWorkers();
        server.stopSchedulers();
        server.stopListeners();
    }


    //----- Logging Methods -------------------------------------------------------------------------------------------

    private void logApplicationVersion() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[2], strings[6], strings[9]));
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

    private void logApplicationStarted(long elapsed) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[7], elapsed));
        }
    }

    private void logApplicationDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[11]);
        }
    }

    private void logDatabaseTestCompleted(long elapsed) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[8], elapsed));
        }
    }

    private void logServicesInitializationCompleted(long elapsed) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[0], elapsed));
        }
    }

    private void logServicesStarted(long elapsed) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[5], elapsed));
        }
    }

    private void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, e.getMessage(), e);
        }
    }

    private static final String[] strings;

    // Decodes the packed string table: two blocks of length-prefixed chunks, each XOR-masked.
    static {
        String[] decoded = new String[14];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char chunkLength = '+';
        int position = -1;
        int key = 62;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 36;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = packed.charAt(position);
            } else if (lastBlock) {
                break;
            } else {
                packed = "";
                length = packed.length();
                chunkLength = '\u0005';
                position = -1;
                key = 68;
                lastBlock = true;
            }
        }
        strings = decoded;
    }
}
