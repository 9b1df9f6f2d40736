package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.filetransfer.ManagementWebServerConfiguration;
import com.elrorio.inet.mft.subsystems.management.web.rest.ContextParameter;
import com.elrorio.inet.mft.subsystems.management.web.rest.WebSessionListener;
import com.elrorio.inet.mftserver.operation.ManagementWebServer;
import com.elrorio.inet.mftserver.operation.OperationConfiguration;
import com.elrorio.inet.mftserver.operation.key.ServerKey;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringArrays;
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

public class ManagementWebServerService extends AbstractService<OperationConfiguration> implements ManagementWebServer {

    private static final String contextPath;
    private static final String EMPTY = "";
    private static final String defaultPath;
    private static final String restApiHelpUrl;
    private static final String cacheControl;
    private static final long defaultSessionTtlMillis;

    private final Path wwwRoot;
    private final Path appRoot;
    private final String helpUrl;
    private final Logger logger;

    private ManagementWebServerConfiguration configuration;
    private Server server;

    private static final String[] strings;

    static {
        // the string table is packed into two encoded blocks, each decoded with its own key
        String[] decoded = new String[19];
        int count = unpack("", 78, decoded, 0);
        unpack("", 45, decoded, count);
        strings = decoded;
        contextPath = strings[12];
        defaultPath = strings[17];
        cacheControl = strings[4];
        restApiHelpUrl = strings[5];
        defaultSessionTtlMillis = Time.hours(6L).toMillis();
    }

    private static int unpack(String packed, int key, String[] target, int count) {
        int length = packed.length();
        char chunkLength = '\u0007';
        int index = -1;
        while (true) {
            index++;
            target[count++] = decode(packed.substring(index, index + chunkLength), key);
            if ((index += chunkLength) >= length) {
                return count;
            }
            chunkLength = packed.charAt(index);
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 34;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 38;
                    break;
                case 3:
                    mask = 56;
                    break;
                case 4:
                    mask = 34;
                    break;
                case 5:
                    mask = 8;
                    break;
                default:
                    mask = 103;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public ManagementWebServerService(ManagementWebServerConfiguration configuration, Path wwwRoot, Path appRoot, String helpUrl) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(wwwRoot);
        this.wwwRoot = wwwRoot;
        Parameters.assertNotNull(appRoot);
        this.appRoot = appRoot;
        Parameters.assertNotNull(helpUrl);
        this.helpUrl = helpUrl;
        this.logger = Logger.getLogger(strings[9]);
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
        } catch (Exception ignored) { }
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
        if (!configuration.isHttpEnabled()) return;
        HttpConfiguration config = new HttpConfiguration();
        config.setSendServerVersion(false);
        config.setSendXPoweredBy(false);
        ServerConnector connector = new ServerConnector(server, new HttpConnectionFactory(config));
        connector.setHost(configuration.getHttpHost());
        connector.setPort(configuration.getHttpPort());
        connector.setReuseAddress(true);
        server.addConnector(connector);
    }

    private void configureHttpsConnector() throws Exception {
        if (!configuration.isHttpsEnabled()) return;

        SslContextFactory contextFactory = new SslContextFactory();
        try {
            contextFactory.setSslContext(loadSslContext());
            contextFactory.setNeedClientAuth(configuration.isClientCertificateRequired());
            contextFactory.setRenegotiationAllowed(configuration.isSslRenegotiationAllowed());
            contextFactory.setExcludeProtocols(getExcludedSslProtocols());
            if (configuration.getExcludedCiphers() != null) {
                contextFactory.setExcludeCipherSuites(configuration.getExcludedCiphers());
            }
        } catch (Exception e) {
            throw asException(e);
        }

        HttpConfiguration config = new HttpConfiguration();
        config.setSendServerVersion(false);
        config.setSendXPoweredBy(false);
        config.setSecureScheme(strings[13]);
        config.setSecurePort(configuration.getHttpsPort());
        config.addCustomizer(new SecureRequestCustomizer());

        ServerConnector connector = new ServerConnector(server,
                new SslConnectionFactory(contextFactory, strings[8]),
                new HttpConnectionFactory(config)
        );
        connector.setHost(configuration.getHttpsHost());
        connector.setPort(configuration.getHttpsPort());
        connector.setReuseAddress(true);

        server.addConnector(connector);
    }

    private SSLContext loadSslContext() throws Exception {
        ServerKey key = config.serverKeys.getKey(configuration.getHttpsKeyAlias());
        return com.elrorio.util.net.ssl.SslContextFactory.systemContextFor(key.privateKey, key.certificates);
    }

