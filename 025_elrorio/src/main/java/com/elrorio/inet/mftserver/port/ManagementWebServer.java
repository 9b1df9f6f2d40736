package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.subsystems.management.web.rest.ContextParameter;
import com.elrorio.inet.mft.subsystems.management.web.rest.WebSessionListener;
import com.elrorio.inet.mftserver.operation.ConfigurableService;
import com.elrorio.inet.mftserver.operation.IpAccessController;
import com.elrorio.inet.mftserver.operation.key.ServerKey;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.Time;
import com.elrorio.util.service.AbstractService;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

import org.eclipse.jetty.rewrite.handler.RewriteHandler;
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
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.webapp.WebAppContext;

public class ManagementWebServer extends AbstractService<IpAccessController> implements ConfigurableService {
    private static final String serviceName;
    private static final String emptyString = "";
    private static final String otherServiceName;
    private static final String contextPath;
    private static final String cacheControl;
    private static final long defaultSessionTtlMillis;

    private final Path webRoot;
    private final Path adminWebRoot;
    private final String helpUrl;
    private final Logger logger;
    private ManagementWebServerConfiguration configuration;
    private Server httpServer;
    private Server httpsServer;

    public ManagementWebServer(ManagementWebServerConfiguration configuration, Path webRoot, Path adminWebRoot, String helpUrl) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(webRoot);
        this.webRoot = webRoot;
        Parameters.assertNotNull(adminWebRoot);
        this.adminWebRoot = adminWebRoot;
        Parameters.assertNotNull(helpUrl);
        this.helpUrl = helpUrl;
        this.logger = Logger.getLogger(stringTable[28]);
    }

    @Override
    public ManagementWebServerConfiguration getConfiguration() {
        return this.configuration;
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

    private void startServers() throws Exception {
        ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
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
            Thread.currentThread().setContextClassLoader(originalLoader);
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
        } catch (Exception ignored) { /* no-op */ }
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
        @SuppressWarnings("resource")
        QueuedThreadPool tp = configuration.isFipsModeRequired()
                ? new QueuedThreadPool(200, 200, 60_000, -1, null, null, ThreadFactories.create(stringTable[27]))
                : new QueuedThreadPool(); // Default minThreads, maxThreads values.
        httpsServer = new Server(tp);
        httpsServer.setStopAtShutdown(true);
        addHttpsConnector(httpsServer);
        configureHandlers(httpsServer, configuration.getHttpsPort());
    }

    private void addHttpConnector(Server server) {
        HttpConfiguration httpConfiguration = new HttpConfiguration();
        httpConfiguration.setSendServerVersion(false);
        httpConfiguration.setSendXPoweredBy(false);
        ServerConnector connector = new ServerConnector(server, new HttpConnectionFactory(httpConfiguration));
        connector.setHost(configuration.getHttpHost());
        connector.setPort(configuration.getHttpPort());
        connector.setReuseAddress(true);
        connector.setAcceptQueueSize(128);
        server.addConnector(connector);
    }

    private void addHttpsConnector(Server server) throws Exception {
        SslContextFactory contextFactory = new SslContextFactory();
        contextFactory.setSslContext(loadSslContext());
        contextFactory.setNeedClientAuth(configuration.isClientCertificateRequired());
        contextFactory.setRenegotiationAllowed(configuration.isSslRenegotiationAllowed());
        contextFactory.setExcludeProtocols(excludedProtocols());
        if (configuration.getExcludedCiphers() != null) {
            contextFactory.setExcludeCipherSuites(configuration.getExcludedCiphers());
        }

        HttpConfiguration httpConfiguration = new HttpConfiguration();
        httpConfiguration.setSendServerVersion(false);
        httpConfiguration.setSendXPoweredBy(false);
        httpConfiguration.setSecureScheme(stringTable[5]);
        httpConfiguration.setSecurePort(configuration.getHttpsPort());
        httpConfiguration.addCustomizer(new SecureRequestCustomizer());
        ServerConnector connector = new ServerConnector(
                server,
                new SslConnectionFactory(contextFactory, stringTable[0]),
                new HttpConnectionFactory(httpConfiguration)
        );
        connector.setHost(configuration.getHttpsHost());
        connector.setPort(configuration.getHttpsPort());
        connector.setReuseAddress(true);
        connector.setAcceptQueueSize(128);
        server.addConnector(connector);
    }

    private SSLContext loadSslContext() throws Exception {
        ServerKey serverKey = owner.serverKeys.keyFor(configuration.getHttpsKeyAlias());
        return com.elrorio.util.net.ssl.SslContextFactory.contextFor(serverKey.privateKey, serverKey.certificates, configuration.isFipsModeRequired());
    }

    private String[] excludedProtocols() {
        String[] enabledSslProtocols = configuration.getEnabledSslProtocols();
        boolean noneEnabled = enabledSslProtocols == null || enabledSslProtocols.length == 0;
        List<String> enabledProtocols = noneEnabled
                ? CollectionUtils.toList(owner.sslProtocols)
                : new ArrayList<String>(owner.sslProtocols.length);
        if (!noneEnabled) {
            for (String sp : owner.sslProtocols) {
                if (ArrayUtils.contains(enabledSslProtocols, sp)) {
                    enabledProtocols.add(sp);
                }
            }
        }
        String[] supportedProtocols = com.elrorio.util.net.ssl.SslContextFactory.supportedProtocols();
        List<String> disabledProtocols = new ArrayList<String>();
        for (String protocol : supportedProtocols) {
            if (!enabledProtocols.contains(protocol)) {
                disabledProtocols.add(protocol);
            }
        }
        return disabledProtocols.toArray(new String[0]);
    }

    private void configureHandlers(Server server, int port) throws Exception {
        GzipHandler gzipHandler = new GzipHandler();
        gzipHandler.setIncludedMethods(stringTable[30], stringTable[1]);
        gzipHandler.setIncludedPaths(stringTable[15]);
        gzipHandler.setIncludedMimeTypes(
                stringTable[10],
                stringTable[3],
                stringTable[11],
                stringTable[26],
                stringTable[29],
                stringTable[21],
                stringTable[22],
                stringTable[7]
        );
        gzipHandler.setInflateBufferSize(2048);
        gzipHandler.setMinGzipSize(2048);

        ContextHandlerCollection contexts = new ContextHandlerCollection();
        addWebAppContext(contexts, port);
        addStaticResourceContext(contexts);
        addAdminResourceContext(contexts);

        gzipHandler.setHandler(contexts);
        server.setHandler(gzipHandler);
    }

    private void addWebAppContext(ContextHandlerCollection contexts, int port) throws Exception {
        RewriteHandler rewriteHandler = new RewriteHandler();
        rewriteHandler.setRewriteRequestURI(false);
        rewriteHandler.setRewritePathInfo(false);
        rewriteHandler.setOriginalPathAttribute(stringTable[14]);
        rewriteHandler.addRule(new HttpMethodRule(stringTable[6], stringTable[16]));
        rewriteHandler.addRule(new HstsRule(configuration.getStrictTransportSecurityPolicy()));
        contexts.addHandler(rewriteHandler);
        WebAppContext webAppContext = new WebAppContext(rewriteHandler, stringTable[9], emptyString);
        SessionLifecycleListener sessionLifecycleListener = new SessionLifecycleListener(configuration.getHttpSessionTtlMillis(), defaultSessionTtlMillis);
        webAppContext.addLifeCycleListener(sessionLifecycleListener);
        SessionHandler sessionHandler = webAppContext.getSessionHandler();
        sessionHandler.setHttpOnly(true);
        sessionHandler.setSecureRequestOnly(true);
        sessionHandler.addEventListener(new WebSessionListener());
        sessionHandler.setSessionCookie(String.format(stringTable[25], port));
        ContextParameter.SERVER.set(webAppContext, owner);
        ContextParameter.HELP_URL.set(webAppContext, helpUrl);
        ContextParameter.REST_API_HELP_URL.set(webAppContext, stringTable[20]);
    }

    private void addStaticResourceContext(ContextHandlerCollection contexts) {
        ResourceHandler resourceHandler = new ResourceHandler();
        resourceHandler.setDirectoriesListed(false);
        resourceHandler.setResourceBase(webRoot.toAbsolutePath().toString());
        resourceHandler.setCacheControl(stringTable[17]);
        new ContextHandler(contexts, stringTable[4]).setHandler(resourceHandler);
    }

    private void addAdminResourceContext(ContextHandlerCollection contexts) {
        ResourceHandler resourceHandler = new ResourceHandler();
        resourceHandler.setDirectoriesListed(false);
        resourceHandler.setResourceBase(adminWebRoot.toAbsolutePath().toString());
        resourceHandler.setCacheControl(cacheControl);
        new ContextHandler(contexts, contextPath).setHandler(resourceHandler);
    }

    private void logStartup() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }
        if (configuration.isHttpEnabled()) {
            logger.log(
                Level.INFO,
                String.format(stringTable[19], configuration.getHttpHost(), configuration.getHttpPort())
            );
        }
        if (configuration.isHttpsEnabled()) {
            logger.log(
                Level.INFO,
                String.format(stringTable[13], configuration.getHttpsHost(), configuration.getHttpsPort())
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
                String.format(stringTable[18], configuration.getHttpHost(), configuration.getHttpPort())
            );
        }
        if (configuration.isHttpsEnabled()) {
            logger.log(
                Level.INFO,
                String.format(stringTable[8], configuration.getHttpsHost(), configuration.getHttpsPort())
            );
        }
    }

    private static final String[] stringTable;

    static {
        // Decodes the string table from two data blocks, each with its own seed;
        // every chunk is prefixed by its length
        String[] strings = new String[31];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\b';
        int position = -1;
        int seed = 42;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 119;
                        break;
                    case 1:
                        key = 7;
                        break;
                    case 2:
                        key = 112;
                        break;
                    case 3:
                        key = 32;
                        break;
                    case 4:
                        key = 109;
                        break;
                    case 5:
                        key = 98;
                        break;
                    default:
                        key = 74;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ key));
            }
            strings[index++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
            } else if (seed == 42) {
                data = "";
                dataLength = "".length();
                chunkLength = '\b';
                position = -1;
                seed = 32;
            } else {
                break;
            }
        }
        stringTable = strings;

        serviceName = stringTable[2];
        contextPath = stringTable[12];
        otherServiceName = stringTable[24];
        cacheControl = stringTable[23];
        defaultSessionTtlMillis = Time.hours(6L).toMillis();
    }
}
