package com.elrorio.inet.mft.transport.web.util;

import com.elrorio.inet.ServerSession;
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
    public static final String LOCALIZATION_CONTEXT_PARAMETER;
    public static final String PRINCIPAL_SESSION_ATTRIBUTE;
    public static final String WEB_SESSION_ATTRIBUTE;
    public static final String WEB_SESSION_EXPIRED_ATTRIBUTE;

    public static final String REST_API_URI_PARAMETER;
    public static final String REQUEST_CHECK_COOKIE_NAME;

    private static final String RESOURCE_BUNDLE_PARAMETER;

    private static final String RESPONSE_RESULT_ATTRIBUTE;

    private static final long RESOURCE_BUNDLE_TTL = 3000L;
    private static final Pattern MSIE_PATTERN;

    private static final String[] STRINGS;

    // decodes the string table from two encoded parts of length-prefixed chunks
    static {
        String[] strings = new String[44];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        setControlFlag(true);
        int key = 50;
        char chunkLength = '*';
        int offset = -1;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 33;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 113;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = data.length();
            key = 97;
            chunkLength = '\u0006';
            offset = -1;
        }
        STRINGS = strings;
        REST_API_URI_PARAMETER = STRINGS[41];
        INCLUDE_REQUEST_URI_ATTRIBUTE = STRINGS[12];
        FORWARD_PATH_INFO_ATTRIBUTE = STRINGS[37];
        FORWARD_CONTEXT_PATH_ATTRIBUTE = STRINGS[11];
        RESPONSE_RESULT_ATTRIBUTE = STRINGS[8];
        INCLUDE_QUERY_STRING_ATTRIBUTE = STRINGS[3];
        FORWARD_QUERY_STRING_ATTRIBUTE = STRINGS[43];
        INCLUDE_PATH_INFO_ATTRIBUTE = STRINGS[17];
        INCLUDE_CONTEXT_PATH_ATTRIBUTE = STRINGS[29];
        FORWARD_SERVLET_PATH_ATTRIBUTE = STRINGS[4];
        WEB_SESSION_EXPIRED_ATTRIBUTE = STRINGS[16];
        LOCALIZATION_CONTEXT_PARAMETER = STRINGS[30];
        TEMPDIR_CONTEXT_ATTRIBUTE = STRINGS[15];
        REQUEST_CHECK_COOKIE_NAME = STRINGS[33];
        RESOURCE_BUNDLE_PARAMETER = STRINGS[7];
        WEB_SESSION_ATTRIBUTE = STRINGS[18];
        INCLUDE_SERVLET_PATH_ATTRIBUTE = STRINGS[26];
        FORWARD_REQUEST_URI_ATTRIBUTE = STRINGS[36];
        PRINCIPAL_SESSION_ATTRIBUTE = STRINGS[28];
        MSIE_PATTERN = Pattern.compile(STRINGS[22]);
    }

    public static boolean isAuthenticated(HttpServletRequest request) {
        return getPrincipal(request) != null;
    }

    public static Principal getPrincipal(HttpServletRequest request) {
        Principal principal = null;

        HttpSession session = request.getSession(false);
        if (session != null) {
            principal = (Principal) session.getAttribute(PRINCIPAL_SESSION_ATTRIBUTE);
        }

        return principal;
    }

    public static void setPrincipal(HttpSession session, Principal principal) {
        session.setAttribute(STRINGS[5], principal);
    }

    public static ServerSession getWebSession(HttpSession session) {
        ServerSession webSession = null;

        if (session != null) {
            webSession = (ServerSession) session.getAttribute(STRINGS[38]);
        }

        return webSession;
    }

    public static void setWebSession(ServerSession webSession, HttpSession session) {
        if (session != null) {
            session.setAttribute(WEB_SESSION_ATTRIBUTE, webSession);
        }
    }

    public static boolean isSessionExpired(HttpServletRequest request) {
        return Boolean.TRUE.equals(request.getAttribute(WEB_SESSION_EXPIRED_ATTRIBUTE));
    }

    public static void setSessionExpired(HttpServletRequest request) {
        request.setAttribute(STRINGS[0], Boolean.TRUE);
    }

    public static void setForwardRequestAttributes(HttpServletRequest request) {
        setRequestAttributeIfEmpty(request, STRINGS[19], request.getRequestURI());
        setRequestAttributeIfEmpty(request, STRINGS[21], request.getContextPath());
        setRequestAttributeIfEmpty(request, STRINGS[6], request.getServletPath());
        setRequestAttributeIfEmpty(request, STRINGS[13], request.getPathInfo());
        setRequestAttributeIfEmpty(request, STRINGS[31], request.getQueryString());
    }

    public static void setRequestAttributeIfEmpty(HttpServletRequest request,
                                                  String name,
                                                  Object value) {
        Object requestAttribute = request.getAttribute(name);
        if (requestAttribute == null) {
            request.setAttribute(name, value);
        }
    }

    public static String cookieChallengeNameFor(HttpServletRequest request) {
        try {
            int port = new URL(request.getRequestURL().toString()).getPort();
            return STRINGS[42] + (port != -1 ? String.valueOf(port) : "");
        } catch (MalformedURLException ignored) {
            return REQUEST_CHECK_COOKIE_NAME;
        }
    }

    public static void setCookiesSupportRequest(HttpServletRequest request,
                                                HttpServletResponse response) {

        Cookie cookie = new Cookie(cookieChallengeNameFor(request), Long.toString(System.currentTimeMillis()));
        cookie.setPath(request.getContextPath().isEmpty() ? "" : request.getContextPath());
        cookie.setSecure(request.isSecure());
        cookie.setHttpOnly(true);
        response.addCookie(cookie);
    }

    public static void clearCookiesSupportRequest(HttpServletRequest request,
                                                  HttpServletResponse response) {

        boolean flagOff = isControlFlagOff();
        Cookie cookie = new Cookie(cookieChallengeNameFor(request), null);
        cookie.setPath(request.getContextPath().isEmpty() ? "" : request.getContextPath());
        cookie.setSecure(request.isSecure());
        cookie.setHttpOnly(true);
        cookie.setMaxAge(0);
        response.addCookie(cookie);
        if (!Parameters.isControlFlag()) {
            return;
        }
        setControlFlag(!flagOff);
    }

    public static boolean isIncludeRequest(HttpServletRequest request) {
        return request.getAttribute(STRINGS[14]) != null;
    }

    public static boolean isForwardRequest(HttpServletRequest request) {
        return request.getAttribute(FORWARD_REQUEST_URI_ATTRIBUTE) != null;
    }

    public static WebApplicationContext getWebAppContext(ServletContext servletContext) {
        return (WebApplicationContext) servletContext.getAttribute(STRINGS[35]);
    }

    public static WebApplicationContext getWebAppContext(HttpServletRequest request) {
        return getWebAppContext(request.getServletContext());
    }


    public static ResponseResult exposeDeferResponseResult(HttpServletRequest request) {
        ResponseResult responseResult = null;
        HttpSession session = request.getSession(false);
        if (session != null) {
            Object value = session.getAttribute(STRINGS[25]);
            session.removeAttribute(STRINGS[25]);
            if (value instanceof ResponseResult) {
                responseResult = (ResponseResult) value;
            } else if (value instanceof com.elrorio.inet.mft.transport.web.common.ResponseResult) {
                com.elrorio.inet.mft.transport.web.common.ResponseResult webRespResult = (com.elrorio.inet.mft.transport.web.common.ResponseResult) value;
                if (webRespResult.isSuccess()) {
                    responseResult = ResponseResult.success(webRespResult.getKey(), webRespResult.getParams());
                } else if (webRespResult.isError()) {
                    responseResult = ResponseResult.error(webRespResult.getKey(), webRespResult.getParams());
                }
            }
        }
        return responseResult;
    }

    public static void deferResponseResult(HttpServletRequest request, ResponseResult result) {
        HttpSession session = request.getSession();
        session.setAttribute(STRINGS[39], result);
    }

    public static File getTempDirectory(ServletContext context) {
        return (File) context.getAttribute(STRINGS[40]);
    }

    public static String getContextInitParameter(String name, ServletContext servletContext) {
        return servletContext.getInitParameter(name);
    }

    public static String encodeUri(String uri) {
        try {
            String encodedUri = URLEncoder.encode(uri, StandardCharsets.UTF_8.name());
            return encodedUri.replaceAll(STRINGS[1], STRINGS[32]);
        } catch (UnsupportedEncodingException ignored) {
            return uri;
        }
    }

    public static Cookie getCookie(String name, HttpServletRequest request) {
        boolean b = isControlFlag();
        Cookie cookie = null;
        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            for (Cookie c : cookies) {
                if (c.getName().equals(name)) {
                    cookie = c;
                    break;
                }
                if (!b) {
                    break;
                }
            }
        }
        return cookie;
    }

    public static String getCookieValue(String name,
                                        HttpServletRequest request,
                                        String defaultValue) {
        Cookie cookie = getCookie(name, request);
        return cookie != null ? cookie.getValue() : defaultValue;
    }

    public static ResourceBundle loadDefaultResourceBundle(ServletContext servletContext,
                                                           Locale locale) {
        return loadResourceBundle(servletContext.getInitParameter(STRINGS[2]),
                locale);
    }

    public static ResourceBundle loadResourceBundle(String baseName,
                                                    Locale locale) {
        if (baseName == null) {
            return null;
        }
        try {
            return ResourceBundle.getBundle(baseName,
                    locale,
                    Thread.currentThread().getContextClassLoader(),
                    new ResourceBundle.Control() {
                        @Override
                        public List<String> getFormats(String baseName) {
                            return FORMAT_PROPERTIES;
                        }

                        @Override
                        public long getTimeToLive(String baseName,
                                                  Locale locale) {
                            return RESOURCE_BUNDLE_TTL;
                        }
                    });
        } catch (MissingResourceException mex) {
            return null;
        }

    }

    public static String contentDispositionAttachment(String filename,
                                                      String userAgent) {
        boolean flagOff = isControlFlagOff();
        boolean firstAgentMatch = userAgent != null && userAgent.contains(STRINGS[20]);
        boolean secondAgentMatch = userAgent != null && userAgent.contains(STRINGS[23]);
        boolean thirdAgentMatch = userAgent != null && userAgent.contains(STRINGS[10]) && !secondAgentMatch;

        boolean noAgentMatch = !firstAgentMatch && !secondAgentMatch && !thirdAgentMatch;
        boolean encodeFilename = !thirdAgentMatch;

        String encodedFileName = encodeFilename ? encodeUri(filename) : filename;
        String format = noAgentMatch ? STRINGS[27] : STRINGS[9];
        String contentDiposition = STRINGS[34] + String.format(format, encodedFileName);
        if (!flagOff) {
            return contentDiposition;
        }
        Parameters.setControlFlag(!Parameters.isControlFlag());
        return contentDiposition;
    }

    public static String probeContentType(byte[] bytes,
                                          String contentTypeDefault) {
        boolean b = isControlFlag();
        try (InputStream is = new BufferedInputStream(new ByteArrayInputStream(bytes))) {
            String ctByStream = URLConnection.guessContentTypeFromStream(is);
            return ctByStream != null ? ctByStream : contentTypeDefault;
        } catch (IOException ignored) {
            return contentTypeDefault;
        }
    }

    public static boolean isMsIeUserAgent(HttpServletRequest req) {
        String ua = req.getHeader(STRINGS[24]);
        return ua != null && MSIE_PATTERN.matcher(ua).matches();
    }
    private WebTools() { }

    private static boolean controlFlag;



    public static void setControlFlag(boolean controlFlag) {
        WebTools.controlFlag = controlFlag;
    }


    public static boolean isControlFlag() {
        return controlFlag;
    }

    public static boolean isControlFlagOff() {
        return !isControlFlag();
    }



}
