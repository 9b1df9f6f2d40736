package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.common.StrictTransportSecurityPolicy;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.Time;

import java.net.InetSocketAddress;
import java.util.Arrays;

/**
 * Configuration element for the Management Web Server.
 */
@SourceMarker
public class ManagementWebServerConfiguration extends Configuration {

    public static final int DEFAULT_HTTP_PORT = 11880;
    public static final int DEFAULT_HTTPS_PORT = 11443;
    public static final Time DEFAULT_HTTP_SESSION_TTL;
    public static final String DEFAULT_THEME;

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

    private static final int[] XOR_MASK = {12, 98, 113, 97, 12, 117, 27};
    private static final String[] STRINGS;

    // The string table is decoded from two encoded blobs when the class is initialized.
    static {
        String[] strings = new String[23];
        int count = decodeStrings("", ',', 70, strings, 0);
        decodeStrings("", '\t', 99, strings, count);
        STRINGS = strings;
        DEFAULT_THEME = STRINGS[17];
        DEFAULT_HTTP_SESSION_TTL = Time.minutes(30L);
    }

    /**
     * Decodes length-prefixed segments of the blob into the target array, starting at the given index.
     * The first segment's length is given; each following segment is preceded by a length character.
     */
    private static int decodeStrings(String blob, int firstLength, int key, String[] target, int index) {
        int segmentLength = firstLength;
        int position = 0;
        while (true) {
            char[] chars = blob.substring(position, position + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] ^= (key ^ XOR_MASK[j % 7]);
            }
            target[index++] = new String(chars).intern();
            position += segmentLength;
            if (position >= blob.length()) {
                return index;
            }
            segmentLength = blob.charAt(position);
            position++;
        }
    }

    public ManagementWebServerConfiguration(String httpHost, int httpPort, boolean httpEnabled, String httpsHost,
            int httpsPort, boolean httpsEnabled, String httpsKeyAlias, boolean fipsModeRequired,
            String[] excludedCiphers, String[] enabledSslProtocols, boolean clientCertificateRequired,
            boolean sslRenegotiationAllowed, long httpSessionTtlMillis,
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
        this.strictTransportSecurityPolicy = strictTransportSecurityPolicy;
        this.theme = theme;
        this.version = version;
    }

    public ManagementWebServerConfiguration(InetSocketAddress httpAddress, boolean httpEnabled,
            InetSocketAddress httpsAddress, boolean httpsEnabled, String httpsKeyAlias, boolean fipsModeRequired,
            String[] excludedCiphers, String[] enabledSslProtocols, boolean clientCertificateRequired,
            boolean sslRenegotiationAllowed, long httpSessionTtlMillis,
            StrictTransportSecurityPolicy strictTransportSecurityPolicy, String theme, int version) {
        this(httpAddress.getHostName(), httpAddress.getPort(), httpEnabled, httpsAddress.getHostName(),
                httpsAddress.getPort(), httpsEnabled, httpsKeyAlias, fipsModeRequired, excludedCiphers,
                enabledSslProtocols, clientCertificateRequired, sslRenegotiationAllowed, httpSessionTtlMillis,
                strictTransportSecurityPolicy, theme, version);
    }

    public ManagementWebServerConfiguration(ManagementWebServerConfiguration managementWebServerConfiguration) {
        this(managementWebServerConfiguration.httpHost, managementWebServerConfiguration.httpPort,
                managementWebServerConfiguration.httpEnabled, managementWebServerConfiguration.httpsHost,
                managementWebServerConfiguration.httpsPort, managementWebServerConfiguration.httpsEnabled,
                managementWebServerConfiguration.httpsKeyAlias, managementWebServerConfiguration.fipsModeRequired,
                managementWebServerConfiguration.excludedCiphers, managementWebServerConfiguration.enabledSslProtocols,
                managementWebServerConfiguration.clientCertificateRequired,
                managementWebServerConfiguration.sslRenegotiationAllowed,
                managementWebServerConfiguration.httpSessionTtlMillis,
                managementWebServerConfiguration.strictTransportSecurityPolicy,
                managementWebServerConfiguration.theme, managementWebServerConfiguration.version);
    }

    public ManagementWebServerConfiguration() {
        this(STRINGS[8], DEFAULT_HTTP_PORT, false, STRINGS[21], DEFAULT_HTTPS_PORT, false, "", false, null,
                new String[] {STRINGS[13], STRINGS[1], STRINGS[5], STRINGS[4]}, false, false,
                DEFAULT_HTTP_SESSION_TTL.toMillis(), null, STRINGS[18], 0);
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
        return STRINGS[0] + httpHost + '\'' + STRINGS[3] + httpPort
                + STRINGS[12] + httpEnabled + STRINGS[16] + httpsHost + '\'' + STRINGS[14] + httpsPort
                + STRINGS[2] + httpsEnabled + STRINGS[10] + httpsKeyAlias + '\'' + STRINGS[15]
                + fipsModeRequired + STRINGS[22] + Arrays.toString(excludedCiphers) + STRINGS[6]
                + Arrays.toString(enabledSslProtocols) + STRINGS[20] + clientCertificateRequired
                + STRINGS[9] + sslRenegotiationAllowed + STRINGS[7]
                + httpSessionTtlMillis + STRINGS[19] + strictTransportSecurityPolicy
                + STRINGS[11] + theme + '\'' + '}';
    }

}
