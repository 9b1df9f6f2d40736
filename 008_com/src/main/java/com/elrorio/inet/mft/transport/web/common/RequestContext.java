package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.managedtransfer.DomainResourceLoader;
import com.elrorio.inet.managedtransfer.ResourceEvent;
import com.elrorio.inet.managedtransfer.WebSettingsRequest;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.SortOrderToken;
import com.elrorio.inet.mft.transport.web.tokens.Token;
import com.elrorio.inet.mft.transport.web.tokens.UiToken;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RequestContext {

	private static final String AUTH_SESSION_KEY;
	private static final String CONTENT_LENGTH_HEADER;
	private static final String PARAM_SORTED_COLUMN_INDEX;
	private static final String PARAM_SORTED_ASCENDING;
	private static final String ACTION_PARAM;
	private static final Token DEFAULT_SORT_ORDER;
	private static final String GET_METHOD;
	private static final String POST_METHOD;
	private static final String SLASH;
	private final HttpServletRequest request;
	private final UrlPathHelper urlPathHelper;
	private final Map<String, String> parameters;
	private TaggedProperties resources;

	static {
		AUTH_SESSION_KEY = xorDecode(toObfuscatedChars(""));

		CONTENT_LENGTH_HEADER = xorDecode(toObfuscatedChars(""));

		PARAM_SORTED_ASCENDING = xorDecode(toObfuscatedChars(""));
		PARAM_SORTED_COLUMN_INDEX = xorDecode(toObfuscatedChars(""));
		
		GET_METHOD = xorDecode(toObfuscatedChars(""));
        ACTION_PARAM = xorDecode(toObfuscatedChars(""));
		POST_METHOD = xorDecode(toObfuscatedChars(""));
		
		SLASH = "";

		DEFAULT_SORT_ORDER = new SortOrderToken(1, true);
	}

    public static int instanceCount;


	public RequestContext(HttpServletRequest request) {
		Assert.notNull(request);

		this.request = request;
		urlPathHelper = new UrlPathHelper(this.request);
		parameters = new HashMap<>();

		initSessionConnection();
		initSortOrder();
	}

	public RequestContext(HttpServletRequest request, TaggedProperties resources) {
		this(request);
		this.resources = resources;
	}

    public HttpServletRequest getRequest() {
        return request;
    }

    public <T> T getHttpSessionAttribute(String key) {
        HttpSession session = request.getSession();
        synchronized (session) {
            return (T)session.getAttribute(key);
        }
    }

    public void setHttpSessionAttribute(String key, Object attribute) {
        HttpSession session = request.getSession();
        synchronized (session) {
            session.setAttribute(key, attribute);
        }
    }

    public void removeHttpSessionAttribute(String key) {
        HttpSession session = request.getSession();
        synchronized (session) {
            session.removeAttribute(key);
        }

    }

	public ConnectionContext getSession() {
        HttpSession session = request.getSession();
        synchronized (session) {
		    return (ConnectionContext)session.getAttribute(ConnectionContext.class.getName());
        }
	}

	public void setSession(ConnectionContext context) {
		Assert.notNull(context);

		closeSession();
        setHttpSessionAttribute(ConnectionContext.class.getName(), context);
	}

	public void closeSession() {
		ConnectionContext session = getSession();
		if (session != null) {
            removeHttpSessionAttribute(ConnectionContext.class.getName());
			session.shutdown();
		}
	}

	public String getCommandName() {
		String commandName = urlPathHelper.lookupPathForRequest();
		if (commandName.startsWith(SLASH)) {
			commandName = commandName.substring(SLASH.length());
		}

		int i;
		if ((i = commandName.indexOf(SLASH)) != -1) {
			commandName = commandName.substring(0, i);
		}
		
		if (commandName.length() == 0) {
			String actionCommand = getParameter(ACTION_PARAM);
			if (actionCommand != null) {
				commandName = actionCommand;
			}
		}

		return commandName;
	}

	public String getContextPath() {
		return urlPathHelper.getContextPath();
	}

	public long getContentLength() {
        String s = request.getHeader(CONTENT_LENGTH_HEADER);
        return s != null ? Long.parseLong(s) : -1;
	}

	public String getParameter(String key) {
		String value = parameters.get(key);
		return value != null ? value : getRequest().getParameter(key);
	}

	public String getParameter(String key, String defaultVal) {
		String value = getParameter(key);
		return value == null || value.trim().length() == 0 ? defaultVal : value;
	}

	public void setParameter(String key, String value) {
		parameters.put(key, value);
	}

	public String[] getParameters(String key) {
		return getRequest().getParameterValues(key);
	}

	public String[] getParameters(String key, String[] defaultVal) {
		String[] value = getParameters(key);
		return value != null ? value : defaultVal;
	}

	public boolean getParameterBoolean(String key) {
		return Boolean.valueOf(getParameter(key));
	}

	public long getParameterLong(String key, long defaultVal) {
		long val;
		try {
			val = Long.parseLong(getParameter(key, ""));
		} catch (NumberFormatException ex) {
			val = defaultVal;
		}
		return val;
	}

	public int getParameterInt(String key, int defaultVal) {
		int val;
		try {
			val = Integer.parseInt(getParameter(key, ""));
		} catch (NumberFormatException ex) {
			val = defaultVal;
		}
		return val;
	}

    public <T extends Enum<T>> T getParameterEnum(String key, Class<T> type, T defaultVal) {
        try {
            T val = Enum.valueOf(type, getParameter(key, ""));
            return val;
        } catch (IllegalArgumentException ex) {
            return defaultVal;
        }
    }

	public String getMessage(String key) {
		return getDomainResources().getProperty(key);
	}

	public String getMessage(String key, Object... params) {
		String message = getMessage(key);
		MessageFormat messageFormat = new MessageFormat(message);
		return messageFormat.format(params);
	}

	public boolean isGetMethod() {
		return GET_METHOD.equalsIgnoreCase(request.getMethod());
	}

	public boolean isPostMethod() {
		return POST_METHOD.equalsIgnoreCase(request.getMethod());
	}

	public TaggedProperties getDomainResources() {
		if (resources == null) {
			TaggedProperties res = null;
			AuthToken authentication = getAuthentication();
			if (authentication != null) {
				res = getDomainResources(authentication.getDomain(), UiToken.APPLET.equals(getUI()));
			}
			resources = res != null ? res : new TaggedProperties();
		}

		return resources;
	}

    public TaggedProperties getDomainResources(String domain, boolean appletResources) {
        DomainResourceLoader loader = new DomainResourceLoader(getApplicationContext(), domain,
                request.getLocale(), appletResources);
        return loader.load().getResources();
    }

	public WebConfiguration getWebConfiguration() {
		try {
			WebSettingsRequest request = postApplicationRequest(new WebSettingsRequest());
			return request.getWebConfiguration();
		} catch (Request.RequestException ex) {
			return null;
		}
	}


	public boolean isHtmlUiAllowed() {
		return new ResourceEvent(getDomainContext(), request.getScheme()).fire().isHtmlAllowed()
                && getWebConfiguration().isUserInterfaceAllowed(1);
	}

	public boolean isAppletUiAllowed() {
		return new ResourceEvent(getDomainContext(), request.getScheme()).fire().isAppletAllowed()
                && getWebConfiguration().isUserInterfaceAllowed(2);
	}

	public UiToken getUI() {
		return (UiToken) getHttpSessionAttribute(UiToken.SESSION_ATTRIBUTE_KEY);
	}

	public AuthToken getAuthentication() {
		return (AuthToken) getHttpSessionAttribute(AUTH_SESSION_KEY);
	}

	public void setAuthentication(AuthToken authentication) {
        setHttpSessionAttribute(AUTH_SESSION_KEY, authentication);
	}

	public <H extends Request.RequestHandler, R extends Request<H>>R postDomainRequest(R r) throws Request.RequestException {
		return getDomainContext().post(r);
	}

	public <H extends Request.RequestHandler, R extends Request<H>>R postApplicationRequest(R r) throws Request.RequestException {
		return getApplicationContext().post(r);
	}

	public EventContext getDomainContext() {
		return getSession().getEnclosedContext().getEnclosedContext();
	}

	private EventContext getApplicationContext() {
		return WebTools.getWebAppContext(request).getApplicationContext();
	}

	private void initSessionConnection() {
		ConnectionContext connectionContext = getSession();
		if (connectionContext != null && connectionContext.getConnection() == null) {
			connectionContext.setConnection(new WebConnection(request, null, null));
		}
	}

	private void initSortOrder() {
		Token sortOrder;
		try {
			int columnIndex = Integer.parseInt(String.valueOf(getParameter(PARAM_SORTED_COLUMN_INDEX)));
			boolean ascending = Boolean.valueOf(String.valueOf(getParameter(PARAM_SORTED_ASCENDING)));
			sortOrder = new SortOrderToken(columnIndex, ascending);
		} catch (NumberFormatException ex) {
			sortOrder = DEFAULT_SORT_ORDER;
		}
		setHttpSessionAttribute(SortOrderToken.class.getName(), sortOrder);
	}

	private static char[] toObfuscatedChars(String str) {
		char[] arr = str.toCharArray();

		if (arr.length < 2) {
			// one-character strings carry an extra xor
			arr[0] = (char) (0x3b ^ arr[0]);
		}

		return arr;
	}

	private static String xorDecode(char[] arr) {
		char key;
		char[] obfStr = arr;

		for (int i = 0, len = obfStr.length; i < len; ++i) {
			switch(i % 5) {
				case 0: key = 'X'; break;
				case 1: key = 0x1b; break;
				case 2: key = 'x'; break;
				case 3: key = '$'; break;
				default: key = 0x3b;
			}
			obfStr[i] ^= key;
		}

		return new String(obfStr).intern();
	}

}
