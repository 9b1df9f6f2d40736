package com.elrorio.inet.mft.transport.web.storage;

import com.elrorio.inet.ConnectionPermissionRequest;
import com.elrorio.inet.LoginFailedException;
import com.elrorio.inet.LoginRejectedException;
import com.elrorio.inet.TransferLimitsRequest;
import com.elrorio.inet.AuthenticationRequest;
import com.elrorio.inet.mft.common.DomainDestroyedEvent;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.TriggerErrorHandler;
import com.elrorio.inet.mft.common.DomainStartedHandler;
import com.elrorio.inet.mft.common.DomainStoppedHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.AbstractDomain;
import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;
import com.elrorio.inet.mft.EmailFileRequest;
import com.elrorio.inet.mft.EmailFileRequestHandler;
import com.elrorio.inet.mft.EmailFilesRequest;
import com.elrorio.inet.mft.EmailFilesRequestHandler;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.mft.transport.web.WebSessionParameters;
import com.elrorio.inet.mft.transport.web.common.GetAllowedWebUiRequest;
import com.elrorio.inet.mft.transport.web.common.GetDomainImageRequest;
import com.elrorio.inet.mft.transport.web.common.GetDomainResourcesRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebConnection;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.common.WebRequest;
import com.elrorio.inet.mft.transport.web.servlet.view.LoginView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.email.EmailFileDescriptor;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.email.EmailFileRepository;
import com.elrorio.inet.mft.transport.web.storage.http.messages.EmailFileDownloadMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.EmailFileGenerateMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.RefreshMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.AutoLogoutToken;
import com.elrorio.inet.mft.transport.web.tokens.UiToken;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.mft.SearchingAllowedRequest;
import com.elrorio.inet.Connection2;
import com.elrorio.inet.EventContextStopper;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.ReplyNotifier;
import com.elrorio.inet.Reset;
import com.elrorio.inet.ManagerSession;
import com.elrorio.util.StringTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.Request;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HttpService extends AbstractDomain implements EventContext, DomainStartedHandler, DomainStoppedHandler, TriggerErrorHandler, WebRequest.Handler, GetAllowedWebUiRequest.Handler, GetDomainResourcesRequest.Handler, GetDomainImageRequest.Handler, EmailFileRequestHandler, EmailFilesRequestHandler {

    // Fields

    private static final String GET_METHOD;
    private static final String POST_METHOD;
    private static final String HTTP_SCHEME;
    private static final String HTTPS_SCHEME;
    private static final String LOGIN_CMD;
    private static final String DOWNLOAD_CMD;
    private static final String GENERATE_EMAIL_CMD;
    private static final String DEFAULT_URL = "";


    private final EventContext impl;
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
    private final long connectionTimeout;
    private final Map<String,TaggedProperties> languages;
    private final Map<String,byte[]> icons;
    private final AutoLogoutTimeout autoLogoutTimeout;
    private final List<Form> uploadForms;
    private final EmailFileRepository emailFileRepository;


    // Constructors

    public HttpService(Domain targetDomain, Importer importer) throws IOException {
        super(targetDomain);
        impl = new CommonEventContext(DEFAULT_URL, domain);
        httpAllowed = importer.getHttpAllowed();
        httpsAllowed = importer.getHttpsAllowed();
        redirectionUrl = importer.getRedirectionUrl();
        showLoginInfo = importer.getShowLoginInfo();
        showAccountLink = importer.getShowAccountLink();
        showButtonsShortcuts = importer.getShowButtonsShortcuts();
        showTransferType = importer.getShowTransferType();
        showSearch = importer.getShowSearch();
        documentViewerEnabled = importer.getDocumentViewerEnabled();
        useFlashUploadComponent = importer.getUseFlashUploadComponent();
        connectionTimeout = importer.getConnectionTimeout();
        languages = importer.getLanguages();
        icons = importer.getIcons();
        autoLogoutTimeout = importer.getAutoLogoutTimeout();
        uploadForms = importer.getUploadForms();
        emailFileRepository = new EmailFileRepository(importer.getEmailTransferDataFile());
        logger.log(Level.INFO, strings[37] + domain);
        bindEvents();
    }

    // Operations

    public void export(Exporter exporter) {
        exporter.setHttpAllowed(httpAllowed);
        exporter.setHttpsAllowed(httpsAllowed);
    }

    public String getName() {
        return impl.getName();
    }

    public EventContext getEnclosedContext() {
        return impl.getEnclosedContext();
    }

    public void setEnclosedContext(EventContext enclosedContext) {
        impl.setEnclosedContext(enclosedContext);
    }

    public void bind(Class eventType, EventHandler handler) {
        impl.bind(eventType, handler);
    }

    public void unbind(Class eventType, EventHandler handler) {
        impl.unbind(eventType, handler);
    }

    public <H extends Event.EventHandler> void attach(H handler, Class<? extends Event<H>> eventType) {
        
    }

    public <H extends Event.EventHandler> void detach(H handler, Class<? extends Event<H>> eventType) {
        
    }

    public <H extends Request.RequestHandler> void attach(H handler, Class<? extends Request<H>> requestType) {
        
    }

    public <H extends Request.RequestHandler> void detach(H handler, Class<? extends Request<H>> requestType) {
        
    }

    public void clearHandlers() {
        impl.clearHandlers();
    }

    public <H> Collection<H> getHandlers(Class handlerType) {
        return impl.getHandlers(handlerType);
    }

    public <H extends Event.EventHandler, E extends Event<H>> E post(E event) {
        return null;
    }

    public <H extends Request.RequestHandler, R extends Request<H>> R post(R request) throws Request.RequestException {
        return null;
    }

    public Iterator<Object> attributes() {
        return impl.attributes();
    }

    public Object getAttribute(Object key) {
        return impl.getAttribute(key);
    }

    public EventContext setAttribute(Object key, Object value) {
        impl.setAttribute(key, value);
        return this;
    }

    public Object removeAttribute(Object key) {
        return impl.removeAttribute(key);
    }

    public void clearAttributes() {
        impl.clearAttributes();
    }

    public void handle(DomainStartedEvent event) {
        new ServiceStartEvent(domain, toString(), null, 0, true).fire();
    }

    public void handle(DomainStoppedEvent event) {
        new EventContextStopper(this).execute();
        new ServiceStopEvent(domain, toString(), null, 0).fire();
    }

    public void handle(DomainDestroyedEvent event) {
        if (domain == event.getDomain()) {
            destroy();
        }
    }

    public void handle(GetAllowedWebUiRequest request) {
        request.setHtmlUiAllowed(isSchemeAllowed(request.getScheme()));
    }

    public void handle(WebRequest request) {
        if (!isServicedRequest(request)) {
            return;
        }
        String cmd = request.getRequestContext().getCommandName();
        if (isUserInterfaceAllowed(request)) {
            if (LOGIN_CMD.equals(cmd)) {
                processLoginRequest(request);
                return;
            }
            if (!isCommandRequest(request)) {
                return;
            }
            proccessSessionRequest(cmd, request);
            return;
        }
        if (DOWNLOAD_CMD.equals(cmd)) {
            proccessDownloadRequest(request);
            return;
        }
        if (GENERATE_EMAIL_CMD.equals(cmd)) {
            proccessGenerateEmailRequest(request);
            return;
        }
    }

    public void handle(GetDomainResourcesRequest request) {
        if (!isServicedDomain(request.getDomain())) {
            return;
        }
        if (request.isAppletUi()) {
            return;
        }
        TaggedProperties lang = languages.get(request.getLocale().getLanguage());
        if (lang != null) {
            request.setResources(lang);
        } else {
            request.setResources(languages.get(DEFAULT_URL));
        }
    }

    public void handle(GetDomainImageRequest request) {
        if (!isServicedDomain(request.getDomainName())) {
            return;
        }
        byte[] imageData = icons.get(request.getImageName());
        if (imageData != null) {
            request.setImageData(imageData);
        }
    }

    public boolean handle(EmailFileRequest request, EventContext src) {
        request.setDescriptor(emailFileRepository.get(request.getName()));
        return true;
    }

    public boolean handle(EmailFilesRequest request, EventContext src) throws Request.RequestException {
        List<EmailFileDescriptor> descs = request.getFiles();
        synchronized (emailFileRepository) {
            try {
                for (EmailFileDescriptor desc : descs) {
                    emailFileRepository.add(desc);
                }
                emailFileRepository.store();
            } catch (IOException e) {
                for (EmailFileDescriptor desc : descs) {
                    emailFileRepository.remove(desc);
                }
                throw new Request.RequestException(request, e);
            }
        }
        return true;
    }

    public String toString() {
        return strings[18];
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        domain.bind(DomainStartedEvent.class, this);
        domain.bind(DomainStoppedEvent.class, this);
        domain.bind(GetAllowedWebUiRequest.class, this);
        domain.bind(EmailFileRequest.class, this);
        domain.bind(EmailFilesRequest.class, this);
        EventContext context = domain.getEnclosedContext();
        if (context != null) {
            context.bind(DomainDestroyedEvent.class, this);
            context.bind(WebRequest.class, this);
            context.bind(GetDomainResourcesRequest.class, this);
            context.bind(GetDomainImageRequest.class, this);
        }
    }

    @Override
    protected synchronized void unbindEvents() {
        domain.unbind(DomainStartedEvent.class, this);
        domain.unbind(DomainStoppedEvent.class, this);
        domain.unbind(GetAllowedWebUiRequest.class, this);
        domain.unbind(EmailFileRequest.class, this);
        domain.unbind(EmailFilesRequest.class, this);
        EventContext context = domain.getEnclosedContext();
        if (context != null) {
            context.unbind(DomainDestroyedEvent.class, this);
            context.unbind(WebRequest.class, this);
            context.unbind(GetDomainResourcesRequest.class, this);
            context.unbind(GetDomainImageRequest.class, this);
        }
        super.unbindEvents();
    }

    private boolean isServicedDomain(String name) {
        return domain.getName().equals(name);
    }

    private boolean isServicedRequest(WebRequest request) {
        return isServicedDomain(request.getDomain()) && isSchemeAllowed(request.getRequest().getScheme());
    }

    private boolean isUserInterfaceAllowed(WebRequest request) {
        RequestContext context = request.getRequestContext();
        return context.getWebConfiguration().isUserInterfaceAllowed(1) && UiToken.HTML.equals(context.getUI());
    }

    private void assertIsTrue(boolean condition, String expected, String details) throws ProcessException {
        if (!condition) {
            throw new ProcessException(expected, details);
        }
    }

    private void assertDomainStarted() throws ProcessException {
        if (domain instanceof Domain) {
            assertIsTrue(((Domain) domain).isStarted(), strings[39], strings[38]);
        }
    }

    private void processLoginRequest(WebRequest request) {
        try {
            assertDomainStarted();
            RequestContext context = request.getRequestContext();
            context.closeSession();
            verifyRequestMethod(request, context);
            login(request, context);
            new RedirectView(getContinueUrl(request)).render(request.getRequest(), request.getResponse());
        } catch (ProcessException e) {
            logger.log(Level.INFO, strings[43], e);
            e.setupResult(request.getResponseResult());
            renderLoginView(request);
        } finally {
            request.setHandled();
        }
    }

    private String getContinueUrl(WebRequest request) {
        String continuePath = request.getContinuePath();
        if (!StringTools.isValidString(continuePath)) {
            return "";
        }
        try {
            HttpServletRequest httpReq = request.getRequest();
            int q = continuePath.indexOf('?');
            if (q != -1 && q + 1 < continuePath.length()) {
                String queryStr = continuePath.substring(q + 1);
                continuePath = continuePath.substring(0, q + 1) + URLEncoder.encode(queryStr, strings[19]);
            }
            URI continueUri = new URI(continuePath);
            URI encodedContinueUri = new URI(httpReq.getScheme(), null, httpReq.getServerName(), httpReq.getServerPort(), continueUri.getPath(), continueUri.getQuery(), continueUri.getFragment());
            return encodedContinueUri.toASCIIString();
        } catch (URISyntaxException e) {
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private void verifyRequestMethod(WebRequest request, RequestContext context) throws ProcessException {
        assertIsTrue(!isGetMethod(context) || isAutoLogin(request),
                strings[35], null);
    }

    private void verifyCircumstances(WebRequest request, RequestContext context) throws ProcessException {
        assertIsTrue(StringTools.isValidString(request.getLogin()),
                strings[11], strings[16]);
        assertIsTrue(!isHttpScheme(context) || httpAllowed,
                strings[15], strings[14]);
        assertIsTrue(!isHttpsScheme(context) || httpsAllowed,
                strings[12], strings[13]);
    }

    private boolean isAutoLogin(WebRequest request) {
        RequestContext context = request.getRequestContext();
        return isGetMethod(context) && StringTools.isValidString(request.getDomain()) && StringTools.isValidString(request.getLogin());
    }

    private void renderLoginView(WebRequest request) {
        new LoginView(request.getRequestContext(), request.getResponseContext()).render(request.getRequest(), request.getResponse());
    }

    private void login(WebRequest request, RequestContext context) throws ProcessException {
        verifyCircumstances(request, context);
        Connection2 session = createSession(request.getRequest());
        try {
            verifyConnectionPermissions(session);
            AuthenticationRequest authReq = authenticate(session, request.getLogin(), request.getPassword());
            boolean authorized = true;
            if (authReq.getUser().isSecured() && isHttpScheme(request.getRequestContext())) {
                throw new SecurityException();
            }
            session.setAttribute(strings[33], authReq.getUser());
            session.setAttribute(strings[24], authReq.getUserSettings());
            session.setAttribute(strings[27], authReq.getUserPermissions());
            TransferLimitsRequest query = new TransferLimitsRequest();
            query = session.post(query);
            WebSessionParameters.setTransferLimits(query.getTransferLimits(), session);
            setupHttpSession(request, session);
            new ReplyNotifier(session, request.getLogin(), authorized, "").send();
        } catch (LoginRejectedException e) {
            session.setAttribute(strings[22], e.getMessage());
            session.close();
            throw new ProcessException(strings[23], strings[28]);
        } catch (LoginFailedException e) {
            session.setAttribute(strings[22], e.getMessage());
            session.close();
            throw new ProcessException(strings[34], strings[26]);
        } catch (Request.RequestException e) {
            session.close();
            throw new ProcessException(strings[20], strings[21]);
        } catch (SecurityException e) {
            session.setAttribute(strings[22], strings[25]);
            session.close();
            throw new ProcessException(strings[30], strings[32]);
        } catch (Exception e) {
            session.close();
            throw new ProcessException(strings[29] + e, strings[31]);
        }
    }

    private Connection2 createSession(HttpServletRequest request) {
        Connection2 session = new ManagerSession(this, new WebConnection(request, null, null), true);
        session.setAttribute(strings[9], redirectionUrl);
        session.setAttribute(strings[1], showLoginInfo);
        session.setAttribute(strings[0], showAccountLink);
        session.setAttribute(strings[6], showButtonsShortcuts);
        session.setAttribute(strings[8], connectionTimeout);
        session.setAttribute(strings[2], showTransferType);
        session.setAttribute(strings[4], documentViewerEnabled);
        session.setAttribute(strings[3], useFlashUploadComponent);
        session.setAttribute(strings[5], uploadForms);
        session.setAttribute(strings[7], showSearch && searchingAllowed());
        SessionEvent sessionEvent = new SessionEvent(this, session);
        sessionEvent.execute();
        Reset reset = new Reset(session);
        reset.execute();
        return session;
    }

    private boolean searchingAllowed() {
        try {
            EventContext context = domain.getEnclosedContext();
            context.post(new SearchingAllowedRequest());
            return true;
        } catch (Exception e) {
            logger.log(Level.INFO, strings[17], e);
            return false;
        }
    }

    private void verifyConnectionPermissions(Connection2 session) throws Request.RequestException {
        ConnectionPermissionRequest request = new ConnectionPermissionRequest(session.getConnection().getRemoteAddress(), session.getConnection().getRemotePort(), true);
        session.post(request);
    }

    private AuthenticationRequest authenticate(Connection2 session, String login, String password) throws Exception {
        try {
            return session.post(new AuthenticationRequest(login, password, session.getConnection().getRemoteAddress()));
        } catch (Exception e2) {
            new ReplyNotifier(session, login, false, e2.getMessage() != null ? e2.getMessage() : e2.toString()).send();
            throw e2;
        }
    }

    private void setupHttpSession(WebRequest request, Connection2 session) {
        RequestContext context = request.getRequestContext();
        context.setSession(session);
        context.setAuthentication(new AuthToken(request.getDomain(), request.getLogin(), request.getPassword()));
        if (autoLogoutTimeout != null) {
            AutoLogoutToken logoutToken = new AutoLogoutToken(autoLogoutTimeout.getValue(), autoLogoutTimeout.getCancelTimeout());
            context.setHttpSessionAttribute(AutoLogoutToken.class.getName(), logoutToken);
        }
    }

    private void proccessDownloadRequest(WebRequest request) {
        Connection2 connection = null;
        try {
            assertDomainStarted();
            connection = createSession(request.getRequest());
            TransferLimitsRequest query = new TransferLimitsRequest();
            query = connection.post(query);
            WebSessionParameters.setTransferLimits(query.getTransferLimits(), connection);
            new EmailFileDownloadMsg(connection, request.getRequestContext(), request.getResponseContext(), domain).process();
        } catch (ProcessException e) {
            logger.log(Level.INFO, strings[41], e);
            sendError(request.getResponse(), HttpServletResponse.SC_FORBIDDEN);
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[41], e);
            sendError(request.getResponse(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            if (connection != null) {
                connection.close();
            }
            request.setHandled();
        }
    }

    private void proccessGenerateEmailRequest(WebRequest request) {
        RequestContext reqCtx = request.getRequestContext();
        ResponseContext resCtx = request.getResponseContext();
        try {
            assertDomainStarted();
            assertIsTrue(isPostMethod(reqCtx), strings[35], null);
            login(request, reqCtx);
            new EmailFileGenerateMsg(reqCtx, resCtx, (Domain) domain).process();
        } catch (ProcessException e) {
            logger.log(Level.INFO, strings[36], e);
            sendError(request.getResponse(), HttpServletResponse.SC_FORBIDDEN);
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[36], e);
            sendError(request.getResponse(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            reqCtx.closeSession();
            request.setHandled();
        }
    }

    private void proccessSessionRequest(String commandName, WebRequest request) {
        try {
            assertDomainStarted();
            RequestContext requestCtx = request.getRequestContext();
            ResponseContext responseCtx = request.getResponseContext();
            ResponseResult responseResult = WebTools.getResponseResult(request.getRequest());
            if (responseResult != null) responseCtx.setResult(responseResult);
            createMessage(commandName, requestCtx, responseCtx).process();
        } catch (ProcessException e) {
            logger.log(Level.INFO, strings[40] + commandName, e);
            e.setupResult(request.getResponseResult());
            renderLoginView(request);
        } catch (Throwable e) {
            logger.log(Level.WARNING, strings[40] + commandName, e);
            request.getResponseResult().setErrorKey(strings[31]);
            renderLoginView(request);
        } finally {
            request.setHandled();
        }
    }

    private WebMsg createMessage(String commandName, RequestContext requestContext, ResponseContext responseContext) throws Exception {
        Connection2 session = requestContext.getSession();
        Class msgClass = (Class) session.getAttribute(commandName);
        if (msgClass == null) {
            msgClass = RefreshMsg.class;
            logger.info(String.format(strings[42], commandName));

        }
        return (WebMsg) msgClass.getConstructor(RequestContext.class, ResponseContext.class).newInstance(requestContext, responseContext);
    }

    private boolean isCommandRequest(WebRequest request) {
        Connection2 session = request.getRequestContext().getSession();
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

    private boolean isHttpScheme(String scheme) {
        return HTTP_SCHEME.equalsIgnoreCase(scheme);
    }

    private boolean isHttpsScheme(RequestContext context) {
        return isHttpsScheme(context.getRequest().getScheme());
    }

    private boolean isHttpsScheme(String scheme) {
        return HTTPS_SCHEME.equalsIgnoreCase(scheme);
    }

    private boolean isSchemeAllowed(String scheme) {
        return isHttpScheme(scheme) && httpAllowed || isHttpsScheme(scheme) && httpsAllowed;
    }

    private void sendError(HttpServletResponse response, int sc) {
        try {
            response.sendError(sc);
        } catch (IOException e) {
            logger.log(Level.WARNING, strings[10] + sc, e);
            response.setStatus(sc);
        }
    }

    // Turns an encoded constant into chars; a single char gets an extra XOR.
    private static char[] encodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x54;
        }
        return chars;
    }

    // XORs each char with a five-value repeating key.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    // Static init

    private static final String[] strings;
    static {
        GENERATE_EMAIL_CMD = decodeString(encodeChars(""));
        HTTPS_SCHEME = decodeString(encodeChars(""));
        POST_METHOD = decodeString(encodeChars(""));
        HTTP_SCHEME = decodeString(encodeChars(""));
        LOGIN_CMD = decodeString(encodeChars(""));
        DOWNLOAD_CMD = decodeString(encodeChars(""));
        GET_METHOD = decodeString(encodeChars(""));
        String[] values = new String[44];
        values[0] = decodeString(encodeChars(""));
        values[1] = decodeString(encodeChars(""));
        values[2] = decodeString(encodeChars(""));
        values[3] = decodeString(encodeChars(""));
        values[4] = decodeString(encodeChars(""));
        values[5] = decodeString(encodeChars(""));
        values[6] = decodeString(encodeChars(""));
        values[7] = decodeString(encodeChars(""));
        values[8] = decodeString(encodeChars(""));
        values[9] = decodeString(encodeChars(""));
        values[10] = decodeString(encodeChars(""));
        values[11] = decodeString(encodeChars(""));
        values[12] = decodeString(encodeChars(""));
        values[13] = decodeString(encodeChars(""));
        values[14] = decodeString(encodeChars(""));
        values[15] = decodeString(encodeChars(""));
        values[16] = decodeString(encodeChars(""));
        values[17] = decodeString(encodeChars(""));
        values[18] = decodeString(encodeChars(""));
        values[19] = decodeString(encodeChars(""));
        values[20] = decodeString(encodeChars(""));
        values[21] = decodeString(encodeChars(""));
        values[22] = decodeString(encodeChars(""));
        values[23] = decodeString(encodeChars(""));
        values[24] = decodeString(encodeChars(""));
        values[25] = decodeString(encodeChars(""));
        values[26] = decodeString(encodeChars(""));
        values[27] = decodeString(encodeChars(""));
        values[28] = decodeString(encodeChars(""));
        values[29] = decodeString(encodeChars(""));
        values[30] = decodeString(encodeChars(""));
        values[31] = decodeString(encodeChars(""));
        values[32] = decodeString(encodeChars(""));
        values[33] = decodeString(encodeChars(""));
        values[34] = decodeString(encodeChars(""));
        values[35] = decodeString(encodeChars(""));
        values[36] = decodeString(encodeChars(""));
        values[37] = decodeString(encodeChars(""));
        values[38] = decodeString(encodeChars(""));
        values[39] = decodeString(encodeChars(""));
        values[40] = decodeString(encodeChars(""));
        values[41] = decodeString(encodeChars(""));
        values[42] = decodeString(encodeChars(""));
        values[43] = decodeString(encodeChars(""));
        strings = values;
    }

    public static boolean loopBreakFlag = false;
}
