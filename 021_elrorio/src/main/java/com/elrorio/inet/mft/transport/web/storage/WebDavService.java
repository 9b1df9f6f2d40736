package com.elrorio.inet.mft.transport.web.storage;

import com.elrorio.inet.AbstractConnectionEvent;
import com.elrorio.inet.AccessDeniedResponse;
import com.elrorio.inet.AccountDisabledResponse;
import com.elrorio.inet.AccountLockedResponse;
import com.elrorio.inet.AuthenticationRecorder;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.EventFirer;
import com.elrorio.inet.EventRequest;
import com.elrorio.inet.EventRequestListener;
import com.elrorio.inet.FileEvent;
import com.elrorio.inet.Handler;
import com.elrorio.inet.InvalidCredentialsResponse;
import com.elrorio.inet.PasswordExpiredResponse;
import com.elrorio.inet.RemoteConnectionEvent;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.common.DomainDestroyedEvent;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainListener;
import com.elrorio.inet.mft.common.AbstractAuthenticationComponent;
import com.elrorio.inet.mft.common.StartListener;
import com.elrorio.inet.mft.common.StopListener;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.server.ConfigurationAccess;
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
import com.elrorio.inet.mft.transport.web.common.WebDavRequest;
import com.elrorio.inet.mft.transport.web.common.WebDavRequest$Handler;
import com.elrorio.inet.mft.transport.web.common.WebRequest;
import com.elrorio.inet.mft.transport.web.common.WebRequest$Handler;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.controller.DomainImageController;
import com.elrorio.inet.mft.transport.web.servlet.controller.FrontController;
import com.elrorio.inet.mft.transport.web.servlet.controller.WebDavController;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.UiToken;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;

