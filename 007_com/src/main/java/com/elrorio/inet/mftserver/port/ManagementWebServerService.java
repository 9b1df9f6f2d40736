package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.subsystems.management.web.rest.ContextParameter;
import com.elrorio.inet.mft.subsystems.management.web.rest.WebSessionListener;
import com.elrorio.inet.mft.transport.web.security.SecurityHeadersFilter;
import com.elrorio.inet.mftserver.operation.ManagedWebServer;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.mftserver.operation.key.ServerKey;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.CollectionUtils;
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
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.webapp.WebAppContext;

public class ManagementWebServerService extends AbstractService<MftServer> implements ManagedWebServer {

    private static final String webAppName;
    private static final String EMPTY = "";
    private static final String unusedString;
    private static final String restApiHelpUrl;
    private static final String cacheControl;
    private static final long   defaultSessionTtlMillis;
    private static final String[] strings;

    private final Path   webRoot;
    private final Path   contentDir;
    private final String helpUrl;
    private final Logger logger;
    private ManagementWebServerConfiguration configuration;
    private       Server                     httpServer;
    private       Server                     httpsServer;

    public ManagementWebServerService(ManagementWebServerConfiguration configuration,
                                      Path webRoot,
                                      Path contentDir,
                                      String helpUrl) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(webRoot);
        this.webRoot = webRoot;
        Parameters.assertNotNull(contentDir);
        this.contentDir = contentDir;
        Parameters.assertNotNull(helpUrl);
        this.helpUrl = helpUrl;
        logger = Logger.getLogger(strings[0]);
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

    private void startServers() throws Exception {
        ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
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
        try {server.stop();} catch (Exception ignore) {}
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
        QueuedThreadPool qtp = configuration.isFipsModeRequired() ? new QueuedThreadPool(
            200,
            200,
            60000,
            -1,
            null,
            null,
            ThreadFactories.daemonFactory(strings[7])
        ) : new QueuedThreadPool();
        httpsServer = new Server(qtp);
        httpsServer.setStopAtShutdown(true);
        configureHttpsConnector(httpsServer);
        configureHandlers(httpsServer, configuration.getHttpsPort());
    }

    private void configureHttpConnector(Server server) {
        HttpConfiguration config = new HttpConfiguration();
        config.setSendServerVersion(false);
        config.setSendXPoweredBy(false);
        applyForwardingCustomizer(config, configuration.getHttpPort());
        ServerConnector connector = new ServerConnector(server, new HttpConnectionFactory(config));
        connector.setHost(configuration.getHttpHost());
        connector.setPort(configuration.getHttpPort());
        connector.setReuseAddress(true);
        connector.setAcceptQueueSize(128);
        server.addConnector(connector);
    }

    private void configureHttpsConnector(Server server) throws Exception {
        SslContextFactory.Server scf = new SslContextFactory.Server();
        try {
            scf.setSslContext(loadSslContext());
            scf.setNeedClientAuth(configuration.isClientCertificateRequired());
            scf.setRenegotiationAllowed(configuration.isSslRenegotiationAllowed());
            scf.setExcludeProtocols(selectSslProtocols());
            if (configuration.getExcludedCiphers() != null) {
                scf.setExcludeCipherSuites(configuration.getExcludedCiphers());
            }
        } catch (Exception e) {
            throw passThrough(e);
        }
        HttpConfiguration httpsConfig = new HttpConfiguration();
        httpsConfig.setSendServerVersion(false);
        httpsConfig.setSendXPoweredBy(false);
        httpsConfig.setSecureScheme(strings[4]);
        httpsConfig.setSecurePort(configuration.getHttpsPort());
        httpsConfig.addCustomizer(new SecureRequestCustomizer());
        applyForwardingCustomizer(httpsConfig, configuration.getHttpsPort());
        ServerConnector connector = new ServerConnector(
            server,
            new SslConnectionFactory(scf, strings[32]),
            new HttpConnectionFactory(httpsConfig)
        );
        connector.setHost(configuration.getHttpsHost());
        connector.setPort(configuration.getHttpsPort());
        connector.setReuseAddress(true);
        connector.setAcceptQueueSize(128);
        server.addConnector(connector);
    }

    private SSLContext loadSslContext() throws Exception {
        ServerKey serverKey = this.context.serverKeys.getKey(configuration.getHttpsKeyAlias());
        return
            com.elrorio.util.net.ssl.SslContextFactory.contextFor(
                serverKey.privateKey,
                serverKey.certificates,
                configuration.isFipsModeRequired()
            );
    }

    private String[] selectSslProtocols() {
        String[] enabledSslProtocols = configuration.getEnabledSslProtocols();
        List<String> allowedProtocols;
        if (enabledSslProtocols == null || enabledSslProtocols.length == 0) {
            allowedProtocols = CollectionUtils.listOf(this.context.availableSslProtocols);
        } else {
            allowedProtocols = new ArrayList<>(this.context.availableSslProtocols.length);
            for (String availableProtocol : this.context.availableSslProtocols) {
                if (ArrayUtils.contains(enabledSslProtocols, availableProtocol)){
                    allowedProtocols.add(availableProtocol);
                }
            }
        }
        String[] sslProtocols = com.elrorio.util.net.ssl.SslContextFactory.supportedProtocols();
        List<String> excludedSslProtocols = new ArrayList<>();
        for (String sslProtocol : sslProtocols) {
            if (!allowedProtocols.contains(sslProtocol)) {
                excludedSslProtocols.add(sslProtocol);
            }
        }
        return excludedSslProtocols.toArray(new String[0]);
    }

