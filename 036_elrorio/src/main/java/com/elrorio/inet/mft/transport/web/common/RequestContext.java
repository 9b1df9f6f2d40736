package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.ConnectionOwner;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.GetWebConfigurationRequest;
import com.elrorio.inet.mft.transport.web.UserInterface;
import com.elrorio.inet.mft.transport.web.WebConnection;
import com.elrorio.inet.mft.transport.web.security.Principal;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.mft.DomainResourcesRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.EventBus;
import com.elrorio.util.AltCallbackType;
import com.elrorio.util.AltCallback;
import com.elrorio.util.EventException;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RequestContext {
    private static final String GET_METHOD;
    private static final String POST_METHOD;
    private static final String ACTION_PARAM;
    private static final String SLASH = "";
    private final HttpServletRequest request;
    private final UrlPathHelper urlPathHelper;
    private final Map<String, String> parameters;
    private TaggedProperties resources;
    public static boolean sessionAware = false;
    private static final String[] sessionKeys;

    // Decodes the masked string constants.
    static {
        char[] chars = "".toCharArray(); char[] source = chars; int i = 0; int length = chars.length; char[] decoded; int key; char c; for(decoded=source; length > i; i++) { c = decoded[i]; switch(i % 5) { case 0: key = 93; break; case 1: key = 74; break; case 2: key = 20; break; case 3: key = 79; break; default: key = 86; } decoded[i] = (char)(c ^ key); } GET_METHOD = (new String(decoded)).intern();
        source = "".toCharArray(); i = 0; length = source.length; for(decoded=source; length > i; i++) { c = decoded[i]; switch(i % 5) { case 0: key = 93; break; case 1: key = 74; break; case 2: key = 20; break; case 3: key = 79; break; default: key = 86; } decoded[i] = (char)(c ^ key); } POST_METHOD = (new String(decoded)).intern();
        source = "".toCharArray(); i = 0; length = source.length; for(decoded=source; length > i; i++) { c = decoded[i]; switch(i % 5) { case 0: key = 93; break; case 1: key = 74; break; case 2: key = 20; break; case 3: key = 79; break; default: key = 86; } decoded[i] = (char)(c ^ key); } ACTION_PARAM = (new String(decoded)).intern();
        String[] StringsArray = new String[2]; int StringsArrayIndex = 0; int StringsArrayStatus = 1; String pass_string = ""; while(StringsArrayStatus >= 0) { source = pass_string.toCharArray(); i = 0; length = source.length; for(decoded=source; length > i; i++) { c = decoded[i]; switch(i % 5) { case 0: key = 93; break; case 1: key = 74; break; case 2: key = 20; break; case 3: key = 79; break; default: key = 86; } decoded[i] = (char)(c ^ key); } String InitString = (new String(decoded)).intern(); switch(StringsArrayStatus) { case 0: StringsArray[StringsArrayIndex] = InitString; StringsArrayStatus = -1; break; default: StringsArray[StringsArrayIndex] = InitString; pass_string = ""; StringsArrayStatus = 0; StringsArrayIndex = 1; } } sessionKeys = StringsArray;
    }

    public RequestContext(HttpServletRequest request) {
        Assert.notNull(request);
        this.request = request;
        this.urlPathHelper = new UrlPathHelper();
        this.parameters = new HashMap<>();
        this.initSessionConnection();
    }

    public RequestContext(HttpServletRequest request, TaggedProperties resources) {
        this(request);
        this.resources = resources;
    }

    public HttpServletRequest getRequest() {
        return this.request;
    }

    public <T> T getHttpSessionAttribute(String name) {
        HttpSession session = this.request.getSession();
        synchronized(session) {
            return (T)session.getAttribute(name);
        }
    }

    public void setHttpSessionAttribute(String name, Object value) {
        HttpSession session = this.request.getSession();
        synchronized(session) {
            session.setAttribute(name, value);
        }
    }

    public void removeHttpSessionAttribute(String name) {
        HttpSession session = this.request.getSession();
        synchronized(session) {
            session.removeAttribute(name);
        }
    }

    public ConnectionOwner getSession() {
        return WebTools.getWebSession(this.request.getSession());
    }

    public void setSession(ConnectionOwner connectionOwner) {
        Assert.notNull(connectionOwner);
        WebTools.setWebSession(connectionOwner, this.request.getSession());
    }

    public void closeSession() {
        HttpSession session = this.request.getSession(false);
        if (null != session) {
            session.invalidate();
        }

    }

    public String getCommandName() {
        String command = this.urlPathHelper.lookupPathForRequest(this.request);
        if (command.startsWith("")) {
            command = command.substring("".length());
        }

        int paramIndex = command.indexOf("");
        if (-1 != paramIndex) {
            command = command.substring(0, paramIndex);
        }

        if (0 == command.length()) {
            String action = this.getParameter(ACTION_PARAM);
            if (null != action) {
                command = action;
            }
        }

        return command;
    }

    public String getParameter(String name) {
        String overriddenValue = this.parameters.get(name);
        return null != overriddenValue ? overriddenValue : this.getRequest().getParameter(name);
    }

    public String getParameter(String name, String deflt) {
        String value = this.getParameter(name);
        return null != value && 0 != value.trim().length() ? value : deflt;
    }

    public void setParameter(String name, String value) {
        this.parameters.put(name, value);
    }

    public String[] getParameters(String name) {
        return this.getRequest().getParameterValues(name);
    }

    public String[] getParameters(String name, String[] deflt) {
        String[] values = this.getParameters(name);
        return null != values ? values : deflt;
    }

    public boolean getParameterBoolean(String name) {
        return Boolean.valueOf(this.getParameter(name)).booleanValue();
    }

    public long getParameterLong(String name, long deflt) {
        try {
            return Long.parseLong(this.getParameter(name, ""));
        } catch (NumberFormatException e) {
            return deflt;
        }
    }

    public int getParameterInt(String name, int deflt) {
        try {
            return Integer.parseInt(this.getParameter(name, ""));
        } catch (NumberFormatException e) {
            return deflt;
        }
    }

    public <T extends Enum<T>> T getParameterEnum(String name, Class<T> clazz, T deflt) {
        try {
            return Enum.valueOf(clazz, this.getParameter(name, ""));
        } catch (IllegalArgumentException e) {
            return deflt;
        }
    }

    public String getMessage(String code) {
        return this.getDomainResources().getProperty(code);
    }

    public String getMessage(String code, Object... args) {
        String pattern = this.getMessage(code);
        MessageFormat messageFormat = new MessageFormat(pattern);
        return messageFormat.format(args);
    }

    public boolean isGetMethod() {
        return GET_METHOD.equalsIgnoreCase(this.request.getMethod());
    }

    public boolean isPostMethod() {
        return POST_METHOD.equalsIgnoreCase(this.request.getMethod());
    }

    public TaggedProperties getDomainResources() {
        if (null == this.resources) {
            TaggedProperties domainResources = null;
            String domainName = null != this.getPrincipal() ? this.getPrincipal().domain : null;
            if (null != domainName) {
                domainResources = this.getDomainResources(domainName, UserInterface.APPLET == this.getUserInterface());
            }

            this.resources = null != domainResources ? domainResources : new TaggedProperties();
        }

        return this.resources;
    }

    public TaggedProperties getDomainResources(String domainName, boolean isAppletInterface) {
        return (new DomainResourcesRequest(this.getApplicationContext(), domainName, this.request.getLocale(), isAppletInterface)).execute().getResources();
    }

    public WebConfiguration getWebConfiguration() {
        try {
            return this.getApplicationContext().post(new GetWebConfigurationRequest()).getWebConfiguration();
        } catch (EventException e) {
            return null;
        }
    }

    public UserInterface getUserInterface() {
        if (WebTools.isAuthenticated(this.request)) {
            return (UserInterface)this.getHttpSessionAttribute(sessionKeys[0]);
        } else {
            return (UserInterface)this.request.getAttribute(sessionKeys[0]);
        }
    }

    public void setUserInterface(UserInterface ui) {
        if (null != ui) {
            this.setHttpSessionAttribute(sessionKeys[0], ui);
            if (0 == WebMsg.activeFlag) {
                return;
            }
        }

        this.removeHttpSessionAttribute(sessionKeys[0]);
    }

    public Principal getPrincipal() {
        return (Principal)this.getHttpSessionAttribute(sessionKeys[1]);
    }

    public void setPrincipal(Principal principal) {
        this.setHttpSessionAttribute(sessionKeys[1], principal);
    }

    public <H extends AltCallback, R extends AltCallbackType<H>> R postDomainRequest(R request) throws EventException {
        return this.getDomainContext().post(request);
    }

    public <H extends AltCallback, R extends AltCallbackType<H>> R postApplicationRequest(R request) throws EventException {
        return this.getApplicationContext().post(request);
    }

    public EventBus getDomainContext() {
        return this.getSession().getDomain().getContext();
    }

    private EventBus getApplicationContext() {
        return WebTools.getWebAppContext(this.request).getApplicationContext();
    }

    private void initSessionConnection() {
        ConnectionOwner session = this.getSession();
        if (null != session && null == session.getConnection()) {
            session.setConnection(new WebConnection(this.request));
        }

    }
}
