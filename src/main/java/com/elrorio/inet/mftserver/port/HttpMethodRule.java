package com.elrorio.inet.mftserver.port;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.rewrite.handler.PatternRule;

public class HttpMethodRule extends PatternRule {
    private final String method;

    public HttpMethodRule(String method, String pattern) {
        this.method = method;
        setPattern(pattern);
    }

    @Override
    public String matchAndApply(String target, HttpServletRequest request, HttpServletResponse response)
        throws IOException {
        try {
         if(!request.getMethod().equalsIgnoreCase(method)){
            return null;
         }
         return super.matchAndApply(target, request, response);
      }catch (IOException e){
         throw unwrap(e);
      }
    }

   @Override
   protected String apply(String target, HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
        return target;
    }

   private static IOException unwrap (IOException e){
      return e;
   }
}
