package com.elrorio.inet.synchronizer.port.web;

import com.elrorio.inet.synchronizer.adapter.web.ContextParameter;
import com.elrorio.inet.synchronizer.adapter.web.WebSessionHandler;
import com.elrorio.inet.synchronizer.adapter.web.protocol.marshaling.PageFormat;
import com.elrorio.inet.synchronizer.adapter.web.protocol.marshaling.ResourcesFormat;
import com.elrorio.inet.synchronizer.adapter.web.protocol.marshaling.ResourcesRepository;
import com.elrorio.inet.synchronizer.operation.Synchronizer;
import com.elrorio.inet.synchronizer.operation.WebServiceConfigurable;
import com.elrorio.inet.synchronizer.operation.key.KeyEntry;
import com.elrorio.inet.synchronizer.operation.web.WebServiceConfiguration;
import com.elrorio.inet.synchronizer.port.web.application.ApiApplication;
import com.elrorio.inet.synchronizer.port.web.application.ApplicationErrorHandler;
import com.elrorio.inet.synchronizer.port.web.application.PageApplication;
import com.elrorio.util.AbstractService;
import com.elrorio.util.ManagedComponent;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;

import java.nio.file.Path;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.eclipse.jetty.http.ssl.SslContextFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.bio.SocketConnector;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.server.session.HashSessionManager;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.server.ssl.SslSocketConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.servlet.ServletContainer;

public class JettyWebService extends AbstractService<Synchronizer> implements WebServiceConfigurable {
    private static final String empty = "";
    private static final String apiName;
    private static final String apiHelpUrl;
    private static final String errorHandlerName;
    private static final String sessionCookieFormat;
    private static final String contextPathRoot;
    private static final String apiPathPrefix;
    private static final String emptyCacheControl;
    private static final String emptyString;
    private final Path dataDirectory;
    private final Path webDirectory;
    private final Path assetDirectory;
    private final PageFormat pageFormat;
    private final ResourcesRepository resourcesRepository;
    private final ResourcesFormat resourcesFormat;
    private final String helpUrl;
    private final Time absoluteSessionTimeout;
    private final boolean cachingAllowed;
    private final boolean debugAllowed;
    private final Logger logger;
    private WebServiceConfiguration configuration;
    private Server server;
    private static final String[] strings;

    static {
        String[] values = new String[29];
        int count = unpack(values, 0, "", '\u0007', 25);
        unpack(values, count, "", '"', 99);
        strings = values;
        apiName = strings[0];
        apiHelpUrl = strings[20];
        emptyCacheControl = strings[18];
        errorHandlerName = strings[15];
        contextPathRoot = strings[6];
        apiPathPrefix = strings[17];
        sessionCookieFormat = strings[13];
        emptyString = strings[18];
    }

