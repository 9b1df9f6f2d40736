package com.elrorio.inet.mft.transport.web.util;

import com.elrorio.inet.WebSession;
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

    public static boolean isAuthenticated(HttpServletRequest request) {
        return getPrincipal(request) != null;
    }

    public static Principal getPrincipal(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        return session != null ? (Principal) session.getAttribute(PRINCIPAL_SESSION_ATTRIBUTE): null;
    }

    public static void setPrincipal(HttpSession session, Principal principal) {
        session.setAttribute(stringTable[11], principal);
    }

    public static WebSession getWebSession(HttpSession session) {
        return session != null ? (WebSession) session.getAttribute(stringTable[36]) : null;
    }

    public static void setWebSession(WebSession webSession,
                              HttpSession session) {
        if (session != null) {
            session.setAttribute(WEB_SESSION_ATTRIBUTE, webSession);
        }
    }

    public static boolean isSessionExpired(HttpServletRequest request) {
        return Boolean.TRUE.equals(request.getAttribute(WEB_SESSION_EXPIRED_ATTRIBUTE));
    }

    public static void setSessionExpired(HttpServletRequest request) {
        request.setAttribute(stringTable[13], Boolean.TRUE);
    }

    public static void setForwardRequestAttributes(HttpServletRequest request) {
        setRequestAttributeIfEmpty(request, FORWARD_REQUEST_URI_ATTRIBUTE, request.getRequestURI());
        setRequestAttributeIfEmpty(request, stringTable[25], request.getContextPath());
        setRequestAttributeIfEmpty(request, stringTable[33], request.getServletPath());
        setRequestAttributeIfEmpty(request, stringTable[18], request.getPathInfo());
        setRequestAttributeIfEmpty(request, stringTable[1], request.getQueryString());
    }

    public static void setRequestAttributeIfEmpty(HttpServletRequest request,
                                                  String name,
                                                  Object value) {
        if (request.getAttribute(name) == null) {
            request.setAttribute(name, value);
        }
    }

    public static String cookieChallengeNameFor(HttpServletRequest request) {
        try {
            final int port = new URL(request.getRequestURL().toString()).getPort();
            return stringTable[24] + (port != -1 ? "" + port : "");
        } catch (MalformedURLException e) {
            return REQUEST_CHECK_COOKIE_NAME;
        }
    }

    public static void setCookiesSupportRequest(HttpServletRequest request, HttpServletResponse response) {
        Cookie cookie = new Cookie(cookieChallengeNameFor(request), Long.toString(System.currentTimeMillis()));
        cookie.setPath(request.getContextPath().isEmpty() ? "" : request.getContextPath());
        cookie.setSecure(request.isSecure());
        response.addCookie(cookie);
     }

    public static void clearCookiesSupportRequest(HttpServletRequest request, HttpServletResponse response) {
        boolean guard = getGuardFlag();
        Cookie cookie = new Cookie(cookieChallengeNameFor(request), null);
        cookie.setPath(request.getContextPath().isEmpty() ? "" : request.getContextPath());
        cookie.setSecure(request.isSecure());
        cookie.setMaxAge(0);
        response.addCookie(cookie);
        // flips the guard flag when the shared guard values are present
        if (Parameters.getGuardValues() != null) {
            setGuardFlag(!guard);
        }
    }

    public static boolean isIncludeRequest(HttpServletRequest request) {
        return request.getAttribute(stringTable[9]) != null;
    }

    public static boolean isForwardRequest(HttpServletRequest request) {
        return request.getAttribute(stringTable[16]) != null;
    }

    public static WebApplicationContext getWebAppContext(ServletContext context) {
        return (WebApplicationContext) context.getAttribute(stringTable[38]);
    }

    public static WebApplicationContext getWebAppContext(HttpServletRequest request) {
        return getWebAppContext(request.getServletContext());
    }

    public static ResponseResult exposeDeferResponseResult(HttpServletRequest request) {
        final HttpSession session = request.getSession(false);
        if (session != null) {
            final Object attributeValue = session.getAttribute(stringTable[39]);
            session.removeAttribute(stringTable[39]);
            if (attributeValue instanceof ResponseResult) {
                return (ResponseResult) attributeValue;
            } else if (attributeValue instanceof com.elrorio.inet.mft.transport.web.common.ResponseResult) {
                final com.elrorio.inet.mft.transport.web.common.ResponseResult attrResult =
                        (com.elrorio.inet.mft.transport.web.common.ResponseResult) attributeValue;
                if (attrResult.isSuccess()) {
                    return ResponseResult.success(attrResult.getKey(), attrResult.getParams());
                }
                if (attrResult.isError()) {
                    return ResponseResult.error(attrResult.getKey(), attrResult.getParams());
                }
            }
        }
        return null;
    }

    public static void deferResponseResult(HttpServletRequest request, ResponseResult responseResult) {
        request.getSession().setAttribute(stringTable[5], responseResult);
    }

    public static File getTempDirectory(ServletContext context) {
        return (File) context.getAttribute(stringTable[6]);
    }

    public static String getContextInitParameter(String name, ServletContext context) {
        return context.getInitParameter(name);
    }

    public static String encodeUri(String text) {
        try {
            String encode = URLEncoder.encode(text, StandardCharsets.UTF_8.name());

            return encode.replaceAll(stringTable[42], stringTable[14]);
        } catch (UnsupportedEncodingException incompatibleJDK) {
            return text;
        }
    }

    public static Cookie getCookie(String name, HttpServletRequest request) {
        boolean guard = getGuardFlag();
        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (cookie.getName().equals(name)) {
                    return cookie;
                }
                // with the guard flag set only the first cookie is checked
                if (guard) {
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
        return loadResourceBundle(context.getInitParameter(stringTable[19]), locale);
    }

    public static ResourceBundle loadResourceBundle(String bundle, Locale locale) {
        if (bundle == null) {
            return null;
        }
        try {
            return ResourceBundle.getBundle(
                    bundle,
                    locale,
                    Thread.currentThread().getContextClassLoader(),
                    new ResourceBundle.Control() {
                        @Override
                        public List<String> getFormats(String baseName) {
                            return FORMAT_PROPERTIES;
                        }

                        @Override
                        public long getTimeToLive(String baseName, Locale locale) {
                            return RESOURCE_BUNDLE_TTL;
                        }
                    }
            );
        } catch (MissingResourceException ignored) {
            return null;
        }
    }

    public static String contentDispositionAttachment(String filename, String userAgent) {
        boolean guard = getGuardFlag();
        boolean hasFirstToken = userAgent != null && userAgent.contains(stringTable[28]);
        boolean hasSecondToken = userAgent != null && userAgent.contains(stringTable[21]);
        boolean hasThirdToken = userAgent != null && userAgent.contains(stringTable[15]) && !hasSecondToken;
        boolean noTokenFound = !hasFirstToken && !hasSecondToken && !hasThirdToken;
        boolean isUriEncodable = !hasThirdToken;
        String fileNamePart = isUriEncodable ? encodeUri(filename) : filename;
        String contentFormatPattern = noTokenFound ? stringTable[23] : stringTable[7];
        String disposition = stringTable[40] + String.format(contentFormatPattern, fileNamePart);
        if (guard) {
            Parameters.setGuardValues(new String[5]);
        }
        return disposition;
    }

    public static String probeContentType(byte[] bytes, String defaultContentType) {
        try (InputStream inputStream = new BufferedInputStream(new ByteArrayInputStream(bytes))) {
            String mimeType = URLConnection.guessContentTypeFromStream(inputStream);
            return mimeType != null ? mimeType : defaultContentType;
        } catch (IOException ignored) {
            return defaultContentType;
        }
    }

    public static boolean isMsIeUserAgent(HttpServletRequest request) {
        String header = request.getHeader(stringTable[20]);
        return header != null && MSIE_PATTERN.matcher(header).matches();
    }

    private WebTools() {}

    private static boolean guardFlag;
    private static final String[] stringTable;

    public static void setGuardFlag(boolean flag) {
        guardFlag = flag;
    }

    public static boolean getGuardFlag() {
        return guardFlag;
    }

    public static boolean isGuardFlagClear() throws Throwable {
        return !getGuardFlag();
    }

    // decodes the class's string table and initializes the constants from it
    static {
        String[] decoded = new String[44];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char shift = '\u000e';
        setGuardFlag(false);
        int pos = -1;
        nextChunk:
        while (true) {
            int key = 76;
            pos++;
            String chunk = encoded.substring(pos, pos + shift);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int remaining = chars.length;
                int charIndex = 0;
                boolean checkDone = remaining > 1;
                while (true) {
                    if (checkDone) {
                        if (remaining <= charIndex) {
                            String result = new String(chars).intern();
                            switch (mode) {
                                case 0: {
                                    decoded[index++] = result;
                                    if ((pos += shift) < encodedLength) {
                                        shift = encoded.charAt(pos);
                                        break;
                                    }
                                    stringTable = decoded;
                                    PRINCIPAL_SESSION_ATTRIBUTE = stringTable[30];
                                    LOCALIZATION_CONTEXT_PARAMETER = stringTable[4];
                                    INCLUDE_PATH_INFO_ATTRIBUTE = stringTable[43];
                                    REQUEST_CHECK_COOKIE_NAME = stringTable[8];
                                    WEB_SESSION_ATTRIBUTE = stringTable[27];
                                    RESOURCE_BUNDLE_PARAMETER = stringTable[3];
                                    INCLUDE_SERVLET_PATH_ATTRIBUTE = stringTable[17];
                                    FORWARD_REQUEST_URI_ATTRIBUTE = stringTable[35];
                                    FORWARD_PATH_INFO_ATTRIBUTE = stringTable[31];
                                    FORWARD_CONTEXT_PATH_ATTRIBUTE = stringTable[10];
                                    INCLUDE_CONTEXT_PATH_ATTRIBUTE = stringTable[12];
                                    REST_API_URI_PARAMETER = stringTable[2];
                                    WEB_SESSION_EXPIRED_ATTRIBUTE = stringTable[32];
                                    INCLUDE_REQUEST_URI_ATTRIBUTE = stringTable[29];
                                    FORWARD_QUERY_STRING_ATTRIBUTE = stringTable[26];
                                    TEMPDIR_CONTEXT_ATTRIBUTE = stringTable[22];
                                    RESPONSE_RESULT_ATTRIBUTE = stringTable[0];
                                    INCLUDE_QUERY_STRING_ATTRIBUTE = stringTable[34];
                                    FORWARD_SERVLET_PATH_ATTRIBUTE = stringTable[37];
                                    MSIE_PATTERN = Pattern.compile(stringTable[41]);
                                    break nextChunk;
                                }
                                default:
                                    decoded[index++] = result;
                                    if ((pos += shift) < encodedLength) {
                                        shift = encoded.charAt(pos);
                                        continue nextChunk;
                                    }
                                    // first block done, continue with the second one
                                    encoded = "";
                                    encodedLength = "".length();
                                    shift = '\u0002';
                                    pos = -1;
                                    break;
                            }
                            key = 69;
                            pos++;
                            chunk = encoded.substring(pos, pos + shift);
                            mode = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int target = charIndex;
                    int xorKey = key;
                    while (true) {
                        int mask;
                        switch (charIndex % 7) {
                            case 0:
                                mask = 26;
                                break;
                            case 1:
                                mask = 7;
                                break;
                            case 2:
                                mask = 45;
                                break;
                            case 3:
                                mask = 11;
                                break;
                            case 4:
                                mask = 8;
                                break;
                            case 5:
                                mask = 10;
                                break;
                            default:
                                mask = 67;
                                break;
                        }
                        chars[target] = (char) (chars[target] ^ (xorKey ^ mask));
                        charIndex++;
                        if (key != 0) {
                            checkDone = true;
                            break;
                        }
                        target = key;
                        xorKey = key;
                    }
                }
            }
        }
    }

}
