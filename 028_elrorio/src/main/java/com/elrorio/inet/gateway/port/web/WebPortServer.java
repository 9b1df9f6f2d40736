package com.elrorio.inet.gateway.port.web;

import com.elrorio.inet.gateway.adapter.web.SessionTerminator;
import com.elrorio.inet.gateway.adapter.web.ContextParameter;
import com.elrorio.inet.gateway.adapter.web.protocol.messages.ErrorCode;
import com.elrorio.inet.gateway.adapter.web.protocol.marshaling.PageFormat;
import com.elrorio.inet.gateway.adapter.web.protocol.marshaling.ResourcesFormat;
import com.elrorio.inet.gateway.adapter.web.protocol.marshaling.ResourcesRepository;
import com.elrorio.inet.gateway.operation.SessionProvider;
import com.elrorio.inet.gateway.operation.WebServiceOperationListener;
import com.elrorio.inet.gateway.operation.key.ServerKey;
import com.elrorio.inet.gateway.operation.key.ServerKeyStore;
import com.elrorio.inet.gateway.operation.web.WebServiceConfiguration;
import com.elrorio.inet.gateway.port.web.application.ApiApplication;
import com.elrorio.inet.gateway.port.web.application.ApplicationErrorHandler;
import com.elrorio.inet.gateway.port.web.application.PageApplication;
import com.elrorio.inet.gateway.port.web.filter.HstsCustomizer;
import com.elrorio.util.AbstractService;
import com.elrorio.util.LogMessages;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.Time;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

import org.eclipse.jetty.server.ConnectionFactory;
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

