package com.elrorio.inet.mft.subsystems.web;

import com.elrorio.inet.mft.common.KeyPairEntry;
import com.elrorio.inet.mft.WebRequestEvent;
import com.elrorio.inet.mft.WebServiceListener;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.messages.GetWebConfigurationMsg;
import com.elrorio.inet.mft.management.messages.SetWebConfigurationMsg;
import com.elrorio.inet.mft.management.messages.WebConfigurationMsg;
import com.elrorio.inet.mft.management.server.ManagementServerInfo;
import com.elrorio.inet.mft.management.server.HttpsRestartEvent;
import com.elrorio.inet.mft.management.server.ServerEvent;
import com.elrorio.inet.mft.management.server.WebConfigurationEvent;
import com.elrorio.inet.mft.management.server.ManagementRequestEvent;
import com.elrorio.inet.mft.management.server.WebStateListener;
import com.elrorio.inet.mft.management.server.WebResourceListener;
import com.elrorio.inet.mft.management.server.KeystoreServiceContract;
import com.elrorio.inet.mft.management.server.MessageUtils;
import com.elrorio.inet.mft.management.server.DomainEventHandler;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContextImpl;
import com.elrorio.inet.Connection2;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.CertificateLoader;
import com.elrorio.inet.SessionEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyStoreTools;
import com.elrorio.util.keystore.files.jce.JCE;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.lang.ArrayUtils;
import org.mortbay.jetty.Connector;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.security.SslSocketConnector;
import org.mortbay.jetty.webapp.WebAppContext;

public final class JettyService extends AbstractService<EventContext> implements MessageHandler, KeystoreServiceContract, DomainEventHandler, WebStateListener, GetWebConfigurationMsg.Handler, SetWebConfigurationMsg.Handler, WebResourceListener, WebServiceListener {

    /*
        Constants
     */

    private static final String KEYSTORE_PASSWORD = decode(prepare(""));

    private static final String[] DEFAULT_CIPHER_SUITES = getDefaultCipherSuites();

    private static final ManagerMsgAssembler[] ASSEMBLERS = new ManagerMsgAssembler[]{
            new GetWebConfigurationMsg.Assembler(),
            new WebConfigurationMsg.Assembler(),
            new SetWebConfigurationMsg.Assembler()
    };


    /*
        Fields
     */

    private final DataFile<WebConfiguration> configurationFile;
    private final WebApplicationConfiguration applicationConfiguration;
    private final File keystoreFile;
    private final Logger logger;

    private WebConfiguration configuration;
    private Server server;
    private Connector httpConnector;
    private Connector httpsConnector;


    /*
        Constructors
     */

    public JettyService(DataFile<WebConfiguration> configurationFile, WebApplicationConfiguration applicationConfiguration,
                       File keystoreFile)
            throws Exception {
        Assert.notNull(applicationConfiguration);
        this.applicationConfiguration = applicationConfiguration;

        Assert.notNull(keystoreFile);
        this.keystoreFile = keystoreFile;

        Assert.notNull(configurationFile);
        this.configurationFile = configurationFile;

        logger = Logger.getLogger(STRINGS[21]);
        logServiceCreated();
    }


    public void handle(SessionEvent event) {
        Connection2 connection = event.getConnection();
        connection.bind(GetWebConfigurationMsg.class, this);
        connection.bind(SetWebConfigurationMsg.class, this);
        MessageUtils.registerAssemblers(connection, ASSEMBLERS);
    }


    public void handle(ServerEvent event) {
        event.getServer().attach(this, WebRequestEvent.class);
    }

    public void handle(ManagementRequestEvent event) {
        event.getServer().detach(this, WebRequestEvent.class);
    }


    public synchronized void handle(ManagementServerInfo msg) {
        try {
            msg.respond(configuration, applicationConfiguration.getLoginResources(), applicationConfiguration.getLogo());
        } catch (Exception e) {
            logErrorGettingWebConfiguration(e);
        }
    }


    /*
        GetWebConfigurationMsg.Handler interface
     */

    public synchronized void handle(GetWebConfigurationMsg message) {
        try {
            WebConfigurationMsg responseMsg = new WebConfigurationMsg(message.getConnection(), message.getId(), configuration, DEFAULT_CIPHER_SUITES, applicationConfiguration.getLoginResources(), applicationConfiguration.getLogo());
            responseMsg.send();
        } catch (Throwable e) {
            logErrorGettingWebConfiguration(e);
        } finally {
            message.setHandled();
        }
    }


    /*
        SetWebConfigurationMsg.Handler interface
     */

