package com.elrorio.inet.mft;

import com.elrorio.inet.ConnectionAcceptedEvent;
import com.elrorio.inet.ConnectionDeniedException;
import com.elrorio.inet.ConnectionRefusedException;
import com.elrorio.inet.ServiceStopEvent;
import com.elrorio.inet.Session;
import com.elrorio.inet.SessionAttribute;
import com.elrorio.inet.SessionOperationEvent;
import com.elrorio.inet.SessionStartEvent;
import com.elrorio.inet.mft.events.ConnectionRejectedEvent;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.operation.AccountStateException;
import com.elrorio.inet.mft.operation.AuthenticationUnavailableException;
import com.elrorio.inet.mft.operation.CredentialStateException;
import com.elrorio.inet.mft.operation.LoginRejectedException;
import com.elrorio.inet.mft.operation.LoginSuspendedException;
import com.elrorio.inet.mft.operation.OperationOptions;
import com.elrorio.inet.mft.operation.OperationProtocol;
import com.elrorio.inet.mft.operation.OtpValidationException;
import com.elrorio.inet.mft.operation.PasswordChangeRequiredException;
import com.elrorio.inet.mft.operation.ServerOperationContext;
import com.elrorio.inet.mft.subsystems.authentication.SsoAuthenticationException;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TransportServiceSummary;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormFilter;
import com.elrorio.inet.mft.subsystems.web.domain.ContextParameter;
import com.elrorio.inet.mft.subsystems.web.domain.UserAuthenticationTokens;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.transport.web.WebConnection;
import com.elrorio.inet.mft.transport.web.WebSession;
import com.elrorio.inet.mft.transport.web.security.Principal;
import com.elrorio.inet.mft.transport.web.storage.ProcessException;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.mftserver.operation.DomainSessionFactory;
import com.elrorio.inet.mftserver.operation.ManagementWebOperation;
import com.elrorio.inet.mftserver.operation.WebAuthenticationService;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.OtpCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.ChildEventContext;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.FilteringIterator;
import com.elrorio.util.Iterators;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.ThrowableFormatter;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * HTTP/HTTPS transport service of a domain.
 */
