package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.AccountRequest;
import com.elrorio.inet.AuthException;
import com.elrorio.inet.AuthenticationResult;
import com.elrorio.inet.CloseEvent;
import com.elrorio.inet.Command;
import com.elrorio.inet.ConnectionCheckRequest;
import com.elrorio.inet.ConnectionSession;
import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.ContextListener;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.HandlerUnbinder;
import com.elrorio.inet.SessionException;
import com.elrorio.inet.SessionInitializer;
import com.elrorio.inet.TransferLimitsQuery;
import com.elrorio.inet.mft.AccessRuleEventHandler;
import com.elrorio.inet.mft.ByteDataEvent;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.FlagEventHandler;
import com.elrorio.inet.mft.FlagEvent;
import com.elrorio.inet.mft.MessageEventHandler;
import com.elrorio.inet.mft.PropertiesEvent;
import com.elrorio.inet.mft.subsystems.PasswordChangeHandler;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.mft.transport.web.WebSessionParameters;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebConnection;
import com.elrorio.inet.mft.transport.web.common.WebDavRequest;
import com.elrorio.inet.mft.transport.web.common.WebRequest;
import com.elrorio.inet.mft.transport.web.servlet.controller.WebDavController;
import com.elrorio.inet.mft.transport.web.servlet.view.LoginView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.storage.ProcessException;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.RefreshMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.UiToken;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebSessionService extends AbstractService<EventContext> implements WebRequest.Handler, WebDavRequest.Handler, FlagEventHandler, AccessRuleEventHandler, MessageEventHandler, ContextListener {

    private static final String methodName;
    private static final String httpSchemeName;
    private static final String httpsSchemeName;
    private static final String loginCommandName;

    static {
        String[] strings = new String[52];
        methodName = decodeString(decodeChars(""));
        httpsSchemeName = decodeString(decodeChars(""));
        loginCommandName = decodeString(decodeChars(""));
        httpSchemeName = decodeString(decodeChars(""));
        strings[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
        strings[3] = decodeString(decodeChars(""));
        strings[4] = decodeString(decodeChars(""));
        strings[5] = decodeString(decodeChars(""));
        strings[6] = decodeString(decodeChars(""));
        strings[7] = decodeString(decodeChars(""));
        strings[8] = decodeString(decodeChars(""));
        strings[9] = decodeString(decodeChars(""));
        strings[10] = decodeString(decodeChars(""));
        strings[11] = decodeString(decodeChars(""));
        strings[12] = decodeString(decodeChars(""));
        strings[13] = decodeString(decodeChars(""));
        strings[14] = decodeString(decodeChars(""));
        strings[15] = decodeString(decodeChars(""));
        strings[16] = decodeString(decodeChars(""));
        strings[17] = decodeString(decodeChars(""));
        strings[18] = decodeString(decodeChars(""));
        strings[19] = decodeString(decodeChars(""));
        strings[20] = decodeString(decodeChars(""));
        strings[21] = decodeString(decodeChars(""));
        strings[22] = decodeString(decodeChars(""));
        strings[23] = decodeString(decodeChars(""));
        strings[24] = decodeString(decodeChars(""));
        strings[25] = decodeString(decodeChars(""));
        strings[26] = decodeString(decodeChars(""));
        strings[27] = decodeString(decodeChars(""));
        strings[28] = decodeString(decodeChars(""));
        strings[29] = decodeString(decodeChars(""));
        strings[30] = decodeString(decodeChars(""));
        strings[31] = decodeString(decodeChars(""));
        strings[32] = decodeString(decodeChars(""));
        strings[33] = decodeString(decodeChars(""));
        strings[34] = decodeString(decodeChars(""));
        strings[35] = decodeString(decodeChars(""));
        strings[36] = decodeString(decodeChars(""));
        strings[37] = decodeString(decodeChars(""));
        strings[38] = decodeString(decodeChars(""));
        strings[39] = decodeString(decodeChars(""));
        strings[40] = decodeString(decodeChars(""));
        strings[41] = decodeString(decodeChars(""));
        strings[42] = decodeString(decodeChars(""));
        strings[43] = decodeString(decodeChars(""));
        strings[44] = decodeString(decodeChars(""));
        strings[45] = decodeString(decodeChars(""));
        strings[46] = decodeString(decodeChars(""));
        strings[47] = decodeString(decodeChars(""));
        strings[48] = decodeString(decodeChars(""));
        strings[49] = decodeString(decodeChars(""));
        strings[50] = decodeString(decodeChars(""));
        strings[51] = decodeString(decodeChars(""));
        messages = strings;
    }

    private final EventContext primaryContext;
    private final EventContext secondaryContext;
    private final boolean httpEnabled;
    private final boolean httpsEnabled;
    private final boolean davEnabled;
    private final boolean sessionFlag;
    private final boolean encryptFlag;
    private final boolean debugFlag;
    private final String username;
    private final Map<String, TaggedProperties> propertiesByLanguage;
    private final Map<String, byte[]> resourceBytes;
    private final List<FtpSession> activeSessions;
    private final Logger logger;

    // Event Handlers
    private UserConnectionEventHandler contextHandler;
    private ChannelHandler loginHandler;
    private ReplyCommandEventHandler sessionHandler;
    private EventBridge connectionHandler;
    private ForwardingEventHandler userHandler;
    private PublicKeyAuthHandler authHandler;
    private PasswordChangeHandler serviceHandler;
    private TransferEventForwarder commandHandler;

    public WebSessionService(EventContext primaryContext, EventContext secondaryContext, boolean httpEnabled, boolean httpsEnabled, boolean davEnabled, boolean sessionFlag, boolean encryptFlag, boolean debugFlag, String username, Map<String, TaggedProperties> propertiesByLanguage, Map<String, byte[]> resourceBytes) {
        Assert.notNull(primaryContext);
        this.primaryContext = primaryContext;

        Assert.notNull(secondaryContext);
        this.secondaryContext = secondaryContext;
        this.httpEnabled = httpEnabled;
        this.httpsEnabled = httpsEnabled;
        this.davEnabled = davEnabled;
        this.sessionFlag = sessionFlag;
        this.encryptFlag = encryptFlag;
        this.debugFlag = debugFlag;
        this.username = username;

        Assert.notNull(propertiesByLanguage);
        this.propertiesByLanguage = propertiesByLanguage;

        Assert.notNull(resourceBytes);
        this.resourceBytes = resourceBytes;

        this.activeSessions = CollectionTools.newLinkedList();
        this.logger = Logger.getLogger(messages[37]);
        logCreated();
    }

    public void handle(WebRequest request) {
        try {
            if (!isRequestAllowed(request)) {
                return;
            }
            if (!isUiAllowed(request)) {
                return;
            }
            String name = request.getRequestContext().getCommandName();
            if (loginCommandName.equals(name)) {
                processLogin(request);
                return;
            }
            if (hasActiveSession(request)) {
                dispatchRequest(name, request);
            }
        } catch (Exception e) {
            logError(messages[32], e);
        }
    }

    public void handle(WebDavRequest request) {
        if (!isDomainMatch(request.getDomain())) {
            return;
        }
        FtpSession session = null;
        try {
            ensureStarted();
            session = authenticateDav(request);
            createCommand(request.getRequest().getMethod(), new RequestContext(request.getRequest()), new ResponseContext(request.getResponse())).execute();
        } catch (Throwable e) {
            request.getResponse().setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
        } finally {
            if (session != null) {
                session.close();
            }
            request.setHandled();
        }
    }

    public void handle(FlagEvent flagEvent) {
        flagEvent.setPaused(this.davEnabled && isSchemeEnabled(flagEvent.getName()));
    }

    public void handle(PropertiesEvent propertiesEvent) {
        if (!isDomainMatch(propertiesEvent.getName()) || !propertiesEvent.isVerbose()) {
            return;
        }
        TaggedProperties props = this.propertiesByLanguage.get(propertiesEvent.getLocale().getLanguage());
        if (props == null) {
            props = this.propertiesByLanguage.get("");
        }
        propertiesEvent.setProperties(props);
    }

    public void handle(ByteDataEvent byteDataEvent) {
        if (!isDomainMatch(byteDataEvent.getName()) || !byteDataEvent.isEncrypted()) {
            return;
        }
        byte[] bytes = this.resourceBytes.get(byteDataEvent.getLocation());
        if (bytes != null) {
            byteDataEvent.setData(bytes);
        }
    }

    public void handle(HandlerUnbinder handlerUnbinder) {
        this.activeSessions.remove(handlerUnbinder.getSession());
    }

    @Override
    public String toString() {
        return messages[20] + this.primaryContext + messages[16] + this.secondaryContext + messages[19] + this.httpEnabled + messages[18] + this.httpsEnabled + messages[21] + this.davEnabled + messages[14] + this.sessionFlag + messages[25] + this.encryptFlag + messages[17] + this.debugFlag + messages[23] + username + '\'' + messages[22] + this.propertiesByLanguage + messages[24] + this.resourceBytes + messages[15] + this.activeSessions + '}';
    }

    @Override
    protected void actualStart()
            throws Exception {
        new ServiceStartEvent(context, messages[13], "", 0, true).fire();
        logStarted();
        this.primaryContext.setEnclosedContext(context);
        this.secondaryContext.setEnclosedContext(context);
        WebDavController.EVENT_CONTEXT.bind(WebDavRequest.class, this);
        bindHandlers();
        bindEvents();
    }

    @Override
    protected void actualStop() {
        WebDavController.EVENT_CONTEXT.unbind(WebDavRequest.class, this);
        new CloseEvent(this.primaryContext).fire();
        unbindEvents();
        unbindHandlers();
        new ServiceStopEvent(context, messages[13], "", 0).fire();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    protected void bindEvents() {
        context.bind(FlagEvent.class, this);
        EventContext requestContext = context.getEnclosedContext();
        if (requestContext != null) {
            requestContext.bind(WebRequest.class, this);
            requestContext.bind(PropertiesEvent.class, this);
            requestContext.bind(ByteDataEvent.class, this);
        }
    }

    protected void unbindEvents() {
        context.unbind(FlagEvent.class, this);
        EventContext requestContext = context.getEnclosedContext();
        if (requestContext != null) {
            requestContext.unbind(WebRequest.class, this);
            requestContext.unbind(PropertiesEvent.class, this);
            requestContext.unbind(ByteDataEvent.class, this);
        }
    }

    private void bindHandlers() {
        this.contextHandler = new UserConnectionEventHandler(context);
        this.primaryContext.bind(ContextBinding.class, this.contextHandler);
        this.secondaryContext.bind(ContextBinding.class, this.contextHandler);
        this.loginHandler = new ChannelHandler(context);
        this.primaryContext.bind(ContextBinding.class, this.loginHandler);
        this.secondaryContext.bind(ContextBinding.class, this.loginHandler);
        this.sessionHandler = new ReplyCommandEventHandler(context);
        this.primaryContext.bind(ContextBinding.class, this.sessionHandler);
        this.connectionHandler = new EventBridge(context);
        this.primaryContext.bind(ContextBinding.class, this.connectionHandler);
        this.userHandler = new ForwardingEventHandler(context);
        this.primaryContext.bind(ContextBinding.class, this.userHandler);
        this.authHandler = new PublicKeyAuthHandler(context);
        this.primaryContext.bind(ContextBinding.class, this.authHandler);
        this.secondaryContext.bind(ContextBinding.class, this.authHandler);
        this.serviceHandler = new PasswordChangeHandler(context);
        this.primaryContext.bind(ContextBinding.class, this.serviceHandler);
        this.secondaryContext.bind(ContextBinding.class, this.serviceHandler);
        this.commandHandler = new TransferEventForwarder(context);
        this.primaryContext.bind(ContextBinding.class, this.commandHandler);
    }

    private void unbindHandlers() {
        this.primaryContext.unbind(ContextBinding.class, this.contextHandler);
        this.secondaryContext.unbind(ContextBinding.class, this.contextHandler);
        this.primaryContext.unbind(ContextBinding.class, this.loginHandler);
        this.secondaryContext.unbind(ContextBinding.class, this.loginHandler);
        this.primaryContext.unbind(ContextBinding.class, this.sessionHandler);
        this.primaryContext.unbind(ContextBinding.class, this.connectionHandler);
        this.primaryContext.unbind(ContextBinding.class, this.userHandler);
        this.primaryContext.unbind(ContextBinding.class, this.authHandler);
        this.secondaryContext.unbind(ContextBinding.class, this.authHandler);
        this.primaryContext.unbind(ContextBinding.class, this.serviceHandler);
        this.secondaryContext.unbind(ContextBinding.class, this.serviceHandler);
        this.primaryContext.unbind(ContextBinding.class, this.commandHandler);
    }

    private boolean isDomainMatch(String domain) {
        return context.getName().equals(domain);
    }

    private boolean isRequestAllowed(WebRequest request) {
        return isDomainMatch(request.getDomain()) && isSchemeEnabled(request.getRequest().getScheme());
    }

    private boolean isUiAllowed(WebRequest request) throws Exception {
        RequestContext requestContext = request.getRequestContext();
        return requestContext.getWebConfiguration().isUserInterfaceAllowed(2) && UiToken.APPLET.equals(requestContext.getUI());
    }

    private void check(boolean state, String errorKey, String message) throws ProcessException {
        if (!state) {
            throw new ProcessException(errorKey, message);
        }
    }

    private void ensureStarted() throws ProcessException {
        if (context instanceof Domain) {
            check(((Domain) context).isStarted(), messages[50], messages[49]);
        }
    }

    private void processLogin(WebRequest request) {
        RequestContext requestContext;
        try {
            ensureStarted();
            requestContext = new RequestContext(request.getRequest());
            requestContext.closeSession();
            checkLoginPreconditions(request, requestContext);
            Account account = authenticate(request);
            RedirectView redirectView = new RedirectView(redirectUrl(account));
            redirectView.render(request.getRequest(), request.getResponse());
        } catch (ProcessException e) {
            this.logger.log(Level.INFO, messages[27], e);
            e.setupResult(request.getResponseResult());
            renderLoginView(request);
        } finally {
            request.setHandled();
        }
    }

    private String redirectUrl(Account account) {
        return account.getLoginRedirection().accept(new RedirectionPathHandler());
    }

    private void checkLoginPreconditions(WebRequest request, RequestContext requestContext) throws ProcessException {
        check(!isMethodAllowed(requestContext) || hasCredentials(request), null, null);
        check(StringTools.isValidString(request.getLogin()), messages[44], messages[45]);
        check(!hasHttpScheme(requestContext) || this.httpEnabled, messages[46], messages[42]);
        check(!hasHttpsScheme(requestContext) || this.httpsEnabled, messages[48], messages[43]);
        check(this.davEnabled, messages[41], messages[47]);
    }

    private void renderLoginView(WebRequest request) {
        LoginView loginView = new LoginView();
        loginView.initView(request.getRequestContext(), request.getResponseContext());
        loginView.render(request.getRequest(), request.getResponse());
    }

    private boolean hasCredentials(WebRequest request) {
        return isMethodAllowed(request.getRequestContext()) && StringTools.isValidString(request.getDomain()) && StringTools.isValidString(request.getLogin());
    }

    private Account authenticate(WebRequest request) throws ProcessException {
        FtpSession session = createSession(request.getRequest(), this.secondaryContext);
        session.bind(HandlerUnbinder.class, this);
        this.activeSessions.add(session);
        try {
            postConnectionCheck(session, true);
            AccountRequest accountRequest = postLogin(session, request.getLogin(), request.getPassword());
            Account account = accountRequest.getAccount();
            checkSecured(request.getRequest(), account);
            applyAccountDetails(session, accountRequest);
            attachSession(request, session);
            new AuthenticationResult(session, account.getLogin(), true, "").publish();
            return account;
        } catch (AuthException e) {
            session.setAttribute(messages[7], e.getMessage());
            session.close();
            throw new ProcessException(messages[4], messages[6]);
        } catch (SessionException e) {
            session.setAttribute(messages[7], e.getMessage());
            session.close();
            throw new ProcessException(messages[9], messages[2]);
        } catch (Request.RequestException e) {
            session.close();
            throw new ProcessException(messages[12], messages[8]);
        } catch (SecurityException e) {
            session.setAttribute(messages[7], messages[5]);
            session.close();
            throw new ProcessException(messages[11], messages[10]);
        } catch (Exception e) {
            session.close();
            throw new ProcessException(messages[3] + e, messages[1]);
        }
    }

    private FtpSession authenticateDav(WebDavRequest request) throws Exception {
        FtpSession session = createSession(request.getRequest(), this.primaryContext);
        try {
            postConnectionCheck(session, !hasSessionFromAddress(session));
            AccountRequest accountRequest = postLogin(session, request.getLogin(), request.getPassword());
            checkSecured(request.getRequest(), accountRequest.getAccount());
            applyAccountDetails(session, accountRequest);
            attachSession(request, session);
            return session;
        } catch (Exception e) {
            session.close();
            throw e;
        }
    }

    private void checkSecured(HttpServletRequest request, Account account) {
        if (account.isSecured() && !request.isSecure()) {
            throw new SecurityException();
        }
    }

    private FtpSession createSession(HttpServletRequest request, EventContext eventContext) {
        FtpSession session = new ConnectionSession(eventContext, new WebConnection(request, null, null), true);
        session.setAttribute(messages[30], username);
        session.setAttribute(messages[28], sessionFlag);
        session.setAttribute(messages[31], encryptFlag);
        session.setAttribute(messages[29], debugFlag);
        new ContextBinding(eventContext, session).fire();
        new SessionInitializer(session).fire();
        return session;
    }

    private void applyAccountDetails(FtpSession session, AccountRequest accountRequest) throws Request.RequestException {
        session.setAttribute(messages[40], accountRequest.getAccount());
        session.setAttribute(messages[39], accountRequest.getGroups());
        session.setAttribute(messages[38], accountRequest.getRights());
        WebSessionParameters.setTransferLimits(session.post(new TransferLimitsQuery()).getLimits(), session);
    }

    private void attachSession(WebRequest request, FtpSession session) {
        RequestContext requestContext = request.getRequestContext();
        requestContext.setSession(session);
        requestContext.setAuthentication(new AuthToken(request.getDomain(), request.getLogin(), request.getPassword()));
    }

    private void attachSession(WebDavRequest request, FtpSession session) {
        RequestContext requestContext = new RequestContext(request.getRequest());
        requestContext.setSession(session);
        requestContext.setAuthentication(new AuthToken(request.getDomain(), request.getLogin(), request.getPassword()));
    }

    private void postConnectionCheck(FtpSession session, boolean flag) throws Request.RequestException {
        session.post(new ConnectionCheckRequest(session.getConnection().getRemoteAddress(), session.getConnection().getRemotePort(), flag));
    }

    private AccountRequest postLogin(FtpSession session, String login, String password) throws Exception {
        try {
            return session.post(new AccountRequest(login, password, session.getConnection().getRemoteAddress()));
        } catch (Exception e) {
            new AuthenticationResult(session, login, false, e.getMessage() != null ? e.getMessage() : e.toString()).publish();
            throw e;
        }
    }

    private void dispatchRequest(String commandName, WebRequest request) {
        try {
            ensureStarted();
            RequestContext requestContext = request.getRequestContext();
            ResponseContext responseContext = request.getResponseContext();
            ResponseResult responseResult = WebTools.getResponseResult(request.getRequest());
            if (responseResult != null) {
                responseContext.setResult(responseResult);
            }
            createCommand(commandName, requestContext, responseContext).execute();
        } catch (ProcessException e) {
            this.logger.log(Level.INFO, messages[26] + commandName, e);
            e.setupResult(request.getResponseResult());
            renderLoginView(request);
        } catch (Throwable t) {
            this.logger.log(Level.WARNING, messages[26] + commandName, t);
            request.getResponseResult().setErrorKey(messages[1]);
            renderLoginView(request);
        } finally {
            request.setHandled();
        }
    }

    private Command createCommand(String commandName, RequestContext requestContext, ResponseContext responseContext) throws Exception {
        Class<?> cls = (Class) requestContext.getSession().getAttribute(commandName);
        if (cls == null) {
            cls = RefreshMsg.class;
            this.logger.info(String.format(messages[34], commandName));
        }
        return (Command) cls.getConstructor(RequestContext.class, ResponseContext.class).newInstance(requestContext, responseContext);
    }

    private boolean hasSessionFromAddress(FtpSession ftpSession) {
        synchronized (this.activeSessions) {
            String remoteAddress = ftpSession.getConnection().getRemoteAddress();
            for (FtpSession ftpSession2 : this.activeSessions) {
                if (ftpSession2.getConnection().getRemoteAddress().equals(remoteAddress)) {
                    return true;
                }
            }
            return false;
        }
    }

    private boolean hasActiveSession(WebRequest webRequest) {
        FtpSession ftpSession = webRequest.getRequestContext().getSession();
        return ftpSession != null && !ftpSession.isClosed();
    }

    private boolean isMethodAllowed(RequestContext requestContext) {
        return methodName.equalsIgnoreCase(requestContext.getRequest().getMethod());
    }

    private boolean hasHttpScheme(RequestContext requestContext) {
        return isHttpScheme(requestContext.getRequest().getScheme());
    }

    private boolean isHttpScheme(String str) {
        return httpSchemeName.equalsIgnoreCase(str);
    }

    private boolean hasHttpsScheme(RequestContext requestContext) {
        return isHttpsScheme(requestContext.getRequest().getScheme());
    }

    private boolean isHttpsScheme(String str) {
        return httpsSchemeName.equalsIgnoreCase(str);
    }

    private boolean isSchemeEnabled(String str) {
        return ((isHttpScheme(str) && this.httpEnabled) || (isHttpsScheme(str) && this.httpsEnabled));
    }

    private void logCreated() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, messages[33]);
        }
    }

    private void logStarted() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, String.format(messages[35], context.getName()));
        }
        if (this.logger.isLoggable(Level.CONFIG)) {
            this.logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopped() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, String.format(messages[36], context.getName()));
        }
    }

    private void logDisposed() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, messages[51]);
        }
    }

    private void logError(String message, Exception exception) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, message, exception);
        }
    }

    private void logWarning(String message) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, String.format(messages[0], message));
        }
    }

    private static final String[] messages;

    private static char[] decodeChars(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 56;
        }
        return chars;
    }

    // Decodes an encoded string constant with a repeating five-character XOR key.
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
