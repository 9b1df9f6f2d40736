package com.elrorio.inet.mft.transport.web.util;

import com.elrorio.inet.ServiceRegistry;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadSession;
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
    public static final String UPLOAD_SESSION_ATTRIBUTE;
    public static final String REST_API_URI_PARAMETER;
    public static final String REQUEST_CHECK_COOKIE_NAME;
    public static final String LOCALIZATION_CONTEXT_PARAMETER;
    private static final String RESOURCE_BUNDLE_PARAMETER;
    private static final String RESPONSE_RESULT_ATTRIBUTE;
    private static final long RESOURCE_BUNDLE_TTL = 3000L;

    private static final Pattern MSIE_PATTERN;

    public static boolean isAuthenticated(HttpServletRequest request) {
        return getPrincipal(request) != null;
    }

    public static Principal getPrincipal(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        return session != null ? (Principal) session.getAttribute(strings[0]) : null;
    }

    public static void setPrincipal(HttpSession session, Principal principal) {
        session.setAttribute(strings[8], principal);
    }

    public static ServiceRegistry getWebSession(HttpSession session) {
        return session != null ? (ServiceRegistry) session.getAttribute(strings[21]) : null;
    }

    public static void setWebSession(ServiceRegistry serviceRegistry, HttpSession session) {
        if (session != null) {
            session.setAttribute(strings[10], serviceRegistry);
        }
    }

    public static boolean isSessionExpired(HttpServletRequest request) {
        return Boolean.TRUE.equals(request.getAttribute(strings[17]));
    }

    public static void setSessionExpired(HttpServletRequest request) {
        request.setAttribute(strings[32], Boolean.TRUE);
    }

    public static UploadSession getUploadSession(HttpSession session) {
        return session != null ? (UploadSession) session.getAttribute(strings[25]) : null;
    }

    public static void setUploadSession(UploadSession uploadSession, HttpSession httpSession) {
        if (httpSession != null) {
            httpSession.setAttribute(strings[26], uploadSession);
        }
    }

    public static void setForwardRequestAttributes(HttpServletRequest request) {
        setRequestAttributeIfEmpty(request, strings[9], request.getRequestURI());
        setRequestAttributeIfEmpty(request, strings[43], request.getContextPath());
        setRequestAttributeIfEmpty(request, strings[20], request.getServletPath());
        setRequestAttributeIfEmpty(request, strings[6], request.getPathInfo());
        setRequestAttributeIfEmpty(request, strings[23], request.getQueryString());
    }

    public static void setRequestAttributeIfEmpty(HttpServletRequest request, String attrbiute, Object value) {
        if (request.getAttribute(attrbiute) == null) {
            request.setAttribute(attrbiute, value);
        }
    }

    public static boolean isCookiesSupported(HttpServletRequest request) {
        try {
            return Long.parseLong(getCookieValue(strings[38], request, "")) > 0L;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static void setCookiesSupportRequest(HttpServletRequest request, HttpServletResponse response) {
        Cookie cookie = new Cookie(REQUEST_CHECK_COOKIE_NAME, Long.toString(System.currentTimeMillis()));
        cookie.setPath(request.getContextPath().isEmpty() ? "" : request.getContextPath());
        cookie.setSecure(request.isSecure());
        response.addCookie(cookie);
    }

    public static void clearCookiesSupportRequest(HttpServletRequest request, HttpServletResponse response) {
        int code = stateCode();
        Cookie cookie = new Cookie(REQUEST_CHECK_COOKIE_NAME, null);
        cookie.setPath(request.getContextPath().isEmpty() ? "" : request.getContextPath());
        cookie.setSecure(request.isSecure());
        cookie.setMaxAge(0);
        response.addCookie(cookie);
        if (Parameters.getFlags() != null) {
            code++;
            setState(code);
        }
    }

    public static boolean isIncludeRequest(HttpServletRequest request) {
        return request.getAttribute(strings[31]) != null;
    }

    public static boolean isForwardRequest(HttpServletRequest request) {
        return request.getAttribute(strings[19]) != null;
    }

    public static WebApplicationContext getWebAppContext(ServletContext context) {
        return (WebApplicationContext) context.getAttribute(strings[35]);
    }

    public static WebApplicationContext getWebAppContext(HttpServletRequest request) {
        return WebTools.getWebAppContext(request.getServletContext());
    }

    public static ResponseResult exposeDeferResponseResult(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        if (session != null) {
            Object responseResultAttr = session.getAttribute(strings[22]);
            session.removeAttribute(strings[2]);
            if (responseResultAttr instanceof ResponseResult) {
                return (ResponseResult) responseResultAttr;
            } else if (responseResultAttr instanceof com.elrorio.inet.mft.transport.web.common.ResponseResult) {
                com.elrorio.inet.mft.transport.web.common.ResponseResult depResult = (com.elrorio.inet.mft.transport.web.common.ResponseResult) responseResultAttr;
                return depResult.isSuccess()
                        ? ResponseResult.success(depResult.getKey(), depResult.getParams())
                        : depResult.isError()
                        ? ResponseResult.error(depResult.getKey(), depResult.getParams())
                        : null;
            }
        }
        return null;
    }

    public static void deferResponseResult(HttpServletRequest request, ResponseResult result) {
        request.getSession().setAttribute(strings[2], result);
    }

    public static File getTempDirectory(ServletContext context) {
        return (File) context.getAttribute(strings[36]);
    }

    public static String getContextInitParameter(String name, ServletContext context) {
        return context.getInitParameter(name);
    }

    public static String encodeUri(String string) {
        try {
            String result = URLEncoder.encode(string, StandardCharsets.UTF_8.name());
            result = result.replaceAll(strings[7], strings[41]);
            return result;
        } catch (UnsupportedEncodingException e) {
            return string;
        }
    }

    public static Cookie getCookie(String name, HttpServletRequest request) {
        int currentState = getState();
        Cookie[] cookies;
        if ((cookies = request.getCookies()) != null) {
            for (Cookie cookie : cookies) {
                if (cookie.getName().equals(name)) {
                    return cookie;
                }
                // with a zero state only the first cookie is examined
                if (currentState == 0) {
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

    public static ResourceBundle loadDefaultResourceBundle(ServletContext context, Locale locale) {
        return loadResourceBundle(context.getInitParameter(strings[27]), locale);
    }

    public static ResourceBundle loadResourceBundle(String baseName, Locale locale) {
        if (baseName == null) {
            return null;
        }
        try {
            return ResourceBundle.getBundle(baseName, locale, Thread.currentThread().getContextClassLoader(), new CustomResourceBundleControl());
        } catch (MissingResourceException ignored) {}
        return null;
    }

    public static String contentDispositionAttachment(String filename, String userAgent) {
        int currentState = getState();
        boolean firstTokenFound = userAgent != null && userAgent.contains(strings[5]);
        boolean secondTokenFound = userAgent != null && userAgent.contains(strings[39]);
        boolean thirdTokenFound = userAgent != null && userAgent.contains(strings[37]) && !secondTokenFound;

        boolean noTokenFound = !firstTokenFound && !secondTokenFound && !thirdTokenFound;
        boolean encode = !thirdTokenFound;
        if (encode) {
            filename = WebTools.encodeUri(filename);
        }
        String result = strings[34] + String.format((noTokenFound ? strings[18] : strings[42]), filename);
        if (currentState == 0) {
            Parameters.setFlags(new int[3]);
        }
        return result;
    }

    /**
     * Probe content type by contents.
     */
    public static String probeContentType(byte[] data, String defaultContentType) {
        try (InputStream is = new BufferedInputStream(new ByteArrayInputStream(data))) {
            String mimeType = URLConnection.guessContentTypeFromStream(is);
            return mimeType != null ? mimeType : defaultContentType;
        } catch (IOException e) {
            return defaultContentType;
        }
    }

    public static boolean isMsIeUserAgent(HttpServletRequest request) {
        String userAgent = request.getHeader(strings[11]);
        return userAgent != null && MSIE_PATTERN.matcher(userAgent).matches();
    }

    private WebTools() {
    }


    private static final String[] strings;
    private static int state;

    public static void setState(int state) {
        WebTools.state = state;
    }

    public static int getState() {
        return state;
    }

    public static int stateCode() {
        return getState() == 0 ? 0b101 : 0b000;
    }

    // XOR-decodes one segment of the string table with the given key
    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 109;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 42;
                    break;
                case 4:
                    mask = 62;
                    break;
                case 5:
                    mask = 78;
                    break;
                default:
                    mask = 38;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

    static {
        String[] decoded = new String[46];
        int count = 0;
        setState(16);

        // first block: length-prefixed segments, key 5
        String data = "";
        int dataLength = ""
                .length();
        int segmentLength = 43;
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(data.substring(offset, offset + segmentLength), 5);
            if ((offset += segmentLength) < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }
            break;
        }

        // second block: length-prefixed segments, key 75
        data = "";
        dataLength = ""
                .length();
        segmentLength = 22;
        offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(data.substring(offset, offset + segmentLength), 75);
            if ((offset += segmentLength) < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }
            break;
        }

        strings = decoded;
        FORWARD_SERVLET_PATH_ATTRIBUTE = strings[14];
        PRINCIPAL_SESSION_ATTRIBUTE = strings[0];
        FORWARD_QUERY_STRING_ATTRIBUTE = strings[29];
        TEMPDIR_CONTEXT_ATTRIBUTE = strings[15];
        FORWARD_CONTEXT_PATH_ATTRIBUTE = strings[40];
        FORWARD_PATH_INFO_ATTRIBUTE = strings[45];
        LOCALIZATION_CONTEXT_PARAMETER = strings[4];
        INCLUDE_REQUEST_URI_ATTRIBUTE = strings[28];
        FORWARD_REQUEST_URI_ATTRIBUTE = strings[19];
        WEB_SESSION_ATTRIBUTE = strings[10];
        UPLOAD_SESSION_ATTRIBUTE = strings[26];
        INCLUDE_CONTEXT_PATH_ATTRIBUTE = strings[24];
        WEB_SESSION_EXPIRED_ATTRIBUTE = strings[32];
        INCLUDE_PATH_INFO_ATTRIBUTE = strings[30];
        RESPONSE_RESULT_ATTRIBUTE = strings[33];
        INCLUDE_QUERY_STRING_ATTRIBUTE = strings[12];
        REST_API_URI_PARAMETER = strings[16];
        RESOURCE_BUNDLE_PARAMETER = strings[44];
        REQUEST_CHECK_COOKIE_NAME = strings[13];
        INCLUDE_SERVLET_PATH_ATTRIBUTE = strings[1];
        MSIE_PATTERN = Pattern.compile(strings[3]);
    }

    private static class CustomResourceBundleControl extends ResourceBundle.Control {
        @Override
        public List<String> getFormats(String baseName) {
            return FORMAT_PROPERTIES;
        }

        @Override
        public long getTimeToLive(String baseName, Locale locale) {
            return RESOURCE_BUNDLE_TTL;
        }
    }
}