    private String[] getExcludedSslProtocols() {
        String[] enabled = configuration.getEnabledSslProtocols();
        List<String> included;
        if (enabled == null || enabled.length == 0) {
            included = CollectionUtils.toList(config.sslProtocols);
        } else {
            included = new ArrayList<String>(config.sslProtocols.length);
            for (String protocol : config.sslProtocols) {
                if (StringArrays.contains(enabled, protocol)) {
                    included.add(protocol);
                }
            }
        }
        String[] supported = com.elrorio.util.net.ssl.SslContextFactory.supportedProtocols();
        List<String> excluded = new ArrayList<String>();
        for (String protocol : supported) {
            if (!included.contains(protocol)) {
                excluded.add(protocol);
            }
        }
        return excluded.toArray(new String[excluded.size()]);
    }

    private void configureHandlers() throws Exception {
        ContextHandlerCollection handlers = new ContextHandlerCollection();
        addWebAppHandler(handlers);
        addWwwRootHandler(handlers);
        addAppRootHandler(handlers);
        server.setHandler(handlers);
    }

    private void addWebAppHandler(ContextHandlerCollection parent) throws Exception {
        RewriteHandler handler = new RewriteHandler();
        handler.setRewriteRequestURI(false);
        handler.setRewritePathInfo(false);
        handler.setOriginalPathAttribute(strings[3]);
        handler.addRule(new PathRewriteRule(strings[15], strings[10]));
        handler.addRule(new StrictTransportSecurityRule(configuration.getStrictTransportSecurityPolicy()));
        parent.addHandler(handler);

        WebAppContext context = new WebAppContext(handler, strings[6], EMPTY);
        context.addLifeCycleListener(new SessionTimeoutListener(configuration.getHttpSessionTtlMillis(), defaultSessionTtlMillis));

        SessionHandler sessionHandler = context.getSessionHandler();
        HashSessionManager sessionManager;
        try {
            sessionManager = new HashSessionManager();
            sessionManager.setHttpOnly(true);
            sessionManager.setSecureRequestOnly(true);
            sessionHandler.setSessionManager(sessionManager);
            sessionHandler.addEventListener(new WebSessionListener());
            int port = configuration.isHttpEnabled()
                    ? configuration.getHttpAddress().getPort()
                    : configuration.getHttpsAddress().getPort();
            sessionManager.setSessionCookie(String.format(strings[14], port));
        } catch (Exception e) {
            throw asException(e);
        }

        ContextParameter.OPERATION_CONFIGURATION.set(context, config);
        ContextParameter.HELP_URL.set(context, helpUrl);
        ContextParameter.REST_API_HELP_URL.set(context, restApiHelpUrl);
    }

    private void addWwwRootHandler(ContextHandlerCollection parent) {
        ResourceHandler resourceHandler = new ResourceHandler();
        resourceHandler.setDirectoriesListed(false);
        resourceHandler.setResourceBase(wwwRoot.toAbsolutePath().toString());
        resourceHandler.setCacheControl(cacheControl);
        ContextHandler handler = new ContextHandler(parent, strings[0]);
        handler.setHandler(resourceHandler);
    }

    private void addAppRootHandler(ContextHandlerCollection parent) {
        ResourceHandler resourceHandler = new ResourceHandler();
        resourceHandler.setDirectoriesListed(false);
        resourceHandler.setResourceBase(appRoot.toAbsolutePath().toString());
        resourceHandler.setCacheControl(strings[18]);
        ContextHandler handler = new ContextHandler(parent, strings[2]);
        handler.setHandler(resourceHandler);
    }

    private void logStartup() {
        if (!logger.isLoggable(Level.INFO)) return;
        if (configuration.isHttpEnabled()) {
            logger.log(Level.INFO, String.format(strings[7], configuration.getHttpHost(), configuration.getHttpPort()));
        }
        if (configuration.isHttpsEnabled()) {
            logger.log(Level.INFO, String.format(strings[16], configuration.getHttpsHost(), configuration.getHttpsPort()));
        }
    }

    private void logShutdown() {
        if (!logger.isLoggable(Level.INFO)) return;
        if (configuration.isHttpEnabled()) {
            logger.log(Level.INFO, String.format(strings[11], configuration.getHttpHost(), configuration.getHttpPort()));
        }
        if (configuration.isHttpsEnabled()) {
            logger.log(Level.INFO, String.format(strings[1], configuration.getHttpsHost(), configuration.getHttpsPort()));
        }
    }

    private static Exception asException(Exception e) {
        return e;
    }

}
