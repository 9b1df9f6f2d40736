package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.Session;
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
    private static final String ACTION_PARAM = decode(toChars(""));
    private static final String PARAM_SORTED_COLUMN_INDEX = decode(toChars(""));
    private static final String PARAM_SORTED_ASCENDING = decode(toChars(""));
    private static final String SLASH = "";

    private static final String POST_METHOD = decode(toChars(""));
    private static final String GET_METHOD = decode(toChars(""));

    private static final Token DEFAULT_SORT_ORDER = new SortOrderToken(1, true);

    private final HttpServletRequest request;
    private final UrlPathHelper urlPathHelper;
    private final Map parameters;

    public RequestContext(HttpServletRequest request) {
        Assert.notNull(request);
        this.request = request;
        urlPathHelper = new UrlPathHelper(this.request);
        parameters = new HashMap();

        initSessionConnection();
        initSortOrder();
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public Object getHttpSessionAttribute(String name) {
        HttpSession httpSession = request.getSession();
        synchronized (httpSession) {
            return httpSession.getAttribute(name);
        }
    }

    public void setHttpSessionAttribute(String name, Object value) {
        HttpSession httpSession = request.getSession();
        synchronized (httpSession) {
            httpSession.setAttribute(name, value);
        }
    }

    public void removeHttpSessionAttribute(String name) {
        HttpSession httpSession = request.getSession();
        synchronized (httpSession) {
            httpSession.removeAttribute(name);
        }
    }

    public Session getSession() {
        HttpSession httpSession = request.getSession();
        synchronized (httpSession) {
            return (Session) httpSession.getAttribute(Session.class.getName());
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
        String path = urlPathHelper.lookupPathForRequest();
        String command = path;
        if (command.startsWith(SLASH)) {
            command = command.substring(SLASH.length());
        }

        int endIndex = command.indexOf(SLASH);
        if (endIndex != -1) {
            command = command.substring(0, endIndex);
        }

        if (command.length() == 0) {
            String commandName = getParameter(ACTION_PARAM);
            command = commandName != null ? commandName : command;
        }

        return command;
    }

    public String getContextPath() {
        return urlPathHelper.getContextPath();
    }

    public String getParameter(String name) {
        String value = (String) parameters.get(name);
        return value != null ? value : getRequest().getParameter(name);
    }

    public void setParameter(String name, String value) {
        parameters.put(name, value);
    }

    public String[] getParameters(String name) {
        return getRequest().getParameterValues(name);
    }

    public String getMessage(String msgForm) {
        return getDomainResources().getProperty(msgForm);
    }

    public String getMessage(String msgForm, Object param) {
        return getMessage(msgForm, new Object[]{param});
    }

    public String getMessage(String msgForm, Object[] params) {
        String message = getMessage(msgForm);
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
        AuthToken authToken = getAuthentication();
        UiToken uiToken = (UiToken) getHttpSessionAttribute(UiToken.class.getName());
        if (authToken == null || uiToken == null) {
            return null;
        }
        GetDomainResourcesRequest domainResourcesRequest =
                new GetDomainResourcesRequest(FrontController.EVENT_CONTEXT,
                        authToken.getDomain(), request.getLocale(),
                        uiToken.isAppletUi());
        return domainResourcesRequest.fire().getResources();
    }

    public AuthToken getAuthentication() {
        return (AuthToken) getHttpSessionAttribute(AuthToken.class.getName());
    }

    public void setAuthentication(AuthToken authToken) {
        setHttpSessionAttribute(AuthToken.class.getName(), authToken);
    }

    private void initSessionConnection() {
        Session session = getSession();
        if (session != null) {
            session.setConnection(new WebConnection(request, null, null));
        }
    }

    private void initSortOrder() {
        // falls back to the default order when the column index is missing or not a number
        Token sortOrderToken;
        try {
            int columnIndex = Integer.parseInt(String.valueOf(getParameter(PARAM_SORTED_COLUMN_INDEX)));
            boolean ascending = Boolean.valueOf(String.valueOf(getParameter(PARAM_SORTED_ASCENDING))).booleanValue();
            sortOrderToken = new SortOrderToken(columnIndex, ascending);
        } catch (NumberFormatException e) {
            sortOrderToken = DEFAULT_SORT_ORDER;
        }
        setHttpSessionAttribute(SortOrderToken.class.getName(), sortOrderToken);
    }

    private static char[] toChars(String x) {
        char chars[] = x.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'i');
        }
        return chars;
    }

    private static String decode(char[] s) {
        int k = 0;
        for (int cnt = s.length; k < cnt; k++) {
            s[k] = (char) (s[k] ^ (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? 'i' : '\024' : '\017' : 'v' : 'E'));
        }

        return (new String(s)).intern();
    }

    public static int flag;
}