    // The packed literal holds consecutive encoded segments, each after the first preceded by its length
    private static int unpack(String[] target, int index, String packed, int firstLength, int key) {
        int position = 0;
        int length = firstLength;
        while (true) {
            target[index++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static String decode(String value, int key) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 124;
                    break;
                case 3:
                    mask = 17;
                    break;
                case 4:
                    mask = 101;
                    break;
                case 5:
                    mask = 27;
                    break;
                default:
                    mask = 39;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public JettyWebService(WebServiceConfiguration configuration, Path dataDirectory, Path webDirectory, Path assetDirectory, PageFormat pageFormat, ResourcesRepository resourcesRepository, ResourcesFormat resourcesFormat, String helpUrl, Time absoluteSessionTimeout, boolean cachingAllowed, boolean debugAllowed) {
        Preconditions.requireNonNull(configuration);
        this.configuration = configuration;
        Preconditions.requireNonNull(dataDirectory);
        this.dataDirectory = dataDirectory;
        Preconditions.requireNonNull(webDirectory);
        this.webDirectory = webDirectory;
        Preconditions.requireNonNull(assetDirectory);
        this.assetDirectory = assetDirectory;
        Preconditions.requireNonNull(pageFormat);
        this.pageFormat = pageFormat;
        Preconditions.requireNonNull(resourcesRepository);
        this.resourcesRepository = resourcesRepository;
        Preconditions.requireNonNull(resourcesFormat);
        this.resourcesFormat = resourcesFormat;
        Preconditions.requireNonNull((Object) helpUrl);
        this.helpUrl = helpUrl;
        Preconditions.requireNonNull(absoluteSessionTimeout);
        this.absoluteSessionTimeout = absoluteSessionTimeout;
        this.cachingAllowed = cachingAllowed;
        this.debugAllowed = debugAllowed;
        this.logger = Logger.getLogger(strings[11]);
    }

    @Override
    public void setConfiguration(WebServiceConfiguration webServiceConfiguration) {
        Preconditions.requireNonNull(webServiceConfiguration);
        this.configuration = webServiceConfiguration;
    }

    @Override
    protected void actualStart() throws Exception {
        this.startServer();
        this.logStartup();
    }

    @Override
    protected void actualStop() {
        this.stopServer();
        this.logShutdown();
    }

    private void startServer() throws Exception {
        this.server = new Server();
        this.server.setStopAtShutdown(true);
        this.server.setSendServerVersion(false);
        this.startConnectors();
        this.startHandlers();
        this.addErrorHandler();
        this.server.start();
    }

    private void stopServer() {
        try {
            this.server.stop();
            this.server = null;
        } catch (Exception exception) {
        }
    }

    private void startConnectors() throws Exception {
        this.startHttpConnector();
        this.startHttpsConnector();
    }

    private void startHttpConnector() {
        if (!this.configuration.isHttpEnabled()) {
            return;
        }
        SocketConnector socketConnector = new SocketConnector();
        socketConnector.setHost(this.configuration.getHttpAddress().getHost());
        socketConnector.setPort(this.configuration.getHttpAddress().getPort());
        socketConnector.setReuseAddress(true);
        this.server.addConnector(socketConnector);
    }

    private void startHttpsConnector() throws Exception {
        if (!this.configuration.isHttpsEnabled()) {
            return;
        }
        SslSocketConnector sslSocketConnector = new SslSocketConnector();
        sslSocketConnector.setHost(this.configuration.getHttpsAddress().getHost());
        sslSocketConnector.setPort(this.configuration.getHttpsAddress().getPort());
        sslSocketConnector.setReuseAddress(true);
        this.configureSsl(sslSocketConnector);
        this.server.addConnector(sslSocketConnector);
    }

    private void startHandlers() throws Exception {
        ContextHandlerCollection contextHandlerCollection = new ContextHandlerCollection();
        this.addApiContext(contextHandlerCollection);
        this.addResourceContext(contextHandlerCollection);
        this.addStaticContext(contextHandlerCollection);
        this.server.setHandler(contextHandlerCollection);
    }

    private void addErrorHandler() {
        this.server.addBean(new ApplicationErrorHandler(errorHandlerName, this.dataDirectory.resolve(strings[10])));
    }

    private void configureSsl(SslSocketConnector sslSocketConnector) throws Exception {
        SslContextFactory sslContextFactory = sslSocketConnector.getSslContextFactory();
        sslContextFactory.setSslContext(this.createSslContext());
        sslContextFactory.setNeedClientAuth(false);
        sslContextFactory.setAllowRenegotiate(false);
    }

    private SSLContext createSslContext() throws Exception {
        KeyEntry keyEntry = this.synchronizer.getKey(this.configuration.getHttpsPrivateKeyName());
        return com.elrorio.util.net.ssl.SslContextFactory.contextFor(keyEntry.privateKey, keyEntry.certificateChain);
    }

    private void addApiContext(ContextHandlerCollection contextHandlerCollection) throws Exception {
        ServletContextHandler servletContextHandler = new ServletContextHandler(contextHandlerCollection, "", 1);
        ServletHolder servletHolder = this.createApiServletHolder();
        servletContextHandler.addServlet(servletHolder, strings[21]);
        servletContextHandler.addServlet(this.createPageServletHolder(), strings[8]);
        this.configureSessions(servletContextHandler.getSessionHandler());
        this.setContextParameters(servletContextHandler);
    }

    private void addResourceContext(ContextHandlerCollection contextHandlerCollection) {
        org.eclipse.jetty.server.handler.ContextHandler contextHandler = new org.eclipse.jetty.server.handler.ContextHandler(contextHandlerCollection, strings[24]);
        ResourceHandler resourceHandler = new ResourceHandler();
        resourceHandler.setDirectoriesListed(false);
        resourceHandler.setResourceBase(this.webDirectory.toAbsolutePath().toString());
        resourceHandler.setCacheControl(this.cacheControl());
        contextHandler.setHandler(resourceHandler);
    }

    private void addStaticContext(ContextHandlerCollection contextHandlerCollection) {
        org.eclipse.jetty.server.handler.ContextHandler contextHandler = new org.eclipse.jetty.server.handler.ContextHandler(contextHandlerCollection, strings[25]);
        ResourceHandler resourceHandler = new ResourceHandler();
        resourceHandler.setDirectoriesListed(false);
        resourceHandler.setResourceBase(this.assetDirectory.toAbsolutePath().toString());
        resourceHandler.setCacheControl(strings[1]);
        contextHandler.setHandler(resourceHandler);
    }

    private ServletHolder createApiServletHolder() throws Exception {
        ServletHolder servletHolder = new ServletHolder(ServletContainer.class);
        servletHolder.setInitParameter(strings[12], ApiApplication.class.getName());
        servletHolder.setInitParameter(strings[5], strings[28]);
        servletHolder.setInitParameter(strings[4], strings[26]);
        servletHolder.setInitParameter(strings[7], strings[9]);
        return servletHolder;
    }

    private ServletHolder createPageServletHolder() {
        ServletHolder servletHolder = new ServletHolder(ServletContainer.class);
        servletHolder.setInitParameter(strings[14], PageApplication.class.getName());
        servletHolder.setInitParameter(strings[2], strings[19]);
        return servletHolder;
    }

    private void configureSessions(SessionHandler sessionHandler) {
        HashSessionManager hashSessionManager = new HashSessionManager();
        hashSessionManager.setHttpOnly(true);
        hashSessionManager.setSecureCookies(true);
        hashSessionManager.setMaxInactiveInterval((int)Time.millis(this.configuration.getSessionTimeoutMillis()).toSeconds());
        hashSessionManager.addEventListener(new SessionEventListener(new WebSessionHandler(this.synchronizer)));
        hashSessionManager.setSessionCookie(String.format(strings[16], this.configuration.isHttpEnabled() ? this.configuration.getHttpAddress().getPort() : this.configuration.getHttpsAddress().getPort()));
        sessionHandler.setSessionManager(hashSessionManager);
    }

    private void setContextParameters(ServletContextHandler servletContextHandler) {
        ContextParameter.SYNCHRONIZER.set(servletContextHandler, this.synchronizer);
        ContextParameter.PAGE_FORMAT.set(servletContextHandler, this.pageFormat);
        ContextParameter.RESOURCES_REPOSITORY.set(servletContextHandler, this.resourcesRepository);
        ContextParameter.RESOURCES_FORMAT.set(servletContextHandler, this.resourcesFormat);
        ContextParameter.ABSOLUTE_SESSION_TIMEOUT.set(servletContextHandler, this.absoluteSessionTimeout);
        ContextParameter.CACHING_ALLOWED.set(servletContextHandler, this.cachingAllowed);
        ContextParameter.DEBUG_ALLOWED.set(servletContextHandler, this.debugAllowed);
        ContextParameter.HELP_URL.set(servletContextHandler, this.helpUrl);
        ContextParameter.API_HELP_URL.set(servletContextHandler, apiHelpUrl);
    }

    private String cacheControl() {
        return this.cachingAllowed ? String.format(strings[3], Time.days(1L).toSeconds()) : emptyCacheControl;
    }

    private void logStartup() {
        if (!this.logger.isLoggable(Level.INFO)) {
            return;
        }
        if (this.configuration.isHttpEnabled()) {
            this.logger.log(Level.INFO, String.format(strings[22], this.configuration.getHttpAddress()));
        }
        if (this.configuration.isHttpsEnabled()) {
            this.logger.log(Level.INFO, String.format(strings[27], this.configuration.getHttpsAddress()));
        }
    }

    private void logShutdown() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, strings[23]);
        }
    }

    @ManagedComponent
    private static class SessionEventListener
    implements HttpSessionListener {
        private final WebSessionHandler webSessionHandler;

        private SessionEventListener(WebSessionHandler webSessionHandler) {
            Preconditions.requireNonNull(webSessionHandler);
            this.webSessionHandler = webSessionHandler;
        }

        public void sessionCreated(HttpSessionEvent httpSessionEvent) {
        }

        public void sessionDestroyed(HttpSessionEvent httpSessionEvent) {
            this.webSessionHandler.onSessionClosed(httpSessionEvent.getSession());
        }
    }

}
