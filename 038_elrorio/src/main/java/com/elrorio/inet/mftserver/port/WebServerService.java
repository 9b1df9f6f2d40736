package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.subsystems.management.web.rest.ContextParameter;
import com.elrorio.inet.mft.subsystems.management.web.rest.WebSessionListener;
import com.elrorio.inet.mft.transport.web.security.SecurityHeadersFilter;
import com.elrorio.inet.mftserver.operation.ManagementWebServer;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.mftserver.operation.key.ServerKey;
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

public class WebServerService extends AbstractService<MftServer> implements ManagementWebServer {

    private static final String DEFAULT_PATH;
    private static final String EMPTY = "";
    private static final String BASE_PATH;
    private static final String REST_API_HELP_URL;
    private static final String CACHE_CONTROL;
    private static final long SESSION_TTL_MILLIS = Time.hours(6L).toMillis();

    private final Path webDir;
    private final Path staticDir;
    private final String helpUrl;
    private final Logger logger;
    private ManagementWebServerConfiguration configuration;

    private Server httpServer;
    private Server httpsServer;


    public WebServerService(ManagementWebServerConfiguration configuration, Path webDir, Path staticDir, String helpUrl) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(webDir);
        this.webDir = webDir;

        Parameters.assertNotNull(staticDir);
        this.staticDir = staticDir;

        Parameters.assertNotNull(helpUrl);
        this.helpUrl = helpUrl;

