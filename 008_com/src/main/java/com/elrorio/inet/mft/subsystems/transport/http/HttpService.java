/*
 * Serves web requests for one domain. It binds itself on the domain's event context and on that
 * context's enclosed context, ignores requests for other domains or disallowed schemes, and routes
 * download, email-generation, login and session commands down separate paths. Login builds a
 * ConnectionContext on the inner context, authenticates and connects a TransferSession, and stores
 * both on the request context; logout reverses this through the stored session. actualStart links
 * the inner context to the domain context and binds the converters before attach, and actualStop
 * undoes these steps in reverse. It also answers language, icon, drop-zone form and transfer-list
 * requests, and persists submitted transfers while holding the repository's lock.
 */
package com.elrorio.inet.mft.subsystems.transport.http;

import com.elrorio.inet.OperationRegistry;
import com.elrorio.inet.NamedConnectionEvent;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.managedtransfer.Domain;
import com.elrorio.inet.managedtransfer.ResourceEvent;
import com.elrorio.inet.managedtransfer.IconRequestHandler;
import com.elrorio.inet.managedtransfer.IconRequest;
import com.elrorio.inet.managedtransfer.DomainResourceHandler;
import com.elrorio.inet.managedtransfer.ProcessRequest;
import com.elrorio.inet.managedtransfer.DomainResourceLoader;
import com.elrorio.inet.managedtransfer.ProcessRequestHandler;
import com.elrorio.inet.managedtransfer.TransferListRequest;
import com.elrorio.inet.managedtransfer.TransferListRequestHandler;
import com.elrorio.inet.managedtransfer.ResourceEventHandler;
import com.elrorio.inet.managedtransfer.AccountRequest2;
import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;
import com.elrorio.inet.mft.subsystems.adhoctransfer.AdHocTransferAdviceRepository;
import com.elrorio.inet.mft.subsystems.adhoctransfer.web.AdHocTransferValueRequest;
import com.elrorio.inet.mft.subsystems.adhoctransfer.web.SubmitAdHocTransferMsg;
import com.elrorio.inet.mft.subsystems.dropzone.web.DropZoneFormsRequest;
import com.elrorio.inet.mft.subsystems.dropzone.web.DropZoneFormsHandler;
import com.elrorio.inet.mft.subsystems.PasswordChangeHandler;
import com.elrorio.inet.mft.subsystems.transport.UserAuthenticator;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.transport.ConnectionEventHandler;
import com.elrorio.inet.mft.subsystems.transport.ProtocolReplyEventHandler;
import com.elrorio.inet.mft.subsystems.transport.ConnectionListener;
import com.elrorio.inet.mft.subsystems.transport.RedirectionUrlHandler;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.mft.transport.web.common.LogoutRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebConnection;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.common.WebRequest;
import com.elrorio.inet.mft.transport.web.servlet.view.LoginView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.storage.ProcessException;
import com.elrorio.inet.mft.transport.web.storage.http.messages.RefreshMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.AutoLogoutToken;
import com.elrorio.inet.mft.transport.web.tokens.UiToken;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.managedtransfer.IdleRequest;
import com.elrorio.inet.ConnectionEvent2;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.ConnectionContext2;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.RequestFailedException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.CustomRedirection;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.ResetPasswordRedirection;
import com.elrorio.inet.vfs.DirectoryEntry2;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.FileEntry;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.RequestFailure;
import com.elrorio.inet.RequestFailedException2;
import com.elrorio.inet.NamedRequest3;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handler for web, logout, resource, language, icon, drop-zone form, transfer-list and process
 * requests; attach decides which of the two contexts each one is bound on.
 */
