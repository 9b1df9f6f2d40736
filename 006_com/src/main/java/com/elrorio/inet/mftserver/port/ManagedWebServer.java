package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.subsystems.management.web.rest.ContextParameter;
import com.elrorio.inet.mft.subsystems.management.web.rest.WebSessionListener;
import com.elrorio.inet.mft.transport.web.security.SecurityHeadersFilter;
import com.elrorio.inet.mftserver.operation.ManagementWebServerOperations;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.mftserver.operation.ServerKey;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.CharTranslator;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.Parameters;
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
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.webapp.WebAppContext;

public class ManagedWebServer
        extends AbstractService<MftServer>
        implements ManagementWebServerOperations {

    private static final String restApiHelpUrl;
    private static final String EMPTY_PATH = "";

    private static final String pathD;
    private static final String pathE;
    private static final String restApiHelpUrl2;

    private static final String staticCacheControl;
    private static final String cacheControl;
    private static final long sessionListenerIntervalMillis;

    private final Path webDir;
    private final Path staticDir;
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


    public ManagedWebServer(String applicationVersion,
                            ManagementWebServerConfiguration configuration,
                            Path scriptsDir,
                            Path webDir,
                            Path staticDir,
                            String helpUrl,
                            String helpDeskUrl,
                            boolean saasPlatformUsed) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(scriptsDir);
        this.scriptsDir = scriptsDir;
        Parameters.assertNotNull(applicationVersion);
        this.applicationVersion = applicationVersion;
        this.scriptsBaseUrl = String.format(strings[0],
                applicationVersion);
        Parameters.assertNotNull(webDir);
        this.webDir = webDir;
        Parameters.assertNotNull(staticDir);
        this.staticDir = staticDir;
        Parameters.assertNotNull(helpUrl);
        this.helpUrl = helpUrl;
        Parameters.assertNotNull(helpDeskUrl);
        this.helpDeskUrl = helpDeskUrl;
        this.saasPlatformUsed = saasPlatformUsed;
        this.logger = Logger.getLogger(strings[12]);
    }


    @Override
    public ManagementWebServerConfiguration getManagementWebServerConfiguration() {
        return configuration;
    }

    @Override
    public void setManagementWebServerConfiguration(ManagementWebServerConfiguration configuration) {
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
        stopServers();
        logShutdown();
    }


    private void startServers() throws Exception {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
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
            Thread.currentThread().setContextClassLoader(classLoader);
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
            // Nothing.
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
        addHttpConnector(httpServer);
        configureHandlers(httpServer, configuration.getHttpPort());
    }

    private void createHttpsServer() throws Exception {
        if (!configuration.isHttpsEnabled()) {
            return;
        }
        QueuedThreadPool threadPool = configuration.isFipsModeRequired() ?
                new QueuedThreadPool(200, 200, 60000, -1, null, null, NamedThreadFactory.create(strings[5])) :
                new QueuedThreadPool();
        httpsServer = new Server(threadPool);
        httpsServer.setStopAtShutdown(true);
        addHttpsConnector(httpsServer);
        configureHandlers(httpsServer, configuration.getHttpsPort());
    }

    private void addHttpConnector(Server server) {
        HttpConfiguration httpConfig = new HttpConfiguration();
        httpConfig.setSendServerVersion(false);
        httpConfig.setSendXPoweredBy(false);
        configureForwarding(httpConfig, configuration.getHttpPort());

        ServerConnector httpConnector = new ServerConnector(server, new HttpConnectionFactory(httpConfig));
        httpConnector.setHost(configuration.getHttpHost());
        httpConnector.setPort(configuration.getHttpPort());
        httpConnector.setReuseAddress(true);
        httpConnector.setAcceptQueueSize(128);
        server.addConnector(httpConnector);
    }

    private void addHttpsConnector(Server server) throws Exception {
        SslContextFactory.Server sslContextFactory = new SslContextFactory.Server();
        sslContextFactory.setSslContext(createSslContext());
        sslContextFactory.setNeedClientAuth(configuration.isClientCertificateRequired());
        sslContextFactory.setRenegotiationAllowed(configuration.isSslRenegotiationAllowed());
        sslContextFactory.setExcludeProtocols(getExcludedProtocols());
        if (configuration.getExcludedCiphers() != null) {
            sslContextFactory.setExcludeCipherSuites(configuration.getExcludedCiphers());
        }

        HttpConfiguration httpsConfig = new HttpConfiguration();
        httpsConfig.setSendServerVersion(false);
        httpsConfig.setSendXPoweredBy(false);
        httpsConfig.setSecureScheme(strings[11]);
        httpsConfig.setSecurePort(configuration.getHttpsPort());
        httpsConfig.addCustomizer(new SecureRequestCustomizer());
        configureForwarding(httpsConfig, configuration.getHttpsPort());

        ServerConnector httpsConnector = new ServerConnector(server,
                new SslConnectionFactory(sslContextFactory, strings[8]),
                new HttpConnectionFactory(httpsConfig));
        httpsConnector.setHost(configuration.getHttpsHost());
        httpsConnector.setPort(configuration.getHttpsPort());
        httpsConnector.setReuseAddress(true);
        httpsConnector.setAcceptQueueSize(128);
        server.addConnector(httpsConnector);
    }

    private SSLContext createSslContext() throws Exception {
        ServerKey key = subject.serverKeys.getKey(configuration.getHttpsKeyAlias());
        return com.elrorio.util.net.ssl.SslContextFactory.contextFor(key.privateKey, key.certificates,
                configuration.isFipsModeRequired());
    }

    private String[] getExcludedProtocols() {
        Parameters[] paramsArr = FailoverConfigurationService.getParameters();
        String[] enabledProtocols = this.configuration.getEnabledSslProtocols();
        List<String> includedProtocols;
        if (enabledProtocols == null || enabledProtocols.length == 0) {
            includedProtocols = CollectionUtil.linkedListOf(subject.sslProtocols);
        } else {
            includedProtocols = new ArrayList<String>(subject.sslProtocols.length);
            String[] availableProtocols = subject.sslProtocols;
            for (String protocol : availableProtocols) {
                if (ArrayUtils.contains(enabledProtocols, protocol)) {
                    includedProtocols.add(protocol);
                }
            }
        }

        String[] supportedProtocols = com.elrorio.util.net.ssl.SslContextFactory.supportedProtocols();
        List<String> excludedProtocols = new ArrayList<String>();
        for (String protocol : supportedProtocols) {
            if (!includedProtocols.contains(protocol)) {
                excludedProtocols.add(protocol);
            }
        }

        return excludedProtocols.toArray(new String[0]);
    }


    private void configureHandlers(Server server, int port) throws Exception {
        GzipHandler gzipHandler = new GzipHandler();
        gzipHandler.setIncludedMethods(strings[4], strings[38]);
        gzipHandler.setIncludedPaths(strings[32]);
        gzipHandler.setIncludedMimeTypes(
                strings[35],
                strings[30],
                strings[40],
                strings[3],
                strings[28],
                strings[18],
                strings[17],
                strings[14]);
        gzipHandler.setInflateBufferSize(2048);
        gzipHandler.setMinGzipSize(2048);

        ContextHandlerCollection handlers = new ContextHandlerCollection();
        addWebAppContext(handlers, port);
        addScriptsResourceHandler(handlers);
        addPublicResourceHandler(handlers);
        addStaticServletHandler(handlers);
        gzipHandler.setHandler(handlers);
        server.setHandler(gzipHandler);
    }

    private void addWebAppContext(ContextHandlerCollection handlers, int port)
            throws Exception {
        RewriteHandler rewriteHandler = new RewriteHandler();
        rewriteHandler.setRewriteRequestURI(false);
        rewriteHandler.setRewritePathInfo(false);
        rewriteHandler.setOriginalPathAttribute(strings[33]);
        rewriteHandler.addRule(new HttpMethodRule(
                strings[7], strings[32]));
        rewriteHandler.addRule(
                new StrictTransportSecurityRule(configuration.getStrictTransportSecurityPolicy()));
        handlers.addHandler(rewriteHandler);
        WebAppContext webAppContext = new WebAppContext(rewriteHandler, strings[2], EMPTY_PATH);

        webAppContext.addLifeCycleListener(
                new SessionTimeoutListener(configuration.getHttpSessionTtlMillis(), sessionListenerIntervalMillis));
        webAppContext.addServlet(new StaticContentServletHolder(), EMPTY_PATH.intern());
        webAppContext.getSecurityHandler().setAuthenticatorFactory(new DefaultAuthenticatorFactory());

        SessionHandler sessionHandler = webAppContext.getSessionHandler();
        sessionHandler.setHttpOnly(true);
        sessionHandler.setSecureRequestOnly(true);
        sessionHandler.addEventListener(new WebSessionListener());
        sessionHandler.setSessionCookie(String.format(
                strings[31], port));

        ContextParameter.SERVER.set(webAppContext, subject);
        ContextParameter.APPLICATION_VERSION.set(webAppContext, applicationVersion);
        ContextParameter.HELP_URL.set(webAppContext, helpUrl);
        ContextParameter.HELP_DESK_URL.set(webAppContext, helpDeskUrl);
        ContextParameter.REST_API_HELP_URL.set(webAppContext, restApiHelpUrl2);
        ContextParameter.SCRIPTS_BASE_URL.set(webAppContext, scriptsBaseUrl);
        ContextParameter.SAAS_PLATFORM_USED.set(webAppContext, saasPlatformUsed);

    }


    private void addPublicResourceHandler(ContextHandlerCollection handlers) {
        ResourceHandler resourceHandler = new ResourceHandler();
        resourceHandler.setDirectoriesListed(false);
        resourceHandler.setResourceBase(webDir.toAbsolutePath().toString());
        resourceHandler.setCacheControl(cacheControl);
        new ContextHandler(handlers, strings[10]).setHandler(resourceHandler);
    }

    private void addScriptsResourceHandler(ContextHandlerCollection handlers) {
        ResourceHandler resourceHandler = new ResourceHandler();
        resourceHandler.setDirectoriesListed(false);
        resourceHandler.setResourceBase(scriptsDir.toAbsolutePath().toString());
        resourceHandler.setCacheControl(staticCacheControl);
        new ContextHandler(handlers, scriptsBaseUrl).setHandler(resourceHandler);
    }

    private void addStaticServletHandler(ContextHandlerCollection contextHandlers) {
        ServletContextHandler servletContextHandler =
                new ServletContextHandler(contextHandlers, strings[9]);
        servletContextHandler.addFilter(
                SecurityHeadersFilter.class,
                strings[13],
                EnumSet.of(DispatcherType.REQUEST))
                .setInitParameter(strings[20], strings[36]);

        ServletHolder servletHolder = new ServletHolder(strings[21], DefaultServlet.class);
        servletHolder.setInitParameter(strings[1], staticDir.toAbsolutePath().toString());
        servletHolder.setInitParameter(strings[29], strings[27]);
        servletHolder.setInitParameter(strings[23], String.valueOf(false));
        servletContextHandler.addServlet(servletHolder, EMPTY_PATH);
    }


    private void configureForwarding(HttpConfiguration httpConfig, int port) {
        String serverName = configuration.getServerName();
        if (serverName == null || serverName.isEmpty()) {
            return;
        }

        ForwardedRequestCustomizer forwardedRequestCustomizer = new ForwardedRequestCustomizer();
        String forcedHost = serverName;
        if (configuration.isIncludeServerPort()) {
            forcedHost = String.format(strings[37], forcedHost, port);
        }
        forwardedRequestCustomizer.setForcedHost(forcedHost);
        forwardedRequestCustomizer.setForwardedForHeader(EMPTY_PATH);
        forwardedRequestCustomizer.setForwardedHostHeader(EMPTY_PATH);
        forwardedRequestCustomizer.setForwardedServerHeader(EMPTY_PATH);
        httpConfig.addCustomizer(forwardedRequestCustomizer);

        httpConfig.addCustomizer(
                configuration.isIncludeServerPort() ?
                        new HostHeaderCustomizer(serverName, port) :
                        new HostHeaderCustomizer(serverName));
    }


    private void logStartup() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }

        if (configuration.isHttpEnabled()) {
            logger.log(Level.INFO, CharTranslator.normalizeWhitespace(
                    String.format(strings[6],
                            configuration.getHttpHost(),
                            configuration.getHttpPort())));
        }

        if (configuration.isHttpsEnabled()) {
            logger.log(Level.INFO, CharTranslator.normalizeWhitespace(
                    String.format(strings[25],
                            configuration.getHttpsHost(),
                            configuration.getHttpsPort())));
        }
    }

    private void logShutdown() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }

        if (configuration.isHttpEnabled()) {
            logger.log(Level.INFO, CharTranslator.normalizeWhitespace(
                    String.format(strings[39],
                            configuration.getHttpHost(),
                            configuration.getHttpPort())));
        }

        if (configuration.isHttpsEnabled()) {
            logger.log(Level.INFO, CharTranslator.normalizeWhitespace(
                    String.format(strings[16],
                            configuration.getHttpsHost(),
                            configuration.getHttpsPort())));
        }
    }



    private static final String[] strings;

    // Decodes the string table and the constants taken from it.
    static {
        String[] decoded = new String[41];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u000b';
        int position = -1;
        outer: while (true) {
            int key = 70;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int selector = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int round = key;
                int decoding;
                if (charCount <= 1) {
                    decoding = 0;
                } else {
                    decoding = 1;
                }
                while (true) {
                    if (decoding != 0) {
                        if (limit <= index) {
                            String text = new String(buffer).intern();
                            switch (selector) {
                                case 0:
                                    {
                                        decoded[count++] = text;
                                        if ((position += chunkLength) < dataLength) {
                                            chunkLength = data.charAt(position);
                                            break;
                                        }
                                        strings = decoded;
                                        restApiHelpUrl = strings[22];
                                        pathD = strings[26];
                                        pathE = strings[24];
                                        restApiHelpUrl2 = strings[34];
                                        cacheControl = strings[15];
                                        staticCacheControl = strings[19] + Time.days(90L).toSeconds();
                                        sessionListenerIntervalMillis = Time.hours(6L).toMillis();
                                        break outer;
                                    }
                                default:
                                    decoded[count++] = text;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '.';
                                    position = -1;
                                    break;
                            }
                            key = 27;
                            position++;
                            chunk = data.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        decoding = 0;
                        continue;
                    }
                    int currentKey = round;
                    char[] target = buffer;
                    int slot = index;
                    while (true) {
                        char original = target[slot];
                        int mixer;
                        switch (index % 7) {
                            case 0:
                                mixer = 116;
                                break;
                            case 1:
                                mixer = 77;
                                break;
                            case 2:
                                mixer = 6;
                                break;
                            case 3:
                                mixer = 83;
                                break;
                            case 4:
                                mixer = 54;
                                break;
                            case 5:
                                mixer = 73;
                                break;
                            default:
                                mixer = 75;
                                break;
                        }
                        target[slot] = (char) (original ^ (currentKey ^ mixer));
                        index++;
                        if (round != 0) {
                            decoding = 1;
                            break;
                        }
                        currentKey = round;
                        target = buffer;
                        slot = round;
                    }
                }
            }
        }
    }
}