    public synchronized void handle(SetWebConfigurationMsg message) {
        WebConfiguration newConfiguration = message.getConfiguration();
        try {
            server.stop();

            if (!configuration.equals(newConfiguration)) {
                httpConnector = replaceConnector(httpConnector, createHttpConnector(newConfiguration));
                httpsConnector = replaceConnector(httpsConnector, createHttpsConnector(newConfiguration));
            }

            configurationFile.write(newConfiguration);
            applicationConfiguration.setLoginResources(message.getResources());
            if (message.getLogoData().length > 0) {
                applicationConfiguration.setLogo(message.getLogoData());
            }
            configuration = newConfiguration;

            server.start();

            new WebConfigurationEvent(context, configuration, message.getResources(), message.getLogoData()).dispatch();

            MessageUtils.sendSuccess(message.getConnection(), message.getId());
        } catch (Throwable e) {
            logErrorStartingServer(e);
            MessageUtils.sendError(message.getConnection(), message.getId(), STRINGS[15], e);
        } finally {
            message.setHandled();
        }
    }

    public void handle(HttpsRestartEvent msg) {
        if (!configuration.getHttpsEnabled()) {
            return;
        }
        try {
            server.stop();
            httpsConnector = replaceConnector(httpsConnector, createHttpsConnector(configuration));
            server.start();
        } catch (Exception e) {
            logErrorStartingServer(e);
        }
    }


    public boolean handle(WebRequestEvent event, EventContext context) throws Request.RequestException {
        boolean flagged = WebApplicationConfiguration.hitCount != 0;
        String address = event.getAddress();
        Integer port = event.getPort();
        String systemName = context.getName();
        String scheme = event.getClient().getScheme();
        boolean secure = STRINGS[5].equalsIgnoreCase(scheme);
        if (!StringTools.isValidString(address)) {
            if (secure) {
                address = configuration.getHttpsAddress();
                port = configuration.getHttpsPort();
                if (flagged) {
                    AbstractEvent.flag = !AbstractEvent.flag;
                    address = configuration.getHttpAddress();
                    port = configuration.getHttpPort();
                }
            } else {
                address = configuration.getHttpAddress();
                port = configuration.getHttpPort();
            }
        }
        if (port == null) {
            port = secure ? configuration.getHttpsPort() : configuration.getHttpPort();
        }
        try {
            String systemNameEncoded = URLEncoder.encode(systemName, STRINGS[0]);
            String userIdEncoded = URLEncoder.encode(event.getClient().getId(), STRINGS[0]);
            URI url = new URI(
                    scheme,
                    null,
                    address,
                    port,
                    applicationConfiguration.getUrlPath() + STRINGS[4],
                    STRINGS[3] + systemNameEncoded + STRINGS[1] + userIdEncoded,
                    null
            );
            event.setUrl(url.normalize());
        } catch (Exception e) {
            throw new Request.RequestException(event, STRINGS[2], e);
        }
        return true;
    }


    /*
        Object interface
     */

    @Override
    public String toString() {
        return STRINGS[9] + configurationFile +
                STRINGS[14] + applicationConfiguration +
                STRINGS[12] + keystoreFile +
                STRINGS[8] + configuration +
                STRINGS[13] + server +
                STRINGS[10] + httpConnector +
                STRINGS[11] + httpsConnector + '}';
    }

    /*
        Service Operations
     */

    @Override
    protected void actualStart() throws Exception {
        configuration = restoreConfiguration();

        server = new Server();

        attach();

        WebAppContext context = createWebAppContext();
        server.setHandler(context);

        server.setStopAtShutdown(true);
        server.setSendServerVersion(false);

        try {
            httpConnector = replaceConnector(httpConnector, createHttpConnector(configuration));
            httpsConnector = replaceConnector(httpsConnector, createHttpsConnector(configuration));

            server.start();
            logServiceStarted();
        } catch (Exception e) {
            logErrorStartingService(e);
        }
    }

    @Override
    protected void actualStop() {
        detach();

        stopServer();

        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        logServiceDisposed();
    }


    /*
        Initialization Operations
     */

    private WebConfiguration restoreConfiguration() {
        try {
            return configurationFile.read();
        } catch (Exception e) {
            // an unreadable configuration file falls back to the default configuration
            return new WebConfiguration();
        }
    }

    private WebAppContext createWebAppContext() {
        WebAppContext webAppContext = new WebAppContext(applicationConfiguration.getModulePath(), applicationConfiguration.getUrlPath());
        webAppContext.setTempDirectory(new File(applicationConfiguration.getTempPath()));
        webAppContext.setAttribute(WebApplicationContext.APPLICATION_CONTEXT_KEY, new WebApplicationContextImpl(context));
        return webAppContext;
    }

    private void attach() {
        context.bind(SessionEvent.class, this);
        context.bind(ServerEvent.class, this);
        context.bind(ManagementRequestEvent.class, this);
        context.bind(ManagementServerInfo.class, this);
        context.bind(HttpsRestartEvent.class, this);
    }

    private void detach() {
        context.unbind(SessionEvent.class, this);
        context.unbind(ServerEvent.class, this);
        context.unbind(ManagementRequestEvent.class, this);
        context.unbind(ManagementServerInfo.class, this);
        context.unbind(HttpsRestartEvent.class, this);
    }

    private void stopServer() {
        try {
            server.stop();
        } catch (Exception e) {
            logErrorStoppingServer(e);
        }
    }


    /*
        Connector Factory Methods
     */

