package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.rewrite.handler.Rule;

public class PatternRedirectRule extends Rule {

   private static final String[] strings;

   // decodes the XOR-encoded literals: two blocks of length-prefixed chunks, each block with its own key
   static {
      String[] decoded = new String[5];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      int chunkLength = 8;
      int key = 98;
      boolean lastBlock = false;
      int index = 0;
      while (true) {
         char[] chars = data.substring(index, index + chunkLength).toCharArray();
         int pos = 0;
         do {
            int mask;
            switch (pos % 7) {
               case 0:
                  mask = 75;
                  break;
               case 1:
                  mask = 98;
                  break;
               case 2:
                  mask = 66;
                  break;
               case 3:
                  mask = 29;
                  break;
               case 4:
                  mask = 124;
                  break;
               case 5:
                  mask = 24;
                  break;
               default:
                  mask = 67;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
         } while (pos < chars.length);
         decoded[count++] = new String(chars).intern();
         index += chunkLength;
         if (index < dataLength) {
            chunkLength = data.charAt(index);
            index++;
         } else if (!lastBlock) {
            data = "";
            dataLength = data.length();
            chunkLength = 3;
            key = 89;
            index = 0;
            lastBlock = true;
         } else {
            break;
         }
      }
      strings = decoded;
   }


    private final WebConfiguration configuration;
    private final Pattern pattern;

    private final String target;

    private final String method;

    /**
     * Creates a rule that redirects requests of the encoded method matching the encoded pattern.
     */
    public static PatternRedirectRule create(WebConfiguration configuration) {
        return new PatternRedirectRule(configuration, strings[2], strings[3], strings[4]);
    }

    private PatternRedirectRule(WebConfiguration configuration, String pattern, String uri, String method) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        this.pattern = Pattern.compile(pattern);
        this.target = uri;
        this.method = method.toUpperCase(Locale.ENGLISH);
        setHandling(true);
        setTerminating(true);
    }

    @Override
   public String matchAndApply(String target, HttpServletRequest request, HttpServletResponse response) throws IOException {
      if(!method.equals(request.getMethod())){
         return null;
      }else{
         try {
            Matcher matcher = pattern.matcher(target);
            if(!matcher.matches() || "".equals(request.getPathInfo())){
               return null;
            }else {
               return buildTarget(request, response, matcher);
            }
         }catch (IOException e2){
            throw unwrap(e2);
         }
      }
    }

   private String buildTarget(HttpServletRequest request, HttpServletResponse response, Matcher matcher) throws IOException {
        String target = this.target;
         boolean debugEnabled = FailoverService.isDebugMode();
      for (int i = 1; i <= matcher.groupCount(); i++) {
            target = target.replaceAll(strings[1] + i, matcher.group(i));
            if(debugEnabled){
               return target;
            }
      }
        sendRedirect(target, request, response);
        return target;
    }

   private void sendRedirect(String originalUrl, HttpServletRequest request, HttpServletResponse response) throws IOException {
      String redirectUrl = ServerUrlBuilder.buildUrl(configuration, originalUrl, request, request.isSecure());
      response.resetBuffer();
      response.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);
      response.setHeader(strings[0], response.encodeRedirectURL(redirectUrl));
   }

   private static IOException unwrap(IOException e){
      return e;
   }
}
