package com.elrorio.inet.mft;

import com.elrorio.inet.AuthenticationException;
import com.elrorio.inet.BindingContext;
import com.elrorio.inet.ConnectionAcceptedEvent;
import com.elrorio.inet.HandlerEvent;
import com.elrorio.inet.OperationStartedEvent;
import com.elrorio.inet.SessionAttributes;
import com.elrorio.inet.ShutdownEvent;
import com.elrorio.inet.TooManyFailuresException;
import com.elrorio.inet.mft.events.ConnectionRejectedEvent;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.operation.AccountExpiredException;
import com.elrorio.inet.mft.operation.AuthenticationPendingException;
import com.elrorio.inet.mft.operation.AuthenticationRequiredException;
import com.elrorio.inet.mft.operation.ConnectionEventNotifier;
import com.elrorio.inet.mft.operation.HandlerContext;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.PasswordExpiredException;
import com.elrorio.inet.mft.subsystems.authentication.SsoAuthenticationException;
import com.elrorio.inet.mft.operation.TagSubsystem;
import com.elrorio.inet.mft.operation.UnknownTokenException;
import com.elrorio.inet.mft.operation.UnknownUserException;
import com.elrorio.inet.mft.operation.UserDisabledException;
import com.elrorio.inet.mft.operation.UserExpiredException;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TransportServiceSummary;
import com.elrorio.inet.mft.subsystems.transport.CacheTransportHandler;
import com.elrorio.inet.mft.subsystems.transport.RoutingTransportHandler;
import com.elrorio.inet.mft.subsystems.transport.SessionTransportHandler;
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
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.mftserver.operation.ServiceContext;
import com.elrorio.inet.mftserver.operation.TransportService;
import com.elrorio.inet.mftserver.operation.authentication.credentials.OtpCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.ChildEventContext;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Exceptions;
import com.elrorio.util.FilteringIterator;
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

