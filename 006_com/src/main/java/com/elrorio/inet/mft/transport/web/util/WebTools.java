package com.elrorio.inet.mft.transport.web.util;

import com.elrorio.inet.ActiveSession;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.security.Principal;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.BufferedInputStream;
import com.elrorio.util.net.UrlPathEncoder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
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

    private static String marker;
    private static final String[] stringTable;

    static {
        // decodes the string table in two passes, each with its own key
        String[] table = new String[43];
        int count = 0;
        setMarker(null);
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '*';
        int offset = -1;
        int key = 112;
        boolean secondPass = false;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            table[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (secondPass) {
                break;
            }
            secondPass = true;
            encoded = "";
            encodedLength = ""
                    .length();
            chunkLength = '"';
            offset = -1;
            key = 19;
        }
        stringTable = table;
    }

    public static final String INCLUDE_REQUEST_URI_ATTRIBUTE = stringTable[35];
    public static final String INCLUDE_CONTEXT_PATH_ATTRIBUTE = stringTable[30];
    public static final String INCLUDE_SERVLET_PATH_ATTRIBUTE = stringTable[8];
    public static final String INCLUDE_PATH_INFO_ATTRIBUTE = stringTable[23];
    public static final String INCLUDE_QUERY_STRING_ATTRIBUTE = stringTable[29];

    public static final String FORWARD_REQUEST_URI_ATTRIBUTE = stringTable[19];
    public static final String FORWARD_CONTEXT_PATH_ATTRIBUTE = stringTable[26];
    public static final String FORWARD_SERVLET_PATH_ATTRIBUTE = stringTable[41];
    public static final String FORWARD_PATH_INFO_ATTRIBUTE = stringTable[10];
    public static final String FORWARD_QUERY_STRING_ATTRIBUTE = stringTable[17];

    public static final String TEMPDIR_CONTEXT_ATTRIBUTE = stringTable[40];

    public static final String PRINCIPAL_SESSION_ATTRIBUTE = stringTable[14];
    public static final String WEB_SESSION_ATTRIBUTE = stringTable[24];
    public static final String WEB_SESSION_EXPIRED_ATTRIBUTE = stringTable[0];
    public static final String REST_API_URI_PARAMETER = stringTable[4];

    public static final String REQUEST_CHECK_COOKIE_NAME = stringTable[20];

    public static final String CSP_NONCE_REQUEST_ATTRIBUTE = stringTable[25];

    public static final String LOCALIZATION_CONTEXT_PARAMETER = stringTable[16];
    private static final String RESOURCE_BUNDLE_PARAMETER = stringTable[9];
    private static final String RESPONSE_RESULT_ATTRIBUTE = stringTable[6];
    private static final long RESOURCE_BUNDLE_TTL = 3000;
    private static final Pattern MSIE_PATTERN = Pattern.compile(stringTable[12]);

    public static boolean isAuthenticated(HttpServletRequest request) {
        return getPrincipal(request) != null;
    }

    public static Principal getPrincipal(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        return session != null ? (Principal) session.getAttribute(PRINCIPAL_SESSION_ATTRIBUTE) : null;
    }

    public static void setPrincipal(HttpSession session, Principal principal) {
        session.setAttribute(stringTable[1], principal);
    }

    public static ActiveSession getWebSession(HttpSession session) {
        return session != null ? (ActiveSession) session.getAttribute(stringTable[22]) : null;
    }

    public static void setWebSession(ActiveSession webSession, HttpSession session) {
        if (session != null) {
            session.setAttribute(WEB_SESSION_ATTRIBUTE, webSession);
        }
    }

    public static boolean isSessionExpired(HttpServletRequest request) {
        return Boolean.TRUE.equals(request.getAttribute(stringTable[15]));
    }

    public static void setSessionExpired(HttpServletRequest request) {
        request.setAttribute(WEB_SESSION_EXPIRED_ATTRIBUTE, Boolean.TRUE);
    }

    public static void setForwardRequestAttributes(HttpServletRequest request) {
        setRequestAttributeIfEmpty(request, stringTable[11], request.getRequestURI());
        setRequestAttributeIfEmpty(request, stringTable[32], request.getContextPath());
        setRequestAttributeIfEmpty(request, stringTable[39], request.getServletPath());
        setRequestAttributeIfEmpty(request, stringTable[13], request.getPathInfo());
        setRequestAttributeIfEmpty(request, stringTable[5], request.getQueryString());
    }

    public static void setRequestAttributeIfEmpty(HttpServletRequest request, String name, Object value) {
        if (request.getAttribute(name) == null) {
            request.setAttribute(name, value);
        }
    }

    public static String cookieChallengeNameFor(HttpServletRequest request) {
        try {
            URL url = new URL(request.getRequestURL().toString());
            return stringTable[3] + (url.getPort() != -1 ? url.getPort() : "");
        } catch (MalformedURLException e) {
            return REQUEST_CHECK_COOKIE_NAME;
        }
    }

    public static void setCookiesSupportRequest(HttpServletRequest request, HttpServletResponse response) {
        Cookie cookie = new Cookie(cookieChallengeNameFor(request), Long.toString(System.currentTimeMillis()));
        cookie.setPath(request.getContextPath().isEmpty() ? "" : request.getContextPath());
        cookie.setSecure(request.isSecure());
        cookie.setHttpOnly(true);
        response.addCookie(cookie);
    }

    public static void clearCookiesSupportRequest(HttpServletRequest request, HttpServletResponse response) {
        getMarker();
        Cookie cookie = new Cookie(cookieChallengeNameFor(request), null);
        cookie.setPath(request.getContextPath().isEmpty() ? "" : request.getContextPath());
        cookie.setSecure(request.isSecure());
        cookie.setHttpOnly(true);
        cookie.setMaxAge(0);
        response.addCookie(cookie);
        if (Parameters.getFlags() != null) {
            setMarker("");
        }
    }

    public static boolean isIncludeRequest(HttpServletRequest request) {
        return request.getAttribute(stringTable[2]) != null;
    }

    public static boolean isForwardRequest(HttpServletRequest request) {
        return request.getAttribute(FORWARD_REQUEST_URI_ATTRIBUTE) != null;
    }

    public static WebApplicationContext getWebAppContext(ServletContext context) {
        return (WebApplicationContext) context.getAttribute(stringTable[27]);
    }

    public static WebApplicationContext getWebAppContext(HttpServletRequest request) {
        return getWebAppContext(request.getServletContext());
    }

    public static ResponseResult exposeDeferResponseResult(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        if (session != null) {
            Object sessionResponseResult = session.getAttribute(stringTable[31]);
            session.removeAttribute(stringTable[42]);
            if (sessionResponseResult instanceof ResponseResult) {
                return (ResponseResult) sessionResponseResult;
            } else if (sessionResponseResult instanceof com.elrorio.inet.mft.transport.web.common.ResponseResult) {
                com.elrorio.inet.mft.transport.web.common.ResponseResult oldFormatResponseResult = (com.elrorio.inet.mft.transport.web.common.ResponseResult)
                                                                                                   sessionResponseResult;
                if (oldFormatResponseResult.isSuccess()) {
                    return ResponseResult.success(oldFormatResponseResult.getKey(), oldFormatResponseResult.getParams());
                } else if (oldFormatResponseResult.isError()) {
                    return ResponseResult.error(oldFormatResponseResult.getKey(), oldFormatResponseResult.getParams());
                }
            }
        }
        return null;
    }

    /**
     * Stores the result in the current session.
     */
    public static void deferResponseResult(HttpServletRequest request, ResponseResult responseResult) {
        request.getSession().setAttribute(stringTable[42], responseResult);
    }

    public static File getTempDirectory(ServletContext context) {
        return (File) context.getAttribute(stringTable[36]);
    }

    public static String getContextInitParameter(String name, ServletContext context) {
        return context.getInitParameter(name);
    }

    public static String encodeUri(String value) {
        return UrlPathEncoder.encode(value, StandardCharsets.UTF_8);
    }

    public static Cookie getCookie(String cookieName, HttpServletRequest request) {
        Cookie[] cookies;
        String marker = getMarker();
        if ((cookies = request.getCookies()) != null) {
            for (Cookie cookie : cookies) {
                if (cookie.getName().equals(cookieName)) {
                    return cookie;
                }
                if (marker != null) break;
            }
        }
        return null;
    }

    public static String getCookieValue(String name, HttpServletRequest request, String defaultValue) {
        Cookie cookie = getCookie(name, request);
        return cookie != null ? cookie.getValue() : defaultValue;
    }

    public static ResourceBundle loadDefaultResourceBundle(ServletContext context, Locale locale) {
        return loadResourceBundle(context.getInitParameter(stringTable[7]), locale);
    }

    public static ResourceBundle loadResourceBundle(String baseName, Locale locale) {
        if (baseName != null) {
            try {
                return ResourceBundle.getBundle(baseName, locale, Thread.currentThread().getContextClassLoader(), new ResourceBundle.Control() {
                    @Override
                    public List<String> getFormats(String baseName) {
                        return FORMAT_PROPERTIES;
                    }

                    @Override
                    public long getTimeToLive(String baseName, Locale locale) {
                        return RESOURCE_BUNDLE_TTL;
                    }
                });
            } catch (MissingResourceException e) {
                // return null
            }
        }
        return null;
    }

    public static String contentDispositionAttachment(String fileName, String userAgent) {
        String marker = getMarker();
        boolean firstTokenFound = userAgent != null && userAgent.contains(stringTable[21]);
        boolean secondTokenFound = userAgent != null && userAgent.contains(stringTable[37]);
        boolean skipEncoding = userAgent != null && userAgent.contains(stringTable[18]) && !secondTokenFound;
        boolean primaryTemplate = !firstTokenFound && !secondTokenFound && !skipEncoding;
        if (!skipEncoding) {
            fileName = encodeUri(fileName);
        }
        String templ = primaryTemplate ? stringTable[33]
                                       : stringTable[34];

        String result = stringTable[28] + String.format(templ, fileName);
        if (marker == null) {
            return result;
        }
        Parameters.setFlags(new int[2]);
        return result;
    }

    public static String probeContentType(byte[] content, String defaultContentType) {
        try (InputStream is = new BufferedInputStream(new ByteArrayInputStream(content))) {
            String contentType = URLConnection.guessContentTypeFromStream(is);
            return contentType != null ? contentType : defaultContentType;
        } catch (IOException e) {
            return defaultContentType;
        }
    }

    public static boolean isMsIeUserAgent(HttpServletRequest request) {
        String userAgent = request.getHeader(stringTable[38]);
        return userAgent != null && MSIE_PATTERN.matcher(userAgent).matches();
    }

    private WebTools() {
    }

    public static void setMarker(String marker) {
        WebTools.marker = marker;
    }

    public static String getMarker() {
        return marker;
    }

}