import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebDavService
        extends AbstractAuthenticationComponent
        implements EventContext, StartListener, StopListener, DomainListener,
                   WebRequest$Handler, WebDavRequest$Handler, GetAllowedWebUiRequest$Handler, GetDomainResourcesRequest$Handler,
                   GetDomainImageRequest$Handler, Handler, EventRequestListener {

    private static final String DEFAULT_URL = decode(prepare(""));
    private static final String HTTPS_SCHEME = decode(prepare(""));
    private static final String LOGIN_CMD = decode(prepare(""));
    private static final String HTTP_SCHEME = decode(prepare(""));
    private static final String GET_METHOD = decode(prepare(""));

    private static final String[] strings;

    static {
        String[] ss = new String[39];
        ss[0] = decode(prepare(""));
        ss[1] = decode(prepare(""));
        ss[2] = decode(prepare(""));
        ss[3] = decode(prepare(""));
        ss[4] = decode(prepare(""));
        ss[5] = decode(prepare(""));
        ss[6] = decode(prepare(""));
        ss[7] = decode(prepare(""));
        ss[8] = decode(prepare(""));
        ss[9] = decode(prepare(""));
        ss[10] = decode(prepare(""));
        ss[11] = decode(prepare(""));
        ss[12] = decode(prepare(""));
        ss[13] = decode(prepare(""));
        ss[14] = decode(prepare(""));
        ss[15] = decode(prepare(""));
        ss[16] = decode(prepare(""));
        ss[17] = decode(prepare(""));
        ss[18] = decode(prepare(""));
        ss[19] = decode(prepare(""));
        ss[20] = decode(prepare(""));
        ss[21] = decode(prepare(""));
        ss[22] = decode(prepare(""));
        ss[23] = decode(prepare(""));
        ss[24] = decode(prepare(""));
        ss[25] = decode(prepare(""));
        ss[26] = decode(prepare(""));
        ss[27] = decode(prepare(""));
        ss[28] = decode(prepare(""));
        ss[29] = decode(prepare(""));
        ss[30] = decode(prepare(""));
        ss[31] = decode(prepare(""));
        ss[32] = decode(prepare(""));
        ss[33] = decode(prepare(""));
        ss[34] = decode(prepare(""));
        ss[35] = decode(prepare(""));
        ss[36] = decode(prepare(""));
        ss[37] = decode(prepare(""));
        ss[38] = decode(prepare(""));
        strings = ss;
    }

    private final EventContext impl;

    private final boolean httpAllowed;

    private final boolean httpsAllowed;

    private final boolean appletAllowed;

    private final boolean showLoginInfo;

    private final boolean showAccountLink;

    private final String redirectionUrl;

    private final Map languages;

    private final Map icons;

    private final EventContext appletSessionContext;

    private final List sessions;

    public WebDavService(Domain domain, WebDavService$Importer importer) {
        super(domain);
        this.impl = new CommonEventContext(this.domain);
        this.httpAllowed = importer.getHttpAllowed();
        this.httpsAllowed = importer.getHttpsAllowed();
        this.appletAllowed = importer.getAppletAllowed();
        this.showLoginInfo = importer.getShowLoginInfo();
        this.showAccountLink = importer.getShowAccountLink();
        this.redirectionUrl = importer.getRedirectionUrl();
        this.languages = importer.getLanguages();
        this.icons = importer.getIcons();
        this.appletSessionContext = new CommonEventContext(this.domain);
        this.sessions = Collections.synchronizedList(new ArrayList());

        logger.log(Level.INFO, strings[0] + this.domain);

        bindEvents();
        FrontController.EVENT_CONTEXT.bind(WebRequest.class, this);
        WebDavController.EVENT_CONTEXT.bind(WebDavRequest.class, this);
        FrontController.EVENT_CONTEXT.bind(GetDomainResourcesRequest.class, this);
        DomainImageController.EVENT_CONTEXT.bind(GetDomainImageRequest.class, this);
    }

    public void export(WebDavService$Exporter exporter) {
        exporter.setHttpAllowed(httpAllowed);
        exporter.setHttpsAllowed(httpsAllowed);
        exporter.setAppletAllowed(appletAllowed);
        exporter.setRedirectionUrl(redirectionUrl);
        exporter.setShowLoginInfo(showLoginInfo);
        exporter.setShowAccountLink(showAccountLink);
    }

    public String getName() {
        return impl.getName();
    }

    public EventContext getEnclosedContext() {
        return impl.getEnclosedContext();
    }

    public void setEnclosedContext(EventContext parent) {
        impl.setEnclosedContext(parent);
    }

    public void bind(Class eventClass, Object name, EventHandler eventHandler) {
        impl.bind(eventClass, name, eventHandler);
    }

    public void bind(Class classz, EventHandler eventHandler) {
        impl.bind(classz, eventHandler);
    }

    public void unbind(Class eventClass, Object name, EventHandler eventHandler) {
        impl.unbind(eventClass, name, eventHandler);
    }

    public void unbind(Class classz, EventHandler eventHandler) {
        impl.unbind(classz, eventHandler);
    }

    public List getHandlers(Class eventClass, Object name) {
        return impl.getHandlers(eventClass, name);
    }

    public List getHandlers(Class eventClass) {
        return impl.getHandlers(eventClass);
    }

    public Map getOptions() {
        return impl.getOptions();
    }

    public Object getOption(Object name) {
        return impl.getOption(name);
    }

    public void setOption(Object name, Object value) {
        impl.setOption(name, value);
    }

    public void removeOption(Object name) {
        impl.removeOption(name);
    }

    public void handle(DomainStartedEvent event) {
        new ServiceStartEvent(domain, toString(), null, 0, true).fire();
    }

    public void bindAppletSessionEvent(Class eventClass, EventHandler eventHandler) {
        appletSessionContext.bind(eventClass, eventHandler);
    }

    public void unbindAppletSessionEvent(Class eventClass, EventHandler eventHandler) {
        appletSessionContext.unbind(eventClass, eventHandler);
    }

    public void handle(DomainStoppedEvent event) {
        new EventFirer(this).fire();
        new ServiceStopEvent(domain, toString(), null, 0).fire();
    }

    public void handle(DomainDestroyedEvent event) {
        if (domain == event.getDomain()) {
            destroy();
        }
    }

    public void handle(WebRequest request) {
        if (!request.isAppletUi() || !domain.getName().equals(request.getDomain())) {
            return;
        }

        String commandName = request.getRequestContext().getCommandName();
        if (LOGIN_CMD.equals(commandName)) {
            processLoginRequest(request);
            return;
        }

        if (isCommandRequest(request)) {
            proccessSessionRequest(commandName, request);
        }
    }

    public void handle(WebDavRequest request) {
        if (!domain.getName().equals(request.getDomain())) {
            return;
        }

        Session session = null;
        try {
            assertDomainStarted();
            session = login(request);
            createMessage(request.getRequest().getMethod(),
                          new RequestContext(request.getRequest()),
                          new ResponseContext(request.getResponse())).dispatch();
        } catch (Throwable t) {
            request.getResponse().setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
        } finally {
            if (session != null) {
                session.shutdown();
            }

            request.setHandled();
        }
    }

    public void handle(GetAllowedWebUiRequest request) {
        request.setAppletUiAllowed(appletAllowed && isAllowedScheme(request.getScheme()));
    }

    public void handle(GetDomainResourcesRequest request) {
        if (!request.isAppletUi() || !domain.getName().equals(request.getDomain())) {
            return;
        }

        TaggedProperties resources = (TaggedProperties) languages.get(request.getLocale().getLanguage());
        if (resources == null) {
            resources = (TaggedProperties) languages.get("");
        }

        request.setResources(resources);
    }

    public void handle(GetDomainImageRequest request) {
        if (!domain.getName().equals(request.getDomainName())) {
            return;
        }

        byte[] imageData = (byte[]) icons.get(request.getImageName());
        if (imageData != null) {
            request.setImageData(imageData);
        }
    }

    @Override
    public void destroy() {
        FrontController.EVENT_CONTEXT.unbind(WebRequest.class, this);
        WebDavController.EVENT_CONTEXT.unbind(WebDavRequest.class, this);
        FrontController.EVENT_CONTEXT.unbind(GetDomainResourcesRequest.class, this);
        DomainImageController.EVENT_CONTEXT.unbind(GetDomainImageRequest.class, this);
        super.destroy();
    }

    public void handle(EventRequest request) {
        sessions.remove(request.getSession());
    }

    @Override
    public String toString() {
        return strings[3];
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        domain.bind(DomainStartedEvent.class, this);
        domain.bind(DomainStoppedEvent.class, this);
        domain.bind(GetAllowedWebUiRequest.class, this);
        EventContext permissionContext = domain.getEnclosedContext();
        if (permissionContext != null) {
            permissionContext.bind(DomainDestroyedEvent.class, this);
        }
    }

    @Override
    protected synchronized void unbindEvents() {
        domain.unbind(DomainStartedEvent.class, this);
        domain.unbind(DomainStoppedEvent.class, this);
        domain.unbind(GetAllowedWebUiRequest.class, this);
        EventContext permissionContext = domain.getEnclosedContext();
        if (permissionContext != null) {
            permissionContext.unbind(DomainDestroyedEvent.class, this);
        }
        super.unbindEvents();
    }

    private void assertIsTrue(boolean flag, String errorKey, String infoKey) throws ProcessException {
        if (!flag) {
            throw new ProcessException(errorKey, infoKey);
        }
    }

    private void assertDomainStarted() throws ProcessException {
        if (domain instanceof Domain) {
            assertIsTrue(((Domain) domain).isStarted(), strings[37], strings[38]);
        }
    }

    private void processLoginRequest(WebRequest request) {
        try {
            assertDomainStarted();
            RequestContext requestContext = new RequestContext(request.getRequest());
            requestContext.closeSession();

            verifyCircumstances(request, requestContext);
            login(request);
            new RedirectView(getUrl(request)).render(request.getRequest(), request.getResponse());
        } catch (ProcessException ex) {
            logger.log(Level.INFO, strings[4], ex);
            ex.setupResult(request.getResponseResult());
            createLoginView(request).render(request.getRequest(), request.getResponse());
        } finally {
            request.setHandled();
        }
    }

    private void verifyCircumstances(WebRequest request, RequestContext requestContext) throws ProcessException {
        assertIsTrue(!isGetMethod(requestContext) || isAutoLogin(request), null, null);

        assertIsTrue(StringTools.isValidString(request.getLogin()), strings[36], strings[35]);
        assertIsTrue(!isHttpScheme(requestContext) || httpAllowed, strings[31], strings[33]);
        assertIsTrue(!isHttpsScheme(requestContext) || httpsAllowed, strings[32], strings[29]);
        assertIsTrue(appletAllowed, strings[34], strings[30]);
    }

    private String getUrl(WebRequest request) {
        String url = request.getUrl();
        return StringTools.isValidString(url) && isLocalUrl(url, request.getRequest()) ? url : DEFAULT_URL;
    }

    private boolean isLocalUrl(String url, HttpServletRequest httpRequest) {
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            if (scheme == null && uri.getRawAuthority() == null) {
                return true;
            }
            return (scheme == null || isHttpScheme(scheme) || isHttpsScheme(scheme))
                    && uri.getHost() != null
                    && uri.getHost().equalsIgnoreCase(httpRequest.getServerName());
        } catch (URISyntaxException ex) {
            return false;
        }
    }

    private View createLoginView(WebRequest request) {
        ConfigurationAccess configurationAccess = new ConfigurationAccess(domain.getEnclosedContext());
        WebConfiguration config = configurationAccess.open().read();
        View view = new JstlView(strings[25]).addObject(request.getResponseResult());
        boolean uiSelectionDenied = new UiSelectionRequest(FrontController.EVENT_CONTEXT).fire().isDenied();
        view.addObject(strings[24], uiSelectionDenied);
        view.addObject(strings[27], config.getLostPasswordEnabled());
        view.addObject(strings[28], config.getDomainVisible());
        view.addObject(strings[26], config.getDefaultDomain());
        return view;
    }

    private boolean isAutoLogin(WebRequest request) {
        return isGetMethod(request.getRequestContext())
                && StringTools.isValidString(request.getDomain())
                && StringTools.isValidString(request.getLogin());
    }

    private void login(WebRequest request) throws ProcessException {
        Session session = createSession(request.getRequest(), appletSessionContext);
        session.bind(EventRequest.class, this);
        sessions.add(session);

        try {
            verifyConnectionPermissions(session, true);
            FileEvent event = authenticate(session, request.getLogin(), request.getPassword());
            if (event.getAccount().isSecured() && isHttpScheme(request.getRequest().getScheme())) {
                throw new SecurityException();
            }

            session.setOption(strings[14], event.getAccount());
            session.setOption(strings[8], event.getGroup());
            session.setOption(strings[5], event.getFile());
            setupHttpSession(request, session);
        } catch (AccountLockedResponse ex) {
            session.shutdown();
            throw new ProcessException(strings[15], strings[10]);
        } catch (PasswordExpiredResponse ex) {
            session.shutdown();
            throw new ProcessException(strings[19], strings[11]);
        } catch (InvalidCredentialsResponse ex) {
            session.shutdown();
            throw new ProcessException(strings[9], strings[13]);
        } catch (AccessDeniedResponse ex) {
            session.shutdown();
            throw new ProcessException(strings[18], strings[20]);
        } catch (AccountDisabledResponse ex) {
            session.shutdown();
            throw new ProcessException(strings[6], strings[17]);
        } catch (SecurityException ex) {
            session.shutdown();
            throw new ProcessException(strings[12], strings[7]);
        } catch (Exception ex) {
            session.shutdown();
            throw new ProcessException(strings[16] + ex, strings[1]);
        }
    }

    private Session createSession(HttpServletRequest request, EventContext eventContext) {
        Session session = new ConnectionContext(eventContext, new WebConnection(request, null, null), true);
        session.setOption(strings[21], redirectionUrl);
        session.setOption(strings[22], showLoginInfo);
        session.setOption(strings[23], showAccountLink);

        new RequestEvent(eventContext, session).dispatch();
        new SessionEvent(session).dispatch();
        return session;
    }

    private void verifyConnectionPermissions(Session session, boolean checkMaxConnected) throws PermissionException {
        RemoteConnectionEvent event = new RemoteConnectionEvent(
                session,
                session.getConnection().getRemoteAddress(),
                session.getConnection().getRemotePort(),
                checkMaxConnected);
        event.check();
    }

    private FileEvent authenticate(Session session, String login, String password) throws Exception {
        try {
            FileEvent event = new FileEvent(session, login, password, session.getConnection().getRemoteAddress()).complete();
            new AuthenticationRecorder(session, login, true).record();
            return event;
        } catch (Exception t) {
            new AuthenticationRecorder(session, login, false).record();
            throw t;
        }
    }

    private void setupHttpSession(WebRequest request, Session session) {
        RequestContext requestContext = request.getRequestContext();
        requestContext.setSession(session);
        requestContext.setHttpSessionAttribute(getClass().getName(), Boolean.TRUE);
        requestContext.setHttpSessionAttribute(UiToken.class.getName(), new UiToken(request.getUiType()));
        requestContext.setAuthentication(new AuthToken(request.getDomain(), request.getLogin(), request.getPassword()));
    }

    private void proccessSessionRequest(String commandName, WebRequest request) {
        try {
            assertDomainStarted();
            RequestContext requestContext = new RequestContext(request.getRequest());
            ResponseContext responseContext = new ResponseContext(request.getResponse());
            ResponseResult result = WebTools.getResponseResult(request.getRequest());
            if (result != null) {
                responseContext.setResult(result);
            }

            createMessage(commandName, requestContext, responseContext).dispatch();
        } catch (ProcessException ex) {
            logger.log(Level.INFO, strings[2] + commandName, ex);
            ex.setupResult(request.getResponseResult());
            createLoginView(request).render(request.getRequest(), request.getResponse());
        } catch (Throwable t) {
            logger.log(Level.WARNING, strings[2] + commandName, t);
            request.getResponseResult().setErrorKey(strings[1]);
            createLoginView(request).render(request.getRequest(), request.getResponse());
        } finally {
            request.setHandled();
        }
    }

    private AbstractConnectionEvent createMessage(String commandName, RequestContext requestContext, ResponseContext responseContext) throws Exception {
        Class type = (Class) requestContext.getSession().getOption(commandName);
        Constructor constructor = type.getConstructor(RequestContext.class, ResponseContext.class);
        return (AbstractConnectionEvent) constructor.newInstance(requestContext, responseContext);
    }

    private Session login(WebDavRequest request) throws Exception {
        Session session = createSession(request.getRequest(), this);
        verifyConnectionPermissions(session, !hasCorrespondedWebSession(session));

        FileEvent fileEvent = authenticate(session, request.getLogin(), request.getPassword());
        if (fileEvent.getAccount().isSecured() && isHttpScheme(request.getRequest().getScheme())) {
            throw new SecurityException();
        }

        session.setOption(strings[14], fileEvent.getAccount());
        session.setOption(strings[8], fileEvent.getGroup());
        session.setOption(strings[5], fileEvent.getFile());
        setupHttpSession(request, session);
        return session;
    }

    private boolean hasCorrespondedWebSession(Session session) {
        synchronized (sessions) {
            for (int i = 0; i < sessions.size(); i++) {
                Session current = (Session) sessions.get(i);
                if (current.getConnection().getRemoteAddress().equals(session.getConnection().getRemoteAddress())) {
                    return true;
                }
            }
            return false;
        }
    }

    private void setupHttpSession(WebDavRequest request, Session session) {
        RequestContext requestContext = new RequestContext(request.getRequest());
        requestContext.setSession(session);
        requestContext.setHttpSessionAttribute(getClass().getName(), Boolean.TRUE);
        requestContext.setHttpSessionAttribute(UiToken.class.getName(), UiToken.APPLET);
        requestContext.setAuthentication(new AuthToken(request.getDomain(), request.getLogin(), request.getPassword()));
    }

    private boolean isCommandRequest(WebRequest request) {
        return request.getRequest().getSession() != null
                && request.getRequestContext().getHttpSessionAttribute(getClass().getName()) != null
                && !request.getRequestContext().getSession().isClosed();
    }

    private boolean isGetMethod(RequestContext requestContext) {
        return GET_METHOD.equalsIgnoreCase(requestContext.getRequest().getMethod());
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

    private boolean isAllowedScheme(String scheme) {
        return (isHttpScheme(scheme) && httpAllowed)
                || (isHttpsScheme(scheme) && httpsAllowed);
    }

    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x1f;
        }
        return cs;
    }

    // XORs the characters with a repeating five-value key
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 31;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
