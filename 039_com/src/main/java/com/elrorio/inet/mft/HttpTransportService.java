package com.elrorio.inet.mft;

import com.elrorio.inet.ClientConnectedEvent;
import com.elrorio.inet.ConnectionDeniedException;
import com.elrorio.inet.ConnectionLimitException;
import com.elrorio.inet.RequestContext;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.ServiceStoppedEvent;
import com.elrorio.inet.SessionStartedEvent;
import com.elrorio.inet.TransferServer;
import com.elrorio.inet.mft.events.ConnectionRejectedEvent;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.operation.AccessDeniedException;
import com.elrorio.inet.mft.operation.AccountDisabledException;
import com.elrorio.inet.mft.operation.AccountExpiredException;
import com.elrorio.inet.mft.operation.AccountLockedException;
import com.elrorio.inet.mft.operation.ConnectionService;
import com.elrorio.inet.mft.operation.DefaultHandlerContext;
import com.elrorio.inet.mft.operation.HandlerContext;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OtpVerificationException;
import com.elrorio.inet.mft.operation.PasswordExpiredException;
import com.elrorio.inet.mft.operation.SecondFactorRequiredException;
import com.elrorio.inet.mft.operation.SsoException;
import com.elrorio.inet.mft.subsystems.UserAuthenticator;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TransportServiceSummary;
import com.elrorio.inet.mft.subsystems.transport.PasswordChangeHandler;
import com.elrorio.inet.mft.subsystems.transport.SessionStateListener;
import com.elrorio.inet.mft.subsystems.transport.UserConnectionListener;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormFilter;
import com.elrorio.inet.mft.subsystems.web.domain.ContextParameter;
import com.elrorio.inet.mft.subsystems.web.domain.UserAuthenticationTokens;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.transport.web.WebConnection;
import com.elrorio.inet.mft.transport.web.WebSession;
import com.elrorio.inet.mft.transport.web.security.Principal;
import com.elrorio.inet.mft.transport.web.storage.ProcessException;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.mftserver.operation.DomainRuntime;
import com.elrorio.inet.mftserver.operation.DomainStore;
import com.elrorio.inet.mftserver.operation.TransportService;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.OtpCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.AuthenticationFailedException;
import com.elrorio.util.DefaultEventContext;
import com.elrorio.util.EventContext;
import com.elrorio.util.FilteringIterator;
import com.elrorio.util.IterationUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.StackTraces;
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

