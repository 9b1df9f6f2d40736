/*
 * Builds and runs a server whose behavior comes from many service objects, each constructed with
 * this instance as its event context. main registers the BouncyCastle provider, creates the base
 * and log directories, constructs the application and calls start. The constructor starts one
 * transactional FileResourceManager first, because nearly every configuration source below is a
 * TransactedFileSource or XmlFileFactory bound to it, often wrapped in a Blowfish-enciphered
 * source with its own key and IV. It then builds the license gate, keystore, web, email, domain,
 * service factories and restrictions, starts a periodic GC task, installs a shutdown hook and
 * fires InitApplicationRequest. start then fires StartApplicationRequest, has the license gate
 * check the network address and starts a one-second metronome timer.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.DigitalSigner;
import com.elrorio.LicenseVerifier;
import com.elrorio.inet.BufferFactory;
import com.elrorio.inet.DefaultFactory;
import com.elrorio.inet.DesCipherSpec;
import com.elrorio.inet.KeyedCipherSpec;
import com.elrorio.inet.NullCipherSpec;
import com.elrorio.inet.StandardCipherSpec;
import com.elrorio.inet.SymmetricCipherSpec;
import com.elrorio.inet.mft.management.common.ManagerConfigurationFile;
import com.elrorio.inet.mft.management.licensing.LicenseInfo;
import com.elrorio.inet.mft.resources.FtpResourceFactory;
import com.elrorio.inet.mft.resources.SftpResourceFactory;
import com.elrorio.inet.mft.resources.WebDavResourceFactory;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogServiceFactory;
import com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmServiceFactory;
import com.elrorio.inet.mft.subsystems.authentication.pam.PamAuthenticationServiceFactory;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PFServiceFactory;
import com.elrorio.inet.mft.subsystems.docviewer.DocumentViewerService;
import com.elrorio.inet.mft.subsystems.triggers.TriggerServiceFactory;
import com.elrorio.inet.mft.transport.web.accounts.password.ResetLostPasswordService;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileTools;
import com.elrorio.util.application.InitApplicationRequest;
import com.elrorio.util.application.StartApplicationRequest;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.keystore.SshPublicKeyString;
import com.elrorio.util.net.ssl.SSLContextTools;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.serialization.EncipheredSource;
import com.elrorio.util.serialization.FileSource;
import com.elrorio.util.serialization.JdkLoggerFacade;
import com.elrorio.util.serialization.TransactedFileSource;
import com.elrorio.util.serialization.XmlFile;
import com.elrorio.util.serialization.XmlFileFactory;

import java.io.IOException;
import java.security.Security;
import java.util.Map;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.transaction.file.FileResourceManager;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * ServerApplication is a class which handles top most operations for server.
 */
public final class ServerApplication extends CommonEventContext {

    //////////////////////////////////////////////////
    // Class Variables
    //////////////////////////////////////////////////

