package com.elrorio.inet.mft.subsystems.web;

import com.elrorio.inet.ContextAccessor;
import com.elrorio.inet.transfer.ActionRequestHandler;
import com.elrorio.inet.transfer.ConfigurableComponent;
import com.elrorio.inet.transfer.KeyPairRequest;
import com.elrorio.inet.transfer.UrlRequest;
import com.elrorio.inet.transfer.WebConfigurationRequest;
import com.elrorio.inet.transfer.WebConfigurationUpdate;
import com.elrorio.inet.transfer.WebConfigurationUpdateHandler;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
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
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.ArrayUtils;
import org.mortbay.jetty.Connector;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.security.SslSocketConnector;
import org.mortbay.jetty.webapp.WebAppContext;

public class WebService extends AbstractService<EventContext>
        implements DomainCreatedEvent.Handler, WebConfigurationUpdateHandler, ActionRequestHandler, KeystoreChangedEvent.Handler, ConfigurableComponent {
    private static final String[] messages = new String[]{
        unscrambleString(scrambleChars(""))
        , unscrambleString(scrambleChars(""))
        , unscrambleString(scrambleChars(""))
        , unscrambleString(scrambleChars(""))
        , unscrambleString(scrambleChars(""))
        , unscrambleString(scrambleChars(""))
        , unscrambleString(scrambleChars(""))
        , unscrambleString(scrambleChars(""))
        , unscrambleString(scrambleChars(""))
        , unscrambleString(scrambleChars(""))
        , unscrambleString(scrambleChars(""))
        , unscrambleString(scrambleChars(""))
        , unscrambleString(scrambleChars(""))
        , unscrambleString(scrambleChars(""))
        , unscrambleString(scrambleChars(""))
        , unscrambleString(scrambleChars(""))
        , unscrambleString(scrambleChars(""))
        , unscrambleString(scrambleChars(""))
        , unscrambleString(scrambleChars(""))
        , unscrambleString(scrambleChars(""))
        , unscrambleString(scrambleChars(""))
        , unscrambleString(scrambleChars(""))
        , unscrambleString(scrambleChars(""))
        , unscrambleString(scrambleChars(""))
        , unscrambleString(scrambleChars(""))
        , unscrambleString(scrambleChars(""))
    };

    
    private final DataFile<WebConfiguration> configStore;
    private final WebConfiguration defaultConfiguration;
    private final TaggedPropertiesStore webAppSettings;
    private final File keystoreFile;
    private final String keystorePassword;
    private final Logger logger;
    private WebConfiguration currentConfiguration;
    private Server server;
    private Connector httpConnector;
    private Connector httpsConnector;

    public WebService(DataFile<WebConfiguration> configStore, WebConfiguration defaultConfiguration, TaggedPropertiesStore webAppSettings, File keystoreFile, String keystorePassword) throws Exception {
        Assert.notNull(configStore);
        this.configStore = configStore;
        Assert.notNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;
        Assert.notNull(webAppSettings);
        this.webAppSettings = webAppSettings;
        Assert.notNull(keystoreFile);
        this.keystoreFile = keystoreFile;
        Assert.notNull(keystorePassword);
        this.keystorePassword = keystorePassword;
        logger = Logger.getLogger(messages[6]);
        logStarting();
    }

    @Override
    public synchronized void handle(WebConfigurationUpdate request, EventContext context) {
        request.update(currentConfiguration, webAppSettings.loadAll(), webAppSettings.readFileBytes());
    }

    @Override
    public synchronized void handle(WebConfigurationRequest request, EventContext context) throws Request.RequestException {
        WebConfiguration newConfiguration = request.getConfiguration();
        try {
            stopServer();
            if (!currentConfiguration.equals(newConfiguration)) {
                httpConnector = swapConnector(httpConnector, createHttpConnector(newConfiguration));
                httpsConnector = swapConnector(httpsConnector, createHttpsConnector(newConfiguration));
            }
            webAppSettings.saveAll(request.getProperties());
            if (request.getData().length > 0) {
                webAppSettings.writeFileBytes(request.getData());
            }
            configStore.write(newConfiguration);
            currentConfiguration = newConfiguration;
            restartServer();
            this.context.post(new WebServiceConfigurationChangedEvent(currentConfiguration, request.getProperties(), request.getData()));
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    public void handle(DomainCreatedEvent event, EventContext context) {
        event.getDomain().attach(this, UrlRequest.class);
    }

    @Override
    public synchronized void handle(KeystoreChangedEvent event, EventContext context) {
        if (!currentConfiguration.getHttpsEnabled()) {
            return;
        }
        try {
            server.stop();
            httpsConnector = swapConnector(httpsConnector, createHttpsConnector(currentConfiguration));
            server.start();
        } catch (Exception e) {
            logKeystoreFailure(e);
        }
    }

    @Override
    public void handleUrlRequest(UrlRequest request, EventContext context) throws Request.RequestException {
        int flag = debugCounter;
        String webHost = request.getHost();
        Integer webPort = request.getPort();
        String domainName = context.getName();
        String scheme = request.getTarget().getScheme();
        boolean isHttps = messages[11].equalsIgnoreCase(scheme);

        if (!StringTools.isValidString(webHost)) {
            if (isHttps) {
                webHost = currentConfiguration.getHttpsAddress();
                webPort = currentConfiguration.getHttpsPort();
                if (flag != 0) {
                    int counter = AbstractEvent.counter;
                    counter++;
                    AbstractEvent.counter = counter;
                    webHost = currentConfiguration.getHttpAddress();
                    webPort = currentConfiguration.getHttpPort();
                }
            } else {
                webHost = currentConfiguration.getHttpAddress();
                webPort = currentConfiguration.getHttpPort();
            }
        }
        if (webPort == null) {
            webPort = isHttps ? currentConfiguration.getHttpsPort() : currentConfiguration.getHttpPort();
        }
        try {
            URI link = new URI(scheme, null
                    , webHost, webPort, webAppSettings.getId() + messages[10]
                    , messages[9] + URLEncoder.encode(domainName, messages[8]) +
                    messages[12] + URLEncoder.encode(request.getTarget().getId(), messages[8]), null
            );
            request.setUrl(link.normalize());
        } catch (Exception e) {
            throw new Request.RequestException(request, messages[13], e);
        }
    }

    @Override
    public String toString() {
        int flag = debugCounter;
        String result = messages[18] + configStore + messages[21] + defaultConfiguration + messages[20] + webAppSettings + messages[16] + keystoreFile + messages[15] +
                messages[19] + currentConfiguration + messages[23] + server + messages[22] + httpConnector + messages[17] + httpsConnector + '}';
        if (AbstractEvent.counter != 0) {
            flag++;
            debugCounter = flag;
        }
        return result;
    }

    @Override
    protected void actualStart() throws Exception {
        currentConfiguration = loadConfiguration();
        server = new Server();
        attachListeners();
        WebAppContext context = createWebAppContext();
        context.addLifeCycleListener(new SessionTimeoutListener(this, null));
        server.setHandler(context);
        server.setStopAtShutdown(true);
        server.setSendServerVersion(false);
        try {
            httpConnector = swapConnector(httpConnector, createHttpConnector(currentConfiguration));
            httpsConnector = swapConnector(httpsConnector, createHttpsConnector(currentConfiguration));
            server.start();
            logStarted();
        } catch (Exception e) {
            logStartError(e);
        }
    }

    @Override
    protected void actualStop() {
        detachListeners();
        stopServer();
        logStopping();
    }

    @Override
    protected void actualDispose() {
        logDisposing();
    }

    private WebConfiguration loadConfiguration() {
        if (!configStore.readAllowed()) {
            logDefaultConfiguration();
            return defaultConfiguration;
        }

        try {
            return configStore.read();
        } catch (Exception e) {
            logStartFailure(e);
            return defaultConfiguration;
        }
    }

    private WebAppContext createWebAppContext() {
        WebAppContext result = new WebAppContext(webAppSettings.getKind(), webAppSettings.getId());
        result.setTempDirectory(new File(webAppSettings.getGroup()));
        result.setAttribute(WebApplicationContext.APPLICATION_CONTEXT_KEY, new WebApplicationContextImpl(context));
        return result;
    }

    private void attachListeners() {
        context.attach(this, WebConfigurationUpdate.class);
        context.attach(this, WebConfigurationRequest.class);
        context.attach(this, DomainCreatedEvent.class);
        context.attach(this, KeystoreChangedEvent.class);
    }

    private void detachListeners() {
        context.detach(this, WebConfigurationUpdate.class);
        context.detach(this, WebConfigurationRequest.class);
        context.detach(this, DomainCreatedEvent.class);
        context.detach(this, KeystoreChangedEvent.class);
    }

    private void restartServer() {
        try {
            server.start();
        } catch (Exception e) {
            logKeystoreFailure(e);
        }
    }

    private void stopServer() {
        try {
            server.stop();
        } catch (Exception e) {
            logStopError(e);
        }
    }

    private Connector createHttpConnector(WebConfiguration configuration) throws Exception {
        if (!configuration.getHttpEnabled()) {
            return null;
        }

        SocketConnector result = new SocketConnector();
        result.setHost(configuration.getHttpAddress());
        result.setPort(configuration.getHttpPort());
        applyForwardingHeaders(result, configuration);
        return result;
    }

    private Connector createHttpsConnector(WebConfiguration configuration) throws Exception {
        if (!configuration.getHttpsEnabled()) {
            return null;
        }

        SslSocketConnector result = new SslSocketConnector();
        result.setHost(configuration.getHttpsAddress());
        result.setPort(configuration.getHttpsPort());
        applyForwardingHeaders(result, configuration);
        exportKeyEntry(configuration.getKeyAlias());
        result.setKeystore(keystoreFile.getAbsolutePath());
        result.setPassword(keystorePassword);
        result.setKeyPassword(keystorePassword);
        result.setTruststore(keystoreFile.getAbsolutePath());
        result.setTrustPassword(keystorePassword);
        result.setNeedClientAuth(configuration.isClientCertificateRequired());
        result.setAllowRenegotiate(configuration.isSslRenegotiationAllowed());
        if (configuration.getExcludedCiphers() != null) {
            result.setExcludeCipherSuites(configuration.getExcludedCiphers());
        }
        return result;
    }

    private Connector swapConnector(Connector connector, Connector newConnector) {
        if (connector != null) {
            server.removeConnector(connector);
        }
        if (newConnector != null) {
            server.addConnector(newConnector);
        }
        return newConnector;
    }

    private void applyForwardingHeaders(SocketConnector connector, WebConfiguration configuration) {
        String server = configuration.getServerName();
        if (StringTools.isValidString(server)) {
            connector.setForwarded(true);
            connector.setForwardedForHeader("");
            connector.setForwardedHostHeader("");
            connector.setForwardedServerHeader("");
            connector.setHostHeader(server);
        }
    }

    private void exportKeyEntry(String keyAlias) throws Exception {
        char[] keystorePasswordChars = keystorePassword.toCharArray();
        KeyStore keyStore = KeyStoreTools.create(messages[4], "", null);
        KeyPairRequest keyPairRequest = context.post(new KeyPairRequest(keyAlias));
        keyStore.setKeyEntry(keyAlias, keyPairRequest.getPrivateKey(), keystorePasswordChars, keyPairRequest.getCertificates());
        CertificateMap wsCertificates = new ContextAccessor(context).getCertificateStore().getCertificates();
        if (wsCertificates != null) {
            copyCertificates(wsCertificates, keyStore, keyAlias);
        }
        JCE.keyStoreFile(new FileSource(keystoreFile), keystorePassword).write(keyStore);
    }

    private void copyCertificates(CertificateMap wsCertificates, KeyStore keyStore, String keyAlias) throws KeyStoreException {
        int flag = debugCounter;
        String[] aliases = wsCertificates.getAliases();
        for (String alias : aliases) {
            Certificate cert = wsCertificates.get(alias).getCertificate();
            String _alias = alias.equals(keyAlias) ? uniqueAlias(alias, aliases) : alias;
            keyStore.setCertificateEntry(_alias, cert);
            if (flag != 0) {
                break;
            }
        }
    }

    private String uniqueAlias(String keyAlias, String[] existingAliases) {
        int index = 0;
        String result;
        do {
            result = keyAlias + index++;
        } while (ArrayUtils.contains(existingAliases, result));
        return result;
    }

    private void logStarting() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[3]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logDefaultConfiguration() {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, messages[1]);
        }
    }

    private void logStartFailure(Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[25], cause);
        }
    }

    private void logKeystoreFailure(Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[24], cause);
        }
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[7]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStartError(Exception cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[5], cause);
        }
    }

    private void logStopping() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[0]);
        }
    }

    private void logDisposing() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[14]);
        }
    }

    private void logStopError(Exception cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[2], cause);
        }
    }

    static WebConfiguration getConfiguration(WebService service) {
        return service.currentConfiguration;
    }
    
    private static char[] scrambleChars(String base) {
		char[] result = base.toCharArray();
		if (result.length < 2) {
			result[0] ^= 0x17;
		}
		return result;
	}
	
	private static String unscrambleString(char[] chars) {
		for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
			int key = 0x0;
			switch (i % 5) {
				case 0:
					key = 0x4c;
					break;
				case 1:
					key = 0x6a;
					break;
				case 2:
					key = 0x06;
					break;
				case 3:
					key = 0x3f;
					break;
				default:
					key = 0x17;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

    public static int debugCounter;

    public static int debugFlag;
}
