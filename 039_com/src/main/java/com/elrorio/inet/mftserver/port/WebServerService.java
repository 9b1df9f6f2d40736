package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.subsystems.management.web.rest.ContextParameter;
import com.elrorio.inet.mft.subsystems.management.web.rest.WebSessionListener;
import com.elrorio.inet.mftserver.operation.AdministratorService;
import com.elrorio.inet.mftserver.operation.WebServerControl;
import com.elrorio.inet.mftserver.operation.key.ServerKey;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.CollectionUtils;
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

public class WebServerService extends AbstractService<AdministratorService> implements WebServerControl {

    private static final String auxiliaryMessage;
    private static final String emptyString = "";
    private static final String secondaryMessage;
    private static final String adminContextPath;
    private static final String adminCacheControl;
    private static final long sessionTtlMillis;

    private static final String[] messages;
    static {
        String[] localMessages = new String[19];
        // The message table is stored as two XOR-masked segments of length-prefixed records
        int count = decodeSegment("", '/', 107, localMessages, 0);
        decodeSegment("", '\b', 38, localMessages, count);

        messages = localMessages;
        adminContextPath = messages[12];
        secondaryMessage = messages[4];
        adminCacheControl = messages[7];
        auxiliaryMessage = messages[15];
        sessionTtlMillis = Time.hours(6L).toMillis();
    }

    private final Path webRoot;
    private final Path adminWebRoot;
    private final String helpUrl;
    private final Logger logger;
    private ManagementWebServerConfiguration configuration;
    private Server server;