    private static final String emptyString = "";
    /**
     * Names and paths built with xorDecode are decoded once, during class initialization, from
     * their masked literals; static fields initialize in textual order, so a field can only use
     * constants declared above it.
     */
    private static final String baseDirectory             = xorDecode(toXorMask(""));
    private static final String tempDirectory             = xorDecode(toXorMask(""));
    private static final String logDirectory              = xorDecode(toXorMask(""));
    private static final String cacheDirectory            = xorDecode(toXorMask(""));
    private static final String productName               = xorDecode(toXorMask(""));
    private static final String emailConfigPath           = xorDecode(toXorMask(""));
    private static final String domainName                = xorDecode(toXorMask(""));
    private static final String viewerConfigPath          = xorDecode(toXorMask(""));
    private static final String dbDriversPath             = xorDecode(toXorMask(""));
    private static final String licenseFilePath           = xorDecode(toXorMask(""));
    private static final String timestampStorePath        = xorDecode(toXorMask(""));
    private static final String keystorePath              = xorDecode(toXorMask(""));
    private static final String certificatePath           = xorDecode(toXorMask(""));
    private static final String publicKeyPath             = xorDecode(toXorMask(""));
    private static final String accountTemplatesPath      = xorDecode(toXorMask(""));
    private static final String keyPairPath               = xorDecode(toXorMask(""));
    private static final String webConfigPath             = xorDecode(toXorMask(""));
    private static final String webServerConfigPath       = xorDecode(toXorMask(""));
    private static final String domainConfigPath          = xorDecode(toXorMask(""));
    private static final String emailSettingsPath         = xorDecode(toXorMask(""));
    private static final String emailDefaultsPath         = xorDecode(toXorMask(""));
    private static final String managerConfigPath         = xorDecode(toXorMask(""));
    private static final String remoteManagerDataPath     = xorDecode(toXorMask(""));
    private static final String quotaConfigPath           = xorDecode(toXorMask(""));
    private static final String sslParametersName         = xorDecode(toXorMask(""));
    private static final String accountConfigPath         = xorDecode(toXorMask(""));
    private static final String ldapConfigPath            = xorDecode(toXorMask(""));
    private static final String ldapDomain                = xorDecode(toXorMask(""));
    private static final String lostPasswordPath          = xorDecode(toXorMask(""));
    /**
     * Also passed to LicenseGate as the server identifier, so it must stay above
     * defaultLicenseInfo, which reads it during initialization.
     */
    private static final String serverIdentifier          = xorDecode(toXorMask(""));
    /**
     * Fallback license data given to LicenseGate together with defaultServiceFactory; the two null
     * arguments are passed through as they are.
     */
    private static final LicenseInfo defaultLicenseInfo   = new LicenseInfo(serverIdentifier, xorDecode(toXorMask("")), xorDecode(toXorMask("")), null, null);
    /**
     * Factory definition LicenseGate receives as its default, next to the licenseProfiles map.
     */
    private static final ServiceFactoryDefinition defaultServiceFactory = new DefaultServiceFactoryDefinition();
    private static final String licenseProfileName        = xorDecode(toXorMask(""));
    /**
     * Used as the first argument of BuildFlags in initWebService.
     */
    private static final String emptyValue = "";
    private static final String buildHostName             = xorDecode(toXorMask(""));
    private static final String buildCharset              = xorDecode(toXorMask(""));
    private static final String buildVersion              = xorDecode(toXorMask(""));
    private static final String statisticsConfigPath      = xorDecode(toXorMask(""));
    private static final String ftpConfigPath             = xorDecode(toXorMask(""));
    /**
     * Key and IV arrays are used in pairs: each pair encrypts one group of files through
     * createBlowfishSource or XmlFileFactory, so the key and IV of a pair must be changed
     * together.
     */
    private static final byte[] ldapCipherKey             = new byte[]{};
    private static final byte[] ldapCipherIv              = new byte[]{};
    private static final byte[] httpCipherKey             = new byte[]{};
    private static final byte[] httpCipherIv              = new byte[]{};
    private static final byte[] quotaCipherKey            = new byte[]{};
    private static final byte[] quotaCipherIv             = new byte[]{};
    private static final byte[] emailCipherKey            = new byte[]{};
    private static final byte[] emailCipherIv             = new byte[]{};
    private static final byte[] serviceCipherKey          = new byte[]{};
    private static final byte[] serviceCipherIv           = new byte[]{};
    private static final byte[] accountCipherKey          = new byte[]{};
    private static final byte[] accountCipherIv           = new byte[]{};
    private static final byte[] lostPasswordCipherKey     = new byte[]{};
    private static final byte[] lostPasswordCipherIv      = new byte[]{};
    /**
     * Single secrets for the four sources of KeystoreService, which use the createBlowfishSource
     * overload that takes a secret instead of a key and IV.
     */
    private static final String keystoreSecret            = xorDecode(toXorMask(""));
    private static final String certificateSecret         = xorDecode(toXorMask(""));
    private static final String publicKeySecret           = xorDecode(toXorMask(""));
    private static final String keyPairSecret             = xorDecode(toXorMask(""));
    /**
     * Milliseconds given to FileResourceManager.stop in stopFileManager.
     */
    private static final long fileManagerStopTimeout      = 5000L;
    /**
     * One logger name is shared by main, the instance logger and the JdkLoggerFacade of the file
     * manager, so all of them log to the same Logger.
     */
    private static final String loggerName                = xorDecode(toXorMask(""));
    private static final String licenseBaseUrl            = xorDecode(toXorMask(""));
    /**
     * Profile names and factory definitions go to CollectionTools.map as two parallel six-entry
     * arrays, so a profile added or removed must change both arrays at the same position; the map
     * is handed to LicenseGate.
     */
    private static final Map<String, ServiceFactoryDefinition> licenseProfiles = CollectionTools.map(
            CollectionTools.array(new String[]{
                xorDecode(toXorMask("")),
                xorDecode(toXorMask("")),
                xorDecode(toXorMask("")),
                xorDecode(toXorMask("")),
                xorDecode(toXorMask("")),
                xorDecode(toXorMask(""))}),
            CollectionTools.array(new ServiceFactoryDefinition[]{
                    new DefaultServiceFactoryDefinition(),
                    new FtpServiceFactoryDefinition(),
                    new SftpServiceFactoryDefinition(),
                    new WebDavServiceFactoryDefinition(),
                    new ScpServiceFactoryDefinition(),
                    new HttpServiceFactoryDefinition()}));

