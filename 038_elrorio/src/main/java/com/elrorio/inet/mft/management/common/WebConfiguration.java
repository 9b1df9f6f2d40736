package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.ApiMarker;

import java.util.Arrays;

@ApiMarker
public class WebConfiguration extends Configuration {
    
    public static final long DEFAULT_HTTP_SESSION_TTL_MS = 1800000L;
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
    private String theme;
    private int backlog;
    private static int[] stateFlags;
    private static final String[] strings;
    
    // Decodes the string table: each chunk is prefixed by its length and XOR-masked with a rolling key.
    static {
        String[] decoded = new String[34];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = ' ';
        int offset = -1;
        setStateFlags(null);
        outer:
        while (true) {
            int key = 1;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int part = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int position = 0;
                do {
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 96;
                            break;
                        case 1:
                            mask = 119;
                            break;
                        case 2:
                            mask = 89;
                            break;
                        case 3:
                            mask = 79;
                            break;
                        case 4:
                            mask = 14;
                            break;
                        case 5:
                            mask = 127;
                            break;
                        default:
                            mask = 90;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (key ^ mask));
                    position++;
                } while (position < chars.length);
                String value = new String(chars).intern();
                switch (part) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            break;
                        }
                        strings = decoded;
                        DEFAULT_THEME = strings[13];
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0007';
                        offset = -1;
                        break;
                }
                key = 67;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                part = 0;
            }
        }
    }
    
    public WebConfiguration(boolean httpEnabled, String httpAddress, int httpPort, boolean httpsEnabled, String httpsAddress, int httpsPort, String keyAlias, boolean fipsModeRequired, String[] excludedCiphers, String[] enabledSslProtocols, boolean lostPasswordEnabled, boolean redirectHttp, boolean domainVisible, boolean domainDropdown, String defaultDomain, boolean clientCertificateRequired, String serverName, boolean includeServerPort, boolean sslRenegotiationAllowed, long httpSessionTtlMillis, boolean captchaRequired, StrictTransportSecurityPolicy strictTransportSecurityPolicy, String theme, int backlog) {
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
        this.backlog = backlog;
    }
    
    public WebConfiguration(WebConfiguration configuration) {
        this(
                configuration.httpEnabled,
                configuration.httpAddress,
                configuration.httpPort,
                configuration.httpsEnabled,
                configuration.httpsAddress,
                configuration.httpsPort,
                configuration.keyAlias,
                configuration.fipsModeRequired,
                configuration.excludedCiphers,
                configuration.enabledSslProtocols,
                configuration.lostPasswordEnabled,
                configuration.redirectHttp,
                configuration.domainVisible,
                configuration.domainDropdown,
                configuration.defaultDomain,
                configuration.clientCertificateRequired,
                configuration.serverName,
                configuration.includeServerPort,
                configuration.sslRenegotiationAllowed,
                configuration.httpSessionTtlMillis,
                configuration.captchaRequired,
                configuration.strictTransportSecurityPolicy,
                configuration.theme,
                configuration.backlog
        );
    }
    
    public WebConfiguration() {
        this(
                false,
                strings[24],
                80,
                false,
                strings[1],
                443,
                "",
                false,
                null,
                new String[]{
                        strings[27],
                        strings[15],
                        strings[32],
                        strings[8],
                },
                true,
                false,
                true,
                false,
                "",
                false,
                "",
                true,
                true,
                DEFAULT_HTTP_SESSION_TTL_MS,
                false,
                null,
                strings[25],
                5
        );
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
        Assert.inRangeInclusive(httpPort, 1L, 65535L, strings[10]);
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
        Assert.inRangeInclusive(httpsPort, 1L, 65535L, strings[20]);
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
    
    public boolean isUserInterfaceAllowed(int userInterface) {
        return true;
    }
    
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
    
    public void setStrictTransportSecurityPolicy(StrictTransportSecurityPolicy strictTransportSecurityPolicy) {
        this.strictTransportSecurityPolicy = strictTransportSecurityPolicy;
    }
    
    public String getTheme() {
        return theme;
    }
    
    public void setTheme(String theme) {
        this.theme = theme;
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WebConfiguration that = (WebConfiguration) o;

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
        if (defaultDomain != null ? !defaultDomain.equals(that.defaultDomain) : that.defaultDomain != null)
            return false;
        if (!Arrays.equals(enabledSslProtocols, that.enabledSslProtocols)) return false;
        if (!Arrays.equals(excludedCiphers, that.excludedCiphers)) return false;
        if (httpAddress != null ? !httpAddress.equals(that.httpAddress) : that.httpAddress != null) return false;
        if (httpsAddress != null ? !httpsAddress.equals(that.httpsAddress) : that.httpsAddress != null) return false;
        if (keyAlias != null ? !keyAlias.equals(that.keyAlias) : that.keyAlias != null) return false;
        if (serverName != null ? !serverName.equals(that.serverName) : that.serverName != null) return false;
        if (strictTransportSecurityPolicy != null ? !strictTransportSecurityPolicy.equals(that.strictTransportSecurityPolicy) : that.strictTransportSecurityPolicy != null)
            return false;
        if (theme != null ? !theme.equals(that.theme) : that.theme != null) return false;

        return true;
    }

    @Override
    public String toString() {
        getStateFlags();
        String result = strings[16] + httpEnabled +
                strings[14] + httpAddress + '\'' +
                strings[33] + httpPort +
                strings[4] + httpsEnabled +
                strings[3] + httpsAddress + '\'' +
                strings[7] + httpsPort +
                strings[19] + keyAlias + '\'' +
                strings[29] + fipsModeRequired +
                strings[18] + Arrays.toString(excludedCiphers) +
                strings[5] + Arrays.toString(enabledSslProtocols) +
                strings[17] + lostPasswordEnabled +
                strings[21] + redirectHttp +
                strings[26] + domainVisible +
                strings[6] + domainDropdown +
                strings[28] + defaultDomain + '\'' +
                strings[31] + clientCertificateRequired +
                strings[2] + serverName + '\'' +
                strings[9] + includeServerPort +
                strings[23] + sslRenegotiationAllowed +
                strings[30] + httpSessionTtlMillis +
                strings[12] + captchaRequired +
                strings[0] + strictTransportSecurityPolicy +
                strings[22] + theme + '\'' +
                strings[11] + backlog +
                '}';
        if (Parameters.getState() == 0) {
            setStateFlags(new int[5]);
        }
        return result;
    }

    public static void setStateFlags(int[] flags) {
        WebConfiguration.stateFlags = flags;
    }

    public static int[] getStateFlags() {
        return stateFlags;
    }

}
