package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ConnectionContext2;
import com.elrorio.inet.ConnectionEvent2;
import com.elrorio.inet.NamedConnectionEvent;
import com.elrorio.inet.NamedEvent;
import com.elrorio.inet.NamedRequest3;
import com.elrorio.inet.OperationRegistry;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.RequestEventHandler;
import com.elrorio.inet.RequestFailedException;
import com.elrorio.inet.RequestFailedException2;
import com.elrorio.inet.RequestFailure;
import com.elrorio.inet.managedtransfer.Domain;
import com.elrorio.inet.managedtransfer.ResourceEvent;
import com.elrorio.inet.managedtransfer.BinaryResourceLoaderHandler;
import com.elrorio.inet.managedtransfer.BinaryResourceLoader;
import com.elrorio.inet.managedtransfer.DomainResourceLoaderHandler;
import com.elrorio.inet.managedtransfer.DomainResourceLoader;
import com.elrorio.inet.managedtransfer.ResourceEventHandler;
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
import com.elrorio.inet.vfs.DirectoryEntry2;
import com.elrorio.inet.vfs.FileEntry;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.ResetPasswordRedirection;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Applet session manager.
 */
public class AppletSessionService extends AbstractService<EventContext> implements WebRequest.Handler,
        WebDavRequest.Handler, ResourceEventHandler, DomainResourceLoaderHandler, BinaryResourceLoaderHandler,
        RequestEventHandler {

    private static final String methodFilter;
    private static final String httpScheme;
    private static final String httpsScheme;
    private static final String loginCommand;
    private static final String[] strings;

    static {
        String[] values = new String[52];
        loginCommand = xorDecode(toXorChars(""));
        methodFilter = xorDecode(toXorChars(""));
        httpScheme = xorDecode(toXorChars(""));
        httpsScheme = xorDecode(toXorChars(""));
        values[0] = xorDecode(toXorChars(""));
        values[1] = xorDecode(toXorChars(""));
        values[2] = xorDecode(toXorChars(""));
        values[3] = xorDecode(toXorChars(""));
        values[4] = xorDecode(toXorChars(""));
        values[5] = xorDecode(toXorChars(""));
        values[6] = xorDecode(toXorChars(""));
        values[7] = xorDecode(toXorChars(""));
        values[8] = xorDecode(toXorChars(""));
        values[9] = xorDecode(toXorChars(""));
        values[10] = xorDecode(toXorChars(""));
        values[11] = xorDecode(toXorChars(""));
        values[12] = xorDecode(toXorChars(""));
        values[13] = xorDecode(toXorChars(""));
        values[14] = xorDecode(toXorChars(""));
        values[15] = xorDecode(toXorChars(""));
        values[16] = xorDecode(toXorChars(""));
        values[17] = xorDecode(toXorChars(""));
        values[18] = xorDecode(toXorChars(""));
        values[19] = xorDecode(toXorChars(""));
        values[20] = xorDecode(toXorChars(""));
        values[21] = xorDecode(toXorChars(""));
        values[22] = xorDecode(toXorChars(""));
        values[23] = xorDecode(toXorChars(""));
        values[24] = xorDecode(toXorChars(""));
        values[25] = xorDecode(toXorChars(""));
        values[26] = xorDecode(toXorChars(""));
        values[27] = xorDecode(toXorChars(""));
        values[28] = xorDecode(toXorChars(""));
        values[29] = xorDecode(toXorChars(""));
        values[30] = xorDecode(toXorChars(""));
        values[31] = xorDecode(toXorChars(""));
        values[32] = xorDecode(toXorChars(""));
        values[33] = xorDecode(toXorChars(""));
        values[34] = xorDecode(toXorChars(""));
        values[35] = xorDecode(toXorChars(""));
        values[36] = xorDecode(toXorChars(""));
        values[37] = xorDecode(toXorChars(""));
        values[38] = xorDecode(toXorChars(""));
        values[39] = xorDecode(toXorChars(""));
        values[40] = xorDecode(toXorChars(""));
        values[41] = xorDecode(toXorChars(""));
        values[42] = xorDecode(toXorChars(""));
        values[43] = xorDecode(toXorChars(""));
        values[44] = xorDecode(toXorChars(""));
        values[45] = xorDecode(toXorChars(""));
        values[46] = xorDecode(toXorChars(""));
        values[47] = xorDecode(toXorChars(""));
        values[48] = xorDecode(toXorChars(""));
        values[49] = xorDecode(toXorChars(""));
        values[50] = xorDecode(toXorChars(""));
        values[51] = xorDecode(toXorChars(""));
        strings = values;
    }

    // immutable state
    private final EventContext primaryContext;
    private final EventContext secondaryContext;
    private final boolean httpEnabled;
    private final boolean httpsEnabled;
    private final boolean loginRequired;
    private final boolean passwordResetAllowed;
    private final boolean sessionWriteAllowed;
    private final boolean sessionReadAllowed;
    private final String sessionTag;
    private final Map<String, TaggedProperties> localizedProperties;
    private final Map<String, byte[]> resourceBytes;
    // listener fields
    private final ConnectionListener sessionStore;
    private final UserAuthenticator authenticator;
    private final RemoteFileSystem accessController;
    private final ConnectionEventHandler sessionHandler;
    private final ProtocolReplyEventHandler tokenHandler;
    private final PasswordChangeHandler subsystemRegistry;
    // shared state
    private final List<ConnectionContext> sessions;
    // log fields
    private final Logger logger;

    /**
     * Creates new service.
     *
     * @param primaryContext          primary event context
     * @param secondaryContext        secondary event context
     * @param httpEnabled             is HTTP enabled
     * @param httpsEnabled            is HTTP over SSL enabled
     * @param loginRequired           login flag
     * @param passwordResetAllowed    password reset flag
     * @param sessionWriteAllowed     session write flag
     * @param sessionReadAllowed      session read flag
     * @param sessionTag              session tag
     * @param localizedProperties     localized properties resources
     * @param resourceBytes           resource byte arrays
     * @param sessionStore            session store
     * @param authenticator           authenticator
     * @param accessController        access controller
     * @param sessionHandler          session handler
     * @param tokenHandler            token handler
     * @param subsystemRegistry       subsystem registry
     */
    public AppletSessionService(EventContext primaryContext, EventContext secondaryContext, boolean httpEnabled,
            boolean httpsEnabled, boolean loginRequired, boolean passwordResetAllowed, boolean sessionWriteAllowed,
            boolean sessionReadAllowed, String sessionTag, Map<String, TaggedProperties> localizedProperties,
            Map<String, byte[]> resourceBytes, ConnectionListener sessionStore, UserAuthenticator authenticator,
            RemoteFileSystem accessController, ConnectionEventHandler sessionHandler,
            ProtocolReplyEventHandler tokenHandler, PasswordChangeHandler subsystemRegistry) {
        Assert.notNull(primaryContext);
        this.primaryContext = primaryContext;
        Assert.notNull(secondaryContext);
        this.secondaryContext = secondaryContext;
        this.httpEnabled = httpEnabled;
        this.httpsEnabled = httpsEnabled;
        this.loginRequired = loginRequired;
        this.passwordResetAllowed = passwordResetAllowed;
        this.sessionWriteAllowed = sessionWriteAllowed;
        this.sessionReadAllowed = sessionReadAllowed;
        this.sessionTag = sessionTag;
        Assert.notNull(localizedProperties);
        this.localizedProperties = localizedProperties;
        Assert.notNull(resourceBytes);
        this.resourceBytes = resourceBytes;
        Assert.notNull(sessionStore);
        this.sessionStore = sessionStore;
        Assert.notNull(authenticator);
        this.authenticator = authenticator;
        Assert.notNull(accessController);
        this.accessController = accessController;
        Assert.notNull(sessionHandler);
        this.sessionHandler = sessionHandler;
        Assert.notNull(tokenHandler);
        this.tokenHandler = tokenHandler;
        Assert.notNull(subsystemRegistry);
        this.subsystemRegistry = subsystemRegistry;
        this.sessions = CollectionTools.newLinkedList();
        this.logger = Logger.getLogger(strings[50]);

        logInit();
    }

    /**
     * Handle resource request.
     *
     * @param event request event
     */
    public void handle(ResourceEvent event) {
        event.b(loginRequired && isSchemeAllowed(event.a()));
    }

    /**
     * Handle user request.
     *
     * @param req request object
     */
    public void handle(WebRequest req) {
        try {
            if (!matchesRequest(req)) {
                return;
            }
            if (!isUiAllowed(req)) {
                return;
            }

            String commandName = req.getRequestContext().getCommandName();
            if (loginCommand.equals(commandName)) {
                handleLogin(req);
                return;
            } else if (hasActiveSession(req)) {
                dispatchCommand(commandName, req);
            } else {
                return;
            }
        } catch (Exception e) {
            logWarning(strings[12], e);
        }
    }

    /**
     * Handles WebDAV request.
     *
     * @param req request object
     */
    public void handle(WebDavRequest req) {

        if (!isNamedDomain(req.getDomain())) {
            return;
        }

        ConnectionContext conn = null;

        try {
            checkDomainRunning();
            conn = openDavSession(req);
            RequestContext reqCtx = new RequestContext(req.getRequest());
            ResponseContext respCtx = new ResponseContext(req.getResponse());
            createCommand(req.getRequest().getMethod(), reqCtx, respCtx).dispatch();
        } catch (FileEntry e) {
            req.getResponse().setStatus(HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            req.getResponse().setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
        } finally {
            if (conn != null) {
                conn.shutdown();
            }
            req.setHandled();
        }
    }

    /**
     * Handles resource loader request.
     *
     * @param loader request object
     */
    public void handle(DomainResourceLoader loader) {
        if (!isNamedDomain(loader.a()) || !loader.c()) {
            return;
        }
        TaggedProperties resources = localizedProperties.get(loader.b().getLanguage());
        if (resources == null) {
            resources = localizedProperties.get("");
        }
        loader.a(resources);
    }

    /**
     * Handles image resource load request.
     *
     * @param loader resource request
     */
    public void handle(BinaryResourceLoader loader) {
        if (!isNamedDomain(loader.a())) {
            return;
        }
        if (!loader.c()) {
            return;
        }
        byte[] resource = resourceBytes.get(loader.b());
        if (resource != null) {
            loader.a(resource);
        }
    }

    /**
     * Handles connection event.
     *
     * @param event connection event
     */
    public void handle(ConnectionEvent event) {
        sessions.remove(event.a());
    }

    @Override
    public String toString() {
        return strings[4] + primaryContext + strings[3] + secondaryContext + strings[8] + httpEnabled + strings[9]
                + httpsEnabled + strings[10] + loginRequired + strings[11] + passwordResetAllowed + strings[2]
                + sessionWriteAllowed + strings[5] + sessionReadAllowed + strings[7] + sessionTag + '\''
                + strings[1] + localizedProperties + strings[6] + resourceBytes + strings[0] + sessions + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        new ServiceStartEvent(context, strings[24], "", 0, true).fire();
        logStart();
        primaryContext.setEnclosedContext(context);
        secondaryContext.setEnclosedContext(context);
        bindContexts();
        bindListeners();
    }

    @Override
    protected void actualStop() {
        new ConnectionEvent2(primaryContext).fire();

        unbindListeners();
        unbindContexts();
        new ServiceStopEvent(context, strings[24], "", 0).fire();
        logStop();
    }

    @Override
    protected void actualDispose() {
        logDispose();
    }

    /**
     * Binds listeners and handlers.
     */
    protected void bindListeners() {
        context.bind(ResourceEvent.class, this);
        EventContext enclosedContext = context.getEnclosedContext();
        if (enclosedContext != null) {
            enclosedContext.bind(WebRequest.class, this);
            enclosedContext.bind(WebDavRequest.class, this);
            enclosedContext.bind(DomainResourceLoader.class, this);
            enclosedContext.bind(BinaryResourceLoader.class, this);
        }
    }

    /**
     * Unbinds listeners and handlers.
     */
    protected void unbindListeners() {
        context.unbind(ResourceEvent.class, this);
        EventContext enclosedContext = context.getEnclosedContext();
        if (enclosedContext != null) {
            enclosedContext.unbind(WebRequest.class, this);
            enclosedContext.unbind(WebDavRequest.class, this);
            enclosedContext.unbind(DomainResourceLoader.class, this);
            enclosedContext.unbind(BinaryResourceLoader.class, this);
        }
    }

    /**
     * Binds context events.
     */
    private void bindContexts() {
        primaryContext.bind(PayloadEvent.class, sessionStore);
        primaryContext.bind(PayloadEvent.class, sessionHandler);
        primaryContext.bind(PayloadEvent.class, tokenHandler);
        primaryContext.bind(PayloadEvent.class, authenticator);
        primaryContext.bind(PayloadEvent.class, subsystemRegistry);
        secondaryContext.bind(PayloadEvent.class, sessionStore);
        secondaryContext.bind(PayloadEvent.class, sessionHandler);
        secondaryContext.bind(PayloadEvent.class, authenticator);
        secondaryContext.bind(PayloadEvent.class, subsystemRegistry);
    }

    /**
     * Unbinds context events.
     */
    private void unbindContexts() {
        primaryContext.unbind(PayloadEvent.class, sessionStore);
        primaryContext.unbind(PayloadEvent.class, sessionHandler);
        primaryContext.unbind(PayloadEvent.class, tokenHandler);
        primaryContext.unbind(PayloadEvent.class, authenticator);
        primaryContext.unbind(PayloadEvent.class, subsystemRegistry);
        secondaryContext.unbind(PayloadEvent.class, sessionStore);
        secondaryContext.unbind(PayloadEvent.class, sessionHandler);
        secondaryContext.unbind(PayloadEvent.class, authenticator);
        secondaryContext.unbind(PayloadEvent.class, subsystemRegistry);
    }

    /**
     * Checks if named domain matched.
     *
     * @param domain domain name
     * @return true if named domain
     */
    private boolean isNamedDomain(String domain) {
        return context.getName().equals(domain);
    }

    /**
     * Checks if request matches to current context.
     *
     * @param req request object
     * @return true if request matches. Otherwise, false
     */
    private boolean matchesRequest(WebRequest req) {
        return isNamedDomain(req.getDomain()) && isSchemeAllowed(req.getRequest().getScheme());
    }

    /**
     * Is UI type supported.
     *
     * @param req request object
     * @return true if UI supported. Otherwise, false
     * @throws Exception when check fails
     */
    private boolean isUiAllowed(WebRequest req) throws Exception {
        RequestContext ctx = req.getRequestContext();
        return ctx.getWebConfiguration().isUserInterfaceAllowed(2)
                && UiToken.APPLET.equals(ctx.getUI());
    }

    /**
     * Checks whether condition to be met.
     *
     * @param condition is condition met
     * @param key       condition error key
     * @param group     condition error message group
     * @throws ProcessException when condition not met
     */
    private void requireCondition(boolean condition, String key, String group)
            throws ProcessException {
        if (!condition) {
            throw new ProcessException(key, group);
        }
    }

    /**
     * Checks if domain running.
     *
     * @throws ProcessException when domain is not running
     */
    private void checkDomainRunning() throws ProcessException {
        if (context instanceof Domain) {
            requireCondition(((Domain) context).isRunning(), strings[13], strings[14]);
        }
    }

    /**
     * Checks if domain active.
     *
     * @throws ProcessException when domain is not active
     */
    private void checkDomainActive() throws ProcessException {
        if (context instanceof Domain) {
            Domain domain = (Domain) context;
            requireCondition(domain.isRunning() || domain.isPaused(), strings[49], strings[14]);
        }
    }

    /**
     * Handles login processing.
     *
     * @param req request object
     */
    private void handleLogin(WebRequest req) {
        try {
            checkDomainRunning();
            RequestContext ctx = new RequestContext(req.getRequest());
            ctx.closeSession();
            checkLoginPreconditions(req, ctx);
            TransferSession session = openLoginSession(req);
            String redirectUrl = resolveRedirect(session);
            new RedirectView(redirectUrl).render(req.getRequest(), req.getResponse());
        } catch (ProcessException e) {
            logger.log(Level.INFO, strings[47], e);
            e.setupResult(req.getResponseResult());
            renderLoginView(req);
        } finally {
            req.setHandled();
        }
    }

    /**
     * Resolves redirect URL for specified session once user is logged in.
     *
     * @param session user session
     * @return redirect URL
     */
    private String resolveRedirect(TransferSession session) {
        LoginRedirection loginRedirection;
        if (session.account.isPasswordResetRequired()) {
            loginRedirection = new ResetPasswordRedirection(session.account);
        } else {
            loginRedirection = session.account.getLoginRedirection();
        }
        return loginRedirection.accept(new RedirectionUrlHandler(context));
    }

    /**
     * Checking login preconditions.
     *
     * @param req request object
     * @param ctx request context
     * @throws ProcessException when preconditions don't meet
     */
    private void checkLoginPreconditions(WebRequest req, RequestContext ctx) throws ProcessException {

        requireCondition(!isMethodMatch(ctx) || isValidLoginRequest(req), null, null);
        requireCondition(StringTools.isValidString(req.getLogin()), strings[20], strings[15]);

        requireCondition(!isHttpRequest(ctx) || httpEnabled, strings[22], strings[18]);
        requireCondition(!isHttpsRequest(ctx) || httpsEnabled, strings[21], strings[17]);

        requireCondition(loginRequired, strings[19], strings[16]);
    }

    /**
     * Renders login view.
     *
     * @param req request object
     */
    private void renderLoginView(WebRequest req) {
        LoginView view = new LoginView();
        view.initView(req.getRequestContext(), req.getResponseContext());
        view.render(req.getRequest(), req.getResponse());
    }

    /**
     * Validates login request.
     *
     * @param req request object
     * @return true is login request is valid. Otherwise, false
     */
    private boolean isValidLoginRequest(WebRequest req) {
        return isMethodMatch(req.getRequestContext()) && StringTools.isValidString(req.getDomain()) &&
                StringTools.isValidString(req.getLogin());
    }

    /**
     * Opens user session for login processing.
     *
     * @param req request object
     * @return user session
     * @throws ProcessException when error occurs
     */
    private TransferSession openLoginSession(WebRequest req) throws ProcessException {
        ConnectionContext session = createSession(req.getRequest(), secondaryContext);
        session.bind(ConnectionEvent.class, this);
        sessions.add(session);
        Connection connection = session.getConnection();
        try {
            postConnectionEvent(session, true);

            TransferSession ts = new TransferSession(new TransportAddress(
                    connection.getLocalAddress(), connection.getLocalPort()), new TransportAddress(
                    connection.getRemoteAddress(), connection.getRemotePort()));
            ts.secured = req.getRequest().isSecure();
            ts.denied = ts.secured;
            OperationRegistry.OPERATION_CONTEXT.set(session, ts);

            authenticator.login(ts, req.getLogin(), req.getPassword());
            accessController.connect(ts);
            attachSession(req, session);
            return ts;
        } catch (RequestFailure e) {
            session.setAttribute(strings[37], e.getMessage());
            session.shutdown();
            throw new ProcessException(strings[40], strings[44]);
        } catch (RequestFailedException e) {
            session.setAttribute(strings[37], e.getMessage());
            session.shutdown();
            throw new ProcessException(strings[31], strings[34]);
        } catch (RequestFailedException2 e) {
            session.setAttribute(strings[37], e.getMessage());
            session.shutdown();
            throw new ProcessException(strings[31], strings[34]);
        } catch (FileEntry e) {
            session.shutdown();
            throw new ProcessException(strings[39], strings[33]);
        } catch (DirectoryEntry2 e) {
            session.shutdown();
            throw new ProcessException(strings[43], strings[41]);
        } catch (SecurityException e1) {
            session.setAttribute(strings[37], strings[32]);
            session.shutdown();
            throw new ProcessException(strings[42], strings[35]);
        } catch (Exception e1) {
            session.shutdown();
            throw new ProcessException(strings[36] + e1, strings[38]);
        }
    }

    /**
     * Opens DAV session.
     *
     * @param req request object
     * @return session object
     * @throws Exception when session operation fails
     */
    private ConnectionContext openDavSession(WebDavRequest req) throws Exception {
        ConnectionContext session = createSession(req.getRequest(), primaryContext);
        Connection connection = session.getConnection();
        try {
            postConnectionEvent(session, !hasSameRemoteAddress(session));

            TransferSession ts = new TransferSession(new TransportAddress(
                    connection.getLocalAddress(), connection.getLocalPort()), new TransportAddress(
                    connection.getRemoteAddress(), connection.getRemotePort()));
            ts.secured = req.getRequest().isSecure();
            ts.denied = ts.secured;
            OperationRegistry.OPERATION_CONTEXT.set(session, ts);

            authenticator.login(ts, req.getLogin(), req.getPassword());
            accessController.connect(ts);
            attachDavSession(req, session);
            return session;
        } catch (Exception e) {
            session.shutdown();
            throw e;
        }
    }

    /**
     * Creates internal session object.
     *
     * @param req     request object
     * @param context event context
     * @return session object
     */
    private ConnectionContext createSession(HttpServletRequest req, EventContext context) {
        ConnectionContext session = new ConnectionContext2(context,
                new WebConnection(req, null, null), true);
        session.setAttribute(strings[29], sessionTag);
        session.setAttribute(strings[27], passwordResetAllowed);
        session.setAttribute(strings[28], sessionWriteAllowed);
        session.setAttribute(strings[26], sessionReadAllowed);
        new PayloadEvent(context, session).dispatch();
        new NamedConnectionEvent(session, strings[30]).dispatch();
        return session;
    }

    /**
     * Assigns session to login request.
     *
     * @param req     request object
     * @param session session object
     */
    private void attachSession(WebRequest req, ConnectionContext session) {
        RequestContext ctx = req.getRequestContext();
        ctx.setSession(session);
        ctx.setAuthentication(new AuthToken(req.getDomain(), req.getLogin(), req.getPassword()));
    }

    /**
     * Assigns session to DAV request.
     *
     * @param req     request object
     * @param session session object
     */
    private void attachDavSession(WebDavRequest req, ConnectionContext session) {
        RequestContext ctx = new RequestContext(req.getRequest());
        ctx.setSession(session);
        ctx.setAuthentication(new AuthToken(req.getDomain(), req.getLogin(), req.getPassword()));
    }

    /**
     * Posts connection request.
     *
     * @param session    session object
     * @param connection true if connection ID for new incoming connection.
     *                   Otherwise, if connection ID for existing connection.
     * @throws Request.RequestException when connection request failed
     */
    private void postConnectionEvent(ConnectionContext session, boolean connection)
            throws Request.RequestException {
        session.post(new NamedRequest3(
                session.getConnection().getRemoteAddress(),
                session.getConnection().getRemotePort(), connection));
    }

    /**
     * Dispatches command to file manager.
     *
     * @param commandName command name
     * @param req         request object
     */
    private void dispatchCommand(String commandName, WebRequest req) {
        try {
            checkDomainActive();

            RequestContext ctx = req.getRequestContext();
            ResponseContext respCtx = req.getResponseContext();
            ResponseResult result = WebTools.getResponseResult(req.getRequest());
            if (result != null) {
                respCtx.setResult(result);
            }

            createCommand(commandName, ctx, respCtx).dispatch();
        } catch (ProcessException e) {
            logger.log(Level.INFO, strings[48] + commandName, e);
            e.setupResult(req.getResponseResult());
            renderLoginView(req);
        } catch (Throwable e) {
            logger.log(Level.WARNING, strings[48] + commandName, e);
            req.getResponseResult().setErrorKey(strings[38]);
            renderLoginView(req);
        } finally {
            req.setHandled();
        }
    }

    /**
     * Creates and retrieves command handler.
     *
     * @param commandName command name
     * @param ctx         request context
     * @param respCtx     respond context
     * @return command handler
     * @throws Exception when command creation fails
     */
    private NamedEvent createCommand(String commandName, RequestContext ctx, ResponseContext respCtx)
            throws Exception {
        Class cls = (Class) ctx.getSession().getAttribute(commandName);
        if (cls == null) {
            cls = RefreshMsg.class;
            logMissingCommand(commandName);
        }
        return (NamedEvent) cls.getConstructor(new Class<?>[]{RequestContext.class,
                ResponseContext.class}).newInstance(ctx, respCtx);
    }

    /**
     * Checks if session for specified remote address exists.
     *
     * @param session session object
     * @return true if session exists. Otherwise, false.
     */
    private boolean hasSameRemoteAddress(ConnectionContext session) {
        synchronized (sessions) {
            String remoteAddress = session.getConnection().getRemoteAddress();
            for (ConnectionContext sess : sessions) {
                if (sess.getConnection().getRemoteAddress().equals(remoteAddress)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Checks if request has active session.
     *
     * @param req request object
     * @return true if session is active. Otherwise, false
     */
    private boolean hasActiveSession(WebRequest req) {
        ConnectionContext session = req.getRequestContext().getSession();
        return session != null && !session.isClosed();
    }

    /**
     * Checks if request method matches pattern.
     *
     * @param ctx request context
     * @return true if method matches. Otherwise, false.
     */
    private boolean isMethodMatch(RequestContext ctx) {
        return methodFilter.equalsIgnoreCase(ctx.getRequest().getMethod());
    }

    /**
     * Checks if URL has HTTP scheme.
     *
     * @param ctx request context
     * @return true if HTTP scheme matches. Otherwise, false.
     */
    private boolean isHttpRequest(RequestContext ctx) {
        return isHttpScheme2(ctx.getRequest().getScheme());
    }

    /**
     * Check if URL has HTTPS scheme.
     *
     * @param ctx request context
     * @return true if HTTPS scheme matches. Otherwise, false.
     */
    private boolean isHttpsRequest(RequestContext ctx) {
        return isHttpsScheme(ctx.getRequest().getScheme());
    }

    /**
     * Checks if specified schema is HTTP.
     *
     * @param scheme URL schema
     * @return true if HTTP scheme matches. Otherwise, false.
     */
    private boolean isHttpScheme2(String scheme) {
        return httpScheme.equalsIgnoreCase(scheme);
    }

    /**
     * Checks if specified schema is HTTPS.
     *
     * @param scheme URL schema
     * @return true if HTTPS scheme matches. Otherwise, false.
     */
    private boolean isHttpsScheme(String scheme) {
        return httpsScheme.equalsIgnoreCase(scheme);
    }

    /**
     * Checks if specified schema is allowed.
     *
     * @param scheme URL schema
     * @return true if scheme allowed. Otherwise, false.
     */
    private boolean isSchemeAllowed(String scheme) {
        return (isHttpScheme2(scheme) && httpEnabled) || (isHttpsScheme(scheme) && httpsEnabled);
    }

    /**
     * Logs initialization message.
     */
    private void logInit() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[23]);
        }
    }

    /**
     * Logs start message.
     */
    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[46], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    /**
     * Logs stop message.
     */
    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[51], context.getName()));
        }
    }

    /**
     * Logs dispose message.
     */
    private void logDispose() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[25]);
        }
    }

    /**
     * Logs warning message.
     *
     * @param message  warning message
     * @param thrown throwable
     */
    private void logWarning(String message, Exception thrown) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, thrown);
        }
    }

    /**
     * Logs warning message for missing command.
     *
     * @param commandName command name
     */
    private void logMissingCommand(String commandName) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[45], commandName));
        }
    }

    /**
     * Applies xor operation to characters.
     *
     * @param input input string to convert
     * @return array of characters
     */
    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 16;
        }
        return chars;
    }

    /**
     * Decodes specified array of xor'ed characters.
     *
     * @param chars array of characters
     * @return decoded string
     */
    private static String xorDecode(char[] chars) {
        for (int index = 0, length = chars.length; index < length; ++index) {
            int xor;
            switch (index % 5) {
                case 0:
                    xor = 40;
                    break;
                case 1:
                    xor = 41;
                    break;
                case 2:
                    xor = 46;
                    break;
                case 3:
                    xor = 8;
                    break;
                default:
                    xor = 16;
                    break;

            }
            chars[index] ^= xor;
        }
        return new String(chars).intern();
    }

}
