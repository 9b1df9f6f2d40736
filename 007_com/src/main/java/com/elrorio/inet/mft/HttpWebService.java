package com.elrorio.inet.mft;

import com.elrorio.inet.ChannelNamedSetting;
import com.elrorio.inet.ChannelNamedValue;
import com.elrorio.inet.ConnectEvent2;
import com.elrorio.inet.HostEvent;
import com.elrorio.inet.ServerSession;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.SessionKeys;
import com.elrorio.inet.StateEvent;
import com.elrorio.inet.mft.events.ConnectionRejectedEvent;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.operation.AccountDisabledException;
import com.elrorio.inet.mft.operation.AccountLockedException;
import com.elrorio.inet.mft.operation.ConnectionService;
import com.elrorio.inet.mft.operation.ControlException;
import com.elrorio.inet.mft.operation.DefaultVfsOperations;
import com.elrorio.inet.mft.operation.FlagException;
import com.elrorio.inet.mft.operation.InvalidPasswordException;
import com.elrorio.inet.mft.operation.NotSupportedException;
import com.elrorio.inet.mft.operation.RedirectRequiredException;
import com.elrorio.inet.mft.operation.SsoLoginException;
import com.elrorio.inet.mft.operation.TransferOptions;
import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.mft.operation.VfsOperations;
import com.elrorio.inet.mft.subsystems.VirtualFileBuilder;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TransportServiceSummary;
import com.elrorio.inet.mft.subsystems.transport.EmptySessionListener;
import com.elrorio.inet.mft.subsystems.transport.PasswordChangeHandler;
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
import com.elrorio.inet.mftserver.domain.user.Protocol;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.mftserver.operation.TransportService;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.OtpCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.SsoCredentials;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.ChildEventContext;
import com.elrorio.util.EventContext;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.FilteringIterator;
import com.elrorio.util.HandlerException;
import com.elrorio.util.Iterators;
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

