package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.filetransfer.EndpointServlet;
import com.elrorio.inet.filetransfer.ServerUriRequest;
import com.elrorio.inet.filetransfer.ServerUriRequestHandler;
import com.elrorio.inet.filetransfer.ServiceServlet;
import com.elrorio.inet.filetransfer.WebConfigurationRequest;
import com.elrorio.inet.filetransfer.WebConfigurationRequestHandler;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.web.domain.ContextParameter;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContextImpl;
import com.elrorio.inet.mft.transport.web.security.SecurityHeadersFilter;
import com.elrorio.inet.mftserver.operation.ManagedServer;
import com.elrorio.inet.mftserver.operation.ServiceConfigurationStore;
import com.elrorio.inet.mftserver.operation.WebConfigurationService;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.EventSubscriber;
import com.elrorio.util.CollectionUtils2;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.EventHandlerException;
import com.elrorio.util.Parameters;
import com.elrorio.util.ProcessingException;
import com.elrorio.util.StringUtils;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.Time;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.service.AbstractService;

import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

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
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.handler.gzip.GzipHandler;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.webapp.WebAppContext;

public class WebServerService
        extends AbstractService<ManagedServer>
        implements WebConfigurationService, DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler,
        WebConfigurationRequestHandler, ServerUriRequestHandler {

    private static final String sessionAttributeName;
    private static final String contextPath;
    private static final String keyAliasName;
    private static final String servletName;
    private static final String defaultContextName;
    private static final String sslServerName;
    private static final String sessionCookieName;
    private static final String securityFilterName;
    private static final long sessionTimeoutMillis;

    private final Path webAppPath;
    private final Path tempDir;
    private final Path resourceDir;
    private final ServiceConfigurationStore operationContext;
    private final Logger logger;

    private WebConfiguration configuration;
    private Server httpServer;
    private Server httpsServer;

    public WebServerService(WebConfiguration configuration,
                            Path webAppPath,
                            Path tempDir,
                            Path resourceDir,
                            ServiceConfigurationStore operationContext) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(webAppPath);
        this.webAppPath = webAppPath;
        Parameters.assertNotNull(tempDir);
        this.tempDir = tempDir;
        Parameters.assertNotNull(resourceDir);
        this.resourceDir = resourceDir;
        Parameters.assertNotNull(operationContext);
        this.operationContext = operationContext;
        logger = Logger.getLogger(strings[5]);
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
    public String getHost() {
        if (configuration.isHttpEnabled()) {
            String address = resolveHost(configuration.getHttpAddress());
            return String.format(strings[0], address, configuration.getHttpPort(), strings[37]);
        } else return null;
    }

    @Override
    public String getUsername() {
        if (configuration.isHttpsEnabled()) {
            String address = resolveHost(configuration.getHttpsAddress());
            return String.format(strings[46], address, configuration.getHttpsPort(), strings[28]);
        } else return null;
    }

    @Override
    public String getPassword() {
        if (configuration.isHttpEnabled()) {
            String address = resolveHost(configuration.getHttpAddress());
            return String.format(strings[24], address, configuration.getHttpPort(), strings[17]);
        } else return null;
    }

    @Override
    public String getRealm() {
        if (configuration.isHttpsEnabled()) {
            String address = resolveHost(configuration.getHttpsAddress());
            return String.format(strings[49], address, configuration.getHttpsPort(), strings[32]);
        } else return null;
    }

    @Override
    public void handle(DomainAvailableEvent event, EventContext context) {
        event.domain().attach((EventSubscriber) this, ServerUriRequest.class);
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventContext context) {
        event.domain().detach((EventSubscriber) this, ServerUriRequest.class);
    }

    @Override
    public synchronized void configureSessionFor(WebConfigurationRequest target, EventContext context)
            throws EventHandlerException {
        try {
            target.provide(configuration, operationContext.getResourceConfiguration().getResources(),
                    operationContext.getDataConfiguration().getData());
        } catch (ProcessingException e) {
            throw new EventHandlerException(target, e);
        }
    }

    @Override
    public void redirectToServer(ServerUriRequest request, EventContext context) throws EventHandlerException {
        String scheme = request.isSecure() ? strings[9] : strings[1];
        String address = request.isSecure() ? configuration.getHttpsAddress() : configuration.getHttpAddress();
        String host = StringUtils.isNotEmpty(configuration.getServerName()) ? configuration.getServerName() : address;
        int port = request.isSecure() ? configuration.getHttpsPort() : configuration.getHttpPort();

        try {
            request.setUri(new URI(scheme, null, host, port, "", null, null).normalize());
        } catch (URISyntaxException e) {
            request.setUri(URI.create(String.format(strings[10], scheme, address, port, "")).normalize());
        }
    }

    @Override
    protected void actualStart() throws Exception {
        attachListeners();
        try {
            startServers();
            logStartup();
        } catch (Exception e) {
            detachListeners();
            stopServers();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        detachListeners();
        stopServers();
        logShutdown();
    }

    private void attachListeners() {
        owner.eventBus().attach((EventHandler) this, DomainAvailableEvent.class);
        owner.eventBus().attach((EventHandler) this, DomainNotAvailableEvent.class);
        owner.eventBus().attach((EventSubscriber) this, WebConfigurationRequest.class);
        owner.eventBus().attach((EventSubscriber) this, ServerUriRequest.class);
    }

    private void detachListeners() {
        owner.eventBus().detach((EventHandler) this, DomainAvailableEvent.class);
        owner.eventBus().detach((EventHandler) this, DomainNotAvailableEvent.class);
        owner.eventBus().detach((EventSubscriber) this, WebConfigurationRequest.class);
        owner.eventBus().detach((EventSubscriber) this, ServerUriRequest.class);
    }

    private void startServers() throws Exception {
        ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(Server.class.getClassLoader());
            startConnectors();
            if (httpServer != null)
                httpServer.start();
            if (httpsServer != null)
                httpsServer.start();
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
        } catch (Exception e) {
            // stop failures are ignored
        }
    }

    private void startConnectors() throws Exception {
        createHttpServer();
        createHttpsServer();
    }

    private void createHttpServer() throws Exception {
        if (!configuration.isHttpEnabled()) {
            return;
        }
        httpServer = new Server();
        httpServer.setStopAtShutdown(true);

        configureHttpConnector(httpServer);
        configureHandlers(httpServer, configuration.getHttpPort());
    }

    private void createHttpsServer() throws Exception {
        if (!configuration.isHttpsEnabled()) {
            return;
        }
        QueuedThreadPool pool = configuration.isFipsModeRequired() ? new QueuedThreadPool(200,
                200,
                60_000,
                -1,
                null,
                null,
                ThreadFactories.create(strings[36])) : new QueuedThreadPool();
        QueuedThreadPool threadPool = pool;
        httpsServer = new Server(threadPool);
        httpsServer.setStopAtShutdown(true);

        configureHttpsConnector(httpsServer);
        configureHandlers(httpsServer, configuration.getHttpsPort());
    }

    private void configureHttpConnector(Server server) {
        HttpConfiguration httpConfig = new HttpConfiguration();
        httpConfig.setSendServerVersion(false);
        httpConfig.setSendXPoweredBy(false);
        addForwardedCustomizer(httpConfig, configuration.getHttpPort());

        ServerConnector connector = new ServerConnector(server, new HttpConnectionFactory(httpConfig));
        connector.setHost(configuration.getHttpAddress());
        connector.setPort(configuration.getHttpPort());
        connector.setIdleTimeout(600_000);
        connector.setReuseAddress(true);
        connector.setAcceptQueueSize(configuration.getBacklog());

        server.addConnector(connector);
    }

    private void configureHttpsConnector(Server server) throws Exception {
        SslContextFactory.Server sslContextFactory = new SslContextFactory.Server();
        sslContextFactory.setSslContext(createSslContext());
        sslContextFactory.setNeedClientAuth(configuration.isClientCertificateRequired());
        sslContextFactory.setRenegotiationAllowed(configuration.isSslRenegotiationAllowed());
        sslContextFactory.setExcludeProtocols(getSslProtocols());
        if (configuration.getExcludedCiphers() != null) {
            sslContextFactory.setExcludeCipherSuites(configuration.getExcludedCiphers());
        }

        HttpConfiguration httpsConfig = new HttpConfiguration();
        httpsConfig.setSendServerVersion(false);
        httpsConfig.setSendXPoweredBy(false);
        httpsConfig.setSecurePort(configuration.getHttpsPort());
        httpsConfig.addCustomizer(new SecureRequestCustomizer());
        addForwardedCustomizer(httpsConfig, configuration.getHttpsPort());

        ServerConnector connector = new ServerConnector(server,
                new SslConnectionFactory(sslContextFactory, strings[22]),
                new HttpConnectionFactory(httpsConfig));
        connector.setHost(configuration.getHttpsAddress());
        connector.setPort(configuration.getHttpsPort());
        connector.setIdleTimeout(600_000);
        connector.setReuseAddress(true);
        connector.setAcceptQueueSize(configuration.getBacklog());

        server.addConnector(connector);
    }

    private SSLContext createSslContext() throws Exception {
        KeyPairRecord asKeyPairRecord = owner.keyStore.getEntry(configuration.getKeyAlias()).asKeyPairRecord();
        return com.elrorio.util.net.ssl.SslContextFactory.contextFor(asKeyPairRecord.getPrivate(),
                asKeyPairRecord.getCertificates(),
                new ClientCertificateTrustManager(this),
                configuration.isFipsModeRequired());
    }

    // Returns the protocols supported by the JDK that are not among the enabled ones.
    private String[] getSslProtocols() {
        String[] enabledSslProtocols = configuration.getEnabledSslProtocols();
        List<String> supportedSslProtocols = enabledSslProtocols == null || enabledSslProtocols.length == 0
                ? CollectionUtils2.toList(owner.sslProtocols)
                : Arrays.stream(owner.sslProtocols)
                        .filter(p -> ArrayUtils.contains(enabledSslProtocols, p))
                        .collect(Collectors.toList());
        String[] jdkSupportedSslProtocols = com.elrorio.util.net.ssl.SslContextFactory.supportedProtocols();
        return Arrays.stream(jdkSupportedSslProtocols)
                .filter((p -> !supportedSslProtocols.contains(p)))
                .collect(Collectors.toList()).toArray(new String[0]);
    }

    private void addForwardedCustomizer(HttpConfiguration config, int port) {
        String site = configuration.getServerName();
        if (site != null && !site.isEmpty()) {
            ForwardedRequestCustomizer customizer = new ForwardedRequestCustomizer();
            customizer.setForcedHost(configuration.isIncludeServerPort() ? String.format(strings[13], site, port)
                    : site);
            customizer.setForwardedForHeader("");
            customizer.setForwardedHostHeader("");
            customizer.setForwardedServerHeader("");
            config.addCustomizer(customizer);
            config.addCustomizer(configuration.isIncludeServerPort()
                    ? new HostHeaderCustomizer(site, port)
                    : new HostHeaderCustomizer(site));
        }
    }

    private void configureHandlers(Server server, int port) throws Exception {
        GzipHandler gzipHandler = new GzipHandler();
        gzipHandler.setIncludedMethods(strings[21], strings[34]);
        gzipHandler.setIncludedPaths(strings[45]);
        gzipHandler.setIncludedMimeTypes(strings[26],
                strings[18],
                strings[39],
                strings[19],
                strings[51],
                strings[35],
                strings[8],
                strings[44]);
        gzipHandler.setInflateBufferSize(2048);
        gzipHandler.setMinGzipSize(2048);

        ContextHandlerCollection handlers = new ContextHandlerCollection();
        addWebAppHandler(handlers, port);
        addStaticContext(handlers);
        addApiContext(handlers);

        gzipHandler.setHandler(handlers);
        server.setHandler(gzipHandler);
    }

    private void addWebAppHandler(ContextHandlerCollection handlers, int port) {
        RewriteHandler rewriteHandler = new RewriteHandler();
        rewriteHandler.setRewriteRequestURI(true);
        rewriteHandler.setRewritePathInfo(false);
        rewriteHandler.setOriginalPathAttribute(strings[12]);
        rewriteHandler.addRule(new PathRewriteRule(strings[6], strings[48]));
        rewriteHandler.addRule(new WebConfigurationRule(configuration));
        rewriteHandler.addRule(new StrictTransportSecurityRule(configuration.getStrictTransportSecurityPolicy()));
        handlers.addHandler(rewriteHandler);

        WebAppContext context = new WebAppContext(rewriteHandler, webAppPath.toString(), "");
        context.addLifeCycleListener(new SessionLifeCycleListener(configuration.getHttpSessionTtlMillis(),
                sessionTimeoutMillis));
        context.setTempDirectory(tempDir.toFile());
        context.setAttribute(strings[3], new WebApplicationContextImpl(owner.eventBus()));
        context.addServlet(new RootServlet(), "");
        context.getSecurityHandler().setAuthenticatorFactory(new DefaultAuthenticatorFactory());
        configureSession(context.getSessionHandler(), port);
        setContextParameters(context);
    }

    private void addStaticContext(ContextHandlerCollection handlers) {
        ServletContextHandler staticContext = new ServletContextHandler(handlers, strings[27]);
        staticContext.addFilter(SecurityHeadersFilter.class, strings[45],
                        EnumSet.of(DispatcherType.REQUEST))
                .setInitParameter(strings[4], strings[42]);
        ServletHolder servletHolder = new ServletHolder(strings[16], DefaultServlet.class);
        servletHolder.setInitParameter(strings[15], resourceDir.toAbsolutePath().toString());
        servletHolder.setInitParameter(strings[41], strings[29]);
        servletHolder.setInitParameter(strings[43], String.valueOf(false));
        staticContext.addServlet(servletHolder, "");
    }

    private void addApiContext(ContextHandlerCollection handlers) throws Exception {
        ServletContextHandler apiContext = new ServletContextHandler(handlers, strings[47], ServletContextHandler.NO_SESSIONS);
        apiContext.addServlet(EndpointServlet.class, strings[30]);
        apiContext.addServlet(ServiceServlet.class, strings[11]);
        setContextParameters(apiContext);
        ContextParameter.AS2_SSL_SOCKET_FACTORY.set(apiContext, createAs2SslSocketFactory());
    }

    private String resolveHost(String address) {
        String host = StringUtils.isNotEmpty(configuration.getServerName()) ? configuration.getServerName() : address;
        try {
            host = strings[2].equals(host) ? InetAddress.getLocalHost().getHostAddress() : host;
            return host;
        } catch (Exception e) {
            return host;
        }
    }

    private void configureSession(SessionHandler session, int port) {
        session.setHttpOnly(true);
        session.setSecureRequestOnly(true);
        session.setSessionIdPathParameterName(null);
        session.setSessionCookie(String.format(strings[50], port));
    }

    private void setContextParameters(ServletContextHandler contextHandler) {
        ContextParameter.SERVER.set(contextHandler, owner);
        ContextParameter.USER_AUTHENTICATION_REGISTRY
                .set(contextHandler, owner.userAuthenticationRegistry);
    }

    private SSLSocketFactory createAs2SslSocketFactory() throws Exception {
        SSLContext context;
        try {
            KeyPairRecord record = owner.keyStore.getEntry(configuration.getKeyAlias()).asKeyPairRecord();
            context = com.elrorio.util.net.ssl.SslContextFactory.systemContextFor(record.getPrivate(),
                    record.getCertificates(),
                    defaultTrustManager());
        } catch (Exception e) {
            context = com.elrorio.util.net.ssl.SslContextFactory.systemContext();
        }
        SSLContext systemContext = context;
        return systemContext.getSocketFactory();
    }

    private static X509TrustManager defaultTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    private void logStartup() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }
        if (configuration.isHttpEnabled()) {
            logger.log(Level.INFO, String.format(strings[20], configuration.getHttpAddress(), configuration.getHttpPort()));
        }
        if (configuration.isHttpsEnabled()) {
            logger.log(Level.INFO, String.format(strings[23], configuration.getHttpsAddress(), configuration.getHttpsPort()));
        }
    }

    private void logShutdown() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }
        if (configuration.isHttpEnabled()) {
            logger.log(Level.INFO, String.format(strings[25], configuration.getHttpAddress(), configuration.getHttpPort()));
        }
        if (configuration.isHttpsEnabled()) {
            logger.log(Level.INFO, String.format(strings[40], configuration.getHttpsAddress(), configuration.getHttpsPort()));
        }
    }

    private static final String EMPTY = "";
    private static final String[] strings;

    // Decodes the string table: each part is a sequence of length-prefixed chunks.
    static {
        String[] decoded = new String[52];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u000e';
        int position = -1;
        int key = 97;
        boolean lastPart = false;
        while (true) {
            ++position;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ key ^ (index % 7 != 0 ? (index % 7 != 1 ? (index % 7 != 2 ? (index % 7 != 3 ? (index % 7 != 4 ? (index % 7 != 5 ? 121 : 91) : 53) : 89) : 72) : 59) : 34));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = EMPTY;
            dataLength = data.length();
            chunkLength = '\r';
            position = -1;
            key = 39;
            lastPart = true;
        }
        strings = decoded;
        sessionAttributeName = WebServerService.strings[38];
        contextPath = WebServerService.strings[33];
        keyAliasName = WebServerService.strings[7];
        servletName = WebServerService.strings[28];
        defaultContextName = WebServerService.strings[33];
        sslServerName = WebServerService.strings[14];
        sessionCookieName = WebServerService.strings[17];
        securityFilterName = WebServerService.strings[31];
        sessionTimeoutMillis = Time.hours(6L).toMillis();
    }
}
