package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.common.WebConfiguration;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.rewrite.handler.Rule;

public class HttpsRedirectRule extends Rule {
    private final WebConfiguration config;

    public HttpsRedirectRule(WebConfiguration config) {
        this.config = config;
        setHandling(true);
        setTerminating(true);
    }

   @Override
   public String matchAndApply(String target, HttpServletRequest request, HttpServletResponse response) throws IOException {
    try {
         boolean redirect = !request.isSecure() && config != null && config.isRedirectHttp() && config.isHttpsEnabled();
         return redirect ? sendRedirect(target, request, response) : null;
      }catch (IOException e){
         throw unwrap(e);
      }
   }

   private String sendRedirect(String target, HttpServletRequest request, HttpServletResponse response) throws IOException {
      String requestURI = request.getRequestURI();
        String queryString = request.getQueryString();

        try {
         String decodedPath = URLDecoder.decode(requestURI, StandardCharsets.UTF_8.name());
         String decodedQuery = queryString != null ? URLDecoder.decode(queryString, StandardCharsets.UTF_8.name()) : null;

         String secureUrl = ServerUrlBuilder.buildUrlWithQuery(config, decodedPath, decodedQuery, request, true);
         response.sendRedirect(response.encodeRedirectURL(secureUrl));

         return target;
      }catch (IOException e){
         throw unwrap(e);
      }
   }

   private static IOException unwrap (IOException e){
      return e;
   }
}
