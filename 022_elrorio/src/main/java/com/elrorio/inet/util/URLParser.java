package com.elrorio.inet.util;

import com.elrorio.util.Parameters;

import java.net.MalformedURLException;
import java.util.Properties;

public class URLParser
{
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

   public URLParser(String spec) throws MalformedURLException
   {
      this.parse(spec);
   }

   public void parse(String spec) throws MalformedURLException
   {
      this.whole = null;
      this.server = null;
      this.port = -1;
      Parameters[] _parameters = Base64.getParameters();
      this.path = null;
      this.file = null;
      Parameters[] _t = _parameters;
      this.authority = null;
      this.protocol = null;
      this.query = null;
      this.reference = null;

      try
      {
         this.whole = new String(spec);

         String stringForParsing = new String(spec);
         int colonIn = stringForParsing.indexOf(strings[1]);

         if (colonIn == -1)
         {
            throw new MalformedURLException(strings[10]);
         }

         String token1 = "";
         String token2 = "";
         boolean token3 = false;
         this.protocol = stringForParsing.substring(0, colonIn).toLowerCase();
         stringForParsing = stringForParsing.substring(colonIn + 1);

         while (stringForParsing.startsWith(token2))
         {
            stringForParsing = stringForParsing.substring(1);
            if (_t == null)
            {
               break;
            }
         }

         int ind = stringForParsing.indexOf(token1);
         String _serverString = new String(stringForParsing);
         if (ind > 0)
         {
            _serverString = stringForParsing.substring(0, ind);
            stringForParsing = stringForParsing.substring(ind);
            token3 = _t == null;
         }
         else
         {
            token3 = true;
         }

         ind = _serverString.lastIndexOf("");
         if (ind > 0)
         {
            this.authority = _serverString.substring(0, ind);
            _serverString = _serverString.substring(ind + 1);
         }

         ind = _serverString.indexOf(58);

         // An explicit port wins; otherwise the protocol's default port is used
         resolvePort:
         {
            if (ind > -1)
            {
               this.server = _serverString.substring(0, ind);
               this.port = Integer.parseInt(_serverString.substring(ind + 1));
               if (_t != null)
               {
                  break resolvePort;
               }
            }

            this.server = _serverString;
            Object _portObject = protocols.get(this.protocol);

            if (_portObject != null)
            {
               this.port = Integer.parseInt((String)_portObject);
               if (_t != null)
               {
                  break resolvePort;
               }
            }

            this.port = -1;
         }

         if (token3)
         {
            this.path = new String("");
         }
         else
         {
            ind = stringForParsing.indexOf(35);
            if (ind > -1)
            {
               this.reference = stringForParsing.substring(ind + 1);
               stringForParsing = stringForParsing.substring(0, ind);
            }

            ind = stringForParsing.indexOf(63);
            if (ind > -1)
            {
               this.query = stringForParsing.substring(ind + 1);
               stringForParsing = stringForParsing.substring(0, ind);
            }

            ind = stringForParsing.lastIndexOf("/");

            if (ind == 0)
            {
               this.path = new String(stringForParsing);
               stringForParsing = stringForParsing.substring(ind + 1);

               if (stringForParsing.length() <= 0)
               {
                  return;
               }
               this.file = new String(stringForParsing);
               if (_t != null)
               {
                  return;
               }
            }

            if (ind != -1)
            {
               this.path = new String(stringForParsing);
               stringForParsing = stringForParsing.substring(ind + 1);

               if (stringForParsing.length() <= 0)
               {
                  return;
               }
               this.file = new String(stringForParsing);
               if (_t != null)
               {
                  return;
               }
            }

            this.path = new String(stringForParsing);
         }
      }
      catch (Exception e)
      {
         throw new MalformedURLException(strings[16]);
      }
   }

   public String getHost()
   {
      return this.server;
   }

   public int getPort()
   {
      return this.port;
   }

   public String getPath()
   {
      return this.path;
   }

   public String getFile()
   {
      return this.file;
   }

   public String getAuthority()
   {
      return this.authority;
   }

   public String getProtocol()
   {
      return this.protocol;
   }

   public String getQuery()
   {
      return this.query;
   }

   public String getReference()
   {
      return this.reference;
   }

   public String getURLString()
   {
      return this.whole;
   }

   private static Exception unwrap(Exception t)
   {
      return t;
   }

   private static void debug(URLParser instance)
   {
      System.out.println(strings[4]);
      System.out.println(strings[12] + instance.getURLString());
      System.out.println(strings[15] + instance.getProtocol());
      System.out.println(strings[18] + instance.getHost());
      System.out.println(strings[5] + instance.getPort());
      System.out.println(strings[11] + instance.getAuthority());
      System.out.println(strings[3] + instance.getPath());
      System.out.println(strings[14] + instance.getFile());
      System.out.println(strings[19] + instance.getQuery());
      System.out.println(strings[13] + instance.getReference());
      System.out.println(strings[0]);
   }

   private static final String[] strings;


   static
   {
      // Decodes the packed string table; each further chunk is prefixed by its length
      String[] decoded = new String[22];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 42;
      int offset = -1;
      int key = 117;
      boolean secondBlock = false;

      while (true)
      {
         offset++;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();

         int index = 0;
         do
         {
            int mask;
            switch (index % 7)
            {
               case 0:
                  mask = 117;
                  break;
               case 1:
                  mask = 98;
                  break;
               case 2:
                  mask = 97;
                  break;
               case 3:
                  mask = 63;
                  break;
               case 4:
                  mask = 52;
                  break;
               case 5:
                  mask = 112;
                  break;
               default:
                  mask = 109;
                  break;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         }
         while (index < chars.length);

         decoded[count++] = (new String(chars)).intern();

         if ((offset += chunkLength) < packedLength)
         {
            chunkLength = packed.charAt(offset);
            continue;
         }

         if (secondBlock)
         {
            break;
         }

         packed = "";
         packedLength = packed.length();
         chunkLength = 2;
         offset = -1;
         key = 118;
         secondBlock = true;
      }

      strings = decoded;
      protocols = new Properties();
      protocols.put(strings[9], strings[20]);
      protocols.put(strings[21], strings[6]);
      protocols.put(strings[7], strings[2]);
      protocols.put(strings[8], strings[17]);
   }
}
