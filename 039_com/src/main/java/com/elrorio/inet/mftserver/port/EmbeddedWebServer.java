package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.subsystems.management.web.rest.ContextParameter;
import com.elrorio.inet.mft.subsystems.management.web.rest.WebSessionListener;
import com.elrorio.inet.mftserver.operation.ManagementWebServer;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.mftserver.operation.key.ServerKey;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Parameters;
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
import org.eclipse.jetty.server.session.HashSessionManager;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.webapp.WebAppContext;

public class EmbeddedWebServer extends AbstractService<MftServer> implements ManagementWebServer {

    private static final String[] lookupStrings;
    private static final String apiHelpPath;

    private static final String rootContextPath = "";
    private static final String sessionCookieName;
    private static final String secondaryContextPath;

    private static final String cacheControlHeader;

    private static final long defaultSessionTtlMillis;

    private final Path webRoot;
    private final Path adminWebRoot;
    private final String helpUrl;
    private final Logger logger;

    private ManagementWebServerConfiguration configuration;
    private Server server;

    public EmbeddedWebServer(ManagementWebServerConfiguration configuration, Path webRoot, Path adminWebRoot, String helpUrl) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(webRoot);
        this.webRoot = webRoot;
        Parameters.assertNotNull(adminWebRoot);
        this.adminWebRoot = adminWebRoot;
        Parameters.assertNotNull(helpUrl);
        this.helpUrl = helpUrl;
        this.logger = Logger.getLogger(lookupStrings[16]);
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
            startServer();
            logStartup();
        }
        catch (Exception e) {
            stopServer();
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        stopServer();
        logShutdown();
    }

    private void stopServer() {
        try {
            server.stop();
            server = null;
        }
        catch (Exception ignore) {}
    }

    private void startServer() throws Exception {
        server = new Server();
        server.setStopAtShutdown(true);
        configureConnectors();
        configureHandlers();
        server.start();
    }

    private void configureConnectors() throws Exception {
        addHttpConnector();
        addHttpsConnector();
    }

    private void addHttpConnector() {
        if (!configuration.isHttpEnabled()) {
            return;
        }
        HttpConfiguration httpConfiguration = new HttpConfiguration();
        httpConfiguration.setSendServerVersion(false);
        httpConfiguration.setSendXPoweredBy(false);
        ServerConnector connector = new ServerConnector(server, new HttpConnectionFactory(httpConfiguration));
        connector.setHost(configuration.getHttpHost());
        connector.setPort(configuration.getHttpPort());
        connector.setReuseAddress(true);
        server.addConnector(connector);
    }

    private void addHttpsConnector() throws Exception {
        if (!configuration.isHttpsEnabled()) {
            return;
        }
        SslContextFactory sslContextFactory = new SslContextFactory();
        sslContextFactory.setSslContext(loadSslContext());
        sslContextFactory.setNeedClientAuth(configuration.isClientCertificateRequired());
        sslContextFactory.setRenegotiationAllowed(configuration.isSslRenegotiationAllowed());
        sslContextFactory.setExcludeProtocols(enabledSslProtocols());
        if (configuration.getExcludedCiphers() != null) {
            sslContextFactory.setExcludeCipherSuites(configuration.getExcludedCiphers());
        }
        HttpConfiguration https_config = new HttpConfiguration();
        https_config.setSendServerVersion(false);
        https_config.setSendXPoweredBy(false);
        https_config.setSecureScheme(lookupStrings[8]);
        https_config.setSecurePort(configuration.getHttpsPort());
        https_config.addCustomizer(new SecureRequestCustomizer());
        ServerConnector connector = new ServerConnector(server,
                new SslConnectionFactory(sslContextFactory, lookupStrings[5]),
                                                                                  new HttpConnectionFactory(https_config));
        connector.setHost(configuration.getHttpsHost());
        connector.setPort(configuration.getHttpsPort());
        connector.setReuseAddress(true);
        server.addConnector(connector);
    }

    private SSLContext loadSslContext() throws Exception {
        ServerKey key = owner.serverKeys.keyFor(configuration.getHttpsKeyAlias());
        return com.elrorio.util.net.ssl.SslContextFactory.contextFor(key.privateKey, key.certificates,
                configuration.isFipsModeRequired());
    }

    private String[] enabledSslProtocols() {
        List<String> enabled;
        String[] configured = configuration.getEnabledSslProtocols();
        if (configured == null || configured.length == 0) {
            enabled = CollectionUtil.listOf(context.sslProtocols);
        }
        else {
            enabled = new ArrayList<String>(owner.sslProtocols.length);
            for (String protocol : context.sslProtocols) {
                if (ArrayUtils.contains(configured, protocol)) {
                    enabled.add(protocol);
                }
            }
        }
        String[] supported = com.elrorio.util.net.ssl.SslContextFactory.supportedProtocols();
        List<String> excluded = new ArrayList<String>();
        for (String sslProtocol : supported) {
            if (!enabled.contains(sslProtocol)) {
                excluded.add(sslProtocol);
            }
        }
        return excluded.toArray(new String[excluded.size()]);
    }

    private void configureHandlers() throws Exception {
        ContextHandlerCollection handlers = new ContextHandlerCollection();
        addWebAppHandler(handlers);
        addWebRootContext(handlers);
        addAdminContext(handlers);
        server.setHandler(handlers);
    }

    private void addWebAppHandler(ContextHandlerCollection handlers) throws Exception {
        RewriteHandler rewrite = new RewriteHandler();
        rewrite.setRewriteRequestURI(false);
        rewrite.setRewritePathInfo(false);
        rewrite.setOriginalPathAttribute(lookupStrings[2]);
        rewrite.addRule(new MethodPatternRule(lookupStrings[3], lookupStrings[17]));
        rewrite.addRule(new HstsHeaderRule(configuration.getStrictTransportSecurityPolicy()));
        handlers.addHandler(rewrite);
        WebAppContext webAppContext = new WebAppContext(rewrite, lookupStrings[0], rootContextPath);
        webAppContext.addLifeCycleListener(new SessionTimeoutListener(configuration.getHttpSessionTtlMillis(), defaultSessionTtlMillis));
        SessionHandler sessionHandler = webAppContext.getSessionHandler();
        HashSessionManager sessionManager = new HashSessionManager();
        try {
            sessionManager.setHttpOnly(true);
            sessionManager.setSecureRequestOnly(true);
            sessionHandler.setSessionManager(sessionManager);
            sessionHandler.addEventListener(new WebSessionListener());
            sessionManager.setSessionCookie(String.format(lookupStrings[6],
                                                          (configuration.isHttpEnabled()) ? configuration.getHttpAddress()
                                                                                                         .getPort()
                                                                  : configuration.getHttpsAddress().getPort()));
            ContextParameter.SERVER.set(webAppContext, context);
            ContextParameter.HELP_URL.set(webAppContext, helpUrl);
            ContextParameter.REST_API_HELP_URL.set(webAppContext, lookupStrings[1]);
        }
        catch (Exception e) {
            throw wrapFailure(e);
        }
    }

    private void addWebRootContext(ContextHandlerCollection handlers) {
        ResourceHandler handler = new ResourceHandler();
        handler.setDirectoriesListed(false);
        handler.setResourceBase(webRoot.toAbsolutePath()
                                       .toString());
        handler.setCacheControl(lookupStrings[18]);
        ContextHandler ctx = new ContextHandler(handlers, lookupStrings[11]);
        ctx.setHandler(handler);
    }

    private void addAdminContext(ContextHandlerCollection handlers) {
        ResourceHandler handler = new ResourceHandler();
        handler.setDirectoriesListed(false);
        handler.setResourceBase(adminWebRoot.toAbsolutePath()
                                            .toString());
        handler.setCacheControl(cacheControlHeader);
        ContextHandler ctx = new ContextHandler(handlers, secondaryContextPath);
        ctx.setHandler(handler);
    }

    private void logStartup() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }
        if (configuration.isHttpEnabled()) {
            logger.log(Level.INFO, String.format(lookupStrings[9], configuration.getHttpHost(), configuration.getHttpPort()));
        }
        if (configuration.isHttpsEnabled()) {
            logger.log(Level.INFO, String.format(lookupStrings[15], configuration.getHttpsHost(), configuration.getHttpsPort()));
        }
    }

    private void logShutdown() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }
        if (configuration.isHttpEnabled()) {
            logger.log(Level.INFO, String.format(lookupStrings[10], configuration.getHttpHost(), configuration.getHttpPort()));
        }
        if (configuration.isHttpsEnabled()) {
            logger.log(Level.INFO, String.format(lookupStrings[4], configuration.getHttpsHost(), configuration.getHttpsPort()));
        }
    }

    private static Exception wrapFailure(Exception e) {
        return e;
    }

    static {
        defaultSessionTtlMillis = Time.hours(6L).toMillis();
        // decodes the string table: length-prefixed chunks in two parts, each XORed with its own key
        String[] strings = new String[19];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = '\u0011';
        int position = -1;
        int key = 115;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0: mask = 55; break;
                    case 1: mask = 41; break;
                    case 2: mask = 33; break;
                    case 3: mask = 28; break;
                    case 4: mask = 57; break;
                    case 5: mask = 24; break;
                    default: mask = 33; break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0002';
            position = -1;
            key = 85;
        }
        lookupStrings = strings;
        sessionCookieName = lookupStrings[7];
        apiHelpPath = lookupStrings[14];
        secondaryContextPath = lookupStrings[12];
        cacheControlHeader = lookupStrings[13];
    }
}
