package com.elrorio.inet.mft.transport.web.storage;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.AccountDisabledException;
import com.elrorio.inet.ConnectionLimitException;
import com.elrorio.inet.LicenseException;
import com.elrorio.inet.AccountLockedException;
import com.elrorio.inet.InvalidCredentialsException2;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.common.DomainDestroyedEvent;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.DomainDestroyedHandler;
import com.elrorio.inet.mft.common.DomainStartedHandler;
import com.elrorio.inet.mft.common.DomainStoppedHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.AbstractEventHandler;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;
import com.elrorio.inet.mft.management.server.ManagementConfigReader;
import com.elrorio.inet.mft.SearchAvailabilityRequest;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.mft.transport.web.common.GetAllowedWebUiRequest;
import com.elrorio.inet.mft.transport.web.common.GetAllowedWebUiRequest$Handler;
import com.elrorio.inet.mft.transport.web.common.GetDomainImageRequest;
import com.elrorio.inet.mft.transport.web.common.GetDomainImageRequest$Handler;
import com.elrorio.inet.mft.transport.web.common.GetDomainResourcesRequest;
import com.elrorio.inet.mft.transport.web.common.GetDomainResourcesRequest$Handler;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.UiSelectionRequest;
import com.elrorio.inet.mft.transport.web.common.WebConnection;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.common.WebRequest;
import com.elrorio.inet.mft.transport.web.common.WebRequest$Handler;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.controller.DomainImageController;
import com.elrorio.inet.mft.transport.web.servlet.controller.FrontController;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.EmailFileDownloadMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.EmailFileGenerateMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.AutoLogoutToken;
import com.elrorio.inet.mft.transport.web.tokens.UiToken;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.HandlerIterationEvent;
import com.elrorio.inet.SessionOpenedEvent;
import com.elrorio.inet.FileAccessEvent;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.StatusEvent3;
import com.elrorio.inet.AccessRequest2;
import com.elrorio.util.StringTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HttpService extends AbstractEventHandler implements EventContext, DomainStartedHandler,
        DomainStoppedHandler, DomainDestroyedHandler, WebRequest$Handler, GetAllowedWebUiRequest$Handler,
        GetDomainResourcesRequest$Handler, GetDomainImageRequest$Handler {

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
    private final long connectionTimeout;
    private final Map<String, TaggedProperties> languages;
    private final Map<String, byte[]> icons;
    private final AutoLogoutTimeout autoLogoutTimeout;
    private final List<Form> uploadForms;


    public HttpService(Domain domain, HttpService$Importer importer) {
        super(domain);
        boolean debug = debugEnabled;
        impl = new CommonEventContext(DEFAULT_URL, domainContext);
        httpAllowed = importer.getHttpAllowed();
        httpsAllowed = importer.getHttpsAllowed();
        redirectionUrl = importer.getRedirectionUrl();
        showLoginInfo = importer.getShowLoginInfo();
        showAccountLink = importer.getShowAccountLink();
        showButtonsShortcuts = importer.getShowButtonsShortcuts();
        showTransferType = importer.getShowTransferType();
        showSearch = importer.getShowSearch();
        documentViewerEnabled = importer.getDocumentViewerEnabled();
        connectionTimeout = importer.getConnectionTimeout();
        languages = importer.getLanguages();
        icons = importer.getIcons();
        autoLogoutTimeout = importer.getAutoLogoutTimeout();
        uploadForms = importer.getUploadForms();
        logger.log(Level.INFO, stringTable[28] + domainContext);
        bindEvents();
        FrontController.EVENT_CONTEXT.bind(WebRequest.class, this);
        FrontController.EVENT_CONTEXT.bind(GetDomainResourcesRequest.class, this);
        DomainImageController.EVENT_CONTEXT.bind(GetDomainImageRequest.class, this);
        if (debug) {
            AbstractEvent.counter++;
        }
    }

    public void export(HttpService$Exporter exporter) {
        exporter.setHttpAllowed(httpAllowed);
        exporter.setHttpsAllowed(httpsAllowed);
    }

    public String getName() {
        return impl.getName();
    }

    public EventContext getEnclosedContext() {
        return impl.getEnclosedContext();
    }

    public void setEnclosedContext(EventContext value) {
        impl.setEnclosedContext(value);
    }

    public void bind(Class event, EventHandler handler) {
        impl.bind(event, handler);
    }

    public void unbind(Class event, EventHandler handler) {
        impl.unbind(event, handler);
    }

    public <H extends Event.EventHandler> void attach(H handler, Class<? extends Event<H>> aClass) {
    }

    public <H extends Event.EventHandler> void detach(H handler, Class<? extends Event<H>> aClass) {
    }

    public <H extends Request.RequestHandler> void attach(H handler, Class<? extends Request<H>> aClass) {
    }

    public <H extends Request.RequestHandler> void detach(H handler, Class<? extends Request<H>> aClass) {
    }

    public void clearHandlers() {
        impl.clearHandlers();
    }

    public <H> Collection<H> getHandlers(Class event) {
        return impl.getHandlers(event);
    }

    public <H extends Event.EventHandler, E extends Event<H>> E post(E e) {
        return null;
    }

    public <H extends Request.RequestHandler, R extends Request<H>> R post(R r) throws Request.RequestException {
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
        new ServiceStartEvent(domainContext, toString(), null, 0, true).fire();
    }

    public void handle(DomainStoppedEvent event) {
        new HandlerIterationEvent(this).dispatchToHandlers();
        new ServiceStopEvent(domainContext, toString(), null, 0).fire();
    }

    public void handle(DomainDestroyedEvent event) {
        if (domainContext == event.getDomain()) {
            destroy();
        }
    }

    public void handle(WebRequest request) {
        boolean debug = debugEnabled;
        if (!request.isAppletUi() && domainContext.getName().equals(request.getDomain())) {
            String command = request.getRequestContext().getCommandName();
            if (LOGIN_CMD.equals(command)) {
                processLoginRequest(request);
                if (!debug) {
                    return;
                }
            }
            if (DOWNLOAD_CMD.equals(command)) {
                proccessDownloadRequest(request);
                if (!debug) {
                    return;
                }
            }
            if (GENERATE_EMAIL_CMD.equals(command)) {
                proccessGenerateEmailRequest(request);
                if (!debug) {
                    return;
                }
            }
            if (isCommandRequest(request)) {
                proccessSessionRequest(command, request);
            }
        }
    }

    public void handle(GetAllowedWebUiRequest request) {
        request.setHtmlUiAllowed(isAllowedScheme(request.getScheme()));
    }

    public void handle(GetDomainResourcesRequest request) {
        if (!request.isAppletUi() && domainContext.getName().equals(request.getDomain())) {
            TaggedProperties properties = languages.get(request.getLocale().getLanguage());
            if (properties == null) {
                properties = languages.get("");
            }
            request.setResources(properties);
        }
    }

    public void handle(GetDomainImageRequest request) {
        String domain = request.getDomainName();
        if (domainContext.getName().equals(domain)) {
            byte[] imageData = icons.get(request.getImageName());
            if (imageData != null) {
                request.setImageData(imageData);
            }
        }
    }

    @Override
    public void destroy() {
        FrontController.EVENT_CONTEXT.unbind(WebRequest.class, this);
        FrontController.EVENT_CONTEXT.unbind(GetDomainResourcesRequest.class, this);
        DomainImageController.EVENT_CONTEXT.unbind(GetDomainImageRequest.class, this);
        super.destroy();
    }

    @Override
    public String toString() {
        return stringTable[0];
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        domainContext.bind(DomainStartedEvent.class, this);
        domainContext.bind(DomainStoppedEvent.class, this);
        domainContext.bind(GetAllowedWebUiRequest.class, this);
        EventContext context = domainContext.getEnclosedContext();
        if (context != null) {
            context.bind(DomainDestroyedEvent.class, this);
        }
    }

    @Override
    protected synchronized void unbindEvents() {
        domainContext.unbind(DomainStartedEvent.class, this);
        domainContext.unbind(DomainStoppedEvent.class, this);
        domainContext.unbind(GetAllowedWebUiRequest.class, this);
        EventContext context = domainContext.getEnclosedContext();
        if (context != null) {
            context.unbind(DomainDestroyedEvent.class, this);
        }
        super.unbindEvents();
    }

    private void assertIsTrue(boolean valid, String error, String message) throws ProcessException {
        if (!valid) {
            throw new ProcessException(error, message);
        }
    }

    private void assertDomainStarted() throws ProcessException {
        if (domainContext instanceof Domain) {
            assertIsTrue(((Domain) domainContext).isStarted(), stringTable[30], stringTable[31]);
        }
    }

    private void processLoginRequest(WebRequest request) {
        try {
            assertDomainStarted();
            RequestContext context = new RequestContext(request.getRequest());
            context.closeSession();
            verifyRequestMethod(request, context);
            login(request, context);
            new RedirectView(DEFAULT_URL).render(request.getRequest(), request.getResponse());
        } catch (ProcessException ex) {
            logger.log(Level.INFO, stringTable[2], ex);
            ex.setupResult(request.getResponseResult());
            View view = createLoginView(request);
            view.render(request.getRequest(), request.getResponse());
        } finally {
            request.setHandled();
        }
    }

    private void verifyRequestMethod(WebRequest request, RequestContext context) throws ProcessException {
        assertIsTrue(!isGetMethod(context) || isAutoLogin(request), stringTable[22], null);
    }

    private void verifyCircumstances(WebRequest request, RequestContext context) throws ProcessException {
        assertIsTrue(StringTools.isValidString(request.getLogin()), stringTable[19], stringTable[16]);
        assertIsTrue(!isHttpScheme(context) || httpAllowed, stringTable[18], stringTable[15]);
        assertIsTrue(!isHttpsScheme(context) || httpsAllowed, stringTable[14], stringTable[17]);
    }

    private boolean isAutoLogin(WebRequest request) {
        return isGetMethod(request.getRequestContext()) &&
                StringTools.isValidString(request.getDomain()) &&
                StringTools.isValidString(request.getLogin());
    }

    private View createLoginView(WebRequest request) {
        EventContext context = WebTools.getWebAppContext(request.getRequest()).getApplicationContext();
        WebConfiguration configuration = new ManagementConfigReader(context).getConfiguration().getWebConfiguration();
        View view = new JstlView(stringTable[27]).addObject(request.getResponseResult());
        boolean appletAllowed = new UiSelectionRequest(context).fire().isDenied();
        view.addObject(stringTable[26], appletAllowed);
        view.addObject(stringTable[25], configuration.getLostPasswordEnabled());
        view.addObject(stringTable[24], configuration.getDomainVisible());
        view.addObject(stringTable[23], configuration.getDefaultDomain());
        return view;
    }

    private void login(WebRequest request, RequestContext context) throws ProcessException {
        verifyCircumstances(request, context);
        Session session = createSession(request.getRequest());
        try {
            verifyConnectionPermissions(session);
            FileAccessEvent e = authenticate(session, request.getLogin(), request.getPassword());
            if (e.getAccount().isSecured() && isHttpScheme(request.getRequestContext())) {
                throw new SecurityException();
            }
            session.setAttribute(stringTable[41], e.getAccount());
            session.setAttribute(stringTable[39], e.getGroup());
            session.setAttribute(stringTable[47], e.getEntry());
            setupHttpSession(request, session);
            new StatusEvent3(session, request.getLogin(), true).fire();
        } catch (InvalidCredentialsException2 ex) {
            session.close();
            throw new ProcessException(stringTable[36], stringTable[38]);
        } catch (AccountLockedException ex) {
            session.close();
            throw new ProcessException(stringTable[45], stringTable[40]);
        } catch (AccountDisabledException ex) {
            session.close();
            throw new ProcessException(stringTable[33], stringTable[37]);
        } catch (ConnectionLimitException ex) {
            session.close();
            throw new ProcessException(stringTable[35], stringTable[44]);
        } catch (LicenseException ex) {
            session.close();
            throw new ProcessException(stringTable[32], stringTable[34]);
        } catch (SecurityException ex) {
            session.close();
            throw new ProcessException(stringTable[43], stringTable[46]);
        } catch (Exception ex) {
            session.close();
            throw new ProcessException(stringTable[42] + ex, stringTable[12]);
        }
    }

    private Session createSession(HttpServletRequest request) {
        Session session = new ConnectionContext(this, new WebConnection(request, null, null), true);
        session.setAttribute(stringTable[11], redirectionUrl);
        session.setAttribute(stringTable[3], showLoginInfo);
        session.setAttribute(stringTable[9], showAccountLink);
        session.setAttribute(stringTable[7], showButtonsShortcuts);
        session.setAttribute(stringTable[10], connectionTimeout);
        session.setAttribute(stringTable[8], showTransferType);
        session.setAttribute(stringTable[4], documentViewerEnabled);
        session.setAttribute(stringTable[6], uploadForms);
        session.setAttribute(stringTable[5], showSearch && searchingAllowed());
        new ItemEvent2(this, session).dispatch();
        new SessionOpenedEvent(session).fire();
        return session;
    }

    private boolean searchingAllowed() {
        try {
            domainContext.getEnclosedContext().post(new SearchAvailabilityRequest());
            return true;
        } catch (Exception ex) {
            logger.log(Level.INFO, stringTable[20], ex);
        }
        return false;
    }

    private void verifyConnectionPermissions(Session session) throws PermissionException {
        AccessRequest2 request = new AccessRequest2(session, session.getConnection().getRemoteAddress(),
                session.getConnection().getRemotePort(), true);
        request.checkPermission();
    }

    private FileAccessEvent authenticate(Session session, String login, String password) throws Exception {
        try {
            return new FileAccessEvent(session, login, password,
                    session.getConnection().getRemoteAddress()).verify();
        } catch (Exception e) {
            new StatusEvent3(session, login, false).fire();
            throw e;
        }
    }

    private void setupHttpSession(WebRequest request, Session session) {
        RequestContext context = request.getRequestContext();
        context.setSession(session);
        context.setHttpSessionAttribute(getClass().getName(), true);
        context.setHttpSessionAttribute(UiToken.class.getName(), new UiToken(request.getUiType()));
        context.setAuthentication(new AuthToken(request.getDomain(), request.getLogin(), request.getPassword()));
        if (autoLogoutTimeout != null) {
            AutoLogoutToken autoLogoutToken = new AutoLogoutToken(autoLogoutTimeout.getValue(),
                    autoLogoutTimeout.getCancelTimeout());
            context.setHttpSessionAttribute(AutoLogoutToken.class.getName(), autoLogoutToken);
        }
    }

    private void proccessDownloadRequest(WebRequest request) {
        Session session = null;
        try {
            assertDomainStarted();
            RequestContext context = new RequestContext(request.getRequest());
            ResponseContext responseContext = new ResponseContext(request.getResponse());
            session = createSession(request.getRequest());
            new EmailFileDownloadMsg(session, context, responseContext, domainContext).process();
        } catch (ProcessException ex) {
            logger.log(Level.INFO, stringTable[29], ex);
            sendError(request.getResponse(), HttpServletResponse.SC_FORBIDDEN);
        } catch (Exception ex) {
            logger.log(Level.WARNING, stringTable[29], ex);
            sendError(request.getResponse(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            if (session != null) {
                session.close();
            }
            request.setHandled();
        }
    }

    private void proccessGenerateEmailRequest(WebRequest request) {
        RequestContext context = new RequestContext(request.getRequest());
        ResponseContext responseContext = new ResponseContext(request.getResponse());
        try {
            assertDomainStarted();
            assertIsTrue(isPostMethod(context), stringTable[22], null);
            login(request, context);
            new EmailFileGenerateMsg(context, responseContext, (Domain) domainContext).process();
        } catch (ProcessException ex) {
            logger.log(Level.INFO, stringTable[21], ex);
            sendError(request.getResponse(), HttpServletResponse.SC_FORBIDDEN);
        } catch (Exception ex) {
            logger.log(Level.WARNING, stringTable[21], ex);
            sendError(request.getResponse(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            context.closeSession();
            request.setHandled();
        }
    }

    private void proccessSessionRequest(String command, WebRequest request) {
        try {
            assertDomainStarted();
            RequestContext context = new RequestContext(request.getRequest());
            ResponseContext responseContext = new ResponseContext(request.getResponse());
            ResponseResult result = WebTools.getResponseResult(request.getRequest());
            if (result != null) {
                responseContext.setResult(result);
            }
            WebMsg msg = createMessage(command, context, responseContext);
            msg.process();
        } catch (ProcessException ex) {
            logger.log(Level.INFO, stringTable[13] + command, ex);
            ex.setupResult(request.getResponseResult());
            View view = createLoginView(request);
            view.render(request.getRequest(), request.getResponse());
        } catch (Throwable cause) {
            logger.log(Level.WARNING, stringTable[13] + command, cause);
            request.getResponseResult().setErrorKey(stringTable[12]);
            View view = createLoginView(request);
            view.render(request.getRequest(), request.getResponse());
        } finally {
            request.setHandled();
        }
    }

    // The session maps each command name to the message class that handles it.
    private WebMsg createMessage(String command, RequestContext context, ResponseContext responseContext) throws Exception {
        Class<?> clazz = (Class<?>) context.getSession().getAttribute(command);
        Constructor<?> constructor = clazz.getConstructor(RequestContext.class, ResponseContext.class);
        return (WebMsg) constructor.newInstance(context, responseContext);
    }

    private boolean isCommandRequest(WebRequest request) {
        return request.getRequest().getSession() != null &&
                request.getRequestContext().getHttpSessionAttribute(getClass().getName()) != null &&
                !request.getRequestContext().getSession().isClosed();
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

    private boolean isHttpScheme(String str) {
        return HTTP_SCHEME.equalsIgnoreCase(str);
    }

    private boolean isHttpsScheme(RequestContext context) {
        return isHttpsScheme(context.getRequest().getScheme());
    }

    private boolean isHttpsScheme(String str) {
        return HTTPS_SCHEME.equalsIgnoreCase(str);
    }

    private boolean isAllowedScheme(String str) {
        return (isHttpScheme(str) && httpAllowed) || (isHttpsScheme(str) && httpsAllowed);
    }

    private void sendError(HttpServletResponse response, int code) {
        try {
            response.sendError(code);
        } catch (IOException ex) {
            logger.log(Level.WARNING, stringTable[1] + code, ex);
            response.setStatus(code);
        }
    }

    public static boolean debugEnabled = false;

    static {
        String[] list = new String[48];
        HTTP_SCHEME = decodeString(decodeChars(""));
        GET_METHOD = decodeString(decodeChars(""));
        GENERATE_EMAIL_CMD = decodeString(decodeChars(""));
        DOWNLOAD_CMD = decodeString(decodeChars(""));
        POST_METHOD = decodeString(decodeChars(""));
        LOGIN_CMD = decodeString(decodeChars(""));
        HTTPS_SCHEME = decodeString(decodeChars(""));
        list[0] = decodeString(decodeChars(""));
        list[1] = decodeString(decodeChars(""));
        list[2] = decodeString(decodeChars(""));
        list[3] = decodeString(decodeChars(""));
        list[4] = decodeString(decodeChars(""));
        list[5] = decodeString(decodeChars(""));
        list[6] = decodeString(decodeChars(""));
        list[7] = decodeString(decodeChars(""));
        list[8] = decodeString(decodeChars(""));
        list[9] = decodeString(decodeChars(""));
        list[10] = decodeString(decodeChars(""));
        list[11] = decodeString(decodeChars(""));
        list[12] = decodeString(decodeChars(""));
        list[13] = decodeString(decodeChars(""));
        list[14] = decodeString(decodeChars(""));
        list[15] = decodeString(decodeChars(""));
        list[16] = decodeString(decodeChars(""));
        list[17] = decodeString(decodeChars(""));
        list[18] = decodeString(decodeChars(""));
        list[19] = decodeString(decodeChars(""));
        list[20] = decodeString(decodeChars(""));
        list[21] = decodeString(decodeChars(""));
        list[22] = decodeString(decodeChars(""));
        list[23] = decodeString(decodeChars(""));
        list[24] = decodeString(decodeChars(""));
        list[25] = decodeString(decodeChars(""));
        list[26] = decodeString(decodeChars(""));
        list[27] = decodeString(decodeChars(""));
        list[28] = decodeString(decodeChars(""));
        list[29] = decodeString(decodeChars(""));
        list[30] = decodeString(decodeChars(""));
        list[31] = decodeString(decodeChars(""));
        list[32] = decodeString(decodeChars(""));
        list[33] = decodeString(decodeChars(""));
        list[34] = decodeString(decodeChars(""));
        list[35] = decodeString(decodeChars(""));
        list[36] = decodeString(decodeChars(""));
        list[37] = decodeString(decodeChars(""));
        list[38] = decodeString(decodeChars(""));
        list[39] = decodeString(decodeChars(""));
        list[40] = decodeString(decodeChars(""));
        list[41] = decodeString(decodeChars(""));
        list[42] = decodeString(decodeChars(""));
        list[43] = decodeString(decodeChars(""));
        list[44] = decodeString(decodeChars(""));
        list[45] = decodeString(decodeChars(""));
        list[46] = decodeString(decodeChars(""));
        list[47] = decodeString(decodeChars(""));
        stringTable = list;
    }

    private static final String[] stringTable;

    // Decodes the obfuscated string constants.
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
