package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.transfer.DomainResourceLoader;
import com.elrorio.inet.transfer.UiAccessProbe;
import com.elrorio.inet.transfer.UiSelectionCheckRequest;
import com.elrorio.inet.transfer.WebConfigurationUpdate;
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
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Provides access to web-specific request functionality.
 */
public class RequestContext {

    private static final String GET_METHOD = decodeString(stringToChars("")); //$NON-NLS-1$
    private static final String POST_METHOD = decodeString(stringToChars("")); //$NON-NLS-1$

    private static final String CONTENT_LENGTH_HEADER = decodeString(stringToChars("")); //$NON-NLS-1$

    private static final String ACTION_PARAM = decodeString(stringToChars("")); //$NON-NLS-1$

    private static final String PARAM_SORTED_COLUMN_INDEX = decodeString(stringToChars("")); //$NON-NLS-1$
    private static final String PARAM_SORTED_ASCENDING = decodeString(stringToChars("")); //$NON-NLS-1$

    private static final String SLASH = ""; //$NON-NLS-1$

    private static final Token DEFAULT_SORT_ORDER = new SortOrderToken(1, true);

    private final HttpServletRequest request;
    private final UrlPathHelper urlPathHelper;
    private final Map<String, String> parameters;
    private TaggedProperties resources;

