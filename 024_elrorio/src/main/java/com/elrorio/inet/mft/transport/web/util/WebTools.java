package com.elrorio.inet.mft.transport.web.util;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.util.TaggedProperties;

import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.jstl.fmt.LocalizationContext;

public class WebTools {

    /**
     * Request attribute under which the request URI of an include request is exposed.
     */
    public static final String INCLUDE_REQUEST_URI_ATTRIBUTE =
    	decodeString(toXorChars(""));

    /**
     * Request attribute under which the context path of an include request is exposed.
     */
    public static final String INCLUDE_CONTEXT_PATH_ATTRIBUTE =
    	decodeString(toXorChars(""));

    /**
     * Request attribute under which the servlet path of an include request is exposed.
     */
    public static final String INCLUDE_SERVLET_PATH_ATTRIBUTE =
    	decodeString(toXorChars(""));

    /**
     * Request attribute under which the path info of an include request is exposed.
     */
    public static final String INCLUDE_PATH_INFO_ATTRIBUTE =
    	decodeString(toXorChars(""));

    /**
     * Request attribute under which the query string of an include request is exposed.
     */
    public static final String INCLUDE_QUERY_STRING_ATTRIBUTE =
    	decodeString(toXorChars(""));

    /**
     * Request attribute under which the request URI of a forwarded request is exposed.
     */
    public static final String FORWARD_REQUEST_URI_ATTRIBUTE =
    	decodeString(toXorChars(""));

    /**
     * Request attribute under which the context path of a forwarded request is exposed.
     */
    public static final String FORWARD_CONTEXT_PATH_ATTRIBUTE =
    	decodeString(toXorChars(""));

    /**
     * Request attribute under which the servlet path of a forwarded request is exposed.
     */
    public static final String FORWARD_SERVLET_PATH_ATTRIBUTE =
    	decodeString(toXorChars(""));

    /**
     * Request attribute under which the path info of a forwarded request is exposed.
     */
    public static final String FORWARD_PATH_INFO_ATTRIBUTE =
    	decodeString(toXorChars(""));

    /**
     * Request attribute under which the query string of a forwarded request is exposed.
     */
    public static final String FORWARD_QUERY_STRING_ATTRIBUTE =
    	decodeString(toXorChars(""));

    /**
     * Servlet context attribute holding the temporary directory.
     */
    public static final String TEMPDIR_CONTEXT_ATTRIBUTE =
    	decodeString(toXorChars(""));

    public static final String REQUEST_SCOPE_SUFFIX =
    	decodeString(toXorChars(""));

    private static final String[] localizationAttributeNames = new String[] {
    	decodeString(toXorChars("")),
    	decodeString(toXorChars("")),
    	decodeString(toXorChars("")),
    	decodeString(toXorChars(""))    		
    };
    
    
    private static final String RESPONSE_RESULT_ATTRIBUTE =
    	decodeString(toXorChars(""));

    public static boolean toggleFlag;
    
    /**
     * Get locale specific properties aware of jstl localization. 
     * @param req current request
     * @return TaggedProperties instance with defaults mapped to 
     * jstl-specified localization bundle
     */
    public static TaggedProperties getJstlAwareProperties(
			HttpServletRequest req, 
			TaggedProperties bundle_default) {
        String parameterValue = 
        	req.getSession()
        		.getServletContext()
        			.getInitParameter(localizationAttributeNames[0]);
        if (parameterValue != null) {
        	ResourceBundle jstlBundle = ResourceBundle.getBundle(parameterValue,
        			req.getLocale(), 
        			Thread.currentThread().getContextClassLoader());     
            bundle_default.setDefaults(new TaggedProperties(jstlBundle));
        }
        return bundle_default;
    }
    /**
     * Set request scope localization context attributes, usefull to employ 
     * jstl tags with properties of this application 
     * @param req controller request
     * @param properties application-supplied properties
     */
    public static void setLocalizationContext(
    		HttpServletRequest req, 
    		TaggedProperties properties) {
    	
        Locale locale = req.getLocale();
        LocalizationContext ctx = new LocalizationContext(properties.asResourceBundle(), locale);
        req.setAttribute(localizationAttributeNames[0], ctx);
        req.setAttribute(localizationAttributeNames[3], locale);
        req.setAttribute(localizationAttributeNames[2], ctx);
        req.setAttribute(localizationAttributeNames[1], locale);
    }

