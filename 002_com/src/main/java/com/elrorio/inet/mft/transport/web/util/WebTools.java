package com.elrorio.inet.mft.transport.web.util;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.util.TaggedProperties;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.jstl.fmt.LocalizationContext;

/**
 * Static request helpers. The constants are the standard Servlet include and forward attribute
 * names.
 */
public class WebTools {
   /**
    * This suffix should be added to a scope name to use the request scope.
    */
   public static final String REQUEST_SCOPE_SUFFIX = ".request";

   /**
    * Request attribute holding the include request_uri.
    */
   public static final String INCLUDE_REQUEST_URI_ATTRIBUTE = "javax.servlet.include.request_uri";

   /**
    * Request attribute holding the include context_path.
    */
   public static final String INCLUDE_CONTEXT_PATH_ATTRIBUTE = "javax.servlet.include.context_path";

   /**
    * Request attribute holding the include servlet_path.
    */
   public static final String INCLUDE_SERVLET_PATH_ATTRIBUTE = "javax.servlet.include.servlet_path";

   /**
    * Request attribute holding the include path_info.
    */
   public static final String INCLUDE_PATH_INFO_ATTRIBUTE = "javax.servlet.include.path_info";

   /**
    * Request attribute holding the include query_string.
    */
   public static final String INCLUDE_QUERY_STRING_ATTRIBUTE = "javax.servlet.include.query_string";

   /**
    * Request attribute holding the forward request_uri.
    */
   public static final String FORWARD_REQUEST_URI_ATTRIBUTE = "javax.servlet.forward.request_uri";

   /**
    * Request attribute holding the forward context_path.
    */
   public static final String FORWARD_CONTEXT_PATH_ATTRIBUTE = "javax.servlet.forward.context_path";

   /**
    * Request attribute holding the forward servlet_path.
    */
   public static final String FORWARD_SERVLET_PATH_ATTRIBUTE = "javax.servlet.forward.servlet_path";

   /**
    * Request attribute holding the forward path_info.
    */
   public static final String FORWARD_PATH_INFO_ATTRIBUTE = "javax.servlet.forward.path_info";

   /**
    * Request attribute holding the forward query_string.
    */
   public static final String FORWARD_QUERY_STRING_ATTRIBUTE = "javax.servlet.forward.query_string";

   private static final String RESPONSE_RESULT_ATTRIBUTE = "responseResult";

   /**
    * Sets the configured JSTL resource bundle, if any, as defaults of the given properties.
    *
    * @param httpRequest    Http request.
    * @param taggedProperties Properties to extend.
    * @return the given properties.
    */
   public static TaggedProperties getJstlAwareProperties(HttpServletRequest httpRequest,
                                                         TaggedProperties taggedProperties)
   {
      // getSession() with no argument creates a session if none exists yet.
      ServletContext servletContext = httpRequest.getSession().getServletContext();
      String parameter = servletContext.getInitParameter("javax.servlet.jsp.jstl.fmt.localizationContext");
      // Without this init parameter the properties are returned unchanged.
      if (parameter != null) {  // jstl is used
         ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
         Locale locale = httpRequest.getLocale();
         // Uses the context class loader so bundles packaged with the web application are found.
         // Throws MissingResourceException if no bundle exists for the name.
         ResourceBundle resourceBundle = ResourceBundle.getBundle(parameter, locale, classLoader);
         taggedProperties.setDefaults(new TaggedProperties(resourceBundle));
      }
      return taggedProperties;
   }

   /**
    * Stores the context and locale under both the plain names and the ".request"-suffixed names.
    * The suffixed entries are the request-scope form. The locale comes from the request, or the
    * server default if none is sent.
    */
   public static void setLocalizationContext(HttpServletRequest httpRequest, TaggedProperties taggedProperties) {
      Locale locale = httpRequest.getLocale();
      LocalizationContext localizationContext = new LocalizationContext(taggedProperties.asResourceBundle(), locale);
      httpRequest.setAttribute("javax.servlet.jsp.jstl.fmt.localizationContext", localizationContext);
      httpRequest.setAttribute("javax.servlet.jsp.jstl.fmt.locale", locale);
      httpRequest.setAttribute("javax.servlet.jsp.jstl.fmt.localizationContext" + REQUEST_SCOPE_SUFFIX, localizationContext);
      httpRequest.setAttribute("javax.servlet.jsp.jstl.fmt.locale" + REQUEST_SCOPE_SUFFIX, locale);
   }

   /**
    * Expose the JSP forward request attributes for the forward URL, if not available already.
    */
   public static void setForwardRequestAttributes(HttpServletRequest httpRequest) {
      // Only attributes that are absent get filled, so a second forward keeps the first request's
      // values. Path info and query string may be null. setAttribute with null acts as removal, so
      // those keys stay absent.
      setRequestAttributeIfEmpty(httpRequest, FORWARD_REQUEST_URI_ATTRIBUTE, httpRequest.getRequestURI());
      setRequestAttributeIfEmpty(httpRequest, FORWARD_CONTEXT_PATH_ATTRIBUTE, httpRequest.getContextPath());
      setRequestAttributeIfEmpty(httpRequest, FORWARD_SERVLET_PATH_ATTRIBUTE, httpRequest.getServletPath());
      setRequestAttributeIfEmpty(httpRequest, FORWARD_PATH_INFO_ATTRIBUTE, httpRequest.getPathInfo());
      setRequestAttributeIfEmpty(httpRequest, FORWARD_QUERY_STRING_ATTRIBUTE, httpRequest.getQueryString());
   }

   /**
    * Any existing non-null value is kept, an empty string included. "Empty" here means absent.
    */
   public static void setRequestAttributeIfEmpty(HttpServletRequest httpRequest, String name, Object value) {
      if (httpRequest.getAttribute(name) == null)
         httpRequest.setAttribute(name, value);
   }

   /**
    * The container sets the include request_uri attribute only while a RequestDispatcher include
    * is active.
    */
   public static boolean isIncludeRequest(HttpServletRequest httpRequest) {
      return httpRequest.getAttribute(INCLUDE_REQUEST_URI_ATTRIBUTE) != null;
   }

   /**
    * Statically get the WebApplicationContext stored in the servlet context.
    *
    * @param servletContext - servlet context.
    * @return WebApplicationContext from ServletContext
    */
   public static WebApplicationContext getWebAppContext(final ServletContext servletContext) {
      // Returns null when nothing is stored under the key.
      return (WebApplicationContext) servletContext.getAttribute(WebApplicationContext.APPLICATION_CONTEXT_KEY);
   }

   public static ResponseResult getResponseResult(HttpServletRequest request) {
      // Returns null when no result was attached to the request.
      return (ResponseResult) request.getAttribute(RESPONSE_RESULT_ATTRIBUTE);
   }
}
