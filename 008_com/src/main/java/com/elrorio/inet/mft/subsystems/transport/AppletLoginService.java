package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.AccountLockedException;
import com.elrorio.inet.AuthFailedException;
import com.elrorio.inet.CloseEvent;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ConnectionContext2;
import com.elrorio.inet.LoginFailedException;
import com.elrorio.inet.NamedEvent2;
import com.elrorio.inet.NamedRequest;
import com.elrorio.inet.OperationRegistry;
import com.elrorio.inet.PacketResult;
import com.elrorio.inet.SimpleEvent;
import com.elrorio.inet.SimpleEventHandler;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.filetransfer.DataEvent;
import com.elrorio.inet.filetransfer.DataEventHandler;
import com.elrorio.inet.filetransfer.Domain;
import com.elrorio.inet.filetransfer.NotificationHandler;
import com.elrorio.inet.filetransfer.ResourceEvent;
import com.elrorio.inet.filetransfer.ResourceEventHandler;
import com.elrorio.inet.filetransfer.ValueEvent;
import com.elrorio.inet.mft.subsystems.PasswordChangeHandler;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebConnection;
import com.elrorio.inet.mft.transport.web.common.WebDavRequest;
import com.elrorio.inet.mft.transport.web.common.WebRequest;
import com.elrorio.inet.mft.transport.web.servlet.view.LoginView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.storage.ProcessException;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.RefreshMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.UiToken;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.ClientSession;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.ResetPasswordRedirection;
import com.elrorio.inet.vfs.ResetPasswordRequiredException;
import com.elrorio.inet.vfs.VirtualFileStore;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Applet login.
 */
