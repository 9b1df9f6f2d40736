package com.elrorio.inet.mft;

import com.elrorio.inet.ConnectionDeniedException;
import com.elrorio.inet.ConnectionRefusedException;
import com.elrorio.inet.ConnectionRequestEvent;
import com.elrorio.inet.InetSessionParameter;
import com.elrorio.inet.ServiceStoppedEvent;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.SessionOpenedEvent;
import com.elrorio.inet.UserSession;
import com.elrorio.inet.mft.events.ConnectionRejectedEvent;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.operation.AccessDeniedException;
import com.elrorio.inet.mft.operation.AlreadyLoggedInException;
import com.elrorio.inet.mft.operation.CaptchaException;
import com.elrorio.inet.mft.operation.ConnectionOperationHandler;
import com.elrorio.inet.mft.operation.DefaultVirtualFileOperations;
import com.elrorio.inet.mft.operation.LoginFailedException;
import com.elrorio.inet.ftp.NotLoggedInException;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mft.operation.OtpException;
import com.elrorio.inet.mft.operation.OtpRequiredException;
import com.elrorio.inet.mft.operation.PasswordFailedException;
import com.elrorio.inet.mft.operation.SsoException;
import com.elrorio.inet.mft.operation.VirtualFileOperations;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TransportServiceSummary;
import com.elrorio.inet.mft.subsystems.transport.PasswordChangeHandler;
import com.elrorio.inet.mft.subsystems.transport.SessionListener;
import com.elrorio.inet.mft.subsystems.transport.UserConnectionListener;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormFilter;
import com.elrorio.inet.mft.subsystems.web.domain.AuthenticationCredentials;
import com.elrorio.inet.mft.subsystems.web.domain.ContextParameter;
import com.elrorio.inet.mft.subsystems.web.domain.UserAuthenticationTokens;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.transport.web.WebConnection;
import com.elrorio.inet.mft.transport.web.WebSession;
import com.elrorio.inet.mft.transport.web.security.Principal;
import com.elrorio.inet.mft.transport.web.storage.ProcessException;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.mftserver.domain.user.Protocol;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.mftserver.operation.TransportService;
import com.elrorio.inet.mftserver.operation.authentication.credentials.OtpCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.ChildEventContext;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Exceptions;
import com.elrorio.util.FilteringIterator;
import com.elrorio.util.IterationUtils;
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