    /**
     * Registration names; each is passed to the factory or manager built with it in
     * initServiceFactories and its helpers, and httpServiceName and fileUploadServiceName are each
     * passed twice to their constructors.
     */
    private static final String accountAuthServiceName       = xorDecode(toXorMask(""));
    private static final String sessionServiceName           = xorDecode(toXorMask(""));
    private static final String fileServiceName              = xorDecode(toXorMask(""));
    private static final String ldapAccessServiceName        = xorDecode(toXorMask(""));
    private static final String backupServiceName            = xorDecode(toXorMask(""));
    private static final String serviceLocatorName           = xorDecode(toXorMask(""));
    private static final String pamServiceName               = xorDecode(toXorMask(""));
    private static final String ntlmServiceName              = xorDecode(toXorMask(""));
    private static final String dbLogServiceName             = xorDecode(toXorMask(""));
    private static final String fileLogServiceName           = xorDecode(toXorMask(""));
    private static final String syslogServiceName            = xorDecode(toXorMask(""));
    private static final String dbStoreServiceName           = xorDecode(toXorMask(""));
    private static final String accessServiceName            = xorDecode(toXorMask(""));
    private static final String configServiceName            = xorDecode(toXorMask(""));
    private static final String sftpServiceName              = xorDecode(toXorMask(""));
    private static final String httpServiceName              = xorDecode(toXorMask(""));
    private static final String fileUploadServiceName        = xorDecode(toXorMask(""));
    private static final String triggerServiceName           = xorDecode(toXorMask(""));
    private static final String reportServiceName            = xorDecode(toXorMask(""));
    private static final String resourceServiceName          = xorDecode(toXorMask(""));
    private static final String maxSizeServiceName           = xorDecode(toXorMask(""));
    private static final String dataServiceName              = xorDecode(toXorMask(""));
    private static final String templateServiceName          = xorDecode(toXorMask(""));
    private static final String ipAuthorizationServiceName   = xorDecode(toXorMask(""));
    private static final String maxTransfersServiceName      = xorDecode(toXorMask(""));
    private static final String maxUploadsServiceName        = xorDecode(toXorMask(""));
    private static final String remoteServiceName            = xorDecode(toXorMask(""));
    private static final String resourceManagerName          = xorDecode(toXorMask(""));
    private static final String webAccessServiceName         = xorDecode(toXorMask(""));
    private static final String statisticsServiceName        = xorDecode(toXorMask(""));
    private static final String fileTransferServiceName      = xorDecode(toXorMask(""));
    private static final String messageServiceName           = xorDecode(toXorMask(""));
    private static final String auditServiceName             = xorDecode(toXorMask(""));
    private static final String dbDriversServiceName         = xorDecode(toXorMask(""));
    private static final String extensionServiceName         = xorDecode(toXorMask(""));
    private static final String integrationServiceName       = xorDecode(toXorMask(""));
    private static final String pfServiceName                = xorDecode(toXorMask(""));
    private static final String lostPasswordServiceName      = xorDecode(toXorMask(""));
    /**
     * Shared by RemoteManagerService and LdapConfigService.
     */
    private static final String remoteManagerName            = xorDecode(toXorMask(""));

    /**
     * Parsed by SshPublicKeyString in initLicenseService to give the key with which DigitalSigner
     * checks the license.
     */
    private static final String publicKeyText = xorDecode(toXorMask(""));
    
