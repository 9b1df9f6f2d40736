package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.common.ApplicationLauncher;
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

    private static final String PARAM_DOMAIN = xorDecode(toXorChars(""));

    public FrontController() {
        super(Logger.getLogger(strings[0]));
    }

    public View handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void doService(HttpServletRequest request, HttpServletResponse response) throws Exception {
        applyCacheSeconds(response, 0);
        EventContext eventContext = WebTools.getWebAppContext(getServletContext()).getApplicationContext();
        WebRequest webRequest = new WebRequest(eventContext, request, response);
        try {
            webRequest.fire();
        } catch (HandleException e) {
            logger.log(Level.FINE, strings[1]);
            renderLoginView(webRequest);
        } catch (Throwable t) {
            logger.log(Level.INFO, strings[2], t);
            renderLoginView(webRequest);
        }
    }

    private void renderLoginView(WebRequest webRequest) throws IOException, ServletException {
        ResponseResult responseResult = webRequest.getResponseResult();
        String domain = webRequest.getRequest().getParameter(PARAM_DOMAIN);
        if (isExpiredSessionRequest(webRequest)) {
            responseResult.setErrorKey(strings[8]);
        }
        if (isPostMethod(webRequest.getRequest())) {
            if (isBadDomain(domain)) {
                responseResult.setErrorKey(
                        StringTools.isValidString(domain) ? strings[10] : strings[9]
                        );
                if (bypassFlag != 0)
                    responseResult.setErrorKey(strings[11], new Object[] {getServiceName(webRequest)});
            } else {
                responseResult.setErrorKey(strings[11], new Object[] {getServiceName(webRequest)});
            }
        }
        LoginView loginView = new LoginView(webRequest.getRequestContext(), webRequest.getResponseContext());
        loginView.render(webRequest.getRequest(), webRequest.getResponse());
    }

    private boolean isExpiredSessionRequest(WebRequest request) {
        return Boolean.TRUE.equals(request.getRequest().getAttribute(strings[3]));
    }

    private boolean isBadDomain(String domain) {
        if (domain == null) return true;
        ApplicationLauncher launcher = new ApplicationLauncher(getApplicationContext(), domain);
        return launcher.execute().getResult() == null;
    }

    private String getServiceName(WebRequest webRequest) {
        return UiToken.APPLET.equals(webRequest.getRequestContext().getUI())
                ? (webRequest.isHttpScheme() ? strings[6] : strings[7])
                : (webRequest.isHttpScheme() ? strings[5] : strings[4]);
    }


    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 94);
        }
        return chars;
    }

    private static String xorDecode (char[] chars) {
        return new String(FrontController.xorDecodeImpl(chars)).intern();
    }

    private static char[] xorDecodeImpl(char[] chars) {
        int xor;
        final int keySize = 5;
        for (int p = 0, l = chars.length; p < l; p++) {
            switch (p % keySize) {
                case (keySize - 1) : xor = 94; break;
                case (keySize - 2) : xor = 45; break;
                case (keySize - 3) : xor = 25; break;
                case (keySize - 4) : xor = 93; break;
                default: xor = 52;
            }
            chars[p] = (char) (chars[p] ^ xor);

        }
        return chars;
    }

    private static final String[] strings = {
         xorDecode( toXorChars(""))
        ,xorDecode( toXorChars(""))
        ,xorDecode( toXorChars(""))
        ,xorDecode( toXorChars(""))
        ,xorDecode( toXorChars(""))
        ,xorDecode( toXorChars(""))
        ,xorDecode( toXorChars(""))
        ,xorDecode( toXorChars(""))
        ,xorDecode( toXorChars(""))
        ,xorDecode( toXorChars(""))
        ,xorDecode( toXorChars(""))
        ,xorDecode( toXorChars(""))
    };

}