public class HttpTransportService
      extends AbstractService<MftServer>
      implements SessionClosedListener, AccessRequestListener, UploadFormsRequestHandler, RegistrationRequestHandler,
      WebLoginService, ResourceRequestHandler, TransportService {

      private final HttpServiceDescriptor serviceDescriptor;
      private final String name;
      private Long timestamp;
      private String error;
      private volatile boolean enabled;
      private EventContext eventContext;
      private HttpConfiguration httpConfiguration;
      private EventContext serviceContext;
      private Map<String, TaggedProperties> languageProperties;
      private Map<String, byte[]> logos;
      private ConnectionOperationHandler connectionService;
      private CodecFactory2 authorizationService;
      private VirtualFileOperations operationService;
      private UserConnectionListener sessionBinding;
      private SessionListener requestBinding;
      private PasswordChangeHandler connectionBinding;

      private static int transportState = 0;

      public HttpTransportService(HttpServiceDescriptor serviceDescriptor, String subsystemName) {
            Parameters.assertNotNull(serviceDescriptor);
            this.serviceDescriptor = serviceDescriptor;
            Parameters.assertNotNull(subsystemName);
            this.name = subsystemName;
      }

      @Override
      public String getPath() {
            return "";
      }

      private static final String[] lookupStrings;

      // Decodes the lookup strings from two packed tables, each with its own key.
      static {
            String[] strings = new String[40];
            int stringCounter = 0;

            String packed = "";
            int packedLength = "".length();

            char blockSize = '\u0012';
            int start = -1;
            int key = 62;
            boolean lastTable = false;

            setTransportState(0);

            while (true) {
                  start++;
                  char[] chars = packed.substring(start, start + blockSize).toCharArray();

                  // at least the first character is always decoded
                  int index = 0;
                  do {
                        int mask;
                        switch (index % 7) {
                              case 0:
                                    mask = 29;
                                    break;
                              case 1:
                                    mask = 7;
                                    break;
                              case 2:
                                    mask = 9;
                                    break;
                              case 3:
                                    mask = 43;
                                    break;
                              case 4:
                                    mask = 88;
                                    break;
                              case 5:
                                    mask = 125;
                                    break;
                              default:
                                    mask = 86;
                                    break;
                        }
                        chars[index] = (char) (chars[index] ^ (key ^ mask));
                        index++;
                  } while (index < chars.length);

                  strings[stringCounter++] = new String(chars).intern();

                  start += blockSize;
                  if (start < packedLength) {
                        blockSize = packed.charAt(start);
                        continue;
                  }

                  if (lastTable) {
                        lookupStrings = strings;
                        break;
                  }

                  packed = "";
                  packedLength = "".length();
                  blockSize = '\u0011';
                  start = -1;
                  key = 99;
                  lastTable = true;
            }
      }

      @Override
      public String getProtocolName() {
            return lookupStrings[30];
      }

      @Override
      public TransportAddress getAddress() {
            return new TransportAddress();
      }

      @Override
      public boolean accepts(String path) {
            return false;
      }

      /*
       * Subsystem Service
       */

      @Override
      public TransportServiceSummary getSummary() {
            //noinspection OverlyBroadCatchBlock
            try {
                  WebConfiguration web = host.webSettings.getConfiguration();
                  HttpServiceDescriptor descriptor = serviceDescriptor;

                  TransportAddress httpAddress = null;
                  if (serviceDescriptor.getHttpAllowed()) {
                        if (web.isHttpEnabled()) {
                              httpAddress = new TransportAddress(web.getHttpAddress(), web.getHttpPort());
                        }
                  }

                  TransportAddress httpsAddress = null;
                  if (serviceDescriptor.getHttpsAllowed()) {
                        if (web.isHttpsEnabled()) {
                              httpsAddress = new TransportAddress(web.getHttpsAddress(), web.getHttpsPort());
                        }
                  }

                  return TransportServiceSummary.infoFor(descriptor, httpAddress, httpsAddress);
            } catch (Exception e) {
                  return TransportServiceSummary.infoFor(serviceDescriptor, null, null);
            }
      }

      @Override
      public boolean isEnabled() {
            return enabled;
      }

      @Override
      public void enable() throws ServiceException {
            //noinspection OverlyBroadCatchBlock
            try {
                  assertStarted();
                  enabled = true;
            } catch (ServiceException e) {
                  throw e;
            }
      }

      @Override
      public void disable() throws ServiceException {
            //noinspection OverlyBroadCatchBlock
            try {
                  assertStarted();
                  enabled = false;
            } catch (ServiceException e) {
                  throw e;
            }
      }

      /*
       * Inet Event Reactions
       */

      @Override
      public boolean handleAccess(AccessRequestEvent event, EventContext ctx) throws EventException {
            //noinspection OverlyBroadCatchBlock,OverlyBroadThrowsClause
            try {
                  if (!matchesName(ctx.getName())) {
                        return false;
                  }
                  if (isHttpScheme(event.protocol) && serviceDescriptor.getHttpAllowed()) {
                        return true;
                  }
                  if (isHttpsScheme(event.protocol) && serviceDescriptor.getHttpsAllowed()) {
                        return true;
                  }
                  throw new ProtocolNotAllowedException(event);
            } catch (EventException e) {
                  throw e;
            }
      }

      @Override
      public boolean handleSessionClose(SessionClosedEvent e, EventContext ctx) {
            if (!matchesName(ctx.getName())) {
                  return false;
            }

            try {
                  OperationContext context = (OperationContext) InetSessionParameter.OPERATION_CONTEXT.get(e.session);

                  if (context != null) {
                        authorizationService.release(context);
                        context.close();
                  }
            } finally {
                  e.session.close();
            }

            return true;
      }

      /*
       * HTTP Module Event Reactions
       */

      @Override
      public void applyLanguageProperties(LanguagePropertiesRequest e) {
            if (!matchesName(e.serviceName)) {
                  return;
            }

            TaggedProperties properties = languageProperties.get(e.getLocale().getLanguage());

            if (properties == null) {
                  properties = languageProperties.get("");
            }

            e.setProperties(properties);
      }

      @Override
      public void applyLogo(LogoRequest request) {
            if (!matchesName(request.serviceName)) {
                  return;
            }

            byte[] bytes = logos.get(request.resourceName);
            if (bytes != null) {
                  request.setContent(bytes);
            }
      }

      @Override
      public boolean handleUploadForms(UploadFormsRequest event, EventContext ctx) {
            if (!matchesName(event.getServiceName())) {
                  return false;
            }

            Account account;
            try {
                  account = host.accounts.find(name, event.getLogin());
            } catch (Exception ignored) {
                  return false;
            }

            //noinspection OverlyBroadCatchBlock
            try {
                  Set groups;
                  if (account != null) {
                        groups = account.getGroups();
                  } else {
                        groups = Collections.emptySet();
                  }

                  event.setForms(IterationUtils.list(new FilteringIterator(Arrays.asList(httpConfiguration.getUploadForms()).iterator(), new FormFilter(groups))));
                  event.setFormRequired(httpConfiguration.isUploadFormRequired());
            } catch (Exception e) {
                  throw e;
            }

            return true;
      }

      @Override
      public boolean handleRegistration(RegistrationRequest event, EventContext ctx) {
            if (!matchesName(event.getServiceName())) {
                  return false;
            }

            event.setConfiguration(httpConfiguration.getRegistrationConfiguration());
            return true;
      }

      /*
       * Service Logic
       */

      @Override
      protected void actualStart() throws Exception {
            error = null;
            timestamp = null;

            int initialState = computeInitialState();

            enabled = false;

            //noinspection OverlyBroadCatchBlock
            try {
                  DomainService domain = host.domains.domainFor(name);
                  eventContext = domain.getEventContext();
                  httpConfiguration = host.httpSettings.configurationFor(name);
                  serviceContext = new ChildEventContext("", domain.getEventContext());
                  languageProperties = httpConfiguration.languages();
                  logos = createLogoMap();
                  connectionService = new ConnectionOperationHandler(domain.getEventContext(), lookupStrings[13]);
                  authorizationService = (CodecFactory2) domain.getAuthorizationService();
                  operationService = new DefaultVirtualFileOperations(domain, lookupStrings[13], host.fileService, host.auditService);
                  sessionBinding = new UserConnectionListener(domain.getEventContext());
                  requestBinding = new SessionListener(domain.getEventContext());
                  connectionBinding = new PasswordChangeHandler(domain.getEventContext());
                  bindServices();
                  bindEvents();
            } catch (Exception e) {
                  error = Exceptions.describe(e);
                  throw e;
            }

            if (initialState == 0) {
                  Parameters.setTag("");
            }
      }

      @Override
      protected void actualStop() {
            (new ServiceStoppedEvent(serviceContext)).fire();
            unbindEvents();
            unbindServices();
      }

      protected void bindEvents() {
            eventContext.attach(this, SessionClosedEvent.class);
            eventContext.attach(this, AccessRequestEvent.class);
            host.getEventRegistry().bind(LanguagePropertiesRequest.class, this);
            host.getEventRegistry().bind(LogoRequest.class, this);
            host.getEventRegistry().bind(RegistrationRequest.class, this);
            host.getEventRegistry().bind(UploadFormsRequest.class, this);
      }

      protected void unbindEvents() {
            eventContext.detach(this, SessionClosedEvent.class);

            int initialState = computeInitialState();

            eventContext.detach(this, AccessRequestEvent.class);

            host.getEventRegistry().unbind(LanguagePropertiesRequest.class, this);
            host.getEventRegistry().unbind(LogoRequest.class, this);
            host.getEventRegistry().unbind(UploadFormsRequest.class, this);
            host.getEventRegistry().unbind(RegistrationRequest.class, this);

            if (Parameters.getTag() != null) {
                  initialState++;
                  setTransportState(initialState);
            }
      }

      private void bindServices() {
            serviceContext.bind(SessionCreatedEvent.class, connectionService);
            serviceContext.bind(SessionCreatedEvent.class, sessionBinding);
            serviceContext.bind(SessionCreatedEvent.class, requestBinding);
            serviceContext.bind(SessionCreatedEvent.class, authorizationService);
            serviceContext.bind(SessionCreatedEvent.class, connectionBinding);
      }

      private void unbindServices() {
            serviceContext.unbind(SessionCreatedEvent.class, connectionService);
            serviceContext.unbind(SessionCreatedEvent.class, sessionBinding);
            serviceContext.unbind(SessionCreatedEvent.class, requestBinding);
            serviceContext.unbind(SessionCreatedEvent.class, authorizationService);
            serviceContext.unbind(SessionCreatedEvent.class, connectionBinding);
      }

      private boolean matchesName(String name) {
            return this.name.equals(name);
      }

      private void require(boolean condition, String message, String description) throws ProcessException {
            if (!condition) {
                  throw new ProcessException(message, description);
            }
      }

      private void assertReady() throws ProcessException {
            require(isStarted(), lookupStrings[0], lookupStrings[36]);
            require(!enabled, lookupStrings[18], lookupStrings[24]);
      }

      private void checkProtocols(HttpServletRequest request) throws ProcessException {
            require((!isHttpScheme(request.getScheme())) || serviceDescriptor.getHttpAllowed(), lookupStrings[35], lookupStrings[34]);
            require((!isHttpsScheme(request.getScheme())) || serviceDescriptor.getHttpsAllowed(), lookupStrings[14], lookupStrings[32]);
      }

      /*
       * External Use
       */

      @Override
      public boolean isHttpAllowed() {
            return serviceDescriptor.getHttpAllowed();
      }

      @Override
      public boolean isHttpsAllowed() {
            return serviceDescriptor.getHttpsAllowed();
      }

      @Override
      public UserSession openSession(HttpServletRequest request) throws ProcessException {
            assertReady();

            UserSession userSession = newSession(request);

            try {
                  checkProtocols(request);
                  postConnectionAccepted(userSession);

                  OperationContext context = createOperationContext(userSession.getConnection(), request.isSecure());
                  fireSessionOpened(userSession, context);

                  InetSessionParameter.OPERATION_CONTEXT.set(userSession, context);
                  storeContext(request.getSession(false), context);

                  return userSession;
            } catch (ConnectionRefusedException e) {
                  reportRejected(Exceptions.describe(e), userSession);

                  userSession.setAttribute(lookupStrings[27], e.getMessage());
                  userSession.close();

                  throw new ProcessException(lookupStrings[8], lookupStrings[12]);
            } catch (ConnectionDeniedException e) {
                  reportRejected(Exceptions.describe(e), userSession);

                  userSession.setAttribute(lookupStrings[27], e.getMessage());
                  userSession.close();

                  throw new ProcessException(lookupStrings[39], lookupStrings[33]);
            } catch (ProcessException e) {

                  userSession.setAttribute(lookupStrings[27], e.getMessage());
                  userSession.close();

                  throw e;
            } catch (Exception e) {

                  userSession.setAttribute(lookupStrings[27], e.getMessage());
                  userSession.close();

                  throw new ProcessException(lookupStrings[7] + e, e, lookupStrings[11]);
            }

      }

      @Override
      public Account loginWithPassword(
            PasswordCredentials credentials,
            HttpServletRequest request,
            UserSession userSession,
            boolean useCaptcha
      ) throws ProcessException, AlreadyLoggedInException, OtpRequiredException {
            assertReady();

            try {
                  OperationContext context = (OperationContext) InetSessionParameter.OPERATION_CONTEXT.get(userSession);
                  authorizationService.authenticate(context, credentials, false, useCaptcha);
                  authorizationService.authorize(context, null, lookupStrings[13], true);

                  context.redirectionUrl = httpConfiguration.getRedirectionUrl();

                  completeLogin(context, userSession, request);

                  return context.account;
            } catch (OtpRequiredException | AlreadyLoggedInException e) {
                  throw e;
            } catch (Exception e) {
                  handleLoginFailure(e, userSession);
                  return null;
            }
      }

      @Override
      public Account loginWithSso(
            SsoCredentials credentials,
            HttpServletRequest request,
            UserSession userSession
      ) throws ProcessException, SsoException, OtpRequiredException {
            assertReady();

            try {
                  OperationContext context = (OperationContext) InetSessionParameter.OPERATION_CONTEXT.get(userSession);
                  authorizationService.authenticateSso(context, credentials, false);
                  authorizationService.authorize(context, null, lookupStrings[13], true);

                  completeLogin(context, userSession, request);

                  return context.account;
            } catch (SsoException e) {
                  userSession.setAttribute(lookupStrings[27], e.getMessage());
                  throw e;
            } catch (OtpRequiredException e) {
                  throw e;
            } catch (Exception e) {
                  handleLoginFailure(e, userSession);
                  return null;
            }
      }

      @Override
      public Account loginWithOtp(OtpCredentials credentials, HttpServletRequest request, UserSession userSession) throws ProcessException {
            assertReady();

            try {
                  OperationContext context = (OperationContext) InetSessionParameter.OPERATION_CONTEXT.get(userSession);
                  authorizationService.authorize(context, credentials, lookupStrings[13], true);
                  context.redirectionUrl = httpConfiguration.getRedirectionUrl();

                  completeLogin(context, userSession, request);

                  return context.account;
            } catch (OtpException e) {
                  throw new ProcessException(e.getMessage());
            } catch (Exception e) {
                  handleLoginFailure(e, userSession);
                  return null;
            }
      }

      private void completeLogin(OperationContext context, UserSession userSession, HttpServletRequest request) {
            HttpSession session = request.getSession();
            Account account = context.account;

            SessionParameter.USER_LAST_LOGIN_DATE.set(session, account.getLastLoginDate());

            Principal principal = new Principal(name, account.getLogin());
            WebTools.setPrincipal(session, principal);
            storeCredentials(session, userSession.getConnection(), principal);
      }

      private void handleLoginFailure(Exception e, UserSession userSession) throws ProcessException {

            try {
                  throw e;
            } catch (ConnectionRefusedException refused) {
                  reportRejected(Exceptions.describe(refused), userSession);

                  userSession.setAttribute(lookupStrings[38], refused.getMessage());
                  userSession.close();

                  throw new ProcessException(lookupStrings[22], lookupStrings[25]);
            } catch (ConnectionDeniedException denied) {
                  reportRejected(Exceptions.describe(denied), userSession);

                  userSession.setAttribute(lookupStrings[27], denied.getMessage());
                  userSession.close();

                  throw new ProcessException(lookupStrings[3], lookupStrings[23]);
            } catch (OtpException otp) {
                  userSession.close();
                  throw new ProcessException(lookupStrings[5], lookupStrings[21]);
            } catch (CaptchaException captcha) {
                  userSession.setAttribute(lookupStrings[27], lookupStrings[1]);
                  userSession.close();

                  throw new ProcessException(lookupStrings[16], lookupStrings[4]);
            } catch (AccessDeniedException globalEx) {
                  userSession.setAttribute(lookupStrings[27], lookupStrings[2]);
                  userSession.close();

                  throw new ProcessException(lookupStrings[39], lookupStrings[33]);
            } catch (AlreadyLoggedInException alreadyLoggedIn) {
                  userSession.close();
                  throw new ProcessException(lookupStrings[31], lookupStrings[10]);
            } catch (NotLoggedInException notLoggedIn) {
                  userSession.close();
                  throw new ProcessException(lookupStrings[29], lookupStrings[6]);
            } catch (LoginFailedException loginFailed) {
                  userSession.close();
                  throw new ProcessException(lookupStrings[15], lookupStrings[17]);
            } catch (PasswordFailedException passwordFailed) {
                  userSession.close();
                  throw new ProcessException(lookupStrings[20], lookupStrings[33]);
            } catch (Exception ex) {
                  userSession.close();
                  throw new ProcessException(lookupStrings[28] + ex, ex, lookupStrings[26]);
            }
      }

      /*
       * Private
       */

      private UserSession newSession(HttpServletRequest request) {
            Connection connection = WebConnection.connectionFor(request);
            UserSession userSession = new WebSession(serviceContext, connection, lookupStrings[13]);
            SessionParameter.CURRENT_SESSION.set(request.getSession(), userSession);

            fireSessionCreated(userSession);

            return userSession;
      }

      private void fireSessionCreated(UserSession userSession) {
            SessionCreatedEvent event = new SessionCreatedEvent(serviceContext, userSession);
            event.fire();
      }

      private void fireSessionOpened(UserSession userSession, OperationContext context) {
            SessionOpenedEvent event = new SessionOpenedEvent(userSession, lookupStrings[13], context);
            event.fire();
      }

      private void reportRejected(String reason, UserSession userSession) {
            Connection connection = userSession.getConnection();
            eventContext.post(
                  new ConnectionRejectedEvent(
                        name,
                        new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()),
                        new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()),
                        reason
                  )
            );

      }

      private void postConnectionAccepted(UserSession userSession) throws EventException {
            userSession.post(new ConnectionRequestEvent(
                  userSession.getConnection().getRemoteAddress(),
                  userSession.getConnection().getRemotePort(),
                  true
            ));
      }

      private void storeContext(HttpSession session, OperationContext context) {
            if (session == null) {
                  return;
            }

            SessionParameter.OPERATION_SERVICE.set(session, operationService);
            SessionParameter.OPERATION_CONTEXT.set(session, context);
            if (context.account != null) {
                  SessionParameter.USER_LAST_LOGIN_DATE.set(session, context.account.getLastLoginDate());
            }
      }

      private void storeCredentials(HttpSession session, Connection connection, Principal principal) {
            AuthenticationCredentials credentials = new AuthenticationCredentials(principal.domain, principal.username, "");
            SessionParameter.CREDENTIALS.set(session, credentials);
            SessionParameter.CONNECTION.set(session, connection);
            SessionParameter.CONNECTION_SERVICE.set(session, connectionService);
            SessionParameter.AUTHORIZATION_SERVICE.set(session, authorizationService);

            UserAuthenticationTokens tokens = (UserAuthenticationTokens) ContextParameter.USER_AUTHENTICATION_REGISTRY.of(session.getServletContext());
            tokens.add(session.getId(), credentials);
      }

      private OperationContext createOperationContext(Connection connection, boolean secure) throws Exception {
            OperationContext context = operationService.createContext(
                  new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()),
                  new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()),
                  Protocol.HTTP);
            context.secure = secure;
            context.dataSecure = context.secure;

            return context;
      }

      private boolean isHttpScheme(String scheme) {
            return lookupStrings[37].equalsIgnoreCase(scheme);
      }

      private boolean isHttpsScheme(String scheme) {
            return lookupStrings[19].equalsIgnoreCase(scheme);
      }

      private Map<String, byte[]> createLogoMap() {
            Map<String, byte[]> logos = new HashMap<>();
            logos.put(lookupStrings[9], httpConfiguration.logoBytes());

            return logos;
      }

      public static void setTransportState(int value) {
            transportState = value;
      }

      public static int getTransportState() {
            return transportState;
      }

      public static int computeInitialState() {
            if (getTransportState() == 0 | false) {
                  return 122;
            }

            return 0;
      }
}
