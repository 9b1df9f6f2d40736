package com.elrorio.inet.http;

import com.elrorio.inet.mime.MimeBodyPart;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeaders;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.URLParser;
import com.elrorio.util.ByteBuffer;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HttpRequest extends MimeBodyPart implements Serializable {
   private static final byte CR = 13;
   private static final byte LF = 10;
   private String proxyHost;
   private int timeout;
   private String url;
   private String method;
   private String httpVersion;
   private boolean encoding;
   private Hashtable cookies;
   private Vector parameters;
   private String username;
   private String password;
   static final String[] percentEncodings;
   private static final String[] STRINGS = new String[]{unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")),
         unscramble(toChars("")), unscramble(toChars("")),
         unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")),
         unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")),
         unscramble(toChars("")), unscramble(toChars("")),
         unscramble(toChars("")), unscramble(toChars("")),
         unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")),
         unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars(""))};

   public HttpRequest(String url) throws HttpException {
      this(url, STRINGS[1]);
   }

   public HttpRequest(String url, String method) throws HttpException {
      super();
      this.encoding = true;
      this.cookies = new Hashtable();
      this.parameters = new Vector();
      this.method = STRINGS[1];
      this.httpVersion = STRINGS[0];
      this.method = method.toUpperCase();

      try {
         this.setUrl(url);
         this.setHeaderValue(STRINGS[2], STRINGS[3]);
         URLParser parser = new URLParser(url);
         this.updateHostHeader();
      } catch (MalformedURLException e) {
         throw new HttpException(e.getMessage(), e);
      } catch (MimeException e) {
         throw new HttpException(e.getMessage(), e);
      }
   }

   public void setProxyHost(String proxyHost) {
      synchronized(this) {
         this.proxyHost = proxyHost;

         try {
            this.updateHostHeader();
         } catch (Exception e) {
            ;
         }

      }
   }

   public String getProxyHost() {
      return this.proxyHost;
   }

   public void setTimeout(int timeout) {
      this.timeout = timeout;
   }

   public int getTimeout() {
      return this.timeout;
   }

   public String getUsername() {
      return this.username;
   }

   public void setCredentials(String username, String password) {
      synchronized(this) {
         this.username = username;
         this.password = password;
      }
   }

   public void addCookie(String name, String value) {
      boolean flag = HttpException.controlFlag;
      this.cookies.put(name, value);

      try {
         MimeHeaders header = new MimeHeaders();
         header.setName(STRINGS[19]);
         Enumeration names = this.cookies.keys();
         StringBuffer cookieValue = new StringBuffer();
         while (names.hasMoreElements()) {
            String cookieName = (String)names.nextElement();
            String cookie = (String)this.cookies.get(cookieName);
            cookieValue.append(cookieName);
            cookieValue.append("");
            cookieValue.append(cookie);
            if (names.hasMoreElements()) {
               cookieValue.append(STRINGS[18]);
            }

            if (flag) {
               break;
            }
         }

         header.setValue(cookieValue.toString());
         this.setHeader(header);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void addHeader(MimeHeaders header) {
      header.setWrapEnabled(false);
      super.addHeader(header);
   }

   @Override
   public void addHeaderValue(String name, String value) throws MimeException {
      MimeHeaders header = new MimeHeaders(name, value);
      header.setWrapEnabled(false);
      super.addHeader(header);
   }

   @Override
   public void setHeader(MimeHeaders header) {
      header.setWrapEnabled(false);
      super.setHeader(header);
   }

   @Override
   public void setHeaderValue(String name, String value) throws MimeException {
      MimeHeaders header = new MimeHeaders(name, value);
      header.setWrapEnabled(false);
      super.setHeader(header);
   }

   public void addParameter(FormField field) {
      this.parameters.add(field);
   }

   public void putParameter(FormField field) {
      boolean flag = HttpException.controlFlag;
      String name = field.getName();
      boolean found = false;
      int index = 0;

      while (index < this.parameters.size()) {
         FormField existing = (FormField)this.parameters.get(index);
         if (existing.getName().equals(name)) {
            this.parameters.set(index, field);
            found = true;
         }

         ++index;
         if (flag) {
            break;
         }
      }

      if (!found) {
         this.addParameter(field);
      }

   }

   public void setParameter(String name, String value) {
      this.putParameter(new FormField(name, value));
   }

   public void appendParameter(String name, String value) {
      this.addParameter(new FormField(name, value));
   }

   public void clearParameters() {
      this.parameters.clear();
   }

   public void clearCookies() {
      this.cookies.clear();
   }

   public Enumeration randomSuffix() {
      return this.parameters.elements();
   }

   public void setBasicAuth(String username, String password) throws HttpException {
      synchronized(this) {
         try {
            String credentials = username + ':' + password;
            Base64 base64 = new Base64();
            String encoded = new String(base64.encode(credentials.getBytes()));
            this.setHeader(new MimeHeaders(STRINGS[7], STRINGS[4] + encoded));
         } catch (MimeException e) {
            throw new HttpException(e.getMessage(), e);
         }
      }
   }

   public void setUserAgent(String userAgent) throws HttpException {
      try {
         this.setHeader(new MimeHeaders(STRINGS[6], userAgent));
      } catch (MimeException e) {
         throw new HttpException(e.getMessage(), e);
      }
   }

   public String getUserAgent() {
      MimeHeaders header = this.findHeader(STRINGS[6]);
      return header == null ? null : header.getQuotedValue();
   }

   public void indexOfHeader(String method) {
      if (method != null) {
         synchronized(this) {
            this.method = method.toUpperCase();
         }
      }
   }

   public String getMethod() {
      return this.method;
   }

   public void setUrl(String url) {
      synchronized(this) {
         try {
            URLParser parser = new URLParser(url);
            parser.getQuery();
         } catch (Exception e) {
            ;
         }

         this.url = url;

         try {
            this.updateHostHeader();
         } catch (Exception e) {
            ;
         }

      }
   }

   public String getUrl() {
      return this.url;
   }

   private String getCurrentUrl() {
      if (this.getProxyHost() != null) {
         URLParser parser = null;

         try {
            parser = new URLParser(this.url);
         } catch (Exception e) {
            e.printStackTrace();
         }

         if (parser.getProtocol().equalsIgnoreCase(STRINGS[8])) {
            return STRINGS[9] + parser.getURLString().substring(8);
         }
      }

      return this.url;
   }

   private void updateHostHeader() throws MalformedURLException, MimeException {
      URLParser parser = new URLParser(this.getCurrentUrl());
      if (parser.getPort() != 80) {
         this.setHeaderValue(STRINGS[17], parser.getHost() + "" + parser.getPort());
         if (!HttpException.controlFlag) {
            return;
         }
      }

      this.setHeaderValue(STRINGS[17], parser.getHost());
   }

   protected String getRequestLine() throws MalformedURLException {
      boolean flag = HttpException.controlFlag;
      StringBuffer line = new StringBuffer();
      build: {
         if (this.getMethod().equals(STRINGS[1])) {
            String currentUrl = this.getCurrentUrl();
            StringBuffer target = new StringBuffer(currentUrl);
            Enumeration fields = this.parameters.elements();
            if (fields.hasMoreElements()) {
               if (this.url.indexOf("") == -1) {
                  target.append("");
                  if (flag) {
                     target.append("");
                  }
               } else {
                  target.append("");
               }
            }

            while (fields.hasMoreElements()) {
               FormField field = (FormField)fields.nextElement();
               target.append(field.isEncoded() ? field.getName() : this.encode(field.getName()));
               target.append("");
               if (field.getValue() != null) {
                  target.append(field.isEncoded() ? field.getValue() : this.encode(field.getValue()));
               }

               if (fields.hasMoreElements()) {
                  target.append("");
               }

               if (flag) {
                  break;
               }
            }

            URLParser parser = new URLParser(target.toString());
            line.append(STRINGS[22]);
            uri: {
               // Proxied requests use the absolute URL
               if (this.getProxyHost() != null) {
                  line.append(parser.getURLString());
                  if (!flag) {
                     break uri;
                  }
               }

               if (!parser.getPath().startsWith("")) {
                  line.append("");
               }

               line.append(parser.getPath());
               String query = parser.getQuery();
               if (query != null) {
                  line.append("");
                  line.append(query);
               }
            }

            if (!flag) {
               break build;
            }
         }

         if (this.getMethod().equals(STRINGS[16])) {
            StringBuffer target = new StringBuffer(this.getUrl());
            URLParser parser = new URLParser(target.toString());
            line.append(STRINGS[21]);
            if (this.getProxyHost() != null) {
               line.append(parser.getURLString());
               if (!flag) {
                  break build;
               }
            }

            if (!parser.getPath().startsWith("")) {
               line.append("");
            }

            line.append(parser.getPath());
            String query = parser.getQuery();
            if (query != null) {
               line.append("");
               line.append(query);
            }
         }
      }

      line.append(STRINGS[20] + this.httpVersion);
      return line.toString();
   }

   protected String encodeParameters() throws HttpException {
      boolean flag = HttpException.controlFlag;
      StringBuffer encoded = new StringBuffer();
      synchronized(this) {
         try {
            Enumeration fields = this.parameters.elements();
            if (fields.hasMoreElements()) {
               if (this.method.equals(STRINGS[1])) {
                  encoded.append("");
               }

               do {
                  if (!fields.hasMoreElements()) {
                     break;
                  }

                  FormField field = (FormField)fields.nextElement();
                  encoded.append(this.encode(field.getName()));
                  String value = field.getValue();
                  if (value != null) {
                     encoded.append("");
                     encoded.append(this.encode(value));
                  }

                  if (fields.hasMoreElements()) {
                     encoded.append("");
                  }
               } while(!flag);
            }
         } catch (Exception e) {
            throw new HttpException(e.getMessage(), e);
         }
      }

      return encoded.toString();
   }

   private void setProxyAuthorization() throws MimeException {
      if (this.username != null) {
         String credentials = this.username + "" + this.password;
         Base64 base64 = new Base64();
         this.setHeaderValue(STRINGS[5], STRINGS[4] + new String(base64.encode(credentials.getBytes())));
      }

   }

   @Override
   public byte[] serialize() throws MimeException {
      if (this.method.equals(STRINGS[16])) {
         try {
            String body = this.encodeParameters();
            if (body != null && body.length() > 0) {
               this.setText(body);
            }

            ByteBuffer message = new ByteBuffer(super.serialize());
            // Blank line separating the headers from the body
            byte[] separator = new byte[]{CR, LF, CR, LF};
            int separatorIndex = message.indexOf(separator);
            ByteBuffer content = message.getBuffer(separatorIndex + separator.length);
            if (this.findHeader(STRINGS[10]) == null) {
               this.setHeader(new MimeHeaders(STRINGS[10], STRINGS[15]));
            }

            if (this.findHeader(STRINGS[14]) == null) {
               this.setHeader(new MimeHeaders(STRINGS[14], Integer.toString(content.toByteArray().length)));
            }
         } catch (HttpException e) {
            throw new MimeException(e.getMessage(), e);
         }
      }

      if (this.proxyHost != null) {
         this.setProxyAuthorization();
         this.setHeaderValue(STRINGS[12], STRINGS[11]);
         if (HttpException.controlFlag) {
            this.setHeaderValue(STRINGS[13], STRINGS[11]);
         }
      } else {
         this.setHeaderValue(STRINGS[13], STRINGS[11]);
      }

      return super.serialize();
   }

   public String getHttpVersion() {
      return this.httpVersion;
   }

   public void setHttpVersion(String httpVersion) {
      this.httpVersion = httpVersion;
   }

   // Percent-encodes a value as UTF-8, or uses URLEncoder when encoding is disabled
   private String encode(String value) {
      boolean flag = HttpException.controlFlag;
      if (!this.encoding) {
         return URLEncoder.encode(value);
      } else {
         StringBuffer encoded = new StringBuffer();
         int length = value.length();
         int index = 0;

         while(index < length) {
            char ch = value.charAt(index);
            next: {
               if ('A' <= ch && ch <= 'Z') {
                  encoded.append((char)ch);
                  if (!flag) {
                     break next;
                  }
               }

               if ('a' <= ch && ch <= 'z') {
                  encoded.append((char)ch);
                  if (!flag) {
                     break next;
                  }
               }

               if ('0' <= ch && ch <= '9') {
                  encoded.append((char)ch);
                  if (!flag) {
                     break next;
                  }
               }

               if (ch == ' ') {
                  encoded.append('+');
                  if (!flag) {
                     break next;
                  }
               }

               if (ch == '-' || ch == '_' || ch == '.' || ch == '!' || ch == '~' || ch == '*' || ch == '\'' || ch == '(' || ch == ')') {
                  encoded.append((char)ch);
                  if (!flag) {
                     break next;
                  }
               }

               if (ch <= 0x7f) {
                  encoded.append(percentEncodings[ch]);
                  if (!flag) {
                     break next;
                  }
               }

               if (ch <= 0x7ff) {
                  encoded.append(percentEncodings[0xc0 | ch >> 6]);
                  encoded.append(percentEncodings[0x80 | ch & 0x3f]);
                  if (flag) {
                     encoded.append(percentEncodings[0xe0 | ch >> 12]);
                     encoded.append(percentEncodings[0x80 | ch >> 6 & 0x3f]);
                     encoded.append(percentEncodings[0x80 | ch & 0x3f]);
                  }
               } else {
                  encoded.append(percentEncodings[0xe0 | ch >> 12]);
                  encoded.append(percentEncodings[0x80 | ch >> 6 & 0x3f]);
                  encoded.append(percentEncodings[0x80 | ch & 0x3f]);
               }
            }

            ++index;
            if (flag) {
               break;
            }
         }

         return encoded.toString();
      }
   }

   public boolean isEncoding() {
      return this.encoding;
   }

   public void setEncoding(boolean encoding) {
      this.encoding = encoding;
   }

   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 44);
      }

      return chars;
   }

   private static String unscramble(char[] chars) {
      int length = chars.length;
      char[] result = chars;
      int index = 0;

      while(length > index) {
         char current = result[index];
         byte key = 44;
         switch(index % 5) {
         case 0:
            key = 95;
            break;
         case 1:
            key = 2;
            break;
         case 2:
            key = 113;
            break;
         case 3:
            key = 76;
         }

         result[index] = (char)(current ^ key);
         ++index;
      }

      return (new String(result)).intern();
   }

   static {
      String[] table = new String[256];
      table[0] = unscramble(toChars(""));
      table[1] = unscramble(toChars(""));
      table[2] = unscramble(toChars(""));
      table[3] = unscramble(toChars(""));
      table[4] = unscramble(toChars(""));
      table[5] = unscramble(toChars(""));
      table[6] = unscramble(toChars(""));
      table[7] = unscramble(toChars(""));
      table[8] = unscramble(toChars(""));
      table[9] = unscramble(toChars(""));
      table[10] = unscramble(toChars(""));
      table[11] = unscramble(toChars(""));
      table[12] = unscramble(toChars(""));
      table[13] = unscramble(toChars(""));
      table[14] = unscramble(toChars(""));
      table[15] = unscramble(toChars(""));
      table[16] = unscramble(toChars(""));
      table[17] = unscramble(toChars(""));
      table[18] = unscramble(toChars(""));
      table[19] = unscramble(toChars(""));
      table[20] = unscramble(toChars(""));
      table[21] = unscramble(toChars(""));
      table[22] = unscramble(toChars(""));
      table[23] = unscramble(toChars(""));
      table[24] = unscramble(toChars(""));
      table[25] = unscramble(toChars(""));
      table[26] = unscramble(toChars(""));
      table[27] = unscramble(toChars(""));
      table[28] = unscramble(toChars(""));
      table[29] = unscramble(toChars(""));
      table[30] = unscramble(toChars(""));
      table[31] = unscramble(toChars(""));
      table[32] = unscramble(toChars(""));
      table[33] = unscramble(toChars(""));
      table[34] = unscramble(toChars(""));
      table[35] = unscramble(toChars(""));
      table[36] = unscramble(toChars(""));
      table[37] = unscramble(toChars(""));
      table[38] = unscramble(toChars(""));
      table[39] = unscramble(toChars(""));
      table[40] = unscramble(toChars(""));
      table[41] = unscramble(toChars(""));
      table[42] = unscramble(toChars(""));
      table[43] = unscramble(toChars(""));
      table[44] = unscramble(toChars(""));
      table[45] = unscramble(toChars(""));
      table[46] = unscramble(toChars(""));
      table[47] = unscramble(toChars(""));
      table[48] = unscramble(toChars(""));
      table[49] = unscramble(toChars(""));
      table[50] = unscramble(toChars(""));
      table[51] = unscramble(toChars(""));
      table[52] = unscramble(toChars(""));
      table[53] = unscramble(toChars(""));
      table[54] = unscramble(toChars(""));
      table[55] = unscramble(toChars(""));
      table[56] = unscramble(toChars(""));
      table[57] = unscramble(toChars(""));
      table[58] = unscramble(toChars(""));
      table[59] = unscramble(toChars(""));
      table[60] = unscramble(toChars(""));
      table[61] = unscramble(toChars(""));
      table[62] = unscramble(toChars(""));
      table[63] = unscramble(toChars(""));
      table[64] = unscramble(toChars(""));
      table[65] = unscramble(toChars(""));
      table[66] = unscramble(toChars(""));
      table[67] = unscramble(toChars(""));
      table[68] = unscramble(toChars(""));
      table[69] = unscramble(toChars(""));
      table[70] = unscramble(toChars(""));
      table[71] = unscramble(toChars(""));
      table[72] = unscramble(toChars(""));
      table[73] = unscramble(toChars(""));
      table[74] = unscramble(toChars(""));
      table[75] = unscramble(toChars(""));
      table[76] = unscramble(toChars(""));
      table[77] = unscramble(toChars(""));
      table[78] = unscramble(toChars(""));
      table[79] = unscramble(toChars(""));
      table[80] = unscramble(toChars(""));
      table[81] = unscramble(toChars(""));
      table[82] = unscramble(toChars(""));
      table[83] = unscramble(toChars(""));
      table[84] = unscramble(toChars(""));
      table[85] = unscramble(toChars(""));
      table[86] = unscramble(toChars(""));
      table[87] = unscramble(toChars(""));
      table[88] = unscramble(toChars(""));
      table[89] = unscramble(toChars(""));
      table[90] = unscramble(toChars(""));
      table[91] = unscramble(toChars(""));
      table[92] = unscramble(toChars(""));
      table[93] = unscramble(toChars(""));
      table[94] = unscramble(toChars(""));
      table[95] = unscramble(toChars(""));
      table[96] = unscramble(toChars(""));
      table[97] = unscramble(toChars(""));
      table[98] = unscramble(toChars(""));
      table[99] = unscramble(toChars(""));
      table[100] = unscramble(toChars(""));
      table[101] = unscramble(toChars(""));
      table[102] = unscramble(toChars(""));
      table[103] = unscramble(toChars(""));
      table[104] = unscramble(toChars(""));
      table[105] = unscramble(toChars(""));
      table[106] = unscramble(toChars(""));
      table[107] = unscramble(toChars(""));
      table[108] = unscramble(toChars(""));
      table[109] = unscramble(toChars(""));
      table[110] = unscramble(toChars(""));
      table[111] = unscramble(toChars(""));
      table[112] = unscramble(toChars(""));
      table[113] = unscramble(toChars(""));
      table[114] = unscramble(toChars(""));
      table[115] = unscramble(toChars(""));
      table[116] = unscramble(toChars(""));
      table[117] = unscramble(toChars(""));
      table[118] = unscramble(toChars(""));
      table[119] = unscramble(toChars(""));
      table[120] = unscramble(toChars(""));
      table[121] = unscramble(toChars(""));
      table[122] = unscramble(toChars(""));
      table[123] = unscramble(toChars(""));
      table[124] = unscramble(toChars(""));
      table[125] = unscramble(toChars(""));
      table[126] = unscramble(toChars(""));
      table[127] = unscramble(toChars(""));
      table[128] = unscramble(toChars(""));
      table[129] = unscramble(toChars(""));
      table[130] = unscramble(toChars(""));
      table[131] = unscramble(toChars(""));
      table[132] = unscramble(toChars(""));
      table[133] = unscramble(toChars(""));
      table[134] = unscramble(toChars(""));
      table[135] = unscramble(toChars(""));
      table[136] = unscramble(toChars(""));
      table[137] = unscramble(toChars(""));
      table[138] = unscramble(toChars(""));
      table[139] = unscramble(toChars(""));
      table[140] = unscramble(toChars(""));
      table[141] = unscramble(toChars(""));
      table[142] = unscramble(toChars(""));
      table[143] = unscramble(toChars(""));
      table[144] = unscramble(toChars(""));
      table[145] = unscramble(toChars(""));
      table[146] = unscramble(toChars(""));
      table[147] = unscramble(toChars(""));
      table[148] = unscramble(toChars(""));
      table[149] = unscramble(toChars(""));
      table[150] = unscramble(toChars(""));
      table[151] = unscramble(toChars(""));
      table[152] = unscramble(toChars(""));
      table[153] = unscramble(toChars(""));
      table[154] = unscramble(toChars(""));
      table[155] = unscramble(toChars(""));
      table[156] = unscramble(toChars(""));
      table[157] = unscramble(toChars(""));
      table[158] = unscramble(toChars(""));
      table[159] = unscramble(toChars(""));
      table[160] = unscramble(toChars(""));
      table[161] = unscramble(toChars(""));
      table[162] = unscramble(toChars(""));
      table[163] = unscramble(toChars(""));
      table[164] = unscramble(toChars(""));
      table[165] = unscramble(toChars(""));
      table[166] = unscramble(toChars(""));
      table[167] = unscramble(toChars(""));
      table[168] = unscramble(toChars(""));
      table[169] = unscramble(toChars(""));
      table[170] = unscramble(toChars(""));
      table[171] = unscramble(toChars(""));
      table[172] = unscramble(toChars(""));
      table[173] = unscramble(toChars(""));
      table[174] = unscramble(toChars(""));
      table[175] = unscramble(toChars(""));
      table[176] = unscramble(toChars(""));
      table[177] = unscramble(toChars(""));
      table[178] = unscramble(toChars(""));
      table[179] = unscramble(toChars(""));
      table[180] = unscramble(toChars(""));
      table[181] = unscramble(toChars(""));
      table[182] = unscramble(toChars(""));
      table[183] = unscramble(toChars(""));
      table[184] = unscramble(toChars(""));
      table[185] = unscramble(toChars(""));
      table[186] = unscramble(toChars(""));
      table[187] = unscramble(toChars(""));
      table[188] = unscramble(toChars(""));
      table[189] = unscramble(toChars(""));
      table[190] = unscramble(toChars(""));
      table[191] = unscramble(toChars(""));
      table[192] = unscramble(toChars(""));
      table[193] = unscramble(toChars(""));
      table[194] = unscramble(toChars(""));
      table[195] = unscramble(toChars(""));
      table[196] = unscramble(toChars(""));
      table[197] = unscramble(toChars(""));
      table[198] = unscramble(toChars(""));
      table[199] = unscramble(toChars(""));
      table[200] = unscramble(toChars(""));
      table[201] = unscramble(toChars(""));
      table[202] = unscramble(toChars(""));
      table[203] = unscramble(toChars(""));
      table[204] = unscramble(toChars(""));
      table[205] = unscramble(toChars(""));
      table[206] = unscramble(toChars(""));
      table[207] = unscramble(toChars(""));
      table[208] = unscramble(toChars(""));
      table[209] = unscramble(toChars(""));
      table[210] = unscramble(toChars(""));
      table[211] = unscramble(toChars(""));
      table[212] = unscramble(toChars(""));
      table[213] = unscramble(toChars(""));
      table[214] = unscramble(toChars(""));
      table[215] = unscramble(toChars(""));
      table[216] = unscramble(toChars(""));
      table[217] = unscramble(toChars(""));
      table[218] = unscramble(toChars(""));
      table[219] = unscramble(toChars(""));
      table[220] = unscramble(toChars(""));
      table[221] = unscramble(toChars(""));
      table[222] = unscramble(toChars(""));
      table[223] = unscramble(toChars(""));
      table[224] = unscramble(toChars(""));
      table[225] = unscramble(toChars(""));
      table[226] = unscramble(toChars(""));
      table[227] = unscramble(toChars(""));
      table[228] = unscramble(toChars(""));
      table[229] = unscramble(toChars(""));
      table[230] = unscramble(toChars(""));
      table[231] = unscramble(toChars(""));
      table[232] = unscramble(toChars(""));
      table[233] = unscramble(toChars(""));
      table[234] = unscramble(toChars(""));
      table[235] = unscramble(toChars(""));
      table[236] = unscramble(toChars(""));
      table[237] = unscramble(toChars(""));
      table[238] = unscramble(toChars(""));
      table[239] = unscramble(toChars(""));
      table[240] = unscramble(toChars(""));
      table[241] = unscramble(toChars(""));
      table[242] = unscramble(toChars(""));
      table[243] = unscramble(toChars(""));
      table[244] = unscramble(toChars(""));
      table[245] = unscramble(toChars(""));
      table[246] = unscramble(toChars(""));
      table[247] = unscramble(toChars(""));
      table[248] = unscramble(toChars(""));
      table[249] = unscramble(toChars(""));
      table[250] = unscramble(toChars(""));
      table[251] = unscramble(toChars(""));
      table[252] = unscramble(toChars(""));
      table[253] = unscramble(toChars(""));
      table[254] = unscramble(toChars(""));
      table[255] = unscramble(toChars(""));
      percentEncodings = table;
   }
}
