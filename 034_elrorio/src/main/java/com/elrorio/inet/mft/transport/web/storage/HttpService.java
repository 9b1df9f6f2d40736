package com.elrorio.inet.mft.transport.web.storage;

import com.elrorio.inet.BasicEvent;
import com.elrorio.inet.LoginFailedResponse;
import com.elrorio.inet.AccessDeniedResponse;
import com.elrorio.inet.AuthenticationException;
import com.elrorio.inet.AccessDeniedException;
import com.elrorio.inet.Session;
import com.elrorio.inet.mft.common.DomainDestroyedEvent;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.DomainDestroyedListener;
import com.elrorio.inet.mft.common.DomainStartedListener;
import com.elrorio.inet.mft.common.ServiceListener;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.BaseEventService;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;
import com.elrorio.inet.mft.management.server.ConfigurationConsumer;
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
import com.elrorio.inet.EventFirer;
import com.elrorio.inet.ConnectedEvent;
import com.elrorio.inet.VfsEvent;
import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.inet.NamedFlagEvent;
import com.elrorio.inet.ResourcePermissionRequest;
import com.elrorio.inet.ConnectionContext;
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

public class HttpService extends BaseEventService implements EventContext, DomainStartedListener, ServiceListener, DomainDestroyedListener, WebRequest$Handler, GetAllowedWebUiRequest$Handler, GetDomainResourcesRequest$Handler, GetDomainImageRequest$Handler {

    private static final String GET_METHOD;
    private static final String POST_METHOD;
    private static final String HTTP_SCHEME;
    private static final String HTTPS_SCHEME;
    private static final String LOGIN_CMD;
    private final EventContext impl = new CommonEventContext("", context);
    private static final String GENERATE_EMAIL_CMD;
    private static final String DOWNLOAD_CMD;
    private static final String DEFAULT_URL = "";
    private final boolean httpAllowed;
    private final boolean httpsAllowed;
    private final String redirectionUrl;
    private final boolean showLoginInfo;
    private final boolean showAccountLink;
    private final boolean showButtonsShortcuts;
    private final boolean showTransferType;
    private final boolean documentViewerEnabled;
    private final long connectionTimeout;
    private final Map<String, TaggedProperties> languages;
    private final Map<String, byte[]> icons;
    private final AutoLogoutTimeout autoLogoutTimeout;
    private final List<Form> uploadForms;
    private static final String[] encodedStrings;
    public static int initCount;

    public HttpService(Domain context, HttpService$Importer importer) {
        super(context);
        int count = initCount;
        this.httpAllowed = importer.getHttpAllowed();
        this.httpsAllowed = importer.getHttpsAllowed();
        this.redirectionUrl = importer.getRedirectionUrl();
        this.showLoginInfo = importer.getShowLoginInfo();
        this.showAccountLink = importer.getShowAccountLink();
        this.showButtonsShortcuts = importer.getShowButtonsShortcuts();
        this.showTransferType = importer.getShowTransferType();
        this.documentViewerEnabled = importer.getDocumentViewerEnabled();
        this.connectionTimeout = importer.getConnectionTimeout();
        this.languages = importer.getLanguages();
        this.icons = importer.getIcons();
        this.autoLogoutTimeout = importer.getAutoLogoutTimeout();
        this.uploadForms = importer.getUploadForms();
        this.logger.log(Level.INFO, encodedStrings[12] + this.context);
        this.bindEvents();
        FrontController.EVENT_CONTEXT.bind(WebRequest.class, this);
        FrontController.EVENT_CONTEXT.bind(GetDomainResourcesRequest.class, this);
        DomainImageController.EVENT_CONTEXT.bind(GetDomainImageRequest.class, this);
        if (AbstractEvent.swapPending) {
            initCount = ++count;
        }

    }

    public void export(HttpService$Exporter exporter) {
        exporter.setHttpAllowed(this.httpAllowed);
        exporter.setHttpsAllowed(this.httpsAllowed);
    }

    public String getName() {
        return this.impl.getName();
    }

