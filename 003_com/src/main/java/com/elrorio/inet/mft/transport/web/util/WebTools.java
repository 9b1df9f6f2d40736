package com.elrorio.inet.mft.transport.web.util;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.jstl.fmt.LocalizationContext;

public class WebTools {
    public static final String INCLUDE_REQUEST_URI_ATTRIBUTE;
    public static final String INCLUDE_CONTEXT_PATH_ATTRIBUTE;
    public static final String INCLUDE_SERVLET_PATH_ATTRIBUTE;
    public static final String INCLUDE_PATH_INFO_ATTRIBUTE;
    public static final String INCLUDE_QUERY_STRING_ATTRIBUTE;

    public static final String FORWARD_REQUEST_URI_ATTRIBUTE;
    public static final String FORWARD_CONTEXT_PATH_ATTRIBUTE;
    public static final String FORWARD_SERVLET_PATH_ATTRIBUTE;
    public static final String FORWARD_PATH_INFO_ATTRIBUTE;
    public static final String FORWARD_QUERY_STRING_ATTRIBUTE;

    public static final String TEMPDIR_CONTEXT_ATTRIBUTE;

    public static final String REQUEST_SCOPE_SUFFIX;

    private static final String RESPONSE_RESULT_ATTRIBUTE;

    public static boolean toggleEnabled;
    
    private static final String[] encodedStrings;

    static {
        String[] tmp = new String[4];
        INCLUDE_QUERY_STRING_ATTRIBUTE = xorToString(toXorChars(""));
        TEMPDIR_CONTEXT_ATTRIBUTE = xorToString(toXorChars(""));
        INCLUDE_CONTEXT_PATH_ATTRIBUTE = xorToString(toXorChars(""));
        INCLUDE_PATH_INFO_ATTRIBUTE = xorToString(toXorChars(""));
        FORWARD_CONTEXT_PATH_ATTRIBUTE = xorToString(toXorChars(""));
        RESPONSE_RESULT_ATTRIBUTE = xorToString(toXorChars(""));
        FORWARD_SERVLET_PATH_ATTRIBUTE = xorToString(toXorChars(""));
        INCLUDE_SERVLET_PATH_ATTRIBUTE = xorToString(toXorChars(""));
        FORWARD_PATH_INFO_ATTRIBUTE = xorToString(toXorChars(""));
        FORWARD_REQUEST_URI_ATTRIBUTE = xorToString(toXorChars(""));
        INCLUDE_REQUEST_URI_ATTRIBUTE = xorToString(toXorChars(""));
        FORWARD_QUERY_STRING_ATTRIBUTE = xorToString(toXorChars(""));
        REQUEST_SCOPE_SUFFIX = xorToString(toXorChars(""));
        tmp[0] = xorToString(toXorChars(""));
        tmp[1] = xorToString(toXorChars(""));
        tmp[2] = xorToString(toXorChars(""));
        tmp[3] = xorToString(toXorChars(""));
        encodedStrings = tmp;
    }

    public static TaggedProperties getJstlAwareProperties(HttpServletRequest request, TaggedProperties props) {
        String bundleString = request.getSession().getServletContext().getInitParameter(encodedStrings[0]);

		if (bundleString != null) {
			ResourceBundle bundle = ResourceBundle.getBundle(bundleString, request
		            .getLocale(), Thread.currentThread().getContextClassLoader());

			props.setDefaults(new TaggedProperties(bundle));
		}

        return props;
    }

    public static void setLocalizationContext(HttpServletRequest request, TaggedProperties props) {
        boolean enabled = toggleEnabled;
        Locale locale = request.getLocale();
        LocalizationContext ctx = new LocalizationContext(props.asResourceBundle(), locale);

        request.setAttribute(encodedStrings[0], ctx);
        request.setAttribute(encodedStrings[1], locale);
        request.setAttribute(encodedStrings[3], ctx);
        request.setAttribute(encodedStrings[2], locale);

        if (enabled) {
            AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
        }
    }

    public static void setForwardRequestAttributes(HttpServletRequest request) {
        boolean enabled = toggleEnabled;

        setRequestAttributeIfEmpty(request, FORWARD_REQUEST_URI_ATTRIBUTE, request.getRequestURI());
        setRequestAttributeIfEmpty(request, FORWARD_CONTEXT_PATH_ATTRIBUTE,request.getContextPath());
        setRequestAttributeIfEmpty(request, FORWARD_SERVLET_PATH_ATTRIBUTE, request.getServletPath());
        setRequestAttributeIfEmpty(request, FORWARD_PATH_INFO_ATTRIBUTE, request.getPathInfo());
        setRequestAttributeIfEmpty(request, FORWARD_QUERY_STRING_ATTRIBUTE, request.getQueryString());

        if (AbstractEvent.controlFlag) {
            toggleEnabled = !enabled;
        }
    }

    public static void setRequestAttributeIfEmpty(HttpServletRequest request, String key, Object value) {
        if (request.getAttribute(key) == null){
            request.setAttribute(key, value);
        }
    }

    public static boolean isIncludeRequest(HttpServletRequest request) {
        return request.getAttribute(INCLUDE_REQUEST_URI_ATTRIBUTE) != null;
    }

    public static boolean isForwardRequest(HttpServletRequest request) {
        return request.getAttribute(FORWARD_REQUEST_URI_ATTRIBUTE) != null;
    }

    public static WebApplicationContext getWebAppContext(ServletContext ctx) {
        return (WebApplicationContext)ctx.getAttribute(WebApplicationContext.APPLICATION_CONTEXT_KEY);
    }

    public static WebApplicationContext getWebAppContext(HttpServletRequest req) {
        return getWebAppContext(req.getSession().getServletContext());
    }

    public static ResponseResult getResponseResult(HttpServletRequest req) {
        return (ResponseResult)req.getAttribute(RESPONSE_RESULT_ATTRIBUTE);
    }

    public static void setResponseResult(ResponseResult result, HttpServletRequest req) {
        if (result != null) {
            req.setAttribute(RESPONSE_RESULT_ATTRIBUTE, result);
            if (!toggleEnabled) {
                return;
            }
        }
        req.removeAttribute(RESPONSE_RESULT_ATTRIBUTE);
    }

    public static File getTempDirectory(ServletContext context) {
        return (File)context.getAttribute(TEMPDIR_CONTEXT_ATTRIBUTE);
    }

    public static Cookie getCookie(String name, HttpServletRequest request) {
  		boolean enabled = toggleEnabled;
  		
  		Cookie[] cookies = request.getCookies();

  		if (cookies != null) {
  			for (Cookie cookie : cookies) {
  				if (cookie.getName().equals(name)) {
  					return cookie;
  				}
  				
  				if (enabled) {
  					break;
  				}
  			}
  		}

  		return null;
  	}

  	public static String getCookieValue(String name, HttpServletRequest request, String defaultValue) {
  		Cookie cookie = getCookie(name, request);

  		return cookie != null ? cookie.getValue() : defaultValue;
  	}

    // Decodes an obfuscated string constant (first step).
    private static char[] toXorChars(String s) {
        char[] charArray = s.toCharArray();

        if (charArray.length < 2) {
            charArray[0] ^= 'b';
        }
        return charArray;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String xorToString(char[] c) {
        for (int i = 0, n = c.length; i < n; i++) {
            c[i] = (char)(c[i] ^ (i % 5 == 0?11:(i % 5 == 1?97:(i % 5 == 2?37:(i % 5 == 3?114:98)))));
            n = n;
        }

        return new String(c).intern();
    }
}
