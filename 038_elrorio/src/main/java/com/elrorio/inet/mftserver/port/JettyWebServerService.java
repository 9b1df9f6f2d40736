package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.ApplicationLogoQuery;
import com.elrorio.inet.mft.AS2ReceiveServlet;
import com.elrorio.inet.mft.AS2Service;
import com.elrorio.inet.mft.AvailabilityListener;
import com.elrorio.inet.mft.BaseUriRequest;
import com.elrorio.inet.mft.EventSubscriber;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.web.domain.ContextParameter;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContextImpl;
import com.elrorio.inet.mft.transport.web.security.SecurityHeadersFilter;
import com.elrorio.inet.mftserver.operation.ManagementWebOperation;
import com.elrorio.inet.mftserver.operation.OperationContext2;
import com.elrorio.inet.mftserver.operation.WebServiceManager;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.EventVisitor;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventHandler;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtil;
import com.elrorio.util.StringUtils;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.Time;
import com.elrorio.util.UtilityException;
import com.elrorio.util.keystore.KeyPairRecord;

import com.elrorio.util.service.AbstractService;

import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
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
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.handler.gzip.GzipHandler;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.webapp.WebAppContext;

public class JettyWebServerService extends AbstractService<ManagementWebOperation> implements WebServiceManager,
		DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler, EventSubscriber, AvailabilityListener {


  private static final String EMPTY = "";
  private static final String tableEntry2;
  private static final String tableEntry13;
  private static final String tableEntry30;
  private static final String tableEntry18;
  private static final String tableEntry13Again;
  private static final String tableEntry31;
  private static final String tableEntry39;
  private static final String tableEntry32;

    private static final long defaultSessionTtlMillis;

    private final Path webAppPath;
    private final Path tempDirectory;
    private final Path documentRoot;
    private final OperationContext2 operationContext;
    private final Logger logger;

    private WebConfiguration configuration;

    private Server httpServer;
    private Server httpsServer;

	private static final String[] strings;

	// Decodes the string table of this class.
	static {
		String[] decoded = new String[52];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = 11;
		int position = -1;
		int key = 84;
		boolean lastPass = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 22;
						break;
					case 1:
						mask = 117;
						break;
					case 2:
						mask = 110;
						break;
					case 3:
						mask = 86;
						break;
					case 4:
						mask = 53;
						break;
					case 5:
						mask = 118;
						break;
					default:
						mask = 111;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (lastPass) {
				break;
			}
			lastPass = true;
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = 14;
			position = -1;
			key = 24;
		}
		strings = decoded;
		tableEntry2 = strings[2];
		tableEntry13Again = strings[13];
		tableEntry30 = strings[30];
		tableEntry32 = strings[32];
		tableEntry18 = strings[18];
		tableEntry13 = strings[13];
		tableEntry31 = strings[31];
		tableEntry39 = strings[39];
		defaultSessionTtlMillis = Time.hours(6L).toMillis();
	}

    public JettyWebServerService(WebConfiguration configuration, Path webAppPath, Path tempDirectory, Path documentRoot, OperationContext2 operationContext) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(webAppPath);
        this.webAppPath = webAppPath;

        Parameters.assertNotNull(tempDirectory);
        this.tempDirectory = tempDirectory;

        Parameters.assertNotNull(documentRoot);
        this.documentRoot = documentRoot;

        Parameters.assertNotNull(operationContext);
        this.operationContext = operationContext;

        logger = Logger.getLogger(strings[21]);
    }

	@Override
	public WebConfiguration getConfiguration() {
		return configuration;
	}

	@Override
	public void setConfiguration(WebConfiguration configuration) {
		Parameters.assertNotNull(configuration);
		this.configuration = configuration;
	}

	@Override
	public String getHostName() {
		if (configuration.isHttpEnabled()) {
			String host = resolveHost(configuration.getHttpAddress());
			return String.format(strings[4], host, configuration.getHttpPort(), strings[18]);
		}
		return null;
	}

	@Override
	public String getRootPath() {
		if (configuration.isHttpsEnabled()) {
			String host = resolveHost(configuration.getHttpsAddress());
			return String.format(strings[17], host, configuration.getHttpsPort(), strings[6]);
		}
		return null;
	}

	@Override
	public String getBaseUrl() {
		if (configuration.isHttpEnabled()) {
			String host = resolveHost(configuration.getHttpAddress());
			return String.format(strings[50], host, configuration.getHttpPort(), strings[39]);
		}
		return null;		
	}

	@Override
	public String getTitle() {
		if (configuration.isHttpsEnabled()) {
			String host = resolveHost(configuration.getHttpsAddress());
			return String.format(strings[24], host, configuration.getHttpsPort(), strings[19]);
		}
		return null;
	}
	
	@Override
	public void handle(DomainAvailableEvent event, EventContext context) {
        event.domain().attach((EventVisitor) this, BaseUriRequest.class);
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventContext context) {
        event.domain().detach((EventVisitor) this, BaseUriRequest.class);
    }

    @Override
    public synchronized void applyConfiguration(ApplicationLogoQuery event, EventContext context) throws EventException {
        try {
            event.answer(configuration, operationContext.getResourceStore().getResources(), operationContext.getDataStore().getData());
        } catch (UtilityException f) {
            throw new EventException(event, f);
        }
    }

    @Override
    public void rewriteRedirectUri(BaseUriRequest event, EventContext context) throws EventException {

        String scheme = event.isSecure() ? strings[45] : strings[5];
        String address = event.isSecure() ? configuration.getHttpsAddress() : configuration.getHttpAddress();

        String host = StringUtils.isNotEmpty(configuration.getServerName()) ? configuration.getServerName() : address;

        int port = event.isSecure() ? configuration.getHttpsPort() : configuration.getHttpPort();

        String resourcePath = EMPTY;
        try {
            URI redirectUrl = new URI(scheme, null, host, port, resourcePath, null, null).normalize();
            event.setBaseUri(redirectUrl);
        } catch (URISyntaxException e) {
            URI redirectUrl = URI.create(String.format(strings[38], scheme, address, port, resourcePath))
                    .normalize();
            event.setBaseUri(redirectUrl);
        }

    }

    @Override
    protected void actualStart() throws Exception {
        attachListeners();
        try {
            startServers();
            logStartup();
        } catch (Exception e) {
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

    private void attachListeners() {
        operation.getEventBus().attach((EventHandler) this, DomainAvailableEvent.class);
        operation.getEventBus().attach((EventHandler) this, DomainNotAvailableEvent.class);
        operation.getEventBus().attach((EventVisitor) this, ApplicationLogoQuery.class);
        operation.getEventBus().attach((EventVisitor) this, BaseUriRequest.class);
    }

    private void detachListeners() {
        operation.getEventBus().detach((EventHandler) this, DomainAvailableEvent.class);
        operation.getEventBus().detach((EventHandler) this, DomainNotAvailableEvent.class);
        operation.getEventBus().detach((EventVisitor) this, ApplicationLogoQuery.class);
        operation.getEventBus().detach((EventVisitor) this, BaseUriRequest.class);
    }

    private void startServers() throws Exception {
        ClassLoader currentClassLoader = Thread.currentThread().getContextClassLoader();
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
            Thread.currentThread().setContextClassLoader(currentClassLoader);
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
        } catch (Exception e) {
        }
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

        Server httpsServer = new Server(
                configuration.isFipsModeRequired() ? new QueuedThreadPool(200, 200, 60000, -1, null, null,
                        com.elrorio.util.ThreadFactories
                                .newFactory(strings[29]))
                        : new QueuedThreadPool());
        httpsServer.setStopAtShutdown(true);
        this.httpsServer = httpsServer;

        configureHttpsConnector(httpsServer);
        configureHandlers(httpsServer, configuration.getHttpsPort());
    }

    private void configureHttpConnector(Server httpServer) {
        HttpConfiguration connectorConfig = new HttpConfiguration();
        connectorConfig.setSendServerVersion(false);
        connectorConfig.setSendXPoweredBy(false);

        configureForwarding(connectorConfig, configuration.getHttpPort());

        ServerConnector connector = new ServerConnector(httpServer, new HttpConnectionFactory(connectorConfig));
        connector.setHost(configuration.getHttpAddress());
        connector.setPort(configuration.getHttpPort());
        connector.setIdleTimeout(600000L);
        connector.setReuseAddress(true);
        connector.setAcceptQueueSize(configuration.getBacklog());

        httpServer.addConnector(connector);
    }

    private void configureHttpsConnector(Server httpsServer) throws Exception {
        SslContextFactory.Server sslContextFactory = new SslContextFactory.Server();
        sslContextFactory.setSslContext(createSslContext());
        sslContextFactory.setNeedClientAuth(configuration.isClientCertificateRequired());
        sslContextFactory.setRenegotiationAllowed(configuration.isSslRenegotiationAllowed());
        sslContextFactory.setExcludeProtocols(getEnabledSslProtocols());
        if (configuration.getExcludedCiphers() != null) {
            sslContextFactory.setExcludeCipherSuites(configuration.getExcludedCiphers());
        }

        HttpConfiguration connectorConfig = new HttpConfiguration();
        connectorConfig.setSendServerVersion(false);
        connectorConfig.setSendXPoweredBy(false);
        connectorConfig.setSecurePort(configuration.getHttpsPort());
        connectorConfig.addCustomizer(new SecureRequestCustomizer());

        configureForwarding(connectorConfig, configuration.getHttpsPort());

        ServerConnector connector = new ServerConnector(httpsServer,
                new SslConnectionFactory(sslContextFactory, strings[1]),
                new HttpConnectionFactory(connectorConfig));
        connector.setHost(configuration.getHttpsAddress());
        connector.setPort(configuration.getHttpsPort());
        connector.setIdleTimeout(600000L);
        connector.setReuseAddress(true);
        connector.setAcceptQueueSize(configuration.getBacklog());

        httpsServer.addConnector(connector);
    }

    private SSLContext createSslContext() throws Exception {
        KeyPairRecord keyPairRecord = operation.keyStore.getEntry(configuration.getKeyAlias()).asKeyPairRecord();

        return com.elrorio.util.net.ssl.SslContextFactory.contextFor(
                keyPairRecord.getPrivate(),
                keyPairRecord.getCertificates(),
                new SslContextCallback(this),
                configuration.isFipsModeRequired());
    }

    private String[] getEnabledSslProtocols() {
        Parameters[] serverSettings = ServerSettings.parameters();

        String[] configuredSslProtocols = configuration.getEnabledSslProtocols();

        List implementedProtocols;
        String[] supportedProtocols;
        collect: {
            filter: {
                if (configuredSslProtocols == null || configuredSslProtocols.length == 0) {
                    implementedProtocols = ListUtils.asList((Object[]) operation.sslProtocols);
                    if (serverSettings != null) {
                        break filter;
                    }
                }
                implementedProtocols = new ArrayList<String>(operation.sslProtocols.length);
                for (String protocol : operation.sslProtocols) {
                    if (serverSettings == null) {
                        supportedProtocols = configuredSslProtocols;
                        break collect;
                    }
                    if (ArrayUtils.contains(configuredSslProtocols, protocol)) {
                        implementedProtocols.add(protocol);
                    }
                }
            }
            supportedProtocols = com.elrorio.util.net.ssl.SslContextFactory.supportedProtocols();
        }

        List<String> excludedProtocols = new ArrayList<String>();
        for (String supportedProtocol : supportedProtocols) {
            if (serverSettings == null) {
                return supportedProtocols;
            }
            if (!implementedProtocols.contains(supportedProtocol)) {
                excludedProtocols.add(supportedProtocol);
            }
        }

        return excludedProtocols.toArray(new String[0]);
    }

    private void configureForwarding(HttpConfiguration config, int port) {
        String serverName = configuration.getServerName();

        if (serverName != null && !serverName.isEmpty()) {
            ForwardedRequestCustomizer forwardedRequestCustomizer = new ForwardedRequestCustomizer();

            String forcedHost = configuration.isIncludeServerPort() ? String.format(strings[27], serverName, port)
                    : serverName;
            forwardedRequestCustomizer.setForcedHost(forcedHost);
            forwardedRequestCustomizer.setForwardedForHeader(EMPTY);
            forwardedRequestCustomizer.setForwardedHostHeader(EMPTY);
            forwardedRequestCustomizer.setForwardedServerHeader(EMPTY);

            config.addCustomizer(forwardedRequestCustomizer);

            HostHeaderCustomizer hostHeaderCustomizer = configuration.isIncludeServerPort()
                    ? new HostHeaderCustomizer(serverName, port) : new HostHeaderCustomizer(serverName);

            config.addCustomizer(hostHeaderCustomizer);
        }
    }

    private void configureHandlers(Server httpServer, int port) throws Exception {
        GzipHandler gzipHandler = new GzipHandler();
        gzipHandler.setIncludedMethods(strings[40], strings[34]);
        gzipHandler.setIncludedPaths(strings[8]);
        gzipHandler.setIncludedMimeTypes(
                strings[25],
                strings[3],
                strings[42],
                strings[11],
                strings[43],
                strings[41],
                strings[26],
                strings[33]);
        gzipHandler.setInflateBufferSize(2048);
        gzipHandler.setMinGzipSize(2048);

        ContextHandlerCollection contextHandlerCollection = new ContextHandlerCollection();
        createWebAppContext(contextHandlerCollection, port);
        addStaticContext(contextHandlerCollection);
        addApiContext(contextHandlerCollection);

        gzipHandler.setHandler(contextHandlerCollection);
        httpServer.setHandler(gzipHandler);
    }

    private void createWebAppContext(ContextHandlerCollection contextHandlerCollection, int port) {
        RewriteHandler rewriteHandler = new RewriteHandler();
        rewriteHandler.setRewriteRequestURI(true);
        rewriteHandler.setRewritePathInfo(false);
        rewriteHandler.setOriginalPathAttribute(strings[15]);
        rewriteHandler.addRule(new ApiRewriteRule(strings[51], strings[22]));
        rewriteHandler.addRule(new ForwardingRule(configuration));
        rewriteHandler.addRule(new HstsRewriteRule(configuration.getStrictTransportSecurityPolicy()));

        contextHandlerCollection.addHandler(rewriteHandler);

        WebAppContext webAppContext = new WebAppContext(rewriteHandler, webAppPath.toString(), EMPTY);
        webAppContext.addLifeCycleListener(
                new SessionTimeoutListener(configuration.getHttpSessionTtlMillis(), defaultSessionTtlMillis));
        webAppContext.setTempDirectory(tempDirectory.toFile());
        webAppContext.setAttribute(strings[46],
                new WebApplicationContextImpl(operation.getEventBus()));
        webAppContext.addServlet(new DefaultServletHolder(), EMPTY);
        webAppContext.getSecurityHandler().setAuthenticatorFactory(new DefaultAuthenticatorFactory());
        configureSession(webAppContext.getSessionHandler(), port);

        setContextParameters(webAppContext);
    }

    private void addStaticContext(ContextHandlerCollection contextHandlerCollection) {
        ServletContextHandler servletContextHandler = new ServletContextHandler(contextHandlerCollection, strings[12]);

        FilterHolder filter = servletContextHandler.addFilter(SecurityHeadersFilter.class, strings[22], EnumSet.of(DispatcherType.REQUEST));
        filter.setInitParameter(strings[28], strings[23]);

        ServletHolder staticResourceServletHolder = new ServletHolder(strings[14], DefaultServlet.class);
        staticResourceServletHolder.setInitParameter(strings[9], documentRoot.toAbsolutePath().toString());
        staticResourceServletHolder.setInitParameter(strings[20], strings[44]);
        staticResourceServletHolder.setInitParameter(strings[10], String.valueOf(false));

        servletContextHandler.addServlet(staticResourceServletHolder, EMPTY);
    }

    private void addApiContext(ContextHandlerCollection contextHandlerCollection) throws Exception {
        ServletContextHandler servletContextHandler = new ServletContextHandler(contextHandlerCollection, strings[16], ServletContextHandler.NO_SESSIONS);
        servletContextHandler.addServlet(AS2Service.class, strings[37]);
        servletContextHandler.addServlet(AS2ReceiveServlet.class, strings[0]);

        setContextParameters(servletContextHandler);

        ContextParameter.AS2_SSL_SOCKET_FACTORY.set(servletContextHandler, createSslSocketFactory());
    }

    private String resolveHost(String host) {
        String resolvedHost = StringUtils.isNotEmpty(configuration.getServerName()) ? configuration.getServerName() : host;

        try {
            if (strings[7].equals(resolvedHost)) {
                return InetAddress.getLocalHost().getHostAddress();
            }
        } catch (Exception e) {
            // fall back to the unresolved host
        }

        return resolvedHost;
    }

    private void configureSession(SessionHandler sessionHandler, int port) {
        sessionHandler.setHttpOnly(true);
        sessionHandler.setSecureRequestOnly(true);
        sessionHandler.setSessionIdPathParameterName(null);
        sessionHandler.setSessionCookie(String.format(strings[49], port));
    }

    private void setContextParameters(ServletContextHandler webAppContext) {
        
        ContextParameter.SERVER.set(webAppContext, operation);
        ContextParameter.USER_AUTHENTICATION_REGISTRY.set(webAppContext, operation.userAuthenticationRegistry);
    }

    private SSLSocketFactory createSslSocketFactory() throws Exception {
        try {
            KeyPairRecord keyPair = operation.keyStore.getEntry(configuration.getKeyAlias()).asKeyPairRecord();
            
            return com.elrorio.util.net.ssl.SslContextFactory.systemContextFor(keyPair.getPrivate(), keyPair.getCertificates(), defaultTrustManager()).getSocketFactory();
        } catch (Exception e) {
            return com.elrorio.util.net.ssl.SslContextFactory.systemContext().getSocketFactory();
        }
    }

    private static X509TrustManager defaultTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    private void logStartup() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }

        if (configuration.isHttpEnabled()) {
            logger.log(Level.INFO,
                    String.format(strings[35], configuration.getHttpAddress(), configuration.getHttpPort()));
        }
        if (configuration.isHttpsEnabled()) {
            logger.log(Level.INFO,
                    String.format(strings[36], configuration.getHttpsAddress(), configuration.getHttpsPort()));
        }
    }

    private void logShutdown() {
        if (!logger.isLoggable(Level.INFO)) {
            return;
        }

        if (configuration.isHttpEnabled()) {
            logger.log(Level.INFO,
                    String.format(strings[47], configuration.getHttpAddress(), configuration.getHttpPort()));
        }
        if (configuration.isHttpsEnabled()) {
            logger.log(Level.INFO,
                    String.format(strings[48], configuration.getHttpsAddress(), configuration.getHttpsPort()));
        }
    }
}
