package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;

import java.util.Hashtable;

import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class LdapDirContextFactory {

    private final String ldapUrl;
    private final Time timeout;
    private final boolean useSsl;

    public static String buildProviderUrl(TransportAddress primaryServer, TransportAddress[] secondaryServers) {
        StringBuilder builder = new StringBuilder(String.format(constants[1], primaryServer.getHost(), primaryServer.getPort()));
        String[] table = getStringTable();
        for (TransportAddress secondaryServer : secondaryServers) {
            builder.append(' ').append(String.format(constants[4], secondaryServer.getHost(), secondaryServer.getPort()));
            if (table != null) {
                break;
            }
        }
        return builder.toString();
    }

    public LdapDirContextFactory(TransportAddress primaryServer, Time timeout, boolean useSsl, TransportAddress...secondaryServers) {
        this.ldapUrl = buildProviderUrl(primaryServer, secondaryServers);
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        this.useSsl = useSsl;
    }

    public DirContext createContext(String principal, String credentials) throws Exception {
        Hashtable env = buildEnvironment(principal, credentials);
        return new InitialDirContext(env);
    }

    private Hashtable buildEnvironment(String principal, String credentials) {
        Hashtable env = new Hashtable();
        ContextProperty.INITIAL_CONTEXT_FACTORY.set(env, constants[3]);
        ContextProperty.PROVIDER_URL.set(env, ldapUrl);
        if (useSsl) {
            ContextProperty.SECURITY_PROTOCOL.set(env, constants[2]);
        }
        ContextProperty.CONNECTION_TIMEOUT.set(env, Long.toString(timeout.toMillis()));
        ContextProperty.SECURITY_AUTHENTICATION.set(env, constants[0]);
        ContextProperty.SECURITY_PRINCIPAL.set(env, principal);
        ContextProperty.SECURITY_CREDENTIALS.set(env, credentials);
        return env;
    }

    private static String[] stringTable;
    private static final String[] constants;

    public static void setStringTable(final String[] stringTable) {
        LdapDirContextFactory.stringTable = stringTable;
    }

    public static String[] getStringTable() { return stringTable; }

    // Decodes the class's string table from its packed form.
    static {
        setStringTable(null);
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0006';
        int index = -1;
        int key = 65;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 12;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 4;
                        break;
                    case 3:
                        mask = 126;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 23;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) < packedLength) {
                partLength = packed.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = ' ';
            index = -1;
            key = 35;
            lastPart = true;
        }
        constants = decoded;
    }

}
