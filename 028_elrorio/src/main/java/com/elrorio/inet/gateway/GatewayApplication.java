package com.elrorio.inet.gateway;

import com.elrorio.inet.gateway.operation.ActionCenterConfiguration;
import com.elrorio.inet.gateway.operation.GatewayService;
import com.elrorio.inet.gateway.operation.IpAccessConfiguration;
import com.elrorio.inet.gateway.operation.agent.AgentServiceConfiguration;
import com.elrorio.inet.gateway.operation.application.ApplicationLifecycle;
import com.elrorio.inet.gateway.operation.application.GatewayUpdateServiceConfiguration;
import com.elrorio.inet.gateway.operation.authentication.SsoAuthenticatorConfiguration;
import com.elrorio.inet.gateway.operation.database.DatabaseConfiguration;
import com.elrorio.inet.gateway.operation.database.DatabaseConfigurationAccessor;
import com.elrorio.inet.gateway.operation.email.EmailServiceConfiguration;
import com.elrorio.inet.gateway.operation.jmx.JmxServiceConfiguration;
import com.elrorio.inet.gateway.operation.log.LogFileAccessor;
import com.elrorio.inet.gateway.operation.log.LogServiceConfiguration;
import com.elrorio.inet.gateway.operation.log.ManagementLogServiceConfiguration;
import com.elrorio.inet.gateway.operation.monitor.MonitorServiceConfiguration;
import com.elrorio.inet.gateway.operation.web.WebServiceConfiguration;
import com.elrorio.util.AbstractService;
import com.elrorio.util.Internal;
import com.elrorio.util.Diagnostics;
import com.elrorio.util.Exceptions;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.Time;
import com.elrorio.util.Timing;
import com.elrorio.util.log.LogSetup;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

