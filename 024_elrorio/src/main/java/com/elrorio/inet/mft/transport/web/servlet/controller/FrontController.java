package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.filetransfer.NamedDomainRequest;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebRequest;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.LoginView;
import com.elrorio.inet.mft.transport.web.tokens.UiToken;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FrontController extends AbstractController {

    private static final String PARAM_DOMAIN;
    private static final String[] strings;

    public FrontController() {
        super(Logger.getLogger(strings[9]));
    }

    public View handleRequest(HttpServletRequest request,
                              HttpServletResponse response) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void doService(HttpServletRequest servletRequest,
                             HttpServletResponse servletResponse) throws Exception {
        
        applyCacheSeconds(servletResponse, 0);

        logHttpRequest(servletRequest);
        
        EventContext context = WebTools.getWebAppContext(getServletContext()).getApplicationContext();
        WebRequest webRequest = new WebRequest(context, servletRequest, servletResponse);
        try {
            webRequest.fire();
        } catch (HandleException ignore) {
            logRequestNotHandled();
            renderLoginView(webRequest);
        } catch (Throwable t) {
            logError(t);
            renderLoginView(webRequest);
        }
        
    }

    private void renderLoginView(WebRequest webRequest)
            throws IOException, ServletException {
        
        ResponseContext responseContext = webRequest.getResponseContext();
        ResponseResult result = responseContext.getResult();
        HttpServletRequest req = webRequest.getRequest();
        String domainName = req.getParameter(PARAM_DOMAIN);
        
        if (isExpiredSessionRequest(webRequest)) {
            result.setErrorKey(strings[3]);
        }
        if (isPostMethod(webRequest.getRequest())) {
            if (isBadDomain(domainName)) {
                result.setErrorKey(
                        StringTools.isValidString(domainName) ?
                                strings[2] :
                                strings[0]);
                if (controlFlag != 0) {
                    result.setErrorKey(strings[1], getServiceName(webRequest));
                }
            } else {
                result.setErrorKey(strings[1], getServiceName(webRequest));
            }
        }
        
        LoginView view = new LoginView();
        view.initView(webRequest.getRequestContext(), responseContext);
        view.render(webRequest.getRequest(), webRequest.getResponse());
        
    }
    
    private boolean isExpiredSessionRequest(WebRequest webRequest) {
        HttpServletRequest req = webRequest.getRequest();
        return Boolean.TRUE.equals(req.getAttribute(strings[12]));
    }
    
    private boolean isBadDomain(String domainName) {
        try {
            if (null != domainName) {
                EventContext context = getApplicationContext();
                NamedDomainRequest nr = new NamedDomainRequest(domainName);
                context.post(nr).getDomain();
                return false;
            }
        } catch (Exception ignore) {
            // exception means bad domain name
        }
        return true;
    }

    private String getServiceName(WebRequest webRequest) {
        if (UiToken.APPLET.equals(webRequest.getRequestContext().getUI())) {
            return webRequest.isHttpScheme() ? strings[8] : strings[6];
        } else {
            return webRequest.isHttpScheme() ? strings[5] : strings[7];
        }
    }

    private void logRequestNotHandled() {
        logger.log(Level.FINE, strings[11]);
    }
    
    private void logError(Throwable t) {
        logger.log(Level.INFO, strings[10], t);
    }

    private void logHttpRequest(HttpServletRequest httpReq) {
        if (!logger.isLoggable(Level.FINER))
            return;

        String crlf = System.getProperty(strings[4]);
        StringBuilder buffer = new StringBuilder(httpReq.toString());
        for (Map.Entry<String, String[]> e : (Set<Map.Entry<String, String[]>>) httpReq.getParameterMap().entrySet()) {
            String name = e.getKey();
            for (String value : e.getValue()) {
                buffer.append(name).append("").append(value).append(crlf);
                if (controlFlag != 0) {
                    break;
                }
            }
            if (controlFlag != 0) {
                break;
            }
        }
        logger.log(Level.FINER, buffer.toString());
    }
    
    private static char [] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'I';
        }
        return chars;
    }

    // Reverses the XOR encoding of the string constants
    private static String decodeString(char [] chars) {
        for (int i = 0, c = chars.length; i < c; ++i) {
            chars[i] ^= (i%5 == 0 ? '~' : i%5 == 1 ? '"' : i%5 == 2 ? 'v' : i%5 == 3 ? ']' : 'I');
        }
        return new String(chars).intern();
    }

    static {
        strings = new String[13];

    PARAM_DOMAIN = FrontController.decodeString(FrontController.xorChars(""));
    strings[0] = FrontController.decodeString(FrontController.xorChars(""));
    strings[1] = FrontController.decodeString(FrontController.xorChars(""));
    strings[2] = FrontController.decodeString(FrontController.xorChars(""));
    strings[3] = FrontController.decodeString(FrontController.xorChars(""));
    strings[4] = FrontController.decodeString(FrontController.xorChars(""));
    strings[5] = FrontController.decodeString(FrontController.xorChars(""));
    strings[6] = FrontController.decodeString(FrontController.xorChars(""));
    strings[7] = FrontController.decodeString(FrontController.xorChars(""));
    strings[8] = FrontController.decodeString(FrontController.xorChars(""));
    strings[9] = FrontController.decodeString(FrontController.xorChars(""));
    strings[10] = FrontController.decodeString(FrontController.xorChars(""));
    strings[11] = FrontController.decodeString(FrontController.xorChars(""));
    strings[12] = FrontController.decodeString(FrontController.xorChars(""));
    }
}
