package com.elrorio.inet.mft;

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
    public static final boolean DEFAULT_INCLUDE_SERVER_PORT = true;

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
    private String serverName;
    private boolean includeServerPort;
    private StrictTransportSecurityPolicy strictTransportSecurityPolicy;
    private String theme;
    private static final String[] STRINGS;

    // The string table is stored as length-prefixed, XOR-masked segments and decoded once at class load.
    static {
        String[] strings = new String[26];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 9;
        int offset = -1;
        while (true) {
            offset++;
            String segment = packed.substring(offset, offset + segmentLength);
            strings[count++] = decode(segment, 15);
            if ((offset += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(offset);
        }
        packed = "";
        packedLength = packed.length();
        segmentLength = 5;
        offset = -1;
        while (true) {
            offset++;
            String segment = packed.substring(offset, offset + segmentLength);
            strings[count++] = decode(segment, 80);
            if ((offset += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(offset);
        }
        STRINGS = strings;
        DEFAULT_THEME = STRINGS[3];
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 20;
                    break;
                case 3:
                    mask = 112;
                    break;
                case 4:
                    mask = 78;
                    break;
                case 5:
                    mask = 50;
                    break;
                default:
                    mask = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public ManagementWebServerConfiguration(String httpHost, int httpPort, boolean httpEnabled, String httpsHost,
                                            int httpsPort, boolean httpsEnabled, String httpsKeyAlias, boolean fipsModeRequired,
                                            String[] excludedCiphers, String[] enabledSslProtocols,
                                            boolean clientCertificateRequired, boolean sslRenegotiationAllowed,
                                            long httpSessionTtlMillis, String serverName, boolean includeServerPort,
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
        this.fipsModeRequired = fipsModeRequired;
        this.httpsEnabled = httpsEnabled;
        this.excludedCiphers = excludedCiphers;
        Parameters.assertNotNull(enabledSslProtocols);
        this.enabledSslProtocols = enabledSslProtocols;
        this.clientCertificateRequired = clientCertificateRequired;
        this.sslRenegotiationAllowed = sslRenegotiationAllowed;
        this.httpSessionTtlMillis = httpSessionTtlMillis;
        Parameters.assertNotNull(serverName);
        this.serverName = serverName;
        this.includeServerPort = includeServerPort;
        this.strictTransportSecurityPolicy = strictTransportSecurityPolicy;
        this.theme = theme;
        this.version = version;
    }

    public ManagementWebServerConfiguration(InetSocketAddress httpAddress, boolean httpEnabled, InetSocketAddress httpsAddress, boolean httpsEnabled, String httpsKeyAlias, boolean fipsModeRequired,
                                            String[] excludedCiphers, String[] enabledSslProtocols, boolean clientCertificateRequired,
                                            boolean sslRenegotiationAllowed, long httpSessionTtlMillis, String serverName,
                                            boolean includeServerPort, StrictTransportSecurityPolicy strictTransportSecurityPolicy,
                                            String theme, int version) {
        this(httpAddress.getHostName(), httpAddress.getPort(), httpEnabled, httpsAddress.getHostName(), httpsAddress.getPort(),
                httpsEnabled, httpsKeyAlias, fipsModeRequired, excludedCiphers, enabledSslProtocols, clientCertificateRequired,
                sslRenegotiationAllowed, httpSessionTtlMillis, serverName, includeServerPort, strictTransportSecurityPolicy,
                theme, version);
    }

    public ManagementWebServerConfiguration(ManagementWebServerConfiguration configuration) {
        this(
                configuration.httpHost,
                configuration.httpPort,
                configuration.httpEnabled,
                configuration.httpsHost,
                configuration.httpsPort,
                configuration.httpsEnabled,
                configuration.httpsKeyAlias,
                configuration.fipsModeRequired,
                configuration.excludedCiphers,
                configuration.enabledSslProtocols,
                configuration.clientCertificateRequired,
                configuration.sslRenegotiationAllowed,
                configuration.httpSessionTtlMillis,
                configuration.serverName,
                configuration.includeServerPort,
                configuration.strictTransportSecurityPolicy,
                configuration.theme,
                configuration.version
        );
    }

    public ManagementWebServerConfiguration() {
        this(
                STRINGS[0],
                DEFAULT_HTTP_PORT,
                false,
                STRINGS[16],
                DEFAULT_HTTPS_PORT,
                false,
                "",
                false,
                null,
                new String[] { STRINGS[21], STRINGS[24], STRINGS[9], STRINGS[19], STRINGS[7] },
                false,
                false,
                DEFAULT_HTTP_SESSION_TTL.toMillis(),
                "",
                DEFAULT_INCLUDE_SERVER_PORT, null,
                STRINGS[8], 0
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

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        Assert.notNull(serverName);
        this.serverName = serverName;
    }

    public boolean isIncludeServerPort() {
        return includeServerPort;
    }

    public void setIncludeServerPort(boolean includeServerPort) {
        this.includeServerPort = includeServerPort;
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
        return STRINGS[4] + httpHost + '\'' +
                STRINGS[23] + httpPort +
                STRINGS[13] + httpEnabled +
                STRINGS[1] + httpsHost + '\'' +
                STRINGS[18] + httpsPort +
                STRINGS[6] + httpsEnabled +
                STRINGS[11] + httpsKeyAlias + '\'' +
                STRINGS[12] + fipsModeRequired +
                STRINGS[20] + Arrays.toString(excludedCiphers) +
                STRINGS[5] + Arrays.toString(enabledSslProtocols) +
                STRINGS[2] + clientCertificateRequired +
                STRINGS[10] + sslRenegotiationAllowed +
                STRINGS[17] + httpSessionTtlMillis +
                STRINGS[15] + serverName +
                STRINGS[25] + includeServerPort +
                STRINGS[14] + strictTransportSecurityPolicy +
                STRINGS[22] + theme + '\'' +
                '}';
    }
}
