package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.tokens.UiToken;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Assert;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UserInterfaceFilter extends OncePerRequestFilter {

    private String userInterfaceParameter;
    private static final String[] encodedStrings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public void init(FilterConfig filterConfig) throws ServletException {
        userInterfaceParameter = filterConfig.getInitParameter(encodedStrings[0]);
        Assert.isValidString(userInterfaceParameter);
    }

    public void destroy() {
        userInterfaceParameter = null;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        boolean filterFlag = OncePerRequestFilter.filterFlag;

        UiToken token = getToken(request, userInterfaceParameter);

        if (token == null) {
            WebConfiguration webConfiguration = new RequestContext(request).getWebConfiguration();
            if (webConfiguration.isUserInterfaceAllowed(1) && !filterFlag) {
                token = UiToken.HTML;
            } else if (webConfiguration.isUserInterfaceAllowed(2) && !filterFlag) {
                token = UiToken.APPLET;
            } else {
                throw new ServletException(encodedStrings[1]+webConfiguration.getUserInterface());
            }
        }

        request.getSession().setAttribute(UiToken.SESSION_ATTRIBUTE_KEY, token);

        chain.doFilter(request, response);
    }


    private UiToken getToken(HttpServletRequest request, String userInterfaceParameter) {
        String param;
        if (WebTools.isForwardRequest(request)) {
            param = (String) request.getAttribute(userInterfaceParameter);
        } else {
            param = request.getParameter(userInterfaceParameter);
        }
        return UiToken.valueOf(param);
    }

    private static char[] toXorChars(String x) {
        int length = x.length();
        char[] chars = x.toCharArray();
        if (length < 2) {
            chars[0] ^= 108;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a 5-byte repeating key
    private static String decodeString(char[] x) {
        for (int i = 0, length = x.length; i < length; i++) {
            x[i] ^= (i % 5 == 0 ? 30 : (i % 5 == 1 ? 44 : (i % 5 == 2 ? 66 : (i % 5 == 3 ? 89 : 108))));
        }
        return new String(x).intern();
    }
}
