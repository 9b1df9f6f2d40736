package com.elrorio.inet.synchronizer.operation.web;

import com.elrorio.util.ClassMarker;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

@ClassMarker
public class WebServiceConfiguration implements IntVersioned {

    private TransportAddress httpAddress;
    private boolean httpEnabled;
    private TransportAddress httpsAddress;
    private String httpsPrivateKeyName;
    private boolean httpsEnabled;
    private long sessionTimeoutMillis;
    private int version;
    private static Parameters[] guardState;
    private static final String[] strings;

    // unpacks the text constants used by toString
    static {
        String[] parts = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        int chunkLength = '\u000f';
        setGuardState(new Parameters[5]);
        int position = -1;
        int key = 49;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 52;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 123;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            parts[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '%';
            position = -1;
            key = 67;
            lastBlock = true;
        }
        strings = parts;
    }

    public WebServiceConfiguration(TransportAddress httpAddress, boolean httpEnabled,
                                   TransportAddress httpsAddress, String httpsPrivateKeyName, boolean httpsEnabled,
                                   long sessionTimeoutMillis, int version) {
        Parameters.assertNotNull(httpAddress);
        this.httpAddress = httpAddress;
        this.httpEnabled = httpEnabled;
        Parameters.assertNotNull(httpsAddress);
        this.httpsAddress = httpsAddress;
        Parameters.assertNotNull(httpsPrivateKeyName);
        this.httpsPrivateKeyName = httpsPrivateKeyName;
        this.httpsEnabled = httpsEnabled;
        this.sessionTimeoutMillis = sessionTimeoutMillis;
        this.version = version;
        if (Parameters.isFlagSet()) {
            setGuardState(new Parameters[4]);
        }
    }

    public WebServiceConfiguration(WebServiceConfiguration configuration) {
        this(configuration.httpAddress, configuration.httpEnabled, configuration.httpsAddress,
                configuration.httpsPrivateKeyName, configuration.httpsEnabled, configuration.sessionTimeoutMillis,
                configuration.version);
    }

    public WebServiceConfiguration() {}

    public TransportAddress getHttpAddress() {
        return httpAddress;
    }

    public void setHttpAddress(TransportAddress httpAddress) {
        Parameters.assertNotNull(httpAddress);
        this.httpAddress = httpAddress;
    }

    public boolean isHttpEnabled() {
        return httpEnabled;
    }

    public void setHttpEnabled(boolean httpEnabled) {
        this.httpEnabled = httpEnabled;
    }

    public TransportAddress getHttpsAddress() {
        return httpsAddress;
    }

    public void setHttpsAddress(TransportAddress httpsAddress) {
        Parameters.assertNotNull(httpsAddress);
        this.httpsAddress = httpsAddress;
    }

    public boolean isHttpsEnabled() {
        return httpsEnabled;
    }

    public void setHttpsEnabled(boolean httpsEnabled) {
        this.httpsEnabled = httpsEnabled;
    }

    public String getHttpsPrivateKeyName() {
        return httpsPrivateKeyName;
    }

    public void setHttpsPrivateKeyName(String httpsPrivateKeyName) {
        Parameters.assertNotNull(httpsPrivateKeyName);
        this.httpsPrivateKeyName = httpsPrivateKeyName;
    }

    public long getSessionTimeoutMillis() {
        return sessionTimeoutMillis;
    }

    public void setSessionTimeoutMillis(long sessionTimeoutMillis) {
        this.sessionTimeoutMillis = sessionTimeoutMillis;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        Parameters[] guard = getGuardState();
        String result = new StringBuilder().append(strings[5]).append(httpAddress).append(strings[2]).append(httpEnabled)
                .append(strings[0]).append(httpsAddress).append(strings[1]).append(httpsPrivateKeyName).append('\'')
                .append(strings[3]).append(httpsEnabled).append(strings[6]).append(sessionTimeoutMillis)
                .append(strings[4]).append(version).append('}')
                .toString();
        if (guard == null) {
            Parameters.setFlag(!Parameters.isFlagSet());
        }
        return result;
    }

    public static void setGuardState(Parameters[] state) {
        WebServiceConfiguration.guardState = state;
    }

    public static Parameters[] getGuardState() {
        return guardState;
    }
}
