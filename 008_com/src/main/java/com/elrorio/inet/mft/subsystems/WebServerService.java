package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.managedtransfer.FlagRequest;
import com.elrorio.inet.managedtransfer.FlagRequestHandler;
import com.elrorio.inet.managedtransfer.ItemRequestHandler;
import com.elrorio.inet.transfer.KeyPairRequest;
import com.elrorio.inet.filetransfer.UriRequest;
import com.elrorio.inet.filetransfer.UriRequestHandler;
import com.elrorio.inet.managedtransfer.WebConfigurationRequest;
import com.elrorio.inet.managedtransfer.WebSettingsRequest;
import com.elrorio.inet.managedtransfer.WebSettingsRequestHandler;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.events.DomainDeletedEvent;
import com.elrorio.inet.mft.events.KeystoreChangedEvent;
import com.elrorio.inet.mft.events.WebServiceConfigurationChangedEvent;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContextImpl;
import com.elrorio.inet.KeyStoreEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyStoreTools;
import com.elrorio.util.keystore.files.jce.JCE;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jetty.http.ssl.SslContextFactory;
import org.eclipse.jetty.server.AbstractConnector;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.server.ssl.SslConnector;
import org.eclipse.jetty.webapp.WebAppContext;

public class WebServerService extends AbstractService<EventContext>
  implements DomainCreatedEvent.Handler, DomainDeletedEvent.Handler, WebSettingsRequestHandler, ItemRequestHandler, KeystoreChangedEvent.Handler, UriRequestHandler, FlagRequestHandler {
  private final DataFile<WebConfiguration> configFile;
  private final WebConfiguration defaultConfig;
  private final WebServerSettings settings;
  private final File keyStoreFile;
  private final String keyStorePassword;
  private final Server server;
  private final WebAppContext webAppContext;
  private final Logger logger;
  WebConfiguration configuration;
  private Connector httpConnector;
  private Connector httpsConnector;
  public static boolean forceHttp;
  private static final String[] strings = { unmask(toMaskedChars("")), unmask(toMaskedChars("")),
      unmask(toMaskedChars("")), unmask(toMaskedChars("")),
      unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")),
      unmask(toMaskedChars("")), unmask(toMaskedChars("")),
      unmask(toMaskedChars("")), unmask(toMaskedChars("")),
      unmask(toMaskedChars("")),
      unmask(toMaskedChars("")),
      unmask(toMaskedChars("")), unmask(toMaskedChars("")),
      unmask(toMaskedChars("")),
      unmask(toMaskedChars("")),
      unmask(toMaskedChars("")), unmask(toMaskedChars("")), unmask(toMaskedChars("")),
      unmask(toMaskedChars("")),
      unmask(toMaskedChars("")),
      unmask(toMaskedChars("")), unmask(toMaskedChars("")) };

  
  public WebServerService(DataFile<WebConfiguration> configFile, WebConfiguration defaultConfig, WebServerSettings settings, File keyStoreFile, String keyStorePassword)
    throws Exception
  {
    boolean c = forceHttp;
    Assert.notNull(configFile);
    this.configFile = configFile;
    Assert.notNull(defaultConfig);
    this.defaultConfig = defaultConfig;
    Assert.notNull(settings);
    this.settings = settings;
    Assert.notNull(keyStoreFile);
    this.keyStoreFile = keyStoreFile;
    Assert.notNull(keyStorePassword);
    this.keyStorePassword = keyStorePassword;
    this.server = new Server();
    this.webAppContext = new WebAppContext(this.settings
        .getResourceBase(), this.settings
        .getContextPath());
    this.logger = Logger.getLogger(strings[12]);
    configureServer();
    logStarting();
    if (AbstractEvent.a) {
      forceHttp = !c;
    }
  }

  
  public void handle(DomainCreatedEvent event, EventContext eventContext) {
    event.getDomain().attach(this, UriRequest.class);
  }

  
  public void handle(DomainDeletedEvent event, EventContext eventContext) {
    event.getDomain().detach(this, UriRequest.class);
  }

  
  public synchronized void process(WebSettingsRequest settingsRequest, EventContext context) {
    settingsRequest.setWebSettings(this.configuration, this.settings.getTaggedProperties(), this.settings.getData());
  }


  
  public synchronized void visit(WebConfigurationRequest configurationRequest, EventContext context) throws Request.RequestException {
    WebConfiguration newConfiguration = configurationRequest.getConfiguration();
    try {
      if (!this.configuration.equals(newConfiguration)) {
        this.httpConnector = replaceConnector(this.httpConnector, createHttpConnector(newConfiguration));
        this.httpsConnector = replaceConnector(this.httpsConnector, createHttpsConnector(newConfiguration));
      } 
      
      this.settings.setTaggedProperties(configurationRequest.getProperties());
      
      if (configurationRequest.getData().length > 0) {
        this.settings.setData(configurationRequest.getData());
      }
      this.configFile.write(newConfiguration);
      this.configuration = newConfiguration;
      this.context.post(new WebServiceConfigurationChangedEvent(this.configuration, configurationRequest
            .getProperties(), configurationRequest.getData()));
    } catch (Throwable t) {
      throw new Request.RequestException(configurationRequest, t);
    } 
  }


  
  public synchronized void handle(KeystoreChangedEvent event, EventContext context) {
    if (!this.configuration.getHttpsEnabled()) {
      return;
    }
    
    try {
      this.httpsConnector = replaceConnector(this.httpsConnector, createHttpsConnector(this.configuration));
    }
    catch (Exception e) {
      logKeystoreError(e);
    } 
  }


  
  public void handleRequest(UriRequest request, EventContext context) throws Request.RequestException {
    String protocol;
    String host;
    int port;
    if (request.isEnabled()) {
      protocol = strings[18];
      host = this.configuration.getHttpsAddress();
      port = this.configuration.getHttpsPort();
      if (forceHttp) {
        protocol = strings[17];
        host = this.configuration.getHttpAddress();
        port = this.configuration.getHttpPort();
      } 
    } else {
      protocol = strings[17];
      host = this.configuration.getHttpAddress();
      port = this.configuration.getHttpPort();
    }          String domain = this.configuration.getServerName(); String path = this.settings.getContextPath();

    
    URI uri; try {
      String host2 = StringTools.isValidString(domain) ? domain : host;
      uri = new URI(protocol, null, host2, port, path, null, null);
    } catch (URISyntaxException e) {
      uri = URI.create(String.format(strings[19], new Object[] { protocol, host, Integer.valueOf(port), path }));
    } 
    
    request.setUri(uri.normalize());
  }


  
  public void handleKeyAliasRequest(FlagRequest request, EventContext context) {
    if (this.configuration.getHttpsEnabled() && request.getName().equals(this.configuration.getKeyAlias())) {
      request.setFlag(true);
    }
  }

  
  public String toString() {
    return strings[9] + this.configFile + strings[2] + this.defaultConfig + strings[7] + this.settings + strings[8] + this.keyStoreFile + strings[3] +
      
      strings[6] + this.configuration + strings[5] + this.server + strings[1] + this.httpConnector +
      
      strings[4] + this.httpsConnector + '}';
  }


  
  protected void actualStart() throws Exception {
    this.configuration = loadConfiguration();
    setContextAttributes();
    attachHandlers();
    
    try {
      this.server.start();
      this.httpConnector = replaceConnector(this.httpConnector, createHttpConnector(this.configuration));
      this.httpsConnector = replaceConnector(this.httpsConnector, createHttpsConnector(this.configuration));
      logStarted();
    } catch (Exception e) {
      logStartError(e);
    } 
  }

  
  protected void actualStop() {
    detachHandlers();
    logStopped();
  }

  
  protected void actualDispose() {
    logDisposed();
  }

  
  private void attachHandlers() {
    this.context.attach(this, DomainCreatedEvent.class);
    this.context.attach(this, DomainDeletedEvent.class);
    this.context.attach(this, KeystoreChangedEvent.class);
    this.context.attach(this, WebSettingsRequest.class);
    this.context.attach(this, WebConfigurationRequest.class);
    this.context.attach(this, FlagRequest.class);
  }

  
  private void detachHandlers() {
    this.context.detach(this, DomainCreatedEvent.class);
    this.context.detach(this, DomainDeletedEvent.class);
    this.context.detach(this, KeystoreChangedEvent.class);
    this.context.detach(this, WebSettingsRequest.class);
    this.context.detach(this, WebConfigurationRequest.class);
    this.context.detach(this, FlagRequest.class);
  }

  
  private WebConfiguration loadConfiguration() {
    if (!this.configFile.readAllowed()) {
      logDefaultConfig();
      return this.defaultConfig;
    }  try {
      return (WebConfiguration)this.configFile.read();
    } catch (Exception e) {
      logReadFailure(e);
      return this.defaultConfig;
    } 
  }

  
  private void configureServer() {
    this.webAppContext.setTempDirectory(new File(this.settings.getTempDirectory()));
    this.webAppContext.addLifeCycleListener(new ServerLifeCycleListener(this, null));
    this.webAppContext.addLifeCycleListener(new ContextLifeCycleListener(this, null));
    this.server.setHandler(this.webAppContext);
    this.server.setStopAtShutdown(true);
    this.server.setSendServerVersion(false);
  }

  
  private void setContextAttributes() {
    this.webAppContext.setAttribute(WebApplicationContext.APPLICATION_CONTEXT_KEY, new WebApplicationContextImpl(this.context));
  }

  
  private Connector createHttpConnector(WebConfiguration configuration) {
    if (!configuration.getHttpEnabled()) {
      return null;
    }
    SelectChannelConnector selectChannelConnector = new SelectChannelConnector();
    selectChannelConnector.setHost(configuration.getHttpAddress());
    selectChannelConnector.setPort(configuration.getHttpPort());
    applyHostHeader((Connector)selectChannelConnector, configuration);
    return (Connector)selectChannelConnector;
  }

  
  private SslConnector createHttpsConnector(WebConfiguration configuration) throws Exception {
    if (!configuration.getHttpsEnabled()) {
      return null;
    }
    
    ensureKeyEntry(configuration.getKeyAlias());
    
    SslContextFactory sslContextFactory = new SslContextFactory();
    sslContextFactory.setKeyStore(this.keyStoreFile.getAbsolutePath());
    sslContextFactory.setKeyStorePassword(this.keyStorePassword);
    sslContextFactory.setKeyManagerPassword(this.keyStorePassword);
    sslContextFactory.setTrustStore(this.keyStoreFile.getAbsolutePath());
    sslContextFactory.setTrustStorePassword(this.keyStorePassword);
    sslContextFactory.setNeedClientAuth(configuration.isClientCertificateRequired());
    sslContextFactory.setAllowRenegotiate(configuration.isSslRenegotiationAllowed());
    if (configuration.getExcludedCiphers() != null) {
      sslContextFactory.setExcludeCipherSuites(configuration.getExcludedCiphers());
    }

    
    SslSelectConnector sslSelectConnector = new SslSelectConnector(sslContextFactory);
    sslSelectConnector.setHost(configuration.getHttpsAddress());
    sslSelectConnector.setPort(configuration.getHttpsPort());
    sslSelectConnector.setEnabledProtocols(configuration.getEnabledSslProtocols());
    applyHostHeader((Connector)sslSelectConnector, configuration);
    return (SslConnector)sslSelectConnector;
  }

  
  private Connector replaceConnector(Connector oldConnector, Connector newConnector) {
    if (oldConnector != null) {
      stopConnector(oldConnector);
      this.server.removeConnector(oldConnector);
    } 
    
    if (newConnector != null) {
      this.server.addConnector(newConnector);
      startConnector(newConnector);
    } 
    
    return newConnector;
  }

  
  private void applyHostHeader(Connector connector, WebConfiguration configuration) {
    String domain = configuration.getServerName();
    
    if (StringTools.isValidString(domain) && 
      AbstractConnector.class.isAssignableFrom(connector.getClass())) {
      AbstractConnector abstractConnector = (AbstractConnector)connector;
      abstractConnector.setHostHeader(String.format(strings[10], new Object[] { domain, Integer.valueOf(connector.getPort()) }));
      abstractConnector.setForwarded(true);
      abstractConnector.setForwardedForHeader("");
      abstractConnector.setForwardedHostHeader("");
      abstractConnector.setForwardedServerHeader("");
    } 
  }

  
  private void ensureKeyEntry(String alias) throws Exception {
    char[] password = this.keyStorePassword.toCharArray();
    KeyStore keyStore = KeyStoreTools.create(strings[0], "", null);
    KeyPairRequest keyEntryRequest = (KeyPairRequest)this.context.post(new KeyPairRequest(alias));
    keyStore.setKeyEntry(alias, keyEntryRequest.getPrivateKey(), password, keyEntryRequest.getCertificates());
    
    CertificateMap certificates = new KeyStoreEvent(this.context).dispatch().getCertificates();
    if (certificates != null) {
      copyCertificates(certificates, keyStore, alias);
    }
    JCE.keyStoreFile(new FileSource(this.keyStoreFile), this.keyStorePassword).write(keyStore);
  }

  
  private void copyCertificates(CertificateMap certificateMap, KeyStore keyStore, String alias) throws KeyStoreException {
    boolean c = forceHttp;
    List<String> aliases = Arrays.asList(certificateMap.getAliases());
    for (String certificateAlias : aliases) {
      Certificate certificate = certificateMap.get(certificateAlias).getCertificate();
      keyStore.setCertificateEntry(
          certificateAlias.equals(alias) ? uniqueAlias(certificateAlias, aliases) : certificateAlias, certificate);
      if (c) {
        break;
      }
    } 
  }

  
  private String uniqueAlias(String alias, List<String> aliases) {
    String test;
    int index = 0;
    
    do {
      test = alias + index++;
    } while (aliases.contains(test));
    
    return test;
  }

  
  private void startConnector(Connector connector) {
    try {
      connector.start();
    } catch (Exception e) {
      logKeystoreError(e);
    } 
  }

  
  private void stopConnector(Connector connector) {
    try {
      connector.stop();
    } catch (Exception e) {
      logConnectorFailure(e);
    } 
  }

  
  private void logStarting() {
    if (this.logger.isLoggable(Level.INFO)) {
      this.logger.log(Level.INFO, strings[23], (Throwable)null);
    }
    if (this.logger.isLoggable(Level.CONFIG)) {
      this.logger.log(Level.CONFIG, toString(), (Throwable)null);
    } 
  }

  
  private void logDefaultConfig() {
    if (this.logger.isLoggable(Level.CONFIG)) {
      this.logger.log(Level.CONFIG, strings[16], (Throwable)null);
    }
  }

  
  private void logReadFailure(Throwable t) {
    if (this.logger.isLoggable(Level.WARNING)) {
      this.logger.log(Level.WARNING, strings[15], t);
    }
  }

  
  private void logStarted() {
    if (this.logger.isLoggable(Level.INFO)) {
      this.logger.log(Level.INFO, strings[13], (Throwable)null);
    }
    if (this.logger.isLoggable(Level.CONFIG)) {
      this.logger.log(Level.CONFIG, toString(), (Throwable)null);
    } 
  }

  
  private void logStartError(Exception e) {
    if (this.logger.isLoggable(Level.WARNING)) {
      this.logger.log(Level.WARNING, strings[21], e);
    }
  }

  
  private void logStopped() {
    if (this.logger.isLoggable(Level.INFO)) {
      this.logger.log(Level.INFO, strings[14], (Throwable)null);
    }
  }

  
  private void logDisposed() {
    if (this.logger.isLoggable(Level.INFO)) {
      this.logger.log(Level.INFO, strings[22], (Throwable)null);
    }
  }

  
  private void logKeystoreError(Throwable t) {
    if (this.logger.isLoggable(Level.WARNING)) {
      this.logger.log(Level.WARNING, strings[11], t);
    }
  }

  
  private void logConnectorFailure(Exception e) {
    if (this.logger.isLoggable(Level.WARNING)) {
      this.logger.log(Level.WARNING, strings[20], e);
    }
  }
  
  private static char[] toMaskedChars(String input) { char[] chars = input.toCharArray();
    if (chars.length < 2) chars[0] = (char)(chars[0] ^ 0x55); 
    return chars; }
  
  private static String unmask(char[] $chars) {
    for (int i = 0, l = $chars.length; i < l; i++)
    { 
      $chars[i] = (char)($chars[i] ^ (
        ((i % 5 == 0) ? '\024' : (
        (i % 5 == 1) ? 'S' : (
        (i % 5 == 2) ? '\003' : (
        (i % 5 == 3) ? 'u' : 'U'))))));
    }
    return (new String($chars)).intern();
  }
}
