package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.CertificateKeyStoreEvent;
import com.elrorio.inet.filetransfer.KeyPairRequest;
import com.elrorio.inet.filetransfer.UriRequest;
import com.elrorio.inet.filetransfer.UriRequestHandler;
import com.elrorio.inet.filetransfer.WebConfigurationRequest;
import com.elrorio.inet.filetransfer.WebConfigurationRequestHandler;
import com.elrorio.inet.filetransfer.WebConfigurationUpdateRequest;
import com.elrorio.inet.filetransfer.WebConfigurationUpdateRequestHandler;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.DomainDeletedEvent;
import com.elrorio.inet.mft.events.KeystoreChangedEvent;
import com.elrorio.inet.mft.events.WebServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContextImpl;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyStoreTools;
import com.elrorio.util.keystore.files.jce.JCE;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.net.URI;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.mortbay.jetty.Connector;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.security.SslSocketConnector;
import org.mortbay.jetty.webapp.WebAppContext;

public class WebServiceManager extends AbstractService<EventContext>
        implements DomainCreatedEvent.Handler, DomainDeletedEvent.Handler, WebConfigurationUpdateRequestHandler, WebConfigurationRequestHandler,
        KeystoreChangedEvent.Handler, UriRequestHandler {

    private final DataFile<WebConfiguration> configFile;
    private final WebConfiguration defaultConfiguration;
    private final TaggedPropertiesStore webAppSettings;
    private final File keystoreFile;
    private final String keystorePassword;
    private final Logger logger;
    WebConfiguration configuration;
    private Server server;
    private Connector httpConnector;
    private Connector httpsConnector;

    public WebServiceManager(DataFile<WebConfiguration> configFile,
                             WebConfiguration defaultConfiguration,
                             TaggedPropertiesStore webAppSettings,
                             File keystoreFile,
                             String keystorePassword) throws Exception {

        Assert.notNull(configFile);
        this.configFile = configFile;
        Assert.notNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;
        Assert.notNull(webAppSettings);
        this.webAppSettings = webAppSettings;
        Assert.notNull(keystoreFile);
        this.keystoreFile = keystoreFile;
        Assert.notNull(keystorePassword);
        this.keystorePassword = keystorePassword;
        logger = Logger.getLogger(encodedStrings[21]);
        logInitialization();
    }

    public void handle(DomainCreatedEvent event, EventContext context) {
        event.getDomain().attach(this, UriRequest.class);
    }

    public void handle(DomainDeletedEvent event, EventContext context) {
        event.getDomain().detach(this, UriRequest.class);
    }

    public synchronized void handle(WebConfigurationUpdateRequest request, EventContext context) {
        request.update(configuration, webAppSettings.loadProperties(), webAppSettings.readBytes());
    }

    public synchronized void handle(WebConfigurationRequest request, EventContext context) throws Request.RequestException {
        WebConfiguration newConfiguration = request.getConfiguration();

        try {
            stopServer();
            if (!configuration.equals(newConfiguration)) {
                httpConnector = swapConnector(httpConnector, createHttpConnector(newConfiguration));
                httpsConnector = swapConnector(httpsConnector, createHttpsConnector(newConfiguration));
            }

            webAppSettings.saveProperties(request.getProperties());
            if (request.getData().length > 0) {
                webAppSettings.writeBytes(request.getData());
            }
            configFile.write(newConfiguration);

            configuration = newConfiguration;
            startServer();
            this.context.post(new WebServiceConfigurationChangedEvent(configuration, request.getProperties(), request.getData()));
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }

        if (AbstractEvent.controlFlag)
            ++requestCount;
    }

    public synchronized void handle(KeystoreChangedEvent event, EventContext context) {

        if (!configuration.getHttpsEnabled()) {
            return;
        }

        try {
            server.stop();
            httpsConnector = swapConnector(httpsConnector, createHttpsConnector(configuration));
            server.start();
        }
        catch (Exception e) {
            logHttpsFailure(e);
        }
    }


    public void handle(UriRequest request, EventContext context) throws Request.RequestException {

        String scheme;
        String host;
        int port;

        if (request.getEnabled()) {

            scheme = encodedStrings[2];
            host = configuration.getHttpsAddress();
            port = configuration.getHttpsPort();

            if (requestCount != 0) {
                scheme = encodedStrings[1];
                host = configuration.getHttpAddress();
                port = configuration.getHttpPort();
            }

        } else {

            scheme = encodedStrings[1];
            host = configuration.getHttpAddress();
            port = configuration.getHttpPort();
        }


        URI uri = URI.create(String.format(encodedStrings[3], scheme, host, port, webAppSettings.getName())).normalize();
        request.setUri(uri);
    }

    public String toString() {
        final String prefix = encodedStrings[17];
        String s = prefix + configFile + encodedStrings[14] + defaultConfiguration + encodedStrings[11] + webAppSettings + encodedStrings[12] +
                keystoreFile + encodedStrings[15] + encodedStrings[16] + configuration + encodedStrings[9] +
                server + encodedStrings[10] + httpConnector + encodedStrings[13] + httpsConnector +
                '}';
        if (requestCount != 0) {
            AbstractEvent.controlFlag = (!AbstractEvent.controlFlag);
        }
        return s;
    }

    protected void actualStart() throws Exception {
        configuration = loadConfiguration();
        server = new Server();
        attachHandlers();
        server.setHandler(createWebAppContext());
        server.setStopAtShutdown(true);
        server.setSendServerVersion(false);

        try {
            httpConnector = swapConnector(httpConnector, createHttpConnector(configuration));
            httpsConnector = swapConnector(httpsConnector, createHttpsConnector(configuration));
            server.start();
            logStarted();
        }
        catch (Exception e) {
            logStartException(e);
        }
    }

    protected void actualStop() {
        detachHandlers();
        stopServer();
        logStopped();
    }

    protected void actualDispose() {
        logDisposed();
    }

    private void attachHandlers() {
        context.attach(this, DomainCreatedEvent.class);
        context.attach(this, DomainDeletedEvent.class);
        context.attach(this, KeystoreChangedEvent.class);
        context.attach(this, WebConfigurationUpdateRequest.class);
        context.attach(this, WebConfigurationRequest.class);
    }

    private void detachHandlers() {
        context.detach(this, DomainCreatedEvent.class);
        context.detach(this, DomainDeletedEvent.class);
        context.detach(this, KeystoreChangedEvent.class);
        context.detach(this, WebConfigurationUpdateRequest.class);
        context.detach(this, WebConfigurationRequest.class);
    }

    private void startServer() {

        try {
            server.start();
        }
        catch (Exception e) {
            logHttpsFailure(e);
        }
    }

    private void stopServer() {

        try {
            server.stop();
        }
        catch (Exception e) {
            logStopException(e);
        }
    }

    private WebConfiguration loadConfiguration() {

        if (!configFile.readAllowed()) {
            logDefaultConfiguration();
            return defaultConfiguration;
        }
        try {
            return configFile.read();
        }
        catch (Exception e) {
            logStartFailure(e);
            return defaultConfiguration;
        }
    }

    private WebAppContext createWebAppContext() {

        WebAppContext webAppContext = new WebAppContext(webAppSettings.getType(), webAppSettings.getName());
        webAppContext.setSessionHandler(new SessionIdHandler(encodedStrings[4]));
        webAppContext.setTempDirectory(new File(webAppSettings.getGroup()));
        webAppContext.setAttribute(WebApplicationContext.APPLICATION_CONTEXT_KEY, new WebApplicationContextImpl(context));
        webAppContext.addLifeCycleListener(new WebServerLifeCycleListener(this, null));
        return webAppContext;
    }

    private Connector createHttpConnector(WebConfiguration configuration) {

        if (!configuration.getHttpEnabled()) {
            return null;
        }
        SocketConnector connector = new SocketConnector();

        connector.setHost(configuration.getHttpAddress());
        connector.setPort(configuration.getHttpPort());
        applyForwardingHeaders(connector, configuration);

        return connector;
    }

    private Connector createHttpsConnector(WebConfiguration configuration) throws Exception {

        if (!configuration.getHttpsEnabled()) {
            return null;
        }
        SslSocketConnector connector = new SslSocketConnector();
        connector.setHost(configuration.getHttpsAddress());
        connector.setPort(configuration.getHttpsPort());
        applyForwardingHeaders(connector, configuration);
        createKeyEntry(configuration.getKeyAlias());
        connector.setKeystore(keystoreFile.getAbsolutePath());
        connector.setPassword(keystorePassword);
        connector.setKeyPassword(keystorePassword);
        connector.setTruststore(keystoreFile.getAbsolutePath());
        connector.setTrustPassword(keystorePassword);
        connector.setNeedClientAuth(configuration.isClientCertificateRequired());
        connector.setAllowRenegotiate(configuration.isSslRenegotiationAllowed());

        if (configuration.getExcludedCiphers() != null) {
            connector.setExcludeCipherSuites(configuration.getExcludedCiphers());
        }
        return connector;
    }

    private Connector swapConnector(Connector oldConnector, Connector newConnector) {

        if (oldConnector != null) {
            server.removeConnector(oldConnector);
        }

        if (newConnector != null) {
            server.addConnector(newConnector);
        }

        return newConnector;
    }

    private void applyForwardingHeaders(SocketConnector connector, WebConfiguration configuration) {

        String serverName = configuration.getServerName();

        if (StringTools.isValidString(serverName)) {

            connector.setForwarded(true);
            connector.setForwardedForHeader("");
            connector.setForwardedHostHeader("");
            connector.setForwardedServerHeader("");
            connector.setHostHeader(serverName);
        }
    }

    private void createKeyEntry(String alias) throws Exception {

        char[] passwd = keystorePassword.toCharArray();
        KeyStore keyStore = KeyStoreTools.create(encodedStrings[19], "", null);
        KeyPairRequest keyPairRequest = context.post(new KeyPairRequest(alias));
        keyStore.setKeyEntry(alias, keyPairRequest.getPrivateKey(), passwd, keyPairRequest.getCertificates());

        CertificateMap externalCerts = new CertificateKeyStoreEvent(context).fire().getCertificateMap();

        if (externalCerts != null) {
            copyCertificates(externalCerts, keyStore, alias);
        }

        JCE.keyStoreFile(new FileSource(keystoreFile), keystorePassword).write(keyStore);
    }

    private void copyCertificates(CertificateMap certificateMap, KeyStore keyStore, String internalAlias) throws KeyStoreException {
        int count = requestCount;
        List<String> aliases = Arrays.asList(certificateMap.getAliases());

        for (String alias : aliases) {
            Certificate certificate = certificateMap.get(alias).getCertificate();

            if (alias.equals(internalAlias)) {
                alias = uniqueAlias(alias, aliases);
            }
            keyStore.setCertificateEntry(alias, certificate);
            if (count != 0)
                break;
        }
    }

    // Appends the first free numeric suffix so the alias does not clash with existing ones.
    private String uniqueAlias(String alias, List<String> aliases) {

        for (int i = 0; ; ++i) {
            String candidateAlias = alias + i;
            if (!aliases.contains(candidateAlias)) {
                return candidateAlias;
            }
        }
    }

    private void logInitialization() {
        logMessage(Level.INFO, encodedStrings[22]);
        logMessage(Level.CONFIG, toString());
    }

    private void logDefaultConfiguration() {
        logMessage(Level.CONFIG, encodedStrings[18]);
    }

    private void logStartFailure(Throwable e) {
        logMessageWithError(Level.WARNING, encodedStrings[8], e);
    }

    private void logHttpsFailure(Throwable e) {
        logMessageWithError(Level.WARNING, encodedStrings[6], e);
    }

    private void logStarted() {
        logMessage(Level.INFO, encodedStrings[7]);
        logMessage(Level.CONFIG, toString());
    }

    private void logStartException(Exception e) {
        logMessageWithError(Level.WARNING, encodedStrings[0], e);
    }

    private void logStopped() {
        logMessage(Level.INFO, encodedStrings[20]);
    }

    private void logDisposed() {
        logMessage(Level.INFO, encodedStrings[23]);
    }

    private void logStopException(Exception e) {
        logMessageWithError(Level.WARNING, encodedStrings[5], e);
    }

    private void logMessage(Level level, String messageText) {
        logMessageWithError(level, messageText, null);
    }

    private void logMessageWithError(Level level, String text, Throwable e) {

        if (logger.isLoggable(level)) {
            logger.log(level, text, e);
        }
    }

    public static int requestCount;
    private static final String[] encodedStrings = {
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
            decode(prepare("")) };

    // Reverses the XOR encoding of the string table entries.
    private static String decode(char[] ca) {

        int size = ca.length;

        for (int i = 0; size > i; ++i) {
            switch(i % 5) {
                case 0:
                    ca[i] ^= 0xb;
                    break;
                case 1:
                    ca[i] ^= 0x7f;
                    break;
                case 2:
                    ca[i] ^= 0x67;
                    break;
                case 3:
                    ca[i] ^= 0x1;
                    break;
                default:
                    ca[i] ^= 0x34;
                    break;
            }
        }
        return new String(ca).intern();
    }

    private static char[] prepare(String sc) {
        char[] ca = sc.toCharArray();
        if (ca.length < 2) {
            ca[0] = (char) (ca[0] ^ 0x34);
        }
        return ca;
    }

}
