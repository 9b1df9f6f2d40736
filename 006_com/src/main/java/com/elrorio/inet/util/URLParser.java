package com.elrorio.inet.util;

import com.elrorio.util.Parameters;

import java.io.PrintStream;
import java.net.MalformedURLException;
import java.util.Locale;
import java.util.Properties;

public class URLParser {
   String whole = null;
   String server = null;
   int port = -1;
   String path = null;
   String file = null;
   String authority = null;
   String protocol = null;
   String query = null;
   String reference = null;
   public static Properties protocols;
   private static final String[] labels;


   public URLParser(String url) throws MalformedURLException {
      this.parse(url);
   }

   public void parse(String whole) throws MalformedURLException {
      this.whole = null;
      this.server = null;
      this.port = -1;
      this.path = null;
      this.file = null;
      this.authority = null;
      this.protocol = null;
      Parameters[] parameters = TimedSocket.getParameters();
      this.query = null;
      this.reference = null;
      Parameters[] flags = parameters;

      try {
         this.whole = whole;
         String url = whole;
         int protocolEnd = url.indexOf(labels[9]);

         try {
            if(protocolEnd == -1) {
               throw new MalformedURLException(labels[16]);
            }
         } catch (Exception e) {
            throw identity(e);
         }

         this.protocol = url.substring(0, protocolEnd).toLowerCase(Locale.ENGLISH);
         String rest = url.substring(protocolEnd + 1);

         while(rest.startsWith("")) {
            rest = rest.substring(1);
            if(flags == null) {
               break;
            }
         }

         boolean noPath = false;
         int slash = rest.indexOf(47);
         String hostPart = rest;
         if(slash > 0) {
            hostPart = rest.substring(0, slash);
            rest = rest.substring(slash);
            if(flags == null) {
               noPath = true;
            }
         } else {
            noPath = true;
         }

         int at = hostPart.lastIndexOf(64);
         if(at > 0) {
            this.authority = hostPart.substring(0, at);
            hostPart = hostPart.substring(at + 1);
         }

         int colon = hostPart.indexOf(58);

         label142: {
            try {
               if(colon > -1) {
                  this.server = hostPart.substring(0, colon);
                  String portText = hostPart.substring(colon + 1);
                  this.port = Integer.parseInt(portText);
                  if(flags != null) {
                     break label142;
                  }
               }
            } catch (Exception e) {
               throw identity(e);
            }

            this.server = hostPart;
            Object defaultPort = protocols.get(this.protocol);

            try {
               if(defaultPort != null) {
                  this.port = Integer.parseInt((String)defaultPort);
               }
            } catch (Exception e) {
               throw identity(e);
            }
         }

         if(noPath) {
            this.path = "";
         } else {
            int hash = rest.indexOf(35);
            if(hash > -1) {
               this.reference = rest.substring(hash + 1);
               rest = rest.substring(0, hash);
            }

            int question = rest.indexOf(63);
            if(question > -1) {
               this.query = rest.substring(question + 1);
               rest = rest.substring(0, question);
            }

            int lastSlash = rest.lastIndexOf(47);
            label120: {
               try {
                  if(lastSlash == 0) {
                     this.path = rest;
                     rest = rest.substring(1);
                     if(rest.length() <= 0) {
                        break label120;
                     }

                     this.file = rest;
                     if(flags != null) {
                        break label120;
                     }
                  }
               } catch (Exception e) {
                  throw identity(e);
               }

               try {
                  if(lastSlash != -1) {
                     this.path = rest;
                     rest = rest.substring(lastSlash + 1);
                     if(rest.length() <= 0) {
                        break label120;
                     }

                     this.file = rest;
                     if(flags != null) {
                        break label120;
                     }
                  }
               } catch (Exception e) {
                  throw identity(e);
               }

               this.path = rest;
            }

         }
      } catch (Exception e) {
         String message = labels[18];
         throw new MalformedURLException(message);
      }
   }

   private static void debug(URLParser parser) {
      PrintStream out = System.out;
      String line = labels[19];
      out.println(line);
      PrintStream stream = System.out;
      StringBuilder builder = (new StringBuilder()).append(labels[2]);
      String value = parser.getURLString();
      String text = builder.append(value).toString();
      stream.println(text);
      stream = System.out;
      builder = (new StringBuilder()).append(labels[6]);
      value = parser.getProtocol();
      text = builder.append(value).toString();
      stream.println(text);
      stream = System.out;
      builder = (new StringBuilder()).append(labels[8]);
      value = parser.getHost();
      text = builder.append(value).toString();
      stream.println(text);
      stream = System.out;
      builder = (new StringBuilder()).append(labels[13]);
      int portValue = parser.getPort();
      text = builder.append(portValue).toString();
      stream.println(text);
      stream = System.out;
      builder = (new StringBuilder()).append(labels[3]);
      value = parser.getAuthority();
      text = builder.append(value).toString();
      stream.println(text);
      stream = System.out;
      builder = (new StringBuilder()).append(labels[12]);
      value = parser.getPath();
      text = builder.append(value).toString();
      stream.println(text);
      stream = System.out;
      builder = (new StringBuilder()).append(labels[7]);
      value = parser.getFile();
      text = builder.append(value).toString();
      stream.println(text);
      stream = System.out;
      builder = (new StringBuilder()).append(labels[5]);
      value = parser.getQuery();
      text = builder.append(value).toString();
      stream.println(text);
      stream = System.out;
      builder = (new StringBuilder()).append(labels[21]);
      value = parser.getReference();
      text = builder.append(value).toString();
      stream.println(text);
      out = System.out;
      line = labels[10];
      out.println(line);
   }

   public String getHost() {
      return this.server;
   }

   public int getPort() {
      return this.port;
   }

   public String getPath() {
      return this.path;
   }

   public String getFile() {
      return this.file;
   }

   public String getAuthority() {
      return this.authority;
   }

   public String getProtocol() {
      return this.protocol;
   }

   public String getQuery() {
      return this.query;
   }

   public String getReference() {
      return this.reference;
   }

   public String getURLString() {
      return this.whole;
   }

   private static Exception identity(Exception e) {
      return e;
   }

   // Decodes the string table, then registers the default port of each protocol.
   static {
      String[] table = new String[22];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0004';
      int position = -1;
      int key = 79;
      boolean second = false;

      while(true) {
         ++position;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 81;
               break;
            case 1:
               mask = 88;
               break;
            case 2:
               mask = 77;
               break;
            case 3:
               mask = 85;
               break;
            case 4:
               mask = 59;
               break;
            case 5:
               mask = 22;
               break;
            default:
               mask = 8;
               break;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         table[count++] = (new String(chars)).intern();
         if((position += chunkLength) < packedLength) {
            chunkLength = packed.charAt(position);
            continue;
         }

         if(second) {
            break;
         }

         packed = "";
         packedLength = "".length();
         chunkLength = '\u0005';
         position = -1;
         key = 120;
         second = true;
      }

      labels = table;
      URLParser.protocols = new Properties();
      URLParser.protocols.put(labels[15], labels[4]);
      URLParser.protocols.put(labels[20], labels[11]);
      URLParser.protocols.put(labels[14], labels[1]);
      URLParser.protocols.put(labels[0], labels[17]);
   }
}
