package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.As2MessageServlet;
import com.elrorio.inet.mft.As2Service;
import com.elrorio.inet.mft.ConfigurableService;
import com.elrorio.inet.mft.ConfigurationChangeEvent;
import com.elrorio.inet.mft.DomainStateListener;
import com.elrorio.inet.mft.ServiceEventHandler;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.web.domain.ContextParameter;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContextImpl;
import com.elrorio.inet.mft.transport.web.security.SecurityHeadersFilter;
import com.elrorio.inet.mftserver.operation.ConfigurationAccessor;
import com.elrorio.inet.mftserver.operation.ServerContext;
import com.elrorio.inet.mftserver.operation.WebServerOperation;
import com.elrorio.util.ArrayFormatter;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.ConfigException;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventListener;
import com.elrorio.util.EventSubscriber;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StringChecks;
import com.elrorio.util.Time;
import com.elrorio.util.keystore.KeyPairRecord;

import com.elrorio.util.service.AbstractService;

import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.servlet.DispatcherType;

import org.eclipse.jetty.rewrite.handler.RewriteHandler;
import org.eclipse.jetty.security.DefaultAuthenticatorFactory;
import org.eclipse.jetty.server.ForwardedRequestCustomizer;
import org.eclipse.jetty.server.HostHeaderCustomizer;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.server.handler.gzip.GzipHandler;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.webapp.WebAppContext;

public class EmbeddedWebServer extends AbstractService<ServerContext> implements WebServerOperation, DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler, ConfigurableService, ServiceEventHandler {

    private static final String EMPTY = "";
    private static final String CACHE_CONTROL;

    private static final long SESSION_TTL_MILLIS;

    private static final String[] STRINGS;

    private final Path webAppDir;

    private final Path tempDir;

    private final Path staticDir;

    private final Path resourceDir;

    private final String applicationVersion;

    private final String scriptsBaseUrl;

    private final ConfigurationAccessor resourceProvider;

    private final boolean saasPlatformUsed;

    private final Logger logger;

    private WebConfiguration configuration;

    private Server httpServer;

    private Server httpsServer;

