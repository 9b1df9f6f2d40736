package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;

import java.util.Hashtable;

import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.net.ssl.SSLSocketFactory;

public class LdapContextFactory {

    private final String providerUrl;
    private final Time timeout;
    private final boolean secure;

    private static final String[] settingValues;

    // Unpacks the scrambled string table.
    static {
        String[] values = new String[5];
        int count = 0;
        setSharedState("");
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = ' ';
        int position = -1;
        while (true) {
            position++;
            values[count++] = decode(packed.substring(position, position + chunkLength), 22);
            position += chunkLength;
            if (position >= packedLength) break;
            chunkLength = packed.charAt(position);
        }
        packed = "";
        packedLength = packed.length();
        chunkLength = '\f';
        position = -1;
        while (true) {
            position++;
            values[count++] = decode(packed.substring(position, position + chunkLength), 94);
            position += chunkLength;
            if (position >= packedLength) break;
            chunkLength = packed.charAt(position);
        }
        settingValues = values;
    }

    public static String buildProviderUrl(TransportAddress mainAddress, TransportAddress[] backups) {
        StringBuilder builder = new StringBuilder(String.format(settingValues[2], mainAddress.getHost(), mainAddress.getPort()));
        String state = getSharedState();
        for (TransportAddress backup : backups) {
            builder.append(' ').append(String.format(settingValues[3], backup.getHost(), backup.getPort()));
            if (state == null) break;
        }
        return builder.toString();
    }

    public LdapContextFactory(TransportAddress mainAddress, Time timeout, boolean secure, TransportAddress... backups) {
        this.providerUrl = buildProviderUrl(mainAddress, backups);
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        this.secure = secure;
    }

    public DirContext createContext(String principal, String credentials) throws Exception {
        Hashtable env = buildEnvironment(principal, credentials);
        return new InitialDirContext(env);
    }

    private Hashtable buildEnvironment(String principal, String credentials) {
        Hashtable env = new Hashtable<>();
        LdapEnvironmentProperty.INITIAL_CONTEXT_FACTORY.set(env, settingValues[0]);
        LdapEnvironmentProperty.PROVIDER_URL.set(env, providerUrl);
        if (secure) {
            LdapEnvironmentProperty.SOCKET_FACTORY.set(env, SSLSocketFactory.class.getName());
            LdapEnvironmentProperty.SECURITY_PROTOCOL.set(env, settingValues[1]);
        }
        LdapEnvironmentProperty.CONNECTION_TIMEOUT.set(env, Long.toString(timeout.toMillis()));
        LdapEnvironmentProperty.SECURITY_AUTHENTICATION.set(env, settingValues[4]);
        LdapEnvironmentProperty.SECURITY_PRINCIPAL.set(env, principal);
        LdapEnvironmentProperty.SECURITY_CREDENTIALS.set(env, credentials);
        return env;
    }

    private static String sharedState;

    public static void setSharedState(String value) {
        sharedState = value;
    }

    public static String getSharedState() {
        return sharedState;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 26;
                    break;
                case 3:
                    mask = 39;
                    break;
                case 4:
                    mask = 117;
                    break;
                case 5:
                    mask = 1;
                    break;
                default:
                    mask = 5;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
