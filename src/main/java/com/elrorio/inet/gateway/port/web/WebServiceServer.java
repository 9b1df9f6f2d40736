package com.elrorio.inet.gateway.port.web;

import com.elrorio.inet.gateway.adapter.web.ContextParameter;
import com.elrorio.inet.gateway.adapter.web.SessionLogoutHandler;
import com.elrorio.inet.gateway.adapter.web.protocol.marshaling.LocalizedTemplateCache;
import com.elrorio.inet.gateway.adapter.web.protocol.marshaling.PageFormat;
import com.elrorio.inet.gateway.adapter.web.protocol.marshaling.ResourcesRepository;
import com.elrorio.inet.gateway.operation.SessionConnector;
import com.elrorio.inet.gateway.operation.WebServiceConfigurationHandler;
import com.elrorio.inet.gateway.operation.key.ServerKey;
import com.elrorio.inet.gateway.operation.key.ServerKeyStore;
import com.elrorio.inet.gateway.operation.web.WebServiceConfiguration;
import com.elrorio.inet.gateway.port.web.application.ApiApplication;
import com.elrorio.inet.gateway.port.web.application.ApplicationErrorHandler;
import com.elrorio.inet.gateway.port.web.application.PageApplication;
import com.elrorio.util.AbstractService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.SafeThreadFactory;
import com.elrorio.util.Time;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.glassfish.jersey.servlet.ServletContainer;

public class WebServiceServer extends AbstractService<SessionConnector> implements WebServiceConfigurationHandler {

    /*
     * Constants
     */
    private static final String EMPTY_STRING = "";
    private static final String SERVER_NAME;
    private static final String API_HELP_URL;
    private static final String ERROR_PAGE_PATH;
    private static final String SESSION_COOKIE_NAME;
    private static final String SECURE_SCHEME;
    private static final String SSL_PROTOCOL;
    private static final String NO_CACHE;
    private static final String NO_CACHE_CONTROL;

    /*
     * Fields
     */
    private final AtomicReference<WebServiceConfiguration> configuration;
    private final Path webRoot;
    private final Path staticResourcesPath;
    private final Path resourcesPath;
    private final PageFormat pageFormat;
    private final ResourcesRepository resourcesRepository;
    private final LocalizedTemplateCache resourcesFormat;
    private final ServerKeyStore keyRepository;
    private final String applicationVersion;
    private final String helpUrl;
    private final Time absoluteSessionTimeout;
    private final boolean cachingAllowed;
    private final boolean debugAllowed;
    private final Logger logger;
    private Server httpServer;
    private Server httpsServer;
    private static final String[] STRINGS;

