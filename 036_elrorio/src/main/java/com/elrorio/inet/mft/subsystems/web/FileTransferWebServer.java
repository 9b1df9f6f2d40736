package com.elrorio.inet.mft.subsystems.web;

import com.elrorio.inet.mft.AS2ServiceConfiguration;
import com.elrorio.inet.mft.AS2ServiceDescriptor;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.ConfigurationChangeListener;
import com.elrorio.inet.mft.KeyAliasQuery;
import com.elrorio.inet.mft.DescriptorListRequest;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.DomainDeletedEvent;
import com.elrorio.inet.mft.events.KeystoreChangedEvent;
import com.elrorio.inet.mft.events.WebServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.ServiceUrlRequest;
import com.elrorio.inet.mft.ServiceUrlRequestHandler;
import com.elrorio.inet.mft.WebConfigurationUpdateRequest;
import com.elrorio.inet.filetransfer.WebConfigurationUpdateRequestHandler;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.inet.mft.GetWebConfigurationRequest;
import com.elrorio.inet.mft.GetWebConfigurationRequestHandler;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageService;
import com.elrorio.inet.mft.subsystems.management.ManagementParameters;
import com.elrorio.inet.mft.subsystems.web.as2.AS2ReceiptServer;
import com.elrorio.inet.mft.subsystems.web.as2.AS2RequestServer;
import com.elrorio.inet.mft.subsystems.web.domain.ContextParameter;
import com.elrorio.inet.mft.DomainsRequest;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContextImpl;
import com.elrorio.inet.mft.KeyAliasEvent;
import com.elrorio.inet.KeyStoreConfig;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.Callback;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.EventBus;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.net.ssl.SSLContextTools;
import com.elrorio.util.AltCallback;
import com.elrorio.util.AbstractService;
import com.elrorio.util.EventException;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Time;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.http.ssl.SslContextFactory;
import org.eclipse.jetty.rewrite.handler.PatternRule;
import org.eclipse.jetty.rewrite.handler.RewriteHandler;
import org.eclipse.jetty.rewrite.handler.Rule;
import org.eclipse.jetty.server.AbstractConnector;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.SessionManager;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.server.session.HashSessionManager;
import org.eclipse.jetty.server.ssl.SslSelectChannelConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.component.LifeCycle;
import org.eclipse.jetty.webapp.WebAppContext;

