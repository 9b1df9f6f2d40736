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
    public static final String INCLUDE_REQUEST_URI_ATTRIBUTE = xorToString(toCharBuffer(""));
    public static final String INCLUDE_CONTEXT_PATH_ATTRIBUTE = xorToString(toCharBuffer(""));
    public static final String INCLUDE_SERVLET_PATH_ATTRIBUTE = xorToString(toCharBuffer(""));
    public static final String INCLUDE_PATH_INFO_ATTRIBUTE = xorToString(toCharBuffer(""));
    public static final String INCLUDE_QUERY_STRING_ATTRIBUTE = xorToString(toCharBuffer(""));
    public static final String FORWARD_REQUEST_URI_ATTRIBUTE = xorToString(toCharBuffer(""));
    public static final String FORWARD_CONTEXT_PATH_ATTRIBUTE = xorToString(toCharBuffer(""));
    public static final String FORWARD_SERVLET_PATH_ATTRIBUTE = xorToString(toCharBuffer(""));
    public static final String FORWARD_PATH_INFO_ATTRIBUTE = xorToString(toCharBuffer(""));
    public static final String FORWARD_QUERY_STRING_ATTRIBUTE = xorToString(toCharBuffer(""));
    public static final String TEMPDIR_CONTEXT_ATTRIBUTE = xorToString(toCharBuffer(""));
    public static final String REQUEST_SCOPE_SUFFIX = xorToString(toCharBuffer(""));

    public static boolean guardFlag;
    private static final String RESPONSE_RESULT_ATTRIBUTE = xorToString(toCharBuffer(""));

    private static final String[] strings = {
            xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer("")),
            xorToString(toCharBuffer("")) };

    public static TaggedProperties getJstlAwareProperties(HttpServletRequest request, TaggedProperties baseProperties) {
        String messages = request.getSession().getServletContext().getInitParameter(strings[0]);
        if (messages != null) {
            ResourceBundle bundle = ResourceBundle.getBundle(messages, request.getLocale(),
                Thread.currentThread().getContextClassLoader());
            baseProperties.setDefaults(new TaggedProperties(bundle));
        }
        return baseProperties;
    }

    public static void setLocalizationContext(HttpServletRequest request, TaggedProperties properties) {
        boolean localGuard = guardFlag;
        Locale locale = request.getLocale();
        LocalizationContext context = new LocalizationContext(properties.asResourceBundle(), locale);
        request.setAttribute(strings[0], context);
        request.setAttribute(strings[3], locale);
        request.setAttribute(strings[2], context);
        request.setAttribute(strings[1], locale);
        if (localGuard) {
            AbstractEvent.swapPending = !AbstractEvent.swapPending;
        }
    }

    public static void setForwardRequestAttributes(HttpServletRequest request) {
        boolean localGuard = guardFlag;
        setRequestAttributeIfEmpty(request, FORWARD_REQUEST_URI_ATTRIBUTE, request.getRequestURI());
        setRequestAttributeIfEmpty(request, FORWARD_CONTEXT_PATH_ATTRIBUTE, request.getContextPath());
        setRequestAttributeIfEmpty(request, FORWARD_SERVLET_PATH_ATTRIBUTE, request.getServletPath());
        setRequestAttributeIfEmpty(request, FORWARD_PATH_INFO_ATTRIBUTE, request.getPathInfo());
        setRequestAttributeIfEmpty(request, FORWARD_QUERY_STRING_ATTRIBUTE, request.getQueryString());
        if (AbstractEvent.swapPending) {
            guardFlag = !localGuard; }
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

    public static WebApplicationContext getWebAppContext(ServletContext context) {
        return (WebApplicationContext) context.getAttribute(WebApplicationContext.APPLICATION_CONTEXT_KEY);
    }

    public static ResponseResult getResponseResult(HttpServletRequest request) {
        return (ResponseResult) request.getAttribute(RESPONSE_RESULT_ATTRIBUTE);
    }

    public static File getTempDirectory(ServletContext context) {
        return (File) context.getAttribute(TEMPDIR_CONTEXT_ATTRIBUTE);
    }

    public static Cookie getCookie(String cookieName, HttpServletRequest request) {
        boolean localGuard = guardFlag;
        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (cookie.getName().equals(cookieName)) {
                    return cookie;
                }

                if (localGuard) {
                    break;
                }
            }
        }

        return null;
    }

    public static String getCookieValue(String cookieName, HttpServletRequest request, String defaultValue) {
        Cookie cookie = getCookie(cookieName, request);
        return (cookie != null) ? cookie.getValue() : defaultValue;
    }

    private static char[] toCharBuffer(String key) {
        char[] buffer = key.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 94; }

        return buffer;
    }

    private static String xorToString(char[] buffer) {
        for (int i = 0, bufLength = buffer.length; bufLength > i; i++) {
            char encPart = buffer[i];
            int option = i % 5;
            int interPart = option == 0 ? 14
                : option == 1 ? 67
                : option == 2 ? 126
                : option == 3 ? 100
                : 94;
            buffer[i] = (char) (encPart ^ interPart);
        }

        return new String(buffer).intern();
    }
}
