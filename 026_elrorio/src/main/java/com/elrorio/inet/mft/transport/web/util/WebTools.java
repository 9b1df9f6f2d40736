package com.elrorio.inet.mft.transport.web.util;

import com.elrorio.inet.ProxyConnectionContext;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.security.Principal;
import com.elrorio.util.Parameters;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public  class WebTools {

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
    public static final String PRINCIPAL_SESSION_ATTRIBUTE;
    public static final String WEB_SESSION_ATTRIBUTE;
    public static final String WEB_SESSION_EXPIRED_ATTRIBUTE;
    public static final String REST_API_URI_PARAMETER;
    public static final String REQUEST_CHECK_COOKIE_NAME;
    public static final String LOCALIZATION_CONTEXT_PARAMETER;
    private static final String RESOURCE_BUNDLE_PARAMETER;
    private static final String RESPONSE_RESULT_ATTRIBUTE;
    private static final long RESOURCE_BUNDLE_TTL = 3000;
    private static final Pattern MSIE_PATTERN;
    private static int[] intCache = null;
    private static final String[] stringTable;

    public static boolean isAuthenticated (HttpServletRequest request) {
        return getPrincipal(request) != null;
    }

    public static Principal getPrincipal (HttpServletRequest request) {
        final HttpSession session = request.getSession(false);
        return session != null ?
                (Principal) session.getAttribute(stringTable[18]) :
                null;
    }

    public static void setPrincipal (HttpSession session, Principal principal) {
        session.setAttribute(PRINCIPAL_SESSION_ATTRIBUTE, principal);
    }

    public static ProxyConnectionContext getWebSession (HttpSession session) {
        return session != null ?
                (ProxyConnectionContext) session.getAttribute(WEB_SESSION_ATTRIBUTE) :
                null;
    }

    public static void setWebSession (ProxyConnectionContext webSession, HttpSession session) {
        if (session != null)
            session.setAttribute(stringTable[3], webSession);
    }

    public static boolean isSessionExpired (HttpServletRequest request) {
        return Boolean.TRUE.equals(request.getAttribute(WEB_SESSION_EXPIRED_ATTRIBUTE));
    }

    public static void setSessionExpired (HttpServletRequest request) {
        request.setAttribute(stringTable[39], Boolean.TRUE);
    }

    public static void setForwardRequestAttributes (HttpServletRequest request) {
        setRequestAttributeIfEmpty(request, FORWARD_REQUEST_URI_ATTRIBUTE, request.getRequestURI());
        setRequestAttributeIfEmpty(request, stringTable[8], request.getContextPath());
        setRequestAttributeIfEmpty(request, stringTable[2], request.getServletPath());
        setRequestAttributeIfEmpty(request, stringTable[41], request.getPathInfo());
        setRequestAttributeIfEmpty(request, stringTable[33], request.getQueryString());
    }

    public static void setRequestAttributeIfEmpty (HttpServletRequest request, String name, Object value) {
        if (request.getAttribute(name) == null)
            request.setAttribute(name, value);
    }

    public static String cookieChallengeNameFor (HttpServletRequest request) {
        try {
            final URL url = new URL(request.getRequestURL().toString());
            return stringTable[28] + (url.getPort() != -1 ? url.getPort() : "");
        } catch (MalformedURLException e) {
            return REQUEST_CHECK_COOKIE_NAME;
        }
    }

    public static void setCookiesSupportRequest (HttpServletRequest request, HttpServletResponse response) {
        final javax.servlet.http.Cookie cookie = new Cookie(cookieChallengeNameFor(request), Long.toString(System.currentTimeMillis()));
        cookie.setPath(request.getContextPath().isEmpty() ? "" : request.getContextPath());
        cookie.setSecure(request.isSecure());
        cookie.setHttpOnly(true);
        response.addCookie(cookie);
    }

    public static void clearCookiesSupportRequest (HttpServletRequest request, HttpServletResponse response) {
        final javax.servlet.http.Cookie cookie = new Cookie(cookieChallengeNameFor(request), null);
        cookie.setPath(request.getContextPath().isEmpty() ? "" : request.getContextPath());
        cookie.setSecure(request.isSecure());
        cookie.setHttpOnly(true);
        cookie.setMaxAge(0);
        response.addCookie(cookie);
        // Shared state flag, set when the Parameters cache is not initialized
        if (Parameters.getStringCache() == null)
            setIntCache(new int[2]);
    }

    public static boolean isIncludeRequest (HttpServletRequest request) {
        return request.getAttribute(stringTable[24]) != null;
    }

    public static boolean isForwardRequest (HttpServletRequest request) {
        return request.getAttribute(stringTable[30]) != null;
    }

    private WebTools () {
    }

    public static WebApplicationContext getWebAppContext (ServletContext context) {
        return (WebApplicationContext)
                context.getAttribute(stringTable[7]);
    }

    public static WebApplicationContext getWebAppContext (HttpServletRequest request) {
        return getWebAppContext(request.getServletContext());
    }

    public static ResponseResult exposeDeferResponseResult (HttpServletRequest request) {
        final HttpSession session = request.getSession(false);
        if (session != null) {
            final Object v = session.getAttribute(stringTable[15]);
            session.removeAttribute(stringTable[15]);
            if (v instanceof ResponseResult) {
                return (ResponseResult) v;
            }
            if (v instanceof com.elrorio.inet.mft.transport.web.common.ResponseResult) {
                final com.elrorio.inet.mft.transport.web.common.ResponseResult responseResult = (com.elrorio.inet.mft.transport.web.common.ResponseResult) v;
                if (responseResult.isSuccess()) {
                    return ResponseResult.success(responseResult.getKey(), responseResult.getParams());
                }
                if (responseResult.isError()) {
                    return ResponseResult.error(responseResult.getKey(), responseResult.getParams());
                }
            }
        }
        return null;
    }

    public static void deferResponseResult (HttpServletRequest request, ResponseResult result) {
        final HttpSession session = request.getSession();
        session.setAttribute(stringTable[27], result);
    }

    public static File getTempDirectory (ServletContext context) {
        return (File) context.getAttribute(stringTable[32]);
    }

    public static String getContextInitParameter (String name, ServletContext context) {
        return context.getInitParameter(name);
    }

    public static String encodeUri (String s) {
        try {
            return URLEncoder.encode(s, StandardCharsets.UTF_8.name()).
                    replaceAll(stringTable[37], stringTable[38]);
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public static Cookie getCookie (String name, HttpServletRequest request) {
        final int[] flags = getIntCache();
        final javax.servlet.http.Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            for (javax.servlet.http.Cookie cookie : cookies) {
                if (cookie.getName().equals(name))
                    return cookie;
                // Only the first cookie is examined while the shared flag is set
                if (flags != null)
                    break;
            }
        }
        return null;
    }

    public static String getCookieValue (String name, HttpServletRequest request, String defValue) {
        final Cookie cookie = getCookie(name, request);
        return cookie != null ?
                cookie.getValue() :
                defValue;
    }


    public static ResourceBundle loadDefaultResourceBundle (ServletContext context, Locale locale) {
        return loadResourceBundle(context.getInitParameter(stringTable[10]), locale);
    }

    public static ResourceBundle loadResourceBundle (String name, Locale locale) {
        if (name == null)
            return null;
        try {
            return ResourceBundle.getBundle(
                    name, locale, Thread.currentThread().getContextClassLoader(),
                    new ResourceBundle.Control() {
                        @Override
                        public List<String> getFormats (final String name) {
                            return FORMAT_PROPERTIES;
                        }

                        @Override
                        public long getTimeToLive (String baseName, Locale locale) {
                            return RESOURCE_BUNDLE_TTL;
                        }
                    });
        } catch (MissingResourceException e) {
            return null;
        }
    }


    public static String contentDispositionAttachment (final String filename, final String userAgent) {
        final int[] flags = getIntCache();
        final boolean formatAgent = userAgent != null && userAgent.contains(stringTable[4]);
        final boolean priorityAgent = userAgent != null && userAgent.contains(stringTable[17]);
        final boolean unencodedAgent = userAgent != null && userAgent.contains(stringTable[25]) && !priorityAgent;
        final boolean isStandard = !formatAgent && !priorityAgent && !unencodedAgent;
        final boolean encodeFilename = !unencodedAgent;
        final String filenameEncoded = encodeFilename ? encodeUri(filename) : filename;
        final String result = stringTable[36] + String.format(
                isStandard ? stringTable[23] : stringTable[42],
                filenameEncoded);
        if (flags != null)
            Parameters.setStringCache(new String[4]);
        return result;
    }


    public static String probeContentType (byte[] data, String defaultContentType)  {
        try (InputStream is = new BufferedInputStream(new ByteArrayInputStream(data))) {
            final String type = URLConnection.guessContentTypeFromStream(is);
            return type != null ? type : defaultContentType;
        } catch (IOException e) {
            return defaultContentType;
        }
    }

    public static boolean isMsIeUserAgent (HttpServletRequest request) {
        final String headerValue = request.getHeader(stringTable[20]);
        return headerValue != null && MSIE_PATTERN.matcher(headerValue).matches();
    }

    public static void setIntCache(int[] intCache) {
        WebTools.intCache = intCache;
    }

    public static int[] getIntCache() {
        return intCache;
    }

    static {
        setIntCache(null);
        String[] strings = new String[44];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char partLength = '\u0006';
        int position = -1;
        int key = 73;
        boolean secondPart = false;
        // Decodes the string table from two encoded blocks of length-prefixed parts
        while (true) {
            position++;
            final String part = encoded.substring(position, position + partLength);
            final char[] chars = part.toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 41;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 45;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += partLength;
            if (position < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (secondPart)
                break;
            encoded = "";
            encodedLength = ""
                    .length();
            partLength = '\u0005';
            position = -1;
            key = 65;
            secondPart = true;
        }
        stringTable = strings;
        REQUEST_CHECK_COOKIE_NAME = stringTable[0];
        TEMPDIR_CONTEXT_ATTRIBUTE = stringTable[1];
        FORWARD_REQUEST_URI_ATTRIBUTE = stringTable[5];
        FORWARD_SERVLET_PATH_ATTRIBUTE = stringTable[26];
        FORWARD_CONTEXT_PATH_ATTRIBUTE = stringTable[16];
        FORWARD_PATH_INFO_ATTRIBUTE = stringTable[35];
        FORWARD_QUERY_STRING_ATTRIBUTE = stringTable[21];
        INCLUDE_REQUEST_URI_ATTRIBUTE = stringTable[22];
        INCLUDE_SERVLET_PATH_ATTRIBUTE = stringTable[29];
        INCLUDE_CONTEXT_PATH_ATTRIBUTE = stringTable[12];
        INCLUDE_PATH_INFO_ATTRIBUTE = stringTable[43];
        INCLUDE_QUERY_STRING_ATTRIBUTE = stringTable[6];
        WEB_SESSION_ATTRIBUTE = stringTable[34];
        WEB_SESSION_EXPIRED_ATTRIBUTE = stringTable[40];
        REST_API_URI_PARAMETER = stringTable[14];
        LOCALIZATION_CONTEXT_PARAMETER = stringTable[31];
        RESOURCE_BUNDLE_PARAMETER = stringTable[13];
        RESPONSE_RESULT_ATTRIBUTE = stringTable[19];
        PRINCIPAL_SESSION_ATTRIBUTE = stringTable[11];
        MSIE_PATTERN = Pattern.compile(stringTable[9]);
    }
}