public class HttpTransportService
        extends AbstractService<ManagementWebOperation>
        implements TransportService, ConnectionEventHandler, UploadFormsHandler, LanguageHandler, LogoHandler,
        RegistrationHandler, WebAuthenticationService {

    private final HttpServiceDescriptor descriptor;
    private final String serviceName;

    private Long cachedId;
    private EventContext serviceContext;
    private EventContext eventContext;
    private String lastError;

    private HttpConfiguration httpConfiguration;
    private Map<String, TaggedProperties> languageProperties;
    private Map<String, byte[]> logoBytes;

    private volatile boolean enabled;
    private com.elrorio.inet.mft.operation.OperationListener operationService;
    private com.elrorio.inet.mft.operation.RequestHandler connectionService;
    private com.elrorio.inet.mft.subsystems.transport.UserConnectionEventListener transportService;
    private com.elrorio.inet.mft.subsystems.transport.NoOpConnectionListener transportService2;
    private com.elrorio.inet.mft.subsystems.transport.PasswordChangeHandler transportService3;
    private AuthenticationHandler authorizationService;

    public HttpTransportService(HttpServiceDescriptor descriptor, String serviceName) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;

        Parameters.assertNotNull(serviceName);
        this.serviceName = serviceName;
    }

    @Override
    public String getContextPath() {
        return "";
    }

    @Override
    public String getType() {
        return strings[13];
    }

    @Override
    public TransportAddress getTransportAddress() {
        return new TransportAddress();
    }

    /**
     * This service accepts no address.
     *
     * @param address a candidate address.
     *
     * @return always {@code false}.
     */
    @Override
    public boolean accepts(String address) {
        return false;
    }

    /**
     * Returns a summary for the HTTP server. The summary is composed of the HTTP/HTTPS addresses and ports that have
     * been configured. An address is included for each protocol that is both allowed and enabled.
     *
     * @return a summary for the HTTP server.
     */
    @Override
    public TransportServiceSummary getSummary() {
        WebConfiguration webConfiguration;
        TransportAddress httpAddress;
        TransportAddress httpsAddress;

        try {
            webConfiguration = parent.webConfigurations.getConfiguration();
            httpAddress = descriptor.getHttpAllowed() && webConfiguration.isHttpEnabled()
                    ? new TransportAddress(webConfiguration.getHttpAddress(), webConfiguration.getHttpPort())
                    : null;
            httpsAddress = descriptor.getHttpsAllowed() && webConfiguration.isHttpsEnabled()
                    ? new TransportAddress(webConfiguration.getHttpsAddress(), webConfiguration.getHttpsPort())
                    : null;

            return TransportServiceSummary.infoFor(descriptor, httpAddress, httpsAddress);
        } catch (Exception e) {
            return TransportServiceSummary.infoFor(descriptor, null, null);
        }
    }

    /**
     * Returns the flag set by {@link #enable()} and cleared by {@link #disable()}.
     *
     * @return the current state of the flag.
     */
    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the flag; while it is set, new sessions and logins are refused.
     *
     * @see #disable()
     */
    @Override
    public void enable()
            throws com.elrorio.util.service.ServiceStateException {
        assertStarted();

        enabled = true;
    }

    /**
     * Clears the flag set by {@link #enable()}.
     *
     * @see #enable()
     */
    @Override
    public void disable()
            throws com.elrorio.util.service.ServiceStateException {
        assertStarted();

        enabled = false;
    }

    /**
     * Handles the connection requests from the remote hosts.
     *
     * @param event   a connection request event to be handled.
     * @param context the event context to which the event has been posted.
     *
     * @return {@code true} if the request have to be accepted.
     *
     * @throws EventException if the request uses a scheme that is not allowed.
     */
    @Override
    public boolean handleConnectionRequest(ConnectionRequestEvent event, EventContext context)
            throws EventException {
        if (!matchesServiceName(context.getName())) {
            return false;
        }

        if (isHttpScheme(event.protocol) && descriptor.getHttpAllowed()) {
            return true;
        } else
            if (isHttpsScheme(event.protocol) && descriptor.getHttpsAllowed()) {
                return true;
            } else {
                throw new ClassFilter(event);
            }

    }

    /**
     * Handles the operation release requests.
     *
     * @param event   an operation release request event.
     * @param context an event context to which the event has been posted.
     *
     * @return {@code true} if the request have been successfully handled.
     */
    @Override
    public boolean handleOperationRelease(SessionReleaseEvent event, EventContext context) {
        if (!matchesServiceName(context.getName())) {
            return false;
        }

        try {
            ServerOperationContext operationContext = (ServerOperationContext) SessionAttribute.OPERATION_CONTEXT
                    .get(event.session);

            if (operationContext != null) {
                authorizationService.logout(operationContext);
                operationContext.release();
            }
        } finally {
            event.session.close();
        }

        return true;
    }

    /**
     * Supplies the login page properties for the language of the request, falling back to the default properties.
     *
     * @param event a login page properties request.
     */
    @Override
    public void handleLanguageRequest(LanguagePropertiesQuery event) {
        if (!matchesServiceName(event.domain)) {
            return;
        }

        TaggedProperties properties = languageProperties.get(event.getLocale()
                .getLanguage());
        if (properties == null) {
            properties = languageProperties.get("");
        }

        event.setProperties(properties);
    }

    /**
     * Handles the logo requests.
     *
     * @param event a logo request.
     */
    @Override
    public void handleLogoRequest(DomainLogoQuery event) {
        if (!matchesServiceName(event.domain)) {
            return;
        }

        byte[] logoBytes = this.logoBytes.get(event.logoName);
        if (logoBytes != null) {
            event.setLogo(logoBytes);
        }
    }

    /**
     * Supplies the upload forms available to the account of the request.
     *
     * @param event   the upload forms request
     * @param context the event context to which the event is posted.
     *
     * @return {@code true} if the event is handled, otherwise {@code false}
     */
    @Override
    public boolean handleUploadFormsRequest(UploadFormsQuery event, EventContext context) {
        if (!matchesServiceName(event.getDomain())) {
            return false;
        }

        Account account;
        try {
            account = parent.accounts.find(serviceName, event.getUsername());
        } catch (Exception e) { // NOPMD
            // a failed lookup leaves the request unhandled
            return false;
        }

        Set<String> groups = account != null ? account.getGroups() : Collections.emptySet();

        event.setUploadForms(Iterators.toList(new FilteringIterator(Arrays.asList(httpConfiguration.getUploadForms())
                .iterator(), new FormFilter(groups))));

        event.setUploadFormRequired(httpConfiguration.isUploadFormRequired());

        return true;
    }

    @Override
    public boolean handleRegistrationRequest(RegistrationQuery event, EventContext context) {
        if (!matchesServiceName(event.getDomain())) {
            return false;
        }

        event.setRegistrationConfiguration(httpConfiguration.getRegistrationConfiguration());

        return true;
    }

    /**
     * Prepares the service. It creates the sub-services, binds them to the service context and registers the
     * listeners. If any error occurs, the last error is recorded and the exception is rethrown.
     */
    @Override
    protected void actualStart()
            throws Exception {
        cachedId = null;
        lastError = null;

        Parameters[] cache = getParameterCache();
        try {
            enabled = false;

            DomainSessionFactory factory = parent.domains
                    .sessionFactoryFor(serviceName);

            eventContext = factory.getEventContext();

            httpConfiguration = parent.httpConfigurations
                    .configurationFor(serviceName);

            serviceContext = new ChildEventContext("", factory.getEventContext());

            languageProperties = httpConfiguration.languages();
            logoBytes = buildLogoMap();

            connectionService = new com.elrorio.inet.mft.operation.RequestHandler(factory.getEventContext(),
                    strings[13]);
            authorizationService = new AuthenticationHandler(factory.getEventContext(), parent.authenticator,
                    new com.elrorio.inet.mft.subsystems.ServerAccess(parent, factory, true));
            operationService = new com.elrorio.inet.mft.operation.ResponseHandler(factory, strings[13],
                    parent.operations, parent.auditor);
            transportService = new com.elrorio.inet.mft.subsystems.transport.UserConnectionEventListener(
                    factory.getEventContext());
            transportService2 = new com.elrorio.inet.mft.subsystems.transport.NoOpConnectionListener(
                    factory.getEventContext());
            transportService3 = new com.elrorio.inet.mft.subsystems.transport.PasswordChangeHandler(
                    factory.getEventContext());

            bindServices();
            registerListeners();
        } catch (Exception e) {
            lastError = ThrowableFormatter.describe(e);

            throw e;
        }
        if (cache == null) {
            int count = Parameters.getCounter();
            count++;
            Parameters.setCounter(count);
        }
    }

    /**
     * Announces the stop on the service context, unregisters the listeners and unbinds the sub-services.
     */
    @Override
    protected void actualStop() {
        new ServiceStopEvent(serviceContext).dispatch();
        unregisterListeners();
        unbindServices();
    }

    protected void registerListeners() {
        eventContext.attach(this, SessionReleaseEvent.class);
        eventContext.attach(this, ConnectionRequestEvent.class);

        parent.queryRegistry()
                .bind(LanguagePropertiesQuery.class, this);

        parent.queryRegistry()
                .bind(DomainLogoQuery.class, this);

        parent.queryRegistry()
                .bind(RegistrationQuery.class, this);

        parent.queryRegistry()
                .bind(UploadFormsQuery.class, this);
    }

    protected void unregisterListeners() {
        eventContext.detach(this, SessionReleaseEvent.class);

        Parameters[] cache = getParameterCache();
        eventContext.detach(this, ConnectionRequestEvent.class);
        parent.queryRegistry()
                .unbind(LanguagePropertiesQuery.class, this);

        Parameters[] parameters = cache;

        parent.queryRegistry()
                .unbind(DomainLogoQuery.class, this);

        parent.queryRegistry()
                .unbind(UploadFormsQuery.class, this);

        parent.queryRegistry()
                .unbind(RegistrationQuery.class, this);
        if (Parameters.getState() == 0) {
            setParameterCache(new Parameters[1]);
        }
    }

    private void bindServices() {
        serviceContext.bind(SessionStartEvent.class, connectionService);
        serviceContext.bind(SessionStartEvent.class, transportService);
        serviceContext.bind(SessionStartEvent.class, transportService2);
        serviceContext.bind(SessionStartEvent.class, authorizationService);
        serviceContext.bind(SessionStartEvent.class, transportService3);
    }

    private void unbindServices() {
        serviceContext.unbind(SessionStartEvent.class, connectionService);
        serviceContext.unbind(SessionStartEvent.class, transportService);
        serviceContext.unbind(SessionStartEvent.class, transportService2);
        serviceContext.unbind(SessionStartEvent.class, authorizationService);
        serviceContext.unbind(SessionStartEvent.class, transportService3);
    }

    private boolean matchesServiceName(String requestedName) {
        return this.serviceName.equals(requestedName);
    }

    private void checkCondition(boolean condition, String reason, String description)
            throws ProcessException {
        if (!condition) {
            throw new ProcessException(reason, description);
        }
    }

    // Requires a started service whose flag set by enable() is off.
    private void assertRunning()
            throws ProcessException {
        checkCondition(isStarted(), strings[32], strings[14]);
        checkCondition(!enabled, strings[21], strings[35]);
    }

    private void checkSchemeAllowed(HttpServletRequest request)
            throws ProcessException {
        boolean httpAllowed = !isHttpScheme(request.getScheme()) || descriptor.getHttpAllowed();
        checkCondition(httpAllowed, strings[30], strings[28]);

        boolean httpsAllowed = !isHttpsScheme(request.getScheme()) || descriptor.getHttpsAllowed();
        checkCondition(httpsAllowed, strings[4], strings[3]);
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
    public Session openSession(HttpServletRequest request)
            throws ProcessException {

        assertRunning();
        Session session = createWebSession(request);

        try {
            checkSchemeAllowed(request);
            postAcceptance(session);

            ServerOperationContext operationContext = createOperation(session.getConnection(), request.isSecure());
            sendNotice(session, operationContext.id);

            SessionAttribute.OPERATION_CONTEXT.set(session, operationContext);
            bindOperation(request.getSession(false), operationContext);

            return session;

        } catch (ConnectionRefusedException e) {
            postRejection(ThrowableFormatter.describe(e), session);

            session.setAttribute(strings[17], e.getMessage());
            session.close();

            throw new ProcessException(strings[25], strings[29]);
        } catch (ConnectionDeniedException e) {
            postRejection(ThrowableFormatter.describe(e), session);

            session.setAttribute(strings[10], e.getMessage());
            session.close();

            throw new ProcessException(strings[37], strings[38]);
        } catch (ProcessException e) {
            session.setAttribute(strings[10], e.getMessage());
            session.close();

            throw e;
        } catch (Exception e) {
            session.setAttribute(strings[10], e.getMessage());
            session.close();

            throw new ProcessException(strings[26] + e, e,
                    strings[31]);
        }
    }

    @Override
    public Account authenticate(PasswordCredentials credentials, HttpServletRequest request, Session session,
            boolean ignorePassword)
            throws ProcessException, LoginSuspendedException, PasswordChangeRequiredException {

        assertRunning();

        try {
            ServerOperationContext context = (ServerOperationContext) SessionAttribute.OPERATION_CONTEXT.get(session);

            authorizationService.authenticatePassword(context, credentials, false, ignorePassword);
            authorizationService.authenticatePhone(context, (AuthenticationCredentials) null, strings[13], true);
            context.redirectionUrl = httpConfiguration.getRedirectionUrl();

            completeLogin(context, session, request);

            return context.account;
        } catch (PasswordChangeRequiredException | LoginSuspendedException e) {
            throw e;
        } catch (Exception e) {
            handleAuthFailure(e, session);
            return null;
        }
    }

    @Override
    public Account authenticateSso(SsoCredentials credentials, HttpServletRequest request, Session session)
            throws ProcessException, SsoAuthenticationException, PasswordChangeRequiredException {

        assertRunning();

        try {
            ServerOperationContext context = (ServerOperationContext) SessionAttribute.OPERATION_CONTEXT.get(session);
            authorizationService.authenticateSso(context, credentials, false);
            authorizationService.authenticatePhone(context, (AuthenticationCredentials) null, strings[13], true);

            completeLogin(context, session, request);

            return context.account;
        } catch (SsoAuthenticationException e) {
            session.setAttribute(strings[10], e.getMessage());
            throw e;
        } catch (PasswordChangeRequiredException e) {
            throw e;
        } catch (Exception e) {
            handleAuthFailure(e, session);
        }
        return null;
    }

    @Override
    public Account authenticateOtp(OtpCredentials credentials, HttpServletRequest request, Session session)
            throws ProcessException {

        assertRunning();

        try {
            ServerOperationContext context = (ServerOperationContext) SessionAttribute.OPERATION_CONTEXT.get(session);
            authorizationService.authenticatePhone(context, credentials, strings[13], true);
            context.redirectionUrl = httpConfiguration.getRedirectionUrl();

            completeLogin(context, session, request);

            return context.account;
        } catch (OtpValidationException e) {
            throw new ProcessException(e.getMessage());
        } catch (Exception e) {
            handleAuthFailure(e, session);
            return null;
        }
    }

    private void completeLogin(ServerOperationContext context, Session session, HttpServletRequest request) {
        HttpSession httpSession = request.getSession();

        Account account = context.account;
        SessionParameter.USER_LAST_LOGIN_DATE.set(httpSession, account.getLastLoginDate());

        Principal principal = new Principal(serviceName, account.getLogin());
        WebTools.setPrincipal(httpSession, principal);

        bindPrincipal(httpSession, session.getConnection(), principal);
    }

    private void handleAuthFailure(Exception e, Session session)
            throws ProcessException {
        try {
            throw e;
        } catch (ConnectionRefusedException e1) {
            postRejection(ThrowableFormatter.describe(e1), session);

            session.setAttribute(strings[10], e1.getMessage());
            session.close();

            throw new ProcessException(strings[2], strings[19]);
        } catch (ConnectionDeniedException e1) {
            postRejection(ThrowableFormatter.describe(e1), session);

            session.setAttribute(strings[10], e1.getMessage());
            session.close();

            throw new ProcessException(strings[39], strings[6]);
        } catch (OtpValidationException e2) {
            session.close();

            throw new ProcessException(strings[12], strings[16]);
        } catch (CredentialStateException e2) {
            session.setAttribute(strings[10], strings[27]);
            session.close();

            throw new ProcessException(strings[18], strings[20]);
        } catch (OperationOptions e2) {
            session.setAttribute(strings[10], strings[0]);
            session.close();

            throw new ProcessException(strings[39], strings[6]);
        } catch (LoginSuspendedException e2) {
            session.close();

            throw new ProcessException(strings[23], strings[7]);
        } catch (LoginRejectedException e2) {
            session.close();

            throw new ProcessException(strings[34], strings[5]);
        } catch (AccountStateException e2) {
            session.close();

            throw new ProcessException(strings[24], strings[8]);
        } catch (AuthenticationUnavailableException e2) {
            session.close();

            throw new ProcessException(strings[9], strings[6]);
        } catch (Exception e2) {
            session.close();

            throw new ProcessException(strings[22] + e2, e2,
                    strings[33]);
        }
    }

    private Session createWebSession(HttpServletRequest request) {
        WebSession session = new WebSession(serviceContext, WebConnection.connectionFor(request), strings[1]);
        SessionParameter.CURRENT_SESSION.set(request.getSession(), session);
        initSession(session);
        return session;
    }

    private void initSession(Session session) {
        new SessionStartEvent(serviceContext, session).post();
    }

    private void sendNotice(Session session, String sessionId) {
        new SessionOperationEvent(session, strings[13], sessionId).publish();
    }

    private void postRejection(String reason, Session session) {
        Connection connection = session.getConnection();
        TransportAddress remoteAddress = new TransportAddress(connection.getRemoteAddress(),
                connection.getRemotePort());
        TransportAddress localAddress = new TransportAddress(connection.getLocalAddress(), connection.getLocalPort());
        eventContext.post(new ConnectionRejectedEvent(serviceName, remoteAddress, localAddress, reason));
    }

    private void postAcceptance(Session session)
            throws EventException {
        session.post(new ConnectionAcceptedEvent(session.getConnection().getRemoteAddress(),
                session.getConnection().getRemotePort(), true));
    }

    private void bindOperation(HttpSession request, ServerOperationContext operationContext) {
        if (request != null) {
            SessionParameter.OPERATION_SERVICE.set(request, operationService);
            SessionParameter.OPERATION_CONTEXT.set(request, operationContext);

            if (operationContext.account != null) {
                SessionParameter.USER_LAST_LOGIN_DATE.set(request,
                        operationContext.account.getLastLoginDate());
            }
        }
    }

    private void bindPrincipal(HttpSession request, Connection connection, Principal principal) {
        com.elrorio.inet.mft.subsystems.web.domain.AuthenticationCredentials credentials =
                new com.elrorio.inet.mft.subsystems.web.domain.AuthenticationCredentials(principal.domain,
                        principal.username, "");
        SessionParameter.CREDENTIALS.set(request, credentials);
        SessionParameter.CONNECTION.set(request, connection);
        SessionParameter.CONNECTION_SERVICE.set(request, connectionService);
        SessionParameter.AUTHORIZATION_SERVICE.set(request, authorizationService);

        UserAuthenticationTokens authTokens = ContextParameter . USER_AUTHENTICATION_REGISTRY
                .of(request.getServletContext());
        authTokens.add(request.getId(), credentials);
    }

    private ServerOperationContext createOperation(Connection connection, boolean isSecure)
            throws Exception {

        ServerOperationContext context = operationService
                .createContext(new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()),
                        new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()),
                        OperationProtocol.HTTP);
        context.secure = isSecure;
        context.secureData = context.secure;

        return context;
    }

    private boolean isHttpScheme(String scheme) {
        return strings[36].equalsIgnoreCase(scheme);
    }

    private boolean isHttpsScheme(String scheme) {
        return strings[11].equalsIgnoreCase(scheme);
    }

    private Map<String, byte[]> buildLogoMap() {
        Map<String, byte[]> result = new HashMap<String, byte[]>();
        result.put(strings[15], httpConfiguration.logoBytes());

        return result;
    }

    public static Parameters[] getParameterCache() {
        return parameterCache;
    }

    public static void setParameterCache(Parameters[] paramArrayOfParameters) {
        parameterCache = paramArrayOfParameters;
    }

    private static Parameters[] parameterCache;
    private static final String[] strings;

    static {
        String[] decoded = new String[40];
        Parameters[] initialCache = new Parameters[3];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        setParameterCache(initialCache);
        char chunkLength = '\u0016';
        int offset = -1;
        decoding: while (true) {
            int key = 103;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int ready;
                if (charCount <= 1) {
                    ready = 0;
                } else {
                    ready = 1;
                }
                while (true) {
                    if (ready != 0) {
                        int currentLimit = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = currentLimit;
                        if (currentLimit <= index) {
                            String value = new String(buffer).intern();
                            int limitCopy = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break decoding;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue decoding;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\u001f';
                                    offset = -1;
                                    break;
                            }
                            key = 124;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        ready = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] source = buffer;
                    int position = index;
                    while (true) {
                        char[] target = source;
                        int targetIndex = position;
                        int keyValue = xorKey;
                        char character = source[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 98;
                                break;
                            case 1:
                                salt = 29;
                                break;
                            case 2:
                                salt = 45;
                                break;
                            case 3:
                                salt = 48;
                                break;
                            case 4:
                                salt = 83;
                                break;
                            case 5:
                                salt = 25;
                                break;
                            default:
                                salt = 37;
                                break;
                        }
                        target[targetIndex] = (char) (character ^ (keyValue ^ salt));
                        index++;
                        if (currentKey != 0) {
                            ready = 1;
                            break;
                        }
                        xorKey = currentKey;
                        source = buffer;
                        position = currentKey;
                    }
                }
            }
        }
    }
}