    public EventContext getEnclosedContext() {
        return this.impl.getEnclosedContext();
    }

    public void setEnclosedContext(EventContext context) {
        this.impl.setEnclosedContext(context);
    }

    public void bind(Class event, EventHandler handler) {
        this.impl.bind(event, handler);
    }

    public void unbind(Class event, EventHandler handler) {
        this.impl.unbind(event, handler);
    }

    public <H extends Event.EventHandler> void attach(H handler, Class<? extends Event<H>> event) {
    }

    public <H extends Event.EventHandler> void detach(H handler, Class<? extends Event<H>> event) {
    }

    public <H extends Request.RequestHandler> void attach(H handler, Class<? extends Request<H>> request) {
    }

    public <H extends Request.RequestHandler> void detach(H handler, Class<? extends Request<H>> request) {
    }

    public void clearHandlers() {
        this.impl.clearHandlers();
    }

    public <H> Collection<H> getHandlers(Class aClass) {
        return this.impl.getHandlers(aClass);
    }

    public <H extends Event.EventHandler, E extends Event<H>> E post(E event) {
        return null;
    }

    public <H extends Request.RequestHandler, R extends Request<H>> R post(R request) throws Request.RequestException {
        return null;
    }

    public Iterator<Object> attributes() {
        return this.impl.attributes();
    }

    public Object getAttribute(Object key) {
        return this.impl.getAttribute(key);
    }

    public EventContext setAttribute(Object key, Object value) {
        this.impl.setAttribute(key, value);
        return this;
    }

    public Object removeAttribute(Object key) {
        return this.impl.removeAttribute(key);
    }

    public void clearAttributes() {
        this.impl.clearAttributes();
    }

    public void handle(DomainStartedEvent event) {
        (new ServiceStartEvent(this.context, this.toString(), null, 0, true)).fire();
    }

    public void handle(DomainStoppedEvent event) {
        (new EventFirer(this)).fire();
        (new ServiceStopEvent(this.context, this.toString(), null, 0)).fire();
    }

    public void handle(DomainDestroyedEvent event) {
        if (this.context == event.getDomain()) {
            this.destroy();
        }

    }

    public void handle(WebRequest request) {
        int count = initCount;
        if (request.isAppletUi() || !this.context.getName().equals(request.getDomain())) {
            return;
        }

        String commandName = request.getRequestContext().getCommandName();
        if (LOGIN_CMD.equals(commandName)) {
            this.processLoginRequest(request);
            if (count == 0) {
                return;
            }
        }

        if (DOWNLOAD_CMD.equals(commandName)) {
            this.proccessDownloadRequest(request);
            if (count == 0) {
                return;
            }
        }

        if (GENERATE_EMAIL_CMD.equals(commandName)) {
            this.proccessGenerateEmailRequest(request);
            if (count == 0) {
                return;
            }
        }

        if (this.isCommandRequest(request)) {
            this.proccessSessionRequest(commandName, request);
        }

    }

    public void handle(GetAllowedWebUiRequest request) {
        request.setHtmlUiAllowed(this.isAllowedScheme(request.getScheme()));
    }

    public void handle(GetDomainResourcesRequest request) {
        if (!request.isAppletUi() && this.context.getName().equals(request.getDomain())) {
            TaggedProperties resources = this.languages.get(request.getLocale().getLanguage());
            if (resources == null) {
                resources = this.languages.get("");
            }

            request.setResources(resources);
        }
    }

