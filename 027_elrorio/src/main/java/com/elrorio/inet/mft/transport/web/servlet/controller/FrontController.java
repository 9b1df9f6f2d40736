package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.DomainRequest2;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FrontController extends AbstractController {

    private static final String PARAM_DOMAIN = decode(toChars(""));

    private static final String[] messages = {
            /*0*/   decode(toChars("")),
            /*1*/   decode(toChars("")),
            /*2*/   decode(toChars("")),
            /*3*/   decode(toChars("")),
            /*4*/   decode(toChars("")),
            /*5*/   decode(toChars("")),
            /*6*/   decode(toChars("")),
            /*7*/   decode(toChars("")),
            /*8*/   decode(toChars("")),
            /*9*/   decode(toChars("")),
            /*10*/  decode(toChars("")),
            /*11*/  decode(toChars(""))
    };

    public FrontController() {
        super(Logger.getLogger(messages[0]));
    }

    public View handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void doService(HttpServletRequest request, HttpServletResponse response) throws Exception {
        applyCacheSeconds(response, 0);

        EventContext applicationContext = WebTools.getWebAppContext(getServletContext()).getApplicationContext();
        WebRequest wr = new WebRequest(applicationContext, request, response);
        try {
            wr.fire();
        } catch (HandleException e) {
            logger.log(Level.FINE, messages[10]);
            renderLoginView(wr);
        } catch (Throwable t) {
            logger.log(Level.INFO, messages[11], t);
            renderLoginView(wr);
        }
    }

    private void renderLoginView(WebRequest request) throws IOException, ServletException {
        ResponseContext responseContext = request.getResponseContext();
        ResponseResult result = responseContext.getResult();
        String domainName = request.getRequest().getParameter(PARAM_DOMAIN);
        if (isExpiredSessionRequest(request)) {
            result.setErrorKey(messages[8]);
        }
        if (isPostMethod(request.getRequest())) {
            if (isBadDomain(domainName)) {
                result.setErrorKey(StringTools.isValidString(domainName) ? messages[7] : messages[6]);
                if (AbstractController.branchFlag != 0) {
                    result.setErrorKey(messages[9], getServiceName(request));
                }
            } else {
                result.setErrorKey(messages[9], getServiceName(request));
            }
        }
        LoginView view = new LoginView();
        view.initView(request.getRequestContext(), responseContext);
        view.render(request.getRequest(), request.getResponse());
    }

    private boolean isExpiredSessionRequest(WebRequest request) {
        return Boolean.TRUE.equals(request.getRequest().getAttribute(messages[5]));
    }

    private boolean isBadDomain(String domainName) {
        if (domainName == null) {
            return true;
        }
        try {
            DomainRequest2 dr = new DomainRequest2(domainName);
            getApplicationContext().post(dr).getDomain();
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    private String getServiceName(WebRequest request) {
        RequestContext rc = request.getRequestContext();
        if (UiToken.APPLET.equals(rc.getUI())) {
            return request.isHttpScheme() ? messages[2] : messages[1];
        } else {
            return request.isHttpScheme() ? messages[3] : messages[4];
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1d;
        }
        return chars;
    }

    // XOR-decodes a string constant with a five-byte key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
