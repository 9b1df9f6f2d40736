package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;

import java.util.Arrays;

/**
 * Web configuration.
 */
@ApplicationMarker
public class WebConfiguration extends Configuration {

    public static final long DEFAULT_HTTP_SESSION_TTL_MS = 30 * 60 * 1000; // 30 min
    public static final boolean DEFAULT_INCLUDE_SERVER_PORT = true;
    public static final String DEFAULT_THEME;

    private boolean httpEnabled;
    private String httpAddress;
    private int httpPort;
    private boolean httpsEnabled;
    private String httpsAddress;
    private int httpsPort;
    private String keyAlias;
    private boolean fipsModeRequired;
    private String[] excludedCiphers;
    private String[] enabledSslProtocols;
    private boolean lostPasswordEnabled;
    private boolean redirectHttp;
    private boolean domainVisible;
    private boolean domainDropdown;
    private String defaultDomain;
    private boolean clientCertificateRequired;
    private String serverName;
    private boolean includeServerPort;
    private boolean sslRenegotiationAllowed;
    private long httpSessionTtlMillis;
    private boolean captchaRequired;
    private StrictTransportSecurityPolicy strictTransportSecurityPolicy;
    private boolean autoLoginAllowed;
    private String theme;
    private int backlog;
    private static boolean initialized;
    private static final String[] encodedStrings;

    static {
        String[] strings = new String[36];
        int count = 0;
        setInitialized(false);
        count = decodeStrings("", '\u0012', 10, strings, count);
        decodeStrings("", '\u0007', 62, strings, count);
        encodedStrings = strings;
        DEFAULT_THEME = encodedStrings[9];
    }

