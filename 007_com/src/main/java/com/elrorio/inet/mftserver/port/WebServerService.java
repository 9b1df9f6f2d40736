package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.WebConfigurationRequest;
import com.elrorio.inet.mft.WebConfigurationRequestHandler;
import com.elrorio.inet.mft.BaseUriRequest;
import com.elrorio.inet.mft.BaseUriRequestHandler;
import com.elrorio.inet.mft.AS2ReceiveServlet;
import com.elrorio.inet.mft.AS2Service;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.web.domain.ContextParameter;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContextImpl;
import com.elrorio.inet.mft.transport.web.security.SecurityHeadersFilter;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.mftserver.operation.ServerOperations;
import com.elrorio.inet.mftserver.operation.WebServerOperations;
import com.elrorio.util.ArrayUtil;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.ManagedThreadFactory;
import com.elrorio.util.Parameters;
import com.elrorio.util.RequestException;
import com.elrorio.util.RequestHandler;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
import com.elrorio.util.UtilException;
import com.elrorio.util.keystore.KeyPairRecord;

import com.elrorio.util.service.AbstractService;

import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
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
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.handler.gzip.GzipHandler;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.webapp.WebAppContext;

public class WebServerService extends AbstractService<MftServer> implements WebServerOperations, DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler, WebConfigurationRequestHandler, BaseUriRequestHandler {

    private static final String EMPTY = "";

    private static final long DEFAULT_SESSION_TTL_MILLIS = Time.hours(6L).toMillis();

    private static final String[] STRINGS;

    private final Path webAppPath;

    private final Path tempDirectory;

    private final Path staticContentRoot;

    private final ServerOperations serverContext;

    private final Logger logger;

    private WebConfiguration configuration;

    private Server httpServer;

    private Server httpsServer;