public class WebPortServer extends AbstractService<SessionProvider>
    implements WebServiceOperationListener
{

    private static final String EMPTY = "";

    private static final String SSL_PROTOCOL;
    private static final String API_HELP_URL;
    private static final String PAGE_INIT_VALUE;
    private static final String SESSION_COOKIE_NAME;
    private static final String SERVLET_PATH;
    private static final String STATIC_PATH;
    private static final String CACHE_CONTROL;
    private static final String CACHE_CONTROL_DEFAULT;

    private final AtomicReference<WebServiceConfiguration> configuration;
    private final Path errorPagesDir;
    private final Path staticContentDir;
    private final Path publicContentDir;
    private final PageFormat pageFormat;
    private final ResourcesRepository resourcesRepository;
    private final ResourcesFormat resourcesFormat;
    private final ServerKeyStore keyStore;
    private final String applicationVersion;
    private final String helpUrl;
    private final Time absoluteSessionTimeout;
    private final boolean cachingAllowed;
    private final boolean debugAllowed;
    private final Logger logger;
    private Server httpServer;
    private Server httpsServer;
    private static final String[] STRINGS;

    // Decodes the string table used by this class.
    static
    {
        String[] decoded = new String[32];
        int decodedCount = 0;
        String encoded = "";
        int encodedLength = ""
            .length();
        char chunkLength = '\u0006';
        int offset = -1;
        decoding: while (true)
        {
            int seed = 48;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true)
            {
                int currentStage = stage;
                int stageCopy = stage;
                char[] chunkChars = chunk.toCharArray();
                int chunkCharCount = chunkChars.length;
                int charIndex = 0;
                int remaining = chunkCharCount;
                char[] chars = chunkChars;
                int seedValue = seed;
                int ready;
                if (chunkCharCount <= 1)
                {
                    ready = 0;
                } else
                {
                    ready = 1;
                }
                while (true)
                {
                    if (ready != 0)
                    {
                        int remainingCopy = remaining;
                        char[] charsCopy = chars;
                        int seedCopy = seedValue;
                        remaining = remainingCopy;
                        if (remainingCopy <= charIndex)
                        {
                            String value = new String(chars).intern();
                            int remainingSnapshot = remaining;
                            switch (currentStage)
                            {
                                case 0:
                                {
                                    decoded[decodedCount++] = value;
                                    if ((offset += chunkLength) < encodedLength)
                                    {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    String[] strings = STRINGS;
                                    SERVLET_PATH = strings[2];
                                    API_HELP_URL = strings[1];
                                    SESSION_COOKIE_NAME = strings[11];
                                    PAGE_INIT_VALUE = strings[27];
                                    STATIC_PATH = strings[18];
                                    CACHE_CONTROL = strings[22];
                                    CACHE_CONTROL_DEFAULT = strings[22];
                                    SSL_PROTOCOL = strings[31];
                                    break decoding;
                                }
                                default:
                                    decoded[decodedCount++] = value;
                                    if ((offset += chunkLength) < encodedLength)
                                    {
                                        chunkLength = encoded.charAt(offset);
                                        continue decoding;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                        .length();
                                    chunkLength = '*';
                                    offset = -1;
                                    break;
                            }
                            seed = 114;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        ready = 0;
                        continue;
                    }
                    int xorSeed = seedValue;
                    char[] target = chars;
                    int targetIndex = charIndex;
                    while (true)
                    {
                        char[] targetChars = target;
                        int position = targetIndex;
                        int seedMask = xorSeed;
                        char original = target[targetIndex];
                        int xorKey;
                        switch (charIndex % 7)
                        {
                            case 0:
                                xorKey = 6;
                                break;
                            case 1:
                                xorKey = 10;
                                break;
                            case 2:
                                xorKey = 49;
                                break;
                            case 3:
                                xorKey = 35;
                                break;
                            case 4:
                                xorKey = 100;
                                break;
                            case 5:
                                xorKey = 71;
                                break;
                            default:
                                xorKey = 2;
                                break;
                        }
                        targetChars[position] = (char) (original ^ (seedMask ^ xorKey));
                        charIndex++;
                        if (seedValue != 0)
                        {
                            ready = 1;
                            break;
                        }
                        xorSeed = seedValue;
                        target = chars;
                        targetIndex = seedValue;
                    }
                }
            }
        }
    }

    public WebPortServer(
        WebServiceConfiguration configuration, Path errorPagesDir, Path staticContentDir,
        Path publicContentDir, PageFormat pageFormat, ResourcesRepository resourcesRepository,
        ResourcesFormat resourcesFormat, ServerKeyStore keyStore, String applicationVersion,
        String helpUrl, Time absoluteSessionTimeout, boolean cachingAllowed,
        boolean debugAllowed
    )
    {
        Preconditions.checkNotNull(configuration);
        this.configuration = new AtomicReference<WebServiceConfiguration>(configuration);
        boolean flagged = ErrorCode.isFlagged();
        Preconditions.checkNotNull(errorPagesDir);
        this.errorPagesDir = errorPagesDir;
        Preconditions.checkNotNull(staticContentDir);
        this.staticContentDir = staticContentDir;
        Preconditions.checkNotNull(publicContentDir);
        this.publicContentDir = publicContentDir;
        Preconditions.checkNotNull(pageFormat);
        this.pageFormat = pageFormat;
        Preconditions.checkNotNull(resourcesRepository);
        this.resourcesRepository = resourcesRepository;
        Preconditions.checkNotNull(resourcesFormat);
        this.resourcesFormat = resourcesFormat;
        Preconditions.checkNotNull(keyStore);
        this.keyStore = keyStore;
        Preconditions.checkNotNull(applicationVersion);
        this.applicationVersion = applicationVersion;
        Preconditions.checkNotNull(helpUrl);
        this.helpUrl = helpUrl;
        Preconditions.checkNotNull(absoluteSessionTimeout);
        this.absoluteSessionTimeout = absoluteSessionTimeout;
        this.cachingAllowed = cachingAllowed;
        this.debugAllowed = debugAllowed;
        logger = Logger.getLogger(STRINGS[21]);
        if (flagged)
            Preconditions.Flow.setFlags(new int[4]);
    }

    @Override
    public WebServiceConfiguration getWebServiceConfiguration()
    {
        return configuration.get();
    }

    @Override
    public void setWebServiceConfiguration(WebServiceConfiguration newConfiguration)
    {
        Preconditions.checkNotNull(newConfiguration);
        configuration.set(newConfiguration);
    }

    @Override
    protected void actualStart()
        throws Exception
    {
        try
        {
            startServers();
            logStartup();
        } catch (Exception ex)
        {
            stopServers();
            throw ex;
        }
    }

    @Override
    protected void actualStop()
    {
        stopServers();
        logShutdown();
    }

    private void startServers()
        throws Exception
    {
        try
        {
            createServers();
            if (httpServer != null)
                httpServer.start();
        } catch (Exception e)
        {
            throw e;
        }
        try
        {
            if (httpsServer != null)
                httpsServer.start();
        } catch (Exception e)
        {
            throw e;
        }
    }

    private void stopServers()
    {
        stopServer(httpServer);
        httpServer = null;
        stopServer(httpsServer);
        httpsServer = null;
    }

    private void stopServer(Server server)
    {
        try
        {
            if (server == null)
                return;
        }
        catch (Exception e)
        {
            throw e;
        }
        try
        {
            server.stop();
        } catch (Exception exception) { }
    }

    private void createServers()
        throws Exception
    {
        createHttpServer();
        createHttpsServer();
    }

    private void createHttpServer()
    {
        if (!configuration.get().isHttpEnabled())
            return;
        httpServer = new Server();
        httpServer.setStopAtShutdown(true);
        addHttpConnector(httpServer);
        configureServer(httpServer, configuration.get().getHttpAddress().getPort());
        addErrorHandler(httpServer);
    }

    private void createHttpsServer()
        throws Exception
    {
        try
        {
            if (!configuration.get().isHttpsEnabled())
                return;
        } catch (Exception e)
        {
            throw e;
        }
        QueuedThreadPool threadPool;
        try
        {
            if (configuration.get().isFipsModeRequired())
                threadPool = new QueuedThreadPool(
                    200, 200, 60000, -1, null, null, ThreadFactories.namedFactory(
                    STRINGS[0]
                ));
            else
                threadPool = new QueuedThreadPool();
        } catch (Exception e)
        {
            throw e;
        }
        httpsServer = new Server(threadPool);
        httpsServer.setStopAtShutdown(true);
        addHttpsConnector(httpsServer);
        configureServer(httpsServer, configuration.get().getHttpsAddress().getPort());
        addErrorHandler(httpsServer);
    }

    private void addHttpConnector(Server server)
    {
        HttpConfiguration httpConfiguration = new HttpConfiguration();
        httpConfiguration.setSendServerVersion(false);
        httpConfiguration.setSendXPoweredBy(false);
        ServerConnector connector = new ServerConnector(
            httpServer, new ConnectionFactory[] {
                new HttpConnectionFactory(httpConfiguration)
            });
        connector.setHost(configuration.get().getHttpAddress().getHost());
        connector.setPort(configuration.get().getHttpAddress().getPort());
        connector.setReuseAddress(true);
        server.addConnector(connector);
    }

    private void addHttpsConnector(Server server)
        throws Exception
    {
        HttpConfiguration httpConfiguration = new HttpConfiguration();
        httpConfiguration.setSendServerVersion(false);
        httpConfiguration.setSendXPoweredBy(false);
        httpConfiguration.setSecureScheme(STRINGS[5]);
        httpConfiguration.setSecurePort(configuration.get().getHttpsAddress().getPort());
        com.elrorio.inet.WebServiceConfiguration.StrictTransportSecurity strictTransportSecurity =
            configuration.get().getStrictTransportSecurity();
        SecureRequestCustomizer customizer;
        if (strictTransportSecurity != null)
            customizer = new HstsCustomizer(
            true, strictTransportSecurity.getMaxAgeSeconds(), strictTransportSecurity.isIncludeSubDomains(),
                strictTransportSecurity.isPreload());
        else
            customizer = new SecureRequestCustomizer();
        httpConfiguration.addCustomizer(customizer);
        SslContextFactory sslContextFactory = new SslContextFactory();
        sslContextFactory.setSslContext(createSslContext());
        sslContextFactory.setNeedClientAuth(false);
        sslContextFactory.setRenegotiationAllowed(false);
        ServerConnector connector = new ServerConnector(server, new ConnectionFactory[] {
                new SslConnectionFactory(sslContextFactory, STRINGS[28]), new HttpConnectionFactory(httpConfiguration)
            });
        connector.setHost(configuration.get().getHttpsAddress().getHost());
        connector.setPort(configuration.get().getHttpsAddress().getPort());
        connector.setReuseAddress(true);
        server.addConnector(connector);
    }

    private void configureServer(Server server, int httpsPort)
    {
        ContextHandlerCollection contexts = new ContextHandlerCollection();
        addApplicationContext(contexts, httpsPort);
        addStaticResourceContext(contexts);
        addPublicResourceContext(contexts);
        server.setHandler(contexts);
    }

    private void addErrorHandler(Server server)
    {
        ApplicationErrorHandler errorHandler = new ApplicationErrorHandler(STRINGS[23]
        , errorPagesDir.resolve(STRINGS[15]));
        server.addBean(errorHandler);
    }

    private SSLContext createSslContext()
        throws Exception
    {
        ServerKey serverKey = keyStore.getKey(configuration.get().getHttpsKeyAlias());
        return com.elrorio.util.net.ssl.SslContextFactory.contextFor
            (serverKey.privateKey, serverKey.certificates, configuration.get().isFipsModeRequired());
    }

    private void addApplicationContext(ContextHandlerCollection contexts, int httpsPort)
    {
        ServletContextHandler contextHandler = new ServletContextHandler(
            contexts, EMPTY, 1);
        contextHandler.addServlet(createApiServletHolder(), STRINGS[8]
        );
        contextHandler.addServlet(createPageServletHolder(), STRINGS[26]
        );
        configureSessions(contextHandler.getSessionHandler(), httpsPort);
        setContextAttributes(contextHandler);
    }

    private void addStaticResourceContext(ContextHandlerCollection contexts)
    {
        ContextHandler contextHandler = new ContextHandler(contexts, STRINGS[29]
        );
        ResourceHandler resourceHandler = new ResourceHandler();
        resourceHandler.setDirectoriesListed(false);
        resourceHandler.setResourceBase(staticContentDir.toAbsolutePath().toString());
        resourceHandler.setCacheControl(cacheControlHeader());
        contextHandler.setHandler(resourceHandler);
    }

    private void addPublicResourceContext(ContextHandlerCollection contexts)
    {
        ContextHandler contextHandler = new ContextHandler(contexts, STRINGS[3]
        );
        ResourceHandler resourceHandler = new ResourceHandler();
        resourceHandler.setDirectoriesListed(false);
        resourceHandler.setResourceBase(publicContentDir.toAbsolutePath().toString());
        resourceHandler.setCacheControl(
            CACHE_CONTROL_DEFAULT
        );
        contextHandler.setHandler(resourceHandler);
    }

    private ServletHolder createApiServletHolder()
    {
        ServletHolder holder = new ServletHolder(
            ServletContainer.class);
        holder.setInitParameter(STRINGS[24], ApiApplication.class
        .getName());
        holder.setInitParameter(STRINGS[30], STRINGS[6]
        );
        holder.setInitParameter(STRINGS[13], STRINGS[17]
        );
        holder.setInitParameter(STRINGS[19], PAGE_INIT_VALUE
        );
        return holder;
    }

    private ServletHolder createPageServletHolder()
    {
        ServletHolder holder = new ServletHolder(
            ServletContainer.class);
        holder.setInitParameter(STRINGS[20], PageApplication.class
        .getName());
        holder.setInitParameter(STRINGS[7], STRINGS[12]
        );
        return holder;
    }

    private void configureSessions(SessionHandler sessionHandler, int httpsPort)
    {
        sessionHandler.setHttpOnly(true);
        sessionHandler.setSecureRequestOnly(true);
        sessionHandler.setMaxInactiveInterval(
            (int)Time.millis(configuration.get().getSessionTimeoutMillis())
            .toSeconds());
        sessionHandler.addEventListener(new SessionEventListener(new SessionTerminator(
            config), null));
        sessionHandler.setSessionCookie(String.format(
            STRINGS[4], Integer.valueOf(httpsPort)));
    }

    private void setContextAttributes(ServletContextHandler contextHandler)
    {
        ContextParameter.APPLICATION_VERSION.set(contextHandler, applicationVersion);
        ContextParameter.SESSION_MANAGER.set(contextHandler, config);
        ContextParameter.PAGE_FORMAT.set(contextHandler, pageFormat);
        ContextParameter.RESOURCES_REPOSITORY.set(contextHandler, resourcesRepository);
        ContextParameter.RESOURCES_FORMAT.set(contextHandler, resourcesFormat);
        ContextParameter.ABSOLUTE_SESSION_TIMEOUT.set(contextHandler, absoluteSessionTimeout);
        ContextParameter.CACHING_ALLOWED.set(contextHandler, cachingAllowed);
        ContextParameter.DEBUG_ALLOWED.set(contextHandler, debugAllowed);
        ContextParameter.HELP_URL.set(contextHandler, helpUrl);
        ContextParameter.API_HELP_URL.set(contextHandler, API_HELP_URL);
    }

    private String cacheControlHeader()
    {
        return cachingAllowed ? String.format(
            STRINGS[10], Long.valueOf(Time.days(1L).toSeconds())) : STRINGS[14];
    }

    private void logStartup()
    {
        if (!logger.isLoggable(Level.INFO))
            return;
        if (configuration.get().isHttpEnabled())
            logger.log(Level.INFO, LogMessages.prepare(String.format(
                STRINGS[25], new Object[] {
                    configuration.get().getHttpAddress()
                })));
        if (configuration.get().isHttpsEnabled())
            logger.log(Level.INFO, LogMessages.prepare(String.format(
                STRINGS[9], new Object[] {
                    configuration.get().getHttpsAddress()
                })));
    }

    private void logShutdown()
    {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, STRINGS[16]);
    }

}
