package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.mft.GetWebConfigurationRequest;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.transport.web.UserInterface;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Assert;
import com.elrorio.util.EventException;
import com.elrorio.util.EventBus;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class UserInterfaceFilter implements Filter {

    public static final String UI_KEY = "";

    private final Logger logger = Logger.getLogger(""); 

    private EventBus appContext;
    private String parameterName;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        WebApplicationContext appContext = WebTools.getWebAppContext(filterConfig.getServletContext());
        if (appContext == null) {
            throw new ServletException("");
        }
        this.appContext = appContext.getApplicationContext();
        parameterName = filterConfig.getInitParameter("");
        Assert.isValidString(parameterName);
    }
    
    @Override
    public void destroy() {
        this.appContext = null;
        this.parameterName = null;
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        resolveUserInterface((HttpServletRequest) request);
        chain.doFilter(request, response);
    } 
    
    private void resolveUserInterface(HttpServletRequest request) throws ServletException {
        try {
            WebConfiguration webConfiguration = getWebConfiguration();
            UserInterface userInterface = getUserInterface(request, getDefaultUserInterface(webConfiguration));
            if (allowedUserInterface(userInterface, webConfiguration)) {
                request.setAttribute(UI_KEY, userInterface);
            } else {
                request.removeAttribute(UI_KEY);
            }
        } catch (EventException e) {
            throw new ServletException(e);
        }
    }

    private UserInterface getUserInterface(HttpServletRequest request, UserInterface defaultUi) {
        String extractedUI = (String) request.getAttribute(parameterName);
        if (extractedUI == null) {
            extractedUI = request.getParameter(parameterName);
        }
        try {
            return UserInterface.fromString(extractedUI);
        } catch (IllegalArgumentException e) {
            if (extractedUI != null) {
                logger.warning("" + extractedUI + "");
            }
            return defaultUi;
        }
    }

    private boolean allowedUserInterface(UserInterface userInterface, WebConfiguration webConfiguration) throws ServletException {
        return (UserInterface.HTML == userInterface && webConfiguration.isUserInterfaceAllowed(1)) ||
                (UserInterface.APPLET == userInterface && webConfiguration.isUserInterfaceAllowed(2));
    }

    private UserInterface getDefaultUserInterface(WebConfiguration webConfiguration) {
        if (webConfiguration.isUserInterfaceAllowed(1)) {
            return UserInterface.HTML;
        }
        if (webConfiguration.isUserInterfaceAllowed(2)) {
            return UserInterface.APPLET;
        }
        return null;
    }

    private WebConfiguration getWebConfiguration() throws EventException {
        return appContext.dispatch(new GetWebConfigurationRequest()).getResult();
    }
}
