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

  private static final String[] lookupStrings = {
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars(""))
};




	public void init(FilterConfig config) throws ServletException {
		userInterfaceParameter = config.getInitParameter(lookupStrings[1]);
		Assert.isValidString(userInterfaceParameter);
	}

	public void destroy() {
		userInterfaceParameter = null;
	}

	@Override
	protected boolean isSkipFiltering(HttpServletRequest request) {
		return !WebTools.isForwardRequest(request) && !isFormSubmission(request) && !isAutomaticLogin(request);
	}

	@SuppressWarnings("nls")
	private boolean isAutomaticLogin(HttpServletRequest request) {
		return lookupStrings[2].equalsIgnoreCase(request.getMethod()) &&
				request.getParameter(lookupStrings[4]) != null &&
				request.getParameter(lookupStrings[3]) != null &&
				request.getParameter(lookupStrings[5]) != null;
	}

	private boolean isFormSubmission(HttpServletRequest request) {
		return lookupStrings[6].equalsIgnoreCase(request.getMethod());
	}

	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws IOException, ServletException {
		boolean isValidated = filterFlag;
		UiToken token = getToken(request, userInterfaceParameter);
		WebConfiguration webConfiguration;

		if (token == null) {
			webConfiguration = new RequestContext(request).getWebConfiguration();

			if (webConfiguration.isUserInterfaceAllowed(1)) {
				token = UiToken.HTML;
				if (!isValidated) {
					request.getSession().setAttribute(UiToken.SESSION_ATTRIBUTE_KEY, token);
					chain.doFilter(request, response);
					return;
				}
			}

			if (webConfiguration.isUserInterfaceAllowed(2)) {
				token = UiToken.APPLET;
				if (!isValidated) {
					request.getSession().setAttribute(UiToken.SESSION_ATTRIBUTE_KEY, token);
					chain.doFilter(request, response);
					return;
				}
			}

			throw new ServletException(lookupStrings[0] + webConfiguration.getUserInterface());
		} else {
			request.getSession().setAttribute(UiToken.SESSION_ATTRIBUTE_KEY, token);
			chain.doFilter(request, response);
		}
	}


	private UiToken getToken(HttpServletRequest request, String parameterName) {
		String tokenValue = WebTools.isForwardRequest(request) ? (String) request.getAttribute(parameterName) : request.getParameter(parameterName);
		return tokenValue != null ? UiToken.valueOf(tokenValue) : null;
	}





  private static String fromXorChars(char[] chars) {
    for (int i = 0, n = chars.length; i < n;  i++) {
      switch(i % 5) {
        case 0 :
          chars[i] = (char) (chars[i] ^ 49);
          break;
        case 1 :
          chars[i] = (char) (chars[i] ^ 111);
          break;
        case 2 :
          chars[i] = (char) (chars[i] ^ 124);
          break;
        case 3 :
          chars[i] = (char) (chars[i] ^ 66);
          break;
        case 4 :
          chars[i] = (char) (chars[i] ^ 127);
          break;
      }
    }
    return new String(chars).intern();
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
    	chars[0] ^= 127;
    }
    return chars;
  }
}
