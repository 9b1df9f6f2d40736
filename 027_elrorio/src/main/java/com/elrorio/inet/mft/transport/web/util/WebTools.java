package com.elrorio.inet.mft.transport.web.util;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.util.TaggedProperties;

import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.jstl.fmt.LocalizationContext;

public class WebTools {
    public static final String INCLUDE_CONTEXT_PATH_ATTRIBUTE = xorDecode(toXorChars(""));
    public static final String INCLUDE_QUERY_STRING_ATTRIBUTE = xorDecode(toXorChars(""));
    public static final String INCLUDE_REQUEST_URI_ATTRIBUTE = xorDecode(toXorChars(""));
    public static final String INCLUDE_SERVLET_PATH_ATTRIBUTE = xorDecode(toXorChars(""));
    public static final String INCLUDE_PATH_INFO_ATTRIBUTE = xorDecode(toXorChars(""));
    public static final String FORWARD_REQUEST_URI_ATTRIBUTE = xorDecode(toXorChars(""));
    public static final String FORWARD_CONTEXT_PATH_ATTRIBUTE = xorDecode(toXorChars(""));
    public static final String FORWARD_SERVLET_PATH_ATTRIBUTE = xorDecode(toXorChars(""));
    public static final String FORWARD_PATH_INFO_ATTRIBUTE = xorDecode(toXorChars(""));
    public static final String FORWARD_QUERY_STRING_ATTRIBUTE = xorDecode(toXorChars(""));
    private static final String RESPONSE_RESULT_ATTRIBUTE = xorDecode(toXorChars(""));
    public static final String REQUEST_SCOPE_SUFFIX = xorDecode(toXorChars(""));
    public static final String TEMPDIR_CONTEXT_ATTRIBUTE = xorDecode(toXorChars(""));

    private static final String[] stringTable = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };

    static public TaggedProperties getJstlAwareProperties(HttpServletRequest req, TaggedProperties contributor) {

        String baseName = req.getSession().getServletContext().getInitParameter(stringTable[0]);

        if (baseName != null) {
            ResourceBundle bundle = ResourceBundle.getBundle(baseName, req.getLocale(), Thread.currentThread().getContextClassLoader());

            contributor.setDefaults(new TaggedProperties(bundle));
        }

        return contributor;
    }

    public static void setLocalizationContext(HttpServletRequest req, TaggedProperties contributor) {

        Locale locale = req.getLocale();

        LocalizationContext resourceBundle = new LocalizationContext(contributor.asResourceBundle(), locale);

        req.setAttribute(stringTable[0], resourceBundle);
        req.setAttribute(stringTable[2], locale);
        req.setAttribute(stringTable[1], resourceBundle);
        req.setAttribute(stringTable[3], locale);

    }

    public static void setForwardRequestAttributes(HttpServletRequest request) {
        setRequestAttributeIfEmpty(request, FORWARD_REQUEST_URI_ATTRIBUTE, request.getRequestURI());
        setRequestAttributeIfEmpty(request, FORWARD_CONTEXT_PATH_ATTRIBUTE, request.getContextPath());
        setRequestAttributeIfEmpty(request, FORWARD_SERVLET_PATH_ATTRIBUTE, request.getServletPath());
        setRequestAttributeIfEmpty(request, FORWARD_PATH_INFO_ATTRIBUTE, request.getPathInfo());
        setRequestAttributeIfEmpty(request, FORWARD_QUERY_STRING_ATTRIBUTE, request.getQueryString());
    }

    public static void setRequestAttributeIfEmpty(HttpServletRequest request, String name, Object value) {
        if (request.getAttribute(name) == null) {
            request.setAttribute(name, value);
        }
    }

    public static boolean isIncludeRequest(HttpServletRequest request) {
        return request.getAttribute(INCLUDE_REQUEST_URI_ATTRIBUTE) != null;
    }

    public static boolean isForwardRequest(HttpServletRequest request) {
        return request.getAttribute(FORWARD_REQUEST_URI_ATTRIBUTE) != null;
    }

    static public WebApplicationContext getWebAppContext(ServletContext context) {
        return (WebApplicationContext) context.getAttribute(WebApplicationContext.APPLICATION_CONTEXT_KEY);
    }

    static public WebApplicationContext getWebAppContext(HttpServletRequest req) {
        return getWebAppContext(req.getSession().getServletContext());
    }

    static public ResponseResult getResponseResult(HttpServletRequest req) {
        return (ResponseResult) req.getAttribute(RESPONSE_RESULT_ATTRIBUTE);
    }

    static public void setResponseResult(ResponseResult rrLocal, HttpServletRequest req) {

        if (rrLocal != null) {
            req.setAttribute(RESPONSE_RESULT_ATTRIBUTE, rrLocal);
        } else {
            req.removeAttribute(RESPONSE_RESULT_ATTRIBUTE);
        }
    }

    static public File getTempDirectory(ServletContext context) {
        return (File) context.getAttribute(TEMPDIR_CONTEXT_ATTRIBUTE);
    }

    static public Cookie getCookie(String name, HttpServletRequest req) {

        Cookie[] cookies = req.getCookies();

        if (cookies != null) {

            for (Cookie cookie : cookies) {
                if (cookie.getName().equals(name)) {
                    return cookie;
                }
            }
        }

        return null;
    }

    static public String getCookieValue(String key, HttpServletRequest req, String defaultValue) {

        Cookie cookie = getCookie(key, req);

        return (cookie != null) ? cookie.getValue() : defaultValue;
    }

    private static String xorDecode(char[] data) {
        char[] key = {0x12, 0x71, 0x57, 0x6a, 0x28};
        for (int k = 0, i = 0; i < data.length; ++i) {
            data[i] ^= key[k];
            if (++k == 5) k = 0;
        }
        return new String(data).intern();
    }

    private static char[] toXorChars(String s) {
        char[] b = s.toCharArray();
        if (b.length < 2)
            b[0] ^= '(';
        return b;
    }
}