public class WebTransportService extends AbstractService<MftServer>
    implements
    SessionClosedListener,
    ConnectionRequestListener,
    PropertiesRequestHandler,
    ResourceRequestHandler,
    UploadFormsRequestHandler,
    RegistrationRequestHandler,
    TransportService {

    private final HttpServiceDescriptor descriptor;
    private final String                serviceName;

    private Long lastId;

    private String startFailure;

    private volatile boolean suspended;

    private EventContext          serverEvents;
    private HttpConfiguration     configuration;

    private EventContext                sessionEvents;
    private Map<String, TaggedProperties> languageProperties;
    private Map<String, byte[]>           logos;

    private ConnectionEventNotifier       connectionService;
    private AuthorizationService          authorizationService;
    private HandlerContext operationService;
    private SessionTransportHandler         sessionTransport;
    private RoutingTransportHandler       routingTransport;
    private CacheTransportHandler cacheTransport;

    public WebTransportService(HttpServiceDescriptor descriptor, String serviceName) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(serviceName);
        this.serviceName = serviceName;
    }

    @Override
    public String getPrefix() {
        return "";
    }

    @Override
    public String getProtocolName() {
        return strings[36];
    }

    @Override
    public TransportAddress getTransportAddress() {
        return new TransportAddress();
    }

    @Override
    public boolean isAcceptedName(String name) {
        return false;
    }

    @Override
    public TransportServiceSummary getServiceSummary() {
        try {
            WebConfiguration webServerConfig = ((MftServer) owner).webConfiguration.getConfiguration();

            TransportAddress http;
            TransportAddress https;

            http = descriptor.getHttpAllowed() && webServerConfig.isHttpEnabled() ?
                   new TransportAddress(webServerConfig.getHttpAddress(), webServerConfig.getHttpPort()) : null;

            https = descriptor.getHttpsAllowed() && webServerConfig.isHttpsEnabled() ?
                    new TransportAddress(webServerConfig.getHttpsAddress(), webServerConfig.getHttpsPort()) : null;

            return TransportServiceSummary.infoFor(descriptor, http, https);
        } catch (Exception e) {
            return TransportServiceSummary.infoFor(descriptor, null, null);
        }
    }

    @Override
    public boolean isSuspended() {
        return suspended;
    }

    @Override
    public void suspend() throws ServiceException {
        assertStarted();
        suspended = true;
    }

    @Override
    public void resume() throws ServiceException {
        assertStarted();
        suspended = false;
    }

    @Override
    public boolean onRequestEvent(ConnectionRequestEvent event, EventContext context)
        throws EventException {

        if (!matchesService(context.getName())) {
            return false;
        }

        if (isHttpScheme(event.scheme) && descriptor.getHttpAllowed()) {
            return true;
        }

        if (isHttpsScheme(event.scheme) && descriptor.getHttpsAllowed()) {
            return true;
        }

        throw new RequestRejectedException(event);
    }

    @Override
    public boolean onOperationEnd(SessionClosedEvent event, EventContext context) {
        if (!matchesService(context.getName())) {
            return false;
        }

        try {
            OperationContext2 operation = (OperationContext2) SessionAttributes.OPERATION_CONTEXT.get(event.session);
            if (operation != null) {
                authorizationService.release(operation);
                operation.close();
            }
        } finally {
            event.session.close();
        }
        return true;
    }

    @Override
    public void onPropertiesRequest(PropertiesRequest event) {
        if (!matchesService(event.serviceName)) {
            return;
        }

        TaggedProperties properties = languageProperties.get(event.getLocale().getLanguage());
        if (properties == null) {
            properties = languageProperties.get("");
        }

        event.setProperties(properties);
    }

    @Override
    public void onResourceRequest(ResourceRequest event) {
        if (!matchesService(event.serviceName)) {
            return;
        }

        byte[] logo = logos.get(event.resourceName);
        if (logo != null) {
            event.setContent(logo);
        }
    }

    @Override
    public boolean onUploadFormsRequest(UploadFormsRequest event, EventContext context) {
        if (!matchesService(event.getServiceName())) {
            return false;
        }

        Account account;
        try {
            account = ((MftServer) owner).accounts.findAccount(serviceName, event.getLogin());
        } catch (Exception e) {
            return false;
        }

        Set groups = account != null ? account.getGroups() : Collections.emptySet();

        event.setUploadForms(CollectionTools.toList(new FilteringIterator(Arrays.asList(configuration.getUploadForms()).iterator(),
                                                                          new FormFilter(groups))));
        event.setUploadFormRequired(configuration.isUploadFormRequired());
        return true;
    }

    @Override
    public boolean onRegistrationRequest(RegistrationRequest event, EventContext context) {
        if (!matchesService(event.getServiceName())) {
            return false;
        }

        event.setRegistrationConfiguration(configuration.getRegistrationConfiguration());
        return true;
    }

    @Override
    protected void actualStart() throws Exception {
        startFailure = null;

        lastId = null;
        suspended = false;
        try {
            MftServer mftServer = (MftServer) owner;
            ServiceContext serviceContext = mftServer.services.contextFor(serviceName);

            serverEvents = serviceContext.getEventContext();
            configuration = mftServer.httpConfigurations.configurationFor(serviceName);
            sessionEvents = new ChildEventContext("", serviceContext.getEventContext());

            languageProperties = configuration.languages();
            logos = createLogoMap();

            connectionService = new ConnectionEventNotifier(serviceContext.getEventContext(), strings[36]);
            authorizationService = (AuthorizationService) serviceContext.getAuthorizationService();
            operationService = new TagSubsystem(serviceContext,
                                                  strings[36],
                                                  mftServer.operationRegistry,
                                                  mftServer.operationMonitor
            );

            sessionTransport = new SessionTransportHandler(serviceContext.getEventContext());
            routingTransport = new RoutingTransportHandler(serviceContext.getEventContext());
            cacheTransport = new CacheTransportHandler(serviceContext.getEventContext());

            bindHandlers();
            bindEvents();
        } catch (Exception e) {
            startFailure = Exceptions.describe(e);
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        new ShutdownEvent(sessionEvents).dispatch();
        unbindEvents();
        unbindHandlers();
    }


    protected void bindEvents() {

        serverEvents.attach(this, SessionClosedEvent.class);
        serverEvents.attach(this, ConnectionRequestEvent.class);
        owner.getEventContext().bind(PropertiesRequest.class, this);
        owner.getEventContext().bind(ResourceRequest.class, this);
        owner.getEventContext().bind(RegistrationRequest.class, this);
        owner.getEventContext().bind(UploadFormsRequest.class, this);
    }

    protected void unbindEvents() {
        serverEvents.detach(this, SessionClosedEvent.class);
        serverEvents.detach(this, ConnectionRequestEvent.class);
        owner.getEventContext().unbind(PropertiesRequest.class, this);
        owner.getEventContext().unbind(ResourceRequest.class, this);
        owner.getEventContext().unbind(UploadFormsRequest.class, this);
        owner.getEventContext().unbind(RegistrationRequest.class, this);
    }

    private void bindHandlers() {
        sessionEvents.bind(HandlerEvent.class, connectionService);
        sessionEvents.bind(HandlerEvent.class, sessionTransport);
        sessionEvents.bind(HandlerEvent.class, routingTransport);
        sessionEvents.bind(HandlerEvent.class, authorizationService);
        sessionEvents.bind(HandlerEvent.class, cacheTransport);
    }

    private void unbindHandlers() {
        sessionEvents.unbind(HandlerEvent.class, connectionService);
        sessionEvents.unbind(HandlerEvent.class, sessionTransport);
        sessionEvents.unbind(HandlerEvent.class, routingTransport);
        sessionEvents.unbind(HandlerEvent.class, authorizationService);
        sessionEvents.unbind(HandlerEvent.class, cacheTransport);
    }

    private boolean matchesService(String serviceName) {
        return this.serviceName.equals(serviceName);
    }

    private void require(boolean predicate, String prompt, String reason)
        throws ProcessException {
        if (!predicate) {
            ProcessException exception = new ProcessException(prompt, reason);
            throw exception;
        }
    }

    private void assertAvailable()
        throws ProcessException {
        require(isStarted(), strings[27], strings[20]);
        require(suspended == false, strings[7], strings[19]);
    }

    private void checkSchemeAllowed(HttpServletRequest request)
        throws ProcessException {

        boolean httpAllowed = !isHttpScheme(request.getScheme()) || descriptor.getHttpAllowed();
        require(httpAllowed, strings[6], strings[9]);

        boolean httpsAllowed = !isHttpsScheme(request.getScheme()) || descriptor.getHttpsAllowed();
        require(httpsAllowed, strings[5], strings[38]);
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
    public BindingContext createSession(HttpServletRequest request)
        throws ProcessException {

        assertAvailable();
        BindingContext session = newWebSession(request);

        try {
            checkSchemeAllowed(request);
            postConnectionAccepted(session);
            OperationContext2 operation = createOperation(session.getConnection(), request.isSecure());
            initOperation(session, operation);
            SessionAttributes.OPERATION_CONTEXT.set(session, operation);

            HttpSession httpSession = request.getSession(false);
            bindSessionParameters(httpSession, operation);

            return session;
        } catch (TooManyFailuresException e) {
            postConnectionRejected(Exceptions.describe(e), session);
            session.setAttribute(strings[32], e.getMessage());
            session.close();
            throw new ProcessException(strings[12], strings[21]);
        } catch (AuthenticationException e) {
            postConnectionRejected(Exceptions.describe(e), session);
            session.setAttribute(strings[32], e.getMessage());
            session.close();
            throw new ProcessException(strings[8], strings[24]);
        } catch (ProcessException e) {
            session.setAttribute(strings[32], e.getMessage());
            session.close();
            throw e;
        } catch (Exception e) {
            session.setAttribute(strings[32], e.getMessage());
            session.close();
            throw new ProcessException(strings[15] +
                                           e, e, strings[0]);
        }
    }

    @Override
    public Account authenticatePassword(PasswordCredentials credentials,
                                        HttpServletRequest request,
                                        BindingContext session,
                                        boolean addToHistory)
        throws ProcessException, UserDisabledException, AuthenticationPendingException {

        assertAvailable();

        try {
            OperationContext2 operation = (OperationContext2) SessionAttributes.OPERATION_CONTEXT.get(session);
            authorizationService.authenticate(operation, credentials, false, addToHistory);
            authorizationService.authenticate(operation,
                                              null,
                                              strings[36],
                                              true);
            operation.redirectionUrl = configuration.getRedirectionUrl();
            completeLogin(operation, session, request);
            return operation.account;
        }
        catch (UserDisabledException e) {
            throw e;
        } catch (AuthenticationPendingException e) {
            throw e;
        } catch (Exception e) {
            handleFailure(e, session);
        }

        return null;
    }

    @Override
    public Account authenticateSso(SsoCredentials credentials,
                                   HttpServletRequest request,
                                   BindingContext session)
        throws ProcessException, SsoAuthenticationException, AuthenticationPendingException {

        assertAvailable();

        try {
            OperationContext2 operation = (OperationContext2) SessionAttributes.OPERATION_CONTEXT.get(session);
            authorizationService.authenticate(operation, credentials, false);
            authorizationService.authenticate(operation,
                                              null,
                                              strings[34],
                                              true);
            completeLogin(operation, session, request);
            return operation.account;
        } catch (SsoAuthenticationException e) {
            session.setAttribute(strings[3], e.getMessage());
            throw e;
        } catch (AuthenticationPendingException e) {
            throw e;
        } catch (Exception e) {
            handleFailure(e, session);
        }

        return null;
    }

    @Override
    public Account authenticateOtp(OtpCredentials credentials,
                                   HttpServletRequest request,
                                   BindingContext session)
        throws ProcessException {

        assertAvailable();
        try {
            OperationContext2 operation = (OperationContext2) SessionAttributes.OPERATION_CONTEXT.get(session);
            authorizationService.authenticate(operation, credentials, strings[36], true);
            operation.redirectionUrl = configuration.getRedirectionUrl();
            completeLogin(operation, session, request);
            return operation.account;
        } catch (AuthenticationRequiredException e) {
            throw new ProcessException(e.getMessage());
        } catch (Exception e) {
            handleFailure(e, session);
        }

        return null;
    }

    private void completeLogin(OperationContext2 operation, BindingContext session, HttpServletRequest request) {
        HttpSession servlet = request.getSession();

        Account account = operation.account;
        SessionParameter.USER_LAST_LOGIN_DATE.set(servlet, account.getLastLoginDate());

        //create principal
        Principal principal = new Principal(serviceName, account.getLogin());

        WebTools.setPrincipal(servlet, principal);
        storeCredentials(servlet, session.getConnection(), principal);
    }

    private void handleFailure(Exception e, BindingContext session)
        throws ProcessException {

        try {
            throw e;
        } catch (TooManyFailuresException authTooManyFailuresException) {
            postConnectionRejected(Exceptions.describe(authTooManyFailuresException), session);
            session.setAttribute(strings[32], authTooManyFailuresException.getMessage());
            session.close();
            throw new ProcessException(strings[25], strings[2]);
        } catch (AuthenticationException authException) {
            postConnectionRejected(Exceptions.describe(authException), session);
            session.setAttribute(strings[32], authException.getMessage());
            session.close();
            throw new ProcessException(strings[37], strings[33]);
        } catch (AuthenticationRequiredException authRequiredException) {
            session.close();
            throw new ProcessException(strings[29], strings[28]);
        } catch (UnknownUserException authUnknownUserException) {
            session.setAttribute(strings[32], strings[22]);
            session.close();
            throw new ProcessException(strings[23], strings[14]);
        } catch (UnknownTokenException authUnknownTokenException) {
            session.setAttribute(strings[32], strings[18]);
            session.close();
            throw new ProcessException(strings[8], strings[24]);
        } catch (UserDisabledException authDisabledUserException) {
            session.close();
            throw new ProcessException(strings[39], strings[35]);
        } catch (UserExpiredException authExpiredUserException) {
            session.close();
            throw new ProcessException(strings[13], strings[17]);
        } catch (PasswordExpiredException authExpiredPasswordException) {
            session.close();
            throw new ProcessException(strings[11], strings[16]);
        } catch (AccountExpiredException authExpiredAccountException) {
            session.close();
            throw new ProcessException(strings[10], strings[24]);
        } catch (Exception authException) {
            session.close();
            throw new ProcessException(strings[1] +
                                           authException, authException, strings[4]);
        }
    }

    private BindingContext newWebSession(HttpServletRequest request) {
        BindingContext session;
        Connection connection = WebConnection.connectionFor(request);

        session = new WebSession(sessionEvents,
                                         connection,
                                         strings[36]);

        SessionParameter.CURRENT_SESSION.set(request.getSession(), session);
        initSession(session);
        return session;
    }

    private void initSession(BindingContext webSession) {
        new HandlerEvent(sessionEvents, webSession).fire();
    }

    private void initOperation(BindingContext session, OperationContext2 operationContext) {
        new OperationStartedEvent(session, strings[36], operationContext).fire();
    }

    private void postConnectionRejected(String cause, BindingContext session) {
        Connection connection = session.getConnection();

        serverEvents.post(new ConnectionRejectedEvent(serviceName,
                                                      new TransportAddress(connection.getRemoteAddress(),
                                                                           connection.getRemotePort()),
                                                      new TransportAddress(connection.getLocalAddress(),
                                                                           connection.getLocalPort()),
                                                      cause
                          ));
    }

    private void postConnectionAccepted(BindingContext session)
        throws EventException {

        session.post(new ConnectionAcceptedEvent(session.getConnection().getRemoteAddress(), session.getConnection().getRemotePort(), true));
    }

    private void bindSessionParameters(HttpSession httpSession, OperationContext2 operation) {
        if (httpSession != null) {
            SessionParameter.OPERATION_SERVICE.set(httpSession, operationService);
            SessionParameter.OPERATION_CONTEXT.set(httpSession, operation);
            Account user = operation.account;
            if (user != null) {
                SessionParameter.USER_LAST_LOGIN_DATE.set(httpSession, user.getLastLoginDate());
            }
        }
    }

    private void storeCredentials(HttpSession session,
                                  Connection connection,
                                  Principal principal) {

        AuthenticationCredentials credentials = new AuthenticationCredentials(principal.domain,
                                                                              principal.username,
                                                                              "");

        SessionParameter.CREDENTIALS.set(session, credentials);
        SessionParameter.CONNECTION.set(session, connection);
        SessionParameter.CONNECTION_SERVICE.set(session, connectionService);
        SessionParameter.AUTHORIZATION_SERVICE.set(session, authorizationService);

        UserAuthenticationTokens tokens = (UserAuthenticationTokens) ContextParameter.USER_AUTHENTICATION_REGISTRY.of(session.getServletContext());
        tokens.add(session.getId(), credentials);
    }

    private OperationContext2 createOperation(Connection connection, boolean secure)
        throws Exception {

        OperationContext2 operation = operationService.openOperation(new TransportAddress(connection.getLocalAddress(),
                                                                      connection.getLocalPort()),
                                                  new TransportAddress(connection.getRemoteAddress(),
                                                                       connection.getRemotePort()),
                                                  Protocol.HTTP);

        operation.secure = secure;
        operation.encrypted = operation.secure;
        return operation;
    }

    private boolean isHttpScheme(String scheme) {
        return strings[31].equalsIgnoreCase(scheme);
    }

    private boolean isHttpsScheme(String scheme) {
        return strings[30].equalsIgnoreCase(scheme);
    }

    private Map<String, byte[]> createLogoMap() {
        Map<String, byte[]> logos = new HashMap<String, byte[]>();

        logos.put(strings[26],
                  configuration.logoBytes());
        return logos;
    }


    private static final String[] strings;
    private static int[] keyTable;

    static
    {
        String[] table = new String[40];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0014';
        setKeyTable((int[]) null);
        int offset = -1;

        // decodes the packed string table, first with key 13, then with key 22
        outer:
        while (true) {
            int key = 13;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] data = chunk.toCharArray();
                int dataLength = data.length;
                int index = 0;
                int currentKey = key;
                boolean checkDone = dataLength > 1;
                while (true) {
                    if (checkDone) {
                        if (dataLength <= index) {
                            String t = (new String(data)).intern();
                            switch (currentMode)
                            {
                                case 0:
                                table[count++] = t;
                                if ((offset += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(offset);
                                    break;
                                }
                                strings = table;
                                break outer;

                                default:
                                table[count++] = t;
                                if ((offset += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(offset);
                                    continue outer;
                                }
                                packed = "";
                                packedLength = "".length();
                                chunkLength = '\u0017';
                                offset = -1;
                                break;
                            }
                            key = 22;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int mask;
                    switch (index % 7)
                    {
                        case 0: mask = '['; break;
                        case 1: mask = ','; break;
                        case 2: mask = 15; break;
                        case 3: mask = 'C'; break;
                        case 4: mask = '*'; break;
                        case 5: mask = 'V'; break;
                        default: mask = '-'; break;
                    }
                    data[index] = (char)(data[index] ^ (currentKey ^ mask));
                    index++;
                    checkDone = true;
                }
            }
        }
    }

    public static void setKeyTable(int[] kt) {
        keyTable = kt;
    }

    public static int[] getKeyTable() {
        return keyTable;
    }
}
