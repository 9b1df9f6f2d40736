package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ComponentAnnotation
public class WebConfiguration
    extends Configuration
{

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

    public WebConfiguration() {
        this(false, stringTable[8], 80, false, stringTable[26], 443, "",
                false, null, new String[]{stringTable[31], stringTable[11], stringTable[24],
                        stringTable[27]}, true, false, true, false, "", false, "",
                true, true, 1800000L, false, null, stringTable[5], 5);
    }

    public WebConfiguration(boolean httpEnabled, String httpAddress, int httpPort,
                            boolean httpsEnabled, String httpsAddress, int httpsPort, String keyAlias,
                            boolean fipsModeRequired, String[] excludedCiphers, String[] enabledSslProtocols,
                            boolean lostPasswordEnabled, boolean redirectHttp, boolean domainVisible,
                            boolean domainDropdown, String defaultDomain, boolean clientCertificateRequired,
                            String serverName, boolean includeServerPort, boolean sslRenegotiationAllowed, long httpSessionTtlMillis, boolean captchaRequired, StrictTransportSecurityPolicy strictTransportSecurityPolicy, String theme, int backlog)
    {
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
        this(configuration.httpEnabled, configuration.httpAddress,
                configuration.httpPort, configuration.httpsEnabled,
                configuration.httpsAddress, configuration.httpsPort,
                configuration.keyAlias, configuration.fipsModeRequired,
                configuration.excludedCiphers, configuration.enabledSslProtocols,
                configuration.lostPasswordEnabled, configuration.redirectHttp,
                configuration.domainVisible, configuration.domainDropdown, configuration.defaultDomain, configuration.clientCertificateRequired,
                configuration.serverName, configuration.includeServerPort,
                configuration.sslRenegotiationAllowed, configuration.httpSessionTtlMillis, configuration.captchaRequired, configuration.strictTransportSecurityPolicy, configuration.theme, configuration.backlog);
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
        Assert.inRangeInclusive(httpPort, 1L, 65535L, stringTable[29]);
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
        Assert.inRangeInclusive(httpsPort, 1L, 65535L, stringTable[17]);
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
        if (defaultDomain != null ? !defaultDomain.equals(that.defaultDomain) : that.defaultDomain != null) return false;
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
        getParameters();
        String s = stringTable[32] + httpEnabled +
                stringTable[4] + httpAddress + '\'' +
                stringTable[30] + httpPort +
                stringTable[21] + httpsEnabled +
                stringTable[2] + httpsAddress + '\'' +
                stringTable[9] + httpsPort +
                stringTable[28] + keyAlias + '\'' +
                stringTable[25] + fipsModeRequired +
                stringTable[0] + Arrays.toString(excludedCiphers) +
                stringTable[7] + Arrays.toString(enabledSslProtocols) +
                stringTable[12] + lostPasswordEnabled +
                stringTable[10] + redirectHttp +
                stringTable[20] + domainVisible +
                stringTable[23] + domainDropdown +
                stringTable[1] + defaultDomain + '\'' +
                stringTable[16] + clientCertificateRequired +
                stringTable[13] + serverName + '\'' +
                stringTable[22] + includeServerPort +
                stringTable[3] + sslRenegotiationAllowed +
                stringTable[15] + httpSessionTtlMillis +
                stringTable[19] + captchaRequired +
                stringTable[18] + strictTransportSecurityPolicy +
                stringTable[33] + theme + '\'' +
                stringTable[6] + backlog +
                '}';
        if (Parameters.current() == null) {
            setParameters(new Parameters[4]);
        }
        return s;
    }

    public static void setParameters(Parameters[] parameters) {
        WebConfiguration.parameters = parameters;
    }

    public static Parameters[] getParameters() {
        return parameters;
    }

    private static Parameters[] parameters;
    private static final String[] stringTable;
    static {
        String[] strings = new String[34];
        int count = 0;
        Parameters[] initialParameters = new Parameters[5];
        String data = "";
        int dataLength = ""
                .length();
        setParameters(initialParameters);

        // Decodes the string table from two length-prefixed blocks, each with its own key
        int partLength = 18;
        int index = -1;
        int key = 9;
        boolean secondBlock = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + partLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 55;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 50;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 88;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();

            index += partLength;
            if (index < dataLength) {
                partLength = data.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            partLength = 30;
            index = -1;
            key = 64;
            secondBlock = true;
        }
        stringTable = strings;
        DEFAULT_THEME = WebConfiguration.stringTable[14];
    }
}