    public void handle(GetDomainImageRequest request) {
        if (this.context.getName().equals(request.getDomainName())) {
            byte[] data = this.icons.get(request.getImageName());
            if (data != null) {
                request.setImageData(data);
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
        return encodedStrings[43];
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        this.context.bind(DomainStartedEvent.class, this);
        this.context.bind(DomainStoppedEvent.class, this);
        this.context.bind(GetAllowedWebUiRequest.class, this);
        EventContext enclosedContext = this.context.getEnclosedContext();
        if (enclosedContext != null) {
            enclosedContext.bind(DomainDestroyedEvent.class, this);
        }

    }

    @Override
    protected synchronized void unbindEvents() {
        this.context.unbind(DomainStartedEvent.class, this);
        this.context.unbind(DomainStoppedEvent.class, this);
        this.context.unbind(GetAllowedWebUiRequest.class, this);
        EventContext enclosedContext = this.context.getEnclosedContext();
        if (enclosedContext != null) {
            enclosedContext.unbind(DomainDestroyedEvent.class, this);
        }

        super.unbindEvents();
    }

    private void assertIsTrue(boolean value, String msg, String titleKey) throws ProcessException {
        if (!value) {
            throw new ProcessException(msg, titleKey);
        }
    }

    private void assertDomainStarted() throws ProcessException {
        if (this.context instanceof Domain) {
            this.assertIsTrue(((Domain)this.context).isStarted(), encodedStrings[10], encodedStrings[9]);
        }

    }

    private void processLoginRequest(WebRequest request) {
        try {
            this.assertDomainStarted();
            RequestContext requestContext = new RequestContext(request.getRequest());
            requestContext.closeSession();
            this.verifyRequestMethod(request, requestContext);
            this.login(request, requestContext);
            (new RedirectView(DEFAULT_URL)).render(request.getRequest(), request.getResponse());
        } catch (ProcessException exception) {
            this.logger.log(Level.INFO, encodedStrings[45], exception);
            exception.setupResult(request.getResponseResult());
            this.createLoginView(request).render(request.getRequest(), request.getResponse());
        } finally {
            request.setHandled();
        }

    }

    private void verifyRequestMethod(WebRequest request, RequestContext requestContext) throws ProcessException {
        this.assertIsTrue(!this.isGetMethod(requestContext) || this.isAutoLogin(request), encodedStrings[1], (String)null);
    }

    private void verifyCircumstances(WebRequest request, RequestContext requestContext) throws ProcessException {
        this.assertIsTrue(StringTools.isValidString(request.getLogin()), encodedStrings[16], encodedStrings[14]);
        this.assertIsTrue(!this.isHttpScheme(requestContext) || this.httpAllowed, encodedStrings[13], encodedStrings[18]);
        this.assertIsTrue(!this.isHttpsScheme(requestContext) || this.httpsAllowed, encodedStrings[17], encodedStrings[15]);
    }

    private boolean isAutoLogin(WebRequest request) {
        return this.isGetMethod(request.getRequestContext()) && StringTools.isValidString(request.getDomain()) && StringTools.isValidString(request.getLogin());
    }

    private View createLoginView(WebRequest request) {
        ConfigurationConsumer consumer = new ConfigurationConsumer(this.context.getEnclosedContext());
        WebConfiguration config = consumer.getConfiguration().getWebConfiguration();
        View result = (new JstlView(encodedStrings[4])).addObject(request.getResponseResult());
        result.addObject(encodedStrings[3], (new UiSelectionRequest(FrontController.EVENT_CONTEXT)).fire().isDenied());
        result.addObject(encodedStrings[5], config.getLostPasswordEnabled());
        result.addObject(encodedStrings[2], config.getDomainVisible());
        result.addObject(encodedStrings[6], config.getDefaultDomain());
        return result;
    }

    private void login(WebRequest request, RequestContext requestContext) throws ProcessException {
        this.verifyCircumstances(request, requestContext);
        Session session = this.createSession(request.getRequest());

        try {
            this.verifyConnectionPermissions(session);
            VfsEvent vfsEvent = this.authenticate(session, request.getLogin(), request.getPassword());
            if (vfsEvent.getAccount().isSecured() && this.isHttpScheme(request.getRequestContext())) {
                throw new SecurityException();
            }

            session.setAttribute(encodedStrings[42], vfsEvent.getAccount());
            session.setAttribute(encodedStrings[37], vfsEvent.getGroup());
            session.setAttribute(encodedStrings[39], vfsEvent.getEntry());
            this.setupHttpSession(request, session);
            (new NamedFlagEvent(session, request.getLogin(), true)).fire();
        } catch (AccessDeniedException exception) {
            session.close();
            throw new ProcessException(encodedStrings[31], encodedStrings[35]);
        } catch (AuthenticationException exception) {
            session.close();
            throw new ProcessException(encodedStrings[41], encodedStrings[38]);
        } catch (LoginFailedResponse exception) {
            session.close();
            throw new ProcessException(encodedStrings[34], encodedStrings[30]);
        } catch (BasicEvent exception) {
            session.close();
            throw new ProcessException(encodedStrings[29], encodedStrings[40]);
        } catch (AccessDeniedResponse exception) {
            session.close();
            throw new ProcessException(encodedStrings[27], encodedStrings[28]);
        } catch (SecurityException exception) {
            session.close();
            throw new ProcessException(encodedStrings[36], encodedStrings[33]);
        } catch (Exception exception) {
            session.close();
            throw new ProcessException(encodedStrings[32] + exception, encodedStrings[8]);
        }

    }

    private Session createSession(HttpServletRequest request) {
        Session session = new ConnectionContext(this, new WebConnection(request, null, null), true);
        session.setAttribute(encodedStrings[24], this.redirectionUrl);
        session.setAttribute(encodedStrings[25], this.showLoginInfo);
        session.setAttribute(encodedStrings[26], this.showAccountLink);
        session.setAttribute(encodedStrings[19], this.showButtonsShortcuts);
        session.setAttribute(encodedStrings[23], this.connectionTimeout);
        session.setAttribute(encodedStrings[22], this.showTransferType);
        session.setAttribute(encodedStrings[20], this.documentViewerEnabled);
        session.setAttribute(encodedStrings[21], this.uploadForms);
        (new ConnectionEvent3(this, session)).fire();
        (new ConnectedEvent(session)).fire();
        return session;
    }

    private void verifyConnectionPermissions(Session session) throws PermissionException {
        new ResourcePermissionRequest(session, session.getConnection().getRemoteAddress(), session.getConnection().getRemotePort(), true).check();
    }

    private VfsEvent authenticate(Session session, String login, String password) throws Exception {
        try {
            return (new VfsEvent(session, login, password, session.getConnection().getRemoteAddress())).await();
        } catch (Exception exception) {
            (new NamedFlagEvent(session, login, false)).fire();
            throw exception;
        }
    }

    private void setupHttpSession(WebRequest request, Session session) {
        RequestContext requestContext = request.getRequestContext();
        requestContext.setSession(session);
        requestContext.setHttpSessionAttribute(this.getClass().getName(), Boolean.TRUE);
        requestContext.setHttpSessionAttribute(UiToken.class.getName(), new UiToken(request.getUiType()));
        requestContext.setAuthentication(new AuthToken(request.getDomain(), request.getLogin(), request.getPassword()));
        if (this.autoLogoutTimeout != null) {
            AutoLogoutToken token = new AutoLogoutToken(this.autoLogoutTimeout.getValue(), this.autoLogoutTimeout.getCancelTimeout());
            requestContext.setHttpSessionAttribute(AutoLogoutToken.class.getName(), token);
        }

    }

    private void proccessDownloadRequest(WebRequest request) {
        Session session = null;

        try {
            this.assertDomainStarted();
            RequestContext requestContext = new RequestContext(request.getRequest());
            ResponseContext responseContext = new ResponseContext(request.getResponse());
            session = this.createSession(request.getRequest());
            (new EmailFileDownloadMsg(session, requestContext, responseContext, this.context)).execute();
        } catch (ProcessException exception) {
            this.logger.log(Level.INFO, encodedStrings[11], exception);
            this.sendError(request.getResponse(), 403);
            return;
        } catch (Exception exception) {
            this.logger.log(Level.WARNING, encodedStrings[11], exception);
            this.sendError(request.getResponse(), 500);
            return;
        } finally {
            if (session != null) {
                session.close();
            }

            request.setHandled();
        }

    }

    private void proccessGenerateEmailRequest(WebRequest request) {
        RequestContext requestContext = new RequestContext(request.getRequest());
        ResponseContext responseContext = new ResponseContext(request.getResponse());

        try {
            this.assertDomainStarted();
            this.assertIsTrue(this.isPostMethod(requestContext), encodedStrings[1], (String)null);
            this.login(request, requestContext);
            (new EmailFileGenerateMsg(requestContext, responseContext, (Domain)this.context)).execute();
        } catch (ProcessException exception) {
            this.logger.log(Level.INFO, encodedStrings[0], exception);
            this.sendError(request.getResponse(), 403);
            return;
        } catch (Exception exception) {
            this.logger.log(Level.WARNING, encodedStrings[0], exception);
            this.sendError(request.getResponse(), 500);
            return;
        } finally {
            requestContext.closeSession();
            request.setHandled();
        }

    }

    private void proccessSessionRequest(String commandName, WebRequest request) {
        try {
            this.assertDomainStarted();
            RequestContext requestContext = new RequestContext(request.getRequest());
            ResponseContext responseContext = new ResponseContext(request.getResponse());
            ResponseResult result = WebTools.getResponseResult(request.getRequest());
            if (result != null) {
                responseContext.setResult(result);
            }

            WebMsg message = this.createMessage(commandName, requestContext, responseContext);
            message.execute();
        } catch (ProcessException exception) {
            this.logger.log(Level.INFO, encodedStrings[7] + commandName, exception);
            exception.setupResult(request.getResponseResult());
            this.createLoginView(request).render(request.getRequest(), request.getResponse());
        } catch (Throwable exception) {
            this.logger.log(Level.WARNING, encodedStrings[7] + commandName, exception);
            request.getResponseResult().setErrorKey(encodedStrings[8]);
            this.createLoginView(request).render(request.getRequest(), request.getResponse());
        } finally {
            request.setHandled();
        }

    }

    private WebMsg createMessage(String commandName, RequestContext requestContext, ResponseContext responseContext) throws Exception {
        Class commandClass = (Class)requestContext.getSession().getAttribute(commandName);
        Constructor constructor = commandClass.getConstructor(RequestContext.class, ResponseContext.class);
        return (WebMsg)constructor.newInstance(requestContext, responseContext);
    }

    private boolean isCommandRequest(WebRequest request) {
        return request.getRequest().getSession() == null ? false : request.getRequestContext().getHttpSessionAttribute(this.getClass().getName()) != null && !request.getRequestContext().getSession().isClosed();
    }

    private boolean isGetMethod(RequestContext requestContext) {
        return GET_METHOD.equalsIgnoreCase(requestContext.getRequest().getMethod());
    }

    private boolean isPostMethod(RequestContext requestContext) {
        return POST_METHOD.equalsIgnoreCase(requestContext.getRequest().getMethod());
    }

    private boolean isHttpScheme(RequestContext requestContext) {
        return this.isHttpScheme(requestContext.getRequest().getScheme());
    }

    private boolean isHttpScheme(String scheme) {
        return HTTP_SCHEME.equalsIgnoreCase(scheme);
    }

    private boolean isHttpsScheme(RequestContext requestContext) {
        return this.isHttpsScheme(requestContext.getRequest().getScheme());
    }

    private boolean isHttpsScheme(String scheme) {
        return HTTPS_SCHEME.equalsIgnoreCase(scheme);
    }

    private boolean isAllowedScheme(String scheme) {
        return this.isHttpScheme(scheme) && this.httpAllowed || this.isHttpsScheme(scheme) && this.httpsAllowed;
    }

    private void sendError(HttpServletResponse response, int code) {
        try {
            response.sendError(code);
        } catch (IOException exception) {
            this.logger.log(Level.WARNING, encodedStrings[44] + code, exception);
            response.setStatus(code);
        }

    }

    static {
        encodedStrings = new String[46];
        POST_METHOD = decodeChars(toXorChars(""));
        HTTP_SCHEME = decodeChars(toXorChars(""));
        GENERATE_EMAIL_CMD = decodeChars(toXorChars(""));
        HTTPS_SCHEME = decodeChars(toXorChars(""));
        LOGIN_CMD = decodeChars(toXorChars(""));
        GET_METHOD = decodeChars(toXorChars(""));
        DOWNLOAD_CMD = decodeChars(toXorChars(""));
        encodedStrings[0] = decodeChars(toXorChars(""));
        encodedStrings[1] = decodeChars(toXorChars(""));
        encodedStrings[2] = decodeChars(toXorChars(""));
        encodedStrings[3] = decodeChars(toXorChars(""));
        encodedStrings[4] = decodeChars(toXorChars(""));
        encodedStrings[5] = decodeChars(toXorChars(""));
        encodedStrings[6] = decodeChars(toXorChars(""));
        encodedStrings[7] = decodeChars(toXorChars(""));
        encodedStrings[8] = decodeChars(toXorChars(""));
        encodedStrings[9] = decodeChars(toXorChars(""));
        encodedStrings[10] = decodeChars(toXorChars(""));
        encodedStrings[11] = decodeChars(toXorChars(""));
        encodedStrings[12] = decodeChars(toXorChars(""));
        encodedStrings[13] = decodeChars(toXorChars(""));
        encodedStrings[14] = decodeChars(toXorChars(""));
        encodedStrings[15] = decodeChars(toXorChars(""));
        encodedStrings[16] = decodeChars(toXorChars(""));
        encodedStrings[17] = decodeChars(toXorChars(""));
        encodedStrings[18] = decodeChars(toXorChars(""));
        encodedStrings[19] = decodeChars(toXorChars(""));
        encodedStrings[20] = decodeChars(toXorChars(""));
        encodedStrings[21] = decodeChars(toXorChars(""));
        encodedStrings[22] = decodeChars(toXorChars(""));
        encodedStrings[23] = decodeChars(toXorChars(""));
        encodedStrings[24] = decodeChars(toXorChars(""));
        encodedStrings[25] = decodeChars(toXorChars(""));
        encodedStrings[26] = decodeChars(toXorChars(""));
        encodedStrings[27] = decodeChars(toXorChars(""));
        encodedStrings[28] = decodeChars(toXorChars(""));
        encodedStrings[29] = decodeChars(toXorChars(""));
        encodedStrings[30] = decodeChars(toXorChars(""));
        encodedStrings[31] = decodeChars(toXorChars(""));
        encodedStrings[32] = decodeChars(toXorChars(""));
        encodedStrings[33] = decodeChars(toXorChars(""));
        encodedStrings[34] = decodeChars(toXorChars(""));
        encodedStrings[35] = decodeChars(toXorChars(""));
        encodedStrings[36] = decodeChars(toXorChars(""));
        encodedStrings[37] = decodeChars(toXorChars(""));
        encodedStrings[38] = decodeChars(toXorChars(""));
        encodedStrings[39] = decodeChars(toXorChars(""));
        encodedStrings[40] = decodeChars(toXorChars(""));
        encodedStrings[41] = decodeChars(toXorChars(""));
        encodedStrings[42] = decodeChars(toXorChars(""));
        encodedStrings[43] = decodeChars(toXorChars(""));
        encodedStrings[44] = decodeChars(toXorChars(""));
        encodedStrings[45] = decodeChars(toXorChars(""));
    }

    // Short strings get an extra XOR on their first character before decoding
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'h';
        }

        return chars;
    }

    // XOR-decodes the characters in place with a repeating five-value key
    private static String decodeChars(char[] chars) {
        int amount = chars.length;

        for (int i = 0; amount > i; ++i) {
            byte decode;
            switch(i % 5) {
                case 0:
                    decode = 118;
                    break;
                case 1:
                    decode = 22;
                    break;
                case 2:
                    decode = 13;
                    break;
                case 3:
                    decode = 54;
                    break;
                default:
                    decode = 104;
            }
            chars[i] = (char)(chars[i] ^ decode);
        }

        return (new String(chars)).intern();
    }
}
