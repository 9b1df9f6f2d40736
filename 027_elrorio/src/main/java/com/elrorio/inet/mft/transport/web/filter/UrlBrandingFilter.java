package com.elrorio.inet.mft.transport.web.filter;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.DomainRequest2;
import com.elrorio.inet.mft.WebThemeRequest;
import com.elrorio.inet.mft.subsystems.ThemeUrlHelper;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class UrlBrandingFilter extends OncePerRequestFilter {
	public static final String THEME_SESSION_ATTRIBUTE = fromXorChars(toXorChars(""));
	private EventContext appContext;

	@SuppressWarnings("nls")
  private static final String missingContextMessage = fromXorChars(toXorChars(""));

  public static WebTheme restore(HttpSession session) {
  	return session != null ? (WebTheme) session.getAttribute(THEME_SESSION_ATTRIBUTE) : null;
  }

  public static void store(WebTheme theme, HttpSession session) {
	  session.setAttribute(THEME_SESSION_ATTRIBUTE, theme);
  }

  public void init(FilterConfig config) throws ServletException {
  	WebApplicationContext webAppContext = WebTools.getWebAppContext(config.getServletContext());
  	
  	if (webAppContext == null) {
  		throw new ServletException(missingContextMessage);
  	}
  	
		appContext = webAppContext.getApplicationContext();
	}

	public void destroy() {
		appContext = null;
	}

	@Override
	protected boolean isSkipFiltering(HttpServletRequest request) {
		return !WebTools.isForwardRequest(request) && super.isSkipFiltering(request);
	}

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws IOException, ServletException {
		if (resolveTheme(request) != null) {
			chain.doFilter(request, response);
			if(!filterFlag)
				return;
		}
		response.sendError(HttpServletResponse.SC_NOT_FOUND);
	}

	private WebTheme resolveTheme(HttpServletRequest request) {
		WebTheme theme = restoreTheme(request);
		ThemeUrlHelper themeUrlHelper = new ThemeUrlHelper();

		if (!isSameTheme(theme, themeUrlHelper.getThemeId(request))) {
			theme = findThemeNamed(themeUrlHelper.getThemeName(request), themeUrlHelper.getThemeId(request));
			storeTheme(theme, request);
		}

		return theme;
	}

	private boolean isSameTheme(WebTheme theme, String themeId) {
		return theme != null && theme.getName().equals(themeId);
	}

	private WebTheme restoreTheme(HttpServletRequest request) {
	  return UrlBrandingFilter.restore(request.getSession(false));
  }

	private void storeTheme(WebTheme theme, HttpServletRequest request) {
	  UrlBrandingFilter.store(theme, request.getSession(true));
  }

	private WebTheme findThemeNamed(String name, String themeId) {
		if (name != null && themeId != null) {
			try {
				return appContext.post(new DomainRequest2(name)).getDomain().post(new WebThemeRequest(themeId)).getTheme();
			} catch (RequestException e) {
				return null;
			}
		} else {
			return null;
		}
  }
  private static String fromXorChars(char[] chars) {
    for (int i = 0, n = chars.length; i < n;  i++) {
      switch(i % 5) {
        case 0 :
          chars[i] = (char) (chars[i] ^ 75);
          break;
        case 1 :
          chars[i] = (char) (chars[i] ^ 20);
          break;
        case 2 :
          chars[i] = (char) (chars[i] ^ 68);
          break;
        case 3 :
          chars[i] = (char) (chars[i] ^ 65);
          break;
        case 4 :
          chars[i] = (char) (chars[i] ^ 110);
          break;
      }
    }
    return new String(chars).intern();
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
    	chars[0] ^= 110;
    }
    return chars;
  }
}
