package com.elrorio.inet.mft.transport.web.storage;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.AccessDeniedResponse;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.EventFirer;
import com.elrorio.inet.FileEvent;
import com.elrorio.inet.InvalidCredentialsResponse;
import com.elrorio.inet.LoginFailedResponse;
import com.elrorio.inet.LoginForbiddenResponse;
import com.elrorio.inet.LoginRejectedResponse;
import com.elrorio.inet.LoginResultEvent;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.RemoteConnectionEvent;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainDestroyedEvent;
import com.elrorio.inet.mft.common.DomainListener;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.AbstractAuthenticationComponent;
import com.elrorio.inet.mft.common.StartListener;
import com.elrorio.inet.mft.common.StopListener;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;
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
import com.elrorio.util.StringTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HttpService extends AbstractAuthenticationComponent implements EventContext, StartListener, StopListener,
		DomainListener, WebRequest$Handler, GetAllowedWebUiRequest$Handler,
		GetDomainResourcesRequest$Handler, GetDomainImageRequest$Handler {

	private static final String GET_METHOD;
	private static final String POST_METHOD;
	private static final String HTTP_SCHEME;
	private static final String HTTPS_SCHEME;
	private static final String LOGIN_CMD;
	private static final String DOWNLOAD_CMD;
	private static final String GENERATE_EMAIL_CMD;
	private static final String DEFAULT_URL = "";

	private final EventContext impl = new CommonEventContext(domain);

	private final boolean httpAllowed;
	private final boolean httpsAllowed;
	private final String redirectionUrl;
	private final boolean showLoginInfo;
	private final boolean showAccountLink;
	private final boolean showButtonsShortcuts;
	private final boolean showTransferType;
	private final long connectionTimeout;
	private final Map languages;
	private final Map icons;
	private final AutoLogoutTimeout autoLogoutTimeout;

	public HttpService(Domain domain, HttpService$Importer importer) {
		super(domain);

		this.httpAllowed = importer.getHttpAllowed();
		this.httpsAllowed = importer.getHttpsAllowed();
		this.redirectionUrl = importer.getRedirectionUrl();
		this.showLoginInfo = importer.getShowLoginInfo();
		this.showAccountLink = importer.getShowAccountLink();
		this.showButtonsShortcuts = importer.getShowButtonsShortcuts();
		this.showTransferType = importer.getShowTransferType();
		this.connectionTimeout = importer.getConnectionTimeout();
		this.languages = importer.getLanguages();
		this.icons = importer.getIcons();
		this.autoLogoutTimeout = importer.getAutoLogoutTimeout();			

		logger.log(Level.INFO, strings [13] + this.domain);

		bindEvents();
		FrontController.EVENT_CONTEXT.bind(WebRequest.class, this);
		FrontController.EVENT_CONTEXT.bind(GetDomainResourcesRequest.class, this);
		DomainImageController.EVENT_CONTEXT.bind(GetDomainImageRequest.class, this);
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

	public void setEnclosedContext(EventContext enclosedContext) {
		impl.setEnclosedContext(enclosedContext);
	}

	public void bind(Class eventClass, Object eventSource, EventHandler eventHandler) {
		impl.bind(eventClass, eventSource, eventHandler);
	}

	public void bind(Class eventClass, EventHandler eventHandler) {
		impl.bind(eventClass, eventHandler);
	}

	public void unbind(Class eventClass, Object eventSource, EventHandler eventHandler) {
		impl.unbind(eventClass, eventSource, eventHandler);
	}

	public void unbind(Class eventClass, EventHandler eventHandler) {
		impl.unbind(eventClass, eventHandler);
	}

	public List getHandlers(Class eventClass, Object eventSource) {
		return impl.getHandlers(eventClass, eventSource);
	}

	public List getHandlers(Class eventClass) {
		return impl.getHandlers(eventClass);
	}

	public Map getOptions() {
		return impl.getOptions();
	}

	public Object getOption(Object key) {
		return impl.getOption(key);
	}

	public void setOption(Object key, Object value) {
		impl.setOption(key, value);
	}

	public void removeOption(Object key) {
		impl.removeOption(key);
	}

	public void handle(DomainStartedEvent event) {
		new ServiceStartEvent(domain, toString(), null, 0, true).fire();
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
		if (request.isAppletUi() || !domain.getName().equals(request.getDomain())) {
            return;
        }

		String commandName = request.getRequestContext().getCommandName();
		if (LOGIN_CMD.equals(commandName)) {
			processLoginRequest(request);
			return;
		}

		if (DOWNLOAD_CMD.equals(commandName)) {
			proccessDownloadRequest(request);
			return;
		}
		
		if (GENERATE_EMAIL_CMD.equals(commandName)) {
			proccessGenerateEmailRequest(request);
			return;
		}
		
		if (isCommandRequest(request)) {
			proccessSessionRequest(commandName, request);
		}
	}

    public void handle(GetAllowedWebUiRequest request) {
        request.setHtmlUiAllowed(isAllowedScheme(request.getScheme()));
    }

	public void handle(GetDomainResourcesRequest event) {
		if (event.isAppletUi() || !domain.getName().equals(event.getDomain())) {
            return;
        }

		TaggedProperties tp = (TaggedProperties)languages.get(event.getLocale().getLanguage());
		if (tp == null) {
            tp = (TaggedProperties)languages.get("");
        }
		
		event.setResources(tp);
	}
	
	public void handle(GetDomainImageRequest event) {
		if (!domain.getName().equals(event.getDomainName())) {
            return;
        }
		byte[] imageData = (byte[])icons.get(event.getImageName());
		if (imageData != null) {
            event.setImageData(imageData);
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
		return strings [16];
	}

	@Override
	protected void bindEvents() {
		super.bindEvents();
		domain.bind(DomainStartedEvent.class, this);
		domain.bind(DomainStoppedEvent.class, this);
		domain.bind(GetAllowedWebUiRequest.class, this);

		EventContext context = domain.getEnclosedContext();
		if (context != null) {
            context.bind(DomainDestroyedEvent.class, this);
        }
	}

	@Override
	protected synchronized void unbindEvents() {
		domain.unbind(DomainStartedEvent.class, this);
		domain.unbind(DomainStoppedEvent.class, this);
		domain.unbind(GetAllowedWebUiRequest.class, this);

		EventContext context = domain.getEnclosedContext();
		if (context != null) {
            context.unbind(DomainDestroyedEvent.class, this);
        }
		super.unbindEvents();
	}

    private void assertIsTrue(boolean condition, String propertyName, String propertyKey) throws ProcessException {
		if (!condition) {			
            throw new ProcessException(propertyName, propertyKey);
        }
	}
	
	private void assertDomainStarted() throws ProcessException {
		if (domain instanceof Domain) {
			assertIsTrue(((Domain)domain).isStarted(), 
					strings [40], strings [41]);
		}
	}

	private void processLoginRequest(WebRequest webRequest) {
		try {
			assertDomainStarted();
			RequestContext context = new RequestContext(webRequest.getRequest());
			context.closeSession();
			verifyRequestMethod(webRequest, context);
			login(webRequest, context);			
			new RedirectView(getUrl(webRequest)).render(webRequest.getRequest(), webRequest.getResponse());
		} catch (ProcessException e) {
			logger.log(Level.INFO, strings [1], e);
            e.setupResult(webRequest.getResponseResult());
			View v = createLoginView(webRequest);
			v.render(webRequest.getRequest(), webRequest.getResponse());
		} finally {
			webRequest.setHandled();
		}
	}

	private void verifyRequestMethod(WebRequest webRequest, RequestContext context) throws ProcessException {
		assertIsTrue(!isGetMethod(context) || isAutoLogin(webRequest), strings [14], null);
	}
	
	private void verifyCircumstances(WebRequest webRequest, RequestContext context)	throws ProcessException {
		assertIsTrue(StringTools.isValidString(webRequest.getLogin()), 
				strings [8], strings [7]);
		assertIsTrue(!isHttpScheme(context) || httpAllowed, 
				strings [12], strings [11]);
		assertIsTrue(!isHttpsScheme(context) || httpsAllowed,
				strings [9], strings [10]);
	}

	private String getUrl(WebRequest webRequest) {
		String url = webRequest.getUrl();
		return StringTools.isValidString(url) && isLocalUrl(url, webRequest.getRequest()) ? url : DEFAULT_URL;
	}

	private boolean isLocalUrl(String url, HttpServletRequest request) {
		if (url.indexOf('\\') >= 0) {
			return false;
		}
		try {
			URI uri = new URI(url);
			if (uri.getScheme() == null && uri.getRawAuthority() == null) {
				return true;
			}
			return (isHttpScheme(uri.getScheme()) || isHttpsScheme(uri.getScheme()))
					&& request.getServerName() != null
					&& request.getServerName().equalsIgnoreCase(uri.getHost());
		} catch (URISyntaxException e) {
			return false;
		}
	}

	private boolean isAutoLogin(WebRequest webRequest) {
		return isGetMethod(webRequest.getRequestContext()) && 
				StringTools.isValidString(webRequest.getDomain()) && 
				StringTools.isValidString(webRequest.getLogin());
	}
	
	private View createLoginView(WebRequest webRequest) {
        WebConfiguration wc = new ConfigurationAccess(domain.getEnclosedContext()).getConfiguration().getWebConfiguration();
		View v = new JstlView(strings [5]).addObject(
				webRequest.getResponseResult());
		v.addObject(strings [3],
				Boolean.valueOf(new UiSelectionRequest(FrontController.EVENT_CONTEXT).fire().isDenied()));
		v.addObject(strings [6],
            Boolean.valueOf(wc.getLostPasswordEnabled()));
		v.addObject(strings [2],
            Boolean.valueOf(wc.getDomainVisible()));
		v.addObject(strings [4],
            wc.getDefaultDomain());
		return v;
	}

	private void login(WebRequest webRequest, RequestContext context) throws ProcessException {
		verifyCircumstances(webRequest, context);
		Session connection = createSession(webRequest.getRequest());
		try {
			verifyConnectionPermissions(connection);
			FileEvent authenticationEvent = authenticate(connection,
					webRequest.getLogin(), webRequest.getPassword());
			if (authenticationEvent.getAccount().isSecured() && 
					isHttpScheme(webRequest.getRequestContext())) {
                throw new SecurityException();
            }
			connection.setOption(strings [19], 
					authenticationEvent.getAccount());
			connection.setOption(strings [24], 
					authenticationEvent.getGroup());
			connection.setOption(strings [32], 
					authenticationEvent.getFile());			
			setupHttpSession(webRequest, connection);
		} catch (LoginRejectedResponse e) {
			connection.close();
			throw new ProcessException(strings [27],
					strings [22]);
		} catch (LoginForbiddenResponse e) {
			connection.close();
			throw new ProcessException(strings [20],
					strings [29]);
		} catch (InvalidCredentialsResponse e) {
			connection.close();
			throw new ProcessException(strings [18],
					strings [28]);
		} catch (AccessDeniedResponse e) {
			connection.close();
			throw new ProcessException(strings [23], 
					strings [17]);
		} catch (LoginFailedResponse e) {
			connection.close();
			throw new ProcessException(strings [26],
					strings [33]);
		} catch (SecurityException e) {
			connection.close();
			throw new ProcessException(strings [25],
					strings [30]);		
		} catch (Exception e) {
			connection.close();
			throw new ProcessException(strings [21]
					+ e, 
					strings [31]);
		}
	}

	private Session createSession(HttpServletRequest request) {
		Session connection = new ConnectionContext(this, 
				new WebConnection(request, null, null), true);
		connection.setOption(strings [34],
				redirectionUrl);
		connection.setOption(strings [39],
            Boolean.valueOf(showLoginInfo));
		connection.setOption(strings [36],
            Boolean.valueOf(showAccountLink));
		connection.setOption(strings [37],
            Boolean.valueOf(showButtonsShortcuts));
		connection.setOption(strings [35],
				new Long(connectionTimeout));
		connection.setOption(strings [38],
            Boolean.valueOf(showTransferType));	
		new RequestEvent(this, connection).dispatch();
		new SessionEvent(connection).fire();
		
		return connection;
	}
	
	private void verifyConnectionPermissions(Session connection) throws PermissionException {
		new RemoteConnectionEvent(connection, connection.getConnection().getRemoteAddress(), 
				connection.getConnection().getRemotePort(), true).verify();
	}

	private FileEvent authenticate(Session connection, String login, String password)
			throws Exception {
		try {
			FileEvent fileEvent = new FileEvent(connection, login, password, 
					connection.getConnection().getRemoteAddress()).complete();
			new LoginResultEvent(connection, login, true).fire();
			return fileEvent;
		} catch (Exception e) {

			new LoginResultEvent(connection, login, false).fire();
			
			throw e;
		}
	}

	private void setupHttpSession(WebRequest webRequest, Session connection) {
		RequestContext context = webRequest.getRequestContext();
		context.setSession(connection);
		context.setHttpSessionAttribute(getClass().getName(), Boolean.TRUE);
		context.setHttpSessionAttribute(UiToken.class.getName(), new UiToken(webRequest.getUiType()));
		context.setAuthentication(new AuthToken(webRequest.getDomain(), webRequest.getLogin(), webRequest.getPassword()));		
		if (autoLogoutTimeout != null) {
			AutoLogoutToken token = new AutoLogoutToken(
					autoLogoutTimeout.getValue(), autoLogoutTimeout.getCancelTimeout());
			context.setHttpSessionAttribute(AutoLogoutToken.class.getName(), token);
		}
	}

	private void proccessDownloadRequest(WebRequest webRequest) {		
		Session connection = null;
		try {
			assertDomainStarted();
			RequestContext context = new RequestContext(webRequest.getRequest());			
			ResponseContext responseCtx = new ResponseContext(webRequest.getResponse());
			connection = createSession(webRequest.getRequest());			
			new EmailFileDownloadMsg(connection, context, responseCtx, domain).execute();
		} catch (ProcessException e) {
			logger.log(Level.INFO, strings [42], e);
			sendError(webRequest.getResponse(), HttpServletResponse.SC_FORBIDDEN);
		} catch (Exception e) {
			logger.log(Level.WARNING, strings [42], e);
			sendError(webRequest.getResponse(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			if (connection != null) {
                connection.close();
            }
			webRequest.setHandled();
		}		
	}
	
	private void proccessGenerateEmailRequest(WebRequest webRequest) {
		RequestContext context = new RequestContext(webRequest.getRequest());
		ResponseContext responseCtx = new ResponseContext(webRequest.getResponse());
		try {
			assertDomainStarted();			
			assertIsTrue(isPostMethod(context), strings [14], null);
		    login(webRequest, context);			
			new EmailFileGenerateMsg(context, responseCtx, (Domain)domain).execute();
		} catch (ProcessException e) {
			logger.log(Level.INFO, strings [15], e);
			sendError(webRequest.getResponse(), HttpServletResponse.SC_FORBIDDEN);
		} catch (Exception e) {
			logger.log(Level.WARNING, strings [15], e);
			sendError(webRequest.getResponse(), HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			context.closeSession();
			webRequest.setHandled();
		}		
	}

	private void proccessSessionRequest(String commandName, WebRequest webRequest) {
		try {
			assertDomainStarted();
			RequestContext requestContext = new RequestContext(webRequest.getRequest());
			ResponseContext responseContext = new ResponseContext(webRequest.getResponse());
			ResponseResult responseResult = WebTools.getResponseResult(webRequest.getRequest());
			if (responseResult != null) {
				responseContext.setResult(responseResult);
			}
			WebMsg webMsg = createMessage(commandName, requestContext, responseContext);
			webMsg.execute();
		} catch (ProcessException e) {
			logger.log(Level.INFO, strings [43] + commandName, e);
			e.setupResult(webRequest.getResponseResult());
			View v = createLoginView(webRequest);
			v.render(webRequest.getRequest(), webRequest.getResponse());
		} catch (Throwable e) {
			logger.log(Level.WARNING, strings [43] + commandName, e);
			webRequest.getResponseResult().setErrorKey(strings [31]);
			View v = createLoginView(webRequest);
			v.render(webRequest.getRequest(), webRequest.getResponse());
		} finally {
			webRequest.setHandled();
		}
	}
	
	// The session option named by the command holds the message class to instantiate
	private WebMsg createMessage(String commandName, RequestContext requestContext, ResponseContext responseContext) throws Exception {
		Class c = (Class)requestContext.getSession().getOption(commandName);
		Constructor constructor = c.getConstructor(new Class [] {
                RequestContext.class, ResponseContext.class });
		final Object[] initArgs = { requestContext, responseContext };
		return (WebMsg) constructor.newInstance(initArgs);
	}
	
	private boolean isCommandRequest(WebRequest webRequest) {
		return webRequest.getRequest().getSession() != null &&
			webRequest.getRequestContext().getHttpSessionAttribute(getClass().getName()) != null &&
			!webRequest.getRequestContext().getSession().isClosed();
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

    private boolean isAllowedScheme(String scheme) {
        return (isHttpScheme(scheme) && httpAllowed) || (isHttpsScheme(scheme) && httpsAllowed);
    }

    private void sendError(HttpServletResponse response, int errorCode) {
		try {
			response.sendError(errorCode);
		} catch (IOException e) {
			logger.log(Level.WARNING, strings [0] + errorCode, e);
			response.setStatus(errorCode);
		}
	}

    // Reverses the position-dependent XOR applied to the encoded strings
    private static String decodeChars(char[] stringChars) {
        int length = stringChars.length;
        char[] result = stringChars;
        for (int i = 0; i < (length = (result = stringChars).length); i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 14;
                    break;
            }
            result[i] ^= key;
        }

        return new String(result).intern();
    }

    private static char[] decodeXor(String obj) {
        char[] result = obj.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 14);
        }
        
        return result;
    }

    private static final String[] strings;

    static {
        DOWNLOAD_CMD = decodeChars(decodeXor(""));
        POST_METHOD = decodeChars(decodeXor(""));
        GET_METHOD = decodeChars(decodeXor(""));
        HTTP_SCHEME = decodeChars(decodeXor(""));
        GENERATE_EMAIL_CMD = decodeChars(decodeXor(""));
        HTTPS_SCHEME = decodeChars(decodeXor(""));
        LOGIN_CMD = decodeChars(decodeXor(""));
        strings = new String[]{
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor("")),
                decodeChars(decodeXor(""))
        };
    }

}
