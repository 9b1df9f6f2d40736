/*
 * Runs the file transfer server. main configures logging and one system property, then starts a
 * ServerApplication whose AbstractService lifecycle calls actualStart. That opens the database
 * components, builds the operation configuration and brings the services up in four stages. While
 * running, the instance handles TripleStringOperation events by opening a temporary database from
 * the three strings and copying it into the live one. Stopping unsubscribes first, then stops the
 * stages in reverse and closes the database last. The static block fills the strings table used
 * for log messages, the logger name, the logging file and the property.
 */
package com.elrorio.inet.mftserver;

import com.elrorio.inet.filetransfer.TripleStringOperation;
import com.elrorio.inet.filetransfer.TripleStringOperationHandler;
import com.elrorio.inet.mftserver.operation.LicenseInfo;
import com.elrorio.inet.mftserver.operation.OperationConfiguration;
import com.elrorio.inet.mftserver.operation.OperationService2;
import com.elrorio.inet.mftserver.operation.ServerAdministrator;
import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Clock;
import com.elrorio.util.EventBus;
import com.elrorio.util.Parameters;
import com.elrorio.util.EventException;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.log.LogTools;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Serves both as the lifecycle service and as the handler the scheduler is subscribed with, so the
 * same instance owns the database it copies into.
 */
@ApplicationMarker
public class ServerApplication extends AbstractService<Void> implements OperationService2, TripleStringOperationHandler {

    private final ApplicationFactory applicationFactory;
    private final Logger logger;
    /**
     * Assigned in startup before the subscription is made, so handle only runs once this is set;
     * close is called on it both on failed startup and in actualStop.
     */
    private ServerComponents database;
    /**
     * Set in startup and read by every service stage call and by actualStop, so stopping relies on
     * startup having reached this assignment.
     */
    private OperationConfiguration operationConfiguration;

    public static void main(String[] args) throws Exception {
        // Logging is configured before anything else so that log output from the later steps
        // already uses the file-based configuration.
        initLogging();
        disableRsaKeyUsageVerification();
        new ServerApplication(ApplicationFactory.create()).start();
    }

    private static void initLogging() {
        LogTools.initLogManagerWith(new FileSource(strings[0]));
    }

    private static void disableRsaKeyUsageVerification() {
        // Sets the property before the application object exists, so it is in place before any
        // service is created or started.
        System.getProperties().setProperty(strings[2], strings[6]);
    }

    public ServerApplication(ApplicationFactory applicationFactory) {
        Parameters.assertNotNull(applicationFactory);
        this.applicationFactory = applicationFactory;
        this.logger = Logger.getLogger(strings[9]);
    }

    @Override
    public void start() throws Exception {
        // AbstractService is typed on Void, so null is the only value its start argument can take.
        start(null);
    }

