package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

import java.util.Arrays;

@SourceMarker
public class WebConfiguration extends Configuration {
    private static final String[] strings;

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


    public WebConfiguration(boolean httpEnabled, String httpAddress, int httpPort,
                            boolean httpsEnabled, String httpsAddress, int httpsPort, String keyAlias,
                            boolean fipsModeRequired, String[] excludedCiphers, String[] enabledSslProtocols,
                            boolean lostPasswordEnabled, boolean redirectHttp, boolean domainVisible, boolean domainDropdown,
                            String defaultDomain, boolean clientCertificateRequired, String serverName,
                            boolean includeServerPort, boolean sslRenegotiationAllowed, long httpSessionTtlMillis,
                            boolean captchaRequired, StrictTransportSecurityPolicy strictTransportSecurityPolicy,
                            String theme) {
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
    }

    public WebConfiguration(WebConfiguration that) {
        this(that.httpEnabled,
                that.httpAddress,
                that.httpPort,
                that.httpsEnabled,
                that.httpsAddress,
                that.httpsPort,
                that.keyAlias,
                that.fipsModeRequired,
                that.excludedCiphers,
                that.enabledSslProtocols,
                that.lostPasswordEnabled,
                that.redirectHttp,
                that.domainVisible,
                that.domainDropdown,
                that.defaultDomain,
                that.clientCertificateRequired,
                that.serverName,
                that.includeServerPort,
                that.sslRenegotiationAllowed,
                that.httpSessionTtlMillis,
                that.captchaRequired,
                that.strictTransportSecurityPolicy,
                that.theme
        );
    }

    public WebConfiguration() {
        this(false, strings[4], 80, false, strings[20], 443, "", false, null,
                new String[]{strings[1], strings[24], strings[26], strings[8]}, true, false, true, false, "",
                false, "", DEFAULT_INCLUDE_SERVER_PORT, true, DEFAULT_HTTP_SESSION_TTL_MS, false,
                null, strings[11]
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
        Assert.inRangeInclusive(httpPort, 1L, 65535L, strings[23]);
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
        Assert.inRangeInclusive(httpsPort, 1L, 65535L, strings[21]);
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

    public boolean isUserInterfaceAllowed(int i) {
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

    @Override
    public WebConfiguration copy() {
        return new WebConfiguration(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        WebConfiguration that = (WebConfiguration) o;

        if (captchaRequired != that.captchaRequired) {
            return false;
        }
        if (clientCertificateRequired != that.clientCertificateRequired) {
            return false;
        }
        if (domainDropdown != that.domainDropdown) {
            return false;
        }
        if (domainVisible != that.domainVisible) {
            return false;
        }
        if (httpEnabled != that.httpEnabled) {
            return false;
        }
        if (httpPort != that.httpPort) {
            return false;
        }
        if (httpSessionTtlMillis != that.httpSessionTtlMillis) {
            return false;
        }
        if (httpsEnabled != that.httpsEnabled) {
            return false;
        }
        if (httpsPort != that.httpsPort) {
            return false;
        }
        if (includeServerPort != that.includeServerPort) {
            return false;
        }
        if (lostPasswordEnabled != that.lostPasswordEnabled) {
            return false;
        }
        if (redirectHttp != that.redirectHttp) {
            return false;
        }
        if (sslRenegotiationAllowed != that.sslRenegotiationAllowed) {
            return false;
        }
        if (defaultDomain != null ? !defaultDomain.equals(that.defaultDomain) : that.defaultDomain != null) {
            return false;
        }
        if (!Arrays.equals(enabledSslProtocols, that.enabledSslProtocols)) {
            return false;
        }
        if (!Arrays.equals(excludedCiphers, that.excludedCiphers)) {
            return false;
        }
        if (httpAddress != null ? !httpAddress.equals(that.httpAddress) : that.httpAddress != null) {
            return false;
        }
        if (httpsAddress != null ? !httpsAddress.equals(that.httpsAddress) : that.httpsAddress != null) {
            return false;
        }
        if (keyAlias != null ? !keyAlias.equals(that.keyAlias) : that.keyAlias != null) {
            return false;
        }
        if (serverName != null ? !serverName.equals(that.serverName) : that.serverName != null) {
            return false;
        }
        if (strictTransportSecurityPolicy != null ? !strictTransportSecurityPolicy.equals(that.strictTransportSecurityPolicy) : that.strictTransportSecurityPolicy != null) {
            return false;
        }
        if (theme != null ? !theme.equals(that.theme) : that.theme != null) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        int stateCheck = getStateCheck();
        String s = strings[6] + httpEnabled + strings[14] + httpAddress + '\'' + strings[3] +
                httpPort + strings[0] + httpsEnabled + strings[30] + httpsAddress + '\'' + strings[18] +
                httpsPort + strings[16] + keyAlias + '\'' + strings[7] + ArrayUtils.toString(excludedCiphers) +
                strings[13] + ArrayUtils.toString(enabledSslProtocols) + strings[31] + lostPasswordEnabled +
                strings[15] + redirectHttp + strings[28] + domainVisible + strings[17] + domainDropdown + strings[10] +
                defaultDomain + '\'' + strings[2] + clientCertificateRequired + strings[29] + serverName + '\'' +
                strings[5] + includeServerPort + strings[19] + sslRenegotiationAllowed + strings[22] +
                httpSessionTtlMillis + strings[12] + captchaRequired + strings[27] + strictTransportSecurityPolicy +
                strings[9] + theme + '\'' + '}';
        if (stateCheck == 0) {
            Parameters.setState(new int[1]);
        }
        return s;
    }

    private static int state;

    public static void setState(int i) {
        state = i;
    }

    public static int getState() {
        return state;
    }

    public static int getStateCheck() {
        return getState() == 0 ? 120 : 0;
    }

    static {
        String[] decoded = new String[32];
        int count = 0;
        setState(0);
        // Two encoded blocks; each chunk is followed by the length of the next one
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u000f';
        int position = -1;
        int key = 117;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 19;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 126;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = ""
                    .length();
            chunkLength = '\u0010';
            position = -1;
            key = 104;
            secondBlock = true;
        }
        strings = decoded;
        DEFAULT_THEME = strings[25];
    }
}