public class FileTransferWebServer extends AbstractService<EventBus> implements

        DomainCreatedEvent.Handler,
        DomainDeletedEvent.Handler,
        GetWebConfigurationRequestHandler,
        WebConfigurationUpdateRequestHandler,
        KeystoreChangedEvent.Handler,
        ServiceUrlRequestHandler,
        ConfigurationChangeListener {

    //~ Static fields/initializers -----------------------------------------------------------------------------------------------------------------

    private static final String APPLICATION_PATH = "";

    private static final String REST_SERVLET_PATH = decodeString("");
    private static final String REST_SERVLET_MAPPING = decodeString("");
    private static final String REST_DOC_PATH = decodeString("");

    private static final String AS2_REQUEST_SERVLET_PATH = decodeString("");
    private static final String AS2_REQUEST_SERVLET_MAPPING = decodeString("");

    private static final String AS2_RECEIPT_SERVLET_PATH = decodeString("");
    private static final String AS2_RECEIPT_SERVLET_MAPPING = decodeString("");
    private static final String AS2_RECEIPT_PATH = decodeString("");

    private static final String RESOURCES_CACHE_CONTROL = decodeString("");

    private static final String[] STRINGS = {
            decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString("")
    };

    public static boolean controlFlag;

    //~ Instance fields ----------------------------------------------------------------------------------------------------------------------------

    private final DataFile<WebConfiguration> configurationFile;
    private final WebConfiguration defaultConfiguration;
    private final DataFile<AS2ServiceConfiguration> as2ConfigurationFile;
    private final AS2ServiceConfiguration defaultAs2Configuration;
    private final WebApplicationConfiguration applicationConfiguration;
    private final File swaggerDirectory;
    private final ManagementParameters managementParameters;
    private final String restApiVersion;
    private final AS2MessageService as2Service;

    private final Logger logger;

    private WebConfiguration configuration;
    private AS2ServiceConfiguration as2Configuration;
    private Server server;
    private SslSelectChannelConnector sslConnector;
    private ExecutorService as2ExecutorService;


    public FileTransferWebServer(DataFile<WebConfiguration> configurationFile, WebConfiguration defaultConfiguration,
                                 DataFile<AS2ServiceConfiguration> as2ConfigurationFile, AS2ServiceConfiguration defaultAs2Configuration,
                                 WebApplicationConfiguration applicationConfiguration, File swaggerDirectory, ManagementParameters managementParameters,
                                 String restApiVersion, AS2MessageService as2Service) throws Exception {
        super();
        boolean flag = FileTransferWebServer.controlFlag;

        Preconditions.checkNotNull(configurationFile);
        this.configurationFile = configurationFile;

        Preconditions.checkNotNull(defaultConfiguration);
        this.defaultConfiguration = defaultConfiguration;

        Preconditions.checkNotNull(as2ConfigurationFile);
        this.as2ConfigurationFile = as2ConfigurationFile;

        Preconditions.checkNotNull(defaultAs2Configuration);
        this.defaultAs2Configuration = defaultAs2Configuration;

        Preconditions.checkNotNull(applicationConfiguration);
        this.applicationConfiguration = applicationConfiguration;

        Preconditions.checkNotNull(swaggerDirectory);
        this.swaggerDirectory = swaggerDirectory;

        Preconditions.checkNotNull(managementParameters);
        this.managementParameters = managementParameters;

        Preconditions.checkNotNull((Object) restApiVersion);
        this.restApiVersion = restApiVersion;

        Preconditions.checkNotNull(as2Service);
        this.as2Service = as2Service;

        logger = Logger.getLogger(STRINGS[22]);
        logServiceCreated();

        if (Preconditions.Flow.controlCounter != 0)
            FileTransferWebServer.controlFlag = !flag;
    }


    //~ Methods ------------------------------------------------------------------------------------------------------------------------------------

    /**
     * Decodes a string stored XOR-encoded with a rotating five-value key.
     */
    private static String decode(String encoded, int k0, int k1, int k2, int k3, int k4) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = k0;
                    break;
                case 1:
                    key = k1;
                    break;
                case 2:
                    key = k2;
                    break;
                case 3:
                    key = k3;
                    break;
                default:
                    key = k4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static String decodeString(String encoded) {
        return decode(encoded, 65, 68, 78, 100, 97);
    }

    public void handle(DomainCreatedEvent de, EventBus eb) {
        de.getDomain().registerHandler((AltCallback) this, ServiceUrlRequest.class);
    }

    public void handle(DomainDeletedEvent de, EventBus eb) {
        de.getDomain().unregisterHandler((AltCallback) this, ServiceUrlRequest.class);
    }

    public synchronized void handle(GetWebConfigurationRequest wcr, EventBus eb) {
        wcr.setConfiguration(configuration, applicationConfiguration.getLoginResources(), applicationConfiguration.getLogo(), as2Configuration);
    }

    public synchronized void handle(WebConfigurationUpdateRequest wucr, EventBus eb) throws EventException {
        try {
            configurationFile.write(wucr.configuration);
            configuration = wucr.configuration;

            as2ConfigurationFile.write(wucr.as2Configuration);
            as2Configuration = wucr.as2Configuration;

            managementParameters.as2Service.reconfigure(as2Configuration.getMessageRepositoryConfiguration());
            managementParameters.as2Service.setServerName(as2Configuration.getFromAddress());

            updateResources(wucr.loginResources, wucr.logo);

            restartServer();
            logServiceStarted();
            raiseConfigurationChangedEvent();
        } catch (Throwable e) {
            throw new EventException(wucr, e);
        }
    }

    public synchronized void handle(KeystoreChangedEvent kce, EventBus eb) {
        if (!isStarted() || !configuration.getHttpsEnabled())
            return;

        try {
            if (sslConnector != null) {
                sslConnector.close();
                server.removeConnector(sslConnector);
            }

            initSslConnector();
        } catch (Exception e) {
            logErrorInitializingSslConnector(e);
        }
    }

    public void handle(ServiceUrlRequest gue, EventBus eb) throws EventException {
        String scheme = gue.isSecure() ? STRINGS[7] : STRINGS[6];
        String address = gue.isSecure() ? configuration.getHttpsAddress() : configuration.getHttpAddress();
        String host = StringUtils.isNotEmpty(configuration.getServerName()) ? configuration.getServerName() : address;
        int port = gue.isSecure() ? configuration.getHttpsPort() : configuration.getHttpPort();

        try {
            gue.setUrl(new URI(scheme, null, host, port, APPLICATION_PATH, null, null).normalize());
        } catch (URISyntaxException use) {
            gue.setUrl(URI.create(String.format(STRINGS[5], scheme, address, port, APPLICATION_PATH)).normalize());
        }
    }

    @Override
    public void handle(KeyAliasEvent event, EventBus eb) throws EventException {
        if (configuration.getHttpsEnabled() && event.getKeyAlias().equals(configuration.getKeyAlias())) {
            for (Domain domain : config.process(new DomainsRequest()).getDomains()) {
                DescriptorListRequest request = new DescriptorListRequest(domain.name());
                ServiceDescriptor[] serviceDescriptors = config.process(request).getDescriptors();
                for (ServiceDescriptor serviceDescriptor : serviceDescriptors) {
                    if (((serviceDescriptor instanceof HttpServiceDescriptor) && ((HttpServiceDescriptor) serviceDescriptor).getHttpsAllowed()) ||
                            (serviceDescriptor instanceof WebDavServiceDescriptor && ((WebDavServiceDescriptor) serviceDescriptor).getHttpsAllowed()) ||
                            serviceDescriptor instanceof AS2ServiceDescriptor && ((AS2ServiceDescriptor) serviceDescriptor).isHttpsAccessEnabled()) {
                        event.affectedDomains().add(domain.name());
                        break;
                    }
                }
            }
        }
    }//end handle()


    public String toString() {
        return STRINGS[18] + configurationFile + STRINGS[14] + defaultConfiguration + STRINGS[17] + defaultAs2Configuration
                + STRINGS[13] + applicationConfiguration + STRINGS[19] + configuration + STRINGS[15] + as2Configuration
                + STRINGS[16] + server + '}';
    }

    protected void actualStart() throws Exception {
        restoreConfiguration();
        restoreAs2Configuration();
        managementParameters.as2Service.reconfigure(as2Configuration.getMessageRepositoryConfiguration());
        managementParameters.as2Service.setServerName(as2Configuration.getFromAddress());
        attach();
        try {
            as2ExecutorService = Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(STRINGS[2]));
            startServer();
            logServiceStarted();
        } catch (Exception e) {
            logErrorStartingService(e);
        }//end try
    }//end actualStart()

    protected void actualStop() {
        detach();
        stopServer();
        as2ExecutorService.shutdown();
        logServiceStopped();
    }

    protected void actualDispose() {
        logServiceDisposed();
    }

    private void restoreConfiguration() {
        if (!configurationFile.readAllowed()) {
            logNoConfiguration();
            configuration = defaultConfiguration;
            return;
        }

        try {
            configuration = configurationFile.read();
        } catch (Exception e) {
            logErrorRestoreConfiguration(e);
            configuration = defaultConfiguration;
        }
    }//end restoreConfiguration()


    private void restoreAs2Configuration() {
        if (!as2ConfigurationFile.readAllowed()) {
            logNoConfiguration();
            as2Configuration = defaultAs2Configuration;
            return;
        }
        try {
            as2Configuration = as2ConfigurationFile.read();
        } catch (Exception e) {
            logErrorRestoreConfiguration(e);
            as2Configuration = defaultAs2Configuration;
        }
    }//end restoreAs2Configuration()

    private void attach() {
        config.subscribe((Callback) this, DomainCreatedEvent.class);
        config.subscribe((Callback) this, DomainDeletedEvent.class);
        config.subscribe((Callback) this, KeystoreChangedEvent.class);

        config.registerHandler((AltCallback) this, GetWebConfigurationRequest.class);
        config.registerHandler((AltCallback) this, WebConfigurationUpdateRequest.class);
        config.registerHandler((AltCallback) this, KeyAliasEvent.class);
        config.registerHandler((AltCallback) this, ServiceUrlRequest.class);
    }//end attach()


    private void detach() {
        config.unsubscribe((Callback) this, DomainCreatedEvent.class);
        config.unsubscribe((Callback) this, DomainDeletedEvent.class);
        config.unsubscribe((Callback) this, KeystoreChangedEvent.class);

        config.unregisterHandler((AltCallback) this, GetWebConfigurationRequest.class);
        config.unregisterHandler((AltCallback) this, WebConfigurationUpdateRequest.class);
        config.unregisterHandler((AltCallback) this, KeyAliasEvent.class);
        config.unregisterHandler((AltCallback) this, ServiceUrlRequest.class);
    }//end detach()


    private void startServer() throws Exception {
        server = new Server();
        server.setStopAtShutdown(true);
        server.setSendServerVersion(false);

        initConnectors();
        initHandler();

        server.start();
    }//end startServer()


    private void stopServer() {
        try {
            server.stop();
        } catch (Exception e) {
            // failures while stopping are ignored
        }
    }//end stopServer()


    private void restartServer() throws Exception {
        stopServer();
        startServer();
    }

    private void initConnectors() throws Exception {
        initPlainConnector();
        initSslConnector();
    }//end initConnectors()

    private void initPlainConnector() {
        if (!configuration.getHttpEnabled())
            return;


        SelectChannelConnector connector = new SelectChannelConnector();
        connector.setHost(configuration.getHttpAddress());
        connector.setPort(configuration.getHttpPort());
        connector.setReuseAddress(true);

        setupServerName(connector);

        server.addConnector(connector);
    }//end initPlainConnector()

    private void initSslConnector() throws Exception {
        if (!configuration.getHttpsEnabled())
            return;


        sslConnector = new SslSelectChannelConnector();
        sslConnector.setHost(configuration.getHttpsAddress());
        sslConnector.setPort(configuration.getHttpsPort());
        sslConnector.setReuseAddress(true);

        initSsl(sslConnector);
        setupServerName(sslConnector);

        server.addConnector(sslConnector);
    }//end initSslConnector()

    private void initSsl(SslSelectChannelConnector connector) throws Exception {
        SslContextFactory sslContextFactory = connector.getSslContextFactory();

        sslContextFactory.setSslContext(sslContext());

        sslContextFactory.setNeedClientAuth(configuration.isClientCertificateRequired());

        sslContextFactory.setAllowRenegotiate(configuration.isSslRenegotiationAllowed());

        if (configuration.getExcludedCiphers() != null)
            sslContextFactory.setExcludeCipherSuites(configuration.getExcludedCiphers());

        if (SSLContextTools.DEFAULT_PARAMETERS.excludedProtocols != null)
            sslContextFactory.setExcludeProtocols(SSLContextTools.DEFAULT_PARAMETERS.excludedProtocols);
    }//end initSsl()

    private SSLContext sslContext() throws Exception {
        KeyAliasQuery keyAliasQuery = config.process(new KeyAliasQuery(configuration.getKeyAlias()));
        CertificateMap certificateMap = new KeyStoreConfig(config).trustStore().getCertificateMap();

        return SSLContextTools.createContext(STRINGS[24], keyAliasQuery.getPrivateKey(), keyAliasQuery.getCertificateChain(), certificateMap.getCertificates(),
                SSLContextTools.DEFAULT_PARAMETERS, true);
    }

    private void setupServerName(Connector connector) {
        String customServerName = configuration.getServerName();
        if (StringUtils.isNotEmpty(customServerName) && AbstractConnector.class.isAssignableFrom(connector.getClass())) {
            AbstractConnector c = (AbstractConnector) connector;
            String hostHeader = configuration.isIncludeServerPort() ?
                    String.format(STRINGS[11], customServerName, connector.getPort()) :
                    customServerName;

            c.setHostHeader(hostHeader);
            c.setForwarded(true);
            c.setForwardedForHeader("");
            c.setForwardedHostHeader("");
            c.setForwardedServerHeader("");
        }
    }

    private void initHandler() throws Exception {
        ContextHandlerCollection contextHandler = new ContextHandlerCollection();

        initApplicationHandler(contextHandler);
        initSwaggerHandler(contextHandler);
        initAs2RequestServletHandler(contextHandler);
        initAs2ReceiptServletHandler(contextHandler);

        server.setHandler(contextHandler);
    }//end initHandler()


    private void initApplicationHandler(ContextHandlerCollection contextHandler) {
        WebAppContext webAppContext = new WebAppContext(contextHandler, applicationConfiguration.getModulePath(), APPLICATION_PATH);
        webAppContext.addLifeCycleListener(new SessionTimeoutSetter());
        webAppContext.addLifeCycleListener(new FixJetty7Bug336220());

        webAppContext.setTempDirectory(applicationConfiguration.getTempPath());
        webAppContext.setAttribute(STRINGS[26], new WebApplicationContextImpl(config));

        initRewriteRules(webAppContext);
        initSessionManager(webAppContext);
        initContextParameters(webAppContext);
    }//end initApplicationHandler()

    private void initSwaggerHandler(ContextHandlerCollection contextHandler) {
        ResourceHandler resourceHandler = new ResourceHandler();
        resourceHandler.setDirectoriesListed(false);
        resourceHandler.setResourceBase(swaggerDirectory.getAbsolutePath());
        resourceHandler.setCacheControl(RESOURCES_CACHE_CONTROL);

        ContextHandler handler = new ContextHandler(contextHandler, REST_DOC_PATH);
        handler.setHandler(resourceHandler);
    }//end initSwaggerHandler()

    private void initAs2RequestServletHandler(ContextHandlerCollection contextHandler) throws Exception {
        if (!as2Configuration.isEnabled())
            return;

        ServletContextHandler servletContextHandler = new ServletContextHandler(contextHandler, AS2_RECEIPT_SERVLET_PATH, ServletContextHandler.NO_SESSIONS);
        servletContextHandler.addServlet(AS2RequestServer.class, AS2_REQUEST_SERVLET_MAPPING);

        initContextParameters(servletContextHandler);
        ContextParameter.AS2_CONFIGURATION.set(servletContextHandler, as2Configuration);
        ContextParameter.AS2_SERVICE.set(servletContextHandler, as2Service);
        ContextParameter.AS2_RECEIPT_EXECUTOR_SERVICE.set(servletContextHandler, as2ExecutorService);
        ContextParameter.AS2_SSL_SOCKET_FACTORY.set(servletContextHandler, as2SslSocketFactory());
    }

    private void initAs2ReceiptServletHandler(ContextHandlerCollection contextHandler) throws Exception {
        if (!as2Configuration.isEnabled())
            return;

        ServletContextHandler servletContextHandler = new ServletContextHandler(contextHandler, AS2_RECEIPT_SERVLET_PATH, ServletContextHandler.NO_SESSIONS);
        servletContextHandler.addServlet(AS2ReceiptServer.class, AS2_RECEIPT_SERVLET_MAPPING);

        as2Service.setOutboundHost(as2ReceiptDeliveryHttpUrl());
        as2Service.setInboundHost(as2ReceiptDeliveryHttpsUrl());

        initContextParameters(servletContextHandler);
        ContextParameter.AS2_SERVICE.set(servletContextHandler, as2Service);
    }

    private String as2ReceiptDeliveryHttpUrl() {
        if (configuration.getHttpEnabled()) {
            String address = StringUtils.isNotEmpty(configuration.getServerName()) ? configuration.getServerName() : configuration.getHttpAddress();
            return String.format(STRINGS[21], address, configuration.getHttpPort(), AS2_RECEIPT_PATH);
        } else {
            return null;
        }//end if
    }

    private String as2ReceiptDeliveryHttpsUrl() {
        if (configuration.getHttpsEnabled()) {
            String address = StringUtils.isNotEmpty(configuration.getServerName()) ? configuration.getServerName() : configuration.getHttpsAddress();
            return String.format(STRINGS[9], address, configuration.getHttpsPort(), AS2_RECEIPT_PATH);
        } else {
            return null;
        }//end if
    }

    private void initSessionManager(WebAppContext handler) {
        HashSessionManager sessionManager = new HashSessionManager();
        sessionManager.setHttpOnly(true);
        sessionManager.setSecureCookies(true);
        sessionManager.setSessionIdPathParameterName(null);

        handler.getSessionHandler().setSessionManager(sessionManager);
    }

    private void initRewriteRules(WebAppContext webAppContext) {
        RewriteHandler rewriteHandler = new RewriteHandler();
        rewriteHandler.setRewriteRequestURI(true);
        rewriteHandler.setRewritePathInfo(false);

        rewriteHandler.addRule(new MethodNotAllowedRule(STRINGS[23], REST_SERVLET_MAPPING));
        rewriteHandler.addRule(TrailingSlashRedirectRule.defaultRule(configuration));
        rewriteHandler.addRule(new SecureRedirectRule(configuration));

        webAppContext.setHandler(rewriteHandler);
    }//end initRewriteRules()

    private void initContextParameters(ServletContextHandler servletContextHandler) {
        ContextParameter.EVENT_CONTEXT.set(servletContextHandler, config);
        ContextParameter.DOMAIN_SERVICE.set(servletContextHandler, managementParameters.domainService);
        ContextParameter.DLP_SERVICE.set(servletContextHandler, managementParameters.dlpService);
        ContextParameter.SEARCHING_SERVICE.set(servletContextHandler, managementParameters.searchingService);
        ContextParameter.AD_HOC_SERVICE.set(servletContextHandler, managementParameters.adHocService);
    }//end initContextParameters()


    private SSLSocketFactory as2SslSocketFactory() {
        try {
            return sslContext().getSocketFactory();
        } catch (Exception e) {
            return (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
    }

    private void updateResources(TaggedProperties[] resources, byte[] logo) throws IOException {
        applicationConfiguration.setLoginResources(resources);
        if (logo.length > 0) {
            applicationConfiguration.setLogo(logo);
        }//end if
    }//end updateResources()


    private void raiseConfigurationChangedEvent() {
        config.raise(new WebServiceConfigurationChangedEvent(configuration, applicationConfiguration.getLoginResources(),
                applicationConfiguration.getLogo(), as2Configuration));
    }


    private void logServiceCreated() {
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, STRINGS[4]);
    }//end logServiceCreated()

    private void logNoConfiguration() {
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, STRINGS[12]);
    }


    private void logErrorRestoreConfiguration(Throwable e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, STRINGS[10], e);
    }


    private void logServiceStarted() {
        if (!logger.isLoggable(Level.INFO))
            return;

        if (configuration.getHttpEnabled())
            logger.log(Level.INFO, String.format(STRINGS[1], configuration.getHttpAddress(), configuration.getHttpPort()));

        if (configuration.getHttpsEnabled())
            logger.log(Level.INFO, String.format(STRINGS[0], configuration.getHttpsAddress(), configuration.getHttpsPort()));
    }//end logServiceStarted()


    private void logErrorStartingService(Exception e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, STRINGS[25], e);
    }


    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, STRINGS[3]);
    }


    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, STRINGS[8]);
    }

    private void logErrorInitializingSslConnector(Exception e) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, STRINGS[20], e);
    }



    //~ Inner Classes ------------------------------------------------------------------------------------------------------------------------------

    public static class SecureRedirectRule extends Rule {

        public static final String CHARSET = decode("", 34, 86, 95, 105, 64);

        private final WebConfiguration configuration;

        public SecureRedirectRule(WebConfiguration configuration) {
            Preconditions.checkNotNull(configuration);
            this.configuration = configuration;

            setHandling(true);
            setTerminating(true);
        }

        public String matchAndApply(String target, HttpServletRequest request, HttpServletResponse response) throws IOException {
            boolean redirect = !request.isSecure()
                    && configuration != null
                    && configuration.getRedirectHttp()
                    && configuration.getHttpsEnabled();


            return redirect ? apply(target, request, response) : null;
        }

        private String apply(String target, HttpServletRequest request, HttpServletResponse response) throws IOException {
            String path = request.getRequestURI();
            String decodedPath = URLDecoder.decode(path, CHARSET);

            String q = request.getQueryString();
            String query = q != null ? URLDecoder.decode(q, CHARSET) : null;

            String location = response.encodeRedirectURL(URLBuilder.urlFor(configuration, decodedPath, query, request, true));
            response.sendRedirect(location);

            return target;
        }
    }//end SecureRedirectRule


    public static class FixJetty7Bug336220 extends LifeCycleListenerAdapter {

        private static final String literal = decode("", 83, 26, 34, 116, 97);

        public void lifeCycleStarting(LifeCycle lifeCycle) {
            WebAppContext context = (WebAppContext) lifeCycle;

            Object attr = context.getAttribute(literal);
            if (attr == null && context.getTempDirectory() != null)
                context.setTempDirectory(context.getTempDirectory());
        }
    }

    public static class TrailingSlashRedirectRule extends Rule {

        private static final String[] RULE_STRINGS = {
                decode("", 98, 57, 70, 40, 69),
                decode("", 98, 57, 70, 40, 69),
                decode("", 98, 57, 70, 40, 69),
                decode("", 98, 57, 70, 40, 69),
                decode("", 98, 57, 70, 40, 69)
        };

        private final WebConfiguration configuration;

        private final Pattern pattern;
        private final String substitution;
        private final String method;

        public static TrailingSlashRedirectRule defaultRule(WebConfiguration configuration) {
            return new TrailingSlashRedirectRule(configuration, RULE_STRINGS[2], RULE_STRINGS[3], RULE_STRINGS[1]);
        }

        private TrailingSlashRedirectRule(WebConfiguration configuration, String regex, String substitution, String method) {
            Preconditions.checkNotNull(configuration);
            this.configuration = configuration;

            this.pattern = Pattern.compile(regex);
            this.substitution = substitution;
            this.method = method.toUpperCase();

            setHandling(true);
            setTerminating(true);
        }

        public String matchAndApply(String target, HttpServletRequest request, HttpServletResponse response) throws IOException {
            if (!method.equals(request.getMethod()))
                return null;

            Matcher matcher = pattern.matcher(target);
            if (matcher.matches()) {
                if (!"".equals(request.getPathInfo()))
                    return apply(request, response, matcher);
            }

            return null;
        }

        private String apply(HttpServletRequest request, HttpServletResponse response, Matcher matcher) throws IOException {
            String replacement = substitution;
            for (int i = 1; i <= matcher.groupCount(); i++)
                replacement = replacement.replaceAll(RULE_STRINGS[4] + i, matcher.group(i));

            sendRedirect(replacement, request, response);
            return replacement;
        }

        private void sendRedirect(String path, HttpServletRequest request, HttpServletResponse response) throws IOException {
            String location = URLBuilder.urlFor(configuration, path, request, request.isSecure());

            response.resetBuffer();
            response.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);
            response.setHeader(RULE_STRINGS[0], response.encodeRedirectURL(location));
        }
    }//end TrailingSlashRedirectRule


    public static class MethodNotAllowedRule extends PatternRule {

        private final String method;

        public MethodNotAllowedRule(String method, String pattern) {
            this.method = method;
            setPattern(pattern);
        }

        @Override
        public String matchAndApply(String target, HttpServletRequest request, HttpServletResponse response) throws IOException {
            return request.getMethod().equalsIgnoreCase(method) ? super.matchAndApply(target, request, response) : null;
        }

        protected String apply(String target, HttpServletRequest request, HttpServletResponse response) throws IOException {
            response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
            return target;
        }
    }//end MethodNotAllowedRule


    public static class LifeCycleListenerAdapter implements LifeCycle.Listener {

        public void lifeCycleStarting(LifeCycle lifeCycle) {
        }

        public void lifeCycleStarted(LifeCycle lifeCycle) {
        }

        public void lifeCycleFailure(LifeCycle lifeCycle, Throwable throwable) {
        }

        public void lifeCycleStopping(LifeCycle lifeCycle) {
        }

        public void lifeCycleStopped(LifeCycle lifeCycle) {
        }
    }//end LifeCycleListenerAdapter


    private class SessionTimeoutSetter extends LifeCycleListenerAdapter {

        public void lifeCycleStarted(LifeCycle lifeCycle) {
            WebAppContext context = (WebAppContext) lifeCycle;

            int sessionTimeout = (int) Time.millis(configuration.getHttpSessionTtlMillis()).toSeconds();
            SessionManager sessionManager = context.getSessionHandler().getSessionManager();
            sessionManager.setMaxInactiveInterval(sessionTimeout);
            sessionManager.setMaxCookieAge(sessionTimeout);
        }
    }

    public static class URLBuilder {

        private static final String[] SCHEMES = {
                decode("", 114, 4, 85, 20, 47),
                decode("", 114, 4, 85, 20, 47)
        };

        public static String urlFor(WebConfiguration configuration, String path, HttpServletRequest request, boolean secure) throws IOException {
            return urlFor(configuration, path, request.getQueryString(), request, secure);
        }

        public static String urlFor(WebConfiguration configuration, String path, String query, HttpServletRequest request, boolean secure)
                throws IOException {
            String scheme = secure ? SCHEMES[1] : SCHEMES[0];
            String domain = request.getServerName();
            int port = configuration.isIncludeServerPort() ? (secure ? configuration.getHttpsPort() : configuration.getHttpPort()) : -1;

            try {
                return new URI(scheme, null, domain, port, path, query, null).toString();
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
    }
}