    // Builds database components from the received connection settings and copies them into the running database
    @Override
    public void handle(TripleStringOperation operation, EventBus eventBus) throws EventException {
        Parameters[] parameters = ServerComponents.getParameters();
        // The three operation strings become the first three configuration values; the remaining
        // arguments are fixed for every request.
        DatabaseConfiguration configuration = new DatabaseConfiguration(operation.first, operation.second, operation.third, 10, 10000L, null);
        // try-with-resources closes the temporary components once their state has been copied,
        // whether or not the copy succeeds.
        try (ServerComponents databaseComponents = applicationFactory.openDatabase(configuration)) {
            databaseComponents.resetAll();
            databaseComponents.start();
            database.copyFrom(databaseComponents);
        } catch (Exception e) {
            // Any failure, including a failing close, is rethrown wrapped with the operation that
            // caused it, so the event bus can tell which request failed.
            throw new EventException(operation, e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        logApplicationVersion();
        logRunTimeInfo();
        long startTime = Clock.now();
        try {
            // The hook is registered before startup, so it exists even when startup then fails.
            initShutdownHook();
            startup();
            logApplicationStarted(Clock.elapsedSince(startTime));
        } catch (Exception e) {
            logError(e);
            // The failure is logged at WARNING and still propagated, so the caller of start sees
            // the original exception.
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        // Unsubscribing first means no handle call can copy into the database while services are
        // being stopped or after it has been closed.
        operationConfiguration.scheduler.unsubscribe(this, TripleStringOperation.class);
        ServerAdministrator serverAdministrator = operationConfiguration.statisticsService.administrator();
        stopServices(serverAdministrator);
        // Closed after all stages are stopped, since the services were built on these components.
        database.close();
    }

    @Override
    protected void actualDispose() {
        logApplicationDisposed();
    }

    private void initShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new ShutdownHook(this));
    }

    private void startup() throws Exception {
        database = applicationFactory.createServerComponents();
        try {
            // The database is started and timed before the configuration is built from it, so an
            // unusable database fails startup before any service exists.
            testDatabase();
            operationConfiguration = applicationFactory.createOperationConfiguration(database, this);
            operationConfiguration.scheduler.subscribe(this, TripleStringOperation.class);
            ServerAdministrator serverAdministrator = operationConfiguration.statisticsService.administrator();
            initServices(serverAdministrator);
            startServices(serverAdministrator);
        } catch (Exception e) {
            // Closes the database on any failure here, including failures from initServices and
            // startServices, then rethrows the same exception.
            database.close();
            throw e;
        }
    }

    private void testDatabase() throws Exception {
        long startTime = Clock.now();
        database.startAll();
        logDatabaseTestCompleted(Clock.elapsedSince(startTime));
    }

    private void initServices(ServerAdministrator serverAdministrator) throws Exception {
        long startTime = Clock.now();
        // Fixed order: begin, base services, the thirteen named services, then complete; a failure
        // part way stops the sequence and reaches startup's handler.
        serverAdministrator.beginServicesInitialization(operationConfiguration);
        serverAdministrator.initBaseServices(operationConfiguration);
        serverAdministrator.initService(LicenseConstants.FIRST_SERVICE, operationConfiguration);
        serverAdministrator.initService(LicenseConstants.SECOND_SERVICE, operationConfiguration);
        serverAdministrator.initService(LicenseConstants.THIRD_SERVICE, operationConfiguration);
        serverAdministrator.initService(LicenseConstants.FOURTH_SERVICE, operationConfiguration);
        serverAdministrator.initService(LicenseConstants.FIFTH_SERVICE, operationConfiguration);
        serverAdministrator.initService(LicenseConstants.SIXTH_SERVICE, operationConfiguration);
        serverAdministrator.initService(LicenseConstants.SEVENTH_SERVICE, operationConfiguration);
        serverAdministrator.initService(LicenseConstants.EIGHTH_SERVICE, operationConfiguration);
        serverAdministrator.initService(LicenseConstants.NINTH_SERVICE, operationConfiguration);
        serverAdministrator.initService(LicenseConstants.TENTH_SERVICE, operationConfiguration);
        serverAdministrator.initService(LicenseConstants.ELEVENTH_SERVICE, operationConfiguration);
        serverAdministrator.initService(LicenseConstants.TWELFTH_SERVICE, operationConfiguration);
        serverAdministrator.initService(LicenseConstants.THIRTEENTH_SERVICE, operationConfiguration);
        serverAdministrator.completeServicesInitialization(operationConfiguration);
        logServicesInitializationCompleted(Clock.elapsedSince(startTime));
    }

    private void startServices(ServerAdministrator serverAdministrator) throws Exception {
        try {
            long startTime = Clock.now();
            serverAdministrator.startFirstStage(operationConfiguration);
            serverAdministrator.startSecondStage(operationConfiguration);
            serverAdministrator.startThirdStage(operationConfiguration);
            serverAdministrator.startFourthStage(operationConfiguration);
            logServicesStarted(Clock.elapsedSince(startTime));
        } catch (Exception e) {
            // On a failure in any stage, all four stop stages run, including those for stages that
            // never started.
            stopServices(serverAdministrator);
            throw e;
        }
    }

    private void stopServices(ServerAdministrator serverAdministrator) {
        // Stops in the reverse of the start order, fourth stage first.
        serverAdministrator.stopFourthStage(operationConfiguration);
        serverAdministrator.stopThirdStage(operationConfiguration);
        serverAdministrator.stopSecondStage(operationConfiguration);
        serverAdministrator.stopFirstStage(operationConfiguration);
    }

    private void logApplicationVersion() {
        // The level check keeps String.format from running when INFO is disabled; each log helper
        // below follows the same pattern.
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[7], strings[5]));
        }
    }

    private void logRunTimeInfo() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, LicenseConstants.runTimeInfo());
        }
    }

    private void logLicenseInformation(LicenseInfo licenseInfo) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, licenseInfo.toString());
        }
    }

    private void logApplicationStarted(long took) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[8], took));
        }
    }

    private void logApplicationDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[10]);
        }
    }

    private void logDatabaseTestCompleted(long took) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[1], took));
        }
    }

    private void logServicesInitializationCompleted(long took) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[3], took));
        }
    }

    private void logServicesStarted(long took) {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[4], took));
        }
    }

    private void logError(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            // Passes the throwable as well as its message, so the stack trace is kept in the log.
            logger.log(Level.WARNING, t.getMessage(), t);
        }
    }

    /**
     * Filled once by the static block; each index is fixed, and the code above reads only indices
     * 0 to 10.
     */
    private static final String[] strings;

    static {
        // Decodes the string table: two segments of length-prefixed chunks, each segment with its own key
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        // Each segment is a run of chunks: the first chunk's length is given in code, and the
        // character right after each chunk holds the next chunk's length.
        int dataLength = "".length();
        char chunkLength = '\u0019';
        // Starts at -1 because position is incremented before every read, which also skips the
        // length character after each chunk; with a first length of 25, the first chunk spans 0 to
        // 24, its successor's length sits at 25 and that chunk starts at 26.
        int position = -1;
        int key = 46;
        boolean lastSegment = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles over seven positions, so indices 0 and 7 share a mask, and
                // positions 4 and 6 use the same value.
                switch (index % 7) {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 41;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                // Each character is XORed with the segment key combined with the position mask;
                // applying the same XOR again restores the input.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes each decoded string the canonical instance for its value.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // Once the second segment is used up the loop ends; otherwise the state is reset for
            // that segment with its own data, first length and key.
            if (lastSegment) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0013';
            position = -1;
            key = 18;
            lastSegment = true;
        }
        strings = decoded;
    }
}
