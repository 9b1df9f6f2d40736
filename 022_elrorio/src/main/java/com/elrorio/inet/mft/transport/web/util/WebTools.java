package com.elrorio.inet.mft.transport.web.util;

import com.elrorio.inet.MessageBus;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadSession;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mft.transport.web.UserInterface;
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

    private static final String RESPONSE_RESULT_ATTRIBUTE;
    public static final String USER_INTERFACE_ATTRIBUTE;

    public static final String REQUEST_CHECK_COOKIE_NAME;
    public static final String REST_API_URI_PARAMETER;
    public static final String LOCALIZATION_CONTEXT_PARAMETER;
    private static final String RESOURCE_BUNDLE_PARAMETER;

    private static final long RESOURCE_BUNDLE_TTL = 3000L;

    private static final Pattern MSIE_PATTERN;

    private static String[] cachedStrings;

    // decodes the string table: two encoded blobs of length-prefixed segments
    static {
        String[] decryptedStrings = new String[48];
        int outputIndex = 0;
        String hexString = "";
        int hexLength = "".length();
        setCachedStrings(new String[2]);
        int encryptedValue = 29;
        int startIndex = -1;
        int key = 111;
        boolean secondPart = false;
        while (true) {
            String subString = hexString.substring(++startIndex, startIndex + encryptedValue);
            char[] encryptedCharacters = subString.toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                encryptedCharacters[i] = (char) (encryptedCharacters[i] ^ (key ^ mask));
                i++;
            } while (i < encryptedCharacters.length);
            decryptedStrings[outputIndex++] = new String(encryptedCharacters).intern();
            startIndex += encryptedValue;
            if (startIndex < hexLength) {
                encryptedValue = hexString.charAt(startIndex);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            hexString = "";
            hexLength = "".length();
            encryptedValue = '1';
            startIndex = -1;
            key = 34;
        }

        strings = decryptedStrings;

        INCLUDE_CONTEXT_PATH_ATTRIBUTE = decryptedStrings[14];
        INCLUDE_PATH_INFO_ATTRIBUTE = decryptedStrings[47];
        FORWARD_PATH_INFO_ATTRIBUTE = decryptedStrings[11];
        FORWARD_SERVLET_PATH_ATTRIBUTE = decryptedStrings[2];
        USER_INTERFACE_ATTRIBUTE = decryptedStrings[33];
        REQUEST_CHECK_COOKIE_NAME = decryptedStrings[37];
        INCLUDE_SERVLET_PATH_ATTRIBUTE = decryptedStrings[35];
        INCLUDE_QUERY_STRING_ATTRIBUTE = decryptedStrings[42];
        FORWARD_CONTEXT_PATH_ATTRIBUTE = decryptedStrings[24];
        WEB_SESSION_ATTRIBUTE = decryptedStrings[1];
        UPLOAD_SESSION_ATTRIBUTE = decryptedStrings[29];
        REST_API_URI_PARAMETER = decryptedStrings[5];
        INCLUDE_REQUEST_URI_ATTRIBUTE = decryptedStrings[39];
        FORWARD_REQUEST_URI_ATTRIBUTE = decryptedStrings[13];
        RESPONSE_RESULT_ATTRIBUTE = decryptedStrings[9];
        PRINCIPAL_SESSION_ATTRIBUTE = decryptedStrings[23];
        FORWARD_QUERY_STRING_ATTRIBUTE = decryptedStrings[21];
        WEB_SESSION_EXPIRED_ATTRIBUTE = decryptedStrings[19];
        RESOURCE_BUNDLE_PARAMETER = decryptedStrings[45];
        TEMPDIR_CONTEXT_ATTRIBUTE = decryptedStrings[30];
        LOCALIZATION_CONTEXT_PARAMETER = decryptedStrings[26];
        MSIE_PATTERN = Pattern.compile(decryptedStrings[25]);
    }

    //region DATA API

    public static boolean isAuthenticated(HttpServletRequest request) {
		return getPrincipal(request) != null;
	}

	public static Principal getPrincipal(HttpServletRequest request) {
        Principal result = null;
        HttpSession session = request.getSession(false);
        if (session != null) {
            result = (Principal) session.getAttribute(strings[3]);
        }
        return result;
	}

	public static void setPrincipal(HttpSession session, Principal principal) {
        session.setAttribute(PRINCIPAL_SESSION_ATTRIBUTE, principal);
	}

    public static MessageBus getWebSession(HttpSession session) {
        MessageBus result = null;
        if(session != null) {
            result = (MessageBus) session.getAttribute(WEB_SESSION_ATTRIBUTE);
        }
        return result;
    }

    public static void setWebSession(MessageBus messageBus, HttpSession session) {
        if(session != null) {
            session.setAttribute(strings[44], messageBus);
        }
    }
    
    public static void setUserInterface(HttpSession session, UserInterface userInterface) {
        session.setAttribute(strings[8], userInterface);
    }

    public static boolean isSessionExpired(HttpServletRequest request) {
        return Boolean.TRUE.equals(request.getAttribute(WEB_SESSION_EXPIRED_ATTRIBUTE));
    }

    public static void setSessionExpired(HttpServletRequest request) {
        request.setAttribute(strings[7], Boolean.TRUE);
    }

	public static UploadSession getUploadSession(HttpSession session) {
        UploadSession result = null;
        if (session != null) {
            result = (UploadSession) session.getAttribute(UPLOAD_SESSION_ATTRIBUTE);
        }
        return result;
	}

	public static void setUploadSession(UploadSession uploadSession, HttpSession session) {
        if (session != null) {
            session.setAttribute(strings[46], uploadSession);
        }
	}
    
    public static void setForwardRequestAttributes(HttpServletRequest request) {
        setRequestAttributeIfEmpty(request, strings[40], request.getRequestURI());
        setRequestAttributeIfEmpty(request, strings[6], request.getContextPath());
        setRequestAttributeIfEmpty(request, strings[38], request.getServletPath());
        setRequestAttributeIfEmpty(request, strings[41], request.getPathInfo());
        setRequestAttributeIfEmpty(request, strings[28], request.getQueryString());
    }

	public static void setRequestAttributeIfEmpty(HttpServletRequest request, String name, Object value) {
        if (request.getAttribute(name) == null) {
            request.setAttribute(name, value);
        }
	}

	public static boolean isCookiesSupported(HttpServletRequest request) {
        boolean result = false;
        try {
            long timestamp = Long.parseLong(getCookieValue(REQUEST_CHECK_COOKIE_NAME, request, ""));
            result = timestamp > 0L;
        } catch (NumberFormatException ignore) {
            // invalid cookie value
        }
        return result;
	}

	public static void setCookiesSupportRequest(HttpServletRequest request, HttpServletResponse response) {
        String timestamp = Long.toString(System.currentTimeMillis());
        Cookie cookie = new Cookie(REQUEST_CHECK_COOKIE_NAME, timestamp);

        cookie.setPath(request.getContextPath().isEmpty() ? "" : request.getContextPath());
        cookie.setSecure(request.isSecure());
        response.addCookie(cookie);
	}

	public static void clearCookiesSupportRequest(HttpServletRequest request, HttpServletResponse response) {
       cachedStrings();
       Cookie cookie = new Cookie(strings[10], null);

       cookie.setPath(request.getContextPath().isEmpty() ? "" : request.getContextPath());
       cookie.setSecure(request.isSecure());
       cookie.setMaxAge(0);
       response.addCookie(cookie);
       if(Parameters.getFlags()!=null){
           setCachedStrings(new String[1]);
       }
	}

    public static boolean isIncludeRequest(HttpServletRequest request) {
        return request.getAttribute(strings[17]) != null;
    }

    public static boolean isForwardRequest(HttpServletRequest request) {
        return request.getAttribute(FORWARD_REQUEST_URI_ATTRIBUTE) != null;
    }

    public static WebApplicationContext getWebAppContext(ServletContext servletContext) {
        return (WebApplicationContext) servletContext.getAttribute(strings[36]);
    }

    public static WebApplicationContext getWebAppContext(HttpServletRequest request) {
        return getWebAppContext(request.getServletContext());
    }

    /**
     * Return ResponseResult from session and preserve it if it is object of {@link ResponseResult}
     * or try to adapt to {@link ResponseResult} from objects of another classes.
     *
     * @param request is source to inspect for data.
     * @return new instance of ResponseResult if there is old result of some request in session
     *         otherwise return {@code null}
     */
	public static ResponseResult exposeDeferResponseResult(HttpServletRequest request) {
        ResponseResult result = null;
        HttpSession session = request.getSession(false);
        if (session != null) {
            Object responseResultAttribute = session.getAttribute(strings[20]);
            session.removeAttribute(strings[31]);
            if (responseResultAttribute instanceof ResponseResult) {
                result = (ResponseResult) responseResultAttribute;
            } else { // try to adapt from another class
                if (responseResultAttribute instanceof com.elrorio.inet.mft.transport.web.common.ResponseResult) {
                    com.elrorio.inet.mft.transport.web.common.ResponseResult adaptee =
                        (com.elrorio.inet.mft.transport.web.common.ResponseResult) responseResultAttribute;
                    if (adaptee.isSuccess()) {
                        result = ResponseResult.success(adaptee.getKey(), adaptee.getParams());
                    } else if (adaptee.isError()) {
                      result = ResponseResult.error(adaptee.getKey(), adaptee.getParams());
                   }
                }
            }
        }
        return result;
	}

	public static void deferResponseResult(HttpServletRequest request, ResponseResult responseResult) {
        HttpSession session = request.getSession();
        session.setAttribute(strings[31], responseResult);
	}

    public static File getTempDirectory(ServletContext servletContext) {
        return (File) servletContext.getAttribute(strings[0]);
    }

    public static String getContextInitParameter(String parameterName, ServletContext servletContext) {
        return servletContext.getInitParameter(parameterName);
    }

    public static String encodeUri(String value) {
        String result;
        try {
            result = URLEncoder.encode(value, StandardCharsets.UTF_8.name()).replaceAll(strings[27], strings[4]);
        } catch (UnsupportedEncodingException e) {
            result = value;
        }
        return result;
    }

	//endregion

    public static Cookie getCookie(String name, HttpServletRequest request) {
        Cookie result = null;
        Cookie cookies[] = request.getCookies();
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (cookie.getName().equals(name)) {
                    result = cookie;
                    break;
                }
            }
        }
        return result;
    }

    public static String getCookieValue(String name, HttpServletRequest request, String defaultValue) {
        Cookie cookie = getCookie(name, request);
        return cookie != null ? cookie.getValue() : defaultValue;
    }

    public static ResourceBundle loadDefaultResourceBundle(ServletContext servletContext, Locale locale) {
        return loadResourceBundle(servletContext.getInitParameter(strings[16]), locale);
    }

    public static ResourceBundle loadResourceBundle(String resourceBundle, Locale locale) {
        if (resourceBundle == null) {
            return null;
        }
        ResourceBundle.Control control = new ResourceBundle.Control() {
            @Override
            public List<String> getFormats(String baseName) {
                return FORMAT_PROPERTIES;
            }

            @Override
            public long getTimeToLive(String baseName, Locale locale) {
                return RESOURCE_BUNDLE_TTL;
            }
        };
        ResourceBundle bundle;
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            bundle = ResourceBundle.getBundle(resourceBundle, locale, classLoader, control);
        } catch (MissingResourceException e) {
            bundle = null;
        }
        return bundle;
    }

    private WebTools() {
    }

    public static String contentDispositionAttachment(String filename, String userAgent) {
       String[] cachedStrings = cachedStrings();
       boolean hasFirstMarker;
       try {
          hasFirstMarker = userAgent != null && userAgent.contains(strings[15]);
       } catch (NumberFormatException ex) {
          throw ex;
       }

       boolean hasSecondMarker;
       try {
          hasSecondMarker = userAgent != null && userAgent.contains(strings[43]);
       } catch (NumberFormatException ex) {
          throw ex;
       }

       boolean hasThirdMarker;
       try {
          hasThirdMarker = userAgent != null && userAgent.contains(strings[22]) && !hasSecondMarker;
       } catch (NumberFormatException ex) {
          throw ex;
       }

       boolean noMarker;
       try {
          noMarker = !hasFirstMarker && !hasSecondMarker && !hasThirdMarker;
       } catch (NumberFormatException ex) {
          throw ex;
       }

       boolean encodeFilename = !hasThirdMarker;

       try {
          if (encodeFilename) {
             filename = encodeUri(filename);
          }

          String pattern = noMarker ? strings[32] : strings[34];
          String result = (new StringBuilder()).append(strings[12]).append(String.format(pattern, filename)).toString();
            if(cachedStrings ==null){
                Parameters.setFlags(new int[1]);
            }
            return result;
        } catch (NumberFormatException ex) {
            throw ex;
        }
    }

    public static String probeContentType(byte[] content, String defaultValue) {
        String cachedStrings[] = cachedStrings();
        String result;
        try (InputStream is = new BufferedInputStream(new ByteArrayInputStream(content))) {
            result = URLConnection.guessContentTypeFromStream(is);

        } catch (IOException e) {
            result = defaultValue;
        }
        return result != null ? result : defaultValue;
    }

    public static boolean isMsIeUserAgent(HttpServletRequest request) {
        String userAgent = request.getHeader(strings[18]);
        return userAgent != null && MSIE_PATTERN.matcher(userAgent).matches();
    }

    public static void setCachedStrings(String[] cachStrings) {
        cachedStrings = cachStrings;
    }
    
    public static String[] cachedStrings(){
        return cachedStrings;
    }

    private static final String[] strings;
}
