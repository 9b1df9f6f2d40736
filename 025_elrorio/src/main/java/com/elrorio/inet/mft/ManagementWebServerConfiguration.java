package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.common.StrictTransportSecurityPolicy;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.net.InetSocketAddress;
import java.util.Arrays;

@ApplicationMarker
public class ManagementWebServerConfiguration extends Configuration {

    public static final int DEFAULT_HTTP_PORT = 11880;
    public static final int DEFAULT_HTTPS_PORT = 11443;
    public static final String DEFAULT_THEME;
    public static final Time DEFAULT_HTTP_SESSION_TTL;

    private String httpHost;
    private int httpPort;
    private boolean httpEnabled;
    private String httpsHost;
    private int httpsPort;
    private boolean httpsEnabled;
    private String httpsKeyAlias;
    private boolean fipsModeRequired;
    private String[] excludedCiphers;
    private String[] enabledSslProtocols;
    private boolean clientCertificateRequired;
    private boolean sslRenegotiationAllowed;
    private long httpSessionTtlMillis;
    private StrictTransportSecurityPolicy strictTransportSecurityPolicy;
    private String theme;
    private static final String[] strings;

    public ManagementWebServerConfiguration(String httpHost,
                                            int httpPort,
                                            boolean httpEnabled,
                                            String httpsHost,
                                            int httpsPort,
                                            boolean httpsEnabled,
                                            String httpsKeyAlias,
                                            boolean fipsModeRequired,
                                            String[] excludedCiphers,
                                            String[] enabledSslProtocols,
                                            boolean clientCertificateRequired,
                                            boolean sslRenegotiationAllowed,
                                            long httpSessionTtlMillis,
                                            StrictTransportSecurityPolicy strictTransportSecurityPolicy,
                                            String theme,
                                            int version) {
        Parameters.assertNotNull(httpHost);
        this.httpHost = httpHost;
        this.httpPort = httpPort;
        this.httpEnabled = httpEnabled;
        Parameters.assertNotNull(httpsHost);
        this.httpsHost = httpsHost;
        this.httpsPort = httpsPort;
        Parameters.assertNotNull(httpsKeyAlias);
        this.httpsKeyAlias = httpsKeyAlias;
        this.fipsModeRequired = fipsModeRequired;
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

    public ManagementWebServerConfiguration(InetSocketAddress httpAddress,
                                            boolean httpEnabled,
                                            InetSocketAddress httpsAddress,
                                            boolean httpsEnabled,
                                            String httpsKeyAlias,
                                            boolean fipsModeRequired,
                                            String[] excludedCiphers,
                                            String[] enabledSslProtocols,
                                            boolean clientCertificateRequired,
                                            boolean sslRenegotiationAllowed,
                                            long httpSessionTtlMillis,
                                            StrictTransportSecurityPolicy strictTransportSecurityPolicy,
                                            String theme,
                                            int version) {
        this(httpAddress.getHostName(), httpAddress.getPort(), httpEnabled,
             httpsAddress.getHostName(), httpsAddress.getPort(), httpsEnabled,
             httpsKeyAlias, fipsModeRequired, excludedCiphers, enabledSslProtocols,
             clientCertificateRequired, sslRenegotiationAllowed,
             httpSessionTtlMillis, strictTransportSecurityPolicy, theme, version);
    }

    public ManagementWebServerConfiguration(ManagementWebServerConfiguration configuration) {
        this(
            configuration.httpHost, configuration.httpPort, configuration.httpEnabled,
            configuration.httpsHost, configuration.httpsPort, configuration.httpsEnabled,
            configuration.httpsKeyAlias, configuration.fipsModeRequired,
            configuration.excludedCiphers, configuration.enabledSslProtocols,
            configuration.clientCertificateRequired, configuration.sslRenegotiationAllowed,
            configuration.httpSessionTtlMillis, configuration.strictTransportSecurityPolicy,
            configuration.theme, configuration.version
        );
    }

    public ManagementWebServerConfiguration() {
        this(
            strings[8], DEFAULT_HTTP_PORT, false,
            strings[5], DEFAULT_HTTPS_PORT, false,
            "", false, null,
            new String[]{strings[9], strings[1], strings[18], strings[3]},
            false, false,
            DEFAULT_HTTP_SESSION_TTL.toMillis(), null, strings[15], 0
        );
    }

    public String getHttpHost() {
        return httpHost;
    }

    public void setHttpHost(String httpHost) {
        Parameters.assertNotNull(httpHost);
        this.httpHost = httpHost;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public boolean isHttpEnabled() {
        return httpEnabled;
    }

    public void setHttpEnabled(boolean httpEnabled) {
        this.httpEnabled = httpEnabled;
    }

    public String getHttpsHost() {
        return httpsHost;
    }

    public void setHttpsHost(String httpsHost) {
        Parameters.assertNotNull(httpsHost);
        this.httpsHost = httpsHost;
    }

    public int getHttpsPort() {
        return httpsPort;
    }

    public void setHttpsPort(int httpsPort) {
        this.httpsPort = httpsPort;
    }

    public String getHttpsKeyAlias() {
        return httpsKeyAlias;
    }

    public void setHttpsKeyAlias(String httpsKeyAlias) {
        Parameters.assertNotNull(httpsKeyAlias);
        this.httpsKeyAlias = httpsKeyAlias;
    }

    public boolean isFipsModeRequired() {
        return fipsModeRequired;
    }

    public void setFipsModeRequired(boolean fipsModeRequired) {
        this.fipsModeRequired = fipsModeRequired;
    }

    public boolean isHttpsEnabled() {
        return httpsEnabled;
    }

    public void setHttpsEnabled(boolean httpsEnabled) {
        this.httpsEnabled = httpsEnabled;
    }

    public String[] getExcludedCiphers() {
        return excludedCiphers;
    }

    public void setExcludedCiphers(String[] excludedCiphers) {
        this.excludedCiphers = excludedCiphers;
    }

    public String[] getEnabledSslProtocols() {
        return enabledSslProtocols;
    }

    public void setEnabledSslProtocols(String[] enabledSslProtocols) {
        Assert.notNull(enabledSslProtocols);
        this.enabledSslProtocols = enabledSslProtocols;
    }

    public boolean isClientCertificateRequired() {
        return clientCertificateRequired;
    }

    public void setClientCertificateRequired(boolean clientCertificateRequired) {
        this.clientCertificateRequired = clientCertificateRequired;
    }

    public boolean isSslRenegotiationAllowed() {
        return sslRenegotiationAllowed;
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
        return strings[22] + httpHost + '\''
               + strings[14] + httpPort
               + strings[7] + httpEnabled
               + strings[0] + httpsHost + '\''
               + strings[12] + httpsPort
               + strings[21] + httpsEnabled
               + strings[19] + httpsKeyAlias + '\''
               + strings[4] + fipsModeRequired
               + strings[2] + Arrays.toString(excludedCiphers)
               + strings[13] + Arrays.toString(enabledSslProtocols)
               + strings[11] + clientCertificateRequired
               + strings[10] + sslRenegotiationAllowed
               + strings[16] + httpSessionTtlMillis
               + strings[6] + strictTransportSecurityPolicy
               + strings[20] + theme + '\''
               + '}';
    }

    static {
        // Decodes the packed string table: each part is prefixed by its length and XOR-masked.
        String[] decoded = new String[23];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\r';
        int position = -1;
        int key = 124;
        boolean lastPacked = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 115;
                        break;
                    case 1:
                        mask = 40;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastPacked) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u000f';
            position = -1;
            key = 91;
            lastPacked = true;
        }
        strings = decoded;
        DEFAULT_THEME = strings[17];
        DEFAULT_HTTP_SESSION_TTL = Time.minutes(30L);
    }
}
