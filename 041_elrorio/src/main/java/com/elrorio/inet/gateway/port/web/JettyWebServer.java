package com.elrorio.inet.gateway.port.web;

import com.elrorio.inet.gateway.adapter.web.ApplicationAttributes;
import com.elrorio.inet.gateway.adapter.web.GatewaySessionContext;
import com.elrorio.inet.gateway.adapter.web.protocol.marshaling.PageFormat;
import com.elrorio.inet.gateway.adapter.web.protocol.marshaling.ResourcesFormat;
import com.elrorio.inet.gateway.adapter.web.protocol.marshaling.ResourcesRepository;
import com.elrorio.inet.gateway.operation.GatewayOperation;
import com.elrorio.inet.gateway.operation.WebServiceConfigurable;
import com.elrorio.inet.gateway.operation.key.ServerKey;
import com.elrorio.inet.gateway.operation.key.ServerKeyStore;
import com.elrorio.inet.gateway.operation.web.WebServiceConfiguration;
import com.elrorio.inet.gateway.port.web.application.ApiApplication;
import com.elrorio.inet.gateway.port.web.application.ApplicationErrorHandler;
import com.elrorio.inet.gateway.port.web.application.PageApplication;
import com.elrorio.util.AbstractService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Time;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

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

public class JettyWebServer extends AbstractService<GatewayOperation> implements WebServiceConfigurable {
	private static final String EMPTY = "";
	private static final String TABLE_TEXT_10;
	private static final String PAGES_CONTEXT_PATH;
	private static final String API_INIT_PARAMETER_VALUE;
	private static final String TABLE_TEXT_11;
	private static final String TABLE_TEXT_3;
	private static final String TABLE_TEXT_0;
	private static final String PAGES_CACHE_CONTROL;
	private static final String TABLE_TEXT_16;

	private final AtomicReference<WebServiceConfiguration> configurationRef;
	private final Path baseDirectory;
	private final Path staticResourcesDirectory;
	private final Path pagesDirectory;
    private final PageFormat pageFormat;
    private final ResourcesRepository resourcesRepository;
    private final ResourcesFormat resourcesFormat;
    private final ServerKeyStore keyStore;
	private final String applicationVersion;
    private final String helpUrl;
	private final Time absoluteSessionTimeout;
	private final boolean cachingAllowed;
	private final boolean debugAllowed;
	private final Logger logger;
	private Server server;
   private static final String[] lookupStrings;