    /**
     * Messages and algorithm strings are read by fixed index, up to messages[33], so the array
     * needs at least 34 entries, and inserting or removing one changes the text behind every later
     * index.
     */
    private static final String[] messages = {
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask("")),
            xorDecode(toXorMask(""))
    };

    //////////////////////////////////////////////////
    // Class Methods
    //////////////////////////////////////////////////

    public static void main(String[] args) throws Exception {
        // Registered before any other step so that cipher and signature lookups made while the
        // application is built can resolve BouncyCastle algorithms.
        Security.addProvider(new BouncyCastleProvider());

        // Any exception from directory creation, construction or start is logged as SEVERE under
        // messages[0] and ends the process with status 1.
        try {
            // Runs before the constructor, whose FileResourceManager is given baseDirectory.
            createDirectories();
            new ServerApplication().start();
        } catch (Exception e) {
            Logger.getLogger(loggerName).log(Level.SEVERE, messages[0], e);
            System.exit(1);
        }
    }

    /**
     * Creates only the base and log directories; other directories are left to the services that
     * use them.
     */
    private static void createDirectories() throws IOException {
        FileTools.createDirectory(baseDirectory);
        FileTools.createDirectory(logDirectory);
    }

    /**
     * Returns the characters of s as a new array that xorDecode then changes in place; a
     * one-character string first has its character XORed with 0x79, so its combined mask is 0x79 ^
     * '3', which is 0x4A.
     */
    private static char[] toXorMask(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2)
            cs[0] ^= 0x79;
        return cs;
    }

    // XOR each character with a repeating five-character key
    private static String xorDecode(char[] cs) {
        // The array is changed in place, which is why toXorMask hands over a fresh copy instead of
        // a shared one.
        int len = cs.length;
        // The key position is i % 5, so the key repeats every five characters: index 7 uses the
        // character at position 2 and index 10 the one at position 0. Because XOR undoes itself,
        // masking a character with the same key character twice gives it back.
        for(int i = 0; i < len; ++i) cs[i] = (char)(cs[i] ^ ("3B>1y".charAt(i%5)));
        // Interning makes equal decoded strings one shared instance.
        return new String(cs).intern();
    }

    // Lets classes of this package stop the file manager
    static void requestFileManagerStop(ServerApplication application) {
        application.stopFileManager();
    }

    //////////////////////////////////////////////////
    // Instance Variables
    //////////////////////////////////////////////////

    private final FileResourceManager fileResourceManager;
    /**
     * Set in the constructor and used by stopFileManager to report a failed stop.
     */
    private final Logger              logger;
    /**
     * Kept in a field because start calls checkNetworkAddress on it after construction is
     * complete.
     */
    private final LicenseGate licenseService;

    /**
     * Daemon timer created near the end of the constructor, so it never keeps the JVM alive;
     * scheduleGcTimer dereferences it and must run after it is set.
     */
    private Timer timer;

    //////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////

    private ServerApplication() throws Exception {
        // Must be created and started before any TransactedFileSource, ManagerConfigurationFile,
        // WebConfigurationFile or XmlFileFactory below uses it.
        fileResourceManager = createFileManager();
        fileResourceManager.start();

        logger = Logger.getLogger(loggerName);
        // SSL defaults are set before the license, keystore and web services are constructed.
        SSLContextTools.initDefaultParameters(sslParametersName);

        // Like most services here, the object is not stored in a field; its constructor receives
        // this context.
        new DbDriversManager(this, new TransactedFileSource(dbDriversPath, fileResourceManager));
        // The license gate is built and initialized before the keystore and the web server.
        licenseService = initLicenseService();
        // Each of the four files is read through its own transacted source inside a Blowfish
        // source keyed by its own secret.
        new KeystoreService(this,
                EncipheredSource.createBlowfishSource(new TransactedFileSource(keystorePath, fileResourceManager), keystoreSecret),
                EncipheredSource.createBlowfishSource(new TransactedFileSource(certificatePath, fileResourceManager), certificateSecret),
                EncipheredSource.createBlowfishSource(new TransactedFileSource(publicKeyPath, fileResourceManager), publicKeySecret),
                EncipheredSource.createBlowfishSource(new TransactedFileSource(keyPairPath, fileResourceManager), keyPairSecret));
        initWebService();

        // Receives the raw path rather than a transacted source, so its reads and writes don't go
        // through fileResourceManager.
        new EmailConfigManager(this, emailConfigPath, true);
        // Also builds every service factory and restriction, so all of them exist before the
        // account, email and LDAP services below.
        initDomainManager();
        // Layering used for encrypted XML files: transacted file, then Blowfish with a key and IV
        // pair, then XmlFile.
        new AccountConfigService(this, new XmlFile(EncipheredSource.createBlowfishSource(new TransactedFileSource(accountConfigPath, fileResourceManager), accountCipherKey, accountCipherIv)));
        new RemoteManagerService(this, remoteManagerDataPath, remoteManagerName, new ManagerConfigurationFile(managerConfigPath, fileResourceManager));
        // Settings and defaults are separate files but share the email key and IV pair.
        new EmailServiceHandler(this,
                new XmlFile(EncipheredSource.createBlowfishSource(new TransactedFileSource(emailSettingsPath, fileResourceManager), emailCipherKey, emailCipherIv)),
                new XmlFile(EncipheredSource.createBlowfishSource(new TransactedFileSource(emailDefaultsPath, fileResourceManager), emailCipherKey, emailCipherIv)));
        new LdapConfigService(this, new XmlFile(EncipheredSource.createBlowfishSource(new TransactedFileSource(ldapConfigPath, fileResourceManager), ldapCipherKey, ldapCipherIv)), ldapDomain, remoteManagerName);

        new DocumentViewerService(this, viewerConfigPath);
        new QuotaEventListener(this, new XmlFile(EncipheredSource.createBlowfishSource(new TransactedFileSource(quotaConfigPath, fileResourceManager), quotaCipherKey, quotaCipherIv)));

        new ResetLostPasswordService(this, new XmlFile(EncipheredSource.createBlowfishSource(new TransactedFileSource(lostPasswordPath, fileResourceManager), lostPasswordCipherKey, lostPasswordCipherIv)));
        // Created after all services are built and just before scheduleGcTimer, which needs it.
        timer = new Timer(true);
        scheduleGcTimer();
        // The shutdown hook is registered before the init event is fired.
        setShutdownHook();
        // Fired only after every object above has been constructed, as the last step of
        // construction.
        new InitApplicationRequest(this).fire();
    }

    /**
     * Gives fileResourceManager emptyString as its first directory argument and baseDirectory as
     * its second, and false turns off URL-encoding of resource paths.
     */
    private FileResourceManager createFileManager() {
        return new FileResourceManager(emptyString, baseDirectory, false, new JdkLoggerFacade(ServerApplication.loggerName));
    }

    /**
     * Starts a PeriodicTimestampTask on the timestamp store, builds a LicenseVerifier over the
     * license file and returns a LicenseGate that is already initialized.
     */
    private LicenseGate initLicenseService() throws Exception {
        new PeriodicTimestampTask(this, timestampStorePath);

        DigitalSigner digitalSigner = new DigitalSigner(new SshPublicKeyString(publicKeyText).getPublicKey().getKey(), null);
        // The license file is read through a plain FileSource, not through fileResourceManager or
        // a cipher, and messages 29 to 33 are passed in the order 29, 31, 30, 33, 32.
        LicenseVerifier licenseVerifier = new LicenseVerifier(
                new FileSource(licenseFilePath),
                digitalSigner,
                messages[29],
                messages[31],
                messages[30],
                messages[33],
                messages[32]);

        LicenseGate licenseService = new LicenseGate(this, serverIdentifier, licenseBaseUrl, licenseVerifier, licenseProfiles, defaultLicenseInfo, defaultServiceFactory, licenseProfileName);
        // Initialized here so the gate is ready before the rest of the constructor runs and before
        // start calls checkNetworkAddress.
        licenseService.initialize();
        
        return licenseService;
    }

    /**
     * BuildFlags collects the decoded build values and httpServiceName; the web configuration is
     * read through a transacted WebConfigurationFile.
     */
    private void initWebService() throws Exception {
        BuildFlags buildFlags = new BuildFlags(emptyValue, httpServiceName, productName, buildHostName, buildCharset, buildVersion);
        new WebServerManager(this, buildFlags, webServerConfigPath, new WebConfigurationFile(webConfigPath, fileResourceManager));
    }

    /**
     * DomainConfigService and DomainRegistry are built first, then the factories and restrictions,
     * and DomainSettingsService last.
     */
    private void initDomainManager() throws IOException {
        new DomainConfigService(this);
        new DomainRegistry(this);

        initServiceFactories();
        initRestrictions();
        new DomainSettingsService(this, domainName, domainConfigPath);
    }

    private void initServiceFactories() {
        // One factory with the service key and IV pair is shared by every factory below; only
        // HttpServiceManager also gets a second factory with the HTTP pair.
        XmlFileFactory dataFileFactory = new XmlFileFactory(fileResourceManager, serviceCipherKey, serviceCipherIv);
        
        new AccountAuthenticationManager(this, accountAuthServiceName, dataFileFactory);
        new SecondaryServiceFactory(this, sessionServiceName, dataFileFactory);
        new TertiaryServiceFactory(this, fileServiceName, dataFileFactory);
        new LDAPAccessAuthenticationService(this, ldapAccessServiceName, dataFileFactory);
        new BackupServiceFactory(this, backupServiceName, dataFileFactory);
        new ServiceLocatorFactory(this, serviceLocatorName, dataFileFactory);
        new PamAuthenticationServiceFactory(this, pamServiceName, dataFileFactory);
        new NtlmServiceFactory(this, ntlmServiceName, dataFileFactory);
        new DbLogServiceHandler(this, dbLogServiceName, dataFileFactory, true);
        new FileLogServiceHandler(this, fileLogServiceName, dataFileFactory);
        new SyslogServiceFactory(this, syslogServiceName, dataFileFactory, true);
        new DBStoreManager(this, dbStoreServiceName, dataFileFactory);
        new AccessServiceFactory(this, accessServiceName, dataFileFactory);
        new ConfigServiceFactory(this, configServiceName, dataFileFactory);
        // Cipher specifications are registered in the middle of the sequence, before the HTTP
        // manager.
        initSftpServiceFactory(dataFileFactory);
        new HttpServiceManager(this, httpServiceName, dataFileFactory,
                new XmlFileFactory(fileResourceManager, httpCipherKey, httpCipherIv),
                buildCharset,
                httpServiceName);

        new FileUploadServiceFactory(this, fileUploadServiceName, dataFileFactory, buildCharset, fileUploadServiceName);
        initEventProcessingService(dataFileFactory);
        new ReportManagerService(this, reportServiceName, dataFileFactory);
        initResourceServiceFactory(dataFileFactory);

        new QuotaServiceFactory(this, maxSizeServiceName, dataFileFactory);
        new DataServiceFactory(this, dataServiceName, dataFileFactory);
        new AccountTemplateManagerService(this, templateServiceName, dataFileFactory);
        new IpAuthorizationServiceHandler(this, ipAuthorizationServiceName, dataFileFactory);
        new MaxTransfersManagerFactory(this, maxTransfersServiceName, dataFileFactory);
        new MaxUploadsServiceFactory(this, maxUploadsServiceName, dataFileFactory);
        new RemoteServiceFactory(this, remoteServiceName, dataFileFactory);
        new ResourceManagerFactory(this, resourceManagerName, dataFileFactory);
        new WebAccessServiceFactory(this, webAccessServiceName, dataFileFactory);
        new StatisticsServiceFactory(this, statisticsServiceName, dataFileFactory);
        new MaxTransfersServiceFactory(this, fileTransferServiceName, dataFileFactory);
        new MessageServiceFactory(this, messageServiceName, dataFileFactory);
        new StatisticsManager(this, auditServiceName, dataFileFactory);
        new DbDriversServiceFactory(this, dbDriversServiceName, dataFileFactory);
        new ExtensionServiceFactory(this, extensionServiceName, dataFileFactory);
        new IntegrationServiceFactory(this, integrationServiceName, dataFileFactory);
        new PFServiceFactory(this, domainName, pfServiceName, dataFileFactory);
    }

    /**
     * Builds the trigger factory on the shared data file factory.
     */
    private void initEventProcessingService(DataFileFactory dataFileFactory) {
        new TriggerServiceFactory(this, triggerServiceName, dataFileFactory);
    }

    /**
     * The FTP, SFTP and WebDAV resource factories are built before the ResourceServiceFactory that
     * is created with them in the same context.
     */
    private void initResourceServiceFactory(DataFileFactory dataFileFactory) {
        new FtpResourceFactory(this);
        new SftpResourceFactory(this);
        new WebDavResourceFactory(this);
        new ResourceServiceFactory(this, resourceServiceName, dataFileFactory);
    }

    private void initSftpServiceFactory(DataFileFactory dataFileFactory) {
        // Each register call takes a name from messages, a specification object and a boolean
        // flag; registration order follows the calls below.
        CipherSpecRegistry registry = new CipherSpecRegistry(this, sftpServiceName, dataFileFactory);
        registry.register(messages[6], new SymmetricCipherSpec(SymmetricCipherSpec.DEFAULT_ALGORITHM, SymmetricCipherSpec.DEFAULT_MODE, messages[1]), true);
        registry.register(messages[16], new KeyedCipherSpec(messages[4], messages[1], 16, 8), true);
        registry.register(messages[10], new KeyedCipherSpec(messages[25], messages[1], 24, 8), true);
        registry.register(messages[24], new KeyedCipherSpec(messages[15], messages[1], 32, 16), false);
        registry.register(messages[9], new KeyedCipherSpec(messages[15], messages[1], 32, 16), false);

        // These three entries share the algorithm string messages[7] and differ only in the first
        // integer: 32, 24 and 16; the group after them does the same with messages[20].
        registry.register(messages[13], new KeyedCipherSpec(messages[7], messages[1], 32, 16), false);
        registry.register(messages[21], new KeyedCipherSpec(messages[7], messages[1], 24, 16), false);
        registry.register(messages[5], new KeyedCipherSpec(messages[7], messages[1], 16, 16), false);

        registry.register(messages[26], new KeyedCipherSpec(messages[20], messages[1], 32, 16), false);
        registry.register(messages[18], new KeyedCipherSpec(messages[20], messages[1], 24, 16), false);
        registry.register(messages[19], new KeyedCipherSpec(messages[20], messages[1], 16, 16), false);

        registry.register(messages[14], new KeyedCipherSpec(messages[17], messages[1], 16, 8), false);
        registry.register(messages[22], new KeyedCipherSpec(messages[3], messages[1], 16, 8), false);

        // messages[8] names three registrations in this method, each with a different object:
        // NullCipherSpec, StandardCipherSpec and DefaultFactory.
        registry.register(messages[8], new NullCipherSpec(), false);
        
        // DES-based entries take one integer each, 20 and 16, instead of two.
        registry.register(messages[23], new DesCipherSpec(messages[12], messages[1], 20), true);
        registry.register(messages[2], new DesCipherSpec(messages[27], messages[1], 16), true);

        registry.register(messages[8], new StandardCipherSpec(), false);

        registry.register(messages[11], new BufferFactory(), true);
        registry.register(messages[8], new DefaultFactory(), true);
    }

    /**
     * Each restriction is built with this context only and is not kept in a field.
     */
    private void initRestrictions() {
        new ConnectionRestriction(this);
        new ConnectionCountRestriction(this);
        new ResourceRestriction(this);
        new TransferRestriction(this);
    }

    private void scheduleGcTimer() {
        // The first GC run comes after 60 * 1000, so 60000 ms, then one every 5000 ms on the
        // daemon timer.
        timer.schedule(new GcTask(this), 60 * 1000L, 5000L);
    }

    //////////////////////////////////////////////////
    // Instance Methods
    //////////////////////////////////////////////////

    private void start() throws Exception {
        // The start event goes out before the license check, so services react to it even when
        // checkNetworkAddress then throws, and that exception ends the process through main.
        new StartApplicationRequest(this).fire();

        licenseService.checkNetworkAddress();

        // The metronome starts only after both steps above have returned without an exception.
        startMetronom();
    }

    private void startMetronom() {
        // Uses a new daemon Timer, not the timer field, so metronome ticks run on their own
        // thread: first after 1000 ms, then every 1000 ms.
        new Timer(true).schedule(new MetronomTask(ServerApplication.this), 1000L, 1000L);
    }

    private void setShutdownHook() {
        // ShutdownHookTask runs on its own thread when the JVM shuts down.
        Runtime.getRuntime().addShutdownHook(new Thread(new ShutdownHookTask(this)));
    }

    private void stopFileManager() {
        try {
            // Stop mode 0 with a wait of at most fileManagerStopTimeout, 5000 ms.
            fileResourceManager.stop(0, fileManagerStopTimeout);
        } catch (Exception e) {
            // The exception is logged as a WARNING under messages[28] and not rethrown, so the
            // caller goes on.
            logger.log(Level.WARNING, messages[28], e);
        }
    }

}
