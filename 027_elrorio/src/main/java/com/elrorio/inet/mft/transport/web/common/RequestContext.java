package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.UiSelectionRequest;
import com.elrorio.inet.mft.WebConfigurationRequest;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.SortOrderToken;
import com.elrorio.inet.mft.transport.web.tokens.Token;
import com.elrorio.inet.mft.transport.web.tokens.UiToken;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.mft.UiSettingsOperation;
import com.elrorio.inet.mft.DomainResourcesOperation;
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

    private final HttpServletRequest request;
    private final UrlPathHelper urlPathHelper;
    private final Map parameters;


    private static final String SLASH = "";

    private static final String CONTENT_LENGTH_HEADER = fromXorChars(toXorChars(""));

    private static final String GET_METHOD;
    private static final String POST_METHOD;
    static {
        POST_METHOD = fromXorChars(toXorChars(""));
        PARAM_SORTED_ASCENDING = fromXorChars(toXorChars(""));
        GET_METHOD = fromXorChars(toXorChars(""));
    }

    private static final String ACTION_PARAM;
    private static final String PARAM_SORTED_COLUMN_INDEX = fromXorChars(toXorChars(""));
    private static final String PARAM_SORTED_ASCENDING;
    static {
        ACTION_PARAM = fromXorChars(toXorChars(""));
    }

    private static final Token DEFAULT_SORT_ORDER = new SortOrderToken(1, true);

    public static boolean enabled = false;

    public RequestContext(HttpServletRequest request) {
        Assert.notNull(request);
        this.request = request;
        this.urlPathHelper = new UrlPathHelper(this.request);
        this.parameters = new HashMap();

        initSessionConnection();
        initSortOrder();
    }


    public HttpServletRequest getRequest() {
        return request;
    }

    public Object getHttpSessionAttribute(String key) {
        Object value = null;

        HttpSession httpSession = request.getSession();

        synchronized (httpSession) {
            value = httpSession.getAttribute(key);
        }

        return value;
    }

    public void setHttpSessionAttribute(String key, Object value) {
        HttpSession httpSession = request.getSession();

        synchronized (httpSession) {
            httpSession.setAttribute(key, value);
        }
    }

    public void removeHttpSessionAttribute(String key) {
        HttpSession httpSession = request.getSession();

        synchronized (httpSession) {
            httpSession.removeAttribute(key);
        }
    }

    public Session getSession() {
        Session value = null;

        HttpSession httpSession = request.getSession();

        synchronized (httpSession) {
            value = (Session)httpSession.getAttribute(Session.class.getName());
        }
        return value;
    }

    public void setSession(Session session) {
        Assert.notNull(session);
        setHttpSessionAttribute(Session.class.getName(), session);
    }

    public void closeSession() {
        Session session = getSession();
        if (session != null) {
            session.close();
            removeHttpSessionAttribute(Session.class.getName());
        }
    }


    public String getCommandName() {
        String path = urlPathHelper.lookupPathForRequest();
        if (path.startsWith(SLASH)) {
            path = path.substring(SLASH.length());
        }
        int index = path.indexOf(SLASH);
        if (index != -1) {
            path = path.substring(0, index);
        }

        if (path.length() == 0) {
            String actionParam = getParameter(ACTION_PARAM);
            return actionParam != null ? actionParam : path;
        } else {
            return path;
        }
    }


    public String getContextPath() {
        return urlPathHelper.getContextPath();
    }

    public long getContentLength() {
        String contentLength = request.getHeader(CONTENT_LENGTH_HEADER);
        return contentLength != null ? Long.parseLong(contentLength) : -1L;
    }

    public String getParameter(String name) {
        String value = null;

        value = (String)parameters.get(name);

        if (value == null) {
            value = getRequest().getParameter(name);
        }

        return value;
    }

    public void setParameter(String name, String value) {
        parameters.put(name, value);
    }

    public String[] getParameters(String name) {
        return getRequest().getParameterValues(name);
    }

    public String getMessage(String name) {
        return getDomainResources().getProperty(name);
    }

    public String getMessage(String name, Object ... args) {
        String pattern = getMessage(name);

        return new MessageFormat(pattern).format(args);
    }


    public boolean isGetMethod() {
        return GET_METHOD.equalsIgnoreCase(request.getMethod());
    }

    public boolean isPostMethod() {
        return POST_METHOD.equalsIgnoreCase(request.getMethod());
    }

    public TaggedProperties getDomainResources() {
        TaggedProperties result;
        AuthToken authentication = getAuthentication();
        if (authentication != null) {
            result = getDomainResources(authentication.getDomain(), UiToken.APPLET.equals(getUI()));
        } else {
            result = new TaggedProperties();
        }
        return result;
    }

    public TaggedProperties getDomainResources(String domain, boolean useHtmlSubstitution) {
        DomainResourcesOperation op = new DomainResourcesOperation(getApplicationContext(), domain, request.getLocale(),
                useHtmlSubstitution);
        return op.execute().getResources();
    }

    public WebConfiguration getWebConfiguration() {
        WebConfiguration webConfiguration = null;

        try {
            webConfiguration = getApplicationContext().post(new WebConfigurationRequest()).getWebConfiguration();
        } catch (Request.RequestException e) {

        }

        return webConfiguration;
    }

    public boolean isHtmlUiAllowed() {
        return new UiSettingsOperation(getDomainContext(), request.getScheme()).execute().isHtmlUiAllowed()
                && getWebConfiguration().isUserInterfaceAllowed(1);
    }

    public boolean isAppletUiAllowed() {
        return new UiSettingsOperation(getDomainContext(), request.getScheme()).execute().isAppletUiAllowed()
                && getWebConfiguration().isUserInterfaceAllowed(2);
    }

    public boolean isUiSelectionAllowed() {
        boolean uiSelectionAllowed = false;

        try {
            getApplicationContext().post(new UiSelectionRequest());
            uiSelectionAllowed = getWebConfiguration().getUserInterface() == 3;
        } catch (Exception e) {

        }

        return uiSelectionAllowed;
    }

    public UiToken getUI() {
        return (UiToken)getHttpSessionAttribute(UiToken.SESSION_ATTRIBUTE_KEY);
    }

    public AuthToken getAuthentication() {
        return (AuthToken)getHttpSessionAttribute(AuthToken.class.getName());
    }

    public void setAuthentication(AuthToken authentication) {
        setHttpSessionAttribute(AuthToken.class.getName(), authentication);
    }

    public <H extends Request.RequestHandler, R extends Request<H>>
    R postDomainRequest(R request) throws Request.RequestException {
        return getDomainContext().post(request);
    }

    public <H extends Request.RequestHandler, R extends Request<H>>
    R postApplicationRequest(R request) throws Request.RequestException {
        return getApplicationContext().post(request);
    }

    public EventContext getDomainContext() {
        return getSession()
                .getEnclosedContext()
                .getEnclosedContext();
    }

    private EventContext getApplicationContext() {
        return WebTools.getWebAppContext(request)
                .getApplicationContext();
    }

    private void initSessionConnection() {
        Session session = getSession();
        if (session != null) {
            session.setConnection(new WebConnection(request, null, null));
        }
    }

    private void initSortOrder() {
        Token sortOrder;
        try {
            int columnNum = Integer.parseInt(String.valueOf(getParameter(PARAM_SORTED_COLUMN_INDEX)));
            boolean ascending = Boolean.valueOf(String.valueOf(getParameter(PARAM_SORTED_ASCENDING)));
            sortOrder = new SortOrderToken(columnNum, ascending);
        } catch (NumberFormatException e) {
            sortOrder = DEFAULT_SORT_ORDER;
        }

        setHttpSessionAttribute(SortOrderToken.class.getName(), sortOrder);
    }

    // Decodes the encoded string constants of this class.
    private static char[] toXorChars(String in) {
        char[] xorStrs = in.toCharArray();
        if (xorStrs.length < 2) {
            xorStrs[0] ^= 0x38;
        }
        return xorStrs;
    }

    private static String fromXorChars(char[] xorStrs) {
        int length = xorStrs.length;
        for (int i=0; i<length; i++) {
            switch(i % 5) {
                case 0:
                    xorStrs[i] = (char)(xorStrs[i] ^ 9);
                    break;
                case 1:
                    xorStrs[i] = (char)(xorStrs[i] ^ 98);
                    break;
                case 2:
                    xorStrs[i] = (char)(xorStrs[i] ^ 63);
                    break;
                case 3:
                    xorStrs[i] = (char)(xorStrs[i] ^ 118);
                    break;
                default:
                    xorStrs[i] = (char)(xorStrs[i] ^ 56);
                    break;
            }
        }
        return (new String(xorStrs)).intern();
    }
}
