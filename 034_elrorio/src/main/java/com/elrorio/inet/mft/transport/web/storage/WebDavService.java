package com.elrorio.inet.mft.transport.web.storage;

import com.elrorio.inet.AccessDeniedException;
import com.elrorio.inet.AccessDeniedResponse;
import com.elrorio.inet.AuthenticationException;
import com.elrorio.inet.BasicEvent;
import com.elrorio.inet.ConnectedEvent;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ConnectionEvent2;
import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.inet.ConnectionEventHandler;
import com.elrorio.inet.LoginFailedResponse;
import com.elrorio.inet.NamedEvent;
import com.elrorio.inet.NamedFlagEvent;
import com.elrorio.inet.EventFirer;
import com.elrorio.inet.ResourcePermissionRequest;
import com.elrorio.inet.Session;
import com.elrorio.inet.VfsEvent;
import com.elrorio.inet.mft.common.BaseEventService;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainDestroyedEvent;
import com.elrorio.inet.mft.common.DomainEventHandler;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStateHandler;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.ServiceListener;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.server.ConfigurationConsumer;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.mft.transport.web.common.GetAllowedWebUiRequest;
import com.elrorio.inet.mft.transport.web.common.GetDomainImageRequest;
import com.elrorio.inet.mft.transport.web.common.GetDomainResourcesRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.UiSelectionRequest;
import com.elrorio.inet.mft.transport.web.common.WebConnection;
import com.elrorio.inet.mft.transport.web.common.WebDavRequest;
import com.elrorio.inet.mft.transport.web.common.WebRequest;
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
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.Request;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;