    static {
        // decodes the string table
        String[] table = new String[32];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u000b';
        int position = -1;
        boolean secondBlock = false;
        while (true) {
            int key = secondBlock ? 90 : 4;
            char[] chars = encoded.substring(++position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 71;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 41;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = '\u0002';
            position = -1;
            secondBlock = true;
        }
        STRINGS = table;
        SECURE_SCHEME = table[8];
        SERVER_NAME = table[6];
        SESSION_COOKIE_NAME = table[25];
        SSL_PROTOCOL = table[20];
        ERROR_PAGE_PATH = table[24];
        NO_CACHE_CONTROL = table[4];
        NO_CACHE = table[4];
        API_HELP_URL = table[31];
    }

    /*
     * Constructor
     */
    public WebServiceServer(
            WebServiceConfiguration aConfiguration,
            Path webRoot,
            Path aStaticResourcesPath,
            Path aResourcesPath,
            PageFormat pageFormat,
            ResourcesRepository resourcesRepository,
            LocalizedTemplateCache resourcesFormat,
            ServerKeyStore aKeyRepository,
            String anApplicationVersion,
            String aHelpUrl,
            Time absoluteSessionTimeout,
            boolean cachingAllowed,
            boolean debugAllowed) {
        this.logger = Logger.getLogger(STRINGS[18]);

        Preconditions.checkNotNull(aConfiguration);
        this.configuration = new AtomicReference<>(aConfiguration);

        Preconditions.checkNotNull(webRoot);
        this.webRoot = webRoot;

        Preconditions.checkNotNull(aStaticResourcesPath);
        this.staticResourcesPath = aStaticResourcesPath;

        Preconditions.checkNotNull(aResourcesPath);
        this.resourcesPath = aResourcesPath;

        Preconditions.checkNotNull(pageFormat);
        this.pageFormat = pageFormat;

        Preconditions.checkNotNull(resourcesRepository);
        this.resourcesRepository = resourcesRepository;

        Preconditions.checkNotNull(resourcesFormat);
        this.resourcesFormat = resourcesFormat;

        Preconditions.checkNotNull(aKeyRepository);
        this.keyRepository = aKeyRepository;

        Preconditions.checkNotNull((Object) anApplicationVersion);
        this.applicationVersion = anApplicationVersion;

        Preconditions.checkNotNull((Object) aHelpUrl);
        this.helpUrl = aHelpUrl;

        Preconditions.checkNotNull(absoluteSessionTimeout);
        this.absoluteSessionTimeout = absoluteSessionTimeout;

        this.cachingAllowed = cachingAllowed;
        this.debugAllowed = debugAllowed;
    }

    /*
     * WebServiceConfigurationHandler implementation
     */
    @Override
    public WebServiceConfiguration getConfiguration() {
        return configuration.get();
    }

    @Override
    public void setConfiguration(WebServiceConfiguration webServiceConfig) {
        Preconditions.checkNotNull(webServiceConfig);
        configuration.set(webServiceConfig);
    }

    /*
     * AbstractService implementation
     */
    @Override
    protected void actualStart() throws Exception {
        // if starting fails, stop whatever was already started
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
        initServers();

        if (httpServer != null) {
            httpServer.start();
        }
        if (httpsServer != null) {
            httpsServer.start();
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

    /*
     * private methods
     */
    private void initServers() throws Exception {
        createHttpServer();
        createHttpsServer();
    }

    private void createHttpServer() {
        if (!configuration.get().isHttpEnabled()) {
            return;
        }

        httpServer = new Server();
        httpServer.setStopAtShutdown(true);
        addHttpConnector(httpServer);
        setupHandlers(httpServer, configuration.get().getHttpAddress().getPort());
        addErrorHandler(httpServer);
    }

    private void createHttpsServer() throws Exception {
        if (!configuration.get().isHttpsEnabled()) {
            return;
        }

        QueuedThreadPool threadPool;
        if (configuration.get().isFipsModeRequired()) {
            threadPool = new QueuedThreadPool(200,
                                              200,
                                              60000,
                                              -1,
                                              null,
                                              null,
                                              SafeThreadFactory.daemon(STRINGS[22]));
        } else {
            threadPool = new QueuedThreadPool();
        }

        httpsServer = new Server(threadPool);
        httpsServer.setStopAtShutdown(true);
        addHttpsConnector(httpsServer);
        setupHandlers(httpsServer, configuration.get().getHttpsAddress().getPort());
        addErrorHandler(httpsServer);
    }

    private void addHttpConnector(Server server) {
        HttpConfiguration httpConfig = new HttpConfiguration();
        httpConfig.setSendServerVersion(false);
        httpConfig.setSendXPoweredBy(false);

        ServerConnector httpConnector = new ServerConnector(httpServer, new HttpConnectionFactory(httpConfig));
        httpConnector.setHost(configuration.get().getHttpAddress().getHost());
        httpConnector.setPort(configuration.get().getHttpAddress().getPort());
        httpConnector.setReuseAddress(true);
        server.addConnector(httpConnector);
    }

    private void addHttpsConnector(Server server) throws Exception {
        HttpConfiguration httpConfig = new HttpConfiguration();
        httpConfig.setSendServerVersion(false);
        httpConfig.setSendXPoweredBy(false);

        // HTTPS Configuration
        httpConfig.setSecureScheme(STRINGS[23]);
        httpConfig.setSecurePort(configuration.get().getHttpsAddress().getPort());
        httpConfig.addCustomizer(new SecureRequestCustomizer());

        // SSL context for jetty
        SslContextFactory sslContextFactory = new SslContextFactory();
        sslContextFactory.setSslContext(createSslContext());
        sslContextFactory.setNeedClientAuth(false);
        sslContextFactory.setRenegotiationAllowed(false);

        // HTTPS connector
        ServerConnector sslConnector = new ServerConnector(server, new SslConnectionFactory(sslContextFactory, STRINGS[19]), new HttpConnectionFactory(httpConfig));
        sslConnector.setHost(configuration.get().getHttpsAddress().getHost());
        sslConnector.setPort(configuration.get().getHttpsAddress().getPort());
        sslConnector.setReuseAddress(true);
        server.addConnector(sslConnector);
    }

    private void setupHandlers(Server server, int port) {
        // all handlers go here
        ContextHandlerCollection handlerCollection = new ContextHandlerCollection();

        // api handlers
        addApiContext(handlerCollection, port);

        // static resources handler
        addStaticContext(handlerCollection);

        // resources handler
        addResourceContext(handlerCollection);

        server.setHandler(handlerCollection);
    }

    private void addErrorHandler(Server server) {
        server.addBean(new ApplicationErrorHandler(ERROR_PAGE_PATH,
                                                   webRoot.resolve(STRINGS[3])));
    }

    private SSLContext createSslContext() throws Exception {
        ServerKey serverKey = keyRepository.getKey(configuration.get().getHttpsKeyAlias());

        return com.elrorio.util.net.ssl.SslContextFactory.contextFor(serverKey.privateKey, serverKey.certificates, configuration.get().isFipsModeRequired());
    }

    private void addApiContext(ContextHandlerCollection handlerCollection, int port) {
        ServletContextHandler apiContext = new ServletContextHandler(handlerCollection, EMPTY_STRING, ServletContextHandler.SESSIONS);
        ServletHolder apiServlet = createApiServletHolder();
        apiContext.addServlet(apiServlet, STRINGS[13]);
        apiContext.addServlet(createPageServletHolder(), STRINGS[30]);
        configureSessions(apiContext.getSessionHandler(), port);
        setContextAttributes(apiContext);
    }

    private void addStaticContext(ContextHandlerCollection handlerCollection) {
        ContextHandler staticHandler = new ContextHandler(handlerCollection, STRINGS[5]);
        ResourceHandler resourceHandler = new ResourceHandler();
        resourceHandler.setDirectoriesListed(false);
        resourceHandler.setResourceBase(staticResourcesPath.toAbsolutePath().toString());
        resourceHandler.setCacheControl(cacheControl());
        staticHandler.setHandler(resourceHandler);
    }

    private void addResourceContext(ContextHandlerCollection handlerCollection) {
        ContextHandler staticHandler = new ContextHandler(handlerCollection, STRINGS[14]);
        ResourceHandler resourceHandler = new ResourceHandler();
        resourceHandler.setDirectoriesListed(false);
        resourceHandler.setResourceBase(resourcesPath.toAbsolutePath().toString());
        resourceHandler.setCacheControl(STRINGS[29]);
        staticHandler.setHandler(resourceHandler);
    }

    private ServletHolder createApiServletHolder() {
        ServletHolder apiServlet = new ServletHolder(ServletContainer.class);
        apiServlet.setInitParameter(STRINGS[21], ApiApplication.class.getName());
        apiServlet.setInitParameter(STRINGS[28], STRINGS[26]);
        apiServlet.setInitParameter(STRINGS[7], STRINGS[27]);
        apiServlet.setInitParameter(STRINGS[2], STRINGS[12]);
        return apiServlet;
    }

    private ServletHolder createPageServletHolder() {
        ServletHolder pageServlet = new ServletHolder(ServletContainer.class);
        pageServlet.setInitParameter(STRINGS[9], PageApplication.class.getName());
        pageServlet.setInitParameter(STRINGS[11], STRINGS[10]);
        return pageServlet;
    }

    private void configureSessions(SessionHandler sessionHandler, int port) {
        sessionHandler.setHttpOnly(true);
        sessionHandler.setSecureRequestOnly(true);
        sessionHandler.setMaxInactiveInterval((int) Time.millis(configuration.get().getSessionTimeoutMillis()).toSeconds());
        sessionHandler.addEventListener(new SessionExpiryListener(new SessionLogoutHandler(config), null));
        sessionHandler.setSessionCookie(String.format(STRINGS[15], port));
    }

    private void setContextAttributes(ServletContextHandler servletContextHandler) {
        ContextParameter.APPLICATION_VERSION.set(servletContextHandler, applicationVersion);
        ContextParameter.SESSION_MANAGER.set(servletContextHandler, config);
        ContextParameter.PAGE_FORMAT.set(servletContextHandler, pageFormat);
        ContextParameter.RESOURCES_REPOSITORY.set(servletContextHandler, resourcesRepository);
        ContextParameter.RESOURCES_FORMAT.set(servletContextHandler, resourcesFormat);
        ContextParameter.ABSOLUTE_SESSION_TIMEOUT.set(servletContextHandler, absoluteSessionTimeout);
        ContextParameter.CACHING_ALLOWED.set(servletContextHandler, cachingAllowed);
        ContextParameter.DEBUG_ALLOWED.set(servletContextHandler, debugAllowed);
        ContextParameter.HELP_URL.set(servletContextHandler, helpUrl);
        ContextParameter.API_HELP_URL.set(servletContextHandler, API_HELP_URL);
    }

    private String cacheControl() {
        return cachingAllowed ? String.format(STRINGS[0], Time.days(1L).toSeconds()) : NO_CACHE_CONTROL;
    }

    /*
     * Logging methods
     */
    private void logStartup() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }
        if (configuration.get().isHttpEnabled()) {
            logger.log(Level.INFO, String.format(STRINGS[17], configuration.get().getHttpAddress()));
        }
        if (configuration.get().isHttpsEnabled()) {
            logger.log(Level.INFO, String.format(STRINGS[1], configuration.get().getHttpsAddress()));
        }
    }

    private void logShutdown() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[16]);
        }
    }

}