	static {
		// Decodes the string table from two sources of length-prefixed chunks
		String[] decoded = new String[29];
		int decodedCount = 0;
		String source = "";
		int sourceLength = "".length();
		char chunkLength = '\n';
		int position = -1;
		int key = 48;
		boolean lastSource = false;
		while (true) {
			position++;
			char[] chars = source.substring(position, position + chunkLength).toCharArray();
			int charIndex = 0;
			do {
				int mask;
				switch (charIndex % 7) {
					case 0:
						mask = 105;
						break;
					case 1:
						mask = 20;
						break;
					case 2:
						mask = 57;
						break;
					case 3:
						mask = 116;
						break;
					case 4:
						mask = 95;
						break;
					case 5:
						mask = 104;
						break;
					default:
						mask = 91;
						break;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			} while (charIndex < chars.length);
			decoded[decodedCount++] = new String(chars).intern();
			position += chunkLength;
			if (position < sourceLength) {
				chunkLength = source.charAt(position);
				continue;
			}
			if (lastSource) {
				break;
			}
			lastSource = true;
			source = "";
			sourceLength = "".length();
			chunkLength = ' ';
			position = -1;
			key = 19;
		}
		lookupStrings = decoded;
		TABLE_TEXT_0 = lookupStrings[0];
		TABLE_TEXT_10 = lookupStrings[10];
		API_INIT_PARAMETER_VALUE = lookupStrings[5];
		TABLE_TEXT_3 = lookupStrings[3];
		PAGES_CACHE_CONTROL = lookupStrings[16];
		TABLE_TEXT_11 = lookupStrings[11];
		PAGES_CONTEXT_PATH = lookupStrings[20];
		TABLE_TEXT_16 = lookupStrings[16];
	}
	
	public JettyWebServer(WebServiceConfiguration configuration,
						  Path baseDirectory, 
						  Path staticResourcesDirectory, 
						  Path pagesDirectory, 
						  PageFormat pageFormat,
						  ResourcesRepository resourcesRepository,
						  ResourcesFormat resourcesFormat,
						  ServerKeyStore keyStore,
						  String applicationVersion,
						  String helpUrl,
						  Time absoluteSessionTimeout,
						  boolean cachingAllowed,
						  boolean debugAllowed) {
		Preconditions.checkNotNull(configuration);
		this.configurationRef = new AtomicReference<WebServiceConfiguration>(configuration);
		Preconditions.checkNotNull(baseDirectory);
		this.baseDirectory = baseDirectory;
		Preconditions.checkNotNull(staticResourcesDirectory);
		this.staticResourcesDirectory = staticResourcesDirectory;
		Preconditions.checkNotNull(pagesDirectory);
		this.pagesDirectory = pagesDirectory;
		Preconditions.checkNotNull(pageFormat);
		this.pageFormat = pageFormat;
		Preconditions.checkNotNull(resourcesRepository);
		this.resourcesRepository = resourcesRepository;
        Preconditions.checkNotNull(resourcesFormat);
        this.resourcesFormat = resourcesFormat;
		Preconditions.checkNotNull(keyStore);
        this.keyStore = keyStore;
		Preconditions.checkNotNull(applicationVersion);
		this.applicationVersion = applicationVersion;
		Preconditions.checkNotNull(helpUrl);
		this.helpUrl = helpUrl;
		Preconditions.checkNotNull(absoluteSessionTimeout);
		this.absoluteSessionTimeout = absoluteSessionTimeout;
		this.cachingAllowed = cachingAllowed;
		this.debugAllowed = debugAllowed;
		this.logger = Logger.getLogger(lookupStrings[27]);
	}

	@Override
	public WebServiceConfiguration getConfiguration() {
		return configurationRef.get();
	}

	@Override
	public void setConfiguration(WebServiceConfiguration configuration) {
		Preconditions.checkNotNull(configuration);
		configurationRef.set(configuration);
	}

	/** {@inheritDoc} */
	@Override
	protected void actualStart()  throws Exception {
		startServer();
		logStartup();
	}
	
	/** {@inheritDoc} */
	@Override
	protected void actualStop() {
		stopServer();
		logShutdown();
	}

    private void startServer() throws Exception {
        server = new Server();
        server.setStopAtShutdown(true);
        server.setSendServerVersion(false);
        startConnectors();
        configureHandlers();
		addErrorHandler();
        server.start();
    }

    private void stopServer() {
        try {
            server.stop();
            server = null;
        } catch (Exception e) {
        }
    }

    private void startConnectors() throws Exception {
        addHttpConnector();
        addHttpsConnector();
    }

    @SuppressWarnings("deprecation")
	private void addHttpConnector() {
		if (!configurationRef.get().isHttpEnabled())
			return;
        SocketConnector connector = new SocketConnector();
        connector.setHost(configurationRef.get().getHttpAddress().getHost());
        connector.setPort(configurationRef.get().getHttpAddress().getPort());
        connector.setReuseAddress(true);
        server.addConnector(connector);
    }

    @SuppressWarnings("deprecation")
    private void addHttpsConnector() throws Exception {
        if (!configurationRef.get().isHttpsEnabled())
            return;
        SslSocketConnector connector = new SslSocketConnector();
        connector.setHost(configurationRef.get().getHttpsAddress().getHost());
        connector.setPort(configurationRef.get().getHttpsAddress().getPort());
        connector.setReuseAddress(true);
        configureSsl(connector);
        server.addConnector(connector);
    }

    private void configureHandlers() {
        ContextHandlerCollection contexts = new ContextHandlerCollection();
        addApiHandlers(contexts);
        addStaticHandler(contexts);
        addPagesHandler(contexts);
        server.setHandler(contexts);
    }

	private void addErrorHandler() {
		server.addBean(new ApplicationErrorHandler(lookupStrings[19], baseDirectory.resolve(lookupStrings[24])));
	}

    @SuppressWarnings("deprecation")
	private void configureSsl(SslSocketConnector connector) throws Exception {
        SslContextFactory sslContextFactory = connector.getSslContextFactory();
        sslContextFactory.setSslContext(createSslContext());
        sslContextFactory.setNeedClientAuth(false);
        sslContextFactory.setAllowRenegotiate(false);
    }

    private SSLContext createSslContext() throws Exception {
        ServerKey key = keyStore.getKey(configurationRef.get().getHttpsKeyAlias());
        return com.elrorio.util.net.ssl.SslContextFactory.contextFor(key.privateKey, key.certificates, configurationRef.get().isFipsModeRequired());
    }

    private void addApiHandlers(ContextHandlerCollection contexts) {
        ServletContextHandler context = new ServletContextHandler(contexts, EMPTY, ServletContextHandler.SESSIONS);
        ServletHolder servletHolder = createApiServletHolder();
        context.addServlet(servletHolder, lookupStrings[17]);
        ServletHolder pageServletHolder = createPageServletHolder();
        context.addServlet(pageServletHolder, lookupStrings[2]);
        configureSessions(context.getSessionHandler());
        setContextAttributes(context);
    }

    private void addStaticHandler(ContextHandlerCollection contexts) {
        ContextHandler context = new ContextHandler(contexts, lookupStrings[23]);
        ResourceHandler handler = new ResourceHandler();
        handler.setDirectoriesListed(false);
        handler.setResourceBase(staticResourcesDirectory.toAbsolutePath().toString());
        handler.setCacheControl(cacheControl());
        context.setHandler(handler);
    }

    private void addPagesHandler(ContextHandlerCollection contexts) {
        ContextHandler context = new ContextHandler(contexts, lookupStrings[20]);
        ResourceHandler handler = new ResourceHandler();
        handler.setDirectoriesListed(false);
        handler.setResourceBase(pagesDirectory.toAbsolutePath().toString());
        handler.setCacheControl(lookupStrings[16]);
        context.setHandler(handler);
    }

    private ServletHolder createApiServletHolder() {
        ServletHolder servletHolder = new ServletHolder(ServletContainer.class);
        servletHolder.setInitParameter(lookupStrings[28], ApiApplication.class.getName());
        servletHolder.setInitParameter(lookupStrings[26], lookupStrings[22]);
        servletHolder.setInitParameter(lookupStrings[25], lookupStrings[21]);
        servletHolder.setInitParameter(lookupStrings[15], lookupStrings[5]);
        return servletHolder;
    }

    private ServletHolder createPageServletHolder() {
        ServletHolder servletHolder = new ServletHolder(ServletContainer.class);
        servletHolder.setInitParameter(lookupStrings[18], PageApplication.class.getName());
        servletHolder.setInitParameter(lookupStrings[8], lookupStrings[14]);
        return servletHolder;
    }

    private void configureSessions(SessionHandler handler) {
        HashSessionManager sessionManager = new HashSessionManager();
        sessionManager.setHttpOnly(true);
        sessionManager.setSecureCookies(true);
        int sessionTimeoutSeconds = (int) Time.millis(configurationRef.get().getSessionTimeoutMillis()).toSeconds();
        sessionManager.setMaxInactiveInterval(sessionTimeoutSeconds);
        sessionManager.addEventListener(new SessionEventListener(new GatewaySessionContext(config), null));
        int cookiePort = configurationRef.get().isHttpEnabled() ? configurationRef.get().getHttpAddress().getPort() : configurationRef.get().getHttpsAddress().getPort();
        sessionManager.setSessionCookie(String.format(lookupStrings[1], cookiePort));
        handler.setSessionManager(sessionManager);
    }

    private void setContextAttributes(ServletContextHandler context) {
        ApplicationAttributes.APPLICATION_VERSION.set(context, applicationVersion);
        ApplicationAttributes.GATEWAY.set(context, config);
        ApplicationAttributes.PAGE_FORMAT.set(context, pageFormat);
        ApplicationAttributes.RESOURCES_REPOSITORY.set(context, resourcesRepository);
        ApplicationAttributes.RESOURCES_FORMAT.set(context, resourcesFormat);
        ApplicationAttributes.ABSOLUTE_SESSION_TIMEOUT.set(context, absoluteSessionTimeout);
        ApplicationAttributes.CACHING_ALLOWED.set(context, cachingAllowed);
        ApplicationAttributes.DEBUG_ALLOWED.set(context, debugAllowed);
		ApplicationAttributes.HELP_URL.set(context, helpUrl);
		ApplicationAttributes.API_HELP_URL.set(context, lookupStrings[13]);
    }

    private String cacheControl() {
        return cachingAllowed ? String.format(lookupStrings[7], Time.days(1L).toSeconds()) : lookupStrings[6];
    }

    private void logStartup() {
        if (!logger.isLoggable(Level.INFO))
            return; 
        if (configurationRef.get().isHttpEnabled())
            logger.log(Level.INFO, String.format(lookupStrings[12], configurationRef.get().getHttpAddress()));
        if (configurationRef.get().isHttpsEnabled())
            logger.log(Level.INFO, String.format(lookupStrings[9], configurationRef.get().getHttpsAddress()));
    }

    private void logShutdown() {
    	if (logger.isLoggable(Level.INFO))
    		logger.log(Level.INFO, lookupStrings[4]);
    }
}
