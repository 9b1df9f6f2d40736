package com.elrorio.inet.synchronizer.operation.web;

import com.elrorio.util.ActionAnnotation;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

@ActionAnnotation
public class WebServiceConfiguration implements IntVersioned {
    private TransportAddress httpAddress;
    private boolean httpEnabled;
    private TransportAddress httpsAddress;
    private String httpsPrivateKeyName;
    private boolean httpsEnabled;
    private long sessionTimeoutMillis;
    private int version;
    private static int initCounter;
    private static final String[] strings;

    // Decodes the packed string table used by toString()
    static {
        String[] decoded = new String[7];
        int count = 0;
        setInitCounter(0);
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000e';
        int position = -1;
        int key = 90;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 43;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 105;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 80;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '%';
            position = -1;
            key = 99;
            lastPart = true;
        }
        strings = decoded;
    }

    public WebServiceConfiguration(TransportAddress httpAddress, boolean httpEnabled, TransportAddress httpsAddress, String httpsPrivateKeyName, boolean httpsEnabled, long sessionTimeoutMillis, int version) {
        Parameters.assertNotNull(httpAddress);
        this.httpAddress = httpAddress;
        this.httpEnabled = httpEnabled;
        Parameters.assertNotNull(httpsAddress);
        this.httpsAddress = httpsAddress;
        Parameters.assertNotNull(httpsPrivateKeyName);
        int counter = initOffset();
        this.httpsPrivateKeyName = httpsPrivateKeyName;
        this.httpsEnabled = httpsEnabled;
        this.sessionTimeoutMillis = sessionTimeoutMillis;
        this.version = version;
        if (Parameters.getCheckMarker() != null) {
            counter++;
            setInitCounter(counter);
        }
    }

    public WebServiceConfiguration(WebServiceConfiguration configuration) {
        this(
            configuration.httpAddress,
            configuration.httpEnabled,
            configuration.httpsAddress,
            configuration.httpsPrivateKeyName,
            configuration.httpsEnabled,
            configuration.sessionTimeoutMillis,
            configuration.version);
    }

    public WebServiceConfiguration() {
    }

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
        int counter = getInitCounter();
        String result = new StringBuilder().append(strings[5]).append(httpAddress).append(strings[0]).append(httpEnabled).append(strings[6]).append(httpsAddress).append(strings[4]).append(httpsPrivateKeyName).append('\'').append(strings[2]).append(httpsEnabled).append(strings[3]).append(sessionTimeoutMillis).append(strings[1]).append(version).append('}').toString();
        if (counter != 0) {
            Parameters.setCheckMarker("");
        }
        return result;
    }

    public static void setInitCounter(int counter) {
        initCounter = counter;
    }

    public static int getInitCounter() {
        return initCounter;
    }

    public static int initOffset() {
        if (getInitCounter() == 0) {
            return 15;
        }
        return 0;
    }
}