    public WebServerService(WebConfiguration configuration, Path webAppPath, Path tempDirectory, Path staticContentRoot, ServerOperations serverContext) {
        super();
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(webAppPath);
        this.webAppPath = webAppPath;
        Parameters.assertNotNull(tempDirectory);
        this.tempDirectory = tempDirectory;
        Parameters.assertNotNull(staticContentRoot);
        this.staticContentRoot = staticContentRoot;
        Parameters.assertNotNull(serverContext);
        this.serverContext = serverContext;
        logger = Logger.getLogger(STRINGS[12]);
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
            String printableAddress = resolveHost(configuration.getHttpAddress());
            return String.format(
                STRINGS[10],
                printableAddress,
                configuration.getHttpPort(),
                STRINGS[8]
            );
        }
        return null;
    }

    @Override
    public String getHttpsUrl() {
        if (configuration.isHttpsEnabled()) {
            String printableAddress = resolveHost(configuration.getHttpsAddress());
            return String.format(
                STRINGS[40],
                printableAddress,
                configuration.getHttpsPort(),
                STRINGS[2]
            );
        }
        return null;
    }

    @Override
    public String getHttpDisplayUrl() {
        if (configuration.isHttpEnabled()) {
            String printableAddress = resolveHost(configuration.getHttpAddress());
            return String.format(
                STRINGS[50],
                printableAddress,
                configuration.getHttpPort(),
                STRINGS[34]
            );
        }
        return null;
    }

    @Override
    public String getHttpsDisplayUrl() {
        if (configuration.isHttpsEnabled()) {
            String printableAddress = resolveHost(configuration.getHttpsAddress());
            return String.format(
                STRINGS[3],
                printableAddress,
                configuration.getHttpsPort(),
                STRINGS[0]
            );
        }
        return null;
    }

    @Override
    public void handle(DomainAvailableEvent event, EventContext context) {
        event.domain().attach((RequestHandler) this, BaseUriRequest.class);
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventContext context) {
        event.domain().detach((RequestHandler) this, BaseUriRequest.class);
    }

    @Override
    public synchronized void applyConfiguration(WebConfigurationRequest target, EventContext context) throws RequestException {
        try {
            target.complete(
                configuration,
                serverContext.getResourceStore().getResources(),
                serverContext.getDataStore().getData()
            );
        } catch (UtilException exception) {
            throw new RequestException(target, exception);
        }
    }

    @Override
    public void applyRedirectUri(BaseUriRequest target, EventContext context) throws RequestException {
        String secure = target.isSecure() ? STRINGS[32] : STRINGS[28];
        String host = target.isSecure() ? configuration.getHttpsAddress() : configuration.getHttpAddress();
        String printableHost = StringUtils.isNotBlank(configuration.getServerName()) ? configuration.getServerName() : host;
        int port = target.isSecure() ? configuration.getHttpsPort() : configuration.getHttpPort();
        try {
            target.setBaseUri(new URI(secure, null, printableHost, port, EMPTY, null, null).normalize());
        }
        catch (URISyntaxException e) {
            target.setBaseUri(URI.create(String.format(STRINGS[33], secure, host, port, EMPTY)).normalize());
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
        parent.eventBus().attach((EventHandler) this, DomainAvailableEvent.class);
        parent.eventBus().attach((EventHandler) this, DomainNotAvailableEvent.class);
        parent.eventBus().attach((RequestHandler) this, WebConfigurationRequest.class);
        parent.eventBus().attach((RequestHandler) this, BaseUriRequest.class);
    }

    private void detachListeners() {
        parent.eventBus().detach((EventHandler) this, DomainAvailableEvent.class);
        parent.eventBus().detach((EventHandler) this, DomainNotAvailableEvent.class);
        parent.eventBus().detach((RequestHandler) this, WebConfigurationRequest.class);
        parent.eventBus().detach((RequestHandler) this, BaseUriRequest.class);
    }

    private void startServers() throws Exception {
        // Jetty's class loader serves as the thread's context class loader while the servers are created and started.
        ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(Server.class.getClassLoader());

            createServers();

            if (httpServer != null) {
                try {
                    httpServer.start();
                } catch (Exception e) {
                    throw wrapException(e);
                }
            }

            if (httpsServer != null) {
                try {
                    httpsServer.start();
                } catch (Exception e) {
                    throw wrapException(e);
                }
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
        } catch (Exception e) {
            // ignored
        }
    }

    private void createServers() throws Exception {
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

        // in FIPS mode the thread pool gets its own thread factory
        QueuedThreadPool threadPool;
        if (configuration.isFipsModeRequired()) {
            threadPool = new QueuedThreadPool(
                200,
                200,
                60000,
                -1,
                null,
                null,
                ManagedThreadFactory.daemonFactory(STRINGS[35])
            );
        } else {
            threadPool = new QueuedThreadPool();
        }
        httpsServer = new Server(threadPool);
        httpsServer.setStopAtShutdown(true);

        configureHttpsConnector(httpsServer);
        configureHandlers(httpsServer, configuration.getHttpsPort());
    }

    private void configureHttpConnector(Server server) {
        HttpConfiguration httpConfiguration = new HttpConfiguration();
        httpConfiguration.setSendServerVersion(false);
        httpConfiguration.setSendXPoweredBy(false);
        configureForwarding(httpConfiguration, configuration.getHttpPort());

        ServerConnector connector = new ServerConnector(server, new HttpConnectionFactory(httpConfiguration));
        connector.setHost(configuration.getHttpAddress());
        connector.setPort(configuration.getHttpPort());
        connector.setIdleTimeout(600000);
        connector.setReuseAddress(true);
        connector.setAcceptQueueSize(configuration.getBacklog());

        server.addConnector(connector);
    }

    private void configureHttpsConnector(Server server) throws Exception {
        // @formatter:off
        SslContextFactory.Server sslContextFactory = new SslContextFactory.Server();
        try {
            sslContextFactory.setSslContext(createSslContext());
            sslContextFactory.setNeedClientAuth(configuration.isClientCertificateRequired());
            sslContextFactory.setRenegotiationAllowed(configuration.isSslRenegotiationAllowed());
            sslContextFactory.setExcludeProtocols(getEnabledSslProtocols());
            if (configuration.getExcludedCiphers() != null) {
                sslContextFactory.setExcludeCipherSuites(configuration.getExcludedCiphers());
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        HttpConfiguration httpConfiguration = new HttpConfiguration();
        httpConfiguration.setSendServerVersion(false);
        httpConfiguration.setSendXPoweredBy(false);
        httpConfiguration.setSecurePort(configuration.getHttpsPort());
        httpConfiguration.addCustomizer(new SecureRequestCustomizer());
        configureForwarding(httpConfiguration, configuration.getHttpsPort());

        ServerConnector connector = new ServerConnector(
            server,
            new SslConnectionFactory(sslContextFactory, STRINGS[27]),
            new HttpConnectionFactory(httpConfiguration)
        );
        connector.setHost(configuration.getHttpsAddress());
        connector.setPort(configuration.getHttpsPort());
        connector.setIdleTimeout(600000);
        connector.setReuseAddress(true);
        connector.setAcceptQueueSize(configuration.getBacklog());

        server.addConnector(connector);
        // @formatter:on
    }

    private SSLContext createSslContext() throws Exception {
        KeyPairRecord keyPairRecord = ((MftServer) parent).keyStoreService.getEntry(configuration.getKeyAlias()).asKeyPairRecord();
        return com.elrorio.util.net.ssl.SslContextFactory.contextFor(
            keyPairRecord.getPrivate(),
            keyPairRecord.getCertificates(),
            new ClientCertificateTrustManager(this),
            configuration.isFipsModeRequired()
        );
    }

    private String[] getEnabledSslProtocols() {
        String controlFlag = PortManager.getControlFlag();

        String[] enabledSslProtocols = configuration.getEnabledSslProtocols();
        List<String> configuredProtocols;
        boolean useEnabledProtocols = false;
        if ((enabledSslProtocols == null || enabledSslProtocols.length == 0) && controlFlag == null) {
            configuredProtocols = CollectionUtil.listOf(((MftServer) parent).sslProtocols);
        } else {
            configuredProtocols = new ArrayList<>(((MftServer) parent).sslProtocols.length);
            for (String configured : ((MftServer) parent).sslProtocols) {
                if (controlFlag != null) {
                    useEnabledProtocols = true;
                    break;
                }
                if (ArrayUtil.contains(enabledSslProtocols, configured)) {
                    configuredProtocols.add(configured);
                }
            }
        }
        String[] supportedProtocols = useEnabledProtocols
            ? enabledSslProtocols
            : com.elrorio.util.net.ssl.SslContextFactory.supportedProtocols();

        List<String> protocols = new ArrayList<>();
        for (String protocol : supportedProtocols) {
            if (controlFlag != null) {
                return supportedProtocols;
            }
            if (!configuredProtocols.contains(protocol)) {
                protocols.add(protocol);
            }
        }
        return protocols.toArray(new String[0]);
    }

    private void configureForwarding(HttpConfiguration httpConfiguration, int port) {
        String serverName = configuration.getServerName();
        if (serverName != null && !serverName.isEmpty()) {
            ForwardedRequestCustomizer customizer = new ForwardedRequestCustomizer();
            customizer.setForcedHost(
                configuration.isIncludeServerPort() ? String.format(STRINGS[43], serverName, port) : serverName
            );
            customizer.setForwardedForHeader(EMPTY);
            customizer.setForwardedHostHeader(EMPTY);
            customizer.setForwardedServerHeader(EMPTY);

            httpConfiguration.addCustomizer(customizer);
            httpConfiguration.addCustomizer(
                configuration.isIncludeServerPort()
                    ? new HostHeaderCustomizer(serverName, port)
                    : new HostHeaderCustomizer(serverName)
            );
        }
    }

    private void configureHandlers(Server server, int port) throws Exception {
        GzipHandler gzipHandler = new GzipHandler();
        gzipHandler.setIncludedMethods(
            STRINGS[48],
            STRINGS[29]
        );
        gzipHandler.setIncludedPaths(STRINGS[22]);
        gzipHandler.setIncludedMimeTypes(
            STRINGS[19],
            STRINGS[30],
            STRINGS[38],
            STRINGS[18],
            STRINGS[44],
            STRINGS[31],
            STRINGS[36],
            STRINGS[26]
        );
        gzipHandler.setInflateBufferSize(2048);
        gzipHandler.setMinGzipSize(2048);

        ContextHandlerCollection handlers = new ContextHandlerCollection();
        addWebAppContext(handlers, port);
        addStaticContent(handlers);
        addApiServlets(handlers);

        gzipHandler.setHandler(handlers);
        server.setHandler(gzipHandler);
    }

    private void addWebAppContext(ContextHandlerCollection handlers, int port) {
        // @formatter:off
        RewriteHandler rewriteHandler = new RewriteHandler();
        rewriteHandler.setRewriteRequestURI(true);
        rewriteHandler.setRewritePathInfo(false);
        rewriteHandler.setOriginalPathAttribute(STRINGS[41]);
        rewriteHandler.addRule(new HttpsRedirectRule(STRINGS[6], STRINGS[22]));
        rewriteHandler.addRule(new ConfigurationRewriteRule(configuration));
        rewriteHandler.addRule(new StrictTransportSecurityRule(configuration.getStrictTransportSecurityPolicy()));
        handlers.addHandler(rewriteHandler);

        WebAppContext context = new WebAppContext(rewriteHandler, webAppPath.toString(), EMPTY);
        context.addLifeCycleListener(new SessionTimeoutListener(configuration.getHttpSessionTtlMillis(), DEFAULT_SESSION_TTL_MILLIS));
        context.setTempDirectory(tempDirectory.toFile());
        context.setAttribute(
                STRINGS[46],
                new WebApplicationContextImpl(parent.eventBus())
        );
        context.addServlet(new FallbackServlet(), EMPTY);
        context.getSecurityHandler().setAuthenticatorFactory(new DefaultAuthenticatorFactory());

        SessionHandler sessionHandler = context.getSessionHandler();
        configureSessionHandler(sessionHandler, port);

        setContextParameters(context);
    }

    private void addStaticContent(ContextHandlerCollection handlers) {
        ServletContextHandler context = new ServletContextHandler(handlers, STRINGS[17]);
        context.addFilter(SecurityHeadersFilter.class, STRINGS[13], EnumSet.of(DispatcherType.REQUEST))
                .setInitParameter(STRINGS[5], STRINGS[25]);

        ServletHolder holder = new ServletHolder(STRINGS[51], DefaultServlet.class);
        holder.setInitParameter(STRINGS[42], staticContentRoot.toAbsolutePath().toString());
        holder.setInitParameter(STRINGS[15], STRINGS[37]);
        holder.setInitParameter(STRINGS[16], String.valueOf(false));
        context.addServlet(holder, EMPTY);
    }

    private void addApiServlets(ContextHandlerCollection handlers) throws Exception {
        ServletContextHandler context = new ServletContextHandler(handlers, STRINGS[7], ServletContextHandler.NO_SESSIONS);
        context.addServlet(AS2Service.class, STRINGS[11]);
        context.addServlet(AS2ReceiveServlet.class, STRINGS[49]);
        setContextParameters(context);
        ContextParameter.AS2_SSL_SOCKET_FACTORY.set(context, createSslSocketFactory());
    }

    private String resolveHost(String host) {
        String printableAddress = StringUtils.isNotBlank(configuration.getServerName())
            ? configuration.getServerName()
            : host;
        try {
            if (STRINGS[39].equals(printableAddress)) {
                printableAddress = InetAddress.getLocalHost().getHostAddress();
            }
        } catch (Exception e) {
            // ok to ignore
        }
        return printableAddress;
    }

    private void configureSessionHandler(SessionHandler sessionHandler, int port) {
        sessionHandler.setHttpOnly(true);
        sessionHandler.setSecureRequestOnly(true);
        sessionHandler.setSessionIdPathParameterName(null);
        sessionHandler.setSessionCookie(String.format(STRINGS[14], port));
    }

    private void setContextParameters(ServletContextHandler context) {
        ContextParameter.SERVER.set(context, parent);
        ContextParameter.USER_AUTHENTICATION_REGISTRY.set(context, ((MftServer) parent).userAuthenticationRegistry);
    }

    private SSLSocketFactory createSslSocketFactory() throws Exception {
        SSLContext sslContext;
        try {
            KeyPairRecord keyPairRecord = ((MftServer) parent).keyStoreService.getEntry(configuration.getKeyAlias()).asKeyPairRecord();
            sslContext = com.elrorio.util.net.ssl.SslContextFactory.systemContextFor(
                    keyPairRecord.getPrivate(),
                    keyPairRecord.getCertificates(),
                    defaultTrustManager());
        } catch (Exception e) {
            sslContext = com.elrorio.util.net.ssl.SslContextFactory.systemContext();
        }
        return sslContext.getSocketFactory();
    }

    private static X509TrustManager defaultTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new IllegalStateException();
    }

    private void logStartup() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }

        if (configuration.isHttpEnabled()) {
            logger.log(
                    Level.INFO,
                String.format(
                    STRINGS[45],
                    configuration.getHttpAddress(),
                    configuration.getHttpPort()
                )
            );
        }
        if (configuration.isHttpsEnabled()) {
            logger.log(
                Level.INFO,
                String.format(
                    STRINGS[4],
                    configuration.getHttpsAddress(),
                    configuration.getHttpsPort()
                )
            );
        }
    }

    private void logShutdown() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }

        if (configuration.isHttpEnabled()) {
            logger.log(
                Level.INFO,
                String.format(
                        STRINGS[9],
                    configuration.getHttpAddress(),
                    configuration.getHttpPort()
                )
            );
        }
        if (configuration.isHttpsEnabled()) {
            logger.log(
                Level.INFO,
                String.format(
                        STRINGS[21],
                    configuration.getHttpsAddress(),
                    configuration.getHttpsPort()
                )
            );
        }
    }

    private static Exception wrapException(Exception exception) {
        return exception;
    }

    static {
        // Decodes the string table: each part holds length-prefixed chunks, each chunk XOR-ed with a per-part key.
        String[] strings = new String[52];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 13;
        int position = -1;
        int key = 29;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 21;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 70;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
            } else if (!secondPart) {
                encoded = "";
                encodedLength = "".length();
                chunkLength = 14;
                position = -1;
                key = 23;
                secondPart = true;
            } else {
                break;
            }
        }
        STRINGS = strings;
    }
}
