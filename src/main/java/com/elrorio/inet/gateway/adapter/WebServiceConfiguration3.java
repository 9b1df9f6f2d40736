package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.web.WebServiceConfiguration;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Internal;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.nio.file.Path;

import static com.elrorio.util.Preconditions.checkNotNull;

@Internal
public class WebServiceConfiguration3 {

    private TransportAddress httpAddress;
    private boolean httpEnabled;
    private TransportAddress httpsAddress;
    private boolean httpsEnabled;

    private String httpsKeyAlias;

    private long sessionTimeoutMillis;
    private static final String[] LABELS;

    // Decodes the string table used by toString
    static {
        String[] strings = new String[6];
        int count = 0;
        String data = "";
        int length = data.length();
        char size = '\u000f';
        int key = 47;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + size).toCharArray();
            int index = 0;
            do {
                int mix;
                switch (index % 7) {
                    case 0:
                        mix = 16;
                        break;
                    case 1:
                        mix = 38;
                        break;
                    case 2:
                        mix = 15;
                        break;
                    case 3:
                        mix = 124;
                        break;
                    case 4:
                        mix = 63;
                        break;
                    case 5:
                        mix = 44;
                        break;
                    default:
                        mix = 102;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mix));
            } while (++index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += size) < length) {
                size = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            length = data.length();
            size = '\u000f';
            key = 80;
            pos = -1;
            lastPart = true;
        }
        LABELS = strings;
    }

    public WebServiceConfiguration3(TransportAddress httpAddress, boolean httpEnabled, TransportAddress httpsAddress, boolean httpsEnabled, String httpsKeyAlias, long sessionTimeoutMillis) {
        checkNotNull(httpAddress);
        this.httpAddress = httpAddress;
        this.httpEnabled = httpEnabled;
        checkNotNull(httpsAddress);
        this.httpsAddress = httpsAddress;
        this.httpsEnabled = httpsEnabled;
        checkNotNull((Object) httpsKeyAlias);
        this.httpsKeyAlias = httpsKeyAlias;
        this.sessionTimeoutMillis = sessionTimeoutMillis;
    }

    public WebServiceConfiguration3() {
    }

    public static WebServiceConfiguration configurationFor(final Path path) throws IOException, ConfigurationProperties.UnsupportedValueException {
        final ConfigurationProperties props = ConfigurationProperties.forFile(path);
        return new WebServiceConfiguration(
                (TransportAddress) WebServiceProperty.HTTP_ADDRESS.get(props),
                (Boolean) WebServiceProperty.HTTP_ENABLED.get(props),
                (TransportAddress) WebServiceProperty.HTTPS_ADDRESS.get(props),
                (Boolean) WebServiceProperty.HTTPS_ENABLED.get(props),
                (String) WebServiceProperty.HTTPS_KEY.get(props),
                (Long) WebServiceProperty.SESSION_TIMEOUT.get(props),
                false,
                0
        );
    }

    public TransportAddress getHttpAddress() {
        return httpAddress;
    }

    public void setHttpAddress(TransportAddress httpAddress) {
        checkNotNull(httpAddress);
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
        checkNotNull(httpsAddress);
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
        checkNotNull((Object) httpsKeyAlias);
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
        final StringBuilder sb = new StringBuilder();
        sb.append(LABELS[1]).append(httpAddress).append(LABELS[5]).append(httpEnabled).append(LABELS[0]).append(httpsAddress)
          .append(LABELS[4]).append(httpsEnabled).append(LABELS[2]).append(httpsKeyAlias).append('\'')
          .append(LABELS[3]).append(sessionTimeoutMillis)
          .append('}');
        return sb.toString();
    }
}