    // Splits length-prefixed chunks out of the data and unmasks each one with the given key.
    private static int decodeStrings(String data, int chunkLength, int key, String[] target, int index) {
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 32;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 44;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += chunkLength;
            if (position >= data.length()) {
                return index;
            }
            chunkLength = data.charAt(position);
            position++;
        }
    }

    public WebConfiguration(boolean httpEnabled, String httpAddress, int httpPort,
        boolean httpsEnabled, String httpsAddress, int httpsPort, String keyAlias,
        boolean fipsModeRequired, String[] excludedCiphers, String[] enabledSslProtocols,
        boolean lostPasswordEnabled, boolean redirectHttp, boolean domainVisible,
        boolean domainDropdown, String defaultDomain, boolean clientCertificateRequired,
        String serverName, boolean includeServerPort, boolean sslRenegotiationAllowed,
        long httpSessionTtlMillis, boolean captchaRequired,
        StrictTransportSecurityPolicy strictTransportSecurityPolicy,
        boolean autoLoginAllowed, String theme, int backlog) {
        this.httpEnabled = httpEnabled;
        this.httpAddress = httpAddress;
        this.httpPort = httpPort;
        this.httpsEnabled = httpsEnabled;
        this.httpsAddress = httpsAddress;
        this.httpsPort = httpsPort;
        this.keyAlias = keyAlias;
        this.fipsModeRequired = fipsModeRequired;
        this.excludedCiphers = excludedCiphers;
        this.enabledSslProtocols = enabledSslProtocols;
        this.lostPasswordEnabled = lostPasswordEnabled;
        this.redirectHttp = redirectHttp;
        this.domainVisible = domainVisible;
        this.domainDropdown = domainDropdown;
        this.defaultDomain = defaultDomain;
        this.clientCertificateRequired = clientCertificateRequired;
        this.serverName = serverName;
        this.includeServerPort = includeServerPort;
        this.sslRenegotiationAllowed = sslRenegotiationAllowed;
        this.httpSessionTtlMillis = httpSessionTtlMillis;
        this.captchaRequired = captchaRequired;
        this.strictTransportSecurityPolicy = strictTransportSecurityPolicy;
        this.theme = theme;
        this.autoLoginAllowed = autoLoginAllowed;
        this.backlog = backlog;
    }

    public WebConfiguration(WebConfiguration configuration) {
        this(configuration.httpEnabled, configuration.httpAddress,
            configuration.httpPort, configuration.httpsEnabled,
            configuration.httpsAddress, configuration.httpsPort,
            configuration.keyAlias, configuration.fipsModeRequired,
            configuration.excludedCiphers, configuration.enabledSslProtocols,
            configuration.lostPasswordEnabled, configuration.redirectHttp,
            configuration.domainVisible, configuration.domainDropdown,
            configuration.defaultDomain, configuration.clientCertificateRequired,
            configuration.serverName, configuration.includeServerPort,
            configuration.sslRenegotiationAllowed, configuration.httpSessionTtlMillis,
            configuration.captchaRequired, configuration.strictTransportSecurityPolicy,
            configuration.autoLoginAllowed,
            configuration.theme,
            configuration.backlog);
    }

    public WebConfiguration() {
        this(false, encodedStrings[6], 80, false,
            encodedStrings[10], 443, "",
            false, null, new String[]{encodedStrings[15], encodedStrings[20],
            encodedStrings[34], encodedStrings[21], encodedStrings[18]}, true,
            false, true, false, "",
            false, "",
            true, true, DEFAULT_HTTP_SESSION_TTL_MS, false, null,
            true,encodedStrings[19], 5);
    }

    public boolean isHttpEnabled() {
        return httpEnabled;
    }

    public void setHttpEnabled(boolean httpEnabled) {
        this.httpEnabled = httpEnabled;
    }

    public String getHttpAddress() {
        return httpAddress;
    }

    public void setHttpAddress(String httpAddress) {
        Assert.notNull(httpAddress);
        this.httpAddress = httpAddress;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(int httpPort) {
        Assert.inRangeInclusive(httpPort, 1L, 65535L, encodedStrings[5]);
        this.httpPort = httpPort;
    }

    public boolean isHttpsEnabled() {
        return httpsEnabled;
    }

    public void setHttpsEnabled(boolean httpsEnabled) {
        this.httpsEnabled = httpsEnabled;
    }

    public String getHttpsAddress() {
        return httpsAddress;
    }

    public void setHttpsAddress(String httpsAddress) {
        Assert.notNull(httpsAddress);
        this.httpsAddress = httpsAddress;
    }

    public int getHttpsPort() {
        return httpsPort;
    }

    public void setHttpsPort(int httpsPort) {
        Assert.inRangeInclusive(httpsPort, 1L, 65535L, encodedStrings[13]);
        this.httpsPort = httpsPort;
    }

    public String getKeyAlias() {
        return keyAlias;
    }

    public void setKeyAlias(String keyAlias) {
        this.keyAlias = keyAlias;
    }

    public boolean isFipsModeRequired() {
        return fipsModeRequired;
    }

    public void setFipsModeRequired(boolean fipsModeRequired) {
        this.fipsModeRequired = fipsModeRequired;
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

    public boolean isLostPasswordEnabled() {
        return lostPasswordEnabled;
    }

    public void setLostPasswordEnabled(boolean lostPasswordEnabled) {
        this.lostPasswordEnabled = lostPasswordEnabled;
    }

    public boolean isRedirectHttp() {
        return redirectHttp;
    }

    public void setRedirectHttp(boolean redirectHttp) {
        this.redirectHttp = redirectHttp;
    }

    public boolean isDomainVisible() {
        return domainVisible;
    }

    public void setDomainVisible(boolean domainVisible) {
        this.domainVisible = domainVisible;
    }

    public boolean isDomainDropdown() {
        return domainDropdown;
    }

    public void setDomainDropdown(boolean domainDropdown) {
        this.domainDropdown = domainDropdown;
    }

    public String getDefaultDomain() {
        return defaultDomain;
    }

    public void setDefaultDomain(String defaultDomain) {
        Assert.notNull(defaultDomain);
        this.defaultDomain = defaultDomain;
    }

    public boolean isClientCertificateRequired() {
        return clientCertificateRequired;
    }

    public void setClientCertificateRequired(boolean clientCertificateRequired) {
        this.clientCertificateRequired = clientCertificateRequired;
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

    @Deprecated
    public boolean isUserInterfaceAllowed(int maxUsers) {
        return true;
    }

    @Deprecated
    public boolean isUserInterfaceSelectable() {
        return false;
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

    public void setHttpSessionTtlMillis(long httpSessionTtlMillis) {
        this.httpSessionTtlMillis = httpSessionTtlMillis;
    }

    public boolean isCaptchaRequired() {
        return captchaRequired;
    }

    public void setCaptchaRequired(boolean captchaRequired) {
        this.captchaRequired = captchaRequired;
    }

    public StrictTransportSecurityPolicy getStrictTransportSecurityPolicy() {
        return strictTransportSecurityPolicy;
    }

    public void setStrictTransportSecurityPolicy(StrictTransportSecurityPolicy policy) {
        this.strictTransportSecurityPolicy = policy;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public boolean isAutoLoginAllowed() {
        return autoLoginAllowed;
    }

    public void setAutoLoginAllowed(boolean autoLoginAllowed) {
        this.autoLoginAllowed = autoLoginAllowed;
    }

    public int getBacklog() {
        return backlog;
    }

    public void setBacklog(int backlog) {
        this.backlog = backlog;
    }

    @Override
    public WebConfiguration copy() {
        return new WebConfiguration(this);
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WebConfiguration that = (WebConfiguration)o;

        if (captchaRequired != that.captchaRequired) return false;
        if (clientCertificateRequired != that.clientCertificateRequired) return false;
        if (domainDropdown != that.domainDropdown) return false;
        if (domainVisible != that.domainVisible) return false;
        if (httpEnabled != that.httpEnabled) return false;
        if (httpPort != that.httpPort) return false;
        if (httpSessionTtlMillis != that.httpSessionTtlMillis) return false;
        if (httpsEnabled != that.httpsEnabled) return false;
        if (httpsPort != that.httpsPort) return false;
        if (includeServerPort != that.includeServerPort) return false;
        if (lostPasswordEnabled != that.lostPasswordEnabled) return false;
        if (redirectHttp != that.redirectHttp) return false;
        if (sslRenegotiationAllowed != that.sslRenegotiationAllowed) return false;
        if (defaultDomain != null ? !defaultDomain.equals(that.defaultDomain)
            : that.defaultDomain != null)
            return false;
        if (!Arrays.equals(enabledSslProtocols, that.enabledSslProtocols))
            return false;
        if (!Arrays.equals(excludedCiphers, that.excludedCiphers)) return false;
        if (httpAddress != null ? !httpAddress.equals(that.httpAddress)
            : that.httpAddress != null)
            return false;
        if (httpsAddress != null ? !httpsAddress.equals(that.httpsAddress)
            : that.httpsAddress != null)
            return false;
        if (keyAlias != null ? !keyAlias.equals(that.keyAlias) : that.keyAlias != null)
            return false;
        if (serverName != null ? !serverName.equals(that.serverName)
            : that.serverName != null)
            return false;
        if (strictTransportSecurityPolicy != null
            ? !strictTransportSecurityPolicy.equals(that.strictTransportSecurityPolicy)
            : that.strictTransportSecurityPolicy != null)
            return false;
        if (autoLoginAllowed != that.autoLoginAllowed) return false;
        if (theme != null ? !theme.equals(that.theme) : that.theme != null)
            return false;

        return true;
    }

    @Override public String toString() {
        boolean isInitialized = isUninitialized();
        String result = encodedStrings[25] + this.httpEnabled + encodedStrings[17] +
            this.httpAddress + '\'' + encodedStrings[22] + this.httpPort +
            encodedStrings[2] + this.httpsEnabled + encodedStrings[8] + this.httpsAddress +
            '\'' + encodedStrings[26] + this.httpsPort + encodedStrings[24] +
            this.keyAlias + '\'' + encodedStrings[29] + this.fipsModeRequired +
            encodedStrings[32] + Arrays.toString(this.excludedCiphers)
            + encodedStrings[28] +
            Arrays.toString(this.enabledSslProtocols) + encodedStrings[14] +
            this.lostPasswordEnabled + encodedStrings[11] +
            this.redirectHttp + encodedStrings[31] + this.domainVisible +
            encodedStrings[1] + this.domainDropdown + encodedStrings[12]
            + this.defaultDomain + '\'' + encodedStrings[16] +
            this.clientCertificateRequired + encodedStrings[4] + this.serverName
            + '\'' + encodedStrings[23] + this.includeServerPort +
            encodedStrings[30] + this.sslRenegotiationAllowed +
            encodedStrings[35] + this.httpSessionTtlMillis + encodedStrings[0] +
            this.captchaRequired + encodedStrings[7] + this.strictTransportSecurityPolicy +
            encodedStrings[27] + this.theme + '\'' +
            encodedStrings[3]
            + this.autoLoginAllowed + encodedStrings[33] + this.backlog + '}';
        if (Parameters.getInstance() != null) {
            setInitialized(!isInitialized);
        }
        return result;
    }

    public static void setInitialized(boolean initialized) {
        WebConfiguration.initialized = initialized;
    }

    public static boolean getInitialized() {
        return initialized;
    }

    public static boolean isUninitialized() {
        if (!getInitialized()) {
            return true;
        }
        return false;
    }
}