public class AppletLoginService extends AbstractService<EventContext> implements WebRequest.Handler, WebDavRequest.Handler,
NotificationHandler, ResourceEventHandler, DataEventHandler, SimpleEventHandler {
  private static final String httpsScheme;
  private static final String httpScheme;
  private static final String httpMethod;
  private static final String commandParam;
  
  private final EventContext webContext;
  private final EventContext davContext;
  
  private final boolean httpEnabled;
  private final boolean httpsEnabled;
  private final boolean loginRequired;
  private final boolean cookieAllowed;
  private final boolean frameAllowed;
  private final boolean cacheAllowed;
  
  private final String basePath;
  private final Map<String, TaggedProperties> propertiesByLanguage;
  private final Map<String, byte[]> resourceBytes;
  
  private final ServiceRequestBinder sessionStore;
  private final AuthenticationHandler authenticator;
  private final VirtualFileStore accessChecker;
  private final UserEventBridge tokenStore;
  private final EventRelay connectionHandler;
  private final PasswordChangeHandler subsystemHandler;
  
  private final List<ConnectionContext> sessions;
  private final Logger logger;
  private static final String[] decodedStrings;

  public AppletLoginService(EventContext eventContext, EventContext eventContext2, boolean httpEnabled, 
      boolean httpsEnabled, boolean loginRequired, boolean cookieAllowed, boolean frameAllowed, 
      boolean cacheAllowed, String basePath, Map<String, TaggedProperties> propertiesByLanguage, 
      Map<String, byte[]> stringByteMap, ServiceRequestBinder sessionStore, AuthenticationHandler authenticator, 
      VirtualFileStore accessChecker, UserEventBridge requestStore, EventRelay connectionHandler, 
      PasswordChangeHandler subsystemHandler) {
    super();
    int errorFlag = WebDavServiceFactory.ERROR;
    Assert.notNull(eventContext);
    this.webContext = eventContext;
    Assert.notNull(eventContext2);
    this.davContext = eventContext2;
    this.httpEnabled = httpEnabled;
    this.httpsEnabled = httpsEnabled;
    this.loginRequired = loginRequired;
    this.cookieAllowed = cookieAllowed;
    this.frameAllowed = frameAllowed;
    this.cacheAllowed = cacheAllowed;
    this.basePath = basePath;
    Assert.notNull(propertiesByLanguage);
    this.propertiesByLanguage = propertiesByLanguage;
    Assert.notNull(stringByteMap);
    this.resourceBytes = stringByteMap;
    Assert.notNull(sessionStore);
    this.sessionStore = sessionStore;
    Assert.notNull(authenticator);
    this.authenticator = authenticator;
    Assert.notNull(accessChecker);
    this.accessChecker = accessChecker;
    Assert.notNull(requestStore);
    this.tokenStore = requestStore;
    Assert.notNull(connectionHandler);
    this.connectionHandler = connectionHandler;
    Assert.notNull(subsystemHandler);
    this.subsystemHandler = subsystemHandler;
    this.sessions = CollectionTools.newLinkedList();
    this.logger = Logger.getLogger(AppletLoginService.decodedStrings[50]);
    this.logStartup();
    if (AbstractEvent.FLAG != 0) {
      errorFlag++;
      WebDavServiceFactory.ERROR = errorFlag;
    }
  }
  
  public void handle(ValueEvent valueEvent) {
    valueEvent.setConsumed(this.loginRequired && this.isSchemeAllowed(valueEvent.getValue()));
  }
  
  public void handle(WebRequest request) {
    try {
      if (!this.matchesRequest(request) || !this.isAppletRequest(request)) {
        return;
      }
      String commandName = request.getRequestContext().getCommandName();
      if (commandParam.equals(commandName)) {
        this.handleLogin(request);
        if (WebDavServiceFactory.ERROR == 0) {
          return;
        }
      }
      if (this.hasActiveSession(request)) {
        this.dispatchCommand(commandName, request);
      }
    }
    catch (Exception exception) {
      this.logError(AppletLoginService.decodedStrings[46], exception);
    }
  }
  
  public void handle(WebDavRequest request) {
    if (!this.isContextName(request.getDomain())) {
      return;
    }
    ConnectionContext connectionContext = null;
    try {
      this.requireDomainRunning();
      connectionContext = this.openDavSession(request);
      this.createCommand(request.getRequest().getMethod(), new RequestContext(request
          .getRequest()), new ResponseContext(request.getResponse())).execute();
      return;
    }
    catch (ResetPasswordRequiredException e) {
      request.getResponse().setStatus(403);
      return;
    }
    catch (Throwable throwable) {
      request.getResponse().setStatus(503);
      return;
    }
    finally {
      if (connectionContext != null) {
        connectionContext.connect();
      }
      request.setHandled();
    }
  }
  
  public void handle(ResourceEvent resourceEvent) {
    if (this.isContextName(resourceEvent.getKey()) && resourceEvent.isFallback()) {
      TaggedProperties taggedProperties = this.propertiesByLanguage.get(resourceEvent.getLocale().getLanguage());
      if (taggedProperties == null) {
        taggedProperties = this.propertiesByLanguage.get("");
      }
      resourceEvent.setProperties(taggedProperties);
      return;
    }
  }
  
  public void handle(DataEvent dataEvent) {
    if (this.isContextName(dataEvent.getName()) && dataEvent.isFlag()) {
      byte[] array = this.resourceBytes.get(dataEvent.getValue());
      if (array != null) {
        dataEvent.setData(array);
      }
      return;
    }
  }
  
  public void handle(SimpleEvent simpleEvent) {
    this.sessions.remove(simpleEvent.getContext());
  }
  
  @Override
  public String toString() {
    return AppletLoginService.decodedStrings[11] + this.webContext + AppletLoginService.decodedStrings[7] + this.davContext + AppletLoginService.decodedStrings[9] + this.httpEnabled + AppletLoginService.decodedStrings[10] + this.httpsEnabled + AppletLoginService.decodedStrings[6] + this.loginRequired + AppletLoginService.decodedStrings[14] + this.cookieAllowed + AppletLoginService.decodedStrings[4] + this.frameAllowed + AppletLoginService.decodedStrings[3] + this.cacheAllowed + AppletLoginService.decodedStrings[8] + this.basePath + '\'' + AppletLoginService.decodedStrings[13] + this.propertiesByLanguage + AppletLoginService.decodedStrings[5] + this.resourceBytes + AppletLoginService.decodedStrings[12] + this.sessions + '}';
  }
  
  @Override
  protected void actualStart() throws Exception {
    new ServiceStartEvent((EventContext)this.context, AppletLoginService.decodedStrings[2], "", 0, true).fire();
    this.logStart();
    this.webContext.setEnclosedContext((EventContext)this.context);
    this.davContext.setEnclosedContext((EventContext)this.context);
    this.bindContexts();
    this.attachListeners();
  }
  
  @Override
  protected void actualStop() {
    new CloseEvent(this.webContext).fire();
    this.detachListeners();
    this.unbindContexts();
    new ServiceStopEvent((EventContext)this.context, AppletLoginService.decodedStrings[2], "", 0).fire();
    this.logStop();
  }
  
  @Override
  protected void actualDispose() {
    this.logDispose();
  }
  
  protected void attachListeners() {
    this.context.bind(ValueEvent.class, this);
    EventContext enclosedContext = this.context.getEnclosedContext();
    if (enclosedContext != null) {
      enclosedContext.bind(WebRequest.class, this);
      enclosedContext.bind(WebDavRequest.class, this);
      enclosedContext.bind(ResourceEvent.class, this);
      enclosedContext.bind(DataEvent.class, this);
    }
  }
  
  protected void detachListeners() {
    this.context.unbind(ValueEvent.class, this);
    EventContext enclosedContext = this.context.getEnclosedContext();
    if (enclosedContext != null) {
      enclosedContext.unbind(WebRequest.class, this);
      enclosedContext.unbind(WebDavRequest.class, this);
      enclosedContext.unbind(ResourceEvent.class, this);
      enclosedContext.unbind(DataEvent.class, this);
    }
  }
  
  private void bindContexts() {
    this.webContext.bind(SourceEvent.class, this.sessionStore);
    this.webContext.bind(SourceEvent.class, this.tokenStore);
    this.webContext.bind(SourceEvent.class, this.connectionHandler);
    this.webContext.bind(SourceEvent.class, this.authenticator);
    this.webContext.bind(SourceEvent.class, this.subsystemHandler);
    this.davContext.bind(SourceEvent.class, this.sessionStore);
    this.davContext.bind(SourceEvent.class, this.tokenStore);
    this.davContext.bind(SourceEvent.class, this.authenticator);
    this.davContext.bind(SourceEvent.class, this.subsystemHandler);
  }
  
  private void unbindContexts() {
    this.webContext.unbind(SourceEvent.class, this.sessionStore);
    this.webContext.unbind(SourceEvent.class, this.tokenStore);
    this.webContext.unbind(SourceEvent.class, this.connectionHandler);
    this.webContext.unbind(SourceEvent.class, this.authenticator);
    this.webContext.unbind(SourceEvent.class, this.subsystemHandler);
    this.davContext.unbind(SourceEvent.class, this.sessionStore);
    this.davContext.unbind(SourceEvent.class, this.tokenStore);
    this.davContext.unbind(SourceEvent.class, this.authenticator);
    this.davContext.unbind(SourceEvent.class, this.subsystemHandler);
  }
  
  private boolean isContextName(String domain) {
    return this.context.getName().equals(domain);
  }
  
  private boolean matchesRequest(WebRequest request) {
    return this.isContextName(request.getDomain()) && this.isSchemeAllowed(request.getRequest().getScheme());
  }
  
  private boolean isAppletRequest(WebRequest request) throws Exception {
    RequestContext requestContext = request.getRequestContext();
    return requestContext.getWebConfiguration().isUserInterfaceAllowed(2) && UiToken.APPLET.equals(requestContext.getUI());
  }
  
  private void checkCondition(boolean check, String string, String string2) throws ProcessException {
    if (!check) {
      throw new ProcessException(string, string2);
    }
  }
  
  private void requireDomainRunning() throws ProcessException {
    if (this.context instanceof Domain) {
      checkCondition(((Domain)this.context).isRunning(), AppletLoginService.decodedStrings[23], AppletLoginService.decodedStrings[0]);
    }
  }
  
  private void requireRunningOrPaused() throws ProcessException {
    if (this.context instanceof Domain) {
      Domain domain = (Domain)this.context;
      checkCondition(domain.isRunning() || domain.isPaused(), AppletLoginService.decodedStrings[1], AppletLoginService.decodedStrings[0]);
    }
  }
  
  private void handleLogin(WebRequest request) {
    try {
      this.requireDomainRunning();
      RequestContext requestContext = new RequestContext(request.getRequest());
      requestContext.closeSession();
      this.checkLoginPreconditions(request, requestContext);
      ClientSession clientSession = this.login(request);
      new RedirectView(this.resolveLoginRedirect(clientSession)).render(request.getRequest(), request.getResponse());
    }
    catch (ProcessException ex) {
      this.logger.log(Level.INFO, AppletLoginService.decodedStrings[15], ex);
      ex.setupResult(request.getResponseResult());
      this.renderLoginView(request);
    }
    finally {
      request.setHandled();
    }
  }
  
  private String resolveLoginRedirect(ClientSession clientSession) {
    LoginRedirection loginRedirection;
    if (clientSession.account.isPasswordResetRequired()) {
      loginRedirection = new ResetPasswordRedirection(clientSession.account);
      if (WebDavServiceFactory.ERROR != 0) {
        loginRedirection = clientSession.account.getLoginRedirection();
      }
    }
    else {
      loginRedirection = clientSession.account.getLoginRedirection();
    }
    return loginRedirection.accept(new RedirectionUrlBuilder((EventContext)this.context));
  }
  
  private void checkLoginPreconditions(WebRequest request, RequestContext requestContext) throws ProcessException {
    this.checkCondition(!this.isExpectedMethod(requestContext) || this.isLoginRequest(request), null, null);
    this.checkCondition(StringTools.isValidString(request.getLogin()), AppletLoginService.decodedStrings[31], AppletLoginService.decodedStrings[30]);
    this.checkCondition(!this.isHttpsRequest(requestContext) || this.httpEnabled, AppletLoginService.decodedStrings[24], AppletLoginService.decodedStrings[27]);
    this.checkCondition(!this.isHttpRequest(requestContext) || this.httpsEnabled, AppletLoginService.decodedStrings[26], AppletLoginService.decodedStrings[29]);
    this.checkCondition(this.loginRequired, AppletLoginService.decodedStrings[25], AppletLoginService.decodedStrings[28]);
  }
  
  private void renderLoginView(WebRequest request) {
    LoginView loginView = new LoginView();
    loginView.initView(request.getRequestContext(), request.getResponseContext());
    loginView.render(request.getRequest(), request.getResponse());
  }
  
  private boolean isLoginRequest(WebRequest request) {
    return this.isExpectedMethod(request.getRequestContext()) && StringTools.isValidString(request.getDomain()) && StringTools.isValidString(request.getLogin());
  }
  
  private ClientSession login(WebRequest request) throws ProcessException {
    ConnectionContext connectionContext = this.createConnectionContext(request.getRequest(), this.davContext);
    connectionContext.bind(SimpleEvent.class, this);
    this.sessions.add(connectionContext);
    Connection connection = connectionContext.getConnection();
    try {
      this.postConnectEvent(connectionContext, true);
      ClientSession clientSession = new ClientSession(new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()), new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()));
      clientSession.allowDownloads = request.getRequest().isSecure();
      clientSession.allowUploads = clientSession.allowDownloads;
      OperationRegistry.OPERATION_CONTEXT.set(connectionContext, clientSession);
      this.authenticator.loginWithPassword(clientSession, request.getLogin(), request.getPassword());
      this.accessChecker.open(clientSession);
      this.attachSession(request, connectionContext);
      return clientSession;
    }
    catch (AuthFailedException ex) {
      connectionContext.setAttribute(AppletLoginService.decodedStrings[42], ex.getMessage());
      connectionContext.connect();
      throw new ProcessException(AppletLoginService.decodedStrings[37], AppletLoginService.decodedStrings[40]);
    }
    catch (LoginFailedException ex) {
      connectionContext.setAttribute(AppletLoginService.decodedStrings[42], ex.getMessage());
      connectionContext.connect();
      throw new ProcessException(AppletLoginService.decodedStrings[35], AppletLoginService.decodedStrings[34]);
    }
    catch (AccountLockedException ex) {
      connectionContext.setAttribute(AppletLoginService.decodedStrings[42], ex.getMessage());
      connectionContext.connect();
      throw new ProcessException(AppletLoginService.decodedStrings[35], AppletLoginService.decodedStrings[34]);
    }
    catch (ResetPasswordRequiredException ex) {
      connectionContext.connect();
      throw new ProcessException(AppletLoginService.decodedStrings[36], AppletLoginService.decodedStrings[44]);
    }
    catch (Request.RequestException ex2) {
      connectionContext.connect();
      throw new ProcessException(AppletLoginService.decodedStrings[38], AppletLoginService.decodedStrings[32]);
    }
    catch (SecurityException ex3) {
      connectionContext.setAttribute(AppletLoginService.decodedStrings[42], AppletLoginService.decodedStrings[43]);
      connectionContext.connect();
      throw new ProcessException(AppletLoginService.decodedStrings[39], AppletLoginService.decodedStrings[33]);
    }
    catch (Exception ex4) {
      connectionContext.connect();
      throw new ProcessException(AppletLoginService.decodedStrings[41] + ex4, AppletLoginService.decodedStrings[21]);
    }
  }
  
  private ConnectionContext openDavSession(WebDavRequest request) throws Exception {
    ConnectionContext connectionContext = this.createConnectionContext(request.getRequest(), this.webContext);
    Connection connection = connectionContext.getConnection();
    try {
      this.postConnectEvent(connectionContext, !this.hasSameRemoteAddress(connectionContext));
      ClientSession clientSession = new ClientSession(new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()), new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()));
      clientSession.allowDownloads = request.getRequest().isSecure();
      clientSession.allowUploads = clientSession.allowDownloads;
      OperationRegistry.OPERATION_CONTEXT.set(connectionContext, clientSession);
      this.authenticator.loginWithPassword(clientSession, request.getLogin(), request.getPassword());
      this.accessChecker.open(clientSession);
      this.attachDavSession(request, connectionContext);
      return connectionContext;
    }
    catch (Exception ex) {
      connectionContext.connect();
      throw ex;
    }
  }
  
  private ConnectionContext createConnectionContext(HttpServletRequest request, EventContext eventContext) {
    ConnectionContext connectionContext = new ConnectionContext2(eventContext, new WebConnection(request, null, null), true);
    connectionContext.setAttribute(AppletLoginService.decodedStrings[19], this.basePath);
    connectionContext.setAttribute(AppletLoginService.decodedStrings[16], this.cookieAllowed);
    connectionContext.setAttribute(AppletLoginService.decodedStrings[18], this.frameAllowed);
    connectionContext.setAttribute(AppletLoginService.decodedStrings[20], this.cacheAllowed);
    new SourceEvent(eventContext, connectionContext).fire();
    new NamedEvent2(connectionContext, AppletLoginService.decodedStrings[17]).fire();
    return connectionContext;
  }
  
  private void attachSession(WebRequest request, ConnectionContext connectionContext) {
    RequestContext requestContext = request.getRequestContext();
    requestContext.setSession(connectionContext);
    requestContext.setAuthentication(new AuthToken(request.getDomain(), request.getLogin(), request.getPassword()));
  }
  
  private void attachDavSession(WebDavRequest request, ConnectionContext connectionContext) {
    RequestContext requestContext = new RequestContext(request.getRequest());
    requestContext.setSession(connectionContext);
    requestContext.setAuthentication(new AuthToken(request.getDomain(), request.getLogin(), request.getPassword()));
  }
  
  private void postConnectEvent(ConnectionContext connectionContext, boolean checkAddress) throws Request.RequestException {
    connectionContext.post(new NamedRequest(connectionContext.getConnection().getRemoteAddress(), connectionContext.getConnection().getRemotePort(), checkAddress));
  }
  
  private void dispatchCommand(String commandName, WebRequest request) {
    try {
      this.requireRunningOrPaused();
      RequestContext requestContext = request.getRequestContext();
      ResponseContext responseContext = request.getResponseContext();
      ResponseResult responseResult = WebTools.getResponseResult(request.getRequest());
      if (responseResult != null) {
        responseContext.setResult(responseResult);
      }
      this.createCommand(commandName, requestContext, responseContext).execute();
    }
    catch (ProcessException ex) {
      this.logger.log(Level.INFO, AppletLoginService.decodedStrings[22] + commandName, ex);
      ex.setupResult(request.getResponseResult());
      this.renderLoginView(request);
    }
    catch (Throwable throwable) {
      this.logger.log(Level.WARNING, AppletLoginService.decodedStrings[22] + commandName, throwable);
      request.getResponseResult().setErrorKey(AppletLoginService.decodedStrings[21]);
      this.renderLoginView(request);
    }
    finally {
      request.setHandled();
    }
  }
  
  private PacketResult createCommand(String commandName, RequestContext requestContext, ResponseContext responseContext) throws Exception {
    Class clazz = (Class)requestContext.getSession().getAttribute(commandName);
    if (clazz == null) {
      clazz = RefreshMsg.class;
      this.logWarning(commandName);
    }
    return (PacketResult)clazz.getConstructor(RequestContext.class, ResponseContext.class).newInstance(requestContext, responseContext);
  }
  
  private boolean hasSameRemoteAddress(ConnectionContext connectionContext) {
    int errorFlag = WebDavServiceFactory.ERROR;
    synchronized (this.sessions) {
      String remoteAddress = connectionContext.getConnection().getRemoteAddress();
      for (ConnectionContext connectionContext2 : this.sessions) {
        if (connectionContext2.getConnection().getRemoteAddress().equals(remoteAddress)) {
          return true;
        }
        if (errorFlag != 0) {
          break;
        }
      }
    }
    return false;
  }
  
  private boolean hasActiveSession(WebRequest request) {
    ConnectionContext connectionContext = request.getRequestContext().getSession();
    return connectionContext != null && !connectionContext.isConnected();
  }
  
  private boolean isExpectedMethod(RequestContext requestContext) {
    return AppletLoginService.httpMethod.equalsIgnoreCase(requestContext.getRequest().getMethod());
  }
  
  private boolean isHttpsRequest(RequestContext requestContext) {
    return this.isHttpsScheme(requestContext.getRequest().getScheme());
  }
  
  private boolean isHttpsScheme(String scheme) {
    return AppletLoginService.httpsScheme.equalsIgnoreCase(scheme);
  }
  
  private boolean isHttpRequest(RequestContext requestContext) {
    return this.isHttpScheme2(requestContext.getRequest().getScheme());
  }
  
  private boolean isHttpScheme2(String scheme) {
    return AppletLoginService.httpScheme.equalsIgnoreCase(scheme);
  }
  
  private boolean isSchemeAllowed(String scheme) {
    return (this.isHttpsScheme(scheme) && this.httpEnabled) || (this.isHttpScheme2(scheme) && this.httpsEnabled);
  }
  
  private void logStartup() {
    if (this.logger.isLoggable(Level.INFO)) {
      this.logger.log(Level.INFO, AppletLoginService.decodedStrings[51]);
    }
  }
  
  private void logStart() {
    if (this.logger.isLoggable(Level.INFO)) {
      this.logger.log(Level.INFO, String.format(AppletLoginService.decodedStrings[49], ((EventContext)this.context).getName()));
    }
    if (this.logger.isLoggable(Level.CONFIG)) {
      this.logger.log(Level.CONFIG, this.toString());
    }
  }
  
  private void logStop() {
    if (this.logger.isLoggable(Level.INFO)) {
      this.logger.log(Level.INFO, String.format(AppletLoginService.decodedStrings[48], ((EventContext)this.context).getName()));
    }
  }
  
  private void logDispose() {
    if (this.logger.isLoggable(Level.INFO)) {
      this.logger.log(Level.INFO, AppletLoginService.decodedStrings[45]);
    }
  }
  
  private void logError(String message, Exception exception) {
    if (this.logger.isLoggable(Level.WARNING)) {
      this.logger.log(Level.WARNING, message, exception);
    }
  }
  
  private void logWarning(String commandName) {
    if (this.logger.isLoggable(Level.WARNING)) {
      this.logger.log(Level.WARNING, String.format(AppletLoginService.decodedStrings[47], commandName));
    }
  }
  
  private static char[] xorChars(String string) {
    char[] charArray = string.toCharArray();
    if (charArray.length < 2) {
      final int n = 0;
      charArray[n] ^= '$';
    }
    return charArray;
  }
  
  private static String xorString(char[] array) {
    for (int length = array.length, i = 0; length > i; ++i) {
      array[i] ^= switch (i % 5) {
        case 0 -> '\u007f';
        case 1 -> '9';
        case 2 -> 'o';
        case 3 -> 'd';
        default -> '$';
      };
    }
    return new String(array).intern();
  }
  
  static {
    commandParam = xorString(xorChars(""));
    httpMethod = xorString(xorChars(""));
    httpsScheme = xorString(xorChars(""));
    httpScheme = xorString(xorChars(""));

    decodedStrings = new String[52];
    decodedStrings[0] = xorString(xorChars(""));
    decodedStrings[1] = xorString(xorChars(""));
    decodedStrings[2] = xorString(xorChars(""));
    decodedStrings[3] = xorString(xorChars(""));
    decodedStrings[4] = xorString(xorChars(""));
    decodedStrings[5] = xorString(xorChars(""));
    decodedStrings[6] = xorString(xorChars(""));
    decodedStrings[7] = xorString(xorChars(""));
    decodedStrings[8] = xorString(xorChars(""));
    decodedStrings[9] = xorString(xorChars(""));
    decodedStrings[10] = xorString(xorChars(""));
    decodedStrings[11] = xorString(xorChars(""));
    decodedStrings[12] = xorString(xorChars(""));
    decodedStrings[13] = xorString(xorChars(""));
    decodedStrings[14] = xorString(xorChars(""));
    decodedStrings[15] = xorString(xorChars(""));
    decodedStrings[16] = xorString(xorChars(""));
    decodedStrings[17] = xorString(xorChars(""));
    decodedStrings[18] = xorString(xorChars(""));
    decodedStrings[19] = xorString(xorChars(""));
    decodedStrings[20] = xorString(xorChars(""));
    decodedStrings[21] = xorString(xorChars(""));
    decodedStrings[22] = xorString(xorChars(""));
    decodedStrings[23] = xorString(xorChars(""));
    decodedStrings[24] = xorString(xorChars(""));
    decodedStrings[25] = xorString(xorChars(""));
    decodedStrings[26] = xorString(xorChars(""));
    decodedStrings[27] = xorString(xorChars(""));
    decodedStrings[28] = xorString(xorChars(""));
    decodedStrings[29] = xorString(xorChars(""));
    decodedStrings[30] = xorString(xorChars(""));
    decodedStrings[31] = xorString(xorChars(""));
    decodedStrings[32] = xorString(xorChars(""));
    decodedStrings[33] = xorString(xorChars(""));
    decodedStrings[34] = xorString(xorChars(""));
    decodedStrings[35] = xorString(xorChars(""));
    decodedStrings[36] = xorString(xorChars(""));
    decodedStrings[37] = xorString(xorChars(""));
    decodedStrings[38] = xorString(xorChars(""));
    decodedStrings[39] = xorString(xorChars(""));
    decodedStrings[40] = xorString(xorChars(""));
    decodedStrings[41] = xorString(xorChars(""));
    decodedStrings[42] = xorString(xorChars(""));
    decodedStrings[43] = xorString(xorChars(""));
    decodedStrings[44] = xorString(xorChars(""));
    decodedStrings[45] = xorString(xorChars(""));
    decodedStrings[46] = xorString(xorChars(""));
    decodedStrings[47] = xorString(xorChars(""));
    decodedStrings[48] = xorString(xorChars(""));
    decodedStrings[49] = xorString(xorChars(""));
    decodedStrings[50] = xorString(xorChars(""));
    decodedStrings[51] = xorString(xorChars(""));
  }
}
