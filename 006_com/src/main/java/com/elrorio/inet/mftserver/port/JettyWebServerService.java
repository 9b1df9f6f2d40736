package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.subsystems.management.web.rest.ContextParameter;
import com.elrorio.inet.mft.subsystems.management.web.rest.WebSessionListener;
import com.elrorio.inet.mft.transport.web.security.SecurityHeadersFilter;
import com.elrorio.inet.mftserver.operation.ManagementWebServer;
import com.elrorio.inet.mftserver.operation.ServerContext;
import com.elrorio.inet.mftserver.operation.ServerKey;
import com.elrorio.util.ArrayFormatter;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.Time;
import com.elrorio.util.service.AbstractService;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.servlet.DispatcherType;

import org.eclipse.jetty.rewrite.handler.RewriteHandler;
import org.eclipse.jetty.security.DefaultAuthenticatorFactory;
import org.eclipse.jetty.server.ConnectionFactory;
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

public class JettyWebServerService extends AbstractService<ServerContext> implements ManagementWebServer {

    private static final String EMPTY = "";
    private static final String servletPath;
    private static final String cacheControl;
    private static final long cleanupIntervalMillis;
    private final Path rootDir;
    private final Path resourcesDir;
    private final Path scriptsDir;
    private final String applicationVersion;
    private final String scriptsBaseUrl;
    private final String helpUrl;
    private final String helpDeskUrl;
    private final boolean saasPlatformUsed;
    private final Logger logger;
    private ManagementWebServerConfiguration configuration;
    private Server httpServer;
    private Server httpsServer;
    private static final String[] strings;

