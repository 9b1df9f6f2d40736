package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;

import java.util.Hashtable;

import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class ApiRequest {

    private final String providerUrl;
    private final Time timeout;
    private final boolean useSsl;

    public ApiRequest(TransportAddress primaryServer, Time timeout, boolean useSsl, TransportAddress... additionalServers) {
        this.providerUrl = buildProviderUrl(primaryServer, additionalServers);
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        this.useSsl = useSsl;
    }

    public static String buildProviderUrl(TransportAddress primaryServer, TransportAddress[] additionalServers) {
        StringBuilder sb = new StringBuilder(
                String.format(strings[2], primaryServer.getHost(), primaryServer.getPort())
        );
        for (TransportAddress additionalServer : additionalServers) {
            sb.append(' ').append(String.format(strings[0], additionalServer.getHost(), additionalServer.getPort()));
        }
        return sb.toString();
    }

    public DirContext createDirContext(String username, String password) throws Exception {
        Hashtable environment = buildEnvironment(username, password);
        return new InitialDirContext(environment);
    }

    private Hashtable buildEnvironment(String username, String password) {
        Hashtable environment = new Hashtable<>();
        LdapEnvironmentProperty.INITIAL_CONTEXT_FACTORY.set(environment, strings[1]);
        LdapEnvironmentProperty.PROVIDER_URL.set(environment, providerUrl);
        if (useSsl) {
            LdapEnvironmentProperty.SECURITY_PROTOCOL.set(environment, strings[3]);
        }
        LdapEnvironmentProperty.CONNECTION_TIMEOUT.set(environment, Long.toString(timeout.toMillis()));
        LdapEnvironmentProperty.SECURITY_AUTHENTICATION.set(environment, ApiRequest.strings[4]);
        LdapEnvironmentProperty.SECURITY_PRINCIPAL.set(environment, username);
        LdapEnvironmentProperty.SECURITY_CREDENTIALS.set(environment, password);
        return environment;
    }

    private static String[] cachedStrings;
    private static final String[] strings;

    // decodes the string table, which is stored in two parts
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        String[] cache = new String[1];
        char chunkLength = '\f';
        setCachedStrings(cache);
        int offset = -1;
        int seed = 120;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 90;
                        break;
                    case 1:
                        key = 101;
                        break;
                    case 2:
                        key = 14;
                        break;
                    case 3:
                        key = 5;
                        break;
                    case 4:
                        key = 90;
                        break;
                    case 5:
                        key = 59;
                        break;
                    default:
                        key = 88;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0003';
            offset = -1;
            seed = 108;
            lastPart = true;
        }
        strings = decoded;
    }

    public static void setCachedStrings(String[] strings) {
        cachedStrings = strings;
    }

    public static String[] getCachedStrings() {
        return cachedStrings;
    }
}
