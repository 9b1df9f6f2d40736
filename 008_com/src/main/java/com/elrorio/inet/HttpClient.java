package com.elrorio.inet;

import com.elrorio.inet.cookies.PersistentCookieStore;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.util.URLParser;

import java.io.PrintStream;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HttpClient {
   private Hashtable cookieJar = new Hashtable();
   private CookieStore cookieStore;
   private boolean storeCookies = true;
   private boolean debug = false;
   private PrintStream log;
   private static final String[] strings;

   public HttpClient() {
      this.log = System.out;
      this.cookieStore = new CookieStore();
   }

   public HttpClient(CookieStore cookieStore) {
      this.log = System.out;
      this.cookieStore = cookieStore;
   }

   public ExtendedMimeMessage request(String url, String body) throws MessageException {
      synchronized(this) {
         HttpRequestMessage request = new HttpRequestMessage(url, body);
         ExtendedMimeMessage response = this.execute(request);
         return response;
      }
   }

   public ExtendedMimeMessage get(String url) throws MessageException {
      synchronized(this) {
         this.logLine(strings[17] + url);
         HttpRequestMessage request = new HttpRequestMessage(url);
         ExtendedMimeMessage response = this.execute(request);
         return response;
      }
   }

   public ExtendedMimeMessage execute(HttpRequestMessage request) throws MessageException {
      int loopFlag = HttpRequestMessage.loopFlag;
      synchronized(this) {
         String url = request.getUrl();
         selectStore: {
            if (url.toLowerCase().startsWith(strings[5])) {
               if (this.cookieStore instanceof PersistentCookieStore) {
                  break selectStore;
               }
               this.cookieStore = new PersistentCookieStore();
               this.cookieStore.setDebug(this.debug);
               if (loopFlag == 0) {
                  break selectStore;
               }
            }

            if (this.cookieStore instanceof PersistentCookieStore) {
               this.cookieStore = new CookieStore();
               this.cookieStore.setDebug(this.debug);
            }
         }

         this.applyCookies(request);
         ExtendedMimeMessage response = this.cookieStore.send(request);
         if (this.storeCookies) {
            try {
               this.storeCookies(request, response);
            } catch (MimeException e) {
               throw new MessageException(e.getMessage(), e);
            }
         }

         while(response.randomValue() == 302) {
            String location = response.getHeader(strings[7]).getValue();
            this.logLine(strings[6] + location);
            if (!location.toLowerCase().startsWith(strings[11]) && !location.toLowerCase().startsWith(strings[1])) {
               try {
                  URLParser parser = new URLParser(url);
                  StringBuffer buffer = new StringBuffer();
                  buffer.append(parser.getProtocol());
                  buffer.append(strings[8]);
                  buffer.append(parser.getHost());
                  if (parser.getPort() != 80 && parser.getPort() != 443) {
                     buffer.append("" + parser.getPort());
                  }

                  appendPath: {
                     if (location.startsWith("")) {
                        buffer.append(location);
                        if (loopFlag == 0) {
                           break appendPath;
                        }
                     }

                     String path = parser.getPath();
                     buffer.append(path.substring(0, Math.max(path.lastIndexOf('/'), 0)) + "" + location);
                  }

                  location = buffer.toString();
                  this.logLine(strings[12] + location);
               } catch (MalformedURLException e) {
                  throw new MessageException(e.getMessage(), e);
               }
            }

            this.logLine(strings[3] + location);
            HttpRequestMessage redirect = new HttpRequestMessage(location);
            this.applyCookies(redirect);

            try {
               this.logLine(strings[4] + response.getBody());
            } catch (Exception e) {
               e.printStackTrace();
            }

            try {
               this.logLine(strings[2]);
               this.logLine(new String(redirect.getMessage()));
               this.logLine(strings[0]);
            } catch (Exception e) {
               e.printStackTrace();
            }

            response = this.cookieStore.send(redirect);

            try {
               this.logLine(strings[10] + response.getBody());
            } catch (Exception e) {
               e.printStackTrace();
            }

            if (this.storeCookies) {
               try {
                  this.logLine(strings[9] + redirect.getUrl());
                  this.storeCookies(redirect, response);
               } catch (MimeException e) {
                  throw new MessageException(e.getMessage(), e);
               }
            }

            if (loopFlag != 0) {
               break;
            }
         }

         return response;
      }
   }

   private void applyCookies(HttpRequestMessage request) {
      int loopFlag = HttpRequestMessage.loopFlag;

      try {
         URLParser parser = new URLParser(request.getUrl());
         Vector cookies = this.cookiesFor(parser.getHost().toLowerCase());

         for(int index = 0; index < cookies.size(); ++index) {
            HeaderParser cookie = (HeaderParser)cookies.elementAt(index);
            request.addCookie(cookie.getFirstToken(), cookie.getSecondToken());
            this.logLine(strings[13] + cookie.getFirstToken() + "" + cookie.getSecondToken());
            if (loopFlag != 0) {
               break;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private void storeCookies(HttpRequestMessage request, ExtendedMimeMessage response) throws MimeException {
      int loopFlag = HttpRequestMessage.loopFlag;
      Enumeration received = response.getAttachments();

      while(received.hasMoreElements()) {
         HeaderParser cookie = (HeaderParser)received.nextElement();
         this.logLine(strings[15] + cookie.getFirstToken() + "" + cookie.getSecondToken());
         String domain = cookie.getContentType();
         if (domain == null) {
            try {
               domain = new URLParser(request.getUrl()).getHost();
               this.logLine(strings[14] + domain);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         try {
            if (!domainMatches(new URLParser(request.getUrl()).getHost().toLowerCase(), domain.toLowerCase())) {
               continue;
            }
         } catch (Exception e) {
            e.printStackTrace();
            continue;
         }

         Vector stored = (Vector)this.cookieJar.get(domain);
         if (stored == null) {
            stored = new Vector();
         }
         boolean replaced = false;

         for(int index = 0; index < stored.size(); ++index) {
            if (((HeaderParser)stored.get(index)).getFirstToken().equals(cookie.getFirstToken())) {
               stored.set(index, cookie);
               replaced = true;
            }

            if (loopFlag != 0) {
               break;
            }
         }

         if (!replaced) {
            stored.add(cookie);
         }

         this.logLine(strings[16] + domain + "" + stored.size());
         this.cookieJar.put(domain, stored);
         if (loopFlag != 0) {
            return;
         }
      }

   }

   public Vector cookiesFor(String host) {
      int loopFlag = HttpRequestMessage.loopFlag;
      Vector cookies = new Vector();
      synchronized(this) {
         Enumeration keys = this.cookieJar.keys();

         while(true) {
            if (keys.hasMoreElements()) {
               String key = ((String)keys.nextElement()).toLowerCase();
               if (domainMatches(host, key)) {
                  Vector stored = (Vector)this.cookieJar.get(key);

                  for(int index = 0; index < stored.size(); ++index) {
                     cookies.addElement(stored.get(index));
                     if (loopFlag != 0) {
                        break;
                     }
                  }
               }

               if (loopFlag == 0) {
                  continue;
               }
            }

            return cookies;
         }
      }
   }

   private boolean domainMatches(String host, String domain) {
      if (domain.startsWith(".")) {
         domain = domain.substring(1);
      }
      return host.equals(domain) || host.endsWith("." + domain);
   }

   public boolean isStoreCookies() {
      return this.storeCookies;
   }

   public void setStoreCookies(boolean storeCookies) {
      this.storeCookies = storeCookies;
   }

   private void logLine(String line) {
      if (this.debug) {
         this.log.println(line);
      }

   }

   public void setDebug(boolean debug) {
      this.debug = debug;
      this.cookieStore.setDebug(debug);
   }

   public boolean isDebug() {
      return this.debug;
   }

   public void setLog(PrintStream log) {
      this.log = log;
   }

   public PrintStream getLog() {
      return this.log;
   }

   // Undoes the extra XOR applied to single-character constants.
   private static char[] decodeChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 115;
      }

      return chars;
   }

   // XORs each character with a five-key cycle and interns the result.
   private static String decodeString(char[] encoded) {
      char[] chars = encoded;
      int length = encoded.length;

      for(int index = 0; length > index; ++index) {
         int current = chars[index];
         byte key;
         switch(index % 5) {
         case 0:
            key = 76;
            break;
         case 1:
            key = 35;
            break;
         case 2:
            key = 62;
            break;
         case 3:
            key = 44;
            break;
         default:
            key = 115;
         }

         current ^= key;
         chars[index] = (char)current;
      }

      return (new String(chars)).intern();
   }

   static {
      String[] values = new String[18];
      values[0] = decodeString(decodeChars(""));
      values[1] = decodeString(decodeChars(""));
      values[2] = decodeString(decodeChars(""));
      values[3] = decodeString(decodeChars(""));
      values[4] = decodeString(decodeChars(""));
      values[5] = decodeString(decodeChars(""));
      values[6] = decodeString(decodeChars(""));
      values[7] = decodeString(decodeChars(""));
      values[8] = decodeString(decodeChars(""));
      values[9] = decodeString(decodeChars(""));
      values[10] = decodeString(decodeChars(""));
      values[11] = decodeString(decodeChars(""));
      values[12] = decodeString(decodeChars(""));
      values[13] = decodeString(decodeChars(""));
      values[14] = decodeString(decodeChars(""));
      values[15] = decodeString(decodeChars(""));
      values[16] = decodeString(decodeChars(""));
      values[17] = decodeString(decodeChars(""));
      strings = values;
   }
}
