package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.As2MdnServlet;
import com.elrorio.inet.mft.As2Servlet;
import com.elrorio.inet.mft.BaseUriQuery;
import com.elrorio.inet.mft.BaseUriQueryHandler;
import com.elrorio.inet.mft.Reconfigurable;
import com.elrorio.inet.mft.ReconfigurableHandler;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.web.domain.ContextParameter;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContextImpl;
import com.elrorio.inet.mft.transport.web.security.SecurityHeadersFilter;
import com.elrorio.inet.mftserver.operation.AuthenticationOperations;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.mftserver.operation.WebServer;
import com.elrorio.util.ArrayHelper;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventHandler;
import com.elrorio.util.LogMessages;
import com.elrorio.util.Parameters;
import com.elrorio.util.RecordSubscriber;
import com.elrorio.util.StringHelper;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.Time;
import com.elrorio.util.WrappedException;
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

public class JettyWebServer
    extends AbstractService<MftServer>
    implements WebServer,
               DomainAvailableEvent.Handler,
               DomainNotAvailableEvent.Handler,
               ReconfigurableHandler,
               BaseUriQueryHandler {

    private static final String defaultPage;
    private static final String wildcardPath;
    private static final String loginPath;
    private static final String servletName;
    private static final String welcomeFile;
    private static final String sslProtocol;
    private static final String hostHeader;
    private static final String accessPath;
    private static final String cacheControl;
    private static final String errorPage;
    private static final long defaultSessionTimeoutMillis;

    private final Path webAppDir;
    private final Path tempDir;
    private final Path docRoot;
    private final Path resourceBase;
    private final String appVersion;
    private final String scriptsBaseUrl;
    private final AuthenticationOperations operation;
    private final boolean saasPlatformUsed;
    private final Logger logger;
    private WebConfiguration configuration;
    private Server httpServer;
    private Server httpsServer;

    public JettyWebServer(final String appVersion,
                          final WebConfiguration configuration,
                          final Path webAppDir,
                          final Path tempDir,
                          final Path docRoot,
                          final Path resourceBase,
                          final AuthenticationOperations operation,
                          final boolean saasPlatformUsed) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(webAppDir);
        this.webAppDir = webAppDir;
        Parameters.assertNotNull(tempDir);
        this.tempDir = tempDir;
        Parameters.assertNotNull(docRoot);
        this.docRoot = docRoot;
        Parameters.assertNotNull(resourceBase);
        this.resourceBase = resourceBase;
        Parameters.assertNotNull(appVersion);
        this.appVersion = appVersion;
        this.scriptsBaseUrl = String.format(strings[34], appVersion);
        Parameters.assertNotNull(operation);
        this.operation = operation;
        this.saasPlatformUsed = saasPlatformUsed;
        this.logger = Logger.getLogger(strings[8]);
    }

    @Override
    public WebConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void setConfiguration(final WebConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public String getHttpUrl() {
        if (configuration.isHttpEnabled()) {
            final String host = resolveHost(configuration.getHttpAddress());
            return String.format(strings[47], host, configuration.getHttpPort(), strings[28]);
        } else {
            return null;
        }
    }

    @Override
    public String getHttpsUrl() {
        if (configuration.isHttpsEnabled()) {
            final String host = resolveHost(configuration.getHttpsAddress());
            return String.format(strings[29], host, configuration.getHttpsPort(), strings[36]);
        } else {
            return null;
        }
    }

    @Override
    public String getHttpAccessUrl() {
        if (configuration.isHttpEnabled()) {
            final String host = resolveHost(configuration.getHttpAddress());
            return String.format(strings[14], host, configuration.getHttpPort(), strings[17]);
        } else {
            return null;
        }
    }

    @Override
    public String getHttpsAccessUrl() {
        if (configuration.isHttpsEnabled()) {
            final String host = resolveHost(configuration.getHttpsAddress());
            return String.format(strings[54], host, configuration.getHttpsPort(), strings[6]);
        } else {
            return null;
        }
    }

    @Override
    public void handle(final DomainAvailableEvent event, final EventContext context) {
        event.domain().attach((RecordSubscriber) this, BaseUriQuery.class);
    }

    @Override
    public void handle(final DomainNotAvailableEvent event, final EventContext context) {
        event.domain().detach((RecordSubscriber) this, BaseUriQuery.class);
    }

    @Override
    public synchronized void reconfigure(final Reconfigurable reconfigurable, final EventContext context) throws EventException {
        try {
            reconfigurable.apply(configuration,
                                 operation.resourceSettings().getResources(),
                                 operation.dataSettings().getData());
        } catch (WrappedException e) {
            throw new EventException(reconfigurable, e);
        }
    }

    @Override
    public void redirectToWebServer(final BaseUriQuery query, final EventContext context) throws EventException {
        boolean https = saasPlatformUsed || query.isSecure();
        String protocol = https ? strings[15] : strings[16];
        String address = https ? configuration.getHttpsAddress() : configuration.getHttpAddress();
        String host = StringHelper.isNotBlank(configuration.getServerName()) ? configuration.getServerName() : address;
        int port = https ? configuration.getHttpsPort() : configuration.getHttpPort();
        try {
            query.setBaseUri(new URI(protocol, null, host, port, EMPTY, null, null).normalize());
        } catch (URISyntaxException e) {
            query.setBaseUri(URI.create(String.format(strings[9], protocol, address, port, EMPTY)).normalize());
        }
    }

    @Override
    protected void actualStart() throws Exception {
        attachEvents();
        try {
            startServers();
            logStartup();
        } catch (final Exception e) {
            detachEvents();
            stopServers();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        detachEvents();
        stopServers();
        logShutdown();
    }

    private void attachEvents() {
        this.context.events().attach((EventHandler) this, DomainAvailableEvent.class);
        this.context.events().attach((EventHandler) this, DomainNotAvailableEvent.class);
        this.context.events().attach((RecordSubscriber) this, Reconfigurable.class);
        this.context.events().attach((RecordSubscriber) this, BaseUriQuery.class);
    }

    private void detachEvents() {
        this.context.events().detach((EventHandler) this, DomainAvailableEvent.class);
        this.context.events().detach((EventHandler) this, DomainNotAvailableEvent.class);
        this.context.events().detach((RecordSubscriber) this, Reconfigurable.class);
        this.context.events().detach((RecordSubscriber) this, BaseUriQuery.class);
    }

    private void startServers() throws Exception {
        final ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            try {
                Thread.currentThread().setContextClassLoader(Server.class.getClassLoader());
                createServers();
                if (httpServer != null) {
                    httpServer.start();
                }
            } catch (final Exception e) {
                throw wrapException(e);
            }
            try {
                if (httpsServer != null) {
                    httpsServer.start();
                }
            } catch (final Exception e) {
                throw wrapException(e);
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

    private void stopServer(final Server server) {
        if (server == null) {
            return;
        }
        try {
            server.stop();
        } catch (final Exception e) {
            // stop failures are ignored
        }
    }

    private void createServers() throws Exception {
        createHttpServer();
        createHttpsServer();
    }

    private void createHttpServer() throws Exception {
        try {
            if (!configuration.isHttpEnabled()) {
                return;
            }
        } catch (final Exception e) {
            throw wrapException(e);
        }
        httpServer = new Server();
        httpServer.setStopAtShutdown(true);
        configureHttpConnector(httpServer);
        configureHandlers(httpServer, configuration.getHttpPort());
    }

    private void createHttpsServer() throws Exception {
        try {
            if (!configuration.isHttpsEnabled()) {
                return;
            }
        } catch (final Exception e) {
            throw wrapException(e);
        }
        final QueuedThreadPool pool;
        try {
            if (configuration.isFipsModeRequired()) {
                pool = new QueuedThreadPool(200, 200, 60000, -1, null, null, ThreadFactories.create(strings[18]));
            } else {
                pool = new QueuedThreadPool();
            }
        } catch (final Exception e) {
            throw wrapException(e);
        }
        httpsServer = new Server(pool);
        httpsServer.setStopAtShutdown(true);
        configureHttpsConnector(httpsServer);
        configureHandlers(httpsServer, configuration.getHttpsPort());
    }

    private void configureHttpConnector(final Server server) {
        final HttpConfiguration config = new HttpConfiguration();
        config.setSendServerVersion(false);
        config.setSendXPoweredBy(false);
        applyForwardedHeaders(config, this.configuration.getHttpPort());
        final ServerConnector connector = new ServerConnector(server, new HttpConnectionFactory(config));
        connector.setHost(this.configuration.getHttpAddress());
        connector.setPort(this.configuration.getHttpPort());
        connector.setIdleTimeout(10 * 60 * 1000L);
        connector.setReuseAddress(true);
        connector.setAcceptQueueSize(this.configuration.getBacklog());
        server.addConnector(connector);
    }

    private void configureHttpsConnector(final Server server) throws Exception {
        final SslContextFactory.Server sslContextFactory = new SslContextFactory.Server();
        try {
            sslContextFactory.setSslContext(createSslContext());
            sslContextFactory.setNeedClientAuth(configuration.isClientCertificateRequired());
            sslContextFactory.setRenegotiationAllowed(configuration.isSslRenegotiationAllowed());
            sslContextFactory.setIncludeProtocols(resolveSslProtocols());
            if (configuration.getExcludedCiphers() != null) {
                sslContextFactory.setExcludeCipherSuites(configuration.getExcludedCiphers());
            }
        } catch (final Exception e) {
            throw wrapException(e);
        }
        final HttpConfiguration config = new HttpConfiguration();
        config.setSendServerVersion(false);
        config.setSendXPoweredBy(false);
        config.setSecurePort(this.configuration.getHttpsPort());
        config.addCustomizer(new SecureRequestCustomizer());
        applyForwardedHeaders(config, this.configuration.getHttpsPort());
        final ServerConnector connector = new ServerConnector(server,
                                                              new SslConnectionFactory(sslContextFactory, strings[23]),
                                                              new HttpConnectionFactory(config));
        connector.setHost(this.configuration.getHttpsAddress());
        connector.setPort(this.configuration.getHttpsPort());
        connector.setIdleTimeout(10 * 60 * 1000L);
        connector.setReuseAddress(true);
        connector.setAcceptQueueSize(this.configuration.getBacklog());
        server.addConnector(connector);
    }

    private SSLContext createSslContext() throws Exception {
        final KeyPairRecord pair = this.context.keyStore.get(configuration.getKeyAlias()).asKeyPairRecord();
        return com.elrorio.util.net.ssl.SslContextFactory.contextFor(pair.getPrivate(), pair.getCertificates(),
                new WebTrustManager(this), configuration.isFipsModeRequired());
    }


    private String[] resolveSslProtocols() {
        List<String> disallowed;
        final String[] allowed = configuration.getEnabledSslProtocols();
        if(allowed == null || allowed.length == 0) {
            disallowed = CollectionUtils.toList(this.context.restrictedSslProtocols);
        } else {
            disallowed = new ArrayList<>(this.context.restrictedSslProtocols.length);
            for (final String protocol : this.context.restrictedSslProtocols) {
                if (ArrayHelper.notContains(allowed, protocol)) {
                    disallowed.add(protocol);
                }
            }
        }

        final String[] supported = com.elrorio.util.net.ssl.SslContextFactory.supportedProtocols();
        List<String> supportedList = new ArrayList<>();
        for(String candidate : supported) {
            if(!disallowed.contains(candidate)) {
                supportedList.add(candidate);
            }
        }
        return supportedList.toArray(new String[]{});
    }

    private void applyForwardedHeaders(final HttpConfiguration config, final int port) {
        final String proxyHost = configuration.getServerName();
        if (proxyHost != null && !proxyHost.isEmpty()) {
            final ForwardedRequestCustomizer forwarded = new ForwardedRequestCustomizer();
            forwarded.setForcedHost(configuration.isIncludeServerPort() ? String.format(strings[42], proxyHost, port)
                    : proxyHost);
            forwarded.setForwardedForHeader(EMPTY);
            forwarded.setForwardedHostHeader(EMPTY);
            forwarded.setForwardedServerHeader(EMPTY);
            config.addCustomizer(forwarded);
            final HostHeaderCustomizer hostCustomizer = configuration.isIncludeServerPort() ? new HostHeaderCustomizer(proxyHost, port)
                    : new HostHeaderCustomizer(proxyHost);
            config.addCustomizer(hostCustomizer);
        }
    }

    private void configureHandlers(final Server server, final int port) throws Exception {
        final GzipHandler gzipHandler = new GzipHandler();
        gzipHandler.setIncludedMethods(strings[1], strings[20]);
        gzipHandler.setIncludedPaths(strings[4]);
        gzipHandler.setIncludedMimeTypes(strings[51], strings[37], strings[5], strings[2],
                strings[33], strings[38], strings[39], strings[11]);
        gzipHandler.setInflateBufferSize(2048);
        gzipHandler.setMinGzipSize(2048);
        final ContextHandlerCollection contexts = new ContextHandlerCollection();
        addWebAppContext(contexts, port);
        addResourceContext(contexts);
        addSecurityServlets(contexts);
        addApiServlets(contexts);
        gzipHandler.setHandler(contexts);
        server.setHandler(gzipHandler);
    }

    private void addWebAppContext(final ContextHandlerCollection contexts, final int port) {
        final RewriteHandler rewriteHandler = new RewriteHandler();
        rewriteHandler.setRewriteRequestURI(true);
        rewriteHandler.setRewritePathInfo(false);
        rewriteHandler.setOriginalPathAttribute(strings[12]);

        rewriteHandler.addRule(new PathRewriteRule(strings[35], strings[0]));
        rewriteHandler.addRule(new WebConfigurationRule(configuration));
        rewriteHandler.addRule(new StrictTransportSecurityRule(configuration.getStrictTransportSecurityPolicy()));

        contexts.addHandler(rewriteHandler);
        final WebAppContext context = new WebAppContext(rewriteHandler, webAppDir.toString(), EMPTY);
        context.addLifeCycleListener(new SessionTimeoutListener(configuration.getHttpSessionTtlMillis(),
                defaultSessionTimeoutMillis));
        context.setTempDirectory(tempDir.toFile());
        context.setAttribute(strings[27],
                new WebApplicationContextImpl(this.context.events()));
        context.addServlet(new PortServletHolder(), EMPTY);
        context.getSecurityHandler().setAuthenticatorFactory(new DefaultAuthenticatorFactory());
        configureSessionHandler(context.getSessionHandler(), port);
        setContextParameters(context);
    }

    private void addResourceContext(final ContextHandlerCollection contexts) {
        final ResourceHandler resourceHandler = new ResourceHandler();
        resourceHandler.setDirectoriesListed(false);
        resourceHandler.setResourceBase(resourceBase.toAbsolutePath().toString());
        resourceHandler.setCacheControl(cacheControl);

        final ContextHandler context = new ContextHandler(contexts, scriptsBaseUrl);
        context.setHandler(resourceHandler);
    }

    private void addSecurityServlets(final ContextHandlerCollection contexts) {
        final ServletContextHandler context = new ServletContextHandler(contexts, strings[49]);
        context.addFilter(SecurityHeadersFilter.class, strings[4],
                          EnumSet.of(DispatcherType.REQUEST))
               .setInitParameter(strings[10],
                                 strings[46]);
        final ServletHolder holder = new ServletHolder(strings[24], DefaultServlet.class);
        holder.setInitParameter(strings[50], docRoot.toAbsolutePath().toString());
        holder.setInitParameter(strings[30], strings[25]);
        holder.setInitParameter(strings[13], String.valueOf(false));
        context.addServlet(holder, EMPTY);
    }

    private void addApiServlets(final ContextHandlerCollection contexts) throws Exception {
        final ServletContextHandler context = new ServletContextHandler(contexts, strings[43], ServletContextHandler.NO_SESSIONS);
        context.addServlet(As2Servlet.class, strings[21]);
        context.addServlet(As2MdnServlet.class, strings[52]);
        setContextParameters(context);
        ContextParameter.AS2_SSL_SOCKET_FACTORY.set(context, createSystemSocketFactory());
    }

    private String resolveHost(final String address) {
        final String host = StringHelper.isNotBlank(configuration.getServerName()) ? configuration.getServerName() : address;
        try {
            return strings[41].equals(host) ? InetAddress.getLocalHost().getHostAddress() : host;
        } catch (final Exception e) {
            // falls back to the configured host when the local address cannot be resolved
            return host;
        }
    }

    private void configureSessionHandler(final SessionHandler handler, final int port) {
        handler.setHttpOnly(true);
        handler.setSecureRequestOnly(true);
        handler.setSessionIdPathParameterName(null);
        handler.setSessionCookie(String.format(strings[40], port));
    }

    private void setContextParameters(final ServletContextHandler context) {
        ContextParameter.SERVER.set(context, this.context);
        ContextParameter.APPLICATION_VERSION.set(context, appVersion);
        ContextParameter.USER_AUTHENTICATION_REGISTRY.set(context, this.context.userAuthenticationRegistry);
        ContextParameter.SCRIPTS_BASE_URL.set(context, scriptsBaseUrl);
        ContextParameter.SAAS_PLATFORM_USED.set(context, saasPlatformUsed);
    }

    private SSLSocketFactory createSystemSocketFactory() throws Exception {
        try {
            final KeyPairRecord pair = this.context.keyStore.get(configuration.getKeyAlias()).asKeyPairRecord();
            return com.elrorio.util.net.ssl.SslContextFactory.systemContextFor(pair.getPrivate(), pair.getCertificates(), defaultTrustManager())
                                    .getSocketFactory();
        } catch (final Exception e) {
            return com.elrorio.util.net.ssl.SslContextFactory.systemContext().getSocketFactory();
        }
    }

    private static X509TrustManager defaultTrustManager() throws Exception {
        final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (final TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new IllegalStateException();
    }

    private void logStartup() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }
        if (configuration.isHttpEnabled()) {
            logger.log(Level.INFO,
                       LogMessages.normalize(String.format(strings[7], configuration.getHttpAddress(),
                                        configuration.getHttpPort())));
        }
        if (configuration.isHttpsEnabled()) {
            logger.log(Level.INFO,
                       LogMessages.normalize(String.format(strings[3], configuration.getHttpsAddress(),
                                        configuration.getHttpsPort())));
        }
    }

    private void logShutdown() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }
        if (configuration.isHttpEnabled()) {
            logger.log(Level.INFO,
                       LogMessages.normalize(String.format(strings[22], configuration.getHttpAddress(),
                                        configuration.getHttpPort())));
        }
        if (configuration.isHttpsEnabled()) {
            logger.log(Level.INFO,
                       LogMessages.normalize(String.format(strings[32], configuration.getHttpsAddress(),
                                        configuration.getHttpsPort())));
        }
    }

    private static Exception wrapException(final Exception e) {
        return e;
    }


    private static final String EMPTY = "";
    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[55];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0002';
        int position = -1;
        int key = 13;
        boolean secondPart = false;
        while (true) {
            position++;
            final char[] value = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int decoder;
                switch (index % 7) {
                    case 0: decoder = 30; break;
                    case 1: decoder = 48; break;
                    case 2: decoder = 116; break;
                    case 3: decoder = 38; break;
                    case 4: decoder = 21; break;
                    case 5: decoder = 12; break;
                    default: decoder = 109; break;
                }
                value[index] = (char) (value[index] ^ (key ^ decoder));
                index++;
            } while (index < value.length);
            decoded[count++] = new String(value).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u000b';
            position = -1;
            key = 23;
            secondPart = true;
        }
        strings = decoded;
        welcomeFile = strings[36];
        errorPage = strings[31];
        servletName = strings[45];
        loginPath = strings[26];
        hostHeader = strings[19];
        wildcardPath = strings[53];
        defaultPage = strings[48];
        sslProtocol = strings[26];
        accessPath = strings[17];
        cacheControl = strings[44] + Time.days(90).toSeconds();
        defaultSessionTimeoutMillis = Time.hours(6).toMillis();
    }

}
