package com.elrorio.inet.filetransfer;

import com.elrorio.inet.ConnectionAcceptedEvent;
import com.elrorio.inet.ConnectionBlockedException;
import com.elrorio.inet.ConnectionClosedEvent;
import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.ConnectionRefusedException;
import com.elrorio.inet.OperationContextRegistry;
import com.elrorio.inet.ProxyConnectionContext;
import com.elrorio.inet.SessionOperationEvent;
import com.elrorio.inet.mft.events.ConnectionRejectedEvent;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.operation.AccessRestrictedException;
import com.elrorio.inet.mft.operation.AccountExpiredException;
import com.elrorio.inet.mft.operation.AccountLockedException;
import com.elrorio.inet.mft.operation.AuthenticationFailedException;
import com.elrorio.inet.mft.operation.ConnectionService;
import com.elrorio.inet.mft.operation.InvalidOtpException;
import com.elrorio.inet.mft.operation.LoginRestrictedException;
import com.elrorio.inet.mft.operation.MessageTracer;
import com.elrorio.inet.mft.operation.MfaRequiredException;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.PasscodeRequiredException;
import com.elrorio.inet.mft.operation.ServiceMessageTracer;
import com.elrorio.inet.mft.subsystems.authentication.SsoAuthenticationException;
import com.elrorio.inet.mft.subsystems.ServiceAuthenticator;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TransportServiceSummary;
import com.elrorio.inet.mft.subsystems.transport.DownloadTransport;
import com.elrorio.inet.mft.subsystems.transport.SessionTransport;
import com.elrorio.inet.mft.subsystems.transport.UploadTransport;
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
import com.elrorio.inet.mftserver.operation.AdHocTransferService;
import com.elrorio.inet.mftserver.operation.ServerContext;
import com.elrorio.inet.mftserver.operation.WebTransportService;
import com.elrorio.inet.mftserver.operation.authentication.credentials.OtpCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.CollectionFilters;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Exceptions;
import com.elrorio.util.FilteringIterator;
import com.elrorio.util.NamedEventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;
import com.elrorio.inet.ServiceStateException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class HttpTransportService extends AbstractService<ServerContext> implements SessionEndListener, ConnectionRequestListener,
        LanguageRequestHandler, LogoRequestHandler, UploadFormsRequestHandler, RegistrationRequestHandler, WebTransportService {

    private final HttpServiceDescriptor descriptor;
    private final String serviceName;

    private Long lastStartTime;
    private String startFailure;
    private volatile boolean enabled;

    private EventContext eventBus;
    private HttpConfiguration httpConfiguration;

    private EventContext serviceEventContext;
    private Map<String, TaggedProperties> languageProperties;
    private Map<String, byte[]> logoImages;
    private ConnectionService connectionService;
    private AuthorizationService authorizationService;
    private MessageTracer operationFactory;
    private UploadTransport uploadTransport;
    private DownloadTransport downloadTransport;
    private SessionTransport sessionTransport;

    private static int[] sessionKey;
    private static final String[] strings;

    public HttpTransportService(HttpServiceDescriptor descriptor, String serviceName) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(serviceName);
        this.serviceName = serviceName;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getUrlPath() {
        return strings[28];
    }

    @Override
    public TransportAddress getAddress() {
        return new TransportAddress();
    }

    @Override
    public boolean isAccepted(String s) {
        return false;
    }

    @Override
    public TransportServiceSummary getServiceSummary() {
        try {
            WebConfiguration cfg = owner.webSettings.getConfiguration();

            TransportAddress httpAddress = null;
            if (descriptor.getHttpAllowed() && cfg.isHttpEnabled()) {
                httpAddress = new TransportAddress(cfg.getHttpAddress(), cfg.getHttpPort());
            }

            TransportAddress httpsAddress = null;
            if (descriptor.getHttpsAllowed() && cfg.isHttpsEnabled()) {
                httpsAddress = new TransportAddress(cfg.getHttpsAddress(), cfg.getHttpsPort());
            }

            return TransportServiceSummary.infoFor(descriptor, httpAddress, httpsAddress);
        }
        catch (Exception ignored) {
            return TransportServiceSummary.infoFor(descriptor, null, null);
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void enable() throws ServiceStateException {
        assertStarted();
        enabled = true;
    }

    @Override
    public void disable() throws ServiceStateException {
        assertStarted();
        enabled = false;
    }

    @Override
    public boolean onConnectionEvent(ConnectionRequestEvent connectionEvent, EventContext context) throws EventException {
        if (!isForThisService(context.getName())) {
            return false;
        }
        if (isHttpScheme(connectionEvent.scheme) && descriptor.getHttpAllowed()) {
            return true;
        }
        if (isHttpsScheme(connectionEvent.scheme) && descriptor.getHttpsAllowed()) {
            return true;
        }
        throw new ConnectionNotAllowedException(connectionEvent);
    }

    @Override
    public boolean onOperationEvent(SessionEndEvent operationEvent, EventContext context) {
        if (!isForThisService(context.getName())) {
            return false;
        }
        try {
            OperationContext2 operationContext = (OperationContext2) OperationContextRegistry.OPERATION_CONTEXT.get(operationEvent.session);
            if (operationContext != null) {
                authorizationService.logout(operationContext);
                operationContext.close();
            }
        }
        finally {
            operationEvent.session.disconnect();
        }
        return true;
    }

    @Override
    public void onLanguageRequest(LanguageRequest languageRequest) {
        if (!isForThisService(languageRequest.serviceName)) {
            return;
        }
        TaggedProperties taggedProperties = languageProperties.get(languageRequest.getLocale().getLanguage());
        if (taggedProperties == null) {
            taggedProperties = languageProperties.get("");
        }
        languageRequest.setProperties(taggedProperties);
    }

    @Override
    public void onLogoRequest(LogoRequest logoRequest) {
        if (!isForThisService(logoRequest.serviceName)) {
            return;
        }
        byte[] logoBytes = logoImages.get(logoRequest.imageName);
        if (logoBytes != null) {
            logoRequest.setImage(logoBytes);
        }
    }

    @Override
    public boolean onAccountRequest(UploadFormsRequest accountRequest, EventContext context) {
        if (!isForThisService(accountRequest.getServiceName())) {
            return false;
        }
        Account account;
        try {
            account = owner.accounts.find(serviceName, accountRequest.getUsername());
        }
        catch (Exception ignored) {
            return false;
        }

        Set groups = account != null ? account.getGroups() : Collections.emptySet();
        accountRequest.setUploadForms(CollectionFilters.collect(new FilteringIterator(Arrays.asList(httpConfiguration.getUploadForms()).iterator(), new FormFilter(groups))));
        accountRequest.setUploadFormRequired(httpConfiguration.isUploadFormRequired());

        return true;
    }

    @Override
    public boolean onRegistrationRequest(RegistrationRequest registrationRequest, EventContext context) {
        if (!isForThisService(registrationRequest.getServiceName())) {
            return false;
        }
        registrationRequest.setRegistrationConfiguration(httpConfiguration.getRegistrationConfiguration());
        return true;
    }

    @Override
    protected void actualStart() throws Exception {
        startFailure = null;
        lastStartTime = null;
        int[] key = getSessionKey();
        enabled = false;
        try {
            AdHocTransferService servedService = owner.services.get(serviceName);
            this.eventBus = servedService.getEventContext();
            this.httpConfiguration = owner.httpConfigurations.get(serviceName);
            serviceEventContext = new NamedEventContext("", servedService.getEventContext());
            languageProperties = httpConfiguration.languages();
            logoImages = createLogoMap();

            connectionService = new ConnectionService(servedService.getEventContext(), strings[12]);
            authorizationService = new AuthorizationService(servedService.getEventContext(), context.authenticator,
                    new ServiceAuthenticator(context.accountRegistry, servedService, true));
            operationFactory = new ServiceMessageTracer(servedService, strings[12], context.operationListeners, context.operationStore);

            uploadTransport = new UploadTransport(servedService.getEventContext());
            downloadTransport = new DownloadTransport(servedService.getEventContext());
            sessionTransport = new SessionTransport(servedService.getEventContext());
            bindContext();
            attachListeners();
        }
        catch (Exception e) {
            startFailure = Exceptions.describe(e);
            throw e;
        }
        if (key != null) {
            Parameters.setMarkers(new String[5]);
        }
    }

    @Override
    protected void actualStop() {
        new ConnectionClosedEvent(serviceEventContext).fire();
        detachListeners();
        unbindContext();
    }

    protected void attachListeners() {
        eventBus.attach(this, SessionEndEvent.class);
        eventBus.attach(this, ConnectionRequestEvent.class);
        context.getDispatcher().bind(LanguageRequest.class, this);
        context.getDispatcher().bind(LogoRequest.class, this);
        context.getDispatcher().bind(RegistrationRequest.class, this);
        context.getDispatcher().bind(UploadFormsRequest.class, this);
    }

    protected void detachListeners() {
        eventBus.detach(this, SessionEndEvent.class);
        eventBus.detach(this, ConnectionRequestEvent.class);
        context.getDispatcher().unbind(LanguageRequest.class, this);
        context.getDispatcher().unbind(LogoRequest.class, this);
        context.getDispatcher().unbind(UploadFormsRequest.class, this);
        context.getDispatcher().unbind(RegistrationRequest.class, this);
        if (Parameters.getMarkers() == null) {
            setSessionKey(new int[5]);
        }
    }

    private void bindContext() {
        serviceEventContext.bind(ConnectionEvent.class, connectionService);
        serviceEventContext.bind(ConnectionEvent.class, uploadTransport);
        serviceEventContext.bind(ConnectionEvent.class, downloadTransport);
        serviceEventContext.bind(ConnectionEvent.class, authorizationService);
        serviceEventContext.bind(ConnectionEvent.class, sessionTransport);
    }

    private void unbindContext() {
        serviceEventContext.unbind(ConnectionEvent.class, connectionService);
        serviceEventContext.unbind(ConnectionEvent.class, uploadTransport);
        serviceEventContext.unbind(ConnectionEvent.class, downloadTransport);
        serviceEventContext.unbind(ConnectionEvent.class, authorizationService);
        serviceEventContext.unbind(ConnectionEvent.class, sessionTransport);
    }

    private boolean isForThisService(String name) {
        return serviceName.equals(name);
    }

    private void assertCondition(boolean condition, String message, String code) throws ProcessException {
        if (!condition) {
            throw new ProcessException(message, code);
        }
    }

    private void assertRunning() throws ProcessException {
        assertCondition(isStarted(), strings[30], strings[31]);
        assertCondition(!enabled, strings[10], strings[26]);
    }

    private void checkSchemeAllowed(HttpServletRequest request) throws ProcessException {
        assertCondition(!isHttpScheme(request.getScheme()) || descriptor.getHttpAllowed(), strings[34], strings[38]);
        assertCondition(!isHttpsScheme(request.getScheme()) || descriptor.getHttpsAllowed(), strings[22], strings[2]);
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
    public ProxyConnectionContext authenticate(HttpServletRequest request) throws ProcessException {
        assertRunning();

        ProxyConnectionContext connectionContext = createSession(request);

        try {
            checkSchemeAllowed(request);

            postConnectionAccepted(connectionContext);

            OperationContext2 operationContext = createOperation(connectionContext.getConnection(), request.isSecure());
            notifySession(connectionContext, operationContext.id);
            OperationContextRegistry.OPERATION_CONTEXT.set(connectionContext, operationContext);
            storeOperationAttributes(request.getSession(false), operationContext);

            return connectionContext;
        }
        catch (ConnectionRefusedException e) {
            postConnectionRejected(Exceptions.describe(e), connectionContext);
            connectionContext.setAttribute(strings[25], e.getMessage());
            connectionContext.disconnect();
            throw new ProcessException(strings[35], strings[1]);
        }
        catch (ConnectionBlockedException e) {
            postConnectionRejected(Exceptions.describe(e), connectionContext);
            connectionContext.setAttribute(strings[16], e.getMessage());
            connectionContext.disconnect();
            throw new ProcessException(strings[29], strings[32]);
        }
        catch (ProcessException e) {
            connectionContext.setAttribute(strings[16], e.getMessage());
            connectionContext.disconnect();
            throw e;
        }
        catch (Exception e) {
            connectionContext.setAttribute(strings[16], e.getMessage());
            connectionContext.disconnect();
            throw new ProcessException(strings[19] + e, e, strings[17]);
        }
    }

    @Override
    public Account authenticateWithPassword(PasswordCredentials credentials, HttpServletRequest request, ProxyConnectionContext connectionContext, boolean loginExpired) throws ProcessException, PasscodeRequiredException, MfaRequiredException {
        assertRunning();

        try {
            OperationContext2 operationContext = (OperationContext2) OperationContextRegistry.OPERATION_CONTEXT.get(connectionContext);

            authorizationService.authenticate(operationContext, credentials, false, loginExpired);
            authorizationService.verifyOtp(operationContext, null, strings[12], true);
            operationContext.redirectionUrl = httpConfiguration.getRedirectionUrl();
            finishLogin(operationContext, connectionContext, request);
            return operationContext.account;
        }
        catch (MfaRequiredException e) {
            throw e;
        }
        catch (PasscodeRequiredException e) {
            throw e;
        }
        catch (Exception e) {
            handleAuthError(e, connectionContext);
            return null;
        }
    }

    @Override
    public Account authenticateWithSso(SsoCredentials credentials, HttpServletRequest request, ProxyConnectionContext connectionContext) throws ProcessException, SsoAuthenticationException, MfaRequiredException {
        assertRunning();

        try {
            OperationContext2 operationContext = (OperationContext2) OperationContextRegistry.OPERATION_CONTEXT.get(connectionContext);

            authorizationService.authenticateSso(operationContext, credentials, false);
            authorizationService.verifyOtp(operationContext, null, strings[12], true);
            finishLogin(operationContext, connectionContext, request);

            return operationContext.account;
        }
        catch (SsoAuthenticationException e) {
            connectionContext.setAttribute(strings[16], e.getMessage());
            throw e;
        }
        catch (MfaRequiredException e) {
            throw e;
        }
        catch (Exception e) {
            handleAuthError(e, connectionContext);
            return null;
        }
    }

    @Override
    public Account authenticateWithOtp(OtpCredentials credentials, HttpServletRequest request, ProxyConnectionContext connectionContext) throws ProcessException {
        assertRunning();

        try {
            OperationContext2 operationContext = (OperationContext2) OperationContextRegistry.OPERATION_CONTEXT.get(connectionContext);

            authorizationService.verifyOtp(operationContext, credentials, strings[12], true);
            operationContext.redirectionUrl = httpConfiguration.getRedirectionUrl();
            finishLogin(operationContext, connectionContext, request);
            return operationContext.account;
        }
        catch (InvalidOtpException e) {
            throw new ProcessException(e.getMessage());
        }
        catch (Exception e) {
            handleAuthError(e, connectionContext);
            return null;
        }
    }

    private void finishLogin(OperationContext2 operationContext, ProxyConnectionContext connectionContext, HttpServletRequest request) {
        HttpSession session = request.getSession();

        Account account = operationContext.account;

        SessionParameter.USER_LAST_LOGIN_DATE.set(session, account.getLastLoginDate());

        Principal principal = new Principal(serviceName, account.getLogin());
        WebTools.setPrincipal(session, principal);

        storeAuthentication(session, connectionContext.getConnection(), principal);
    }

    private void handleAuthError(Exception e, ProxyConnectionContext connectionContext) throws ProcessException {
        try {
            throw e;
        }
        catch (ConnectionRefusedException authEx) {
            postConnectionRejected(Exceptions.describe(authEx), connectionContext);
            connectionContext.setAttribute(strings[16], authEx.getMessage());
            connectionContext.disconnect();
            throw new ProcessException(strings[15], strings[14]);
        }
        catch (ConnectionBlockedException authEx) {
            postConnectionRejected(Exceptions.describe(authEx), connectionContext);
            connectionContext.setAttribute(strings[16], authEx.getMessage());
            connectionContext.disconnect();
            throw new ProcessException(strings[36], strings[4]);
        }
        catch (InvalidOtpException authEx) {
            connectionContext.disconnect();
            throw new ProcessException(strings[23], strings[6]);
        }
        catch (AccountLockedException authEx) {
            connectionContext.setAttribute(strings[16], strings[0]);
            connectionContext.disconnect();
            throw new ProcessException(strings[27], strings[11]);
        }
        catch (AccountExpiredException authEx) {
            connectionContext.setAttribute(strings[16], strings[3]);
            connectionContext.disconnect();
            throw new ProcessException(strings[36], strings[4]);
        }
        catch (PasscodeRequiredException authEx) {
            connectionContext.disconnect();
            throw new ProcessException(strings[13], strings[18]);
        }
        catch (AuthenticationFailedException authEx) {
            connectionContext.disconnect();
            throw new ProcessException(strings[24], strings[33]);
        }
        catch (LoginRestrictedException authEx) {
            connectionContext.disconnect();
            throw new ProcessException(strings[7], strings[9]);
        }
        catch (AccessRestrictedException authEx) {
            connectionContext.disconnect();
            throw new ProcessException(strings[20], strings[4]);
        }
        catch (Exception authEx) {
            connectionContext.disconnect();
            throw new ProcessException(strings[37] + authEx, authEx, strings[21]);
        }
    }

    private ProxyConnectionContext createSession(HttpServletRequest request) {
        WebSession connectionContext = new WebSession(serviceEventContext, WebConnection.connectionFor(request), strings[12]);
        SessionParameter.CURRENT_SESSION.set(request.getSession(), connectionContext);
        initSession(connectionContext);
        return connectionContext;
    }

    private void initSession(ProxyConnectionContext connectionContext) {
        new ConnectionEvent(serviceEventContext, connectionContext).fire();
    }

    private void notifySession(ProxyConnectionContext connectionContext, String operation) {
        new SessionOperationEvent(connectionContext, strings[12], operation).fire();
    }

    private void postConnectionRejected(String reason, ProxyConnectionContext connectionContext) {
        Connection connection = connectionContext.getConnection();
        eventBus.post(new ConnectionRejectedEvent(serviceName,
                new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()),
                new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()),
                reason));
    }

    private void postConnectionAccepted(ProxyConnectionContext connectionContext) throws EventException {
        connectionContext.post(new ConnectionAcceptedEvent(
                connectionContext.getConnection().getRemoteAddress(),
                connectionContext.getConnection().getRemotePort(),
                true));
    }

    private void storeOperationAttributes(HttpSession session, OperationContext2 operationContext) {
        if (session != null) {
            SessionParameter.OPERATION_SERVICE.set(session, operationFactory);
            SessionParameter.OPERATION_CONTEXT.set(session, operationContext);

            Account account = operationContext.account;
            if (account != null) {
                SessionParameter.USER_LAST_LOGIN_DATE.set(session, account.getLastLoginDate());
            }
        }
    }

    private void storeAuthentication(HttpSession httpSession, Connection connection, Principal principal) {
        AuthenticationCredentials credentials = new AuthenticationCredentials(principal.domain, principal.username, "");
        SessionParameter.CREDENTIALS.set(httpSession, credentials);
        SessionParameter.CONNECTION.set(httpSession, connection);
        SessionParameter.CONNECTION_SERVICE.set(httpSession, connectionService);
        SessionParameter.AUTHORIZATION_SERVICE.set(httpSession, authorizationService);
        ((UserAuthenticationTokens) ContextParameter.USER_AUTHENTICATION_REGISTRY.of(httpSession.getServletContext()))
                .add(httpSession.getId(), credentials);
    }

    private OperationContext2 createOperation(Connection connection, boolean secured) throws Exception {
        OperationContext2 operationContext = operationFactory.createContext(
                new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()),
                new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()),
                Protocol.HTTP);
        operationContext.secure = secured;
        operationContext.encrypted = operationContext.secure;
        return operationContext;
    }

    private boolean isHttpScheme(String scheme) {
        return strings[5].equalsIgnoreCase(scheme);
    }

    private boolean isHttpsScheme(String scheme) {
        return strings[39].equalsIgnoreCase(scheme);
    }

    private Map<String, byte[]> createLogoMap() {
        Map<String, byte[]> result = new HashMap<String, byte[]>();
        result.put(strings[8], httpConfiguration.logoBytes());
        return result;
    }

	public static void setSessionKey(int[] aSessionKey) {
		sessionKey = aSessionKey;
	}

    public static int[] getSessionKey() {
        return sessionKey;
    }

    // Decodes the string table.
    static {
        String[] table = new String[40];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        setSessionKey((int[]) null);
        char chunkLength = '\u001b';
        int position = -1;
        outer:
        while (true) {
            int seed = 124;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 86;
                            break;
                        case 1:
                            mask = 59;
                            break;
                        case 2:
                            mask = 41;
                            break;
                        case 3:
                            mask = 110;
                            break;
                        case 4:
                            mask = 20;
                            break;
                        case 5:
                            mask = 33;
                            break;
                        default:
                            mask = 10;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (seed ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                table[count++] = value;
                if (pass == 0) {
                    if ((position += chunkLength) >= packedLength) {
                        strings = table;
                        break outer;
                    }
                    chunkLength = packed.charAt(position);
                } else {
                    if ((position += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(position);
                        continue outer;
                    }
                    packed = "";
                    packedLength = "".length();
                    chunkLength = '\u0016';
                    position = -1;
                }
                seed = 46;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                pass = 0;
            }
        }
    }
}
