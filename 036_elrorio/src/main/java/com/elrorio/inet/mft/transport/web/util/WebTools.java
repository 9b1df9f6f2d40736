package com.elrorio.inet.mft.transport.web.util;

import com.elrorio.inet.ConnectionOwner;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.multipart.UploadSession;
import com.elrorio.inet.mft.transport.web.security.OwaspCsrfProtector;
import com.elrorio.inet.mft.transport.web.security.Principal;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.TaggedProperties;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.jstl.core.Config;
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
    public static final String SINGLE_SIGN_ON_ATTRIBUTE;
    public static final String PRINCIPAL_SESSION_ATTRIBUTE;
    public static final String WEB_SESSION_ATTRIBUTE;
    public static final String UPLOAD_SESSION_ATTRIBUTE;
    public static final String LOGIN_SERVICE_URI_PARAMETER;
    public static final String WEBDAV_SERVICE_URI_PARAMETER;
    public static final String REQUEST_CHECK_COOKIE_NAME;
    public static final String LOCALIZATION_CONTEXT_PARAMETER;
    private static final String RESOURCE_BUNDLE_PARAMETER;
    private static final String RESPONSE_RESULT_ATTRIBUTE;
    private static final long RESOURCE_BUNDLE_TTL = 3000L;
    public static boolean cookieRetryFlag;

    private WebTools() {

    }

    public static boolean isAuthenticated(HttpServletRequest request) {
        return getPrincipal(request) != null;
    }

    public static Principal getPrincipal(HttpServletRequest request) {
        HttpSession httpSession = request.getSession(false);
        return httpSession != null ? (Principal) httpSession.getAttribute(PRINCIPAL_SESSION_ATTRIBUTE) : null;
    }

    public static ConnectionOwner getWebSession(HttpSession httpSession) {
        ConnectionOwner connectionOwner;
        if(httpSession != null) {
            connectionOwner = (ConnectionOwner) httpSession.getAttribute(WEB_SESSION_ATTRIBUTE);
        } else {
            connectionOwner = null;
        }
        return connectionOwner;
    }

    public static void setWebSession(ConnectionOwner connectionOwner, HttpSession httpSession) {
        if(httpSession != null) {
            httpSession.setAttribute(WEB_SESSION_ATTRIBUTE, connectionOwner);
        }
    }

    public static UploadSession getUploadSession(HttpSession httpSession) {
        return httpSession != null ? (UploadSession) httpSession.getAttribute(UPLOAD_SESSION_ATTRIBUTE) : null;
    }

    public static void setUploadSession(UploadSession uploadSession, HttpSession httpSession) {
        if(httpSession != null) {
            httpSession.setAttribute(UPLOAD_SESSION_ATTRIBUTE, uploadSession);
        }
    }

    public static URI applyCsrfProtection(URI uri, HttpServletRequest request) {
        return new OwaspCsrfProtector().protect(uri, request);
    }

    public static TaggedProperties getJstlAwareProperties(HttpServletRequest request, TaggedProperties propertiesInput) {
        Object configValue = Config.get(request, LOCALIZATION_CONTEXT_PARAMETER);
        ResourceBundle bundle;
        if(configValue instanceof LocalizationContext) {
            bundle = ((LocalizationContext)configValue).getResourceBundle();
        } else {
            bundle = loadDefaultResourceBundle(request);
        }

        if(bundle != null) {
            propertiesInput.setDefaults(new TaggedProperties(bundle));
        }

        return propertiesInput;
    }

    public static void setLocalizationContext(HttpServletRequest request, TaggedProperties taggedProperties) {
        LocalizationContext context = new LocalizationContext(taggedProperties.asResourceBundle(), request.getLocale());
        Config.set(request, LOCALIZATION_CONTEXT_PARAMETER, context);
        request.setAttribute(RESOURCE_BUNDLE_PARAMETER, taggedProperties.getTag());
    }

    public static void setForwardRequestAttributes(HttpServletRequest request) {
        boolean flag = cookieRetryFlag;
        setRequestAttributeIfEmpty(request, FORWARD_REQUEST_URI_ATTRIBUTE, request.getRequestURI());
        setRequestAttributeIfEmpty(request, FORWARD_CONTEXT_PATH_ATTRIBUTE, request.getContextPath());
        setRequestAttributeIfEmpty(request, FORWARD_SERVLET_PATH_ATTRIBUTE, request.getServletPath());
        setRequestAttributeIfEmpty(request, FORWARD_PATH_INFO_ATTRIBUTE, request.getPathInfo());
        setRequestAttributeIfEmpty(request, FORWARD_QUERY_STRING_ATTRIBUTE, request.getQueryString());
        if(Preconditions.checkCount != 0) {
            cookieRetryFlag = flag ^ true;
        }
    }

    public static void setRequestAttributeIfEmpty(HttpServletRequest request, String attributeName, Object attributeValue) {
        if(request.getAttribute(attributeName) == null) {
            request.setAttribute(attributeName, attributeValue);
        }
    }

    public static boolean isCookiesSupported(HttpServletRequest request) {
        boolean supported;
        try {
            Long.parseLong(getCookieValue(REQUEST_CHECK_COOKIE_NAME, request, ""));
            supported = true;
        } catch (NumberFormatException ex) {
            supported = false;
        }

        return supported;
    }

    public static void setCookiesSupportRequest(HttpServletResponse httpServletResponse) {
        setCookiesSupportRequest(httpServletResponse, Long.toString(System.currentTimeMillis()));
    }

    public static void clearCookiesSupportRequest(HttpServletResponse httpServletResponse) {
        setCookiesSupportRequest(httpServletResponse, null);
    }

    public static void setCookiesSupportRequest(HttpServletResponse httpServletResponse, String cookieValue) {
        Cookie cookie;
        if(cookieValue != null) {
            cookie = new Cookie(REQUEST_CHECK_COOKIE_NAME, String.valueOf(cookieValue));
            if(!cookieRetryFlag) {
                cookie.setPath("");
                httpServletResponse.addCookie(cookie);
                return;
            }
        }

        // expire the check cookie
        cookie = new Cookie(REQUEST_CHECK_COOKIE_NAME, null);
        cookie.setMaxAge(0);
        cookie.setPath("");
        httpServletResponse.addCookie(cookie);
    }

    public static boolean isSingleSignOnRequest(HttpServletRequest request) {
        return isForwardRequest(request) && Boolean.TRUE.equals(request.getAttribute(SINGLE_SIGN_ON_ATTRIBUTE));
    }

    public static boolean isSingleSignOnSession(HttpServletRequest request) {
        HttpSession httpSession = request.getSession(false);
        return httpSession != null && Boolean.TRUE.equals(httpSession.getAttribute(SINGLE_SIGN_ON_ATTRIBUTE));
    }

    public static boolean isIncludeRequest(HttpServletRequest request) {
        return request.getAttribute(INCLUDE_REQUEST_URI_ATTRIBUTE) != null;
    }

    public static boolean isForwardRequest(HttpServletRequest request) {
        return request.getAttribute(FORWARD_REQUEST_URI_ATTRIBUTE) != null;
    }

    public static WebApplicationContext getWebAppContext(ServletContext servletContext) {
        return (WebApplicationContext) servletContext.getAttribute(stringTable[1]);
    }

    public static WebApplicationContext getWebAppContext(HttpServletRequest request) {
        return getWebAppContext(request.getSession().getServletContext());
    }

    public static ResponseResult getResponseResult(HttpServletRequest request) {
        return (ResponseResult) request.getAttribute(RESPONSE_RESULT_ATTRIBUTE);
    }

    public static View deferResponseResult(View view, ResponseResult result) {
        view.addObject(stringTable[0], result);
        return view;
    }

    public static File getTempDirectory(ServletContext servletContext) {
        return (File) servletContext.getAttribute(TEMPDIR_CONTEXT_ATTRIBUTE);
    }

    public static String getContextInitParameter(String paramName, HttpServletRequest request) {
        return request.getSession().getServletContext().getInitParameter(paramName);
    }

    public static String encodeUri(String uri) {
        String encoded;
        try {
            encoded = URLEncoder.encode(uri, stringTable[3]).replaceAll(stringTable[4], stringTable[2]);
        } catch (UnsupportedEncodingException ex) {
            encoded = uri;
        }

        return encoded;
    }

    public static Cookie getCookie(String paramName, HttpServletRequest request) {
        boolean flag = cookieRetryFlag;
        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            Cookie[] candidates = cookies;
            int count = cookies.length;
            int i = 0;
            while (true) {
                if (i >= count) {
                    return null;
                }

                Cookie cookie = candidates[i];
                if (cookie.getName().equals(paramName)) {
                    return cookie;
                }

                ++i;
                if (flag) {
                    break;
                }
            }
        }

        return null;
    }

    public static String getCookieValue(String paramName, HttpServletRequest request, String defaultValue) {
        Cookie cookie = getCookie(paramName, request);
        return cookie != null ? cookie.getValue() : defaultValue;
    }

    public static ResourceBundle loadDefaultResourceBundle(HttpServletRequest request) {
        return loadDefaultResourceBundle(request.getSession().getServletContext(), request.getLocale());
    }

    public static ResourceBundle loadDefaultResourceBundle(ServletContext servletContext, Locale locale) {
        return loadResourceBundle(servletContext.getInitParameter(LOCALIZATION_CONTEXT_PARAMETER), locale);
    }

    public static ResourceBundle loadResourceBundle(String paramName, Locale locale) {
        if(paramName == null) {
            return null;
        } else {
            try {
                return ResourceBundle.getBundle(paramName,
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
                        });
            } catch (MissingResourceException ex) {
                return null;
            }
        }
    }

    public static String contentDispositionAttachment(String filename, String userAgent) {
        boolean flag = cookieRetryFlag;
        boolean containsFirst = userAgent.contains(stringTable[5]);
        boolean containsSecond = userAgent.contains(stringTable[8]);
        boolean rawFilename = userAgent.contains(stringTable[6]) && !containsSecond;
        boolean plainFormat = !containsFirst && !containsSecond && !rawFilename;
        if(!rawFilename) {
            filename = encodeUri(filename);
        }

        String header = stringTable[9] + String.format(plainFormat ? stringTable[10] : stringTable[7], filename);
        if(flag) {
            Preconditions.checkCount = Preconditions.checkCount + 1;
        }

        return header;
    }

    public static String probeContentType(InputStream input, String defaultContentType) {
        String result;
        String contentType;
        found: {
            try {
                input = new BufferedInputStream(input);
                contentType = URLConnection.guessContentTypeFromStream(input);
                if(contentType != null) {
                    break found;
                }
            } catch (IOException ex) {
                result = defaultContentType;
                return result;
            } finally {
                IoUtils.closeQuietly(input);
            }

            result = defaultContentType;
            return result;
        }

        result = contentType;
        return result;
    }

    private static final String[] stringTable;

    // Decodes the obfuscated string constants.
    static {
        String[] strings = new String[11];
        String[] decoded = new String[21];
        int index = 0;
        String encoded = "";
        int state = 10;

        decode:
        while(true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            boolean decodePending = length <= 1;

            while(true) {
                if(decodePending) {
                    int offset = position;
                    while(true) {
                        char c = chars[offset];
                        int key;
                        switch(position % 5) {
                        case 0:
                            key = 100;
                            break;
                        case 1:
                            key = 101;
                            break;
                        case 2:
                            key = 31;
                            break;
                        case 3:
                            key = 1;
                            break;
                        default:
                            key = 3;
                        }

                        chars[offset] = (char)(c ^ key);
                        position++;
                        if(length != 0) {
                            break;
                        }
                        offset = length;
                    }
                    decodePending = false;
                    continue;
                }

                if(length <= position) {
                    String value = (new String(chars)).intern();
                    switch(state) {
                    case 0:
                        strings[index] = value;
                        index = 2;
                        encoded = "";
                        state = 1;
                        continue decode;
                    case 1:
                        strings[index] = value;
                        index = 3;
                        encoded = "";
                        state = 2;
                        continue decode;
                    case 2:
                        strings[index] = value;
                        index = 4;
                        encoded = "";
                        state = 3;
                        continue decode;
                    case 3:
                        strings[index] = value;
                        index = 5;
                        encoded = "";
                        state = 4;
                        continue decode;
                    case 4:
                        strings[index] = value;
                        index = 6;
                        encoded = "";
                        state = 5;
                        continue decode;
                    case 5:
                        strings[index] = value;
                        index = 7;
                        encoded = "";
                        state = 6;
                        continue decode;
                    case 6:
                        strings[index] = value;
                        index = 8;
                        encoded = "";
                        state = 7;
                        continue decode;
                    case 7:
                        strings[index] = value;
                        index = 9;
                        encoded = "";
                        state = 8;
                        continue decode;
                    case 8:
                        strings[index] = value;
                        index = 10;
                        encoded = "";
                        state = 9;
                        continue decode;
                    case 9:
                        strings[index] = value;
                        break decode;
                    case 10:
                        decoded[0] = value;
                        encoded = "";
                        state = 11;
                        continue decode;
                    case 11:
                        decoded[1] = value;
                        encoded = "";
                        state = 12;
                        continue decode;
                    case 12:
                        decoded[2] = value;
                        encoded = "";
                        state = 13;
                        continue decode;
                    case 13:
                        decoded[3] = value;
                        encoded = "";
                        state = 14;
                        continue decode;
                    case 14:
                        decoded[4] = value;
                        encoded = "";
                        state = 15;
                        continue decode;
                    case 15:
                        decoded[5] = value;
                        encoded = "";
                        state = 16;
                        continue decode;
                    case 16:
                        decoded[6] = value;
                        encoded = "";
                        state = 17;
                        continue decode;
                    case 17:
                        decoded[7] = value;
                        encoded = "";
                        state = 18;
                        continue decode;
                    case 18:
                        decoded[8] = value;
                        encoded = "";
                        state = 19;
                        continue decode;
                    case 19:
                        decoded[9] = value;
                        encoded = "";
                        state = 20;
                        continue decode;
                    case 20:
                        decoded[10] = value;
                        encoded = "";
                        state = 21;
                        continue decode;
                    case 21:
                        decoded[11] = value;
                        encoded = "";
                        state = 22;
                        continue decode;
                    case 22:
                        decoded[12] = value;
                        encoded = "";
                        state = 23;
                        continue decode;
                    case 23:
                        decoded[13] = value;
                        encoded = "";
                        state = 24;
                        continue decode;
                    case 24:
                        decoded[14] = value;
                        encoded = "";
                        state = 25;
                        continue decode;
                    case 25:
                        decoded[15] = value;
                        encoded = "";
                        state = 26;
                        continue decode;
                    case 26:
                        decoded[16] = value;
                        encoded = "";
                        state = 27;
                        continue decode;
                    case 27:
                        decoded[17] = value;
                        encoded = "";
                        state = 28;
                        continue decode;
                    case 28:
                        decoded[18] = value;
                        encoded = "";
                        state = 29;
                        continue decode;
                    case 29:
                        decoded[19] = value;
                        encoded = "";
                        state = 30;
                        continue decode;
                    case 30:
                        decoded[20] = value;
                        encoded = "";
                        state = -1;
                        continue decode;
                    default:
                        strings[index] = value;
                        index = 1;
                        encoded = "";
                        state = 0;
                        continue decode;
                    }
                }

                decodePending = true;
            }
        }

        stringTable = strings;
        RESOURCE_BUNDLE_PARAMETER = decoded[0];
        FORWARD_REQUEST_URI_ATTRIBUTE = decoded[1];
        FORWARD_CONTEXT_PATH_ATTRIBUTE = decoded[2];
        INCLUDE_SERVLET_PATH_ATTRIBUTE = decoded[3];
        LOGIN_SERVICE_URI_PARAMETER = decoded[4];
        WEB_SESSION_ATTRIBUTE = decoded[5];
        FORWARD_QUERY_STRING_ATTRIBUTE = decoded[6];
        SINGLE_SIGN_ON_ATTRIBUTE = decoded[7];
        REQUEST_CHECK_COOKIE_NAME = decoded[8];
        TEMPDIR_CONTEXT_ATTRIBUTE = decoded[9];
        INCLUDE_QUERY_STRING_ATTRIBUTE = decoded[10];
        INCLUDE_PATH_INFO_ATTRIBUTE = decoded[11];
        WEBDAV_SERVICE_URI_PARAMETER = decoded[12];
        INCLUDE_CONTEXT_PATH_ATTRIBUTE = decoded[13];
        INCLUDE_REQUEST_URI_ATTRIBUTE = decoded[14];
        RESPONSE_RESULT_ATTRIBUTE = decoded[15];
        FORWARD_PATH_INFO_ATTRIBUTE = decoded[16];
        LOCALIZATION_CONTEXT_PARAMETER = decoded[17];
        FORWARD_SERVLET_PATH_ATTRIBUTE = decoded[18];
        UPLOAD_SESSION_ATTRIBUTE = decoded[19];
        PRINCIPAL_SESSION_ATTRIBUTE = decoded[20];
    }
}
