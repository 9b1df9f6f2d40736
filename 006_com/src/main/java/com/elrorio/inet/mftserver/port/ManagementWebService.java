package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.subsystems.management.web.rest.ContextParameter;
import com.elrorio.inet.mft.subsystems.management.web.rest.WebSessionListener;
import com.elrorio.inet.mft.transport.web.security.SecurityHeadersFilter;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.mftserver.operation.ServerKey;
import com.elrorio.inet.mftserver.operation.ServerOperationHandler;
import com.elrorio.util.ArrayUtil;
import com.elrorio.util.CommandBuilder;
import com.elrorio.util.FipsSupport;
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
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.webapp.WebAppContext;

public class ManagementWebService
    extends AbstractService<MftServer>
    implements ServerOperationHandler {

    private final String scriptsBaseUrl;

    private final Path webDir;

    private final Path staticDir;

    private final Path scriptsDir;

    private final String helpUrl;

    private final String helpDeskUrl;

    private final Logger logger;

    private ManagementWebServerConfiguration configuration;

    private Server httpServer;

    private Server httpsServer;

    public ManagementWebService(String defaultName, ManagementWebServerConfiguration configuration, Path scriptsDir, Path webDir, Path staticDir, String helpUrl, String helpDeskUrl) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(scriptsDir);
        this.scriptsDir = scriptsDir;
        Parameters.assertNotNull(defaultName);
        scriptsBaseUrl = String.format(strings[16], defaultName);
        Parameters.assertNotNull(webDir);
        this.webDir = webDir;
        Parameters.assertNotNull(staticDir);
        this.staticDir = staticDir;
        Parameters.assertNotNull(helpUrl);
        this.helpUrl = helpUrl;
        Parameters.assertNotNull(helpDeskUrl);
        this.helpDeskUrl = helpDeskUrl;
        logger = Logger.getLogger(strings[29]);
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
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(Server.class.getClassLoader());

            createConnectors();
            if (httpServer != null) {
                httpServer.start();
            }

            if (httpsServer != null) {
                httpsServer.start();
            }
        } finally {
            Thread.currentThread().setContextClassLoader(cl);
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
        } catch (Exception ignore) {
            // ignore
        }
    }

    private void createConnectors() throws Exception {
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
        setupHandlers(httpServer, configuration.getHttpPort());
    }

    private void createHttpsServer() throws Exception {
        if (!configuration.isHttpsEnabled()) {
            return;
        }

        QueuedThreadPool tp;
        if (configuration.isFipsModeRequired()) {
            tp = new QueuedThreadPool(200, 200, 60000, -1, null, null, FipsSupport.threadFactory(strings[37]));
        } else {
            tp = new QueuedThreadPool();
        }
        httpsServer = new Server(tp);
        httpsServer.setStopAtShutdown(true);

        addHttpsConnector(httpsServer);
        setupHandlers(httpsServer, configuration.getHttpsPort());
    }

    private void addHttpConnector(Server server) {
        HttpConfiguration http = new HttpConfiguration();
        http.setSendServerVersion(false);
        http.setSendXPoweredBy(false);
        configureForwarding(http, configuration.getHttpPort());

        ServerConnector connector = new ServerConnector(server, new HttpConnectionFactory(http));
        connector.setHost(configuration.getHttpHost());
        connector.setPort(configuration.getHttpPort());
        connector.setReuseAddress(true);
        connector.setAcceptQueueSize(128);

        server.addConnector(connector);
    }

    private void addHttpsConnector(Server server) throws Exception {
        SslContextFactory.Server ssl = new SslContextFactory.Server();
        try {
            ssl.setSslContext(createSslContext());
            ssl.setNeedClientAuth(configuration.isClientCertificateRequired());
            ssl.setRenegotiationAllowed(configuration.isSslRenegotiationAllowed());
            ssl.setExcludeProtocols(getExcludedProtocols());
            if (configuration.getExcludedCiphers() != null) {
                ssl.setExcludeCipherSuites(configuration.getExcludedCiphers());
            }
        } catch (Exception e) {
            throw e;
        }

        HttpConfiguration http = new HttpConfiguration();
        http.setSendServerVersion(false);
        http.setSendXPoweredBy(false);
        http.setSecureScheme(strings[24]);
        http.setSecurePort(configuration.getHttpsPort());
        http.addCustomizer(new SecureRequestCustomizer());
        configureForwarding(http, configuration.getHttpsPort());

        HttpConnectionFactory connectionFactory = new HttpConnectionFactory(http);
        SslConnectionFactory sslConnectionFactory = new SslConnectionFactory(ssl, strings[2]);

        ServerConnector connector = new ServerConnector(server, sslConnectionFactory, connectionFactory);
        connector.setHost(configuration.getHttpsHost());
        connector.setPort(configuration.getHttpsPort());
        connector.setReuseAddress(true);
        connector.setAcceptQueueSize(128);

        server.addConnector(connector);
    }

    private SSLContext createSslContext() throws Exception {
        ServerKey key = this.context.serverKeys.getKey(configuration.getHttpsKeyAlias());
        return com.elrorio.util.net.ssl.SslContextFactory.contextFor(key.privateKey, key.certificates, configuration.isFipsModeRequired());
    }

    private String[] getExcludedProtocols() {
        List<String> included = getEnabledProtocols();
        String[] allProtocols = com.elrorio.util.net.ssl.SslContextFactory.supportedProtocols();

        List<String> excluded = new ArrayList<String>();
        for (String protocol: allProtocols) {
            if (!included.contains(protocol)) {
                excluded.add(protocol);
            }
        }

        return excluded.toArray(new String[0]);
    }

    private List<String> getEnabledProtocols() {
        String[] enabledProtocols = configuration.getEnabledSslProtocols();
        List<String> included;
        if ((enabledProtocols == null) || (enabledProtocols.length == 0)) {
            included = CommandBuilder.toList(this.context.sslProtocols);
        } else {
            included = new ArrayList<String>(this.context.sslProtocols.length);

            for (String protocol: this.context.sslProtocols) {
                if (ArrayUtil.contains(enabledProtocols, protocol)) {
                    included.add(protocol);
                }
            }
        }
        return included;
    }

    private void setupHandlers(Server server, int port) throws Exception {
        GzipHandler gzipHandler = new GzipHandler();
        gzipHandler.setIncludedMethods(strings[13], strings[4]);
        gzipHandler.setIncludedPaths(strings[10]);
        gzipHandler.setIncludedMimeTypes(strings[25], strings[17], strings[33], strings[30], strings[5], strings[34], strings[23], strings[31]);
        gzipHandler.setInflateBufferSize(2048);
        gzipHandler.setMinGzipSize(2048);

        ContextHandlerCollection handlers = new ContextHandlerCollection();
        addRewriteContext(handlers, port);
        addScriptsContext(handlers);
        addWebRootContext(handlers);
        addServletContext(handlers);

        gzipHandler.setHandler(handlers);
        server.setHandler(gzipHandler);
    }

    private void addRewriteContext(ContextHandlerCollection handlers, int port)
        throws Exception {
        RewriteHandler reWriteHandler = new RewriteHandler();
        reWriteHandler.setRewriteRequestURI(false);
        reWriteHandler.setRewritePathInfo(false);
        reWriteHandler.setOriginalPathAttribute(strings[19]);
        reWriteHandler.addRule(new HeaderRewriteRule(strings[12], strings[27]));
        reWriteHandler.addRule(new HstsRule(configuration.getStrictTransportSecurityPolicy()));
        handlers.addHandler(reWriteHandler);

        WebAppContext context = new WebAppContext(reWriteHandler, strings[7], EMPTY_STRING);
        context.addLifeCycleListener(new SessionTimeoutListener(configuration.getHttpSessionTtlMillis(), sessionTtlMillis));
        context.addServlet(new FallbackServlet(), EMPTY_STRING);
        context.getSecurityHandler().setAuthenticatorFactory(new DefaultAuthenticatorFactory());

        SessionHandler sessionHandler = context.getSessionHandler();
        sessionHandler.setHttpOnly(true);
        sessionHandler.setSecureRequestOnly(true);
        sessionHandler.addEventListener(new WebSessionListener());
        sessionHandler.setSessionCookie(String.format(strings[6], port));

        ContextParameter.SERVER.set(context, this.context);
        ContextParameter.HELP_URL.set(context, helpUrl);
        ContextParameter.HELP_DESK_URL.set(context, helpDeskUrl);
        ContextParameter.REST_API_HELP_URL.set(context, strings[22]);
        ContextParameter.SCRIPTS_BASE_URL.set(context, scriptsBaseUrl);
    }

    private void addWebRootContext(ContextHandlerCollection handlers) {
        ResourceHandler handler = new ResourceHandler();
        handler.setDirectoriesListed(false);
        handler.setResourceBase(webDir.toAbsolutePath().toString());
        handler.setCacheControl(strings[39]);

        ContextHandler context = new ContextHandler(handlers, strings[1]);
        context.setHandler(handler);
    }

    private void addScriptsContext(ContextHandlerCollection handlers) {
        ResourceHandler handler = new ResourceHandler();
        handler.setDirectoriesListed(false);
        handler.setResourceBase(scriptsDir.toAbsolutePath().toString());
        handler.setCacheControl(cacheControl);

        ContextHandler context = new ContextHandler(handlers, scriptsBaseUrl);
        context.setHandler(handler);
    }

    private void addServletContext(ContextHandlerCollection handlers) {
        ServletContextHandler context = new ServletContextHandler(handlers, servletContextPath);

        FilterHolder filterHolder = context.addFilter(SecurityHeadersFilter.class, strings[27], EnumSet.of(DispatcherType.REQUEST));
        filterHolder.setInitParameter(strings[26], strings[14]);

        ServletHolder servletHolder = new ServletHolder(strings[11], DefaultServlet.class);
        servletHolder.setInitParameter(strings[40], staticDir.toAbsolutePath().toString());
        servletHolder.setInitParameter(strings[20], servletInitValue);
        servletHolder.setInitParameter(strings[3], String.valueOf(false));
        context.addServlet(servletHolder, EMPTY_STRING);
    }

    private void configureForwarding(HttpConfiguration http, int port) {
        String serverName = configuration.getServerName();
        if ((serverName != null) && (!serverName.isEmpty())) {
            ForwardedRequestCustomizer customizer = new ForwardedRequestCustomizer();
            customizer.setForcedHost(configuration.isIncludeServerPort() ? String.format(strings[28], serverName, port) : serverName);
            customizer.setForwardedForHeader(EMPTY_STRING);
            customizer.setForwardedHostHeader(EMPTY_STRING);
            customizer.setForwardedServerHeader(EMPTY_STRING);
            http.addCustomizer(customizer);
            http.addCustomizer(configuration.isIncludeServerPort()  ? new HostHeaderCustomizer(serverName, port) : new HostHeaderCustomizer(serverName));
        }
    }

    private void logStartup() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }

        if (configuration.isHttpEnabled()) {
            logger.log(Level.INFO, String.format(strings[32], configuration.getHttpHost(), configuration.getHttpPort()));
        }
        if (configuration.isHttpsEnabled()) {
            logger.log(Level.INFO, String.format(strings[18], configuration.getHttpsHost(), configuration.getHttpsPort()));
        }
    }

    private void logShutdown() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }

        if (configuration.isHttpEnabled()) {
            logger.log(Level.INFO, String.format(strings[0], configuration.getHttpHost(), configuration.getHttpPort()));
        }
        if (configuration.isHttpsEnabled()) {
            logger.log(Level.INFO, String.format(strings[21], configuration.getHttpsHost(), configuration.getHttpsPort()));
        }
    }

    private static final String EMPTY_STRING = "";
    private static final String servletContextPath;
    private static final String servletInitValue;
    private static final String cacheControl;
    private static final long sessionTtlMillis;
    private static final String[] strings;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[41];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '.';
        int index = -1;
        int key = 115;
        boolean secondPart = false;
        while (true) {
            index++;
            decoded[count++] = decode(packed.substring(index, index + chunkLength), key);
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '!';
            index = -1;
            key = 54;
        }
        strings = decoded;
        servletInitValue = strings[15];
        servletContextPath = strings[8];
        cacheControl = strings[38] + Time.days(90L).toSeconds();
        sessionTtlMillis = Time.hours(6L).toMillis();
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 121;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 64;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
