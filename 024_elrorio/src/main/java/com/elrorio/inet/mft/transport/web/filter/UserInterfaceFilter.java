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

    private static final String[] decodedStrings = {
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars(""))};


    public void init(FilterConfig config) throws ServletException {
        userInterfaceParameter = config.getInitParameter(decodedStrings[1]);
        Assert.isValidString(userInterfaceParameter);
    }

    public void destroy() {
        userInterfaceParameter = null;
    }

    @Override
    protected boolean isSkipFiltering(HttpServletRequest request) {
        return !WebTools.isForwardRequest(request) && !isFormSubmission(request) && !isAutomaticLogin(request);
    }

    private boolean isAutomaticLogin(HttpServletRequest request) {
        return decodedStrings[5].equalsIgnoreCase(request.getMethod()) &&
                request.getParameter(decodedStrings[3]) != null &&
                request.getParameter(decodedStrings[6]) != null &&
                request.getParameter(decodedStrings[4]) != null;
    }

    private boolean isFormSubmission(HttpServletRequest request) {
        return decodedStrings[0].equalsIgnoreCase(request.getMethod());
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws IOException, ServletException {
        UiToken token = getToken(request, userInterfaceParameter);
        if (token == null) {
            WebConfiguration webConfiguration = new RequestContext(request).getWebConfiguration();
            if (webConfiguration.isUserInterfaceAllowed(1)) {
                token = UiToken.HTML;
            } else if (webConfiguration.isUserInterfaceAllowed(2)) {
                token = UiToken.APPLET;
            } else {
                throw new ServletException(decodedStrings[2] + webConfiguration.getUserInterface());
            }
        }
        request.getSession().setAttribute(UiToken.SESSION_ATTRIBUTE_KEY, token);
        chain.doFilter(request, response);
    }

    private UiToken getToken(HttpServletRequest request, String userInterfaceParameter) {
        String value = WebTools.isForwardRequest(request)
                ? (String) request.getAttribute(userInterfaceParameter)
                : request.getParameter(userInterfaceParameter);
        return value != null ? UiToken.valueOf(value) : null;
    }

	// First decoding step: only single-character strings are altered here
	private static char[] xorChars(String s){
		char[] chars = s.toCharArray();
		if (chars.length <2){
			chars[0] = (char) (chars[0] ^ 92);
		}
		return chars;
	}

	// Second decoding step: XOR with a repeating five-value key
	private static String xorToString(char[] ca){
		char[] chars = ca;
		for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
			switch (i%5){
				case 0:
					chars[i] = (char) (chars[i] ^ 7);
					break;
				case 1:
					chars[i] = (char) (chars[i] ^ 100);
					break;
				case 2:
					chars[i] = (char) (chars[i] ^ 74);
					break;
				case 3:
					chars[i] = (char) (chars[i] ^ 10);
					break;
				default:
					chars[i] = (char) (chars[i] ^ 92);
					break;
			}
		}
		return new String(chars).intern();
	}
}