    private void configureHandlers(Server server, int port) throws Exception {
        GzipHandler gzipHandler = new GzipHandler();
        gzipHandler.setIncludedMethods(strings[23], strings[31]);
        gzipHandler.setIncludedPaths(strings[36]);
        gzipHandler.setIncludedMimeTypes(
            strings[16], 
            strings[8],
            strings[24], 
            strings[17], 
            strings[33], 
            strings[15],
            strings[2], 
            strings[35]
        );
        gzipHandler.setInflateBufferSize(2048);
        gzipHandler.setMinGzipSize(2048);
        ContextHandlerCollection contextHandlerCollection = new ContextHandlerCollection();
        addWebAppContext(contextHandlerCollection, port);
        addResourceHandler(contextHandlerCollection);
        addServletHandler(contextHandlerCollection);
        gzipHandler.setHandler(contextHandlerCollection);
        server.setHandler(gzipHandler);
    }

    private void addWebAppContext(ContextHandlerCollection contextHandlerCollection, int port) throws Exception {
        RewriteHandler rewriteHandler = new RewriteHandler();
        rewriteHandler.setRewriteRequestURI(false);
        rewriteHandler.setRewritePathInfo(false);
        rewriteHandler.setOriginalPathAttribute(strings[28]);
        rewriteHandler.addRule(new HttpsRedirectRule(strings[29], strings[25]));
        rewriteHandler.addRule(new StrictTransportSecurityRule(configuration.getStrictTransportSecurityPolicy()));
        contextHandlerCollection.addHandler(rewriteHandler);
        WebAppContext webAppContext = new WebAppContext(rewriteHandler, strings[22], EMPTY);
        webAppContext.addLifeCycleListener(
            new SessionTimeoutListener(configuration.getHttpSessionTtlMillis(), defaultSessionTtlMillis));
        webAppContext.addServlet(new FallbackServlet(), EMPTY);
        webAppContext.getSecurityHandler().setAuthenticatorFactory(new DefaultAuthenticatorFactory());
        SessionHandler sessionHandler = webAppContext.getSessionHandler();
        sessionHandler.setHttpOnly(true);
        sessionHandler.setSecureRequestOnly(true);
        sessionHandler.addEventListener(new WebSessionListener());
        sessionHandler.setSessionCookie(String.format(strings[27], port));
        ContextParameter.SERVER.set(webAppContext, this.context);
        ContextParameter.HELP_URL.set(webAppContext, helpUrl);
        ContextParameter.REST_API_HELP_URL.set(webAppContext, restApiHelpUrl);
    }

    private void addResourceHandler(ContextHandlerCollection contextHandlerCollection) {
        ResourceHandler resourceHandler = new ResourceHandler();
        resourceHandler.setDirectoriesListed(false);
        resourceHandler.setResourceBase(webRoot.toAbsolutePath().toString());
        resourceHandler.setCacheControl(cacheControl);
        new ContextHandler(contextHandlerCollection, strings[11]).setHandler(resourceHandler);
    }

    private void addServletHandler(ContextHandlerCollection contextHandlerCollection) {
        ServletContextHandler servletContextHandler =
            new ServletContextHandler(contextHandlerCollection, strings[5]);
        servletContextHandler.addFilter(SecurityHeadersFilter.class, strings[25], EnumSet.of(DispatcherType.REQUEST))
            .setInitParameter(strings[6], strings[30]);
        ServletHolder defaultServlet = new ServletHolder(strings[37], DefaultServlet.class) ;
        defaultServlet.setInitParameter(strings[18], contentDir.toAbsolutePath().toString());
        defaultServlet.setInitParameter(strings[20], strings[19]);
        defaultServlet.setInitParameter(strings[21], String.valueOf(false));
        servletContextHandler.addServlet(defaultServlet, EMPTY);
    }

    private void applyForwardingCustomizer(HttpConfiguration config, int port) {
        String forcedServerName = configuration.getServerName();
        if (forcedServerName != null && !forcedServerName.isEmpty()) {
            ForwardedRequestCustomizer customizer = new ForwardedRequestCustomizer();
            customizer.setForcedHost(
                configuration.isIncludeServerPort() ? String.format(strings[34], forcedServerName, port) : forcedServerName
            );
            customizer.setForwardedForHeader(EMPTY);
            customizer.setForwardedHostHeader(EMPTY);
            customizer.setForwardedServerHeader(EMPTY);
            config.addCustomizer(customizer);
            config.addCustomizer(configuration.isIncludeServerPort() ?
                new HostHeaderCustomizer(forcedServerName, port) :
                new HostHeaderCustomizer(forcedServerName));
        }
    }

    private void logStartup() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }
        if (configuration.isHttpEnabled()) {
            logger.log(Level.INFO, String.format(strings[13], configuration.getHttpHost(), configuration.getHttpPort()));
        }
        if (configuration.isHttpsEnabled()) {
            logger.log(Level.INFO, String.format(strings[12], configuration.getHttpsHost(), configuration.getHttpsPort()));
        }
    }

    private void logShutdown() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }
        if (configuration.isHttpEnabled()) {
            logger.log(Level.INFO, String.format(strings[14], configuration.getHttpHost(), configuration.getHttpPort()));
        }
        if (configuration.isHttpsEnabled()) {
            logger.log(Level.INFO, String.format(strings[9], configuration.getHttpsHost(), configuration.getHttpsPort()));
        }
    }

    static {
        // Decodes the string table from two blocks of length-prefixed, xor-masked chunks
        String[] decoded = new String[38];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = '-';
        int offset = -1;
        boolean lastBlock = false;
        int[] masks = {108, 36, 57, 13, 41, 99, 88};
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (121 ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 2;
            offset = -1;
        }
        strings = decoded;
        cacheControl = strings[10];
        webAppName = strings[1];
        unusedString = strings[3];
        restApiHelpUrl = strings[26];
        defaultSessionTtlMillis = Time.hours(6L).toMillis();
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

}