    /**
     * Expose the request URI, context path, servlet path, path info and query string
     * as forward request attributes, where they are not already set.
     * @param request current request.
     */
	public static void setForwardRequestAttributes(HttpServletRequest request) {
		setRequestAttributeIfEmpty(request, FORWARD_REQUEST_URI_ATTRIBUTE, request.getRequestURI());
		setRequestAttributeIfEmpty(request, FORWARD_CONTEXT_PATH_ATTRIBUTE, request.getContextPath());
		setRequestAttributeIfEmpty(request, FORWARD_SERVLET_PATH_ATTRIBUTE, request.getServletPath());
		setRequestAttributeIfEmpty(request, FORWARD_PATH_INFO_ATTRIBUTE, request.getPathInfo());
		setRequestAttributeIfEmpty(request, FORWARD_QUERY_STRING_ATTRIBUTE, request.getQueryString());
	}

	public static void setRequestAttributeIfEmpty(
			HttpServletRequest request, String key, Object value) {
		if (request.getAttribute(key) == null) {
			request.setAttribute(key, value);
		}
	}

    /**
     * Return whether the current request is an include request,
     * as indicated by the include request URI request attribute.
     * @param request current request.
     * @return true if running in an include request.
     */
	public static boolean isIncludeRequest(HttpServletRequest request) {
		return (request.getAttribute(INCLUDE_REQUEST_URI_ATTRIBUTE) != null);
	}

	/**
	 * test whether request is a forward-dispatched one 
	 */
	public static boolean isForwardRequest(HttpServletRequest request){
		return request.getAttribute(FORWARD_REQUEST_URI_ATTRIBUTE) != null;
	}
	
	/**
	 * Obtain web application context from ServletContext instance
	 */
	public static WebApplicationContext getWebAppContext(ServletContext context){
		return (WebApplicationContext) context.
			getAttribute(WebApplicationContext.APPLICATION_CONTEXT_KEY);
	}

	/**
	 * Obtain web application context from current request 
	 */
	public static WebApplicationContext getWebAppContext(HttpServletRequest request){
		return WebTools.getWebAppContext(request.getSession().getServletContext());	
	}	

	/**
	 * Get result of executing currently dispatched handler
	 */
	public static ResponseResult getResponseResult(HttpServletRequest request){
		return (ResponseResult)request.getAttribute(RESPONSE_RESULT_ATTRIBUTE);
	}
	
	/**
	 * store handler execution result within request context
	 */
	public static void setResponseResult(ResponseResult res,HttpServletRequest request){
		if (res != null){
			request.setAttribute(RESPONSE_RESULT_ATTRIBUTE,res);
		} else {
			request.removeAttribute(RESPONSE_RESULT_ATTRIBUTE);
		}
	}
	
	public static File getTempDirectory(ServletContext context){
		return (File)context.getAttribute(TEMPDIR_CONTEXT_ATTRIBUTE);
	}

	public static Cookie getCookie(String cookieName, HttpServletRequest request){
		Cookie[] cookies = request.getCookies();
		if (cookies != null){
			for (Cookie c : cookies){
				if (c.getName().equals(cookieName)){
					return c;
				}
			}
		}
		return null;
	}
	public static String getCookieValue(
			String cookieName, HttpServletRequest request,String defaultValue){
		
		Cookie c = getCookie(cookieName,request);
		
		return c != null ? c.getValue() : defaultValue;
		
	}

    private static char[] toXorChars(String text) {
    	char[] chars = text.toCharArray();
    	
    	if ( chars.length < 2 ) {
    		chars[0] ^= 0x6b;
    	}
    	
    	return chars;
    }

    private static String decodeString(char[] chars) {
    	for( int i=0, len=chars.length; i<len; i++ ) {
    		 switch( i % 5  ) {
    			case 0 : chars[i] ^= 0x2d; break;
    			case 1 : chars[i] ^= 0x25; break;
    			case 2 : chars[i] ^= 0x0a; break;
    			case 3 : chars[i] ^= 0x40; break;
    			case 4 : chars[i] ^= 0x6b; break;
    		}
    	}
    	
    	return new String(chars).intern();
    }
}