public class HttpService extends AbstractService<EventContext> implements
                                                               WebRequest.Handler,
                                                               LogoutRequest.Handler,
                                                               ResourceEventHandler,
                                                               DomainResourceHandler,
                                                               IconRequestHandler,
                                                               DropZoneFormsHandler,
                                                               TransferListRequestHandler,
                                                               ProcessRequestHandler {

    /**
     * Compared case-insensitively against the servlet request's method and scheme by isGetMethod,
     * isPostMethod, isHttpScheme and isHttpsScheme.
     */
    private static final String GET_METHOD = decode(prepare(""));
    private static final String POST_METHOD = decode(prepare(""));
    private static final String HTTP_SCHEME = decode(prepare(""));
    private static final String HTTPS_SCHEME = decode(prepare(""));

    /**
     * Matched against RequestContext.getCommandName in handle(WebRequest); where each is tested
     * there decides whether it needs the HTML user interface.
     */
    private static final String LOGIN_CMD = decode(prepare(""));
    private static final String DOWNLOAD_CMD = decode(prepare(""));

    private static final String GENERATE_EMAIL_CMD = decode(prepare(""));

    /**
     * Context on which each per-request ConnectionContext is created and the converters are bound;
     * actualStart sets its enclosed context to this service's context.
     */
    private final EventContext innerContext;
    /**
     * These two flags decide whether a request is serviced at all (isSchemeAllowed) and are
     * checked again at login (assertSchemeSupported).
     */
    private final boolean httpAllowed;
    private final boolean httpsAllowed;
    private final String redirectionUrl;
    private final boolean showLoginInfo;
    private final boolean showAccountLink;
    private final boolean showButtonsShortcuts;
    private final boolean showTransferType;
    private final boolean showSearch;
    private final boolean documentViewerEnabled;
    private final boolean emailFileTransferEnabled;
    /**
     * Copied as an attribute into every ConnectionContext that createSession builds, together with
     * the display flags above.
     */
    private final long connectionTimeout;
    /**
     * Keyed by language code; handle(DomainResourceLoader) falls back to the entry stored under
     * the empty-string key.
     */
    private final Map<String, TaggedProperties> languages;
    private final Map<String, byte[]> icons;
    /**
     * May be null, because the constructor does not assert it; null means no AutoLogoutToken is
     * put in the HTTP session.
     */
    private final AutoLogoutTimeout autoLogoutTimeout;
    /**
     * Master list of forms; handle(DropZoneFormsRequest) filters a copy, so this list is never
     * changed here.
     */
    private final List<Form> uploadForms;
    /**
     * handle(ProcessRequest) holds this object's monitor while it adds, saves and rolls back, so
     * two ProcessRequests cannot interleave.
     */
    private final AdHocTransferAdviceRepository transferRepository;
    private final ConnectionListener connectionService;
    private final UserAuthenticator authenticationService;
    private final RemoteFileSystem operationService;
    private final ConnectionEventHandler sessionEventConverter;
    private final ProtocolReplyEventHandler transportEventConverter;
    private final PasswordChangeHandler passwordService;
    private final Logger logger;
    /**
     * Filled once in the static block; the indexes serve as the logger name, log messages,
     * attribute keys and error keys in the methods below.
     */
    private static final String[] STRINGS;

    static {
        // Sized 64 to match indexes 0 to 63, which toString, login and the logging methods use
        // directly.
        String[] strings = new String[64];
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        strings[3] = decode(prepare(""));
        strings[4] = decode(prepare(""));
        strings[5] = decode(prepare(""));
        strings[6] = decode(prepare(""));
        strings[7] = decode(prepare(""));
        strings[8] = decode(prepare(""));
        strings[9] = decode(prepare(""));
        strings[10] = decode(prepare(""));
        strings[11] = decode(prepare(""));
        strings[12] = decode(prepare(""));
        strings[13] = decode(prepare(""));
        strings[14] = decode(prepare(""));
        strings[15] = decode(prepare(""));
        strings[16] = decode(prepare(""));
        strings[17] = decode(prepare(""));
        strings[18] = decode(prepare(""));
        strings[19] = decode(prepare(""));
        strings[20] = decode(prepare(""));
        strings[21] = decode(prepare(""));
        strings[22] = decode(prepare(""));
        strings[23] = decode(prepare(""));
        strings[24] = decode(prepare(""));
        strings[25] = decode(prepare(""));
        strings[26] = decode(prepare(""));
        strings[27] = decode(prepare(""));
        strings[28] = decode(prepare(""));
        strings[29] = decode(prepare(""));
        strings[30] = decode(prepare(""));
        strings[31] = decode(prepare(""));
        strings[32] = decode(prepare(""));
        strings[33] = decode(prepare(""));
        strings[34] = decode(prepare(""));
        strings[35] = decode(prepare(""));
        strings[36] = decode(prepare(""));
        strings[37] = decode(prepare(""));
        strings[38] = decode(prepare(""));
        strings[39] = decode(prepare(""));
        strings[40] = decode(prepare(""));
        strings[41] = decode(prepare(""));
        strings[42] = decode(prepare(""));
        strings[43] = decode(prepare(""));
        strings[44] = decode(prepare(""));
        strings[45] = decode(prepare(""));
        strings[46] = decode(prepare(""));
        strings[47] = decode(prepare(""));
        strings[48] = decode(prepare(""));
        strings[49] = decode(prepare(""));
        strings[50] = decode(prepare(""));
        strings[51] = decode(prepare(""));
        strings[52] = decode(prepare(""));
        strings[53] = decode(prepare(""));
        strings[54] = decode(prepare(""));
        strings[55] = decode(prepare(""));
        strings[56] = decode(prepare(""));
        strings[57] = decode(prepare(""));
        strings[58] = decode(prepare(""));
        strings[59] = decode(prepare(""));
        strings[60] = decode(prepare(""));
        strings[61] = decode(prepare(""));
        strings[62] = decode(prepare(""));
        strings[63] = decode(prepare(""));
        // Published only after every slot is filled, so no method reads a partly built array.
        STRINGS = strings;
    }

    /**
     * Asserts non-null on the context, both maps, the form list, the repository and all the
     * services; redirectionUrl and autoLogoutTimeout are stored unchecked.
     */
    public HttpService(
        EventContext innerContext,
        boolean httpAllowed,
        boolean httpsAllowed,
        String redirectionUrl,
        boolean showLoginInfo,
        boolean showAccountLink,
        boolean showButtonsShortcuts,
        boolean showTransferType,
        boolean showSearch,
        boolean documentViewerEnabled,
        boolean emailFileTransferEnabled,
        long connectionTimeout,
        Map<String, TaggedProperties> languages,
        Map<String, byte[]> icons,
        AutoLogoutTimeout autoLogoutTimeout,
        List<Form> uploadForms,
        AdHocTransferAdviceRepository transferRepository,
        ConnectionListener connectionService,
        UserAuthenticator authenticationService,
        RemoteFileSystem operationService,
        ConnectionEventHandler sessionEventConverter,
        ProtocolReplyEventHandler transportEventConverter,
        PasswordChangeHandler passwordService
    ) {
        Assert.notNull(innerContext);
        this.innerContext = innerContext;

        this.httpAllowed = httpAllowed;
        this.httpsAllowed = httpsAllowed;
        this.redirectionUrl = redirectionUrl;
        this.showLoginInfo = showLoginInfo;
        this.showAccountLink = showAccountLink;
        this.showButtonsShortcuts =  showButtonsShortcuts;
        this.showTransferType = showTransferType;
        this.showSearch = showSearch;
        this.documentViewerEnabled = documentViewerEnabled;
        this.emailFileTransferEnabled = emailFileTransferEnabled;
        this.connectionTimeout = connectionTimeout;

        Assert.notNull(languages);
        this.languages = languages;

        Assert.notNull(icons);
        this.icons = icons;

        this.autoLogoutTimeout = autoLogoutTimeout;

        Assert.notNull(uploadForms);
        this.uploadForms = uploadForms;

        Assert.notNull(transferRepository);
        this.transferRepository = transferRepository;

        Assert.notNull(connectionService);
        this.connectionService = connectionService;

        Assert.notNull(authenticationService);
        this.authenticationService = authenticationService;

        Assert.notNull(operationService);
        this.operationService = operationService;

        Assert.notNull(sessionEventConverter);
        this.sessionEventConverter = sessionEventConverter;

        Assert.notNull(transportEventConverter);
        this.transportEventConverter = transportEventConverter;

        Assert.notNull(passwordService);
        this.passwordService = passwordService;

        // Must be assigned before logServiceCreated runs, because that method reads the logger.
        logger = Logger.getLogger(STRINGS[42]);
        logServiceCreated();
    }

    public void handle(ResourceEvent event) {
        // A scheme that matches neither HTTP_SCHEME nor HTTPS_SCHEME gives false. For example,
        // with httpAllowed true and httpsAllowed false, a scheme equal to HTTPS_SCHEME gives
        // false.
        event.setAllowed(isSchemeAllowed(event.getScheme()));
    }

    public void handle(WebRequest request) {

        // Returning without setHandled leaves other-domain or disallowed-scheme requests for other
        // handlers.
        if (!isServicedRequest(request)) {
            return;
        }

        String command = request.getRequestContext().getCommandName();
        try {

            // Download and email generation are tested before isUserInterfaceAllowed, so they work
            // without the HTML UI; login and session commands need it.
            if (DOWNLOAD_CMD.equals(command)) {
                proccessDownloadRequest(request);
                return;
            }

            if (GENERATE_EMAIL_CMD.equals(command)) {
                proccessGenerateEmailRequest(request);
                return;
            }

            // isUserInterfaceAllowed may throw; like every exception on this path, it is caught
            // below and only logged.
            if (isUserInterfaceAllowed(request)) {

                if (LOGIN_CMD.equals(command)) {
                    processLoginRequest(request);
                    return;
                }

                // A command is processed only when the request already carries a session that
                // isCommandRequest accepts; otherwise the request is left unhandled.
                if (isCommandRequest(request)) {
                    proccessSessionRequest(command, request);
                }
            }
        } catch (Exception e) {
            // The sub-methods mark the request handled in their own finally blocks; an exception
            // that escapes before them leaves it unhandled.
            logError(STRINGS[33], e);
        }
    }

    public boolean handle(LogoutRequest request, EventContext requestContext) {

        // Returning false lets a handler for another domain take the logout.
        if (!isServicedDomain(requestContext.getName())) {
            return false;
        }

        ConnectionContext connectionContext = request.getSession();
        // logout reads the TransferSession stored on the ConnectionContext, so it must run before
        // shutdown tears that context down.
        logout(connectionContext);
        connectionContext.shutdown();

        return true;
    }

    public void handle(DomainResourceLoader request) {

        // An already handled loader is left untouched, so the first domain to answer wins.
        if (!isServicedDomain(request.getDomain()) || request.isHandled()) {
            return;
        }

        Locale locale = request.getLocale();
        // Looks up by language only, so a locale of German in Switzerland uses the key for German;
        // if neither that key nor the fallback exists, null is set.
        TaggedProperties tp = languages.get(locale.getLanguage());
        if (null == tp) {
            tp = languages.get("");
        }

        request.setProperties(tp);
    }

    public void handle(IconRequest request) {
        // An unknown icon name leaves the request unchanged rather than setting an empty icon.
        if (isServicedDomain(request.getDomain()) && !request.isHandled()) {
            byte[] icon = icons.get(request.getName());
            if (null != icon) {
                request.setIcon(icon);
            }
        }
    }

    public boolean handle(DropZoneFormsRequest request, EventContext domainContext) {

        // The drop-zone id is compared with this context's name, in the same way other requests
        // compare their domain.
        if (!isServicedDomain(request.getDropZoneId())) {
            return false;
        }

        Account account;
        try {
            // Uses the inherited service context, not the domainContext parameter; a failed
            // account lookup answers false.
            account = context.post(new AccountRequest2(request.getSecondaryId())).getAccount();
        } catch (Request.RequestException e) {
            return false;
        }

        // Filtering works on a copy, so removals do not alter the shared uploadForms list.
        List<Form> resultForms = new LinkedList<Form>(uploadForms);
        
        // With no account the group list is empty, so every form is removed below.
        Collection<String> accountGroups = null != account ? account.getGroups() : Collections.<String>emptyList();
        
        for (Iterator<Form> it = resultForms.iterator(); it.hasNext(); ) {
            Form form = it.next();
            String formGroup = form.getGroup();
            // A form is kept when it is enabled and its group is one of the account's groups. For
            // example, forms A (enabled, g1), B (disabled, g1) and C (enabled, g2) with account
            // groups {g1} leave just A.
            if (!form.isEnabled() || !accountGroups.contains(formGroup)) {
                it.remove();
            }
        }
        
        request.setForms(Collections.unmodifiableList(resultForms));
        
        return true;
    }
    
    public boolean handle(TransferListRequest request, EventContext context) {
        // Performs no domain check and reports success in every case.
        request.setTransfers(transferRepository.values());
        return true;
    }
    
    public boolean handle(ProcessRequest request, EventContext context) {

        // Exceptions other than IOException pass through to the caller, and no rollback happens
        // for them.
        Collection values = request.getTransfers();
        
        synchronized (transferRepository) {

            try {
                // putAll and save run under the same lock, so a failed save can undo its own
                // additions before another request adds more.
                transferRepository.putAll(values);
                transferRepository.save();
                return true;
            } catch (IOException e) {
                // Rolls back the in-memory additions when saving fails, leaving the repository as
                // it was before this call apart from entries that were already present.
                transferRepository.removeAll(values);
                return false;
            }
        }
    }

    @Override
    public String toString() {
        // Logged at CONFIG level by logServiceStarted; lists configuration only, not the services.
        return STRINGS[61] + innerContext +
            STRINGS[47] + httpAllowed +
            STRINGS[49] + httpsAllowed +
            STRINGS[55] + redirectionUrl + '\'' +
            STRINGS[59] + showLoginInfo +
            STRINGS[48] + showAccountLink +
            STRINGS[56] + showButtonsShortcuts +
            STRINGS[58] + showTransferType +
            STRINGS[60] + showSearch +
            STRINGS[52] + documentViewerEnabled +
            STRINGS[57] + emailFileTransferEnabled +
            STRINGS[54] + connectionTimeout +
            STRINGS[51] + languages +
            STRINGS[53] + icons.toString() +
            STRINGS[46] + autoLogoutTimeout +
            STRINGS[50] + uploadForms +
            STRINGS[62] + transferRepository +
            '}';
    }

    @Override
    protected void actualStart() throws Exception {
        // The start event is fired before any handler is bound, and the stop event is fired after
        // all of them are unbound.
        new ServiceStartEvent(context, STRINGS[31], "", 0, true).fire();
        logServiceStarted();
        
        // Links the inner context to this context; it must precede attachConverters and attach, so
        // that events raised on per-connection contexts can reach the domain once requests arrive.
        innerContext.setEnclosedContext(context);
        attachConverters();
        
        attach();
    }

    @Override
    protected void actualStop() {
    	// Fired on the inner context before detaching, while the converters are still bound to
    	// receive it.
    	new ConnectionEvent2(innerContext).fire();

        // detach runs before detachConverters, the reverse of the start order, so no new web
        // request can build a connection after its converters are gone.
        detach();
        detachConverters();
        
        new ServiceStopEvent(context, STRINGS[31], "", 0).fire();
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        logServiceDisposed();
    }

    /**
     * Binds ResourceEvent and three requests on the service context, and the web-facing handlers
     * on its enclosed context. If the enclosed context is null at this moment, those handlers are
     * not bound.
     */
    protected void attach() {
        context.bind(ResourceEvent.class, this);
        context.attach(this, TransferListRequest.class);
        context.attach(this, ProcessRequest.class);
        context.attach(this, LogoutRequest.class);
        
        EventContext enclosedContext = context.getEnclosedContext();
        if (null != enclosedContext) {
            enclosedContext.bind(WebRequest.class, this);
            enclosedContext.bind(DomainResourceLoader.class, this);
            enclosedContext.bind(IconRequest.class, this);
            enclosedContext.bind(DropZoneFormsRequest.class, this);
        }
    }
    
    /**
     * Must mirror attach call for call; a missing unbind would leave this instance receiving
     * events after stop.
     */
    protected void detach() {
        context.unbind(ResourceEvent.class, this);
        context.detach(this, TransferListRequest.class);
        context.detach(this, ProcessRequest.class);
        context.detach(this, LogoutRequest.class);
        
        EventContext enclosedContext = context.getEnclosedContext();
        if (null != enclosedContext) {
            enclosedContext.unbind(WebRequest.class, this);
            enclosedContext.unbind(DomainResourceLoader.class, this);
            enclosedContext.unbind(IconRequest.class, this);
            enclosedContext.unbind(DropZoneFormsRequest.class, this);
        }
    }

    /**
     * Each listener is bound to PayloadEvent, which createSession dispatches with every new
     * ConnectionContext, so all of them see each web connection.
     */
    private void attachConverters() {
        innerContext.bind(PayloadEvent.class, connectionService);
        innerContext.bind(PayloadEvent.class, sessionEventConverter);
        innerContext.bind(PayloadEvent.class, transportEventConverter);
        innerContext.bind(PayloadEvent.class, authenticationService);
        innerContext.bind(PayloadEvent.class, passwordService);
    }

    private void detachConverters() {
        innerContext.unbind(PayloadEvent.class, connectionService);
        innerContext.unbind(PayloadEvent.class, sessionEventConverter);
        innerContext.unbind(PayloadEvent.class, transportEventConverter);
        innerContext.unbind(PayloadEvent.class, authenticationService);
        innerContext.unbind(PayloadEvent.class, passwordService);
    }

    /**
     * Exact, case-sensitive comparison with the context name; a null domain name gives false.
     */
    private boolean isServicedDomain(String domainName) {
        return context.getName().equals(domainName);
    }

    private boolean isServicedRequest(WebRequest request) {
        return isServicedDomain(request.getDomain()) && isSchemeAllowed(request.getRequest().getScheme());
    }

    /**
     * Requires both the web configuration's permission and the HTML UI token on the request
     * context.
     */
    private boolean isUserInterfaceAllowed(WebRequest request) throws Exception {
        RequestContext requestContext = request.getRequestContext();
        return requestContext.getWebConfiguration().isUserInterfaceAllowed(1)
            && UiToken.HTML.equals(requestContext.getUI());
    }

    /**
     * The key may be null, as assertRequestMethodSupported and proccessGenerateEmailRequest pass;
     * the message and key end up in the response result.
     */
    private void assertIsTrue(boolean flag, String message, String key) throws ProcessException {
        if (!flag) {
            throw new ProcessException(message, key);
        }
    }

    private void assertDomainStarted() throws ProcessException {
        // When the context is not a Domain, the check passes without looking at any state.
        if (context instanceof Domain) {
            Domain domain = (Domain) context;
            assertIsTrue(domain.isRunning(), STRINGS[30], STRINGS[29]);
        }
    }

    private void assertDomainActive() throws ProcessException {
        if (context instanceof Domain) {
            Domain domain = (Domain) context;
            // Also accepts a paused domain, so existing sessions keep working while paused,
            // whereas login and download need a running domain.
            assertIsTrue(domain.isRunning() || domain.isPaused(), STRINGS[30], STRINGS[29]);
        }
    }

    private void processLoginRequest(WebRequest httpRequest){
        try {
            assertDomainStarted();
            RequestContext requestContext = httpRequest.getRequestContext();

            // Closes any current session first, so a failed login leaves the request without a
            // session.
            requestContext.closeSession();
            
            assertRequestMethodSupported(httpRequest, requestContext);
            TransferSession session = login(httpRequest, requestContext);
            new RedirectView(loginRedirectionUrl(session, httpRequest))
                .render(httpRequest.getRequest(), httpRequest.getResponse());
        } catch (ProcessException e) {
            // Only ProcessException is turned into a login view with an error; other exceptions
            // escape to handle(WebRequest) after finally marks the request handled.
            logger.log(Level.INFO, STRINGS[63], e);
            e.setupResult(httpRequest.getResponseResult());
            renderLoginView(httpRequest);
        } finally {
            httpRequest.setHandled();
        }
    }

    private String loginRedirectionUrl(TransferSession session, WebRequest httpRequest) {
        LoginRedirection redirection;

        // Order of choice: a required password reset (which keeps the continue path), then a
        // non-empty continue path, then the account's own redirection.
        if (session.account.isPasswordResetRequired()) {
            redirection = new ResetPasswordRedirection(session.account, httpRequest.getContinuePath());
        } else if (StringTools.isValidString(httpRequest.getContinuePath())) {
            redirection = new CustomRedirection(httpRequest.getContinuePath());
        } else {
            redirection = session.account.getLoginRedirection();
        }

        // The redirection object is turned into a URL by the RedirectionUrlHandler visitor built
        // on this context.
        return redirection.accept(new RedirectionUrlHandler(context));
    }

    private void assertRequestMethodSupported(WebRequest httpRequest, RequestContext requestContext) throws ProcessException {
        // GET is accepted only as an auto-login, that is, GET with both domain and login present.
        // A GET without a login fails with a null key, while POST and other methods pass.
        assertIsTrue(!isGetMethod(requestContext) || isAutoLogin(httpRequest), STRINGS[41], null);
    }

    private void assertSchemeSupported(WebRequest httpRequest,
                                       RequestContext requestContext) throws ProcessException {
        // A scheme that matches neither constant passes both checks.
        assertIsTrue(!isHttpScheme(requestContext) || httpAllowed, STRINGS[39], STRINGS[36]);
        assertIsTrue(!isHttpsScheme(requestContext) || httpsAllowed, STRINGS[37], STRINGS[38]);
    }

    private void assertUsernameProvided(WebRequest httpRequest) throws ProcessException {
        assertIsTrue(StringTools.isValidString(httpRequest.getLogin()), STRINGS[45], STRINGS[44]);
    }

    private boolean isAutoLogin(WebRequest httpRequest) {
        return isGetMethod(httpRequest.getRequestContext())
            && StringTools.isValidString(httpRequest.getDomain())
            && StringTools.isValidString(httpRequest.getLogin());
    }

    private void renderLoginView(WebRequest httpRequest) {
        LoginView loginView = new LoginView();
        loginView.initView(httpRequest.getRequestContext(), httpRequest.getResponseContext());
        loginView.render(httpRequest.getRequest(), httpRequest.getResponse());
    }

    private TransferSession login(WebRequest httpRequest, RequestContext requestContext) throws ProcessException {
        // Username and scheme are checked before any connection is built, so these failures leave
        // nothing to shut down.
        assertUsernameProvided(httpRequest);
        assertSchemeSupported(httpRequest, requestContext);

        // Building the context dispatches a PayloadEvent, so the converters are already attached
        // when authentication runs.
        ConnectionContext connectionContext = createSession(httpRequest.getRequest());
        try {
            // The remote address and port are checked before the session exists; a refusal
            // surfaces as an exception handled by the catch blocks below.
            verifyConnectionPermissions(connectionContext);
            TransferSession session = newOperationContext(connectionContext.getConnection(), httpRequest);
            // The session is registered before authenticating, so logout and other lookups through
            // OPERATION_CONTEXT can find it.
            OperationRegistry.OPERATION_CONTEXT.set(connectionContext, session);
            
            authenticationService.login(session, httpRequest.getLogin(), httpRequest.getPassword());
            operationService.connect(session);

            // The HTTP session is set up only after login and connect both succeed.
            setupHttpSession(httpRequest, connectionContext);
            
            return session;
        } catch (RequestFailure e) {
            // Records the failure message on the connection context before shutting it down.
            connectionContext.setAttribute(STRINGS[11], e.getMessage());
            connectionContext.shutdown();
            throw new ProcessException(STRINGS[4], STRINGS[16]);
        } catch (RequestFailedException e) {
            connectionContext.setAttribute(STRINGS[11], e.getMessage());
            connectionContext.shutdown();
            throw new ProcessException(STRINGS[9], STRINGS[14]);
        } catch (RequestFailedException2 e) {
            connectionContext.setAttribute(STRINGS[11], e.getMessage());
            connectionContext.shutdown();
            throw new ProcessException(STRINGS[9], STRINGS[14]);
        } catch (FileEntry e) {
            connectionContext.shutdown();
            throw new ProcessException(STRINGS[8], STRINGS[5]);
        } catch (DirectoryEntry2 e) {
            connectionContext.shutdown();
            throw new ProcessException(STRINGS[6], STRINGS[10]);
        } catch (SecurityException e) {
            // Stores a fixed message from STRINGS instead of the exception's own text.
            connectionContext.setAttribute(STRINGS[11], STRINGS[13]);
            connectionContext.shutdown();
            throw new ProcessException(STRINGS[12], STRINGS[7]);
        } catch (Exception e) {
            connectionContext.shutdown();
            // The generic case appends the exception to the message and keeps it as the cause.
            throw new ProcessException(STRINGS[15] + e, e, STRINGS[3]);
        }
    }

    private void logout(ConnectionContext connectionContext) {
        // Expects a TransferSession stored earlier under OPERATION_CONTEXT by login.
        TransferSession session = (TransferSession) OperationRegistry.OPERATION_CONTEXT.get(connectionContext);
        authenticationService.logout(session);
        session.clearSession();
    }

    private ConnectionContext createSession(HttpServletRequest request) {

        // Wraps the servlet request in a WebConnection and attaches it to the inner context.
        ConnectionContext connectionContext = new ConnectionContext2(
                innerContext,
                new WebConnection(request, null, null),
                true
        );

        // Attributes are set before the PayloadEvent below, so listeners handling that event
        // already see them.
        connectionContext.setAttribute(STRINGS[17], redirectionUrl);
        connectionContext.setAttribute(STRINGS[18], showLoginInfo);
        connectionContext.setAttribute(STRINGS[22], showAccountLink);
        connectionContext.setAttribute(STRINGS[27], showButtonsShortcuts);
        connectionContext.setAttribute(STRINGS[25], connectionTimeout);
        connectionContext.setAttribute(STRINGS[19], showTransferType);
        connectionContext.setAttribute(STRINGS[24], documentViewerEnabled);
        connectionContext.setAttribute(STRINGS[26], emailFileTransferEnabled);
        connectionContext.setAttribute(STRINGS[20], uploadForms);
        // searchingAllowed is called only when showSearch is true, because && short-circuits.
        connectionContext.setAttribute(STRINGS[21], showSearch && searchingAllowed());

        new PayloadEvent(innerContext, connectionContext).dispatch();
        new NamedConnectionEvent(connectionContext, STRINGS[23]).fire();

        return connectionContext;
    }

    private boolean searchingAllowed() {
        try {
            // Any failure gives false, including a NullPointerException when no enclosed context
            // is set.
            context.getEnclosedContext().post(new IdleRequest());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void verifyConnectionPermissions(ConnectionContext connectionContext) throws Request.RequestException {
        connectionContext.post(new NamedRequest3(connectionContext.getConnection().getRemoteAddress(), connectionContext.getConnection().getRemotePort(), true));
    }

    private void setupHttpSession(WebRequest httpRequest, ConnectionContext connection) {
        RequestContext request = httpRequest.getRequestContext();
        request.setSession(connection);
        // Stores the request's domain, login and password in an AuthToken on the request context.
        request.setAuthentication(new AuthToken(httpRequest.getDomain(), httpRequest.getLogin(), httpRequest.getPassword()));
        
        if (null != autoLogoutTimeout) {
            // Stored under the class name of AutoLogoutToken as the attribute key, when a timeout
            // is configured.
            AutoLogoutToken autologoutToken = new AutoLogoutToken(autoLogoutTimeout.getValue(), autoLogoutTimeout.getCancelTimeout());
            request.setHttpSessionAttribute(AutoLogoutToken.class.getName(), autologoutToken);
        }
    }
    
    /**
     * Download runs without authentication: it builds a connection, connects a session and lets
     * AdHocTransferValueRequest produce the response.
     */
    private void proccessDownloadRequest(WebRequest httpRequest) {

        ConnectionContext connectionContext = null;
        try {
            assertDomainStarted();

            connectionContext = createSession(httpRequest.getRequest());
            
            TransferSession session = newOperationContext(connectionContext.getConnection(), httpRequest);
            OperationRegistry.OPERATION_CONTEXT.set(connectionContext, session);
            
            httpRequest.getRequestContext().setSession(connectionContext);
            operationService.connect(session);
            new AdHocTransferValueRequest(httpRequest.getRequestContext(), httpRequest.getResponseContext()).process();
        } catch (ProcessException e) {
            logError(STRINGS[34], e);
            // A ProcessException, such as a domain that is not running, answers 403; any other
            // exception answers 500.
            sendError(httpRequest.getResponse(), HttpServletResponse.SC_FORBIDDEN);
        } catch (Exception e) {
            logError(STRINGS[34], e);
            sendError(httpRequest.getResponse(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            // The connection built for the download is shut down on every path once it exists.
            if (null != connectionContext) {
                connectionContext.shutdown();
            }
            httpRequest.setHandled();
        }
    }
    
    private void proccessGenerateEmailRequest(WebRequest httpRequest) {

        RequestContext request = httpRequest.getRequestContext();
        ResponseContext response = httpRequest.getResponseContext();
        
        try {
            assertDomainStarted();
            // Only POST is accepted; any other method fails the same assertion as an unsupported
            // GET login.
            assertIsTrue(isPostMethod(request), STRINGS[41], null);
  
            // Reuses the full login path, so credentials, scheme and connection permissions are
            // checked before the message is submitted.
            login(httpRequest, request);
            new SubmitAdHocTransferMsg(request, response).process();
        } catch (ProcessException e) {
            logError(STRINGS[40], e);
            sendError(httpRequest.getResponse(), HttpServletResponse.SC_FORBIDDEN);
        } catch (Exception e) {
            logError(STRINGS[40], e);
            sendError(httpRequest.getResponse(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            // Closes the session opened by login so it does not outlive this request.
            request.closeSession();
            httpRequest.setHandled();
        }
    }
    
    private void proccessSessionRequest(String command, WebRequest httpRequest) {
        try {
            // Needs a running or paused domain, in contrast with login and download.
            assertDomainActive();

            RequestContext requestContext = httpRequest.getRequestContext();
            ResponseContext responseContext = httpRequest.getResponseContext();

            // A ResponseResult carried on the servlet request, if any, replaces the response
            // context's result before the message runs.
            ResponseResult responseResult = WebTools.getResponseResult(httpRequest.getRequest());
            if (null != responseResult) {
                responseContext.setResult(responseResult);
            }

            createMessage(command, requestContext, responseContext).process();
        } catch (ProcessException e) {
            logError(String.format(STRINGS[2], command), e);
            e.setupResult(httpRequest.getResponseResult());
            renderLoginView(httpRequest);
        } catch (Exception e) {
            logError(String.format(STRINGS[2], command), e);
            // Errors that are not ProcessException get the generic error key STRINGS[3], the same
            // key login uses for unexpected failures.
            httpRequest.getResponseResult().setErrorKey(STRINGS[3]);
            renderLoginView(httpRequest);
        } finally {
            httpRequest.setHandled();
        }
    }

    private WebMsg createMessage(String command, RequestContext requestContext, ResponseContext responseContext)
            throws Exception {

        // Message classes are stored as session attributes keyed by command name; handle has
        // checked that a session exists.
        Class msgClas = (Class) requestContext.getSession().getAttribute(command);
        if (null == msgClas) {
            // An unknown command falls back to RefreshMsg and logs a warning instead of failing.
            msgClas = RefreshMsg.class;
            logUnsupportedCommand(command);
        }

        // The class must have a public (RequestContext, ResponseContext) constructor; otherwise
        // the reflection exception reaches proccessSessionRequest's generic catch and the login
        // view is shown.
        Constructor constructor = msgClas.getConstructor(new Class[] {
            RequestContext.class,
            ResponseContext.class
        });

        return (WebMsg) constructor.newInstance(new Object[] {requestContext, responseContext});
    }

    private TransferSession newOperationContext(Connection connection, WebRequest httpRequest) {
        // Local and remote endpoints come from the connection, so they reflect the servlet
        // request's addresses.
        TransferSession session = new TransferSession(
            new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()),
            new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort())
        );
        // secured follows the servlet request's isSecure flag.
        session.secured = httpRequest.getRequest().isSecure();
        session.denied = session.secured;

        return session;
    }

    private boolean isCommandRequest(WebRequest httpRequest) {
        ConnectionContext connectionContext = httpRequest.getRequestContext().getSession();
        // True only when the request carries a session and that session's isActive() returns
        // false.
        return null != connectionContext && !connectionContext.isActive();
    }

    private boolean isGetMethod(RequestContext requestContext) {
        return GET_METHOD.equalsIgnoreCase(requestContext.getRequest().getMethod());
    }

    private boolean isPostMethod(RequestContext requestContext) {
        return POST_METHOD.equalsIgnoreCase(requestContext.getRequest().getMethod());
    }

    private boolean isHttpScheme(RequestContext requestContext) {
        return isHttpScheme(requestContext.getRequest().getScheme());
    }

    private boolean isHttpScheme(String scheme) {
        return HTTP_SCHEME.equalsIgnoreCase(scheme);
    }

    private boolean isHttpsScheme(RequestContext requestContext) {
        return isHttpsScheme(requestContext.getRequest().getScheme());
    }

    private boolean isHttpsScheme(String scheme) {
        return HTTPS_SCHEME.equalsIgnoreCase(scheme);
    }

    private boolean isSchemeAllowed(String scheme) {
        // A null scheme gives false, because equalsIgnoreCase(null) returns false.
        return (isHttpScheme(scheme) && httpAllowed) || (isHttpsScheme(scheme) && httpsAllowed);
    }

    private void sendError(HttpServletResponse response, int error) {
        try {
            response.sendError(error);
        } catch (IOException e) {
            // If sendError throws an IOException, the warning is logged and the status code is
            // still set on the response.
            logger.log(Level.WARNING, STRINGS[1] + error, e);
            response.setStatus(error);
        }
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[0]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(STRINGS[35], context.getName()));
        }
        // CONFIG level adds the full configuration from toString after the start message.
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(STRINGS[43], context.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[32]);
        }
    }

    private void logError(String message, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            // Logs at WARNING together with the exception, so its stack trace is kept.
            logger.log(Level.WARNING, message, e);
        }
    }

    private void logUnsupportedCommand(String command) {
        if (logger.isLoggable(Level.WARNING)) {
            // STRINGS[28] is a format string that takes the command name.
            logger.log(Level.WARNING, String.format(STRINGS[28], command));
        }
    }

    // Turns an encoded literal into characters, flipping the first one for one-character literals.
    private static char[] prepare(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }

    // XORs the characters with a repeating five-value key and returns the interned result.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles with i % 5. For example, i = 7 gives 2 and uses the third case, and
            // every fifth position takes the default branch.
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 92;
                    break;
            }
            // Overwrites the array in place; prepare passes a fresh array from toCharArray, so no
            // caller's data changes.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
