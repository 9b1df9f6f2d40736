package com.elrorio.inet.mft.transport.web.storage;

import com.elrorio.inet.ReplyMessage;
import com.elrorio.inet.AuthenticationRequest;
import com.elrorio.inet.ConnectionPermissionRequest;
import com.elrorio.inet.AuthenticationFailedException;
import com.elrorio.inet.AuthenticationDeniedException;
import com.elrorio.inet.TransferLimitsRequest;
import com.elrorio.inet.mft.common.DomainDestroyedEvent;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.TriggerErrorHandler;
import com.elrorio.inet.mft.common.DomainStartedHandler;
import com.elrorio.inet.mft.common.DomainStoppedHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.AbstractDomain;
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
import com.elrorio.inet.mft.transport.web.common.WebDavRequest;
import com.elrorio.inet.mft.transport.web.common.WebRequest;
import com.elrorio.inet.mft.transport.web.servlet.controller.WebDavController;
import com.elrorio.inet.mft.transport.web.servlet.view.LoginView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.RefreshMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.UiToken;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.Connection2;
import com.elrorio.inet.ShutdownHandler;
import com.elrorio.inet.EventContextStopper;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.ShutdownEvent;
import com.elrorio.inet.ReplyNotifier;
import com.elrorio.inet.Reset;
import com.elrorio.inet.ManagerSession;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.StringTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.Request;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;