    public EmbeddedWebServer(String applicationVersion, WebConfiguration configuration, Path webAppDir, Path tempDir, Path staticDir, Path resourceDir, ConfigurationAccessor resourceProvider, boolean saasPlatformUsed) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(webAppDir);
        this.webAppDir = webAppDir;
        Parameters.assertNotNull(tempDir);
        this.tempDir = tempDir;
        Parameters.assertNotNull(staticDir);
        this.staticDir = staticDir;
        Parameters.assertNotNull(resourceDir);
        this.resourceDir = resourceDir;
        Parameters.assertNotNull(applicationVersion);
        this.applicationVersion = applicationVersion;
        scriptsBaseUrl = String.format(STRINGS[13], applicationVersion);
        Parameters.assertNotNull(resourceProvider);
        this.resourceProvider = resourceProvider;
        this.saasPlatformUsed = saasPlatformUsed;
        logger = Logger.getLogger(STRINGS[14]);
    }

    @Override
    public WebConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void setConfiguration(WebConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public String getHttpUrl() {
        if (configuration.isHttpEnabled()) {
            String resolvedHost = resolveHost(configuration.getHttpAddress());
            return String.format(STRINGS[49], resolvedHost, configuration.getHttpPort(), STRINGS[10]);
        }
        return null;
    }

    @Override
    public String getHttpsUrl() {
        if (configuration.isHttpsEnabled()) {
            String resolvedHost = resolveHost(configuration.getHttpsAddress());
            return String.format(STRINGS[40], resolvedHost, configuration.getHttpsPort(), STRINGS[47]);
        }
        return null;
    }

    @Override
    public String getHttpBaseUrl() {
        if (configuration.isHttpEnabled()) {
            String resolvedHost = resolveHost(configuration.getHttpAddress());
            return String.format(STRINGS[20], resolvedHost, configuration.getHttpPort(), STRINGS[39]);
        }
        return null;
    }

    @Override
    public String getHttpsBaseUrl() {
        if (configuration.isHttpsEnabled()) {
            String resolvedHost = resolveHost(configuration.getHttpsAddress());
            return String.format(STRINGS[6], resolvedHost, configuration.getHttpsPort(), STRINGS[7]);
        }
        return null;
    }

    @Override
    public void handle(DomainAvailableEvent event, EventContext context) {
        event.domain().attach((EventListener) this, DomainStateListener.class);
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventContext context) {
        event.domain().detach((EventListener) this, DomainStateListener.class);
    }

    @Override
    public synchronized void applyConfigurationChange(ConfigurationChangeEvent event, EventContext context) throws EventException {
        try {
            event.apply(configuration, resourceProvider.resourceConfiguration().getResources(), resourceProvider.dataConfiguration().getData());
        } catch (ConfigException exception) {
            throw new EventException(event, exception);
        }
    }

    @Override
    public void applyDomainRedirect(DomainStateListener domain, EventContext context) throws EventException {
        String uriScheme = domain.isSecure() ? STRINGS[42] : STRINGS[23];
        String address = domain.isSecure() ? configuration.getHttpsAddress() : configuration.getHttpAddress();
        String host = StringChecks.isNotEmpty(configuration.getServerName()) ? configuration.getServerName() : address;
        int port = domain.isSecure() ? configuration.getHttpsPort() : configuration.getHttpPort();
        try {
            domain.setBaseUri(new URI(uriScheme, null, host, port, EMPTY, null, null).normalize());
        } catch (URISyntaxException exception) {
            domain.setBaseUri(URI.create(String.format(STRINGS[5], uriScheme, address, port, EMPTY)).normalize());
        }
    }

    @Override
    protected void actualStart() throws Exception {
        attachListeners();
        try {
            startServers();
            logStartup();
        } catch (Exception exception) {
            detachListeners();
            stopServers();
            throw exception;
        }
    }

    @Override
    protected void actualStop() {
        detachListeners();
        stopServers();
        logShutdown();
    }

    private void attachListeners() {
        parent.eventBus().attach((EventSubscriber) this, DomainAvailableEvent.class);
        parent.eventBus().attach((EventSubscriber) this, DomainNotAvailableEvent.class);
        parent.eventBus().attach((EventListener) this, ConfigurationChangeEvent.class);
        parent.eventBus().attach((EventListener) this, DomainStateListener.class);
    }

    private void detachListeners() {
        parent.eventBus().detach((EventSubscriber) this, DomainAvailableEvent.class);
        parent.eventBus().detach((EventSubscriber) this, DomainNotAvailableEvent.class);
        parent.eventBus().detach((EventListener) this, ConfigurationChangeEvent.class);
        parent.eventBus().detach((EventListener) this, DomainStateListener.class);
    }

    private void startServers() throws Exception {
        ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(Server.class.getClassLoader());
            configureServers();
            if (httpServer != null) {
                httpServer.start();
            }
            if (httpsServer != null) {
                httpsServer.start();
            }
        } finally {
            Thread.currentThread().setContextClassLoader(contextClassLoader);
        }
    }

    private void stopServers() {
        stopServer(httpServer);
        httpServer = null;
        stopServer(httpsServer);
        httpsServer = null;
    }

    private void stopServer(Server server) {
        if (server == null) {
            return;
        }
        try {
            server.stop();
        } catch (Exception ignored) {
        }
    }

    private void configureServers() throws Exception {
        configureHttpServer();
        configureHttpsServer();
    }

    private void configureHttpServer() throws Exception {
        if (!configuration.isHttpEnabled()) return;
        httpServer = new Server();
        httpServer.setStopAtShutdown(true);
        addHttpConnector(httpServer);
        configureHandlers(httpServer, configuration.getHttpPort());
    }

    private void configureHttpsServer() throws Exception {
        if (!configuration.isHttpsEnabled()) return;
        QueuedThreadPool threadPool = configuration.isFipsModeRequired()
                ? new QueuedThreadPool(200, 200, 60000, -1, null, null, SecurityProviders.threadFactory(STRINGS[38]))
                : new QueuedThreadPool();
        httpsServer = new Server(threadPool);
        httpsServer.setStopAtShutdown(true);
        addHttpsConnector(httpsServer);
        configureHandlers(httpsServer, configuration.getHttpsPort());
    }

    private void addHttpConnector(Server server) {
        HttpConfiguration httpConfiguration = new HttpConfiguration();
        httpConfiguration.setSendServerVersion(false);
        httpConfiguration.setSendXPoweredBy(false);
        applyForwardedHeaders(httpConfiguration, configuration.getHttpPort());
        ServerConnector connector = new ServerConnector(server, new HttpConnectionFactory(httpConfiguration));
        connector.setHost(configuration.getHttpAddress());
        connector.setPort(configuration.getHttpPort());
        connector.setIdleTimeout(600000L);
        connector.setReuseAddress(true);
        connector.setAcceptQueueSize(configuration.getBacklog());
        server.addConnector(connector);
    }

    private void addHttpsConnector(Server server) throws Exception {
        SslContextFactory.Server sslContextFactory = new SslContextFactory.Server();
        try {
            sslContextFactory.setSslContext(createSslContext());
            sslContextFactory.setNeedClientAuth(configuration.isClientCertificateRequired());
            sslContextFactory.setRenegotiationAllowed(configuration.isSslRenegotiationAllowed());
            sslContextFactory.setExcludeProtocols(getEnabledSslProtocols());
            if (configuration.getExcludedCiphers() != null) {
                sslContextFactory.setExcludeCipherSuites(configuration.getExcludedCiphers());
            }
        } catch (Exception exception) {
            throw unwrapException(exception);
        }
        HttpConfiguration httpConfiguration = new HttpConfiguration();
        httpConfiguration.setSendServerVersion(false);
        httpConfiguration.setSendXPoweredBy(false);
        httpConfiguration.setSecurePort(configuration.getHttpsPort());
        httpConfiguration.addCustomizer(new SecureRequestCustomizer());
        applyForwardedHeaders(httpConfiguration, configuration.getHttpsPort());
        ServerConnector connector = new ServerConnector(server, new SslConnectionFactory(sslContextFactory, STRINGS[33]), new HttpConnectionFactory(httpConfiguration));
        connector.setHost(configuration.getHttpsAddress());
        connector.setPort(configuration.getHttpsPort());
        connector.setIdleTimeout(600000L);
        connector.setReuseAddress(true);
        connector.setAcceptQueueSize(configuration.getBacklog());
        server.addConnector(connector);
    }

    private SSLContext createSslContext() throws Exception {
        KeyPairRecord keyPair = parent.keyStore.getEntry(configuration.getKeyAlias())
                .asKeyPairRecord();
        return com.elrorio.util.net.ssl.SslContextFactory.contextFor(keyPair.getPrivate(), keyPair.getCertificates(), new CertificateTrustStrategy(this), configuration.isFipsModeRequired());
    }

    private String[] getEnabledSslProtocols() {
        String[] enabledProtocols = configuration.getEnabledSslProtocols();
        List<String> enabled;
        String[] supported;
        if (enabledProtocols == null || enabledProtocols.length == 0) {
            enabled = CollectionUtil.toList(parent.sslProtocols);
            supported = com.elrorio.util.net.ssl.SslContextFactory.supportedProtocols();
        } else {
            enabled = new ArrayList<>(parent.sslProtocols.length);
            for (String protocol : parent.sslProtocols) {
                if (ArrayFormatter.contains(enabledProtocols, protocol)) {
                    enabled.add(protocol);
                }
            }
            supported = com.elrorio.util.net.ssl.SslContextFactory.supportedProtocols();
        }
        List<String> disabled = new ArrayList<>();
        for (String protocol : supported) {
            if (!enabled.contains(protocol)) {
                disabled.add(protocol);
            }
        }
        return disabled.toArray(new String[0]);
    }

    private void applyForwardedHeaders(HttpConfiguration httpConfiguration, int port) {
        String serverName = configuration.getServerName();
        if (serverName != null && !serverName.isEmpty()) {
            ForwardedRequestCustomizer forwardedRequestCustomizer = new ForwardedRequestCustomizer();
            forwardedRequestCustomizer.setForcedHost(configuration.isIncludeServerPort()
                    ? String.format(STRINGS[15], serverName, port)
                    : serverName);
            forwardedRequestCustomizer.setForwardedForHeader(EMPTY);
            forwardedRequestCustomizer.setForwardedHostHeader(EMPTY);
            forwardedRequestCustomizer.setForwardedServerHeader(EMPTY);
            httpConfiguration.addCustomizer(forwardedRequestCustomizer);

            httpConfiguration.addCustomizer(configuration.isIncludeServerPort()
                    ? new HostHeaderCustomizer(serverName, port)
                    : new HostHeaderCustomizer(serverName));
        }
    }

    private void configureHandlers(Server server, int port) throws Exception {
        GzipHandler gzipHandler = new GzipHandler();
        gzipHandler.setIncludedMethods(STRINGS[9], STRINGS[54]);
        gzipHandler.setIncludedPaths(STRINGS[26]);
        gzipHandler.setIncludedMimeTypes(STRINGS[28], STRINGS[44], STRINGS[35], STRINGS[16], STRINGS[25], STRINGS[46], STRINGS[48], STRINGS[0]);
        gzipHandler.setInflateBufferSize(2048);
        gzipHandler.setMinGzipSize(2048);
        ContextHandlerCollection contexts = new ContextHandlerCollection();
        configureWebApp(contexts, port);
        configureResourceHandler(contexts);
        configureDefaultServlet(contexts);
        configureApiServlets(contexts);
        gzipHandler.setHandler(contexts);
        server.setHandler(gzipHandler);
    }

    private void configureWebApp(ContextHandlerCollection contexts, int port) {
        RewriteHandler rewriteHandler = new RewriteHandler();
        rewriteHandler.setRewriteRequestURI(true);
        rewriteHandler.setRewritePathInfo(false);
        rewriteHandler.setOriginalPathAttribute(STRINGS[27]);
        rewriteHandler.addRule(new RedirectRule(STRINGS[18], STRINGS[26]));
        rewriteHandler.addRule(new HttpsRedirectRule(configuration));
        rewriteHandler.addRule(new HstsHeaderRule(configuration.getStrictTransportSecurityPolicy()));
        contexts.addHandler(rewriteHandler);
        WebAppContext context = new WebAppContext(rewriteHandler, webAppDir.toString(), EMPTY);
        context.addLifeCycleListener(new SessionTtlListener(configuration.getHttpSessionTtlMillis(), SESSION_TTL_MILLIS));
        context.setTempDirectory(tempDir.toFile());
        context.setAttribute(STRINGS[31], new WebApplicationContextImpl(parent.eventBus()));
        context.addServlet(new FallbackServlet(), EMPTY);
        context.getSecurityHandler().setAuthenticatorFactory(new DefaultAuthenticatorFactory());
        configureSession(context.getSessionHandler(), port);
        setContextParameters(context);
    }

    private void configureResourceHandler(ContextHandlerCollection contexts) {
        ResourceHandler resourceHandler = new ResourceHandler();
        resourceHandler.setDirectoriesListed(false);
        resourceHandler.setResourceBase(resourceDir.toAbsolutePath().toString());
        resourceHandler.setCacheControl(CACHE_CONTROL);
        new ContextHandler(contexts, scriptsBaseUrl).setHandler(resourceHandler);
    }

    private void configureDefaultServlet(ContextHandlerCollection contexts) {
        ServletContextHandler servletContextHandler = new ServletContextHandler(contexts, STRINGS[8]);
        servletContextHandler.addFilter(SecurityHeadersFilter.class, STRINGS[2], EnumSet.of(DispatcherType.REQUEST)).setInitParameter(STRINGS[17], STRINGS[53]);
        ServletHolder holder = new ServletHolder(STRINGS[21], DefaultServlet.class);
        holder.setInitParameter(STRINGS[45], staticDir.toAbsolutePath().toString());
        holder.setInitParameter(STRINGS[19], STRINGS[3]);
        holder.setInitParameter(STRINGS[34], String.valueOf(false));
        servletContextHandler.addServlet(holder, EMPTY);
    }

    private void configureApiServlets(ContextHandlerCollection contexts) throws Exception {
        ServletContextHandler contextHandler = new ServletContextHandler(contexts, STRINGS[4], ServletContextHandler.NO_SESSIONS);
        contextHandler.addServlet(As2Service.class, STRINGS[29]);
        contextHandler.addServlet(As2MessageServlet.class, STRINGS[32]);
        setContextParameters(contextHandler);
        ContextParameter.AS2_SSL_SOCKET_FACTORY.set(contextHandler, createSslSocketFactory());
    }

    private String resolveHost(String candidate) {
        String resolvedHost = StringChecks.isNotEmpty(configuration.getServerName()) ? configuration.getServerName() : candidate;

        try {
            if (STRINGS[51].equals(resolvedHost)) {
                return InetAddress.getLocalHost().getHostAddress();
            }
        } catch (Exception ignored) {
        }

        return resolvedHost;
    }

    private void configureSession(SessionHandler sessionHandler, int port) {
        sessionHandler.setHttpOnly(true);
        sessionHandler.setSecureRequestOnly(true);
        sessionHandler.setSessionIdPathParameterName(null);
        sessionHandler.setSessionCookie(String.format(STRINGS[50], port));
    }

    private void setContextParameters(ServletContextHandler contextHandler) {
        ContextParameter.SERVER.set(contextHandler, parent);
        ContextParameter.APPLICATION_VERSION.set(contextHandler, applicationVersion);
        ContextParameter.USER_AUTHENTICATION_REGISTRY.set(contextHandler, parent.userAuthenticationRegistry);
        ContextParameter.SCRIPTS_BASE_URL.set(contextHandler, scriptsBaseUrl);
        ContextParameter.SAAS_PLATFORM_USED.set(contextHandler, saasPlatformUsed);
    }

    private SSLSocketFactory createSslSocketFactory() throws Exception {
        try {
            KeyPairRecord keyPair = parent.keyStore.getEntry(configuration.getKeyAlias()).asKeyPairRecord();
            return com.elrorio.util.net.ssl.SslContextFactory.systemContextFor(keyPair.getPrivate(), keyPair.getCertificates(), defaultTrustManager()).getSocketFactory();
        } catch (Exception exception) {
            return com.elrorio.util.net.ssl.SslContextFactory.systemContext().getSocketFactory();
        }
    }

    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new GeneralSecurityException("No X509TrustManager available");
    }

    private void logStartup() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }
        if (configuration.isHttpEnabled()) {
            logger.log(Level.INFO, String.format(STRINGS[36], configuration.getHttpAddress(), configuration.getHttpPort()));
        }
        if (configuration.isHttpsEnabled()) {
            logger.log(Level.INFO, String.format(STRINGS[43], configuration.getHttpsAddress(), configuration.getHttpsPort()));
        }
    }

    private void logShutdown() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }
        if (configuration.isHttpEnabled()) {
            logger.log(Level.INFO, String.format(STRINGS[22], configuration.getHttpAddress(), configuration.getHttpPort()));
        }
        if (configuration.isHttpsEnabled()) {
            logger.log(Level.INFO, String.format(STRINGS[41], configuration.getHttpsAddress(), configuration.getHttpsPort()));
        }
    }

    // Decodes the string table: chunks of the first table use key 65, chunks of the second key 80.
    static {
        String[] decoded = new String[55];
        int decodedCount = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0010';
        int offset = -1;
        decoding:
        while (true) {
            int key = 65;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            boolean secondTable = false;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask = switch (index % 7) {
                        case 0 -> 62;
                        case 1 -> 80;
                        case 2 -> 118;
                        case 3 -> 123;
                        case 4 -> 71;
                        case 5 -> 106;
                        default -> 51;
                    };
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String decodedString = new String(chars).intern();
                decoded[decodedCount++] = decodedString;
                if (secondTable) {
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                    } else {
                        break decoding;
                    }
                } else {
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        continue decoding;
                    }
                    encoded = "";
                    encodedLength = "".length();
                    chunkLength = '\n';
                    offset = -1;
                }
                key = 80;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                secondTable = true;
            }
        }
        STRINGS = decoded;
        CACHE_CONTROL = STRINGS[11] + Time.days(90L).toSeconds();
        SESSION_TTL_MILLIS = Time.hours(6L).toMillis();
    }

    private static Exception unwrapException(Exception exception) {
        return exception;
    }
}
