package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.filetransfer.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.subsystems.management.web.rest.ContextParameter;
import com.elrorio.inet.mft.subsystems.management.web.rest.WebSessionListener;
import com.elrorio.inet.mft.transport.web.security.SecurityHeadersFilter;
import com.elrorio.inet.mftserver.operation.ManagementWebServerControl;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.mftserver.operation.ServerKey;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.ThreadFactories;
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
import org.eclipse.jetty.security.SecurityHandler;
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
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.webapp.WebAppContext;

public class ManagementWebServer extends AbstractService<MftServer> implements ManagementWebServerControl {
    private static final String restApiHelpUrlUnused;
    private static final String tokenKeyName;
    private static final String restApiHelpUrl;
    private static final String cacheControl;

    private static final long defaultSessionTimeoutMillis;

    private final Path staticResourceDir;
    private final Path webAppDir;
    private final String helpUrl;
    private final String helpDeskUrl;
    private final Logger logger;
    private ManagementWebServerConfiguration configuration;
    private Server httpServer;
    private Server httpsServer;
    private static final String[] strings;

    public ManagementWebServer(ManagementWebServerConfiguration configuration, Path staticResourceDir, Path webAppDir, String helpUrl, String helpDeskUrl) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(staticResourceDir);
        this.staticResourceDir = staticResourceDir;
        Parameters.assertNotNull(webAppDir);
        this.webAppDir = webAppDir;
        Parameters.assertNotNull(helpUrl);
        this.helpUrl = helpUrl;
        Parameters.assertNotNull(helpDeskUrl);
        this.helpDeskUrl = helpDeskUrl;