public class HttpTransportService extends AbstractService<DomainStore> implements SessionClosedListener,
        ConnectionSchemeListener, UploadFormsProvider, RegistrationConfigurationProvider, WebLoginService,
        ResourceProvider, TransportService {

    private final HttpServiceDescriptor serviceDescriptor;
    private final String serviceName;
    private Long sessionTimeout;
    private String startupFailure;
    private volatile boolean enabled;
    private EventContext eventContext;
    private HttpConfiguration httpConfiguration;
    private EventContext localEventContext;
    private Map<String, TaggedProperties> languageProperties;
    private Map<String, byte[]> logoBytes;
    private ConnectionService connectionService;
    private AuthorizationService authorizationService;
    private HandlerContext operationService;
    private UserConnectionListener userConnectionListener;
    private SessionStateListener sessionStateListener;
    private PasswordChangeHandler passwordChangeHandler;
    private static final String[] messages;

    public HttpTransportService(HttpServiceDescriptor descriptor, String serviceName) {
        Parameters.assertNotNull(descriptor);
        this.serviceDescriptor = descriptor;
        Parameters.assertNotNull(serviceName);
        this.serviceName = serviceName;
    }

    @Override
    public String getDefaultName() {
        return "";
    }

    @Override
    public String getDescription() {
        return messages[13];
    }

    @Override
    public TransportAddress getTransportAddress() {
        return new TransportAddress();
    }

    @Override
    public boolean isEnabledFor(String iName) {
        return false;
    }

    @Override
    public TransportServiceSummary getTransportServiceSummary() {
        try {
            WebConfiguration configuration = owner.webConfigurationManager.getConfiguration();
            TransportAddress httpAddress = !serviceDescriptor.getHttpAllowed() || !configuration.isHttpEnabled() ? null : new TransportAddress(configuration.getHttpAddress(), configuration.getHttpPort());
            TransportAddress httpsAddress = !serviceDescriptor.getHttpsAllowed() || !configuration.isHttpsEnabled() ? null : new TransportAddress(configuration.getHttpsAddress(), configuration.getHttpsPort());

            return TransportServiceSummary.infoFor(serviceDescriptor, httpAddress, httpsAddress);
        } catch (Exception ignored) {
            return TransportServiceSummary.infoFor(serviceDescriptor, null, null);
        }
    }

    @Override
    public boolean isRunning() {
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
    public boolean authorizeRequest(ConnectionSchemeEvent request, EventContext context) throws AuthenticationFailedException {
        if (isServiceName(context.getName())) {
            if (isHttpScheme(request.scheme) && serviceDescriptor.getHttpAllowed()) {
                return true;
            }
            if (isHttpsScheme(request.scheme) && serviceDescriptor.getHttpsAllowed()) {
                return true;
            }

            throw new SchemeNotAllowedException(request);
        }
        return false;
    }

    @Override
    public boolean handleOperationEnd(SessionClosedEvent event, EventContext context) {
        if (!isServiceName(context.getName())) {
            return false;
        }

        try {
            OperationContext2 operationContext = (OperationContext2) TransferServer.OPERATION_CONTEXT.get(event.session);
            if (operationContext != null) {
                authorizationService.release(operationContext);
                operationContext.close();
            }
        } finally {
            event.session.close();
        }
        return true;
    }

    @Override
    public void populateLanguageProperties(LanguageRequest event) {
        if (!isServiceName(event.serviceName)) {
            return;
        }

        TaggedProperties properties = languageProperties.get(event.getLocale().getLanguage());
        if (properties == null) {
            properties = languageProperties.get("");
        }

        event.setProperties(properties);
    }

    @Override
    public void populateLogo(ResourceRequest event) {
        if (!isServiceName(event.serviceName)) {
            return;
        }

        byte[] body = logoBytes.get(event.resourceName);
        if (body != null) {
            event.setContent(body);
        }
    }

    @Override
    public boolean populateUploadForms(UploadFormsRequest request, EventContext context) {
        if (!isServiceName(request.getServiceName())) {
            return false;
        }

        Account account;
        try {
            account = owner.accountManager.getAccount(serviceName, request.getUsername());
        } catch (Exception failure) {
            return false;
        }

        Set<String> groups = account != null ? account.getGroups() : Collections.<String>emptySet();
        FilteringIterator formsWriters = new FilteringIterator(Arrays.asList(httpConfiguration.getUploadForms()).iterator(), new FormFilter(groups));
        request.setForms(IterationUtils.toList(formsWriters));
        request.setFormRequired(httpConfiguration.isUploadFormRequired());
        return true;
    }

    @Override
    public boolean populateRegistrationConfiguration(ConfigurationRequest request, EventContext context) {
        if (!isServiceName(request.getServiceName())) {
            return false;
        }
        request.setRegistrationConfiguration(httpConfiguration.getRegistrationConfiguration());
        return true;
    }

    @Override
    protected void actualStart() throws Exception {
        startupFailure = null;
        String parameter = getParameter();
        sessionTimeout = null;
        enabled = false;

        try {
            DomainRuntime domainRuntime = owner.domainRuntimeManager.getRuntime(serviceName);

            eventContext = domainRuntime.getEventContext();
            httpConfiguration = owner.transportPolicyManager.getHttpConfiguration(serviceName);

            localEventContext = new DefaultEventContext("", domainRuntime.getEventContext());

            languageProperties = httpConfiguration.languages();
            logoBytes = createLogoMap();

            connectionService = new ConnectionService(domainRuntime.getEventContext(), messages[27]);
            authorizationService = new AuthorizationService(domainRuntime.getEventContext(), owner.utilityManager, new UserAuthenticator(owner, domainRuntime.getEventContext(), true));
            operationService = new DefaultHandlerContext(domainRuntime, messages[27], owner.slaManager, owner.defaultDomainVendorManager);
            userConnectionListener = new UserConnectionListener(domainRuntime.getEventContext());
            sessionStateListener = new SessionStateListener(domainRuntime.getEventContext());
            passwordChangeHandler = new PasswordChangeHandler(domainRuntime.getEventContext());
            bindServices();
            attachListeners();
        } catch (Exception failure) {
            startupFailure = StackTraces.asString(failure);
            throw failure;
        }

        if (parameter != null) {
            Parameters.setArguments(new String[3]);
        }
    }

    @Override
    protected void actualStop() {
        new ServiceStoppedEvent(localEventContext).fire();

        detachListeners();
        unbindServices();
    }

    protected void attachListeners() {
        eventContext.attach(this, SessionClosedEvent.class);
        eventContext.attach(this, ConnectionSchemeEvent.class);
        owner.getBroker().bind(LanguageRequest.class, this);
        owner.getBroker().bind(ResourceRequest.class, this);
        owner.getBroker().bind(ConfigurationRequest.class, this);
        owner.getBroker().bind(UploadFormsRequest.class, this);
    }

    protected void detachListeners() {
        eventContext.detach(this, SessionClosedEvent.class);
        eventContext.detach(this, ConnectionSchemeEvent.class);
        owner.getBroker().unbind(LanguageRequest.class, this);
        owner.getBroker().unbind(ResourceRequest.class, this);
        owner.getBroker().unbind(UploadFormsRequest.class, this);
        owner.getBroker().unbind(ConfigurationRequest.class, this);
        if (Parameters.getArguments() != null) {
            setParameter("");
        }
    }

    private void bindServices() {
        localEventContext.bind(RequestEvent.class, connectionService);
        localEventContext.bind(RequestEvent.class, userConnectionListener);
        localEventContext.bind(RequestEvent.class, sessionStateListener);
        localEventContext.bind(RequestEvent.class, authorizationService);
        localEventContext.bind(RequestEvent.class, passwordChangeHandler);
    }

    private void unbindServices() {
        localEventContext.unbind(RequestEvent.class, connectionService);
        localEventContext.unbind(RequestEvent.class, userConnectionListener);
        localEventContext.unbind(RequestEvent.class, sessionStateListener);
        localEventContext.unbind(RequestEvent.class, authorizationService);
        localEventContext.unbind(RequestEvent.class, passwordChangeHandler);
    }

    private boolean isServiceName(String name) {
        return serviceName.equals(name);
    }

    private void checkState(boolean condition, String title, String description) throws ProcessException {
        if (!condition) {
            throw new ProcessException(title, description);
        }
    }

    private void assertServiceRunning() throws ProcessException {
        checkState(isStarted(), messages[1], messages[26]);
        checkState(!enabled, messages[6], messages[22]);
    }

    private void checkSchemeAllowed(HttpServletRequest request) throws ProcessException {
        boolean schemeAllowed = !isHttpScheme(request.getScheme()) || serviceDescriptor.getHttpAllowed();
        checkState(schemeAllowed, messages[33], messages[11]);

        schemeAllowed = !isHttpsScheme(request.getScheme()) || serviceDescriptor.getHttpsAllowed();
        checkState(schemeAllowed, messages[28], messages[32]);
    }

    @Override
    public boolean isHttpAllowed() {
        return serviceDescriptor.getHttpAllowed();
    }

    @Override
    public boolean isHttpsAllowed() {
        return serviceDescriptor.getHttpsAllowed();
    }

    @Override
    public RequestContext login(HttpServletRequest request) throws ProcessException {
        assertServiceRunning();

        RequestContext requestContext = createSession(request);

        try {
            checkSchemeAllowed(request);

            postSessionEvent(requestContext);

            OperationContext2 operationContext = createOperation(requestContext.getConnection(), request.isSecure());

            fireSessionLogin(requestContext, operationContext.id);

            TransferServer.OPERATION_CONTEXT.set(requestContext, operationContext);
            storeOperationInSession(request.getSession(false), operationContext);

            return requestContext;
        } catch (ConnectionDeniedException failure) {
            postConnectionRejected(StackTraces.asString(failure), requestContext);
            requestContext.setAttribute(messages[0], failure.getMessage());
            requestContext.close();
            throw new ProcessException(messages[7], messages[18]);
        } catch (ConnectionLimitException failure) {
            postConnectionRejected(StackTraces.asString(failure), requestContext);
            requestContext.setAttribute(messages[0], failure.getMessage());
            requestContext.close();
            throw new ProcessException(messages[34], messages[24]);
        } catch (ProcessException failure) {
            requestContext.setAttribute(messages[0], failure.getMessage());
            requestContext.close();
            throw failure;
        } catch (Exception failure) {
            requestContext.setAttribute(messages[0], failure.getMessage());
            requestContext.close();
            throw new ProcessException(messages[8] + failure, failure, messages[37]);
        }
    }

    @Override
    public Account loginWithPassword(PasswordCredentials credentials, HttpServletRequest request, RequestContext requestContext, boolean validateSession) throws ProcessException, SecondFactorRequiredException {
        assertServiceRunning();

        try {
            OperationContext2 operationContext = (OperationContext2) TransferServer.OPERATION_CONTEXT.get(requestContext);

            authorizationService.authenticatePassword(operationContext, credentials, false, validateSession);
            authorizationService.authorize(operationContext, (AuthenticationCredentials) null, messages[27], true);

            operationContext.redirectionUrl = httpConfiguration.getRedirectionUrl();

            completeLogin(operationContext, requestContext, request);

            return operationContext.account;
        } catch (SecondFactorRequiredException failure) {
            throw failure;
        } catch (Exception failure) {
            handleLoginException(failure, requestContext);
            return null;
        }
    }

    @Override
    public Account loginWithSso(SsoCredentials credentials, HttpServletRequest request, RequestContext requestContext) throws ProcessException, SsoException, SecondFactorRequiredException {
        assertServiceRunning();

        try {
            OperationContext2 operationContext = (OperationContext2) TransferServer.OPERATION_CONTEXT.get(requestContext);

            authorizationService.authenticateSso(operationContext, credentials, false);
            authorizationService.authorize(operationContext, (AuthenticationCredentials) null, messages[27], true);

            completeLogin(operationContext, requestContext, request);

            return operationContext.account;
        } catch (SsoException failure) {
            requestContext.setAttribute(messages[0], failure.getMessage());
            throw failure;
        } catch (SecondFactorRequiredException failure) {
            throw failure;
        } catch (Exception failure) {
            handleLoginException(failure, requestContext);
            return null;
        }
    }

    @Override
    public Account loginWithOtp(OtpCredentials credentials, HttpServletRequest request, RequestContext requestContext) throws ProcessException {
        assertServiceRunning();

        try {
            OperationContext2 operationContext = (OperationContext2) TransferServer.OPERATION_CONTEXT.get(requestContext);

            authorizationService.authorize(operationContext, credentials, messages[27], true);

            operationContext.redirectionUrl = httpConfiguration.getRedirectionUrl();

            completeLogin(operationContext, requestContext, request);

            return operationContext.account;
        } catch (OtpVerificationException failure) {
            throw new ProcessException(failure.getMessage());
        } catch (Exception failure) {
            handleLoginException(failure, requestContext);
            return null;
        }
    }

    private void completeLogin(OperationContext2 operationContext, RequestContext requestContext, HttpServletRequest request) {
        HttpSession session = request.getSession();

        Account account = operationContext.account;
        SessionParameter.USER_LAST_LOGIN_DATE.set(session, account.getLastLoginDate());

        Principal principal = new Principal(serviceName, account.getLogin());
        WebTools.setPrincipal(session, principal);

        storeCredentialsInSession(session, requestContext.getConnection(), principal);
    }

    private void handleLoginException(Exception failure, RequestContext requestContext) throws ProcessException {
        try {
            throw failure;
        } catch (ConnectionDeniedException deniedFailure) {
            postConnectionRejected(StackTraces.asString(deniedFailure), requestContext);
            requestContext.setAttribute(messages[3], deniedFailure.getMessage());
            requestContext.close();
            throw new ProcessException(messages[9], messages[2]);
        } catch (ConnectionLimitException limitFailure) {
            postConnectionRejected(StackTraces.asString(limitFailure), requestContext);
            requestContext.setAttribute(messages[0], limitFailure.getMessage());
            requestContext.close();
            throw new ProcessException(messages[35], messages[16]);
        } catch (OtpVerificationException otpFailure) {
            requestContext.close();
            throw new ProcessException(messages[23], messages[29]);
        } catch (AccountDisabledException disabledFailure) {
            requestContext.setAttribute(messages[0], messages[25]);
            requestContext.close();
            throw new ProcessException(messages[14], messages[19]);
        } catch (AccountLockedException lockedFailure) {
            requestContext.setAttribute(messages[0], messages[31]);
            requestContext.close();
            throw new ProcessException(messages[34], messages[24]);
        } catch (PasswordExpiredException passwordFailure) {
            requestContext.close();
            throw new ProcessException(messages[10], messages[12]);
        } catch (AccountExpiredException expiredFailure) {
            requestContext.close();
            throw new ProcessException(messages[5], messages[20]);
        } catch (AccessDeniedException accessFailure) {
            requestContext.close();
            throw new ProcessException(messages[17], messages[24]);
        } catch (Exception unexpected) {
            requestContext.close();
            throw new ProcessException(messages[30] + unexpected, unexpected, messages[36]);
        }
    }

    private RequestContext createSession(HttpServletRequest request) {
        WebSession session = new WebSession(localEventContext, WebConnection.connectionFor(request), messages[27]);

        SessionParameter.CURRENT_SESSION.set(request.getSession(), session);
        fireSessionCreated(session);

        return session;
    }

    private void fireSessionCreated(RequestContext requestContext) {
        new RequestEvent(localEventContext, requestContext).fire();
    }

    private void fireSessionLogin(RequestContext requestContext, String address) {
        new SessionStartedEvent(requestContext, messages[27], address).fire();
    }

    private void postConnectionRejected(String reason, RequestContext requestContext) {
        Connection connection = requestContext.getConnection();
        ConnectionRejectedEvent event = new ConnectionRejectedEvent(serviceName,
                new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()),
                new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()),
                reason);

        eventContext.post(event);
    }

    private void postSessionEvent(RequestContext requestContext) throws AuthenticationFailedException {
        requestContext.post(new ClientConnectedEvent(requestContext.getConnection().getRemoteAddress(), requestContext.getConnection().getRemotePort(), true));
    }

    private void storeOperationInSession(HttpSession session, OperationContext2 operationContext) {
        if (session != null) {
            SessionParameter.OPERATION_SERVICE.set(session, operationService);
            SessionParameter.OPERATION_CONTEXT.set(session, operationContext);

            if (operationContext.account != null) {
                SessionParameter.USER_LAST_LOGIN_DATE.set(session, operationContext.account.getLastLoginDate());
            }
        }
    }

    private void storeCredentialsInSession(HttpSession session, Connection connection, Principal principal) {
        com.elrorio.inet.mft.subsystems.web.domain.AuthenticationCredentials credentials = new com.elrorio.inet.mft.subsystems.web.domain.AuthenticationCredentials(principal.domain, principal.username, "");

        SessionParameter.CREDENTIALS.set(session, credentials);

        SessionParameter.CONNECTION.set(session, connection);
        SessionParameter.CONNECTION_SERVICE.set(session, connectionService);
        SessionParameter.AUTHORIZATION_SERVICE.set(session, authorizationService);

        UserAuthenticationTokens userAuthenticationTokens = ContextParameter.USER_AUTHENTICATION_REGISTRY.of(session.getServletContext());
        userAuthenticationTokens.add(session.getId(), credentials);
    }

    private OperationContext2 createOperation(Connection connection, boolean secureConnection) throws Exception {
        OperationContext2 context = operationService.createContext(new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()),
                new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()));
        context.secureConnection = secureConnection;
        context.secureData = context.secureConnection;

        return context;
    }

    private boolean isHttpScheme(String scheme) {
        return messages[4].equalsIgnoreCase(scheme);
    }

    private boolean isHttpsScheme(String scheme) {
        return messages[21].equalsIgnoreCase(scheme);
    }

    private Map<String, byte[]> createLogoMap() {
        Map<String, byte[]> map = new HashMap<>();
        map.put(messages[15], httpConfiguration.logoBytes());

        return map;
    }

    // Decodes the message table from length-prefixed, XOR-masked parts
    static {
        String[] messageBuilder = new String[38];
        int numberBuilder = 0;

        setParameter(null);

        String interned = "";
        int length = "".length();
        char c = '\u0011';
        int counter = -1;

        l5:
        while (true) {
            int xorKey = 23;
            counter++;
            String raw = interned.substring(counter, counter + c);
            int stage = -1;

            while (true) {
                char[] chars = raw.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 123;
                            break;
                        case 1:
                            mask = 16;
                            break;
                        case 2:
                            mask = 119;
                            break;
                        case 3:
                            mask = 109;
                            break;
                        case 4:
                            mask = 100;
                            break;
                        case 5:
                            mask = 70;
                            break;
                        default:
                            mask = 17;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
                } while (++index < chars.length);

                String dcrString = new String(chars).intern();

                switch (stage) {
                    case 0:
                        messageBuilder[numberBuilder++] = dcrString;
                        if ((counter += c) < length) {
                            c = interned.charAt(counter);
                            break;
                        }
                        messages = messageBuilder;
                        break l5;
                    default:
                        messageBuilder[numberBuilder++] = dcrString;
                        if ((counter += c) < length) {
                            c = interned.charAt(counter);
                            continue l5;
                        }
                        interned = "";
                        length = "".length();
                        c = '\u0014';
                        counter = -1;
                        break;
                }

                xorKey = 50;
                counter++;
                raw = interned.substring(counter, counter + c);
                stage = 0;
            }
        }
    }

    public static void setParameter(String parameter) {
        startupParameter = parameter;
    }

    public static String getParameter() {
        return startupParameter;
    }

    private static String startupParameter = null;

}
