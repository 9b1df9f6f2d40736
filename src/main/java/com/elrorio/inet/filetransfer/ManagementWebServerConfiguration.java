package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.common.StrictTransportSecurityPolicy;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.net.InetSocketAddress;
import java.util.Arrays;

/**
 * <p>
 * <code>ManagementWebServerConfiguration</code> holds the HTTP and HTTPS settings of the management web server.
 * </p>
 */
@ComponentAnnotation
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
    private static final String[] encodedStrings;

    public ManagementWebServerConfiguration(String httpHost, int httpPort, boolean httpEnabled, String httpsHost,
            int httpsPort, boolean httpsEnabled, String httpsKeyAlias, boolean fipsModeRequired,
            String[] excludedCiphers, String[] enabledSslProtocols, boolean clientCertificateRequired,
            boolean sslRenegotiationAllowed, long httpSessionTtlMillis, String serverName,
            boolean includeServerPort, StrictTransportSecurityPolicy strictTransportSecurityPolicy,
            String theme, int version) {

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

    public ManagementWebServerConfiguration(InetSocketAddress httpAddress, boolean httpEnabled,
        InetSocketAddress httpsAddress, boolean httpsEnabled,
        String httpsKeyAlias,
        boolean fipsModeRequired, String[] excludedCiphers, String[] enabledSslProtocols,
        boolean clientCertificateRequired, boolean sslRenegotiationAllowed,
        long httpSessionTtlMillis, String serverName, boolean includeServerPort,
        StrictTransportSecurityPolicy strictTransportSecurityPolicy,
        String theme,
        int version) {

        this(httpAddress.getHostName(), httpAddress.getPort(), httpEnabled, httpsAddress.getHostName(),
            httpsAddress.getPort(), httpsEnabled, httpsKeyAlias, fipsModeRequired, excludedCiphers,
            enabledSslProtocols,
            clientCertificateRequired, sslRenegotiationAllowed, httpSessionTtlMillis, serverName,
            includeServerPort,
            strictTransportSecurityPolicy, theme, version);
    }

    public ManagementWebServerConfiguration(ManagementWebServerConfiguration configuration) {
        this(configuration.httpHost, configuration.httpPort, configuration.httpEnabled, configuration.httpsHost,
                configuration.httpsPort, configuration.httpsEnabled, configuration.httpsKeyAlias,
                configuration.fipsModeRequired,
                configuration.excludedCiphers, configuration.enabledSslProtocols, configuration.clientCertificateRequired,
                configuration.sslRenegotiationAllowed, configuration.httpSessionTtlMillis, configuration.serverName,
                configuration.includeServerPort, configuration.strictTransportSecurityPolicy, configuration.theme,
                configuration.version);
    }

    public ManagementWebServerConfiguration() {
        this(encodedStrings[3], DEFAULT_HTTP_PORT,
        false, encodedStrings[22], DEFAULT_HTTPS_PORT, false, "",
                false, null,
            new String[]{encodedStrings[11], encodedStrings[1], encodedStrings[23], encodedStrings[21]},
            false, false,
        DEFAULT_HTTP_SESSION_TTL.toMillis(), "", DEFAULT_INCLUDE_SERVER_PORT, null, encodedStrings[24], 0);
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

    public void setTheme(
        String theme) {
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
        return encodedStrings[4] + httpHost
                + '\'' + encodedStrings[20] + httpPort
                + encodedStrings[13] + httpEnabled
                + encodedStrings[7] + httpsHost + '\'' + encodedStrings[15] + httpsPort
                + encodedStrings[16] + httpsEnabled + encodedStrings[5] + httpsKeyAlias + '\''
                + encodedStrings[0] + fipsModeRequired + encodedStrings[6] + Arrays.toString(excludedCiphers)
                + encodedStrings[8] + Arrays.toString(enabledSslProtocols)
                + encodedStrings[19] + clientCertificateRequired + encodedStrings[2] + sslRenegotiationAllowed
                + encodedStrings[9] + httpSessionTtlMillis + encodedStrings[14] + serverName
                + encodedStrings[17] + includeServerPort + encodedStrings[12]
                + strictTransportSecurityPolicy + encodedStrings[18] + theme + '\''
                + '}';
    }

    // Decodes the string table: chunks of the first source use key 36 and a length prefix per chunk,
    // chunks of the second source use key 48.
    static {
        String[] strings = new String[25];
        int stringIndex = 0;
        String encrypted = "";
        int length = encrypted.length();
        char chunkLength = '\u0013';
        int offset = -1;
        decode:
        while (true) {
            int key = 36;
            offset++;
            String chunk = encrypted.substring(offset, offset + chunkLength);
            boolean secondPart = false;
            while (true) {
                char[] data = chunk.toCharArray();
                int i = 0;
                do {
                    int m;
                    switch (i % 7) {
                        case 0: {
                            m = 13;
                            break;
                        }
                        case 1: {
                            m = 61;
                            break;
                        }
                        case 2: {
                            m = 7;
                            break;
                        }
                        case 3: {
                            m = 89;
                            break;
                        }
                        case 4: {
                            m = 84;
                            break;
                        }
                        case 5: {
                            m = 114;
                            break;
                        }
                        default: {
                            m = 126;
                            break;
                        }
                    }
                    data[i] = (char) (data[i] ^ (key ^ m));
                    i++;
                } while (i < data.length);
                String decrypted = new String(data).intern();
                strings[stringIndex++] = decrypted;
                if ((offset += chunkLength) < length) {
                    chunkLength = encrypted.charAt(offset);
                    if (!secondPart) {
                        continue decode;
                    }
                } else if (secondPart) {
                    break decode;
                } else {
                    encrypted = "";
                    length = encrypted.length();
                    chunkLength = '\u0007';
                    offset = -1;
                }
                key = 48;
                offset++;
                chunk = encrypted.substring(offset, offset + chunkLength);
                secondPart = true;
            }
        }
        encodedStrings = strings;
        DEFAULT_THEME = encodedStrings[10];
    }
}