        this.logger = Logger.getLogger(strings[19]);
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
        } catch(Exception e) {
            stopServers();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        stopServers();
        logShutdown();
    }

    private void startServers() throws Exception {
        ClassLoader oldCl = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(Server.class.getClassLoader());
            createServers();
            if (httpServer != null) {
                httpServer.start();
            }
            if (httpsServer != null) {
                httpsServer.start();
            }
        } finally {
            Thread.currentThread().setContextClassLoader(oldCl);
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
        } catch(Exception ignored) {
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
        configureHandlerChain(httpServer, configuration.getHttpPort());
    }

    private void createHttpsServer() throws Exception {
        if (!configuration.isHttpsEnabled()) {
            return;
        }

        QueuedThreadPool threadPool;
        if (configuration.isFipsModeRequired()) {
            threadPool = new QueuedThreadPool(200, 200, 60000, -1, null, null, ThreadFactories.named(strings[34]));
        } else {
            threadPool = new QueuedThreadPool();
        }

        httpsServer = new Server(threadPool);
        httpsServer.setStopAtShutdown(true);

        configureHttpsConnector(httpsServer);
        configureHandlerChain(httpsServer, configuration.getHttpsPort());
    }

    private void configureHttpConnector(Server server) {
        HttpConfiguration config = new HttpConfiguration();
        config.setSendServerVersion(false);
        config.setSendXPoweredBy(false);
        addForwardedCustomizers(config, configuration.getHttpPort());

        ServerConnector http = new ServerConnector(server, new HttpConnectionFactory(config));
        http.setHost(configuration.getHttpHost());
        http.setPort(configuration.getHttpPort());
        http.setReuseAddress(true);
        http.setAcceptQueueSize(128);
        server.addConnector(http);
    }

    private void configureHttpsConnector(Server server) throws Exception {
        SslContextFactory.Server sslContextFactory = new SslContextFactory.Server();
        try {
            sslContextFactory.setSslContext(createSslContext());
            sslContextFactory.setNeedClientAuth(configuration.isClientCertificateRequired());
            sslContextFactory.setRenegotiationAllowed(configuration.isSslRenegotiationAllowed());
            sslContextFactory.setExcludeProtocols(getExcludedProtocols());

            if (configuration.getExcludedCiphers() != null) {
                sslContextFactory.setExcludeCipherSuites(configuration.getExcludedCiphers());
            }
        } catch (Exception e) {
            throw e;
        }

        HttpConfiguration config = new HttpConfiguration();
        config.setSendServerVersion(false);
        config.setSendXPoweredBy(false);
        config.setSecureScheme(strings[6]);
        config.setSecurePort(configuration.getHttpsPort());
        config.addCustomizer(new SecureRequestCustomizer());
        addForwardedCustomizers(config, configuration.getHttpsPort());

        ServerConnector https = new ServerConnector(
                server,
                new SslConnectionFactory(sslContextFactory, strings[31]),
                new HttpConnectionFactory(config)
        );
        https.setHost(configuration.getHttpsHost());
        https.setPort(configuration.getHttpsPort());
        https.setReuseAddress(true);
        https.setAcceptQueueSize(128);
        server.addConnector(https);
    }

    private SSLContext createSslContext() throws Exception {
        ServerKey serverKey = owner.serverKeys.getKey(configuration.getHttpsKeyAlias());
        return com.elrorio.util.net.ssl.SslContextFactory.contextFor(serverKey.privateKey, serverKey.certificates, configuration.isFipsModeRequired());
    }

    // Supported protocols that are not among the enabled ones get excluded.
    private String[] getExcludedProtocols() {
        int flowMode = ControlFlags.current();
        String[] enabledProtocols = configuration.getEnabledSslProtocols();
        List<String> enabledProtocolsList;
        String[] supportedProtocols;
        selectSupported: {
            if (enabledProtocols == null || enabledProtocols.length == 0) {
                enabledProtocolsList = ListUtils.asList(owner.sslProtocols);
                if (flowMode != 0) {
                    supportedProtocols = com.elrorio.util.net.ssl.SslContextFactory.supportedProtocols();
                    break selectSupported;
                }
            }
            enabledProtocolsList = new ArrayList<String>(owner.sslProtocols.length);
            for(String protocol : owner.sslProtocols) {
                if (flowMode == 0) {
                    supportedProtocols = enabledProtocols;
                    break selectSupported;
                }
                if (ArrayUtils.contains(enabledProtocols, protocol)) {
                    enabledProtocolsList.add(protocol);
                }
            }
            supportedProtocols = com.elrorio.util.net.ssl.SslContextFactory.supportedProtocols();
        }

        List<String> excludedProtocolsList = new ArrayList<String>();
        for(String protocol : supportedProtocols) {
            if (flowMode == 0) {
                return supportedProtocols;
            }
            if (!enabledProtocolsList.contains(protocol)) {
                excludedProtocolsList.add(protocol);
            }
        }

        String[] excludedProtocols = excludedProtocolsList.toArray(new String[0]);
        return excludedProtocols;
    }

    private void configureHandlerChain(Server server, int port) throws Exception {
        GzipHandler gzip = new GzipHandler();
        gzip.setIncludedMethods(strings[12], strings[10]);
        gzip.setIncludedPaths(strings[14]);
        gzip.setIncludedMimeTypes(strings[25], strings[36], strings[16], strings[32], strings[29], strings[21], strings[27], strings[22]);
        gzip.setInflateBufferSize(2048);
        gzip.setMinGzipSize(2048);

        ContextHandlerCollection handlers = new ContextHandlerCollection();
        addWebAppContext(handlers, port);
        addResourceHandler(handlers);
        addServletHandler(handlers);

        gzip.setHandler(handlers);
        server.setHandler(gzip);
    }

    private void addWebAppContext(ContextHandlerCollection handlers, int port) throws Exception {
        RewriteHandler rewriteHandler = new RewriteHandler();
        rewriteHandler.setRewriteRequestURI(false);
        rewriteHandler.setRewritePathInfo(false);
        rewriteHandler.setOriginalPathAttribute(strings[13]);
        rewriteHandler.addRule(new PathRewriteRule(strings[8], strings[26]));
        rewriteHandler.addRule(new StrictTransportSecurityRule(configuration.getStrictTransportSecurityPolicy()));
        handlers.addHandler(rewriteHandler);

        WebAppContext context = new WebAppContext(rewriteHandler, strings[11], "");
        context.addLifeCycleListener(new SessionTimeoutListener(configuration.getHttpSessionTtlMillis(), defaultSessionTimeoutMillis));
        context.addServlet(new ManagementServlet(), "");

        DefaultAuthenticatorFactory authenticatorFactory = new DefaultAuthenticatorFactory();
        SecurityHandler securityHandler = context.getSecurityHandler();
        securityHandler.setAuthenticatorFactory(authenticatorFactory);

        SessionHandler sessionHandler = context.getSessionHandler();
        sessionHandler.setHttpOnly(true);
        sessionHandler.setSecureRequestOnly(true);
        sessionHandler.addEventListener(new WebSessionListener());
        sessionHandler.setSessionCookie(String.format(strings[20], port));

        ContextParameter.SERVER.set(context, owner);
        ContextParameter.HELP_URL.set(context, helpUrl);
        ContextParameter.HELP_DESK_URL.set(context, helpDeskUrl);
        ContextParameter.REST_API_HELP_URL.set(context, strings[23]);
    }

    private void addResourceHandler(ContextHandlerCollection handlers) {
        ResourceHandler resourceHandler = new ResourceHandler();
        resourceHandler.setDirectoriesListed(false);
        resourceHandler.setResourceBase(staticResourceDir.toAbsolutePath().toString());
        resourceHandler.setCacheControl(cacheControl);

        ContextHandler resourceContext = new ContextHandler(handlers, strings[1]);
        resourceContext.setHandler(resourceHandler);
    }

    private void addServletHandler(ContextHandlerCollection handlers) {
        ServletContextHandler context = new ServletContextHandler(handlers, strings[3]);
        FilterHolder filter = context.addFilter(SecurityHeadersFilter.class, strings[26], EnumSet.of(DispatcherType.REQUEST));
        filter.setInitParameter(strings[33], strings[0]);

        ServletHolder servlet = new ServletHolder(strings[5], DefaultServlet.class);
        servlet.setInitParameter(strings[37], webAppDir.toAbsolutePath().toString());
        servlet.setInitParameter(strings[18], strings[7]);
        servlet.setInitParameter(strings[4], String.valueOf(false));

        context.addServlet(servlet, "");
    }

    private void addForwardedCustomizers(HttpConfiguration config, int port) {
        String serverName = configuration.getServerName();
        if (serverName == null || serverName.isEmpty()) {
            return;
        }

        ForwardedRequestCustomizer forwardedCustomizer = new ForwardedRequestCustomizer();
        String host = configuration.isIncludeServerPort() ? String.format(strings[35], serverName, port) : serverName;
        forwardedCustomizer.setForcedHost(host);
        forwardedCustomizer.setForwardedForHeader("");
        forwardedCustomizer.setForwardedHostHeader("");
        forwardedCustomizer.setForwardedServerHeader("");
        config.addCustomizer(forwardedCustomizer);

        HostHeaderCustomizer hostCustomizer = configuration.isIncludeServerPort() ? new HostHeaderCustomizer(serverName, port) : new HostHeaderCustomizer(serverName);
        config.addCustomizer(hostCustomizer);
    }

    private void logStartup() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }

        if (configuration.isHttpEnabled()) {
            logger.log(Level.INFO, String.format(strings[9], configuration.getHttpHost(), configuration.getHttpPort()));
        }

        if (configuration.isHttpsEnabled()) {
            logger.log(Level.INFO, String.format(strings[17], configuration.getHttpsHost(), configuration.getHttpsPort()));
        }
    }

    private void logShutdown() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }

        if (configuration.isHttpEnabled()) {
            logger.log(Level.INFO, String.format(strings[24], configuration.getHttpHost(), configuration.getHttpPort()));
        }

        if (configuration.isHttpsEnabled()) {
            logger.log(Level.INFO, String.format(strings[15], configuration.getHttpsHost(), configuration.getHttpsPort()));
        }
    }

static {
    String[] decoded = new String[38];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char segmentLength = '\n';
    int position = -1;
    int key = 18;
    boolean secondBlock = false;
    while (true) {
        char[] chars = data.substring(++position, position + segmentLength).toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0: mask = 52;
                    break;
                case 1: mask = 22;
                    break;
                case 2: mask = 92;
                    break;
                case 3: mask = 65;
                    break;
                case 4: mask = 119;
                    break;
                case 5: mask = 22;
                    break;
                default:
                    mask = 30;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);

        decoded[count++] = new String(chars).intern();
        if ((position += segmentLength) < dataLength) {
            segmentLength = data.charAt(position);
            continue;
        }
        if (secondBlock) {
            break;
        }
        // the remaining entries come from a second block decoded with another key
        data = "";
        dataLength = data.length();
        segmentLength = '\n';
        position = -1;
        key = 67;
        secondBlock = true;
    }
    strings = decoded;
    tokenKeyName = strings[2];
    restApiHelpUrl = strings[23];
    cacheControl = strings[30];
    restApiHelpUrlUnused = strings[28];
    defaultSessionTimeoutMillis = Time.hours(6L).toMillis();
}
}