        this.logger = Logger.getLogger(strings[11]);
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
            startHttpServers();
            logStartup();
        } catch (Exception e) {
            stopServers();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        stopServers();
        logShutdown();
    }

    private void startHttpServers() throws Exception {
        ClassLoader originalContextClassLoader = Thread.currentThread().getContextClassLoader();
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
            Thread.currentThread().setContextClassLoader(originalContextClassLoader);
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
            // ignore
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
        configureGzipHandler(httpServer, configuration.getHttpPort());
    }

    private void createHttpsServer() throws Exception {
        if (!configuration.isHttpsEnabled()) {
            return;
        }

        QueuedThreadPool threadPool;
        if (configuration.isFipsModeRequired()) {
            threadPool = new QueuedThreadPool(
                    200,
                    200,
                    60000,
                    -1,
                    null,
                    null,
                    ThreadFactories.named(strings[6])
            );
        } else {
            threadPool = new QueuedThreadPool();
        }

        httpsServer = new Server(threadPool);
        httpsServer.setStopAtShutdown(true);
        configureHttpsConnector(httpsServer);
        configureGzipHandler(httpsServer, configuration.getHttpsPort());
    }

    private void configureHttpConnector(Server server) {
        HttpConfiguration httpConfig = new HttpConfiguration();
        httpConfig.setSendServerVersion(false);
        httpConfig.setSendXPoweredBy(false);
        applyForwardedHeaders(httpConfig, configuration.getHttpPort());

        ServerConnector connector = new ServerConnector(
                server,
                new HttpConnectionFactory(httpConfig)
        );
        connector.setHost(configuration.getHttpHost());
        connector.setPort(configuration.getHttpPort());
        connector.setReuseAddress(true);
        connector.setAcceptQueueSize(128);
        server.addConnector(connector);
    }

    private void configureHttpsConnector(Server server) throws Exception {
        SslContextFactory.Server sslContextFactory = new SslContextFactory.Server();
        sslContextFactory.setSslContext(createSslContext());
        sslContextFactory.setNeedClientAuth(configuration.isClientCertificateRequired());
        sslContextFactory.setRenegotiationAllowed(configuration.isSslRenegotiationAllowed());
        sslContextFactory.setExcludeProtocols(resolveExcludedProtocols());
        if (configuration.getExcludedCiphers() != null) {
            sslContextFactory.setExcludeCipherSuites(configuration.getExcludedCiphers());
        }

        HttpConfiguration httpConfig = new HttpConfiguration();
        httpConfig.setSendServerVersion(false);
        httpConfig.setSendXPoweredBy(false);
        httpConfig.setSecureScheme(strings[30]);
        httpConfig.setSecurePort(configuration.getHttpsPort());
        httpConfig.addCustomizer(new SecureRequestCustomizer());
        applyForwardedHeaders(httpConfig, configuration.getHttpsPort());

        ServerConnector connector = new ServerConnector(
                server,
                new SslConnectionFactory(sslContextFactory, strings[22]),
                new HttpConnectionFactory(httpConfig)
        );
        connector.setHost(configuration.getHttpsHost());
        connector.setPort(configuration.getHttpsPort());
        connector.setReuseAddress(true);
        connector.setAcceptQueueSize(128);
        server.addConnector(connector);
    }

    private SSLContext createSslContext() throws Exception {
        ServerKey key = owner.keys.getKey(configuration.getHttpsKeyAlias());
        return com.elrorio.util.net.ssl.SslContextFactory.contextFor(key.privateKey, key.certificates,
                configuration.isFipsModeRequired());
    }

    private String[] resolveExcludedProtocols() {
        String[] enabled = configuration.getEnabledSslProtocols();
        List<String> enabledList;
        if (enabled == null || enabled.length == 0) {
            enabledList = ListUtils.toList(context.sslProtocols);
        } else {
            enabledList = new ArrayList<>(owner.sslProtocols.length);
            for (String protocol : context.sslProtocols) {
                if (ArrayUtils.contains(enabled, protocol)) {
                    enabledList.add(protocol);
                }
            }
        }

        String[] supported = com.elrorio.util.net.ssl.SslContextFactory.supportedProtocols();
        List<String> uninteresting = new ArrayList<>();
        for (String protocol : supported) {
            if (!enabledList.contains(protocol)) {
                uninteresting.add(protocol);
            }
        }
        return uninteresting.toArray(new String[0]);
    }

    private void configureGzipHandler(Server server, int httpPort) throws Exception {
        GzipHandler gzipHandler = new GzipHandler();
        gzipHandler.setIncludedMethods(strings[36], strings[33]);

        gzipHandler.setIncludedPaths(strings[28]);
        gzipHandler.setIncludedMimeTypes(
                strings[32],
                strings[5],
                strings[3],
                strings[15],
                strings[8],
                strings[10],
                strings[16],
                strings[37]
        );
        gzipHandler.setInflateBufferSize(2048);
        gzipHandler.setMinGzipSize(2048);

        ContextHandlerCollection handlerCollection = new ContextHandlerCollection();

        configureWebApp(handlerCollection, httpPort);
        configureResourceHandler(handlerCollection);
        configureDefaultServlet(handlerCollection);

        gzipHandler.setHandler(handlerCollection);
        server.setHandler(gzipHandler);
    }

    private void configureWebApp(ContextHandlerCollection handlers, int httpPort) throws Exception {
        RewriteHandler rewriteHandler = new RewriteHandler();
        rewriteHandler.setRewriteRequestURI(false);
        rewriteHandler.setRewritePathInfo(false);
        rewriteHandler.setOriginalPathAttribute(strings[7]);
        rewriteHandler.addRule(new ApiRewriteRule(strings[1], strings[28]));
        rewriteHandler.addRule(new HstsRewriteRule(configuration.getStrictTransportSecurityPolicy()));
        handlers.addHandler(rewriteHandler);

        WebAppContext context = new WebAppContext(rewriteHandler, strings[20], EMPTY);
        context.addLifeCycleListener(new SessionTimeoutListener(configuration.getHttpSessionTtlMillis(), SESSION_TTL_MILLIS));

        context.addServlet(new DefaultServletHolder(), EMPTY);
        context.getSecurityHandler().setAuthenticatorFactory(new DefaultAuthenticatorFactory());

        SessionHandler sessionHandler = context.getSessionHandler();
        sessionHandler.setHttpOnly(true);
        sessionHandler.setSecureRequestOnly(true);
        sessionHandler.addEventListener(new WebSessionListener());
        sessionHandler.setSessionCookie(String.format(strings[14], httpPort));

        ContextParameter.SERVER.set(context, context);
        ContextParameter.HELP_URL.set(context, helpUrl);
        ContextParameter.REST_API_HELP_URL.set(context, REST_API_HELP_URL);
    }

    private void configureResourceHandler(ContextHandlerCollection handlers) {
        ResourceHandler resourceHandler = new ResourceHandler();
        resourceHandler.setDirectoriesListed(false);
        resourceHandler.setResourceBase(webDir.toAbsolutePath().toString());
        resourceHandler.setCacheControl(CACHE_CONTROL);

        ContextHandler contextHandler = new ContextHandler(handlers, strings[26]);
        contextHandler.setHandler(resourceHandler);
    }

    private void configureDefaultServlet(ContextHandlerCollection handlers) {
        ServletContextHandler servletContext = new ServletContextHandler(handlers, strings[27]);

        FilterHolder securityHeaderFilter = servletContext.addFilter(
                SecurityHeadersFilter.class,
                strings[2],
                EnumSet.of(DispatcherType.REQUEST)
        );
        securityHeaderFilter.setInitParameter(strings[13], strings[29]);


        ServletHolder servletHolder = new ServletHolder(strings[4], DefaultServlet.class);
        servletHolder.setInitParameter(strings[34], staticDir.toAbsolutePath().toString());
        servletHolder.setInitParameter(strings[12], strings[31]);
        servletHolder.setInitParameter(strings[23], String.valueOf(false));
        servletContext.addServlet(servletHolder, EMPTY);
    }

    private void applyForwardedHeaders(HttpConfiguration httpConfig, int port) {
        String serverName = configuration.getServerName();
        if (serverName != null && !serverName.isEmpty()) {
            ForwardedRequestCustomizer forwardedCustomizer = new ForwardedRequestCustomizer();
            String hostHeader = configuration.isIncludeServerPort()
                    ? String.format(strings[25], serverName, port)
                    : serverName;
            forwardedCustomizer.setForcedHost(hostHeader);
            forwardedCustomizer.setForwardedForHeader(EMPTY);
            forwardedCustomizer.setForwardedHostHeader(EMPTY);
            forwardedCustomizer.setForwardedServerHeader(EMPTY);
            httpConfig.addCustomizer(forwardedCustomizer);

            HostHeaderCustomizer hostHeaderCustomizer = configuration.isIncludeServerPort()
                    ? new HostHeaderCustomizer(serverName, port)
                    : new HostHeaderCustomizer(serverName);
            httpConfig.addCustomizer(hostHeaderCustomizer);
        }
    }

    private void logStartup() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }

        if (configuration.isHttpEnabled()) {
            logger.log(
                    Level.INFO,
                    String.format(
                            strings[24],
                            configuration.getHttpHost(),
                            configuration.getHttpPort()
                    )
            );
        }
        if (configuration.isHttpsEnabled()) {
            logger.log(
                    Level.INFO,
                    String.format(
                            strings[21],
                            configuration.getHttpsHost(),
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
                            strings[0],
                            configuration.getHttpHost(),
                            configuration.getHttpPort()
                    )
            );
        }
        if (configuration.isHttpsEnabled()) {
            logger.log(
                    Level.INFO,
                    String.format(
                            strings[35],
                            configuration.getHttpsHost(),
                            configuration.getHttpsPort()
                    )
            );
        }
    }


    private static final String[] strings;

    static {
        // Two packed blocks of length-prefixed entries, each entry XOR-decoded with the block's key
        String[] decoded = new String[38];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '.';
        int offset = -1;
        int key = 118;
        boolean lastBlock = false;

        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\u0003';
            offset = -1;
            key = 82;
            lastBlock = true;
        }

        strings = decoded;
        CACHE_CONTROL = strings[19];
        REST_API_HELP_URL = strings[18];
        BASE_PATH = strings[17];
        DEFAULT_PATH = strings[9];
    }

}
