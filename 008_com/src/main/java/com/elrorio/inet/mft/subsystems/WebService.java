package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.CertificateEvent;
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
import java.net.URISyntaxException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jetty.http.ssl.SslContextFactory;
import org.eclipse.jetty.server.AbstractConnector;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.server.ssl.SslConnector;
import org.eclipse.jetty.webapp.WebAppContext;

public class WebService extends AbstractService<EventContext>
        implements DomainCreatedEvent.Handler, DomainDeletedEvent.Handler,
                   WebConfigurationRequestHandler, WebConfigurationUpdateRequestHandler,
                   KeystoreChangedEvent.Handler, UriRequestHandler {

    private final DataFile<WebConfiguration> configStore;
    private final WebConfiguration defaultConfiguration;
    private final TaggedPropertiesStore serverContext;
    private final File keystoreFile;
    private final String keystorePassword;
    private final Server server;
    private final WebAppContext webAppContext;
    private final Logger logger;
    WebConfiguration currentConfiguration;
    private Connector httpConnector;
    private Connector httpsConnector;
    private static final String[] STRINGS = {decode(unmask("")), decode(unmask("")), decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask("")),
            decode(unmask("")), decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")), decode(unmask("")),
            decode(unmask(""))};

    
    public WebService(DataFile<WebConfiguration> configStore,
                      WebConfiguration defaultConfiguration,
                      TaggedPropertiesStore serverContext,
                      File keystoreFile,
                      String keystorePassword)
            throws Exception {

        Assert.notNull(configStore);
        this.configStore = configStore;
        Assert.notNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;
        Assert.notNull(serverContext);
        this.serverContext = serverContext;
        Assert.notNull(keystoreFile);
        this.keystoreFile = keystoreFile;
        Assert.notNull(keystorePassword);
        this.keystorePassword = keystorePassword;

        server = new Server();
        webAppContext = new WebAppContext(this.serverContext.getCategory(), this.serverContext.getName());
        logger = Logger.getLogger(STRINGS[24]);

        configureServer();

        logStarting();
    }
    
    
    public void handle(DomainCreatedEvent event, EventContext context) {
        event.getDomain().attach(this, UriRequest.class);
    }

    public void handle(DomainDeletedEvent event, EventContext context) {
        event.getDomain().detach(this, UriRequest.class);
    }

    public synchronized void handleWebConfiguration(WebConfigurationRequest request, EventContext context) {
        request.update(currentConfiguration, serverContext.loadAll(), serverContext.readData());
    }

    public synchronized void handleConfigurationUpdate(WebConfigurationUpdateRequest request, EventContext context) throws Request.RequestException {
        WebConfiguration configuration = request.getConfiguration();

        try {
            if (!currentConfiguration.equals(configuration)) {
                httpConnector = replaceConnector(httpConnector, createHttpConnector(configuration));
                httpsConnector = replaceConnector(httpsConnector, createHttpsConnector(configuration));
            }
            serverContext.saveAll(request.getProperties());
            if (request.getData().length > 0) {
                serverContext.writeData(request.getData());
            }
            configStore.write(configuration);
            currentConfiguration = configuration;

            this.context.post(new WebServiceConfigurationChangedEvent(currentConfiguration,
                                                                      request.getProperties(),
                                                                      request.getData()));
        } catch (Throwable e) {
            throw new Request.RequestException(request, e);
        }
    }
    
    public synchronized void handle(KeystoreChangedEvent event, EventContext context) {
        if (!currentConfiguration.getHttpsEnabled()) {
            return;
        }

        try {
            httpsConnector = replaceConnector(httpsConnector, createHttpsConnector(currentConfiguration));
        } catch (Exception e) {
            logSslError(e);
        }
    }

    public void handleRequest(UriRequest request, EventContext context) throws Request.RequestException {
        String scheme;
        String httpsAddress;
        int httpsPort;
        if (request.isEnabled()) {
            scheme = STRINGS[0];
            httpsAddress = currentConfiguration.getHttpsAddress();
            httpsPort = currentConfiguration.getHttpsPort();
        } else {
            scheme = STRINGS[1];
            httpsAddress = currentConfiguration.getHttpAddress();
            httpsPort = currentConfiguration.getHttpPort();
        }
        String serverName = currentConfiguration.getServerName();
        String contextPath = serverContext.getName();

        URI uri;

        try {
            String host = StringTools.isValidString(serverName) ? serverName : httpsAddress;
            uri = new URI(scheme, null, host, httpsPort, contextPath, null, null);
        } catch (URISyntaxException e) {
            uri = URI.create(String.format(STRINGS[2], scheme, httpsAddress, httpsPort, contextPath));
        }

        request.setUri(uri.normalize());
    }

    @Override
    public String toString() {
        return STRINGS[21] + configStore +
                STRINGS[20] + defaultConfiguration +
                STRINGS[23] + serverContext +
                STRINGS[16] + keystoreFile +
                STRINGS[19] +
                STRINGS[18] + currentConfiguration +
                STRINGS[15] + server +
                STRINGS[17] + httpConnector +
                STRINGS[22] + httpsConnector +
                '}';
    }

    @Override
    protected void actualStart() throws Exception {
        currentConfiguration = loadConfiguration();

        registerWebContext();
        registerEventHandlers();
        
        try {
            server.start();
            httpConnector = replaceConnector(httpConnector, createHttpConnector(currentConfiguration));
            httpsConnector = replaceConnector(httpsConnector, createHttpsConnector(currentConfiguration));
            logStarted();
        } catch (Exception e) {
            logStartFailure(e);
        }
    }
    
    @Override
    protected void actualStop() {
        unregisterEventHandlers();
        logStopped();
    }
    
    @Override
    protected void actualDispose() {
        logDisposed();
    }

    private void registerEventHandlers() {
        context.attach(this, DomainCreatedEvent.class);
        context.attach(this, DomainDeletedEvent.class);
        context.attach(this, KeystoreChangedEvent.class);
        context.attach(this, WebConfigurationRequest.class);
        context.attach(this, WebConfigurationUpdateRequest.class);
    }

    private void unregisterEventHandlers() {
        context.detach(this, DomainCreatedEvent.class);
        context.detach(this, DomainDeletedEvent.class);
        context.detach(this, KeystoreChangedEvent.class);
        context.detach(this, WebConfigurationRequest.class);
        context.detach(this, WebConfigurationUpdateRequest.class);
    }
    
    private WebConfiguration loadConfiguration() {
        if (!configStore.readAllowed()) {
            logNoConfiguration();
            return defaultConfiguration;
        }

        try {
            return configStore.read();
        } catch (Exception e) {
            logConfigLoadWarning(e);
            return defaultConfiguration;
        }
    }
    
    private void configureServer() {
        webAppContext.setSessionHandler(new HeaderSessionHandler(STRINGS[9]));
        webAppContext.setTempDirectory(new File(serverContext.getVersion()));
        webAppContext.addLifeCycleListener(new WebServiceLifeCycleListener(this, null));
        webAppContext.addLifeCycleListener(new TempDirectoryLifeCycleListener(this, null));

        server.setHandler(webAppContext);
        server.setStopAtShutdown(true);
        server.setSendServerVersion(false);
    }

    private void registerWebContext() {
        webAppContext.setAttribute(WebApplicationContext.APPLICATION_CONTEXT_KEY, new WebApplicationContextImpl(context));
    }

    private Connector createHttpConnector(WebConfiguration configuration) {
        if (!configuration.getHttpEnabled()) {
            return null;
        }

        SelectChannelConnector connector = new SelectChannelConnector();
        connector.setHost(configuration.getHttpAddress());
        connector.setPort(configuration.getHttpPort());
        applyHostHeader(connector, configuration);
        return connector;
    }

    private SslConnector createHttpsConnector(WebConfiguration configuration) throws Exception {
        if (!configuration.getHttpsEnabled()) {
            return null;
        }
        
        saveKeyEntry(configuration.getKeyAlias());

        SslContextFactory sslFactory = new SslContextFactory();
        sslFactory.setKeyStore(keystoreFile.getAbsolutePath());
        sslFactory.setKeyStorePassword(keystorePassword);
        sslFactory.setKeyManagerPassword(keystorePassword);
        sslFactory.setTrustStore(keystoreFile.getAbsolutePath());
        sslFactory.setTrustStorePassword(keystorePassword);
        sslFactory.setNeedClientAuth(configuration.isClientCertificateRequired());
        sslFactory.setAllowRenegotiate(configuration.isSslRenegotiationAllowed());

        if (configuration.getExcludedCiphers() != null) {
            sslFactory.setExcludeCipherSuites(configuration.getExcludedCiphers());
        }

        ProtocolAwareSslConnector connector = new ProtocolAwareSslConnector(sslFactory);
        connector.setHost(configuration.getHttpsAddress());
        connector.setPort(configuration.getHttpsPort());
        connector.setEnabledProtocols(configuration.getEnabledSslProtocols());
        applyHostHeader(connector, configuration);

        return connector;
    }

    private Connector replaceConnector(Connector oldConnector, Connector newConnector) {
        if (oldConnector != null) {
            stopConnector(oldConnector);
            server.removeConnector(oldConnector);
        }

        if (newConnector != null) {
            server.addConnector(newConnector);
            startConnector(newConnector);
        }

        return newConnector;
    }

    private void applyHostHeader(Connector connector, WebConfiguration configuration) {
        String serverName = configuration.getServerName();

        if (StringTools.isValidString(serverName)) {
            if (AbstractConnector.class.isAssignableFrom(connector.getClass())) {
                AbstractConnector abstractConnector = (AbstractConnector) connector;
                abstractConnector.setHostHeader(String.format(STRINGS[10], serverName, connector.getPort()));
                abstractConnector.setForwarded(true);
                abstractConnector.setForwardedForHeader("");
                abstractConnector.setForwardedHostHeader("");
                abstractConnector.setForwardedServerHeader("");
            }
        }
    }

    private void saveKeyEntry(String alias) throws Exception {
        char[] password = this.keystorePassword.toCharArray();
        KeyStore keyStore = KeyStoreTools.create(STRINGS[4], "", null);
        KeyPairRequest keyPair = context.post(new KeyPairRequest(alias));

        keyStore.setKeyEntry(alias, keyPair.getPrivateKey(), password, keyPair.getCertificates());

        CertificateMap certificateMap = new CertificateEvent(context).fire().getCertificateMap();
        if (certificateMap != null) {
            copyCertificates(certificateMap, keyStore, alias);
        }

        JCE.keyStoreFile(new FileSource(keystoreFile), keystorePassword).write(keyStore);
    }

    private void copyCertificates(CertificateMap certificateMap, KeyStore keyStore, String alias) throws KeyStoreException {
        List<String> aliases = Arrays.asList(certificateMap.getAliases());
        for (String certAlias : aliases) {
            Certificate certificate = certificateMap.get(certAlias).getCertificate();
            keyStore.setCertificateEntry(certAlias.equals(alias) ? uniqueAlias(certAlias, aliases) : certAlias, certificate);
        }
    }

    private String uniqueAlias(String certAlias, List<String> aliases) {
        int level = 0;
        while (true) {
            String result = certAlias + level;
            if (!aliases.contains(result)) {
                return result;
            }
            level++;
        }
    }

    private void startConnector(Connector connector) {
        try {
            connector.start();
        } catch (Exception e) {
            logSslError(e);
        }
    }

    private void stopConnector(Connector connector) {
        try {
            connector.stop();
        } catch (Exception e) {
            logConnectorError(e);
        }
    }

    private void logStarting() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[7], (Throwable) null);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, this.toString(), (Throwable) null);
        }
    }

    private void logNoConfiguration() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, STRINGS[13], (Throwable) null);
        }
    }

    private void logConfigLoadWarning(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[3], e);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[11], (Throwable) null);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, this.toString(), (Throwable) null);
        }
    }

    private void logStartFailure(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[6], e);
        }
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[14], (Throwable) null);
        }
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[12], (Throwable) null);
        }
    }

    private void logSslError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[5], e);
        }
    }

    private void logConnectorError(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[8], e);
        }
    }

    // Decodes an obfuscated string constant (first step).
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7b;
        }
        return chars;
    }

    // Decodes an obfuscated string constant (second step).
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
