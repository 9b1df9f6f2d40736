package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.servlet.AbstractServlet;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Clock;
import com.elrorio.util.EventBus;

import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractController extends AbstractServlet implements Controller {

   private static final String METHOD_GET = decode("");

   private static final String METHOD_POST = decode("");

   private static final String HEADER_PRAGMA = decode("");

   private static final String HEADER_EXPIRES = decode("");

   private static final String HEADER_CACHE_CONTROL = decode("");

   private EventBus applicationContext;

   private boolean useExpiresHeader;

   private boolean useCacheControlHeader;

   private int cacheSeconds;

   public static boolean cacheFallbackEnabled;

   private static final String[] STRINGS = {
      decode(""), decode(""), decode(""), decode(""), decode("")
   };

   // Strings are stored XOR-encoded and decoded when the class is loaded.
   private static String decode(String s) {
      char[] chars = s.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 13;
               break;
            case 1:
               key = 90;
               break;
            case 2:
               key = 22;
               break;
            case 3:
               key = 58;
               break;
            default:
               key = 50;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   protected AbstractController() {
      this(Logger.getLogger(AbstractController.class.getName()));
   }

   @Override
   public void init(ServletConfig config) throws ServletException {
      super.init(config);
      applicationContext = WebTools.getWebAppContext(config.getServletContext()).getApplicationContext();
      if (applicationContext == null) {
         throw new ServletException(STRINGS[4]);
      }
   }

   @Override
   public void destroy() {
      applicationContext = null;
      super.destroy();
   }

   protected AbstractController(Logger log) {
      super(log);
      setUseExpiresHeader(true);
      setUseCacheControlHeader(true);
      setCacheSeconds(-1);
   }

   public boolean isUseExpiresHeader() {
      return useExpiresHeader;
   }

   public void setUseExpiresHeader(boolean useExpiresHeader) {
      this.useExpiresHeader = useExpiresHeader;
   }

   public boolean isUseCacheControlHeader() {
      return useCacheControlHeader;
   }

   public void setUseCacheControlHeader(boolean useCacheControlHeader) {
      this.useCacheControlHeader = useCacheControlHeader;
   }

   public void setCacheSeconds(int cacheSeconds) {
      this.cacheSeconds = cacheSeconds;
   }

   protected EventBus getApplicationContext() {
      return applicationContext;
   }

   @Override
   protected void doService(HttpServletRequest request, HttpServletResponse response) throws Exception {
      applyCacheSeconds(response, cacheSeconds);
      handleRequest(request, response).render(request, response);
   }

   protected final void applyCacheSeconds(HttpServletResponse response, int cacheSeconds) {
      if (cacheSeconds > 0) {
         cacheForSeconds(response, cacheSeconds);
         if (!cacheFallbackEnabled) {
            return;
         }
      }
      if (cacheSeconds == 0) {
         preventCaching(response);
      }
   }

   protected boolean isGetMethod(HttpServletRequest request) {
      return METHOD_GET.equals(request.getMethod());
   }

   protected boolean isPostMethod(HttpServletRequest request) {
      return METHOD_POST.equals(request.getMethod());
   }

   private void cacheForSeconds(HttpServletResponse response, int cacheSeconds) {
      if (isUseExpiresHeader()) {
         response.setDateHeader(HEADER_EXPIRES, Clock.now() + cacheSeconds * 1000L);
      }
      if (isUseCacheControlHeader()) {
         response.setHeader(HEADER_CACHE_CONTROL, STRINGS[0] + cacheSeconds);
      }
   }

   private void preventCaching(HttpServletResponse response) {
      response.setHeader(HEADER_PRAGMA, STRINGS[3]);
      if (isUseExpiresHeader()) {
         response.setDateHeader(HEADER_EXPIRES, 1L);
      }
      if (isUseCacheControlHeader()) {
         response.setHeader(HEADER_CACHE_CONTROL, STRINGS[2]);
         response.addHeader(HEADER_CACHE_CONTROL, STRINGS[1]);
      }
   }
}
