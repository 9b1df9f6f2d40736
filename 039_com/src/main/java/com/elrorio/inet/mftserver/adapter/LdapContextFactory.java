package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;


import java.util.Hashtable;

import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * A convenience class for creating a {@link DirContext} for an LDAP directory. It can be configured to use a specific directory server or
 * multiple directory servers. All servers are put into the provider URL in the order they were configured, so the directory provider tries
 * them in that order.
 */
public class LdapContextFactory {
   private static boolean flag;
   private final String url;
   private final Time timeout;
   private final boolean ssl;
   private static final String[] stringTable;

   static {
      String[] table = new String[5];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      setFlag(true);
      char chunkLength = ' ';
      int offset = -1;
      int key = 95;
      boolean lastPart = false;
      // every entry is a length character followed by that many characters, xor-ed with the part key and a rotating mask
      while (true) {
         offset++;
         char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
         int position = 0;
         do {
            int mask;
            switch (position % 7) {
            case 0:
               mask = 66;
               break;
            case 1:
               mask = 105;
               break;
            case 2:
               mask = 126;
               break;
            case 3:
               mask = 82;
               break;
            case 4:
               mask = 46;
               break;
            case 5:
               mask = 3;
               break;
            default:
               mask = 94;
               break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
         } while (position < chars.length);
         table[count++] = new String(chars).intern();
         offset += chunkLength;
         if (offset < encodedLength) {
            chunkLength = encoded.charAt(offset);
            continue;
         }
         if (lastPart) {
            break;
         }
         lastPart = true;
         encoded = "";
         encodedLength = "".length();
         chunkLength = '\f';
         offset = -1;
         key = 57;
      }
      stringTable = table;
   }

   public static String buildUrl(final TransportAddress primaryServer, final TransportAddress[] secondaryServers) {
      final StringBuilder sb = new StringBuilder(String.format(stringTable[3], primaryServer.getHost(), primaryServer.getPort()));
      boolean flagSet = getFlag();

      for(int i = 0; i < secondaryServers.length; ++i) {
         final TransportAddress server = secondaryServers[i];
         sb.append(' ').append(String.format(stringTable[2], server.getHost(), server.getPort()));
         if(!flagSet) {
            return sb.toString();
         }

         if(flagSet) {
            continue;
         }
         Parameters.setState(new int[5]);
      }

      return sb.toString();
   }

   /**
    * Constructs a new {@code LdapContextFactory}.
    *
    * @param primaryServer
    *           The directory server to create {@code DirContext}s for
    * @param timeout
    *           The connection timeout
    * @param ssl
    *           Whether the directory server requires SSL
    * @param secondaryServers
    *           Additional directory servers to use if the preferred one cannot be contacted
    */
   public LdapContextFactory(TransportAddress primaryServer, Time timeout, boolean ssl, TransportAddress... secondaryServers) {
      this.url = buildUrl(primaryServer, secondaryServers);
      Parameters.assertNotNull(timeout);
      this.timeout = timeout;
      this.ssl = ssl;
   }

   /**
    * Creates a new {@link DirContext} for a LDAP connection.
    *
    * @param username
    *           The username for the user that will initialize the connection
    * @param password
    *           The password for the user that will initialize the connection
    * @return A new {@link DirContext} that is connected to the first LDAP directory server that can be found
    * @throws Exception
    *            if there is an error connecting to any LDAP server, or if the username and password are invalid
    */
   public DirContext createContext(String username, String password) throws Exception {
      Hashtable<Object, Object> environment = buildEnvironment(username, password);
      return new InitialDirContext(environment);
   }

   private Hashtable<Object, Object> buildEnvironment(String username, String password) {
      Hashtable<Object, Object> environment = new Hashtable<Object, Object>();
      JndiContextKeys.INITIAL_CONTEXT_FACTORY.set(environment, stringTable[0]);
      JndiContextKeys.PROVIDER_URL.set(environment, url);
      if (ssl) {
         JndiContextKeys.SECURITY_PROTOCOL.set(environment, stringTable[1]);
      }
      JndiContextKeys.CONNECTION_TIMEOUT.set(environment, Long.toString(timeout.toMillis()));
      JndiContextKeys.SECURITY_AUTHENTICATION.set(environment, stringTable[4]);
      JndiContextKeys.SECURITY_PRINCIPAL.set(environment, username);
      JndiContextKeys.SECURITY_CREDENTIALS.set(environment, password);
      return environment;
   }

   public static void setFlag(boolean flag) {
      LdapContextFactory.flag = flag;
   }

   public static boolean getFlag() {
      return flag;
   }

   public static boolean isFlagUnset() {
      if (!getFlag()) {
         return true;
      }
      return false;
   }
}