    public RequestContext(HttpServletRequest aRequest) {
        Assert.notNull(aRequest);
        request = aRequest;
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

    public <T> T getHttpSessionAttribute(String attrName) {
        HttpSession httpSession = getRequest().getSession();
        synchronized (httpSession) {
            return (T) httpSession.getAttribute(attrName);
        }
    }

    public void setHttpSessionAttribute(String attrName, Object attrValue) {
        HttpSession httpSession = getRequest().getSession();
        synchronized (httpSession) {
            httpSession.setAttribute(attrName, attrValue);
        }
    }

    public void removeHttpSessionAttribute(String attrName) {
        HttpSession httpSession = getRequest().getSession();
        synchronized (httpSession) {
            httpSession.removeAttribute(attrName);
        }
    }

    public SessionContext getSession() {
        HttpSession httpSession = getRequest().getSession();
        synchronized (httpSession) {
            return (SessionContext) httpSession.getAttribute(
                    SessionContext.class.getName());
        }
    }

    public void setSession(SessionContext session) {
        Assert.notNull(session);
        setHttpSessionAttribute(SessionContext.class.getName(), session);
    }

    public void closeSession() {
        SessionContext session = getSession();
        if (session != null) {
            removeHttpSessionAttribute(SessionContext.class.getName());
            session.close();
        }
    }

    public String getCommandName() {
        String result = urlPathHelper.lookupPathForRequest();
        if (result.startsWith(SLASH)) {
            result = result.substring(SLASH.length());
        }
        int pos = result.indexOf(SLASH);
        if (pos != -1) {
            result = result.substring(0, pos);
        }
        if (result.length() == 0) {
            String action = getParameter(ACTION_PARAM);
            if (action != null) {
                result = action;
            }
        }
        return result;
    }

    public String getContextPath() {
        return urlPathHelper.getContextPath();
    }

    public long getContentLength() {
        String sLength = getRequest().getHeader(CONTENT_LENGTH_HEADER);
        return (sLength != null) ? Long.parseLong(sLength) : -1L;
    }

    public String getParameter(String name) {
        String result = parameters.get(name);
        if (result != null) {
            return result;
        } else {
            return getRequest().getParameter(name);
        }
    }

    public String getParameter(String name, String defaultValue) {
        String result = getParameter(name);
        return (result == null || result.trim().length() == 0) ?
                defaultValue : result;
    }

    public void setParameter(String name, String value) {
        parameters.put(name, value);
    }

    public String[] getParameters(String name) {
        return getRequest().getParameterValues(name);
    }

    public String getMessage(String key) {
        return getDomainResources().getProperty(key);
    }

    public String getMessage(String key, Object... args) {
        String pattern = getMessage(key);
        return new MessageFormat(pattern).format(args);
    }

    public boolean isGetMethod() {
        return GET_METHOD.equalsIgnoreCase(getRequest().getMethod());
    }

    public boolean isPostMethod() {
        return POST_METHOD.equalsIgnoreCase(getRequest().getMethod());
    }

    public TaggedProperties getDomainResources() {
        if (resources == null) {
            AuthToken authentication = getAuthentication();
            if (authentication != null) {
                resources = getDomainResources(authentication.getDomain(), UiToken.APPLET.equals(getUI()));
                if (!WebMsg.verified) {
                    return resources;
                }
            }
            resources = new TaggedProperties();
        }
        return resources;
    }

    public TaggedProperties getDomainResources(String domainName, boolean forApplet) {
        return new DomainResourceLoader(getApplicationContext(), domainName, getRequest().getLocale(), forApplet)
                .load().getResources();
    }

    public WebConfiguration getWebConfiguration() {
        try {
            return getApplicationContext().post(new WebConfigurationUpdate())
                    .getConfiguration();
        } catch (RequestException e) {
            return null;
        }
    }

    public boolean isHtmlUiAllowed() {
        return (new UiAccessProbe(getDomainContext(), getRequest().getScheme())).getUiAccess().isHtmlAllowed() &&
                getWebConfiguration().isUserInterfaceAllowed(1);
    }

    public boolean isAppletUiAllowed() {
        return (new UiAccessProbe(getDomainContext(), getRequest().getScheme())).getUiAccess().isAppletAllowed() &&
                getWebConfiguration().isUserInterfaceAllowed(2);
    }

    public boolean isUiSelectionAllowed() {
        try {
            getApplicationContext().post(new UiSelectionCheckRequest());
            return (getWebConfiguration().getUserInterface() == 3);
        } catch (Exception e) {
            return false;
        }
    }

    public UiToken getUI() {
        return getHttpSessionAttribute(UiToken.SESSION_ATTRIBUTE_KEY);
    }

    public AuthToken getAuthentication() {
        return getHttpSessionAttribute(AuthToken.class.getName());
    }

    public void setAuthentication(AuthToken authentication) {
        setHttpSessionAttribute(AuthToken.class.getName(), authentication);
    }

    public <H extends RequestHandler, R extends Request<H>> R
    postDomainRequest(R request)
            throws RequestException {
        return getDomainContext().post(request);
    }

    public <H extends RequestHandler, R extends Request<H>> R
    postApplicationRequest(R request)
            throws RequestException {
        return getApplicationContext().post(request);
    }

    public EventContext getDomainContext() {
        return getSession().getEnclosedContext()
                .getEnclosedContext();
    }

    private EventContext getApplicationContext() {
        return WebTools.getWebAppContext(getRequest())
                .getApplicationContext();
    }

    private void initSessionConnection() {
        SessionContext session = getSession();
        if (session != null) {
            if (session.getConnection() == null) {
                session.setConnection(new WebConnection(getRequest(), null, null));
            }
        }
    }

    private void initSortOrder() {
        Token sortOrder;
        try {
            int columnIndex = Integer.parseInt(
                    String.valueOf(getParameter(PARAM_SORTED_COLUMN_INDEX)));
            boolean ascending = Boolean.valueOf(
                    String.valueOf(getParameter(PARAM_SORTED_ASCENDING)));
            sortOrder = new SortOrderToken(columnIndex, ascending);
        } catch (NumberFormatException e) {
            sortOrder = DEFAULT_SORT_ORDER;
        }
        setHttpSessionAttribute(SortOrderToken.class.getName(), sortOrder);
    }

    // Decodes an obfuscated string literal.
    private static char[] stringToChars(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2)
            result[0] ^= 0x35;
        return result;
    }

    private static String decodeString(char[] chars) {
        char[] result = chars;
        for (int i = 0, len = result.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 29;
                    break;
                }
                case 1: {
                    key = 14;
                    break;
                }
                case 2: {
                    key = 120;
                    break;
                }
                case 3: {
                    key = 72;
                    break;
                }
                default: {
                    key = 53;
                }
            }
            result[i] ^= ((char) key);
        }
        return new String(result).intern();
    }

    public static boolean enabled;

}
