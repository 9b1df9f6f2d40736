package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.common.StrictTransportSecurityPolicy;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.net.InetSocketAddress;
import java.util.Arrays;

@ApplicationMarker
public class ManagementWebServerConfiguration extends Configuration {

    public static final int DEFAULT_HTTP_PORT = 11880;
    public static final int DEFAULT_HTTPS_PORT = 11443;
    public static final Time DEFAULT_HTTP_SESSION_TTL = Time.minutes(30L);
    public static final String DEFAULT_THEME;

    private String httpHost;
    private int httpPort;
    private boolean httpEnabled;

    private String httpsHost;
    private int httpsPort;
    private boolean httpsEnabled;
    private String httpsKeyAlias;
    private String[] excludedCiphers;
    private String[] enabledSslProtocols;
    private boolean clientCertificateRequired;
    private boolean sslRenegotiationAllowed;
    private long httpSessionTtlMillis;
    private StrictTransportSecurityPolicy strictTransportSecurityPolicy;
    private String theme;
    private static final String[] stringTable;

    static {
        // Decodes the string table from two encoded, length-prefixed segments
        String[] strings = new String[22];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0016';
        int offset = -1;
        outer:
        while (true) {
            int key = 112;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 87;
                            break;
                        case 1:
                            mask = 44;
                            break;
                        case 2:
                            mask = 111;
                            break;
                        case 3:
                            mask = 124;
                            break;
                        case 4:
                            mask = 108;
                            break;
                        case 5:
                            mask = 43;
                            break;
                        default:
                            mask = 51;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String decoded = new String(chars).intern();
                switch (stage) {
                    case 0:
                        strings[count++] = decoded;
                        if ((offset += chunkLength) < length) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        stringTable = strings;
                        DEFAULT_THEME = stringTable[18];
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((offset += chunkLength) < length) {
                            chunkLength = encoded.charAt(offset);
                            continue outer;
                        }
                        encoded = "";
                        length = encoded.length();
                        chunkLength = '\u0005';
                        offset = -1;
                        break;
                }
                key = 76;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    public ManagementWebServerConfiguration(String httpHost, int httpPort, boolean httpEnabled, String httpsHost, int httpsPort,
                                            boolean httpsEnabled, String httpsKeyAlias, String[] excludedCiphers, String[] enabledSslProtocols,
                                            boolean clientCertificateRequired, boolean sslRenegotiationAllowed, long httpSessionTtlMillis,
                                            StrictTransportSecurityPolicy strictTransportSecurityPolicy, String theme, int version) {
        Parameters.assertNotNull(httpHost);
        this.httpHost = httpHost;
        this.httpPort = httpPort;
        this.httpEnabled = httpEnabled;
        Parameters.assertNotNull(httpsHost);
        this.httpsHost = httpsHost;
        this.httpsPort = httpsPort;
        Parameters.assertNotNull(httpsKeyAlias);
        this.httpsKeyAlias = httpsKeyAlias;
        this.httpsEnabled = httpsEnabled;
        this.excludedCiphers = excludedCiphers;
        Parameters.assertNotNull(enabledSslProtocols);
        this.enabledSslProtocols = enabledSslProtocols;
        this.clientCertificateRequired = clientCertificateRequired;
        this.sslRenegotiationAllowed = sslRenegotiationAllowed;
        this.httpSessionTtlMillis = httpSessionTtlMillis;
        this.strictTransportSecurityPolicy = strictTransportSecurityPolicy;
        this.theme = theme;
        this.version = version;
    }

    public ManagementWebServerConfiguration(InetSocketAddress httpAddress, boolean httpEnabled, InetSocketAddress httpsAddress, boolean httpsEnabled,
                                            String httpsKeyAlias, String[] excludedCiphers, String[] enabledSslProtocols, boolean clientCertificateRequired,
                                            boolean sslRenegotiationAllowed, long httpSessionTtlMillis,
                                            StrictTransportSecurityPolicy strictTransportSecurityPolicy, String theme, int version) {
        this(httpAddress.getHostName(), httpAddress.getPort(), httpEnabled, httpsAddress.getHostName(), httpsAddress.getPort(), httpsEnabled,
                httpsKeyAlias, excludedCiphers, enabledSslProtocols, clientCertificateRequired, sslRenegotiationAllowed, httpSessionTtlMillis,
                strictTransportSecurityPolicy, theme, version);
    }

    public ManagementWebServerConfiguration(ManagementWebServerConfiguration configuration) {
        this(configuration.httpHost, configuration.httpPort, configuration.httpEnabled, configuration.httpsHost, configuration.httpsPort,
                configuration.httpsEnabled, configuration.httpsKeyAlias, configuration.excludedCiphers, configuration.enabledSslProtocols,
                configuration.clientCertificateRequired, configuration.sslRenegotiationAllowed, configuration.httpSessionTtlMillis,
                configuration.strictTransportSecurityPolicy, configuration.theme, configuration.version);
    }

    public ManagementWebServerConfiguration() {
        this(stringTable[11], DEFAULT_HTTP_PORT, false, stringTable[10], DEFAULT_HTTPS_PORT, false, "", null,
                new String[]{stringTable[5], stringTable[20], stringTable[9],
                        stringTable[3]
                }, false, false, DEFAULT_HTTP_SESSION_TTL.toMillis(), null, stringTable[13], 0);
    }

    public String getHttpHost() {
        return this.httpHost;
    }

    public void setHttpHost(String httpHost) {
        Parameters.assertNotNull(httpHost);
        this.httpHost = httpHost;
    }

    public int getHttpPort() {
        return this.httpPort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public boolean isHttpEnabled() {
        return this.httpEnabled;
    }

    public void setHttpEnabled(boolean httpEnabled) {
        this.httpEnabled = httpEnabled;
    }

    public String getHttpsHost() {
        return this.httpsHost;
    }

    public void setHttpsHost(String httpsHost) {
        Parameters.assertNotNull(httpsHost);
        this.httpsHost = httpsHost;
    }

    public int getHttpsPort() {
        return this.httpsPort;
    }

    public void setHttpsPort(int httpsPort) {
        this.httpsPort = httpsPort;
    }

    public String getHttpsKeyAlias() {
        return this.httpsKeyAlias;
    }

    public void setHttpsKeyAlias(String httpsKeyAlias) {
        Parameters.assertNotNull(httpsKeyAlias);
        this.httpsKeyAlias = httpsKeyAlias;
    }

    public boolean isHttpsEnabled() {
        return this.httpsEnabled;
    }

    public void setHttpsEnabled(boolean httpsEnabled) {
        this.httpsEnabled = httpsEnabled;
    }

    public String[] getExcludedCiphers() {
        return this.excludedCiphers;
    }

    public void setExcludedCiphers(String[] excludedCiphers) {
        this.excludedCiphers = excludedCiphers;
    }

    public String[] getEnabledSslProtocols() {
        return this.enabledSslProtocols;
    }

    public void setEnabledSslProtocols(String[] enabledSslProtocols) {
        Assert.notNull(enabledSslProtocols);
        this.enabledSslProtocols = enabledSslProtocols;
    }

    public boolean isClientCertificateRequired() {
        return this.clientCertificateRequired;
    }

    public void setClientCertificateRequired(boolean clientCertificateRequired) {
        this.clientCertificateRequired = clientCertificateRequired;
    }

    public boolean isSslRenegotiationAllowed() {
        return this.sslRenegotiationAllowed;
    }

    public void setSslRenegotiationAllowed(boolean sslRenegotiationAllowed) {
        this.sslRenegotiationAllowed = sslRenegotiationAllowed;
    }

    public long getHttpSessionTtlMillis() {
        return httpSessionTtlMillis;
    }

    public StrictTransportSecurityPolicy getStrictTransportSecurityPolicy() {
        return strictTransportSecurityPolicy;
    }

    public void setStrictTransportSecurityPolicy(StrictTransportSecurityPolicy strictTransportSecurityPolicy) {
        this.strictTransportSecurityPolicy = strictTransportSecurityPolicy;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setHttpSessionTtlMillis(long httpSessionTtlMillis) {
        this.httpSessionTtlMillis = httpSessionTtlMillis;
    }

    public InetSocketAddress getHttpAddress() {
        return new InetSocketAddress(httpHost, httpPort);
    }

    public InetSocketAddress getHttpsAddress() {
        return new InetSocketAddress(httpsHost, httpsPort);
    }

    @Override
    public Configuration copy() {
        return new ManagementWebServerConfiguration(this);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String[] strings = stringTable;
        return sb.append(strings[7]).append(this.httpHost).append('\'').append(strings[17]).append(this.httpPort).append(strings[21]).append(
                        this.httpEnabled)
                .append(strings[12]).append(this.httpsHost).append('\'').append(strings[14]).append(this.httpsPort).append(
                        strings[16]).append(this.httpsEnabled)
                .append(strings[15]).append(this.httpsKeyAlias).append('\'').append(strings[2]).append(Arrays.toString(this.excludedCiphers))
                .append(strings[0]).append(Arrays.toString(this.enabledSslProtocols)).append(strings[4]).append(this.clientCertificateRequired)
                .append(strings[8]).append(this.sslRenegotiationAllowed).append(strings[6]).append(this.httpSessionTtlMillis).append(
                        strings[1]).append(this.strictTransportSecurityPolicy)
                .append(strings[19]).append(this.theme).append('\'').append('}').toString();
    }
}
