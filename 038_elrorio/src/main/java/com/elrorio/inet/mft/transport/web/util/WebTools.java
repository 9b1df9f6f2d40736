package com.elrorio.inet.mft.transport.web.util;

import com.elrorio.inet.ClientSession;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.security.Principal;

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
    public static final String PRINCIPAL_SESSION_ATTRIBUTE;
    public static final String WEB_SESSION_ATTRIBUTE;
    public static final String WEB_SESSION_EXPIRED_ATTRIBUTE;
    public static final String REST_API_URI_PARAMETER;
    public static final String REQUEST_CHECK_COOKIE_NAME;
    public static final String LOCALIZATION_CONTEXT_PARAMETER;
    private static final String RESOURCE_BUNDLE_PARAMETER;
    private static final String RESPONSE_RESULT_ATTRIBUTE;
    private static final long RESOURCE_BUNDLE_TTL = 3000L;
    private static final Pattern MSIE_PATTERN;
    private static final String[] strings;

    public static boolean isAuthenticated(HttpServletRequest request) {
        return getPrincipal(request) != null;
    }

    public static Principal getPrincipal(HttpServletRequest request) {
        HttpSession s = request.getSession(false);
        return s != null ? (Principal)s.getAttribute(strings[10]) : null;
    }

    public static void setPrincipal(HttpSession s, Principal p) {
        s.setAttribute(PRINCIPAL_SESSION_ATTRIBUTE, p);
    }

    public static ClientSession getWebSession(HttpSession s) {
        return s != null ? (ClientSession)s.getAttribute(WEB_SESSION_ATTRIBUTE) : null;
    }

    public static void setWebSession(ClientSession cs, HttpSession s) {
        if (s != null) {
            s.setAttribute(strings[9], cs);
        }
    }

    public static boolean isSessionExpired(HttpServletRequest request) {
        return Boolean.TRUE.equals(request.getAttribute(strings[21]));
    }

    public static void setSessionExpired(HttpServletRequest request) {
        request.setAttribute(WEB_SESSION_EXPIRED_ATTRIBUTE, Boolean.TRUE);
    }

    public static void setForwardRequestAttributes(HttpServletRequest request) {
        setRequestAttributeIfEmpty(request, strings[20], request.getRequestURI());
        setRequestAttributeIfEmpty(request, strings[34], request.getContextPath());
        setRequestAttributeIfEmpty(request, strings[4], request.getServletPath());
        setRequestAttributeIfEmpty(request, strings[15], request.getPathInfo());
        setRequestAttributeIfEmpty(request, strings[23], request.getQueryString());
    }

    public static void setRequestAttributeIfEmpty(HttpServletRequest request, String attr, Object value) {
        if (request.getAttribute(attr) == null) {
            request.setAttribute(attr, value);
        }
    }

    public static String cookieChallengeNameFor(HttpServletRequest req) {
        try {
            URL requsetUrl = new URL(req.getRequestURL().toString());
            int port = requsetUrl.getPort();
            return strings[42] + (port != -1 ? "" + port : "");
        } catch (MalformedURLException e) {
            // fallthrough
        }
        return REQUEST_CHECK_COOKIE_NAME;
    }

    public static void setCookiesSupportRequest(HttpServletRequest req, HttpServletResponse resp) {
        Cookie cookie = new Cookie(cookieChallengeNameFor(req), Long.toString(System.currentTimeMillis()));
        cookie.setPath(req.getContextPath().isEmpty() ? "" : req.getContextPath());
        cookie.setSecure(req.isSecure());
        cookie.setHttpOnly(true);
        resp.addCookie(cookie);
    }

    public static void clearCookiesSupportRequest(HttpServletRequest req, HttpServletResponse resp) {
        Cookie cookie = new Cookie(cookieChallengeNameFor(req), null);
        cookie.setPath(req.getContextPath().isEmpty() ? "" : req.getContextPath());
        cookie.setSecure(req.isSecure());
        cookie.setHttpOnly(true);
        cookie.setMaxAge(0);
        resp.addCookie(cookie);
    }

    public static boolean isIncludeRequest(HttpServletRequest request) {
        return request.getAttribute(strings[43]) != null;
    }

    public static boolean isForwardRequest(HttpServletRequest request) {
        return request.getAttribute(FORWARD_REQUEST_URI_ATTRIBUTE) != null;
    }

    public static WebApplicationContext getWebAppContext(ServletContext servletContext) {
        return (WebApplicationContext)servletContext.getAttribute(strings[31]);
    }

    public static WebApplicationContext getWebAppContext(HttpServletRequest request) {
        return getWebAppContext(request.getServletContext());
    }

    public static ResponseResult exposeDeferResponseResult(HttpServletRequest request) {
        HttpSession s = request.getSession(false);
        if (s != null) {
            Object attr = s.getAttribute(strings[11]);
            s.removeAttribute(strings[11]);
            if (attr instanceof ResponseResult) {
                return (ResponseResult)attr;
            }
            if (attr instanceof com.elrorio.inet.mft.transport.web.common.ResponseResult) {
                com.elrorio.inet.mft.transport.web.common.ResponseResult result = (com.elrorio.inet.mft.transport.web.common.ResponseResult)attr;
                if (result.isSuccess()) {
                    return ResponseResult.success(result.getKey(), result.getParams());
                }
                if (result.isError()) {
                    return ResponseResult.error(result.getKey(), result.getParams());
                }
            }
        }
        return null;
    }

    public static void deferResponseResult(HttpServletRequest request, ResponseResult result) {
        request.getSession().setAttribute(strings[8], result);
    }

    public static File getTempDirectory(ServletContext servletContext) {
        return (File)servletContext.getAttribute(strings[25]);
    }

    public static String getContextInitParameter(String name, ServletContext context) {
        return context.getInitParameter(name);
    }

    public static String encodeUri(String uri) {
        try {
            String uriIso = URLEncoder.encode(uri, StandardCharsets.UTF_8.name());
            return uriIso.replaceAll(strings[29], strings[6]);
        }
        catch (UnsupportedEncodingException e) {
            return uri;
        }
    }

    public static Cookie getCookie(String cookieName, HttpServletRequest request) {
        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (!cookie.getName().equals(cookieName)) continue;
                return cookie;
            }
        }
        return null;
    }

    public static String getCookieValue(String cookieName, HttpServletRequest request, String defaultValue) {
        Cookie cookie = WebTools.getCookie(cookieName, request);
        return cookie != null ? cookie.getValue() : defaultValue;
    }

    public static ResourceBundle loadDefaultResourceBundle(ServletContext servletContext, Locale locale) {
        return loadResourceBundle(servletContext.getInitParameter(strings[22]), locale);
    }

    public static ResourceBundle loadResourceBundle(String bundleName, Locale locale) {
        if (bundleName == null) {
            return null;
        }
        try {
            return ResourceBundle.getBundle(bundleName, locale, Thread.currentThread().getContextClassLoader(), new ResourceBundle.Control(){

                @Override
                public List<String> getFormats(String baseName) {
                    return FORMAT_PROPERTIES;
                }

                @Override
                public long getTimeToLive(String baseName, Locale locale) {
                    return 3000L;
                }
            });
        }
        catch (MissingResourceException e) {
            return null;
        }
    }

    public static String contentDispositionAttachment(String filename, String mimeType) {
        boolean firstTypeMatch = mimeType != null && mimeType.contains(strings[37]);
        boolean secondTypeMatch = mimeType != null && mimeType.contains(strings[38]);
        boolean thirdTypeMatch = mimeType != null && mimeType.contains(strings[30]) && !secondTypeMatch;
        boolean noTypeMatch = !firstTypeMatch && !secondTypeMatch && !thirdTypeMatch;
        boolean encodeName = !thirdTypeMatch;
        if (encodeName) {
            filename = WebTools.encodeUri(filename);
        }
        return strings[26] + String.format(noTypeMatch ? strings[16] : strings[19], filename);
    }

    public static String probeContentType(byte[] contents, String defaultContentType) {
        try (InputStream is = new BufferedInputStream(new ByteArrayInputStream(contents))) {
            String contentType = URLConnection.guessContentTypeFromStream(is);
            return contentType != null ? contentType : defaultContentType;
        }
        catch (IOException e) {
            return defaultContentType;
        }
    }

    public static boolean isMsIeUserAgent(HttpServletRequest request) {
        String userAgent = request.getHeader(strings[28]);
        return userAgent != null && MSIE_PATTERN.matcher(userAgent).matches();
    }

    private WebTools() {
    }

    static {
        String[] decoded = new String[44];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '"';
        int position = -1;
        int key = 98;
        boolean lastPart = false;
        // Strings are stored in two parts of chunks; each chunk is followed by the length of the next
        // and every character is XOR-masked with the part key and a 7-step cycle.
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0: {
                        mask = 39;
                        break;
                    }
                    case 1: {
                        mask = 115;
                        break;
                    }
                    case 2: {
                        mask = 89;
                        break;
                    }
                    case 3: {
                        mask = 112;
                        break;
                    }
                    case 4: {
                        mask = 28;
                        break;
                    }
                    case 5: {
                        mask = 29;
                        break;
                    }
                    default: {
                        mask = 17;
                    }
                }
                chars[j] = (char)(chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0006';
            position = -1;
            key = 54;
            lastPart = true;
        }
        strings = decoded;
        FORWARD_PATH_INFO_ATTRIBUTE = WebTools.strings[17];
        FORWARD_QUERY_STRING_ATTRIBUTE = WebTools.strings[18];
        WEB_SESSION_EXPIRED_ATTRIBUTE = WebTools.strings[35];
        INCLUDE_SERVLET_PATH_ATTRIBUTE = WebTools.strings[33];
        FORWARD_REQUEST_URI_ATTRIBUTE = WebTools.strings[2];
        WEB_SESSION_ATTRIBUTE = WebTools.strings[5];
        REQUEST_CHECK_COOKIE_NAME = WebTools.strings[14];
        RESOURCE_BUNDLE_PARAMETER = WebTools.strings[32];
        INCLUDE_REQUEST_URI_ATTRIBUTE = WebTools.strings[36];
        PRINCIPAL_SESSION_ATTRIBUTE = WebTools.strings[7];
        INCLUDE_CONTEXT_PATH_ATTRIBUTE = WebTools.strings[1];
        FORWARD_SERVLET_PATH_ATTRIBUTE = WebTools.strings[41];
        FORWARD_CONTEXT_PATH_ATTRIBUTE = WebTools.strings[0];
        INCLUDE_PATH_INFO_ATTRIBUTE = WebTools.strings[39];
        LOCALIZATION_CONTEXT_PARAMETER = WebTools.strings[13];
        INCLUDE_QUERY_STRING_ATTRIBUTE = WebTools.strings[3];
        RESPONSE_RESULT_ATTRIBUTE = WebTools.strings[12];
        TEMPDIR_CONTEXT_ATTRIBUTE = WebTools.strings[24];
        REST_API_URI_PARAMETER = WebTools.strings[40];
        MSIE_PATTERN = Pattern.compile(WebTools.strings[27]);
    }
}