@Internal
public class GatewayApplication extends AbstractService<Void>
        implements ApplicationLifecycle {

    private static final String[] strings;

    public static void main(String[] args)
            throws Exception {
        disableRsaKeyUsageVerification();
        assertUnlimitedJurisdictionPolicyFilesInstalled();
        GatewayApplication application = new GatewayApplication(GatewayFactory.forWorkingDirectory());
        try {
            application.start();
        } catch (Exception ex) {
            System.exit(1);
        }
    }

    public static void loadFile( String path, String workingDirectory )
            throws Exception {
        LogSetup.configure();
        try {
            Path configPath = Paths.get(workingDirectory, strings[ 15 ]);
            try {
                if (path != null) {
                    Files.copy(Paths.get(path), configPath, StandardCopyOption.REPLACE_EXISTING);
                }
            } catch(InvalidPathException e) {
                throw e;
            }
            GatewayFactory ga = new GatewayFactory(Paths.get(workingDirectory));
            ga.createFileTaskSource(configPath.toString(), ga.createTaskContext()).execute();
        } catch(InvalidPathException ex) {
                throw  new Exception(strings[ 4 ]);
        } catch(IOException ex) {
            throw  new Exception(strings[ 3 ]);
        } catch(Exception ex) {
            throw new Exception(Exceptions.messageOf(ex));
        }
    }

    private static void disableRsaKeyUsageVerification() {
        Properties p = System.getProperties();
        p.setProperty(strings[ 11 ], strings[ 0 ]);
    }

    private static void assertUnlimitedJurisdictionPolicyFilesInstalled()
            throws Exception {
        try {
            if (!ProviderSource.isUnlimitedStrengthAvailable()) {
                throw new Exception(strings[ 9 ]);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    private final GatewayFactory applicationFactory;
    private final Logger logger;

    private MigrationJob database;
    private GatewayService gateway;

    public GatewayApplication(GatewayFactory applicationFactory) {
        Diagnostics.checkNotNull( applicationFactory );
        this.applicationFactory = applicationFactory;
        this.logger = Logger.getLogger( strings[ 1 ] );
    }

    @Override
    public void start()
            throws Exception {
        startWith( (Void) null );
    }

    @Override
    protected void actualStart()
            throws Exception {
        LogFileAccessor logAccessor = applicationFactory.createLogger();
        logApplicationVersion();
        logRunTimeInfo();
        long time = Timing.now();
        try {
            startup( logAccessor );
            initShutdownHook();
            logApplicationStarted( Timing.elapsedMillis( time ) );
        } catch (LicenseException ex) {
            logInvalidLicenseError( ex );
            throw ex;
        } catch (Exception ex) {
            logError( ex );
            throw ex;
        }
    }

    @Override
    protected void actualStop() {
        gateway.shutdownScheduler();
        stopServices();
        database.close();
    }

    @Override
    protected void actualDispose() {
        logApplicationDisposed();
    }

    private void initShutdownHook() {
        Runtime.getRuntime().addShutdownHook( new Thread( this::dispose ) );
    }

    private void startup( LogFileAccessor logAccessor )
            throws Exception {
        DatabaseConfigurationAccessor dca = applicationFactory.loadDefaultDatabaseConfiguration();
        DatabaseConfiguration databaseConfiguration = dca.getConfiguration();
        database = applicationFactory.createGateway( databaseConfiguration );
        try {
            testDatabase();
            gateway = applicationFactory.createGatewayController( database, dca, logAccessor, this );
            initServices();
            startServices();
            if (databaseConfiguration.getSynchronizationPeriodMillis() != null) {
                gateway.scheduleSynchronization(
                        Time.millis( (databaseConfiguration.getSynchronizationPeriodMillis()) ) );
            }
        } catch (Exception ex) {
            database.close();
            throw ex;
        }
    }

    private void testDatabase()
            throws Exception {
        long time = Timing.now();
        database.testConnection();
        logDatabaseTestCompleted( Timing.elapsedMillis( time ) );
    }

    private void initServices()
            throws Exception {
        long time = Timing.now();
        initLicense();

        gateway.registerConfiguration( new SsoAuthenticatorConfiguration( GatewaySettings.SSO_AUTHENTICATOR ) );
        gateway.registerConfiguration( new ActionCenterConfiguration( GatewaySettings.ACTION_CENTER ) );
        gateway.registerConfiguration( new GatewayUpdateServiceConfiguration( GatewaySettings.GATEWAY_UPDATE_SERVICE ) );
        gateway.registerConfiguration( new ManagementLogServiceConfiguration( GatewaySettings.MANAGEMENT_LOG_SERVICE ) );
        gateway.registerConfiguration( new IpAccessConfiguration( GatewaySettings.IP_ACCESS ) );
        gateway.registerConfiguration( new LogServiceConfiguration( GatewaySettings.LOG_SERVICE ) );
        gateway.registerConfiguration( new AgentServiceConfiguration( GatewaySettings.AGENT_SERVICE ) );
        gateway.registerConfiguration( new MonitorServiceConfiguration( GatewaySettings.MONITOR_SERVICE ) );
        gateway.registerConfiguration( new EmailServiceConfiguration( GatewaySettings.EMAIL_SERVICE ) );
        gateway.registerConfiguration( new WebServiceConfiguration( GatewaySettings.WEB_SERVICE ) );
        gateway.registerConfiguration( new JmxServiceConfiguration( GatewaySettings.JMX_SERVICE ) );

        gateway.startClusters();
        gateway.startProxyServices();
        logServicesInitializationCompleted( Timing.elapsedMillis( time ) );
    }

    private void initLicense()
            throws Exception {
        try {
            gateway.reloadLicense();
        } catch (Exception ex) {
            throw new LicenseException( ex );
        }
    }

    private void startServices()
            throws Exception {
        long time = Timing.now();
        try {
            gateway.start();
            logServicesStarted( Timing.elapsedMillis( time ) );
        } catch (Exception ex) {
            stopServices();
            throw ex;
        }
    }

    private void stopServices() {
        gateway.stop();
        gateway.stopProxyServices();
        gateway.stopClusters();
        gateway.closeResources();
    }

    private void logApplicationVersion() {
        if (logger.isLoggable( Level.INFO )) {
            logger.log( Level.INFO, String.format( strings[ 6 ],
                    strings[ 10 ],
                    strings[ 14 ],
                    strings[ 16 ] ) );
        }
    }

    private void logRunTimeInfo() {
        if (logger.isLoggable( Level.INFO )) {
            logger.log( Level.INFO, GatewaySettings.runtimeInfo() );
        }
    }

    private void logApplicationStarted( long time ) {
        if (logger.isLoggable( Level.INFO )) {
            logger.log( Level.INFO, String.format( strings[ 2 ], time ) );
        }
    }

    private void logApplicationDisposed() {
        if (logger.isLoggable( Level.INFO )) {
            logger.log( Level.INFO, strings[ 8 ] );
        }
    }

    private void logDatabaseTestCompleted( long time ) {
        if (logger.isLoggable( Level.INFO )) {
            logger.log( Level.INFO, String.format( strings[ 7 ], time ) );
        }
    }

    private void logServicesInitializationCompleted( long time ) {
        if (logger.isLoggable( Level.INFO )) {
            logger.log( Level.INFO, String.format( strings[ 5 ], time ) );
        }
    }

    private void logServicesStarted( long time ) {
        if (logger.isLoggable( Level.INFO )) {
            logger.log( Level.INFO, String.format( strings[ 12 ], time ) );
        }
    }

    private void logInvalidLicenseError( LicenseException ex ) {
        if (logger.isLoggable( Level.WARNING )) {
            logger.log( Level.WARNING, ex.getMessage() == null ? strings[ 13 ] : ex.getMessage() );
        }
    }

    private void logError( Throwable ex ) {
        if (logger.isLoggable( Level.WARNING )) {
            logger.log( Level.WARNING, ex.getMessage(), ex );
        }
    }

    // Decodes the encoded string table chunk by chunk.
    static {
        String[] decoded = new String[17];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        int offset = -1;
        outer:
        while (true) {
            int key = 126;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int remaining = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int checking;
                if (charCount <= 1) {
                    checking = 0;
                } else {
                    checking = 1;
                }
                while (true) {
                    if (checking != 0) {
                        if (remaining <= position) {
                            String value = new String(buffer).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u000f';
                                    offset = -1;
                                    break;
                            }
                            key = 24;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        checking = 0;
                        continue;
                    }
                    int xorKey = chunkKey;
                    char[] target = buffer;
                    int charIndex = position;
                    while (true) {
                        char current = target[charIndex];
                        int salt;
                        switch (position % 7) {
                            case 0:
                                salt = 116;
                                break;
                            case 1:
                                salt = 70;
                                break;
                            case 2:
                                salt = 45;
                                break;
                            case 3:
                                salt = 77;
                                break;
                            case 4:
                                salt = 97;
                                break;
                            case 5:
                                salt = 28;
                                break;
                            default:
                                salt = 76;
                                break;
                        }
                        target[charIndex] = (char) (current ^ (xorKey ^ salt));
                        position++;
                        if (chunkKey != 0) {
                            checking = 1;
                            break;
                        }
                        xorKey = chunkKey;
                        target = buffer;
                        charIndex = chunkKey;
                    }
                }
            }
        }
    }
}