public class WebDavService extends AbstractDomain
        implements EventContext, DomainStartedHandler, DomainStoppedHandler, TriggerErrorHandler,
        WebRequest.Handler, WebDavRequest.Handler, GetAllowedWebUiRequest.Handler,
        GetDomainResourcesRequest.Handler, GetDomainImageRequest.Handler, ShutdownHandler {

    private static final String LOGIN_CMD;
    private static final String GET_METHOD;
    private static final String DEFAULT_URL;
    private static final String HTTP_SCHEME;
    private static final String HTTPS_SCHEME;

    private final EventContext impl = new CommonEventContext("", domain);

    private final boolean httpAllowed;
    private final boolean httpsAllowed;
    private final boolean appletAllowed;
    private final boolean showLoginInfo;
    private final boolean showAccountLink;
    private final boolean documentViewerEnabled;
    private final String redirectionUrl;
    private final Map<String, TaggedProperties> languages;
    private final Map<String, byte[]> icons;
    private final EventContext appletSessionContext;
    private final List<Connection2> sessions;

    private static final String[] strings;

    static {
        String[] values = new String[34];
        LOGIN_CMD = decode(unmask(""));
        GET_METHOD = decode(unmask(""));
        DEFAULT_URL = decode(unmask(""));
        HTTP_SCHEME = decode(unmask(""));
        HTTPS_SCHEME = decode(unmask(""));
        values[0] = decode(unmask(""));
        values[1] = decode(unmask(""));
        values[2] = decode(unmask(""));
        values[3] = decode(unmask(""));
        values[4] = decode(unmask(""));
        values[5] = decode(unmask(""));
        values[6] = decode(unmask(""));
        values[7] = decode(unmask(""));
        values[8] = decode(unmask(""));
        values[9] = decode(unmask(""));
        values[10] = decode(unmask(""));
        values[11] = decode(unmask(""));
        values[12] = decode(unmask(""));
        values[13] = decode(unmask(""));
        values[14] = decode(unmask(""));
        values[15] = decode(unmask(""));
        values[16] = decode(unmask(""));
        values[17] = decode(unmask(""));
        values[18] = decode(unmask(""));
        values[19] = decode(unmask(""));
        values[20] = decode(unmask(""));
        values[21] = decode(unmask(""));
        values[22] = decode(unmask(""));
        values[23] = decode(unmask(""));
        values[24] = decode(unmask(""));
        values[25] = decode(unmask(""));
        values[26] = decode(unmask(""));
        values[27] = decode(unmask(""));
        values[28] = decode(unmask(""));
        values[29] = decode(unmask(""));
        values[30] = decode(unmask(""));
        values[31] = decode(unmask(""));
        values[32] = decode(unmask(""));
        values[33] = decode(unmask(""));
        strings = values;
    }

    public WebDavService(Domain parent, Importer configurator) {
        super(parent);

        httpAllowed = configurator.getHttpAllowed();
        httpsAllowed = configurator.getHttpsAllowed();
        appletAllowed = configurator.getAppletAllowed();
        showLoginInfo = configurator.getShowLoginInfo();
        showAccountLink = configurator.getShowAccountLink();
        documentViewerEnabled = configurator.getDocumentViewerEnabled();
        redirectionUrl = configurator.getRedirectionUrl();
        languages = configurator.getLanguages();
        icons = configurator.getIcons();
        appletSessionContext = new CommonEventContext("", domain);
        sessions = Collections.synchronizedList(new ArrayList<Connection2>());

        logger.log(Level.INFO, strings[0] + domain);
        bindEvents();
        WebDavController.EVENT_CONTEXT.bind(WebDavRequest.class, this);
    }

    public void export(Exporter configurator) {
        configurator.setHttpAllowed(httpAllowed);
        configurator.setHttpsAllowed(httpsAllowed);
        configurator.setAppletAllowed(appletAllowed);
    }

    public String getName() {
        return impl.getName();
    }

    public EventContext getEnclosedContext() {
        return impl.getEnclosedContext();
    }

    public void setEnclosedContext(EventContext context) {
        impl.setEnclosedContext(context);
    }

    public <H extends Event.EventHandler> void attach(H handler, Class<? extends Event<H>> type) {
    }

    public <H extends Event.EventHandler> void detach(H handler, Class<? extends Event<H>> type) {
    }

    public <H extends Request.RequestHandler> void attach(H handler, Class<? extends Request<H>> type) {
    }

    public <H extends Request.RequestHandler> void detach(H handler, Class<? extends Request<H>> type) {
    }

    public <H extends Event.EventHandler, E extends Event<H>> E post(E e) {
        return null;
    }

    public <H extends Request.RequestHandler, R extends Request<H>> R post(R r) throws Request.RequestException {
        return null;
    }

    public void bind(Class type, EventHandler handler) {
        impl.bind(type, handler);
    }

    public void unbind(Class type, EventHandler handler) {
        impl.unbind(type, handler);
    }

    public <H> Collection<H> getHandlers(Class type) {
        return impl.getHandlers(type);
    }

    public void clearHandlers() {
        impl.clearHandlers();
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

    public void bindAppletSessionEvent(Class type, EventHandler handler) {
        appletSessionContext.bind(type, handler);
    }

    public void unbindAppletSessionEvent(Class type, EventHandler handler) {
        appletSessionContext.unbind(type, handler);
    }

    public void handle(DomainStoppedEvent event) {
        new EventContextStopper(this).stop();
        new ServiceStopEvent(domain, toString(), null, 0).fire();
    }

    public void handle(DomainDestroyedEvent event) {
        if (domain == event.getDomain()) {
            destroy();
        }
    }

    public void handle(GetAllowedWebUiRequest request) {
        request.setAppletUiAllowed(appletAllowed && isSchemeAllowed(request.getScheme()));
    }

    public void handle(WebRequest request) {
        if (!isServicedRequest(request) || !isUserInterfaceAllowed(request)) {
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
        if (!isServicedDomain(request.getDomain())) {
            return;
        }

        Connection2 session = null;
        try {
            assertDomainStarted();
            session = login(request);
            createMessage(
                    request.getRequest().getMethod(),
                    new RequestContext(request.getRequest()),
                    new ResponseContext(request.getResponse())).process();
        } catch (Throwable ignored) {
            request.getResponse().setStatus(503);
        } finally {
            if (session != null) {
                session.close();
            }

            request.setHandled();
        }
    }

    public void handle(GetDomainResourcesRequest request) {
        if (!isServicedDomain(request.getDomain()) || !request.isAppletUi()) {
            return;
        }

        TaggedProperties properties = languages.get(request.getLocale().getLanguage());
        if (properties == null) {
            properties = languages.get("");
        }

        request.setResources(properties);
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

    @Override
    public void destroy() {
        WebDavController.EVENT_CONTEXT.unbind(WebDavRequest.class, this);
        super.destroy();
    }

    public void handle(ShutdownEvent event) {
        sessions.remove(event.getSession());
    }

    @Override
    public String toString() {
        return strings[10];
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();

        domain.bind(DomainStartedEvent.class, this);
        domain.bind(DomainStoppedEvent.class, this);
        domain.bind(GetAllowedWebUiRequest.class, this);
        EventContext parent = domain.getEnclosedContext();
        if (parent != null) {
            parent.bind(DomainDestroyedEvent.class, this);
            parent.bind(WebRequest.class, this);
            parent.bind(GetDomainResourcesRequest.class, this);
            parent.bind(GetDomainImageRequest.class, this);
        }
    }

    @Override
    protected synchronized void unbindEvents() {
        domain.unbind(DomainStartedEvent.class, this);
        domain.unbind(DomainStoppedEvent.class, this);
        domain.unbind(GetAllowedWebUiRequest.class, this);
        EventContext parent = domain.getEnclosedContext();
        if (parent != null) {
            parent.unbind(DomainDestroyedEvent.class, this);
            parent.unbind(WebRequest.class, this);
            parent.unbind(GetDomainResourcesRequest.class, this);
            parent.unbind(GetDomainImageRequest.class, this);
        }

        super.unbindEvents();
    }

    private boolean isServicedDomain(String domainName) {
        return domain.getName().equals(domainName);
    }

    private boolean isServicedRequest(WebRequest request) {
        return isServicedDomain(request.getDomain()) &&
                isSchemeAllowed(request.getRequest().getScheme());
    }

    private boolean isUserInterfaceAllowed(WebRequest request) {
        RequestContext requestContext = request.getRequestContext();
        return requestContext.getWebConfiguration().isUserInterfaceAllowed(2) &&
                UiToken.APPLET.equals(requestContext.getUI());
    }

    private void assertIsTrue(boolean condition, String key, String code) throws ProcessException {
        if (!condition) {
            throw new ProcessException(key, code);
        }
    }

    private void assertDomainStarted() throws ProcessException {
        if (domain instanceof Domain) {
            assertIsTrue(((Domain) domain).isStarted(), strings[21], strings[22]);
        }
    }

    private void processLoginRequest(WebRequest request) {
        try {
            assertDomainStarted();
            RequestContext requestContext = new RequestContext(request.getRequest());
            requestContext.closeSession();
            verifyCircumstances(request, requestContext);
            login(request);
            new RedirectView(DEFAULT_URL).render(request.getRequest(), request.getResponse());
        } catch (ProcessException e) {
            logger.log(Level.INFO, strings[9], e);
            e.setupResult(request.getResponseResult());
            renderLoginView(request);
        } finally {
            request.setHandled();
        }
    }

    private void verifyCircumstances(WebRequest request, RequestContext requestContext) throws ProcessException {
        assertIsTrue(!isGetMethod(requestContext) || isAutoLogin(request), null, null);
        assertIsTrue(StringTools.isValidString(request.getLogin()),
                strings[15], strings[14]);
        assertIsTrue(!isHttpScheme(requestContext) || httpAllowed,
                strings[18], strings[16]);
        assertIsTrue(!isHttpsScheme(requestContext) || httpsAllowed,
                strings[13], strings[11]);
        assertIsTrue(appletAllowed,
                strings[17], strings[12]);
    }

    private void renderLoginView(WebRequest request) {
        new LoginView(request.getRequestContext(), request.getResponseContext()).
                render(request.getRequest(), request.getResponse());
    }

    private boolean isAutoLogin(WebRequest request) {
        return isGetMethod(request.getRequestContext()) && StringTools.isValidString(request.getDomain()) && StringTools.isValidString(request.getLogin());
    }

    private void login(WebRequest request) throws ProcessException {
        Connection2 session = createSession(request.getRequest(), appletSessionContext);
        session.bind(ShutdownEvent.class, this);
        sessions.add(session);

        try {
            verifyConnectionPermissions(session, true);

            AuthenticationRequest authResult =
                    authenticate(session, request.getLogin(), request.getPassword());
            assertSecuredRequest(request.getRequest(), authResult.getAccount());
            setupSession(session, authResult);
            setupHttpSession(request, session);
            new ReplyNotifier(session, request.getLogin(), true, "").send();
        } catch (AuthenticationDeniedException ce) {
            session.setAttribute(strings[26], ce.getMessage());
            session.close();
            throw new ProcessException(strings[25], strings[28]);
        } catch (AuthenticationFailedException ce) {
            session.setAttribute(strings[26], ce.getMessage());
            session.close();
            throw new ProcessException(strings[30], strings[32]);
        } catch (Request.RequestException re) {
            session.close();
            throw new ProcessException(strings[31], strings[24]);
        } catch (SecurityException se) {
            session.setAttribute(strings[26], strings[33]);
            session.close();
            throw new ProcessException(strings[23], strings[27]);
        } catch (Exception e) {
            session.close();
            throw new ProcessException(strings[29] + e, strings[20]);
        }
    }

    private Connection2 login(WebDavRequest request) throws Exception {
        Connection2 session = createSession(request.getRequest(), this);

        try {
            verifyConnectionPermissions(session, !hasCorrespondedWebSession(session));
            AuthenticationRequest authResult =
                    authenticate(session, request.getLogin(), request.getPassword());
            assertSecuredRequest(request.getRequest(), authResult.getAccount());
            setupSession(session, authResult);
            setupHttpSession(request, session);
        } catch (Exception e) {
            session.close();
            throw e;
        }

        return session;
    }

    private void assertSecuredRequest(HttpServletRequest request, Account account) {
        if (account.isSecured() && !request.isSecure()) {
            throw new SecurityException();
        }
    }

    private Connection2 createSession(HttpServletRequest request, EventContext sessionContext) {
        Connection2 session =
                new ManagerSession(sessionContext, new WebConnection(request, null, null), true);
        session.setAttribute(strings[5], redirectionUrl);
        session.setAttribute(strings[7], showLoginInfo);
        session.setAttribute(strings[8], showAccountLink);
        session.setAttribute(strings[6], documentViewerEnabled);
        new SessionEvent(sessionContext, session).fire();
        new Reset(session).fire();
        return session;
    }

    private void setupSession(Connection2 session, AuthenticationRequest authResult) throws Request.RequestException {
        session.setAttribute(strings[3], authResult.getAccount());
        session.setAttribute(strings[4], authResult.getUserData());
        session.setAttribute(strings[2], authResult.getUserSettings());
        WebSessionParameters.setTransferLimits(
                session.post(new TransferLimitsRequest()).getTransferLimits(), session);
    }

    private void setupHttpSession(WebRequest request, Connection2 session) {
        RequestContext requestContext = request.getRequestContext();
        requestContext.setSession(session);
        requestContext.setAuthentication(
                new AuthToken(request.getDomain(), request.getLogin(), request.getPassword()));
    }

    private void setupHttpSession(WebDavRequest request, Connection2 session) {
        RequestContext requestContext = new RequestContext(request.getRequest());
        requestContext.setSession(session);
        requestContext.setAuthentication(
                new AuthToken(request.getDomain(), request.getLogin(), request.getPassword()));
    }

    private void verifyConnectionPermissions(Connection2 session, boolean verifyNumberOfConnections) throws Request.RequestException {
        session.post(
                new ConnectionPermissionRequest(session.getConnection().getRemoteAddress(),
                        session.getConnection().getRemotePort(), verifyNumberOfConnections));
    }

    private AuthenticationRequest authenticate(Connection2 session, String login, String password) throws Exception {
        try {
            return session.post(
                    new AuthenticationRequest(login, password, session.getConnection().getRemoteAddress()));
        } catch (Exception e) {
            ReplyNotifier notifier = new ReplyNotifier(session, login, false,
                    (e.getMessage() != null) ? e.getMessage() : e.toString());
            notifier.send();
            throw e;
        }
    }

    private void proccessSessionRequest(String commandName, WebRequest request) {
        try {
            assertDomainStarted();
            RequestContext requestContext = request.getRequestContext();
            ResponseContext responseContext = request.getResponseContext();

            ResponseResult responseResult = WebTools.getResponseResult(request.getRequest());
            if (responseResult != null) {
                responseContext.setResult(responseResult);
            }

            createMessage(commandName, requestContext, responseContext).process();
        } catch (ProcessException e) {
            logger.log(Level.INFO, strings[19] + commandName, e);
            e.setupResult(request.getResponseResult());
            renderLoginView(request);
        } catch (Throwable e) {
            logger.log(Level.WARNING, strings[19] + commandName, e);
            request.getResponseResult().setErrorKey(strings[20]);
            renderLoginView(request);
        } finally {
            request.setHandled();
        }
    }

    private ReplyMessage createMessage(String commandName, RequestContext requestContext, ResponseContext responseContext) throws Exception {
        Class messageClass =
                (Class) requestContext.getSession().getAttribute(commandName);
        if (messageClass == null) {
            messageClass = RefreshMsg.class;
            logger.info(String.format(strings[1], commandName));
        }

        return (ReplyMessage) messageClass.getConstructor(
                RequestContext.class, ResponseContext.class).newInstance(requestContext, responseContext);
    }

    private boolean hasCorrespondedWebSession(Connection2 session) {
        synchronized (sessions) {
            String newSessionIp = session.getConnection().getRemoteAddress();
            for (Connection2 current : sessions) {
                if (current.getConnection().getRemoteAddress().equals(newSessionIp)) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean isCommandRequest(WebRequest request) {
        Connection2 session = request.getRequestContext().getSession();
        return session != null && !session.isClosed();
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

    private boolean isSchemeAllowed(String scheme) {
        return isHttpScheme(scheme) && httpAllowed || isHttpsScheme(scheme) && httpsAllowed;
    }

    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x38;
        }
        return chars;
    }

    // Decodes a masked string constant with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