public class WebDavService extends BaseEventService implements EventContext, DomainStateHandler, ServiceListener, DomainEventHandler,
		WebRequest.Handler, WebDavRequest.Handler, GetAllowedWebUiRequest.Handler, GetDomainResourcesRequest.Handler,
		GetDomainImageRequest.Handler, ConnectionEventHandler {

	private static final String GET_METHOD = decodeChars(toXorChars(""));
	private static final String HTTP_SCHEME = decodeChars(toXorChars(""));
	private static final String HTTPS_SCHEME = decodeChars(toXorChars(""));
	private static final String LOGIN_CMD = decodeChars(toXorChars(""));
	private static final String DEFAULT_URL = decodeChars(toXorChars(""));

	private final EventContext impl;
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
	private final List<Session> sessions;

	private static final String[] strings;

	static {
		String[] table = new String[40];

		table[0] = decodeChars(toXorChars(""));
		table[1] = decodeChars(toXorChars(""));
		table[2] = decodeChars(toXorChars(""));
		table[3] = decodeChars(toXorChars(""));
		table[4] = decodeChars(toXorChars(""));
		table[5] = decodeChars(toXorChars(""));
		table[6] = decodeChars(toXorChars(""));
		table[7] = decodeChars(toXorChars(""));
		table[8] = decodeChars(toXorChars(""));
		table[9] = decodeChars(toXorChars(""));
		table[10] = decodeChars(toXorChars(""));
		table[11] = decodeChars(toXorChars(""));
		table[12] = decodeChars(toXorChars(""));
		table[13] = decodeChars(toXorChars(""));
		table[14] = decodeChars(toXorChars(""));
		table[15] = decodeChars(toXorChars(""));
		table[16] = decodeChars(toXorChars(""));
		table[17] = decodeChars(toXorChars(""));
		table[18] = decodeChars(toXorChars(""));
		table[19] = decodeChars(toXorChars(""));
		table[20] = decodeChars(toXorChars(""));
		table[21] = decodeChars(toXorChars(""));
		table[22] = decodeChars(toXorChars(""));
		table[23] = decodeChars(toXorChars(""));
		table[24] = decodeChars(toXorChars(""));
		table[25] = decodeChars(toXorChars(""));
		table[26] = decodeChars(toXorChars(""));
		table[27] = decodeChars(toXorChars(""));
		table[28] = decodeChars(toXorChars(""));
		table[29] = decodeChars(toXorChars(""));
		table[30] = decodeChars(toXorChars(""));
		table[31] = decodeChars(toXorChars(""));
		table[32] = decodeChars(toXorChars(""));
		table[33] = decodeChars(toXorChars(""));
		table[34] = decodeChars(toXorChars(""));
		table[35] = decodeChars(toXorChars(""));
		table[36] = decodeChars(toXorChars(""));
		table[37] = decodeChars(toXorChars(""));
		table[38] = decodeChars(toXorChars(""));
		table[39] = decodeChars(toXorChars(""));
		strings = table;
	}

	public WebDavService(Domain context, Importer importer) {
		super(context);
		int count = HttpService.initCount;
		impl = new CommonEventContext("", domain);
		httpAllowed = importer.getHttpAllowed();
		httpsAllowed = importer.getHttpsAllowed();
		appletAllowed = importer.getAppletAllowed();
		showLoginInfo = importer.getShowLoginInfo();
		showAccountLink = importer.getShowAccountLink();
		documentViewerEnabled = importer.getDocumentViewerEnabled();
		redirectionUrl = importer.getRedirectionUrl();
		languages = importer.getLanguages();
		icons = importer.getIcons();

		appletSessionContext = new CommonEventContext("", domain);
		sessions = Collections.synchronizedList(new ArrayList<Session>());

		logger.log(Level.INFO, strings[23] + domain);

		bindEvents();
		FrontController.EVENT_CONTEXT.bind(WebRequest.class, this);
		WebDavController.EVENT_CONTEXT.bind(WebDavRequest.class, this);
		FrontController.EVENT_CONTEXT.bind(GetDomainResourcesRequest.class, this);
		DomainImageController.EVENT_CONTEXT.bind(GetDomainImageRequest.class, this);
		if (count != 0) {
			AbstractEvent.initFlag = !AbstractEvent.initFlag;
		}
	}

	public void export(Exporter exported) {
		exported.setHttpAllowed(httpAllowed);
		exported.setHttpsAllowed(httpsAllowed);
		exported.setAppletAllowed(appletAllowed);
	}

	@Override
	public String getName() {
		return this.impl.getName();
	}

	@Override
	public <H extends Event.EventHandler> void attach(H handler, Class<? extends Event<H>> eventType) {
	}

	@Override
	public <H extends Event.EventHandler> void detach(H handler, Class<? extends Event<H>> eventType) {
	}

	@Override
	public <H extends Request.RequestHandler> void attach(H handler, Class<? extends Request<H>> requestType) {
	}

	@Override
	public <H extends Request.RequestHandler> void detach(H handler, Class<? extends Request<H>> requestType) {
	}

	@Override
	public <H extends Event.EventHandler, E extends Event<H>> E post(E event) {
		return null;
	}

	@Override
	public <H extends Request.RequestHandler, R extends Request<H>> R post(R request) throws Request.RequestException {
		return null;
	}

	@Override
	public void bind(Class eventClass, EventHandler handler) {
		this.impl.bind(eventClass, handler);
	}

	@Override
	public void unbind(Class eventClass, EventHandler handler) {
		this.impl.unbind(eventClass, handler);
	}

	@Override
	public <H> Collection<H> getHandlers(Class eventClass) {
		return this.impl.getHandlers(eventClass);
	}

	@Override
	public void clearHandlers() {
		this.impl.clearHandlers();
	}

	@Override
	public Iterator<Object> attributes() {
		return this.impl.attributes();
	}

	@Override
	public Object getAttribute(Object key) {
		return this.impl.getAttribute(key);
	}

	@Override
	public EventContext setAttribute(Object key, Object value) {
		this.impl.setAttribute(key, value);
		return this;
	}

	@Override
	public Object removeAttribute(Object key) {
		return this.impl.removeAttribute(key);
	}

	@Override
	public void clearAttributes() {
		this.impl.clearAttributes();
	}

	@Override
	public EventContext getEnclosedContext() {
		return this.impl.getEnclosedContext();
	}

	@Override
	public void setEnclosedContext(EventContext enclosedContext) {
		this.impl.setEnclosedContext(enclosedContext);
	}

	@Override
	public void handle(DomainStartedEvent event) {
		new ServiceStartEvent(domain, toString(), null, 0, true).fire();
	}

	public void bindAppletSessionEvent(Class eventHandlerClass, EventHandler handler) {
		this.appletSessionContext.bind(eventHandlerClass, handler);
	}

	public void unbindAppletSessionEvent(Class eventHandlerClass, EventHandler handler) {
		this.appletSessionContext.unbind(eventHandlerClass, handler);
	}

	@Override
	public void handle(DomainStoppedEvent event) {
		new EventFirer(this).fire();
		new ServiceStopEvent(domain, toString(), null, 0).fire();
	}

	@Override
	public void handle(DomainDestroyedEvent event) {
		if (domain == event.getDomain()) {
			destroy();
		}
	}

	@Override
	public void handle(WebRequest request) {
		if (request.isAppletUi()) {
			if (this.domain.getName().equals(request.getDomain())) {
				String command = request.getRequestContext().getCommandName();
				if (LOGIN_CMD.equals(command)) {
					processLoginRequest(request);
					if (HttpService.initCount == 0) {
						return;
					}

				}
				if (isCommandRequest(request)) {
					proccessSessionRequest(command, request);
					return;
				}
			}
			return;
		}

	}

	@Override
	public void handle(WebDavRequest request) {
		if (!this.domain.getName().equals(request.getDomain())) {
			return;
		}

		Session session = null;
		try {
			assertDomainStarted();

			session = login(request);
			RequestContext requestContext = new RequestContext(request.getRequest());
			ResponseContext responseContext = new ResponseContext(request.getResponse());

			NamedEvent message = createMessage(request.getRequest().getMethod(), requestContext, responseContext);
			message.dispatch();
		} catch (Throwable e) {
			request.getResponse().setStatus(503);
			return;
		} finally {
			// the WebDAV session lives for a single request only
			if (session != null) {
				session.close();
			}
			request.setHandled();
		}
	}

	@Override
	public void handle(GetAllowedWebUiRequest request) {
		request.setAppletUiAllowed((appletAllowed) && (isAllowedScheme(request.getScheme())));
	}

	@Override
	public void handle(GetDomainResourcesRequest request) {
		if (request.isAppletUi()) {
			if (domain.getName().equals(request.getDomain())) {
				TaggedProperties resources = this.languages.get(request.getLocale().getLanguage());
				if (resources == null) {
					resources = this.languages.get("");
				}
				request.setResources(resources);
				return;
			}
		}

	}

	@Override
	public void handle(GetDomainImageRequest request) {
		if (!this.domain.getName().equals(request.getDomainName())) {
			return;
		}

		byte[] bytes = this.icons.get(request.getImageName());
		if (bytes != null)
			request.setImageData(bytes);
	}

	public void destroy() {
		FrontController.EVENT_CONTEXT.unbind(WebRequest.class, this);
		WebDavController.EVENT_CONTEXT.unbind(WebDavRequest.class, this);
		FrontController.EVENT_CONTEXT.unbind(GetDomainResourcesRequest.class,  this);
		DomainImageController.EVENT_CONTEXT.unbind(GetDomainImageRequest.class,  this);

		super.destroy();
	}

	@Override
	public void handle(ConnectionEvent2 disconnected) {
		sessions.remove(disconnected.getSession());
	}

	public String toString() {
		return strings[5];
	}

	protected void bindEvents() {
		super.bindEvents();

		this.domain.bind(DomainStartedEvent.class, this);
		this.domain.bind(DomainStoppedEvent.class, this);
		this.domain.bind(GetAllowedWebUiRequest.class, this);

		EventContext context = this.domain.getEnclosedContext();
		if (context != null) {
			context.bind(DomainDestroyedEvent.class, this);
		}
	}

	protected synchronized void unbindEvents() {
		this.domain.unbind(DomainStartedEvent.class, this);
		this.domain.unbind(DomainStoppedEvent.class, this);
		this.domain.unbind(GetAllowedWebUiRequest.class, this);

		EventContext context = this.domain.getEnclosedContext();
		if (context != null) {
			context.unbind(DomainDestroyedEvent.class, this);
		}

		super.unbindEvents();
	}

	private void assertIsTrue(boolean condition, String onFalseMessage, String onFalseTitle) throws ProcessException {
		if (!condition) {
			throw new ProcessException(onFalseMessage, onFalseTitle);
		}
	}

	private void assertDomainStarted() throws ProcessException {
		if ((this.domain instanceof Domain)) {
			assertIsTrue(((Domain) domain).isStarted(), strings[7], strings[6]);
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
		} catch (ProcessException exception) {
			logger.log(Level.INFO, strings[22], exception);
			exception.setupResult(request.getResponseResult());
			createLoginView(request).render(request.getRequest(), request.getResponse());
			return;
		} finally {
			request.setHandled();
		}
	}

	private void verifyCircumstances(WebRequest request, RequestContext requestContext) throws ProcessException {
		assertIsTrue((!(isGetMethod(requestContext))) || (isAutoLogin(request)), null, null);
		assertIsTrue(StringTools.isValidString(request.getLogin()), strings[17], strings[14]);

		assertIsTrue((!(isHttpScheme(requestContext))) || (this.httpAllowed), strings[15], strings[11]);
		assertIsTrue((!(isHttpsScheme(requestContext))) || (this.httpsAllowed), strings[13], strings[12]);
		assertIsTrue(this.appletAllowed, strings[10], strings[16]);
	}

	private View createLoginView(WebRequest request) {
		WebConfiguration configuration = new ConfigurationConsumer(domain.getEnclosedContext()).fetch().getWebConfiguration();
		View view = new JstlView(strings[1]).addObject(request.getResponseResult());
		boolean javaDisabled = new UiSelectionRequest(FrontController.EVENT_CONTEXT).fire().isDenied();
		view.addObject(strings[0], javaDisabled);
		view.addObject(strings[2], configuration.getLostPasswordEnabled());
		view.addObject(strings[4], configuration.getDomainVisible());
		view.addObject(strings[3], configuration.getDefaultDomain());
		return view;
	}

	private boolean isAutoLogin(WebRequest request) {
		return (isGetMethod(request.getRequestContext())) && (StringTools.isValidString(request.getDomain()))
				&& (StringTools.isValidString(request.getLogin()));
	}

	private void login(WebRequest request) throws ProcessException {
		Session session = createSession(request.getRequest(), appletSessionContext);
		session.bind(ConnectionEvent2.class, this);

		this.sessions.add(session);
		try {
			verifyConnectionPermissions(session, true);

			VfsEvent event = authenticate(session, request.getLogin(), request.getPassword());
			if ((event.getAccount().isSecured()) && (isHttpScheme(request.getRequest().getScheme()))) {
				throw new SecurityException();
			}
			session.setAttribute(strings[25], event.getAccount());
			session.setAttribute(strings[39], event.getGroup());
			session.setAttribute(strings[31], event.getEntry());

			setupHttpSession(request, session);

			new NamedFlagEvent(session, request.getLogin(), true).fire();
		} catch (AccessDeniedException exception) {
			session.close();
			throw new ProcessException(strings[27], strings[37]);
		} catch (AuthenticationException exception) {
			session.close();
			throw new ProcessException(strings[35], strings[32]);
		} catch (LoginFailedResponse exception) {
			session.close();
			throw new ProcessException(strings[28], strings[38]);
		} catch (BasicEvent exception) {
			session.close();
			throw new ProcessException(strings[34], strings[36]);
		} catch (AccessDeniedResponse exception) {
			session.close();
			throw new ProcessException(strings[29], strings[26]);
		} catch (SecurityException exception) {
			session.close();
			throw new ProcessException(strings[24], strings[30]);
		} catch (Exception exception) {
			session.close();
			throw new ProcessException(strings[33] + exception, strings[8]);
		}
	}

	private Session createSession(HttpServletRequest request, EventContext eventContext) {
		Session session = new ConnectionContext(eventContext, new WebConnection(request, null, null), true);

		session.setAttribute(strings[20], this.redirectionUrl);
		session.setAttribute(strings[19], this.showLoginInfo);
		session.setAttribute(strings[18], this.showAccountLink);
		session.setAttribute(strings[21], this.documentViewerEnabled);
		new ConnectionEvent3(eventContext, session).fire();
		new ConnectedEvent(session).fire();
		return session;
	}

	private void verifyConnectionPermissions(Session session, boolean requireAdvancedPermissions) throws PermissionException {
		new ResourcePermissionRequest(session, session.getConnection().getRemoteAddress(), session.getConnection().getRemotePort(), requireAdvancedPermissions).grant();
	}

	private VfsEvent authenticate(Session session, String login, String password) throws Exception {
		try {
			return new VfsEvent(session, login, password, session.getConnection().getRemoteAddress()).await();
		} catch (Exception exception) {
			new NamedFlagEvent(session, login, false).fire();
			throw exception;
		}
	}

	private void setupHttpSession(WebRequest request, Session session) {
		RequestContext requestContext = request.getRequestContext();
		requestContext.setSession(session);

		requestContext.setHttpSessionAttribute(getClass().getName(), Boolean.TRUE);
		requestContext.setHttpSessionAttribute(UiToken.class.getName(),
				new UiToken(request.getUiType()));
		requestContext.setAuthentication(new AuthToken(request.getDomain(), request.getLogin(), request.getPassword()));
	}

	private void proccessSessionRequest(String command, WebRequest request) {
		try {
			assertDomainStarted();

			RequestContext requestContext = new RequestContext(request.getRequest());
			ResponseContext responseContext = new ResponseContext(request.getResponse());

			ResponseResult result = WebTools.getResponseResult(request.getRequest());
			if (result != null) {
				responseContext.setResult(result);
			}

			NamedEvent message = createMessage(command, requestContext, responseContext);
			message.dispatch();
		} catch (ProcessException exception) {
			logger.log(Level.INFO, strings[9] + command, exception);
			exception.setupResult(request.getResponseResult());
			createLoginView(request).render(request.getRequest(), request.getResponse());
			return;
		} catch (Throwable exception) {
			logger.log(Level.WARNING, strings[9] + command, exception);
			request.getResponseResult().setErrorKey(strings[8]);
			createLoginView(request).render(request.getRequest(), request.getResponse());
			return;
		} finally {
			request.setHandled();
		}
	}

	// the session maps each command name to the message class that handles it
	private NamedEvent createMessage(String command, RequestContext requestContext, ResponseContext responseContext)
			throws Exception {
		Class messageClass = (Class) requestContext.getSession().getAttribute(command);

		Constructor constructor = messageClass.getConstructor(new Class[] { RequestContext.class, ResponseContext.class });

		return (NamedEvent) constructor.newInstance(new Object[] { requestContext, responseContext });
	}

	private Session login(WebDavRequest request) throws Exception {
		Session session = createSession(request.getRequest(), this);

		verifyConnectionPermissions(session, !(hasCorrespondedWebSession(session)));

		VfsEvent event = authenticate(session, request.getLogin(), request.getPassword());
		if ((event.getAccount().isSecured()) && (isHttpScheme(request.getRequest().getScheme()))) {
			throw new SecurityException();
		}
		session.setAttribute(strings[25], event.getAccount());
		session.setAttribute(strings[39], event.getGroup());
		session.setAttribute(strings[31], event.getEntry());

		setupHttpSession(request, session);

		return session;
	}

	private boolean hasCorrespondedWebSession(Session session) {
		int old = HttpService.initCount;
		synchronized (this.sessions) {
			String remoteAddress = session.getConnection().getRemoteAddress();
			for (Session corresponded : this.sessions) {
				if (corresponded.getConnection().getRemoteAddress().equals(remoteAddress)) {
					return true;
				}
				if (old != 0) {
					break;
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
		return (request.getRequest().getSession() != null)
				&& (request.getRequestContext().getHttpSessionAttribute(getClass().getName()) != null)
				&& (!request.getRequestContext().getSession().isClosed());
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
		return ((isHttpScheme(scheme)) && (this.httpAllowed)) || ((isHttpsScheme(scheme)) && (this.httpsAllowed));
	}

	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x14;
		}
		return chars;
	}

	// XOR each character with a key that cycles over five values
	private static String decodeChars(char[] chars) {
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int xorValue;
			switch (i % 5) {
			case 0:
				xorValue = 105;
				break;
			case 1:
				xorValue = 37;
				break;
			case 2:
				xorValue = 75;
				break;
			case 3:
				xorValue = 113;
				break;
			default:
				xorValue = 20;
				break;
			}
			chars[i] = ((char) (chars[i] ^ xorValue));
		}
		return new String(chars).intern();
	}
}