    public WebServerService(ManagementWebServerConfiguration configuration, Path webRoot, Path adminWebRoot, String helpUrl) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(webRoot);
        this.webRoot = webRoot;
        Parameters.assertNotNull(adminWebRoot);
        this.adminWebRoot = adminWebRoot;
        Parameters.assertNotNull(helpUrl);
        this.helpUrl = helpUrl;
        this.logger = Logger.getLogger(messages[1]);
    }

    // Each record's length is taken from the character preceding it; the first length is passed in
    private static int decodeSegment(String data, int firstLength, int mask, String[] target, int index) {
        int length = data.length();
        int recordLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + recordLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 86;
                        break;
                    case 1:
                        key = 111;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 9;
                        break;
                    case 4:
                        key = 110;
                        break;
                    case 5:
                        key = 64;
                        break;
                    default:
                        key = 114;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (mask ^ key));
            }
            target[index++] = new String(chars).intern();
            if ((position += recordLength) >= length) {
                return index;
            }
            recordLength = data.charAt(position);
        }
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
            startServer();
            logStartup();
        } catch (Exception e) {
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
        } catch (Exception suppress) {
        }
    }

    private void startServer() throws Exception {
        server = new Server();
        server.setStopAtShutdown(true);
        configureConnectors();
        configureHandlers();
        server.start();
    }

    private void configureConnectors() throws Exception {
        configureHttpConnector();
        configureHttpsConnector();
    }

    private void configureHttpConnector() {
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

    private void configureHttpsConnector() throws Exception {
        if (!configuration.isHttpsEnabled()) {
            return;
        }
        SslContextFactory sslContextFactory = new SslContextFactory();
        sslContextFactory.setSslContext(createSslContext());
        sslContextFactory.setNeedClientAuth(configuration.isClientCertificateRequired());
        sslContextFactory.setRenegotiationAllowed(configuration.isSslRenegotiationAllowed());
        sslContextFactory.setExcludeProtocols(excludedProtocols());
        if (configuration.getExcludedCiphers() != null) { sslContextFactory.setExcludeCipherSuites(configuration.getExcludedCiphers()); }
        HttpConfiguration httpConfiguration = new HttpConfiguration();
        httpConfiguration.setSendServerVersion(false);
        httpConfiguration.setSendXPoweredBy(false);
        httpConfiguration.setSecureScheme(messages[13]);
        httpConfiguration.setSecurePort(configuration.getHttpsPort());
        httpConfiguration.addCustomizer(new SecureRequestCustomizer());
        ServerConnector connector = new ServerConnector(server,
                                                        new SslConnectionFactory(sslContextFactory, messages[14]),
                                                        new HttpConnectionFactory(httpConfiguration));
        connector.setHost(configuration.getHttpsHost());
        connector.setPort(configuration.getHttpsPort());
        connector.setReuseAddress(true);
        server.addConnector(connector);
    }

    private SSLContext createSslContext() throws Exception {
        ServerKey serverKey = ((AdministratorService) owner).keyManager.getKey(configuration.getHttpsKeyAlias());
        return com.elrorio.util.net.ssl.SslContextFactory.contextFor(serverKey.privateKey, serverKey.certificates,
                configuration.isFipsModeRequired());
    }

    // Every supported protocol that is not enabled gets excluded
    private String[] excludedProtocols() {
        List<String> enabled;
        String[] confProtocols = configuration.getEnabledSslProtocols();
        if ((confProtocols == null || confProtocols.length == 0)) {
            enabled = CollectionUtils.toList(((AdministratorService) owner).sslProtocols);
        } else {
            enabled = new ArrayList<>(((AdministratorService) owner).sslProtocols.length);
            for (String support : ((AdministratorService) owner).sslProtocols) {
                if (ArrayUtils.contains(confProtocols, support)) {
                    enabled.add(support);
                }
            }
        }
        String[] supported = com.elrorio.util.net.ssl.SslContextFactory.supportedProtocols();
        List<String> excluded = new ArrayList<>();
        for (String s : supported) {
            if (!enabled.contains(s)) {
                excluded.add(s);
            }
        }
        return excluded.toArray(new String[excluded.size()]);
    }

    private void configureHandlers() throws Exception {
        ContextHandlerCollection handlers = new ContextHandlerCollection();
        configureRewriteContext(handlers);
        configureWebHandler(handlers);
        configureAdminHandler(handlers);
        server.setHandler(handlers);
    }

    private void configureRewriteContext(ContextHandlerCollection handlers) throws Exception {
        RewriteHandler rewriteHandler = createRewriteHandler();
        handlers.addHandler(rewriteHandler);
        WebAppContext webApp = new WebAppContext(rewriteHandler, messages[10], emptyString);
        webApp.addLifeCycleListener(new SessionTtlListener(configuration.getHttpSessionTtlMillis(), sessionTtlMillis));
        SessionHandler sessionHandler = webApp.getSessionHandler();
        HashSessionManager sessionManager = new HashSessionManager();
        sessionManager.setHttpOnly(true);
        sessionManager.setSecureRequestOnly(true);
        sessionHandler.setSessionManager(sessionManager);
        sessionHandler.addEventListener(new WebSessionListener());
        String cookie = configuration.isHttpEnabled()
                        ? String.format(messages[16], configuration.getHttpAddress().getPort())
                        : String.format(messages[16], configuration.getHttpsAddress().getPort());
        sessionManager.setSessionCookie(cookie);
        ContextParameter.SERVER.set(webApp, owner);
        ContextParameter.HELP_URL.set(webApp, helpUrl);
        ContextParameter.REST_API_HELP_URL.set(webApp, messages[17]);
    }

    private void configureWebHandler(ContextHandlerCollection handlers) {
        ResourceHandler resourceHandler = new ResourceHandler();
        resourceHandler.setDirectoriesListed(false);
        resourceHandler.setResourceBase(webRoot.toAbsolutePath().toString());
        resourceHandler.setCacheControl(messages[3]);
        ContextHandler webContextHandler = new ContextHandler(handlers, messages[11]);
        webContextHandler.setHandler(resourceHandler);
    }

    private void configureAdminHandler(ContextHandlerCollection handlers) {
        ResourceHandler resourceHandler = new ResourceHandler();
        resourceHandler.setDirectoriesListed(false);
        resourceHandler.setResourceBase(adminWebRoot.toAbsolutePath().toString());
        resourceHandler.setCacheControl(adminCacheControl);
        ContextHandler webContextHandler = new ContextHandler(handlers, adminContextPath);
        webContextHandler.setHandler(resourceHandler);
    }

    private RewriteHandler createRewriteHandler() {
        RewriteHandler rewriteHandler = new RewriteHandler();
        rewriteHandler.setRewriteRequestURI(false);
        rewriteHandler.setRewritePathInfo(false);
        rewriteHandler.setOriginalPathAttribute(messages[2]);
        rewriteHandler.addRule(new RewriteRule(messages[5], messages[9]));
        rewriteHandler.addRule(new StrictTransportSecurityRule(configuration.getStrictTransportSecurityPolicy()));
        return rewriteHandler;
    }

    private void logStartup() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }
        if (configuration.isHttpEnabled()) {
            logger.log(Level.INFO, String.format(messages[18], configuration.getHttpHost(), configuration.getHttpPort()));
        }
        if (configuration.isHttpsEnabled()) {
            logger.log(Level.INFO, String.format(messages[8], configuration.getHttpsHost(), configuration.getHttpsPort()));
        }
    }

    private void logShutdown() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }
        if (configuration.isHttpEnabled()) {
            logger.log(Level.INFO, String.format(messages[6], configuration.getHttpHost(), configuration.getHttpPort()));
        }
        if (configuration.isHttpsEnabled()) {
            logger.log(Level.INFO, String.format(messages[0], configuration.getHttpsHost(), configuration.getHttpsPort()));
        }
    }
}
