package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ApplicationMarker()
public class WebConfiguration extends Configuration {

    public static final int HTML_UI = 0x1;
    public static final int APPLET_UI = 0x2;
    public static final int DEFAULT_UI = HTML_UI | APPLET_UI;
    public static final int DEFAULT_UI_VALUE = HTML_UI;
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
    private int userInterface;
    private Integer defaultUserInterface;
    private boolean sslRenegotiationAllowed;
    private long httpSessionTtlMillis;
    private boolean captchaRequired;
    private StrictTransportSecurityPolicy strictTransportSecurityPolicy;
    private String theme;

    public WebConfiguration(boolean httpEnabled, String httpAddress, int httpPort, boolean httpsEnabled,
                            String httpsAddress, int httpsPort, String keyAlias, boolean fipsModeRequired,
                            String[] excludedCiphers,
                            String[] enabledSslProtocols, boolean lostPasswordEnabled, boolean redirectHttp,
                            boolean domainVisible, boolean domainDropdown, String defaultDomain,
                            boolean clientCertificateRequired, String serverName, boolean includeServerPort,
                            int userInterface, Integer defaultUserInterface, boolean sslRenegotiationAllowed,
                            long httpSessionTtlMillis, boolean captchaRequired,
                            StrictTransportSecurityPolicy strictTransportSecurityPolicy,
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
        this.userInterface = userInterface;
        this.defaultUserInterface = defaultUserInterface;
        this.sslRenegotiationAllowed = sslRenegotiationAllowed;
        this.httpSessionTtlMillis = httpSessionTtlMillis;
        this.captchaRequired = captchaRequired;
        this.strictTransportSecurityPolicy = strictTransportSecurityPolicy;
        this.theme = theme;
    }

    public WebConfiguration(WebConfiguration configuration) {
        this(configuration.httpEnabled, configuration.httpAddress, configuration.httpPort, configuration.httpsEnabled,
             configuration.httpsAddress, configuration.httpsPort, configuration.keyAlias,
             configuration.fipsModeRequired,
             configuration.excludedCiphers, configuration.enabledSslProtocols,
             configuration.lostPasswordEnabled, configuration.redirectHttp, configuration.domainVisible,
             configuration.domainDropdown,
             configuration.defaultDomain, configuration.clientCertificateRequired, configuration.serverName,
             configuration.includeServerPort, configuration.userInterface, configuration.defaultUserInterface,
             configuration.sslRenegotiationAllowed, configuration.httpSessionTtlMillis, configuration.captchaRequired,
             configuration.strictTransportSecurityPolicy, configuration.theme);
    }

    public WebConfiguration() {
        this(false, stringTable[30], 80, false, stringTable[4], 443, "", false,
             null, new String[]{stringTable[34], stringTable[32], stringTable[3], stringTable[19]}, true, false, true,
             false, "", false, "", true, DEFAULT_UI, null, true, DEFAULT_HTTP_SESSION_TTL_MS, false, null, stringTable[1]);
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
        Assert.inRangeInclusive(httpPort, 1L, 65535L, stringTable[10]);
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
        Assert.inRangeInclusive(httpsPort, 1L, 65535L, stringTable[27]);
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

    public int getUserInterface() {
        return userInterface;
    }

    public void setUserInterface(int userInterface) {
        Assert.isTrue(0 != (userInterface & DEFAULT_UI), stringTable[21]);
        this.userInterface = userInterface;
    }

    public boolean isUserInterfaceAllowed(int userInterface) {
        return (this.userInterface & userInterface) != 0;
    }

    public boolean isUserInterfaceSelectable() {
        return userInterface == DEFAULT_UI;
    }

    public Integer getDefaultUserInterface() {
        return defaultUserInterface;
    }

    public void setDefaultUserInterface(Integer defaultUserInterface) {
        this.defaultUserInterface = defaultUserInterface;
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

    private final static String [] stringTable;

    static {
        // Decodes the XOR-obfuscated string table, stored as two length-prefixed blobs
        String [] s = new String[35];
        int[] initialInts = new int[5];
        int count = 0;
        setSharedInts(initialInts);
        String sym = "";
        int len = "".length();
        char c = 30;
        int i = -1;
        int key = 95;
        boolean secondBlob = false;
        while (true) {
            i++;
            char[] arr = sym.substring(i, i + c).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 0x0f;
                        break;
                    case 1:
                        mask = 0x1b;
                        break;
                    case 2:
                        mask = 0x67;
                        break;
                    case 3:
                        mask = 0x64;
                        break;
                    case 4:
                        mask = 0x53;
                        break;
                    case 5:
                        mask = 0x30;
                        break;
                    default:
                        mask = 0x26;
                        break;
                }
                arr[index] = (char) (arr[index] ^ (key ^ mask));
                index++;
            } while (index < arr.length);
            s[count++] = new String(arr).intern();
            i += c;
            if (i < len) {
                c = sym.charAt(i);
                continue;
            }
            if (secondBlob) {
                break;
            }
            sym = "";
            len = "".length();
            c = 12;
            i = -1;
            key = 15;
            secondBlob = true;
        }
        stringTable = s;
        DEFAULT_THEME = stringTable[14];
    }