public class HttpWebService extends AbstractService<MftServer> implements OperationEndListener, LoginListener,
        ResourceRequestHandler, WebAuthenticationService, UploadFormsRequestHandler, RegistrationRequestHandler,
        TransportService {

    private final HttpServiceDescriptor descriptor;
    private final String contextName;
    private String startError;
    private EventContext eventContext;
    private EventContext containerEvents;
    private HttpConfiguration httpConfiguration;

    private Map<String,TaggedProperties> languageProperties;

    private UserConnectionListener transportHandler;
    private UserAuthenticator authorizationService;
    private ConnectionService connectionService;
    private EmptySessionListener transportFilter;
    private PasswordChangeHandler transportMonitor;
    private VfsOperations operationService;
    private volatile boolean enabled;
    private Map<String,byte[]> logos;
    private Long accountId;

    public HttpWebService(HttpServiceDescriptor descriptor, String contextName) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;

        Parameters.assertNotNull(contextName);
        this.contextName = contextName;
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getDescription() {
        return strings[39];
    }

    @Override
    public TransportAddress getTransportAddress() {
        return new TransportAddress();
    }

    @Override
    public boolean accepts(String path) {
        return false;
    }

    @Override
    public TransportServiceSummary getServiceSummary() {
        try {
            WebConfiguration configuration = this.context.webSettings.getConfiguration();
            return TransportServiceSummary.infoFor(
                    descriptor,
                    (descriptor.getHttpAllowed() && configuration.isHttpEnabled())
                            ? new TransportAddress(configuration.getHttpAddress(), configuration.getHttpPort())
                            : null,
                    (descriptor.getHttpsAllowed() && configuration.isHttpsEnabled())
                            ? new TransportAddress(configuration.getHttpsAddress(), configuration.getHttpsPort())
                            : null);
        }  catch (Exception e) {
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
    public boolean onLoginEvent(LoginEvent e, EventContext context) throws HandlerException {
        if (!matchesName(context.getName())) {
            return false;
        }

        if (isHttpScheme(e.scheme) && descriptor.getHttpAllowed()) {
            return true;
        } else if (isHttpsScheme(e.scheme) && descriptor.getHttpsAllowed()) {
            return true;
        } else {
            throw new RetryConfig(e);
        }
    }

    @Override
    public boolean onOperationEnd(OperationEndEvent e, EventContext context) {
        if (!matchesName(context.getName())) {
            return false;
        }
        try {
            TransferSession operationSource = (TransferSession) SessionKeys.OPERATION_CONTEXT.get(e.session);
            if (operationSource != null) {
                authorizationService.logout(operationSource);
                operationSource.release();
            }
        } finally {
            e.session.close();
        }
        return true;
    }

    @Override
    public void onPropertiesRequest(PropertiesRequest e) {
        if (!matchesName(e.contextName)) {
            return;
        }
        TaggedProperties props = languageProperties.get(e.locale().getLanguage());
        if (props == null) {
            props = languageProperties.get("");
        }
        e.setProperties(props);
    }

    @Override
    public void onLogoRequest(LogoRequest e) {
        if (!matchesName(e.contextName)) {
            return;
        }
        byte[] logo = logos.get(e.logoName);
        if (logo != null) {
            e.setLogo(logo);
        }
    }

    @Override
    public boolean onUploadFormsRequest(UploadFormsRequest e, EventContext context) {
        if (!matchesName(e.contextName())) {
            return false;
        }
        
        Account account;
        
        try {
            account = this.context.accountService.findAccount(contextName, e.login());
        } catch (Exception ex) {
            return false;
        }
        
        Set<String> groups = Collections.emptySet();
        if (account != null) {
            groups = account.getGroups();
        }
        
        e.setUploadForms(Iterators.collect(
                new FilteringIterator(
                        Arrays.asList(httpConfiguration.getUploadForms()).iterator(),
                        new FormFilter(groups))));

        e.setUploadFormRequired(httpConfiguration.isUploadFormRequired());

        return true;
    }

    @Override
    public boolean onRegistrationRequest(RegistrationRequest e, EventContext context) {
        if (!matchesName(e.contextName())) {
            return false;
        }

        e.setRegistrationConfiguration(httpConfiguration.getRegistrationConfiguration());

        return true;
    }

    @Override
    @SuppressWarnings({"unchecked"})
    protected void actualStart() throws Exception {
        startError = null;
        accountId = null;
        String[] args = getArguments();
        enabled = false;
        try {
            DomainService agentOperation = this.context.agentOperations.forService(contextName);
            eventContext = agentOperation.getEventContext();
            httpConfiguration = this.context.httpSettings.configurationFor(contextName);
            
            containerEvents = new ChildEventContext("", agentOperation.getEventContext());
            
            languageProperties = httpConfiguration.languages();
            logos = createLogoMap();
            connectionService = new ConnectionService(agentOperation.getEventContext(), strings[14]);
            authorizationService = new UserAuthenticator(
                    agentOperation.getEventContext(),
                    this.context.authenticationManager,
                    new VirtualFileBuilder(this.context, agentOperation, true));
            operationService = new DefaultVfsOperations(agentOperation, strings[14], this.context.operationResources,
                    this.context.operationEvents);
            transportHandler = new UserConnectionListener(agentOperation.getEventContext());
            transportFilter = new EmptySessionListener(agentOperation.getEventContext());
            transportMonitor = new PasswordChangeHandler(agentOperation.getEventContext());
            bindServices();
            registerListeners();
        } catch (Exception e) {
            startError = ExceptionUtils.messageOf(e);
            throw e;
        }
        if (args != null) {
            Parameters.setChecked(!Parameters.isChecked());
        }
    }

    @Override
    protected void actualStop() {
        new StateEvent(containerEvents).publish();
        unregisterListeners();
        unbindServices();
    }

    protected void registerListeners() {
        eventContext.attach(this, OperationEndEvent.class);
        eventContext.attach(this, LoginEvent.class);
        this.context.registry().bind(PropertiesRequest.class, this);
        this.context.registry().bind(LogoRequest.class, this);
        this.context.registry().bind(RegistrationRequest.class, this);
        this.context.registry().bind(UploadFormsRequest.class, this);
    }

    protected void unregisterListeners() {
        eventContext.detach(this, OperationEndEvent.class);
        String[] args = getArguments();
        eventContext.detach(this, LoginEvent.class);
        this.context.registry().unbind(PropertiesRequest.class, this);
        this.context.registry().unbind(LogoRequest.class, this);
        this.context.registry().unbind(UploadFormsRequest.class, this);
        this.context.registry().unbind(RegistrationRequest.class, this);
        if (Parameters.isChecked()) {
            setArguments(new String[2]);
        }
    }

    private void bindServices() {
        containerEvents.bind(SessionEvent.class, connectionService);
        containerEvents.bind(SessionEvent.class, transportHandler);
        containerEvents.bind(SessionEvent.class, transportFilter);
        containerEvents.bind(SessionEvent.class, authorizationService);
        containerEvents.bind(SessionEvent.class, transportMonitor);
    }

    private void unbindServices() {
        containerEvents.unbind(SessionEvent.class, connectionService);
        containerEvents.unbind(SessionEvent.class, transportHandler);
        containerEvents.unbind(SessionEvent.class, transportFilter);
        containerEvents.unbind(SessionEvent.class, authorizationService);
        containerEvents.unbind(SessionEvent.class, transportMonitor);
    }

    private boolean matchesName(String targetName) {
        return contextName.equals(targetName);
    }

    private void checkState(boolean condition, String statusCode, String description) throws ProcessException {
        if (!condition) {
            throw new ProcessException(statusCode, description);
        }
    }

    private void checkRunning() throws ProcessException {
        checkState(isStarted(), strings[8], strings[4]);
        checkState(!enabled, strings[11], strings[1]);
    }

    private void checkSchemeAllowed(HttpServletRequest request) throws ProcessException {
        boolean httpAllowed = !(isHttpScheme(request.getScheme()) && !descriptor.getHttpAllowed());
        checkState(httpAllowed, strings[6], strings[13]);
        boolean httpsAllowed = !(isHttpsScheme(request.getScheme()) && !descriptor.getHttpsAllowed());
        checkState(httpsAllowed, strings[20], strings[19]);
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
    public ServerSession authenticate(HttpServletRequest request) throws ProcessException {
        checkRunning();
        ServerSession session = createWebSession(request);
        try {
            checkSchemeAllowed(request);
            postConnectionEvent(session);
            TransferSession operationSource = createOperation(
                    session.connection(),
                    request.isSecure());
            notifyRequest(session, operationSource.hostName);
            SessionKeys.OPERATION_CONTEXT.set(session, operationSource);
            storeOperationState(request.getSession(false), operationSource);
        } catch (ChannelNamedSetting e) {
            postRejection(ExceptionUtils.messageOf(e), session);
            session.setAttribute(strings[31], e.getMessage());
            session.close();
            throw new ProcessException(strings[16], strings[12]);
        } catch (ChannelNamedValue e) {
            postRejection(ExceptionUtils.messageOf(e), session);
            session.setAttribute(strings[31], e.getMessage());
            session.close();
            throw new ProcessException(strings[29], strings[25]);
        } catch (ProcessException e) {
            session.setAttribute(strings[31], e.getMessage());
            session.close();
            throw e;
        } catch (Exception e) {
            session.setAttribute(strings[31], e.getMessage());
            session.close();
            throw new ProcessException(strings[21]  + e, e, strings[23]);
        }
        return session;
    }

    @Override
    public Account authenticatePassword(PasswordCredentials credentials, HttpServletRequest request, ServerSession session, boolean secure) throws ProcessException, FlagException, RedirectRequiredException {
        checkRunning();
        try {
            TransferSession operationSource = (TransferSession) SessionKeys.OPERATION_CONTEXT.get(session);
            authorizationService.authenticatePassword(operationSource, credentials, false, secure);
            authorizationService.authenticatePhone(operationSource, (AuthenticationCredentials) null, strings[14], true);
            
            operationSource.username = httpConfiguration.getRedirectionUrl();

            recordLogin(operationSource, session, request);

            return operationSource.account;
        } catch (RedirectRequiredException e) {
            throw e;
        } catch (FlagException e) {
            throw e;
        } catch (Exception e) {
            handleFailure(e, session);
        }
        return null;
    }

    @Override
    public Account authenticateSso(SsoCredentials credentials, HttpServletRequest request, ServerSession session) throws ProcessException, SsoLoginException, RedirectRequiredException {
        checkRunning();
        try {
            TransferSession operationSource = (TransferSession) SessionKeys.OPERATION_CONTEXT.get(session);
            authorizationService.authenticateSso(operationSource, credentials, false);
            authorizationService.authenticatePhone(operationSource, (AuthenticationCredentials) null, strings[14], true);

            recordLogin(operationSource, session, request);

            return operationSource.account;
        } catch (SsoLoginException e) {
            session.setAttribute(strings[31], e.getMessage());
            throw e;
        } catch (RedirectRequiredException e) {
            throw e;
        } catch (Exception e) {
            handleFailure(e, session);
        }
        return null;
    }

    @Override
    public Account authenticateOtp(OtpCredentials credentials, HttpServletRequest request, ServerSession session) throws ProcessException {
        checkRunning();
        try {
            TransferSession operationSource = (TransferSession) SessionKeys.OPERATION_CONTEXT.get(session);
            authorizationService.authenticatePhone(operationSource, credentials, strings[14], true);
            
            operationSource.username = httpConfiguration.getRedirectionUrl();

            recordLogin(operationSource, session, request);

            return operationSource.account;
        } catch (InvalidPasswordException e) {
            throw new ProcessException(e.getMessage());
        } catch (Exception e) {
            handleFailure(e, session);
        }
        return null;
    }
    
    private void recordLogin(TransferSession operationSource, ServerSession session, HttpServletRequest request) {
        HttpSession s = request.getSession();
        Account account = operationSource.account;
        SessionParameter.USER_LAST_LOGIN_DATE.set(s, account.getLastLoginDate());
        Principal principal = new Principal(contextName, account.getLogin());
        WebTools.setPrincipal(s, principal);
        storeAuthenticationState(s, session.connection(), principal);
    }

    private void handleFailure(Exception ex, ServerSession session) throws ProcessException {
        try {
            //noinspection ProhibitedExceptionThrown
            throw ex;
        } catch (ChannelNamedSetting e) {
            postRejection(ExceptionUtils.messageOf(e), session);
            session.setAttribute(strings[28], e.getMessage());
            session.close();
            throw new ProcessException(strings[27], strings[30]);
        } catch (ChannelNamedValue e) {
            postRejection(ExceptionUtils.messageOf(e), session);
            session.setAttribute(strings[31], e.getMessage());
            session.close();
            throw new ProcessException(strings[32], strings[5]);
        } catch (InvalidPasswordException e) {
            session.close();
            throw new ProcessException(strings[15], strings[26]);
        } catch (NotSupportedException e) {
            session.setAttribute(strings[31], strings[17]);
            session.close();
            throw new ProcessException(strings[36], strings[3]);
        } catch (TransferOptions e) {
            session.setAttribute(strings[31], strings[2]);
            session.close();
            throw new ProcessException(strings[29], strings[25]);
        } catch (FlagException e) {
            session.close();
            throw new ProcessException(strings[37], strings[24]);
        } catch (AccountDisabledException e) {
            session.close();
            throw new ProcessException(strings[22], strings[7]);
        } catch (AccountLockedException e) {
            session.close();
            throw new ProcessException(strings[34], strings[38]);
        } catch (ControlException e) {
            session.close();
            throw new ProcessException(strings[9], strings[25]);
        } catch (Exception e) {
            session.close();
            throw new ProcessException(strings[18] + e, e, strings[33]);
        }
    }

    private ServerSession createWebSession(HttpServletRequest request) {
        WebSession session = new WebSession(
                containerEvents,
                WebConnection.connectionFor(request),
                strings[14]);
        SessionParameter.CURRENT_SESSION.set(request.getSession(), session);
        notifySessionStart(session);
        return session;
    }

    private void notifySessionStart(ServerSession session) {
        new SessionEvent(containerEvents, session).fire();
    }

    private void notifyRequest(ServerSession session, String hostName) {
        new ConnectEvent2(session, strings[14], hostName).fire();
    }

    private void postRejection(String reason, ServerSession session) {
        Connection connection = session.connection();
        eventContext.post(new ConnectionRejectedEvent(
                contextName,
                new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()),
                new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()),
                reason));
    }

    private void postConnectionEvent(ServerSession session) throws HandlerException {
        session.post(new HostEvent(session.connection().getRemoteAddress(), session.connection().getRemotePort(), true));
    }

    private void storeOperationState(HttpSession session, TransferSession operationSource) {
        if (session != null) {
            SessionParameter.OPERATION_SERVICE.set(session, operationService);
            SessionParameter.OPERATION_CONTEXT.set(session, operationSource);

            if (operationSource.account != null) {
                SessionParameter.USER_LAST_LOGIN_DATE.set(session, operationSource.account.getLastLoginDate());
            }
        }
    }

    private void storeAuthenticationState(HttpSession session, Connection connection, Principal principal) {
        com.elrorio.inet.mft.subsystems.web.domain.AuthenticationCredentials credentials =
                new com.elrorio.inet.mft.subsystems.web.domain.AuthenticationCredentials(
                        principal.domain,
                        principal.username,
                        "");

        SessionParameter.CREDENTIALS.set(session, credentials);
        SessionParameter.CONNECTION.set(session, connection);

        SessionParameter.CONNECTION_SERVICE.set(session, connectionService);
        SessionParameter.AUTHORIZATION_SERVICE.set(session, authorizationService);

        UserAuthenticationTokens tokens = (UserAuthenticationTokens) ContextParameter.USER_AUTHENTICATION_REGISTRY.of(session.getServletContext());

        tokens.add(session.getId(), credentials);
    }

    private TransferSession createOperation(Connection connection, boolean https) throws Exception {
        TransferSession operationSource = operationService.open(
                new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()),
                new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()),
                Protocol.HTTP);
        operationSource.authenticated = https;
        operationSource.anonymous = operationSource.authenticated;
        return operationSource;
    }

    private boolean isHttpScheme(String scheme) {
        return strings[35].equalsIgnoreCase(scheme);
    }

    private boolean isHttpsScheme(String scheme) {
        return strings[0].equalsIgnoreCase(scheme);
    }

    private Map<String,byte[]> createLogoMap() {
        Map<String,byte[]> logos = new HashMap<String, byte[]>();
        logos.put(strings[10], httpConfiguration.logoBytes());
        return logos;
    }
    private static String[] startArguments;

    public static void setArguments(String[] args) {
        startArguments = args;
    }

    public static String[] getArguments() {
        return startArguments;
    }

    private static final String[] strings;

    // Decodes the string table from two encoded blocks, each split into length-prefixed parts.
    static {
        String[] decoded = new String[40];
        int index = 0;
        setArguments(null);
        String encoded = "";
        int length = "".length();
        char partLength = '\u0005';
        int offset = -1;
        int mask = 80;
        boolean lastBlock = false;
        for (;;) {
            offset++;
            char[] data = encoded.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 109;
                        break;
                    case 1:
                        key = 67;
                        break;
                    case 2:
                        key = 122;
                        break;
                    case 3:
                        key = 44;
                        break;
                    case 4:
                        key = 96;
                        break;
                    case 5:
                        key = 76;
                        break;
                    default:
                        key = 39;
                        break;
                }
                data[pos] = (char) (data[pos] ^ (mask ^ key));
                pos++;
            } while (pos < data.length);
            decoded[index++] = new String(data).intern();
            if ((offset += partLength) < length) {
                partLength = encoded.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            length = "".length();
            partLength = '\u0014';
            offset = -1;
            mask = 124;
            lastBlock = true;
        }
        strings = decoded;
    }
}
