package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.ConfigurationTask;
import com.elrorio.inet.mft.WebServerInfo;
import com.elrorio.inet.mft.DomainChangeEvent;
import com.elrorio.inet.mft.DomainListener;
import com.elrorio.inet.mft.ApiServlet;
import com.elrorio.inet.mft.AdminServlet;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.web.domain.ContextParameter;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContextImpl;
import com.elrorio.inet.mftserver.operation.IpAccessController;
import com.elrorio.inet.mftserver.operation.WebServiceListener;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Attachable;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.EventException;
import com.elrorio.util.WrappedException;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityUtils;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.service.AbstractService;

import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.eclipse.jetty.rewrite.handler.RewriteHandler;
import org.eclipse.jetty.server.ForwardedRequestCustomizer;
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
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.webapp.WebAppContext;

public class WebServerService extends AbstractService<IpAccessController> implements WebServiceListener,
        DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler, WebServerInfo, DomainListener {

    private static final String empty = "";
    private static final long defaultSessionTtl = Time.hours(6).toMillis();
    private static final String[] strings;

    static {
        String[] decoded = new String[46];
        int count = decode("", 4, decoded, 0);
        decode("", 11, decoded, count);
        strings = decoded;
    }

    private final Path webAppPath;
    private final Path tempDirectory;
    private final Path resourceDirectory;

    private final Logger logger;
    private WebConfiguration webConfiguration;
    private Server httpServer;
    private Server httpsServer;


    public WebServerService(WebConfiguration webConfiguration, Path webAppPath,
                            Path tempDirectory, Path resourceDirectory) {
        Parameters.assertNotNull(webConfiguration);
        this.webConfiguration = webConfiguration;

        Parameters.assertNotNull(webAppPath);
        this.webAppPath = webAppPath;

        Parameters.assertNotNull(tempDirectory);
        this.tempDirectory = tempDirectory;

        Parameters.assertNotNull(resourceDirectory);
        this.resourceDirectory = resourceDirectory;

        logger = Logger.getLogger(strings[30]);
    }

    // Splits the data into length-prefixed chunks (the first one is 8 chars long) and decodes each of them
    private static int decode(String data, int key, String[] target, int index) {
        int length = data.length();
        int chunkLength = 8;
        int position = -1;
        while (true) {
            position++;
            target[index++] = decodeChunk(data.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position >= length) {
                return index;
            }
            chunkLength = data.charAt(position);
        }
    }

    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 52;
                    break;
                case 4:
                    mask = 38;
                    break;
                case 5:
                    mask = 10;
                    break;
                default:
                    mask = 80;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
        } while (++position < chars.length);
        return new String(chars).intern();
    }

    @Override
    public WebConfiguration getConfiguration() {
        return webConfiguration;
    }

    @Override
    public void setConfiguration(WebConfiguration webConfiguration) {
        Parameters.assertNotNull(webConfiguration);
        this.webConfiguration = webConfiguration;
    }

    @Override
    public String getHttpUrl() {
        return webConfiguration.isHttpEnabled() ? String.format(strings[24], resolveHost(webConfiguration.getHttpAddress()),
                webConfiguration.getHttpPort(), strings[26]) : null;
    }

    @Override
    public String getHttpsUrl() {
        return webConfiguration.isHttpsEnabled() ? String.format(strings[41], resolveHost(webConfiguration.getHttpsAddress()),
                webConfiguration.getHttpsPort(), strings[23]) : null;
    }

    @Override
    public String getHttpLocalUrl() {
        return webConfiguration.isHttpEnabled() ? String.format(strings[6], resolveHost(webConfiguration.getHttpAddress()),
                webConfiguration.getHttpPort(), strings[17]) : null;
    }

    @Override
    public String getHttpsLocalUrl() {
        return webConfiguration.isHttpsEnabled() ? String.format(strings[1], resolveHost(webConfiguration.getHttpsAddress()),
                webConfiguration.getHttpsPort(), strings[25]) : null;
    }

    @Override
    public void handle(DomainAvailableEvent event, EventContext context) {
        event.domain().attach((Attachable) this, DomainChangeEvent.class);
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventContext context) {
        event.domain().detach((Attachable) this, DomainChangeEvent.class);
    }

    @Override
    public synchronized void handle(ConfigurationTask task, EventContext context)
            throws EventException {
        try {
            task.apply(webConfiguration, operation.globalVariables.get(), operation.environmentVariables.get());
        }
        catch (WrappedException e) {
            throw new EventException(task, e);
        }
    }

    @Override
    public void handle(DomainChangeEvent event, EventContext context) throws EventException {
        String scheme = event.isSecure() ? strings[38] : strings[11];
        String address = event.isSecure() ? webConfiguration.getHttpsAddress() : webConfiguration.getHttpAddress();
        String host = StringUtils.isNotEmpty(webConfiguration.getServerName()) ? webConfiguration.getServerName() : address;
        int port = event.isSecure() ? webConfiguration.getHttpsPort() : webConfiguration.getHttpPort();
        try {
            URI uri = new URI(scheme, null, host, port, empty, null, null).normalize();
            event.setUri(uri);
        }
        catch (URISyntaxException e) {
            event.setUri(URI.create(String.format(strings[14], scheme, address, port, empty)).normalize());
        }
    }

    @Override
    protected void actualStart() throws Exception {
        attachListeners();
        try {
            startServers();
            logStartup();
        }
        catch (Exception e) {
            detachListeners();
            stopServers();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        detachListeners();
        stopServers();
        logShutdown();
    }

    // start/stop helpers

    private void attachListeners() {
        operation.getEventBus().attach((EventHandler) this, DomainAvailableEvent.class);
        operation.getEventBus().attach((EventHandler) this, DomainNotAvailableEvent.class);
        operation.getEventBus().attach((Attachable) this, ConfigurationTask.class);
        operation.getEventBus().attach((Attachable) this, DomainChangeEvent.class);
    }

    private void detachListeners() {
        operation.getEventBus().detach((EventHandler) this, DomainAvailableEvent.class);
        operation.getEventBus().detach((EventHandler) this, DomainNotAvailableEvent.class);
        operation.getEventBus().detach((Attachable) this, ConfigurationTask.class);
        operation.getEventBus().detach((Attachable) this, DomainChangeEvent.class);
    }

    private void startServers() throws Exception {
        Thread currentThread = Thread.currentThread();
        ClassLoader classLoader = currentThread.getContextClassLoader();
        try {
            currentThread.setContextClassLoader(Server.class.getClassLoader());
            configureServers();

            if (httpServer != null) {
                httpServer.start();
            }
            if (httpsServer != null) {
                httpsServer.start();
            }
        }
        finally {
            currentThread.setContextClassLoader(classLoader);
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
        }
        catch (Exception e) {
            // ignore
        }
    }

    // configure methods

    private void configureServers() throws Exception {
        configureHttp();
        configureHttps();
    }

    private void configureHttp() throws Exception {
        if (!webConfiguration.isHttpEnabled()) {
            return;
        }

        httpServer = new Server();
        httpServer.setStopAtShutdown(true);
        addHttpConnector(httpServer);
        configureHandlers(httpServer, webConfiguration.getHttpPort());
    }

    private void configureHttps() throws Exception {
        if (!webConfiguration.isHttpsEnabled()) {
            return;
        }

        QueuedThreadPool pool = webConfiguration.isFipsModeRequired() ?
                new QueuedThreadPool(200, 200, 60000, -1, null, null,
                        SecurityUtils.threadFactory(strings[39])) : new QueuedThreadPool();
        httpsServer = new Server(pool);
        httpsServer.setStopAtShutdown(true);
        addHttpsConnector(httpsServer);
        configureHandlers(httpsServer, webConfiguration.getHttpsPort());
    }

    private void addHttpConnector(Server server) {
        HttpConfiguration configuration = new HttpConfiguration();
        configuration.setSendServerVersion(false);
        configuration.setSendXPoweredBy(false);
        applyForwardedHeaders(configuration, webConfiguration.getHttpPort());
        ServerConnector connector = new ServerConnector(server, new HttpConnectionFactory(configuration));
        connector.setHost(webConfiguration.getHttpAddress());
        connector.setPort(webConfiguration.getHttpPort());
        connector.setIdleTimeout(600000);
        connector.setReuseAddress(true);
        connector.setAcceptQueueSize(128);
        server.addConnector(connector);

    }

    private void addHttpsConnector(Server server) throws Exception {

        SslContextFactory factory = new SslContextFactory();
        factory.setSslContext(createSslContext());
        factory.setNeedClientAuth(webConfiguration.isClientCertificateRequired());
        factory.setRenegotiationAllowed(webConfiguration.isSslRenegotiationAllowed());
        factory.setExcludeProtocols(resolveProtocols());
        if(webConfiguration.getExcludedCiphers() != null) {
            factory.setExcludeCipherSuites(webConfiguration.getExcludedCiphers());
        }

        HttpConfiguration configuration = new HttpConfiguration();
        configuration.setSendServerVersion(false);
        configuration.setSendXPoweredBy(false);
        configuration.setSecurePort(webConfiguration.getHttpsPort());
        configuration.addCustomizer(new SecureRequestCustomizer());
        applyForwardedHeaders(configuration, webConfiguration.getHttpsPort());
        ServerConnector connector = new ServerConnector(server,
                new SslConnectionFactory(factory, strings[33]), new HttpConnectionFactory(configuration));
        connector.setHost(webConfiguration.getHttpsAddress());
        connector.setPort(webConfiguration.getHttpsPort());
        connector.setIdleTimeout(600000);
        connector.setReuseAddress(true);
        connector.setAcceptQueueSize(128);
        server.addConnector(connector);
    }

    private SSLContext createSslContext() throws Exception {
        KeyPairRecord record = operation.keyStore.getEntry(webConfiguration.getKeyAlias()).asKeyPairRecord();
        return com.elrorio.util.net.ssl.SslContextFactory.contextFor(record.getPrivate(), record.getCertificates(),
                new WebServerTrustManager(this), webConfiguration.isFipsModeRequired());
    }

    private String[] resolveProtocols() {
        boolean production = FailoverService.isProduction();
        String[] configured = webConfiguration.getEnabledSslProtocols();
        boolean configuredEmpty = configured == null || configured.length == 0;
        List<String> requested = configuredEmpty ? CollectionUtils.toList(operation.sslProtocols) :
                new ArrayList<>(operation.sslProtocols.length);
        if (production) {
            if (!configuredEmpty) {
                for (String configuredProtocol : operation.sslProtocols) {
                    if (ArrayUtils.contains(configured, configuredProtocol)) {
                        requested.add(configuredProtocol);
                    }
                }
            }
        }
        else {
            String[] protocols = operation.sslProtocols.length > 0 ? configured
                    : com.elrorio.util.net.ssl.SslContextFactory.supportedProtocols();
            return protocols.length > 0 ? protocols : new String[0];
        }
        String[] supportedProtocols = com.elrorio.util.net.ssl.SslContextFactory.supportedProtocols();
        List<String> disabled = new ArrayList<>();
        for (String protocol : supportedProtocols) {
            if (!requested.contains(protocol)) {
                disabled.add(protocol);
            }
        }

        return disabled.toArray(new String[]{});
    }

    private void applyForwardedHeaders(HttpConfiguration configuration, int port) {
        String serverName = webConfiguration.getServerName();
        if (serverName == null || serverName.isEmpty()) {
            return;
        }

        ForwardedRequestCustomizer customizer = new ForwardedRequestCustomizer();
        String hostHeader = webConfiguration.isIncludeServerPort() ? String.format(strings[29], serverName, port)
                : serverName;
        customizer.setHostHeader(hostHeader);
        customizer.setForwardedForHeader(empty);
        customizer.setForwardedHostHeader(empty);
        customizer.setForwardedServerHeader(empty);
        configuration.addCustomizer(customizer);
    }

    private void configureHandlers(Server server, int port) throws Exception {
        GzipHandler gzipHandler = new GzipHandler();
        gzipHandler.setIncludedMethods(strings[4], strings[40]);
        gzipHandler.setIncludedPaths(strings[10]);
        gzipHandler.setIncludedMimeTypes(strings[28], strings[35], strings[0], strings[37],
                strings[2], strings[7], strings[22], strings[42]);
        gzipHandler.setInflateBufferSize(2048);
        gzipHandler.setMinGzipSize(2048);
        ContextHandlerCollection contexts = new ContextHandlerCollection();
        addWebAppHandler(contexts, port);
        addResourceHandler(contexts);
        addServlets(contexts);
        gzipHandler.setHandler(contexts);

        server.setHandler(gzipHandler);
    }

    private void addWebAppHandler(ContextHandlerCollection contexts, int port) {
        RewriteHandler rewriteHandler = new RewriteHandler();
        rewriteHandler.setRewriteRequestURI(true);
        rewriteHandler.setRewritePathInfo(false);
        rewriteHandler.setOriginalPathAttribute(strings[3]);
        rewriteHandler.addRule(new HttpMethodRule(strings[21], strings[34]));
        rewriteHandler.addRule(new HttpsRedirectRule(webConfiguration));
        rewriteHandler.addRule(new HstsRule(webConfiguration.getStrictTransportSecurityPolicy()));

        contexts.addHandler(rewriteHandler);

        WebAppContext context = new WebAppContext(rewriteHandler, webAppPath.toString(), empty);
        context.addLifeCycleListener(new SessionLifecycleListener(webConfiguration.getHttpSessionTtlMillis(),
                defaultSessionTtl));
        context.setTempDirectory(tempDirectory.toFile());
        context.setAttribute(strings[8], new WebApplicationContextImpl(operation.getEventBus()));
        configureSession(context.getSessionHandler(), port);
        configureContextParameters(context);
    }

    private void addResourceHandler(ContextHandlerCollection contexts) {
        ResourceHandler handler = new ResourceHandler();
        handler.setDirectoriesListed(false);
        handler.setResourceBase(resourceDirectory.toAbsolutePath().toString());
        handler.setCacheControl(strings[20]);
        ContextHandler context = new ContextHandler(contexts, strings[45]);
        context.setHandler(handler);
    }

    private void addServlets(ContextHandlerCollection contexts) throws Exception {
        ServletContextHandler webService = new ServletContextHandler(contexts, strings[18], ServletContextHandler.NO_SESSIONS);
        webService.addServlet(AdminServlet.class, strings[27]);
        webService.addServlet(ApiServlet.class, strings[15]);
        configureContextParameters(webService);
        ContextParameter.AS2_SSL_SOCKET_FACTORY.set(webService, createSocketFactory());
    }

    private String resolveHost(String hostAddress) {
        String host = StringUtils.isNotEmpty(webConfiguration.getServerName()) ? webConfiguration.getServerName() : hostAddress;
        try {
            if (strings[13].equals(host)) {
                host = InetAddress.getLocalHost().getHostAddress();
            }
        }
        catch (Exception e) {
            // ignore
        }
        return host;
    }

    private void configureSession(SessionHandler sessionHandler, int port) {
        sessionHandler.setHttpOnly(true);
        sessionHandler.setSecureRequestOnly(true);
        sessionHandler.setSessionIdPathParameterName(null);
        sessionHandler.setSessionCookie(String.format(strings[32], port));
    }

    private void configureContextParameters(ServletContextHandler context) {
        ContextParameter.SERVER.set(context, operation);
        ContextParameter.USER_AUTHENTICATION_REGISTRY.set(context, operation.userAuthenticationRegistry);
    }

    private SSLSocketFactory createSocketFactory() throws Exception {
        try {
            KeyPairRecord record = operation.keyStore.getEntry(webConfiguration.getKeyAlias()).asKeyPairRecord();
            return com.elrorio.util.net.ssl.SslContextFactory.systemContextFor(record.getPrivate(), record.getCertificates(),
                    defaultTrustManager()).getSocketFactory();
        }
        catch (Exception e) {
            //ignore
        }
        return com.elrorio.util.net.ssl.SslContextFactory.systemContext().getSocketFactory();
    }

    private static X509TrustManager defaultTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    private void logStartup() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }

        if (webConfiguration.isHttpEnabled()) {
            logger.log(Level.INFO, String.format(strings[12],
                    webConfiguration.getHttpAddress(), webConfiguration.getHttpPort()));
        }

        if (webConfiguration.isHttpsEnabled()) {
            logger.log(Level.INFO, String.format(strings[16],
                    webConfiguration.getHttpsAddress(), webConfiguration.getHttpsPort()));
        }
    }

    private void logShutdown() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }

        if (webConfiguration.isHttpEnabled()) {
            logger.log(Level.INFO, String.format(strings[19],
                    webConfiguration.getHttpAddress(),
                    webConfiguration.getHttpPort()));
        }

        if (webConfiguration.isHttpsEnabled()) {
            logger.log(Level.INFO, String.format(strings[9],
                    webConfiguration.getHttpsAddress(),
                    webConfiguration.getHttpsPort()));
        }
    }
}
