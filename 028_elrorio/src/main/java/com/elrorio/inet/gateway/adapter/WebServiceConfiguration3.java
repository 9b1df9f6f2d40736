package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.web.WebServiceConfiguration;
import com.elrorio.util.Internal;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.nio.file.Path;

@Internal
public class WebServiceConfiguration3 {

    private TransportAddress httpAddress;
    private boolean httpEnabled;
    private TransportAddress httpsAddress;
    private boolean httpsEnabled;
    private String httpsKeyAlias;
    private long sessionTimeoutMillis;
    private static final String[] STRINGS;

    // decodes the string table used by toString
    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u000e';
        int offset = -1;
        outer:
        while (true) {
            int seed = 106;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] buffer = chunk.toCharArray();
                int limit = buffer.length;
                int position = 0;
                int currentSeed = seed;
                boolean ready = limit > 1;
                while (true) {
                    if (ready) {
                        if (limit <= position) {
                            String value = new String(buffer).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = encoded.length();
                                    chunkLength = '\u0011';
                                    offset = -1;
                                    break;
                            }
                            seed = 39;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        ready = false;
                        continue;
                    }
                    int mask = currentSeed;
                    int index = position;
                    while (true) {
                        int key;
                        switch (position % 7) {
                            case 0:
                                key = 29;
                                break;
                            case 1:
                                key = 126;
                                break;
                            case 2:
                                key = 23;
                                break;
                            case 3:
                                key = 78;
                                break;
                            case 4:
                                key = 19;
                                break;
                            case 5:
                                key = 122;
                                break;
                            default:
                                key = 25;
                                break;
                        }
                        buffer[index] = (char) (buffer[index] ^ (mask ^ key));
                        position++;
                        if (currentSeed != 0) {
                            ready = true;
                            break;
                        }
                        mask = currentSeed;
                        index = currentSeed;
                    }
                }
            }
        }
    }

    public WebServiceConfiguration3(TransportAddress httpAddress, boolean httpEnabled, TransportAddress httpsAddress, boolean httpsEnabled, String httpsKeyAlias, long sessionTimeoutMillis) {
        Preconditions.checkNotNull(httpAddress);

        this.httpAddress = httpAddress;
        this.httpEnabled = httpEnabled;
        Preconditions.checkNotNull(httpsAddress);

        this.httpsAddress = httpsAddress;
        this.httpsEnabled = httpsEnabled;
        Preconditions.checkNotNull((Object) httpsKeyAlias);

        this.httpsKeyAlias = httpsKeyAlias;
        this.sessionTimeoutMillis = sessionTimeoutMillis;
    }

    public WebServiceConfiguration3() {
    }

    public static WebServiceConfiguration configurationFor(Path configPath) throws IOException, ConfigurationProperties.UnsupportedValueException {
        ConfigurationProperties properties = ConfigurationProperties.forFile(configPath);

        TransportAddress httpAddress = (TransportAddress) WebServiceSettings.HTTP_ADDRESS.get(properties);
        Boolean httpEnabled = (Boolean) WebServiceSettings.HTTP_ENABLED.get(properties);
        TransportAddress httpsAddress = (TransportAddress) WebServiceSettings.HTTPS_ADDRESS.get(properties);
        Boolean httpsEnabled = (Boolean) WebServiceSettings.HTTPS_ENABLED.get(properties);
        String httpsKeyAlias = (String) WebServiceSettings.HTTPS_KEY.get(properties);
        Long sessionTimeoutMillis = (Long) WebServiceSettings.SESSION_TIMEOUT.get(properties);

        return new WebServiceConfiguration(httpAddress, httpEnabled, httpsAddress, httpsEnabled, httpsKeyAlias, sessionTimeoutMillis, false, null, null, 0);
    }

    public TransportAddress getHttpAddress() {
        return httpAddress;
    }

    public void setHttpAddress(TransportAddress httpAddress) {
        Preconditions.checkNotNull(httpAddress);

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
        Preconditions.checkNotNull(httpsAddress);

        this.httpsAddress = httpsAddress;
    }

    public boolean isHttpsEnabled() {
        return httpsEnabled;
    }

    public void setHttpsEnabled(boolean httpsEnabled) {
        this.httpsEnabled = httpsEnabled;
    }

    public String getHttpsKeyAlias() {
        return httpsKeyAlias;
    }

    public void setHttpsKeyAlias(String httpsKeyAlias) {
        Preconditions.checkNotNull((Object) httpsKeyAlias);

        this.httpsKeyAlias = httpsKeyAlias;
    }

    public long getSessionTimeoutMillis() {
        return sessionTimeoutMillis;
    }

    public void setSessionTimeoutMillis(long sessionTimeoutMillis) {
        this.sessionTimeoutMillis = sessionTimeoutMillis;
    }

    @Override
    public String toString() {
        return STRINGS[2] + httpAddress +
                STRINGS[0] + httpEnabled +
                STRINGS[5] + httpsAddress +
                STRINGS[1] + httpsEnabled +
                STRINGS[4] + httpsKeyAlias + '\'' +
                STRINGS[3] + sessionTimeoutMillis +
                '}';
    }

}
