package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;

import java.util.Hashtable;

import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class LdapContextFactory {

    private final String providerUrl;
    private final Time timeout;
    private final boolean secure;

    private static String defaultHost;

    private static final String[] settingValues;

    // Decodes one encoded block; its segments follow each other, each one after the first preceded by its length
    private static int decodeStrings(String[] target, int index, String encoded, char firstLength, int key) {
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= encoded.length()) {
                return index;
            }
            length = encoded.charAt(position);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 15;
            case 1:
                return 121;
            case 2:
                return 115;
            case 3:
                return 101;
            case 4:
                return 124;
            case 5:
                return 64;
            default:
                return 19;
        }
    }

    public static String buildProviderUrl(TransportAddress primary, TransportAddress[] secondary) {

        StringBuilder buffer = new StringBuilder(String.format(settingValues[0], primary.getHost(), primary.getPort()));
        String flag = getDefaultHost();
        TransportAddress[] addresses = secondary;
        int count = secondary.length;

        StringBuilder result;
        for (int index = 0; index < count; ++index) {
            TransportAddress address = addresses[index];
            result = buffer.append(' ').append(String.format(settingValues[2], address.getHost(), address.getPort()));
            if (flag == null) {
                break;
            }

            if (flag != null) {
                continue;
            }
            Parameters.setCheckCount(Parameters.getCheckCount() + 1);
            break;
        }

        result = buffer;
        return result.toString();
    }

    public LdapContextFactory(TransportAddress primary, Time timeout, boolean secure, TransportAddress... secondary) {
        this.providerUrl = buildProviderUrl(primary, secondary);
        Parameters.assertNotNull(timeout);
        this.timeout = timeout;
        this.secure = secure;
    }

    public DirContext createContext(String username, String password) throws Exception {
        Hashtable props = this.createEnvironment(username, password);
        return new InitialDirContext(props);
    }

    private Hashtable createEnvironment(String username, String password) {
        Hashtable props = new Hashtable();
        DirContextProperty.INITIAL_CONTEXT_FACTORY.set(props, settingValues[1]);
        DirContextProperty.PROVIDER_URL.set(props, this.providerUrl);
        if (this.secure) {
            DirContextProperty.SECURITY_PROTOCOL.set(props, settingValues[3]);
        }

        DirContextProperty.CONNECTION_TIMEOUT.set(props, Long.toString(this.timeout.toMillis()));
        DirContextProperty.SECURITY_AUTHENTICATION.set(props, settingValues[4]);
        DirContextProperty.SECURITY_PRINCIPAL.set(props, username);
        DirContextProperty.SECURITY_CREDENTIALS.set(props, password);
        return props;
    }

    public static void setDefaultHost(String host) {
        defaultHost = host;
    }

    public static String getDefaultHost() {
        return defaultHost;
    }

    static {
        setDefaultHost("");
        String[] strings = new String[5];
        int index = decodeStrings(strings, 0, "", '\f', 44);
        decodeStrings(strings, index, "", '\u0003', 40);
        settingValues = strings;
    }
}