    public JettyWebServerService(String applicationVersion,
                                 ManagementWebServerConfiguration configuration,
                                 Path scriptsDir,
                                 Path rootDir,
                                 Path resourcesDir,
                                 String helpUrl,
                                 String helpDeskUrl,
                                 boolean saasPlatformUsed) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(scriptsDir);
        this.scriptsDir = scriptsDir;
        Parameters.assertNotNull(applicationVersion);
        this.applicationVersion = applicationVersion;
        scriptsBaseUrl = String.format(strings[8], applicationVersion);
        Parameters.assertNotNull(rootDir);
        this.rootDir = rootDir;
        Parameters.assertNotNull(resourcesDir);
        this.resourcesDir = resourcesDir;
        Parameters.assertNotNull(helpUrl);
        this.helpUrl = helpUrl;
        Parameters.assertNotNull(helpDeskUrl);
        this.helpDeskUrl = helpDeskUrl;
        this.saasPlatformUsed = saasPlatformUsed;
        this.logger = Logger.getLogger(strings[6]);
    }

    @Override
    public ManagementWebServerConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void setConfiguration(ManagementWebServerConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    @Override
    protected void actualStart() throws Exception {
        try {
            startServers();
            logStartup();
        } catch (Exception e) {
            stopServers();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        this.stopServers();
        this.logShutdown();
    }

    private void startServers() throws Exception {
        ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(Server.class.getClassLoader());
            this.initServers();
            if (this.httpServer != null) {
                this.httpServer.start();
            }
            if (this.httpsServer != null) {
                this.httpsServer.start();
            }
        } finally {
            Thread.currentThread().setContextClassLoader(contextClassLoader);
        }
    }

    private void stopServers() {
        try {
            if (this.httpServer != null) {
                this.httpServer.stop();
            }
        } catch (Exception e) {
        }

        this.httpServer = null;
        try {
            if (this.httpsServer != null) {
                this.httpsServer.stop();
            }
        } catch (Exception e) {
        }

        this.httpsServer = null;
    }

    private void initServers() throws Exception {
        this.initHttpServer();
        this.initHttpsServer();
    }

    private void initHttpServer() throws Exception {
        if (!this.configuration.isHttpEnabled()) {
            return;
        }

        this.httpServer = new Server();
        this.httpServer.setStopAtShutdown(true);
        this.addHttpConnector(this.httpServer);
        this.configureHandlers(this.httpServer, this.configuration.getHttpPort());
    }

    private void initHttpsServer() throws Exception {
        if (!this.configuration.isHttpsEnabled()) {
            return;
        }

        QueuedThreadPool threadPool;
        if (this.configuration.isFipsModeRequired()) {
            threadPool = new QueuedThreadPool(200, 200, 60000, -1, null, null, SecurityProviders.threadFactory(strings[16]));
        } else {
            threadPool = new QueuedThreadPool();
        }

        this.httpsServer = new Server(threadPool);
        this.httpsServer.setStopAtShutdown(true);
        this.addHttpsConnector(this.httpsServer);
        this.configureHandlers(this.httpsServer, this.configuration.getHttpsPort());
    }

    private void addHttpConnector(Server server) {
        HttpConfiguration httpConfig = new HttpConfiguration();
        httpConfig.setSendServerVersion(false);
        httpConfig.setSendXPoweredBy(false);
        this.applyForwardedCustomizers(httpConfig, this.configuration.getHttpPort());
        ServerConnector connector = new ServerConnector(server, new ConnectionFactory[]{new HttpConnectionFactory(httpConfig)});
        connector.setHost(this.configuration.getHttpHost());
        connector.setPort(this.configuration.getHttpPort());
        connector.setReuseAddress(true);
        connector.setAcceptQueueSize(128);
        server.addConnector(connector);
    }

    private void addHttpsConnector(Server server) throws Exception {
        SslContextFactory.Server factory = new SslContextFactory.Server();

        factory.setSslContext(this.createSslContext());
        factory.setNeedClientAuth(this.configuration.isClientCertificateRequired());
        factory.setRenegotiationAllowed(this.configuration.isSslRenegotiationAllowed());
        factory.setExcludeProtocols(this.enabledProtocols());
        if (this.configuration.getExcludedCiphers() != null) {
            factory.setExcludeCipherSuites(this.configuration.getExcludedCiphers());
        }

        HttpConfiguration httpConfig = new HttpConfiguration();
        httpConfig.setSendServerVersion(false);
        httpConfig.setSendXPoweredBy(false);
        httpConfig.setSecureScheme(strings[22]);
        httpConfig.setSecurePort(this.configuration.getHttpsPort());
        httpConfig.addCustomizer(new SecureRequestCustomizer());
        this.applyForwardedCustomizers(httpConfig, this.configuration.getHttpsPort());
        ServerConnector connector = new ServerConnector(server, new ConnectionFactory[]{new SslConnectionFactory(factory, strings[5]), new HttpConnectionFactory(httpConfig)});
        connector.setHost(this.configuration.getHttpsHost());
        connector.setPort(this.configuration.getHttpsPort());
        connector.setReuseAddress(true);
        connector.setAcceptQueueSize(128);
        server.addConnector(connector);
    }

    private SSLContext createSslContext() throws Exception {
        ServerKey serverKey = ((ServerContext) this.serverContext).keyManager.getKey(this.configuration.getHttpsKeyAlias());
        return com.elrorio.util.net.ssl.SslContextFactory.contextFor(serverKey.privateKey, serverKey.certificates, this.configuration.isFipsModeRequired());
    }

    // Returns the supported protocols that are not enabled, i.e. the ones to exclude.
    private String[] enabledProtocols() {
        String[] enabledSslProtocols = this.configuration.getEnabledSslProtocols();
        List enabled;
        if (enabledSslProtocols == null || enabledSslProtocols.length == 0) {
            enabled = CollectionUtil.toList(((ServerContext) this.serverContext).allProtocols);
        } else {
            enabled = new ArrayList(((ServerContext) this.serverContext).allProtocols.length);
            String[] configured = ((ServerContext) this.serverContext).allProtocols;
            for (String existingProtocol : configured) {
                if (ArrayFormatter.contains(enabledSslProtocols, existingProtocol)) {
                    enabled.add(existingProtocol);
                }
            }
        }

        String[] supportedByServer = com.elrorio.util.net.ssl.SslContextFactory.supportedProtocols();
        List disabled = new ArrayList();
        for (String supported : supportedByServer) {
            if (!enabled.contains(supported)) {
                disabled.add(supported);
            }
        }

        return (String[]) disabled.toArray(new String[0]);
    }

    private void configureHandlers(Server server, int port) throws Exception {
        GzipHandler gzipHandler = new GzipHandler();
        gzipHandler.setIncludedMethods(strings[9], strings[26]);
        gzipHandler.setIncludedPaths(strings[7]);
        gzipHandler.setIncludedMimeTypes(strings[10], strings[40], strings[14], strings[30], strings[17], strings[24], strings[21], strings[15]);
        gzipHandler.setInflateBufferSize(2048);
        gzipHandler.setMinGzipSize(2048);
        ContextHandlerCollection handlers = new ContextHandlerCollection();
        this.addWebAppContext(handlers, port);
        this.addScriptsResourceHandler(handlers);
        this.addRootResourceHandler(handlers);
        this.addResourcesServlet(handlers);
        gzipHandler.setHandler(handlers);
        server.setHandler(gzipHandler);
    }

    private void addWebAppContext(ContextHandlerCollection handlers, int port) throws Exception {
        RewriteHandler rewriteHandler = new RewriteHandler();
        rewriteHandler.setRewriteRequestURI(false);
        rewriteHandler.setRewritePathInfo(false);
        rewriteHandler.setOriginalPathAttribute(strings[11]);
        rewriteHandler.addRule(new RedirectRule(strings[3], strings[28]));
        rewriteHandler.addRule(new HstsHeaderRule(this.configuration.getStrictTransportSecurityPolicy()));
        handlers.addHandler(rewriteHandler);
        WebAppContext webAppContext = new WebAppContext(rewriteHandler, strings[31], EMPTY);
        webAppContext.addLifeCycleListener(new SessionTtlListener(this.configuration.getHttpSessionTtlMillis(), cleanupIntervalMillis));
        webAppContext.addServlet(new FallbackServlet(), EMPTY);
        webAppContext.getSecurityHandler().setAuthenticatorFactory(new DefaultAuthenticatorFactory());
        SessionHandler sessionHandler = webAppContext.getSessionHandler();
        sessionHandler.setHttpOnly(true);
        sessionHandler.setSecureRequestOnly(true);
        sessionHandler.addEventListener(new WebSessionListener());
        sessionHandler.setSessionCookie(String.format(strings[32], port));
        ContextParameter.SERVER.set(webAppContext, this.serverContext);
        ContextParameter.APPLICATION_VERSION.set(webAppContext, this.applicationVersion);
        ContextParameter.HELP_URL.set(webAppContext, this.helpUrl);
        ContextParameter.HELP_DESK_URL.set(webAppContext, this.helpDeskUrl);
        ContextParameter.REST_API_HELP_URL.set(webAppContext, strings[12]);
        ContextParameter.SCRIPTS_BASE_URL.set(webAppContext, this.scriptsBaseUrl);
        ContextParameter.SAAS_PLATFORM_USED.set(webAppContext, this.saasPlatformUsed);
    }

    private void addRootResourceHandler(ContextHandlerCollection handlers) {
        ResourceHandler rootResources = new ResourceHandler();
        rootResources.setDirectoriesListed(false);
        rootResources.setResourceBase(this.rootDir.toAbsolutePath().toString());
        rootResources.setCacheControl(strings[0]);
        (new ContextHandler(handlers, strings[38])).setHandler(rootResources);
    }

    private void addScriptsResourceHandler(ContextHandlerCollection handlers) {
        ResourceHandler scriptsResources = new ResourceHandler();
        scriptsResources.setDirectoriesListed(false);
        scriptsResources.setResourceBase(this.scriptsDir.toAbsolutePath().toString());
        scriptsResources.setCacheControl(cacheControl);
        (new ContextHandler(handlers, this.scriptsBaseUrl)).setHandler(scriptsResources);
    }

    private void addResourcesServlet(ContextHandlerCollection handlers) {
        ServletContextHandler servletContextHandler = new ServletContextHandler(handlers, servletPath);
        servletContextHandler.addFilter(SecurityHeadersFilter.class, strings[28], EnumSet.of(DispatcherType.REQUEST)).setInitParameter(strings[19], strings[1]);
        ServletHolder defaultServletHolder = new ServletHolder(strings[33], DefaultServlet.class);
        defaultServletHolder.setInitParameter(strings[37], this.resourcesDir.toAbsolutePath().toString());
        defaultServletHolder.setInitParameter(strings[27], strings[29]);
        defaultServletHolder.setInitParameter(strings[34], String.valueOf(false));
        servletContextHandler.addServlet(defaultServletHolder, EMPTY);
    }

    private void applyForwardedCustomizers(HttpConfiguration httpConfig, int port) {
        String serverName = this.configuration.getServerName();
        if (serverName != null && !serverName.isEmpty()) {
            ForwardedRequestCustomizer forwardedRequestCustomizer = new ForwardedRequestCustomizer();
            forwardedRequestCustomizer.setForcedHost(this.configuration.isIncludeServerPort() ? String.format(strings[25], serverName, port) : serverName);
            forwardedRequestCustomizer.setForwardedForHeader(EMPTY);
            forwardedRequestCustomizer.setForwardedHostHeader(EMPTY);
            forwardedRequestCustomizer.setForwardedServerHeader(EMPTY);
            httpConfig.addCustomizer(forwardedRequestCustomizer);
            httpConfig.addCustomizer(this.configuration.isIncludeServerPort() ? new HostHeaderCustomizer(serverName, port) : new HostHeaderCustomizer(serverName));
        }
    }

    private void logStartup() {
        if (this.logger.isLoggable(Level.INFO)) {
            if (this.configuration.isHttpEnabled()) {
                this.logger.log(Level.INFO, String.format(strings[13], this.configuration.getHttpHost(), this.configuration.getHttpPort()));
            }

            if (this.configuration.isHttpsEnabled()) {
                this.logger.log(Level.INFO, String.format(strings[39], this.configuration.getHttpsHost(), this.configuration.getHttpsPort()));
            }

        }
    }

    private void logShutdown() {
        if (this.logger.isLoggable(Level.INFO)) {
            if (this.configuration.isHttpEnabled()) {
                this.logger.log(Level.INFO, String.format(strings[35], this.configuration.getHttpHost(), this.configuration.getHttpPort()));
            }

            if (this.configuration.isHttpsEnabled()) {
                this.logger.log(Level.INFO, String.format(strings[20], this.configuration.getHttpsHost(), this.configuration.getHttpsPort()));
            }

        }
    }

    // Decodes length-prefixed entries of data into target starting at index; returns the next free index.
    private static int decode(String[] target, int index, String data, int firstLength, int key) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int offset = 0; offset < chars.length; offset++) {
                int mask;
                switch (offset % 7) {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 78;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                chars[offset] = (char) (chars[offset] ^ (key ^ mask));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
            position++;
        }
    }

    static {
        String[] decoded = new String[41];
        int count = decode(decoded, 0, "", '!', 12);
        decode(decoded, count, "", '/', 103);
        strings = decoded;
        servletPath = strings[36];
        cacheControl = strings[23] + Time.days(90L).toSeconds();
        cleanupIntervalMillis = Time.hours(6L).toMillis();
    }
}
