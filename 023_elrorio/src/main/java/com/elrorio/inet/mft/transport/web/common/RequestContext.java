package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.transport.web.servlet.controller.FrontController;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.SortOrderToken;
import com.elrorio.inet.mft.transport.web.tokens.Token;
import com.elrorio.inet.mft.transport.web.tokens.UiToken;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RequestContext {
    private static final String GET_METHOD = decode(prepare(""));
    private static final String POST_METHOD;
    private static final String ACTION_PARAM;
    private static final String PARAM_SORTED_COLUMN_INDEX;
    private static final String PARAM_SORTED_ASCENDING = decode(prepare(""));
    private static final String SLASH = "";
    private static final Token DEFAULT_SORT_ORDER;

    static {
        ACTION_PARAM = decode(prepare(""));
        POST_METHOD = decode(prepare(""));
        PARAM_SORTED_COLUMN_INDEX = decode(prepare(""));
        DEFAULT_SORT_ORDER = new SortOrderToken(1, true);
    }

    private final HttpServletRequest request;
    private final UrlPathHelper urlPathHelper;
    private final Map parameters;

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

    public Object getHttpSessionAttribute(String name) {
        HttpSession session = request.getSession();
        synchronized (session) {
            return session.getAttribute(name);
        }
    }

    public void setHttpSessionAttribute(String name, Object value) {
        HttpSession session = request.getSession();
        synchronized (session) {
            session.setAttribute(name, value);
        }
    }

    public void removeHttpSessionAttribute(String name) {
        HttpSession session = request.getSession();
        synchronized (session) {
            session.removeAttribute(name);
        }
    }

    public Session getSession() {
        HttpSession session = request.getSession();
        synchronized (session) {
            return (Session) session.getAttribute(Session.class.getName());
        }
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
        String filePath = urlPathHelper.lookupPathForRequest();


        if (filePath.startsWith(SLASH)) {
            filePath = filePath.substring(SLASH.length());
        }
        int i = filePath.indexOf(SLASH);
        if (i != -1) {
            filePath = filePath.substring(0, i);
        }
        String method = filePath;
        if (filePath.length() == 0) {
            method = getParameter(ACTION_PARAM);
            if (method != null) {
                filePath = method;
            }
        }
        return filePath;
    }

    public String getContextPath() {
        return urlPathHelper.getContextPath();
    }

    public String getParameter(String name) {
        String result = (String) parameters.get(name);
        return result != null ? result : getRequest().getParameter(name);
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

    public String getMessage(String key, Object arg) {
        return getMessage(key, new Object[]{arg});
    }

    public String getMessage(String key, Object[] args) {
        String pattern = getMessage(key);
        MessageFormat format = new MessageFormat(pattern);
        return format.format(args);
    }

    public boolean isGetMethod() {
        return GET_METHOD.equalsIgnoreCase(request.getMethod());
    }

    public boolean isPostMethod() {
        return POST_METHOD.equalsIgnoreCase(request.getMethod());
    }

    public TaggedProperties getDomainResources() {
        AuthToken authentication = getAuthentication();
        UiToken tmp = (UiToken) getHttpSessionAttribute(UiToken.class.getName());
        if (authentication != null && tmp != null)
            return new GetDomainResourcesRequest(FrontController.EVENT_CONTEXT, authentication.getDomain(), request.getLocale(), tmp.isAppletUi()).fire().getResources();
        return null;
    }

    public AuthToken getAuthentication() {
        return (AuthToken) getHttpSessionAttribute(AuthToken.class.getName());
    }

    public void setAuthentication(AuthToken authentication) {
        setHttpSessionAttribute(AuthToken.class.getName(), authentication);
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
            int column = Integer.parseInt(String.valueOf(getParameter(PARAM_SORTED_COLUMN_INDEX)));
            boolean asc = Boolean.valueOf(String.valueOf(getParameter(PARAM_SORTED_ASCENDING))).booleanValue();
            sortOrder = new SortOrderToken(column, asc);
        } catch (NumberFormatException e) {
            sortOrder = DEFAULT_SORT_ORDER;
        }
        setHttpSessionAttribute(SortOrderToken.class.getName(), sortOrder);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '|';
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] ^= new char[]{'\026', 'x', '\t', ':', '|'}[i % 5];
        }
        return new String(chars).intern();
    }

    public static int counter = 0;
}
