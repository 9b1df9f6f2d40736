package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.common.StrictTransportSecurityPolicy;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;

import java.net.InetSocketAddress;
import java.util.Arrays;

/**
 * The management web server configuration describes the set of properties of the management web server.
 */
@ClassMarker
@SuppressWarnings("AbbreviationAsWordInName")
public class ManagementWebServerConfiguration extends Configuration {

    /**
     * The default HTTP port for management server.
     */
    public static final int DEFAULT_HTTP_PORT = 11880;

    /**
     * The default HTTPS port for management server.
     */
    public static final int DEFAULT_HTTPS_PORT = 11443;

    /**
     * The default time to live for HTTP sessions, after which the session is invalidated.
     */
    public static final Time DEFAULT_HTTP_SESSION_TTL;

    /**
     * The default identifier of the theme to use in the UI.
     */
    public static final String DEFAULT_THEME;

    /**
     * The default value of the indicator that the server port should be included.
     */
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

    /**
     * Instantiates a new Management web server configuration.
     *
     * @param httpHost                the http host
     * @param httpPort                the http port
     * @param httpEnabled             the http enabled
     * @param httpsHost               the https host
     * @param httpsPort               the https port
     * @param httpsEnabled            the https enabled
     * @param httpsKeyAlias           the https key alias
     * @param fipsModeRequired        <b>indicates</b> whether FIPS mode support is required
     * @param excludedCiphers         the excluded ciphers
     * @param enabledSslProtocols     the enabled ssl protocols
     * @param clientCertificateRequired <b>indicates</b> whether client certificate is required for HTTPS connections
     * @param sslRenegotiationAllowed <b>indicates</b> whether ssl renegotiation is supported
     * @param httpSessionTtlMillis    the HTTP session time to live in milliseconds
     * @param serverName              <b>name</b> of the server
     * @param includeServerPort         <b>indicates</b> whether the server port should be included
     * @param strictTransportSecurityPolicy <b>configuration</b> options for the Strict-Transport-Security HTTP response header.
     * @param theme                     <b>theme</b> code for UI
     * @param version                 the version
     */
    @SuppressWarnings("AbbreviationAsWordInName")
    public ManagementWebServerConfiguration(String httpHost, int httpPort, boolean httpEnabled,
                                            String httpsHost, int httpsPort,
                                            boolean httpsEnabled, String httpsKeyAlias, boolean fipsModeRequired,
                                            String[] excludedCiphers, String[] enabledSslProtocols, boolean clientCertificateRequired,
                                            boolean sslRenegotiationAllowed, long httpSessionTtlMillis, String serverName, boolean includeServerPort,
                                            StrictTransportSecurityPolicy strictTransportSecurityPolicy,
                                            String theme,
                                            int version) {
        super();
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

    /**
     * Instantiates a new Management web server configuration.
     *
     * @param httpAddress              the http address
     * @param httpEnabled             the http enabled
     * @param httpsAddress             the https address
     * @param httpsEnabled            the https enabled
     * @param httpsKeyAlias           the https key alias
     * @param fipsModeRequired        <b>indicates</b> whether FIPS mode support is required
     * @param excludedCiphers         the excluded ciphers
     * @param enabledSslProtocols     the enabled ssl protocols
     * @param clientCertificateRequired <b>indicates</b> whether client certificate is required for HTTPS connections
     * @param sslRenegotiationAllowed <b>indicates</b> whether ssl renegotiation is supported
     * @param httpSessionTtlMillis    the HTTP session time to live in milliseconds
     * @param serverName              <b>name</b> of the server
     * @param includeServerPort         <b>indicates</b> whether the server port should be included
     * @param strictTransportSecurityPolicy <b>configuration</b> options for the Strict-Transport-Security HTTP response header.
     * @param theme                     <b>theme</b> code for UI
     * @param version                 the version
     */
    public ManagementWebServerConfiguration(InetSocketAddress httpAddress, boolean httpEnabled,
                                            InetSocketAddress httpsAddress, boolean httpsEnabled,
                                            String httpsKeyAlias, boolean fipsModeRequired,
                                            String[] excludedCiphers, String[] enabledSslProtocols,
                                            boolean clientCertificateRequired, boolean sslRenegotiationAllowed,
                                            long httpSessionTtlMillis, String serverName, boolean includeServerPort,
                                            StrictTransportSecurityPolicy strictTransportSecurityPolicy,
                                            String theme,
                                            int version) {
        this(httpAddress.getHostName(), httpAddress.getPort(), httpEnabled, httpsAddress.getHostName(),
                httpsAddress.getPort(), httpsEnabled, httpsKeyAlias, fipsModeRequired, excludedCiphers,
                enabledSslProtocols, clientCertificateRequired, sslRenegotiationAllowed, httpSessionTtlMillis, serverName, includeServerPort,
                strictTransportSecurityPolicy, theme, version);
    }

    /**
     * Instantiates a new Management web server configuration.
     *
     * @param configuration the configuration
     */
    public ManagementWebServerConfiguration(ManagementWebServerConfiguration configuration) {
        this(configuration.httpHost, configuration.httpPort, configuration.httpEnabled,
                configuration.httpsHost, configuration.httpsPort, configuration.httpsEnabled,
                configuration.httpsKeyAlias, configuration.fipsModeRequired, configuration.excludedCiphers, configuration.enabledSslProtocols,
                configuration.clientCertificateRequired, configuration.sslRenegotiationAllowed,
                configuration.httpSessionTtlMillis, configuration.serverName, configuration.includeServerPort,
                configuration.strictTransportSecurityPolicy,
                configuration.theme,
                configuration.version);
    }

    /**
     * Creates instance of management web server configuration.
     */
    public ManagementWebServerConfiguration() {
                this(stringTable[2], DEFAULT_HTTP_PORT, false,
                stringTable[11], DEFAULT_HTTPS_PORT, false, "", false, null,
                new String[]{stringTable[17], stringTable[7], stringTable[19], stringTable[6]},
                false, false, DEFAULT_HTTP_SESSION_TTL.toMillis(), "", DEFAULT_INCLUDE_SERVER_PORT,
                null, stringTable[21], 0);
    }

    /**
     * Gets http host.
     *
     * @return the http host
     */
    public String getHttpHost() {
        return httpHost;
    }

    /**
     * Sets http host.
     *
     * @param httpHost the http host
     */
    public void setHttpHost(String httpHost) {
        Parameters.assertNotNull(httpHost);
        this.httpHost = httpHost;
    }

    /**
     * Gets http port.
     *
     * @return the http port
     */
    public int getHttpPort() {
        return httpPort;
    }

    /**
     * Sets http port.
     *
     * @param httpPort the http port
     */
    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    /**
     * Is http enabled boolean.
     *
     * @return the boolean
     */
    public boolean isHttpEnabled() {
        return httpEnabled;
    }

    /**
     * Sets http enabled.
     *
     * @param httpEnabled the http enabled
     */
    public void setHttpEnabled(boolean httpEnabled) {
        this.httpEnabled = httpEnabled;
    }

    /**
     * Gets https host.
     *
     * @return the https host
     */
    public String getHttpsHost() {
        return httpsHost;
    }

    /**
     * Sets https host.
     *
     * @param httpsHost the https host
     */
    public void setHttpsHost(String httpsHost) {
        Parameters.assertNotNull(httpsHost);
        this.httpsHost = httpsHost;
    }

    /**
     * Gets https port.
     *
     * @return the https port
     */
    public int getHttpsPort() {
        return httpsPort;
    }

    /**
     * Sets https port.
     *
     * @param httpsPort the https port
     */
    public void setHttpsPort(int httpsPort) {
        this.httpsPort = httpsPort;
    }

    /**
     * Gets https key alias.
     *
     * @return the https key alias
     */
    public String getHttpsKeyAlias() {
        return httpsKeyAlias;
    }

    /**
     * Sets https key alias.
     *
     * @param httpsKeyAlias the https key alias
     */
    public void setHttpsKeyAlias(String httpsKeyAlias) {
        Parameters.assertNotNull(httpsKeyAlias);
        this.httpsKeyAlias = httpsKeyAlias;
    }

    /**
     * Indicates if FIPS mode support is required.
     *
     * @return <b>true</b> if FIPS mode support is required;
     * <b>false</b> - otherwise.
     */
    public boolean isFipsModeRequired() {
        return fipsModeRequired;
    }

    /**
     * Sets FIPS mode support to be required.
     *
     * @param fipsModeRequired <b>indicates</b> whether FIPS mode support is required
     */
    public void setFipsModeRequired(boolean fipsModeRequired) {
        this.fipsModeRequired = fipsModeRequired;
    }

    /**
     * Is https enabled boolean.
     *
     * @return the boolean
     */
    public boolean isHttpsEnabled() {
        return httpsEnabled;
    }

    /**
     * Set https enabled.
     *
     * @param httpsEnabled the https enabled
     */
    public void setHttpsEnabled(boolean httpsEnabled) {
        this.httpsEnabled = httpsEnabled;
    }

    /**
     * Gets excluded ciphers.
     *
     * @return the excluded ciphers
     */
    public String[] getExcludedCiphers() {
        return excludedCiphers;
    }

    /**
     * Sets excluded ciphers.
     *
     * @param excludedCiphers the excluded ciphers
     */
    public void setExcludedCiphers(String[] excludedCiphers) {
        this.excludedCiphers = excludedCiphers;
    }

    /**
     * Gets enabled ssl protocols.
     *
     * @return the enabled ssl protocols
     */
    public String[] getEnabledSslProtocols() {
        return enabledSslProtocols;
    }

    /**
     * Sets enabled ssl protocols.
     *
     * @param enabledSslProtocols the enabled ssl protocols
     */
    public void setEnabledSslProtocols(String[] enabledSslProtocols) {
        Assert.notNull(enabledSslProtocols);
        this.enabledSslProtocols = enabledSslProtocols;
    }

    /**
     * Indicates if client certificate is required for HTTPS connections.
     *
     * @return <b>true</b> if client certificate is required for HTTPS connections;
     * <b>false</b> - otherwise.
     */
    public boolean isClientCertificateRequired() {
        return clientCertificateRequired;
    }

    /**
     * Sets client certificate requirement for HTTPS connections.
     *
     * @param clientCertificateRequired <b>indicates</b> whether client certificate is required for HTTPS connections
     */
    public void setClientCertificateRequired(boolean clientCertificateRequired) {
        this.clientCertificateRequired = clientCertificateRequired;
    }

    /**
     * Indicates if ssl renegotiation is supported.
     *
     * @return <b>true</b> if ssl renegotiation is supported;
     * <b>false</b> - otherwise.
     */
    public boolean isSslRenegotiationAllowed() {
        return sslRenegotiationAllowed;
    }

    /**
     * Sets ssl renegotiation support.
     *
     * @param sslRenegotiationAllowed <b>indicates</b> whether ssl renegotiation is supported
     */
    public void setSslRenegotiationAllowed(boolean sslRenegotiationAllowed) {
        this.sslRenegotiationAllowed = sslRenegotiationAllowed;
    }

    /**
     * Gets the HTTP session time to live.
     *
     * @return the HTTP session TTL in milliseconds.
     */
    public long getHttpSessionTtlMillis() {
        return httpSessionTtlMillis;
    }

    /**
     * Gets configurable policy for the Strict-Transport-Security HTTP response header.
     *
     * @return the configurable policy.
     */
    public StrictTransportSecurityPolicy getStrictTransportSecurityPolicy() {
        return strictTransportSecurityPolicy;
    }

    /**
     * Gets name of the server.
     *
     * @return the configured server name.
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * Sets name of the server.
     *
     * @param serverName the configured server name.
     */
    public void setServerName(String serverName) {
        Assert.notNull(serverName);
        this.serverName = serverName;
    }

    /**
     * Indicates whether the server port should be included.
     *
     * @return {@code true} if the server port should be included,
     * {@code false} otherwise.
     */
    public boolean isIncludeServerPort() {
        return includeServerPort;
    }

    /**
     * Sets whether the server port should be included.
     *
     * @param includeServerPort <b>indicates</b> whether the server port should be included or not.
     */
    public void setIncludeServerPort(boolean includeServerPort) {
        this.includeServerPort = includeServerPort;
    }

    /**
     * Sets configurable policy for the Strict-Transport-Security HTTP response header.
     *
     * @param strictTransportSecurityPolicy the configurable policy.
     */
    public void setStrictTransportSecurityPolicy(StrictTransportSecurityPolicy strictTransportSecurityPolicy) {
        this.strictTransportSecurityPolicy = strictTransportSecurityPolicy;
    }

    /**
     * Gets the theme code.
     *
     * @return the theme code
     */
    public String getTheme() {
        return theme;
    }

    /**
     * Sets the theme code.
     *
     * @param theme the theme code
     */
    public void setTheme(String theme) {
        this.theme = theme;
    }

    /**
     * Sets the HTTP session time to live.
     *
     * @param httpSessionTtlMillis the HTTP session TTL in milliseconds.
     */
    public void setHttpSessionTtlMillis(long httpSessionTtlMillis) {
        this.httpSessionTtlMillis = httpSessionTtlMillis;
    }

    /**
     * Builds socket address to bind for HTTP.
     *
     * @return configured HTTP socket address.
     */
    public InetSocketAddress getHttpAddress() {
        return new InetSocketAddress(httpHost, httpPort);
    }

    /**
     * Builds socket address to bind for HTTPS.
     *
     * @return configured HTTPS socket address.
     */
    public InetSocketAddress getHttpsAddress() {
        return new InetSocketAddress(httpsHost, httpsPort);
    }

    @Override
    public Configuration copy() {
        return new ManagementWebServerConfiguration(this);
    }

    @Override
    public String toString() {
        return stringTable[4] + httpHost + '\'' +
                stringTable[3] + httpPort +
                stringTable[15] + httpEnabled +
                stringTable[12] + httpsHost + '\'' +
                stringTable[1] + httpsPort +
                stringTable[16] + httpsEnabled +
                stringTable[10] + httpsKeyAlias + '\'' +
                stringTable[20] + fipsModeRequired +
                stringTable[8] + Arrays.toString(excludedCiphers) +
                stringTable[18] + Arrays.toString(enabledSslProtocols) +
                stringTable[13] + clientCertificateRequired +
                stringTable[14] + sslRenegotiationAllowed +
                stringTable[24] + httpSessionTtlMillis +
                stringTable[0] + serverName +
                stringTable[9] + includeServerPort +
                stringTable[22] + strictTransportSecurityPolicy +
                stringTable[5] + theme + '\'' + '}';
    }

    private static final String[] stringTable;

    // Decodes the packed string table and initializes the dependent constants.
    static {
        String[] strings = new String[25];
        int stringCount = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\r';
        int offset = -1;
        outer:
        while (true) {
            int key = 15;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int nextMode = -1;
            while (true) {
                int mode = nextMode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int keyCopy = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        if (charCount <= position) {
                            String decoded = new String(chars).intern();
                            switch (mode) {
                                case 0:
                                    strings[stringCount++] = decoded;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    stringTable = strings;
                                    DEFAULT_THEME = stringTable[23];
                                    DEFAULT_HTTP_SESSION_TTL = Time.minutes(30L);
                                    break outer;
                                default:
                                    strings[stringCount++] = decoded;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0007';
                                    offset = -1;
                                    break;
                            }
                            key = 67;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            nextMode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int decodeKey = keyCopy;
                    int decodeIndex = position;
                    while (true) {
                        char current = chars[decodeIndex];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 74;
                                break;
                            case 1:
                                mask = 39;
                                break;
                            case 2:
                                mask = 17;
                                break;
                            case 3:
                                mask = 25;
                                break;
                            case 4:
                                mask = 123;
                                break;
                            case 5:
                                mask = 104;
                                break;
                            default:
                                mask = 86;
                                break;
                        }
                        chars[decodeIndex] = (char) (current ^ (decodeKey ^ mask));
                        position++;
                        if (keyCopy != 0) {
                            pending = 1;
                            break;
                        }
                        decodeKey = keyCopy;
                        decodeIndex = keyCopy;
                    }
                }
            }
        }
    }
}
