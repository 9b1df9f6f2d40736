package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.web.WebServiceConfiguration;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.nio.file.Path;

@ApplicationMarker
public class WebServiceConfiguration3 {

    private TransportAddress httpAddress;
    private boolean httpEnabled;
    private TransportAddress httpsAddress;
    private boolean httpsEnabled;
    private String httpsKeyAlias;
    private long sessionTimeoutMillis;

    private static final String[] LABELS;

    // Decodes the packed, length-prefixed label strings used by toString().
    static {
        String[] labels = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '%';
        int position = -1;
        int key = 41;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 56;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 72;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            labels[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = ""
                    .length();
            partLength = '\u0011';
            position = -1;
            key = 111;
        }
        LABELS = labels;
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

    public TransportAddress getHttpAddress() {
        return this.httpAddress;
    }

    public void setHttpAddress(TransportAddress httpAddress) {
        Preconditions.checkNotNull(httpAddress);
        this.httpAddress = httpAddress;
    }

    public boolean isHttpEnabled() {
        return this.httpEnabled;
    }

    public void setHttpEnabled(boolean httpEnabled) {
        this.httpEnabled = httpEnabled;
    }

    public TransportAddress getHttpsAddress() {
        return this.httpsAddress;
    }

    public void setHttpsAddress(TransportAddress httpsAddress) {
        Preconditions.checkNotNull(httpsAddress);
        this.httpsAddress = httpsAddress;
    }

    public boolean isHttpsEnabled() {
        return this.httpsEnabled;
    }

    public void setHttpsEnabled(boolean httpsEnabled) {
        this.httpsEnabled = httpsEnabled;
    }

    public String getHttpsKeyAlias() {
        return this.httpsKeyAlias;
    }

    public void setHttpsKeyAlias(String httpsKeyAlias) {
        Preconditions.checkNotNull((Object) httpsKeyAlias);
        this.httpsKeyAlias = httpsKeyAlias;
    }

    public long getSessionTimeoutMillis() {
        return this.sessionTimeoutMillis;
    }

    public void setSessionTimeoutMillis(long sessionTimeoutMillis) {
        this.sessionTimeoutMillis = sessionTimeoutMillis;
    }

    @Override
    public String toString() {
        return LABELS[0] + this.httpAddress + LABELS[2] + this.httpEnabled + LABELS[1] + this.httpsAddress + LABELS[3] + this.httpsEnabled + LABELS[4] + this.httpsKeyAlias + '\'' + LABELS[5] + this.sessionTimeoutMillis + '}';
    }

    public static WebServiceConfiguration configurationFor(Path file) throws IOException, ConfigurationProperties.UnsupportedValueException {
        ConfigurationProperties properties = ConfigurationProperties.forFile(file);
        TransportAddress httpAddress = (TransportAddress) WebServiceProperty.HTTP_ADDRESS.get(properties);
        Boolean httpEnabled = (Boolean) WebServiceProperty.HTTP_ENABLED.get(properties);
        TransportAddress httpsAddress = (TransportAddress) WebServiceProperty.HTTPS_ADDRESS.get(properties);
        Boolean httpsEnabled = (Boolean) WebServiceProperty.HTTPS_ENABLED.get(properties);
        String httpsKeyAlias = (String) WebServiceProperty.HTTPS_KEY.get(properties);
        Long sessionTimeoutMillis = (Long) WebServiceProperty.SESSION_TIMEOUT.get(properties);
        return new WebServiceConfiguration(httpAddress, httpEnabled.booleanValue(), httpsAddress, httpsEnabled.booleanValue(), httpsKeyAlias, sessionTimeoutMillis.longValue(), false, 0);
    }
}
