package com.elrorio.inet.mft;

import com.elrorio.inet.ConnectionSettingEvent;
import com.elrorio.inet.ContextDestruction;
import com.elrorio.inet.InetAlert;
import com.elrorio.inet.InetWarning;
import com.elrorio.inet.SessionAttributes;
import com.elrorio.inet.SessionDirective;
import com.elrorio.inet.SessionInitialization;
import com.elrorio.inet.TransportSession;
import com.elrorio.inet.mft.events.ConnectionRejectedEvent;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.operation.ConnectionService;
import com.elrorio.inet.mft.operation.DefaultOperation;
import com.elrorio.inet.mft.operation.DomainOperationService;
import com.elrorio.inet.mft.operation.FileOperation;
import com.elrorio.inet.mft.operation.LoginBlockedException;
import com.elrorio.inet.mft.operation.LoginFailedException;
import com.elrorio.inet.mft.operation.LoginRejectedException;
import com.elrorio.inet.mft.operation.LoginRestrictedException;
import com.elrorio.inet.mft.operation.MessageLogger;
import com.elrorio.inet.mft.operation.NamedOperation;
import com.elrorio.inet.mftserver.domain.user.Protocol;
import com.elrorio.inet.mft.operation.OtpRequiredException;
import com.elrorio.inet.mft.subsystems.authentication.SsoAuthenticationException;
import com.elrorio.inet.mft.subsystems.AuthenticationContext;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TransportServiceSummary;
import com.elrorio.inet.mft.subsystems.transport.EndpointService;
import com.elrorio.inet.mft.subsystems.transport.PasswordChangeHandler;
import com.elrorio.inet.mft.subsystems.transport.SessionService;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormFilter;
import com.elrorio.inet.mft.subsystems.web.domain.ContextParameter;
import com.elrorio.inet.mft.subsystems.web.domain.UserAuthenticationTokens;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.transport.web.WebConnection;
import com.elrorio.inet.mft.transport.web.WebSession;
import com.elrorio.inet.mft.transport.web.security.Principal;
import com.elrorio.inet.mft.transport.web.storage.ProcessException;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.mftserver.operation.DomainAuthenticator;
import com.elrorio.inet.mftserver.operation.IpAccessController;
import com.elrorio.inet.mftserver.operation.TransportService;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.OtpCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.EventContext;
import com.elrorio.util.Exceptions;
import com.elrorio.util.FilteringIterator;
import com.elrorio.util.EventException;
import com.elrorio.util.IterationUtils;
import com.elrorio.util.NestedEventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.service.ServiceException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class HttpTransportService extends AbstractService<IpAccessController>
  implements StatusEventVisitor, ConnectionAuthorizer, WebLoginService, WebResourceProvider, UploadFormsRequestHandler,
  RegistrationRequestHandler, TransportService {

  private final HttpServiceDescriptor descriptor;
  private final String domain;
  private Long lastSessionId;
  private String startError;
  private volatile boolean enabled;

  private EventContext events;
  private HttpConfiguration configuration;
  private EventContext bindings;
  private Map<String, TaggedProperties> languageProperties;
  private Map<String, byte[]> logos;

  private ConnectionService connectionService;
  private LoginAuthenticator authorizationService;
  private MessageLogger operationService;
  private EndpointService endpointService;
  private SessionService sessionService;
  private PasswordChangeHandler connectionMonitor;

  public HttpTransportService(HttpServiceDescriptor descriptor, String domain) {
    Parameters.assertNotNull(descriptor);
    this.descriptor = descriptor;

    Parameters.assertNotNull(domain);
    this.domain = domain;
  }

  @Override
  public String getContextPath() {
    return "";
  }

  @Override
  public String getServiceName() {
    return strings[28];
  }

  @Override
  public TransportAddress getAddress() {
    return new TransportAddress();
  }

  @Override
  public boolean accepts(String domain) {
    return false;
  }

  @Override
  public TransportServiceSummary getServiceSummary() {
    try {
      WebConfiguration configuration = owner.webConfigurationManager.getConfiguration();
      return TransportServiceSummary.infoFor(
        descriptor,
        descriptor.getHttpAllowed() && configuration.isHttpEnabled() ? new TransportAddress(configuration.getHttpAddress(), configuration.getHttpPort()) : null,
        descriptor.getHttpsAllowed() && configuration.isHttpsEnabled() ? new TransportAddress(configuration.getHttpsAddress(), configuration.getHttpsPort()) : null);
    } catch (Exception e) {
      return TransportServiceSummary.infoFor(descriptor, null, null);
    }
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public void enable() throws ServiceException {
    assertStarted();
    enabled = true;
  }

  @Override
  public void disable() throws ServiceException {
    assertStarted();
    enabled = false;
  }

  @Override
  public boolean authorizeConnection(ConnectionEvent event, EventContext eventContext) throws EventException {
    if (!matchesDomain(eventContext.getName())) {
      return false;
    }

    if (isHttpScheme(event.scheme) && descriptor.getHttpAllowed()) {
      return true;
    } else if (isHttpsScheme(event.scheme) && descriptor.getHttpsAllowed()) {
      return true;
    } else {
      throw new ConnectionNotAllowedException(event);
    }
  }

  @Override
  public boolean visit(StatusEvent event, EventContext eventContext) {
    if (!matchesDomain(eventContext.getName())) {
      return false;
    }

    try {
      FileOperation operation = (FileOperation) SessionAttributes.OPERATION_CONTEXT.get(event.source);

      if (operation != null) {
        authorizationService.release(operation);
        operation.close();
      }
    } finally {
      event.source.close();
    }

    return true;
  }

  @Override
  public void applyProperties(LanguagePropertiesRequest event) {
    if (!matchesDomain(event.domain)) {
      return;
    }

    TaggedProperties properties;
    properties = languageProperties.get(event.locale().getLanguage());

    if (properties == null) {
      properties = languageProperties.get("");
    }

    event.setProperties(properties);
  }

  @Override
  public void applyLogo(LogoRequest event) {
    if (!matchesDomain(event.domain)) {
      return;
    }

    byte[] bytes;
    bytes = logos.get(event.name);

    if (bytes != null) {
      event.setBytes(bytes);
    }
  }

  @Override
  public boolean applyUploadForms(UploadFormsRequest event, EventContext eventContext) {
    if (!matchesDomain(event.domain())) {
      return false;
    }

    Set groups;
    Account account;

    try {
      account = owner.accountRepository.find(domain, event.login());
    } catch (Exception e) {
      return false;
    }

    if (account != null) {
      groups = account.getGroups();
    } else {
      groups = Collections.emptySet();
    }

    event.setForms(
      IterationUtils.toList(new FilteringIterator(Arrays.asList(configuration.getUploadForms()).iterator(), new FormFilter(groups))));

    event.setFormRequired(configuration.isUploadFormRequired());
    return true;
  }

  @Override
  public boolean applyRegistration(RegistrationRequest event, EventContext eventContext) {
    if (!matchesDomain(event.domain())) {
      return false;
    }

    event.setConfiguration(configuration.getRegistrationConfiguration());
    return true;
  }

  @Override
  protected void actualStart() throws Exception {
    startError = null;
    String[] stringTable = getStringTable();
    lastSessionId = null;
    enabled = false;

    try {
      DomainAuthenticator domainAuthenticator = owner.domainAuthenticators.get(domain);
      events = domainAuthenticator.eventContext();

      configuration = owner.httpConfigurations.get(domain);
      bindings = new NestedEventContext("", domainAuthenticator.eventContext());

      languageProperties = configuration.languages();
      logos = createLogoMap();

      connectionService = new ConnectionService(domainAuthenticator.eventContext(), strings[30]);
      authorizationService = new LoginAuthenticator(
        domainAuthenticator.eventContext(),
        owner.authenticationManager,
        new AuthenticationContext(owner, domainAuthenticator, true));

      operationService = new DomainOperationService(domainAuthenticator,
        strings[28],
        owner.operationRegistry,
        owner.operationSettings);

      endpointService = new EndpointService(domainAuthenticator.eventContext());
      sessionService = new SessionService(domainAuthenticator.eventContext());
      connectionMonitor = new PasswordChangeHandler(domainAuthenticator.eventContext());

      bindOperationServices();
      bindEvents();
    } catch (Exception e) {
      startError = Exceptions.messageOf(e);
      throw e;
    }

    if (stringTable == null) {
      Parameters.setStringTable(new String[2]);
    }
  }

  @Override
  protected void actualStop() {
    ContextDestruction destruction = new ContextDestruction(bindings);
    destruction.execute();

    unbindEvents();
    unbindOperationServices();
  }

  protected void bindEvents() {
    events.attach(this, StatusEvent.class);
    events.attach(this, ConnectionEvent.class);
    owner.handlerRegistry().bind(LanguagePropertiesRequest.class, this);
    owner.handlerRegistry().bind(LogoRequest.class, this);
    owner.handlerRegistry().bind(RegistrationRequest.class, this);
    owner.handlerRegistry().bind(UploadFormsRequest.class, this);
  }

  protected void unbindEvents() {
    events.detach(this, StatusEvent.class);
    events.detach(this, ConnectionEvent.class);
    owner.handlerRegistry().unbind(LanguagePropertiesRequest.class, this);
    owner.handlerRegistry().unbind(LogoRequest.class, this);
    owner.handlerRegistry().unbind(UploadFormsRequest.class, this);
    owner.handlerRegistry().unbind(RegistrationRequest.class, this);

    if (Parameters.getStringTable() != null) {
      setStringTable(new String[4]);
    }
  }

  private void bindOperationServices() {
    bindings.bind(SessionInitialization.class, connectionService);
    bindings.bind(SessionInitialization.class, endpointService);
    bindings.bind(SessionInitialization.class, sessionService);
    bindings.bind(SessionInitialization.class, authorizationService);
    bindings.bind(SessionInitialization.class, connectionMonitor);
  }

  private void unbindOperationServices() {
    bindings.unbind(SessionInitialization.class, connectionService);
    bindings.unbind(SessionInitialization.class, endpointService);
    bindings.unbind(SessionInitialization.class, sessionService);
    bindings.unbind(SessionInitialization.class, authorizationService);
    bindings.unbind(SessionInitialization.class, connectionMonitor);
  }

  private boolean matchesDomain(String domain) {
    return this.domain.equals(domain);
  }

  private void assertCondition(boolean actual, String code, String message) throws ProcessException {
    if (!actual) {
      throw new ProcessException(code, message);
    }
  }

  private void assertActive() throws ProcessException {
    assertCondition(isStarted(), strings[23], strings[36]);
    assertCondition(!enabled, strings[19], strings[17]);
  }

  private void checkSchemeAllowed(HttpServletRequest request) throws ProcessException {
    boolean httpAllowed = !isHttpScheme(request.getScheme()) || descriptor.getHttpAllowed();
    assertCondition(httpAllowed, strings[2], strings[15]);

    boolean httpsAllowed = !isHttpsScheme(request.getScheme()) || descriptor.getHttpsAllowed();
    assertCondition(httpsAllowed, strings[11], strings[8]);
  }

  @Override
  public boolean isHttpAllowed() {
    return descriptor.getHttpAllowed();
  }

  @Override
  public boolean isHttpsAllowed() {
    return descriptor.getHttpsAllowed();
  }

  @Override
  public TransportSession openSession(HttpServletRequest request) throws ProcessException {
    assertActive();

    TransportSession session = createWebSession(request);

    try {
      checkSchemeAllowed(request);
      postConnectionAccepted(session);

      FileOperation operation = createOperation(session.connection(), request.isSecure());
      initSessionAt(session, operation.path);
      SessionAttributes.OPERATION_CONTEXT.set(session, operation);

      HttpSession httpSession = request.getSession(false);
      storeSessionParameters(httpSession, operation);

      return session;
    } catch (InetWarning e) {
      postConnectionRejected(Exceptions.messageOf(e), session);
      session.setAttribute(strings[20], e.getMessage());
      session.close();
      throw new ProcessException(strings[34], strings[12]);
    } catch (InetAlert e) {
      postConnectionRejected(Exceptions.messageOf(e), session);
      session.setAttribute(strings[20], e.getMessage());
      session.close();
      throw new ProcessException(strings[33], strings[0]);
    } catch (ProcessException e) {
      session.setAttribute(strings[20], e.getMessage());
      session.close();
      throw e;
    } catch (Exception e) {
      session.setAttribute(strings[20], e.getMessage());
      session.close();
      throw new ProcessException(strings[3] + e, e, strings[25]);
    }
  }

  @Override
  public Account loginWithPassword(PasswordCredentials credentials, HttpServletRequest request, TransportSession session, boolean allowAlternativePassword) throws ProcessException, OtpRequiredException {
    assertActive();

    try {
      FileOperation operation = (FileOperation) SessionAttributes.OPERATION_CONTEXT.get(session);

      authorizationService.authenticatePassword(operation, credentials, false, allowAlternativePassword);
      authorizationService.authorize(operation, (AuthenticationCredentials) null, strings[28], true);
      operation.redirectionUrl = configuration.getRedirectionUrl();
      completeLogin(operation, session, request);
      return operation.account;
    } catch (OtpRequiredException e) {
      throw e;
    } catch (Exception e) {
      handleLoginFailure(e, session);
      return null;
    }
  }

  @Override
  public Account loginWithSso(SsoCredentials credentials, HttpServletRequest request, TransportSession session)
    throws ProcessException, SsoAuthenticationException, OtpRequiredException {
    assertActive();

    try {
      FileOperation operation = (FileOperation) SessionAttributes.OPERATION_CONTEXT.get(session);

      authorizationService.authenticateSso(operation, credentials, false);
      authorizationService.authorize(operation, (AuthenticationCredentials) null, strings[28], true);
      completeLogin(operation, session, request);
      return operation.account;
    } catch (SsoAuthenticationException e) {
      session.setAttribute(strings[31], e.getMessage());
      throw e;
    } catch (OtpRequiredException e) {
      throw e;
    } catch (Exception e) {
      handleLoginFailure(e, session);
      return null;
    }
  }

  @Override
  public Account loginWithOtp(OtpCredentials credentials, HttpServletRequest request, TransportSession session) throws ProcessException {
    assertActive();

    try {
      FileOperation operation = (FileOperation) SessionAttributes.OPERATION_CONTEXT.get(session);

      authorizationService.authenticateOtp(operation, credentials, strings[28], true);
      operation.redirectionUrl = configuration.getRedirectionUrl();
      completeLogin(operation, session, request);
      return operation.account;
    } catch (LoginRejectedException e) {
      throw new ProcessException(e.getMessage());
    } catch (Exception e) {
      handleLoginFailure(e, session);
      return null;
    }
  }

  private void completeLogin(FileOperation operation, TransportSession session, HttpServletRequest request) {
    HttpSession httpSession = request.getSession();

    Account account = operation.account;
    SessionParameter.USER_LAST_LOGIN_DATE.set(httpSession, account.getLastLoginDate());

    Principal principal = new Principal(domain, account.getLogin());
    WebTools.setPrincipal(httpSession, principal);

    Connection connection = session.connection();
    storeCredentials(httpSession, connection, principal);
  }

  private void handleLoginFailure(Exception e, TransportSession session) throws ProcessException {
    try {
      throw e;
    } catch (InetWarning ex) {
      postConnectionRejected(Exceptions.messageOf(ex), session);
      session.setAttribute(strings[20], ex.getMessage());
      session.close();
      throw new ProcessException(strings[6], strings[26]);
    } catch (InetAlert ex) {
      postConnectionRejected(Exceptions.messageOf(ex), session);
      session.setAttribute(strings[20], ex.getMessage());
      session.close();
      throw new ProcessException(strings[14], strings[37]);
    } catch (LoginRejectedException ex) {
      session.close();
      throw new ProcessException(strings[7], strings[4]);
    } catch (NamedOperation ex) {
      session.setAttribute(strings[20], strings[22]);
      session.close();
      throw new ProcessException(strings[10], strings[24]);
    } catch (LoginBlockedException ex) {
      session.setAttribute(strings[20], strings[1]);
      session.close();
      throw new ProcessException(strings[14], strings[37]);
    } catch (DefaultOperation ex) {
      session.close();
      throw new ProcessException(strings[29], strings[9]);
    } catch (LoginRestrictedException ex) {
      session.close();
      throw new ProcessException(strings[32], strings[13]);
    } catch (LoginFailedException ex) {
      session.close();
      throw new ProcessException(strings[5], strings[37]);
    } catch (Exception ex) {
      session.close();
      throw new ProcessException(strings[18] + ex, ex, strings[16]);
    }
  }

  private TransportSession createWebSession(HttpServletRequest request) {
    TransportSession session;
    session = new WebSession(bindings, WebConnection.connectionFor(request), strings[28]);

    HttpSession httpSession = request.getSession();
    SessionParameter.CURRENT_SESSION.set(httpSession, session);

    initSession(session);
    return session;
  }

  private void initSession(TransportSession session) {
    new SessionInitialization(bindings, session).execute();
  }

  private void initSessionAt(TransportSession session, String path) {
    SessionDirective directive = new SessionDirective(session, strings[28], path);
    directive.execute();
  }

  private void postConnectionRejected(String reason, TransportSession session) {
    Connection connection = session.connection();

    events.post(new ConnectionRejectedEvent(
      domain,
      new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()),
      new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()),
      reason));
  }

  private void postConnectionAccepted(TransportSession session) throws EventException {
    session.post(new ConnectionSettingEvent(session.connection().getRemoteAddress(),
      session.connection().getRemotePort(),
      true));
  }

  private void storeSessionParameters(HttpSession request, FileOperation operation) {
    if (request != null) {
      SessionParameter.OPERATION_SERVICE.set(request, operationService);
      SessionParameter.OPERATION_CONTEXT.set(request, operation);

      if (operation.account != null) {
        SessionParameter.USER_LAST_LOGIN_DATE.set(request, operation.account.getLastLoginDate());
      }
    }
  }

  private void storeCredentials(HttpSession session, Connection connection, Principal principal) {
    com.elrorio.inet.mft.subsystems.web.domain.AuthenticationCredentials authenticationCredentials =
      new com.elrorio.inet.mft.subsystems.web.domain.AuthenticationCredentials(principal.domain, principal.username, "");
    SessionParameter.CREDENTIALS.set(session, authenticationCredentials);
    SessionParameter.CONNECTION.set(session, connection);
    SessionParameter.CONNECTION_SERVICE.set(session, connectionService);
    SessionParameter.AUTHORIZATION_SERVICE.set(session, authorizationService);

    UserAuthenticationTokens registry =
      (UserAuthenticationTokens) ContextParameter.USER_AUTHENTICATION_REGISTRY.of(session.getServletContext());
    registry.add(session.getId(), authenticationCredentials);
  }

  private FileOperation createOperation(Connection connection, boolean secure) throws Exception {
    FileOperation operation = operationService.createOperation(
      new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()),
      new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()),
      Protocol.HTTP);

    operation.secureControl = secure;
    operation.secureData = operation.secureControl;
    return operation;
  }

  private boolean isHttpScheme(String scheme) {
    return strings[21].equalsIgnoreCase(scheme);
  }

  private boolean isHttpsScheme(String scheme) {
    return strings[27].equalsIgnoreCase(scheme);
  }

  private Map<String, byte[]> createLogoMap() {
    Map<String, byte[]> result = new HashMap<String, byte[]>();
    result.put(strings[35], configuration.logoBytes());
    return result;
  }

  // Decodes the string table: the data holds length-prefixed segments, each character
  // XOR-ed with the block key and a rolling seven-step mask.
  static {
    String[] decoded = new String[38];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    setStringTable(new String[1]);
    int segmentLength = 31;
    int position = -1;
    int key = 103;
    boolean lastBlock = false;

    while (true) {
      position++;
      char[] chars = data.substring(position, position + segmentLength).toCharArray();
      int index = 0;

      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 104;
            break;
          case 1:
            mask = 66;
            break;
          case 2:
            mask = 127;
            break;
          case 3:
            mask = 97;
            break;
          case 4:
            mask = 46;
            break;
          case 5:
            mask = 56;
            break;
          default:
            mask = 125;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);

      decoded[count++] = new String(chars).intern();
      position += segmentLength;

      if (position < dataLength) {
        segmentLength = data.charAt(position);
        continue;
      }

      if (lastBlock) {
        break;
      }

      data = "";
      dataLength = data.length();
      segmentLength = 20;
      position = -1;
      key = 31;
      lastBlock = true;
    }

    strings = decoded;
  }

  public static void setStringTable(String[] st) {
    stringTable = st;
  }

  public static String[] getStringTable() {
    return stringTable;
  }

  private static String[] stringTable;
  private static final String[] strings;
}