    public static void setSharedInts(int[] sharedInts) {
        WebConfiguration.sharedInts = sharedInts;
    }

    private static int[] sharedInts;

    public static int[] getSharedInts() {
        return sharedInts;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o)
            return true;
        else {
            if(o == null || getClass() != o.getClass())
                return false;
            else {
                WebConfiguration s = (WebConfiguration)o;
                if(captchaRequired != s.captchaRequired)
                    return false;
                else
                if(clientCertificateRequired != s.clientCertificateRequired)
                    return false;
                else
                if(domainDropdown != s.domainDropdown)
                    return false;
                else
                if(domainVisible != s.domainVisible)
                    return false;
                else
                if(httpEnabled != s.httpEnabled)
                    return false;
                else
                if(httpPort != s.httpPort)
                    return false;
                else
                if(httpSessionTtlMillis != s.httpSessionTtlMillis)
                    return false;
                else
                if(httpsEnabled != s.httpsEnabled)
                    return false;
                else
                if(httpsPort != s.httpsPort)
                    return false;
                else
                if(includeServerPort != s.includeServerPort)
                    return false;
                else
                if(lostPasswordEnabled != s.lostPasswordEnabled)
                    return false;
                else
                if(redirectHttp != s.redirectHttp)
                    return false;
                else
                if(sslRenegotiationAllowed != s.sslRenegotiationAllowed)
                    return false;
                else
                if(userInterface != s.userInterface)
                    return false;
                else
                if(defaultDomain == null ? s.defaultDomain != null : !defaultDomain.equals(s.defaultDomain))
                    return false;
                else
                if(defaultUserInterface == null ? s.defaultUserInterface != null : !defaultUserInterface.equals(s.defaultUserInterface))
                    return false;
                else
                if(!Arrays.equals(enabledSslProtocols, s.enabledSslProtocols))
                    return false;
                else
                if(!Arrays.equals(excludedCiphers, s.excludedCiphers))
                    return false;
                else
                if(httpAddress == null ? s.httpAddress != null : !httpAddress.equals(s.httpAddress))
                    return false;
                else
                if(httpsAddress == null ? s.httpsAddress != null : !httpsAddress.equals(s.httpsAddress))
                    return false;
                else
                if(keyAlias == null ? s.keyAlias != null : !keyAlias.equals(s.keyAlias))
                    return false;
                else
                if(serverName == null ? s.serverName != null : !serverName.equals(s.serverName))
                    return false;
                else
                if(strictTransportSecurityPolicy == null ? s.strictTransportSecurityPolicy != null : !strictTransportSecurityPolicy.equals(s.strictTransportSecurityPolicy))
                    return false;
                else
                if(theme == null ? s.theme != null : !theme.equals(s.theme))
                    return false;
                else
                    return true;
            }
        }
    }

    @Override
    public String toString() {
        int[] ints = getSharedInts();

        String result = new StringBuilder().append(stringTable[0]).append(httpEnabled).append(stringTable[8]).append(httpAddress).append('\'').append(stringTable[7]).append(httpPort).append(stringTable[23]).append(httpsEnabled).append(stringTable[20]).append(httpsAddress).append('\'').append(stringTable[33]).append(httpsPort).append(stringTable[22]).append(keyAlias).append('\'').append(stringTable[13]).append(ArrayUtils.toString(excludedCiphers)).append(stringTable[28]).append(ArrayUtils.toString(enabledSslProtocols)).append(stringTable[25]).append(lostPasswordEnabled).append(stringTable[5]).append(redirectHttp).append(stringTable[6]).append(domainVisible).append(stringTable[16]).append(domainDropdown).append(stringTable[17]).append(defaultDomain).append('\'').append(stringTable[26]).append(clientCertificateRequired).append(stringTable[12]).append(serverName).append('\'').append(stringTable[11]).append(includeServerPort).append(stringTable[15]).append(userInterface).append(stringTable[2]).append(defaultUserInterface).append(stringTable[29]).append(sslRenegotiationAllowed).append(stringTable[31]).append(httpSessionTtlMillis).append(stringTable[24]).append(captchaRequired).append(stringTable[9]).append(strictTransportSecurityPolicy).append(stringTable[18]).append(theme).append('\'').append('}').toString();
        if (ints == null) {
            Parameters.setSharedInts(new int[3]);
        }

        return result;
    }


}
