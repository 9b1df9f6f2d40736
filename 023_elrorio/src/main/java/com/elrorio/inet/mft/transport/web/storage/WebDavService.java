package com.elrorio.inet.mft.transport.web.storage;

import com.elrorio.inet.AccessRequest2;
import com.elrorio.inet.AccountDisabledException;
import com.elrorio.inet.AccountLockedException;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.ConnectionLimitException;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.FileAccessEvent;
import com.elrorio.inet.HandlerIterationEvent;
import com.elrorio.inet.InvalidCredentialsException2;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.LicenseException;
import com.elrorio.inet.NamedEvent;
import com.elrorio.inet.RequestHandler2;
import com.elrorio.inet.SessionOpenedEvent;
import com.elrorio.inet.StatusEvent3;
import com.elrorio.inet.mft.common.DomainDestroyedEvent;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.DomainDestroyedHandler;
import com.elrorio.inet.mft.common.DomainStartedHandler;
import com.elrorio.inet.mft.common.DomainStoppedHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.AbstractEventHandler;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.server.ManagementConfigReader;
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
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.Request;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebDavService extends AbstractEventHandler implements 
		EventContext, DomainStartedHandler, DomainStoppedHandler, DomainDestroyedHandler,
		WebRequest.Handler, WebDavRequest.Handler, GetAllowedWebUiRequest.Handler,
		GetDomainResourcesRequest.Handler, GetDomainImageRequest.Handler, RequestHandler2 {

	private static final String HTTP_SCHEME = fromXoredChars(toXoredChars(""));
	private static final String GET_METHOD = fromXoredChars(toXoredChars(""));
	private static final String DEFAULT_URL = fromXoredChars(toXoredChars(""));
	private static final String LOGIN_CMD = fromXoredChars(toXoredChars(""));
	private static final String HTTPS_SCHEME = fromXoredChars(toXoredChars(""));
	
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
	private final List<Session> sessions;

	public WebDavService(Domain domain, Importer importer) {
		super(domain);

		httpAllowed = importer.getHttpAllowed();
		httpsAllowed = importer.getHttpsAllowed();
		appletAllowed = importer.getAppletAllowed();
		showLoginInfo = importer.getShowLoginInfo();
		showAccountLink = importer.getShowAccountLink();
		documentViewerEnabled = importer.getDocumentViewerEnabled();
		redirectionUrl = importer.getRedirectionUrl();
		languages = importer.getLanguages();
		icons = importer.getIcons();
		
		appletSessionContext = new CommonEventContext("", this.domain);
		
		sessions = Collections.synchronizedList(new ArrayList<Session>());
		
		logger.log(Level.INFO, encodedStrings[25] + this.domain);
		
		bindEvents();
		FrontController.EVENT_CONTEXT.bind(WebRequest.class, this);
		WebDavController.EVENT_CONTEXT.bind(WebDavRequest.class, this);
		FrontController.EVENT_CONTEXT.bind(GetDomainResourcesRequest.class, this);
		DomainImageController.EVENT_CONTEXT.bind(GetDomainImageRequest.class, this);
	}

	public void export(Exporter exporter) {
		exporter.setHttpAllowed(httpAllowed);
		exporter.setHttpsAllowed(httpsAllowed);
		exporter.setAppletAllowed(appletAllowed);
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

	public <H extends Event.EventHandler> void attach(H handler, Class<? extends Event<H>> eventClass) {
		//not supported
	}

	public <H extends Event.EventHandler> void detach(H handler, Class<? extends Event<H>> eventClass) {
		//not supported
	}

	public <H extends Request.RequestHandler> void attach(H handler, Class<? extends Request<H>> requestClass) {
		//not supported
	}

	public <H extends Request.RequestHandler> void detach(H handler, Class<? extends Request<H>> requestClass) {
		//not supported
	}

	public <H extends Event.EventHandler, E extends Event<H>> E post(E event) {
		return null;
	}

	public <H extends Request.RequestHandler, R extends Request<H>> R post(R request) throws Request.RequestException {
		return null;
	}

	public void bind(Class eventOrRequestClass, EventHandler eventOrRequestHandler) {
		impl.bind(eventOrRequestClass, eventOrRequestHandler);
	}

	public void unbind(Class eventOrRequestClass, EventHandler eventOrRequestHandler) {
		impl.unbind(eventOrRequestClass, eventOrRequestHandler);
	}

	public <H> Collection<H> getHandlers(Class eventOrRequestClass) {
		return impl.getHandlers(eventOrRequestClass);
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

	public EventContext setAttribute(Object key, Object attribute) {
		impl.setAttribute(key, attribute);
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
	
	public void bindAppletSessionEvent(Class eventClass, EventHandler eventHandler) {
		appletSessionContext.bind(eventClass, eventHandler);
	}
	
	public void unbindAppletSessionEvent(Class eventClass, EventHandler eventHandler) {
		appletSessionContext.unbind(eventClass, eventHandler);
	}

	public void handle(DomainStoppedEvent event) {
		new HandlerIterationEvent(this).dispatchToHandlers();
		new ServiceStopEvent(domain, toString(), null, 0).fire();
	}

	public void handle(DomainDestroyedEvent event) {
		if (domain == event.getDomain()) {
			destroy();
		}
	}

	public void handle(final WebRequest request) {
		if (!request.isAppletUi() || !domain.getName().equals(request.getDomain())) {
			return;
		}
		
		final String cmd = request.getRequestContext().getCommandName();
		
		if (LOGIN_CMD.equals(cmd)) {
			processLoginRequest(request);
			return;
		}
		
		if (isCommandRequest(request)) {
			proccessSessionRequest(cmd, request);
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
					new ResponseContext(request.getResponse()))
				.fire2();
		} catch (Throwable e) {
			request.getResponse().setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
		} finally {
			if (session != null) {
				session.close();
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
		
		TaggedProperties resources = languages.get(request.getLocale().getLanguage());
		if (resources == null) {
			resources = languages.get("");
		}
		request.setResources(resources);
	}

	public void handle(GetDomainImageRequest request) {
		if (!domain.getName().equals(request.getDomainName())) {
			return;
		}
		
		byte[] imageData = icons.get(request.getImageName());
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

	public void handle(ConnectionEvent event) {
		sessions.remove(event.getConnection());
	}
	
	@Override
	public String toString() {
		return encodedStrings[30];
	}

	@Override
	protected void bindEvents() {
		super.bindEvents();
		domain.bind(DomainStartedEvent.class, this);
		domain.bind(DomainStoppedEvent.class, this);
		domain.bind(GetAllowedWebUiRequest.class, this);
		final EventContext context = domain.getEnclosedContext();
		if (context != null) {
			context.bind(DomainDestroyedEvent.class, this);
		}
	}

	@Override
	protected synchronized void unbindEvents() {
		domain.unbind(DomainStartedEvent.class, this);
		domain.unbind(DomainStoppedEvent.class, this);
		domain.unbind(GetAllowedWebUiRequest.class, this);
		final EventContext context = domain.getEnclosedContext();
		if (context != null) {
			context.unbind(DomainDestroyedEvent.class, this);
		}
		super.unbindEvents();
	}
	
	private void assertIsTrue(boolean argument, String header, String details) throws ProcessException {
		if (!argument){
			throw new ProcessException(header, details);
		}
	}

	private void assertDomainStarted() throws ProcessException {
		if (domain instanceof Domain) {
			assertIsTrue(((Domain) domain).isStarted(), 
					encodedStrings[31],
					encodedStrings[32]);
		}
	}

	private void processLoginRequest(WebRequest request) {
		try {
			assertDomainStarted();

			final RequestContext ctx = new RequestContext(request.getRequest());
			ctx.closeSession();

			verifyCircumstances(request, ctx);
			
			login(request);
			
			new RedirectView(DEFAULT_URL).render(request.getRequest(), request.getResponse());
		} catch (final ProcessException e) {
			logger.log(Level.INFO, encodedStrings[38], e);
			e.setupResult(request.getResponseResult());
			createLoginView(request).render(request.getRequest(), request.getResponse());
		} finally {
			request.setHandled();
		}
	}

	private void verifyCircumstances(WebRequest request, RequestContext ctx) throws ProcessException {
		assertIsTrue((!isGetMethod(ctx) || isAutoLogin(request)), null, null);
		assertIsTrue(StringTools.isValidString(request.getLogin()),
				encodedStrings[22],
				encodedStrings[19]);
		assertIsTrue((!isHttpScheme(ctx) || httpAllowed), 
				encodedStrings[17],
				encodedStrings[18]);
		assertIsTrue((!isHttpsScheme(ctx) || httpsAllowed), 
				encodedStrings[24],
				encodedStrings[23]);
		assertIsTrue(appletAllowed, 
				encodedStrings[21],
				encodedStrings[20]);
	}

	private View createLoginView(WebRequest request) {
		final EventContext ctx = WebTools.getWebAppContext(request.getRequest()).getApplicationContext();
		final WebConfiguration config = new ManagementConfigReader(ctx).read().getWebConfiguration();
		final View view = new JstlView(encodedStrings[37])
			.addObject(request.getResponseResult());
		view.addObject(encodedStrings[36], 
				Boolean.valueOf(new UiSelectionRequest(ctx).fire().isDenied()));
		view.addObject(encodedStrings[35], 
				Boolean.valueOf(config.getLostPasswordEnabled()));
		view.addObject(encodedStrings[34], 
				Boolean.valueOf(config.getDomainVisible()));
		view.addObject(encodedStrings[33], 
				config.getDefaultDomain());
		return view;
	}

	private boolean isAutoLogin(WebRequest request) {
		return isGetMethod(request.getRequestContext())
				&& StringTools.isValidString(request.getDomain())
				&& StringTools.isValidString(request.getLogin());
	}

	private void login(WebRequest request) throws ProcessException {
		final Session session = createSession(request.getRequest(), appletSessionContext);
		session.bind(ConnectionEvent.class, this);
		sessions.add(session);
		try {
			verifyConnectionPermissions(session, true);
			
			final FileAccessEvent event = authenticate(session, request.getLogin(), request.getPassword());
			
			if (event.getAccount().isSecured() && isHttpScheme(request.getRequest().getScheme())) {
				throw new SecurityException();
			}
			session.setAttribute(encodedStrings[12], event.getAccount());
			session.setAttribute(encodedStrings[15], event.getGroup());
			session.setAttribute(encodedStrings[3], event.getEntry());

			setupHttpSession(request, session);
			
			new StatusEvent3(session, request.getLogin(), true).fire();
		} catch (final InvalidCredentialsException2 e) {
			session.close();
			throw new ProcessException(encodedStrings[4], encodedStrings[7]);
		} catch (final AccountLockedException e) {
			session.close();
			throw new ProcessException(encodedStrings[8], encodedStrings[13]);
		} catch (final AccountDisabledException e) {
			session.close();
			throw new ProcessException(encodedStrings[16], encodedStrings[14]);
		} catch(final ConnectionLimitException e) {
			session.close();
			throw new ProcessException(encodedStrings[1], encodedStrings[9]);
		} catch (final LicenseException e) {
			session.close();
			throw new ProcessException(encodedStrings[6], encodedStrings[5]);
		} catch (final SecurityException e) {
			session.close();
			throw new ProcessException(encodedStrings[11], encodedStrings[0]);
		} catch (final Exception e) {
			session.close();
			throw new ProcessException(encodedStrings[10] + e, encodedStrings[2]);
		} 
	}

	private Session createSession(HttpServletRequest request, EventContext envCtx) {
		final Session session = new ConnectionContext(envCtx, new WebConnection(request, null, null), true);
		session.setAttribute(encodedStrings[29], redirectionUrl);
		session.setAttribute(encodedStrings[28], showLoginInfo);
		session.setAttribute(encodedStrings[26], showAccountLink);
		session.setAttribute(encodedStrings[27], documentViewerEnabled);
		new ItemEvent2(envCtx, session).fire();
		new SessionOpenedEvent(session).fire();
		return session;
	}

	private void verifyConnectionPermissions(Session connection, boolean newLogin) throws PermissionException {
		new AccessRequest2(connection, connection.getConnection().getRemoteAddress(),
				connection.getConnection().getRemotePort(), newLogin).verify();
	}

	private FileAccessEvent authenticate(Session connection, String login, String password) throws Exception {
		try {
			return new FileAccessEvent(connection, login, password, connection.getConnection()
					.getRemoteAddress()).execute();
		} catch (final Exception ex) {
			new StatusEvent3(connection, login, false).fire();
			throw ex;
		}
	}

	private void setupHttpSession(WebRequest webRequest, Session session) {
		RequestContext reqCtx = webRequest.getRequestContext();
		reqCtx.setSession(session);
		reqCtx.setHttpSessionAttribute(getClass().getName(), Boolean.TRUE);
		reqCtx.setHttpSessionAttribute(UiToken.class.getName(), new UiToken(webRequest.getUiType()));
		reqCtx.setAuthentication(new AuthToken(webRequest.getDomain(),
				webRequest.getLogin(), webRequest.getPassword()));
	}

	private void proccessSessionRequest(String cmd, WebRequest request) {
		try {
			assertDomainStarted();

			RequestContext reqCtx = new RequestContext(request.getRequest());
			ResponseContext respCtx = new ResponseContext(request.getResponse());
			
			ResponseResult result = WebTools.getResponseResult(request.getRequest());
			if (result != null) {
				respCtx.setResult(result);
			}
			
			createMessage(cmd, reqCtx, respCtx).fire2();
		} catch (final ProcessException e) {
			logger.log(Level.INFO, encodedStrings[39] + cmd, e);
			e.setupResult(request.getResponseResult());
			createLoginView(request).render(request.getRequest(), request.getResponse());
		} catch (final Throwable e) {
			logger.log(Level.WARNING, encodedStrings[39] + cmd, e);
			request.getResponseResult().setErrorKey(encodedStrings[2]);
			createLoginView(request).render(request.getRequest(), request.getResponse());
		} finally {
			request.setHandled();
		}
	}

	// The session attribute named by the command holds the message class to instantiate
	private NamedEvent createMessage(String cmd, RequestContext reqCtx, ResponseContext respCtx) throws Exception {
		Class<NamedEvent> messageType = (Class<NamedEvent>) reqCtx.getSession().getAttribute(cmd);
		return (NamedEvent)messageType
			.getConstructor(new Class[] {RequestContext.class, ResponseContext.class})
			.newInstance(new Object[] {reqCtx, respCtx});
	}
	
	private Session login(WebDavRequest request) throws Exception {
		final Session session = createSession(request.getRequest(), this);
		
		verifyConnectionPermissions(session, !hasCorrespondedWebSession(session));
		
		final FileAccessEvent event = authenticate(session, request.getLogin(), request.getPassword());
		
		if (event.getAccount().isSecured() && isHttpScheme(request.getRequest().getScheme())) {
			throw new SecurityException();
		}
		session.setAttribute(encodedStrings[12], event.getAccount());
		session.setAttribute(encodedStrings[15], event.getGroup());
		session.setAttribute(encodedStrings[3], event.getEntry());

		setupHttpSession(request, session);
		
		return session;
	}
	
	private boolean hasCorrespondedWebSession(Session session) {
		synchronized (sessions) {
			final String remoteAddress = session.getConnection().getRemoteAddress();
			for (final Session webSession : sessions) {
				if (webSession.getConnection().getRemoteAddress().equals(remoteAddress)) {
					return true;
				}
			}
			return false;
		}
	}
	
	private void setupHttpSession(WebDavRequest request, Session session) {
		RequestContext reqCtx = new RequestContext(request.getRequest());
		reqCtx.setSession(session);
		reqCtx.setHttpSessionAttribute(getClass().getName(), Boolean.TRUE);
		reqCtx.setHttpSessionAttribute(UiToken.class.getName(), UiToken.APPLET);
		reqCtx.setAuthentication(new AuthToken(request.getDomain(),
				request.getLogin(), request.getPassword()));
	}

	private boolean isCommandRequest(WebRequest request) {
		return request.getRequest().getSession() != null 
				&& request.getRequestContext().getHttpSessionAttribute(getClass().getName()) != null
				&& !request.getRequestContext().getSession().isClosed();
	}

	private boolean isGetMethod(RequestContext ctx) {
		return GET_METHOD.equalsIgnoreCase(ctx.getRequest().getMethod());
	}

	private boolean isHttpScheme(RequestContext ctx) {
		return isHttpScheme(ctx.getRequest().getScheme());
	}

	private boolean isHttpScheme(String scheme) {
		return HTTP_SCHEME.equalsIgnoreCase(scheme);
	}

	private boolean isHttpsScheme(RequestContext ctx) {
		return isHttpsScheme(ctx.getRequest().getScheme());
	}

	private boolean isHttpsScheme(String scheme) {
		return HTTPS_SCHEME.equalsIgnoreCase(scheme);
	}
	
	private boolean isAllowedScheme(String scheme) {
		return (isHttpScheme(scheme) && httpAllowed) || (isHttpsScheme(scheme) && httpsAllowed);
	}
	
	private static char[] toXoredChars(final String str) 
	{
		final char[] chars = str.toCharArray();
		if (chars.length < 2)
		{
			chars[0]^=108 ^ 4 ;
		}		
		return chars;
	}

	private static String fromXoredChars(final char[] chars) 
	{
		for (int i = 0, len = chars.length; i < len; ++i) 
		{
			chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 74 : 
										  i % 5 == 1 ? 81 : 
										  i % 5 == 2 ? 100 : 
										  i % 5 == 3 ? 27 : 
										  104));
		}
		return new String(chars).intern();
	}
	
	private static final String[] encodedStrings = new String[]
		{
			fromXoredChars(toXoredChars("")),		// 0
			fromXoredChars(toXoredChars("")),		// 1
			fromXoredChars(toXoredChars("")),		// 2
			fromXoredChars(toXoredChars("")),		// 3
			fromXoredChars(toXoredChars("")),		// 4
			fromXoredChars(toXoredChars("")),		// 5
			fromXoredChars(toXoredChars("")),		// 6
			fromXoredChars(toXoredChars("")),		// 7
			fromXoredChars(toXoredChars("")),		// 8
			fromXoredChars(toXoredChars("")),		// 9
			fromXoredChars(toXoredChars("")),		// 10
			fromXoredChars(toXoredChars("")),		// 11
			fromXoredChars(toXoredChars("")),		// 12
			fromXoredChars(toXoredChars("")),		// 13
			fromXoredChars(toXoredChars("")),		// 14
			fromXoredChars(toXoredChars("")),		// 15
			fromXoredChars(toXoredChars("")),		// 16
			fromXoredChars(toXoredChars("")),		// 17
			fromXoredChars(toXoredChars("")),		// 18
			fromXoredChars(toXoredChars("")),		// 19
			fromXoredChars(toXoredChars("")),		// 20
			fromXoredChars(toXoredChars("")),		// 21
			fromXoredChars(toXoredChars("")),		// 22
			fromXoredChars(toXoredChars("")),		// 23
			fromXoredChars(toXoredChars("")),		// 24
			fromXoredChars(toXoredChars("")),		// 25
			fromXoredChars(toXoredChars("")),		// 26
			fromXoredChars(toXoredChars("")),		// 27
			fromXoredChars(toXoredChars("")),		// 28
			fromXoredChars(toXoredChars("")),		// 29
			fromXoredChars(toXoredChars("")),		// 30
			fromXoredChars(toXoredChars("")),		// 31
			fromXoredChars(toXoredChars("")),		// 32
			fromXoredChars(toXoredChars("")),		// 33
			fromXoredChars(toXoredChars("")),		// 34
			fromXoredChars(toXoredChars("")),		// 35
			fromXoredChars(toXoredChars("")),		// 36
			fromXoredChars(toXoredChars("")),		// 37
			fromXoredChars(toXoredChars("")),		// 38
			fromXoredChars(toXoredChars("")),		// 39
		};
}
