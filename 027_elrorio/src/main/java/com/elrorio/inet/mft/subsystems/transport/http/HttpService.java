package com.elrorio.inet.mft.subsystems.transport.http;

import com.elrorio.inet.ConnectionCheckRequest;
import com.elrorio.inet.TransferLimitsQuery;
import com.elrorio.inet.CloseEvent;
import com.elrorio.inet.AccountRequest;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ConnectionSession;
import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.AuthenticationResult;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.FlagEventHandler;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.EmailFileRequest2;
import com.elrorio.inet.mft.EmailFileRequestHandler2;
import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;
import com.elrorio.inet.mft.EmailFileListRequest;
import com.elrorio.inet.mft.MessageEventHandler;
import com.elrorio.inet.mft.EmailFileListRequestHandler;
import com.elrorio.inet.mft.subsystems.dropzone.web.FormsRequest;
import com.elrorio.inet.mft.subsystems.dropzone.web.FormsRequestHandler;
import com.elrorio.inet.mft.subsystems.PasswordChangeHandler;
import com.elrorio.inet.mft.subsystems.transport.PublicKeyAuthHandler;
import com.elrorio.inet.mft.subsystems.transport.ChannelHandler;
import com.elrorio.inet.mft.subsystems.transport.TransferEventForwarder;
import com.elrorio.inet.mft.subsystems.transport.RedirectionPathHandler;
import com.elrorio.inet.mft.subsystems.transport.ForwardingEventHandler;
import com.elrorio.inet.mft.subsystems.transport.UserConnectionEventHandler;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.transport.ReplyCommandEventHandler;
import com.elrorio.inet.mft.subsystems.transport.EventBridge;
import com.elrorio.inet.mft.AccessRuleEventHandler;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.mft.transport.web.WebSessionParameters;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebConnection;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.common.WebRequest;
import com.elrorio.inet.mft.transport.web.servlet.view.LoginView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.storage.ProcessException;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.email.EmailFileDescriptor;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.email.EmailFileRepository;
import com.elrorio.inet.mft.transport.web.storage.http.messages.EmailFileDownloadMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.EmailFileGenerateMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.RefreshMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.AutoLogoutToken;
import com.elrorio.inet.mft.transport.web.tokens.UiToken;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.mft.PassiveRequest;
import com.elrorio.inet.mft.FlagEvent;
import com.elrorio.inet.mft.ByteDataEvent;
import com.elrorio.inet.mft.PropertiesEvent;
import com.elrorio.inet.SessionException;
import com.elrorio.inet.AuthException;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.SessionInitializer;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HttpService extends AbstractService<EventContext>
    implements WebRequest.Handler,
               FlagEventHandler,
               AccessRuleEventHandler,
               MessageEventHandler,
               FormsRequestHandler,
               EmailFileRequestHandler2,
               EmailFileListRequestHandler {

    private static final String HTTP_SCHEME;
    private static final String HTTPS_SCHEME;
    private static final String GET_METHOD;
    private static final String POST_METHOD;
    private static final String DOWNLOAD_CMD;
    private static final String GENERATE_EMAIL_CMD;
    private static final String LOGIN_CMD;
    private static final String DEFAULT_URL = "";

    private final EventContext innerContext;

    private final boolean httpAllowed;
    private final boolean httpsAllowed;
    private final String redirectionUrl;
    private final boolean showLoginInfo;
    private final boolean showAccountLink;
    private final boolean showButtonsShortcuts;
    private final boolean showTransferType;
    private final boolean showSearch;
    private final boolean documentViewerEnabled;
    private final boolean useFlashUploadComponent;
    private final boolean emailFileTransferEnabled;
    private final long connectionTimeout;

    private final Map<String, TaggedProperties> languages;
    private final Map<String, byte[]> icons;
    private final AutoLogoutTimeout autoLogoutTimeout;
    private final List<Form> uploadForms;

    private final EmailFileRepository emailFileRepository;

    private final Logger logger;

    private UserConnectionEventHandler sessionEventConverter;
    private ChannelHandler connectionPermissionRequestConverter;
    private ReplyCommandEventHandler transportEventConverter;
    private EventBridge userEventConverter;
    private ForwardingEventHandler permissionRequestConverter;
    private PublicKeyAuthHandler authenticationRequestConverter;
    private PasswordChangeHandler passwordService;
    private TransferEventForwarder fileSystemEventConverter;

    private static final String[] strings;

    static {
        String[] values = new String[67];
        HTTP_SCHEME = unmask(toChars(""));
        DOWNLOAD_CMD = unmask(toChars(""));
        LOGIN_CMD = unmask(toChars(""));
        HTTPS_SCHEME = unmask(toChars(""));
        GENERATE_EMAIL_CMD = unmask(toChars(""));
        POST_METHOD = unmask(toChars(""));
        GET_METHOD = unmask(toChars(""));
        values[0] = unmask(toChars(""));
        values[1] = unmask(toChars(""));
        values[2] = unmask(toChars(""));
        values[3] = unmask(toChars(""));
        values[4] = unmask(toChars(""));
        values[5] = unmask(toChars(""));
        values[6] = unmask(toChars(""));
        values[7] = unmask(toChars(""));
        values[8] = unmask(toChars(""));
        values[9] = unmask(toChars(""));
        values[10] = unmask(toChars(""));
        values[11] = unmask(toChars(""));
        values[12] = unmask(toChars(""));
        values[13] = unmask(toChars(""));
        values[14] = unmask(toChars(""));
        values[15] = unmask(toChars(""));
        values[16] = unmask(toChars(""));
        values[17] = unmask(toChars(""));
        values[18] = unmask(toChars(""));
        values[19] = unmask(toChars(""));
        values[20] = unmask(toChars(""));
        values[21] = unmask(toChars(""));
        values[22] = unmask(toChars(""));
        values[23] = unmask(toChars(""));
        values[24] = unmask(toChars(""));
        values[25] = unmask(toChars(""));
        values[26] = unmask(toChars(""));
        values[27] = unmask(toChars(""));
        values[28] = unmask(toChars(""));
        values[29] = unmask(toChars(""));
        values[30] = unmask(toChars(""));
        values[31] = unmask(toChars(""));
        values[32] = unmask(toChars(""));
        values[33] = unmask(toChars(""));
        values[34] = unmask(toChars(""));
        values[35] = unmask(toChars(""));
        values[36] = unmask(toChars(""));
        values[37] = unmask(toChars(""));
        values[38] = unmask(toChars(""));
        values[39] = unmask(toChars(""));
        values[40] = unmask(toChars(""));
        values[41] = unmask(toChars(""));
        values[42] = unmask(toChars(""));
        values[43] = unmask(toChars(""));
        values[44] = unmask(toChars(""));
        values[45] = unmask(toChars(""));
        values[46] = unmask(toChars(""));
        values[47] = unmask(toChars(""));
        values[48] = unmask(toChars(""));
        values[49] = unmask(toChars(""));
        values[50] = unmask(toChars(""));
        values[51] = unmask(toChars(""));
        values[52] = unmask(toChars(""));
        values[53] = unmask(toChars(""));
        values[54] = unmask(toChars(""));
        values[55] = unmask(toChars(""));
        values[56] = unmask(toChars(""));
        values[57] = unmask(toChars(""));
        values[58] = unmask(toChars(""));
        values[59] = unmask(toChars(""));
        values[60] = unmask(toChars(""));
        values[61] = unmask(toChars(""));
        values[62] = unmask(toChars(""));
        values[63] = unmask(toChars(""));
        values[64] = unmask(toChars(""));
        values[65] = unmask(toChars(""));
        values[66] = unmask(toChars(""));
        strings = values;
    }

    public HttpService(EventContext innerContext,
                       boolean httpAllowed,
                       boolean httpsAllowed,
                       String redirectionUrl,
                       boolean showLoginInfo,
                       boolean showAccountLink,
                       boolean showButtonsShortcuts,
                       boolean showTransferType,
                       boolean showSearch,
                       boolean documentViewerEnabled,
                       boolean useFlashUploadComponent,
                       boolean emailFileTransferEnabled,
                       long connectionTimeout,
                       Map<String, TaggedProperties> languages,
                       Map<String, byte[]> icons,
                       AutoLogoutTimeout autoLogoutTimeout,
                       List<Form> uploadForms,
                       EmailFileRepository emailFileRepository) {

        Assert.notNull(innerContext);

        this.innerContext = innerContext;

        this.httpAllowed = httpAllowed;
        this.httpsAllowed = httpsAllowed;
        this.redirectionUrl = redirectionUrl;
        this.showLoginInfo = showLoginInfo;
        this.showAccountLink = showAccountLink;
        this.showButtonsShortcuts = showButtonsShortcuts;
        this.showTransferType = showTransferType;
        this.showSearch = showSearch;
        this.documentViewerEnabled = documentViewerEnabled;
        this.useFlashUploadComponent = useFlashUploadComponent;
        this.emailFileTransferEnabled = emailFileTransferEnabled;
        this.connectionTimeout = connectionTimeout;
        Assert.notNull(languages);
        this.languages = languages;
        Assert.notNull(icons);
        this.icons = icons;
        this.autoLogoutTimeout = autoLogoutTimeout;
        Assert.notNull(uploadForms);
        this.uploadForms = uploadForms;
        Assert.notNull(emailFileRepository);
        this.emailFileRepository = emailFileRepository;

        this.logger = Logger.getLogger(strings[38]);
        logServiceCreated();
    }

    public void handle(FlagEvent e) {
        e.setEnabled(isSchemeAllowed(e.getName()));
    }

    public void handle(WebRequest webRequest) {
        if (!isServicedRequest(webRequest)) {
            return;
        }
        String cmd = webRequest.getRequestContext().getCommandName();
        try {
            if (DOWNLOAD_CMD.equals(cmd)) {
                proccessDownloadRequest(webRequest);
                return;
            }
            if (GENERATE_EMAIL_CMD.equals(cmd)) {
                proccessGenerateEmailRequest(webRequest);
                return;
            }
            if (isUserInterfaceAllowed(webRequest)) {
                if (LOGIN_CMD.equals(cmd)) {
                    processLoginRequest(webRequest);
                    return;
                }
                if (isCommandRequest(webRequest)) {
                    proccessSessionRequest(cmd, webRequest);
                }
            }
        } catch (Exception ex) {
            logError(strings[40], ex);
        }
    }

    public void handle(PropertiesEvent e) {
        if (!isServicedDomain(e.getName()) || e.isVerbose()) {
            return;
        }
        TaggedProperties res = languages.get(e.getLocale().getLanguage());
        if (res == null) {
            res = languages.get(DEFAULT_URL);
        }
        e.setProperties(res);
    }

    public void handle(ByteDataEvent e) {
        if (!isServicedDomain(e.getName()) || e.isEncrypted()) {
            return;
        }
        byte[] data = icons.get(e.getLocation());
        if (data != null) {
            e.setData(data);
        }
    }

    public void handle(FormsRequest r, EventContext c) {
        if (!isServicedDomain(r.getDomainName())) {
            return;
        }
        Account acc;
        try {
            acc = ((EventContext) context).post(new AccountLookupRequest(r.getAccountName())).getAccount();
        } catch (Request.RequestException e) {
            return;
        }
        List<Form> forms = new ArrayList<Form>(uploadForms);
        String group = acc != null ? acc.getGroupName() : null;
        for (Iterator<Form> it = forms.iterator(); it.hasNext(); ) {
            Form form = it.next();
            if (!form.isEnabled() || form.getGroup() != null && !form.getGroup().equals(group)) {
                it.remove();
            }
        }
        r.setForms(Collections.unmodifiableList(forms));
    }

    public boolean handle(EmailFileRequest2 request, EventContext context) {
        request.setDescriptor(emailFileRepository.get(request.getName()));
        return true;
    }

    public boolean handle(EmailFileListRequest request, EventContext context) throws Request.RequestException {
        List<EmailFileDescriptor> descriptors = request.getDescriptors();
        synchronized (emailFileRepository) {
            try {
                for (EmailFileDescriptor emailFileDescriptor : descriptors) {
                    emailFileRepository.add(emailFileDescriptor);
                }
                emailFileRepository.store();
            } catch (IOException e) {
                for (EmailFileDescriptor emailFileDescriptor : descriptors) {
                    emailFileRepository.remove(emailFileDescriptor);
                }
                throw new Request.RequestException(request, e);
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return strings[13] + innerContext +
               strings[9] + httpAllowed +
               strings[19] + httpsAllowed +
               strings[14] + redirectionUrl + '\'' +
               strings[18] + showLoginInfo +
               strings[15] + showAccountLink +
               strings[20] + showButtonsShortcuts +
               strings[23] + showTransferType +
               strings[16] + showSearch +
               strings[12] + documentViewerEnabled +
               strings[26] + useFlashUploadComponent +
               strings[10] + emailFileTransferEnabled +
               strings[22] + connectionTimeout +
               strings[25] + languages +
               strings[21] + icons.toString() +
               strings[24] + autoLogoutTimeout +
               strings[17] + uploadForms +
               strings[11] + emailFileRepository +
               '}';
    }

    @Override
    protected void actualStart() throws Exception {
        new ServiceStartEvent(context, strings[43], "", 0, true).fire();
        logServiceStarted();

        innerContext.setEnclosedContext(context);

        attachConverters();
        attach();
    }

    @Override
    protected void actualStop() {
        new CloseEvent(innerContext).raise();

        detach();
        detachConverters();

        new ServiceStopEvent(context, strings[43], "", 0).fire();
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        logServiceDisposed();
    }

    protected void attach() {
        context.bind(FlagEvent.class, this);
        ((EventContext) context).attach(this, EmailFileRequest2.class);
        ((EventContext) context).attach(this, EmailFileListRequest.class);

        EventContext enclosedContext = context.getEnclosedContext();
        if (enclosedContext != null) {
            enclosedContext.bind(WebRequest.class, this);
            enclosedContext.bind(PropertiesEvent.class, this);
            enclosedContext.bind(ByteDataEvent.class, this);
            enclosedContext.bind(FormsRequest.class, this);
        }
    }

    protected void detach() {
        context.unbind(FlagEvent.class, this);
        ((EventContext) context).detach(this, EmailFileRequest2.class);
        ((EventContext) context).detach(this, EmailFileListRequest.class);

        EventContext enclosedContext = context.getEnclosedContext();
        if (enclosedContext != null) {
            enclosedContext.unbind(WebRequest.class, this);
            enclosedContext.unbind(PropertiesEvent.class, this);
            enclosedContext.unbind(ByteDataEvent.class, this);
            enclosedContext.unbind(FormsRequest.class, this);
        }
    }

    private void attachConverters() {
        sessionEventConverter = new UserConnectionEventHandler(context);
        innerContext.bind(ContextBinding.class, sessionEventConverter);

        connectionPermissionRequestConverter = new ChannelHandler(context);
        innerContext.bind(ContextBinding.class, connectionPermissionRequestConverter);

        transportEventConverter = new ReplyCommandEventHandler(context);
        innerContext.bind(ContextBinding.class, transportEventConverter);

        userEventConverter = new EventBridge(context);
        innerContext.bind(ContextBinding.class, userEventConverter);

        permissionRequestConverter = new ForwardingEventHandler(context);
        innerContext.bind(ContextBinding.class, permissionRequestConverter);

        authenticationRequestConverter = new PublicKeyAuthHandler(context);
        innerContext.bind(ContextBinding.class, authenticationRequestConverter);

        passwordService = new PasswordChangeHandler(context);
        innerContext.bind(ContextBinding.class, passwordService);

        fileSystemEventConverter = new TransferEventForwarder(context);
        innerContext.bind(ContextBinding.class, fileSystemEventConverter);
    }

    private void detachConverters() {
        innerContext.unbind(ContextBinding.class, sessionEventConverter);
        innerContext.unbind(ContextBinding.class, connectionPermissionRequestConverter);
        innerContext.unbind(ContextBinding.class, transportEventConverter);
        innerContext.unbind(ContextBinding.class, userEventConverter);
        innerContext.unbind(ContextBinding.class, permissionRequestConverter);
        innerContext.unbind(ContextBinding.class, authenticationRequestConverter);
        innerContext.unbind(ContextBinding.class, passwordService);
        innerContext.unbind(ContextBinding.class, fileSystemEventConverter);
    }

    private boolean isServicedDomain(String name) {
        return context.getName().equals(name);
    }

    private boolean isServicedRequest(WebRequest webRequest) {
        return isServicedDomain(webRequest.getDomain()) && isSchemeAllowed(webRequest.getRequest().getScheme());
    }

    private boolean isUserInterfaceAllowed(WebRequest webRequest) throws Exception {
        RequestContext requestContext = webRequest.getRequestContext();
        return requestContext.getWebConfiguration().isUserInterfaceAllowed(1)
               && UiToken.HTML.equals(requestContext.getUI());
    }

    private void assertIsTrue(boolean isTrue, String mainMessage, String cause) throws ProcessException {
        if(!isTrue) {
            throw new ProcessException(mainMessage, cause);
        }
    }

    private void assertDomainStarted() throws ProcessException {
        if (context instanceof Domain) {
            assertIsTrue(((Domain) context).isStarted(), strings[41], strings[42]);
        }
    }

    private void processLoginRequest(WebRequest webRequest) {
        try {
            assertDomainStarted();
            RequestContext requestContext = webRequest.getRequestContext();
            requestContext.closeSession();
            verifyRequestMethod(webRequest, requestContext);
            Account acc = login(webRequest, requestContext);
            new RedirectView(getContinueUrl(acc, webRequest)).render(webRequest.getRequest(), webRequest.getResponse());
        } catch(ProcessException e) {
            logger.log(Level.INFO, strings[66], e);
            e.setupResult(webRequest.getResponseResult());
            renderLoginView(webRequest);
        } finally {
            webRequest.setHandled();
        }
    }

    private String getContinueUrl(final Account acc, final WebRequest webRequest) {
        String continuePath = webRequest.getContinuePath();
        if(!StringTools.isValidString(continuePath)) {
            return acc.getLoginRedirection().accept(new RedirectionPathHandler());
        }
        try {
            HttpServletRequest r = webRequest.getRequest();
            // Encode everything after the query separator
            int queryStart = continuePath.indexOf('?');
            if (queryStart != -1) {
                queryStart++;
                if (queryStart < continuePath.length()) {
                    String query = continuePath.substring(queryStart);
                    continuePath = continuePath.substring(0, queryStart) + URLEncoder.encode(query, strings[4]);
                }
            }
            URI uri = new URI(continuePath);
            return new URI(r.getScheme(), null, r.getServerName(), r.getServerPort(),
                    uri.getPath(), uri.getQuery(), uri.getFragment())
                    .toASCIIString();
        } catch (URISyntaxException e) {
            return DEFAULT_URL;
        } catch (UnsupportedEncodingException e) {
            return DEFAULT_URL;
        }
    }

    private void verifyRequestMethod(WebRequest r, RequestContext context) throws ProcessException {
        assertIsTrue(!isGetMethod(context) || isAutoLogin(r), strings[1], null);
    }

    private void verifyCircumstances(WebRequest r, RequestContext context) throws ProcessException {
        assertIsTrue(StringTools.isValidString(r.getLogin()), strings[65], strings[64]);
        assertIsTrue(!isHttpScheme(context) || httpAllowed, strings[63], strings[60]);
        assertIsTrue(!isHttpsScheme(context) || httpsAllowed, strings[62], strings[61]);
    }

    private boolean isAutoLogin(WebRequest r) {
        return isGetMethod(r.getRequestContext()) && StringTools.isValidString(r.getDomain()) && StringTools.isValidString(r.getLogin());
    }

    private void renderLoginView(WebRequest webRequest) {
        LoginView v = new LoginView();
        v.initView(webRequest.getRequestContext(), webRequest.getResponseContext());
        v.render(webRequest.getRequest(), webRequest.getResponse());
    }

    private Account login(WebRequest r, RequestContext context) throws ProcessException {
        verifyCircumstances(r, context);
        FtpSession session = createSession(r.getRequest());
        try {
            verifyConnectionPermissions(session);
            AccountRequest authResult = authenticate(session, r.getLogin(), r.getPassword());
            Account account = authResult.getAccount();
            if (account.isSecured() && isHttpScheme(r.getRequestContext())) {
                throw new SecurityException();
            }
            session.setAttribute(strings[52], account);
            session.setAttribute(strings[50], authResult.getGroups());
            session.setAttribute(strings[55], authResult.getRights());
            WebSessionParameters.setTransferLimits(session.post(new TransferLimitsQuery()).getLimits(), session);
            setupHttpSession(r, session);
            new AuthenticationResult(session, account.getLogin(), true, DEFAULT_URL).dispatch();
            return account;
        } catch (AuthException ae) {
            session.setAttribute(strings[54], ae.getMessage());
            session.close();
            throw new ProcessException(strings[57], strings[46]);
        } catch (SessionException se) {
            session.setAttribute(strings[54], se.getMessage());
            session.close();
            throw new ProcessException(strings[44], strings[53]);
        } catch (Request.RequestException re) {
            session.close();
            throw new ProcessException(strings[51], strings[49]);
        } catch (SecurityException se) {
            session.setAttribute(strings[54], strings[56]);
            session.close();
            throw new ProcessException(strings[48], strings[47]);
        } catch (Exception ex) {
            session.close();
            throw new ProcessException(strings[45] + ex, strings[2]);
        }
    }

    private FtpSession createSession(HttpServletRequest r) {
        FtpSession session = new ConnectionSession(innerContext, new WebConnection(r, null, null), true);
        session.setAttribute(strings[28], redirectionUrl);
        session.setAttribute(strings[31], showLoginInfo);
        session.setAttribute(strings[29], showAccountLink);
        session.setAttribute(strings[30], showButtonsShortcuts);
        session.setAttribute(strings[37], connectionTimeout);
        session.setAttribute(strings[33], showTransferType);
        session.setAttribute(strings[27], documentViewerEnabled);
        session.setAttribute(strings[35], useFlashUploadComponent);
        session.setAttribute(strings[34], emailFileTransferEnabled);
        session.setAttribute(strings[36], uploadForms);
        session.setAttribute(strings[32], showSearch && searchingAllowed());
        new ContextBinding(innerContext, session).fire();
        new SessionInitializer(session).raise();
        return session;
    }

    private boolean searchingAllowed() {
        try {
            context.getEnclosedContext().post(new PassiveRequest());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void verifyConnectionPermissions(FtpSession session) throws Request.RequestException {
        session.post(new ConnectionCheckRequest(session.getConnection().getRemoteAddress(), session.getConnection().getRemotePort(), true));
    }

    private AccountRequest authenticate(FtpSession session, String username, String password) throws Exception {
        try {
            return session.post(new AccountRequest(username, password, session.getConnection().getRemoteAddress()));
        } catch (Exception e) {
            new AuthenticationResult(session, username, false, (e.getMessage() != null) ? e.getMessage() : e.toString()).dispatch();
            throw e;
        }
    }

    private void setupHttpSession(WebRequest r, FtpSession session) {
        final RequestContext context = r.getRequestContext();
        context.setSession(session);
        //Authentication token
        AuthToken httpAuth = new AuthToken(r.getDomain(), r.getLogin(), r.getPassword());
        context.setAuthentication(httpAuth);
        //Create Auto Logout
        if(autoLogoutTimeout != null) {
            AutoLogoutToken token = new AutoLogoutToken(autoLogoutTimeout.getValue(), autoLogoutTimeout.getCancelTimeout());
            context.setHttpSessionAttribute(AutoLogoutToken.class.getName(), token);
        }
    }

    private void proccessDownloadRequest(WebRequest r) {
        FtpSession session = null;
        try {
            assertDomainStarted();
            session = createSession(r.getRequest());
            WebSessionParameters.setTransferLimits(session.post(new TransferLimitsQuery()).getLimits(), session);
            new EmailFileDownloadMsg(session, r.getRequestContext(), r.getResponseContext(), context).process();
        } catch (ProcessException pe) {
            logError(strings[59], pe);
            sendError(r.getResponse(), HttpServletResponse.SC_FORBIDDEN);
        } catch (Exception e) {
            logError(strings[59], e);
            sendError(r.getResponse(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            if (session != null) {
                session.close();
            }
            r.setHandled();
        }
    }

    private void proccessGenerateEmailRequest(WebRequest r) {
        RequestContext context = r.getRequestContext();
        ResponseContext responseContext = r.getResponseContext();
        try {
            assertDomainStarted();
            assertIsTrue(isPostMethod(context), strings[1], null);
            login(r, context);
            new EmailFileGenerateMsg(context, responseContext, (Domain) this.context).process();
        } catch (ProcessException pe) {
            logError(strings[8], pe);
            sendError(r.getResponse(), HttpServletResponse.SC_FORBIDDEN);
        } catch (Exception e) {
            logError(strings[8], e);
            sendError(r.getResponse(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            context.closeSession();
            r.setHandled();
        }
    }

    private void proccessSessionRequest(String cmd, WebRequest r) {
        try {
            assertDomainStarted();
            RequestContext requestContext = r.getRequestContext();
            ResponseContext responseContext = r.getResponseContext();
            ResponseResult lastResult = WebTools.getResponseResult(r.getRequest());
            if(lastResult != null) {
                responseContext.setResult(lastResult);
            }
            createMessage(cmd, requestContext, responseContext).process();
        } catch(ProcessException e) {
            logError(String.format(strings[3], cmd), e);
            e.setupResult(r.getResponseResult());
            renderLoginView(r);
        } catch (Exception e) {
            logError(String.format(strings[3], cmd), e);
            r.getResponseResult().setErrorKey(strings[2]);
            renderLoginView(r);
        } finally {
            r.setHandled();
        }
    }

    private WebMsg createMessage(String cmd, RequestContext req, ResponseContext resp) throws Exception {
        Class<?> msgClass = (Class<?>) req.getSession().getAttribute(cmd);
        if (msgClass == null) {
            msgClass = RefreshMsg.class;
            logUnsupportedCommand(cmd);
        }
        Constructor<?> c = msgClass.getConstructor(RequestContext.class, ResponseContext.class);
        return (WebMsg) c.newInstance(req, resp);
    }

    private boolean isCommandRequest(WebRequest request) {
        FtpSession session = request.getRequestContext().getSession();
        return session != null && !session.isClosed();
    }

    private boolean isGetMethod(RequestContext context) {
        return GET_METHOD.equalsIgnoreCase(context.getRequest().getMethod());
    }

    private boolean isPostMethod(RequestContext context) {
        return POST_METHOD.equalsIgnoreCase(context.getRequest().getMethod());
    }

    private boolean isHttpScheme(RequestContext context) {
        return isHttpScheme(context.getRequest().getScheme());
    }

    private boolean isHttpScheme(String s) {
        return HTTP_SCHEME.equalsIgnoreCase(s);
    }

    private boolean isHttpsScheme(RequestContext context) {
        return isHttpsScheme(context.getRequest().getScheme());
    }

    private boolean isHttpsScheme(String s) {
        return HTTPS_SCHEME.equalsIgnoreCase(s);
    }

    private boolean isSchemeAllowed(String s) {
        return (isHttpScheme(s) && httpAllowed) || (isHttpsScheme(s) && httpsAllowed);
    }

    private void sendError(HttpServletResponse r, int errorCode) {
        try {
            r.sendError(errorCode);
        } catch (IOException ioe) {
            logger.log(Level.WARNING, strings[58] + errorCode, ioe);
            r.setStatus(errorCode);
        }
    }

    /* Loggers */

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[6]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[39], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[7], context.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[0]);
        }
    }

    private void logError(String message, Exception ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, ex);
        }
    }

    private void logUnsupportedCommand(String cmd) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[5], cmd));
        }
    }

    // Single-character entries carry an extra XOR mask on their only char
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x29;
        }
        return chars;
    }

    // Reverses the rotating XOR mask applied to the embedded string table
    private static String unmask(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
