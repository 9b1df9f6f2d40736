package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.subsystems.management.web.rest.ContextParameter;
import com.elrorio.inet.mft.subsystems.management.web.rest.WebSessionListener;
import com.elrorio.inet.mft.transport.web.security.SecurityHeadersFilter;
import com.elrorio.inet.mftserver.operation.ManagementWebServerService;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.mftserver.operation.ServerKey;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.HexUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringDecoder;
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
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.webapp.WebAppContext;

public class ManagementWebServer extends AbstractService<MftServer> implements ManagementWebServerService {

    private static final String defaultSslProtocolName;
    private static final String emptyString = "";

    private static final String welcomePage;
    private static final String restApiUrlPrefix;
    private static final String restApiHelpUrl;

    private static final String longCacheControl;
    private static final String cacheControl;

    private static final long sessionCheckIntervalMillis;

    private final Path resourcesPath;
    private final Path documentsPath;
    private final Path scriptsPath;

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

    // decodes the packed string table
    static {
        String[] decoded = new String[41];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\t';
        int position = -1;
        int key = 107;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 10;
                        break;
                    case 1:
                        mask = 106;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 70;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\r';
            position = -1;
            key = 91;
            lastPart = true;
        }
        strings = decoded;
        restApiUrlPrefix = strings[27];
        cacheControl = strings[23];
        welcomePage = strings[18];
        restApiHelpUrl = strings[31];
        defaultSslProtocolName = strings[1];
        longCacheControl = strings[10] + Time.days(90L).toSeconds();
        sessionCheckIntervalMillis = Time.hours(6L).toMillis();
    }
    
    public ManagementWebServer(
        String applicationVersion, ManagementWebServerConfiguration configuration, Path scriptsPath, Path resourcesPath,
        Path documentsPath, String helpUrl, String helpDeskUrl, boolean saasPlatformUsed
    ) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(scriptsPath);
        this.scriptsPath = scriptsPath;
        Parameters.assertNotNull(applicationVersion);
        this.applicationVersion = applicationVersion;
        scriptsBaseUrl = String.format(strings[20], applicationVersion);
        Parameters.assertNotNull(resourcesPath);
        this.resourcesPath = resourcesPath;
        Parameters.assertNotNull(documentsPath);
        this.documentsPath = documentsPath;
        Parameters.assertNotNull(helpUrl);
        this.helpUrl = helpUrl;
        Parameters.assertNotNull(helpDeskUrl);
        this.helpDeskUrl = helpDeskUrl;
        this.saasPlatformUsed = saasPlatformUsed;
        this.logger = Logger.getLogger(strings[30]);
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
        stopServers();
        logShutdown();
    }

    // start/stop server operations
    private void startServers() throws Exception {
        ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(Server.class.getClassLoader());
            createServers();
            if(httpServer != null) {
                httpServer.start();
            }
            if(httpsServer != null) {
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
        if(server == null) {
            return;
        }
        try {
            server.stop();
        } catch (Exception ignored) {}
    }

    private void createServers() throws Exception {
        createHttpServer();
        createHttpsServer();
    }

    private void createHttpServer() throws Exception {
        if(!configuration.isHttpEnabled()) {
            return;
        }

        httpServer = new Server();
        httpServer.setStopAtShutdown(true);
        configureHttpConnector(httpServer);
        configureHandlers(httpServer, configuration.getHttpPort());
    }

    private void createHttpsServer() throws Exception {
        if(!configuration.isHttpsEnabled()) {
            return;
        }

        QueuedThreadPool threadPool = (configuration.isFipsModeRequired() ?
            new QueuedThreadPool(200, 200, 60000,
                -1, null, null, ThreadFactories.named(strings[17])) :
            new QueuedThreadPool());
        httpsServer = new Server(threadPool);
        httpsServer.setStopAtShutdown(true);
        configureHttpsConnector(httpsServer);
        configureHandlers(httpsServer, configuration.getHttpsPort());
    }

    private void configureHttpConnector(Server server) {
        HttpConfiguration httpConfig = new HttpConfiguration();
        httpConfig.setSendServerVersion(false);
        httpConfig.setSendXPoweredBy(false);
        configureForwarding(httpConfig, configuration.getHttpPort());

        ServerConnector connector = new ServerConnector(server, new HttpConnectionFactory(httpConfig));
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

        sslContextFactory.setExcludeProtocols(excludedSslProtocols());
        if(configuration.getExcludedCiphers() != null) {
            sslContextFactory.setExcludeCipherSuites(configuration.getExcludedCiphers());
        }

        HttpConfiguration httpsConfig = new HttpConfiguration();
        httpsConfig.setSendServerVersion(false);
        httpsConfig.setSendXPoweredBy(false);
        httpsConfig.setSecureScheme(strings[25]);
        httpsConfig.setSecurePort(configuration.getHttpsPort());
        httpsConfig.addCustomizer(new SecureRequestCustomizer());
        configureForwarding(httpsConfig, configuration.getHttpsPort());

        ServerConnector connector = new ServerConnector(server,
            new SslConnectionFactory(sslContextFactory, strings[4]),
            new HttpConnectionFactory(httpsConfig));
        connector.setHost(configuration.getHttpsHost());
        connector.setPort(configuration.getHttpsPort());
        connector.setReuseAddress(true);
        connector.setAcceptQueueSize(128);
        server.addConnector(connector);
    }

    private SSLContext createSslContext() throws Exception {
        ServerKey serverKey = this.context.serverKeys.getKey(configuration.getHttpsKeyAlias());
        return com.elrorio.util.net.ssl.SslContextFactory.contextFor(serverKey.privateKey, serverKey.certificates, configuration.isFipsModeRequired());
    }

    private String[] excludedSslProtocols() {
        int flag = DomainConfigurator.getFlag();
        String[] enabledProtocols = configuration.getEnabledSslProtocols();
        List acceptedProtocolList;
        String[] supportedProtocols;
        selection: {
            defaults: {
                if(enabledProtocols == null || enabledProtocols.length == 0) {
                    acceptedProtocolList = CollectionUtils.toList(this.context.defaultSslProtocols);
                    if(flag == 0) {
                        break defaults;
                    }
                }
                acceptedProtocolList = new ArrayList(this.context.defaultSslProtocols.length);
                for(String enabledProtocol : this.context.defaultSslProtocols) {
                    supportedProtocols = enabledProtocols;
                    if(flag != 0) {
                        break selection;
                    }
                    if(HexUtils.contains(supportedProtocols, enabledProtocol)) {
                        acceptedProtocolList.add(enabledProtocol);
                    }
                }
            }
            supportedProtocols = com.elrorio.util.net.ssl.SslContextFactory.supportedProtocols();
        }
        List toExclude = new ArrayList();
        for(String supportedProtocol : supportedProtocols) {
            if(flag != 0) {
                return supportedProtocols;
            }
            if(!acceptedProtocolList.contains(supportedProtocol)) {
                toExclude.add(supportedProtocol);
            }
        }
        return (String[]) toExclude.toArray(new String[0]);
    }

    private void configureHandlers(Server server, int port) throws Exception {
        GzipHandler gzipHandler = new GzipHandler();
        gzipHandler.setIncludedMethods(strings[19], strings[24]);
        gzipHandler.setIncludedPaths(strings[29]);
        gzipHandler.setIncludedMimeTypes(
            strings[16],
            strings[37],
            strings[8],
            strings[21],
            strings[28],
            strings[0],
            strings[14],
            strings[33]
        );
        gzipHandler.setInflateBufferSize(2048);
        gzipHandler.setMinGzipSize(2048);

        ContextHandlerCollection contextHandlerCollection = new ContextHandlerCollection();
        addWebAppContext(contextHandlerCollection, port);
        addScriptsContext(contextHandlerCollection);
        addResourceContext(contextHandlerCollection);
        addServletContext(contextHandlerCollection);

        gzipHandler.setHandler(contextHandlerCollection);
        server.setHandler(gzipHandler);
    }


    private void addWebAppContext(ContextHandlerCollection contextHandlerCollection, int portNumber) throws Exception {
        RewriteHandler rewriteHandler = new RewriteHandler();
        rewriteHandler.setRewriteRequestURI(false);
        rewriteHandler.setRewritePathInfo(false);
        rewriteHandler.setOriginalPathAttribute(strings[39]);
        rewriteHandler.addRule(new PathRule(strings[9], strings[38]));
        rewriteHandler.addRule(new StrictTransportSecurityRule(configuration.getStrictTransportSecurityPolicy()));
        contextHandlerCollection.addHandler(rewriteHandler);

        WebAppContext webAppContext = new WebAppContext(rewriteHandler, strings[11], emptyString);
        webAppContext.addLifeCycleListener(new SessionTimeoutListener(configuration.getHttpSessionTtlMillis(), sessionCheckIntervalMillis));
        webAppContext.addServlet(new PortServletHolder(), emptyString);
        webAppContext.getSecurityHandler().setAuthenticatorFactory(new DefaultAuthenticatorFactory());

        SessionHandler sessionHandler = webAppContext.getSessionHandler();
        sessionHandler.setHttpOnly(true);
        sessionHandler.setSecureRequestOnly(true);
        sessionHandler.addEventListener(new WebSessionListener());
        sessionHandler.setSessionCookie(String.format(strings[22], portNumber));

        ContextParameter.SERVER.set(webAppContext, this.context);
        ContextParameter.APPLICATION_VERSION.set(webAppContext, applicationVersion);
        ContextParameter.HELP_URL.set(webAppContext, helpUrl);
        ContextParameter.HELP_DESK_URL.set(webAppContext, helpDeskUrl);
        ContextParameter.REST_API_HELP_URL.set(webAppContext, restApiHelpUrl);
        ContextParameter.SCRIPTS_BASE_URL.set(webAppContext, scriptsBaseUrl);
        ContextParameter.SAAS_PLATFORM_USED.set(webAppContext, saasPlatformUsed);
    }

    private void addResourceContext(ContextHandlerCollection contextHandlerCollection) {
        ResourceHandler resourceHandler = new ResourceHandler();
        resourceHandler.setDirectoriesListed(false);
        resourceHandler.setResourceBase(resourcesPath.toAbsolutePath().toString());
        resourceHandler.setCacheControl(cacheControl);

        ContextHandler contextHandler = new ContextHandler(contextHandlerCollection, strings[13]);
        contextHandler.setHandler(resourceHandler);
    }

    private void addScriptsContext(ContextHandlerCollection contextHandlerCollection) {
        ResourceHandler scriptsHandler = new ResourceHandler();
        scriptsHandler.setDirectoriesListed(false);
        scriptsHandler.setResourceBase(scriptsPath.toAbsolutePath().toString());
        scriptsHandler.setCacheControl(longCacheControl);

        ContextHandler contextScripts = new ContextHandler(contextHandlerCollection, scriptsBaseUrl);
        contextScripts.setHandler(scriptsHandler);
    }

    private void addServletContext(ContextHandlerCollection contextHandlerCollection) {
        ServletContextHandler servletContextHandler = new ServletContextHandler(contextHandlerCollection, strings[35]);
        servletContextHandler
            .addFilter(SecurityHeadersFilter.class, strings[38], EnumSet.of(DispatcherType.REQUEST))
            .setInitParameter(strings[15], strings[2]);
        ServletHolder defaultServlet = new ServletHolder(strings[5], DefaultServlet.class);
        defaultServlet.setInitParameter(strings[36], documentsPath.toAbsolutePath().toString());
        defaultServlet.setInitParameter(strings[12], strings[32]);
        defaultServlet.setInitParameter(strings[6], String.valueOf(false));
        servletContextHandler.addServlet(defaultServlet, emptyString);
    }

    private void configureForwarding(HttpConfiguration serverConfiguration, int portNumber) {
        String serverName = configuration.getServerName();
        if(serverName == null || serverName.isEmpty()) {
            return;
        }

        ForwardedRequestCustomizer customizer = new ForwardedRequestCustomizer();
        customizer.setForcedHost(configuration.isIncludeServerPort() ? String.format(strings[26], serverName, portNumber) : serverName);
        customizer.setForwardedForHeader(emptyString);
        customizer.setForwardedHostHeader(emptyString);
        customizer.setForwardedServerHeader(emptyString);
        serverConfiguration.addCustomizer(customizer);

        serverConfiguration.addCustomizer(configuration.isIncludeServerPort() ? new HostHeaderCustomizer(serverName, portNumber) : new HostHeaderCustomizer(serverName));
    }

    private void logStartup() {
        if(!logger.isLoggable(Level.INFO)) {
            return;
        }
        if(configuration.isHttpEnabled()) {
            logger.log(Level.INFO, StringDecoder.normalize(String.format(strings[34], configuration.getHttpHost(), configuration.getHttpPort())));
        }
        if(configuration.isHttpsEnabled()) {
            logger.log(Level.INFO, StringDecoder.normalize(String.format(strings[3], configuration.getHttpsHost(), configuration.getHttpsPort())));
        }
    }

    private void logShutdown() {
        if(!logger.isLoggable(Level.INFO)) {
            return;
        }
        if(configuration.isHttpEnabled()) {
            logger.log(Level.INFO, StringDecoder.normalize(String.format(strings[40], configuration.getHttpHost(), configuration.getHttpPort())));
        }
        if(configuration.isHttpsEnabled()) {
            logger.log(Level.INFO, StringDecoder.normalize(String.format(strings[7], configuration.getHttpsHost(), configuration.getHttpsPort())));
        }
    }

}