    private Connector createHttpConnector(WebConfiguration configuration) throws Exception {
        if (!configuration.getHttpEnabled()) {
            return null;
        }

        SocketConnector httpConnector = new SocketConnector();
        httpConnector.setHost(configuration.getHttpAddress());
        httpConnector.setPort(configuration.getHttpPort());
        setupServerName(httpConnector, configuration);
        return httpConnector;
    }

    private Connector createHttpsConnector(WebConfiguration configuration) throws Exception {
        if (!configuration.getHttpsEnabled()) {
            return null;
        }

        SslSocketConnector httpsConnector = new SslSocketConnector();

        httpsConnector.setHost(configuration.getHttpsAddress());
        httpsConnector.setPort(configuration.getHttpsPort());
        setupServerName(httpsConnector, configuration);
        setupKeystore(configuration.getKeyAlias());

        httpsConnector.setKeystore(keystoreFile.getAbsolutePath());
        httpsConnector.setPassword(KEYSTORE_PASSWORD);
        httpsConnector.setKeyPassword(KEYSTORE_PASSWORD);
        httpsConnector.setTruststore(keystoreFile.getAbsolutePath());
        httpsConnector.setTrustPassword(KEYSTORE_PASSWORD);
        httpsConnector.setNeedClientAuth(configuration.isClientCertificateRequired());

        if (configuration.getExcludedCiphers() != null) {
            httpsConnector.setExcludeCipherSuites(configuration.getExcludedCiphers());
        }
        return httpsConnector;
    }

    private Connector replaceConnector(Connector oldConnector, Connector newConnector) {
        if (null != oldConnector) {
            server.removeConnector(oldConnector);
        }
        if (null != newConnector) {
            server.addConnector(newConnector);
        }
        return newConnector;
    }


    /*
        Utils Methods
     */

    private static String[] getDefaultCipherSuites() {
        return ((SSLSocketFactory) SSLSocketFactory.getDefault()).getSupportedCipherSuites();
    }

    private void setupKeystore(String keyAlias) throws Exception {
        char[] password = KEYSTORE_PASSWORD.toCharArray();

        KeyStore keystore = KeyStoreTools.create(STRINGS[20], "", null);

        KeyPairEntry keyPairEntry = new KeyPairEntry(context, keyAlias);
        keyPairEntry = keyPairEntry.load();
        Key privateKey = keyPairEntry.getPrivateKey();
        Certificate[] chain = keyPairEntry.getCertificateChain();
        keystore.setKeyEntry(keyAlias, privateKey, password, chain);

        CertificateMap certificates = new CertificateLoader(context).load().getCertificates();
        if (null != certificates) {
            addCertificates(certificates, keystore, keyAlias);
        }

        JCE.keyStoreFile(new FileSource(keystoreFile), KEYSTORE_PASSWORD).write(keystore);
    }

    private void setupServerName(SocketConnector connector, WebConfiguration configuration) {
        String serverName = configuration.getServerName();

        if (StringTools.isValidString(serverName)) {
            connector.setForwarded(true);
            connector.setForwardedForHeader("");
            connector.setForwardedHostHeader("");
            connector.setForwardedServerHeader("");
            connector.setHostHeader(serverName);
        }
    }

    private void addCertificates(CertificateMap certificates, KeyStore keystore, String privateKeyAlias) throws KeyStoreException {
        boolean flagged = WebApplicationConfiguration.hitCount != 0;
        String[] aliases = certificates.getAliases();
        for (String alias : aliases) {
            Certificate certificate = certificates.get(alias).getCertificate();
            if (alias.equals(privateKeyAlias)) {
                // rename equal aliases if private key alias matches any certificate alias
                alias = getUniqueCertificateAlias(alias, aliases);
            }
            keystore.setCertificateEntry(alias, certificate);
            if (flagged) {
                break;
            }
        }
    }

    private String getUniqueCertificateAlias(String alias, String[] certificateAliases) {
        for (int i = 0; ; ++i) {
            String uniqueAlias = alias + i;
            if (!ArrayUtils.contains(certificateAliases, uniqueAlias)) {
                return uniqueAlias;
            }
        }
    }


    /*
        Logging Methods
     */

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[17]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logErrorGettingWebConfiguration(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[6], e);
        }
    }

    private void logErrorStartingServer(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[22], e);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[7]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logErrorStartingService(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[23], e);
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[19]);
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[16]);
        }
    }

    private void logErrorStoppingServer(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[18], e);
        }
    }

    // Second step of decoding the string table: xor with a repeating five-value key.
    private static String decode(char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            char c = chars[index];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 24;
                    break;
                }
                case 1: {
                    key = 66;
                    break;
                }
                case 2: {
                    key = 38;
                    break;
                }
                case 3: {
                    key = 1;
                    break;
                }
                default: {
                    key = 78;
                    break;
                }
            }
            chars[index] = (char)(c ^ key);
            ++index;
        }
        return new String(chars).intern();
    }

    // First step of decoding the string table.
    private static char[] prepare(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x4E);
        }
        return chars;
    }

    private static final String[] STRINGS = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };
}
