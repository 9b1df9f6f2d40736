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
    public static boolean verbose = false;
    private static final String[] strings;

    public static TaggedProperties getJstlAwareProperties(HttpServletRequest request, TaggedProperties properties)
    {
        ServletContext context = request.getSession().getServletContext();
        String baseName = context.getInitParameter(strings[0]);
        if (baseName != null) {
            ResourceBundle resourceBundle = ResourceBundle.getBundle(baseName, request.getLocale(),
                    Thread.currentThread().getContextClassLoader());
            properties.setDefaults(new TaggedProperties(resourceBundle));
        }
        return properties;
    }

    public static void setLocalizationContext(HttpServletRequest request, TaggedProperties properties)
    {
        boolean verbose = WebTools.verbose;
        Locale locale = request.getLocale();
        LocalizationContext localizationContext = new LocalizationContext(properties.asResourceBundle(), locale);
        request.setAttribute(strings[0], localizationContext);
        request.setAttribute(strings[2], locale);
        request.setAttribute(strings[3], localizationContext);
        request.setAttribute(strings[1], locale);
        if (verbose) {
            AbstractEvent.counter++;
        }
    }

    public static void setForwardRequestAttributes(HttpServletRequest request)
    {
        boolean verbose = WebTools.verbose;
        setRequestAttributeIfEmpty(request, FORWARD_REQUEST_URI_ATTRIBUTE, request.getRequestURI());
        setRequestAttributeIfEmpty(request, FORWARD_CONTEXT_PATH_ATTRIBUTE, request.getContextPath());
        setRequestAttributeIfEmpty(request, FORWARD_SERVLET_PATH_ATTRIBUTE, request.getServletPath());
        setRequestAttributeIfEmpty(request, FORWARD_PATH_INFO_ATTRIBUTE, request.getPathInfo());
        setRequestAttributeIfEmpty(request, FORWARD_QUERY_STRING_ATTRIBUTE, request.getQueryString());
        if (AbstractEvent.counter != 0) {
            WebTools.verbose = !verbose;
        }
    }

    public static void setRequestAttributeIfEmpty(HttpServletRequest request, String name, Object value)
    {
        if (request.getAttribute(name) == null) {
            request.setAttribute(name, value);
        }
    }

    public static boolean isIncludeRequest(HttpServletRequest request)
    {
        return request.getAttribute(INCLUDE_REQUEST_URI_ATTRIBUTE) != null;
    }

    public static boolean isForwardRequest(HttpServletRequest request)
    {
        return request.getAttribute(FORWARD_REQUEST_URI_ATTRIBUTE) != null;
    }

    public static WebApplicationContext getWebAppContext(ServletContext context)
    {
        return (WebApplicationContext) context.getAttribute(WebApplicationContext.APPLICATION_CONTEXT_KEY);
    }

    public static WebApplicationContext getWebAppContext(HttpServletRequest request)
    {
        ServletContext servletContext = request.getSession().getServletContext();
        return getWebAppContext(servletContext);
    }

    public static ResponseResult getResponseResult(HttpServletRequest request)
    {
        return (ResponseResult) request.getAttribute(RESPONSE_RESULT_ATTRIBUTE);
    }

    public static File getTempDirectory(ServletContext context)
    {
        return (File) context.getAttribute(TEMPDIR_CONTEXT_ATTRIBUTE);
    }

    public static Cookie getCookie(String name, HttpServletRequest request)
    {
        boolean verbose = WebTools.verbose;
        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (cookie.getName().equals(name)) {
                    return cookie;
                }
                if (verbose) {
                    break;
                }
            }
        }
        return null;
    }

    public static String getCookieValue(String name, HttpServletRequest request, String defaultValue)
    {
        Cookie cookie = getCookie(name, request);
        return cookie != null ? cookie.getValue() : defaultValue;
    }
    static {
        String[] strings1 = new String[4];
        FORWARD_CONTEXT_PATH_ATTRIBUTE = decodeString(toScrambledChars(""));
        INCLUDE_PATH_INFO_ATTRIBUTE = decodeString(toScrambledChars(""));
        INCLUDE_REQUEST_URI_ATTRIBUTE = decodeString(toScrambledChars(""));
        FORWARD_SERVLET_PATH_ATTRIBUTE = decodeString(toScrambledChars(""));
        FORWARD_REQUEST_URI_ATTRIBUTE = decodeString(toScrambledChars(""));
        INCLUDE_QUERY_STRING_ATTRIBUTE = decodeString(toScrambledChars(""));
        FORWARD_QUERY_STRING_ATTRIBUTE = decodeString(toScrambledChars(""));
        TEMPDIR_CONTEXT_ATTRIBUTE = decodeString(toScrambledChars(""));
        FORWARD_PATH_INFO_ATTRIBUTE = decodeString(toScrambledChars(""));
        RESPONSE_RESULT_ATTRIBUTE = decodeString(toScrambledChars(""));
        INCLUDE_SERVLET_PATH_ATTRIBUTE = decodeString(toScrambledChars(""));
        REQUEST_SCOPE_SUFFIX = decodeString(toScrambledChars(""));
        INCLUDE_CONTEXT_PATH_ATTRIBUTE = decodeString(toScrambledChars(""));
        strings1[0] = decodeString(toScrambledChars(""));
        strings1[1] = decodeString(toScrambledChars(""));
        strings1[2] = decodeString(toScrambledChars(""));
        strings1[3] = decodeString(toScrambledChars(""));
        strings = strings1;
    }

    private static char[] toScrambledChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            final int n = 0;
            chars[n] ^= 'U';
        }
        return chars;
    }

    // XORs each character with a key chosen by its position
    private static String decodeString(final char[] array) {
        final char[] array2 = array;
        for (int length = array2.length, i = 0; i < length; ++i) {
            array2[i] = (char)(array2[i] ^ ((i % 5 == 0) ? 81 : ((i % 5 == 1) ? 107 : ((i % 5 == 2) ? 39 : ((i % 5 == 3) ? 79 : 85)))));
        }
        return new String(array2).intern();
    }
}
